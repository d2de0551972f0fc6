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
        // every mode. Any mode other than 0 to 3 sends an SPI event.
        HashMap hashMap = (HashMap) obj;
        switch (this.mode) {
            case 0:
                MainActivity.dispatchFlutterMap13(this.activity, hashMap);
                return;
            case 1:
                MainActivity.dispatchFlutterMap14(this.activity, hashMap);
                return;
            case 2:
                MainActivity.dispatchFlutterMap15(this.activity, hashMap);
                return;
            case 3:
                MainActivity.onWpiTapVoidResult(this.activity, hashMap);
                return;
            default:
                MainActivity.sendSpiEvent(this.activity, hashMap);
                return;
        }
    }
}
