package com.telbevo.pos;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * By mode, applies an email domain, handles an email or SMS keypad key, or removes a bill-details
 * view from its container.
 */
public final class SecondaryDisplayClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Typed as KeyEvent.Callback so one field can hold a SecondaryDisplay in modes 0 to 2 or a
     * FrameLayout in any other mode; the cast in onClick picks the type.
     */
    public final KeyEvent.Callback callback;
    /**
     * A String key or domain for modes 0 to 2, and the View to remove for any other mode.
     */
    public final Object value;

    public SecondaryDisplayClickListener(KeyEvent.Callback callback, Object value, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SecondaryDisplay.applyEmailDomainFromClick((SecondaryDisplay) this.callback, (String) this.value, view);
                return;
            case 1:
                SecondaryDisplay.onEmailKeyClicked((SecondaryDisplay) this.callback, (String) this.value, view);
                return;
            case 2:
                SecondaryDisplay.onSmsKeyClicked((SecondaryDisplay) this.callback, (String) this.value, view);
                return;
            default:
                SecondaryDisplay.removeBillDetailsView((FrameLayout) this.callback, (View) this.value, view);
                return;
        }
    }
}
