package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Part of the usb-serial-for-android stand-in: a serial port over the bulk endpoints of the
 * device's first interface, set up with CDC line-coding requests. A reader thread keeps a
 * UsbRequest queued on the IN endpoint and collects what arrives; read hands it out.
 */
class CommonUsbSerialPort implements UsbSerialPort {
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int REQUEST_TYPE_OUT = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final long LATENCY_MS = 5;

    private final UsbDevice device;
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<>();
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private UsbRequest request;
    private Thread reader;
    private volatile boolean open;
    private boolean dtr;
    private boolean rts;

    CommonUsbSerialPort(UsbDevice device) {
        this.device = device;
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (open) {
            throw new IOException("Already open");
        }
        usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true)) {
            throw new IOException("Could not claim interface 0");
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                readEndpoint = endpoint;
            } else {
                writeEndpoint = endpoint;
            }
        }
        if (readEndpoint == null || writeEndpoint == null) {
            connection.releaseInterface(usbInterface);
            throw new IOException("No bulk endpoints");
        }
        request = new UsbRequest();
        request.initialize(connection, readEndpoint);
        this.connection = connection;
        open = true;
        reader = new Thread(this::readLoop, "usb-serial-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        while (open) {
            buffer.clear();
            // Each transfer here carries one byte, while the library's reads return what one bulk
            // transfer brings.
            if (request.queue(buffer, 1) && connection.requestWait() == request) {
                received.offer(buffer.get(0));
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void checkOpen() throws IOException {
        if (!open) {
            throw new IOException("Port not open");
        }
    }

    private void control(int request, int value, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        if (connection.controlTransfer(REQUEST_TYPE_OUT, request, value, usbInterface.getId(), data, length, 1000) < 0) {
            throw new IOException("Control transfer " + request + " failed");
        }
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
        // CDC line coding: baud rate (little endian), stop bits (0 = 1 bit), parity, data bits.
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == STOPBITS_1 ? 0 : stopBits), (byte) parity, (byte) dataBits};
        // Every chip is set up with CDC class requests here. The library's Ch34xSerialDriver,
        // Cp21xxSerialDriver and FtdiSerialDriver ports send their chips' own vendor requests
        // instead.
        control(SET_LINE_CODING, 0, lineCoding);
    }

    @Override
    public boolean getDTR() {
        return dtr;
    }

    @Override
    public void setDTR(boolean value) throws IOException {
        checkOpen();
        dtr = value;
        control(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
    }

    @Override
    public boolean getRTS() {
        return rts;
    }

    @Override
    public void setRTS(boolean value) throws IOException {
        checkOpen();
        rts = value;
        control(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
    }

    @Override
    public void purgeHwBuffers(boolean purgeWriteBuffers, boolean purgeReadBuffers) throws IOException {
        checkOpen();
        // purgeWriteBuffers is ignored and only bytes already queued here are dropped. The
        // library's FtdiSerialDriver and Cp21xxSerialDriver ports send a purge request to the chip
        // instead.
        if (purgeReadBuffers) {
            received.clear();
        }
    }

    @Override
    public void write(byte[] src, int timeout) throws IOException {
        checkOpen();
        if (connection.bulkTransfer(writeEndpoint, src, src.length, timeout) < 0) {
            throw new IOException("Write failed");
        }
    }

    @Override
    public int read(byte[] dest, int timeout) throws IOException {
        checkOpen();
        Byte next;
        try {
            // A timeout of 0 makes this stub return 0 at once when nothing is queued, unlike the
            // library, where 0 means waiting without limit.
            next = received.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // Like the chip's latency timer, bytes that follow within a few milliseconds come in the
        // same packet.
        int count = 0;
        try {
            while (next != null) {
                dest[count++] = next;
                next = count < dest.length ? received.poll(LATENCY_MS, TimeUnit.MILLISECONDS) : null;
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        checkOpen();
        open = false;
        reader.interrupt();
        request.close();
        connection.releaseInterface(usbInterface);
        received.clear();
    }
}
