package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android's UsbSerialPort: the members WeightScalerService calls.
 */
public interface UsbSerialPort {
    int STOPBITS_1 = 1;

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    boolean getDTR() throws IOException;

    void setDTR(boolean value) throws IOException;

    boolean getRTS() throws IOException;

    void setRTS(boolean value) throws IOException;

    void purgeHwBuffers(boolean purgeWriteBuffers, boolean purgeReadBuffers) throws IOException;

    void write(byte[] src, int timeout) throws IOException;

    /** Reads what has arrived within timeout ms into dest; 0 when nothing came. */
    int read(byte[] dest, int timeout) throws IOException;

    void close() throws IOException;
}
