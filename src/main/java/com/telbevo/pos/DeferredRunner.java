/*
 * Performs one deferred action on a stored argument, chosen by mode: retry a connection, report
 * not-implemented through a result wrapper, make a layout visible, or send a weight-scaler
 * not-connected or disconnected notice. The argument is cast only when run executes, so a
 * mismatched type fails then, not at construction.
 */
package com.telbevo.pos;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DeferredRunner implements Runnable {
    public final int mode;
    public final Object argument;

    public DeferredRunner(Object argument, int mode) {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                OmniConnectionListener.retryConnect((OmniConnectionListener) this.argument);
                return;
            case 1:
                MainActivity.SafeResult.callNotImplemented((MainActivity.SafeResult) this.argument);
                return;
            case 2:
                SecondaryDisplay.showLayoutVisible((LinearLayout) this.argument);
                return;
            case 3:
                WeightScalerService.notifyNotConnected((Function2) this.argument);
                return;
            // Mode 4 and any other unlisted value end here and need a Function1 argument.
            default:
                WeightScalerService.deliverDisconnected((Function1) this.argument);
                return;
        }
    }
}
