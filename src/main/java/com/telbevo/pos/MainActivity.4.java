package com.telbevo.pos;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.synetec.omnidriver.OmniDriver;
import com.synetec.omnidriver.api.OnPrintListener;
import com.synetec.omnidriver.api.Printer;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.Spi;
import io.mx51.spi.model.TenantDetails;
import io.mx51.spi.model.Tenants;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;

import org.json.JSONArray;

public class MainActivity extends FlutterActivity {
    public SecondaryDisplay secondaryDisplay;

    private MethodChannel channelWpiTapReversal = null;
    private MethodChannel channelWpiTapRefund = null;
    private MethodChannel channelWpiTapVoid = null;
    private MethodChannel channelWpiTapLasttrans = null;
    /**
     * Batch state shared by the void and refund handlers. multiVoidPending counts results still
     * expected, and multiVoidArray gathers the ones already received.
     */
    private JSONArray multiVoidArray;
    private int multiVoidPending;
    private int currentVoidPendingIndex;

    private final ExecutorService singleThreadExecutor;

       private WeightScalerService weightScalerService;


    private MethodChannel channelWeightScaler;

    /**
     * Dispatches scale calls from Flutter. Every branch that reaches the service answers the
     * result from inside the service callback, so the Dart side waits until the device work
     * completes.
     */
    private void handleScaleCall(MethodCall call, MethodChannel.Result result) {
        // Rejects every scale method before the switch so no call can reach a null service.
        if (weightScalerService == null) {
            result.error("SCALE_UNAVAILABLE", "Layanan timbangan belum siap.", null);
            return;
        }

        switch (call.method) {
            case "listAllUsbDevices":
                weightScalerService.listAllUsbDevices(records -> replyUsbDeviceList(result, records));
                break;
            case "listScaleDevices":
                weightScalerService.listDevices(records -> replyScaleList(result, records));
                break;
            case "connectScale": {
                // vendorId and productId are passed on even when absent. Only the serial settings
                // below fall back to defaults.
                Integer vendorId = call.argument("vendorId");
                Integer productId = call.argument("productId");
                Integer baudRate = call.argument("baudRate");
                Integer dataBits = call.argument("dataBits");
                Integer parity = call.argument("parity");

                // Missing serial settings default to 9600 baud, 7 data bits and parity 2.
                weightScalerService.connect(
                        vendorId,
                        productId,
                        baudRate == null ? 9600 : baudRate,
                        dataBits == null ? 7 : dataBits,
                        parity == null ? 2 : parity,
                        status -> replyString(result, status)
                );
                break;
            }
            case "disconnectScale":
                weightScalerService.disconnect(status -> replyDisconnectStatus(result, status));
                break;
            case "readRaw":
                weightScalerService.readRaw((value, error) -> replyReadRaw(result, value, error));
                break;
            case "connectedScaleDevice":
                weightScalerService.connectedDevice(record -> replyMap(result, record));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    // ===== Helper notifier ke Flutter =====

    private Unit notifyUsbPermission(Boolean granted) {
        // The channel may not exist yet. Events raised before it is set are dropped, and the
        // Kotlin caller still gets Unit.
        if (channelWeightScaler == null) return Unit.INSTANCE;
        channelWeightScaler.invokeMethod("onUsbPermission", granted);

        return Unit.INSTANCE;
    }

    private Unit notifyUsbAttached() {
        if (channelWeightScaler == null) return Unit.INSTANCE;
        channelWeightScaler.invokeMethod("onUsbAttached", null);
        return Unit.INSTANCE;
    }

    private Unit notifyUsbDetached() {
        if (channelWeightScaler == null) return Unit.INSTANCE;
        channelWeightScaler.invokeMethod("onUsbDetached", null);
        return Unit.INSTANCE;
    }

    // ===== reply helpers =====

    private static Unit replyString(MethodChannel.Result result, String status) {
        // These helpers return Unit so they can be passed from Java as Kotlin function callbacks,
        // which must return Unit.
        result.success(status);
        return Unit.INSTANCE;
    }

    private static Unit replyScaleList(
            MethodChannel.Result result,
            List records
    ) {
        result.success(records);
        return Unit.INSTANCE;
    }

    private static Unit replyUsbDeviceList(MethodChannel.Result result, List records) {
        result.success(records);
        return Unit.INSTANCE;
    }


    private static Unit replyMap(MethodChannel.Result result, Map record) {
        result.success(record);
        return Unit.INSTANCE;
    }

    // Reports the raw scale bytes, or the read error when one is given
    private static Unit replyReadRaw(MethodChannel.Result result, byte[] value, String error) {
        if (error != null) {
            result.error("SCALE_READ_FAILED", error, null);
        } else {
            result.success(value);
        }
        return Unit.INSTANCE;
    }

    private static Unit replyDisconnectStatus(MethodChannel.Result result, String status) {
        result.success(status);
        return Unit.INSTANCE;
    }

        private HashMap<String,String> tenantsMap;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor myEditor;

    /**
     * Tenants are keyed by name, so a later tenant with a duplicate name replaces the earlier
     * code.
     */
    private void putTenant(TenantDetails tenantDetails) {
        tenantsMap.put(tenantDetails.getName(), tenantDetails.getCode());
    }

    /**
     * The server is tried first. The cache is read only when the server gives nothing and the
     * cached string is non-empty. Without sharedPref nothing is put into tenantsMap, even a server
     * result.
     */
    private void loadTenants(String tenantServerUrl) {
        Gson gson = new Gson();
        Tenants result = null;
        boolean cloudTenantsLoaded = false;

        try {
            mx51SendLogToFlutter("sedang mengambil tenant dari server spi");
            // A failed fetch leaves result null, which triggers the cache fallback below.
            result = Spi.getAvailableTenants("assembly", tenantServerUrl, "AU");
        } catch (Exception ex) {
            mx51SendLogToFlutter("gagal mengambil tenant dari server spi, "+ex.getLocalizedMessage());
        }

        if (sharedPref != null){
            if (result == null) {
                if(!sharedPref.getString("tenantsMapString","").equals("")) {
                    mx51SendLogToFlutter("sedang mengambil tenant dari cache");
                    result = gson.fromJson(sharedPref.getString("tenantsMapString", ""), Tenants.class);
                    Log.i("SPI", "# Tenants successfully loaded from cache");
                }
            } else {
                cloudTenantsLoaded = true;
            }

            // An empty or missing tenant list leaves tenantsMap as it was. New tenants are merged
            // into it, not swapped in.
            if (result != null && result.getData()!= null && result.getData().size() > 0){
                mx51SendLogToFlutter("tenant direstore ke variable");
                result.getData().forEach(tenantDetails -> putTenant(tenantDetails));

                // Only tenants fresh from the server are written back to the cache
                if (cloudTenantsLoaded && myEditor != null){
                    mx51SendLogToFlutter("sedang menulis tenant ke cache");
                    final String json = gson.toJson(tenantsMap);
                    myEditor.putString("tenantsMapString", json);
                    myEditor.apply();
                }
            } else {
                mx51SendLogToFlutter("tenant kosong");
            }
        }
    }

    private OmniDriver omniDriver;
    private Boolean omniConnected;

    private Printer printerM20Service;
    private Boolean printerM20Connected;


    public static OmniDriver getOmniDriver(MainActivity activity) {
        return activity.omniDriver;
    }

    /**
     * The checks below run on the calling thread and fail fast. The print job then goes to the
     * single-thread executor, so jobs run one at a time in submission order. omniConnected and
     * printerM20Connected must be non-null, because unboxing a null Boolean throws.
     */
    private void m20PrintText(String[] lines, int[] sizes, int[] aligns, Boolean is_cut_after, MethodChannel.Result result) {
        if (!omniConnected){
            result.error("PRINTER", "M20 driver not connected", null);
            return;
        }

        if (printerM20Service == null){
            result.error("PRINTER", "M20 printer not found", null);
            return;
        }

        if (!printerM20Connected){
            result.error("PRINTER", "M20 printer not connected", null);
            return;
        }
        // From here on, every reply goes through safeResult, either from the print listener or
        // from the catch block.
        SafeResult safeResult = new SafeResult(result);
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each job opens the device before queueing any content.
                    getPrinterM20Service(MainActivity.this).openDevice(0);

                    // sizes and aligns must be at least as long as lines. A shorter array throws
                    // inside the try and is reported as a print failure.
                    for (int i = 0; i < lines.length; i++){
                        Bundle bundle = new Bundle();

                        // Size codes pick one of four ascSize/hzSize pairs (3/1, 5/3, 4/2, 6/4)
                        // and one scale: 1 for codes 0 to 3, 5 for codes 4 to 7, and 10 for codes
                        // 8 to 11. For example, code 6 gives ascSize 4, hzSize 2 and scale 5.
                        // Negative codes act as 0, and codes above 11 act as 11.
                        if (sizes[i] <= 0){
                            bundle.putInt("ascSize", 3);
                            bundle.putInt("ascScale", 1);

                            bundle.putInt("hzSize", 1);
                            bundle.putInt("hzScale", 1);
                        } else if (sizes[i] == 1){
                            bundle.putInt("ascSize", 5);
                            bundle.putInt("ascScale", 1);

                            bundle.putInt("hzSize", 3);
                            bundle.putInt("hzScale", 1);
                        } else if (sizes[i] == 2){
                            bundle.putInt("ascSize", 4);
                            bundle.putInt("ascScale", 1);

                            bundle.putInt("hzSize", 2);
                            bundle.putInt("hzScale", 1);
                        } else if (sizes[i] == 3){
                            bundle.putInt("ascSize", 6);
                            bundle.putInt("ascScale", 1);

                            bundle.putInt("hzSize", 4);
                            bundle.putInt("hzScale", 1);
                        } else if (sizes[i] == 4){
                            bundle.putInt("ascSize", 3);
                            bundle.putInt("ascScale", 5);

                            bundle.putInt("hzSize", 1);
                            bundle.putInt("hzScale", 5);
                        } else if (sizes[i] == 5){
                            bundle.putInt("ascSize", 5);
                            bundle.putInt("ascScale", 5);

                            bundle.putInt("hzSize", 3);
                            bundle.putInt("hzScale", 5);
                        } else if (sizes[i] == 6){
                            bundle.putInt("ascSize", 4);
                            bundle.putInt("ascScale", 5);

                            bundle.putInt("hzSize", 2);
                            bundle.putInt("hzScale", 5);
                        } else if (sizes[i] == 7){
                            bundle.putInt("ascSize", 6);
                            bundle.putInt("ascScale", 5);

                            bundle.putInt("hzSize", 4);
                            bundle.putInt("hzScale", 5);
                        } else if (sizes[i] == 8){
                            bundle.putInt("ascSize", 3);
                            bundle.putInt("ascScale", 10);

                            bundle.putInt("hzSize", 1);
                            bundle.putInt("hzScale", 10);
                        } else if (sizes[i] == 9){
                            bundle.putInt("ascSize", 5);
                            bundle.putInt("ascScale", 10);

                            bundle.putInt("hzSize", 3);
                            bundle.putInt("hzScale", 10);
                        } else if (sizes[i] == 10){
                            bundle.putInt("ascSize", 4);
                            bundle.putInt("ascScale", 10);

                            bundle.putInt("hzSize", 2);
                            bundle.putInt("hzScale", 10);
                        } else {
                            bundle.putInt("ascSize", 6);
                            bundle.putInt("ascScale", 10);

                            bundle.putInt("hzSize", 4);
                            bundle.putInt("hzScale", 10);
                        }

                        // The format is set again for every line, so one line's size never carries
                        // over to the next.
                        getPrinterM20Service(MainActivity.this).setFormat(bundle);

                        int aln = 0; // LEFT
                        // Alignment codes: 0 or below is left, 1 is center, 2 or above is right.
                        if (aligns[i] <= 0) aln = 0; // LEFT
                        else if (aligns[i] == 1) aln = 1; // CENTER
                        else aln = 2; // RIGHT

                        getPrinterM20Service(MainActivity.this).addText(lines[i], aln, 0);
                    }

                    // A null is_cut_after throws when unboxed inside the try and is reported as a
                    // print failure.
                    if (is_cut_after){
                        // Two lines are fed before the cut.
                        getPrinterM20Service(MainActivity.this).feedLine(2);
                        getPrinterM20Service(MainActivity.this).cutPaper();
                    }

                    getPrinterM20Service(MainActivity.this).startPrint(new OnPrintListener() {
                        @Override
                        public void onSuccess() {
                            safeResult.success(Boolean.TRUE);
                        }

                        @Override
                        public void onFail(int i) {
                            safeResult.error("PRINTER", "M20 Failed to print text, error code: " + i, null);
                        }
                    });
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    safeResult.error("PRINTER", "M20 Failed to print text", null);
                }
            }
        });


    }

    /**
     * Feeds and cuts only, under the same preconditions and queue as text printing.
     */
    private void m20PrintCut(MethodChannel.Result result) {
        if (!omniConnected){
            result.error("PRINTER", "M20 driver not connected", null);
            return;
        }

        if (printerM20Service == null){
            result.error("PRINTER", "M20 printer not found", null);
            return;
        }

        if (!printerM20Connected){
            result.error("PRINTER", "M20 printer not connected", null);
            return;
        }
        SafeResult safeResult = new SafeResult(result);
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    getPrinterM20Service(MainActivity.this).openDevice(0);
                    getPrinterM20Service(MainActivity.this).feedLine(2);
                    getPrinterM20Service(MainActivity.this).cutPaper();

                    getPrinterM20Service(MainActivity.this).startPrint(new OnPrintListener() {
                        @Override
                        public void onSuccess() {
                            safeResult.success(Boolean.TRUE);
                        }

                        @Override
                        public void onFail(int i) {
                            safeResult.error("PRINTER", "M20 Failed to print bitmap, error code: " + i, null);
                        }
                    });
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    safeResult.error("PRINTER", "M20 Failed to print bitmap", null);
                }
            }
        });
    }

    /**
     * The image is centered and is always followed by a two-line feed and a cut.
     */
    private void m20PrintBitmap(String imageB64, int density, MethodChannel.Result result) {
        if (!omniConnected){
            result.error("PRINTER", "M20 driver not connected", null);
            return;
        }

        if (printerM20Service == null){
            result.error("PRINTER", "M20 printer not found", null);
            return;
        }

        if (!printerM20Connected){
            result.error("PRINTER", "M20 printer not connected", null);
            return;
        }

        SafeResult safeResult = new SafeResult(result);
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    getPrinterM20Service(MainActivity.this).openDevice(0);

                    // Input that is not valid Base64 throws here and is answered as a print
                    // failure. BitmapFactory returns null for bytes it cannot decode as an image.
                    byte[] decodedString = Base64.decode(imageB64, Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    getPrinterM20Service(MainActivity.this).addBitmap(decodedBitmap, Printer.AlignMode.CENTER, density);

                    getPrinterM20Service(MainActivity.this).feedLine(2);
                    getPrinterM20Service(MainActivity.this).cutPaper();

                    getPrinterM20Service(MainActivity.this).startPrint(new OnPrintListener() {
                        @Override
                        public void onSuccess() {
                            safeResult.success(Boolean.TRUE);
                        }

                        @Override
                        public void onFail(int i) {
                            safeResult.error("PRINTER", "M20 Failed to print bitmap, error code: " + i, null);
                        }
                    });
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    safeResult.error("PRINTER", "M20 Failed to print bitmap", null);
                }
            }
        });
    }

    /**
     * The QR code is centered at error correction level M and is followed by a feed and a cut.
     */
    private void m20PrintQrCode(String stringQr, int moduleSize, int errorCorrectionInfo, MethodChannel.Result result) {
        if (!omniConnected){
            result.error("PRINTER", "M20 driver not connected", null);
            return;
        }

        if (printerM20Service == null){
            result.error("PRINTER", "M20 printer not found", null);
            return;
        }

        if (!printerM20Connected){
            result.error("PRINTER", "M20 printer not connected", null);
            return;
        }
        SafeResult safeResult = new SafeResult(result);
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    getPrinterM20Service(MainActivity.this).openDevice(0);

                    getPrinterM20Service(MainActivity.this).addQrcode(stringQr, Printer.AlignMode.CENTER, moduleSize, Printer.ErrCorrectLevel.CORRECT_LEVEL_M, 0);
                    getPrinterM20Service(MainActivity.this).feedLine(2);
                    getPrinterM20Service(MainActivity.this).cutPaper();

                    getPrinterM20Service(MainActivity.this).startPrint(new OnPrintListener() {
                        @Override
                        public void onSuccess() {
                            safeResult.success(Boolean.TRUE);
                        }

                        @Override
                        public void onFail(int i) {
                            safeResult.error("PRINTER", "M20 Failed to print qrcode, error code: " + i, null);
                        }
                    });
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    safeResult.error("PRINTER", "M20 Failed to print bitmap", null);
                }
            }
        });
    }

    /**
     * The barcode is centered and printed with no human-readable text, followed by a feed and a
     * cut.
     */
    private void m20PrintBarcode(String stringBarcode, int barcodeType, int width, int height, MethodChannel.Result result) {
        if (!omniConnected){
            result.error("PRINTER", "M20 driver not connected", null);
            return;
        }

        if (printerM20Service == null){
            result.error("PRINTER", "M20 printer not found", null);
            return;
        }

        if (!printerM20Connected){
            result.error("PRINTER", "M20 printer not connected", null);
            return;
        }
        SafeResult safeResult = new SafeResult(result);
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    getPrinterM20Service(MainActivity.this).openDevice(0);

                    getPrinterM20Service(MainActivity.this).addBarcode(stringBarcode, Printer.AlignMode.CENTER, width, height, barcodeType, Printer.BarCodeTextPos.NO_TEXT, 0);
                    getPrinterM20Service(MainActivity.this).feedLine(2);
                    getPrinterM20Service(MainActivity.this).cutPaper();
                    getPrinterM20Service(MainActivity.this).startPrint(new OnPrintListener() {
                        @Override
                        public void onSuccess() {
                            safeResult.success(Boolean.TRUE);
                        }

                        @Override
                        public void onFail(int i) {
                            safeResult.error("PRINTER", "M20 Failed to print barcode, error code: " + i, null);
                        }
                    });
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    safeResult.error("PRINTER", "M20 Failed to print bitmap", null);
                }
            }
        });
    }

    /**
     * The finally block always clears the field, even when dismiss throws or the field is already
     * null.
     */
    private void dismissSecondaryDisplayAction() {
        try {
            if (secondaryDisplay.isShowing()) {
                secondaryDisplay.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            secondaryDisplay = null;
        }
    }

    private void retryInitAction() {
        initSecondaryDisplay();
    }

    /**
     * Tags the map, logs it and sends it to Dart. Any reply from Dart is ignored.
     */
    private void handleWpiTapReversalMap(HashMap<String, String> mp) {
        mp.put("message", "getWpiTapReversalStatus()");

        Log.d("DEBUG WPI", "OTTO: "+mp.get("response"));
        Log.d("DEBUG WPI", "OTTO: "+mp.get("exception"));

        channelWpiTapReversal.invokeMethod("response", mp, new MethodChannel.Result() {
            @Override
            public void success(Object o) {}

            @Override
            public void error(String s, String s1, Object o) {}

            @Override
            public void notImplemented() {}
        });
    }

    /**
     * Refund results are batched like voids, but only each response string is stored and no next
     * refund is started from here.
     */
    private void handleWpiTapRefundMap(HashMap<String, String> mp) {
        mp.put("message", "getWpiTapVoidStatus()");

        Log.d("DEBUG WPI", "OTTO: "+mp.get("response"));
        Log.d("DEBUG WPI", "OTTO: "+mp.get("exception"));
        Log.d("DEBUG WPI", "multiVoidPending A: "+String.valueOf(multiVoidPending));

        // A single result goes straight to Dart. Inside a batch, each result lowers the pending
        // count.
        if (multiVoidArray.length() > 0 || multiVoidPending > 0) {
            multiVoidPending--;
            Log.d("DEBUG WPI", "multiVoidPending B: "+String.valueOf(multiVoidPending));
            // The last result of a batch is appended, the whole array is attached as a JSON string
            // under multiVoidResult, it is sent in one call, and the array is reset for the next
            // batch.
            if (multiVoidPending == 0) {
                multiVoidArray.put(mp.get("response"));

                mp.put("multiVoidResult", multiVoidArray.toString());

                Log.d("DEBUG WPI FINALE", String.valueOf(mp));

                channelWpiTapRefund.invokeMethod("response", mp, new MethodChannel.Result() {
                    @Override
                    public void success(Object o) {}

                    @Override
                    public void error(String s, String s1, Object o) {}

                    @Override
                    public void notImplemented() {}
                });

                multiVoidArray = new JSONArray();
            } else {
                multiVoidArray.put(mp.get("response"));
            }
        } else {
            channelWpiTapRefund.invokeMethod("response", mp, new MethodChannel.Result() {
                @Override
                public void success(Object o) {}

                @Override
                public void error(String s, String s1, Object o) {}

                @Override
                public void notImplemented() {}
            });
        }
    }

    /**
     * Void results in a batch are handled one at a time, and the next void starts only after the
     * previous result arrives. For example, with three queued voids and multiVoidPending 3, the
     * first result is stored and starts item 1. The second is stored and starts item 2. The third
     * brings the count to 0 and sends all three maps together.
     */
    private void handleWpiTapVoidMap(HashMap<String, String> mp) {
        mp.put("message", getWpiTapVoidStatus());

        Log.d("DEBUG WPI", "OTTO: "+mp.get("response"));
        Log.d("DEBUG WPI", "OTTO: "+mp.get("exception"));
        Log.d("DEBUG WPI", "multiVoidPending A: "+String.valueOf(multiVoidPending));

        if (multiVoidArray.length() > 0 || multiVoidPending > 0) {
            multiVoidPending--;
            Log.d("DEBUG WPI", "multiVoidPending B: "+String.valueOf(multiVoidPending));
            if (multiVoidPending == 0) {
                // Whole result maps are stored here, not just the response string. The array text
                // is taken before multiVoidResult is added, so the stored map does not contain
                // itself.
                multiVoidArray.put(mp);

                mp.put("multiVoidResult", multiVoidArray.toString());

                Log.d("DEBUG WPI FINALE", String.valueOf(mp));

                channelWpiTapVoid.invokeMethod("response", mp, new MethodChannel.Result() {
                    @Override
                    public void success(Object o) {}

                    @Override
                    public void error(String s, String s1, Object o) {}

                    @Override
                    public void notImplemented() {}
                });

                multiVoidArray = new JSONArray();
            } else {
                multiVoidArray.put(mp);

                // The index points at the next queued void. It stops advancing once it reaches the
                // end of wpiRefundParamsList.
                currentVoidPendingIndex++;

                // Start the next pending void, if any is left
                if (currentVoidPendingIndex < wpiRefundParamsList.size()) {
                    WpiRefundParams current = wpiRefundParamsList.get(currentVoidPendingIndex);

                    Log.d("DEBUG WPI fpa", current.d);

                    scheduleSpiAction(currentVoidPendingIndex, current.a, current.b, current.c, current.d, current.e, current.f);
                }
            }
        } else {
            channelWpiTapVoid.invokeMethod("response", mp, new MethodChannel.Result() {
                @Override
                public void success(Object o) {}

                @Override
                public void error(String s, String s1, Object o) {}

                @Override
                public void notImplemented() {}
            });
        }
    }

    /**
     * Tags the map, logs it and sends it to Dart. Any reply from Dart is ignored.
     */
    private void handleWpiTapLasttransMap(HashMap<String, String> mp) {
        mp.put("message", "getWpiTapLasttransStatus()");

        Log.d("DEBUG WPI", "OTTO: "+mp.get("response"));
        Log.d("DEBUG WPI", "OTTO: "+mp.get("exception"));

        channelWpiTapLasttrans.invokeMethod("response", mp, new MethodChannel.Result() {
            @Override
            public void success(Object o) {}

            @Override
            public void error(String s, String s1, Object o) {}

            @Override
            public void notImplemented() {}
        });
    }

    /**
     * Static entry point that routes a void result into this activity's batching logic.
     */
    public static void onWpiTapVoidResult(MainActivity activity, HashMap<String, String> mp) {
        activity.handleWpiTapVoidMap(mp);
    }

        private List<WpiRefundParams> wpiRefundParamsList;
}
