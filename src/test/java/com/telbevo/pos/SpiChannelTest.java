/*
 * Drives the spi channel through start, pairing and transactions against a terminal at a per-test
 * address. It checks the replies and the events sent back to Dart. Pairing stores secrets in the
 * spi SharedPreferences, which the cancel, restart and unpair tests read. A restart is made by
 * destroying the activity and building a new DartSide. loadTenants is served by a local HTTP
 * server whose body the test can change, and stopServer shuts that server down after each test.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import io.mx51.spi.EftposTerminal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpiChannelTest {
    private DartSide dart = new DartSide();
    private HttpServer server;
    /**
     * Volatile because the server reads it on its own thread while the test thread changes it.
     * Null makes the supplier give null.
     */
    private volatile String tenants = "{\"data\": [{\"code\": \"gko\", \"name\": \"Gecko Bank\"}]}";
    /**
     * The nanoTime suffix makes the address unique, so the terminal that EftposTerminal.at finds
     * for it carries no settings from another test.
     */
    private final String address = "terminal-" + System.nanoTime();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String tenantServer() throws Exception {
        // The lambda is read on each request, so a later change to tenants changes later answers.
        server = Launcher.tenantServer(() -> tenants == null ? null : tenants.getBytes(StandardCharsets.UTF_8));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tenants";
    }

    private DartSide.Reply start() {
        // The address goes in without a port, and start appends 8080. The receipt flags are sent
        // once as a number and once as a string.
        return dart.call("spi", "start", DartSide.map("deviceApiKey", "http://127.0.0.1:1/none", "posId", "POS1",
                "posVendorId", "telbevo", "posVersion", "1", "eftposAddress", address, "serialNumber", "1-2-3",
                "tenantCode", "gko", "printMerchantReceipt", 1, "printCustomerReceipt", "1", "debug", false));
    }

    private void startAndPair() {
        start();
        dart.call("spi", "pair", null);
        // Pairing finishes on its own within the 1200 ms settle.
        Launcher.settle(1200);
    }

    private Map<?, ?> last(String channelMethod) {
        return (Map<?, ?>) dart.lastCall(channelMethod);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("spi", Context.MODE_PRIVATE);
    }

    @Test
    public void callsBeforeStartAnswerNotStartedYet() {
        // Every pairing and transaction method answers with the same message until start is
        // called, while settle has no handler at all.
        for (String method : new String[]{"pair", "unpair", "purchase", "refund", "moto", "status", "idle",
                "acceptSignature", "declineSignature", "cancelPairing", "cancelTransaction"}) {
            DartSide.Reply reply = dart.call("spi", method, DartSide.map());
            assertEquals(method, "not started yet", reply.message);
        }
        assertEquals("notImplemented", dart.call("spi", "settle", null).kind);
    }

    @Test
    public void loadTenantsFallsBackToTheCachedList() throws Exception {
        String url = tenantServer();
        // The tenant list comes back as a map from name to code.
        assertEquals("{Gecko Bank=gko}", String.valueOf(dart.call("spi", "loadTenants", DartSide.map("deviceApiKey", url)).value));
        tenants = null;
        // Destroying the activity and building a new DartSide acts as an app restart. The server
        // now gives no body, so the second load must use what the first one cached.
        dart.controller.pause().stop().destroy();
        dart = new DartSide();
        assertEquals("{Gecko Bank=gko}", String.valueOf(dart.call("spi", "loadTenants", DartSide.map("deviceApiKey", url)).value));
        // The fallback is also logged to Dart with a message that contains cache.
        assertEquals("sedang mengambil tenant dari cache", dart.callArguments.stream()
                .filter(a -> a instanceof Map && String.valueOf(((Map<?, ?>) a).get("message")).contains("cache"))
                .map(a -> ((Map<?, ?>) a).get("message")).findFirst().orElse(null));
    }

    @Test
    public void startAddsTheDefaultPortAndPairingStoresTheSecrets() {
        Map<?, ?> reply = (Map<?, ?>) start().value;
        assertEquals("start successfully", reply.get("info"));
        // 8080 is appended to the submitted address.
        assertEquals(address + ":8080", MainActivity.getSubmittedEftposAddress(dart.activity()));
        dart.call("spi", "pair", null);
        Launcher.settle(1200);
        assertEquals("deviceAddressChanged", last("spi/pair deviceAddressChanged").get("methodChannelEvent"));
        // The confirmation code is six characters long.
        assertEquals("6", String.valueOf(String.valueOf(last("spi/pair pairing").get("confirmationCode")).length()));
        assertEquals("pairedIdling", last("spi/status pairedIdling").get("methodChannelEvent"));
        // The stored encryption key is 64 characters long.
        assertEquals(64, prefs().getString("secretsEncKey", "").length());
        assertEquals("PAIRED_CONNECTED", ((Map<?, ?>) dart.call("spi", "status", null).value).get("currentStatus"));
    }

    @Test
    public void cancelPairingEndsThePairingUnpaired() {
        start();
        dart.call("spi", "pair", null);
        assertEquals("cancel pairing performed", ((Map<?, ?>) dart.call("spi", "cancelPairing", null).value).get("info"));
        Launcher.settle(1000);
        // Cancelling leaves the status UNPAIRED and the stored key empty.
        assertEquals("UNPAIRED", ((Map<?, ?>) dart.call("spi", "status", null).value).get("currentStatus"));
        assertEquals("", prefs().getString("secretsEncKey", ""));
    }

    @Test
    public void restartedAppPairsAgainWithTheStoredSecrets() {
        startAndPair();
        dart.controller.pause().stop().destroy();
        dart = new DartSide();
        start();
        Launcher.settle(1000);
        // After the restart, start pairs from the stored secrets: the idle event arrives with no
        // pairing event.
        assertNotNull(last("spi/status pairedIdling"));
        assertNull(last("spi/pair pairing"));
    }

    @Test
    public void purchaseReportsTheAmountsTheTerminalApproved() {
        startAndPair();
        assertEquals("purchase start successfully", ((Map<?, ?>) dart.call("spi", "purchase",
                DartSide.map("posRefId", "p1", "amount", 1000, "tipAmount", 200)).value).get("info"));
        Launcher.settle(1000);
        Map<?, ?> done = last("spi/purchase finishedPurchaseSuccess");
        assertEquals("1000", done.get("amount"));
        assertEquals("200", done.get("tipAmount"));
        // The bank amount is the purchase plus the tip, so 1000 + 200 = 1200. The receipt prints
        // the 200 as TIP $2.00.
        assertEquals("1200", done.get("bankNonCashAmount"));
        assertEquals("p1", done.get("posRefId"));
        assertTrue(String.valueOf(done.get("customerReceipt")).contains("TIP $2.00"));
        // A second purchase before idle is refused with PURCHASE_EXCEPTION, and idle then returns
        // the flow to IDLE.
        assertEquals("PURCHASE_EXCEPTION", dart.call("spi", "purchase", DartSide.map("posRefId", "p2", "amount", 1)).value);
        dart.call("spi", "idle", null);
        assertEquals("IDLE", ((Map<?, ?>) dart.call("spi", "status", null).value).get("currentFlow"));
    }

    @Test
    public void refundGoesToTheRefundChannel() {
        startAndPair();
        dart.call("spi", "refund", DartSide.map("posRefId", "r1", "amount", 500));
        Launcher.settle(1000);
        assertEquals("500", last("spi/refund finishedRefundSuccess").get("amount"));
    }

    @Test
    public void bulkRefundRunsEachInTurnAndReportsThemTogether() throws Exception {
        startAndPair();
        DartSide.Reply reply = dart.call("spi", "refund", DartSide.map("multiVoid",
                "{\"multiVoid\":[{\"posRefId\":\"A\",\"amount\":300},{\"posRefId\":\"B\",\"amount\":400}]}"));
        // The reply lists each posRefId as begun, in request order.
        assertEquals("A=begin|B=begin|", reply.value);
        Launcher.settle(3500);
        JSONArray results = new JSONArray(String.valueOf(last("spi/refund finishedBulkRefund").get("multiVoidResult")));
        assertEquals(2, results.length());
        assertEquals("A", results.getJSONObject(0).getString("posRefId"));
        assertEquals("400", results.getJSONObject(1).getString("amount"));
        // Both results arrive together in request order, and the finishing event is sent exactly
        // once.
        assertEquals(1, dart.calls.stream().filter(c -> c.equals("spi/refund finishedBulkRefund")).count());
    }

    @Test
    public void motoEchoesTheSurcharge() {
        startAndPair();
        dart.call("spi", "moto", DartSide.map("posRefId", "m1", "amount", 2500, "surchargeAmount", 50));
        Launcher.settle(1000);
        Map<?, ?> done = last("spi/purchase finishedMotoSuccess");
        assertEquals("2500", done.get("amount"));
        assertEquals("50", done.get("surchargeAmount"));
    }

    @Test
    public void cancellingWhileTheTerminalWorksFailsThePurchase() {
        startAndPair();
        dart.call("spi", "purchase", DartSide.map("posRefId", "c1", "amount", 700));
        dart.call("spi", "cancelTransaction", null);
        Launcher.settle(1000);
        assertEquals("USER_CANCELLED", last("spi/purchase finishedPurchaseFailed").get("error"));
    }

    @Test
    public void signatureIsAcceptedOrDeclined() {
        startAndPair();
        // Only this terminal asks for a signature, so the purchase waits for the signature check.
        EftposTerminal.at(address + ":8080").signatureRequired = true;
        dart.call("spi", "purchase", DartSide.map("posRefId", "s1", "amount", 900));
        Launcher.settle(800);
        assertEquals("true", last("spi/purchase transactioning").get("isAwaitingSignatureCheck"));
        dart.call("spi", "acceptSignature", null);
        Launcher.settle(600);
        assertNotNull(last("spi/purchase finishedPurchaseSuccess"));
        dart.call("spi", "idle", null);
        dart.call("spi", "purchase", DartSide.map("posRefId", "s2", "amount", 900));
        Launcher.settle(800);
        dart.call("spi", "declineSignature", null);
        Launcher.settle(600);
        assertEquals("SIGNATURE_DECLINED", last("spi/purchase finishedPurchaseFailed").get("error"));
    }

    @Test
    public void unpairBlanksTheStoredSecrets() {
        startAndPair();
        dart.call("spi", "unpair", null);
        Launcher.settle(300);
        // The default x shows that the key is still stored but blank.
        assertEquals("", prefs().getString("secretsEncKey", "x"));
        assertEquals("unpairedIdling", last("spi/status unpairedIdling").get("methodChannelEvent"));
        // After unpair, a purchase is refused as Not Paired rather than as not started.
        assertEquals("Not Paired", dart.call("spi", "purchase", DartSide.map("posRefId", "u", "amount", 1)).message);
    }

    @Test
    public void deleteAllLogRemovesTheCapturedLogs() throws Exception {
        File dir = dart.activity().getFilesDir();
        File log = new File(dir, "logcat_output_20260101.txt");
        File other = new File(dir, "keep.txt");
        assertTrue(log.createNewFile() && other.createNewFile());
        assertEquals("delete all log performed", ((Map<?, ?>) dart.call("spi", "deleteAllLog", null).value).get("info"));
        // Only the logcat output file is deleted, and keep.txt stays.
        assertTrue(!log.exists() && other.exists());
    }
}
