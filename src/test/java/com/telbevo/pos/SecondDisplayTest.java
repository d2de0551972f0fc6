/*
 * Exercises the customer-facing second display through the display/second channel and checks what
 * each call draws on the SecondaryDisplay views. Tests that never call plugInDisplay check the
 * answers given when no display exists; all the others plug one in first. Carts are built as JSON
 * by item and order and sent as a string by show, which settles before the views are read. The
 * helpers text, cartRows, tap and findText read or touch the drawn window. The receipt tests take
 * a paid cart through the receipt form and put sendReceipt answers into dart.answers before the
 * tap that sends them.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondDisplayTest {
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==";

    private final DartSide dart = new DartSide();

    /**
     * Builds one cart line with its child, choice and discount arrays present but empty, so tests
     * can append to them.
     */
    private static JSONObject item(String name, int qty, double total) throws Exception {
        return new JSONObject().put("menu_name", name).put("qty", qty).put("grand_total", total)
                .put("ChildItem_", new JSONArray()).put("TicketItemChoice_", new JSONArray()).put("TicketItemDiscount_", new JSONArray());
    }

    /**
     * The id 7 and barcode B7 set here reappear in the assertions. Without a daily_number, the
     * service line uses the barcode, as in Dine in #B7.
     */
    private static JSONObject order(JSONObject... items) throws Exception {
        return new JSONObject().put("id", 7).put("service_name", "Dine in").put("barcode", "B7").put("subtotal", 10)
                .put("discount", 0).put("gst", 1).put("additional_surcharge", 0).put("grand_total", 10)
                .put("TicketItem_", new JSONArray(Arrays.asList(items))).put("TicketDiscount_", new JSONArray());
    }

    /**
     * Requires a success reply, then settles so that the returned display has already been redrawn
     * from the new cart.
     */
    private SecondaryDisplay show(JSONObject order) {
        DartSide.Reply reply = dart.call("display/second", "displayCart", DartSide.map("cart", order.toString()));
        assertEquals("success", reply.kind);
        Launcher.settle(100);
        return dart.activity().secondaryDisplay;
    }

    private String text(int id) {
        return ((TextView) dart.activity().secondaryDisplay.findViewById(id)).getText().toString();
    }

    /** The text of every row in the cart list, as the adapter binds it. */
    private String cartRows() {
        RecyclerView list = dart.activity().secondaryDisplay.findViewById(R.id.cartRecyclerView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder from the adapter, so every row is read
            // whether or not the list has laid it out. A row comes out as its quantity, its name
            // and, when visible, its weight label, and ends with a bar.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.append(((TextView) holder.itemView.findViewById(R.id.itemQuantity)).getText().toString().trim()).append(' ')
                    .append(((TextView) holder.itemView.findViewById(R.id.itemName)).getText())
                    .append(holder.itemView.findViewById(R.id.weightLabel).getVisibility() == View.VISIBLE
                            ? " " + ((TextView) holder.itemView.findViewById(R.id.weightLabel)).getText() : "")
                    .append('|');
        }
        return rows.toString();
    }

    private void tap(String textOrId) {
        // The key can be visible text or an id name. A missing view fails the assertion with that
        // key as the message.
        View view = Launcher.find(dart.activity().secondaryDisplay.getWindow().getDecorView(), textOrId);
        assertNotNull(textOrId, view);
        view.performClick();
        Launcher.settle(100);
    }

    @Test
    public void withoutADisplayDrawingCallsAnswerSecondDisplay() {
        // With no display plugged in, init answers false and drawing calls reply with the
        // SECOND_DISPLAY code.
        assertEquals(false, dart.call("display/second", "initSecondaryDisplay", null).value);
        assertEquals("SECOND_DISPLAY", dart.call("display/second", "showPopup", DartSide.map("totalAmount", 1)).value);
    }

    @Test
    public void initDismissAndUsable() {
        Launcher.plugInDisplay();
        assertEquals(true, dart.call("display/second", "initSecondaryDisplay", null).value);
        assertEquals(true, dart.call("display/second", "checkScreenSize", null).value);
        dart.call("display/second", "dismissSecondaryDisplay", null);
        // After dismiss the display is no longer usable, and blink has no handler.
        assertEquals(false, dart.call("display/second", "isSecondaryDisplayUsable", null).value);
        assertEquals("notImplemented", dart.call("display/second", "blink", null).kind);
    }

    @Test
    public void displayCartShowsHeaderItemsSummaryTicketsAndLoyalty() throws Exception {
        Launcher.plugInDisplay();
        Map<String, Object> stamps = new HashMap<>();
        // The stamp images are keyed by the same value that the order's LoyaltyBalances_ entry
        // gives as fk_loyalty_menu_rule.
        stamps.put("coffee", DartSide.map("img_filled", PNG, "img_empty", PNG, "img_free", PNG, "panel_bg_color", "#FFF3E0"));
        dart.call("display/second", "setLoyaltyRuleMenuImages", DartSide.map("images", stamps));
        JSONObject burger = item("Burger", 2, 9.5);
        burger.getJSONArray("ChildItem_").put(new JSONObject().put("menu_name", "Fries").put("qty", 2).put("grand_total", 3));
        // A choice quantity is shown relative to its default: qty 1 against choice_default_qty 2
        // gives x-1 Cheese.
        burger.getJSONArray("TicketItemChoice_").put(new JSONObject().put("choice_name", "Cheese").put("choice_default_qty", 2).put("qty", 1).put("total", 0));
        // The line discount is multiplied by the item quantity: 1.1 on a Burger of qty 2 shows as
        // -$2.20.
        burger.getJSONArray("TicketItemDiscount_").put(new JSONObject().put("discount_name", "Happy hour").put("total", 1.1));
        burger.put("note", "Well done");
        // daily_number 17 takes the place of the barcode in the service line.
        JSONObject order = order(item("Prawns", 1, 18).put("weight", 0.5).put("menu_weight_unit", "kg"), burger)
                .put("daily_number", "17").put("staff_name", "Mia").put("table_name", "T4").put("service_charge", 1.5)
                .put("Customer", new JSONObject().put("first_name", "Alex").put("current_point", 1234.5).put("loyalty_redemption_value", 12.3))
                .put("TicketDiscount_", new JSONArray().put(new JSONObject().put("discount_name", "Member").put("total", 2)))
                .put("TicketPayment_", new JSONArray().put(new JSONObject().put("payment_type_name", "Voucher").put("total", 5)))
                .put("LoyaltyBalances_", new JSONArray().put(new JSONObject().put("fk_loyalty_menu_rule", "coffee")
                        .put("balance", 3).put("use_point", 10).put("use_qty", 1).put("title", "Coffee club")));
        show(order);
        assertEquals("Dine in #17", text(R.id.cartService));
        assertEquals("Staff: Mia", text(R.id.staffName));
        assertEquals("Customer: Alex", text(R.id.customerName));
        // The 1234.5 points are grouped with two decimals, and the redemption value 12.3 becomes
        // $12.30.
        assertEquals("1,234.50 pts · $12.30", text(R.id.loyaltyInfo));
        // Rows keep the order's order: the weighed Prawns with 0.5kg, then the Burger followed by
        // its child, its choice, its discount and its note marked (N).
        assertEquals("x1 Prawns 0.5kg|x2 Burger|x2 Fries|x-1 Cheese| -Happy hour (-$2.20)| (N) Well done|", cartRows());
        assertEquals("$1.50", text(R.id.serviceChargeAmount));
        assertEquals("Coffee club", text(R.id.loyaltyTitle1));
        assertEquals(View.VISIBLE, dart.activity().secondaryDisplay.findViewById(R.id.loyaltyBalanceContainer).getVisibility());
        // The next cart has no loyalty: the rebuilt display hides its panel.
        show(order.put("LoyaltyBalances_", new JSONArray()));
        assertEquals(View.GONE, dart.activity().secondaryDisplay.findViewById(R.id.loyaltyBalance1).getVisibility());
        // The bill details modal opens over the cart and closes again.
        tap("viewDetailsButton");
        RecyclerView discounts = dart.activity().secondaryDisplay.findViewById(R.id.discountRecyclerView);
        // The single TicketDiscount_ entry gives the one discount row.
        assertEquals(1, discounts.getAdapter().getItemCount());
        assertEquals("$1.50", text(R.id.billDetailsServiceCharge));
        tap("billDetailsClose");
        // Closing removes the modal from the window, so its close button is no longer found.
        assertNull(dart.activity().secondaryDisplay.findViewById(R.id.billDetailsClose));
    }

    @Test
    public void imagesSlidesAndTheThankYouScreenThatReturnsToThem() {
        Launcher.plugInDisplay();
        // The image arrives as a data URI with a PNG prefix, and the right-hand cart image gets a
        // drawable.
        dart.call("display/second", "setCartImage", DartSide.map("image", "data:image/png;base64," + PNG));
        assertNotNull(((ImageView) dart.activity().secondaryDisplay.findViewById(R.id.cartRightImage)).getDrawable());
        // No slides yet: the thank-you timer leaves the screen as it is.
        dart.call("display/second", "displayThankyouLayout", DartSide.map("total", 9.0, "change", 1.0, "paymentLink", "https://pay.example/1", "autocloseSec", 1));
        // A change of 1.0 shows as $1.00, and the payment link is drawn as a QR image.
        assertEquals("$1.00", text(R.id.changeAmount));
        assertNotNull(((ImageView) dart.activity().secondaryDisplay.findViewById(R.id.qrImage)).getDrawable());
        Launcher.settle(1500);
        assertNotNull(dart.activity().secondaryDisplay.findViewById(R.id.qrImage));
        dart.call("display/second", "setSlideImages", DartSide.map("images", Arrays.asList(PNG, PNG)));
        // Two images give the flipper two children.
        assertEquals(2, ((ViewFlipper) dart.activity().secondaryDisplay.findViewById(R.id.viewFlipper)).getChildCount());
        dart.call("display/second", "displayThankyouLayout", DartSide.map("total", 9.0, "change", 0, "paymentLink", "x", "autocloseSec", 1));
        // A change of 0 hides the change amount.
        assertEquals(View.GONE, dart.activity().secondaryDisplay.findViewById(R.id.changeAmount).getVisibility());
        Launcher.settle(1500);
        // Once slides are set, the autoclose returns the screen to the flipper.
        assertNotNull(dart.activity().secondaryDisplay.findViewById(R.id.viewFlipper));
    }

    @Test
    public void weightScreenShowsTheStableWeightAndPrice() {
        Launcher.plugInDisplay();
        dart.call("display/second", "showWeightScale", DartSide.map("weight", 0.455, "stable", true, "menuName", "Prawns",
                "unitPrice", 36.0, "gramWeight", 0.25, "total", 16.38));
        // The weight keeps three decimals plus its unit. The unit price pairs price with
        // gramWeight, so 36.0 and 0.25 give $36.00 / 0.25 kg.
        assertEquals("0.455 kg", text(R.id.weightScaleValue));
        assertEquals("$36.00 / 0.25 kg", text(R.id.weightMenuUnitPrice));
        dart.call("display/second", "showWeightScale", DartSide.map("weight", 0.4, "stable", false));
        // An unstable reading shows -- in place of 0.4 and makes the hint visible.
        assertEquals("--", text(R.id.weightScaleValue));
        assertEquals(View.VISIBLE, dart.activity().secondaryDisplay.findViewById(R.id.weightScaleHint).getVisibility());
    }

    @Test
    public void popupsCoverTheCart() throws Exception {
        Launcher.plugInDisplay();
        show(order(item("Tea", 1, 3)));
        // An empty popupHeader leaves the payment prompt in bottomInfo.
        dart.call("display/second", "showPopup", DartSide.map("popupHeader", "", "totalAmount", 28.48));
        assertEquals("Please complete payment to finalize your order.", text(R.id.bottomInfo));
        dart.call("display/second", "showPopupTotalDelayedTapHere", DartSide.map("popupHeader", "Tap", "totalAmount", 3, "seconds", 1));
        // The tap-here popup stays hidden for the given seconds, here 1, and is visible after the
        // 1200 ms settle.
        assertEquals(View.GONE, dart.activity().secondaryDisplay.findViewById(R.id.topRightPopupContainer).getVisibility());
        Launcher.settle(1200);
        assertEquals(View.VISIBLE, dart.activity().secondaryDisplay.findViewById(R.id.topRightPopupContainer).getVisibility());
        dart.call("display/second", "showTopUpPopup", DartSide.map("topUpAmount", 50, "topUpPoints", 12.34));
        // Top-up points are shown with one decimal, so 12.34 becomes 12.3.
        assertEquals("12.3", text(R.id.topUpPoints));
    }

    @Test
    public void paidTicketSendsAnSmsReceiptAndCountsDownHome() throws Exception {
        Launcher.plugInDisplay();
        // The paid tag, together with a payment of 10 against a total of 10, makes the total label
        // read Amount Paid.
        show(order(item("Tea", 1, 10).put("paid", "yes")).put("payment", 10)
                .put("account_customer", new JSONObject().put("phone", "0498765432")));
        assertEquals("Amount Paid", text(R.id.cartTotalLabel));
        tap("receiptSmsButton");
        // The mobile falls back to the account customer's phone.
        assertTrue(findText("0498765432"));
        tap("Clear");
        tap("0");
        // The typed 03 fails the 04 prefix rule, and the error text appears on the form.
        tap("3");
        assertTrue(findText("Mobile number must start with 04"));
        tap("Clear");
        // The ten digits are entered one key at a time.
        for (char digit : "0412345678".toCharArray()) {
            tap(String.valueOf(digit));
        }
        // The answer is set before the send tap, so the send sees a success reply.
        dart.answers.put("display/second sendReceipt", DartSide.map("success", true));
        tap("Send Receipt");
        // The request carries type sms, the order id 7, the typed mobile and an empty email.
        assertEquals(DartSide.map("type", "sms", "id", 7, "mobile", "0412345678", "email", ""), dart.lastCall("display/second sendReceipt"));
        assertEquals("Receipt sent", text(R.id.receiptConfirmationTitle));
        // The confirmation counts down from 5s, and after 5200 ms the home cart image is visible
        // again.
        assertEquals("Returning to home in 5s", text(R.id.receiptConfirmationCountdown));
        Launcher.settle(5200);
        assertEquals(View.VISIBLE, dart.activity().secondaryDisplay.findViewById(R.id.cartRightImage).getVisibility());
    }

    @Test
    public void receiptErrorFromDartIsShownOnTheForm() throws Exception {
        Launcher.plugInDisplay();
        // An empty first_name with an email on Customer puts that address into the email form.
        show(order(item("Tea", 1, 10)).put("paid", "1").put("Customer", new JSONObject().put("first_name", "").put("email", "a@b.co")));
        tap("receiptEmailButton");
        tap(".com");
        dart.answers.put("display/second sendReceipt", DartSide.map("success", false, "message", "Mail server unavailable"));
        tap("⌫");
        tap("⌫");
        tap("⌫");
        tap("⌫");
        tap("Send Receipt");
        assertEquals("a@b.co", ((Map<?, ?>) dart.lastCall("display/second sendReceipt")).get("email"));
        // The message of a failed reply is shown on the form.
        assertTrue(findText("Mail server unavailable"));
    }

    @Test
    public void noReceiptThanksTheCustomerWithoutAsking() throws Exception {
        Launcher.plugInDisplay();
        show(order(item("Tea", 1, 10)).put("paid", "1"));
        tap("receiptNoReceiptButton");
        assertEquals("Thank you!", text(R.id.receiptConfirmationTitle));
        // Choosing no receipt never calls sendReceipt.
        assertEquals(null, dart.lastCall("display/second sendReceipt"));
    }

    /**
     * Searches the whole secondary window for a visible TextView whose text matches exactly.
     */
    private boolean findText(String text) {
        return findText(dart.activity().secondaryDisplay.getWindow().getDecorView(), text);
    }

    private static boolean findText(View view, String text) {
        // An invisible view stops the search for its whole subtree, so text inside hidden layouts
        // is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void orderRulesForPaidStateNamesAndCourses() throws Exception {
        Launcher.plugInDisplay();
        // Paid by balance: a positive payment covers the total.
        show(order(item("Tea", 1, 10)).put("payment", 10).put("guest", "Sam"));
        // The payment of 10 covers the total of 10, so the label reads Amount Paid without any
        // paid tag. The guest value is used as the customer name.
        assertEquals("Amount Paid", text(R.id.cartTotalLabel));
        assertEquals("Sam", text(R.id.customerName));
        assertEquals("Dine in #B7", text(R.id.cartService));
        // A prepaid bar tab never counts as paid by balance, and an empty paid tag is unpaid.
        show(order(item("Tea", 1, 10)).put("payment", 10).put("bartab", "Prepaid").put("paid", ""));
        assertEquals("Amount Due", text(R.id.cartTotalLabel));
        // Courses: a header per course, fired items before not fired ones.
        JSONObject courses = new JSONObject().put("Mains", new JSONObject()
                .put("not_fired", new JSONArray().put(item("Steak", 1, 30)))
                .put("fired", new JSONArray().put(item("Fish", 1, 25).put("parentTicketItem", new JSONObject().put("menu_name", "Set")))));
        show(order().put("course", courses));
        // A course header row has an empty quantity, hence the leading space. Fish is fired, so it
        // comes before Steak, with its parent item's name in brackets.
        assertEquals(" Mains|x1 Fish (Set)|x1 Steak|", cartRows());
    }

    @Test
    public void activitiesOfTheDisplayOpen() {
        // Both activities must build and set up with no display or Dart call behind them.
        assertNotNull(((ViewFlipper) Robolectric.buildActivity(IdleScreenActivity.class).setup().get().findViewById(R.id.viewFlipper)));
        assertNotNull(Robolectric.buildActivity(CustomerDisplayActivity.class).setup().get());
    }
}
