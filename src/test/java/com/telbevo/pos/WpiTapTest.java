/*
 * Robolectric tests that drive the wpitap channel from the Dart side through DartSide, then play
 * the trampoline activities and the payment app by hand. Each test calls channel methods and lets
 * runTrampolines carry every start-for-result round between MainActivity, its trampoline and
 * PaymentApp. It then checks the request codes that ran, the status answers and the last reply
 * sent back to Dart. The loop keeps polling MainActivity, so starts made in reply to an earlier
 * result run too, in the order they were made.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.PaymentApp;

@RunWith(RobolectricTestRunner.class)
public class WpiTapTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh DartSide. That
     * DartSide owns the activity the channel calls reach and the record of replies that last() and
     * calls read.
     */
    private final DartSide dart = new DartSide();

    /**
     * Each activity MainActivity started for a result runs: the trampoline asks the payment app,
     * which approves, declines or (null) stays silent until the user backs out; its result goes
     * back to MainActivity. Returns the request codes, in the order they ran.
     */
    private String runTrampolines(Boolean approve) throws Exception {
        StringBuilder codes = new StringBuilder();
        ShadowActivity.IntentForResult started;
        // getNextStartedActivityForResult consumes each start from the shadow's queue, so every
        // start is handled once. The loop ends when MainActivity, after a result, has started
        // nothing new.
        while ((started = shadowOf(dart.activity()).getNextStartedActivityForResult()) != null) {
            codes.append(started.requestCode).append(' ');
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
            Activity trampoline = Robolectric.buildActivity(type, started.intent).setup().get();
            ShadowActivity.IntentForResult request = shadowOf(trampoline).getNextStartedActivityForResult();
            // With approve null the payment app is never answered, which plays a user backing out.
            // The trampoline is then finished below with whatever result it set; Android's default
            // is cancelled with no data.
            if (request != null && approve != null) {
                assertEquals("2.1", request.intent.getStringExtra("WPI_VERSION"));
                shadowOf(trampoline).receiveResult(request.intent, Activity.RESULT_OK, PaymentApp.answer(request.intent, approve));
            }
            // Finishing here is what lets an unanswered trampoline still report; one that already
            // finished on its answer is left alone.
            if (!trampoline.isFinishing()) {
                trampoline.finish();
            }
            // The result goes back under the request code MainActivity used, as Android would
            // route it.
            shadowOf(dart.activity()).callOnActivityResult(started.requestCode, shadowOf(trampoline).getResultCode(), shadowOf(trampoline).getResultIntent());
            Launcher.settle(200);
        }
        // Two runs give, for example, "2001 12001"; with no start at all the result is an empty
        // string.
        return codes.toString().trim();
    }

    /**
     * The newest arguments DartSide recorded for that Dart method, cast to a map, since every
     * reply the tests check is one.
     */
    private Map<?, ?> last(String channelMethod) {
        return (Map<?, ?>) dart.lastCall(channelMethod);
    }

    /**
     * Reference R1 gives paymentSolutionReference P-R1 and sessionId s-R1, so each item's reply
     * can be told apart. The void batch reuses these items, serviceType REFUND and all.
     */
    private static Map<String, Object> refund(String amount, String reference) {
        return DartSide.map("requestedAmount", amount, "reference", reference, "paymentSolutionReference", "P-" + reference,
                "sessionId", "s-" + reference, "serviceType", "REFUND");
    }

    @Test
    public void saleIsRefusedWhileInFlightAndReportsTheAnswer() throws Exception {
        // The request JSON has a space after the colon, and the reply is checked for the amount
        // without it. So the request reaches the reply re-serialised, not as the text sent.
        dart.call("wpitap", "sales", DartSide.map("serviceType", "PAYMENT", "request", "{\"requestedAmount\": 12.50}", "sessionId", "x1"));
        // Read right after the call, before any trampoline has run.
        assertEquals(DartSide.map("status", "begin", "accept", false), dart.call("wpitap", "salesStatus", null).value);
        // A second sale while the first is in flight answers WPITAP instead of starting anything:
        // runTrampolines below finds only the one start, 2000.
        assertEquals("WPITAP", dart.call("wpitap", "sales", DartSide.map()).value);
        assertEquals("2000", runTrampolines(true));
        Map<?, ?> response = last("wpitap/sales response");
        assertEquals("1", response.get("code"));
        assertTrue(String.valueOf(response.get("response")).contains("\"requestedAmount\":12.5"));
        assertTrue(String.valueOf(response.get("response")).contains("WPI_SESSION_ID: x1"));
        // Once answered, status moves to succeed and accept to true.
        assertEquals(DartSide.map("status", "succeed", "accept", true), dart.call("wpitap", "salesStatus", null).value);
    }

    @Test
    public void aTrampolineRecreatedWhileThePaymentAppIsInFrontAsksItOnceAndStillAnswers() {
        // All three trampolines are checked against being recreated, as on a rotation, while the
        // payment app is in front.
        for (Class<? extends Activity> type : List.of(WpitapSaleActivity.class, WpitapRefundActivity.class, WpitapReversalActivity.class)) {
            Intent intent = new Intent().putExtra("WPI_SERVICE_TYPE", "PAYMENT").putExtra("WPI_REQUEST", "{}").putExtra("WPI_SESSION_ID", "r");
            ActivityController<? extends Activity> trampoline = Robolectric.buildActivity(type, intent).setup();
            Intent request = shadowOf(trampoline.get()).getNextStartedActivityForResult().intent;
            // recreate destroys the instance and builds a new one; the next line checks that the
            // new one doesn't ask the payment app a second time.
            trampoline.recreate();
            assertNull(shadowOf(trampoline.get()).getNextStartedActivityForResult());
            // The answer to the first instance's request goes to the recreated one, which must
            // still finish with a result carrying session id r.
            shadowOf(trampoline.get()).receiveResult(request, Activity.RESULT_OK, PaymentApp.answer(request, true));
            assertEquals("r", shadowOf(trampoline.get()).getResultIntent().getStringExtra("WPI_SESSION_ID"));
        }
    }

    @Test
    public void refundBatchReportsEachIndexAndTheResultsTogether() throws Exception {
        dart.call("wpitap", "refund", refund("5.00", "R1"));
        Launcher.settle(100);
        assertEquals("2003", runTrampolines(true));
        assertTrue(String.valueOf(last("wpitap/refund response").get("response")).contains("index: 0"));
        dart.call("wpitap", "refunds", DartSide.map("items", Arrays.asList(refund("3.00", "R2"), refund("4.00", "R3"))));
        Launcher.settle(100);
        // 2003 matches the lone refund at index 0, so 12003 is the item at index 1. The batch runs
        // its items from last to first, and the first entry of multiVoidResult is that index-1
        // item.
        assertEquals("12003 2003", runTrampolines(true));
        // Here multiVoidResult is JSON text of an array of strings, whereas the void batch's
        // entries are objects.
        JSONArray batch = new JSONArray(String.valueOf(last("wpitap/refund response").get("multiVoidResult")));
        assertEquals(2, batch.length());
        assertTrue(batch.getString(0).contains("index: 1") && batch.getString(1).contains("index: 0"));
        // Two refund replies in all, one for the single refund and one for the whole batch, so a
        // batch doesn't report item by item.
        assertEquals(2, dart.calls.stream().filter(c -> c.equals("wpitap/refund response")).count());
    }

    @Test
    public void voidBatchRunsOneAfterAnotherAndReportsObjects() throws Exception {
        dart.call("wpitap", "voids", DartSide.map("items", Arrays.asList(refund("1.00", "V1"), refund("2.00", "V2"))));
        // Already false before the first void has run.
        assertEquals(false, ((Map<?, ?>) dart.call("wpitap", "voidStatus", null).value).get("accept"));
        Launcher.settle(100);
        // Voids run from first to last: 2001, then 12001, the item whose reply holds V2.
        assertEquals("2001 12001", runTrampolines(true));
        JSONArray batch = new JSONArray(String.valueOf(last("wpitap/void response").get("multiVoidResult")));
        assertEquals("1", batch.getJSONObject(1).getString("code"));
        assertTrue(batch.getJSONObject(1).getString("response").contains("V2"));
        assertEquals(1, dart.calls.stream().filter(c -> c.equals("wpitap/void response")).count());
    }

    @Test
    public void lastTransactionAndReversalReachTheirChannels() throws Exception {
        dart.call("wpitap", "lasttrans", DartSide.map("serviceType", "LAST_TRANSACTION", "request", "{}", "sessionId", "l"));
        dart.call("wpitap", "reversal", DartSide.map("serviceType", "REVERSAL", "request", "{}", "sessionId", "r"));
        // Both calls are made before either trampoline runs, and the payment app answers both with
        // approve false.
        assertEquals("2001 2002", runTrampolines(false));
        assertTrue(String.valueOf(last("wpitap/lasttrans response").get("response")).contains("FAILURE"));
        // A reversal's reply arrives on the void channel.
        assertTrue(String.valueOf(last("wpitap/void response").get("response")).contains("WPI_SERVICE_TYPE: REVERSAL"));
    }

    @Test
    public void resultBranchesGiveTheirCodes() throws Exception {
        dart.call("wpitap", "sales", DartSide.map("serviceType", "PAYMENT", "request", "{}", "sessionId", "a"));
        // The payment app never answers and the trampoline is finished as if the user backed out;
        // that branch answers -7 with only an exception and a message.
        runTrampolines(null);
        assertEquals(DartSide.map("code", "-7", "exception", "unknown", "message", "getWpiTapSalesStatus()"), last("wpitap/sales response"));
        dart.call("wpitap", "sales", DartSide.map("serviceType", "PAYMENT", "request", "{}", "sessionId", "b"));
        // The trampoline is skipped here: MainActivity itself gets RESULT_OK with an empty intent,
        // which gives -3. Taking the start off the queue also keeps the runTrampolines of sale c
        // from running sale b's trampoline.
        shadowOf(dart.activity()).receiveResult(shadowOf(dart.activity()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("-3", last("wpitap/sales response").get("code"));
        // From here Robolectric throws ActivityNotFoundException for a start whose intent resolves
        // to no activity. A launch in sale c fails that way, and its reply is -6 with the launch
        // error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dart.call("wpitap", "sales", DartSide.map("serviceType", "PAYMENT", "request", "{}", "sessionId", "c"));
        runTrampolines(true);
        Map<?, ?> failed = last("wpitap/sales response");
        assertEquals("-6", failed.get("code"));
        assertTrue(String.valueOf(failed.get("exception")).startsWith("Failed to launch WPI sales"));
    }
}
