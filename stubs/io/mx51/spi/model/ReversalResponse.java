package io.mx51.spi.model;

/** Part of the SPI client stand-in: the answer to a reversal. */
public class ReversalResponse extends AbstractTransactionResponse {
    public ReversalResponse(Message message) {
        super(message);
    }

    public boolean getSuccess() {
        return message.getDataBooleanValue("success");
    }

    public String getErrorReason() {
        return message.getError();
    }

    public String getErrorDetail() {
        return message.getErrorDetail();
    }
}
