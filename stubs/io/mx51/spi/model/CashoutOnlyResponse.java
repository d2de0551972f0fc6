package io.mx51.spi.model;

/** Part of the SPI client stand-in: a cashout-only response. */
public class CashoutOnlyResponse extends AbstractTransactionResponse {
    public CashoutOnlyResponse(Message message) {
        super(message);
    }
}
