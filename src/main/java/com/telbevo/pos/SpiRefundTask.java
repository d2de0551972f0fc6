/*
 * Carries one refund's arguments to whatever thread runs it and passes them directly to the Spi's
 * initiateRefundTx. The amount is an int handed over as given, with no conversion or range check
 * here. posRefId also serves as the key in the debug log.
 */
package com.telbevo.pos;

import android.util.Log;

import io.mx51.spi.model.TransactionOptions;

/**
 * Runnable that starts one SPI refund with the given amount and options.
 */
class SpiRefundTask implements Runnable {
    public final MainActivity activity;
    public final int amount;
    public final int index;
    public final String posRefId;
    public final boolean suppressReceipt;
    public final TransactionOptions transactionOptions;

    /**
     * The constructor takes index last, after transactionOptions, which is a different order from
     * the fields. Callers must match this order.
     */
    public SpiRefundTask(MainActivity activity, int amount, String posRefId, boolean suppressReceipt, TransactionOptions transactionOptions, int index) {
        this.activity = activity;
        this.amount = amount;
        this.posRefId = posRefId;
        this.suppressReceipt = suppressReceipt;
        this.transactionOptions = transactionOptions;
        this.index = index;
    }

    @Override
    public void run() {
        Log.d("DEBUG SPI 4581", amount + " " + posRefId);
        // The Spi must be installed when this runs. Its InitiateTxResult is discarded, and the
        // index is used only for logging.
        MainActivity.getSpi(activity).initiateRefundTx(posRefId, amount, suppressReceipt, transactionOptions);
        Log.d("DEBUG SPI", "iiii " + String.valueOf(index));
    }
}
