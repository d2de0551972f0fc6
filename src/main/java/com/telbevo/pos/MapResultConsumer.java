package com.telbevo.pos;

import androidx.core.util.Consumer;

import java.util.HashMap;

/**
 * Consumer that forwards a HashMap payload to a MainActivity handler chosen by mode.
 */
public final class MapResultConsumer implements Consumer {
    public final int mode;
    public final MainActivity activity;

    public MapResultConsumer(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void accept(Object obj) {
        // The cast runs before the switch, so a non-HashMap payload throws ClassCastException in
        // every mode. Any mode other than 0 to 3 reports the last WPI transaction.
        HashMap hashMap = (HashMap) obj;
        switch (this.mode) {
            case 0:
                MainActivity.onWpiTapSalesResult(this.activity, hashMap);
                return;
            case 1:
                MainActivity.onWpiTapReversalResult(this.activity, hashMap);
                return;
            case 2:
                MainActivity.onWpiTapRefundResult(this.activity, hashMap);
                return;
            case 3:
                MainActivity.onWpiTapVoidResult(this.activity, hashMap);
                return;
            default:
                MainActivity.onWpiTapLastTransactionResult(this.activity, hashMap);
                return;
        }
    }
}
