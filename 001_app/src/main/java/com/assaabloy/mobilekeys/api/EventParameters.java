package com.assaabloy.mobilekeys.api;

/**
 * Event settings passed to the API through ApiConfiguration.
 */
public interface EventParameters {

  Short customEventValue();
}
