package com.telbevo.pos;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.Spi;
import io.mx51.spi.model.AbstractTransactionResponse;
import io.mx51.spi.model.MotoPurchaseResponse;
import io.mx51.spi.model.PurchaseResponse;
import io.mx51.spi.model.ReversalResponse;
import io.mx51.spi.model.SchemeSettlementEntry;
import io.mx51.spi.model.Settlement;
import io.mx51.spi.model.TransactionFlowState;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flutter host activity. It turns SPI flow outcomes into string maps tagged with a
 * methodChannelEvent key, runs bulk refunds one after another, and drives a dialog on a
 * presentation display.
 */
public class MainActivity extends FlutterActivity {
    public SecondaryDisplay secondaryDisplay;

    private MethodChannel channelSpiStatus = null;
    private MethodChannel channelSpiRefund = null;
    private MethodChannel channelWpiTapSales = null;

    /**
     * Bound to the looper of the thread that constructs the activity, so delayed refunds run on
     * that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Refunds still to finish in the current bulk void; reaching zero triggers the combined
     * report.
     */
    private int multiVoidPending;
    /**
     * Index into spiRefundParamsList of the refund currently in progress.
     */
    private int currentVoidPendingIndex;
    private JSONArray multiVoidArray;
    private List<SpiRefundParams> spiRefundParamsList;

    private SharedPreferences.Editor myEditor;
    private Spi spi;
    private Boolean printMerchantReceipt;
    private Boolean printCustomerReceipt;

    private String tempSDbase64Image;
    private String[] tempSDSIstringArray;

    /**
     * Maps a finished MOTO flow to its event name plus response fields and any receipts the
     * terminal did not print.
     */
    private HashMap<String, String> handleFinishedMoto(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedMotoSuccess");
                PurchaseResponse purchaseResponse = new MotoPurchaseResponse(state.getResponse()).getPurchaseResponse();
                map.put("response", purchaseResponse.getResponseText());
                map.put("rrn", purchaseResponse.getRRN());
                map.put("schemeName", purchaseResponse.getSchemeName());
                map.put("posRefId", purchaseResponse.getPosRefId());
                Log.d("DEBUG SPI", "PRF : " + purchaseResponse.getPosRefId());
                map.put("cardEntry", purchaseResponse.getCardEntry());
                // Receipt text is sent only when the terminal did not print it and the matching
                // POS setting is on. Both settings are unboxed here, so they must be set before
                // any flow finishes.
                if (!purchaseResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", purchaseResponse.getCustomerReceipt());
                }
                if (!purchaseResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", purchaseResponse.getMerchantReceipt());
                }
                // Amounts are passed as strings because the map carries only strings.
                map.put("amount", String.valueOf(purchaseResponse.getPurchaseAmount()));
                map.put("bankNonCashAmount", String.valueOf(purchaseResponse.getBankNonCashAmount()));
                map.put("bankCashAmount", String.valueOf(purchaseResponse.getBankCashAmount()));
                map.put("surchargeAmount", String.valueOf(purchaseResponse.getSurchargeAmount()));
                return map;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedMotoFailed");
                map.put("error", state.getResponse().getError());
                map.put("errorDetail", state.getResponse().getErrorDetail());
                PurchaseResponse purchaseResponse = new MotoPurchaseResponse(state.getResponse()).getPurchaseResponse();
                map.put("response", purchaseResponse.getResponseText());
                map.put("rrn", purchaseResponse.getRRN());
                map.put("schemeName", purchaseResponse.getSchemeName());
                if (!purchaseResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", purchaseResponse.getCustomerReceipt());
                }
                if (!purchaseResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", purchaseResponse.getMerchantReceipt());
                }
                return map;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedMotoUnknown");
                // The outcome could not be determined, so the operator is asked to check the
                // terminal and confirm.
                map.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                map.put("unknownMessage2", "# Does it show the transaction was successful?");
                return map;
            }
            // Any other outcome throws, so the caller receives no map.
            default: {
                map.put("methodChannelEvent", "finishedMotoException");
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Maps a finished purchase flow the same way, adding tip and cashout amounts on success.
     */
    private HashMap<String, String> handleFinishedPurchase(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedPurchaseSuccess");
                PurchaseResponse response = new PurchaseResponse(state.getResponse());
                map.put("response", response.getResponseText());
                map.put("rrn", response.getRRN());
                map.put("schemeName", response.getSchemeName());
                map.put("posRefId", response.getPosRefId());
                Log.d("DEBUG SPI", "PRF : " + response.getPosRefId());
                if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", response.getCustomerReceipt());
                    Log.d("DEBUG SPI", "cr got");
                }
                if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", response.getMerchantReceipt());
                    Log.d("DEBUG SPI", "mr got");
                }
                map.put("amount", String.valueOf(response.getPurchaseAmount()));
                map.put("tipAmount", String.valueOf(response.getTipAmount()));
                map.put("cashoutAmount", String.valueOf(response.getCashoutAmount()));
                map.put("bankNonCashAmount", String.valueOf(response.getBankNonCashAmount()));
                map.put("bankCashAmount", String.valueOf(response.getBankCashAmount()));
                map.put("surchargeAmount", String.valueOf(response.getSurchargeAmount()));
                return map;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedPurchaseFailed");
                // A failed purchase may carry no response; then only the event name is sent.
                if (state.getResponse() != null) {
                    PurchaseResponse response = new PurchaseResponse(state.getResponse());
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
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedPurchaseUnknown");
                map.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                map.put("unknownMessage2", "# Does it show the transaction was successful?");
                return map;
            }
            // Unlike the other handlers, an unexpected outcome here returns an error map instead
            // of throwing.
            default: {
                map.put("methodChannelEvent", "finishedPurchaseException");
                map.put("error", "PURCHASE_EXCEPTION");
                map.put("errorDetail", "");
                return map;
            }
        }
    }

    /**
     * Called once per finished refund. During a bulk void each result is stored in multiVoidArray
     * and the next queued refund is started. Only the finish that brings multiVoidPending to zero
     * emits a single finishedBulkRefund event. multiVoidArray must be non-null here, since its
     * length is read on every call.
     */
    private HashMap<String, String> handleFinishedRefund(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        Log.d("DEBUG SPI", "multiVoidPending A: " + String.valueOf(multiVoidPending));
        HashMap<String, String> result = spiSwitchTxState(state, map);
        // Example: with multiVoidPending at 3, the first two finishes drop it to 2 and then 1 and
        // queue the next refund. The third drops it to 0 and reports an array of three results.
        if (multiVoidArray.length() > 0 || multiVoidPending > 0) {
            multiVoidPending--;
            Log.d("DEBUG SPI", "multiVoidPending B: " + String.valueOf(multiVoidPending));
            if (multiVoidPending == 0) {
                // Last refund of a bulk void: report all collected results at once
                HashMap<String, String> bulkResult = new HashMap<>();
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    multiVoidArray.put(jsonResult);
                    Log.d("DEBUG SPI FINALE", String.valueOf(multiVoidArray));
                    // The batch is serialized before the field is replaced with an empty array, so
                    // the next bulk void starts with no leftover results.
                    JSONArray finalArray = new JSONArray(multiVoidArray.toString());
                    multiVoidArray = new JSONArray();
                    bulkResult.put("methodChannelEvent", "finishedBulkRefund");
                    bulkResult.put("multiVoidResult", finalArray.toString());
                    Log.d("DEBUG SPI FINALE", bulkResult.toString());
                } catch (Exception e) {
                }
                return bulkResult;
            }
            // Intermediate results are only stored, not sent as a bulk event. The plain per-refund
            // map is still returned below.
            JSONObject jsonResult = new JSONObject(result);
            multiVoidArray.put(jsonResult);
            // The index points at the refund in progress, so pre-incrementing selects the one
            // after the refund that just finished. Nothing more is started once the list is used
            // up.
            if (++currentVoidPendingIndex < spiRefundParamsList.size()) {
                // Start the next pending refund once the terminal is back to idle
                SpiRefundParams nextParams = spiRefundParamsList.get(currentVoidPendingIndex);
                Log.d("DEBUG SPI 1655", nextParams.reference);
                // The finished flow is acknowledged before the next refund is scheduled. The
                // one-second delay gives the terminal time to get back to idle.
                spi.ackFlowEndedAndBackToIdle();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity activity = MainActivity.this;
                        // The refund sequence is read when the delayed task runs, not when it is
                        // queued.
                        int refundSequence = MainActivity.getRefundSequence(activity);
                        SpiRefundParams params = nextParams;
                        activity.initiateRefund(refundSequence, params.reference, params.amount, params.printReceipt, params.options);
                    }
                }, 1000L);
            }
        }
        return result;
    }

    /**
     * Without a response the returned map is empty and has no methodChannelEvent key.
     */
    private HashMap<String, String> handleFinishedReversal(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        if (state.getResponse() != null) {
            ReversalResponse response = new ReversalResponse(state.getResponse());
            String posRefId = response.getPosRefId();
            if (response.getSuccess()) {
                map.put("methodChannelEvent", "handleFinishedReversalSuccess");
                map.put("reversedPosRefId", posRefId);
                return map;
            }
            map.put("methodChannelEvent", "handleFinishedReversalFailed");
            map.put("error", response.getErrorReason());
            map.put("errorDetail", response.getErrorDetail());
            map.put("posRefId", posRefId);
        }
        return map;
    }

    private HashMap<String, String> handleFinishedSettle(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedSettleSuccess");
                if (state.getResponse() != null) {
                    Settlement settlement = new Settlement(state.getResponse());
                    map.put("response", settlement.getResponseText());
                    // Settlement receipts depend only on whether the terminal printed them, not on
                    // printMerchantReceipt.
                    if (!settlement.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", settlement.getMerchantReceipt());
                    }
                    map.put("periodStartTime", String.valueOf(settlement.getPeriodStartTime()));
                    map.put("periodEndTime", String.valueOf(settlement.getPeriodEndTime()));
                    map.put("settlementTriggerTime", String.valueOf(settlement.getTriggeredTime()));
                    map.put("transactionRange", settlement.getTransactionRange());
                    map.put("terminalId", settlement.getTerminalId());
                    map.put("totalTxCount", String.valueOf(settlement.getTotalCount()));
                    map.put("totalTxValue", String.valueOf(settlement.getTotalValue()));
                    map.put("byAcquirerTxCount", String.valueOf(settlement.getSettleByAcquirerCount()));
                    map.put("byAcquirerTxValue", String.valueOf(settlement.getSettleByAcquirerValue()));
                    // Scheme entries joined with "|"
                    Iterator iterator = settlement.getSchemeSettlementEntries().iterator();
                    String schemeEntries = "";
                    while (iterator.hasNext()) {
                        schemeEntries = schemeEntries + (SchemeSettlementEntry) iterator.next() + "|";
                    }
                    map.put("schemeSettlementEntry", schemeEntries);
                }
                break;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedSettleFailed");
                if (state.getResponse() != null) {
                    AbstractTransactionResponse response = new Settlement(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("response", response.getResponseText());
                    if (!response.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        return map;
                    }
                }
                break;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedSettleUnknown");
                map.put("unknownMessage1", "# SETTLEMENT ENQUIRY RESULT UNKNOWN!");
                return map;
            }
            default: {
                map.put("methodChannelEvent", "finishedSettleException");
                throw new IllegalArgumentException();
            }
        }
        return map;
    }

    /**
     * Same mapping as the settle handler, with settlement-enquiry event names.
     */
    private HashMap<String, String> handleFinishedSettlementEnquiry(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedSettlementEnquirySuccess");
                if (state.getResponse() != null) {
                    Settlement settlement = new Settlement(state.getResponse());
                    map.put("response", settlement.getResponseText());
                    if (!settlement.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", settlement.getMerchantReceipt());
                    }
                    map.put("periodStartTime", String.valueOf(settlement.getPeriodStartTime()));
                    map.put("periodEndTime", String.valueOf(settlement.getPeriodEndTime()));
                    map.put("settlementTriggerTime", String.valueOf(settlement.getTriggeredTime()));
                    map.put("transactionRange", settlement.getTransactionRange());
                    map.put("terminalId", settlement.getTerminalId());
                    map.put("totalTxCount", String.valueOf(settlement.getTotalCount()));
                    map.put("totalTxValue", String.valueOf(settlement.getTotalValue()));
                    map.put("byAcquirerTxCount", String.valueOf(settlement.getSettleByAcquirerCount()));
                    map.put("byAcquirerTxValue", String.valueOf(settlement.getSettleByAcquirerValue()));
                    // Scheme entries joined with "|"
                    Iterator iterator = settlement.getSchemeSettlementEntries().iterator();
                    String schemeEntries = "";
                    while (iterator.hasNext()) {
                        schemeEntries = schemeEntries + (SchemeSettlementEntry) iterator.next() + "|";
                    }
                    map.put("schemeSettlementEntry", schemeEntries);
                }
                break;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedSettlementEnquiryFailed");
                if (state.getResponse() != null) {
                    AbstractTransactionResponse response = new Settlement(state.getResponse());
                    map.put("response", response.getResponseText());
                    map.put("error", state.getResponse().getError());
                    if (!response.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        return map;
                    }
                }
                break;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedSettlementEnquiryUnknown");
                map.put("unknownMessage1", "# SETTLEMENT ENQUIRY RESULT UNKNOWN!");
                return map;
            }
            default: {
                map.put("methodChannelEvent", "finishedSettlementEnquiryException");
                throw new IllegalArgumentException();
            }
        }
        return map;
    }

    /**
     * True only when a dialog exists and is currently showing.
     */
    private boolean isSecondaryDisplayUsable() {
        return !(secondaryDisplay == null || !secondaryDisplay.isShowing());
    }

    /**
     * Shows content on the first presentation display. If none is present it returns without
     * retrying. If the display is not yet valid or not on, retryInit is called instead.
     */
    private void initSecondaryDisplay() {
        DisplayManager displayManager = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length == 0) return;

        Display secondaryDisplayObject = displays[0];

        if (!secondaryDisplayObject.isValid()) {
            Log.d("DEBUG", "Display not ready");
            retryInit();
            return;
        }

        int state = secondaryDisplayObject.getState();
        if (state != Display.STATE_ON) {
            Log.d("DEBUG", "Display not ready");
            retryInit();
            return;
        }

        // Avoid recreating the dialog if one is already active
        if (secondaryDisplay != null) {
            if (secondaryDisplay.isShowing()) {
                return;
            } else {
                // A dialog that exists but is hidden is dismissed and rebuilt rather than shown
                // again.
                secondaryDisplay.dismiss();
                secondaryDisplay = null;
            }
        }

        secondaryDisplay = new SecondaryDisplay(MainActivity.this, secondaryDisplayObject);
        secondaryDisplay.show();

        // The cached cart image and slides are reapplied so a rebuilt dialog shows the last
        // content. Failures are only logged, so the dialog stays up.
        try {
            secondaryDisplay.setCartImage(tempSDbase64Image);
            secondaryDisplay.setSlideImages(tempSDSIstringArray);
        } catch (Exception e) {
            Log.d("DEBUG", e.toString());
        }
    }

    /**
     * Only logs which NFC technologies the tag reports; a null tech list is ignored.
     */
    private void handleTagDiscovered(Tag tag) {
        String[] techList = tag.getTechList();
        if (techList != null) {
            for (String tech : techList) {
                if (tech.equals(NfcA.class.getName())) {
                    System.out.println("NFC-A tag detected");
                } else if (tech.equals(NfcB.class.getName())) {
                    System.out.println("NFC-B tag detected");
                }
            }
        }
    }

    private void wpiTapSalesLambda13(HashMap<String, String> statusApplicationMode) {
        // Adds the message key to the caller's map, which is then sent as is.
        statusApplicationMode.put("message", "getWpiTapSalesStatus()");

        Log.d("DEBUG WPI", "RENE: " + statusApplicationMode.get("response"));
        Log.d("DEBUG WPI", "RENE: " + statusApplicationMode.get("exception"));

        // The Dart side's reply is ignored, since all three callbacks are empty.
        // channelWpiTapSales must be set before this runs.
        channelWpiTapSales.invokeMethod("response", statusApplicationMode, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object o) {

            }

            @Override
            public void error(@NonNull String s, @Nullable String s1, @Nullable Object o) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }
}
