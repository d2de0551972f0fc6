package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Flutter's DartExecutor. It keeps the handler each MethodChannel sets, by channel
 * name. Calls from Dart come in through {@link #send}; calls the app makes to Dart go to
 * {@link #dart}, whatever plays the Dart side, which answers through the Result.
 */
public class DartExecutor implements BinaryMessenger {
    /** Plays the Dart side of every channel. */
    public interface Dart {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    /** The Dart side of every engine; without one, the app's calls to Dart answer notImplemented. */
    public static volatile Dart dart;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        Dart side = dart;
        if (side != null) {
            // The call reaches the Dart side at once, on the calling thread. In Flutter it is
            // encoded, and its answer arrives later on the platform thread.
            side.onMethodCall(channel, call, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /** A call from Dart to the handler of a channel; a channel without one answers notImplemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
