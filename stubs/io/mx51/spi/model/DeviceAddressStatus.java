package io.mx51.spi.model;

/** Part of the SPI client stand-in: the terminal address found for the serial number. */
public class DeviceAddressStatus {
    private final String address;
    private final DeviceAddressResponseCode deviceAddressResponseCode;

    public DeviceAddressStatus(String address, DeviceAddressResponseCode deviceAddressResponseCode) {
        this.address = address;
        this.deviceAddressResponseCode = deviceAddressResponseCode;
    }

    public String getAddress() {
        return address;
    }

    public DeviceAddressResponseCode getDeviceAddressResponseCode() {
        return deviceAddressResponseCode;
    }
}
