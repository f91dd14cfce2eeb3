package com.telrovex.sdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * An ESC/POS barcode: its type (m of GS k, such as 73 for CODE128) and its content.
 */
public class Barcode {

    private byte barcodeType;
    private String content;

    public Barcode(byte barcodeType, String content) {
        this.barcodeType = barcodeType;
        this.content = content;
    }

    /**
     * @return the printer's barcode command, GS k m n d1...dn
     */
    public byte[] getBarcodeData() {
        byte[] data = content.getBytes(StandardCharsets.US_ASCII);
        byte[] head = new byte[]{29, 107, barcodeType, (byte) data.length};
        return PrintUtils.byteMerger(head, data);
    }
}
