/*
 * Handles clicks on the secondary display's navigation and submit buttons. Depending on mode, it
 * goes back from the confirmation, email or SMS form, submits the email or SMS entry, or shows the
 * success screen. Each branch passes the stored display and the clicked view to a static
 * SecondaryDisplay method.
 */
package com.telbevo.pos;

import android.view.View;

public final class SecondaryDisplayButtonHandler implements View.OnClickListener {
    public final int mode;
    public final SecondaryDisplay display;

    public SecondaryDisplayButtonHandler(SecondaryDisplay secondaryDisplay, int mode) {
        this.mode = mode;
        this.display = secondaryDisplay;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SecondaryDisplay.backToChoicesFromConfirmation(this.display, view);
                return;
            case 1:
                SecondaryDisplay.submitEmailFromClick(this.display, view);
                return;
            case 2:
                SecondaryDisplay.showSuccessFromClick(this.display, view);
                return;
            case 3:
                SecondaryDisplay.backFromEmailForm(this.display, view);
                return;
            case 4:
                SecondaryDisplay.backFromSmsForm(this.display, view);
                return;
            // Mode 5 and any unlisted value submit the SMS entry.
            default:
                SecondaryDisplay.submitSmsFromClick(this.display, view);
                return;
        }
    }
}
