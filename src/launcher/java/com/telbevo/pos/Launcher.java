package com.telbevo.pos;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.synetec.omnidriver.service.OmniDriverService;
import com.sun.net.httpserver.HttpServer;

import io.mx51.spi.EftposTerminal;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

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

import standin.DeviceLog;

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
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String PREFIX = "com.telbevo.pos/";

    private final Map<String, Object> answers = new HashMap<>();
    private ActivityController<MainActivity> controller;
    private final OmniDriverService omniDriver = new OmniDriverService();
    private HttpServer tenantServer;
    private volatile byte[] tenants;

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
        DartExecutor.dart = this::dartSide;
        bindOmniDriver(omniDriver);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(100);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n> " + line);
            if (tenantServer != null) {
                line = line.replace("$TENANTS", "http://127.0.0.1:" + tenantServer.getAddress().getPort() + "/tenants");
            }
            String[] parts = line.split("\\s+", 4);
            switch (parts[0]) {
                case "call":
                    call(channel(parts[1]), parts[2], parts.length > 3 ? parse(parts[3]) : null);
                    break;
                case "answer":
                    answers.put(channel(parts[1]) + " " + parts[2], parts.length > 3 ? parse(parts[3]) : null);
                    break;
                case "wait":
                    settle(Long.parseLong(parts[1]));
                    break;
                case "restart":
                    controller.pause().stop().destroy();
                    settle(100);
                    controller = Robolectric.buildActivity(MainActivity.class).setup();
                    settle(100);
                    break;
                case "tenants":
                    serveTenants(parts.length > 1 ? line.substring(line.indexOf(' ') + 1) : null);
                    break;
                case "terminal":
                    EftposTerminal.at(parts[1]).signatureRequired = parts[3].equals("on");
                    break;
                case "printer":
                    omniDriver.getPaper().setPaperOut(parts[1].equals("paper-out"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown script line: " + line);
            }
        }
        controller.pause().stop().destroy();
        settle(100);
        showDevices();
        if (tenantServer != null) {
            tenantServer.stop(0);
        }
    }

    /** The tenant list server, on this machine; without JSON it answers 503. */
    private void serveTenants(String json) throws Exception {
        tenants = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        if (tenantServer != null) {
            return;
        }
        tenantServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tenantServer.createContext("/tenants", exchange -> {
            byte[] body = tenants;
            exchange.sendResponseHeaders(body == null ? 503 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        tenantServer.start();
    }

    /** Registers the OmniDriver service stand-in for the SDK's bindService. */
    static void bindOmniDriver(OmniDriverService service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("synetec-omnidriver").setPackage("com.synetec.omnidriver"),
                new ComponentName("com.synetec.omnidriver", "OmniDriverService"), service);
    }

    private static void showDevices() {
        for (String entry : DeviceLog.drain()) {
            System.out.println("  device " + entry);
        }
    }

    private static String channel(String name) {
        return name.contains("/") && name.startsWith("com.") ? name : PREFIX + name;
    }

    /** Dart's side of the app's own calls: prints them and answers as the script said. */
    private void dartSide(String channel, MethodCall call, MethodChannel.Result result) {
        System.out.println("  app -> dart " + channel.replace(PREFIX, "") + " " + call.method + " " + show(call.arguments));
        if (result != null) {
            result.success(answers.get(channel + " " + call.method));
        }
    }

    private void call(String channel, String method, Object arguments) {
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
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            settle(10);
        }
        settle(200);
        System.out.println("  reply " + (reply[0] == null ? "(none)" : reply[0]));
        showDevices();
    }

    /** Lets time pass, on the main looper's clock and for the app's background threads alike. */
    static void settle(long ms) {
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
        return unwrap(new JSONTokener(json).nextValue());
    }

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
            return new TreeMap<>((Map<?, ?>) value).toString();
        }
        if (value instanceof byte[]) {
            return "bytes " + Arrays.toString((byte[]) value) + " \"" + new String((byte[]) value, StandardCharsets.ISO_8859_1).trim() + "\"";
        }
        return String.valueOf(value);
    }
}
