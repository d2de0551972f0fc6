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
    public final MainActivity mainActivity;

    public SpiCallHandler(MainActivity activity) {

        mainActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Needs no Spi instance. Tenants are loaded for the given key first, so the reply carries
        // the list that load produced.
        if (call.method.equals("loadTenants")) {
            MainActivity.callLoadTenants(mainActivity, (String) call.argument("deviceApiKey"));
            result.success(MainActivity.getTenantsMap(mainActivity));
            return;
        }
        String tempString;
        if (call.method.equals("start")) {
            // A running instance is disposed before it is replaced. A failed dispose is only
            // logged and start continues with a new Spi.
            if (MainActivity.getSpi(mainActivity) != null) {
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
            String deviceApiKey = (String) call.argument("deviceApiKey");
            // Tenants are loaded before the reply, which serializes getTenants into tenantsMap.
            MainActivity.callLoadTenants(mainActivity, deviceApiKey);
            String posId = (String) call.argument("posId");
            String vendorId = (String) call.argument("posVendorId");
            String posVersion = (String) call.argument("posVersion");
            String eftposAddress = (String) call.argument("eftposAddress");
            String serialNumber = (String) call.argument("serialNumber");
            String tenantCode = (String) call.argument("tenantCode");
            Object printMechantFromFlutter = call.argument("printMerchantReceipt");
            Object printCustomerFromFlutter = call.argument("printCustomerReceipt");
            // True only when the argument prints as "1": Integer 1 or String "1" give true, while
            // true, null or 1.0 give false.
            MainActivity.setPrintMerchantReceipt(mainActivity, String.valueOf(1).equals(String.valueOf(printMechantFromFlutter)));
            MainActivity.setPrintCustomerReceipt(mainActivity, String.valueOf(1).equals(String.valueOf(printCustomerFromFlutter)));
            // The cast unboxes the argument, so "debug" must be present; eftposAddress must be
            // non-null for the indexOf below.
            boolean debug = (Boolean) call.argument("debug");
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
                Log.e("SPI", "# Compatibility check failed: " + e.getCause().getMessage());
                Log.e("SPI", "# Please ensure you followed all the configuration steps on your machine.");
                Log.e("SPI", "# ");
                // Construction failures reply with code EXCEPTION and stop here, so no options or
                // handlers are installed.
                result.error("EXCEPTION", e.getMessage(), null);
                return;
            } catch (Exception e) {
                Log.e("SPI", "Exception: " + e.getMessage());
                result.error("EXCEPTION", e.getMessage(), null);
                return;
            }
            try {
                MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang memasang option2 & event2");
                // Each start replaces the options with a fresh TransactionOptions. Purchase,
                // refund and moto all pass this object.
                MainActivity.setOptions(mainActivity, new TransactionOptions());
                MainActivity.getSpi(mainActivity).setPosInfo(vendorId, posVersion);
                MainActivity.getSpi(mainActivity).setTestMode(debug);
                MainActivity.getSpi(mainActivity).setSerialNumber(serialNumber);
                MainActivity.getSpi(mainActivity).setAcquirerCode(tenantCode);
                MainActivity.getSpi(mainActivity).setDeviceApiKey(deviceApiKey);
                // The handlers are registered before start() so they are in place for the first
                // events it raises.
                MainActivity.getSpi(mainActivity).setDeviceAddressChangedHandler(new SpiDeviceAddressHandler(this, tenantCode));
                MainActivity.getSpi(mainActivity).setSecretsChangedHandler(new SpiSecretsHandler(this));
                MainActivity.getSpi(mainActivity).setStatusChangedHandler(new SpiStatusHandler(this));
                MainActivity.getSpi(mainActivity).setPairingFlowStateChangedHandler(new SpiPairingFlowHandler(this));
                MainActivity.getSpi(mainActivity).setTxFlowStateChangedHandler(new SpiTxFlowHandler(this));
                try {
                    MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang memulai spi");
                    MainActivity.getSpi(mainActivity).start();
                } catch (Exception e) {
                    Log.e("SPI", "Exception: " + e.getMessage());
                    result.error("EXCEPTION", e.getMessage(), null);
                    return;
                }
                // Known secrets mean the terminal was paired before, so pair again right away
                if (MainActivity.getSpiSecrets(mainActivity) != null) {
                    MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang mencoba pair");
                    MainActivity.getSpi(mainActivity).pair();
                }
                HashMap<String, String> map = new HashMap();
                map.put("info", "start successfully");
                // Reply values are all strings, so the tenant list is sent as a JSON string.
                map.put("tenantsMap", new Gson().toJson(MainActivity.getTenantsMap(mainActivity)));
                result.success(map);
            } catch (Exception e) {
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
            MainActivity.getSpi(mainActivity).pair();
            HashMap<String, String> map2 = new HashMap();
            map2.put("info", "pairing");
            result.success(map2);
        } else if (call.method.equals("unpair")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            MainActivity.getSpi(mainActivity).unpair();
            // The stored keys are overwritten only when an editor is available; the reply is the
            // same either way.
            if (MainActivity.getMyEditor(mainActivity) != null) {
                MainActivity.callMx51SendLogToFlutter(mainActivity, "sedang menghapus secret dari shared preference");
                MainActivity.getMyEditor(mainActivity).putString("secretsEncKey", "");
                MainActivity.getMyEditor(mainActivity).putString("hmacKey", "");
                MainActivity.getMyEditor(mainActivity).apply();
            }
            HashMap<String, String> map3 = new HashMap();
            map3.put("info", "unpairing");
            result.success(map3);
        } else if (call.method.equals("purchase")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            Integer tipAmount;
            Integer cashoutAmount;
            Integer surchargeAmount;
            String reference = (String) call.argument("posRefId");
            // posRefId and amount have no default. A missing amount throws on intValue() below,
            // while tip, cashout and surcharge default to 0.
            Integer amountFromFlutter2 = (Integer) call.argument("amount");
            if (call.argument("tipAmount") != null) {
                tipAmount = (Integer) call.argument("tipAmount");
            } else {
                tipAmount = Integer.valueOf(0);
            }
            if (call.argument("cashoutAmount") != null) {
                cashoutAmount = (Integer) call.argument("cashoutAmount");
            } else {
                cashoutAmount = Integer.valueOf(0);
            }
            if (call.argument("surchargeAmount") != null) {
                surchargeAmount = (Integer) call.argument("surchargeAmount");
            } else {
                surchargeAmount = Integer.valueOf(0);
            }
            InitiateTxResult response = MainActivity.getSpi(mainActivity).initiatePurchaseTx(reference, amountFromFlutter2.intValue(), tipAmount.intValue(), cashoutAmount.intValue(), false, MainActivity.getOptions(mainActivity), surchargeAmount.intValue());
            if (response.isInitiated()) {
                HashMap<String, String> map4 = new HashMap();
                map4.put("info", "purchase start successfully");
                result.success(map4);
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
                reference = (String) call.argument("posRefId");
                Integer amountFromFlutter3 = (Integer) call.argument("amount");
                Log.d("DEBUG SPI", "single refun" + reference);
                initiateRefundTx = MainActivity.getSpi(mainActivity).initiateRefundTx(reference, amountFromFlutter3.intValue(), false, MainActivity.getOptions(mainActivity));
                if (initiateRefundTx.isInitiated()) {
                    HashMap<String, String> map5 = new HashMap();
                    map5.put("info", "refund start successfully");
                    result.success(map5);
                    return;
                }
                result.error("REFUND_EXCEPTION", initiateRefundTx.getMessage(), null);
                return;
            }
            try {
                // The counter and list are cleared before parsing, so entries from an earlier
                // batch never mix into this one.
                MainActivity.resetMultiVoidPending(mainActivity);
                MainActivity.setSpiRefundParamsList(mainActivity, new ArrayList());
                String multiVoids = (String) call.argument("multiVoid");
                // The expected input is a JSON object string such as
                // {"multiVoid":[{"posRefId":"A","amount":500},{"posRefId":"B","amount":300}]}.
                JSONArray multiVoidArray = new JSONObject(multiVoids).getJSONArray("multiVoid");
                Log.d("DEBUG SPI", "multiVoidArray length " + String.valueOf(multiVoidArray.length()));
                tempString = "";
                String textToFlutter = tempString;
                for (int i = 0; i < multiVoidArray.length(); i++) {
                    StringBuilder stringBuilder2;
                    Log.d("DEBUG SPI", "iii " + String.valueOf(i));
                    JSONObject bomb = multiVoidArray.getJSONObject(i);
                    reference = bomb.optString("posRefId");
                    int amountV = bomb.optInt("amount");
                    // Each entry's index equals its position in the array, which matches its list
                    // position.
                    MainActivity.getSpiRefundParamsList(mainActivity).add(new SpiRefundParams(i, reference, amountV, false, MainActivity.getOptions(mainActivity)));
                    HashMap<String, String> map6 = new HashMap();
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(textToFlutter);
                    stringBuilder2.append(reference);
                    stringBuilder2.append("=begin|");
                    // For the example above, the reply becomes "A=begin|B=begin|".
                    textToFlutter = stringBuilder2.toString();
                    MainActivity.incrementMultiVoidPending(mainActivity);
                }
                // Only the first queued void is started here
                SpiRefundParams tg = (SpiRefundParams) MainActivity.getSpiRefundParamsList(mainActivity).get(0);
                mainActivity.postSpiTransaction(0, tg.reference, tg.amount, tg.printReceipt, tg.options);
                MainActivity.resetCurrentVoidPendingIndex(mainActivity);
                // Unlike the other branches, this reply is a plain string, not a map.
                result.success(textToFlutter);
            } catch (Exception e) {
                Log.e("SPI", "Exception: " + e.getMessage());
                result.error("SPI", e.getMessage(), null);
            }
        } else if (call.method.equals("moto")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            Integer surchargeAmount;
            String reference2 = (String) call.argument("posRefId");
            Integer amountFromFlutter4 = (Integer) call.argument("amount");
            // A MOTO purchase takes only a surcharge, which defaults to 0; there is no tip or
            // cashout.
            if (call.argument("surchargeAmount") != null) {
                surchargeAmount = (Integer) call.argument("surchargeAmount");
            } else {
                surchargeAmount = Integer.valueOf(0);
            }
            InitiateTxResult motoPurchaseResult = MainActivity.getSpi(mainActivity).initiateMotoPurchaseTx(reference2, amountFromFlutter4.intValue(), surchargeAmount.intValue(), false, MainActivity.getOptions(mainActivity));
            if (motoPurchaseResult.isInitiated()) {
                HashMap<String, String> map7 = new HashMap();
                map7.put("info", "moto start successfully");
                result.success(map7);
                return;
            }
            result.error("MOTO_EXCEPTION", motoPurchaseResult.getMessage(), null);
        } else if (call.method.equals("acceptSignature")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            // Accept and decline share one SDK call and differ only in this flag.
            MainActivity.getSpi(mainActivity).acceptSignature(true);
            HashMap<String, String> map8 = new HashMap();
            map8.put("info", "signature accept performed");
            result.success(map8);
        } else if (call.method.equals("declineSignature")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            MainActivity.getSpi(mainActivity).acceptSignature(false);
            HashMap<String, String> map9 = new HashMap();
            map9.put("info", "signature decline performed");
            result.success(map9);
        } else if (call.method.equals("idle")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            MainActivity.getSpi(mainActivity).ackFlowEndedAndBackToIdle();
            HashMap<String, String> map10 = new HashMap();
            map10.put("info", "back to idle");
            result.success(map10);
        } else if (call.method.equals("cancelPairing")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            MainActivity.getSpi(mainActivity).pairingCancel();
            HashMap<String, String> map11 = new HashMap();
            map11.put("info", "cancel pairing performed");
            result.success(map11);
        } else if (call.method.equals("cancelTransaction")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            Log.d("SPI", "TRY CANCEL TRANS 3978");
            MainActivity.getSpi(mainActivity).cancelTransaction();
            HashMap<String, String> map12 = new HashMap();
            map12.put("info", "cancel transaction performed");
            result.success(map12);
        } else if (call.method.equals("status")) {
            if (MainActivity.getSpi(mainActivity) == null) {
                result.error("EXCEPTION", "not started yet", null);
                return;
            }
            PairingFlowState pairingTemp;
            // Every value is a string, and booleans are sent as "true" or "false". In flows other
            // than pairing or transaction, only status and flow are returned.
            HashMap<String, String> map13 = new HashMap();
            map13.put("info", "view status");
            map13.put("currentStatus", MainActivity.getSpi(mainActivity).getCurrentStatus().toString());
            map13.put("currentFlow", MainActivity.getSpi(mainActivity).getCurrentFlow().toString());
            switch (MainActivity.getSpi(mainActivity).getCurrentFlow()) {
                case PAIRING:
                    pairingTemp = MainActivity.getSpi(mainActivity).getCurrentPairingFlowState();
                    map13.put("message", pairingTemp.getMessage());
                    map13.put("isFinished", pairingTemp.isFinished() ? "true" : "false");
                    map13.put("isSuccessful", pairingTemp.isSuccessful() ? "true" : "false");
                    map13.put("isAwaitingCheckFromEftpos", pairingTemp.isAwaitingCheckFromEftpos() ? "true" : "false");
                    map13.put("isAwaitingCheckFromPos", pairingTemp.isAwaitingCheckFromPos() ? "true" : "false");
                    map13.put("confirmationCode", pairingTemp.getConfirmationCode());
                    break;
                case TRANSACTION:
                    TransactionFlowState spiPreauth = MainActivity.getSpi(mainActivity).getCurrentTxFlowState();
                    map13.put("message", spiPreauth.getDisplayMessage());
                    map13.put("posRefId", spiPreauth.getPosRefId());
                    map13.put("type", String.valueOf(spiPreauth.getType()));
                    map13.put("amount", String.valueOf(spiPreauth.getAmountCents()));
                    map13.put("isAwaitingSignatureCheck", spiPreauth.isAwaitingSignatureCheck() ? "true" : "false");
                    map13.put("isAwaitingPhoneForAuth", spiPreauth.isAwaitingPhoneForAuth() ? "true" : "false");
                    map13.put("isAttemptingToCancel", spiPreauth.isAttemptingToCancel() ? "true" : "false");
                    map13.put("isFinished", spiPreauth.isFinished() ? "true" : "false");
                    map13.put("success", String.valueOf(spiPreauth.getSuccess()));
                    map13.put("gltResponsePosRefId", spiPreauth.getGltResponsePosRefId());
                    map13.put("getGtRequestId", spiPreauth.getGtRequestId());
                    if (spiPreauth.isAwaitingSignatureCheck()) {
                        map13.put("merchantReceipt", spiPreauth.getSignatureRequiredMessage().getMerchantReceipt());
                    }
                    if (spiPreauth.isAwaitingPhoneForAuth()) {
                        map13.put("phoneNumber", spiPreauth.getPhoneForAuthRequiredMessage().getPhoneNumber());
                        map13.put("merchantId", spiPreauth.getPhoneForAuthRequiredMessage().getMerchantId());
                    }
                    // Response details are added only once the transaction has finished.
                    if (spiPreauth.isFinished()) {
                        PurchaseResponse response2;
                        switch (spiPreauth.getType()) {
                            case PURCHASE:
                                // Every PURCHASE case returns, so control never falls through into
                                // REFUND.
                                switch (spiPreauth.getSuccess()) {
                                    case SUCCESS:
                                        response2 = new PurchaseResponse(spiPreauth.getResponse());
                                        map13.put("response", response2.getResponseText());
                                        map13.put("rrn", response2.getRRN());
                                        map13.put("schemeName", response2.getSchemeName());
                                        // This overwrites the posRefId taken from the flow state
                                        // above.
                                        map13.put("posRefId", response2.getPosRefId());
                                        Log.d("DEBUG SPI", "PRF : " + response2.getPosRefId());
                                        // A receipt is included only when the terminal did not
                                        // print it and the matching flag from "start" is set.
                                        if (!response2.wasCustomerReceiptPrinted() && MainActivity.getPrintCustomerReceipt(mainActivity)) {
                                            map13.put("customerReceipt", response2.getCustomerReceipt());
                                        }
                                        if (!response2.wasMerchantReceiptPrinted() && MainActivity.getPrintMerchantReceipt(mainActivity)) {
                                            map13.put("merchantReceipt", response2.getMerchantReceipt());
                                        }
                                        // This replaces the value from getAmountCents with the
                                        // purchase amount from the response.
                                        map13.put("amount", String.valueOf(response2.getPurchaseAmount()));
                                        map13.put("tipAmount", String.valueOf(response2.getTipAmount()));
                                        map13.put("cashoutAmount", String.valueOf(response2.getCashoutAmount()));
                                        map13.put("bankNonCashAmount", String.valueOf(response2.getBankNonCashAmount()));
                                        map13.put("bankCashAmount", String.valueOf(response2.getBankCashAmount()));
                                        map13.put("surchargeAmount", String.valueOf(response2.getSurchargeAmount()));
                                        result.success(map13);
                                        return;
                                    case FAILED:
                                        // A failed purchase with no response returns only the base
                                        // status fields.
                                        if (spiPreauth.getResponse() != null) {
                                            response2 = new PurchaseResponse(spiPreauth.getResponse());
                                            map13.put("error", spiPreauth.getResponse().getError());
                                            map13.put("errorDetail", spiPreauth.getResponse().getErrorDetail());
                                            map13.put("response", response2.getResponseText());
                                            map13.put("rrn", response2.getRRN());
                                            map13.put("schemeName", response2.getSchemeName());
                                            if (!response2.wasCustomerReceiptPrinted() && MainActivity.getPrintCustomerReceipt(mainActivity)) {
                                                map13.put("customerReceipt", response2.getCustomerReceipt());
                                            }
                                            if (!response2.wasMerchantReceiptPrinted() && MainActivity.getPrintMerchantReceipt(mainActivity)) {
                                                map13.put("merchantReceipt", response2.getMerchantReceipt());
                                            }
                                        }
                                        result.success(map13);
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
                                map13 = MainActivity.callSpiSwitchTxStateV2(mainActivity, spiPreauth, map13);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            result.success(map13);
        } else if (call.method.equals("deleteAllLog")) {
            // Needs no Spi instance, so it works before "start".
            HashMap<String, String> map14 = new HashMap();
            map14.put("info", "delete all log performed");
            mainActivity.cleanUpFiles(MainActivity.getFileDir(mainActivity), true);
            result.success(map14);
        } else {
            result.notImplemented();
        }
    }
}
