package com.rscja.deviceapi.exception;

/**
 * Stand-in for Chainway's device SDK (a device, not to be had here): the reader is not configured
 * on this device.
 */
public class ConfigurationException extends Exception {
}
