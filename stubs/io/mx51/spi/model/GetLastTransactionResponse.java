package io.mx51.spi.model;

/** Part of the SPI client stand-in: the last transaction the terminal did. */
public class GetLastTransactionResponse extends AbstractTransactionResponse {
    public GetLastTransactionResponse(Message message) {
        super(message);
    }

    public boolean wasRetrievedSuccessfully() {
        return !getPosRefId().isEmpty();
    }
}
