/*
 * Routes Flutter printer calls to MainActivity's M20 helpers, converting channel arguments into
 * the arrays and values those helpers take. Each print branch passes result along, so the helper,
 * not this class, answers the call. init creates an OmniDriver only when none is held, requests
 * the bind, and answers through a posted runnable.
 */
package com.telbevo.pos;

import com.synetec.omnidriver.OmniDriver;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Flutter method-channel handler for the M20 printer. "init" binds the OmniDriver service and
 * opens the printer; the print calls each answer true once printed, or a PRINTER error.
 */
class PrinterM20CallHandler implements MethodChannel.MethodCallHandler {
    public final MainActivity activity;

    public PrinterM20CallHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Unboxes each element in order. A null element throws NullPointerException, and an empty list
     * yields an empty array.
     */
    private static int[] toIntArray(List<Integer> values) {
        int[] array = new int[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "init":
                if (MainActivity.getOmniDriver(activity) == null) {
                    MainActivity.setOmniDriver(activity, OmniDriver.me(activity));
                }
                MainActivity.callBindDriverM20Service(activity);
                // The reply is posted after the bind request has been issued. It does not wait for
                // the connection to be made.
                MainActivity.getHandler(activity).post(new PrinterM20InitReply(result));
                break;
            case "printText": {
                // A missing lines, sizes or aligns argument throws NullPointerException before
                // anything is printed.
                List<String> lines = call.argument("lines");
                List<Integer> sizes = call.argument("sizes");
                List<Integer> aligns = call.argument("aligns");
                MainActivity.callM20PrintText(activity, lines.toArray(new String[0]), toIntArray(sizes),
                        toIntArray(aligns), call.argument("cutAfter"), result);
                break;
            }
            case "printBarcode":
                // printBarcode, printQrCode and printBitmap pass their arguments unconverted, so
                // their types must already match what the helpers take.
                MainActivity.callM20PrintBarcode(call.argument("barcodeType"), call.argument("width"),
                        call.argument("height"), activity, result, call.argument("barcode"));
                break;
            case "printQrCode":
                MainActivity.callM20PrintQrCode(call.argument("moduleSize"), call.argument("errorCorrection"),
                        activity, result, call.argument("qrCode"));
                break;
            case "printBitmap":
                MainActivity.callM20PrintBitmap(call.argument("density"), activity, result, call.argument("image"));
                break;
            case "cut":
                MainActivity.callM20PrintCut(activity, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
