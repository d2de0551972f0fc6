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
import com.synetec.omnidriver.api.OmniDriverException;
import com.synetec.omnidriver.api.Printer;

import io.flutter.embedding.android.FlutterActivity;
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

public class MainActivity extends FlutterActivity {

    private static final String TAG = "MAIN";

    // Method Channel
    private static final String CHANNEL_SPI = "com.telbevo.pos/spi";
    private static final String CHANNEL_SPI_PAIR = "com.telbevo.pos/spi/pair";
    private static final String CHANNEL_SPI_STATUS = "com.telbevo.pos/spi/status";
    private static final String CHANNEL_SPI_PURCHASE = "com.telbevo.pos/spi/purchase";
    private static final String CHANNEL_SPI_REFUND = "com.telbevo.pos/spi/refund";
    private static final String CHANNEL_SPI_LOG = "com.telbevo.pos/spi/log";
    private static final String CHANNEL_PRINTER_M20 = "com.telbevo.pos/printerm20";
    private static final String CHANNEL_PRINTER_M20_LOG = "com.telbevo.pos/printerm20/log";
    private static final String CHANNEL_WEIGHT_SCALER = "com.telbevo.pos/weight_scaler";
    private static final String CHANNEL_SECOND_DISPLAY = "com.telbevo.pos/display/second";
    private static final String CHANNEL_WPITAP="com.telbevo.pos/wpitap";
    private static final String CHANNEL_WPITAP_SALES="com.telbevo.pos/wpitap/sales";
    private static final String CHANNEL_WPITAP_REVERSAL="com.telbevo.pos/wpitap/reversal";
    private static final String CHANNEL_WPITAP_LASTTRANS="com.telbevo.pos/wpitap/lasttrans";
    private static final String CHANNEL_WPITAP_REFUND="com.telbevo.pos/wpitap/refund";
    private static final String CHANNEL_WPITAP_VOID="com.telbevo.pos/wpitap/void";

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
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * posted work runs on that thread.
     */
    private final Handler handler = new Handler();
    private final int delay = 50;
    private int multiVoidPending = 0;
    private int currentVoidPendingIndex = 0;

    private JSONArray multiVoidArray = new JSONArray();
    private JSONArray multiVoidArrayReturn = new JSONArray();

    private List<WpiRefundParams> wpiRefundParamsList = new ArrayList<>();
    private List<SpiRefundParams> spiRefundParamsList = new ArrayList<>();
    /**
     * Tasks submitted here run one at a time, in the order they were submitted.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private OmniDriver omniDriver = null;
    private Boolean omniConnected = false;
    private Printer printerM20Service = null;
    private Boolean printerM20Connected = false;
    private int printerM20Width = 0;
    // Printer End

    // Eftpos Start
    private NfcAdapter nfcAdapter = null;
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFiltersArray = null;
    private String[][] techListsArray = null;
    private SharedPreferences sharedPref = null;
    private SharedPreferences.Editor myEditor = null;
    private Spi spi = null;
    private Secrets spiSecrets = null;
    private TransactionOptions options = null;
    private WeightScalerService weightScalerService;
    private HashMap<String, String> tenantsMap = new HashMap<>();

    private static final String SPI_TAG = "SPI";
    // Eftpos End

    // Wpi Start
    private static final int WPI_PAYMENT_REQUEST_CODE=2000;
    private static final int WPI_REVERSAL_REQUEST_CODE=2001;
    private static final int WPI_LASTTRANS_REQUEST_CODE=2002;
    private static final int WPI_REFUND_REQUEST_CODE=2003;
    private static final int WPI_VOID_REQUEST_CODE=2004;

    private static final String WPITAP_TAG = "WPITAP";
    // Wpi End

    // Whether to print the merchant or consumer receipt
    private Boolean printMerchantReceipt = false;
    private Boolean printCustomerReceipt = false;

    private File fileDir = null;

    // Secondary Display Start
    private static final String SECOND_DISPLAY_TAG = "SECOND_DISPLAY";
    public SecondaryDisplay secondaryDisplay;
    private LogcatMonitorRelease lm = null;
    private String submittedEftposAddress = null;
    private int wpiTapSalesStatus = 0;
    private int wpiTapReversalStatus = 0;
    private int wpiTapVoidStatus = 0;
    private int wpiTapLasttransStatus = 0;
    private String lastSecondDisplayAction = "";
    private String lastSecondDisplayCart = "";
    private String tempSDbase64Image = "";
    private String[] tempSDSIstringArray = null;
    private HashMap<String, HashMap<String, String>> tempSDMRIhashMap = null;

    private Consumer<HashMap<String, String>> wpiTapSales=null;
    private Consumer<HashMap<String, String>> wpiTapReversal=null;
    private Consumer<HashMap<String, String>> wpiTapRefund=null;
    private Consumer<HashMap<String, String>> wpiTapVoid=null;
    private Consumer<HashMap<String, String>> wpiTapLasttrans=null;
    /**
     * These static bridges let other classes reach this activity's private members. Each one
     * dereferences the instance it is given, so passing null throws a NullPointerException.
     */
    public static void callCheckScreenSize(MainActivity instance) {
        instance.checkScreenSize();
    }

    public static void callBindDriverM20Service(MainActivity instance) {
        instance.bindDriverM20Service();
    }

    public static void setTempSDbase64Image(MainActivity instance, String a) {
        instance.tempSDbase64Image=a;
    }

    public static int getPrinterM20Width(MainActivity instance) {
        return instance.printerM20Width;
    }

    public static void setTempSDSIstringArray(MainActivity instance, String[] a) {
        instance.tempSDSIstringArray = a;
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

    public static void setTempSDMRIhashMap(MainActivity instance, HashMap a){
        instance.tempSDMRIhashMap=a;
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

    public static void callM20PrintText(MainActivity instance, String[] a, int[] b,int[] c ,Boolean d ,MethodChannel.Result result) {
        instance.m20PrintText(a, b, c, d, result);
    }

    public static void callM20PrintBarcode(int centerHeight,int paddingRight, int centerValue,MainActivity instance, MethodChannel.Result result, String barCode){
        instance.m20PrintBarcode(barCode, centerHeight, paddingRight, centerValue, result);
    }

    public static void callM20PrintQrCode(int centerHeight, int centerValue, MainActivity instance, MethodChannel.Result result, String code){
        instance.m20PrintQrCode(code, centerHeight, centerValue, result);
    }

    public static void callM20PrintBitmap(int centerValue,MainActivity instance, MethodChannel.Result result, String base64){
        instance.m20PrintBitmap(base64, centerValue, result);
    }

    public static void callM20PrintCut(MainActivity instance, MethodChannel.Result result){
        instance.m20PrintCut(result);
    }

    public static void callLoadTenants(MainActivity instance, String a) {
        instance.loadTenants(a);
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers show up in this activity's
     * map.
     */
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
     * Every cart helper below dereferences secondaryDisplay, so it must be set before they are
     * called. A missing array key throws JSONException, which the caller passes on.
     */
    private void addChildItems(JSONObject ticketItem) throws JSONException {
        JSONArray childItems = ticketItem.getJSONArray("ChildItem_");

        for (int j = 0; j < childItems.length(); j++) {
            JSONObject childItem = childItems.getJSONObject(j);
            String name = childItem.getString("menu_name");
            int quantity = childItem.getInt("qty");
            // Each child row shows its own grand_total and is not scaled by the parent's quantity.
            double totalAmount = childItem.getDouble("grand_total");

            secondaryDisplay.addCartItem(name, quantity, totalAmount, 1, false, null);
        }
    }

    private void addChoiceItems(JSONObject ticketItem) throws JSONException {
        JSONArray ticketItemChoices = ticketItem.getJSONArray("TicketItemChoice_");

        for (int j = 0; j < ticketItemChoices.length(); j++) {
            JSONObject ticketItemChoice = ticketItemChoices.getJSONObject(j);
            String name = ticketItemChoice.getString("choice_name");
            
            // A missing or null default quantity counts as 0, so the row then shows the raw qty.
            int defaultQuantity = 0;
            if (ticketItemChoice.has("choice_default_qty") && !ticketItemChoice.isNull("choice_default_qty")) {
                defaultQuantity = ticketItemChoice.getInt("choice_default_qty");
            }
            
            int actualQuantity = ticketItemChoice.getInt("qty");
            
            int quantity = actualQuantity;
            // When fewer choices are taken than the default, the difference is shown as a negative
            // count. For example, a default of 2 with a qty of 1 shows -1. Otherwise the full qty
            // is shown, so a default of 1 with a qty of 3 shows 3, not 2.
            if(actualQuantity < defaultQuantity) {
                quantity = actualQuantity - defaultQuantity;
            }
            
            double totalAmount = ticketItemChoice.getDouble("total");

            secondaryDisplay.addCartItem(name, quantity, totalAmount, 1, false, null);
        }
    }

    /**
     * The discount is scaled by the quantity of the ticket item that owns it.
     */
    private void addDiscountItems(JSONObject ticketItem, int quantity) throws JSONException {
        JSONArray ticketItemDiscounts = ticketItem.getJSONArray("TicketItemDiscount_");

        for (int j = 0; j < ticketItemDiscounts.length(); j++) {
            JSONObject ticketItemDiscount = ticketItemDiscounts.getJSONObject(j);
            String name = ticketItemDiscount.getString("discount_name");
            double discount = ticketItemDiscount.getDouble("total");

            // BigDecimal keeps the product exact in decimal. For example, 1.1 times 3 gives 3.3
            // here, while double arithmetic gives 3.3000000000000003.
            BigDecimal total = BigDecimal.valueOf(discount).multiply(BigDecimal.valueOf(quantity));

            secondaryDisplay.addCartItem(name, -252, total.doubleValue(), 1, false, null);
        }
    }

    private void addNoteItem(JSONObject ticketItem) throws JSONException {
        String note = "";

        if (ticketItem.has("note") && !ticketItem.isNull("note")) {
            note = ticketItem.getString("note");
        }

        // An absent, null or empty note adds no row.
        if (!note.equals("")) {
            secondaryDisplay.addCartItem("(N) ".concat(note), 0, 0, 1, false, null);
        }
    }

    /**
     * The item's own row is added first, followed by its child, choice, discount and note rows in
     * that order. The display lists them in the order they are added.
     */
    private void addTicketItem(JSONObject ticketItem) throws JSONException {
        String menuName = ticketItem.getString("menu_name");

        if (ticketItem.has("parentTicketItem") && !ticketItem.isNull("parentTicketItem")) {
            JSONObject parentTicketItem = ticketItem.getJSONObject("parentTicketItem");

            if (parentTicketItem.has("menu_name") && !parentTicketItem.isNull("menu_name")) {
                // The parent's name is appended in brackets. For example, "Fries" under "Combo"
                // becomes "Fries (Combo)".
                menuName += " (" + parentTicketItem.getString("menu_name") + ")";
            }
        }

        int qty = ticketItem.getInt("qty");
        // Any non-null value under "paid" counts as paid. A missing or null key counts as unpaid.
        boolean paid = !ticketItem.isNull("paid");
        double grandTotal = ticketItem.getDouble("grand_total");

        String weight = null;

        if (ticketItem.has("weight") && !ticketItem.isNull("weight")) {
            double w = ticketItem.getDouble("weight");
            String menuWeightUnit = "";

            if (ticketItem.has("menu_weight_unit") && !ticketItem.isNull("menu_weight_unit")) {
                menuWeightUnit = ticketItem.getString("menu_weight_unit");
            }

            // The number is concatenated straight onto the unit. For example, 0.5 and "kg" give
            // "0.5kg", and 2.0 gives "2.0kg". With no unit, only the number is shown.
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

    private void bindDriverM20Service() {
        // This does nothing until omniDriver has been assigned.
        if (omniDriver == null) {
            return;
        }

        printerM20SendLogToFlutter("mencoba init sdk omni");
        omniDriver.init(new OmniDriverCallback() {
            @Override
            public void onConnected() {
                // this function will be invoked when the SDK is connected
                omniConnected = true;
                printerM20Connected = true;

                printerM20SendLogToFlutter("berhasil koneksi sdk omni");
                Log.d(PRINTER_TAG, "success connect to driver service");

                bindPrinterM20Service();
            }

            @Override
            public void onDisconnected() {
                // this function will be invoked when the SDK is disconnected
                omniConnected = false;
                printerM20Connected = false;
                // The service is cleared so that callers reading it after a disconnect see null
                // rather than a stale printer.
                printerM20Service = null;

                printerM20SendLogToFlutter("disconnect service");
                Log.e(PRINTER_TAG, "failed to connect to service");
            }
        });
    }

    private void bindPrinterM20Service() {
        // A printer is only requested once the driver has reported a connection.
        if (omniDriver == null || !omniConnected)
            return;

        printerM20SendLogToFlutter("mencoba mendapatkan printer");
        try {
            // If getPrinter throws, this assignment is skipped, so the field keeps its previous
            // value and openPrinterM20 is not called.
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

    private double calculateBillAmount(double subTotal, double discount, double taxAmount) {
        // A negative subtotal always yields 0, whatever the discount and tax are.
        if (subTotal < 0.) {
            return 0.;
        }

        double billAmount = subTotal - discount + taxAmount;
        // The total is rounded to cents. For example, 20.00 - 3.333 + 1.2 = 17.867, and 1786.7
        // rounds to 1787, giving 17.87.
        billAmount = Math.round(billAmount * 100.) / 100.;
        // The total is clamped at zero when the discount exceeds subtotal plus tax. For example,
        // 10 - 15 + 1 gives 0.
        return Math.max(0., billAmount);
    }

    /**
     * This only logs the metrics and supported modes of every attached display. It changes no
     * state.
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

    public static void callDismissSecondaryDisplayLambda(MainActivity instance) {
        instance.dismissSecondaryDisplayAction();
    }

    public static Secrets getSpiSecrets(MainActivity instance) {
        return instance.spiSecrets;
    }

    private void dismissSecondaryDisplay() {
        // The dismissal is posted to the UI thread because views may only be touched there. It is
        // skipped when no secondary display exists.
        if (secondaryDisplay != null) {
            runOnUiThread(new MainActivityTask(this, 1));
        }
    }

}
