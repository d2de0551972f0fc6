package io.mx51.spi.model;

/** Part of the SPI client stand-in: where a transaction stands, and its response once finished. */
public class TransactionFlowState {
    private final String posRefId;
    private final TransactionType type;
    private final int amountCents;
    private String displayMessage;
    private boolean awaitingSignatureCheck;
    private boolean attemptingToCancel;
    private boolean finished;
    private Message.SuccessState success = Message.SuccessState.UNKNOWN;
    private Message response;
    private SignatureRequired signatureRequiredMessage;

    public TransactionFlowState(String posRefId, TransactionType type, int amountCents, String displayMessage) {
        this.posRefId = posRefId;
        this.type = type;
        this.amountCents = amountCents;
        this.displayMessage = displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void signatureRequired(SignatureRequired message) {
        signatureRequiredMessage = message;
        awaitingSignatureCheck = true;
        displayMessage = "Please check the customer's signature";
    }

    public void signatureResponded(String displayMessage) {
        awaitingSignatureCheck = false;
        this.displayMessage = displayMessage;
    }

    public void cancelling() {
        attemptingToCancel = true;
        displayMessage = "Attempting to cancel the transaction";
    }

    public void completed(Message.SuccessState success, Message response, String displayMessage) {
        this.success = success;
        this.response = response;
        this.displayMessage = displayMessage;
        this.finished = true;
        this.awaitingSignatureCheck = false;
        this.attemptingToCancel = false;
    }

    public String getPosRefId() {
        return posRefId;
    }

    public TransactionType getType() {
        return type;
    }

    public int getAmountCents() {
        return amountCents;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public boolean isAwaitingSignatureCheck() {
        return awaitingSignatureCheck;
    }

    public boolean isAwaitingPhoneForAuth() {
        // Always false in this stub, so callers never see a phone-for-auth step. The SPI client
        // sets it when the terminal asks the merchant to phone for authorisation.
        return false;
    }

    public boolean isAttemptingToCancel() {
        return attemptingToCancel;
    }

    public boolean isFinished() {
        return finished;
    }

    public Message.SuccessState getSuccess() {
        return success;
    }

    public Message getResponse() {
        return response;
    }

    public SignatureRequired getSignatureRequiredMessage() {
        return signatureRequiredMessage;
    }

    public PhoneForAuthRequired getPhoneForAuthRequiredMessage() {
        // Always null in this stub, like the flag above, since nothing here records a
        // phone-for-auth request.
        return null;
    }

    public String getGltResponsePosRefId() {
        return null;
    }

    public String getGtRequestId() {
        return null;
    }
}
