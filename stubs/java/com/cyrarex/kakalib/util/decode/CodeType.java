/*
 * Stand-in for the KaKa library's code type names (com.cyrarex.kakalib.util.decode.CodeType), as
 * the product API takes them, indexed by the inner barcode types of MiniCameraEtaoCodeType.
 */
package com.cyrarex.kakalib.util.decode;

public class CodeType {
    public static final String[] strTypes = {"EAN13", "EAN8", "UPCA", "UPCE", "CODE39", "CODE128"};
}
