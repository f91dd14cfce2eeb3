package com.telrovex.sdk;

import java.util.List;

/**
 * The printer that PrintUtils talks to, over a port such as WiFiPort. getPrinterInstance(port)
 * makes it and sets mPrinter; the port is opened and closed by its owner.
 */
public class PrinterInstance {

    public static PrinterInstance mPrinter;
    // what the last status query read: how often it polled, the last count and bytes read
    public static int times2;
    public static int len2;
    public static byte[] data2 = new byte[10];

    // the printer's text encoding
    public String charsetName = "GBK";

    private BasePrinterPort mPort;

    private PrinterInstance(BasePrinterPort port) {
        this.mPort = port;
    }

    public static PrinterInstance getPrinterInstance(BasePrinterPort port) {
        mPrinter = new PrinterInstance(port);
        return mPrinter;
    }

    public int sendBytesData(byte[] data) {
        return mPort.write(data);
    }

    public void sendBytesData2(List<byte[]> dataList) {
        for (byte[] data : dataList) {
            mPort.write(data);
        }
    }

    public int sendFiveBytesData(byte[] data) {
        return mPort.write(data);
    }

    public int read(byte[] buffer) {
        return mPort.read(buffer);
    }
}
