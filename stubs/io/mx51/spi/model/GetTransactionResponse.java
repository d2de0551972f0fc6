package io.mx51.spi.model;

/** Part of the SPI client stand-in: a transaction looked up by its posRefId. */
public class GetTransactionResponse extends AbstractTransactionResponse {
    public GetTransactionResponse(Message message) {
        super(message);
    }

    public boolean wasRetrievedSuccessfully() {
        return message.getError().isEmpty();
    }

    public Message getTxMessage() {
        return message;
    }

    public String getError() {
        return message.getError();
    }

    public String getErrorDetail() {
        return message.getErrorDetail();
    }
}
