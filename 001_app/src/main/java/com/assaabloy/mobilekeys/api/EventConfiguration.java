package com.assaabloy.mobilekeys.api;

/**
 * customEventValue is null unless set; null means no custom event value.
 */
public class EventConfiguration implements EventParameters {

  private final Short customEventValue;

  EventConfiguration(Short customEventValue) {
    this.customEventValue = customEventValue;
  }

  @Override
  public Short customEventValue() {
    return customEventValue;
  }

  public static class Builder {

    private Short customEventValue = null;

    public Builder setCustomEventValue(Short customEventValue) {
      this.customEventValue = customEventValue;
      return this;
    }

    public EventParameters build() {
      return new EventConfiguration(customEventValue);
    }
  }
}
