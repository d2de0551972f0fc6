/*
 * Scrolls a secondary-display list to its end, the discount list for mode 0 and the payment list
 * for any other mode. The RecyclerView captured at construction is the one scrolled, even if the
 * display has since swapped its views.
 */
package com.telbevo.pos;

import androidx.recyclerview.widget.RecyclerView;

public final class SecondaryDisplayRecyclerTask implements Runnable {
    public final int mode;
    public final SecondaryDisplay display;
    public final RecyclerView recyclerView;

    public SecondaryDisplayRecyclerTask(SecondaryDisplay secondaryDisplay, RecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.display = secondaryDisplay;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SecondaryDisplay.scrollDiscountListToEnd(this.display, this.recyclerView);
                return;
            default:
                SecondaryDisplay.scrollPaymentListToEnd(this.display, this.recyclerView);
                return;
        }
    }
}
