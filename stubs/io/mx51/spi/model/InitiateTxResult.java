package io.mx51.spi.model;

/** Part of the SPI client stand-in: whether a transaction was started, and why not. */
public class InitiateTxResult {
    private final boolean initiated;
    private final String message;

    public InitiateTxResult(boolean initiated, String message) {
        this.initiated = initiated;
        this.message = message;
    }

    public boolean isInitiated() {
        return initiated;
    }

    public String getMessage() {
        return message;
    }
}
