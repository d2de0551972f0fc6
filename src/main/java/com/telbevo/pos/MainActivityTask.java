/*
 * When run, retries MainActivity initialisation for mode 0 or dismisses the secondary display for
 * any other mode, acting on the activity captured at construction.
 */
package com.telbevo.pos;

public final class MainActivityTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.runRetryInit(this.activity);
                return;
            default:
                MainActivity.callDismissSecondaryDisplayAction(this.activity);
                return;
        }
    }
}
