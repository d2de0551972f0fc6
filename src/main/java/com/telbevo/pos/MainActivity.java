/*
 * Hosts the Flutter app on an Android point-of-sale device and connects its method channels to
 * native services: an SPI payment terminal, an OmniDriver receipt printer, a USB weight scale, a
 * customer-facing secondary display, NFC tag dispatch, and card flows run through activities
 * started for a result. Dart calls arrive on inbound channels and go either to handler objects or
 * to handleWpiTapCall. Replies go back as the call's own result, or later as invokeMethod calls on
 * outbound channels held in fields. SPI flow state becomes flat string maps through
 * printStatusAndActions and the handleFinished methods, and batches of refunds or voids run one at
 * a time, tracked by multiVoidPending, currentVoidPendingIndex and multiVoidArray. Printer jobs
 * run in order on one background thread and reply through SafeResult, while channel and display
 * work runs on the main thread.
 */
package com.telbevo.pos;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import androidx.core.util.Consumer;
import com.synetec.omnidriver.OmniDriver;
import com.synetec.omnidriver.aidl.printer.ECLevel;
import com.synetec.omnidriver.api.OmniDriverException;
import com.synetec.omnidriver.api.Printer;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.mx51.spi.Spi;
import io.mx51.spi.model.Secrets;
import io.mx51.spi.model.TransactionOptions;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.View;
import android.widget.FrameLayout;
import io.mx51.spi.model.CashoutOnlyResponse;
import io.mx51.spi.model.GetLastTransactionResponse;
import io.mx51.spi.model.GetTransactionResponse;
import io.mx51.spi.model.PurchaseResponse;
import io.mx51.spi.model.TransactionFlowState;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.mx51.spi.model.AbstractTransactionResponse;
import io.mx51.spi.model.MotoPurchaseResponse;
import io.mx51.spi.model.ReversalResponse;
import io.mx51.spi.model.SchemeSettlementEntry;
import io.mx51.spi.model.Settlement;
import java.util.Iterator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import com.google.gson.Gson;
import com.synetec.omnidriver.api.OnPrintListener;
import io.flutter.plugin.common.MethodCall;
import io.mx51.spi.model.TenantDetails;
import io.mx51.spi.model.Tenants;
import java.util.Map;
import kotlin.Unit;
import android.os.Looper;
import com.synetec.omnidriver.api.PrinterException;
import io.flutter.plugin.common.BinaryMessenger;
import io.mx51.spi.model.PairingFlowState;
import io.mx51.spi.model.RefundResponse;
import android.content.Intent;
import java.io.FileWriter;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends FlutterActivity {

    private static final String TAG = "MAIN";

    // Method Channel
    private static final String CHANNEL_SPI = "com.telbevo.pos/spi";
    /**
     * Dart is called on these channels from the native side. configureFlutterEngine creates them,
     * and they are reached through getters or the log helpers. CHANNEL_SPI, CHANNEL_PRINTER_M20,
     * CHANNEL_WEIGHT_SCALER, CHANNEL_SECOND_DISPLAY and CHANNEL_WPITAP receive Dart calls through
     * handlers instead. The weight scaler and second display channels also carry native-to-Dart
     * calls.
     */
    private static final String CHANNEL_SPI_PAIR = "com.telbevo.pos/spi/pair";
    private static final String CHANNEL_SPI_STATUS = "com.telbevo.pos/spi/status";
    private static final String CHANNEL_SPI_PURCHASE = "com.telbevo.pos/spi/purchase";
    private static final String CHANNEL_SPI_REFUND = "com.telbevo.pos/spi/refund";
    private static final String CHANNEL_SPI_LOG = "com.telbevo.pos/spi/log";
    private static final String CHANNEL_PRINTER_M20 = "com.telbevo.pos/printerm20";
    private static final String CHANNEL_PRINTER_M20_LOG = "com.telbevo.pos/printerm20/log";
    private static final String CHANNEL_WEIGHT_SCALER = "com.telbevo.pos/weight_scaler";
    private static final String CHANNEL_SECOND_DISPLAY = "com.telbevo.pos/display/second";
    /**
     * Each WPI flow reports back on its own channel, always under the method name "response". Dart
     * therefore tells sales, reversal, last-transaction, refund and void results apart by the
     * channel alone.
     */
    private static final String CHANNEL_WPITAP="com.telbevo.pos/wpitap";
    private static final String CHANNEL_WPITAP_SALES="com.telbevo.pos/wpitap/sales";
    private static final String CHANNEL_WPITAP_REVERSAL="com.telbevo.pos/wpitap/reversal";
    private static final String CHANNEL_WPITAP_LASTTRANS="com.telbevo.pos/wpitap/lasttrans";
    private static final String CHANNEL_WPITAP_REFUND="com.telbevo.pos/wpitap/refund";
    private static final String CHANNEL_WPITAP_VOID="com.telbevo.pos/wpitap/void";

    /**
     * These stay null until configureFlutterEngine creates them. The log and USB notifier helpers
     * check for null, so events raised before that point are dropped rather than failing.
     */
    private MethodChannel channelPrinterM20Log = null;
    private MethodChannel channelSpiStatus = null;
    private MethodChannel channelSpiPair = null;
    private MethodChannel channelSpiPurchase = null;
    private MethodChannel channelSpiRefund = null;
    private MethodChannel channelSpiLog = null;
    private MethodChannel channelWeightScaler;
    private MethodChannel channelSecondDisplay = null;
    private MethodChannel channelWpiTapSales = null;
    private MethodChannel channelWpiTapReversal = null;
    private MethodChannel channelWpiTapRefund = null;
    private MethodChannel channelWpiTapVoid = null;
    private MethodChannel channelWpiTapLasttrans = null;

    // Printer Start
    private static final String PRINTER_TAG = "PRINTER";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Runnables posted here, such as SPI and WPI follow-up tasks and
     * SafeResult replies, therefore run on the thread where Flutter channel calls are allowed.
     */
    private final Handler handler = new Handler();
    /**
     * Milliseconds before a queued SPI refund or WPI request task runs. Every task gets the same
     * 50 ms, so refunds that handleWpiTapCall posts in one loop all start at about the same time
     * rather than spaced apart.
     */
    private final int delay = 50;
    /**
     * Number of results still expected from a batch of refunds or voids, and 0 outside a batch.
     * Each finished result decrements it, and the result that brings it to 0 sends the whole
     * collected batch to Dart.
     */
    private int multiVoidPending = 0;
    /**
     * Position, in spiRefundParamsList or wpiRefundParamsList, of the request now running. It is
     * advanced when a result arrives and the next request is started, and reset to 0 when a new
     * batch begins.
     */
    private int currentVoidPendingIndex = 0;

    /**
     * Results gathered so far in the current batch. It is replaced with a new empty array once the
     * batch is sent. A non-empty array also counts as "batch running" in the refund and void
     * handlers' checks.
     */
    private JSONArray multiVoidArray = new JSONArray();
    private JSONArray multiVoidArrayReturn = new JSONArray();

    /**
     * Parameters of the current batch, read by index as each result arrives. handleWpiTapCall
     * rebuilds the WPI list for every refund or void call. The SPI list is replaced only through
     * setSpiRefundParamsList.
     */
    private List<WpiRefundParams> wpiRefundParamsList = new ArrayList<>();
    private List<SpiRefundParams> spiRefundParamsList = new ArrayList<>();
    /**
     * Every print method submits its job here. The jobs therefore run one at a time in submission
     * order and keep the driver calls off the main thread.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private OmniDriver omniDriver = null;
    /**
     * Printer readiness is three separate facts that every print method checks in turn.
     * omniConnected means the driver is bound, printerM20Service means the printer handle was
     * fetched, and printerM20Connected means the device opened with a zero status.
     */
    private Boolean omniConnected = false;
    private Printer printerM20Service = null;
    private Boolean printerM20Connected = false;
    /**
     * Printable width read by openPrinterM20 when the device opens. It stays 0 until a successful
     * open.
     */
    private int printerM20Width = 0;
    // Printer End

    // Eftpos Start
    private NfcAdapter nfcAdapter = null;
    /**
     * Built once in onCreate and reused by onResume each time foreground NFC dispatch is enabled.
     */
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFiltersArray = null;
    private String[][] techListsArray = null;
    /**
     * Both are backed by the private "spi" preferences file, which holds the pairing keys and the
     * cached tenants JSON. The single editor is reused for every write, and each write is
     * committed with apply().
     */
    private SharedPreferences sharedPref = null;
    private SharedPreferences.Editor myEditor = null;
    /**
     * Set from outside through setSpi. printActions and printFlowInfo call it without a null
     * check. spiSecrets holds pairing keys, restored in onCreate or replaced later through
     * setSpiSecrets.
     */
    private Spi spi = null;
    private Secrets spiSecrets = null;
    private TransactionOptions options = null;
    /**
     * Created in setupWeightScalerChannel and released, then nulled, in onDestroy. While it is
     * null, handleScaleCall answers every call with SCALE_UNAVAILABLE.
     */
    private WeightScalerService weightScalerService;
    /**
     * Tenant name to tenant code, filled by loadTenants and handed out as the live map through
     * getTenantsMap.
     */
    private HashMap<String, String> tenantsMap = new HashMap<>();

    private static final String SPI_TAG = "SPI";
    // Eftpos End

    // Wpi Start
    private static final int WPI_PAYMENT_REQUEST_CODE=2000;
    /**
     * onActivityResult matches batch items by offset codes, 10000 apart per index: 2001, 12001 and
     * so on up to 52001, and the same series from 2003. The item index is recovered as (code -
     * 2001) / 10000, so 32001 gives 3. Only indexes 0 to 5 are matched.
     */
    private static final int WPI_REVERSAL_REQUEST_CODE=2001;
    private static final int WPI_LASTTRANS_REQUEST_CODE=2002;
    private static final int WPI_REFUND_REQUEST_CODE=2003;
    private static final int WPI_VOID_REQUEST_CODE=2004;

    private static final String WPITAP_TAG = "WPITAP";
    // Wpi End

    // Whether to print the merchant or consumer receipt
    private Boolean printMerchantReceipt = false;
    /**
     * Both flags only decide whether receipt text is copied into the SPI result maps. A receipt
     * the terminal reports as already printed is never added, whatever the flag says.
     */
    private Boolean printCustomerReceipt = false;

    /**
     * Set to getFilesDir() in onCreate. It holds the logcat output files that cleanUpFiles prunes
     * and the directory used by appendLineToOutputFile.
     */
    private File fileDir = null;

    // Secondary Display Start
    private static final String SECOND_DISPLAY_TAG = "SECOND_DISPLAY";
    /**
     * The presentation dialog on the customer screen. It is null when none exists and after
     * dismissSecondaryDisplayAction. displayCart and the add helpers use it without a null check.
     */
    public SecondaryDisplay secondaryDisplay;
    private LogcatMonitor lm = null;
    /**
     * Held only for other classes, through getSubmittedEftposAddress and
     * setSubmittedEftposAddress.
     */
    private String submittedEftposAddress = null;
    /**
     * Numeric state of the sale and void flows, turned into words by getWpiTapSalesStatus and
     * getWpiTapVoidStatus. Starting a sale or void sets 2. Each result then stores the code parsed
     * from its map: 1 on success, and -3, -6 or -7 on failure.
     */
    private int wpiTapSalesStatus = 0;
    private int wpiTapReversalStatus = 0;
    private int wpiTapVoidStatus = 0;
    private int wpiTapLasttransStatus = 0;
    private String lastSecondDisplayAction = "";
    private String lastSecondDisplayCart = "";
    /**
     * Last images Dart supplied for the customer screen. They are kept so initSecondaryDisplay can
     * reapply them when it builds a new dialog.
     */
    private String tempSecondDisplayCartImage = "";
    private String[] tempSecondDisplaySlideImages = null;
    private HashMap<String, HashMap<String, String>> tempSecondDisplayLoyaltyRuleMenuImages = null;

    /**
     * Result sinks created in onCreate, one per WPI flow. onActivityResult hands each finished
     * activity's map to the sink for its request code.
     */
    private Consumer<HashMap<String, String>> wpiTapSales=null;
    private Consumer<HashMap<String, String>> wpiTapReversal=null;
    private Consumer<HashMap<String, String>> wpiTapRefund=null;
    private Consumer<HashMap<String, String>> wpiTapVoid=null;
    private Consumer<HashMap<String, String>> wpiTapLasttrans=null;
    /**
     * The static call, get and set helpers from here on give other classes in the package access
     * to this activity's private methods and fields, through an explicitly passed instance.
     */
    public static void callCheckScreenSize(MainActivity instance) {
        instance.checkScreenSize();
    }

    public static void callBindDriverM20Service(MainActivity instance) {
        instance.bindDriverM20Service();
    }

    public static void setTempSecondDisplayCartImage(MainActivity instance, String a) {
        instance.tempSecondDisplayCartImage=a;
    }

    public static int getPrinterM20Width(MainActivity instance) {
        return instance.printerM20Width;
    }

    public static void setTempSecondDisplaySlideImages(MainActivity instance, String[] a) {
        instance.tempSecondDisplaySlideImages = a;
    }

    public static int getCurrentVoidPendingIndex(MainActivity instance) {
        return instance.currentVoidPendingIndex;
    }

    public static String callSafeSplit(MainActivity instance, String a) {
        return instance.safeSplit(a);
    }

    public static void resetCurrentVoidPendingIndex(MainActivity instance){
        instance.currentVoidPendingIndex=0;
    }

    public static void setTempSecondDisplayLoyaltyRuleMenuImages(MainActivity instance, HashMap a){
        instance.tempSecondDisplayLoyaltyRuleMenuImages=a;
    }

    public static boolean callIsSecondaryDisplayUsable(MainActivity instance) {
        return instance.isSecondaryDisplayUsable();
    }

    public static String getLastSecondDisplayCart(MainActivity instance) {
        return instance.lastSecondDisplayCart;
    }

    public static void setLastSecondDisplayCart(MainActivity instance, String cart) {
        instance.lastSecondDisplayCart=cart;
    }

    public static void callDisplayCart(MainActivity instance, String a) {
        instance.displayCart(a);
    }

    public static void callDismissSecondaryDisplay(MainActivity instance){
        instance.dismissSecondaryDisplay();
    }

    public static void callBindPrinterM20Service(MainActivity instance) {
        instance.bindPrinterM20Service();
    }

    public static Boolean getPrinterM20Connected(MainActivity instance) {
        return instance.printerM20Connected;
    }

    /**
     * a holds the lines, b their size codes and c their alignments. d asks for a feed and cut
     * after printing.
     */
    public static void callM20PrintText(MainActivity instance, String[] a, int[] b,int[] c ,Boolean d ,MethodChannel.Result result) {
        instance.m20PrintText(a, b, c, d, result);
    }

    /**
     * The arguments are reordered on the way through: centerHeight becomes m20PrintBarcode's
     * barcodeType, paddingRight its width and centerValue its height.
     */
    public static void callM20PrintBarcode(int centerHeight,int paddingRight, int centerValue,MainActivity instance, MethodChannel.Result result, String barCode){
        instance.m20PrintBarcode(barCode, centerHeight, paddingRight, centerValue, result);
    }

    /**
     * centerHeight becomes the QR module size and centerValue the errorCorrectionInfo argument.
     */
    public static void callM20PrintQrCode(int centerHeight, int centerValue, MainActivity instance, MethodChannel.Result result, String code){
        instance.m20PrintQrCode(code, centerHeight, centerValue, result);
    }

    /**
     * centerValue is passed on as the density argument of m20PrintBitmap.
     */
    public static void callM20PrintBitmap(int centerValue,MainActivity instance, MethodChannel.Result result, String base64){
        instance.m20PrintBitmap(base64, centerValue, result);
    }

    public static void callM20PrintCut(MainActivity instance, MethodChannel.Result result){
        instance.m20PrintCut(result);
    }

    public static void callLoadTenants(MainActivity instance, String a) {
        instance.loadTenants(a);
    }

    public static HashMap getTenantsMap(MainActivity instance) {
        return instance.tenantsMap;
    }

    public static Spi getSpi(MainActivity instance) {
        return instance.spi;
    }

    public static void setSpi(MainActivity instance, Spi a) {
        instance.spi=a;
    }

    public static void callMx51SendLogToFlutter(MainActivity instance, String a){
        instance.mx51SendLogToFlutter(a);
    }

    public static Printer getPrinterM20Service(MainActivity instance) {
        return instance.printerM20Service;
    }

    public static Boolean getPrintMerchantReceipt(MainActivity instance) {
        return instance.printMerchantReceipt;
    }

    public static void setPrintMerchantReceipt(MainActivity instance, Boolean a) {
        instance.printMerchantReceipt = a;
    }

    public static void clearPrinterM20Service(MainActivity instance) {
        instance.printerM20Service = null;
    }

    public static Boolean getPrintCustomerReceipt(MainActivity instance) {
        return instance.printCustomerReceipt;
    }

    public static void setPrintCustomerReceipt(MainActivity instance, Boolean a) {
        instance.printCustomerReceipt = a;
    }

    /**
     * Adds one cart row per child item with a row type of 1, as the choice, discount and note rows
     * also do, while the item's own row uses 0. ChildItem_ must be present, since getJSONArray
     * throws when the key is missing.
     */
    private void addChildItems(JSONObject ticketItem) throws JSONException {
        JSONArray childItems = ticketItem.getJSONArray("ChildItem_");

        for (int j = 0; j < childItems.length(); j++) {
            JSONObject childItem = childItems.getJSONObject(j);
            String name = childItem.getString("menu_name");
            int quantity = childItem.getInt("qty");
            double totalAmount = childItem.getDouble("grand_total");

            secondaryDisplay.addCartItem(name, quantity, totalAmount, 1, false, null);
        }
    }

    private void addChoiceItems(JSONObject ticketItem) throws JSONException {
        JSONArray ticketItemChoices = ticketItem.getJSONArray("TicketItemChoice_");

        for (int j = 0; j < ticketItemChoices.length(); j++) {
            JSONObject ticketItemChoice = ticketItemChoices.getJSONObject(j);
            String name = ticketItemChoice.getString("choice_name");
            
            int defaultQuantity = 0;
            if (ticketItemChoice.has("choice_default_qty") && !ticketItemChoice.isNull("choice_default_qty")) {
                defaultQuantity = ticketItemChoice.getInt("choice_default_qty");
            }
            
            int actualQuantity = ticketItemChoice.getInt("qty");
            
            // A choice taken below its default shows the shortfall as a negative quantity: default
            // 2 with qty 0 gives -2. At or above the default, the ordered quantity is shown as it
            // is: default 1 with qty 3 gives 3.
            int quantity = actualQuantity;
            if(actualQuantity < defaultQuantity) {
                quantity = actualQuantity - defaultQuantity;
            }
            
            double totalAmount = ticketItemChoice.getDouble("total");

            secondaryDisplay.addCartItem(name, quantity, totalAmount, 1, false, null);
        }
    }

    /**
     * Each discount's total is a per-unit amount, multiplied by the parent item's quantity before
     * the row is added. TicketItemDiscount_ must be present.
     */
    private void addDiscountItems(JSONObject ticketItem, int quantity) throws JSONException {
        JSONArray ticketItemDiscounts = ticketItem.getJSONArray("TicketItemDiscount_");

        for (int j = 0; j < ticketItemDiscounts.length(); j++) {
            JSONObject ticketItemDiscount = ticketItemDiscounts.getJSONObject(j);
            String name = ticketItemDiscount.getString("discount_name");
            double discount = ticketItemDiscount.getDouble("total");

            // The multiplication is done in BigDecimal, so 1.1 times 3 gives 3.3 rather than the
            // double product 3.3000000000000003.
            BigDecimal total = BigDecimal.valueOf(discount).multiply(BigDecimal.valueOf(quantity));

            secondaryDisplay.addCartItem(name, -252, total.doubleValue(), 1, false, null);
        }
    }

    /**
     * Only a non-empty note adds a row, with the note prefixed by "(N) " and both quantity and
     * total set to 0. A missing or JSON-null note adds nothing.
     */
    private void addNoteItem(JSONObject ticketItem) throws JSONException {
        String note = "";

        if (ticketItem.has("note") && !ticketItem.isNull("note")) {
            note = ticketItem.getString("note");
        }

        if (!note.equals("")) {
            secondaryDisplay.addCartItem("(N) ".concat(note), 0, 0, 1, false, null);
        }
    }

    /**
     * Builds one ticket row for the fine-dining layout, then adds its children, choices, discounts
     * and note in that order. If the item has a parent with a name, that name is appended in
     * brackets, so "Chips" under "Burger" shows as "Chips (Burger)".
     */
    private void addTicketItem(JSONObject ticketItem) throws JSONException {
        String menuName = ticketItem.getString("menu_name");

        if (ticketItem.has("parentTicketItem") && !ticketItem.isNull("parentTicketItem")) {
            JSONObject parentTicketItem = ticketItem.getJSONObject("parentTicketItem");

            if (parentTicketItem.has("menu_name") && !parentTicketItem.isNull("menu_name")) {
                menuName += " (" + parentTicketItem.getString("menu_name") + ")";
            }
        }

        int qty = ticketItem.getInt("qty");
        // Any non-null "paid" value marks the row paid, even an empty string. Only a missing key
        // or JSON null counts as unpaid.
        boolean paid = !ticketItem.isNull("paid");
        double grandTotal = ticketItem.getDouble("grand_total");

        String weight = null;

        if (ticketItem.has("weight") && !ticketItem.isNull("weight")) {
            double w = ticketItem.getDouble("weight");
            String menuWeightUnit = "";

            if (ticketItem.has("menu_weight_unit") && !ticketItem.isNull("menu_weight_unit")) {
                menuWeightUnit = ticketItem.getString("menu_weight_unit");
            }

            // Weight and unit are concatenated directly, so 2.5 with "kg" gives "2.5kg". Because
            // the weight is a double, a whole number shows as "2.0kg". Without a unit the number
            // appears alone.
            weight = w + menuWeightUnit;
        }

        secondaryDisplay.addCartItem(menuName, qty, grandTotal, 0, paid, weight);

        addChildItems(ticketItem);
        addChoiceItems(ticketItem);
        addDiscountItems(ticketItem, qty);
        addNoteItem(ticketItem);
    }

    public static String getSubmittedEftposAddress(MainActivity instance) {
        return instance.submittedEftposAddress;
    }

    /**
     * Does nothing until setOmniDriver has supplied a driver. init receives an
     * OmniConnectionListener bound to this activity. omniConnected changes only through
     * setOmniConnected, and bindPrinterM20Service returns early until it is true.
     */
    private void bindDriverM20Service() {
        if (omniDriver == null) {
            return;
        }

        printerM20SendLogToFlutter("mencoba init sdk omni");
        omniDriver.init(new OmniConnectionListener(this));
    }

    /**
     * Fetches the printer handle and then opens it through openPrinterM20. If getPrinter throws,
     * the field keeps its previous value and printerM20Connected is left as it was.
     */
    private void bindPrinterM20Service() {
        if (omniDriver == null || !omniConnected)
            return;

        printerM20SendLogToFlutter("mencoba mendapatkan printer");
        try {
            printerM20Service = omniDriver.getPrinter(new Bundle());

            printerM20SendLogToFlutter("berhasil mendapatkan printer");
            openPrinterM20();
        } catch (OmniDriverException exception) {
            printerM20SendLogToFlutter("tidak bisa connect ke printer, error: " + exception.getMessage());
            Log.e(PRINTER_TAG, "failed to connect to printer, error: " + exception.getMessage());
        }
    }

    public static void setSubmittedEftposAddress(MainActivity instance, String s) {
        instance.submittedEftposAddress=s;
    }

    /**
     * displayCart calls this with grand total, prepaid amount and change, giving the balance still
     * due. For example, grand 20.00, paid 5.00, change 0 gives 15.00. Grand 20.00, paid 25.00,
     * change 5.00 gives 0.00. A negative first argument returns 0 straight away.
     */
    private double calculateBillAmount(double subTotal, double discount, double taxAmount) {
        if (subTotal < 0.) {
            return 0.;
        }

        double billAmount = subTotal - discount + taxAmount;
        // Rounds to cents with Math.round on value times 100, then clamps below at 0. Grand 20
        // with 30 paid and no change gives -10, which is returned as 0.
        billAmount = Math.round(billAmount * 100.) / 100.;
        return Math.max(0., billAmount);
    }

    /**
     * Diagnostic only. It logs the metrics, real size and supported modes of every display and
     * changes no state.
     */
    private void checkScreenSize() {
        // Retrieving display metrics
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : displayManager.getDisplays()) {

            // Deprecated (getMetrics(outMetrics))
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            Log.d("DisplayCheck 1", "Display: " + display.getName() + " Width: " + metrics.widthPixels + " Height: " + metrics.heightPixels + " Density: " + metrics.density);

            // Deprecated (getRealMetrics(realMetrics))
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);

            Log.d("DisplayCheck 2", "Real Width: " + realMetrics.widthPixels + ", Real Height: " + realMetrics.heightPixels);

            Display.Mode[] supportedModes = display.getSupportedModes();
            for (Display.Mode mode : supportedModes) {
                Log.d("DisplayCheck 3", "Mode: " + mode.getPhysicalWidth() + "x" + mode.getPhysicalHeight());
            }
        }

    }

    public static void callDismissSecondaryDisplayAction(MainActivity instance) {
        instance.dismissSecondaryDisplayAction();
    }

    public static Secrets getSpiSecrets(MainActivity instance) {
        return instance.spiSecrets;
    }

    public static void setSpiSecrets(MainActivity instance, Secrets a) {
        instance.spiSecrets = a;
    }

    public static TransactionOptions getOptions(MainActivity instance) {
        return instance.options;
    }

    public static void setOptions(MainActivity instance, TransactionOptions a) {
        instance.options = a;
    }

    public static SharedPreferences.Editor getMyEditor(MainActivity instance) {
        return instance.myEditor;
    }

    public static File getFileDir(MainActivity instance) {
        return instance.fileDir;
    }

    public static Handler getHandler(MainActivity instance) {
        return instance.handler;
    }

    public static void resetMultiVoidPending(MainActivity instance) {
        instance.multiVoidPending = 0;
    }

    public static void incrementMultiVoidPending(MainActivity instance) {
        instance.multiVoidPending++;
    }

    public static HashMap<String, String> callSpiSwitchTxStateV2(MainActivity instance, TransactionFlowState state, HashMap<String, String> map) {
        return instance.spiSwitchTxState_v2(state, map);
    }

    public static HashMap<String, String> getPrintStatusAndActions(MainActivity instance) {
        return instance.printStatusAndActions();
    }

    public static MethodChannel getChannelSpiPair(MainActivity instance) {
        return instance.channelSpiPair;
    }

    public static MethodChannel getChannelSpiStatus(MainActivity instance) {
        return instance.channelSpiStatus;
    }

    public static MethodChannel getChannelSpiPurchase(MainActivity instance) {
        return instance.channelSpiPurchase;
    }

    public static MethodChannel getChannelSpiRefund(MainActivity instance) {
        return instance.channelSpiRefund;
    }

    public static void setOmniConnected(MainActivity instance, boolean a) {
        instance.omniConnected = a;
    }

    public static void clearOmniDriver(MainActivity instance) {
        instance.omniDriver = null;
    }

    public static void runRetryInit(MainActivity instance) {
        instance.retryInitAction();
    }

    public static void handleWeightScalerCall(MainActivity instance, MethodCall call, MethodChannel.Result result) {
        instance.handleScaleCall(call, result);
    }

    public static Unit callNotifyUsbPermission(MainActivity instance, Boolean granted) {
        return instance.notifyUsbPermission(granted);
    }

    public static Unit callNotifyUsbAttached(MainActivity instance) {
        return instance.notifyUsbAttached();
    }

    public static Unit callNotifyUsbDetached(MainActivity instance) {
        return instance.notifyUsbDetached();
    }

    /**
     * The status is updated from the map's code before Dart is told, so a salesStatus request sent
     * after the response arrives already sees the final state. A missing or non-numeric code makes
     * parseInt throw before anything is sent.
     */
    public static void onWpiTapSalesResult(MainActivity instance, HashMap<String, String> mp) {
        instance.wpiTapSalesStatus = Integer.parseInt(mp.get("code"));
        instance.handleWpiTapSalesMap(mp);
    }

    /**
     * Unlike the sale and void results, reversal, refund and last-transaction results do not
     * update any status field before being forwarded.
     */
    public static void onWpiTapReversalResult(MainActivity instance, HashMap<String, String> mp) {
        instance.handleWpiTapReversalMap(mp);
    }

    public static void onWpiTapRefundResult(MainActivity instance, HashMap<String, String> mp) {
        instance.handleWpiTapRefundMap(mp);
    }

    public static void onWpiTapLastTransactionResult(MainActivity instance, HashMap<String, String> mp) {
        instance.handleWpiTapLasttransMap(mp);
    }

    /**
     * Hands MainActivityTask, built with 1, to runOnUiThread so the work runs on the main thread.
     * Nothing is queued when there is no dialog.
     */
    private void dismissSecondaryDisplay() {
        if (secondaryDisplay != null) {
            runOnUiThread(new MainActivityTask(this, 1));
        }
    }


    /**
     * Rebuilds the whole customer screen from one order JSON: header, payment summary, cart rows,
     * then the discount, payment and loyalty panels, in that order. Keys such as service_name,
     * subtotal, discount, gst, additional_surcharge, grand_total and TicketDiscount_ are read with
     * throwing getters. Any failure is logged and rethrown as a RuntimeException, leaving the
     * screen partly updated.
     */
    private void displayCart(String response) {
        try {
            JSONObject order = new JSONObject(response);

            String serviceName = order.getString("service_name");
            // The header is the service name and a number: daily_number 12 gives "<service> #12".
            // An empty or missing daily number uses the barcode instead, which must then exist.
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

            // The customer line goes to a named customer first, then to a guest string, otherwise
            // it is blank. A customer object with an empty first_name falls through to the guest
            // check.
            String displayCustomer = getJsonStringOrDefault(customer, "first_name", "");
            String loyaltyPtsDisplayCustomer = "";
            if (customer != null && !displayCustomer.isEmpty()) {
                displayCustomer = "Customer: " + displayCustomer;
                double pts = getJsonDoubleOrDefault(customer, "current_point", 0);
                double ptsRedValue = getJsonDoubleOrDefault(customer, "loyalty_redemption_value", 0);
                // The loyalty line appears only when both points and redemption value are
                // positive. String.format follows the default locale; in an English locale, 1234.5
                // points worth 12.3 give "1,234.50 pts · $12.30".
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

            secondaryDisplay.showCustomerDisplay(displaySlishCarName, staff, displayCustomer, tableName, loyaltyPtsDisplayCustomer);
            // Looked up in the cart layout that showCustomerDisplay has just set.
            FrameLayout loadingOverlay = secondaryDisplay.findViewById(R.id.loadingOverlay);
            // The overlay is hidden first, then the cart image is refreshed and the old rows are
            // cleared, so no earlier ticket's rows survive into this one.
            loadingOverlay.setVisibility(View.GONE);
            secondaryDisplay.refreshCartImage();
            secondaryDisplay.clearCart();

            double subTotal = order.getDouble("subtotal");
            double discount = order.getDouble("discount");
            double totalTax = order.getDouble("gst");
            // isNull is true for a missing key as well as for JSON null, so service_charge reads 0
            // in both cases. The opt reads below also default to 0 when the key is absent.
            double serviceCharge = !order.isNull("service_charge") ? order.getDouble("service_charge") : 0;
            double additionalSurcharge = order.getDouble("additional_surcharge");
            double tip = order.optDouble("tip", 0);
            double rounding = order.optDouble("rounding", 0);
            double platformFee = order.optDouble("platform_fee", 0);
            double grandTotal = order.getDouble("grand_total");
            double prepaidAmount = order.optDouble("payment", 0);
            double changeGiven = order.optDouble("change", 0);
            // Balance due after payment, from calculateBillAmount. It is never negative, so
            // overpayment shows as 0.
            double originalBalanceDue = calculateBillAmount(grandTotal, prepaidAmount, changeGiven);
            String note = !order.isNull("note") ? order.getString("note") : "";

// Determine paid status.
// Treat empty string "" as unpaid; any other "paid" value counts as paid.
            boolean hasLegacyPaidTag = !order.isNull("paid") && !order.optString("paid", "").isEmpty();
            // An order whose bartab is PREPAID or ENDLESS, in any letter case, is marked paid only
            // by the paid tag, never by amounts alone.
            boolean hasEndlessBartabTag = "PREPAID".equalsIgnoreCase(order.optString("bartab", ""))
                                          || "ENDLESS".equalsIgnoreCase(order.optString("bartab", ""));
            // Otherwise the amounts decide. Grand 20, prepaid 20, change 0 leaves 0 due and counts
            // as paid. Prepaid 15 leaves 5 due, so the order is not paid. A zero grand total never
            // counts as paid by amounts.
            boolean isPaid = hasLegacyPaidTag
                            || (!hasEndlessBartabTag && prepaidAmount > 0 && grandTotal > 0 && originalBalanceDue <= 0);

            // Extract customer mobile and email
            String customerMobile = getJsonStringOrDefault(customer, "mobile", "");
            // Mobile comes from the customer, then from the account customer's phone field. It
            // ends as an empty string when neither has one.
            if (customerMobile.isEmpty()) {
                customerMobile = getJsonStringOrDefault(accountCustomer, "phone", "");
            }
            String customerEmail = getJsonStringOrDefault(order, "email_to", null);
            // Email comes from email_to, then the customer, then the account customer. Only the
            // last step defaults to an empty string, so setPaymentSummary never receives null
            // here.
            if (customerEmail == null) {
                customerEmail = getJsonStringOrDefault(customer, "email", null);
            }
            if (customerEmail == null) {
                customerEmail = getJsonStringOrDefault(accountCustomer, "email", "");
            }

            // A missing or non-numeric id reads 0.
            int ticketId = order.optInt("id", 0);

            secondaryDisplay.setPaymentSummary(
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
            // The adapter is prepared before any row is added, and each row call then appends in
            // order: item, children, choices, discounts, note.
            secondaryDisplay.preReInitCartAdapter();
            displayCartItems(order);
            // Clear Discount Summary
            secondaryDisplay.clearDiscountTickets();

            // getJSONArray throws when TicketDiscount_ is missing, so the key is required. The
            // throw goes to the catch at the end of the method, and the payment and loyalty panels
            // are not rebuilt.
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

            // optJSONArray returns null for a missing key, so an order without payments just
            // leaves the payment panel empty.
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

            // Only the first loyalty balance is shown, and further entries are ignored. That entry
            // must carry fk_loyalty_menu_rule, balance, use_point and use_qty, or the read throws.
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
            // The exception is logged and then rethrown unchecked, so the failure reaches whoever
            // invoked displayCart.
            Log.d("DEBUG", "displayCarterr" + e.toString());
            throw new RuntimeException(e);
        }

    }

    /**
     * An order with a non-null course object is laid out by course. Otherwise TicketItem_ must be
     * present.
     */
    private void displayCartItems(JSONObject order) throws JSONException {
        if (order.has("course") && !order.isNull("course")) {
            displayFineDiningItems(order.getJSONObject("course"));
        } else {
            displayNormalItems(order.getJSONArray("TicketItem_"));
        }
    }

    /**
     * Each course key becomes a header in the order names() returns the keys. The header is
     * followed by the course's fired items, then its not-fired items; a course with neither array
     * shows only its header.
     */
    private void displayFineDiningItems(JSONObject courses) throws JSONException {
        // Get all course keys
        JSONArray courseKeys = courses.names();
        // names() gives null for an empty object, in which case no rows are added at all.
        if (courseKeys == null) return;

        for (int i = 0; i < courseKeys.length(); i++) {
            String courseKey = courseKeys.getString(i);
            JSONObject courseObj = courses.getJSONObject(courseKey);

            // Add course header
            secondaryDisplay.addCourseHeader(courseKey);

            // === 1. Add fired items ===
            JSONArray fired = courseObj.optJSONArray("fired");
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

    /**
     * Produces the same rows as addTicketItem, but without the parent-name suffix. Each item's qty
     * scales its discount rows.
     */
    private void displayNormalItems(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            String basicMenuName = item.getString("menu_name");
            int qty = item.getInt("qty");
            boolean isPaid = !item.isNull("paid");
            double grandTotal = item.getDouble("grand_total");

            // Get weight info (null if not a weighted item)
            String weightDisplay = null;

            if (item.has("weight") && !item.isNull("weight")) {
                double weight = item.getDouble("weight");
                String unit = (item.has("menu_weight_unit") && !item.isNull("menu_weight_unit"))
                              ? item.getString("menu_weight_unit")
                              : "";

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
     * Returns the default for a null object, a missing key or JSON null, so callers can pass an
     * absent customer directly. A present but non-numeric value also falls back to the default
     * through optDouble.
     */
    private double getJsonDoubleOrDefault(JSONObject json, String key, double defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optDouble(key, defaultValue);
    }

    /**
     * Same fallbacks as getJsonDoubleOrDefault. optString turns a present non-string value, such
     * as a number, into its text.
     */
    private String getJsonStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * Produces one of three events. Success adds the original transaction message plus scheme, rrn
     * and both receipts, read through a PurchaseResponse view of the same message; these receipts
     * ignore the print flags. Failure adds the error fields. No response gives only the event
     * name.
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

                // posRefId is added on failure only when it is non-blank, so Dart can test for the
                // key rather than for an empty value.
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
     * Like handleFinishedGetTransaction, but success also carries the response's error field.
     * Failure reports the response text and posRefId even when they are null, and both receipts
     * ignore the print flags.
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
     * SUCCESS, FAILED and UNKNOWN each fill and return the map. Any other value sets the exception
     * event and then throws IllegalArgumentException, so the caller never receives that map.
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
                // A receipt is included only when the terminal did not print it and the matching
                // flag is on. When the flag is off the key is absent rather than empty.
                if (!purchaseResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    transactionStatus.put("customerReceipt", purchaseResponse.getCustomerReceipt());
                }

                if (!purchaseResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    transactionStatus.put("merchantReceipt", purchaseResponse.getMerchantReceipt());
                }

                transactionStatus.put("cashoutAmount", String.valueOf(purchaseResponse.getCashoutAmount()));
                transactionStatus.put("bankNonCashAmount", String.valueOf(purchaseResponse.getBankNonCashAmount()));
                transactionStatus.put("bankCashAmount", String.valueOf(purchaseResponse.getBankCashAmount()));
                transactionStatus.put("surchargeAmount", String.valueOf(purchaseResponse.getSurchargeAmount()));

                break;
            case FAILED:
                // Oh no, something went wrong.
                transactionStatus.put("methodChannelEvent", "finishedCashoutFailed");

                // A failed cashout with no response carries only the event name.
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

                transactionStatus.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                transactionStatus.put("unknownMessage2", "# Does it show the transaction was successful?");

                break;
            default:
                transactionStatus.put("methodChannelEvent", "finishedCashoutException");

                throw new IllegalArgumentException();
        }
        return transactionStatus;
    }

    /**
     * Reads the purchase fields through MotoPurchaseResponse.getPurchaseResponse. Unlike
     * handleFinishedPurchase it reports card entry but no tip or cashout amount, and an unexpected
     * outcome throws instead of returning an error map.
     */
    private HashMap<String, String> handleFinishedMoto(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedMotoSuccess");
                PurchaseResponse purchaseResponse = new MotoPurchaseResponse(state.getResponse()).getPurchaseResponse();
                map.put("response", purchaseResponse.getResponseText());
                map.put("rrn", purchaseResponse.getRRN());
                map.put("schemeName", purchaseResponse.getSchemeName());
                map.put("posRefId", purchaseResponse.getPosRefId());
                Log.d("DEBUG SPI", "PRF : " + purchaseResponse.getPosRefId());
                map.put("cardEntry", purchaseResponse.getCardEntry());
                if (!purchaseResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", purchaseResponse.getCustomerReceipt());
                }
                if (!purchaseResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", purchaseResponse.getMerchantReceipt());
                }
                map.put("amount", String.valueOf(purchaseResponse.getPurchaseAmount()));
                map.put("bankNonCashAmount", String.valueOf(purchaseResponse.getBankNonCashAmount()));
                map.put("bankCashAmount", String.valueOf(purchaseResponse.getBankCashAmount()));
                map.put("surchargeAmount", String.valueOf(purchaseResponse.getSurchargeAmount()));
                return map;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedMotoFailed");
                // A failed MOTO may carry no response; then only the event name is sent.
                if (state.getResponse() == null) return map;
                map.put("error", state.getResponse().getError());
                map.put("errorDetail", state.getResponse().getErrorDetail());
                PurchaseResponse purchaseResponse = new MotoPurchaseResponse(state.getResponse()).getPurchaseResponse();
                map.put("response", purchaseResponse.getResponseText());
                map.put("rrn", purchaseResponse.getRRN());
                map.put("schemeName", purchaseResponse.getSchemeName());
                if (!purchaseResponse.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", purchaseResponse.getCustomerReceipt());
                }
                if (!purchaseResponse.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", purchaseResponse.getMerchantReceipt());
                }
                return map;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedMotoUnknown");
                map.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                map.put("unknownMessage2", "# Does it show the transaction was successful?");
                return map;
            }
            default: {
                map.put("methodChannelEvent", "finishedMotoException");
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Amounts are sent as String.valueOf of the response values. The default case returns a
     * PURCHASE_EXCEPTION error map instead of throwing, unlike the cashout, MOTO and settlement
     * handlers.
     */
    private HashMap<String, String> handleFinishedPurchase(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedPurchaseSuccess");
                PurchaseResponse response = new PurchaseResponse(state.getResponse());
                map.put("response", response.getResponseText());
                map.put("rrn", response.getRRN());
                map.put("schemeName", response.getSchemeName());
                map.put("posRefId", response.getPosRefId());
                Log.d("DEBUG SPI", "PRF : " + response.getPosRefId());
                if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", response.getCustomerReceipt());
                    Log.d("DEBUG SPI", "cr got");
                }
                if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", response.getMerchantReceipt());
                    Log.d("DEBUG SPI", "mr got");
                }
                map.put("amount", String.valueOf(response.getPurchaseAmount()));
                map.put("tipAmount", String.valueOf(response.getTipAmount()));
                map.put("cashoutAmount", String.valueOf(response.getCashoutAmount()));
                map.put("bankNonCashAmount", String.valueOf(response.getBankNonCashAmount()));
                map.put("bankCashAmount", String.valueOf(response.getBankCashAmount()));
                map.put("surchargeAmount", String.valueOf(response.getSurchargeAmount()));
                return map;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedPurchaseFailed");
                // Without a response, a failed purchase carries only the event name. Dart cannot
                // then tell a declined card from a lost response by error fields.
                if (state.getResponse() != null) {
                    PurchaseResponse response = new PurchaseResponse(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("errorDetail", state.getResponse().getErrorDetail());
                    map.put("response", response.getResponseText());
                    map.put("rrn", response.getRRN());
                    map.put("schemeName", response.getSchemeName());
                    if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                        map.put("customerReceipt", response.getCustomerReceipt());
                        Log.d("DEBUG SPI", "cr got");
                    }
                    if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        Log.d("DEBUG SPI", "mr got");
                    }
                }
                return map;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedPurchaseUnknown");
                map.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                map.put("unknownMessage2", "# Does it show the transaction was successful?");
                return map;
            }
            default: {
                map.put("methodChannelEvent", "finishedPurchaseException");
                map.put("error", "PURCHASE_EXCEPTION");
                map.put("errorDetail", "");
                return map;
            }
        }
    }

    /**
     * Builds the normal refund map through spiSwitchTxState, and for batches also drives the
     * chain. Each intermediate result is stored and the next refund is started, and the last
     * result returns one finishedBulkRefund map holding them all. A single refund returns its own
     * map unchanged.
     */
    private HashMap<String, String> handleFinishedRefund(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        Log.d("DEBUG SPI", "multiVoidPending A: " + String.valueOf(multiVoidPending));
        HashMap<String, String> result = spiSwitchTxState(state, map);
        // A batch counts as running when results are already collected or more are expected. A
        // single refund has neither, skips this block and returns its own map.
        if (multiVoidArray.length() > 0 || multiVoidPending > 0) {
            multiVoidPending--;
            Log.d("DEBUG SPI", "multiVoidPending B: " + String.valueOf(multiVoidPending));
            // With three refunds, the first two results leave 2 and then 1 pending and are stored.
            // The third brings the count to 0, is appended, and all three go out together; the
            // third's own map is not sent separately.
            if (multiVoidPending == 0) {
                // Last refund of a bulk void: report all collected results at once
                HashMap<String, String> bulkResult = new HashMap<>();
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    multiVoidArray.put(jsonResult);
                    Log.d("DEBUG SPI FINALE", String.valueOf(multiVoidArray));
                    // The array is copied before the field is reset for the next batch. If
                    // building the JSON throws, bulkResult is returned with no keys at all.
                    JSONArray finalArray = new JSONArray(multiVoidArray.toString());
                    multiVoidArray = new JSONArray();
                    bulkResult.put("methodChannelEvent", "finishedBulkRefund");
                    bulkResult.put("multiVoidResult", finalArray.toString());
                    Log.d("DEBUG SPI FINALE", bulkResult.toString());
                } catch (Exception e) {
                }
                return bulkResult;
            }
            JSONObject jsonResult = new JSONObject(result);
            multiVoidArray.put(jsonResult);
            // The index is advanced even when no refund remains. When one does, the terminal flow
            // is acknowledged back to idle before the next refund is posted, because a new
            // transaction is started only after that acknowledgement.
            if (++currentVoidPendingIndex < spiRefundParamsList.size()) {
                // Start the next pending refund once the terminal is back to idle
                SpiRefundParams nextParams = spiRefundParamsList.get(currentVoidPendingIndex);
                Log.d("DEBUG SPI 1655", nextParams.reference);
                spi.ackFlowEndedAndBackToIdle();
                // The next refund is started 1000 ms later. The runnable reads
                // currentVoidPendingIndex when it runs, not when it is posted, so it uses whatever
                // value the field holds then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity activity = MainActivity.this;
                        int refundSequence = MainActivity.getCurrentVoidPendingIndex(activity);
                        SpiRefundParams params = nextParams;
                        activity.postSpiTransaction(refundSequence, params.reference, params.amount, params.printReceipt, params.options);
                    }
                }, 1000L);
            }
        }
        return result;
    }

    /**
     * Success reports the reversed posRefId, and failure reports the reason, detail and posRefId.
     * With no response the map comes back empty, without even a methodChannelEvent.
     */
    private HashMap<String, String> handleFinishedReversal(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        if (state.getResponse() != null) {
            ReversalResponse response = new ReversalResponse(state.getResponse());
            String posRefId = response.getPosRefId();
            if (response.getSuccess()) {
                map.put("methodChannelEvent", "handleFinishedReversalSuccess");
                map.put("reversedPosRefId", posRefId);
                return map;
            }
            map.put("methodChannelEvent", "handleFinishedReversalFailed");
            map.put("error", response.getErrorReason());
            map.put("errorDetail", response.getErrorDetail());
            map.put("posRefId", posRefId);
        }
        return map;
    }

    /**
     * Unlike the purchase and refund handlers, the merchant receipt is added whenever the terminal
     * did not print it, regardless of printMerchantReceipt. Times, counts and values are sent as
     * String.valueOf text. An unexpected outcome throws IllegalArgumentException.
     */
    private HashMap<String, String> handleFinishedSettle(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedSettleSuccess");
                if (state.getResponse() != null) {
                    Settlement settlement = new Settlement(state.getResponse());
                    map.put("response", settlement.getResponseText());
                    if (!settlement.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", settlement.getMerchantReceipt());
                    }
                    map.put("periodStartTime", String.valueOf(settlement.getPeriodStartTime()));
                    map.put("periodEndTime", String.valueOf(settlement.getPeriodEndTime()));
                    map.put("settlementTriggerTime", String.valueOf(settlement.getTriggeredTime()));
                    map.put("transactionRange", settlement.getTransactionRange());
                    map.put("terminalId", settlement.getTerminalId());
                    map.put("totalTxCount", String.valueOf(settlement.getTotalCount()));
                    map.put("totalTxValue", String.valueOf(settlement.getTotalValue()));
                    map.put("byAcquirerTxCount", String.valueOf(settlement.getSettleByAcquirerCount()));
                    map.put("byAcquirerTxValue", String.valueOf(settlement.getSettleByAcquirerValue()));
                    // Scheme entries joined with "|"
                    Iterator iterator = settlement.getSchemeSettlementEntries().iterator();
                    String schemeEntries = "";
                    while (iterator.hasNext()) {
                        // Each entry is appended by its toString form with a trailing bar, so
                        // entries e1 and e2 give "e1|e2|". No entries give an empty string.
                        schemeEntries = schemeEntries + (SchemeSettlementEntry) iterator.next() + "|";
                    }
                    map.put("schemeSettlementEntry", schemeEntries);
                }
                break;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedSettleFailed");
                if (state.getResponse() != null) {
                    AbstractTransactionResponse response = new Settlement(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("response", response.getResponseText());
                    if (!response.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        // Both ends of the FAILED case return the same map; this early return only
                        // skips the break.
                        return map;
                    }
                }
                break;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedSettleUnknown");
                map.put("unknownMessage1", "# SETTLEMENT ENQUIRY RESULT UNKNOWN!");
                return map;
            }
            default: {
                map.put("methodChannelEvent", "finishedSettleException");
                throw new IllegalArgumentException();
            }
        }
        return map;
    }

    /**
     * Mirrors handleFinishedSettle field for field, with its own event names, and reads the
     * merchant receipt the same way, without the print flag.
     */
    private HashMap<String, String> handleFinishedSettlementEnquiry(TransactionFlowState state) {
        HashMap<String, String> map = new HashMap<>();
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedSettlementEnquirySuccess");
                if (state.getResponse() != null) {
                    Settlement settlement = new Settlement(state.getResponse());
                    map.put("response", settlement.getResponseText());
                    if (!settlement.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", settlement.getMerchantReceipt());
                    }
                    map.put("periodStartTime", String.valueOf(settlement.getPeriodStartTime()));
                    map.put("periodEndTime", String.valueOf(settlement.getPeriodEndTime()));
                    map.put("settlementTriggerTime", String.valueOf(settlement.getTriggeredTime()));
                    map.put("transactionRange", settlement.getTransactionRange());
                    map.put("terminalId", settlement.getTerminalId());
                    map.put("totalTxCount", String.valueOf(settlement.getTotalCount()));
                    map.put("totalTxValue", String.valueOf(settlement.getTotalValue()));
                    map.put("byAcquirerTxCount", String.valueOf(settlement.getSettleByAcquirerCount()));
                    map.put("byAcquirerTxValue", String.valueOf(settlement.getSettleByAcquirerValue()));
                    // Scheme entries joined with "|"
                    Iterator iterator = settlement.getSchemeSettlementEntries().iterator();
                    String schemeEntries = "";
                    while (iterator.hasNext()) {
                        schemeEntries = schemeEntries + (SchemeSettlementEntry) iterator.next() + "|";
                    }
                    map.put("schemeSettlementEntry", schemeEntries);
                }
                break;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedSettlementEnquiryFailed");
                if (state.getResponse() != null) {
                    AbstractTransactionResponse response = new Settlement(state.getResponse());
                    map.put("response", response.getResponseText());
                    map.put("error", state.getResponse().getError());
                    if (!response.wasMerchantReceiptPrinted()) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        return map;
                    }
                }
                break;
            }
            case UNKNOWN: {
                map.put("methodChannelEvent", "finishedSettlementEnquiryUnknown");
                map.put("unknownMessage1", "# SETTLEMENT ENQUIRY RESULT UNKNOWN!");
                return map;
            }
            default: {
                map.put("methodChannelEvent", "finishedSettlementEnquiryException");
                throw new IllegalArgumentException();
            }
        }
        return map;
    }

    /**
     * True only when a dialog exists and is currently showing.
     */
    private boolean isSecondaryDisplayUsable() {
        return !(secondaryDisplay == null || !secondaryDisplay.isShowing());
    }

    /**
     * Shows the customer dialog on the first presentation-category display. With no such display
     * nothing happens and no retry is scheduled. A display that exists but is invalid or not on
     * schedules retryInit instead.
     */
    private void initSecondaryDisplay() {
        DisplayManager displayManager = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length == 0) return;

        Display secondaryDisplayObject = displays[0];

        if (!secondaryDisplayObject.isValid()) {
            Log.d("DEBUG", "Display not ready");
            retryInit();
            return;
        }

        int state = secondaryDisplayObject.getState();
        if (state != Display.STATE_ON) {
            Log.d("DEBUG", "Display not ready");
            retryInit();
            return;
        }

        // Avoid recreating the dialog if one is already active
        if (secondaryDisplay != null) {
            // A dialog that is showing is kept as it is, and the cached images are not reapplied
            // to it. A dialog that exists but is hidden is dismissed and replaced.
            if (secondaryDisplay.isShowing()) {
                return;
            } else {
                secondaryDisplay.dismiss();
                secondaryDisplay = null;
            }
        }

        secondaryDisplay = new SecondaryDisplay(MainActivity.this, secondaryDisplayObject);
        secondaryDisplay.show();

        // The cached cart image, slides and loyalty rule images are reapplied so a rebuilt dialog
        // shows the last content. Failures are only logged, so the dialog stays up.
        try {
            secondaryDisplay.setLoyaltyRuleMenuImages(tempSecondDisplayLoyaltyRuleMenuImages);
            secondaryDisplay.setCartImage(tempSecondDisplayCartImage);
            secondaryDisplay.setSlideImages(tempSecondDisplaySlideImages);
        } catch (Exception e) {
            Log.d("DEBUG", e.toString());
        }
    }

    /**
     * Only reports NFC-A or NFC-B technology on standard output. The tag's content is not read.
     */
    private void handleTagDiscovered(Tag tag) {
        String[] techList = tag.getTechList();
        if (techList != null) {
            for (String tech : techList) {
                if (tech.equals(NfcA.class.getName())) {
                    System.out.println("NFC-A tag detected");
                } else if (tech.equals(NfcB.class.getName())) {
                    System.out.println("NFC-B tag detected");
                }
            }
        }
    }

    private void handleWpiTapSalesMap(HashMap<String, String> statusApplicationMode) {
        // The message entry is the fixed text shown here, not the current status word.
        statusApplicationMode.put("message", "getWpiTapSalesStatus()");

        Log.d("DEBUG WPI", "RENE: " + statusApplicationMode.get("response"));
        Log.d("DEBUG WPI", "RENE: " + statusApplicationMode.get("exception"));

        // Sent as "response" on the sales channel. The reply callbacks are empty, so Dart's
        // answer, or a missing Dart handler, has no effect here.
        channelWpiTapSales.invokeMethod("response", statusApplicationMode, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object o) {

            }

            @Override
            public void error(@NonNull String s, @Nullable String s1, @Nullable Object o) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /**
     * Each case replies through the service's callback rather than directly, so the result is
     * answered when the service reports back. Without a service every method gets
     * SCALE_UNAVAILABLE, and unknown methods get notImplemented.
     */
    private void handleScaleCall(MethodCall call, MethodChannel.Result result) {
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
                Integer vendorId = call.argument("vendorId");
                Integer productId = call.argument("productId");
                Integer baudRate = call.argument("baudRate");
                Integer dataBits = call.argument("dataBits");
                Integer parity = call.argument("parity");

                // Missing serial settings default to 9600 baud, 7 data bits and parity 2. vendorId
                // and productId are passed on as given, including null.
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
        // Before configureFlutterEngine has created the channel, the event is dropped. These
        // notifiers return Unit so they fit Kotlin function types.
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

    static Unit replyString(MethodChannel.Result result, String status) {
        // The reply helpers answer the pending Flutter result with the value exactly as given and
        // return Unit, matching the Kotlin callback types the scale service takes.
        result.success(status);
        return Unit.INSTANCE;
    }

    static Unit replyScaleList(
            MethodChannel.Result result,
            List records
    ) {
        result.success(records);
        return Unit.INSTANCE;
    }

    static Unit replyUsbDeviceList(MethodChannel.Result result, List records) {
        result.success(records);
        return Unit.INSTANCE;
    }


    static Unit replyMap(MethodChannel.Result result, Map record) {
        result.success(record);
        return Unit.INSTANCE;
    }

    // Reports the raw scale bytes, or the read error when one is given
    private static Unit replyReadRaw(MethodChannel.Result result, byte[] value, String error) {
        // A non-null error always wins, even if bytes were also read. The bytes reach Dart as a
        // Uint8List through the standard codec.
        if (error != null) {
            result.error("SCALE_READ_FAILED", error, null);
        } else {
            result.success(value);
        }
        return Unit.INSTANCE;
    }

    static Unit replyDisconnectStatus(MethodChannel.Result result, String status) {
        result.success(status);
        return Unit.INSTANCE;
    }

    /**
     * Keyed by tenant name, so a repeated name replaces the earlier code.
     */
    private void putTenant(TenantDetails tenantDetails) {
        tenantsMap.put(tenantDetails.getName(), tenantDetails.getCode());
    }

    /**
     * Tries the server first and falls back to the preferences cache. Only a server result is
     * written back to the cache. Without preferences, not even the server result is loaded.
     */
    private void loadTenants(String tenantServerUrl) {
        Gson gson = new Gson();
        Tenants result = null;
        boolean cloudTenantsLoaded = false;

        try {
            mx51SendLogToFlutter("sedang mengambil tenant dari server spi");
            // Fetch with fixed arguments. Any exception leaves result null, which sends the code
            // to the cache branch.
            result = Spi.getAvailableTenants("assembly", tenantServerUrl, "AU");
        } catch (Exception ex) {
            mx51SendLogToFlutter("gagal mengambil tenant dari server spi, "+ex.getLocalizedMessage());
        }

        if (sharedPref != null){
            if (result == null) {
                // An empty cached string means nothing has been cached yet, so result stays null
                // and "tenant empty" is logged below.
                if(!sharedPref.getString("tenantsMapString","").equals("")) {
                    mx51SendLogToFlutter("sedang mengambil tenant dari cache");
                    result = gson.fromJson(sharedPref.getString("tenantsMapString", ""), Tenants.class);
                    Log.i("SPI", "# Tenants successfully loaded from cache");
                }
            } else {
                cloudTenantsLoaded = true;
            }

            // Tenants are added to tenantsMap without clearing it, so entries from an earlier load
            // remain alongside the new ones.
            if (result != null && result.getData()!= null && result.getData().size() > 0){
                mx51SendLogToFlutter("tenant direstore ke variable");
                result.getData().forEach(tenantDetails -> putTenant(tenantDetails));

                // Only tenants fresh from the server are written back to the cache
                if (cloudTenantsLoaded && myEditor != null){
                    mx51SendLogToFlutter("sedang menulis tenant ke cache");
                    final String json = gson.toJson(result);
                    myEditor.putString("tenantsMapString", json);
                    myEditor.apply();
                }
            } else {
                mx51SendLogToFlutter("tenant kosong");
            }
        }
    }


    public static OmniDriver getOmniDriver(MainActivity activity) {
        return activity.omniDriver;
    }

    public static void setOmniDriver(MainActivity activity, OmniDriver driver) {
        activity.omniDriver = driver;
    }

    public static void callInitSecondaryDisplay(MainActivity activity) {
        activity.initSecondaryDisplay();
    }

    /**
     * The guards reply at once with an error when the driver, handle or open device is missing.
     * Otherwise the job is queued on the single printer thread, and its outcome is reported later
     * through SafeResult.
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
        // SafeResult lets the listener and the catch below both try to reply, while only the first
        // reply reaches Dart, and always on the main thread.
        SafeResult safeResult = new SafeResult(result);
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device is opened again for each job, and the job prints whatever is
                    // added after this call.
                    getPrinterM20Service(MainActivity.this).openDevice(0);

                    // sizes and aligns are read at each line's index, so both must be at least as
                    // long as lines. A shorter array throws, and the catch replies with an error.
                    for (int i = 0; i < lines.length; i++){
                        Bundle bundle = new Bundle();

                        // Size codes 0 to 3 use scale 1, 4 to 7 use scale 5, and 8 and up use
                        // scale 10. Within each group ascSize runs 3, 5, 4, 6, with hzSize two
                        // below it. Code 5 gives ascSize 5, ascScale 5, hzSize 3, hzScale 5.
                        // Negative codes behave like 0, and codes above 10 like 11.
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

                        getPrinterM20Service(MainActivity.this).setFormat(bundle);

                        int aln = 0; // LEFT
                        // Alignment codes 0 or below mean left, 1 means center, and 2 or above
                        // mean right.
                        if (aligns[i] <= 0) aln = 0; // LEFT
                        else if (aligns[i] == 1) aln = 1; // CENTER
                        else aln = 2; // RIGHT

                        getPrinterM20Service(MainActivity.this).addText(lines[i], aln, 0);
                    }

                    // is_cut_after is unboxed here, so it must not be null. A cut is preceded by a
                    // two-line feed.
                    if (is_cut_after){
                        getPrinterM20Service(MainActivity.this).feedLine(2);
                        getPrinterM20Service(MainActivity.this).cutPaper();
                    }

                    // startPrint prints everything added since the device was opened. The listener
                    // replies true on success, or the driver's numeric error code on failure.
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
     * Prints no content: it only feeds two lines and cuts, through the same guards and queue as
     * the other print methods.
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

                    // Base64.decode throws IllegalArgumentException on malformed input. That is
                    // caught below and reported as a print error. The raw decoded bytes, not the
                    // Bitmap, are what addImage receives.
                    byte[] decodedString = Base64.decode(imageB64, Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    getPrinterM20Service(MainActivity.this).addImage(decodedString, 1, density);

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
     * Prints the string as a QR code at the given module size with error correction level M, then
     * feeds two lines and cuts.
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

                    getPrinterM20Service(MainActivity.this).addQrCode(moduleSize, ECLevel.M, stringQr, 1, 0);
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
     * addBarCode receives the text with the given width and height plus the fixed arguments shown,
     * and the paper is then fed and cut.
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

                    getPrinterM20Service(MainActivity.this).addBarCode(width, height, stringBarcode, 1, 0);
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
     * The field is cleared in finally, so secondaryDisplay is null afterwards even when dismiss
     * throws or the field was already null, since the NullPointerException is caught.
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

    /**
     * Entry point for the delayed retry, with no state of its own.
     */
    private void retryInitAction() {
        initSecondaryDisplay();
    }

    /**
     * Adds a fixed message text and forwards the map as "response" on the reversal channel,
     * ignoring Dart's reply.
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
     * Refund results are forwarded one by one, or collected when a "refunds" batch is running.
     * Only the "response" string of each result is stored, so a failed item adds null to the
     * array.
     */
    private void handleWpiTapRefundMap(HashMap<String, String> mp) {
        mp.put("message", "getWpiTapVoidStatus()");

        Log.d("DEBUG WPI", "OTTO: "+mp.get("response"));
        Log.d("DEBUG WPI", "OTTO: "+mp.get("exception"));
        Log.d("DEBUG WPI", "multiVoidPending A: "+String.valueOf(multiVoidPending));

        // For a batch of three, the first two results only append their response and decrement the
        // count. The third appends its own response and sends its map with multiVoidResult holding
        // all three.
        if (multiVoidArray.length() > 0 || multiVoidPending > 0) {
            multiVoidPending--;
            Log.d("DEBUG WPI", "multiVoidPending B: "+String.valueOf(multiVoidPending));
            if (multiVoidPending == 0) {
                // Unlike voids, refunds are not chained: handleWpiTapCall has already posted every
                // request, so nothing is started from here.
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

    private void handleWpiTapVoidMap(HashMap<String, String> mp) {
        // Unlike the other WPI handlers, message carries the current void status word, which
        // onWpiTapVoidResult has just set from this result's code.
        mp.put("message", getWpiTapVoidStatus());

        Log.d("DEBUG WPI", "OTTO: "+mp.get("response"));
        Log.d("DEBUG WPI", "OTTO: "+mp.get("exception"));
        Log.d("DEBUG WPI", "multiVoidPending A: "+String.valueOf(multiVoidPending));

        // A single void, sent with pending 0 and an empty array, goes straight to Dart. Inside a
        // "voids" batch each result is stored whole, and the next void starts only after the
        // previous result is in.
        if (multiVoidArray.length() > 0 || multiVoidPending > 0) {
            multiVoidPending--;
            Log.d("DEBUG WPI", "multiVoidPending B: "+String.valueOf(multiVoidPending));
            if (multiVoidPending == 0) {
                // Whole result maps are stored here as JSON objects, not just the response string.
                // The array text is taken before multiVoidResult is added, so the stored map does
                // not contain itself.
                multiVoidArray.put(new JSONObject(mp));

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
                multiVoidArray.put(new JSONObject(mp));

                // After storing a result that is not the last, the index moves on and the next
                // void is posted with that index. Its request code and reported index therefore
                // match its position in wpiRefundParamsList.
                currentVoidPendingIndex++;

                // Start the next pending void, if any is left
                if (currentVoidPendingIndex < wpiRefundParamsList.size()) {
                    WpiRefundParams current = wpiRefundParamsList.get(currentVoidPendingIndex);

                    Log.d("DEBUG WPI fpa", current.requestedAmount);

                    postDelayedVoid(currentVoidPendingIndex, current.reference, current.paymentSolutionReference, current.sessionId, current.requestedAmount, current.serviceType, current.requestJson);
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
     * Adds a fixed message text and forwards the map as "response" on the last-transaction
     * channel, ignoring Dart's reply.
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
     * Every map built in onActivityResult carries a code, so parseInt succeeds for results from
     * there. The status is set before handleWpiTapVoidMap reads it back into the message.
     */
    public static void onWpiTapVoidResult(MainActivity activity, HashMap<String, String> mp) {
        activity.wpiTapVoidStatus = Integer.parseInt(mp.get("code"));
        activity.handleWpiTapVoidMap(mp);
    }

    /** Returns the SPI refund parameter list of the given activity. */
    public static List getSpiRefundParamsList(MainActivity caller) {
        return caller.spiRefundParamsList;
    }

    /** Replaces the SPI refund parameter list of the given activity. */
    public static void setSpiRefundParamsList(MainActivity caller, ArrayList thisData) {
        caller.spiRefundParamsList = thisData;
    }

    /**
     * Dropped before configureFlutterEngine. Otherwise the text is sent to Dart as "info" with a
     * single message entry, and SpiInitResult receives Dart's reply.
     */
    private void mx51SendLogToFlutter(String message) {
        if (channelSpiLog == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("message", message);

        channelSpiLog.invokeMethod("info", map, new SpiInitResult());
    }

    /**
     * Same pattern as mx51SendLogToFlutter, on the printer log channel with a PrinterInitResult
     * reply handler.
     */
    private void printerM20SendLogToFlutter(String message) {
        if (channelPrinterM20Log == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("message", message);

        channelPrinterM20Log.invokeMethod("info", map, new PrinterInitResult());
    }

    /**
     * Opens the device, sets its format, reads the printable width and checks status.
     * printerM20Connected becomes true only when every step succeeds and the status is 0.
     */
    private void openPrinterM20() {
        // return if the driver or the printer is not available
        if (omniDriver == null || !omniConnected || printerM20Service == null) return;

        try {
            // Cleared first, so any early exit below leaves the printer marked as not connected.
            printerM20Connected = false;

            // open the printer
            printerM20SendLogToFlutter("berusaha membuka printer");
            printerM20Service.openDevice(0);
            printerM20Service.setFormat(0x4000, 0x01);

            // set the printer max width
            printerM20SendLogToFlutter("mencheck width printer");
            // Stored before the status check, so a failed status still leaves the width that was
            // read.
            printerM20Width = printerM20Service.getValidWidth();

            // check status
            printerM20SendLogToFlutter("mencheck status printer");
            int res = printerM20Service.getStatus();
            // Any non-zero status closes the device again, and the code is logged to Dart.
            if (res != 0) {
                // close device if status is not 0 (assume error for now)
                printerM20SendLogToFlutter("status printer error, error: "+res);
                printerM20SendLogToFlutter("berusaha menutup printer");
                printerM20Service.closeDevice();
                return;
            }

            // if we arrive here, it means the printer is connected
            printerM20Connected = true;

        } catch (PrinterException e) {
            printerM20SendLogToFlutter("gagal membuka printer, error: "+e.getMessage());
            Log.e("PRINTER", "failed to open the printer, error: " + e.getMessage());
            // A device that opened before the failure is closed again, as on a bad status.
            try {
                printerM20Service.closeDevice();
            } catch (PrinterException ignored) {
            }
        }
    }

    /**
     * Lets other classes write to the printer log channel. Messages are dropped until
     * configureFlutterEngine has run.
     */
    public static void sendPrinterM20Log(MainActivity caller, String message) {
        caller.printerM20SendLogToFlutter(message);
    }

    // stores or clears the pairing secrets depending on the SPI status
    private HashMap<String, String> printActions(HashMap<String, String> map) {
        // Nested switches on status and then flow. Only the idle flow in the three listed statuses
        // sets an event, and any other combination returns the map unchanged.
        switch (spi.getCurrentStatus()) {
            case UNPAIRED:
                switch (spi.getCurrentFlow()) {
                    case IDLE:
                        map.put("methodChannelEvent", "unpairedIdling");
                        try {
                            SharedPreferences.Editor editor = this.myEditor;
                            if (editor != null) {
                                // Empty strings are written rather than removed. onCreate treats
                                // an empty key as no stored secrets, so the next start does not
                                // restore a pairing.
                                editor.putString("secretsEncKey", "");
                                this.myEditor.putString("hmacKey", "");
                                this.myEditor.apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PAIRED_CONNECTED:
                switch (spi.getCurrentFlow()) {
                    case IDLE:
                        map.put("methodChannelEvent", "pairedIdling");
                        Secrets secrets = this.spiSecrets;
                        // Secrets are saved only when both the secrets and the editor exist. The
                        // event name is set either way.
                        if (secrets != null) {
                            SharedPreferences.Editor editor = this.myEditor;
                            if (editor != null) {
                                editor.putString("secretsEncKey", secrets.getEncKey());
                                this.myEditor.putString("hmacKey", this.spiSecrets.getHmacKey());
                                this.myEditor.apply();
                                return map;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PAIRED_CONNECTING:
                switch (spi.getCurrentFlow()) {
                    case IDLE:
                        map.put("methodChannelEvent", "pairedConnIdling");
                        return map;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * Adds fields for the current flow and finally currentStatus. When a transaction has finished,
     * the map is replaced by the one from the type-specific handler, so the transaction fields and
     * any event from printActions are dropped. An unexpected flow throws.
     */
    private HashMap<String, String> printFlowInfo(HashMap<String, String> map) {
        switch (spi.getCurrentFlow()) {
            case IDLE:
                break;
            case PAIRING: {
                map.put("methodChannelEvent", "pairing");
                PairingFlowState pairingState = spi.getCurrentPairingFlowState();
                map.put("message", pairingState.getMessage());
                map.put("isFinished", pairingState.isFinished() ? "true" : "false");
                map.put("isSuccessful", pairingState.isSuccessful() ? "true" : "false");
                map.put("isAwaitingCheckFromEftpos", pairingState.isAwaitingCheckFromEftpos() ? "true" : "false");
                map.put("isAwaitingCheckFromPos", pairingState.isAwaitingCheckFromPos() ? "true" : "false");
                map.put("confirmationCode", pairingState.getConfirmationCode());
                break;
            }
            case TRANSACTION: {
                map.put("methodChannelEvent", "transactioning");
                TransactionFlowState txState = spi.getCurrentTxFlowState();
                map.put("message", txState.getDisplayMessage());
                map.put("posRefId", txState.getPosRefId());
                map.put("type", String.valueOf(txState.getType()));
                map.put("amount", String.valueOf(txState.getAmountCents()));
                map.put("isAwaitingSignatureCheck", txState.isAwaitingSignatureCheck() ? "true" : "false");
                map.put("isAwaitingPhoneForAuth", txState.isAwaitingPhoneForAuth() ? "true" : "false");
                map.put("isAttemptingToCancel", txState.isAttemptingToCancel() ? "true" : "false");
                map.put("isFinished", txState.isFinished() ? "true" : "false");
                map.put("success", String.valueOf(txState.getSuccess()));
                map.put("gltResponsePosRefId", txState.getGltResponsePosRefId());
                map.put("getGtRequestId", txState.getGtRequestId());

                // The merchant receipt comes from the signature-required message while the
                // terminal waits for a signature check. A refund in that state gets its own event
                // name.
                if (txState.isAwaitingSignatureCheck()) {
                    map.put("merchantReceipt", txState.getSignatureRequiredMessage().getMerchantReceipt());
                    if (String.valueOf(txState.getType()).equals("Refund")) {
                        map.put("methodChannelEvent", "transactioning Refund");
                    }
                }

                if (txState.isAwaitingPhoneForAuth()) {
                    map.put("phoneNumber", txState.getPhoneForAuthRequiredMessage().getPhoneNumber());
                    map.put("merchantId", txState.getPhoneForAuthRequiredMessage().getMerchantId());
                }

                // a finished transaction is reported by its type-specific handler
                if (txState.isFinished()) {
                    // The handlers build fresh maps. Cashout, MOTO, settlement and enquiry throw
                    // on an unexpected outcome, which propagates out of printStatusAndActions.
                    switch (txState.getType()) {
                        case PURCHASE:
                            map = handleFinishedPurchase(txState);
                            break;
                        case REFUND:
                            map = handleFinishedRefund(txState);
                            break;
                        case CASHOUT_ONLY:
                            map = handleFinishedCashout(txState);
                            break;
                        case MOTO:
                            map = handleFinishedMoto(txState);
                            break;
                        case SETTLE:
                            map = handleFinishedSettle(txState);
                            break;
                        case SETTLEMENT_ENQUIRY:
                            map = handleFinishedSettlementEnquiry(txState);
                            break;
                        case GET_LAST_TRANSACTION:
                            map = handleFinishedGetLastTransaction(txState);
                            break;
                        case GET_TRANSACTION:
                            map = handleFinishedGetTransaction(txState);
                            break;
                        case REVERSAL:
                            map = handleFinishedReversal(txState);
                            break;
                        default:
                            map.put("methodChannelEvent", "unhandled_tx_type");
                            break;
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
        // Status and flow joined by " - ", added to whichever map resulted, including the
        // handlers' maps.
        map.put("currentStatus", spi.getCurrentStatus() + " - " + spi.getCurrentFlow());
        return map;
    }

    private void printPairingStatus() {}

    /**
     * Starts from undefined_event so the map always names an event. printActions may replace it
     * based on status, then printFlowInfo based on flow. For example, paired and connected while
     * idle gives pairedIdling plus currentStatus for that pair.
     */
    private HashMap<String, String> printStatusAndActions() {
        HashMap<String, String> map = new HashMap<>();
        map.put("methodChannelEvent", "undefined_event");
        HashMap<String, String> result = printFlowInfo(printActions(map));
        printPairingStatus();
        return result;
    }

    /**
     * Schedules MainActivityTask, built with 0, 500 ms later on a main-looper handler, so the
     * attempt runs on the main thread.
     */
    private void retryInit() {
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, 0), 500L);
    }

    // returns the second comma-separated field, or null if there is none
    private String safeSplit(String value) {
        // "a,b,c" gives "b". "a" gives null, and so does "a," because split drops trailing empty
        // strings. A null value throws.
        String[] parts = value.split(",");
        if (parts.length > 1) {
            return parts[1];
        }
        return null;
    }

    /**
     * The channel field is set before the service is built. Calls on the channel go through
     * ChannelCallbackDispatcher, built with 0, while the service gets callbacks tied to this
     * activity.
     */
    private void setupWeightScalerChannel(BinaryMessenger messenger, String channelName) {
        channelWeightScaler = new MethodChannel(messenger, channelName);
        weightScalerService = new WeightScalerService(getApplicationContext(), new ResultInvoker(this, 5),
                new MainActivityProvider(this, 0), new MainActivityProvider(this, 1));
        channelWeightScaler.setMethodCallHandler(new ChannelCallbackDispatcher(this, 0));
    }

    /**
     * Used for SPI refunds, with refund-specific event names. Receipts follow the same
     * not-printed-and-flag rule as purchases, and the amount comes from getRefundAmount.
     */
    private HashMap<String, String> spiSwitchTxState(TransactionFlowState state, HashMap<String, String> map) {
        switch (state.getSuccess()) {
            case SUCCESS: {
                map.put("methodChannelEvent", "finishedRefundSuccess");
                RefundResponse response = new RefundResponse(state.getResponse());
                map.put("response", response.getResponseText());
                map.put("rrn", response.getRRN());
                map.put("schemeName", response.getSchemeName());
                map.put("posRefId", response.getPosRefId());
                if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", response.getCustomerReceipt());
                    Log.d("DEBUG SPI", "cr got");
                }
                if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", response.getMerchantReceipt());
                    Log.d("DEBUG SPI", "mr got");
                }
                map.put("amount", String.valueOf(response.getRefundAmount()));
                return map;
            }
            case FAILED: {
                map.put("methodChannelEvent", "finishedRefundFailed");
                if (state.getResponse() != null) {
                    RefundResponse response = new RefundResponse(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("errorDetail", state.getResponse().getErrorDetail());
                    map.put("response", response.getResponseText());
                    map.put("rrn", response.getRRN());
                    map.put("schemeName", response.getSchemeName());
                    if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                        map.put("customerReceipt", response.getCustomerReceipt());
                        Log.d("DEBUG SPI", "cr got");
                    }
                    if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                        Log.d("DEBUG SPI", "mr got");
                    }
                }
                return map;
            }
            case UNKNOWN:
                map.put("methodChannelEvent", "finishedRefundUnknown");
                map.put("unknownMessage1", "# Please confirm the transaction status on the EFTPOS terminal");
                map.put("unknownMessage2", "# Does it show the transaction was successful?");
                return map;
            default:
                map.put("methodChannelEvent", "finishedRefundException");
                return map;
        }
    }

    /**
     * Same extraction as spiSwitchTxState, but it sets no methodChannelEvent and has no UNKNOWN
     * case. UNKNOWN and any other outcome land in default, which adds a PURCHASE_EXCEPTION key
     * holding the confirmation prompt.
     */
    private HashMap<String, String> spiSwitchTxState_v2(TransactionFlowState state, HashMap<String, String> map) {
        switch (state.getSuccess()) {
            case SUCCESS: {
                RefundResponse response = new RefundResponse(state.getResponse());
                map.put("response", response.getResponseText());
                map.put("rrn", response.getRRN());
                map.put("schemeName", response.getSchemeName());
                map.put("posRefId", response.getPosRefId());
                if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                    map.put("customerReceipt", response.getCustomerReceipt());
                }
                if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                    map.put("merchantReceipt", response.getMerchantReceipt());
                }
                map.put("amount", String.valueOf(response.getRefundAmount()));
                return map;
            }
            case FAILED:
                if (state.getResponse() != null) {
                    RefundResponse response = new RefundResponse(state.getResponse());
                    map.put("error", state.getResponse().getError());
                    map.put("errorDetail", state.getResponse().getErrorDetail());
                    map.put("response", response.getResponseText());
                    map.put("rrn", response.getRRN());
                    map.put("schemeName", response.getSchemeName());
                    if (!response.wasCustomerReceiptPrinted() && printCustomerReceipt) {
                        map.put("customerReceipt", response.getCustomerReceipt());
                    }
                    if (!response.wasMerchantReceiptPrinted() && printMerchantReceipt) {
                        map.put("merchantReceipt", response.getMerchantReceipt());
                    }
                }
                return map;
            default:
                map.put("PURCHASE_EXCEPTION",
                        "Please confirm the transaction status on the EFTPOS terminal, does it show the transaction was successful?");
                return map;
        }
    }

    /**
     * Posts SpiRefundTask after the standard delay. flag is the receipt choice taken from
     * SpiRefundParams.printReceipt, and index is the position in the batch.
     */
    public final void postSpiTransaction(int index, String reference, int amount, boolean flag, TransactionOptions options) {
        handler.postDelayed(new SpiRefundTask(this, amount, reference, flag, options, index), delay);
    }

    public final void postDelayedRequest(int index, String reference, String paymentSolutionReference, String sessionId,
                                         String requestedAmount, String serviceType, String requestJson) {
        // The task takes the requested amount first.
        handler.postDelayed(new WpiTapRequestTask(this, requestedAmount, reference, paymentSolutionReference, sessionId,
                serviceType, requestJson, index), delay);
    }

    /**
     * Like postDelayedRequest, for a void: it opens WpitapReversalActivity on the 2001-based request
     * codes, whose results come back to handleWpiTapVoidMap.
     */
    public final void postDelayedVoid(int index, String reference, String paymentSolutionReference, String sessionId,
                                      String requestedAmount, String serviceType, String requestJson) {
        // Same delay and task class as postDelayedRequest, with the reversal activity and request
        // code supplied explicitly.
        handler.postDelayed(new WpiTapRequestTask(this, requestedAmount, reference, paymentSolutionReference, sessionId,
                serviceType, requestJson, index,
                WpitapReversalActivity.class, WPI_REVERSAL_REQUEST_CODE), delay);
    }

    /**
     * Non-string values in the string fields throw ClassCastException. requestedAmount goes
     * through String.valueOf, so 12.5 becomes "12.5" and a missing amount becomes "null".
     */
    private static WpiRefundParams wpiParams(Map<String, Object> args) {
        return new WpiRefundParams((String) args.get("reference"), (String) args.get("paymentSolutionReference"),
                (String) args.get("sessionId"), String.valueOf(args.get("requestedAmount")),
                (String) args.get("serviceType"), (String) args.get("request"));
    }

    /**
     * The wpitap channel: sale, reversal and last transaction go straight to their trampolines;
     * refunds and voids, one or a batch, go through postDelayedRequest and postDelayedVoid. Each
     * result reaches Dart later as "response" on its own channel.
     */
    private void handleWpiTapCall(MethodCall call, MethodChannel.Result result) {
        HashMap<String, Object> reply = new HashMap<>();
        switch (call.method) {
            case "sales":
            case "reversal":
            case "lasttrans": {
                if (call.method.equals("sales")) {
                    // A sale is refused while the status is above 1, which covers begin,
                    // processing and any unknown value. It is then marked begin until its result
                    // arrives.
                    if (!isWpiTapAcceptSales()) {
                        result.error("WPITAP", "a sale is in progress: " + getWpiTapSalesStatus(), null);
                        return;
                    }
                    wpiTapSalesStatus = 2;
                }
                // Reversal uses the reversal activity. Sales and last transaction both use the
                // sale activity and are told apart only by request code and extras.
                Intent intent = new Intent(this, call.method.equals("reversal") ? WpitapReversalActivity.class : WpitapSaleActivity.class);
                intent.putExtra("WPI_SERVICE_TYPE", (String) call.argument("serviceType"));
                intent.putExtra("WPI_REQUEST", (String) call.argument("request"));
                intent.putExtra("WPI_SESSION_ID", (String) call.argument("sessionId"));
                startActivityForResult(intent, call.method.equals("sales") ? WPI_PAYMENT_REQUEST_CODE
                        : call.method.equals("reversal") ? WPI_REVERSAL_REQUEST_CODE : WPI_LASTTRANS_REQUEST_CODE);
                reply.put("info", call.method + " started");
                break;
            }
            case "refund":
            case "refunds":
            case "void":
            case "voids": {
                boolean isVoid = call.method.startsWith("void");
                if (isVoid && !isWpiTapAcceptVoid()) {
                    result.error("WPITAP", "a void is in progress: " + getWpiTapVoidStatus(), null);
                    return;
                }
                // Plural methods take the items list. Singular ones wrap the whole argument map as
                // a one-item list, so the same parameter keys are expected either way.
                List<Map<String, Object>> items = call.method.endsWith("s")
                        ? call.argument("items") : java.util.Collections.singletonList((Map<String, Object>) call.arguments);
                multiVoidArray = new JSONArray();
                // Plural methods count their items as pending, so even a one-item batch is
                // reported through multiVoidResult. Singular methods use 0 and skip the batch
                // logic.
                multiVoidPending = call.method.endsWith("s") ? items.size() : 0;
                currentVoidPendingIndex = 0;
                wpiRefundParamsList = new ArrayList<>();
                for (Map<String, Object> item : items) {
                    wpiRefundParamsList.add(wpiParams(item));
                }
                if (isVoid) {
                    // Voids run one after another: handleWpiTapVoidMap starts the next.
                    wpiTapVoidStatus = 2;
                    // Only the first void is started here. An empty items list makes get(0) throw,
                    // after the void status has already been set to processing.
                    WpiRefundParams first = wpiRefundParamsList.get(0);
                    postDelayedVoid(0, first.reference, first.paymentSolutionReference, first.sessionId, first.requestedAmount, first.serviceType, first.requestJson);
                } else {
                    // All refunds are posted at once, with indexes 0, 1, 2 and so on. Their
                    // results can return in any order, and handleWpiTapRefundMap collects them in
                    // arrival order.
                    for (int i = 0; i < wpiRefundParamsList.size(); i++) {
                        WpiRefundParams item = wpiRefundParamsList.get(i);
                        postDelayedRequest(i, item.reference, item.paymentSolutionReference, item.sessionId, item.requestedAmount, item.serviceType, item.requestJson);
                    }
                }
                reply.put("info", call.method + " started");
                break;
            }
            case "salesStatus":
                // Status queries answer at once with the status word and whether a new request
                // would be accepted.
                reply.put("status", getWpiTapSalesStatus());
                reply.put("accept", isWpiTapAcceptSales());
                break;
            case "voidStatus":
                reply.put("status", getWpiTapVoidStatus());
                reply.put("accept", isWpiTapAcceptVoid());
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(reply);
    }

    /**
     * Only files whose name contains logcat_output_ are considered. They are deleted when older
     * than two weeks, or all of them when runNow is true. A missing or unreadable directory leaves
     * files null, and nothing happens.
     */
    public void cleanUpFiles(File dir, boolean runNow) {
        long currentTime = System.currentTimeMillis();
        // Fourteen days is 1,209,600,000 ms. The long literals keep the arithmetic in long.
        long twoWeeksInMillis = 14L * 24L * 60L * 60L * 1000L;  // 2 weeks

        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains("logcat_output_")) {
                    if ((file.lastModified() < (currentTime - twoWeeksInMillis)) || runNow) {
                        // File is older than 2 weeks or removal is forced, delete it
                        boolean deleted = file.delete();
                        if (deleted) {
                            System.out.println("Deleted file: " + file.getName());
                        } else {
                            System.out.println("Failed to delete file: " + file.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes -6 and -7, which onActivityResult uses for failed activities, have no case and read as
     * "unknown".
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
     * Only 2 means processing for voids. A sale's 2 means begin and its 3 means processing.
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
     * A new sale is accepted for idle, success and any negative code, including -6 and -7. Only 2,
     * 3 and other values above 1 block it.
     */
    public boolean isWpiTapAcceptSales() { return wpiTapSalesStatus <= 1; }

    public boolean isWpiTapAcceptVoid() {
        return wpiTapVoidStatus <= 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDefaultAdapter returns null on devices without NFC, and onResume and onPause then
        // skip dispatch entirely.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP makes NFC dispatches reuse this instance and arrive in onNewIntent instead of
        // starting a new activity. It is mutable, so that the system can fill in the tag.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);

        // Each inner tech array is one alternative, and a tag matches when it has every tech in
        // any one of them. This matches tags that have NfcA or NfcB.
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        intentFiltersArray = new IntentFilter[] { ndef };
        techListsArray = new String[][] { new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() } };

        // Stored pairing secrets are read back, so that start pairs again by itself.
        sharedPref = getSharedPreferences("spi", Context.MODE_PRIVATE);
        myEditor = sharedPref.edit();
        String secretsEncKey = sharedPref.getString("secretsEncKey", "");
        String hmacKey = sharedPref.getString("hmacKey", "");
        // Secrets are restored only when both keys are non-empty. printActions writes empty
        // strings on unpairing, which keeps them out of this check.
        if (!secretsEncKey.isEmpty() && !hmacKey.isEmpty()) {
            spiSecrets = new Secrets(secretsEncKey, hmacKey);
        }
        fileDir = getFilesDir();
        // Logs older than two weeks go; the SPI log lines are captured from now on.
        cleanUpFiles(fileDir, false);
        lm = new LogcatMonitor();
        lm.startMonitoring(fileDir);

        // The numbers select which flow each consumer serves, in the same order as the onWpiTap
        // result entry points: sales, reversal, refund, void, last transaction.
        wpiTapSales = new MapResultConsumer(this, 0);
        wpiTapReversal = new MapResultConsumer(this, 1);
        wpiTapRefund = new MapResultConsumer(this, 2);
        wpiTapVoid = new MapResultConsumer(this, 3);
        wpiTapLasttrans = new MapResultConsumer(this, 4);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Every channel shares the engine's binary messenger. The fields assigned here are what
        // the send helpers and getters test for null.
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();

        new MethodChannel(messenger, CHANNEL_SPI).setMethodCallHandler(new SpiCallHandler(this));
        channelSpiPair = new MethodChannel(messenger, CHANNEL_SPI_PAIR);
        channelSpiStatus = new MethodChannel(messenger, CHANNEL_SPI_STATUS);
        channelSpiPurchase = new MethodChannel(messenger, CHANNEL_SPI_PURCHASE);
        channelSpiRefund = new MethodChannel(messenger, CHANNEL_SPI_REFUND);
        channelSpiLog = new MethodChannel(messenger, CHANNEL_SPI_LOG);

        new MethodChannel(messenger, CHANNEL_PRINTER_M20).setMethodCallHandler(new PrinterM20CallHandler(this));
        channelPrinterM20Log = new MethodChannel(messenger, CHANNEL_PRINTER_M20_LOG);

        setupWeightScalerChannel(messenger, CHANNEL_WEIGHT_SCALER);

        channelSecondDisplay = new MethodChannel(messenger, CHANNEL_SECOND_DISPLAY);
        channelSecondDisplay.setMethodCallHandler(new SecondDisplayCallHandler(this));

        // The wpitap channel routes calls straight to handleWpiTapCall on the platform thread.
        new MethodChannel(messenger, CHANNEL_WPITAP).setMethodCallHandler(this::handleWpiTapCall);
        channelWpiTapSales = new MethodChannel(messenger, CHANNEL_WPITAP_SALES);
        channelWpiTapReversal = new MethodChannel(messenger, CHANNEL_WPITAP_REVERSAL);
        channelWpiTapLasttrans = new MethodChannel(messenger, CHANNEL_WPITAP_LASTTRANS);
        channelWpiTapRefund = new MethodChannel(messenger, CHANNEL_WPITAP_REFUND);
        channelWpiTapVoid = new MethodChannel(messenger, CHANNEL_WPITAP_VOID);

        NetworkInfoChannel.setup(this, messenger);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sale results: code 1 with the extras as text, -3 when OK but without extras, -6 with the
        // activity's error extra, -7 otherwise. The map always goes to the sales consumer.
        if (requestCode == 2000) {
            Log.d("DEBUG WPI", "3676 onActivityResult called");
            Log.d("DEBUG WPI", String.valueOf(requestCode)+" - "+String.valueOf(resultCode));
            HashMap<String, String> morechecker = new HashMap<String, String>();
            // Before the result is passed on, the customer dialog is created or kept and switched
            // to the loading layout, as long as a dialog exists.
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

                        // Extras are flattened into text, one "key: value" line each, in the order
                        // the bundle's key set returns them.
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
            // Void results, including every batch index, which arrive on the reversal request
            // codes. They are built like sale results and passed to the void consumer.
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
                            // The index line is appended after every extra, so a result with three
                            // extras repeats "index: n" three times. Code 22001 gives index 2.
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
            // Refund results for indexes 0 to 5, built the same way and passed to the refund
            // consumer. Here the index is (code - 2003) / 10000.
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
            // Last-transaction results, which carry no index, passed to the last-transaction
            // consumer.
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
        // The device is closed only if it was opened successfully, before the driver itself is
        // destroyed.
        if (omniConnected) {
            if (printerM20Service != null && printerM20Connected) {
                try {
                    printerM20Service.closeDevice();
                } catch (PrinterException e) {
                    e.printStackTrace();
                }
            }
        }

        // Driver, terminal and scale are released before super.onDestroy. The driver and scale
        // fields are nulled, so later static calls see them as absent.
        if (omniDriver != null) {
            omniDriver.destroy();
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
        // With the single-top pending intent from onCreate, dispatched NFC intents arrive here on
        // the running instance. Intents without a tag are ignored.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            handleTagDiscovered(tag);
        }
    }

    @Override
    public final void onPause() {
        // Foreground dispatch must be disabled before the activity leaves the foreground, so it is
        // turned off on every pause and turned on again in onResume.
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Enabled again on every resume with the filters and tech lists built in onCreate.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
        }
    }

    // Function to append a line to an output file
    public void appendLineToOutputFile(String lineToAppend) {
        // Appends to mydir/output.txt under the app files directory, creating mydir when needed.
        // Each call adds the text plus the platform line separator, and any error is only printed.
        File directory = new File(fileDir, "mydir");
        if (!directory.exists()) {
            directory.mkdir();
        }

        try {
            File file = new File(directory, "output.txt");
            // The writer is opened in append mode, so earlier lines are kept.
            FileWriter writer = new FileWriter(file, true); // Append mode is set to true
            try {
                writer.write(lineToAppend);
                writer.write(System.lineSeparator());
                writer.flush();
            } finally {
                // Closed even when a write fails.
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSecondaryDisplayReceipt(HashMap<String, Object> receiptData,
                                            MethodChannel.Result result) {
        // Without the channel, the pending result gets an error at once.
        if (channelSecondDisplay == null) {
            result.error("SECOND_DISPLAY", "second display channel unavailable", null);
            return;
        }
        // The same result object is handed to invokeMethod, so Dart's reply, error or
        // notImplemented goes straight back to the original caller.
        channelSecondDisplay.invokeMethod("sendReceipt", receiptData, result);
    }

    /**
     * Wraps a Flutter result so it can be answered from any thread. Only the first of success,
     * error or notImplemented is delivered, and it is posted to the main-thread handler.
     */
    public class SafeResult implements MethodChannel.Result {
        private final MethodChannel.Result delegate;
        /**
         * compareAndSet lets only one caller flip the flag from false to true, so a print listener
         * and a catch block racing to reply cannot both reach Dart.
         */
        private final AtomicBoolean replied = new AtomicBoolean(false);

        public SafeResult(MethodChannel.Result delegate) {
            this.delegate = delegate;
        }

        /**
         * These two static helpers call the wrapped result directly. They skip both the once-only
         * guard and the main-thread post.
         */
        public static void callSuccess(SafeResult safeResult, Object result) {
            safeResult.delegate.success(result);
        }

        public static void callNotImplemented(SafeResult safeResult) {
            safeResult.delegate.notImplemented();
        }

        @Override
        public void success(Object result) {
            if (!replied.compareAndSet(false, true)) return;
            // Replies are posted rather than called, because print listeners run off the main
            // thread and Flutter results must be answered on it.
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
