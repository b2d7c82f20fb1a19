package com.rscja.deviceapi;

/**
 * Stand-in for Chainway's device SDK (a device, not to be had here): the native calls of the
 * device. There is no power LED here, so switching it does nothing.
 */
public class DeviceAPI {
    private static final DeviceAPI single = new DeviceAPI();

    public static DeviceAPI getInstance() {
        return single;
    }

    public void POWER_LED_ON(String model) {
    }

    public void POWER_LED_OFF(String model) {
    }
}
