/*
 * Prints one barcode on the M20 printer when run: it opens the device, queues the barcode with a
 * clamped alignment, starts printing and answers the Flutter result once. A print failure passes
 * its error code through the listener, while an exception thrown before or while starting the
 * print produces a generic PRINTER error instead.
 */
package com.telbevo.pos;

import com.synetec.omnidriver.api.OnPrintListener;

import io.flutter.plugin.common.MethodChannel;

class PrinterBarcodeTask implements Runnable {
    private final MainActivity activity;
    private final int alignment;
    private final int barcodeType;
    private final int height;
    private final String data;
    private final MethodChannel.Result result;

    public PrinterBarcodeTask(int alignment_, int barcodeType_, int height_,
                              MainActivity activity, MethodChannel.Result result, String data_) {
        this.activity = activity;
        this.alignment = alignment_;
        this.barcodeType = barcodeType_;
        this.height = height_;
        this.data = data_;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            MainActivity.getPrinterM20Service(activity).openDevice(0);
            // Alignment is clamped to 0, 1 or 2: -4 becomes 0, 1 stays 1, and 7 becomes 2.
            var alignment = this.alignment <= 0 ? 0 :
                    this.alignment == 1 ? 1 : 2;

            MainActivity.getPrinterM20Service(activity).addBarCode(
                    this.barcodeType, this.height, this.data, alignment, 0);

            // The result is completed later from the listener callback, not when run returns.
            MainActivity.getPrinterM20Service(activity).startPrint(new OnPrintListener() {
                @Override
                public void onFail(int ret) {
                    result.error("PRINTER", "M20 Failed to print barcode, error code: " + ret, null);
                }

                @Override
                public void onSuccess() {
                    result.success(true);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            result.error("PRINTER", "M20 Failed to print barcode", null);
        }
    }
}
