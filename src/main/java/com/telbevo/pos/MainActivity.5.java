package com.telbevo.pos;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.synetec.omnidriver.OmniDriver;
import com.synetec.omnidriver.api.Printer;
import com.synetec.omnidriver.api.PrinterException;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.Spi;
import io.mx51.spi.model.PairingFlowState;
import io.mx51.spi.model.RefundResponse;
import io.mx51.spi.model.Secrets;
import io.mx51.spi.model.TransactionFlowState;
import io.mx51.spi.model.TransactionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FlutterActivity {

    private MethodChannel channelSpiPurchase = null;
    private MethodChannel channelSpiLog = null;

    private final Handler handler = new Handler();

    private Spi spi;
    private Secrets spiSecrets;
    private Boolean printMerchantReceipt;
    private Boolean printCustomerReceipt;

    private File fileDir;
    private List<SpiRefundParams> spiRefundParamsList;
    private int multiVoidPending;

    /** Returns the SPI refund parameter list of the given activity. */
    public static List getSpiRefundParamsList(MainActivity caller) {
        // This returns the activity's own list, not a copy, so callers that change it change the
        // activity's list.
        return caller.spiRefundParamsList;
    }

    /** Replaces the SPI refund parameter list of the given activity. */
    public static void setSpiRefundParamsList(MainActivity caller, ArrayList thisData) {
        // The given list is stored as is, so later changes made by the caller are visible to the
        // activity.
        caller.spiRefundParamsList = thisData;
    }

    private MethodChannel channelWeightScaler;
    private WeightScalerService weightScalerService;

    private OmniDriver omniDriver;
    private Printer printerM20Service;
    private SharedPreferences.Editor myEditor;
    private int printerM20Width;
    private Boolean omniConnected,printerM20Connected;
    private MethodChannel channelPrinterM20Log = null;

    // WPI Stuff
    private List<WpiRefundParams> wpiRefundParamsList;
    private int wpiTapSalesStatus;
    private int wpiTapVoidStatus;

    private String lastSecondDisplayAction;

    private void mx51SendLogToFlutter(String message) {
        // Log lines are dropped silently until the channel has been created.
        if (channelSpiLog == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("message", message);

        channelSpiLog.invokeMethod("info", map, new SpiLogCallback());
    }

    private void printerM20SendLogToFlutter(String message) {
        // Log lines are dropped silently until the channel has been created.
        if (channelPrinterM20Log == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("message", message);

        channelPrinterM20Log.invokeMethod("info", map, new PrinterLogCallback());
    }

    private void openPrinterM20() {
        // return if the driver or the printer is not available
        if (omniDriver == null || !omniConnected || printerM20Service == null) return;

        try {
            // Cleared before any device call, so every early return or exception below leaves the
            // printer marked as not connected.
            printerM20Connected = false;

            // open the printer
            printerM20SendLogToFlutter("berusaha membuka printer");
            printerM20Service.openDevice(0);
            printerM20Service.setFormat(0x4000, 0x01);

            // set the printer max width
            printerM20SendLogToFlutter("mencheck width printer");
            // The width is read before the status check, so it is updated even when the status
            // check then fails.
            printerM20Width = printerM20Service.getValidWidth();

            // check status
            printerM20SendLogToFlutter("mencheck status printer");
            int res = printerM20Service.getStatus();
            // Any nonzero status is treated as an error: the device is closed again and the flag
            // stays false.
            if (res != 0) {
                // close device if status is not 0 (assume error for now)
                printerM20SendLogToFlutter("status printer error, error: "+res);
                printerM20SendLogToFlutter("berusaha menutup printer");
                printerM20Service.closeDevice();
                return;
            }

            // if we arrive here, it means the printer is connected
            printerM20Connected = true;

        } catch (PrinterException e) {
            printerM20SendLogToFlutter("gagal membuka printer, error: "+e.getMessage());
            Log.e("PRINTER", "failed to open the printer, error: " + e.getMessage());
        }
    }

    public static void sendPrinterM20Log(MainActivity caller, String message) {
        caller.printerM20SendLogToFlutter(message);
    }

    // stores or clears the pairing secrets depending on the SPI status
    private HashMap<String, String> printActions(HashMap<String, String> map) {
        // Only the IDLE flow of each status sets an event; every other combination returns the map
        // unchanged.
        switch (spi.getCurrentStatus()) {
            case UNPAIRED:
                switch (spi.getCurrentFlow()) {
                    case IDLE:
                        map.put("methodChannelEvent", "unpairedIdling");
                        try {
                            SharedPreferences.Editor editor = this.myEditor;
                            if (editor != null) {
                                // Leaving the paired state overwrites both stored keys, so old
                                // secrets are not offered for a later reconnect.
                                editor.putString("secretsEncKey", "");
                                this.myEditor.putString("hmacKey", "");
                                // apply() updates the preferences in memory at once and writes to
                                // disk in the background.
                                this.myEditor.apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PAIRED_CONNECTED:
                switch (spi.getCurrentFlow()) {
                    case IDLE:
                        map.put("methodChannelEvent", "pairedIdling");
                        Secrets secrets = this.spiSecrets;
                        // Without secrets or an editor the event is still reported as paired, but
                        // nothing is persisted.
                        if (secrets != null) {
                            SharedPreferences.Editor editor = this.myEditor;
                            if (editor != null) {
                                editor.putString("secretsEncKey", secrets.getEncKey());
                                this.myEditor.putString("hmacKey", this.spiSecrets.getHmacKey());
                                this.myEditor.apply();
                                return map;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PAIRED_CONNECTING:
                switch (spi.getCurrentFlow()) {
                    case IDLE:
                        map.put("methodChannelEvent", "pairedConnIdling");
                        return map;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return map;
    }

    private HashMap<String, String> printFlowInfo(HashMap<String, String> map) {
        switch (spi.getCurrentFlow()) {
            // Idle adds nothing, so the event from printActions (or "undefined_event") is kept.
            case IDLE:
                break;
            case PAIRING: {
                map.put("methodChannelEvent", "pairing");
                PairingFlowState pairingState = spi.getCurrentPairingFlowState();
                map.put("message", pairingState.getMessage());
                map.put("isFinished", pairingState.isFinished() ? "true" : "false");
                map.put("isSuccessful", pairingState.isSuccessful() ? "true" : "false");
                map.put("isAwaitingCheckFromEftpos", pairingState.isAwaitingCheckFromEftpos() ? "true" : "false");
                map.put("isAwaitingCheckFromPos", pairingState.isAwaitingCheckFromPos() ? "true" : "false");
                map.put("confirmationCode", pairingState.getConfirmationCode());
                break;
            }
            case TRANSACTION: {
                map.put("methodChannelEvent", "transactioning");
                TransactionFlowState txState = spi.getCurrentTxFlowState();
                map.put("message", txState.getDisplayMessage());
                map.put("posRefId", txState.getPosRefId());
                map.put("type", String.valueOf(txState.getType()));
                map.put("amount", String.valueOf(txState.getAmountCents()));
                map.put("isAwaitingSignatureCheck", txState.isAwaitingSignatureCheck() ? "true" : "false");
                map.put("isAwaitingPhoneForAuth", txState.isAwaitingPhoneForAuth() ? "true" : "false");
                map.put("isAttemptingToCancel", txState.isAttemptingToCancel() ? "true" : "false");
                map.put("isFinished", txState.isFinished() ? "true" : "false");
                map.put("success", String.valueOf(txState.getSuccess()));
                map.put("gltResponsePosRefId", txState.getGltResponsePosRefId());
                map.put("getGtRequestId", txState.getGtRequestId());

                if (txState.isAwaitingSignatureCheck()) {
                    map.put("merchantReceipt", txState.getSignatureRequiredMessage().getMerchantReceipt());
                    if (String.valueOf(txState.getType()).equals("Refund")) {
                        map.put("methodChannelEvent", "transactioning Refund");
                    }
                }

                if (txState.isAwaitingPhoneForAuth()) {
                    map.put("phoneNumber", txState.getPhoneForAuthRequiredMessage().getPhoneNumber());
                    map.put("merchantId", txState.getPhoneForAuthRequiredMessage().getMerchantId());
                }

                // a finished transaction is reported by its type-specific handler
                if (txState.isFinished()) {
                    // Each handler's return value replaces the map, so the entries put above (and
                    // any from printActions) reach Flutter only if the handler's map carries them.
                    switch (txState.getType()) {
                        case PURCHASE:
                            map = handleFinishedPurchase(txState);
                            break;
                        case REFUND:
                            map = handleFinishedRefund(txState);
                            break;
                        case CASHOUT_ONLY:
                            map = handleFinishedCashout(txState);
                            break;
                        case MOTO:
                            map = handleFinishedMoto(txState);
                            break;
                        case SETTLE:
                            map = handleFinishedSettle(txState);
                            break;
                        case SETTLEMENT_ENQUIRY:
                            map = handleFinishedSettlementEnquiry(txState);
                            break;
                        case GET_LAST_TRANSACTION:
                            map = handleFinishedGetLastTransaction(txState);
                            break;
                        case GET_TRANSACTION:
                            map = handleFinishedGetTransaction(txState);
                            break;
                        case REVERSAL:
                            map = handleFinishedReversal(txState);
                            break;
                        default:
                            map.put("methodChannelEvent", "unhandled_tx_type");
                            break;
                    }
                }
                break;
            }
            default:
                // Any flow other than IDLE, PAIRING or TRANSACTION throws here, and
                // printStatusAndActions lets the exception propagate.
                throw new IllegalArgumentException();
        }
        // This is added after the switch, so it also ends up on a map returned by a
        // finished-transaction handler.
        map.put("currentStatus", spi.getCurrentStatus() + " - " + spi.getCurrentFlow());
        return map;
    }

    private void printPairingStatus() {}

    private HashMap<String, String> printStatusAndActions() {
        HashMap<String, String> map = new HashMap<>();
        map.put("methodChannelEvent", "undefined_event");
        // printActions runs first and sets the idle-state event, and printFlowInfo may then
        // overwrite it. If a transaction has finished, the handler's map replaces this one, so the
        // caller gets back whatever that handler returned.
        HashMap<String, String> result = printFlowInfo(printActions(map));
        printPairingStatus();
        return result;
    }

    private void retryInit() {
        // Reschedules initialisation on the main looper after 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, 0), 500L);
    }

    // returns the second comma-separated field, or null if there is none
    private String safeSplit(String value) {
        // split drops trailing empty fields. For example, "a,b,c" gives "b", while "a," and "a"
        // give null. The value must not be null.
        String[] parts = value.split(",");
        if (parts.length > 1) {
            return parts[1];
        }
        return null;
    }

    private void setupWeightScalerChannel(BinaryMessenger messenger, String channelName) {
        channelWeightScaler = new MethodChannel(messenger, channelName);
        weightScalerService = new WeightScalerService(getApplicationContext(), new MainActivityFunction(this, 5),
                new MainActivityCallback(this, 0), new MainActivityCallback(this, 1));
        channelWeightScaler.setMethodCallHandler(new MainActivityCallHandler(this, 0));
    }

    /**
     * Maps a finished refund's outcome to the event names Flutter listens for.
     */
    private HashMap<String, String> spiSwitchTxState(TransactionFlowState state, HashMap<String, String> map) {
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedRefundSuccess");
                RefundResponse response = new RefundResponse(state.getResponse());
                map.put("response", response.getResponseText());
                map.put("rrn", response.getRRN());
                map.put("schemeName", response.getSchemeName());
                map.put("posRefId", response.getPosRefId());
                // A receipt is forwarded only when the terminal did not print it and the matching
                // flag is on. Both Boolean fields are unboxed, so they must be set before a refund
                // finishes.
                if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", response.getCustomerReceipt());
                    Log.d("DEBUG SPI", "cr got");
                }
                if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", response.getMerchantReceipt());
                    Log.d("DEBUG SPI", "mr got");
                }
                map.put("amount", String.valueOf(response.getRefundAmount()));
                return map;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedRefundFailed");
                // A failed refund may carry no response, and then only the event name is sent.
                if (state.getResponse() != null) {
                    RefundResponse response = new RefundResponse(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("errorDetail", state.getResponse().getErrorDetail());
                    map.put("response", response.getResponseText());
                    map.put("rrn", response.getRRN());
                    map.put("schemeName", response.getSchemeName());
                    if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                        map.put("customerReceipt", response.getCustomerReceipt());
                        Log.d("DEBUG SPI", "cr got");
                    }
                    if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        Log.d("DEBUG SPI", "mr got");
                    }
                }
                return map;
            }
            case UNKNOWN:
                // UNKNOWN means the outcome is uncertain, so the operator is asked to check the
                // terminal instead of a result being assumed.
                map.put("methodChannelEvent", "finishedRefundUnknown");
                map.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                map.put("unknownMessage2", "# Does it show the transaction was successful?");
                return map;
            default:
                map.put("methodChannelEvent", "finishedRefundException");
                return map;
        }
    }

    /**
     * Unlike spiSwitchTxState, this sets no methodChannelEvent. UNKNOWN and every other outcome
     * fall into one default that adds a PURCHASE_EXCEPTION entry.
     */
    private HashMap<String, String> spiSwitchTxState_v2(TransactionFlowState state, HashMap<String, String> map) {
        switch (state.getSuccess()) {
            case SUCCESS: {
                RefundResponse response = new RefundResponse(state.getResponse());
                map.put("response", response.getResponseText());
                map.put("rrn", response.getRRN());
                map.put("schemeName", response.getSchemeName());
                map.put("posRefId", response.getPosRefId());
                if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", response.getCustomerReceipt());
                }
                if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", response.getMerchantReceipt());
                }
                map.put("amount", String.valueOf(response.getRefundAmount()));
                return map;
            }
            case FAILED:
                if (state.getResponse() != null) {
                    RefundResponse response = new RefundResponse(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("errorDetail", state.getResponse().getErrorDetail());
                    map.put("response", response.getResponseText());
                    map.put("rrn", response.getRRN());
                    map.put("schemeName", response.getSchemeName());
                    if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                        map.put("customerReceipt", response.getCustomerReceipt());
                    }
                    if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                    }
                }
                return map;
            default:
                map.put("PURCHASE_EXCEPTION",
                        "Please confirm the transaction status on the EFTPOS terminal, does it show the transaction was successful?");
                return map;
        }
    }

    public final void postSpiTransaction(int index, String reference, int amount, boolean flag, TransactionOptions options) {
        // Runs on the handler created with the activity, after 50 ms. The task takes amount before
        // reference and index last.
        handler.postDelayed(new SpiTransactionTask(this, amount, reference, flag, options, index), 50L);
    }

    public final void postDelayedRequest(int index, String first, String second, String third, String fourth,
                                         String fifth, String sixth) {
        // The fourth argument is passed to the task first. Keep this mapping if the parameters are
        // reordered.
        handler.postDelayed(new DelayedRequestTask(this, fourth, first, second, third, fifth, sixth, index), 50L);
    }

    public void cleanUpFiles(File dir, boolean runNow) {
        long currentTime = System.currentTimeMillis();
        // 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms.
        long twoWeeksInMillis = 14L * 24L * 60L * 60L * 1000L;  // 2 weeks

        // listFiles returns null when dir is not a readable directory; nothing is deleted then.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // This matches the text anywhere in the name, not only as a prefix.
                if (file.getName().contains("logcat_output_")) {
                    // With runNow set, every matching file is deleted regardless of age.
                    if ((file.lastModified() < (currentTime - twoWeeksInMillis)) || runNow) {
                        // File is older than 2 weeks or removal is forced, delete it
                        boolean deleted = file.delete();
                        if (deleted) {
                            System.out.println("Deleted file: " + file.getName());
                        } else {
                            System.out.println("Failed to delete file: " + file.getName());
                        }
                    }
                }
            }
        }
    }

}
