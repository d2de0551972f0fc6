package com.telbevo.pos;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.model.CashoutOnlyResponse;
import io.mx51.spi.model.GetLastTransactionResponse;
import io.mx51.spi.model.GetTransactionResponse;
import io.mx51.spi.model.PurchaseResponse;
import io.mx51.spi.model.Secrets;
import io.mx51.spi.model.TransactionFlowState;
import io.mx51.spi.model.TransactionOptions;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {

    public SecondaryDisplay secondaryDisplay;
    private MethodChannel channelSpiPair = null;
    private Secrets spiSecrets;
    private TransactionOptions options;
    private Boolean printMerchantReceipt;
    private Boolean printCustomerReceipt;

    /**
     * Renders one order, passed as a JSON string, on the secondary display: header, summary
     * totals, items, discounts, payments and loyalty, in that order.
     */
    private void displayCart(String response) {
        try {
            JSONObject order = new JSONObject(response);

            String serviceName = order.getString("service_name");
            // An empty daily number falls back to the barcode, just like a missing one.
            boolean hasDailyNumber = order.has("daily_number") && !order.isNull("daily_number") && !order.getString("daily_number").isEmpty();
            // Prefer the daily number, fall back to the barcode
            String displaySlishCarName = hasDailyNumber
                                         ? serviceName + " #" + order.getString("daily_number")
                                         : serviceName + " #" + order.getString("barcode");

            //staff,customer,guest,table name
            JSONObject customer = order.has("Customer") && !order.isNull("Customer")
                                  ? order.getJSONObject("Customer")
                                  : null;
            JSONObject accountCustomer = order.has("account_customer") && !order.isNull("account_customer")
                                          ? order.getJSONObject("account_customer")
                                          : null;
            double loyaltyPoints = order.has("loyalty_transaction_get") && !order.isNull("loyalty_transaction_get")
                                   ? order.getDouble("loyalty_transaction_get")
                                   : 0;

            String displayCustomer = getJsonStringOrDefault(customer, "first_name", "");
            String loyaltyPtsDisplayCustomer = "";
            // A customer object with an empty first name falls through to the guest name, which is
            // shown without the "Customer: " prefix.
            if (customer != null && !displayCustomer.isEmpty()) {
                displayCustomer = "Customer: " + displayCustomer;
                double pts = getJsonDoubleOrDefault(customer, "current_point", 0);
                double ptsRedValue = getJsonDoubleOrDefault(customer, "loyalty_redemption_value", 0);
                // Shown only when both values are positive. Example: 1234.5 pts and 12.3 give
                // "1,234.50 pts · $12.30" (separators follow the default locale).
                if (pts > 0 && ptsRedValue > 0) {
                    loyaltyPtsDisplayCustomer =
                            String.format("%,.2f", pts) + " pts · $" + String.format("%,.2f", ptsRedValue);
                }
            } else if (order.has("guest") && !order.isNull("guest")) {
                displayCustomer = order.getString("guest");
            } else {
                displayCustomer = "";
            }

            String staff = order.has("staff_name") && !order.isNull("staff_name") && !order.getString("staff_name").isEmpty()
                           ? "Staff: " + order.getString("staff_name")
                           : "";

            String tableName = order.has("table_name") && !order.isNull("table_name") && !order.getString("table_name").isEmpty()
                               ? order.getString("table_name")
                               : "";

            FrameLayout loadingOverlay = secondaryDisplay.findViewById(R.id.loadingOverlay);
            loadingOverlay.setVisibility(View.GONE);

            secondaryDisplay.showCustomerDisplay(displaySlishCarName, staff, displayCustomer, tableName, loyaltyPtsDisplayCustomer);
            secondaryDisplay.refreshCartImage();
            // The cart is cleared before initCartView and displayCartItems refill it, so repeated
            // calls do not stack items.
            secondaryDisplay.clearCart();

            double subTotal = order.getDouble("subtotal");
            double discount = order.getDouble("discount");
            double totalTax = order.getDouble("gst");
            // isNull is also true for a missing key, so a missing or null "service_charge" gives
            // 0. Missing "subtotal", "discount", "gst", "additional_surcharge" or "grand_total"
            // throws instead.
            double serviceCharge = !order.isNull("service_charge") ? order.getDouble("service_charge") : 0;
            double additionalSurcharge = order.getDouble("additional_surcharge");
            double tip = order.optDouble("tip", 0);
            double rounding = order.optDouble("rounding", 0);
            double platformFee = order.optDouble("platform_fee", 0);
            double grandTotal = order.getDouble("grand_total");
            double prepaidAmount = order.optDouble("payment", 0);
            double changeGiven = order.optDouble("change", 0);
            double originalBalanceDue = calculateBillAmount(grandTotal, prepaidAmount, changeGiven);
            String note = !order.isNull("note") ? order.getString("note") : "";

// Determine paid status.
// Treat empty string "" as unpaid; any other "paid" value counts as paid.
            boolean hasLegacyPaidTag = !order.isNull("paid") && !order.optString("paid", "").isEmpty();
            // Matching ignores case, so "Prepaid" and "endless" match too.
            boolean hasEndlessBartabTag = "PREPAID".equalsIgnoreCase(order.optString("bartab", ""))
                                          || "ENDLESS".equalsIgnoreCase(order.optString("bartab", ""));
            // An order counts as paid if it carries a non-empty "paid" tag, or if a positive
            // amount was paid against a positive total and nothing is left due. PREPAID and
            // ENDLESS bar tabs can only count as paid through the tag.
            boolean isPaid = hasLegacyPaidTag
                            || (!hasEndlessBartabTag && prepaidAmount > 0 && grandTotal > 0 && originalBalanceDue <= 0);

            // Extract customer mobile and email
            String customerMobile = getJsonStringOrDefault(customer, "mobile", "");
            // An empty "mobile" falls back to the account customer's "phone".
            if (customerMobile.isEmpty()) {
                customerMobile = getJsonStringOrDefault(accountCustomer, "phone", "");
            }
            // A present but empty "email_to" stops the fallback, so the customer emails are
            // checked only when the key is missing or null. The last step defaults to "", so the
            // result is never null.
            String customerEmail = getJsonStringOrDefault(order, "email_to", null);
            if (customerEmail == null) {
                customerEmail = getJsonStringOrDefault(customer, "email", null);
            }
            if (customerEmail == null) {
                customerEmail = getJsonStringOrDefault(accountCustomer, "email", "");
            }

            int ticketId = order.optInt("id", 0);

            secondaryDisplay.showPaymentSummary(
                    subTotal,
                    discount,
                    totalTax,
                    serviceCharge,
                    additionalSurcharge,
                    tip,
                    rounding,
                    platformFee,
                    grandTotal,
                    originalBalanceDue,
                    prepaidAmount,
                    changeGiven,
                    loyaltyPoints,
                    note,
                    isPaid,
                    customerMobile,
                    customerEmail,
                    ticketId
            );
            secondaryDisplay.initCartView();
            displayCartItems(order);
            // Clear Discount Summary
            secondaryDisplay.clearDiscountTickets();

            // "TicketDiscount_" is required; if it is missing, getJSONArray throws and the rest of
            // the display is skipped. "TicketPayment_" below is optional.
            JSONArray discountTickets = order.getJSONArray("TicketDiscount_");

            if (discountTickets != null) {
                for (int i = 0; i < discountTickets.length(); i++) {
                    JSONObject discountTicket = discountTickets.getJSONObject(i);

                    String discountName = discountTicket.getString("discount_name");
                    double total = discountTicket.getDouble("total");

                    // Add each discount ticket to the secondary display
                    secondaryDisplay.addDiscountTicket(discountName, total);
                }
            }

            // Clear and reload payment summary
            secondaryDisplay.clearPaymentTickets();

            JSONArray paymentTickets = order.optJSONArray("TicketPayment_");

            if (paymentTickets != null) {
                for (int i = 0; i < paymentTickets.length(); i++) {
                    JSONObject paymentTicket = paymentTickets.getJSONObject(i);

                    String paymentType = paymentTicket.optString("payment_type_name", "");
                    double total = paymentTicket.optDouble("total", 0);

                    secondaryDisplay.addPaymentTicket(paymentType, total);
                }
            }

            // Loyalty Programs display
            secondaryDisplay.clearLoyaltyPanel();

            JSONArray loyaltyArray = (order.has("LoyaltyBalances_") && !order.isNull("LoyaltyBalances_"))
                                       ? order.optJSONArray("LoyaltyBalances_")
                                       : null;

            // Only the first loyalty balance is shown. Its "fk_loyalty_menu_rule", "balance",
            // "use_point" and "use_qty" are required.
            if (loyaltyArray != null && loyaltyArray.length() > 0) {
                JSONObject firstLoyalty = loyaltyArray.getJSONObject(0);

                String loyaltyName = firstLoyalty.getString("fk_loyalty_menu_rule");
                double earnedEachBuy = firstLoyalty.getDouble("balance");
                double totalPointsEarnedThisTicket = firstLoyalty.getDouble("use_point");
                int qtyWillGet = firstLoyalty.getInt("use_qty");
                String rewardTitle = firstLoyalty.optString("title", "");
                String rewardDesc = firstLoyalty.optString("description", "");

                secondaryDisplay.updateLoyaltyPanel(
                        loyaltyName,
                        earnedEachBuy,
                        totalPointsEarnedThisTicket,
                        qtyWillGet,
                        rewardTitle,
                        rewardDesc
                );
            } else {
                // Nothing to show
                Log.d("DEBUG", "No loyalty balance data found (safe skip).");
            }

        } catch (Exception e) {
            // Any parse failure is logged and rethrown unchecked. Steps already run are not
            // undone: the overlay may be hidden and the cart already cleared.
            Log.d("DEBUG", "displayCarterr" + e.toString());
            throw new RuntimeException(e);
        }

    }

    private void displayCartItems(JSONObject order) throws JSONException {
        // A non-null "course" object selects the course layout. Otherwise "TicketItem_" is
        // required.
        if (order.has("course") && !order.isNull("course")) {
            displayFineDiningItems(order.getJSONObject("course"));
        } else {
            displayNormalItems(order.getJSONArray("TicketItem_"));
        }
    }

    private void displayFineDiningItems(JSONObject courses) throws JSONException {
        // Get all course keys
        JSONArray courseKeys = courses.names();
        // names() returns null for an empty course object, so nothing is shown.
        if (courseKeys == null) return;

        for (int i = 0; i < courseKeys.length(); i++) {
            String courseKey = courseKeys.getString(i);
            JSONObject courseObj = courses.getJSONObject(courseKey);

            // Add course header
            secondaryDisplay.addCourseHeader(courseKey);

            // === 1. Add fired items ===
            JSONArray fired = courseObj.optJSONArray("fired");
            // Within each course, fired items are listed before not-fired items.
            if (fired != null) {
                for (int j = 0; j < fired.length(); j++) {
                    addTicketItem(fired.getJSONObject(j));
                }
            }

            // === 2. Add not_fired items ===
            JSONArray notFired = courseObj.optJSONArray("not_fired");
            if (notFired != null) {
                for (int j = 0; j < notFired.length(); j++) {
                    addTicketItem(notFired.getJSONObject(j));
                }
            }
        }
    }

    private void displayNormalItems(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            String basicMenuName = item.getString("menu_name");
            int qty = item.getInt("qty");
            // Item-level paid status is looser than the order-level rule: any non-null "paid"
            // value counts, even an empty string.
            boolean isPaid = !item.isNull("paid");
            double grandTotal = item.getDouble("grand_total");

            // Get weight info (null if not a weighted item)
            String weightDisplay = null;

            if (item.has("weight") && !item.isNull("weight")) {
                double weight = item.getDouble("weight");
                String unit = (item.has("menu_weight_unit") && !item.isNull("menu_weight_unit"))
                              ? item.getString("menu_weight_unit")
                              : "";

                // The double's own text form is joined to the unit with no space: 0.5 and "kg"
                // give "0.5kg", and 1 gives "1.0kg".
                weightDisplay = weight + unit;
            }

            // Now call with weight
            secondaryDisplay.addCartItem(basicMenuName, qty, grandTotal, 0, isPaid, weightDisplay);

            // child
            addChildItems(item);

            // addchoice
            addChoiceItems(item);

            // discount
            addDiscountItems(item, qty);

            // note
            addNoteItem(item);
        }
    }

    /**
     * Returns the default for a null object, a missing key or JSON null. optDouble also returns it
     * for a value that is not numeric.
     */
    private double getJsonDoubleOrDefault(JSONObject json, String key, double defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optDouble(key, defaultValue);
    }

    /**
     * Returns the default only for a null object, a missing key or JSON null. A present empty
     * string is returned as is.
     */
    private String getJsonStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * Turns a finished get-transaction flow into a string map. "methodChannelEvent" names the
     * outcome as Success, Failed or NoResponse.
     */
    private HashMap<String, String> handleFinishedGetTransaction(TransactionFlowState flowState) {
        HashMap<String, String> transactionStatus = new HashMap<>();

        if (flowState.getResponse() != null) {
            GetTransactionResponse gtr = new GetTransactionResponse(flowState.getResponse());
            if (gtr.wasRetrievedSuccessfully()) {

                transactionStatus.put("methodChannelEvent", "handleFinishedGetTransactionSuccess");
                // gtr.TxMessage holds the result of the original transaction
                transactionStatus.put("gtResponse", gtr.getTxMessage().toString());
                transactionStatus.put("posRefId", gtr.getPosRefId());

                // The same response is read again as a purchase response for scheme, RRN and
                // receipts.
                PurchaseResponse pr = new PurchaseResponse(flowState.getResponse());

                transactionStatus.put("schemeName", pr.getSchemeName());
                transactionStatus.put("response", pr.getResponseText());
                transactionStatus.put("rrn", pr.getRRN());

                // Receipts
                transactionStatus.put("receipt", pr.getCustomerReceipt());
                transactionStatus.put("merchantReceipt", pr.getMerchantReceipt());

                return transactionStatus;
            } else {
                // The terminal could not tell us the status of the requested transaction.
                transactionStatus.put("methodChannelEvent", "handleFinishedGetTransactionFailed");
                transactionStatus.put("error", gtr.getError());
                transactionStatus.put("errorDetail", gtr.getErrorDetail());

                // posRefId is included on failure only when it is not blank.
                if ((gtr.getPosRefId() != null) && (!gtr.getPosRefId().trim().isEmpty())) {
                    transactionStatus.put("posRefId", gtr.getPosRefId());
                }

                return transactionStatus;
            }
        }
        transactionStatus.put("methodChannelEvent", "handleFinishedGetTransactionNoResponse");

        return transactionStatus;
    }

    /**
     * Same shape as the get-transaction handler. Both the success and failure maps carry
     * "gltResponse" and "posRefId".
     */
    private HashMap<String, String> handleFinishedGetLastTransaction(TransactionFlowState flowState) {
        HashMap<String, String> transactionStatus = new HashMap<>();

        if (flowState.getResponse() != null) {

            GetLastTransactionResponse gltr = new GetLastTransactionResponse(flowState.getResponse());
            if (gltr.wasRetrievedSuccessfully()) {
                // We now have the last transaction.

                transactionStatus.put("methodChannelEvent", "handleFinishedGetLastTransactionSuccess");

                transactionStatus.put("gltResponse", gltr.getResponseText());
                transactionStatus.put("posRefId", gltr.getPosRefId());

                PurchaseResponse pr = new PurchaseResponse(flowState.getResponse());

                transactionStatus.put("schemeName", pr.getSchemeName());
                transactionStatus.put("response", pr.getResponseText());
                transactionStatus.put("rrn", pr.getRRN());
                transactionStatus.put("error", flowState.getResponse().getError());
                // Receipts
                transactionStatus.put("receipt", pr.getCustomerReceipt());
                transactionStatus.put("merchantReceipt", pr.getMerchantReceipt());

                return transactionStatus;
            } else {

                // Report what the response was

                transactionStatus.put("methodChannelEvent", "handleFinishedGetLastTransactionFailed");

                transactionStatus.put("gltResponse", gltr.getResponseText());
                transactionStatus.put("posRefId", gltr.getPosRefId());

                return transactionStatus;
            }
        }
        transactionStatus.put("methodChannelEvent", "handleFinishedGetLastTransactionNoResponse");

        return transactionStatus;
    }

    /**
     * Turns a finished cashout flow into a string map keyed by "methodChannelEvent".
     */
    private HashMap<String, String> handleFinishedCashout(TransactionFlowState flowState) {
        HashMap<String, String> transactionStatus = new HashMap<>();

        switch (flowState.getSuccess()) {
            case SUCCESS:
                // The cashout was successful.
                transactionStatus.put("methodChannelEvent", "finishedCashoutSuccess");

                CashoutOnlyResponse purchaseResponse = new CashoutOnlyResponse(flowState.getResponse());
                transactionStatus.put("response", purchaseResponse.getResponseText());
                transactionStatus.put("rrn", purchaseResponse.getRRN());
                transactionStatus.put("schemeName", purchaseResponse.getSchemeName());
                // Receipt text is returned only when the terminal did not print it and the
                // matching print flag is set.
                if (!purchaseResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    transactionStatus.put("customerReceipt", purchaseResponse.getCustomerReceipt());
                }

                if (!purchaseResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    transactionStatus.put("merchantReceipt", purchaseResponse.getMerchantReceipt());
                }

                // Amounts are sent as their String.valueOf text.
                transactionStatus.put("cashoutAmount", String.valueOf(purchaseResponse.getCashoutAmount()));
                transactionStatus.put("bankNonCashAmount", String.valueOf(purchaseResponse.getBankNonCashAmount()));
                transactionStatus.put("bankCashAmount", String.valueOf(purchaseResponse.getBankCashAmount()));
                transactionStatus.put("surchargeAmount", String.valueOf(purchaseResponse.getSurchargeAmount()));

                break;
            case FAILED:
                // Oh no, something went wrong.
                transactionStatus.put("methodChannelEvent", "finishedCashoutFailed");

                // Without a response, a failed cashout reports only the event name.
                if (flowState.getResponse() != null) {
                    transactionStatus.put("error", flowState.getResponse().getError());
                    transactionStatus.put("errorDetail", flowState.getResponse().getErrorDetail());

                    CashoutOnlyResponse cashoutOnlyResponse = new CashoutOnlyResponse(flowState.getResponse());
                    transactionStatus.put("response", cashoutOnlyResponse.getResponseText());
                    transactionStatus.put("rrn", cashoutOnlyResponse.getRRN());
                    transactionStatus.put("schemeName", cashoutOnlyResponse.getSchemeName());
                    if (!cashoutOnlyResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                        transactionStatus.put("customerReceipt", cashoutOnlyResponse.getCustomerReceipt());
                    }

                    if (!cashoutOnlyResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                        transactionStatus.put("merchantReceipt", cashoutOnlyResponse.getMerchantReceipt());
                    }
                }
                break;
            case UNKNOWN:
                transactionStatus.put("methodChannelEvent", "finishedCashoutUnknown");

                // UNKNOWN carries only prompts asking the operator to check the terminal.
                transactionStatus.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                transactionStatus.put("unknownMessage2", "# Does it show the transaction was successful?");

                break;
            // Any other state throws, so no map is returned.
            default:
                transactionStatus.put("methodChannelEvent", "finishedCashoutException");

                throw new IllegalArgumentException();
        }
        return transactionStatus;
    }

}
