/*
 * Forwards its single input, cast to the type its mode expects, to a MainActivity reply method and
 * returns that method's result. Modes 0 to 4 send a string, scale list, USB device list, map or
 * disconnect status to the stored MethodChannel.Result. Any other mode treats the stored argument
 * as the activity and reports a USB permission Boolean.
 */
package com.telbevo.pos;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class ResultInvoker implements Function1 {
    public final int mode;
    public final Object argument;

    public ResultInvoker(Object argument, int mode) {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return MainActivity.replyString((MethodChannel.Result) this.argument, (String) obj);
            case 1:
                return MainActivity.replyScaleList((MethodChannel.Result) this.argument, (List) obj);
            case 2:
                return MainActivity.replyUsbDeviceList((MethodChannel.Result) this.argument, (List) obj);
            case 3:
                return MainActivity.replyMap((MethodChannel.Result) this.argument, (Map) obj);
            case 4:
                return MainActivity.replyDisconnectStatus((MethodChannel.Result) this.argument, (String) obj);
            default:
                return MainActivity.callNotifyUsbPermission((MainActivity) this.argument, (Boolean) obj);
        }
    }
}
