/*
 * Runs one WPI tap request on whatever thread executes it. It builds an Intent for the chosen
 * activity class, adds the service type, the request JSON and the session id as string extras, and
 * starts that activity for a result. The result comes back later through the activity's
 * onActivityResult, matched by a request code made from requestIndex and requestCodeBase. The
 * short constructor fills in the refund activity and base 2003. The long one lets a caller pick
 * another activity and base, such as the reversal activity for a void.
 */
package com.telbevo.pos;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

/**
 * Runnable that opens WpitapRefundActivity for one refund request, or WpitapReversalActivity for
 * one void, and waits for its result.
 */
class WpiTapRequestTask implements Runnable {
    public final MainActivity activity;
    public final String paymentSolutionReference;
    public final String reference;
    public final String requestJson;
    public final String requestedAmount;
    public final int requestIndex;
    public final String serviceType;
    public final String sessionId;
    public final Class<?> activityClass;
    public final int requestCodeBase;

    public WpiTapRequestTask(MainActivity activity, String requestedAmount, String reference, String paymentSolutionReference, String sessionId, String serviceType, String requestJson, int requestIndex) {
        this(activity, requestedAmount, reference, paymentSolutionReference, sessionId, serviceType, requestJson, requestIndex, WpitapRefundActivity.class, 2003);
    }

    /**
     * requestIndex and requestCodeBase are used only to form the request code in run. The strings
     * become extras or parts of the built JSON.
     */
    public WpiTapRequestTask(MainActivity activity, String requestedAmount, String reference, String paymentSolutionReference, String sessionId, String serviceType, String requestJson, int requestIndex, Class<?> activityClass, int requestCodeBase) {
        this.activity = activity;
        this.activityClass = activityClass;
        this.requestCodeBase = requestCodeBase;
        this.requestedAmount = requestedAmount;
        this.reference = reference;
        this.paymentSolutionReference = paymentSolutionReference;
        this.sessionId = sessionId;
        this.serviceType = serviceType;
        this.requestJson = requestJson;
        this.requestIndex = requestIndex;
    }

    @Override
    public void run() {
        String requestString;
        HashMap<String, String> stringData = new HashMap();
        Log.d("DEBUG WPI 3823", requestedAmount + " " + reference + " " + paymentSolutionReference + " " + sessionId);
        Intent intent = new Intent(activity, activityClass);
        String serviceTypeKey = "WPI_SERVICE_TYPE";
        String serviceTypeExtra = serviceType;
        // A null service type is sent as "", so this extra is never null.
        if (serviceTypeExtra == null) {
            serviceTypeExtra = "";
        }
        intent.putExtra(serviceTypeKey, serviceTypeExtra);

        String requestKey = "WPI_REQUEST";
        // Without a caller-supplied JSON, a request is built in AUD. requestedAmount is inserted
        // unquoted, so it must already be numeric text; for example "12.50" gives
        // "requestedAmount": 12.50.
        if (requestJson == null) {
            // Built by plain concatenation. With requestedAmount "5", paymentSolutionReference
            // "p1" and reference "r1" the result is {"currency": "AUD", "requestedAmount": 5,
            // "paymentSolutionReference": "p1", "reference": "r1", "receiptFormat":
            // ["FORMATTED"]}. A null reference is appended as the text null inside quotes.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("\"currency\": \"AUD\", ");
            stringBuilder.append("\"requestedAmount\": ");
            stringBuilder.append(requestedAmount);
            stringBuilder.append(", ");
            stringBuilder.append("\"paymentSolutionReference\": \"");
            stringBuilder.append(paymentSolutionReference);
            stringBuilder.append("\", ");
            stringBuilder.append("\"reference\": \"");
            stringBuilder.append(reference);
            stringBuilder.append("\", ");
            stringBuilder.append("\"receiptFormat\": [\"FORMATTED\"]");
            stringBuilder.append("}");
            requestString = stringBuilder.toString();
        } else {
            // A caller-supplied JSON is sent as is. The amount and the references then reach the
            // target activity only through that JSON; here they appear only in the debug log.
            requestString = requestJson;
        }
        intent.putExtra(requestKey, requestString);
        String sessionIdKey = "WPI_SESSION_ID";
        // A missing session id is replaced with the fixed "ABC123", so this extra is always
        // present.
        intent.putExtra(sessionIdKey, sessionId == null ? "ABC123" : sessionId);
        // Each index gets its own request code, which onActivityResult reads back as
        // (code - base) / 10000: index 0 is the base itself, index 5 is base + 50000.
        activity.startActivityForResult(intent, requestIndex * 10000 + requestCodeBase);
        Log.d("DEBUG WPI", "iiii " + String.valueOf(requestIndex));
    }
}
