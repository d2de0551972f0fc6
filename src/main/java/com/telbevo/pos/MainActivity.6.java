package com.telbevo.pos;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import com.synetec.omnidriver.OmniDriver;
import com.synetec.omnidriver.api.Printer;
import com.synetec.omnidriver.api.PrinterException;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.Spi;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends FlutterActivity {

    public SecondaryDisplay secondaryDisplay;
    private MethodChannel channelSecondDisplay = null;

    private OmniDriver omniDriver;
    private Printer printerM20Service;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFiltersArray;
    private String[][] techListsArray;

    private WeightScalerService weightScalerService;

    private Boolean omniConnected;
    private Boolean printerM20Connected;

    private Consumer<HashMap<String, String>> wpiTapSales;
    private Consumer<HashMap<String, String>> wpiTapRefund;
    private Consumer<HashMap<String, String>> wpiTapVoid;
    private Consumer<HashMap<String, String>> wpiTapLasttrans;
    private int wpiTapSalesStatus;
    private int wpiTapVoidStatus;

    /**
     * Maps the sale status to the text reported. Values outside -5..3 become "unknown".
     */
    public String getWpiTapSalesStatus() {
        switch (wpiTapSalesStatus) {
            case -5:
                return "aborted";
            case -4:
                return "timeout";
            case -3:
                return "failed";
            case -2:
                return "input error";
            case -1:
                return "error";
            case 0:
                return "idle";
            case 1:
                return "succeed";
            case 2:
                return "begin";
            case 3:
                return "processing";
            default:
                return "unknown";
        }
    }

    /**
     * The void range is -3..2. Unlike sales, -4 and -5 read as "unknown" here.
     */
    public String getWpiTapVoidStatus() {
        switch (wpiTapVoidStatus) {
            case -3:
                return "failed";
            case -2:
                return "input error";
            case -1:
                return "error";
            case 0:
                return "idle";
            case 1:
                return "succeed";
            case 2:
                return "processing";
            default:
                return "unknown";
        }
    }

    /**
     * This is true for idle, succeed and every negative error state, and false for begin,
     * processing and any value above 3. So a new sale is refused only while one is in flight.
     */
    public boolean isWpiTapAcceptSales() { return wpiTapSalesStatus <= 1; }

    /**
     * Only processing (2), or any higher value, blocks a new void.
     */
    public boolean isWpiTapAcceptVoid() {
        return wpiTapVoidStatus <= 1;
    }

    private Spi spi;

    private File fileDir;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP makes NFC dispatches reuse this instance and arrive in onNewIntent instead of
        // starting a new activity.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        intentFiltersArray = new IntentFilter[] { ndef };
        // Each inner array is a separate match, so a tag matches if it exposes NfcA or NfcB.
        techListsArray = new String[][] { new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() } };

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2000) {
            Log.d("DEBUG WPI", "3676 onActivityResult called");
            Log.d("DEBUG WPI", String.valueOf(requestCode)+" - "+String.valueOf(resultCode));
            HashMap<String, String> morechecker = new HashMap<String, String>();
            // The loading layout is shown before the sale consumer runs, and only when
            // initSecondaryDisplay left a display in place.
            initSecondaryDisplay();
            if (secondaryDisplay !=null) {
                secondaryDisplay.setContentView(R.layout.blank_purple_loading);
            }
            if (resultCode == RESULT_OK) {
                Log.d("DEBUG WPI", "Intent extras: " + (data != null ? data.getExtras() : "null"));
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        StringBuilder result = new StringBuilder();

                        for (String key : keys) {
                            Object value = extras.get(key);
                            result.append(key).append(": ").append(value).append("\n");
                        }

                        // Codes sent to the consumer are "1" with the extras dump as "response",
                        // and "-3" when the result is OK but has no intent or no extras. Failures
                        // give "-6" with the "error" extra or "-7" with "unknown".
                        morechecker.put("code", "1");
                        morechecker.put("response", result.toString());
                        Log.d("DEBUG INTENT", "result : " + result.toString());
                    } else {
                        // Result intent carries no extras
                        morechecker.put("code", "-3");
                        Log.d("DEBUG INTENT", "Response body is missing.");
                    }
                } else {
                    // No result intent returned
                    morechecker.put("code", "-3");
                    Log.d("DEBUG INTENT", "Response is null.");
                }
                // Every path through the 2000 branch calls wpiTapSales exactly once, so it must be
                // set before that result returns.
                wpiTapSales.accept(morechecker);
            } else {
                if (data != null && data.hasExtra("error")) {
                    // Error reported by the called activity
                    String error = data.getStringExtra("error");
                    morechecker.put("code", "-6");
                    morechecker.put("exception", error);
                    wpiTapSales.accept(morechecker);
                } else {
                    // Failure without an error detail
                    morechecker.put("code", "-7");
                    morechecker.put("exception", "unknown");
                    wpiTapSales.accept(morechecker);
                }
            }
        } else if (requestCode == 2001
                || requestCode == 12001
                || requestCode == 22001
                || requestCode == 32001
                || requestCode == 42001
                || requestCode == 52001) {
            // These are void results. Unlike sales, they do not touch the secondary display.
            Log.d("DEBUG WPI", "3861 onActivityResult called");
            Log.d("DEBUG WPI", String.valueOf(requestCode)+" - "+String.valueOf(resultCode));
            HashMap<String, String> morechecker = new HashMap<String, String>();
            if (resultCode == RESULT_OK) {
                Log.d("DEBUG WPI", "Intent extras: " + (data != null ? data.getExtras() : "null"));
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        StringBuilder result = new StringBuilder();

                        for (String key : keys) {
                            Object value = extras.get(key);
                            result.append(key).append(": ").append(value).append("\n");
                            // Void request codes carry an index in the ten-thousands digit. For
                            // example, (32001 - 2001) / 10000 = 3, and 2001 gives 0. The index
                            // line is appended after each extra's line.
                            int index = (requestCode - 2001) / 10000;
                            Log.d("DEBUG INTENT prefix", String.valueOf(index));
                            result.append("index: ").append(String.valueOf(index)).append("\n");
                        }

                        morechecker.put("code", "1");
                        morechecker.put("response", result.toString());
                        Log.d("DEBUG INTENT", "result : " + result.toString());
                    } else {
                        // Result intent carries no extras
                        morechecker.put("code", "-3");
                        Log.d("DEBUG INTENT", "Response body is missing.");
                    }
                } else {
                    // No result intent returned
                    morechecker.put("code", "-3");
                    Log.d("DEBUG INTENT", "Response is null.");
                }
                wpiTapVoid.accept(morechecker);
            } else {
                if (data != null && data.hasExtra("error")) {
                    // Error reported by the called activity
                    String error = data.getStringExtra("error");
                    morechecker.put("code", "-6");
                    morechecker.put("exception", error);
                    wpiTapVoid.accept(morechecker);
                } else {
                    // Failure without an error detail
                    morechecker.put("code", "-7");
                    morechecker.put("exception", "unknown");
                    wpiTapVoid.accept(morechecker);
                }
            }
        } else if (requestCode == 2003
                || requestCode == 12003
                || requestCode == 22003
                || requestCode == 32003
                || requestCode == 42003
                || requestCode == 52003) {
            Log.d("DEBUG WPI", "4563 onActivityResult called");
            Log.d("DEBUG WPI", String.valueOf(requestCode)+" - "+String.valueOf(resultCode));
            HashMap<String, String> morechecker = new HashMap<String, String>();
            if (resultCode == RESULT_OK) {
                Log.d("DEBUG WPI", "Intent extras: " + (data != null ? data.getExtras() : "null"));
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        StringBuilder result = new StringBuilder();

                        for (String key : keys) {

                            Object value = extras.get(key);
                            result.append(key).append(": ").append(value).append("\n");
                            // Refund codes use the same scheme on base 2003, so 52003 gives index
                            // 5 and 2003 gives 0.
                            int index = (requestCode - 2003) / 10000;
                            Log.d("DEBUG INTENT prefix", String.valueOf(index));
                            result.append("index: ").append(String.valueOf(index)).append("\n");
                        }

                        morechecker.put("code", "1");
                        morechecker.put("response", result.toString());
                        Log.d("DEBUG INTENT", "result : " + result.toString());
                    } else {
                        // Result intent carries no extras
                        morechecker.put("code", "-3");
                        Log.d("DEBUG INTENT", "Response body is missing.");
                    }
                } else {
                    // No result intent returned
                    morechecker.put("code", "-3");
                    Log.d("DEBUG INTENT", "Response is null.");
                }
                wpiTapRefund.accept(morechecker);
            } else {
                if (data != null && data.hasExtra("error")) {
                    // Error reported by the called activity
                    String error = data.getStringExtra("error");
                    morechecker.put("code", "-6");
                    morechecker.put("exception", error);
                    wpiTapRefund.accept(morechecker);
                } else {
                    // Failure without an error detail
                    morechecker.put("code", "-7");
                    morechecker.put("exception", "unknown");
                    wpiTapRefund.accept(morechecker);
                }
            }
        } else if (requestCode == 2002){
            // The last-transaction result uses a single request code, so no index is added.
            Log.d("DEBUG WPI", "4607 onActivityResult called");
            Log.d("DEBUG WPI", String.valueOf(requestCode)+" - "+String.valueOf(resultCode));
            HashMap<String, String> morechecker = new HashMap<String, String>();
            if (resultCode == RESULT_OK) {
                Log.d("DEBUG WPI", "Intent extras: " + (data != null ? data.getExtras() : "null"));
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        StringBuilder result = new StringBuilder();

                        for (String key : keys) {
                            Object value = extras.get(key);
                            result.append(key).append(": ").append(value).append("\n");
                        }

                        morechecker.put("code", "1");
                        morechecker.put("response", result.toString());
                        Log.d("DEBUG INTENT", "result : " + result.toString());
                    } else {
                        // Result intent carries no extras
                        morechecker.put("code", "-3");
                        Log.d("DEBUG INTENT", "Response body is missing.");
                    }
                } else {
                    // No result intent returned
                    morechecker.put("code", "-3");
                    Log.d("DEBUG INTENT", "Response is null.");
                }
                wpiTapLasttrans.accept(morechecker);
            } else {
                if (data != null && data.hasExtra("error")) {
                    // Error reported by the called activity
                    String error = data.getStringExtra("error");
                    morechecker.put("code", "-6");
                    morechecker.put("exception", error);
                    wpiTapLasttrans.accept(morechecker);
                } else {
                    // Failure without an error detail
                    morechecker.put("code", "-7");
                    morechecker.put("exception", "unknown");
                    wpiTapLasttrans.accept(morechecker);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The printer is closed only when the driver and the printer are both flagged as
        // connected, and before the driver itself is destroyed.
        if (omniConnected) {
            if (printerM20Service != null && printerM20Connected) {
                try {
                    printerM20Service.closeDevice();
                } catch (PrinterException e) {
                    e.printStackTrace();
                }
            }
        }

        if (omniDriver != null) {
            omniDriver.destroy();
            // Clearing the fields makes a repeated teardown skip these services.
            omniDriver = null;
        }

        if (spi != null) { spi.dispose(); }

        if (weightScalerService != null) {
            weightScalerService.release();
            weightScalerService = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only NFC dispatches carry EXTRA_TAG. Other intents arriving here are passed to the
        // superclass and otherwise ignored.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            handleTagDiscovered(tag);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // The platform requires this call before the activity leaves the foreground, matching
            // the enable in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch may only be enabled while the activity is resumed. It is paired
            // with the disable in onPause.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
        }
    }

    // Function to append a line to an output file
    public void sLF(String lineToAppend) {
        File directory = new File(fileDir, "mydir");
        if (!directory.exists()) {
            directory.mkdir();
        }

        try {
            File file = new File(directory, "output.txt");
            FileWriter writer = new FileWriter(file, true); // Append mode is set to true
            writer.write(lineToAppend);
            writer.write(System.lineSeparator());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards receipt data to the second-display channel, and the reply reaches result from the
     * Dart side. Without a channel, the caller gets a SECOND_DISPLAY error at once and nothing is
     * sent.
     */
    public void sendSecondaryDisplayReceipt(HashMap<String, Object> receiptData,
                                            MethodChannel.Result result) {
        if (channelSecondDisplay == null) {
            result.error("SECOND_DISPLAY", "second display channel unavailable", null);
            return;
        }
        channelSecondDisplay.invokeMethod("sendReceipt", receiptData, result);
    }

    /**
     * Wraps a channel result so that only the first reply of any kind is forwarded, and later
     * calls are dropped without notice. Each reply is posted through the handler from getHandler
     * rather than delivered on the calling thread.
     */
    public class SafeResult implements MethodChannel.Result {
        private final MethodChannel.Result delegate;
        private final AtomicBoolean replied = new AtomicBoolean(false);

        public SafeResult(MethodChannel.Result delegate) {
            this.delegate = delegate;
        }

        @Override
        public void success(Object result) {
            // compareAndSet lets exactly one caller win even when replies race from several
            // threads.
            if (!replied.compareAndSet(false, true)) return;
            getHandler(MainActivity.this).post(() -> delegate.success(result));
        }

        @Override
        public void error(String code, String message, Object details) {
            if (!replied.compareAndSet(false, true)) return;
            getHandler(MainActivity.this).post(() -> delegate.error(code, message, details));
        }

        @Override
        public void notImplemented() {
            if (!replied.compareAndSet(false, true)) return;
            getHandler(MainActivity.this).post(delegate::notImplemented);
        }
    }

}
