/*
 * Immutable holder for refund request values: a reference, an amount, a receipt flag and
 * transaction options, all set once in the constructor.
 */
package com.telbevo.pos;

import io.mx51.spi.model.TransactionOptions;

public class SpiRefundParams {
    public final String reference;
    public final int amount;
    public final boolean printReceipt;
    public final TransactionOptions options;
    public SpiRefundParams(int _amount, String _reference, int _amountToRefundAdjusted, boolean _printReceipt, TransactionOptions _options) {
        this.reference = _reference;
        // amount takes the third constructor argument, the adjusted refund amount, not the first.
        this.amount = _amountToRefundAdjusted;
        this.printReceipt = _printReceipt;
        this.options = _options;
    }
}
