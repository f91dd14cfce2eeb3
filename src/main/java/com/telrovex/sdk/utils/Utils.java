package com.telrovex.sdk.utils;

import android.graphics.Bitmap;

import com.telrovex.sdk.PrinterConstants;

/**
 * Turns bitmaps into ESC/POS raster images (GS v 0) for a line of a given width in dots.
 */
public class Utils {

    /**
     * A dot for each pixel whose grey is at or below 192.
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap, PrinterConstants.PAlign align, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        boolean[] dots = new boolean[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                dots[y * w + x] = PrintUtils.toGray(bitmap.getPixel(x, y)) <= 192;
            }
        }
        return rasterBytes(dots, w, h, align, width);
    }

    /**
     * As bitmap2PrinterBytes, after scaling the bitmap to width dots wide, keeping its proportions.
     */
    public static byte[] compressBitmap2PrinterBytes(Bitmap bitmap, PrinterConstants.PAlign align, int width) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap2PrinterBytes(scaled, align, width);
    }

    /**
     * Dithers (Floyd-Steinberg) the image's grey levels into dots, inverted when isInverse.
     */
    public static byte[] convertGreyImg(Bitmap bitmap, PrinterConstants.PAlign align, int width, boolean isInverse) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] grey = new int[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                grey[y * w + x] = PrintUtils.toGray(bitmap.getPixel(x, y));
            }
        }
        boolean[] dots = new boolean[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                int i = y * w + x;
                int value = grey[i] < 128 ? 0 : 255;
                int error = grey[i] - value;
                dots[i] = (value == 0) != isInverse;
                if (x + 1 < w) {
                    grey[i + 1] += error * 7 / 16;
                }
                if (y + 1 < h) {
                    if (x > 0) {
                        grey[i + w - 1] += error * 3 / 16;
                    }
                    grey[i + w] += error * 5 / 16;
                    if (x + 1 < w) {
                        grey[i + w + 1] += error / 16;
                    }
                }
            }
        }
        return rasterBytes(dots, w, h, align, width);
    }

    /**
     * GS v 0 0 xL xH yL yH and the rows, each (width + 7) / 8 bytes, with the image placed by align;
     * dots past the line's end are left out.
     */
    private static byte[] rasterBytes(boolean[] dots, int w, int h, PrinterConstants.PAlign align, int width) {
        int rowBytes = (width + 7) / 8;
        int offset = 0;
        if (align == PrinterConstants.PAlign.CENTER) {
            offset = Math.max(0, (width - w) / 2);
        } else if (align == PrinterConstants.PAlign.END) {
            offset = Math.max(0, width - w);
        }
        byte[] data = new byte[8 + rowBytes * h];
        data[0] = 29;
        data[1] = 118;
        data[2] = 48;
        data[3] = 0;
        data[4] = (byte) (rowBytes % 256);
        data[5] = (byte) (rowBytes / 256);
        data[6] = (byte) (h % 256);
        data[7] = (byte) (h / 256);
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w && offset + x < width; ++x) {
                if (dots[y * w + x]) {
                    int px = offset + x;
                    data[8 + y * rowBytes + px / 8] |= (byte) (0x80 >> (px % 8));
                }
            }
        }
        return data;
    }
}
