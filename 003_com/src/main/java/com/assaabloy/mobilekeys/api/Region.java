package com.assaabloy.mobilekeys.api;

/**
 * Platform region enumeration
 */
public enum Region {

    /**
     * American region
     */
    US,

    /**
     * Chinese region
     */
    CN,
}
