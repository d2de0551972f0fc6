/*
 * Routes Flutter method-channel calls and activity results to static handlers, picking the target
 * by the mode fixed at construction. Method calls go to the weight-scaler handler for mode 0 and
 * to the network-info handler otherwise. Activity results go to refund (mode 2), reversal (mode 3)
 * or sale (any other mode).
 */
package com.telbevo.pos;

import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class ChannelCallbackDispatcher implements MethodChannel.MethodCallHandler, ActivityResultCallback {
    public final int mode;
    public final Context context;

    public ChannelCallbackDispatcher(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.mode) {
            case 0:
                // The context is cast to MainActivity here, so a mode-0 dispatcher built with any
                // other context throws ClassCastException.
                MainActivity.handleWeightScalerCall((MainActivity) this.context, call, result);
                return;
            default:
                NetworkInfoChannel.handleCall(this.context, call, result);
                return;
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 2:
                WpitapRefundActivity.deliverResult((WpitapRefundActivity) this.context, (ActivityResult) obj);
                return;
            case 3:
                WpitapReversalActivity.deliverResult((WpitapReversalActivity) this.context, (ActivityResult) obj);
                return;
            // Modes 0, 1 and every value besides 2 and 3 land here; the context must be a
            // WpitapSaleActivity and obj an ActivityResult.
            default:
                WpitapSaleActivity.deliverResult((WpitapSaleActivity) this.context, (ActivityResult) obj);
                return;
        }
    }
}
