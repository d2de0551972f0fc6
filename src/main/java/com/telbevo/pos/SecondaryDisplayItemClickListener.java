/*
 * Handles a click on a secondary-display choice row. It passes the stored position and label, with
 * the clicked view, to the SMS choice handler for mode 0 or to the handler that opens the email
 * form for any other mode.
 */
package com.telbevo.pos;

import android.view.View;

public final class SecondaryDisplayItemClickListener implements View.OnClickListener {
    public final int mode;
    public final SecondaryDisplay display;
    public final int position;
    public final String label;

    public SecondaryDisplayItemClickListener(SecondaryDisplay secondaryDisplay, int position, String label, int mode) {
        this.mode = mode;
        this.display = secondaryDisplay;
        this.position = position;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SecondaryDisplay.onSmsChoiceClicked(this.display, this.position, this.label, view);
                return;
            default:
                SecondaryDisplay.showEmailFormFromChoice(this.display, this.position, this.label, view);
                return;
        }
    }
}
