/*
 * Runs the app's MainActivity under Robolectric and acts as both the Dart side and the outside
 * world, driven by a script that run reads line by line. Each line is trimmed, has $TENANTS and
 * @FILE.json expanded, and is dispatched to one step. Channel calls go through the activity's
 * Flutter engine and wait for a reply. Other steps plug in USB devices or a display, or start the
 * scale thread, the tenant HTTP server, NFC tags or payment answers. Calls the app makes to Dart
 * arrive in dartSide through the hook on DartExecutor and are answered from the map that answer
 * lines fill. Between steps, settle advances the paused main looper and real time together.
 */
package com.telbevo.pos;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synetec.omnidriver.service.OmniDriverService;
import com.sun.net.httpserver.HttpServer;

import io.mx51.spi.EftposTerminal;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;

import standin.DeviceLog;
import standin.PaymentApp;

/**
 * The start: launches MainActivity under Robolectric, which plays the host, and plays the Dart side
 * from a script of channel calls. It prints every reply, every call the app makes to Dart, and
 * what each stand-in device did. Script lines (README, The start):
 *
 * <pre>
 * call CHANNEL METHOD [JSON]     Dart calls the app and waits for the reply
 * answer CHANNEL METHOD [JSON]   what Dart answers when the app calls CHANNEL METHOD
 * wait MS                        lets MS milliseconds pass
 * restart                        destroys MainActivity and starts it again
 * tenants [JSON]                 the tenant server on this machine answers JSON ($TENANTS is
 *                                its address), or fails without it
 * terminal ADDRESS signature on|off   the EFTPOS terminal asks for a signature, or not
 * printer paper-out|paper-in     takes the printer's paper out or puts it back
 * usb attach NAME VENDOR PRODUCT a USB device with one bulk interface is plugged in
 * usb detach NAME                it is unplugged
 * usb permission granted|denied  the user answers the USB permission dialog
 * scale TEXT                     the scale answers each poll with TEXT and CR
 * display add                    a presentation display is plugged in
 * screen                         prints the text the second display shows
 * tap NAME                       taps the second display's view with that id or text
 * logs                           lists the app's files and the log lines captured in them
 * nfc TECH                       a tag with that technology (NfcA, NfcB) is held to the reader
 * payment-app approve|decline|silent|absent   how the payment app answers what the WPI
 *                                trampolines ask (silent: not at all, so the user backs out)
 *
 * In arguments, @FILE.json stands for the file's content as a JSON string.
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Prefix added by channel to short channel names, and stripped again when printing the app's
     * calls.
     */
    private static final String PREFIX = "com.telbevo.pos/";

    /**
     * Scripted answers keyed by full channel name, a space and the method name, the same key
     * dartSide looks up; a later answer line for the same pair replaces the earlier one.
     */
    private final Map<String, Object> answers = new HashMap<>();
    /**
     * Replaced on restart, so every step reads the current activity through it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * One service instance is registered for the whole run, restarts included.
     */
    private final OmniDriverService omniDriver = new OmniDriverService();
    private HttpServer tenantServer;
    /**
     * Volatile because the HTTP server thread reads it on each request while script steps replace
     * it; null makes the server answer 503.
     */
    private volatile byte[] tenants;
    /**
     * USB devices by script name, so detach finds the device that attach created.
     */
    private final Map<String, UsbDevice> usbDevices = new HashMap<>();
    /**
     * Counts attaches to give each device its own bus path.
     */
    private int usbAttached;
    /**
     * Null until the first scale line, which is how run knows to start the scale thread only once;
     * that thread reads it on each poll.
     */
    private volatile String weight;
    /**
     * How the payment app answers trampoline requests; approve until a payment-app line says
     * otherwise.
     */
    private String paymentApp = "approve";

    /**
     * The script path travels as a system property because JUnit creates the test instance itself;
     * args[0] must be present.
     */
    public static void main(String[] args) {
        System.setProperty("launcher.script", args[0]);
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("launcher.script")), StandardCharsets.UTF_8);
        // Set before the activity is built, so calls the app makes to Dart during startup already
        // reach dartSide.
        DartExecutor.dart = this::dartSide;
        captureLogs();
        // Log capture and the service binding are in place before MainActivity starts, so its
        // startup finds both.
        bindOmniDriver(omniDriver);
        // The device has NFC, so MainActivity uses foreground dispatch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        // setup takes the activity through create, start and resume; settle then lets the startup
        // work posted to the looper run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(100);
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n> " + line);
            // $TENANTS is replaced only once a tenants line has started the server; before that it
            // stays literal. It is replaced before file expansion, so a $TENANTS inside an
            // included file is left as is.
            if (tenantServer != null) {
                line = line.replace("$TENANTS", "http://127.0.0.1:" + tenantServer.getAddress().getPort() + "/tenants");
            }
            // Each @path.json becomes the file's content quoted as a JSON string, so a file
            // holding {"a":1} is inserted as the string "{\"a\":1}"; quoteReplacement stops $ and
            // backslashes in the content from being read as group references.
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("@([\\w./-]+\\.json)").matcher(line);
            StringBuffer expanded = new StringBuffer();
            while (file.find()) {
                file.appendReplacement(expanded, java.util.regex.Matcher.quoteReplacement(
                        JSONObject.quote(new String(Files.readAllBytes(Paths.get(file.group(1))), StandardCharsets.UTF_8))));
            }
            line = file.appendTail(expanded).toString();
            // At most four parts, so a JSON argument keeps its spaces as the last part; steps that
            // need more words, like usb attach, split the line again.
            String[] parts = line.split("\\s+", 4);
            switch (parts[0]) {
                case "call":
                    // Without a JSON argument the call is sent with null arguments.
                    call(channel(parts[1]), parts[2], parts.length > 3 ? parse(parts[3]) : null);
                    break;
                case "answer":
                    answers.put(channel(parts[1]) + " " + parts[2], parts.length > 3 ? parse(parts[3]) : null);
                    break;
                case "wait":
                    // After the wait, any activities started for a result in the meantime are
                    // played out.
                    settle(Long.parseLong(parts[1]));
                    runTrampolines();
                    break;
                case "restart":
                    // The old activity is torn down fully, with time for its cleanup, before a new
                    // one is built.
                    controller.pause().stop().destroy();
                    settle(100);
                    controller = Robolectric.buildActivity(MainActivity.class).setup();
                    settle(100);
                    break;
                case "tenants":
                    // Takes everything after the first space as the JSON, so the four-part split
                    // cannot cut it; a bare tenants line switches the server to 503.
                    serveTenants(parts.length > 1 ? line.substring(line.indexOf(' ') + 1) : null);
                    break;
                case "terminal":
                    // parts[2] is the word signature and parts[3] is on or off; any word other
                    // than on clears the flag.
                    EftposTerminal.at(parts[1]).signatureRequired = parts[3].equals("on");
                    break;
                case "usb":
                    usb(parts[1], line.split("\\s+"));
                    break;
                case "scale":
                    // Only the first scale line starts the daemon thread; later lines just change
                    // the weight it answers with.
                    if (weight == null) {
                        Thread scale = new Thread(this::scale, "scale");
                        scale.setDaemon(true);
                        scale.start();
                    }
                    weight = parts[1];
                    break;
                case "display":
                    plugInDisplay();
                    break;
                case "screen":
                    if (controller.get().secondaryDisplay == null) {
                        System.out.println("  (no second display)");
                    } else {
                        screen(controller.get().secondaryDisplay.getWindow().getDecorView(), "  ");
                    }
                    break;
                case "tap":
                    // The text after tap, trimmed, is matched against view id names and texts.
                    tap(controller.get().secondaryDisplay.getWindow().getDecorView(), line.substring(4).trim());
                    settle(300);
                    showDevices();
                    break;
                case "logs":
                    // Lists the activity's files directory; only files whose names begin with
                    // logcat_output_ have their lines printed.
                    for (java.io.File saved : controller.get().getFilesDir().listFiles()) {
                        System.out.println("  file " + saved.getName() + " " + saved.length() + " bytes");
                        if (saved.getName().startsWith("logcat_output_")) {
                            for (String captured : Files.readAllLines(saved.toPath())) {
                                System.out.println("    " + captured);
                            }
                        }
                    }
                    break;
                case "nfc": {
                    // Any technology name other than NfcA gives an NfcB tag.
                    int tech = parts[1].equals("NfcA") ? android.nfc.tech.TagTechnology.NFC_A : android.nfc.tech.TagTechnology.NFC_B;
                    // The mock tag carries a fixed four-byte id and one empty extras bundle for
                    // its one technology; newIntent delivers it through onNewIntent, as foreground
                    // dispatch would.
                    android.nfc.Tag tag = android.nfc.Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{tech},
                            new android.os.Bundle[]{new android.os.Bundle()}, 0L);
                    controller.newIntent(new Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED)
                            .putExtra(android.nfc.NfcAdapter.EXTRA_TAG, tag));
                    break;
                }
                case "payment-app":
                    paymentApp = parts[1];
                    // With absent, Robolectric checks that started activities resolve, so starting
                    // a payment app that is not installed fails.
                    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(paymentApp.equals("absent"));
                    break;
                case "printer":
                    // Any word other than paper-out puts the paper back.
                    omniDriver.getPaper().setPaperOut(parts[1].equals("paper-out"));
                    break;
                default:
                    // An unknown step stops the run, which JUnit reports as a failure.
                    throw new IllegalArgumentException("unknown script line: " + line);
            }
        }
        // Final teardown prints the last device entries and stops the tenant server without delay.
        controller.pause().stop().destroy();
        settle(100);
        showDevices();
        if (tenantServer != null) {
            tenantServer.stop(0);
        }
    }

    /**
     * Handles the three usb steps, then settles 100 ms so the app's broadcast receivers run before
     * the next line.
     */
    private void usb(String action, String[] words) {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        switch (action) {
            case "attach": {
                // Bus paths start at device 002: the first attach raises the count to 1 and adds
                // 1, giving /dev/bus/usb/001/002. Integer.decode accepts vendor and product ids in
                // decimal or 0x-prefixed hex.
                UsbDevice device = plugIn(String.format("/dev/bus/usb/001/%03d", ++usbAttached + 1),
                        words[2], Integer.decode(words[3]), Integer.decode(words[4]));
                usbDevices.put(words[2], device);
                context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
                break;
            }
            case "detach": {
                UsbDevice device = usbDevices.remove(words[2]);
                shadowOf(manager).removeUsbDevice(device);
                context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
                break;
            }
            default:
                // Any action other than attach or detach is taken as a permission answer and sent
                // as the package's USB_PERMISSION broadcast; any words[2] other than granted
                // counts as denied.
                context.sendBroadcast(new Intent(context.getPackageName() + ".USB_PERMISSION")
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, words[2].equals("granted")));
                break;
        }
        settle(100);
    }

    /** Plugs in a USB device named name at path, with one interface of two bulk endpoints. */
    static UsbDevice plugIn(String path, String name, int vendorId, int productId) {
        // Vendor-specific class with one bulk IN endpoint 0x81 and one bulk OUT endpoint 0x02 of
        // 64-byte packets; USB endpoint addresses mark the direction in their top bit.
        UsbInterface usbInterface = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, "Telbevo test", name, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }
                });
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // True registers the device as already permitted in the shadow manager.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Plugs in a presentation display. */
    static void plugInDisplay() {
        // Adds an external display with the given size qualifiers; the presentation flag is what
        // DisplayManager's presentation category selects on.
        int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", Display.TYPE_EXTERNAL);
        DisplayManager displays = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
    }

    /** The scale: it answers every 'W' its connection receives with the weight and a CR. */
    private void scale() {
        UsbDeviceConnection seen = null;
        InputStream polls = null;
        while (true) {
            try {
                // The connection is looked up on every pass, so a new one after a restart or
                // replug gets its own outgoing stream.
                UsbDeviceConnection connection = openConnection(controller.get());
                if (connection != seen) {
                    seen = connection;
                    polls = connection == null ? null : shadowOf(connection).getOutgoingDataStream();
                }
                // Each pass consumes at most one byte; bytes other than W are dropped, and with
                // nothing to read it sleeps 10 ms.
                if (polls == null || polls.available() == 0 || polls.read() != 'W') {
                    Thread.sleep(10);
                    continue;
                }
                // A weight of 1.25 is answered as two spaces, 1.25kg and a carriage return, in
                // ASCII.
                answer(connection, ("  " + weight + "kg\r").getBytes(StandardCharsets.US_ASCII));
                DeviceLog.record("scale", "answered " + weight + "kg");
            } catch (Exception e) {
                // Any exception, including reflection not finding a field, forgets the connection
                // so the next pass fetches it again; the loop never ends and relies on the thread
                // being a daemon.
                seen = null;
            }
        }
    }

    /**
     * Feeds bytes to the app's USB request. Robolectric's pipe wakes its reader only once a
     * second, so the reader is woken at once, as the bytes of a real bus arrive.
     */
    static void answer(UsbDeviceConnection connection, byte[] bytes) throws ReflectiveOperationException {
        // Reflection reaches the private listener, the shadow of its request and that request's
        // piped stream; notifyAll must hold the stream's monitor.
        shadowOf(connection).writeIncomingData(bytes);
        java.lang.reflect.Field listener = shadowOf(connection).getClass().getDeclaredField("dataListener");
        listener.setAccessible(true);
        Object dataListener = listener.get(shadowOf(connection));
        java.lang.reflect.Method getRequest = dataListener.getClass().getMethod("getUsbRequest");
        getRequest.setAccessible(true);
        Object request = org.robolectric.shadow.api.Shadow.extract(getRequest.invoke(dataListener));
        java.lang.reflect.Field pipe = request.getClass().getDeclaredField("incomingDataPipedInputStream");
        pipe.setAccessible(true);
        Object in = pipe.get(request);
        synchronized (in) {
            in.notifyAll();
        }
    }

    /** The connection the app's weight scaler holds open, if any. */
    static UsbDeviceConnection openConnection(MainActivity main) throws ReflectiveOperationException {
        // Reads MainActivity's private weightScalerService field and then that object's
        // usbConnection field; the connection may still be null.
        java.lang.reflect.Field service = MainActivity.class.getDeclaredField("weightScalerService");
        service.setAccessible(true);
        Object scaler = service.get(main);
        if (scaler == null) {
            return null;
        }
        java.lang.reflect.Field connection = scaler.getClass().getDeclaredField("usbConnection");
        connection.setAccessible(true);
        return (UsbDeviceConnection) connection.get(scaler);
    }

    /** The tenant list server, on this machine; without JSON it answers 503. */
    private void serveTenants(String json) throws Exception {
        // Each tenants line only swaps the body; the server is created once and keeps its port.
        tenants = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        if (tenantServer == null) {
            tenantServer = tenantServer(() -> tenants);
        }
    }

    /** A tenant list server on this machine at /tenants: it answers what tenants gives, or 503 for null. */
    static HttpServer tenantServer(java.util.function.Supplier<byte[]> tenants) throws java.io.IOException {
        // Port 0 lets the system pick a free port, which run reads back to fill $TENANTS.
        HttpServer tenantServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tenantServer.createContext("/tenants", exchange -> {
            byte[] body = tenants.get();
            // A length of -1 sends the 503 with no body; a 200 declares the exact body length.
            exchange.sendResponseHeaders(body == null ? 503 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        tenantServer.start();
        return tenantServer;
    }

    /** Prints the visible text of a view tree, one line per view, indented by depth. */
    private static void screen(View view, String indent) {
        // A hidden view prints nothing, and neither does its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks in a text are shown as slashes, so each view stays on one line.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent grows by one space only below groups that have an id, so unnamed
                // wrapper layouts do not deepen it.
                screen(((ViewGroup) view).getChildAt(i), view.getId() != View.NO_ID ? indent + " " : indent);
            }
        }
    }

    /** Clicks the last visible view whose id name or text is name. */
    private static void tap(View root, String name) {
        View target = find(root, name);
        if (target == null) {
            throw new IllegalArgumentException("nothing to tap: " + name);
        }
        target.performClick();
    }

    /**
     * Children are searched in order and a later match replaces an earlier one, so the last match
     * in tree order wins. A view itself is considered only when none of its descendants matched
     * and it has a click listener.
     */
    static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), name);
                found = child != null ? child : found;
            }
        }
        if (found == null && view.hasOnClickListeners()) {
            // Only ids above 0x7f000000 are looked up as resource entry names; other ids compare
            // as empty, so those views can match by text alone.
            String id = view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (id.equals(name) || (view instanceof TextView && ((TextView) view).getText().toString().equals(name))) {
                found = view;
            }
        }
        return found;
    }

    /** Robolectric's log goes to the logcat stand-in, and each log monitor gets a thread. */
    static void captureLogs() {
        try {
            // Each log monitor reads logcat for good, so each gets a thread of its own, as each
            // app process would.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "log-monitor");
                thread.setDaemon(true);
                return thread;
            }));
            // Robolectric's log goes where the logcat stand-in reads it.
            org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(
                    new java.io.FileOutputStream(System.getenv("LOGCAT_FILE"), true), true);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the OmniDriver service stand-in for the SDK's bindService. */
    static void bindOmniDriver(OmniDriverService service) {
        // The intent's action and package are what the SDK binds with; binding it returns this
        // service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("synetec-omnidriver").setPackage("com.synetec.omnidriver"),
                new ComponentName("com.synetec.omnidriver", "OmniDriverService"), service);
    }

    private static void showDevices() {
        // Draining empties the device log, so each entry is printed once.
        for (String entry : DeviceLog.drain()) {
            System.out.println("  device " + entry);
        }
    }

    private static String channel(String name) {
        // Names that start with com. and contain a slash are taken as full channel names; anything
        // else, such as printer, becomes PREFIX followed by printer.
        return name.contains("/") && name.startsWith("com.") ? name : PREFIX + name;
    }

    /** Dart's side of the app's own calls: prints them and answers as the script said. */
    private void dartSide(String channel, MethodCall call, MethodChannel.Result result) {
        // Arguments go through show, so maps print with sorted keys.
        System.out.println("  app -> dart " + channel.replace(PREFIX, "") + " " + call.method + " " + show(call.arguments));
        // A null result means the app expects no reply. Otherwise the scripted answer for this
        // channel and method is sent, and success with null when none was scripted.
        if (result != null) {
            result.success(answers.get(channel + " " + call.method));
        }
    }

    private void call(String channel, String method, Object arguments) throws Exception {
        // A one-element array lets the anonymous callbacks set the reply.
        Object[] reply = new Object[1];
        controller.get().getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = "success " + show(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply[0] = "error " + errorCode + " " + errorMessage;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        // Waits up to 500 steps of 10 ms, 5 seconds in all, for a reply, then 200 ms more so
        // follow-up work and calls to Dart print before the reply line.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            settle(10);
        }
        settle(200);
        // Trampolines the call started are played out before the reply is printed.
        runTrampolines();
        System.out.println("  reply " + (reply[0] == null ? "(none)" : reply[0]));
        showDevices();
    }

    /**
     * Plays the activities MainActivity starts for a result: each WPI trampoline starts, asks the
     * payment app, and its result goes back to MainActivity. A trampoline left waiting is backed
     * out of. Voids of a batch start one after another, so this goes on until none is left.
     */
    private void runTrampolines() throws Exception {
        MainActivity main = controller.get();
        ShadowActivity.IntentForResult started;
        // main's started activities are read again after each trampoline, so voids started by a
        // result are played in the same call.
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> type =
                    (Class<? extends android.app.Activity>) Class.forName(started.intent.getComponent().getClassName());
            // The trampoline class is loaded from the started intent's component and run with that
            // same intent through create, start and resume.
            android.app.Activity trampoline = Robolectric.buildActivity(type, started.intent).setup().get();
            ShadowActivity.IntentForResult request = shadowOf(trampoline).getNextStartedActivityForResult();
            // Silent leaves the payment app's request unanswered; approve and decline both answer,
            // and only approve answers with approval.
            if (request != null && !paymentApp.equals("silent")) {
                shadowOf(trampoline).receiveResult(request.intent, android.app.Activity.RESULT_OK,
                        PaymentApp.answer(request.intent, paymentApp.equals("approve")));
            }
            // A trampoline that never set a result keeps the Activity default, RESULT_CANCELED,
            // and that is the code MainActivity receives.
            if (!trampoline.isFinishing()) {
                trampoline.finish();
            }
            // By request code: the trampolines' intents differ only in their extras.
            shadowOf(main).callOnActivityResult(started.requestCode, shadowOf(trampoline).getResultCode(), shadowOf(trampoline).getResultIntent());
            settle(200);
        }
    }

    /** Lets time pass, on the main looper's clock and for the app's background threads alike. */
    static void settle(long ms) {
        // Runs in steps of 10 ms, rounding up: 100 gives 10 steps, 25 gives 3 and 0 none. The
        // sleep lets real background threads run while idleFor moves the looper clock by the same
        // amount.
        for (long t = 0; t < ms; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A JSON value as the Dart codec hands it over: maps, lists, numbers, strings. */
    static Object parse(String json) throws Exception {
        // nextValue accepts any JSON value, so a bare number or string parses too.
        return unwrap(new JSONTokener(json).nextValue());
    }

    /**
     * Recursively turns JSON objects into HashMaps, arrays into lists and JSON null into Java
     * null, so {"a":[1,null]} becomes a map from a to the list 1, null.
     */
    private static Object unwrap(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String show(Object value) {
        if (value instanceof Map) {
            // Copying into a TreeMap prints the keys sorted, so the output does not depend on hash
            // order.
            return new TreeMap<>((Map<?, ?>) value).toString();
        }
        if (value instanceof byte[]) {
            // Bytes print as signed numbers and as trimmed ISO-8859-1 text, where each byte maps
            // to one character.
            return "bytes " + Arrays.toString((byte[]) value) + " \"" + new String((byte[]) value, StandardCharsets.ISO_8859_1).trim() + "\"";
        }
        return String.valueOf(value);
    }
}
