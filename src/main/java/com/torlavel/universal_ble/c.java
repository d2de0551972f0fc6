package com.torlavel.universal_ble;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

/**
 * Function1 that takes a Result and passes it, with the stored Reply, to one
 * UniversalBlePlatformChannel.Companion method chosen by a.
 */
public final class c implements Function1 {
    public final int a;
    public final BasicMessageChannel.Reply b;

    public c(BasicMessageChannel.Reply reply, int i) {
        a = i;
        b = reply;
    }

    @Override
    public final Object invoke(Object o) {
        int a = this.a;
        BasicMessageChannel.Reply b = this.b;
        // The argument must be a kotlin.Result, or this cast throws ClassCastException before any
        // dispatch.
        Result result = (Result) o;
        // Cases 0 to 11 each pick a fixed method. Any other value falls through to r instead of
        // failing, so a mistyped index goes unnoticed.
        switch (a) {
            case 0:
                return UniversalBlePlatformChannel.Companion.x(b, result);
            case 1:
                return UniversalBlePlatformChannel.Companion.g(b, result);
            case 2:
                return UniversalBlePlatformChannel.Companion.t(b, result);
            case 3:
                return UniversalBlePlatformChannel.Companion.H(b, result);
            case 4:
                return UniversalBlePlatformChannel.Companion.B(b, result);
            case 5:
                return UniversalBlePlatformChannel.Companion.h(b, result);
            case 6:
                return UniversalBlePlatformChannel.Companion.E(b, result);
            case 7:
                return UniversalBlePlatformChannel.Companion.m(b, result);
            case 8:
                return UniversalBlePlatformChannel.Companion.d(b, result);
            case 9:
                return UniversalBlePlatformChannel.Companion.A(b, result);
            case 10:
                return UniversalBlePlatformChannel.Companion.z(b, result);
            case 11:
                return UniversalBlePlatformChannel.Companion.D(b, result);
            default:
                return UniversalBlePlatformChannel.Companion.r(b, result);
        }
    }
}
