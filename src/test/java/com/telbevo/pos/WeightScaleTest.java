/*
 * Checks the weight_scaler channel against USB devices faked through Launcher.plugIn. It covers
 * listing, connecting, raw reads, disconnecting and the USB broadcasts. connectScale plugs in a
 * device that the Ch34xSerialDriver matches and connects by its ids. read plays the scale: a
 * daemon thread watches the bytes the app writes to the port and answers each W poll with the next
 * queued text, so readRaw gets that text back.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeightScaleTest {
    private final DartSide dart = new DartSide();
    private final Context context = RuntimeEnvironment.getApplication();

    private void plugIn(String name, int vendorId, int productId) {
        Launcher.plugIn("/dev/bus/usb/001/" + name, name, vendorId, productId);
    }

    private DartSide.Reply connectScale() {
        plugIn("scale", 0x1a86, 0x7523);
        return dart.call("weight_scaler", "connectScale", DartSide.map("vendorId", 0x1a86, "productId", 0x7523));
    }

    /**
     * Answers are queued before each readRaw call and taken by the scale thread in the same order.
     */
    private final java.util.concurrent.BlockingQueue<String> answers = new java.util.concurrent.LinkedBlockingQueue<>();
    private Thread scale;

    /**
     * readRaw with the scale answering text once the poll has gone out. The scale keeps reading
     * the polls for the whole test: a pipe whose reader is gone refuses writes.
     */
    private DartSide.Reply read(String text) throws Exception {
        answers.add(text);
        // The thread is started on the first read only and then serves every later read.
        if (scale == null) {
            java.io.InputStream polls = shadowOf(Launcher.openConnection(dart.activity())).getOutgoingDataStream();
            scale = new Thread(() -> {
                try {
                    while (true) {
                        while (polls.available() == 0) {
                            Thread.sleep(5);
                        }
                        // Only a W byte counts as a poll. Any other byte is read and dropped.
                        if (polls.read() == 'W') {
                            Launcher.answer(Launcher.openConnection(dart.activity()), answers.take().getBytes(StandardCharsets.US_ASCII));
                        }
                    }
                } catch (Exception e) {
                    // the test is over
                }
            });
            // Daemon, so the endless loop never keeps the JVM running after the tests.
            scale.setDaemon(true);
            scale.start();
        }
        return dart.call("weight_scaler", "readRaw", null);
    }

    @Test
    public void listsEveryDeviceAndTheScalesApart() {
        plugIn("scale", 0x1a86, 0x7523);
        plugIn("keyboard", 0x046d, 0xc31c);
        List<?> all = (List<?>) dart.call("weight_scaler", "listAllUsbDevices", null).value;
        List<?> scales = (List<?>) dart.call("weight_scaler", "listScaleDevices", null).value;
        assertEquals(2, all.size());
        assertEquals(1, scales.size());
        // Only the device with ids 0x1a86/0x7523 is listed as a scale.
        assertEquals("Ch34xSerialDriver", ((Map<?, ?>) scales.get(0)).get("driver"));
        assertEquals("scale", ((Map<?, ?>) scales.get(0)).get("productName"));
    }

    @Test
    public void connectNamesWhatIsMissing() {
        assertEquals("NO_DEVICE", dart.call("weight_scaler", "connectScale", DartSide.map("vendorId", 1, "productId", 2)).value);
        plugIn("scale", 0x10c4, 0xea60);
        String unmatched = (String) dart.call("weight_scaler", "connectScale", DartSide.map("vendorId", 1, "productId", 2)).value;
        // The error lists the detected ids in decimal: 0x10c4 is 4292 and 0xea60 is 60000.
        assertEquals("ERR: timbangan (1/2) tidak ada. Terdeteksi: 4292/60000=Cp21xxSerialDriver", unmatched);
        // With no ids given, connect takes the detected scale.
        assertEquals("CONNECTED", dart.call("weight_scaler", "connectScale", DartSide.map()).value);
    }

    @Test
    public void readRawPollsAndReadsUpToTheCarriageReturn() throws Exception {
        DartSide.Reply before = dart.call("weight_scaler", "readRaw", null);
        // Before any connect, readRaw fails with SCALE_READ_FAILED and NOT_CONNECTED.
        assertEquals("SCALE_READ_FAILED", before.value);
        assertEquals("NOT_CONNECTED", before.message);
        assertEquals("CONNECTED", connectScale().value);
        assertArrayEquals("  0.450kg\r".getBytes(StandardCharsets.US_ASCII), (byte[]) read("  0.450kg\r").value);
        // The chunk that holds the CR is kept whole; nothing after it is waited for.
        assertArrayEquals("1.2kg\rST".getBytes(StandardCharsets.US_ASCII), (byte[]) read("1.2kg\rST").value);
        // An empty answer gives an empty array.
        assertEquals(0, ((byte[]) read("").value).length);
    }

    @Test
    public void connectedDeviceAndDisconnect() {
        connectScale();
        assertEquals("scale", ((Map<?, ?>) dart.call("weight_scaler", "connectedScaleDevice", null).value).get("productName"));
        assertEquals("DISCONNECTED", dart.call("weight_scaler", "disconnectScale", null).value);
        assertEquals(null, dart.call("weight_scaler", "connectedScaleDevice", null).value);
        assertEquals("NOT_CONNECTED", dart.call("weight_scaler", "readRaw", null).message);
        // Tare has no handler.
        assertEquals("notImplemented", dart.call("weight_scaler", "tare", null).kind);
    }

    @Test
    public void usbEventsReachDartAndADetachClosesThePort() {
        connectScale();
        // The permission action is built from the package name, and the grant flag reaches Dart as
        // onUsbPermission true.
        context.sendBroadcast(new Intent(context.getPackageName() + ".USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Launcher.settle(100);
        assertEquals(true, dart.lastCall("weight_scaler onUsbPermission"));
        assertTrue(dart.calls.contains("weight_scaler onUsbAttached"));
        assertTrue(dart.calls.contains("weight_scaler onUsbDetached"));
        // The detach has closed the port, so reading fails as not connected.
        assertEquals("NOT_CONNECTED", dart.call("weight_scaler", "readRaw", null).message);
    }

    @Test
    public void destroyReleasesTheScale() throws Exception {
        connectScale();
        assertNotNull(Launcher.openConnection(dart.activity()));
        // After destroy, a later attach broadcast never reaches Dart.
        dart.controller.pause().stop().destroy();
        Launcher.settle(100);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        Launcher.settle(100);
        assertTrue(!dart.calls.contains("weight_scaler onUsbAttached"));
    }
}
