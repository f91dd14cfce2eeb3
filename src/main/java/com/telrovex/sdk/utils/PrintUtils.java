/*
 * Turns text, barcode, bitmap and RFID requests into printer command bytes and sends them through
 * the shared PrinterInstance.mPrinter. Some helpers build string commands such as TEXT, BARCODE
 * and PRINT; others build binary raster jobs. In the raster label path, compressBitmap scales the
 * image, bitmapRowToBytesArrayNoPressed and pixelToByteArray turn each row into a packed row
 * record, and initPrintOrder builds a header giving row count and data length; ORDER_END_CMD
 * follows the rows. printLabel with seven arguments uses a second encoding instead, built by
 * ImageToPrintContent and ToRleData. The query methods send a request and read the reply, and two
 * of them poll, writing the raw reply into PrinterInstance.times2, data2 and len2.
 */
package com.telrovex.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrovex.sdk.PrinterConstants;
import com.telrovex.sdk.PrinterInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All members are static; apart from the constant command arrays the class keeps no state, and
 * every send goes to PrinterInstance.mPrinter.
 */
public class PrintUtils {
  public static final int MAX_WIDTH = 48;
  public static final byte[] ORDER_QUERY_LEN;
  public static final byte[] ORDER_QUERY_BATTERY;
  public static final byte[] ORDER_QUERY_CONNECT_TYPE;
  /**
   * This is the blank-row record. bitmapRowToBytesArrayNoPressed returns this same shared array
   * for a row with no ink, and the label builders recognise it by length 2 and first byte 21.
   * Nothing may write into it, or every blank row would change.
   */
  public static final byte[] ORDER_ONE_LINE = new byte[]{21, 1};
  public static final byte[] ORDER_END_CMD;
  public static final byte[] RFID;
  public static final byte[] RFID1;
  public static final byte[] TT;
  public static final byte[] epcTt;

  public PrintUtils() {
  }

  /**
   * Encodes the header with the platform default charset, while printText and pringCode use GBK.
   */
  public static void start(int nLabelWidth, int nLabelHight, int nPrintCount) {
    String str = "! " + nLabelWidth + "" + nLabelHight + " " + nPrintCount + "\r\n";
    byte[] temp = str.getBytes();
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  /**
   * An id of 0 gives the bare TEXT keyword; any other id is appended with no space, e.g. id 7, x
   * 10, y 20, rotate 0, xMultiply 1, text "A" gives "TEXT7 10 20 0 1 A\r\n". When GBK is
   * unsupported, the stack trace is printed and nothing is sent.
   */
  public static void printText(int id, int x, int y, int rotate,
                               int xMultiply, String text) {
    String str;
    if (id == 0) {
      str = "TEXT " + x + " " + y + " " + rotate + " " + xMultiply + " " + text + "\r\n";
    } else {
      str = "TEXT" + id + " " + x + " " + y + " " + rotate + " " + xMultiply + " " + text + "\r\n";
    }

    try {
      byte[] temp = str.getBytes("GBK");
      PrinterInstance.mPrinter.sendBytesData(temp);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * type 1 builds a BARCODE line and type 2 a VBARCODE line, with the same field order; width is a
   * string inserted exactly as given.
   */
  public static void pringCode(int type, String width, int x, int y, int height, int characterSize, int rotate, String content) {
    String str = null;

    try {
      if (type == 1) {
        str = "BARCODE " + width + " " + x + " " + y + " " + height + " " + characterSize + " " + rotate + " " + content + "\r\n";
      }

      if (type == 2) {
        str = "VBARCODE " + width + " " + x + " " + y + " " + height + " " + characterSize + " " + rotate + " " + content + "\r\n";
      }

      byte[] temp = str.getBytes("GBK");
      PrinterInstance.mPrinter.sendBytesData(temp);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

  }

  public static void pringQr(int x, int y, int nErrorLevel, int mNs, String data, String str) {
    try {
      // The header line ends with CRLF, and data and str follow on the next line joined with no
      // separator.
      String str2 = "BARCODE QR " + x + " " + y + "" + nErrorLevel + "" + mNs + "\r\n" + data + "" + str;
      byte[] temp = str2.getBytes("GBK");
      PrinterInstance.mPrinter.sendBytesData(temp);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

  }

  /**
   * The byte width per row is rounded up, so a 100-dot-wide bitmap gives 100 / 8 + 1 = 13. A 100 x
   * 2 image then carries 26 bytes, which bmp2str writes as 52 hex characters.
   */
  public static void printBmp(int mode, int offset, Bitmap bitmap) {
    int width;
    width = bitmap.getWidth() % 8 == 0 ? bitmap.getWidth() / 8 : bitmap.getWidth() / 8 + 1;
    byte[] temp = (width + " " + bitmap.getHeight() + " " + mode + " " + offset + " " + bmp2str(bitmap) + "\r\n").getBytes();
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  public static void print() {
    byte[] temp = "PRINT\r\n".getBytes();
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  public static void calibrate() {
    byte[] temp = "FORM\r\n".getBytes();
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  /**
   * Rows run top to bottom and pixels are packed eight to a byte, most significant bit first. Each
   * byte becomes two hex characters through int2String.
   */
  public static String bmp2str(Bitmap mBitmap) {
    String str = "";

    for (int i = 0; i < mBitmap.getHeight(); ++i) {
      int m = mBitmap.getWidth() % 8;

      for (int temp = 0; temp < mBitmap.getWidth() - m; temp += 8) {
        // -1 is 0xFFFFFFFF, opaque white, which is the only colour that gives a 0 bit; near-white
        // or transparent pixels set the bit.
        int m2 = mBitmap.getPixel(temp + 0, i) == -1 ? 0 : 128;
        int m3 = mBitmap.getPixel(temp + 1, i) == -1 ? 0 : 64;
        int m4 = mBitmap.getPixel(temp + 2, i) == -1 ? 0 : 32;
        int m5 = mBitmap.getPixel(temp + 3, i) == -1 ? 0 : 16;
        int m6 = mBitmap.getPixel(temp + 4, i) == -1 ? 0 : 8;
        int m7 = mBitmap.getPixel(temp + 5, i) == -1 ? 0 : 4;
        int m8 = mBitmap.getPixel(temp + 6, i) == -1 ? 0 : 2;
        int m9 = mBitmap.getPixel(temp + 7, i) == -1 ? 0 : 1;
        byte n = (byte) (m2 + m3 + m4 + m5 + m6 + m7 + m8 + m9);
        str = str + int2String(n);
      }

      // The m leftover pixels of a row fill the high bits of one last byte. For width 10, m = 2,
      // so pixel 8 can add 128 and pixel 9 can add 64, and the low six bits stay 0.
      if (m > 0) {
        int rest = 0;

        for (int temp = 0; temp < m; ++temp) {
          // Math.pow returns a double, so the sum is cast back to int; leftover pixel temp lands
          // on bit 7 - temp, the same order as the full bytes.
          rest = (int) (rest + (mBitmap.getPixel(mBitmap.getWidth() - m + temp, i) == -1 ? 0 : Math.pow(2, 7 - temp)));
        }

        str = str + int2String((byte) rest);
      }
    }

    return str;
  }

  /**
   * Produces two uppercase hex digits. For -91 (0xA5): (value & 240) >> 4 = 10, and 10 + 65 - 10 =
   * 65 gives 'A'; value & 15 = 5, and 5 | 48 = 53 gives '5'. The mask with 240 removes the sign
   * extension of a negative byte.
   */
  public static String int2String(byte value) {
    byte temp1 = (byte) ((value & 240) >> 4);
    byte temp2 = (byte) (value & 15);
    if (temp1 >= 0 && temp1 <= 9) {
      temp1 = (byte) (temp1 | 48);
    }

    // This test runs after the 0–9 case has already moved the nibble to 48–57, which lies outside
    // 10–15, so no nibble is converted twice.
    if (temp1 >= 10 && temp1 <= 15) {
      temp1 = (byte) (temp1 + 65);
      temp1 = (byte) (temp1 - 10);
    }

    if (temp2 >= 0 && temp2 <= 9) {
      temp2 = (byte) (temp2 | 48);
    }

    if (temp2 >= 10 && temp2 <= 15) {
      temp2 = (byte) (temp2 + 65);
      temp2 = (byte) (temp2 - 10);
    }

    byte[] temp = new byte[]{temp1, temp2};

    String out;
    try {
      out = new String(temp, "GBK");
      return out;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      out = "";
      return out;
    }
  }

  public static void setPrintDesity(int density) {
    byte[] temp = new byte[]{};
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  public static void setPrintSpeed(int speed) {
    byte[] temp = new byte[]{};
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  public static void setPageType(int type) {
    byte[] temp = new byte[]{};
    PrinterInstance.mPrinter.sendBytesData(temp);
  }

  /**
   * Sends a three-byte query and then polls up to 15 times, 200 ms apart, which takes about 3
   * seconds at most. The loop stops at the first reply that is exactly one byte and is neither 0
   * nor -1. If no such reply arrives, or the thread is interrupted, the result is -1.
   */
  public static int getPrinterStatus(int type) {
    byte status = -1;
    byte[] cmd = new byte[]{16, 4, (byte) type};
    PrinterInstance.mPrinter.sendBytesData(cmd);
    byte[] response = new byte[10];
    int i = 15;

    try {
      // times2 counts the reads made by this call, so it is reset before polling.
      PrinterInstance.times2 = 0;

      while (i-- > 0) {
        Thread.sleep(200L);
        int len = PrinterInstance.mPrinter.read(response);
        ++PrinterInstance.times2;
        // All 10 buffer bytes are copied whatever len is, and the buffer is not cleared between
        // reads. data2 can therefore hold bytes left from an earlier read, and it must have at
        // least 10 entries or arraycopy throws.
        System.arraycopy(response, 0, PrinterInstance.data2, 0, 10);
        PrinterInstance.len2 = len;
        if (len == 1 && response[0] != -1 && response[0] != 0) {
          status = response[0];
          break;
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return status;
  }

  /**
   * Uses the same polling, recording and stop rule as getPrinterStatus; only the second command
   * byte differs.
   */
  public static int queryPrintingStatus(int type) {
    byte[] cmd = new byte[]{16, 6, (byte) type};
    PrinterInstance.mPrinter.sendBytesData(cmd);
    byte[] response = new byte[10];
    int i = 15;
    byte status = -1;

    try {
      PrinterInstance.times2 = 0;

      while (i-- > 0) {
        Thread.sleep(200L);
        int len = PrinterInstance.mPrinter.read(response);
        ++PrinterInstance.times2;
        System.arraycopy(response, 0, PrinterInstance.data2, 0, 10);
        PrinterInstance.len2 = len;
        if (len == 1 && response[0] != -1 && response[0] != 0) {
          status = response[0];
          break;
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return status;
  }

  /**
   * Writes lowercase hex, two digits per byte, so {0x0A, -1} gives "0aff". Null and empty input
   * both return null rather than "".
   */
  public static String bytesToHexString(byte[] src) {
    StringBuilder stringBuilder = new StringBuilder("");
    if (src != null && src.length > 0) {
      for (int i = 0; i < src.length; ++i) {
        // Masking with 255 turns a negative byte into 0–255, so toHexString never yields a
        // sign-extended "ffffff.." string.
        int v = src[i] & 255;
        String hv = Integer.toHexString(v);
        if (hv.length() < 2) {
          stringBuilder.append(0);
        }

        stringBuilder.append(hv);
      }

      return stringBuilder.toString();
    } else {
      return null;
    }
  }

  /**
   * Makes a single read into a 100-byte buffer and decodes it with the platform default charset.
   * new String throws IndexOutOfBoundsException if read returns a negative length.
   */
  public static String sendFindPrint(int type) {
    byte[] temp = new byte[]{29, 73, (byte) type};
    PrinterInstance.mPrinter.sendBytesData(temp);
    byte[] b = new byte[100];
    int len = PrinterInstance.mPrinter.read(b);
    return new String(b, 0, len);
  }

  /**
   * Expects exactly 4 reply bytes, read as two little-endian unsigned 16-bit values. For example
   * 0x80 0x01 0x40 0x00 gives {128 + 256, 64} = {384, 64}. Any other length gives {-1, -1}.
   */
  public static int[] queryLen() {
    PrinterInstance.mPrinter.sendBytesData(ORDER_QUERY_LEN);
    byte[] b = new byte[10];
    int len = PrinterInstance.mPrinter.read(b);
    return len != 4 ? new int[]{-1, -1}
            : new int[]{(b[0] & 0xff) + (b[1] & 0xff) * 256, (b[2] & 0xff) + (b[3] & 0xff) * 256};
  }

  /**
   * The result packs two flags: bit 0 is set when the first reply byte is 1 and bit 1 when the
   * second is 1, giving 0–3. A reply whose length is not 2 also returns 0, the same value as both
   * flags off.
   */
  public static int queryConnectStatus() {
    int status = 0;
    PrinterInstance.mPrinter.sendBytesData(ORDER_QUERY_CONNECT_TYPE);
    byte[] b = new byte[10];
    int len = PrinterInstance.mPrinter.read(b);
    if (len != 2) {
      return status;
    } else {
      if (b[0] == 1) {
        status |= 1;
      }

      if (b[1] == 1) {
        status |= 2;
      }

      return status;
    }
  }

  /**
   * needAntiColor is passed to bitmapRowToBytesArrayNoPressed as its padToFullWidth flag, so true
   * puts zero bytes before each row's pixels out to 768 dots. Rows are sent as a list through
   * sendBytesData2, while the data length in the header comes from the same rows joined in
   * bOutput.
   */
  public static void printT20Label(Bitmap rawBitmap, int bWidth, int bHeight, int x, int y, boolean needAntiColor) {
    Bitmap bitmap = compressBitmap(rawBitmap, bWidth, bHeight);
    ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
    List<byte[]> tempList = new ArrayList<>();
    int mW = bitmap.getWidth() / 8;
    int mH = bitmap.getHeight();
    int empyLine = 0;
    int lastLine = 0;
    int mShift = 1;
    int nCount = 0;
    int i;

    try {
      // Trace for rows blank, blank, ink, blank, ink, blank, blank (mH = 7). Rows 0–1 give
      // empyLine 2 and lastLine 1. Row 2 is written and mShift becomes 0. Row 3 sets nCount 1. Row
      // 4 first flushes one blank record, then is written. Rows 5–6 leave nCount at 2, and those
      // rows are never written.
      for (i = 0; i < mH; ++i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, needAntiColor);
        // A row counts as blank by its shape, length 2 and first byte 21, which only
        // ORDER_ONE_LINE has. A row with ink always starts with 22.
        if (b.length == 2 && b[0] == 21) {
          if (mShift == 1) {
            ++empyLine;
            lastLine = i;
          } else {
            ++nCount;
          }
        } else {
          // Blank rows between printed rows are held back and written only when a later row has
          // ink, so gaps inside the image keep their height while blank rows at the bottom are
          // never queued.
          for (; nCount > 0; --nCount) {
            byte[] oneLine = ORDER_ONE_LINE;
            bOutput.write(oneLine);
            tempList.add(oneLine);
          }

          bOutput.write(b);
          tempList.add(b);
          mShift = 0;
        }
      }

      // empty rows at the bottom are not sent
      int tailLines = 0;
      // The scan stops above lastLine so leading blank rows, already counted in empyLine, are not
      // counted again. For an all-blank bitmap lastLine is mH - 1, the loop does not run, and
      // lineCount ends at 0.
      for (i = mH - 1; i > lastLine; --i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, needAntiColor);
        if (b.length != 2 || b[0] != 21) {
          break;
        }
        ++tailLines;
      }

      // For the traced example, 7 - 2 - 2 = 3, matching the three records queued for rows 2, 3 and
      // 4.
      int lineCount = mH - empyLine - tailLines;
      // Two-byte little-endian counts; a count above 65535 loses its upper part.
      byte mLineLow = (byte) (lineCount % 256);
      byte mLineHigh = (byte) (lineCount / 256);
      byte mEmptyLineLow = (byte) (empyLine % 256);
      byte mEmptyLineHigh = (byte) (empyLine / 256);
      byte[] lastOrders = bOutput.toByteArray();
      // The stream length goes little-endian into four bytes; 70000 = 0x00011170 gives 0x70, 0x11,
      // 0x01, 0x00.
      byte dataLengthByte1 = (byte) (lastOrders.length & 255);
      byte dataLengthByte2 = (byte) (lastOrders.length >> 8 & 255);
      byte dataLengthByte3 = (byte) (lastOrders.length >> 16 & 255);
      byte dataLengthByte4 = (byte) (lastOrders.length >> 24 & 255);
      // mW is the scaled width divided by 8, which equals bWidth. Each row itself is cut at 768
      // dots, which is 96 bytes.
      byte[] sendOrders = initPrintOrder(mLineLow, mLineHigh, mEmptyLineLow, mEmptyLineHigh, mW, 0, x, y, dataLengthByte1, dataLengthByte2, dataLengthByte3, dataLengthByte4);
      PrinterInstance.mPrinter.sendBytesData(sendOrders);
      PrinterInstance.mPrinter.sendBytesData2(tempList);
      PrinterInstance.mPrinter.sendBytesData(ORDER_END_CMD);
    } catch (IOException e) {
    } finally {
      // Only the scaled copy made by compressBitmap is recycled here; rawBitmap stays owned by the
      // caller.
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      try {
        bOutput.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

  }

  public static void printRfid(String data, String epc) {
    byte[] cmd = new byte[]{};
    PrinterInstance.mPrinter.sendBytesData(cmd);
  }

  public static void printRfid() {
    byte[] cmd = new byte[]{};
    PrinterInstance.mPrinter.sendBytesData(cmd);
  }

  /**
   * Appends CRLF and encodes with the printer's charsetName when it is set, or with the platform
   * default otherwise. An unsupported charset is only logged.
   */
  public static void printText(String msg) {
    msg = msg + "\r\n";
    byte[] data = null;

    try {
      if (PrinterInstance.mPrinter.charsetName != "") {
        data = msg.getBytes(PrinterInstance.mPrinter.charsetName);
      } else {
        data = msg.getBytes();
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    PrinterInstance.mPrinter.sendBytesData(data);
  }

  public static void printCode(Barcode barcode) {
    PrinterInstance.mPrinter.sendBytesData(barcode.getBarcodeData());
  }

  /**
   * append selects Utils.compressBitmap2PrinterBytes; false selects Utils.bitmap2PrinterBytes.
   * Both receive the same alignment and width.
   */
  public static void printBmp(Bitmap mBitmap, PrinterConstants.PAlign align, int width, boolean append) {
    if (append) {
      PrinterInstance.mPrinter.sendBytesData(Utils.compressBitmap2PrinterBytes(mBitmap, align, width));
    } else {
      PrinterInstance.mPrinter.sendBytesData(Utils.bitmap2PrinterBytes(mBitmap, align, width));
    }

  }

  public static void printColorImg2Gray(Bitmap bitmap, PrinterConstants.PAlign align, int width, boolean isInverse) {
    byte[] data = Utils.convertGreyImg(bitmap, align, width, isInverse);
    PrinterInstance.mPrinter.sendBytesData(data);
  }

  /**
   * Builds the same header and rows as printT20Label. The differences are that rows are never
   * padded to 768 dots and the rows go out as one joined array.
   */
  public static void printLabel(Bitmap rawBitmap, int bWidth, int bHeight, int x, int y) {
    Bitmap bitmap = compressBitmap(rawBitmap, bWidth, bHeight);
    ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
    List<byte[]> tempList = new ArrayList<>();
    int mW = bitmap.getWidth() / 8;
    int mH = bitmap.getHeight();

    try {
      int empyLine = 0;
      int lastLine = 0;
      int mShift = 1;
      int nCount = 0;

      int i;
      for (i = 0; i < mH; ++i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, false);
        if (b.length == 2 && b[0] == 21) {
          if (mShift == 1) {
            ++empyLine;
            lastLine = i;
          } else {
            ++nCount;
          }
        } else {
          for (; nCount > 0; --nCount) {
            byte[] oneLine = ORDER_ONE_LINE;
            bOutput.write(oneLine);
            tempList.add(oneLine);
          }

          bOutput.write(b);
          tempList.add(b);
          mShift = 0;
        }
      }

      // empty rows at the bottom are not sent
      int tailLines = 0;
      for (i = mH - 1; i > lastLine; --i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, false);
        if (b.length != 2 || b[0] != 21) {
          break;
        }
        ++tailLines;
      }

      int lineCount = mH - empyLine - tailLines;
      byte mLineLow = (byte) (lineCount % 256);
      byte mLineHigh = (byte) (lineCount / 256);
      byte mEmptyLineLow = (byte) (empyLine % 256);
      byte mEmptyLineHigh = (byte) (empyLine / 256);
      byte[] lastOrders = bOutput.toByteArray();
      byte dataLengthByte1 = (byte) (lastOrders.length & 255);
      byte dataLengthByte2 = (byte) (lastOrders.length >> 8 & 255);
      byte dataLengthByte3 = (byte) (lastOrders.length >> 16 & 255);
      byte dataLengthByte4 = (byte) (lastOrders.length >> 24 & 255);
      byte[] sendOrders = initPrintOrder(mLineLow, mLineHigh, mEmptyLineLow, mEmptyLineHigh, mW, 0, x, y, dataLengthByte1, dataLengthByte2, dataLengthByte3, dataLengthByte4);
      PrinterInstance.mPrinter.sendBytesData(sendOrders);
      PrinterInstance.mPrinter.sendBytesData(bOutput.toByteArray());
      PrinterInstance.mPrinter.sendBytesData(ORDER_END_CMD);
    } catch (IOException e) {
    } finally {
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      try {
        bOutput.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

  }

  /**
   * Builds rows and header as printLabel does. It then turns rfidData into numbered RFID blocks,
   * which are sent between the rows and ORDER_END_CMD only when epc is true.
   */
  public static void printRfidLabel(Bitmap rawBitmap, int bWidth, int bHeight, int x, int y, String rfidData, boolean epc) {
    Bitmap bitmap = compressBitmap(rawBitmap, bWidth, bHeight);
    ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
    List<byte[]> tempList = new ArrayList<>();
    int mW = bitmap.getWidth() / 8;
    int mH = bitmap.getHeight();
    int empyLine = 0;
    int lastLine = 0;
    int mShift = 1;
    int nCount = 0;

    int i;
    try {
      for (i = 0; i < mH; ++i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, false);
        int mBitmapLength = b.length;
        if (mBitmapLength == 2 && b[0] == 21) {
          if (mShift == 1) {
            ++empyLine;
            lastLine = i;
          } else {
            ++nCount;
          }
        } else {
          for (; nCount > 0; --nCount) {
            byte[] oneLine = ORDER_ONE_LINE;
            bOutput.write(oneLine);
            tempList.add(oneLine);
          }

          bOutput.write(b);
          tempList.add(b);
          mShift = 0;
        }
      }

      // empty rows at the bottom are not sent
      int tailLines = 0;
      for (i = mH - 1; i > lastLine; --i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, false);
        if (b.length != 2 || b[0] != 21) {
          break;
        }
        ++tailLines;
      }

      int lineCount = mH - empyLine - tailLines;
      byte mLineLow = (byte) (lineCount % 256);
      byte mLineHigh = (byte) (lineCount / 256);
      byte mEmptyLineLow = (byte) (empyLine % 256);
      byte mEmptyLineHigh = (byte) (empyLine / 256);
      byte[] lastOrders = bOutput.toByteArray();
      byte dataLengthByte1 = (byte) (lastOrders.length & 255);
      byte dataLengthByte2 = (byte) (lastOrders.length >> 8 & 255);
      byte dataLengthByte3 = (byte) (lastOrders.length >> 16 & 255);
      byte dataLengthByte4 = (byte) (lastOrders.length >> 24 & 255);
      byte[] sendOrders = initPrintOrder(mLineLow, mLineHigh, mEmptyLineLow, mEmptyLineHigh, mW, 0, x, y, dataLengthByte1, dataLengthByte2, dataLengthByte3, dataLengthByte4);
      // If the charset lookup throws, the exception is caught by the IOException handler below
      // before anything is sent, so the whole label is skipped.
      byte[] dataBytes = rfidData.getBytes("utf-8");
      byte[] rfidHead = new byte[]{};
      byte[] rfidBytes = byteRFID(rfidHead, dataBytes);
      // A 0xFE byte is appended after the UTF-8 data, so even an empty rfidData yields one byte
      // and one block.
      byte[] rfidEnd = new byte[]{-2};
      rfidBytes = byteRFID(rfidBytes, rfidEnd);

      // the RFID data is written in blocks of up to 4 bytes, starting at block 4
      int blockCount;
      if (rfidBytes.length % 4 == 0) {
        blockCount = rfidBytes.length / 4;
      } else {
        blockCount = rfidBytes.length / 4 + 1;
      }

      byte[] rfidOrders = new byte[]{};
      // Each block is 6 bytes: block number, data length, then up to 4 data bytes, with zeros
      // filling a short last block. "ABCDE" plus the end byte is 6 bytes, which gives blocks
      // 4,4,'A','B','C','D' and 5,2,'E',0xFE,0,0.
      for (int k = 0; k < blockCount; ++k) {
        byte[] block = new byte[6];
        block[0] = (byte) (k + 4);
        int blockLength;
        if (k < blockCount - 1) {
          blockLength = 4;
        } else if (rfidBytes.length % 4 == 0) {
          blockLength = 4;
        } else {
          blockLength = rfidBytes.length % 4;
        }

        block[1] = (byte) blockLength;
        // The copy length comes from blockLength, so the last block never reads past rfidBytes,
        // and unused slots keep their zero value.
        System.arraycopy(rfidBytes, k * 4, block, 2, blockLength);
        rfidOrders = byteRFID(rfidOrders, block);
      }

      PrinterInstance.mPrinter.sendBytesData(sendOrders);
      PrinterInstance.mPrinter.sendBytesData(bOutput.toByteArray());
      if (epc) {
        PrinterInstance.mPrinter.sendBytesData(rfidOrders);
      }

      PrinterInstance.mPrinter.sendBytesData(ORDER_END_CMD);
    } catch (IOException e) {
    } finally {
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      try {
        bOutput.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

  }

  /**
   * Rows and header match printLabel. The UTF-8 rfidData goes out unchanged, with no block framing
   * or end byte, and it is sent before the label header rather than after the rows.
   */
  public static void printRfidUltrahighLabel(Bitmap rawBitmap, int bWidth, int bHeight, int x, int y, String rfidData, boolean needRfid) {
    Bitmap bitmap = compressBitmap(rawBitmap, bWidth, bHeight);
    ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
    List<byte[]> tempList = new ArrayList<>();
    int mW = bitmap.getWidth() / 8;
    int mH = bitmap.getHeight();
    int empyLine = 0;
    int lastLine = 0;
    int mShift = 1;
    int nCount = 0;

    try {
      for (int i = 0; i < mH; ++i) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, i, false);
        if (b.length == 2 && b[0] == 21) {
          if (mShift == 1) {
            ++empyLine;
            lastLine = i;
          } else {
            ++nCount;
          }
        } else {
          for (; nCount > 0; --nCount) {
            byte[] oneLine = ORDER_ONE_LINE;
            bOutput.write(oneLine);
            tempList.add(oneLine);
          }

          bOutput.write(b);
          tempList.add(b);
          mShift = 0;
        }
      }

      // empty rows at the bottom are not sent
      int tailLines = 0;
      for (int row = mH - 1; row > lastLine; --row) {
        byte[] b = bitmapRowToBytesArrayNoPressed(bitmap, row, false);
        if (b.length != 2 || b[0] != 21) {
          break;
        }
        ++tailLines;
      }

      int lineCount = mH - empyLine - tailLines;
      byte mLineLow = (byte) (lineCount % 256);
      byte mLineHigh = (byte) (lineCount / 256);
      byte mEmptyLineLow = (byte) (empyLine % 256);
      byte mEmptyLineHigh = (byte) (empyLine / 256);
      byte[] lastOrders = bOutput.toByteArray();
      byte dataLengthByte1 = (byte) (lastOrders.length & 255);
      byte dataLengthByte2 = (byte) (lastOrders.length >> 8 & 255);
      byte dataLengthByte3 = (byte) (lastOrders.length >> 16 & 255);
      byte dataLengthByte4 = (byte) (lastOrders.length >> 24 & 255);
      byte[] sendOrders = initPrintOrder(mLineLow, mLineHigh, mEmptyLineLow, mEmptyLineHigh, mW, 0, x, y, dataLengthByte1, dataLengthByte2, dataLengthByte3, dataLengthByte4);
      byte[] dataBytes = rfidData.getBytes("utf-8");
      // Joining two empty arrays onto dataBytes produces a copy equal to dataBytes.
      byte[] rfidOrders = byteRFID(byteRFID(new byte[]{}, new byte[]{}), dataBytes);
      if (needRfid) {
        PrinterInstance.mPrinter.sendBytesData(rfidOrders);
      }

      PrinterInstance.mPrinter.sendBytesData(sendOrders);
      PrinterInstance.mPrinter.sendBytesData(bOutput.toByteArray());
      PrinterInstance.mPrinter.sendBytesData(ORDER_END_CMD);
    } catch (IOException e) {
    } finally {
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      try {
        bOutput.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

  }

  /**
   * Returns a new array with first followed by second; neither input is changed, and a null
   * argument throws when its length is read.
   */
  public static byte[] byteRFID(byte[] first, byte[] second) {
    byte[] result = new byte[first.length + second.length];
    System.arraycopy(first, 0, result, 0, first.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }

  /**
   * The sizes are given in units of 8 dots, so 50 x 30 becomes a 400 x 240 RGB_565 bitmap. The
   * whole source is stretched into it with no regard for aspect ratio. A width above 96 units is
   * later cut to 768 dots per row.
   */
  private static Bitmap compressBitmap(Bitmap src, int bWidth, int bHeight) {
    bWidth *= 8;
    bHeight *= 8;
    Bitmap resizeBitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(resizeBitmap);
    Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
    Rect rect1 = new Rect(0, 0, bWidth, bHeight);
    canvas.drawBitmap(src, rect, rect1, new Paint());
    return resizeBitmap;
  }

  /**
   * Returns without sending when start equals end or num is 0. Otherwise it puts start and end in
   * order and writes each as a low/high byte pair after a fixed four-byte prefix. The same 9-byte
   * command is then sent num times, so a negative num sends nothing.
   */
  public static void drawVerticalLine(int start, int end, int num) {
    if (start != end && num != 0) {
      if (start > end) {
        int swap = end;
        end = start;
        start = swap;
      }

      int count = 0;
      ByteArrayOutputStream lOutput = new ByteArrayOutputStream();
      lOutput.write('\u001b');
      lOutput.write('\'');
      lOutput.write(1);
      lOutput.write(0);
      // With start 100 and end 300 the pairs are 100, 0 and 44, 1, since 300 = 1 x 256 + 44.
      byte temp = (byte) (start % 256);
      byte temp2 = (byte) (start / 256);
      lOutput.write(temp);
      lOutput.write(temp2);
      temp = (byte) (end % 256);
      temp2 = (byte) (end / 256);
      lOutput.write(temp);
      lOutput.write(temp2);
      lOutput.write('\r');

      for (; count < num; ++count) {
        PrinterInstance.mPrinter.sendBytesData(lOutput.toByteArray());
      }

      try {
        lOutput.flush();
        lOutput.close();
      } catch (IOException e) {
      }

    }
  }

  public static void powerOff() {
    byte[] temp = new byte[]{};
    PrinterInstance.mPrinter.sendBytesData(temp);
    byte[] code = new byte[10];
    PrinterInstance.mPrinter.read(code);
  }

  /**
   * Returns the two raw reply bytes. If the reply is not exactly 2 bytes the result is {0, 0}, the
   * same as a real reply of two zeros.
   */
  public static byte[] getPrintV() {
    byte[] needV = new byte[2];
    PrinterInstance.mPrinter.sendBytesData(ORDER_QUERY_BATTERY);
    byte[] dataV = new byte[10];
    if (PrinterInstance.mPrinter.read(dataV) != 2) {
      return needV;
    } else {
      needV[0] = dataV[0];
      needV[1] = dataV[1];
      return needV;
    }
  }

  public static void onPrintDownPrinter(int model) {
    // model keeps only its low 8 bits in the byte cast.
    byte[] initCmd2 = new byte[]{28, 80, (byte) model};
    PrinterInstance.mPrinter.sendBytesData(initCmd2);
  }

  /**
   * The 7-byte header holds a slot number (No), the byte width and the height, each as a low/high
   * pair. Rows follow, packed most significant bit first, and a pixel whose gray value is at most
   * 192 becomes a 1. The byte width is rounded down, so a 20-dot-wide icon sends 2 bytes per row
   * and drops pixels 16–19.
   */
  public static void onDownImgIntoPrinter(Bitmap mIcon, int No) {
    int k = mIcon.getWidth();
    int m = mIcon.getHeight();
    int width = mIcon.getWidth() / 8;
    byte[] data = new byte[7 + width * m];
    int wL = width % 256;
    int wH = width / 256;
    int hL = m % 256;
    int hH = m / 256;
    data[0] = 27;
    data[1] = -2;
    data[2] = (byte) No;
    data[3] = (byte) wL;
    data[4] = (byte) wH;
    data[5] = (byte) hL;
    data[6] = (byte) hH;
    int temp = 0;
    int n = 7;

    for (int i = 0; i < m; ++i) {
      for (int j = 0; j < k; ++j) {
        int color = mIcon.getPixel(j, i);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int gray = toGray(r, g, b);
        if (gray <= 192) {
          temp |= 1 << 7 - j % 8;
        }

        if ((j + 1) % 8 == 0) {
          data[n] = (byte) temp;
          temp = 0;
          ++n;
        }
      }
      // The bits of an unfinished last group are dropped here; without the reset they would carry
      // into the first byte of the next row.
      temp = 0;
    }

    PrinterInstance.mPrinter.sendBytesData(data);
  }

  /**
   * Returns the shared ORDER_ONE_LINE for a row with no ink. Otherwise it returns 22, a byte
   * count, optional zero padding, then the row bytes up to the last non-zero one. A 24-dot row
   * packed as 0xFF, 0x00, 0x00 gives 22, 1, 0xFF. The count is at most 96, so the byte cast never
   * wraps.
   */
  public static byte[] bitmapRowToBytesArrayNoPressed(Bitmap bitmap, int row, boolean padToFullWidth) {
    int mW = bitmap.getWidth();
    // Rows are limited to 768 dots, which is 96 bytes; pixels beyond that, and any final group of
    // fewer than 8, are not sent.
    if (mW >= 768) {
      mW = 768;
    }

    int empyLineLength = 0;
    if (padToFullWidth) {
      empyLineLength = (768 - mW) / 8;
    }

    byte[] mPixel = new byte[mW / 8];
    pixelToByteArray(mW, bitmap, row, mPixel);

    int i;
    // Only zero bytes at the end of the row are trimmed; zero bytes before the first dark byte
    // stay, so horizontal position is kept.
    for (i = mPixel.length - 1; i >= 0 && mPixel[i] == 0; --i) {
    }

    if (i < 0) {
      return ORDER_ONE_LINE;
    } else {
      byte[] mBitmapBytes = new byte[empyLineLength + 2 + i + 1];
      mBitmapBytes[0] = 22;
      mBitmapBytes[1] = (byte) (empyLineLength + i + 1);
      int setIndex = 2;

      for (int k = 0; k < empyLineLength; ++k) {
        mBitmapBytes[setIndex] = 0;
        ++setIndex;
      }

      for (int j = 0; j <= i; ++j) {
        mBitmapBytes[setIndex] = mPixel[j];
        ++setIndex;
      }

      return mBitmapBytes;
    }
  }

  /**
   * Builds the job by chaining byteMerger, which copies the growing prefix each time. It joins
   * printCount, the image height and width, initRfid and mcount as decimal text ended by '&', then
   * the encoded image. The result goes out through sendFiveBytesData.
   */
  public static void printLabel(Bitmap mIcon, boolean nHandMode, boolean isInverse, boolean rfid, int printCount, int initRfid, int mcount) {
    byte[] labelStart = "".getBytes();
    byte[] labelNum = (printCount + "").getBytes();
    byte[] labelH = (mIcon.getHeight() + "" + mIcon.getWidth() + "&").getBytes();
    byte[] labelCalibrate;
    if (rfid) {
      labelCalibrate = "".getBytes();
    } else {
      labelCalibrate = "".getBytes();
    }

    byte[] rfidData = (initRfid + "&").getBytes();
    byte[] rfidLength = (mcount + "&").getBytes();
    byte[] cLLength = "".getBytes();
    byte[] cLH = "".getBytes();
    byte[] labelImageStart = ImageToPrintContent(mIcon, nHandMode, isInverse);
    byte[] waitPrint = "".getBytes();
    byte[] printEnd = "".getBytes();
    byte[] bs11 = byteMerger(labelStart, labelNum);
    byte[] bs22 = byteMerger(bs11, labelH);
    byte[] bs33 = byteMerger(bs22, labelCalibrate);
    byte[] bs44 = byteMerger(bs33, rfidData);
    byte[] bs55 = byteMerger(bs44, rfidLength);
    byte[] bs66 = byteMerger(bs55, cLLength);
    byte[] bs77 = byteMerger(bs66, cLH);
    byte[] bs88 = byteMerger(bs77, labelImageStart);
    byte[] bs99 = byteMerger(bs88, waitPrint);
    byte[] bs = byteMerger(bs99, printEnd);
    int mLength = bs.length;
    int v0 = (mLength & 0xff000000) >> 24;
    int v1 = (mLength & 0xff0000) >> 16;
    int v2 = (mLength & 0xff00) >> 8;
    int v3 = mLength & 255;
    byte[] order1 = new byte[]{};
    PrinterInstance.mPrinter.sendFiveBytesData(order1);
    PrinterInstance.mPrinter.sendFiveBytesData(bs);
  }

  /**
   * Has the same result as byteRFID: a new array of bt1 followed by bt2.
   */
  public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
    byte[] bt3 = new byte[bt1.length + bt2.length];
    System.arraycopy(bt1, 0, bt3, 0, bt1.length);
    System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
    return bt3;
  }

  /**
   * Run-length encodes bytes, and the input must not be empty since bytes[0] is read at once. A
   * run of 2–63 equal bytes is written as (192 | count) then the value. A lone byte with its top
   * bit set gets a 0xC1 marker in front, so it cannot be read as a count. {5,5,5,-1,7} encodes to
   * C3 05 C1 FF C1 07.
   */
  private static byte[] ToRleData(byte[] bytes) {
    List<Byte> list = new ArrayList<>();
    int now = bytes[0];
    byte next = -128;
    byte count = 1;

    byte[] result;
    for (int i = 1; i < bytes.length; ++i) {
      // Runs stop at 63 so the count fits the low six bits beside 192; a run of 70 equal bytes
      // becomes a run of 63 and a run of 7.
      if (bytes[i] == now && count < 63) {
        ++count;
      } else {
        if (count == 1) {
          if ((now & next) == next) {
            list.add((byte) -63);
          }

          list.add((byte) now);
        } else {
          list.add((byte) (192 | count));
          list.add((byte) now);
        }

        now = bytes[i];
        count = 1;
      }

      // The final run is always written as a count byte and its value, even when its count is 1,
      // which is how 7 in the example becomes C1 07.
      if (i == bytes.length - 1) {
        if (count == 0) {
          if ((now & next) == next) {
            list.add((byte) -63);
          }

          list.add(bytes[i]);
        } else {
          list.add((byte) (192 | count));
          list.add(bytes[i]);
        }
      }
    }

    result = new byte[list.size()];

    for (int i = 0; i < list.size(); ++i) {
      result[i] = list.get(i);
    }

    return result;
  }

  private static void ListAddRange(List<Byte> list, byte[] data) {
    for (byte d : data) {
      list.add(d);
    }

  }

  /**
   * Rows are encoded from the bottom row up. In hand mode each byte takes 8 pixels left to right
   * with bit 7 leftmost. Otherwise both the byte order and the bit order are reversed, which
   * mirrors every row, so the image comes out turned 180 degrees. Any right-hand pixels beyond a
   * multiple of 8 are dropped.
   */
  private static byte[] ImageToPrintContent(Bitmap mbitmap, boolean nIsHandMode, boolean isInverse) {
    List<Byte> list = new ArrayList<>();
    byte[] before = new byte[mbitmap.getWidth() / 8];
    int count = 0;
    // b1 is the bit for a light dot, b2 the bit for a dark dot
    byte b1;
    byte b2;
    if (isInverse) {
      b1 = 1;
      b2 = 0;
    } else {
      b1 = 0;
      b2 = 1;
    }

    // Each new row is written as its RLE length in decimal, '&', then the RLE bytes. A row equal
    // to the previous one only raises count, and the count is written as decimal digits and '&'
    // before the next different row or at the end. Rows A, A, A, B give lenA&, rleA, 2&, lenB&,
    // rleB.
    for (int i = 0; i < mbitmap.getHeight(); ++i) {
      byte[] bits = new byte[mbitmap.getWidth() / 8];
      for (int b = 0; b < mbitmap.getWidth() / 8; ++b) {
        if (nIsHandMode) {
          int x = b * 8;
          int y = mbitmap.getHeight() - 1 - i;
          // A pixel is dark when its gray value is below 192, which is stricter than the
          // at-most-192 test in pixelToByteArray. Dark pixels take b2, and isInverse swaps which
          // bit that is.
          bits[b] = (byte) ((toGray(mbitmap.getPixel(x + 7, y)) < 192 ? b2 : b1) << 0);
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x + 6, y)) < 192 ? b2 : b1) << 1));
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x + 5, y)) < 192 ? b2 : b1) << 2));
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x + 4, y)) < 192 ? b2 : b1) << 3));
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x + 3, y)) < 192 ? b2 : b1) << 4));
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x + 2, y)) < 192 ? b2 : b1) << 5));
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x + 1, y)) < 192 ? b2 : b1) << 6));
          bits[b] = (byte) (bits[b] + (byte) ((toGray(mbitmap.getPixel(x, y)) < 192 ? b2 : b1) << 7));
        } else {
          bits[b] = (byte) (((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 0, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 0)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 1, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 1)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 2, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 2)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 3, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 3)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 4, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 4)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 5, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 5)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 6, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 6)
              + ((toGray(mbitmap.getPixel((mbitmap.getWidth() / 8 - 1 - b) * 8 + 7, mbitmap.getHeight() - 1 - i)) < 192 ? b2 : b1) << 7));
        }
      }

      // The i > 0 test is needed because before starts as all zeros, so a blank first row would
      // otherwise count as a repeat of a row that was never sent.
      if (Arrays.equals(bits, before) && i > 0) {
        ++count;
      } else {
        if (count > 0) {
          byte[] indexBytes = ("" + count + "&").getBytes();
          ListAddRange(list, indexBytes);
          count = 0;
        }

        byte[] rle = ToRleData(bits);
        byte[] lenBytes = ("" + rle.length + "&").getBytes();
        ListAddRange(list, lenBytes);
        ListAddRange(list, rle);
        // A copy is kept because bits is a new array each row anyway and the comparison must see
        // the last sent row.
        before = Arrays.copyOf(bits, bits.length);
      }
    }

    if (count > 0) {
      ListAddRange(list, ("" + count + "&").getBytes());
    }

    byte[] bytes = new byte[list.size()];

    for (int i = 0; i < list.size(); ++i) {
      bytes[i] = list.get(i);
    }

    return bytes;
  }

  /**
   * The weights 19661 + 38666 + 7209 add up to 65536, so white gives (255 x 65536) >> 16 = 255 and
   * black gives 0. Pure red gives 255 x 19661 >> 16 = 76. For channels 0–255 the mask with 255
   * never changes the value.
   */
  public static int toGray(int pixel) {
    int r = Color.red(pixel);
    int g = Color.green(pixel);
    int b = Color.blue(pixel);
    int gray = (r * 19661 + g * 38666 + b * 7209) >> 16;
    gray &= 255;
    return gray;
  }

  /**
   * Uses the same formula with the channels passed separately; onDownImgIntoPrinter and
   * pixelToByteArray call this form.
   */
  public static int toGray(int red, int green, int blue) {
    int gray = (red * 19661 + green * 38666 + blue * 7209) >> 16;
    gray &= 255;
    return gray;
  }

  /**
   * Packs mWidth pixels of row pos into orders, most significant bit first, and sets a bit when
   * gray is at most 192, so mid-gray 192 prints and 193 does not. orders must hold at least mWidth
   * / 8 bytes. A final group of fewer than 8 pixels is never stored.
   */
  private static void pixelToByteArray(int mWidth, Bitmap bitmap, int pos, byte[] orders) {
    int tempPos = 0;
    int tempValue = 0;

    int j;
    for (j = 0; j < mWidth; ++j) {
      int color = bitmap.getPixel(j, pos);
      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      int gray = toGray(r, g, b);
      if (gray <= 192) {
        tempValue |= 1 << 7 - j % 8;
      }

      if ((j + 1) % 8 == 0) {
        orders[tempPos] = (byte) tempValue;
        tempValue = 0;
        ++tempPos;
      }
    }

  }

  /**
   * Builds a 13-byte header: 23, line count low/high, leading blank rows low/high, row byte width,
   * mode, x, y, and the four little-endian data length bytes. Every value is cast to byte, so an x
   * of 300 is sent as 44.
   */
  public static byte[] initPrintOrder(int lengthL, int lengthH, int emptyLengthL, int emptyLengthH, int mW, int mode, int x, int y, int dataLengthByte1, int dataLengthByte2, int dataLengthByte3, int dataLengthByte4) {
    byte[] order = new byte[]{23, (byte) lengthL, (byte) lengthH, (byte) emptyLengthL, (byte) emptyLengthH, (byte) mW, (byte) mode, (byte) x, (byte) y, (byte) dataLengthByte1, (byte) dataLengthByte2, (byte) dataLengthByte3, (byte) dataLengthByte4};
    return order;
  }

  static {
    ORDER_QUERY_LEN = new byte[0];
    ORDER_QUERY_BATTERY = new byte[0];
    ORDER_QUERY_CONNECT_TYPE = new byte[0];
    // ORDER_END_CMD is the single byte sent last by each raster label job in this class.
    ORDER_END_CMD = new byte[]{12};
    RFID = new byte[0];
    RFID1 = new byte[0];
    TT = new byte[0];
    epcTt = new byte[0];
  }
}
