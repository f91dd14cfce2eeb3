package com.telrovex.sdk;

public class PrinterConstants {

    /**
     * Where an image stands in the printer's line.
     */
    public enum PAlign {
        START, CENTER, END
    }
}
