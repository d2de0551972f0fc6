/*
 * Bridges Flutter calls to the secondary display, with MainActivity holding both the state and the
 * SecondaryDisplay instance. Lifecycle calls are answered directly. Every other method first
 * initializes the display and then forwards its arguments. Along the way it saves the cart, cart
 * image, slide images and loyalty images in MainActivity's fields. Every handled drawing method
 * answers true after the display call returns.
 */
package com.telbevo.pos;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Flutter method-channel handler for the customer-facing second display. View work runs on the UI
 * thread. Drawing calls bring the display up first, and answer SECOND_DISPLAY when there is none.
 */
class SecondDisplayCallHandler implements MethodChannel.MethodCallHandler {
    public final MainActivity activity;

    public SecondDisplayCallHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads any numeric argument as a double, so Flutter ints and doubles both work. A missing key
     * gives 0, for example an absent change becomes 0.0. A value that is not a Number throws
     * ClassCastException.
     */
    private static double number(MethodCall call, String key) {
        Number value = call.argument(key);
        return value == null ? 0 : value.doubleValue();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The whole dispatch is queued on the UI thread, so onMethodCall returns before the result
        // is answered.
        activity.runOnUiThread(() -> handle(call, result));
    }

    private void handle(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "initSecondaryDisplay":
                MainActivity.callInitSecondaryDisplay(activity);
                result.success(MainActivity.callIsSecondaryDisplayUsable(activity));
                return;
            case "dismissSecondaryDisplay":
                MainActivity.callDismissSecondaryDisplay(activity);
                result.success(true);
                return;
            case "isSecondaryDisplayUsable":
                result.success(MainActivity.callIsSecondaryDisplayUsable(activity));
                return;
            case "checkScreenSize":
                MainActivity.callCheckScreenSize(activity);
                result.success(true);
                return;
            default:
                break;
        }
        MainActivity.callInitSecondaryDisplay(activity);
        // An unusable display stops every drawing method here, including unknown ones. Those get
        // SECOND_DISPLAY instead of notImplemented.
        if (!MainActivity.callIsSecondaryDisplayUsable(activity)) {
            result.error("SECOND_DISPLAY", "no secondary display", null);
            return;
        }
        // The display is read once, after the check, and every case below calls it directly.
        SecondaryDisplay display = activity.secondaryDisplay;
        switch (call.method) {
            case "displayCart":
                // The cart is stored first and then read back, so the cart shown is always the one
                // kept as the last cart.
                MainActivity.setLastSecondDisplayCart(activity, call.argument("cart"));
                MainActivity.callDisplayCart(activity, MainActivity.getLastSecondDisplayCart(activity));
                break;
            case "setCartImage": {
                // A data URI keeps only its base64 part.
                String image = call.argument("image");
                // callSafeSplit is used only when a comma is present. A plain base64 string passes
                // through unchanged.
                String base64 = image.contains(",") ? MainActivity.callSafeSplit(activity, image) : image;
                // The image is saved before the display is touched, so it is kept even if
                // setCartImage throws.
                MainActivity.setTempSecondDisplayCartImage(activity, base64);
                try {
                    display.setCartImage(base64);
                    display.refreshCartImage();
                } catch (Exception e) {
                    // Kept for the next cart; the current layout has no cart image.
                    Log.d("DEBUG", e.toString());
                }
                break;
            }
            case "setSlideImages": {
                List<String> images = call.argument("images");
                // A null images argument throws NullPointerException here, before anything is
                // saved.
                String[] slides = images.toArray(new String[0]);
                MainActivity.setTempSecondDisplaySlideImages(activity, slides);
                display.setSlideImages(slides);
                // The slideshow starts only when the display reports images. An empty list is
                // still saved but shows nothing new.
                if (display.hasSlideImages()) {
                    display.showSlideshow();
                }
                break;
            }
            case "setLoyaltyRuleMenuImages":
                MainActivity.setTempSecondDisplayLoyaltyRuleMenuImages(activity, call.argument("images"));
                // The images argument is read a second time and passed without conversion, unlike
                // in setSlideImages.
                display.setLoyaltyRuleMenuImages(call.argument("images"));
                break;
            case "displayThankyouLayout":
                display.displayThankyouLayout(number(call, "total"), number(call, "change"),
                        call.argument("paymentLink"), (int) number(call, "autocloseSec"));
                break;
            case "showWeightScale":
                // stable is true only for a Boolean true. Null or any other value gives false.
                display.showWeightScale(number(call, "weight"), Boolean.TRUE.equals(call.argument("stable")),
                        call.argument("menuName"), number(call, "unitPrice"), number(call, "gramWeight"),
                        number(call, "total"));
                break;
            case "showPopup":
                display.showPopup(call.argument("popupHeader"), number(call, "totalAmount"));
                break;
            case "showPopupTotalDelayedTapHere":
                display.showPopupTotalDelayedTapHere(call.argument("popupHeader"), number(call, "totalAmount"),
                        (int) number(call, "seconds"));
                break;
            case "showTopUpPopup":
                display.showTopUpPopup(number(call, "topUpAmount"), number(call, "topUpPoints"));
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(true);
    }
}
