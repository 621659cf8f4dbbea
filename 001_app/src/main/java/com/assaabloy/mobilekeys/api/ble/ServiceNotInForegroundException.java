package com.assaabloy.mobilekeys.api.ble;

/** Background scanning was asked for, but the configuration only allows scanning in the foreground. */
public class ServiceNotInForegroundException extends IllegalStateException {
    public ServiceNotInForegroundException(String message) {
        super(message);
    }
}
