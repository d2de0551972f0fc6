/*
 * Runs one of three secondary-display steps: scrolling the cart when the display is created (mode
 * 0), scrolling it again after a reinit (mode 1), or, for any other mode, showing idle slides if
 * the display permits.
 */
package com.telbevo.pos;

public final class SecondaryDisplayTask implements Runnable {
    public final int mode;
    public final SecondaryDisplay display;

    public SecondaryDisplayTask(SecondaryDisplay secondaryDisplay, int mode) {
        this.mode = mode;
        this.display = secondaryDisplay;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SecondaryDisplay.scrollCartOnCreate(this.display);
                return;
            case 1:
                SecondaryDisplay.scrollCartAfterReinit(this.display);
                return;
            default:
                SecondaryDisplay.showIdleSlidesIfAllowed(this.display);
                return;
        }
    }
}
