package io.mx51.spi.model;

/** Part of the SPI client stand-in: the kinds of transaction; toString gives the display name. */
public enum TransactionType {
    PURCHASE("Purchase"),
    REFUND("Refund"),
    CASHOUT_ONLY("CashoutOnly"),
    MOTO("MOTO"),
    SETTLE("Settle"),
    SETTLEMENT_ENQUIRY("SettlementEnquiry"),
    GET_LAST_TRANSACTION("GetLastTransaction"),
    GET_TRANSACTION("GetTransaction"),
    REVERSAL("Reversal");

    private final String name;

    TransactionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
