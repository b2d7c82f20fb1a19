/*
 * Keeps one shared instance whose on and off calls drive the power LED through DeviceAPI, acting
 * only when the configured model matches one string.
 */
package com.rscja.deviceapi;

/**
 * Power LED
 */
public class PowerLED {
    private static final String TAG = PowerLED.class.getSimpleName();
    private static PowerLED single = null;

    public static PowerLED getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // both creating it.
        if (single == null) {
            synchronized (PowerLED.class) {
                if (single == null) {
                    single = new PowerLED();
                }
            }
        }

        return single;
    }

    public synchronized void on() {
        // Any other model, even null, makes this a no-op.
        if ("CJ6008909".equals(DeviceConfiguration.getModel())) {
            DeviceAPI.getInstance().POWER_LED_ON(DeviceConfiguration.getModel());
        }
    }

    public synchronized void off() {
        if ("CJ6008909".equals(DeviceConfiguration.getModel())) {
            DeviceAPI.getInstance().POWER_LED_OFF(DeviceConfiguration.getModel());
        }
    }
}
