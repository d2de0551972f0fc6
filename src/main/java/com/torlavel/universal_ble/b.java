package com.torlavel.universal_ble;

import dev.flutter.plugins.nfcmanager.FlutterApiPigeon;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.jvm.functions.Function1;

/**
 * Reply that forwards each reply to one static handler chosen by a. Values 0 to 4 go to
 * UniversalBleCallbackChannel, 5 to FlutterApiPigeon.a, and any other value to FlutterApiPigeon.c.
 */
public final class b implements BasicMessageChannel.Reply {
    public final int a;
    public final Function1 b;
    public final String c;

    public b(String s, int i, Function1 function) {
        a = i;
        b = function;
        c = s;
    }

    @Override
    public final void reply(Object o) {
        // The stored b and c are passed unchanged to whichever handler a selects.
        switch (a) {
            case 0:
                UniversalBleCallbackChannel.c(b, c, o);
                return;
            case 1:
                UniversalBleCallbackChannel.f(b, c, o);
                return;
            case 2:
                UniversalBleCallbackChannel.d(b, c, o);
                return;
            case 3:
                UniversalBleCallbackChannel.e(b, c, o);
                return;
            case 4:
                UniversalBleCallbackChannel.b(b, c, o);
                return;
            case 5:
                FlutterApiPigeon.a(b, c, o);
                return;
            default:
                FlutterApiPigeon.c(b, c, o);
                return;
        }
    }
}
