package com.telrovex.sdk;

/**
 * A connection to a printer, such as WiFiPort. PrinterInstance sends and reads through it.
 */
public interface BasePrinterPort {

    boolean open(String address, int port);

    boolean isconnected();

    int connecttype();

    /**
     * @return the count of bytes sent, or a negative value when nothing was sent
     */
    int write(byte[] data);

    /**
     * @return the count of bytes waiting, 0 when none, or -1 when there is no stream
     */
    int read(byte[] buffer);
}
