package com.torlavel.universal_ble;

import kotlin.jvm.functions.Function1;

public final class i_2 implements Function1 {
    public final int a;
    public final String b;
    public final int c;
    public final int d;

    /**
     * The last argument becomes a, the selector. It is not a stored value.
     */
    public i_2(String s, int i1, int i2, int i3) {
        a = i3;
        b = s;
        c = i1;
        d = i2;
    }

    @Override
    public final Object invoke(Object o) {
        // When a is 0 the input must be an MtuResultFuture. Any other a expects an
        // RssiResultFuture.
        switch (a) {
            case 0:
                {
                    MtuResultFuture future = (MtuResultFuture) o;
                    return UniversalBlePlugin.c(b, c, d, future);
                }
            default:
                {
                    RssiResultFuture future = (RssiResultFuture) o;
                    return UniversalBlePlugin.o(b, c, d, future);
                }
        }
    }
}
