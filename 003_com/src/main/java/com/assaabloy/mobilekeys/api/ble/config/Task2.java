/*
 * Plain callback with a single run method that takes no arguments.
 */
package com.assaabloy.mobilekeys.api.ble.config;

public interface Task2 {
    void run();
}
