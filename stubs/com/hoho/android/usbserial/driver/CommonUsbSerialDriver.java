package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/** Part of the usb-serial-for-android stand-in: a driver with one port on interface 0. */
public class CommonUsbSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port;

    CommonUsbSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new CommonUsbSerialPort(device);
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        // Always one port here; the library lists one per interface.
        return Collections.singletonList(port);
    }
}
