/*
 * Drives the printerm20 channel the way Dart would and checks which lines the driver puts on
 * paper. Each print test goes through print, which inits the printer, sends one method and returns
 * the printed lines. Every print shown ends with a two-line feed and a cut.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinterChannelTest {
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==";

    private final DartSide dart = new DartSide();

    /**
     * Both the init and the print call must succeed. Each is followed by a settle before the paper
     * is read, and the open state after init is checked only after such a settle.
     */
    private List<String> print(String method, Object arguments) {
        assertEquals("success", dart.call("printerm20", "init", null).kind);
        Launcher.settle(300);
        DartSide.Reply reply = dart.call("printerm20", method, arguments);
        assertEquals(true, reply.value);
        Launcher.settle(100);
        return dart.omniDriver.getPaper().getPrinted();
    }

    @Test
    public void printingBeforeInitAnswersDriverNotConnected() {
        // No init comes first, so the reply carries the PRINTER code and the not-connected
        // message.
        DartSide.Reply reply = dart.call("printerm20", "printText", DartSide.map("lines", Arrays.asList("x"),
                "sizes", Arrays.asList(0), "aligns", Arrays.asList(0), "cutAfter", false));
        assertEquals("PRINTER", reply.value);
        assertEquals("M20 driver not connected", reply.message);
    }

    @Test
    public void initOpensThePrinterAndLogsToDart() {
        assertEquals("{dummybaitinit=}", String.valueOf(dart.call("printerm20", "init", null).value));
        Launcher.settle(300);
        assertEquals(true, dart.omniDriver.getPaper().getOpen());
        assertEquals("mencheck status printer", ((java.util.Map<?, ?>) dart.lastCall("printerm20/log info")).get("message"));
    }

    @Test
    public void printTextSizesAlignsAndCuts() {
        // Size 3 is expected to print as 6x1 and size 12 as 6x10, while align 1 prints centered
        // and align 5 right-aligned. With cutAfter true, the feed and the cut follow the text.
        assertEquals(Arrays.asList("text center asc 6x1: TOTAL", "text right asc 6x10: thanks", "feed 2 lines", "cut"),
                print("printText", DartSide.map("lines", Arrays.asList("TOTAL", "thanks"),
                        "sizes", Arrays.asList(3, 12), "aligns", Arrays.asList(1, 5), "cutAfter", true)));
    }

    @Test
    public void printBarcodeCentersIt() {
        assertEquals(Arrays.asList("barcode center 2x80: ORDER-7", "feed 2 lines", "cut"),
                print("printBarcode", DartSide.map("barcode", "ORDER-7", "barcodeType", 0, "width", 2, "height", 80)));
    }

    @Test
    public void printQrCodeAtLevelM() {
        // errorCorrection 3 is expected to reach the driver as level 1, and moduleSize 6 as height
        // 6.
        assertEquals(Arrays.asList("qrcode center height 6 level 1: https://pay.example/7", "feed 2 lines", "cut"),
                print("printQrCode", DartSide.map("qrCode", "https://pay.example/7", "moduleSize", 6, "errorCorrection", 3)));
    }

    @Test
    public void printBitmapDecodesTheImage() {
        // The base64 image is decoded into a bitmap, and the driver records its placement and
        // size.
        assertEquals(Arrays.asList("image center 4x4", "feed 2 lines", "cut"),
                print("printBitmap", DartSide.map("image", PNG, "density", 0)));
    }

    @Test
    public void cutFeedsThenCuts() {
        assertEquals(Arrays.asList("feed 2 lines", "cut"), print("cut", null));
    }
}
