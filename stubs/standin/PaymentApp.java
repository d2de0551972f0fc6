package standin;

import android.content.Intent;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment app behind the action com.worldline.payment.action.PROCESS_TRANSACTION:
 * it answers a request intent with a response computed from it. The response echoes the service
 * type, version and session id, and carries the request's amount and references with the outcome
 * and a transaction id of its own.
 */
public final class PaymentApp {
    public static final String ACTION = "com.worldline.payment.action.PROCESS_TRANSACTION";
    private static final AtomicInteger transactions = new AtomicInteger();

    private PaymentApp() {
    }

    /** The answer to request: approved, or declined with the reason. */
    public static Intent answer(Intent request, boolean approved) {
        String serviceType = request.getStringExtra("WPI_SERVICE_TYPE");
        JSONObject response = new JSONObject();
        try {
            JSONObject asked = new JSONObject(request.getStringExtra("WPI_REQUEST"));
            for (Iterator<String> keys = asked.keys(); keys.hasNext(); ) {
                String key = keys.next();
                response.put(key, asked.get(key));
            }
            // The outcome follows the approved argument alone, with a fixed decline reason. The
            // real payment app gets the outcome from the card and its issuer.
            response.put("result", approved ? "SUCCESS" : "FAILURE");
            response.put("transactionId", "TX" + transactions.incrementAndGet());
            if (!approved) {
                response.put("errorCondition", "DECLINED_BY_CARD_ISSUER");
            }
        } catch (JSONException e) {
            approved = false;
            try {
                response.put("result", "FAILURE").put("errorCondition", "INVALID_REQUEST");
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        DeviceLog.record("payment app", serviceType + " " + response.optString("result") + " "
                + response.opt("requestedAmount") + " " + response.optString("reference"));
        return new Intent()
                .putExtra("WPI_RESPONSE", response.toString())
                .putExtra("WPI_SERVICE_TYPE", serviceType)
                .putExtra("WPI_VERSION", request.getStringExtra("WPI_VERSION"))
                .putExtra("WPI_SESSION_ID", request.getStringExtra("WPI_SESSION_ID"));
    }
}
