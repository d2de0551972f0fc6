package com.torlavel.universal_ble;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * Message handler that routes each incoming channel message, with its Reply, to one
 * UniversalBlePlatformChannel.Companion method chosen by a.
 */
public final class d implements BasicMessageChannel.MessageHandler {
    public final int a;
    public final UniversalBlePlatformChannel b;

    /**
     * The index passed here fixes the handler for the whole life of this object. It must match the
     * method meant for the channel this handler is registered on.
     */
    public d(UniversalBlePlatformChannel channel, int i) {
        a = i;
        b = channel;
    }

    @Override
    public final void onMessage(Object o, BasicMessageChannel.Reply reply) {
        int a = this.a;
        UniversalBlePlatformChannel b = this.b;
        // Cases 0 to 20 each map to exactly one method, and the mapping follows no naming order.
        // Renumbering a case changes which method a channel reaches.
        switch (a) {
            case 0:
                UniversalBlePlatformChannel.Companion.i(b, o, reply);
                return;
            case 1:
                UniversalBlePlatformChannel.Companion.J(b, o, reply);
                return;
            case 2:
                UniversalBlePlatformChannel.Companion.u(b, o, reply);
                return;
            case 3:
                UniversalBlePlatformChannel.Companion.G(b, o, reply);
                return;
            case 4:
                UniversalBlePlatformChannel.Companion.l(b, o, reply);
                return;
            case 5:
                UniversalBlePlatformChannel.Companion.n(b, o, reply);
                return;
            case 6:
                UniversalBlePlatformChannel.Companion.C(b, o, reply);
                return;
            case 7:
                UniversalBlePlatformChannel.Companion.p(b, o, reply);
                return;
            case 8:
                UniversalBlePlatformChannel.Companion.o(b, o, reply);
                return;
            case 9:
                UniversalBlePlatformChannel.Companion.w(b, o, reply);
                return;
            case 10:
                UniversalBlePlatformChannel.Companion.s(b, o, reply);
                return;
            case 11:
                UniversalBlePlatformChannel.Companion.I(b, o, reply);
                return;
            case 12:
                UniversalBlePlatformChannel.Companion.F(b, o, reply);
                return;
            case 13:
                UniversalBlePlatformChannel.Companion.f(b, o, reply);
                return;
            case 14:
                UniversalBlePlatformChannel.Companion.e(b, o, reply);
                return;
            case 15:
                UniversalBlePlatformChannel.Companion.c(b, o, reply);
                return;
            case 16:
                UniversalBlePlatformChannel.Companion.y(b, o, reply);
                return;
            case 17:
                UniversalBlePlatformChannel.Companion.j(b, o, reply);
                return;
            case 18:
                UniversalBlePlatformChannel.Companion.v(b, o, reply);
                return;
            case 19:
                UniversalBlePlatformChannel.Companion.b(b, o, reply);
                return;
            case 20:
                UniversalBlePlatformChannel.Companion.a(b, o, reply);
                return;
            // Every index above 20, and every negative one, ends up here.
            default:
                UniversalBlePlatformChannel.Companion.q(b, o, reply);
                return;
        }
    }
}
