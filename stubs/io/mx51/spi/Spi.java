package io.mx51.spi;

import android.util.Log;

import com.google.gson.Gson;

import io.mx51.spi.model.DeviceAddressResponseCode;
import io.mx51.spi.model.DeviceAddressStatus;
import io.mx51.spi.model.InitiateTxResult;
import io.mx51.spi.model.Message;
import io.mx51.spi.model.PairingFlowState;
import io.mx51.spi.model.Secrets;
import io.mx51.spi.model.SignatureRequired;
import io.mx51.spi.model.SpiFlow;
import io.mx51.spi.model.SpiStatus;
import io.mx51.spi.model.Tenants;
import io.mx51.spi.model.TransactionFlowState;
import io.mx51.spi.model.TransactionOptions;
import io.mx51.spi.model.TransactionType;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Stand-in for the SPI client library: the members the app calls. Its state machine (unpaired,
 * pairing, paired and connected; idle, transaction, finished, idle again on acknowledgement) runs
 * on a worker thread against the EftposTerminal at the given address, and reports every change
 * through the handlers the app installs.
 */
public class Spi {
    /** Thrown when this machine lacks what SPI needs; the cause tells what. */
    public static class CompatibilityException extends Exception {
        public CompatibilityException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public interface EventHandler<T> {
        void onEvent(T value);
    }

    /** How long the terminal takes for each step of a pairing or a transaction. */
    static final long STEP_MS = 300;

    private final String eftposAddress;
    private final EftposTerminal terminal;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "spi-worker");
        thread.setDaemon(true);
        return thread;
    });
    private Secrets secrets;
    private String serialNumber;
    private SpiStatus currentStatus;
    private SpiFlow currentFlow = SpiFlow.IDLE;
    private PairingFlowState currentPairingFlowState;
    private TransactionFlowState currentTxFlowState;
    private Runnable afterSignature;
    private EventHandler<DeviceAddressStatus> deviceAddressChangedHandler;
    private EventHandler<Secrets> secretsChangedHandler;
    private EventHandler<SpiStatus> statusChangedHandler;
    private EventHandler<PairingFlowState> pairingFlowStateChangedHandler;
    private EventHandler<TransactionFlowState> txFlowStateChangedHandler;

    public Spi(String posId, String eftposAddress, Secrets secrets) throws CompatibilityException {
        try {
            Mac.getInstance("HmacSHA256");
            Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (GeneralSecurityException e) {
            throw new CompatibilityException("SPI needs AES and HMAC-SHA256", e);
        }
        if (posId == null || posId.isEmpty() || eftposAddress == null || eftposAddress.isEmpty()) {
            throw new IllegalArgumentException("posId and eftposAddress are required");
        }
        this.eftposAddress = eftposAddress;
        this.secrets = secrets;
        this.terminal = EftposTerminal.at(eftposAddress);
        this.currentStatus = secrets == null ? SpiStatus.UNPAIRED : SpiStatus.PAIRED_CONNECTING;
    }

    /**
     * Reads the tenant list from the tenant server at tenantServerUrl, asking for the vendor's
     * tenants in a country. Gives null when the server answers with no list.
     */
    public static Tenants getAvailableTenants(String posVendorId, String tenantServerUrl, String countryCode) throws Exception {
        URL url = new URL(tenantServerUrl + (tenantServerUrl.contains("?") ? "&" : "?")
                + "posVendorId=" + URLEncoder.encode(posVendorId, "UTF-8")
                + "&countryCode=" + URLEncoder.encode(countryCode, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Tenants.class);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Empty in this stub, so the values are ignored; the SPI library stores them and uses them.
     */
    public void setPosInfo(String posVendorId, String posVersion) {
    }

    /**
     * Empty in this stub, so the flag is ignored; the SPI library stores it and uses it.
     */
    public void setTestMode(boolean testMode) {
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Empty in this stub, so the code is ignored; the SPI library stores it and uses it.
     */
    public void setAcquirerCode(String acquirerCode) {
    }

    /**
     * Empty in this stub, so the key is ignored; the SPI library stores it and uses it.
     */
    public void setDeviceApiKey(String deviceApiKey) {
    }

    public void setDeviceAddressChangedHandler(EventHandler<DeviceAddressStatus> handler) {
        deviceAddressChangedHandler = handler;
    }

    public void setSecretsChangedHandler(EventHandler<Secrets> handler) {
        secretsChangedHandler = handler;
    }

    public void setStatusChangedHandler(EventHandler<SpiStatus> handler) {
        statusChangedHandler = handler;
    }

    public void setPairingFlowStateChangedHandler(EventHandler<PairingFlowState> handler) {
        pairingFlowStateChangedHandler = handler;
    }

    public void setTxFlowStateChangedHandler(EventHandler<TransactionFlowState> handler) {
        txFlowStateChangedHandler = handler;
    }

    private static <T> void fire(EventHandler<T> handler, T value) {
        if (handler != null) {
            handler.onEvent(value);
        }
    }

    private void later(Runnable step) {
        worker.schedule(() -> {
            synchronized (this) {
                step.run();
            }
        }, STEP_MS, TimeUnit.MILLISECONDS);
    }

    private void setStatus(SpiStatus status) {
        Log.i("io.mx51.spi.Spi", "status " + status);
        currentStatus = status;
        fire(statusChangedHandler, status);
    }

    /**
     * Looks the terminal up by serial number, then, with known secrets, connects to it: a terminal
     * that no longer knows the secrets leaves the client unpaired.
     */
    public synchronized void start() {
        String host = eftposAddress.split(":")[0];
        boolean serialKnown = serialNumber != null && !serialNumber.isEmpty();
        later(() -> fire(deviceAddressChangedHandler, new DeviceAddressStatus(host,
                serialKnown ? DeviceAddressResponseCode.SUCCESS : DeviceAddressResponseCode.INVALID_SERIAL_NUMBER)));
        if (secrets != null) {
            later(() -> {
                if (currentStatus != SpiStatus.PAIRED_CONNECTING) {
                    return;
                }
                if (terminal.knows(secrets)) {
                    setStatus(SpiStatus.PAIRED_CONNECTED);
                } else {
                    secrets = null;
                    fire(secretsChangedHandler, null);
                    setStatus(SpiStatus.UNPAIRED);
                }
            });
        }
    }

    /** Pairs with the terminal: both show a confirmation code, then the terminal hands out secrets. */
    public synchronized boolean pair() {
        if (currentStatus != SpiStatus.UNPAIRED || currentFlow != SpiFlow.IDLE) {
            return false;
        }
        currentFlow = SpiFlow.PAIRING;
        PairingFlowState state = new PairingFlowState("Connecting to the EFTPOS terminal at " + eftposAddress);
        currentPairingFlowState = state;
        fire(pairingFlowStateChangedHandler, state);
        later(() -> {
            if (state.isFinished()) {
                return;
            }
            Secrets newSecrets = terminal.pair();
            state.awaitCheck("Confirm that the terminal shows the same code", EftposTerminal.confirmationCode(newSecrets));
            fire(pairingFlowStateChangedHandler, state);
            // This stub finishes pairing by itself one step after showing the code. The SPI
            // library waits until the code has been confirmed at both the POS and the terminal.
            later(() -> {
                if (state.isFinished()) {
                    return;
                }
                secrets = newSecrets;
                fire(secretsChangedHandler, newSecrets);
                state.finish("Pairing successful", true);
                currentFlow = SpiFlow.IDLE;
                setStatus(SpiStatus.PAIRED_CONNECTED);
                fire(pairingFlowStateChangedHandler, state);
            });
        });
        return true;
    }

    public synchronized void pairingCancel() {
        if (currentFlow != SpiFlow.PAIRING || currentPairingFlowState.isFinished()) {
            return;
        }
        terminal.unpair();
        currentPairingFlowState.finish("Pairing cancelled", false);
        currentFlow = SpiFlow.IDLE;
        fire(pairingFlowStateChangedHandler, currentPairingFlowState);
        setStatus(SpiStatus.UNPAIRED);
    }

    public synchronized boolean unpair() {
        if (currentStatus == SpiStatus.UNPAIRED || currentFlow != SpiFlow.IDLE) {
            return false;
        }
        terminal.unpair();
        secrets = null;
        fire(secretsChangedHandler, null);
        setStatus(SpiStatus.UNPAIRED);
        return true;
    }

    public synchronized InitiateTxResult initiatePurchaseTx(String posRefId, int purchaseAmount, int tipAmount, int cashoutAmount,
                                                          boolean promptForCashout, TransactionOptions options, int surchargeAmount) {
        // This stub ignores promptForCashout and options; the SPI library sends them to the
        // terminal with the purchase request.
        return initiate(TransactionType.PURCHASE, posRefId, purchaseAmount, tipAmount, cashoutAmount, surchargeAmount);
    }

    public synchronized InitiateTxResult initiateRefundTx(String posRefId, int amountCents, boolean suppressMerchantPassword,
                                                        TransactionOptions options) {
        // This stub ignores suppressMerchantPassword and options; the SPI library sends them to
        // the terminal with the refund request.
        return initiate(TransactionType.REFUND, posRefId, amountCents, 0, 0, 0);
    }

    public synchronized InitiateTxResult initiateMotoPurchaseTx(String posRefId, int amountCents, int surchargeAmount,
                                                              boolean suppressMerchantPassword, TransactionOptions options) {
        // This stub ignores suppressMerchantPassword and options; the SPI library sends them to
        // the terminal with the MOTO request.
        return initiate(TransactionType.MOTO, posRefId, amountCents, 0, 0, surchargeAmount);
    }

    /**
     * Starts a transaction when paired and idle: the terminal reads the card, may ask for a
     * signature, and approves the amounts asked for, unless the POS cancels first.
     */
    private InitiateTxResult initiate(TransactionType type, String posRefId, int amount, int tip, int cashout, int surcharge) {
        if (currentStatus != SpiStatus.PAIRED_CONNECTED) {
            return new InitiateTxResult(false, "Not Paired");
        }
        if (currentFlow != SpiFlow.IDLE) {
            return new InitiateTxResult(false, "Not Idle");
        }
        currentFlow = SpiFlow.TRANSACTION;
        TransactionFlowState state = new TransactionFlowState(posRefId, type, amount,
                "Waiting for EFTPOS connection to make a " + type + " request");
        currentTxFlowState = state;
        fire(txFlowStateChangedHandler, state);
        later(() -> {
            if (state.isFinished()) {
                return;
            }
            state.setDisplayMessage("Asked EFTPOS to accept " + type + ", waiting for the customer's card");
            fire(txFlowStateChangedHandler, state);
            later(() -> {
                if (state.isFinished()) {
                    return;
                }
                Message approval = terminal.approve(type, posRefId, amount, tip, cashout, surcharge);
                Runnable approve = () -> state.completed(Message.SuccessState.SUCCESS, approval, type + " approved");
                if (terminal.signatureRequired) {
                    afterSignature = approve;
                    state.signatureRequired(new SignatureRequired(approval.getDataStringValue("merchant_receipt")));
                } else {
                    approve.run();
                }
                fire(txFlowStateChangedHandler, state);
            });
        });
        return new InitiateTxResult(true, type + " initiated");
    }

    public synchronized void acceptSignature(boolean accepted) {
        TransactionFlowState state = currentTxFlowState;
        if (currentFlow != SpiFlow.TRANSACTION || !state.isAwaitingSignatureCheck()) {
            return;
        }
        state.signatureResponded(accepted ? "Signature accepted" : "Signature declined");
        fire(txFlowStateChangedHandler, state);
        Runnable approve = afterSignature;
        later(() -> {
            if (accepted) {
                approve.run();
            } else {
                state.completed(Message.SuccessState.FAILED, terminal.decline(state.getType(), state.getPosRefId(),
                        state.getAmountCents(), "SIGNATURE_DECLINED", "The POS declined the signature"), state.getType() + " declined");
            }
            fire(txFlowStateChangedHandler, state);
        });
    }

    /** Cancels a transaction the terminal is still working on; it then ends as failed. */
    public synchronized void cancelTransaction() {
        TransactionFlowState state = currentTxFlowState;
        if (currentFlow != SpiFlow.TRANSACTION || state.isFinished()) {
            return;
        }
        state.cancelling();
        fire(txFlowStateChangedHandler, state);
        later(() -> {
            if (state.isFinished()) {
                return;
            }
            state.completed(Message.SuccessState.FAILED, terminal.decline(state.getType(), state.getPosRefId(),
                    state.getAmountCents(), "USER_CANCELLED", "Cancelled at the POS"), state.getType() + " cancelled");
            fire(txFlowStateChangedHandler, state);
        });
    }

    /** Ends a finished flow and returns to idle. */
    public synchronized void ackFlowEndedAndBackToIdle() {
        boolean finished = currentFlow == SpiFlow.TRANSACTION ? currentTxFlowState.isFinished()
                : currentFlow == SpiFlow.PAIRING && currentPairingFlowState.isFinished();
        if (finished) {
            currentFlow = SpiFlow.IDLE;
        }
    }

    public synchronized SpiStatus getCurrentStatus() {
        return currentStatus;
    }

    public synchronized SpiFlow getCurrentFlow() {
        return currentFlow;
    }

    public synchronized PairingFlowState getCurrentPairingFlowState() {
        return currentPairingFlowState;
    }

    public synchronized TransactionFlowState getCurrentTxFlowState() {
        return currentTxFlowState;
    }

    public void dispose() {
        worker.shutdownNow();
    }
}
