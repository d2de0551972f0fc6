package io.mx51.spi.model;

/** Part of the SPI client stand-in: a purchase response. */
public class PurchaseResponse extends AbstractTransactionResponse {
    public PurchaseResponse(Message message) {
        super(message);
    }

    public String getCardEntry() {
        return message.getDataStringValue("card_entry");
    }

    public int getPurchaseAmount() {
        return message.getDataIntValue("purchase_amount");
    }

    public int getTipAmount() {
        return message.getDataIntValue("tip_amount");
    }
}
