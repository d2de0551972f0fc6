/*
 * Returns a network-info snapshot for mode 0 or the network capabilities for any other mode, read
 * through NetworkInfoChannel with the stored context each time invoke runs.
 */
package com.telbevo.pos;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class NetworkInfoProvider implements Function0 {
    public final int mode;
    public final Context context;

    public NetworkInfoProvider(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return NetworkInfoChannel.readSnapshot(this.context);
            default:
                return NetworkInfoChannel.readCapabilities(this.context);
        }
    }
}
