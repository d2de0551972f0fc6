package com.telbevo.pos;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that tells Flutter that a USB device was attached (mode 0) or detached (any
 * other value).
 */
public final class MainActivityProvider implements Function0 {
    public final int mode;
    public final MainActivity activity;

    public MainActivityProvider(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return MainActivity.callNotifyUsbAttached(this.activity);
            default:
                return MainActivity.callNotifyUsbDetached(this.activity);
        }
    }
}
