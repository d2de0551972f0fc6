package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

/** Part of the usb-serial-for-android stand-in: the driver of Silicon Labs CP210x chips. */
public class Cp21xxSerialDriver extends CommonUsbSerialDriver {
    public Cp21xxSerialDriver(UsbDevice device) {
        super(device);
    }
}
