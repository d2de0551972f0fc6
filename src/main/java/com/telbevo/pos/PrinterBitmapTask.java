/*
 * Prints one base64 image on the M20 printer when run, following the same open, add, start
 * sequence as the barcode task. The Flutter result is completed from the print listener, or with a
 * generic PRINTER error if anything throws first.
 */
package com.telbevo.pos;

import android.util.Base64;

import com.synetec.omnidriver.api.OnPrintListener;

import io.flutter.plugin.common.MethodChannel;

class PrinterBitmapTask implements Runnable {
    private final MainActivity activity;
    private final String base64Image;
    private final MethodChannel.Result result;
    private final int alignment;

    public PrinterBitmapTask(int alignment_, MainActivity activity, MethodChannel.Result result,
            String base64Image) {
        this.activity = activity;
        this.alignment = alignment_;
        this.base64Image = base64Image;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            MainActivity.getPrinterM20Service(activity).openDevice(0);

            var alignment = this.alignment <= 0 ? 0 :
                    this.alignment == 1 ? 1 : 2;

            // The last addImage argument is 100 when the printer reports a width of at least 576,
            // and 0 otherwise.
            var maxWidth = MainActivity.getPrinterM20Width(activity) >= 576 ? 100 : 0;

            // The string must contain a comma, and only the text between the first and second
            // comma is decoded; with no comma the array index throws and the catch block reports
            // the error.
            byte[] bytes = Base64.decode(base64Image.split(",")[1], Base64.DEFAULT);
            MainActivity.getPrinterM20Service(activity).addImage(bytes, alignment, maxWidth);
            MainActivity.getPrinterM20Service(activity).startPrint(new OnPrintListener() {
                @Override
                public void onFail(int ret) {
                    result.error("PRINTER", "M20 Failed to print bitmap, error code: " + ret, null);
                }

                @Override
                public void onSuccess() {
                    result.success(true);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            result.error("PRINTER", "M20 Failed to print bitmap", null);
        }
    }
}
