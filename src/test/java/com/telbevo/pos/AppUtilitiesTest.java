/*
 * Robolectric tests of app behaviour: network type classification, NFC foreground dispatch,
 * pruning and capture of log files, console redirection into a log file, and release of services
 * when the activity is destroyed. Most tests build a DartSide, which launches MainActivity, then
 * drive it through channel calls or lifecycle steps. Launcher.settle gives background work time to
 * finish before the assertions run. Tests that replace System.out restore it in a finally block,
 * so later tests print to the real console again.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class AppUtilitiesTest {
    /**
     * Robolectric gives each test a fresh application, so files and system services do not carry
     * over between tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives the active network a capabilities object with exactly the given transports, then reads
     * back the classification; the order of the arguments plays no part in the result.
     */
    private String networkType(int... transports) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        // The capabilities must be registered against the currently active network, because that
        // is the network readCapabilities is expected to inspect.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        return (String) NetworkInfoChannel.readCapabilities(context).get("network_type");
    }

    @Test
    public void networkTypeFollowsEthernetWifiCellularVpn() {
        // The precedence is ethernet, then wifi, then cellular; vpn is reported only when no other
        // listed transport is present, and bluetooth falls into "other".
        assertEquals("ethernet", networkType(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_ETHERNET));
        assertEquals("wifi", networkType(NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals("cellular", networkType(NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_CELLULAR));
        assertEquals("vpn", networkType(NetworkCapabilities.TRANSPORT_VPN));
        assertEquals("other", networkType(NetworkCapabilities.TRANSPORT_BLUETOOTH));
        // The last setup left only the bluetooth transport, so no VPN transport remains and
        // vpn_active must be false.
        Map<String, Object> capabilities = NetworkInfoChannel.readCapabilities(context);
        assertEquals(false, capabilities.get("vpn_active"));
    }

    @Test
    public void nfcDispatchFollowsTheForegroundAndTagsAreReportedByTechnology() throws Exception {
        // Without the NFC system feature, getDefaultAdapter would return no adapter.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        DartSide dart = new DartSide();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(dart.activity());
        // Building the activity in DartSide already resumed it, which should have enabled
        // foreground dispatch with two tech lists.
        assertEquals(dart.activity(), shadowOf(adapter).getEnabledActivity());
        assertEquals(2, shadowOf(adapter).getTechLists().length);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Tag reports go to standard output, so it is captured here and compared after the loop.
        System.setOut(new PrintStream(printed, true));
        try {
            for (int tech : new int[]{TagTechnology.NFC_A, TagTechnology.NFC_B}) {
                Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{tech}, new Bundle[]{new Bundle()}, 0L);
                // As the system does: the tag is filled into the activity's own dispatch intent.
                shadowOf(adapter).getIntent().send(context, 0, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
                // The pending intent started the activity again; handing that started intent to
                // newIntent delivers the tag the way the system would.
                dart.controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            // A VIEW intent carries no tag and must print nothing, which the exact expected string
            // below checks.
            dart.controller.newIntent(new Intent(Intent.ACTION_VIEW));
        } finally {
            System.setOut(out);
        }
        assertEquals("NFC-A tag detected\nNFC-B tag detected\n", printed.toString());
        // Pausing must turn dispatch off for the same activity.
        dart.controller.pause();
        assertEquals(dart.activity(), shadowOf(adapter).getDisabledActivity());
    }

    @Test
    public void startDeletesLogsOlderThanTwoWeeks() throws Exception {
        File dir = context.getFilesDir();
        File old = new File(dir, "logcat_output_20200101.txt");
        File recent = new File(dir, "logcat_output_recent.txt");
        File other = new File(dir, "notes.txt");
        for (File file : new File[]{old, recent, other}) {
            assertTrue(file.createNewFile());
            // All three files start at 15 days old, just past the two-week limit.
            file.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);
        }
        // This file keeps the logcat_output_ prefix but is 13 days old, so it must survive;
        // notes.txt is old but must also survive, because of its name.
        recent.setLastModified(System.currentTimeMillis() - 13L * 24 * 60 * 60 * 1000);
        // Only the activity start inside the constructor does the pruning here.
        new DartSide();
        assertFalse(old.exists());
        assertTrue(recent.exists() && other.exists());
    }

    @Test
    public void logRedirectorMirrorsEachLineOnceAndRestores() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            // After redirection each printed line should go both to the console and to app_log.txt
            // in the files directory.
            LogRedirector.redirectSystemStreams(context);
            System.out.println("hello");
            // After the reset, "after" may reach only the console, never the log file.
            LogRedirector.resetSystemStreams();
            System.out.println("after");
        } finally {
            System.setOut(out);
        }
        String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "app_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.endsWith("hello\n") && !log.contains("after"));
        // Each line appears once on the console, so the mirroring does not print it twice; the two
        // announcements come from the redirect call.
        assertEquals("System.out is now redirected to both console and log file.\n"
                + "System.err is now redirected to both console and log file.\nhello\nafter\n", console.toString());
    }

    @Test
    public void destroyReleasesEveryServiceInUse() {
        DartSide dart = new DartSide();
        // The printer is initialised first and given 300 ms, so that it is open before destroy
        // runs.
        dart.call("printerm20", "init", null);
        Launcher.settle(300);
        dart.call("spi", "start", DartSide.map("deviceApiKey", "http://127.0.0.1:1/x", "posId", "P", "posVendorId", "v",
                "posVersion", "1", "eftposAddress", "destroy-test", "serialNumber", "1", "tenantCode", "t", "debug", false));
        // Pairing is requested but never allowed to finish before the lifecycle is torn down.
        dart.call("spi", "pair", null);
        dart.controller.pause().stop().destroy();
        // Teardown may run in the background, so 1200 ms pass before the driver state is checked.
        Launcher.settle(1200);
        assertFalse(dart.omniDriver.getPaper().getOpen());
        assertEquals(null, dart.omniDriver.getClient());
        // The disposed client finishes no pairing.
        assertEquals(null, dart.lastCall("spi/status pairedIdling"));
    }

    @Test
    public void spiLogLinesAreCapturedIntoTheDaysFile() throws Exception {
        DartSide dart = new DartSide();
        Launcher.settle(500);
        Log.i("io.mx51.spi.Spi", "status PAIRED_CONNECTED");
        Log.i("other", "not captured");
        File[] logs = new File[0];
        // Polls up to 100 times at 50 ms, about five seconds, until the day's logcat_output_ file
        // appears.
        for (int i = 0; i < 100 && logs.length == 0; i++) {
            Launcher.settle(50);
            logs = dart.activity().getFilesDir().listFiles((dir, name) -> name.startsWith("logcat_output_"));
        }
        assertEquals(1, logs.length);
        // Only the line with the SPI tag is written; the line tagged "other" is filtered out.
        assertEquals("I/io.mx51.spi.Spi: status PAIRED_CONNECTED\n", new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
    }
}
