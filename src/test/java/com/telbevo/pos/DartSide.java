/*
 * Test helper that plays the Dart side of the app's method channels. Its constructor clears the
 * driver singleton, binds a fresh driver service, installs a handler that records every call the
 * app makes to Dart, starts log capture and then launches MainActivity, in that order. call()
 * sends a method call into the app and polls until a reply arrives. lastCall() and map() help
 * tests inspect recorded calls and build arguments.
 */
package com.telbevo.pos;

import com.synetec.omnidriver.OmniDriver;
import com.synetec.omnidriver.service.OmniDriverService;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts MainActivity on the stand-in engine and plays the Dart side of its channels. */
class DartSide {
    /** One reply: "success", "error" or "notImplemented", with the value or the error code. */
    static final class Reply {
        /**
         * Stays null until one of the result callbacks runs; call() uses this to know when to stop
         * waiting.
         */
        String kind;
        Object value;
        String message;
    }

    /** The calls the app made to Dart, as "channel method". */
    final List<String> calls = new ArrayList<>();
    /**
     * Kept index-aligned with calls, so entry i holds the arguments of call i.
     */
    final List<Object> callArguments = new ArrayList<>();
    /**
     * Keyed as "channel method"; a missing key makes the reply to the app a success with null.
     */
    final Map<String, Object> answers = new HashMap<>();
    final ActivityController<MainActivity> controller;
    /**
     * Tests read this service's state directly to check what the app did with the driver.
     */
    final OmniDriverService omniDriver = new OmniDriverService();

    DartSide() {
        try {
            // OmniDriver.me keeps the first context it is given; each test starts a new one.
            java.lang.reflect.Field singleton = OmniDriver.class.getDeclaredField("omniDriver");
            singleton.setAccessible(true);
            // Setting the static field to null lets the next call create a new instance with this
            // test's context.
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The binding and the handler are installed before the activity is built, so calls made
        // while it starts are already recorded.
        Launcher.bindOmniDriver(omniDriver);
        DartExecutor.dart = (channel, call, result) -> {
            synchronized (calls) {
                // Strips the package prefix, so a recorded call reads like "spi status
                // pairedIdling".
                calls.add(channel.replace("com.telbevo.pos/", "") + " " + call.method);
                callArguments.add(call.arguments);
            }
            // Result is null for calls that expect no reply.
            if (result != null) {
                result.success(answers.get(channel.replace("com.telbevo.pos/", "") + " " + call.method));
            }
        };
        Launcher.captureLogs();
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    MainActivity activity() {
        return controller.get();
    }

    Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The channel name gets the same prefix the app's channels use.
        activity().getFlutterEngine().getDartExecutor().send("com.telbevo.pos/" + channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply.value = result;
                        reply.kind = "success";
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.value = errorCode;
                        reply.message = errorMessage;
                        reply.kind = "error";
                    }

                    @Override
                    public void notImplemented() {
                        reply.kind = "notImplemented";
                    }
                });
        // Waits at most 500 × 10 ms; if no callback runs in time, kind stays null.
        for (int i = 0; i < 500 && reply.kind == null; i++) {
            Launcher.settle(10);
        }
        return reply;
    }

    /** The arguments of the last call the app made to Dart as "channel method", or null. */
    synchronized Object lastCall(String channelMethod) {
        // Searches from the end, so the newest matching call wins; null also comes back when that
        // call had null arguments.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(channelMethod)) {
                return callArguments.get(i);
            }
        }
        return null;
    }

    /**
     * Takes alternating keys and values; map("a", 1, "b", 2) gives {a=1, b=2}, a repeated key
     * keeps the later value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
