/*
 * Bridges Flutter calls to the mx51 Spi SDK. The Spi instance, options, tenant list, receipt flags
 * and multi-void queue are all kept in MainActivity through static accessors. start must come
 * before any transaction call: it disposes an older instance, builds a new Spi, installs the
 * options and five event handlers, then starts the Spi and may pair. Later calls use that instance
 * and reply with string maps, while SDK events go to the handler objects registered in start.
 * loadTenants and deleteAllLog work without an instance.
 */
package com.telbevo.pos;

import android.util.Log;

import com.google.gson.Gson;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.Spi;
import io.mx51.spi.model.InitiateTxResult;
import io.mx51.spi.model.PairingFlowState;
import io.mx51.spi.model.PurchaseResponse;
import io.mx51.spi.model.TransactionFlowState;
import io.mx51.spi.model.TransactionOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flutter method-channel handler for the SPI terminal. It dispatches on call.method, and each
 * branch replies to result once before returning.
 */
class SpiCallHandler implements MethodChannel.MethodCallHandler {
    /**
     * Every branch reads and writes the activity's state through MainActivity's static accessors.
     * The SDK handler objects built in start receive this handler rather than the activity.
     */
    public final MainActivity mainActivity;

    public SpiCallHandler(MainActivity activity) {

        mainActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Needs no Spi instance. Tenants are loaded for the given key first, so the reply carries
        // the list that load produced.
        if (call.method.equals("loadTenants")) {
            // The key is handed straight to callLoadTenants without a null check. The tenants map
            // read next is whatever that load left behind.
            MainActivity.callLoadTenants(mainActivity, call.argument("deviceApiKey"));
            // The reply is the tenants map object itself, while start sends the same data as a
            // JSON string under tenantsMap.
            result.success(MainActivity.getTenantsMap(mainActivity));
            return;
        }
        // Scratch string shared by two branches: the dispose-failure log prefix in start and the
        // empty starting text of the multi-void reply.
        String tempString;
        if (call.method.equals("start")) {
            // A running instance is disposed before it is replaced. A failed dispose is only
            // logged and start continues with a new Spi.
            if (MainActivity.getSpi(mainActivity) != null) {
                // If dispose throws, the exception is caught and the old instance stays stored
                // until setSpi replaces it further down.
                try {
                    MainActivity.callMx51SendLogToFlutter(mainActivity, "spi sudah berjalan, mencoba dispose");
                    MainActivity.getSpi(mainActivity).dispose();
                } catch (Exception e) {
                    tempString = "dispose gagal, ";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(tempString);
                    stringBuilder.append(e.getMessage());
                    MainActivity.callMx51SendLogToFlutter(mainActivity, stringBuilder.toString());
                    Log.e("SPI", "Exception DPS: " + e.getMessage());
                }
            }
            String deviceApiKey = call.argument("deviceApiKey");
            // Tenants are loaded before the reply, which serializes getTenants into tenantsMap.
            MainActivity.callLoadTenants(mainActivity, deviceApiKey);
            // These six strings are read without checks and passed on as given. Only eftposAddress
            // is rewritten below.
            String posId = call.argument("posId");
            String vendorId = call.argument("posVendorId");
            String posVersion = call.argument("posVersion");
            String eftposAddress = call.argument("eftposAddress");
            String serialNumber = call.argument("serialNumber");
            String tenantCode = call.argument("tenantCode");
            Object printMechantFromFlutter = call.argument("printMerchantReceipt");
            Object printCustomerFromFlutter = call.argument("printCustomerReceipt");
            // True only when the argument prints as "1": Integer 1 or String "1" give true, while
            // true, null or 1.0 give false.
            MainActivity.setPrintMerchantReceipt(mainActivity, String.valueOf(1).equals(String.valueOf(printMechantFromFlutter)));
            MainActivity.setPrintCustomerReceipt(mainActivity, String.valueOf(1).equals(String.valueOf(printCustomerFromFlutter)));
            // The cast unboxes the argument, so "debug" must be present; eftposAddress must be
            // non-null for the indexOf below.
            boolean debug = call.argument("debug");
            // Fall back to the default terminal port when none is given
            if (eftposAddress.indexOf(":") == -1) {
                StringBuilder addressBuilder = new StringBuilder();
                addressBuilder.append(eftposAddress);
                addressBuilder.append(":8080");
                eftposAddress = addressBuilder.toString();
            }
            // The address is stored before the Spi is built, so it is recorded even if
            // construction below fails.
            MainActivity.setSubmittedEftposAddress(mainActivity, eftposAddress);
            try {
                MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang membuat spi");
                // The stored secrets go into the constructor. The same value later decides whether
                // to pair automatically.
                MainActivity.setSpi(mainActivity, new Spi(posId, eftposAddress, MainActivity.getSpiSecrets(mainActivity)));
            } catch (Spi.CompatibilityException e) {
                Log.e("SPI", "# ");
                // The cause's message is logged here, while the reply below carries the
                // exception's own getMessage().
                Log.e("SPI", "# Compatibility check failed: " + e.getCause().getMessage());
                Log.e("SPI", "# Please ensure you followed all the configuration steps on your machine.");
                Log.e("SPI", "# ");
                // Construction failures reply with code EXCEPTION and stop here, so no options or
                // handlers are installed.
                result.error("EXCEPTION", e.getMessage(), null);
                return;
            } catch (Exception e) {
                // Any other construction failure takes the same path: log, reply EXCEPTION, and
                // stop with the previous Spi still stored.
                Log.e("SPI", "Exception: " + e.getMessage());
                result.error("EXCEPTION", e.getMessage(), null);
                return;
            }
            try {
                MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang memasang option2 & event2");
                // Each start replaces the options with a fresh TransactionOptions. Purchase,
                // refund and moto all pass this object.
                MainActivity.setOptions(mainActivity, new TransactionOptions());
                // These setters run on the new instance before start(), so the SDK already has the
                // POS details, test mode, serial number, acquirer code and device key when it
                // starts.
                MainActivity.getSpi(mainActivity).setPosInfo(vendorId, posVersion);
                MainActivity.getSpi(mainActivity).setTestMode(debug);
                MainActivity.getSpi(mainActivity).setSerialNumber(serialNumber);
                // tenantCode is used twice: as the acquirer code here and as the address handler's
                // argument just below.
                MainActivity.getSpi(mainActivity).setAcquirerCode(tenantCode);
                // deviceApiKey is the same key already used to load tenants before construction.
                MainActivity.getSpi(mainActivity).setDeviceApiKey(deviceApiKey);
                // The handlers are registered before start() so they are in place for the first
                // events it raises.
                MainActivity.getSpi(mainActivity).setDeviceAddressChangedHandler(new SpiDeviceAddressHandler(this, tenantCode));
                // Each handler object receives this handler, which gives it a route back to
                // mainActivity.
                MainActivity.getSpi(mainActivity).setSecretsChangedHandler(new SpiSecretsHandler(this));
                MainActivity.getSpi(mainActivity).setStatusChangedHandler(new SpiStatusHandler(this));
                MainActivity.getSpi(mainActivity).setPairingFlowStateChangedHandler(new SpiPairingFlowHandler(this));
                MainActivity.getSpi(mainActivity).setTxFlowStateChangedHandler(new SpiTxFlowHandler(this));
                try {
                    MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang memulai spi");
                    // A failed start() answers EXCEPTION but leaves this Spi stored with its
                    // options and handlers set. Later calls will therefore pass the not-started
                    // guard.
                    MainActivity.getSpi(mainActivity).start();
                } catch (Exception e) {
                    Log.e("SPI", "Exception: " + e.getMessage());
                    result.error("EXCEPTION", e.getMessage(), null);
                    return;
                }
                // Known secrets mean the terminal was paired before, so pair again right away
                if (MainActivity.getSpiSecrets(mainActivity) != null) {
                    MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang mencoba pair");
                    // pair() runs after start() within the same call. Its outcome arrives later
                    // through the pairing-flow handler registered above.
                    MainActivity.getSpi(mainActivity).pair();
                }
                HashMap<String, String> map = new HashMap();
                map.put("info", "start successfully");
                // Reply values are all strings, so the tenant list is sent as a JSON string.
                map.put("tenantsMap", new Gson().toJson(MainActivity.getTenantsMap(mainActivity)));
                result.success(map);
            } catch (Exception e) {
                // This outer catch covers option setup, handler registration, pair and building
                // the reply. A failure in any of them answers EXCEPTION.
                Log.e("SPI", "Exception: " + e.getMessage());
                result.error("EXCEPTION", e.getMessage(), null);
            }
        } else if (call.method.equals("pair")) {
            // Every SPI branch below has the same guard: without an Spi instance it replies "not
            // started yet" and does nothing.
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            // The reply only confirms that the request was sent. Progress is read through status
            // or reported by the pairing-flow handler.
            MainActivity.getSpi(mainActivity).pair();
            HashMap<String, String> map = new HashMap();
            map.put("info", "pairing");
            result.success(map);
        } else if (call.method.equals("unpair")) {
            // Same guard as pair: without an instance, the stored keys are not touched either.
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            // unpair is sent before the stored keys are overwritten, so if it throws, the stored
            // keys are left unchanged.
            MainActivity.getSpi(mainActivity).unpair();
            // The stored keys are overwritten only when an editor is available; the reply is the
            // same either way.
            if (MainActivity.getMyEditor(mainActivity) != null) {
                MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang menghapus secret dari shared preference");
                MainActivity.getMyEditor(mainActivity).putString("secretsEncKey", "");
                MainActivity.getMyEditor(mainActivity).putString("hmacKey", "");
                // apply commits the editor's changes in memory at once and writes them to disk in
                // the background, so the reply does not wait for the write.
                MainActivity.getMyEditor(mainActivity).apply();
            }
            HashMap<String, String> map = new HashMap();
            map.put("info", "unpairing");
            result.success(map);
        } else if (call.method.equals("purchase")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            Integer tipAmount;
            Integer cashoutAmount;
            Integer surchargeAmount;
            // posRefId is passed unchecked. status later reports the same identifier under
            // posRefId.
            String reference = call.argument("posRefId");
            // posRefId and amount have no default. A missing amount throws on intValue() below,
            // while tip, cashout and surcharge default to 0.
            Integer amountFromFlutter = call.argument("amount");
            // Each optional amount is read twice, once for the null test and once for the value. A
            // present value that is not an Integer throws ClassCastException.
            if (call.argument("tipAmount") != null) {
                tipAmount = call.argument("tipAmount");
            } else {
                // An absent tip, cashout or surcharge becomes 0, so sending amount 1250 alone
                // passes tip 0, cashout 0 and surcharge 0.
                tipAmount = Integer.valueOf(0);
            }
            if (call.argument("cashoutAmount") != null) {
                cashoutAmount = call.argument("cashoutAmount");
            } else {
                cashoutAmount = Integer.valueOf(0);
            }
            if (call.argument("surchargeAmount") != null) {
                surchargeAmount = call.argument("surchargeAmount");
            } else {
                surchargeAmount = Integer.valueOf(0);
            }
            // Amounts are ints in the unit the status branch reads back through getAmountCents. So
            // 12.50 with a 1.00 tip arrives as amount 1250 and tipAmount 100.
            InitiateTxResult response = MainActivity.getSpi(mainActivity).initiatePurchaseTx(reference, amountFromFlutter.intValue(), tipAmount.intValue(), cashoutAmount.intValue(), false, MainActivity.getOptions(mainActivity), surchargeAmount.intValue());
            // isInitiated only means the SDK accepted the request. Whether the payment succeeds is
            // read later through status.
            if (response.isInitiated()) {
                HashMap<String, String> map = new HashMap();
                map.put("info", "purchase start successfully");
                result.success(map);
                return;
            }
            // When the SDK does not initiate the purchase, its message is returned under
            // PURCHASE_EXCEPTION.
            result.error("PURCHASE_EXCEPTION", response.getMessage(), null);
        } else if (call.method.equals("refund")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            String reference;
            InitiateTxResult initiateRefundTx;
            // Without "multiVoid" a single refund is sent straight away. With it, the refunds are
            // queued instead.
            if (call.argument("multiVoid") == null) {
                // A single refund reads posRefId and amount in the same way as purchase, and a
                // missing amount throws on intValue().
                reference = call.argument("posRefId");
                Integer amountFromFlutter = call.argument("amount");
                Log.d("DEBUG SPI", "single refun" + reference);
                initiateRefundTx = MainActivity.getSpi(mainActivity).initiateRefundTx(reference, amountFromFlutter.intValue(), false, MainActivity.getOptions(mainActivity));
                // On refusal, the SDK's message is returned under REFUND_EXCEPTION and nothing is
                // queued, because the multi-void path is never reached.
                if (initiateRefundTx.isInitiated()) {
                    HashMap<String, String> map = new HashMap();
                    map.put("info", "refund start successfully");
                    result.success(map);
                    return;
                }
                result.error("REFUND_EXCEPTION", initiateRefundTx.getMessage(), null);
                return;
            }
            try {
                // The counter and list are cleared before parsing, so entries from an earlier
                // batch never mix into this one.
                MainActivity.resetMultiVoidPending(mainActivity);
                // The list is a raw ArrayList that holds only SpiRefundParams, which is why index
                // 0 is cast when it is read below.
                MainActivity.setSpiRefundParamsList(mainActivity, new ArrayList());
                // multiVoid is read again, this time as a String. A value that is not a string
                // throws ClassCastException into the catch below.
                String multiVoids = call.argument("multiVoid");
                // The expected input is a JSON object string such as
                // {"multiVoid":[{"posRefId":"A","amount":500},{"posRefId":"B","amount":300}]}.
                JSONArray multiVoidArray = new JSONObject(multiVoids).getJSONArray("multiVoid");
                Log.d("DEBUG SPI", "multiVoidArray length " + String.valueOf(multiVoidArray.length()));
                tempString = "";
                String textToFlutter = tempString;
                // Nothing is sent inside the loop. Each pass only queues one void, extends the
                // reply text and counts one more pending void.
                for (int i = 0; i < multiVoidArray.length(); i++) {
                    StringBuilder stringBuilder;
                    Log.d("DEBUG SPI", "iii " + String.valueOf(i));
                    JSONObject bomb = multiVoidArray.getJSONObject(i);
                    // optString and optInt do not throw on a missing key, so an entry lacking
                    // posRefId or amount is still queued with a default value.
                    reference = bomb.optString("posRefId");
                    int amountV = bomb.optInt("amount");
                    // Each entry's index equals its position in the array, which matches its list
                    // position.
                    MainActivity.getSpiRefundParamsList(mainActivity).add(new SpiRefundParams(i, reference, amountV, false, MainActivity.getOptions(mainActivity)));
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(textToFlutter);
                    stringBuilder.append(reference);
                    stringBuilder.append("=begin|");
                    // For the example above, the reply becomes "A=begin|B=begin|".
                    textToFlutter = stringBuilder.toString();
                    // After the loop the pending count equals the array length: 2 for the example
                    // above.
                    MainActivity.incrementMultiVoidPending(mainActivity);
                }
                // Only the first queued void is started here
                SpiRefundParams tg = (SpiRefundParams) MainActivity.getSpiRefundParamsList(mainActivity).get(0);
                // If the array was empty, get(0) above has already thrown, so the catch answers an
                // SPI error and nothing is posted.
                mainActivity.postSpiTransaction(0, tg.reference, tg.amount, tg.printReceipt, tg.options);
                // The current index is reset only after the first void is posted. If posting
                // throws, the index keeps its earlier value.
                MainActivity.resetCurrentVoidPendingIndex(mainActivity);
                // Unlike the other branches, this reply is a plain string, not a map.
                result.success(textToFlutter);
            } catch (Exception e) {
                Log.e("SPI", "Exception: " + e.getMessage());
                // This branch answers with code SPI, not REFUND_EXCEPTION. Any voids queued before
                // the failure remain in the list and the counter.
                result.error("SPI", e.getMessage(), null);
            }
        } else if (call.method.equals("moto")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            Integer surchargeAmount;
            String reference = call.argument("posRefId");
            Integer amountFromFlutter = call.argument("amount");
            // A MOTO purchase takes only a surcharge, which defaults to 0; there is no tip or
            // cashout.
            if (call.argument("surchargeAmount") != null) {
                surchargeAmount = call.argument("surchargeAmount");
            } else {
                surchargeAmount = Integer.valueOf(0);
            }
            // The amount rules match purchase: amount is required and read with intValue(), and a
            // missing one throws before anything is sent.
            InitiateTxResult motoPurchaseResult = MainActivity.getSpi(mainActivity).initiateMotoPurchaseTx(reference, amountFromFlutter.intValue(), surchargeAmount.intValue(), false, MainActivity.getOptions(mainActivity));
            if (motoPurchaseResult.isInitiated()) {
                HashMap<String, String> map = new HashMap();
                map.put("info", "moto start successfully");
                result.success(map);
                return;
            }
            // A refused MOTO request answers MOTO_EXCEPTION with the SDK's message, in the same
            // way as purchase.
            result.error("MOTO_EXCEPTION", motoPurchaseResult.getMessage(), null);
        } else if (call.method.equals("acceptSignature")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            // Accept and decline share one SDK call and differ only in this flag.
            MainActivity.getSpi(mainActivity).acceptSignature(true);
            HashMap<String, String> map = new HashMap();
            map.put("info", "signature accept performed");
            result.success(map);
        } else if (call.method.equals("declineSignature")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            MainActivity.getSpi(mainActivity).acceptSignature(false);
            HashMap<String, String> map = new HashMap();
            map.put("info", "signature decline performed");
            result.success(map);
        } else if (call.method.equals("idle")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            // The acknowledgement is sent without checking the current flow or whether it has
            // finished.
            MainActivity.getSpi(mainActivity).ackFlowEndedAndBackToIdle();
            HashMap<String, String> map = new HashMap();
            map.put("info", "back to idle");
            result.success(map);
        } else if (call.method.equals("cancelPairing")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            // Cancels an ongoing pairing. As with pair, the reply only confirms that the request
            // was sent.
            MainActivity.getSpi(mainActivity).pairingCancel();
            HashMap<String, String> map = new HashMap();
            map.put("info", "cancel pairing performed");
            result.success(map);
        } else if (call.method.equals("cancelTransaction")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            Log.d("SPI", "TRY CANCEL TRANS 3978");
            // The request is only sent. Whether it took effect shows later in status, through
            // isAttemptingToCancel or a finished flow.
            MainActivity.getSpi(mainActivity).cancelTransaction();
            HashMap<String, String> map = new HashMap();
            map.put("info", "cancel transaction performed");
            result.success(map);
        } else if (call.method.equals("status")) {
            // status needs a started instance but changes no state. It only reads the current
            // status and flow.
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            PairingFlowState pairingTemp;
            // Every value is a string, and booleans are sent as "true" or "false". In flows other
            // than pairing or transaction, only status and flow are returned.
            HashMap<String, String> map = new HashMap();
            map.put("info", "view status");
            // Status and flow go out through toString, so Flutter compares them as text. The
            // switch below picks fields by the same flow value.
            map.put("currentStatus", MainActivity.getSpi(mainActivity).getCurrentStatus().toString());
            map.put("currentFlow", MainActivity.getSpi(mainActivity).getCurrentFlow().toString());
            switch (MainActivity.getSpi(mainActivity).getCurrentFlow()) {
                case PAIRING:
                    // The pairing state is fetched once, and all six fields below are read from
                    // that same object.
                    pairingTemp = MainActivity.getSpi(mainActivity).getCurrentPairingFlowState();
                    map.put("message", pairingTemp.getMessage());
                    map.put("isFinished", pairingTemp.isFinished() ? "true" : "false");
                    map.put("isSuccessful", pairingTemp.isSuccessful() ? "true" : "false");
                    map.put("isAwaitingCheckFromEftpos", pairingTemp.isAwaitingCheckFromEftpos() ? "true" : "false");
                    map.put("isAwaitingCheckFromPos", pairingTemp.isAwaitingCheckFromPos() ? "true" : "false");
                    map.put("confirmationCode", pairingTemp.getConfirmationCode());
                    break;
                case TRANSACTION:
                    // spiPreauth holds whichever transaction flow is current, of any type, and the
                    // type field tells Flutter which one it is.
                    TransactionFlowState spiPreauth = MainActivity.getSpi(mainActivity).getCurrentTxFlowState();
                    map.put("message", spiPreauth.getDisplayMessage());
                    map.put("posRefId", spiPreauth.getPosRefId());
                    // type and success go through String.valueOf, so Flutter receives their text
                    // form, while the switches below test the enum values themselves.
                    map.put("type", String.valueOf(spiPreauth.getType()));
                    map.put("amount", String.valueOf(spiPreauth.getAmountCents()));
                    map.put("isAwaitingSignatureCheck", spiPreauth.isAwaitingSignatureCheck() ? "true" : "false");
                    map.put("isAwaitingPhoneForAuth", spiPreauth.isAwaitingPhoneForAuth() ? "true" : "false");
                    map.put("isAttemptingToCancel", spiPreauth.isAttemptingToCancel() ? "true" : "false");
                    map.put("isFinished", spiPreauth.isFinished() ? "true" : "false");
                    map.put("success", String.valueOf(spiPreauth.getSuccess()));
                    map.put("gltResponsePosRefId", spiPreauth.getGltResponsePosRefId());
                    map.put("getGtRequestId", spiPreauth.getGtRequestId());
                    // Signature and phone fields appear only while the matching wait is active, so
                    // Flutter must treat them as optional keys.
                    if (spiPreauth.isAwaitingSignatureCheck()) {
                        // This merchant receipt comes from the signature-required message,
                        // whatever the printMerchantReceipt flag says.
                        map.put("merchantReceipt", spiPreauth.getSignatureRequiredMessage().getMerchantReceipt());
                    }
                    if (spiPreauth.isAwaitingPhoneForAuth()) {
                        // phoneNumber and merchantId both come from the phone-for-auth message.
                        map.put("phoneNumber", spiPreauth.getPhoneForAuthRequiredMessage().getPhoneNumber());
                        map.put("merchantId", spiPreauth.getPhoneForAuthRequiredMessage().getMerchantId());
                    }
                    // Response details are added only once the transaction has finished.
                    if (spiPreauth.isFinished()) {
                        PurchaseResponse response;
                        // Only PURCHASE and REFUND add response details. Any other finished type
                        // falls to default and replies with the fields above.
                        switch (spiPreauth.getType()) {
                            case PURCHASE:
                                // Every PURCHASE case returns, so control never falls through into
                                // REFUND.
                                switch (spiPreauth.getSuccess()) {
                                    case SUCCESS:
                                        // The raw response is wrapped in PurchaseResponse, whose
                                        // getters supply every field added in this case.
                                        response = new PurchaseResponse(spiPreauth.getResponse());
                                        map.put("response", response.getResponseText());
                                        map.put("rrn", response.getRRN());
                                        map.put("schemeName", response.getSchemeName());
                                        // This overwrites the posRefId taken from the flow state
                                        // above.
                                        map.put("posRefId", response.getPosRefId());
                                        Log.d("DEBUG SPI", "PRF : " + response.getPosRefId());
                                        // A receipt is included only when the terminal did not
                                        // print it and the matching flag from "start" is set.
                                        if (!response.wasCustomerReceiptPrinted() && MainActivity.getPrintCustomerReceipt(mainActivity)) {
                                            map.put("customerReceipt", response.getCustomerReceipt());
                                        }
                                        if (!response.wasMerchantReceiptPrinted() && MainActivity.getPrintMerchantReceipt(mainActivity)) {
                                            map.put("merchantReceipt", response.getMerchantReceipt());
                                        }
                                        // This replaces the value from getAmountCents with the
                                        // purchase amount from the response.
                                        map.put("amount", String.valueOf(response.getPurchaseAmount()));
                                        map.put("tipAmount", String.valueOf(response.getTipAmount()));
                                        map.put("cashoutAmount", String.valueOf(response.getCashoutAmount()));
                                        // Amounts are sent as text, so a purchase of 1250 with a
                                        // 100 tip gives amount "1250" and tipAmount "100".
                                        map.put("bankNonCashAmount", String.valueOf(response.getBankNonCashAmount()));
                                        map.put("bankCashAmount", String.valueOf(response.getBankCashAmount()));
                                        map.put("surchargeAmount", String.valueOf(response.getSurchargeAmount()));
                                        // Replying here skips the single reply at the end of the
                                        // method, so this path never answers twice.
                                        result.success(map);
                                        return;
                                    case FAILED:
                                        // A failed purchase with no response returns only the base
                                        // status fields.
                                        if (spiPreauth.getResponse() != null) {
                                            response = new PurchaseResponse(spiPreauth.getResponse());
                                            // error and errorDetail are read from the raw
                                            // response, while the other fields come from the
                                            // PurchaseResponse wrapper.
                                            map.put("error", spiPreauth.getResponse().getError());
                                            map.put("errorDetail", spiPreauth.getResponse().getErrorDetail());
                                            map.put("response", response.getResponseText());
                                            map.put("rrn", response.getRRN());
                                            map.put("schemeName", response.getSchemeName());
                                            if (!response.wasCustomerReceiptPrinted() && MainActivity.getPrintCustomerReceipt(mainActivity)) {
                                                map.put("customerReceipt", response.getCustomerReceipt());
                                            }
                                            if (!response.wasMerchantReceiptPrinted() && MainActivity.getPrintMerchantReceipt(mainActivity)) {
                                                map.put("merchantReceipt", response.getMerchantReceipt());
                                            }
                                        }
                                        // A failed purchase still answers success. Flutter tells
                                        // it apart through the success field and, when present,
                                        // the error fields.
                                        result.success(map);
                                        return;
                                    default:
                                        // An outcome that is neither success nor failure is
                                        // reported as an error, so Flutter must have the result
                                        // checked on the terminal.
                                        result.error("PURCHASE_EXCEPTION", "Please confirm the transaction status on the EFTPOS terminal, does it show the transaction was successful?", null);
                                        return;
                                }
                            case REFUND:
                                Log.d("DEBUG SPI", "spiSwitchTxState_v2 REFUND");
                                // The refund details come from the map returned by this call,
                                // which then goes to the final success reply.
                                map = MainActivity.callSpiSwitchTxStateV2(mainActivity, spiPreauth, map);
                                // break leaves the type switch, so the map returned for the refund
                                // is sent by the final reply.
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            // The final reply serves every path that did not return earlier: other flows,
            // unfinished transactions, refunds and other finished types.
            result.success(map);
        } else if (call.method.equals("deleteAllLog")) {
            // Needs no Spi instance, so it works before "start".
            HashMap<String, String> map = new HashMap();
            // deleteAllLog replies with a map, like the SPI branches, even though it touches only
            // the file directory.
            map.put("info", "delete all log performed");
            // Cleanup runs before the reply, so a success answer means cleanUpFiles returned. If
            // it throws, no reply is sent from here.
            mainActivity.cleanUpFiles(MainActivity.getFileDir(mainActivity), true);
            result.success(map);
        } else {
            result.notImplemented();
        }
    }
}
