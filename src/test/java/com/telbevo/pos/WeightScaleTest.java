package com.telbevo.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class WeightScaleTest {
    private final DartSide dart = new DartSide();
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);

    private UsbDevice plugIn(String name, int vendorId, int productId) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + name, vendorId, productId, 0, 0, 0, "maker", name,
                "1", new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }
                });
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private DartSide.Reply connectScale() {
        plugIn("scale", 0x1a86, 0x7523);
        return dart.call("weight_scaler", "connectScale", DartSide.map("vendorId", 0x1a86, "productId", 0x7523));
    }

    /** The connection the app opened, reached as the scale on the bus would be. */
    private UsbDeviceConnection connection() throws ReflectiveOperationException {
        Field service = MainActivity.class.getDeclaredField("weightScalerService");
        service.setAccessible(true);
        Object scaler = service.get(dart.activity());
        Field connection = scaler.getClass().getDeclaredField("usbConnection");
        connection.setAccessible(true);
        return (UsbDeviceConnection) connection.get(scaler);
    }

    /** The scale answers: bytes go to the app's USB request, whose reader is woken at once. */
    private void answer(String text) throws ReflectiveOperationException {
        UsbDeviceConnection connection = connection();
        shadowOf(connection).writeIncomingData(text.getBytes(StandardCharsets.US_ASCII));
        Field listener = shadowOf(connection).getClass().getDeclaredField("dataListener");
        listener.setAccessible(true);
        Object dataListener = listener.get(shadowOf(connection));
        Method getRequest = dataListener.getClass().getMethod("getUsbRequest");
        getRequest.setAccessible(true);
        Object request = Shadow.extract(getRequest.invoke(dataListener));
        Field pipe = request.getClass().getDeclaredField("incomingDataPipedInputStream");
        pipe.setAccessible(true);
        Object in = pipe.get(request);
        synchronized (in) {
            in.notifyAll();
        }
    }

    private final java.util.concurrent.BlockingQueue<String> answers = new java.util.concurrent.LinkedBlockingQueue<>();
    private Thread scale;

    /**
     * readRaw with the scale answering text once the poll has gone out. The scale keeps reading
     * the polls for the whole test: a pipe whose reader is gone refuses writes.
     */
    private DartSide.Reply read(String text) throws Exception {
        answers.add(text);
        if (scale == null) {
            java.io.InputStream polls = shadowOf(connection()).getOutgoingDataStream();
            scale = new Thread(() -> {
                try {
                    while (true) {
                        while (polls.available() == 0) {
                            Thread.sleep(5);
                        }
                        if (polls.read() == 'W') {
                            answer(answers.take());
                        }
                    }
                } catch (Exception e) {
                    // the test is over
                }
            });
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
        assertEquals("Ch34xSerialDriver", ((Map<?, ?>) scales.get(0)).get("driver"));
        assertEquals("scale", ((Map<?, ?>) scales.get(0)).get("productName"));
    }

    @Test
    public void connectNamesWhatIsMissing() {
        assertEquals("NO_DEVICE", dart.call("weight_scaler", "connectScale", DartSide.map("vendorId", 1, "productId", 2)).value);
        plugIn("scale", 0x10c4, 0xea60);
        String unmatched = (String) dart.call("weight_scaler", "connectScale", DartSide.map("vendorId", 1, "productId", 2)).value;
        assertEquals("ERR: timbangan (1/2) tidak ada. Terdeteksi: 4292/60000=Cp21xxSerialDriver", unmatched);
        assertEquals("CONNECTED", dart.call("weight_scaler", "connectScale", DartSide.map()).value);
    }

    @Test
    public void readRawPollsAndReadsUpToTheCarriageReturn() throws Exception {
        DartSide.Reply before = dart.call("weight_scaler", "readRaw", null);
        assertEquals("SCALE_READ_FAILED", before.value);
        assertEquals("NOT_CONNECTED", before.message);
        assertEquals("CONNECTED", connectScale().value);
        assertArrayEquals("  0.450kg\r".getBytes(StandardCharsets.US_ASCII), (byte[]) read("  0.450kg\r").value);
        // The chunk that holds the CR is kept whole; nothing after it is waited for.
        assertArrayEquals("1.2kg\rST".getBytes(StandardCharsets.US_ASCII), (byte[]) read("1.2kg\rST").value);
        assertEquals(0, ((byte[]) read("").value).length);
    }

    @Test
    public void connectedDeviceAndDisconnect() {
        connectScale();
        assertEquals("scale", ((Map<?, ?>) dart.call("weight_scaler", "connectedScaleDevice", null).value).get("productName"));
        assertEquals("DISCONNECTED", dart.call("weight_scaler", "disconnectScale", null).value);
        assertEquals(null, dart.call("weight_scaler", "connectedScaleDevice", null).value);
        assertEquals("NOT_CONNECTED", dart.call("weight_scaler", "readRaw", null).message);
        assertEquals("notImplemented", dart.call("weight_scaler", "tare", null).kind);
    }

    @Test
    public void usbEventsReachDartAndADetachClosesThePort() {
        connectScale();
        context.sendBroadcast(new Intent(context.getPackageName() + ".USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        DartSide.settle(100);
        assertEquals(true, dart.lastCall("weight_scaler onUsbPermission"));
        assertTrue(dart.calls.contains("weight_scaler onUsbAttached"));
        assertTrue(dart.calls.contains("weight_scaler onUsbDetached"));
        assertEquals("NOT_CONNECTED", dart.call("weight_scaler", "readRaw", null).message);
    }

    @Test
    public void destroyReleasesTheScale() throws Exception {
        connectScale();
        assertNotNull(connection());
        dart.controller.pause().stop().destroy();
        DartSide.settle(100);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        DartSide.settle(100);
        assertTrue(!dart.calls.contains("weight_scaler onUsbAttached"));
    }
}
