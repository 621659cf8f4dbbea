package com.assaabloy.mobilekeys.api.ble;

/** A BLE device seen by the scanner: its address and advertised name. */
public class Device {
    private final String address;
    private String name;

    public Device(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String address() {
        return address;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
