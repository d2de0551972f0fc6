/*
 * Prints one QR code on the M20 printer when run: it opens the device, queues the code with the
 * given symbol size and a clamped alignment, and starts printing. The Flutter result is completed
 * from the print listener, or with a generic PRINTER error if anything throws first.
 */
package com.telbevo.pos;

import com.synetec.omnidriver.api.OnPrintListener;

import io.flutter.plugin.common.MethodChannel;

class PrinterQrCodeTask implements Runnable {
    private final MainActivity activity;
    private final int alignment;
    private final int symbolSize;
    private final String text;
    private final MethodChannel.Result result;

    public PrinterQrCodeTask(int alignment_, int symbolSize_, MainActivity activity,
                             MethodChannel.Result result, String text_) {
        this.activity = activity;
        this.alignment = alignment_;
        this.symbolSize = symbolSize_;
        this.text = text_;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            MainActivity.getPrinterM20Service(activity).openDevice(0);
            // Values at or below 0 map to 0, exactly 1 stays 1, and anything above 1 maps to 2.
            var alignment = this.alignment <= 0 ? 0 :
                    this.alignment == 1 ? 1 : 2;

            // The text is sent wrapped between the characters with codes 7 and 8, and the second
            // argument is fixed at 2.
            MainActivity.getPrinterM20Service(activity).addQrCode(this.symbolSize,
                    2, (char) 7 + this.text + (char) 8, alignment, 0);

            MainActivity.getPrinterM20Service(activity).startPrint(new OnPrintListener() {
                @Override
                public void onFail(int ret) {
                    result.error("PRINTER",
                            "M20 Failed to print qrcode, error code: " + ret, null);
                }

                @Override
                public void onSuccess() {
                    result.success(true);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            result.error("PRINTER", "M20 Failed to print qrcode", null);
        }
    }
}
