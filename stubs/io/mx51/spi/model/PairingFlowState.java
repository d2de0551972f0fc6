package io.mx51.spi.model;

/** Part of the SPI client stand-in: where a pairing stands. */
public class PairingFlowState {
    private String message;
    private String confirmationCode = "";
    private boolean awaitingCheckFromEftpos;
    private boolean awaitingCheckFromPos;
    private boolean finished;
    private boolean successful;

    public PairingFlowState(String message) {
        this.message = message;
    }

    /** The terminal shows the code too; the pairing goes on once the terminal confirms it. */
    public void awaitCheck(String message, String confirmationCode) {
        this.message = message;
        this.confirmationCode = confirmationCode;
        // Unlike the SPI library, which also marks the POS as awaiting the code check, this stub
        // leaves awaitingCheckFromPos false.
        this.awaitingCheckFromEftpos = true;
    }

    public void finish(String message, boolean successful) {
        this.message = message;
        this.successful = successful;
        this.finished = true;
        this.awaitingCheckFromEftpos = false;
        this.awaitingCheckFromPos = false;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public boolean isAwaitingCheckFromEftpos() {
        return awaitingCheckFromEftpos;
    }

    public boolean isAwaitingCheckFromPos() {
        return awaitingCheckFromPos;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
