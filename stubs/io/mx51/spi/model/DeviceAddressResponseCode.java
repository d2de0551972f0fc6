package io.mx51.spi.model;

/** Part of the SPI client stand-in: how the terminal answered the address lookup. */
public enum DeviceAddressResponseCode {
    SUCCESS,
    INVALID_SERIAL_NUMBER,
    DEVICE_SERVICE_ERROR,
    ADDRESS_NOT_CHANGED,
    SERIAL_NUMBER_NOT_CHANGED
}
