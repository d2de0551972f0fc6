package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for usb-serial-for-android's UsbSerialProber: a small table of the USB serial chips it
 * knows by vendor and product id, each with the driver named after the chip.
 */
public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    /** The driver for the device's chip, or null when the table doesn't know it. */
    public UsbSerialDriver probeDevice(UsbDevice device) {
        int vendorId = device.getVendorId();
        int productId = device.getProductId();
        // Only these six ids are known here; the library's default table knows more, including CDC
        // ACM devices.
        if (vendorId == 0x1a86 && (productId == 0x7523 || productId == 0x5523)) {
            return new Ch34xSerialDriver(device);
        }
        if (vendorId == 0x10c4 && (productId == 0xea60 || productId == 0xea70)) {
            return new Cp21xxSerialDriver(device);
        }
        if (vendorId == 0x0403 && (productId == 0x6001 || productId == 0x6015)) {
            return new FtdiSerialDriver(device);
        }
        return null;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                drivers.add(driver);
            }
        }
        return drivers;
    }
}
