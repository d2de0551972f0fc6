package com.telbevo.pos;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that runs one of two weight scaler setup steps on the activity. Mode 0 picks the first
 * and any other value the second.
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
                return MainActivity.runWeightScalerSetup(this.activity);
            default:
                return MainActivity.runWeightScalerSetup2(this.activity);
        }
    }
}
