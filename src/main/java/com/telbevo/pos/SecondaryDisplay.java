/*
 * Drives a customer-facing screen on a second display. It swaps whole layouts between the cart
 * view, an image slideshow, a weighing view and a thank-you view, and fills each one from values
 * that callers push in through the public methods. The cart layout holds a recycler over a shared
 * item list, a payment summary with optional lines, a loyalty stamp grid built from base64 images,
 * and a receipt panel. On that panel a paid customer chooses SMS, email or no receipt and types on
 * keypads drawn in code. Because setContentView throws away the view tree, cached view fields must
 * be looked up again after each swap, and showCustomerDisplay, preReInitCartAdapter and
 * setPaymentSummary do this. Receipt requests go to MainActivity with a MethodChannel result, and
 * each reply is checked against the form still open.
 */
package com.telbevo.pos;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends Presentation, so it draws on the Display given to the constructor while views, adapters
 * and the receipt channel use the caller's context kept in mContext. The static methods at the end
 * wrap private members so that code holding a display reference can call them.
 */
public class SecondaryDisplay extends Presentation {
    private final Context mContext;
    /**
     * Bound to the main looper, so receipt countdown ticks run on the UI thread whichever thread
     * started them. The same handler both posts and removes receiptReturnRunnable, which lets a
     * cancel reach the pending tick.
     */
    private final Handler receiptConfirmationHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the thank-you screen's pending return to the slideshow, so that a newer thank-you
     * screen can drop it.
     */
    private Handler thankyouHandler;

    /**
     * These references come from the current content tree. setContentView replaces that tree, so
     * after a layout swap they point at views no longer shown until onCreate, preReInitCartAdapter
     * or setPaymentSummary look them up again.
     */
    private RecyclerView cartRecyclerView;
    private TextView subTotalAmount;
    private LinearLayout serviceChargeLine;
    private TextView serviceChargeLabel;
    private TextView serviceChargeAmount;
    private LinearLayout tipLine;
    private TextView tipLabel;
    private TextView tipAmount;
    private LinearLayout discountLine;
    private TextView discountLabel;
    private TextView discountAmount;
    private TextView cartTotalAmount;
    private TextView cartTotalLabel;
    private TextView cartPaidBadge;
    private LinearLayout paymentLine;
    private TextView paymentLabel;
    private TextView paymentAmount;
    private LinearLayout changeLine;
    private TextView changeLabel;
    private TextView changeAmount;
    private LinearLayout loyaltyEarnLine;
    private TextView loyaltyEarnLabel;
    private TextView loyaltyEarnAmount;
    /**
     * Receipt panel views. resetReceiptViews sets all of them to null when a new customer layout
     * is shown, and configureReceiptChoices and showReceiptInputForm find or build them again.
     * That is why most uses check for null first.
     */
    private LinearLayout receiptChoicePanel;
    private LinearLayout receiptChoiceContent;
    private LinearLayout receiptChoiceConfirmation;
    private TextView receiptConfirmationTitle;
    private TextView receiptConfirmationMessage;
    private TextView receiptConfirmationIcon;
    private TextView receiptConfirmationCountdown;
    private TextView receiptConfirmationBackButton;
    /**
     * Built in code rather than taken from the layout. showReceiptInputForm creates this scroll
     * view the first time a form opens on a tree, then reuses it and clears its content for each
     * later form.
     */
    private ScrollView receiptFormScrollView;
    private LinearLayout receiptFormContent;
    private TextView receiptFormError;
    private TextView receiptFormSubmit;
    private TextView receiptMobileDisplay;
    private TextView receiptEmailDisplay;
    /**
     * Holds "sms" or "email" while a form is open and null after resetReceiptViews. Together with
     * receiptFormTicketId it names the form that a channel reply must still belong to.
     */
    private String receiptFormType;
    /**
     * Text typed on the keypads. The email value is trimmed when seeded. The mobile value holds
     * digits only; keypad input stops at 10 digits, but a seeded number can be longer.
     */
    private String receiptEmailValue = "";
    private String receiptMobileValue = "";
    private int receiptFormTicketId;
    /**
     * Non-null only while a return countdown tick is pending. cancelReceiptReturnCountdown uses it
     * to remove the callback, and the runnable clears it itself on its last tick.
     */
    private Runnable receiptReturnRunnable;

    /**
     * Every CartAdapter built in this class wraps the same final cartItems list. Rows therefore
     * survive when the adapter is rebuilt and bound to a fresh recycler.
     */
    private CartAdapter cartAdapter = null;
    private final List<CartItem> cartItems = new ArrayList<>();
    /**
     * Starts null and is created only by clearDiscountTickets, so that method must run before
     * addDiscountTicket.
     */
    private DiscountTicketAdapter discountTicketAdapter = null;
    private List<DiscountTicket> discountTickets = new ArrayList<>();
    /**
     * Starts null. clearPaymentTickets and each tap on the bill-details button replace it with a
     * new adapter over paymentTickets, so addPaymentTicket needs one of those to have run.
     */
    private PaymentTicketAdapter paymentTicketAdapter = null;
    private List<PaymentTicket> paymentTickets = new ArrayList<>();
    private double totalAmount = 0;
    /**
     * Set true by cart, weight, popup and bill-detail updates and set false by
     * displayThankyouLayout. showIdleSlidesIfAllowed shows the slideshow only while it is false.
     */
    private boolean dismissShowIdle = false;

    private ViewFlipper viewFlipper;
    /**
     * Base64 image data, kept so refreshCartImage can decode it again when the receipt panel hands
     * the space back to the image.
     */
    private String cartImage;
    private String[] slideImages;
    /**
     * Maps a loyalty rule key to strings. updateLoyaltyPanel reads the keys img_filled, img_empty,
     * img_free and panel_bg_color from the inner map.
     */
    private HashMap<String, HashMap<String, String>> loyaltyRuleMenuImages;
    private TextView viewDetailsButton;
    /**
     * Ticket id from the latest setPaymentSummary call, passed on to the receipt choice buttons.
     */
    private int currentTicketId;
    /**
     * Number of one-second ticks that startReceiptReturnCountdown waits before the confirmation
     * gives way to the promo image.
     */
    private static final int RECEIPT_SUCCESS_RETURN_SECONDS = 5;
    /**
     * Colour used for the email input border and the domain chip text. The SMS input border uses
     * the same colour written out as a literal.
     */
    private static final int RECEIPT_BLUE = Color.rgb(51, 113, 245);


    /**
     * Only slot 0 is filled in this class, by onCreate and showCustomerDisplay. updateLoyaltyPanel
     * and clearLoyaltyPanel both dereference it.
     */
    public final LinearLayout[] loyaltyBalanceLayouts = new LinearLayout[3];
    private LinearLayout panelContainer;
    /**
     * The last total passed to showPopupTotalDelayedTapHere.
     */
    private double totalDTH = 0.0;

    /**
     * Presentation needs both the context and the target display. The context is also kept for
     * building views and adapters and for the MainActivity check in requestReceipt.
     */
    public SecondaryDisplay(Context context, Display display) {
        super(context, display);
        mContext = context;
    }

    /**
     * Adds a header row through the normal cart path with a fixed size of -253, zero price, item
     * type 2, not voided and no extra info. Because it goes through addCartItem, it also marks the
     * screen busy and creates the adapter if needed.
     */
    public void addCourseHeader(String courseName) {
        addCartItem(courseName, -253, 0, 2, false, null);
    }

    /**
     * Wraps the name and amount in a ticket with quantity 1 and hands it to the current adapter.
     * clearDiscountTickets must have created that adapter first.
     */
    public final void addDiscountTicket(String name, double priceValue) {
        DiscountTicket discountTicket = new DiscountTicket(name, priceValue, 1);
        discountTicketAdapter.addItem(discountTicket);
    }

    /**
     * Marks the screen busy so a pending idle slideshow is skipped. On first use it looks up the
     * recycler and creates the adapter over cartItems. An existing adapter is reused even if the
     * content view was swapped since; preReInitCartAdapter rebinds it to the current tree.
     */
    public final void addCartItem(String name, int size, double priceValue, int cartItemType, boolean isVoided, String additionalInfo) {
        dismissShowIdle = true;
        if (cartAdapter == null) {
            cartRecyclerView = findViewById(R.id.cartRecyclerView);
            cartAdapter = new CartAdapter(mContext, cartItems);
            cartRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            cartRecyclerView.setAdapter(cartAdapter);
        }
        CartItem cartItem = new CartItem(name, size, priceValue, cartItemType, isVoided, additionalInfo);
        cartAdapter.addItem(cartItem);
    }

    /**
     * Works like addDiscountTicket with quantity 1. The adapter must already exist, either from
     * clearPaymentTickets or from a bill-details tap.
     */
    public final void addPaymentTicket(String name, double priceValue) {
        PaymentTicket paymentTicket = new PaymentTicket(name, priceValue, 1);
        paymentTicketAdapter.addItem(paymentTicket);
    }

    /**
     * Delegates to the adapter, which onCreate or addCartItem must have created.
     */
    public final void clearCart() {
        cartAdapter.clearCart();
    }

    /**
     * Replaces the whole content view with the slide layout and decodes each base64 string into
     * its own ImageView. slideImages must be non-null, which showIdleSlidesIfAllowed checks
     * through hasSlideImages. After this swap the cart view fields point at a tree that is no
     * longer shown.
     */
    public final void showSlideshow() {
        setContentView(R.layout.image_slide);
        viewFlipper = findViewById(R.id.viewFlipper);
        for (String imageString : slideImages) {
            addImageToFlipper(imageString);
        }
        viewFlipper.setFlipInterval(5000); // Set 5 seconds
        viewFlipper.setAutoStart(true);
    }

    /**
     * Swaps to the cash-change layout and shows the total. The change line appears only when
     * change is positive, and paymentLink is drawn as a 140dp QR code. The method then clears
     * dismissShowIdle. For autocloseSec of zero or more it posts SecondaryDisplayTask code 2 after
     * autocloseSec × 1000 ms; a negative value posts nothing.
     */
    public final void displayThankyouLayout(double total, double change, String paymentLink, int autocloseSec) {
        setContentView(R.layout.cash_change);
        TextView totalTextView = findViewById(R.id.totalAmount);
        // Amounts show two decimals after a dollar sign, so 12.5 appears as $12.50. String.format
        // follows the default locale.
        totalTextView.setText("$" + String.format("%.2f", total));

        TextView changeTextView = findViewById(R.id.changeAmount);
        TextView changeLabel = findViewById(R.id.changeLabel);
        // Zero or negative change hides both the amount and its label.
        if (change > 0) {
            changeTextView.setVisibility(View.VISIBLE);
            changeLabel.setVisibility(View.VISIBLE);
            changeTextView.setText("$" + String.format("%.2f", change));
        } else {
            changeTextView.setVisibility(View.GONE);
            changeLabel.setVisibility(View.GONE);
        }

        ImageView qrImageView = findViewById(R.id.qrImage);
        // 140dp converted to pixels for this screen, e.g. 280 at a density of 2.0, and used for
        // both sides of the bitmap.
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        try {
            Bitmap qrBitmap = generateQRCode(paymentLink, sizePx, sizePx);
            qrImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        dismissShowIdle = false;
        // The timer of an earlier thank-you screen goes, so that only this one's can close it.
        if (thankyouHandler != null) thankyouHandler.removeCallbacksAndMessages(null);
        if (autocloseSec >= 0) {
            // The no-argument Handler binds to the calling thread's looper, so this method must be
            // called on a thread that has one, such as the UI thread.
            thankyouHandler = new Handler();
            // An int multiply, so 3 seconds posts after 3000 ms and 0 posts with no delay.
            thankyouHandler.postDelayed(new SecondaryDisplayTask(this, 2), autocloseSec * 1000);
        }
    }

    /**
     * Swaps to the weighing layout. An unstable reading shows "--", and a stable one shows three
     * decimals, so 0.4567 appears as "0.457 kg". With a non-empty menu name the item group shows
     * and the hint hides; with none, the reverse. The unit-price line also needs a positive
     * gramWeight.
     */
    public final void showWeightScale(double weight, boolean stable, String menuName, double unitPrice, double gramWeight, double total) {
        dismissShowIdle = true;
        setContentView(R.layout.weight_scale_display);
        TextView weightValue = findViewById(R.id.weightScaleValue);
        weightValue.setText(stable ? String.format("%.3f kg", weight) : "--");
        LinearLayout menuGroup = findViewById(R.id.weightMenuGroup);
        TextView hint = findViewById(R.id.weightScaleHint);
        if (menuName != null && !menuName.isEmpty()) {
            menuGroup.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.weightMenuName)).setText(menuName);
            TextView unitPriceView = findViewById(R.id.weightMenuUnitPrice);
            if (gramWeight > 0) {
                unitPriceView.setVisibility(View.VISIBLE);
                // For example, unitPrice 3.5 with gramWeight 0.1 gives "$3.50 / 0.1 kg", and
                // gramWeight 1.0 gives "$3.50 / 1 kg".
                unitPriceView.setText("$" + String.format("%.2f", unitPrice)
                        + " / " + trimTrailingZeros(gramWeight) + " kg");
            } else {
                unitPriceView.setVisibility(View.GONE);
            }
            String formattedTotal = String.format("%.2f", total);
            TextView weightMenuTotal = findViewById(R.id.weightMenuTotal);
            weightMenuTotal.setText("$" + formattedTotal);
        } else {
            menuGroup.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prints a weight without padding zeros. Whole numbers go through long, so 2.0 gives "2".
     * Other values are cut to three decimals and then lose trailing zeros and any bare point, so
     * 1.5 becomes "1.500" and then "1.5". Rounding happens at the third decimal, so 0.1234 gives
     * "0.123".
     */
    private static String trimTrailingZeros(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        String formattedValue = String.format("%.3f", value);
        return formattedValue.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * True for any non-null array with at least one entry, even if some entries later fail to
     * decode.
     */
    public final boolean hasSlideImages() {
        return slideImages != null && slideImages.length > 0;
    }

    /**
     * Empties the shared list and builds a fresh adapter over it. The bill-details modal binds
     * whichever adapter is in the field when it is tapped.
     */
    public final void clearDiscountTickets() {
        discountTickets.clear();
        discountTicketAdapter = new DiscountTicketAdapter(mContext, discountTickets);
        discountTicketAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the payment list and wraps it in a new adapter, which addPaymentTicket then fills.
     */
    public final void clearPaymentTickets() {
        paymentTickets.clear();
        paymentTicketAdapter = new PaymentTicketAdapter(mContext, paymentTickets);
        paymentTicketAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the cart after the content view has been swapped. It looks up the recycler in the
     * current tree and creates a new adapter over the same cartItems, so earlier rows remain. It
     * then queues SecondaryDisplayTask code 1 on the recycler instead of running it at once. It
     * also marks the screen busy.
     */
    public final void preReInitCartAdapter() {
        dismissShowIdle = true;
        cartRecyclerView = findViewById(R.id.cartRecyclerView);
        cartAdapter = new CartAdapter(mContext, cartItems);
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        cartRecyclerView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
        cartRecyclerView.post(new SecondaryDisplayTask(this, 1));
    }

    /**
     * Blanks the loyalty title and description and rebuilds the stamp grid in panel 1, then hides
     * slot 0. The loop has one entry, so only panel 1 is touched. Each call inserts another
     * four-by-five grid through createIconGrid.
     */
    public final void clearLoyaltyPanel() {
        panelContainer = findViewById(R.id.loyaltyBalanceContainer);
        int[] panelResIds = {R.id.loyaltyBalance1};

        for (int panelResId : panelResIds) {
            LinearLayout panel = findViewById(panelResId);

            TextView title = findViewById(R.id.loyaltyTitle1);
            TextView description = findViewById(R.id.loyaltyDescription1);

            title.setText("");
            description.setText("");

            createIconGrid(panel, 20);
        }
        loyaltyBalanceLayouts[0].setVisibility(View.GONE);
    }

    /**
     * Keeps the base64 string for refreshCartImage and shows it now. Base64.decode throws
     * IllegalArgumentException on malformed input. BitmapFactory returns null for bytes it cannot
     * decode, which clears the image.
     */
    public final void setCartImage(String cartImage) {
        this.cartImage = cartImage;
        ImageView cartRightImage = findViewById(R.id.cartRightImage);
        byte[] bytes = Base64.decode(cartImage, Base64.DEFAULT);
        Bitmap bitmapImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        cartRightImage.setImageBitmap(bitmapImage);
    }

    /**
     * Decodes the stored string again, so setCartImage must have run first.
     */
    public final void refreshCartImage() {
        ImageView cartRightImage = findViewById(R.id.cartRightImage);
        byte[] bytes = Base64.decode(cartImage, Base64.DEFAULT);
        cartRightImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * Swaps back to the customer layout and drops every receipt view reference, so the receipt
     * panel starts fresh. Each text argument must be non-null because isEmpty is called on it; an
     * empty string hides its view. The cart and summary fields still point to the old tree until
     * preReInitCartAdapter and setPaymentSummary look them up.
     */
    public final void showCustomerDisplay(String cartServiceText, String staff, String customerName, String tag, String loyaltyPoints) {
        setContentView(R.layout.activity_customer_display);
        resetReceiptViews();
        // The loyalty slot follows the new tree's panel, as onCreate sets it for the first tree.
        loyaltyBalanceLayouts[0] = findViewById(R.id.loyaltyBalance1);
        TextView cartService = findViewById(R.id.cartService);
        cartService.setText(cartServiceText);

        TextView customerNameTV = findViewById(R.id.customerName);
        customerNameTV.setText(customerName);
        if (!customerName.isEmpty()) {
            customerNameTV.setVisibility(View.VISIBLE);
        } else {
            customerNameTV.setVisibility(View.GONE);
        }

        TextView staffTV = findViewById(R.id.staffName);
        if (!staff.isEmpty()) {
            staffTV.setVisibility(View.VISIBLE);
        } else {
            staffTV.setVisibility(View.GONE);
        }
        staffTV.setText(staff);

        TextView loyaltyPointsTV = findViewById(R.id.loyaltyInfo);
        if (!loyaltyPoints.isEmpty()) {
            loyaltyPointsTV.setVisibility(View.VISIBLE);
        } else {
            loyaltyPointsTV.setVisibility(View.GONE);
        }

        TextView tableTV = findViewById(R.id.tableName);
        tableTV.setText(tag);
        if (!tag.isEmpty()) {
            tableTV.setVisibility(View.VISIBLE);
        } else {
            tableTV.setVisibility(View.GONE);
        }

        // Set after the visibility choice, so an empty string leaves the hidden view with empty
        // text.
        loyaltyPointsTV.setText(loyaltyPoints);
    }

    /**
     * Stores the array as given; showSlideshow reads it each time it runs.
     */
    public final void setSlideImages(String[] slideImages) {
        this.slideImages = slideImages;
    }

    public final void setLoyaltyRuleMenuImages(HashMap<String, HashMap<String, String>> loyaltyRuleMenuImages) {
        this.loyaltyRuleMenuImages = loyaltyRuleMenuImages;
    }


    /**
     * Fills the cart's payment summary and wires the bill-details button. The button's listener
     * captures every argument, so a tap shows the figures from the latest call. Summary fields are
     * looked up again because showCustomerDisplay may have replaced the tree. Charge, tip,
     * discount, payment, change and points lines show only for positive values. isPaid switches
     * the total label, the paid badge and the receipt panel.
     */
    public final void setPaymentSummary(double subTotal, double discount, double GST, double charges, double surcharge, double tip, double rounding, double platformFee, double totalDue, double billAmount, double payment, double change, double loyaltyPointsEarn, String note, boolean isPaid, String customerMobile, String customerEmail, int ticketId) {
        currentTicketId = ticketId;
        viewDetailsButton = findViewById(R.id.viewDetailsButton);
        // The lookup gives null in layouts without this button; the summary below still fills.
        if (viewDetailsButton != null) {
            // Each tap inflates a new modal from the captured values and adds it on top of the
            // frame.
            viewDetailsButton.setOnClickListener(v -> {
                android.widget.FrameLayout frame =
                        findViewById(R.id.activityCustomerDisplayFrame);
                if (frame == null) return;

                View modal = getLayoutInflater().inflate(
                        R.layout.bill_details_modal, frame, false);

                // Bill details labels
                TextView subTotalText = modal.findViewById(R.id.billDetailsSubtotal);
                TextView discountText = modal.findViewById(R.id.billDetailsDiscount);
                TextView serviceChargeText = modal.findViewById(R.id.billDetailsServiceCharge);
                TextView surchargeText = modal.findViewById(R.id.billDetailsSurcharge);
                TextView tipText = modal.findViewById(R.id.billDetailsTip);
                TextView roundingText = modal.findViewById(R.id.billDetailsRounding);
                TextView platformFeeText = modal.findViewById(R.id.billDetailsPlatformFee);
                TextView gstText = modal.findViewById(R.id.billDetailsGst);
                TextView grandTotalText = modal.findViewById(R.id.billDetailsGrandTotal);
                TextView billAmountText = modal.findViewById(R.id.billDetailsBillAmount);
                TextView paymentText = modal.findViewById(R.id.billDetailsPayment);
                TextView changeText = modal.findViewById(R.id.billDetailsChange);
                TextView loyaltyPointsText = modal.findViewById(R.id.billDetailsPointsEarned);
                TextView noteLabel = modal.findViewById(R.id.billDetailsNoteLabel);
                TextView noteText = modal.findViewById(R.id.billDetailsNote);
                View noteDivider = modal.findViewById(R.id.billDetailsNoteDivider);

                // Bill detail lines
                LinearLayout discountLine = modal.findViewById(R.id.billDetailsDiscountLine);
                LinearLayout serviceChargeLine = modal.findViewById(R.id.billDetailsServiceChargeLine);
                LinearLayout surchargeLine = modal.findViewById(R.id.billDetailsSurchargeLine);
                LinearLayout tipLine = modal.findViewById(R.id.billDetailsTipLine);
                LinearLayout roundingLine = modal.findViewById(R.id.billDetailsRoundingLine);
                LinearLayout platformFeeLine = modal.findViewById(R.id.billDetailsPlatformFeeLine);
                LinearLayout paymentLine = modal.findViewById(R.id.billDetailsPaymentLine);
                LinearLayout changeLine = modal.findViewById(R.id.billDetailsChangeLine);
                LinearLayout loyaltyPointsLine = modal.findViewById(R.id.billDetailsPointsLine);
                RecyclerView discountRecycler = modal.findViewById(R.id.discountRecyclerView);
                RecyclerView paymentRecycler = modal.findViewById(R.id.paymentRecyclerView);

                dismissShowIdle = true;
                discountRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                // Uses the adapter last set by clearDiscountTickets. The list hides when
                // discountTickets is empty.
                discountRecycler.setAdapter(discountTicketAdapter);
                discountRecycler.setVisibility(
                        discountTickets.isEmpty() ? View.GONE : View.VISIBLE);
                // Queued on the UI thread with code 0 for the discount list; the payment list
                // below gets code 1.
                discountRecycler.post(new SecondaryDisplayRecyclerTask(this, discountRecycler, 0));

                dismissShowIdle = true;
                // Replaces the field's adapter with a new one over the same list, so later
                // addPaymentTicket calls feed the adapter shown in this modal.
                paymentTicketAdapter = new PaymentTicketAdapter(mContext, paymentTickets);
                paymentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                paymentRecycler.setAdapter(paymentTicketAdapter);
                paymentRecycler.setVisibility(
                        paymentTickets.isEmpty() ? View.GONE : View.VISIBLE);
                paymentTicketAdapter.notifyDataSetChanged();
                paymentRecycler.post(new SecondaryDisplayRecyclerTask(this, paymentRecycler, 1));

                String formattedSubTotal = String.format("%.2f", subTotal);
                subTotalText.setText("$" + formattedSubTotal);

                String formattedGST = String.format("%.2f", GST);
                gstText.setText("$" + formattedGST);

                String formattedTotal = String.format("%.2f", totalDue);
                grandTotalText.setText("$" + formattedTotal);

                String formattedBillAmount = String.format("%.2f", billAmount);
                billAmountText.setText("$" + formattedBillAmount);

                // Rounding shows for any non-zero value, so a negative adjustment such as -0.02
                // appears as $-0.02. The other optional lines need a positive value.
                discountLine.setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
                serviceChargeLine.setVisibility(charges > 0 ? View.VISIBLE : View.GONE);
                surchargeLine.setVisibility(surcharge > 0 ? View.VISIBLE : View.GONE);
                tipLine.setVisibility(tip > 0 ? View.VISIBLE : View.GONE);
                roundingLine.setVisibility(rounding != 0 ? View.VISIBLE : View.GONE);
                platformFeeLine.setVisibility(platformFee > 0 ? View.VISIBLE : View.GONE);
                paymentLine.setVisibility(payment > 0 ? View.VISIBLE : View.GONE);
                changeLine.setVisibility(change > 0 ? View.VISIBLE : View.GONE);
                loyaltyPointsLine.setVisibility(loyaltyPointsEarn > 0 ? View.VISIBLE : View.GONE);

                if (discount > 0) {
                    String formattedDiscount = String.format("%.2f", discount);
                    discountText.setText("$" + formattedDiscount);
                }
                if (charges > 0) {
                    String formattedCharge = String.format("%.2f", charges);
                    serviceChargeText.setText("$" + formattedCharge);
                }
                if (surcharge > 0) {
                    String formattedSurcharge = String.format("%.2f", surcharge);
                    surchargeText.setText("$" + formattedSurcharge);
                }
                if (tip > 0) {
                    String formattedTip = String.format("%.2f", tip);
                    tipText.setText("$" + formattedTip);
                }
                if (rounding != 0) {
                    String formattedRounding = String.format("%.2f", rounding);
                    roundingText.setText("$" + formattedRounding);
                }
                if (platformFee > 0) {
                    String formattedPlatformFee = String.format("%.2f", platformFee);
                    platformFeeText.setText("$" + formattedPlatformFee);
                }
                if (payment > 0) {
                    String formattedPayment = String.format("%.2f", payment);
                    paymentText.setText("$" + formattedPayment);
                }
                if (change > 0) {
                    String formattedChange = String.format("%.2f", change);
                    changeText.setText("$" + formattedChange);
                }
                // Points keep two decimals, so 12 shows as "12.00 pts".
                if (loyaltyPointsEarn > 0) {
                    String formattedLoyaltyPointsEarn =
                            String.format("%.2f", loyaltyPointsEarn) + " pts";
                    loyaltyPointsText.setText(formattedLoyaltyPointsEarn);
                }
                // A null note or one made only of spaces leaves the note views as the layout has
                // them.
                if (note != null && !note.trim().isEmpty()) {
                    noteDivider.setVisibility(View.VISIBLE); // show the line above the section
                    noteLabel.setVisibility(View.VISIBLE);
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(note);
                }

                android.widget.TextView closeBtn = modal.findViewById(R.id.billDetailsClose);
                closeBtn.setOnClickListener(new SecondaryDisplayClickListener(frame, modal, 3));

                // Added last, so the modal sits above the frame's other children.
                frame.addView(modal);
            });
        }
        // Looked up again on each call, since showCustomerDisplay may have replaced the tree that
        // onCreate cached.
        subTotalAmount = findViewById(R.id.subTotalAmount);
        serviceChargeLine = findViewById(R.id.serviceChargeLine);
        serviceChargeLabel = findViewById(R.id.serviceChargeLabel);
        serviceChargeAmount = findViewById(R.id.serviceChargeAmount);
        tipLine = findViewById(R.id.tipLine);
        tipLabel = findViewById(R.id.tipLabel);
        tipAmount = findViewById(R.id.tipAmount);
        discountLine = findViewById(R.id.discountLine);
        discountLabel = findViewById(R.id.discountLabel);
        discountAmount = findViewById(R.id.discountAmount);
        cartTotalAmount = findViewById(R.id.cartTotalAmount);
        paymentLine = findViewById(R.id.paymentLine);
        paymentLabel = findViewById(R.id.paymentLabel);
        paymentAmount = findViewById(R.id.paymentAmount);
        changeLine = findViewById(R.id.changeLine);
        changeLabel = findViewById(R.id.changeLabel);
        changeAmount = findViewById(R.id.changeAmount);
        loyaltyEarnLine = findViewById(R.id.loyaltyEarnLine);
        loyaltyEarnLabel = findViewById(R.id.loyaltyEarnLabel);
        loyaltyEarnAmount = findViewById(R.id.loyaltyEarnAmount);
        TextView paymentSummaryNoteText = findViewById(R.id.paymentSummaryNote);

        String formattedSubTotal = String.format("%.2f", subTotal);
        subTotalAmount.setText("$" + formattedSubTotal);

        // Each optional line hides its row, label and amount together, so a zero value leaves no
        // gap.
        if (charges > 0) {
            serviceChargeLine.setVisibility(View.VISIBLE);
            serviceChargeLabel.setVisibility(View.VISIBLE);
            serviceChargeAmount.setVisibility(View.VISIBLE);
            String formattedServiceCharge = String.format("%.2f", charges);
            serviceChargeAmount.setText("$" + formattedServiceCharge);
        } else {
            serviceChargeLine.setVisibility(View.GONE);
            serviceChargeLabel.setVisibility(View.GONE);
            serviceChargeAmount.setVisibility(View.GONE);
        }

        if (tip > 0) {
            tipLine.setVisibility(View.VISIBLE);
            tipLabel.setVisibility(View.VISIBLE);
            tipAmount.setVisibility(View.VISIBLE);
            String formattedTip = String.format("%.2f", tip);
            tipAmount.setText("$" + formattedTip);
        } else {
            tipLine.setVisibility(View.GONE);
            tipLabel.setVisibility(View.GONE);
            tipAmount.setVisibility(View.GONE);
        }

        if (discount > 0) {
            discountLine.setVisibility(View.VISIBLE);
            discountLabel.setVisibility(View.VISIBLE);
            discountAmount.setVisibility(View.VISIBLE);
            String formattedDiscount = String.format("%.2f", discount);
            discountAmount.setText("$" + formattedDiscount);
        } else {
            discountLine.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
            discountAmount.setVisibility(View.GONE);
        }

        // The headline total is billAmount; totalDue appears only in the details modal.
        String formattedBillAmount = String.format("%.2f", billAmount);
        cartTotalAmount.setText("$" + formattedBillAmount);
        cartTotalLabel = findViewById(R.id.cartTotalLabel);
        cartPaidBadge = findViewById(R.id.cartPaidBadge);
        // The label and badge may be missing from a layout, hence the null checks.
        if (cartTotalLabel != null) {
            cartTotalLabel.setText(isPaid ? "Amount Paid" : "Amount Due");
        }
        if (cartPaidBadge != null) {
            cartPaidBadge.setVisibility(isPaid ? View.VISIBLE : View.GONE);
        }
        // Runs with the ticket id stored above, so the receipt buttons act on this ticket.
        configureReceiptChoices(isPaid, customerMobile, customerEmail, currentTicketId);

        if (payment > 0) {
            paymentLine.setVisibility(View.VISIBLE);
            paymentLabel.setVisibility(View.VISIBLE);
            paymentAmount.setVisibility(View.VISIBLE);
            String formattedPayment = String.format("%.2f", payment);
            paymentAmount.setText("$" + formattedPayment);
        } else {
            paymentLine.setVisibility(View.GONE);
            paymentLabel.setVisibility(View.GONE);
            paymentAmount.setVisibility(View.GONE);
        }

        if (change > 0) {
            changeLine.setVisibility(View.VISIBLE);
            changeLabel.setVisibility(View.VISIBLE);
            changeAmount.setVisibility(View.VISIBLE);
            String formattedChange = String.format("%.2f", change);
            changeAmount.setText("$" + formattedChange);
        } else {
            changeLine.setVisibility(View.GONE);
            changeLabel.setVisibility(View.GONE);
            changeAmount.setVisibility(View.GONE);
        }

        if (loyaltyPointsEarn > 0) {
            loyaltyEarnLine.setVisibility(View.VISIBLE);
            loyaltyEarnLabel.setVisibility(View.VISIBLE);
            loyaltyEarnAmount.setVisibility(View.VISIBLE);
            String formattedLoyaltyPointsEarn = String.format("%.2f", loyaltyPointsEarn) + " pts";
            loyaltyEarnAmount.setText(formattedLoyaltyPointsEarn);
        } else {
            loyaltyEarnLine.setVisibility(View.GONE);
            loyaltyEarnLabel.setVisibility(View.GONE);
            loyaltyEarnAmount.setVisibility(View.GONE);
        }

        if (paymentSummaryNoteText != null) {
            if (note != null && !note.trim().isEmpty()) {
                paymentSummaryNoteText.setVisibility(View.VISIBLE);
                // Prefixed with "Note: ". A blank or null note hides the line.
                paymentSummaryNoteText.setText("Note: " + note);
            } else {
                paymentSummaryNoteText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the receipt panel in place of the right-hand image when paid, and the image back when
     * not. It returns early if the layout lacks either view. For a paid ticket it resets the panel
     * to the choice buttons and hides the confirmation, its icon, its countdown and any form left
     * from an earlier call on the same tree. It then gives each button a listener built with this
     * ticket and contact.
     */
    private void configureReceiptChoices(boolean isPaid, String mobileNumber, String customerEmail, int ticketId) {
        receiptChoicePanel = findViewById(R.id.receiptChoicePanel);
        ImageView cartRightImage = findViewById(R.id.cartRightImage);
        if (receiptChoicePanel == null || cartRightImage == null) {
            return;
        }
        // The choice view uses 24dp side padding; the forms narrow it to 12dp.
        setReceiptPanelHorizontalPadding(24);

        if (!isPaid) {
            receiptChoicePanel.setVisibility(View.GONE);
            cartRightImage.setVisibility(View.VISIBLE);
            setPromoLogoVisible(true);
            // Unpaid tickets stop here, with the promo image and logo shown and no receipt buttons
            // wired.
            return;
        }

        cartRightImage.setVisibility(View.GONE);
        setPromoLogoVisible(false);
        receiptChoicePanel.setVisibility(View.VISIBLE);
        receiptChoiceContent = findViewById(R.id.receiptChoiceContent);
        receiptChoiceConfirmation = findViewById(R.id.receiptChoiceConfirmation);
        receiptConfirmationTitle = findViewById(R.id.receiptConfirmationTitle);
        receiptConfirmationMessage = findViewById(R.id.receiptConfirmationMessage);
        receiptConfirmationIcon = findViewById(R.id.receiptConfirmationIcon);
        receiptConfirmationCountdown = findViewById(R.id.receiptConfirmationCountdown);
        receiptConfirmationBackButton = findViewById(R.id.receiptBackButton);
        if (receiptChoiceContent != null) {
            receiptChoiceContent.setVisibility(View.VISIBLE);
        }
        if (receiptChoiceConfirmation != null) {
            receiptChoiceConfirmation.setVisibility(View.GONE);
        }
        if (receiptConfirmationIcon != null) {
            receiptConfirmationIcon.setVisibility(View.GONE);
        }
        if (receiptConfirmationCountdown != null) {
            receiptConfirmationCountdown.setVisibility(View.GONE);
        }
        // Non-null only when a form was opened earlier on this same tree, since resetReceiptViews
        // clears it on each layout swap.
        if (receiptFormScrollView != null) {
            receiptFormScrollView.setVisibility(View.GONE);
        }

        TextView smsSubtitle = findViewById(R.id.receiptSmsSubtitle);
        TextView emailSubtitle = findViewById(R.id.receiptEmailSubtitle);
        LinearLayout smsButton = findViewById(R.id.receiptSmsButton);
        LinearLayout emailButton = findViewById(R.id.receiptEmailButton);
        TextView noReceiptButton = findViewById(R.id.receiptNoReceiptButton);
        TextView backButton = receiptConfirmationBackButton;

        boolean hasMobile = mobileNumber != null && !mobileNumber.trim().isEmpty();
        boolean hasEmail = customerEmail != null && !customerEmail.trim().isEmpty();

        if (smsButton != null) {
            smsButton.setEnabled(true);
            smsButton.setAlpha(1f);
            smsButton.setOnClickListener(new SecondaryDisplayItemClickListener(this, ticketId, mobileNumber, 0));
        }
        if (emailButton != null) {
            emailButton.setEnabled(true);
            emailButton.setAlpha(1f);
            emailButton.setOnClickListener(new SecondaryDisplayItemClickListener(this, ticketId, customerEmail, 1));
        }
        if (noReceiptButton != null) {
            noReceiptButton.setOnClickListener(new SecondaryDisplayButtonHandler(this, 2));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new SecondaryDisplayButtonHandler(this, 0));
        }
    }

    /**
     * The SMS form starts from the given number with an empty email; the email form does the
     * reverse.
     */
    private void showSmsReceiptForm(int ticketId, String initialMobile) {
        showReceiptInputForm("sms", ticketId, initialMobile, "");
    }

    private void showEmailReceiptForm(int ticketId, String initialEmail) {
        showReceiptInputForm("email", ticketId, "", initialEmail);
    }

    /**
     * Opens a keypad form in place of the choice buttons, and does nothing until
     * configureReceiptChoices has found the panel and its content. Type and ticket are stored
     * first so a channel reply can be checked against them. The scroll view is created once per
     * tree with zero height and weight 1, so it takes the panel's spare height. Any type other
     * than "sms" builds the email form.
     */
    private void showReceiptInputForm(String type, int ticketId, String initialMobile, String initialEmail) {
        if (receiptChoiceContent == null || receiptChoicePanel == null) {
            return;
        }
        receiptFormType = type;
        receiptFormTicketId = ticketId;
        setReceiptPanelHorizontalPadding(12);

        if (receiptFormScrollView == null) {
            receiptFormScrollView = new ScrollView(getContext());
            receiptFormScrollView.setFillViewport(true);
            receiptFormScrollView.setClipToPadding(false);
            receiptFormScrollView.setVerticalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
            );
            receiptFormScrollView.setLayoutParams(scrollParams);
            receiptFormContent = createReceiptForm();
            receiptFormScrollView.addView(receiptFormContent);
            receiptChoicePanel.addView(receiptFormScrollView);
        }

        // Cleared so that switching between SMS and email never stacks two forms. The 4dp side
        // padding replaces the 20dp from createReceiptForm each time a form opens.
        receiptFormContent.removeAllViews();
        int formHorizontalPadding = dpToPx(4);
        receiptFormContent.setPadding(formHorizontalPadding, 0, formHorizontalPadding, 0);
        receiptFormContent.setVisibility(View.VISIBLE);
        receiptFormScrollView.setVisibility(View.VISIBLE);
        receiptChoiceContent.setVisibility(View.GONE);
        if (receiptChoiceConfirmation != null) {
            receiptChoiceConfirmation.setVisibility(View.GONE);
        }
        if (type.equals("sms")) {
            buildSmsReceiptForm(initialMobile);
        } else {
            buildEmailReceiptForm(initialEmail);
        }
    }

    /**
     * Keeps 24dp top and bottom and changes only the sides, so 12dp at density 2.0 gives 24px per
     * side.
     */
    private void setReceiptPanelHorizontalPadding(int horizontalDp) {
        if (receiptChoicePanel == null) return;
        int horizontalPadding = dpToPx(horizontalDp);
        int verticalPadding = dpToPx(24);
        receiptChoicePanel.setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
        );
    }

    /**
     * Ends a confirmation countdown by hiding the receipt panel and showing the promo image again,
     * decoded anew. This needs setCartImage to have stored an image.
     */
    private void showCartWithPromoImage() {
        if (receiptChoicePanel != null) {
            receiptChoicePanel.setVisibility(View.GONE);
        }

        ImageView rightImage = findViewById(R.id.cartRightImage);
        if (rightImage != null) {
            rightImage.setVisibility(View.VISIBLE);
            refreshCartImage();
        }
        setPromoLogoVisible(true);
    }

    /**
     * The logo is optional in the layout; if it is missing, nothing changes.
     */
    private void setPromoLogoVisible(boolean visible) {
        ImageView topRightIcon = findViewById(R.id.topRightIcon);
        if (topRightIcon != null) {
            topRightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Vertical, centred container that the keypad forms are built into. One is created per scroll
     * view.
     */
    private LinearLayout createReceiptForm() {
        LinearLayout form = new LinearLayout(getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setGravity(Gravity.CENTER);
        int horizontalPadding = dpToPx(20);
        form.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        form.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return form;
    }

    /**
     * Goes back from a form to the choice buttons. A form must have been shown on this tree, as
     * the scroll view and choice content are used without checks. Typed values stay in their
     * fields until the next form reseeds them.
     */
    private void returnToReceiptChoices() {
        hideReceiptKeyboard();
        setReceiptPanelHorizontalPadding(24);
        receiptFormScrollView.setVisibility(View.GONE);
        receiptChoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the email form from top to bottom: label, a bordered box showing the typed text, an
     * error line, four domain chips, the keypad, and Cancel and Send buttons. There is no text
     * field; all input comes from the keys, and the box is redrawn after each change. A null seed
     * becomes empty, and any other seed is trimmed.
     */
    private void buildEmailReceiptForm(String initialEmail) {
        receiptEmailValue = initialEmail == null ? "" : initialEmail.trim();

        TextView label = new TextView(getContext());
        label.setText("Enter your email address");
        label.setTextColor(Color.rgb(32, 33, 42));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        label.setTypeface(null, android.graphics.Typeface.BOLD);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelParams.bottomMargin = dpToPx(14);
        receiptFormContent.addView(label, labelParams);

        LinearLayout inputRow = new LinearLayout(getContext());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(Color.WHITE);
        inputBackground.setCornerRadius(dpToPx(12));
        inputBackground.setStroke(dpToPx(1), RECEIPT_BLUE);
        inputRow.setBackground(inputBackground);
        LinearLayout.LayoutParams inputRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(64)
        );
        receiptFormContent.addView(inputRow, inputRowParams);

        receiptEmailDisplay = new TextView(getContext());
        receiptEmailDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        receiptEmailDisplay.setTextColor(Color.rgb(32, 33, 42));
        receiptEmailDisplay.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        inputRow.addView(receiptEmailDisplay, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Runs once the display view exists, so the seeded value or the grey placeholder shows at
        // once.
        updateEmailDisplay();

        // A new error view for each form. The field now points to it, so earlier forms' error
        // views stop being updated.
        receiptFormError = new TextView(getContext());
        receiptFormError.setTextColor(Color.rgb(200, 45, 45));
        receiptFormError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        receiptFormError.setVisibility(View.GONE);
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        errorParams.topMargin = dpToPx(4);
        receiptFormContent.addView(receiptFormError, errorParams);

        LinearLayout domainRow = new LinearLayout(getContext());
        domainRow.setOrientation(LinearLayout.HORIZONTAL);
        domainRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams domainRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(36)
        );
        domainRowParams.topMargin = dpToPx(8);
        domainRowParams.bottomMargin = dpToPx(2);
        receiptFormContent.addView(domainRow, domainRowParams);

        // Tapping a chip replaces everything from the first '@' onward; see applyEmailDomain.
        String[] suggestions = {"@gmail.com", "@yahoo.com", "@outlook.com", "@icloud.com"};
        for (int i = 0; i < suggestions.length; i++) {
            String suggestion = suggestions[i];
            TextView chip = new TextView(getContext());
            chip.setText(suggestion);
            chip.setTextColor(RECEIPT_BLUE);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(dpToPx(8), 0, dpToPx(8), 0);
            GradientDrawable chipBackground = new GradientDrawable();
            chipBackground.setColor(Color.rgb(230, 237, 252));
            chipBackground.setCornerRadius(dpToPx(18));
            chip.setBackground(chipBackground);
            chip.setClickable(true);
            // Not focusable, so a chip tap leaves no focused view for hideReceiptKeyboard to
            // clear.
            chip.setFocusable(false);
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            );
            if (i > 0) {
                chipParams.leftMargin = dpToPx(6);
            }
            domainRow.addView(chip, chipParams);
            chip.setOnClickListener(new SecondaryDisplayClickListener(this, suggestion, 0));
        }

        // Added after the chips, so the keypad sits between them and the action row.
        buildEmailKeypad();

        LinearLayout actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        actionParams.topMargin = dpToPx(12);
        receiptFormContent.addView(actionRow, actionParams);

        TextView cancel = createReceiptAction("Cancel", false);
        cancel.setOnClickListener(new SecondaryDisplayButtonHandler(this, 3));
        actionRow.addView(cancel, new LinearLayout.LayoutParams(
                0,
                dpToPx(58),
                1
        ));

        receiptFormSubmit = createReceiptAction("Send Receipt", true);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
                0,
                dpToPx(58),
                1
        );
        submitParams.leftMargin = dpToPx(12);
        actionRow.addView(receiptFormSubmit, submitParams);
        receiptFormSubmit.setOnClickListener(new SecondaryDisplayButtonHandler(this, 1));
        // Send starts disabled unless the seeded address already matches the email pattern.
        updateEmailSubmitButton();
    }

    /**
     * Five rows: digits, three letter rows and symbols. The last two letter rows are inset 8dp and
     * 16dp on each side. The ".com" key types four characters at once.
     */
    private void buildEmailKeypad() {
        LinearLayout keypad = new LinearLayout(getContext());
        keypad.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = dpToPx(4);
        receiptFormContent.addView(keypad, params);

        addEmailKeyRow(keypad, new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}, 0, 0);
        addEmailKeyRow(keypad, new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"}, 0, 0);
        addEmailKeyRow(keypad, new String[]{"a", "s", "d", "f", "g", "h", "j", "k", "l"}, 8, 8);
        addEmailKeyRow(keypad, new String[]{"z", "x", "c", "v", "b", "n", "m", "⌫"}, 16, 16);
        addEmailKeyRow(keypad, new String[]{"@", ".", "_", "-", ".com"}, 0, 0);
    }

    /**
     * Every key gets equal weight except backspace at 1.6, so in the z row it takes 1.6 of 8.6
     * shares. Keys longer than one character use 14sp text. Each key's click goes to a
     * SecondaryDisplayClickListener built with that key and code 1.
     */
    private void addEmailKeyRow(LinearLayout parent, String[] keys, int leftMarginDp, int rightMarginDp) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(44)
        );
        rowParams.topMargin = dpToPx(5);
        rowParams.leftMargin = dpToPx(leftMarginDp);
        rowParams.rightMargin = dpToPx(rightMarginDp);
        parent.addView(row, rowParams);

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            TextView keyView = new TextView(getContext());
            keyView.setText(key);
            keyView.setTextColor(Color.rgb(32, 33, 42));
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() > 1 ? 14 : 18);
            keyView.setGravity(Gravity.CENTER);
            keyView.setClickable(true);
            keyView.setFocusable(false);
            GradientDrawable keyBackground = new GradientDrawable();
            keyBackground.setColor(Color.rgb(226, 231, 240));
            keyBackground.setCornerRadius(dpToPx(8));
            keyView.setBackground(keyBackground);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    "⌫".equals(key) ? 1.6f : 1f
            );
            if (i > 0) {
                keyParams.leftMargin = dpToPx(4);
            }
            row.addView(keyView, keyParams);
            keyView.setOnClickListener(new SecondaryDisplayClickListener(this, key, 1));
            // A long press on backspace empties the whole address, hides any error and rechecks
            // Send. Other keys return false, leaving the event unconsumed.
            keyView.setOnLongClickListener(v -> {
                if (!"⌫".equals(key)) return false;
                receiptEmailValue = "";
                updateEmailDisplay();
                if (receiptFormError != null) {
                    receiptFormError.setVisibility(View.GONE);
                }
                updateEmailSubmitButton();
                return true;
            });
        }
    }

    /**
     * Builds the SMS form like the email one, with a 3 × 4 pad that includes Clear and backspace.
     * The seeded number keeps digits only, so "(04) 12-34" becomes "041234". It is not cut to 10
     * digits, so a longer seeded number shows the length error.
     */
    private void buildSmsReceiptForm(String initialMobile) {
        receiptMobileValue = initialMobile == null ? "" : initialMobile.replaceAll("\\D", "");

        TextView label = new TextView(getContext());
        label.setText("Enter your mobile number");
        label.setTextColor(Color.rgb(32, 33, 42));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setTypeface(null, android.graphics.Typeface.BOLD);
        label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelParams.bottomMargin = dpToPx(14);
        receiptFormContent.addView(label, labelParams);

        LinearLayout inputRow = new LinearLayout(getContext());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(Color.WHITE);
        inputBackground.setCornerRadius(dpToPx(12));
        inputBackground.setStroke(dpToPx(1), Color.rgb(51, 113, 245));
        inputRow.setBackground(inputBackground);
        LinearLayout.LayoutParams inputRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(64)
        );
        receiptFormContent.addView(inputRow, inputRowParams);

        receiptMobileDisplay = new TextView(getContext());
        receiptMobileDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        receiptMobileDisplay.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        inputRow.addView(receiptMobileDisplay, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        updateSmsMobileDisplay();

        receiptFormError = new TextView(getContext());
        receiptFormError.setTextColor(Color.rgb(200, 45, 45));
        receiptFormError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        receiptFormError.setVisibility(View.GONE);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        messageParams.topMargin = dpToPx(4);
        receiptFormContent.addView(receiptFormError, messageParams);

        LinearLayout keypad = new LinearLayout(getContext());
        keypad.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams keypadParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        keypadParams.topMargin = dpToPx(12);
        receiptFormContent.addView(keypad, keypadParams);

        String[][] rows = {
                {"1", "2", "3"},
                {"4", "5", "6"},
                {"7", "8", "9"},
                {"Clear", "0", "⌫"}
        };
        for (String[] rowKeys : rows) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(64)
            );
            rowParams.topMargin = dpToPx(7);
            keypad.addView(row, rowParams);

            for (int i = 0; i < rowKeys.length; i++) {
                String key = rowKeys[i];
                TextView keyView = new TextView(getContext());
                keyView.setText(key);
                keyView.setTextColor(Color.rgb(32, 33, 42));
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.equals("Clear") ? 17 : 22);
                keyView.setGravity(Gravity.CENTER);
                keyView.setClickable(true);
                // Unlike the email keys, these can take focus, so hideReceiptKeyboard may find one
                // focused and clear it.
                keyView.setFocusable(true);
                GradientDrawable keyBackground = new GradientDrawable();
                keyBackground.setColor(Color.rgb(226, 231, 240));
                keyBackground.setCornerRadius(dpToPx(12));
                keyView.setBackground(keyBackground);
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1
                );
                if (i > 0) {
                    keyParams.leftMargin = dpToPx(8);
                }
                row.addView(keyView, keyParams);
                keyView.setOnClickListener(new SecondaryDisplayClickListener(this, key, 2));
            }
        }

        LinearLayout actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        actionParams.topMargin = dpToPx(16);
        receiptFormContent.addView(actionRow, actionParams);

        TextView cancel = createReceiptAction("Cancel", false);
        cancel.setOnClickListener(new SecondaryDisplayButtonHandler(this, 4));
        actionRow.addView(cancel, new LinearLayout.LayoutParams(
                0,
                dpToPx(58),
                1
        ));

        receiptFormSubmit = createReceiptAction("Send Receipt", true);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
                0,
                dpToPx(58),
                1
        );
        submitParams.leftMargin = dpToPx(12);
        actionRow.addView(receiptFormSubmit, submitParams);
        receiptFormSubmit.setOnClickListener(new SecondaryDisplayButtonHandler(this, 5));

        // Both run once so a seeded number shows its Send state and any error straight away.
        updateSmsSubmitButton();
        updateSmsMobileValidation();
    }

    /**
     * Backspace drops one character, so removing ".com" takes four presses; on an empty value it
     * does nothing. Any other key text is appended as is. Each press hides the error line and
     * rechecks Send.
     */
    private void onEmailKeyPressed(String key) {
        if ("⌫".equals(key)) {
            if (!receiptEmailValue.isEmpty()) {
                receiptEmailValue = receiptEmailValue.substring(0, receiptEmailValue.length() - 1);
            }
        } else {
            receiptEmailValue += key;
        }
        updateEmailDisplay();
        if (receiptFormError != null) {
            receiptFormError.setVisibility(View.GONE);
        }
        updateEmailSubmitButton();
    }

    private void applyEmailDomain(String domain) {
        int atIndex = receiptEmailValue.indexOf('@');
        if (atIndex >= 0) {
            receiptEmailValue = receiptEmailValue.substring(0, atIndex) + domain;
        } else {
            receiptEmailValue = receiptEmailValue + domain;
        }
        updateEmailDisplay();
        if (receiptFormError != null) {
            receiptFormError.setVisibility(View.GONE);
        }
        updateEmailSubmitButton();
    }

    /**
     * Clear empties the number and backspace drops one digit. A digit is appended only while fewer
     * than 10 characters are held, so an 11th press is ignored. After each press the display, the
     * Send state and the live error are all refreshed.
     */
    private void onSmsKeyPressed(String key) {
        if ("Clear".equals(key)) {
            receiptMobileValue = "";
        } else if ("⌫".equals(key)) {
            if (!receiptMobileValue.isEmpty()) {
                receiptMobileValue = receiptMobileValue.substring(0, receiptMobileValue.length() - 1);
            }
        } else if (receiptMobileValue.length() < 10) {
            receiptMobileValue += key;
        }
        updateSmsMobileDisplay();
        updateSmsSubmitButton();
        updateSmsMobileValidation();
    }

    /**
     * Empty input shows a grey placeholder at 16sp; typed input is dark at 18sp. Does nothing
     * until an email form has been built.
     */
    private void updateEmailDisplay() {
        if (receiptEmailDisplay == null) return;
        if (receiptEmailValue.isEmpty()) {
            receiptEmailDisplay.setText("name@example.com");
            receiptEmailDisplay.setTextColor(Color.rgb(164, 173, 190));
            receiptEmailDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            receiptEmailDisplay.setText(receiptEmailValue);
            receiptEmailDisplay.setTextColor(Color.rgb(32, 33, 42));
            receiptEmailDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    /**
     * Same pattern for the mobile number, with a 14sp placeholder.
     */
    private void updateSmsMobileDisplay() {
        if (receiptMobileDisplay == null) return;
        if (receiptMobileValue.isEmpty()) {
            receiptMobileDisplay.setText("Enter your mobile number");
            receiptMobileDisplay.setTextColor(Color.rgb(164, 173, 190));
            receiptMobileDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            receiptMobileDisplay.setText(receiptMobileValue);
            receiptMobileDisplay.setTextColor(Color.rgb(32, 33, 42));
            receiptMobileDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    /**
     * Send is enabled only when the trimmed address matches Android's EMAIL_ADDRESS pattern, and
     * is dimmed to 65% opacity otherwise.
     */
    private void updateEmailSubmitButton() {
        if (receiptFormSubmit == null) return;
        boolean validEmail = android.util.Patterns.EMAIL_ADDRESS
                .matcher(receiptEmailValue.trim())
                .matches();
        receiptFormSubmit.setEnabled(validEmail);
        receiptFormSubmit.setAlpha(validEmail ? 1f : 0.65f);
    }

    /**
     * Enabled exactly when validateMobileNumber returns null.
     */
    private void updateSmsSubmitButton() {
        if (receiptFormSubmit == null) return;
        boolean validMobile = validateMobileNumber(receiptMobileValue) == null;
        receiptFormSubmit.setEnabled(validMobile);
        receiptFormSubmit.setAlpha(validMobile ? 1f : 0.65f);
    }

    /**
     * Shows the first failing rule while the customer types. "0" already fails the prefix check,
     * and "04" then shows the length message until ten digits are in. An empty number shows no
     * error rather than "required".
     */
    private void updateSmsMobileValidation() {
        if (receiptFormError == null) return;
        if (receiptMobileValue.isEmpty()) {
            receiptFormError.setVisibility(View.GONE);
            return;
        }
        String error = validateMobileNumber(receiptMobileValue);
        if (error == null) {
            receiptFormError.setVisibility(View.GONE);
        } else {
            receiptFormError.setText(error);
            receiptFormError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the soft keyboard only when a view inside the form holds focus, using that view's
     * window token, and then clears its focus.
     */
    private void hideReceiptKeyboard() {
        View focusedView = receiptFormContent == null ? null : receiptFormContent.findFocus();
        if (focusedView == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        focusedView.clearFocus();
    }
    /**
     * Returns the first failing rule's message, or null when the number is valid. Checks run in
     * order: present, starts with 04, exactly 10 characters, digits only. So "0512345678" reports
     * the prefix and "041234" reports the length.
     */
    private String validateMobileNumber(String mobileNumber) {
        if (mobileNumber == null || mobileNumber.isEmpty()) {
            return "Mobile number is required";
        }
        if (!mobileNumber.startsWith("04")) {
            return "Mobile number must start with 04";
        }
        if (mobileNumber.length() != 10) {
            return "Mobile number must be exactly 10 digits";
        }
        if (!mobileNumber.matches("\\d+")) {
            return "Mobile number must contain only digits";
        }
        return null;
    }

    /**
     * Checks the value again at submit time and stops with the error shown on failure. On success
     * it disables Send with "Sending..." and passes the destination in the slot matching the type,
     * leaving the other slot empty. A form must be open, as receiptFormError and receiptFormSubmit
     * are used without checks.
     */
    private void submitReceiptForm() {
        String receiptDestination = "";
        if ("sms".equals(receiptFormType)) {
            receiptDestination = receiptMobileValue;
            String mobileError = validateMobileNumber(receiptDestination);
            if (mobileError != null) {
                receiptFormError.setText(mobileError);
                receiptFormError.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            String email = receiptEmailValue.trim();
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                receiptFormError.setText("Enter a valid email address");
                receiptFormError.setVisibility(View.VISIBLE);
                return;
            }
            receiptDestination = email;
        }

        hideReceiptKeyboard();
        receiptFormSubmit.setEnabled(false);
        receiptFormSubmit.setText("Sending...");
        receiptFormError.setVisibility(View.GONE);
        requestReceipt(receiptFormType, receiptFormTicketId, receiptFormType.equals("sms") ? receiptDestination : "", receiptFormType.equals("email") ? receiptDestination : "");
    }

    private void requestReceipt(String type, int ticketId, String mobile, String email) {
        // Only a MainActivity context can carry the request; any other shows the unavailable
        // message at once.
        if (!(mContext instanceof MainActivity)) {
            showReceiptRequestError("Receipt sending is unavailable.");
            return;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", type);
        request.put("id", ticketId);
        request.put("mobile", mobile);
        request.put("email", email);
        ((MainActivity) mContext).sendSecondaryDisplayReceipt(request, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (!isCurrentReceiptForm(type, ticketId)) return;
                // Success needs a map whose "success" value is Boolean TRUE. A string "true", or
                // any result that is not a map, counts as failure.
                boolean success = result instanceof HashMap
                        && Boolean.TRUE.equals(((HashMap<?, ?>) result).get("success"));
                if (success) {
                    showReceiptSent(type, mobile, email);
                } else {
                    // A map without "message" gives the text "null", which showReceiptRequestError
                    // turns into its generic message.
                    showReceiptRequestError(result instanceof HashMap
                            ? String.valueOf(((HashMap<?, ?>) result).get("message"))
                            : String.valueOf(result));
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (!isCurrentReceiptForm(type, ticketId)) return;
                showReceiptRequestError(errorMessage);
            }

            @Override
            public void notImplemented() {
                if (!isCurrentReceiptForm(type, ticketId)) return;
                showReceiptRequestError("Receipt sending is unavailable.");
            }
        });
    }

    /**
     * Compares against the form now stored in the fields. A reply for a form since replaced by
     * another type or ticket is ignored.
     */
    private boolean isCurrentReceiptForm(String type, int ticketId) {
        return type.equals(receiptFormType) && ticketId == receiptFormTicketId;
    }

    /**
     * Shows the message, using a generic line when it is null or the text "null", and restores the
     * Send label. For SMS, Send is enabled again only if the number still validates; for email it
     * is enabled outright.
     */
    private void showReceiptRequestError(String message) {
        if (receiptFormError != null) {
            receiptFormError.setText(message == null || message.equals("null")
                    ? "Unable to send receipt. Please try again."
                    : message);
            receiptFormError.setVisibility(View.VISIBLE);
        }
        if (receiptFormSubmit != null) {
            receiptFormSubmit.setText("Send Receipt");
            if ("sms".equals(receiptFormType)) {
                updateSmsSubmitButton();
            } else {
                receiptFormSubmit.setEnabled(true);
                receiptFormSubmit.setAlpha(1f);
            }
        }
    }

    private void showReceiptSent(String type, String mobileNumber, String customerEmail) {
        String destination = "sms".equals(type) ? mobileNumber : customerEmail;
        showReceiptConfirmation(
                "Receipt sent",
                "We've sent your receipt to " + destination + ". Thank you for dining with us."
        );
    }

    /**
     * Cancels any pending return, then shows the confirmation area with its back button and
     * without icon or countdown.
     */
    private void showReceiptChoice(String title, String message) {
        cancelReceiptReturnCountdown();
        setPromoLogoVisible(false);
        if (receiptChoiceContent != null) {
            receiptChoiceContent.setVisibility(View.GONE);
        }
        if (receiptChoiceConfirmation != null) {
            receiptChoiceConfirmation.setVisibility(View.VISIBLE);
        }
        if (receiptConfirmationIcon != null) {
            receiptConfirmationIcon.setVisibility(View.GONE);
        }
        if (receiptConfirmationCountdown != null) {
            receiptConfirmationCountdown.setVisibility(View.GONE);
        }
        if (receiptConfirmationBackButton != null) {
            receiptConfirmationBackButton.setVisibility(View.VISIBLE);
        }
        if (receiptFormScrollView != null) {
            receiptFormScrollView.setVisibility(View.GONE);
        }
        if (receiptConfirmationTitle != null) {
            receiptConfirmationTitle.setText(title);
        }
        if (receiptConfirmationMessage != null) {
            receiptConfirmationMessage.setText(message);
        }
    }

    /**
     * A confirmation with no destination, using the same countdown as a sent receipt.
     */
    private void showReceiptSuccess() {
        showReceiptConfirmation(
                "Thank you!",
                "Thank you for dining with us. See you again soon."
        );
    }

    /**
     * Shows a final confirmation: icon on, back button off, form and choices hidden. It then
     * starts the return countdown, restarting it if one is already running.
     */
    private void showReceiptConfirmation(String title, String message) {
        setReceiptPanelHorizontalPadding(24);
        setPromoLogoVisible(false);
        if (receiptChoiceContent != null) {
            receiptChoiceContent.setVisibility(View.GONE);
        }
        if (receiptFormScrollView != null) {
            receiptFormScrollView.setVisibility(View.GONE);
        }
        if (receiptChoiceConfirmation != null) {
            receiptChoiceConfirmation.setVisibility(View.VISIBLE);
        }
        if (receiptConfirmationIcon != null) {
            receiptConfirmationIcon.setVisibility(View.VISIBLE);
        }
        if (receiptConfirmationTitle != null) {
            receiptConfirmationTitle.setText(title);
        }
        if (receiptConfirmationMessage != null) {
            receiptConfirmationMessage.setText(message);
        }
        if (receiptConfirmationBackButton != null) {
            receiptConfirmationBackButton.setVisibility(View.GONE);
        }
        startReceiptReturnCountdown();
    }

    /**
     * Counts down RECEIPT_SUCCESS_RETURN_SECONDS one-second ticks. With 5, the text shows 5s at
     * once and then 4s, 3s, 2s and 1s. The fifth tick reaches 0 and returns to the promo image
     * about five seconds after the start. The runnable reposts itself through this, so a cancel
     * removes whichever tick is pending.
     */
    private void startReceiptReturnCountdown() {
        cancelReceiptReturnCountdown();
        // A one-element array, so the anonymous runnable can change the count it captured.
        final int[] secondsLeft = {RECEIPT_SUCCESS_RETURN_SECONDS};
        if (receiptConfirmationCountdown != null) {
            receiptConfirmationCountdown.setVisibility(View.VISIBLE);
            receiptConfirmationCountdown.setText("Returning to home in " + secondsLeft[0] + "s");
        }
        receiptReturnRunnable = new Runnable() {
            @Override
            public void run() {
                secondsLeft[0]--;
                // Clears its own reference before leaving, so a later cancelReceiptReturnCountdown
                // has nothing to remove.
                if (secondsLeft[0] <= 0) {
                    receiptReturnRunnable = null;
                    showCartWithPromoImage();
                    return;
                }
                if (receiptConfirmationCountdown != null) {
                    receiptConfirmationCountdown.setText("Returning to home in " + secondsLeft[0] + "s");
                }
                receiptConfirmationHandler.postDelayed(this, 1000);
            }
        };
        receiptConfirmationHandler.postDelayed(receiptReturnRunnable, 1000);
    }

    /**
     * Removes the pending tick, if any, so a superseded countdown cannot hide the panel.
     */
    private void cancelReceiptReturnCountdown() {
        if (receiptReturnRunnable == null) return;
        receiptConfirmationHandler.removeCallbacks(receiptReturnRunnable);
        receiptReturnRunnable = null;
    }

    /**
     * Primary buttons get white text on the receipt-button drawable, and the others grey text on
     * the no-receipt drawable. The size of 16 uses setTextSize's default unit, scaled pixels.
     */
    private TextView createReceiptAction(String text, boolean primary) {
        TextView action = new TextView(getContext());
        action.setText(text);
        action.setTextColor(primary ? Color.WHITE : Color.rgb(77, 85, 101));
        action.setTextSize(16);
        action.setTypeface(null, android.graphics.Typeface.BOLD);
        action.setGravity(Gravity.CENTER);
        action.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        action.setBackgroundResource(primary
                ? R.drawable.customer_display_receipt_button
                : R.drawable.customer_display_no_receipt_button);
        action.setClickable(true);
        action.setFocusable(true);
        return action;
    }

    /**
     * Rounds dp × density to whole pixels, so 4dp at 1.5 gives 6px and 1dp at 0.75 gives 1px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Forgets every receipt view and value after showCustomerDisplay has swapped the tree.
     * Clearing the scroll view makes the next form build a new one inside the new panel. Clearing
     * the type makes isCurrentReceiptForm reject replies to forms from before the swap. Any
     * pending countdown is cancelled first.
     */
    private void resetReceiptViews() {
        cancelReceiptReturnCountdown();
        receiptChoicePanel = null;
        receiptChoiceContent = null;
        receiptChoiceConfirmation = null;
        receiptConfirmationTitle = null;
        receiptConfirmationMessage = null;
        receiptConfirmationIcon = null;
        receiptConfirmationCountdown = null;
        receiptConfirmationBackButton = null;
        receiptFormScrollView = null;
        receiptFormContent = null;
        receiptFormError = null;
        receiptFormSubmit = null;
        receiptMobileDisplay = null;
        receiptEmailDisplay = null;
        receiptEmailValue = "";
        receiptMobileValue = "";
        receiptFormType = null;
    }

    /**
     * Fills image views row by row and column by column, skipping the panel's first and last
     * children and any child that is not a LinearLayout. It stops when the list runs out, so image
     * views past its end keep their previous bitmap. For example, nine images fill the five in row
     * one and the first four in row two.
     */
    public void updatePanelIcons(LinearLayout panel, List<String> base64Icons) {
        int idx = 0;

        int childCount = panel.getChildCount();

        // skip first and last child
        for (int i = 1; i < childCount - 1; i++) {
            View child = panel.getChildAt(i);

            if (!(child instanceof LinearLayout)) continue;

            LinearLayout row = (LinearLayout) child;

            for (int j = 0; j < row.getChildCount(); j++) {
                if (idx >= base64Icons.size()) return;

                View iconView = row.getChildAt(j);

                if (iconView instanceof ImageView) {
                    setIconBase64((ImageView) iconView, base64Icons.get(idx++));
                }
            }
        }
    }

    /**
     * Bad base64 is caught and printed. A null bitmap from undecodable bytes clears the view.
     */
    public void setIconBase64(ImageView imageView, String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loyalty container and slot 0, then looks up the rule's images. A rule with no
     * entry or no filled image returns at that point, leaving the panel visible with its old
     * content. Otherwise it paints the background and builds a list of filled, then empty, then
     * free images for panel 1's grid. Fractions round down, so 3.7 bought with 8 required and 1
     * free gives 3 filled, 4 empty and 1 free.
     */
    public final void updateLoyaltyPanel(String rule, double howMuchPurchased, double requiredCondition, int earnFreeOurOfPurchase, String headingRule, String descriptionRule) {
        int index = 0; // track panel index
        panelContainer = findViewById(R.id.loyaltyBalanceContainer);
        panelContainer.setVisibility(View.VISIBLE);

        Log.d("DEBUG LMQ", index + " " + howMuchPurchased + " " + requiredCondition + " " + earnFreeOurOfPurchase);
        // This slot is filled in onCreate and again by showCustomerDisplay, so this method needs
        // onCreate to have run.
        loyaltyBalanceLayouts[0].setVisibility(View.VISIBLE);

        HashMap<String, String> stamps = loyaltyRuleMenuImages.get(rule);
        if (stamps == null || stamps.get("img_filled") == null) return;
        String bgColor = stamps.get("panel_bg_color");
        // Color.parseColor fails for a null or unrecognised colour string.
        panelContainer.setBackgroundColor(Color.parseColor(bgColor));

        String filledStamp = stamps.get("img_filled");// existing base64 string
        String emptyStamp = stamps.get("img_empty");
        String freeStamp = stamps.get("img_free");

        // Generate list of base64 Strings
        List<String> base64List = new ArrayList<>();

        // Filled squares
        for (int i = 0; i < (int) Math.floor(howMuchPurchased); i++) {
            Log.d("DEBUG LMQ filled", i + " ");
            base64List.add(filledStamp);
        }

        // Empty squares
        for (int i = 0; i < (int) Math.floor(requiredCondition - howMuchPurchased); i++) {
            Log.d("DEBUG LMQ empty", i + " ");
            base64List.add(emptyStamp);
        }

        // The free count is already an int, so floor changes nothing, and zero or less adds none.
        // When more was bought than required, the empty count above is negative and also adds
        // none.
        for (int i = 0; i < (int) Math.floor(earnFreeOurOfPurchase); i++) {
            Log.d("DEBUG LMQ free", i + " ");
            base64List.add(freeStamp);
        }

        // Update panels
        updatePanelIcons(
                findViewById(R.id.loyaltyBalance1),
                base64List
        );

        // Update text
        TextView title = findViewById(R.id.loyaltyTitle1);
        TextView desc = findViewById(R.id.loyaltyDescription1);

        title.setText(headingRule);
        desc.setText(descriptionRule);
    }

    /**
     * Clears every child of the frame, including any bill-details modal, then inflates the popup
     * with the total and a message. The loading group is hidden and the content shown.
     */
    public final void showPopup(String popupHeader, double totalAmount) {
        dismissShowIdle = true;
        android.widget.FrameLayout frame = findViewById(R.id.activityCustomerDisplayFrame);

        if (frame == null) return;

        frame.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        View overlay = inflater.inflate(R.layout.popup_modal, frame, false);
        // set the value of textview cartTotalAmount inside overlay
        TextView totalTV = overlay.findViewById(R.id.cartTotalAmount);
        String formattedTotalAmount = String.format("%.2f", totalAmount);
        totalTV.setText("$" + formattedTotalAmount);

        // set the value of textview bottomInfo inside overlay
        TextView popupInfoTV = overlay.findViewById(R.id.bottomInfo);
        // Only null or empty is replaced by the default line; a header of spaces is kept.
        if (popupHeader == null || popupHeader.equals("")) {
            popupHeader = "Please complete payment to finalize your order.";
        }
        popupInfoTV.setText(popupHeader);
        popupInfoTV.setVisibility(View.VISIBLE);

        // hide cancelIcon inside overlay
        ImageView cancelIcon = overlay.findViewById(R.id.cancelIcon);
        cancelIcon.setVisibility(View.GONE);

        LinearLayout topRightContainer = overlay.findViewById(R.id.topRightPopupContainer);

        LinearLayout contentGroup = overlay.findViewById(R.id.contentGroup);
        LinearLayout loadingGroup = overlay.findViewById(R.id.loadingGroup);

        loadingGroup.setVisibility(View.GONE);
        contentGroup.setVisibility(View.VISIBLE);

        frame.addView(overlay);
    }

    /**
     * Shows the same popup as showPopup and also stores the total in totalDTH. For seconds of zero
     * or more it posts a DeferredRunner, built with the top-right container and code 2, after
     * seconds × 1000 ms. The post uses a Handler bound to the calling thread.
     */
    public final void showPopupTotalDelayedTapHere(String popupHeader, double totalAmount, int seconds) {
        dismissShowIdle = true;
        this.totalDTH = totalAmount;
        android.widget.FrameLayout frame = findViewById(R.id.activityCustomerDisplayFrame);

        if (frame == null) return;

        frame.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        View overlay = inflater.inflate(R.layout.popup_modal, frame, false);
        // set the value of textview cartTotalAmount inside overlay
        TextView totalTV = overlay.findViewById(R.id.cartTotalAmount);
        String formattedTotalAmount = String.format("%.2f", totalAmount);
        totalTV.setText("$" + formattedTotalAmount);

        // set the value of textview bottomInfo inside overlay
        TextView popupInfoTV = overlay.findViewById(R.id.bottomInfo);
        if (popupHeader == null || popupHeader.equals("")) {
            popupHeader = "Please complete payment to finalize your order.";
        }
        popupInfoTV.setText(popupHeader);
        popupInfoTV.setVisibility(View.VISIBLE);

        // hide cancelIcon inside overlay
        ImageView cancelIcon = overlay.findViewById(R.id.cancelIcon);
        cancelIcon.setVisibility(View.GONE);

        LinearLayout topRightContainer = overlay.findViewById(R.id.topRightPopupContainer);
        // A negative count schedules nothing.
        if (seconds >= 0) {
            Handler handler = new Handler();
            handler.postDelayed(new DeferredRunner(topRightContainer, 2), seconds * 1000);
        }

        LinearLayout contentGroup = overlay.findViewById(R.id.contentGroup);
        LinearLayout loadingGroup = overlay.findViewById(R.id.loadingGroup);

        loadingGroup.setVisibility(View.GONE);
        contentGroup.setVisibility(View.VISIBLE);

        frame.addView(overlay);
    }

    /**
     * Replaces the frame's children with the top-up popup. The amount shows two decimals and the
     * points one, so 12.34 points appear as "12.3".
     */
    public final void showTopUpPopup(double topUpAmount, double topUpPoints) {
        dismissShowIdle = true;
        android.widget.FrameLayout frame = findViewById(R.id.activityCustomerDisplayFrame);

        if (frame == null) return;

        frame.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        View overlay = inflater.inflate(R.layout.top_up_popup_modal, frame, false);

        // Set top-up amount and points
        TextView topUpAmountTV = overlay.findViewById(R.id.topUpAmount);
        TextView topUpPointsTV = overlay.findViewById(R.id.topUpPoints);

        String formattedAmount = String.format("%.2f", topUpAmount);
        topUpAmountTV.setText("$" + formattedAmount);
        topUpPointsTV.setText(String.format("%.1f", topUpPoints));

        frame.addView(overlay);
    }


    /**
     * Encodes text as a QR matrix of the requested size and copies it pixel by pixel into an
     * RGB_565 bitmap: black where a module is set, white elsewhere. ZXing throws WriterException
     * when the text cannot be encoded, and the caller catches it.
     */
    private Bitmap generateQRCode(String text, int width, int height) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }


    /**
     * Builds the customer layout and caches its views. It hides every optional summary line so
     * none shows before setPaymentSummary, binds the cart adapter over cartItems and records panel
     * 1 in slot 0. The final post queues SecondaryDisplayTask code 0 on the recycler.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_display);

        cartRecyclerView = findViewById(R.id.cartRecyclerView);
        subTotalAmount = findViewById(R.id.subTotalAmount);

        serviceChargeLine = findViewById(R.id.serviceChargeLine);
        serviceChargeLabel = findViewById(R.id.serviceChargeLabel);
        serviceChargeAmount = findViewById(R.id.serviceChargeAmount);
        serviceChargeLine.setVisibility(View.GONE);
        serviceChargeLabel.setVisibility(View.GONE);
        serviceChargeAmount.setVisibility(View.GONE);

        tipLine = findViewById(R.id.tipLine);
        tipLabel = findViewById(R.id.tipLabel);
        tipAmount = findViewById(R.id.tipAmount);
        tipLine.setVisibility(View.GONE);
        tipLabel.setVisibility(View.GONE);
        tipAmount.setVisibility(View.GONE);

        discountLine = findViewById(R.id.discountLine);
        discountLabel = findViewById(R.id.discountLabel);
        discountAmount = findViewById(R.id.discountAmount);
        discountLine.setVisibility(View.GONE);
        discountLabel.setVisibility(View.GONE);
        discountAmount.setVisibility(View.GONE);

        paymentLine = findViewById(R.id.paymentLine);
        paymentLabel = findViewById(R.id.paymentLabel);
        paymentAmount = findViewById(R.id.paymentAmount);
        changeLine = findViewById(R.id.changeLine);
        changeLabel = findViewById(R.id.changeLabel);
        changeAmount = findViewById(R.id.changeAmount);
        paymentLine.setVisibility(View.GONE);
        paymentLabel.setVisibility(View.GONE);
        paymentAmount.setVisibility(View.GONE);
        changeLine.setVisibility(View.GONE);
        changeLabel.setVisibility(View.GONE);
        changeAmount.setVisibility(View.GONE);

        cartTotalAmount = findViewById(R.id.cartTotalAmount);
        loyaltyEarnLine = findViewById(R.id.loyaltyEarnLine);
        loyaltyEarnLabel = findViewById(R.id.loyaltyEarnLabel);
        loyaltyEarnAmount = findViewById(R.id.loyaltyEarnAmount);
        loyaltyEarnLine.setVisibility(View.GONE);
        loyaltyEarnLabel.setVisibility(View.GONE);
        loyaltyEarnAmount.setVisibility(View.GONE);

        cartAdapter = new CartAdapter(mContext, cartItems);
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        cartRecyclerView.setAdapter(cartAdapter);

        LinearLayout panel1 = findViewById(R.id.loyaltyBalance1);
        loyaltyBalanceLayouts[0] = panel1;

        cartAdapter.notifyDataSetChanged();
        cartRecyclerView.post(new SecondaryDisplayTask(this, 0));
    }

    /**
     * Decodes one base64 slide into a centre-cropped image; showSlideshow must already have set
     * viewFlipper.
     */
    private void addImageToFlipper(String base64String) {
        ImageView imageView = new ImageView(mContext);
        byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewFlipper.addView(imageView);
    }

    /**
     * Adds four rows of five image views, each 52dp square with 4dp margins, giving 20 stamp
     * slots. Rows go in at index 1 to 4, after the container's first child, which matches
     * updatePanelIcons skipping that child. Each view gets a generated id.
     */
    private void createIconGrid(LinearLayout container, int iconSizeDp) {
        int iconSizePx = dpToPx(52);
        int marginPx = dpToPx(4);

        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(mContext);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            rowLayout.setLayoutParams(rowParams);

            for (int col = 0; col < 5; col++) {
                ImageView iconView = new ImageView(mContext);

                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        iconSizePx,
                        iconSizePx
                );
                iconParams.setMargins(marginPx, marginPx, marginPx, marginPx);

                iconView.setLayoutParams(iconParams);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                iconView.setId(View.generateViewId());

                rowLayout.addView(iconView);
            }

            container.addView(rowLayout, row + 1);
        }
    }

    public static void showIdleSlidesIfAllowed(SecondaryDisplay display) {
        // Cart, weight and popup updates set dismissShowIdle back to true in the meantime.
        // Once the screen is in use again, the delayed return to the slideshow is skipped, and so is
        // a slideshow that has no slides.
        if (!display.dismissShowIdle && display.hasSlideImages()) {
            display.showSlideshow();
        }
    }

    /**
     * Scrolls to the last row; an empty cart gives -1 and no scroll. The adapter and recycler
     * fields must already be set.
     */
    public static void scrollCartAfterReinit(SecondaryDisplay display) {
        int lastPosition = display.cartAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            display.cartRecyclerView.smoothScrollToPosition(lastPosition);
        }
    }

    public static void scrollCartOnCreate(SecondaryDisplay display) {
        scrollCartAfterReinit(display);
    }

    /**
     * Finds the end from the field's adapter but scrolls the recycler passed in.
     */
    public static void scrollDiscountListToEnd(SecondaryDisplay display, RecyclerView discountRecycler) {
        int lastPosition = display.discountTicketAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            discountRecycler.smoothScrollToPosition(lastPosition);
        }
    }

    public static void scrollPaymentListToEnd(SecondaryDisplay display, RecyclerView paymentRecycler) {
        int lastPosition = display.paymentTicketAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            paymentRecycler.smoothScrollToPosition(lastPosition);
        }
    }

    /**
     * Removes only the given modal, leaving the frame's other children in place.
     */
    public static void removeBillDetailsView(android.widget.FrameLayout frame, View modal, View x) {
        frame.removeView(modal);
    }

    public static void onSmsChoiceClicked(SecondaryDisplay display, int ticketId, String mobileNumber, View v) {
        display.showSmsReceiptForm(ticketId, mobileNumber);
    }

    public static void showEmailFormFromChoice(SecondaryDisplay display, int ticketId, String customerEmail, View v) {
        display.showEmailReceiptForm(ticketId, customerEmail);
    }

    public static void showSuccessFromClick(SecondaryDisplay display, View v) {
        display.showReceiptSuccess();
    }

    /**
     * Swaps the confirmation back for the choice buttons, skipping any view this tree lacks.
     */
    public static void backToChoicesFromConfirmation(SecondaryDisplay display, View v) {
        if (display.receiptChoiceConfirmation != null) {
            display.receiptChoiceConfirmation.setVisibility(View.GONE);
        }
        if (display.receiptChoiceContent != null) {
            display.receiptChoiceContent.setVisibility(View.VISIBLE);
        }
    }

    public static void applyEmailDomainFromClick(SecondaryDisplay display, String suggestion, View v) {
        display.applyEmailDomain(suggestion);
    }

    public static void submitEmailFromClick(SecondaryDisplay display, View v) {
        display.submitReceiptForm();
    }

    /**
     * Cancel on the email form and on the SMS form both lead back to the choice buttons the same
     * way.
     */
    public static void backFromEmailForm(SecondaryDisplay display, View v) {
        display.returnToReceiptChoices();
    }

    public static void backFromSmsForm(SecondaryDisplay display, View v) {
        display.returnToReceiptChoices();
    }

    public static void submitSmsFromClick(SecondaryDisplay display, View v) {
        display.submitReceiptForm();
    }

    /**
     * Keypad presses reach the private handlers through these static entry points, one per keypad.
     */
    public static void onEmailKeyClicked(SecondaryDisplay display, String key, View v) {
        display.onEmailKeyPressed(key);
    }

    public static void onSmsKeyClicked(SecondaryDisplay display, String key, View v) {
        display.onSmsKeyPressed(key);
    }

    /**
     * Makes the container visible; showPopupTotalDelayedTapHere hands this same container to
     * DeferredRunner.
     */
    public static void showLayoutVisible(LinearLayout topRightContainer) {
        topRightContainer.setVisibility(View.VISIBLE);
    }
}
