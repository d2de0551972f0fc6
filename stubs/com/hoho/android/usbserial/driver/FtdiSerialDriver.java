package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

/** Part of the usb-serial-for-android stand-in: the driver of FTDI FT232 chips. */
public class FtdiSerialDriver extends CommonUsbSerialDriver {
    public FtdiSerialDriver(UsbDevice device) {
        super(device);
    }
}
