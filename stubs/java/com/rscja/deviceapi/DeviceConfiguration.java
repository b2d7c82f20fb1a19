package com.rscja.deviceapi;

/**
 * Stand-in for Chainway's device SDK (a device, not to be had here): the device model, which is
 * the system property "device.model" (none on a phone).
 */
public class DeviceConfiguration {
    public static String getModel() {
        return System.getProperty("device.model");
    }
}
