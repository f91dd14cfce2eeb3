/*
 * Checks the exact bytes PrintUtils sends for page-mode commands, ESC/POS text, barcodes and
 * raster images, label images and device commands, and also checks its status queries and hex
 * helpers. Before each test a loopback server on a free port accepts the WiFiPort connection. Each
 * test makes its calls, closes the port and compares everything the peer socket read against a
 * stream built with bytes().
 */
package com.telrovex.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telrovex.sdk.PrinterConstants;
import com.telrovex.sdk.PrinterInstance;
import com.telrovex.sdk.wifi.WiFiPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * PrintUtils through PrinterInstance and a WiFiPort to a peer socket that plays the printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintUtilsTest {

    /**
     * Page-mode and ESC/POS text are both expected in GBK, the encoding PrinterInstance names by
     * default, so Chinese text compares byte for byte.
     */
    private static final Charset GBK = Charset.forName("GBK");

    private ServerSocket server;
    private WiFiPort port;
    private Socket peer;

    @Before
    public void connect() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        port = new WiFiPort("127.0.0.1", server.getLocalPort(), null);
        // getPrinterInstance must run before any PrintUtils call, since it sets the shared
        // mPrinter that PrintUtils writes through; open then connects the port that instance
        // holds.
        PrinterInstance.getPrinterInstance(port);
        assertTrue(port.open());
        peer = server.accept();
    }

    @After
    public void disconnect() throws IOException {
        port.close();
        peer.close();
        server.close();
    }

    /** Closes the port and returns all that the printer received. */
    private byte[] received() throws IOException {
        // Closing the port ends the peer's stream, so readAllBytes returns instead of blocking for
        // more data.
        port.close();
        return peer.getInputStream().readAllBytes();
    }

    /**
     * A String part becomes its GBK bytes, an Integer its low byte, and anything else is cast to a
     * byte array, so other types fail.
     */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String) {
                out.writeBytes(((String) part).getBytes(GBK));
            } else if (part instanceof Integer) {
                out.write((Integer) part);
            } else {
                out.writeBytes((byte[]) part);
            }
        }
        return out.toByteArray();
    }

    /** A white bitmap with the given pixels black, each as {x, y}. */
    private static Bitmap bitmap(int width, int height, int[]... black) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int[] p : black) {
            bitmap.setPixel(p[0], p[1], Color.BLACK);
        }
        return bitmap;
    }

    @Test
    public void textCommandPage() throws IOException {
        PrintUtils.start(200, 100, 1);
        PrintUtils.printText(0, 10, 20, 0, 1, "你好");
        PrintUtils.printText(4, 10, 20, 0, 1, "A");
        PrintUtils.pringCode(1, "2", 0, 0, 50, 1, 0, "123");
        PrintUtils.pringCode(2, "2", 0, 0, 50, 1, 0, "123");
        PrintUtils.pringQr(5, 6, 2, 3, "data", "x");
        // 10 dots wide: one whole byte, then the two dots left as the high bits of another
        PrintUtils.printBmp(0, 3, bitmap(10, 1, new int[]{0, 0}, new int[]{8, 0}));
        PrintUtils.print();
        PrintUtils.calibrate();
        // The image line carries width 2 bytes, height 1 and position 0, 3, then the row in hex:
        // dots 0 and 8 each land on the top bit of a byte, giving 80 80.
        assertEquals("! 200100 1\r\n"
                + "TEXT 10 20 0 1 你好\r\n"
                + "TEXT4 10 20 0 1 A\r\n"
                + "BARCODE 2 0 0 50 1 0 123\r\n"
                + "VBARCODE 2 0 0 50 1 0 123\r\n"
                + "BARCODE QR 5 623\r\ndatax"
                + "2 1 0 3 8080\r\n"
                + "PRINT\r\n"
                + "FORM\r\n", new String(received(), GBK));
    }

    @Test
    public void escPosPrinting() throws IOException {
        PrintUtils.printText("打印");
        PrintUtils.printCode(new Barcode((byte) 73, "AB12"));
        Bitmap black8 = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        black8.eraseColor(Color.BLACK);
        // Centred in a 16-dot line, the 8 dots start at (16 - 8) / 2 = 4 and run to 11, so the row
        // bytes are 0x0f and 0xf0.
        PrintUtils.printBmp(black8, PrinterConstants.PAlign.CENTER, 16, false);
        // Once scaled to the full 16 dots, the END offset is max(0, 16 - 16) = 0 and every dot is
        // set.
        PrintUtils.printBmp(black8, PrinterConstants.PAlign.END, 16, true);
        Bitmap grey = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        // Traced from grey 128: pixel 0 rounds to white with error -127, which pulls pixel 1 down
        // to 73, black. Its error of 73 lifts pixel 2 to 159, white, and pixel 3 ends at 86,
        // black, so bits 1 and 3 give 0x50.
        PrintUtils.printColorImg2Gray(grey, PrinterConstants.PAlign.START, 8, false);
        PrintUtils.printColorImg2Gray(grey, PrinterConstants.PAlign.START, 8, true);
        byte[] raster = {29, 118, 48, 0};
        assertArrayEquals(bytes("打印\r\n",
                new byte[]{29, 107, 73, 4}, "AB12",
                raster, new byte[]{2, 0, 1, 0, 0x0f, (byte) 0xf0},
                // scaled to 16 dots wide and 2 high
                raster, new byte[]{2, 0, 2, 0, -1, -1, -1, -1},
                // grey 128 dithers to every other dot
                raster, new byte[]{1, 0, 1, 0, 0x50},
                raster, new byte[]{1, 0, 1, 0, (byte) 0xa0}), received());
    }

    @Test
    public void labelImages() throws IOException {
        // rows 0, 1 and 5 to 7 are empty, row 3 is an empty row inside
        Bitmap label = bitmap(8, 8, new int[]{0, 2}, new int[]{7, 4});
        byte[] rows = {22, 1, (byte) 0x80, 21, 1, 22, 1, 0x01};
        // The header is built with the row data's own length, so its count matches the bytes
        // expected after it.
        byte[] header = PrintUtils.initPrintOrder(3, 0, 2, 0, 1, 0, 5, 6, rows.length, 0, 0, 0);
        // padded on the left to the full 768 dots, 96 bytes
        byte[] pad = new byte[95];
        byte[] paddedRows = bytes(new byte[]{22, 96}, pad, 0x80, new byte[]{21, 1, 22, 96}, pad, 0x01);
        byte[] paddedHeader = PrintUtils.initPrintOrder(3, 0, 2, 0, 1, 0, 5, 6, paddedRows.length, 0, 0, 0);
        PrintUtils.printLabel(label, 1, 1, 5, 6);
        PrintUtils.printT20Label(label, 1, 1, 5, 6, true);
        // The RFID text is expected between the rows and the end command, split after four
        // characters into a block with ABCD and one with E, then a closing block.
        PrintUtils.printRfidLabel(label, 1, 1, 5, 6, "ABCDE", true);
        byte[] rfidBlocks = bytes(new byte[]{4, 4}, "ABCD", new byte[]{5, 2}, "E", new byte[]{-2, 0, 0});
        assertArrayEquals(bytes(
                header, rows, PrintUtils.ORDER_END_CMD,
                paddedHeader, paddedRows, PrintUtils.ORDER_END_CMD,
                header, rows, rfidBlocks, PrintUtils.ORDER_END_CMD), received());
    }

    @Test
    public void rleLabel() throws IOException {
        // the bottom row is black on its left half, the two rows above it white
        Bitmap label = bitmap(16, 3, new int[]{0, 2}, new int[]{1, 2}, new int[]{2, 2}, new int[]{3, 2},
                new int[]{4, 2}, new int[]{5, 2}, new int[]{6, 2}, new int[]{7, 2});
        PrintUtils.printLabel(label, true, false, false, 1, 5, 3);
        // turned half round and inverted
        PrintUtils.printLabel(label, false, true, true, 2, 0, 0);
        // The second label's expected bytes differ from the first only in its header and in its
        // last run byte, -1 where the first has 0.
        assertArrayEquals(bytes(
                "1316&5&3&", "4&", new byte[]{-63, -1, -63, 0}, "2&", new byte[]{-62, 0}, "1&",
                "2316&0&0&", "4&", new byte[]{-63, -1, -63, 0}, "2&", new byte[]{-62, -1}, "1&"), received());
    }

    @Test
    public void queries() throws Exception {
        // The peer thread reads the three-byte request and answers 0x12 only when it starts with
        // 16, 4.
        Thread printer = new Thread(() -> {
            try {
                byte[] request = new byte[3];
                new DataInputStream(peer.getInputStream()).readFully(request);
                if (request[0] == 16 && request[1] == 4) {
                    peer.getOutputStream().write(0x12);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        printer.start();
        assertEquals(0x12, PrintUtils.getPrinterStatus(1));
        printer.join();
        assertEquals(1, PrinterInstance.len2);
        // The peer answers only once, so these later queries get no reply; the test expects -1 for
        // both lengths and 0 for the connection status.
        assertArrayEquals(new int[]{-1, -1}, PrintUtils.queryLen());
        assertEquals(0, PrintUtils.queryConnectStatus());
    }

    @Test
    public void deviceCommands() throws IOException {
        PrintUtils.drawVerticalLine(300, 10, 2);
        PrintUtils.onPrintDownPrinter(2);
        PrintUtils.onDownImgIntoPrinter(bitmap(8, 2, new int[]{0, 0}, new int[]{7, 1}), 3);
        PrintUtils.setPrintDesity(1);
        PrintUtils.setPrintSpeed(1);
        PrintUtils.setPageType(1);
        PrintUtils.printRfid();
        PrintUtils.powerOff();
        // 300 is sent low byte first as 44, 1, and 10 as 10, 0.
        byte[] line = {27, 39, 1, 0, 10, 0, 44, 1, 13};
        // The nine-byte line appears twice before the 28 80 2 of onPrintDownPrinter(2). The
        // download carries index 3, width 1 byte, height 2 and rows 0x80 and 0x01, and nothing is
        // expected from the five calls after it.
        assertArrayEquals(bytes(line, line, new byte[]{28, 80, 2},
                new byte[]{27, -2, 3, 1, 0, 2, 0, (byte) 0x80, 0x01}), received());
    }

    @Test
    public void helpers() {
        assertEquals("0aff", PrintUtils.bytesToHexString(new byte[]{10, -1}));
        // Hex strings use two lowercase digits per byte and an empty array gives null, while
        // int2String yields uppercase.
        assertNull(PrintUtils.bytesToHexString(new byte[0]));
        assertEquals("3C", PrintUtils.int2String((byte) 0x3c));
        assertEquals("F0", PrintUtils.int2String((byte) 0xf0));
    }
}
