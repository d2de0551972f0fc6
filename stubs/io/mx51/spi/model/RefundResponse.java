package io.mx51.spi.model;

/** Part of the SPI client stand-in: a refund response. */
public class RefundResponse extends AbstractTransactionResponse {
    public RefundResponse(Message message) {
        super(message);
    }

    public int getRefundAmount() {
        return message.getDataIntValue("refund_amount");
    }
}
