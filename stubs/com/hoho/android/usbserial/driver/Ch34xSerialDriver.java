package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

/** Part of the usb-serial-for-android stand-in: the driver of WCH CH340 and CH341 chips. */
public class Ch34xSerialDriver extends CommonUsbSerialDriver {
    public Ch34xSerialDriver(UsbDevice device) {
        super(device);
    }
}
