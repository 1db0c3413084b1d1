package com.lenovo.scg.LeImageJI;

/**
 * The size of an image that a decoder read from its header.
 */
public class CLeImageHead {
    public int w;
    public int h;

    public CLeImageHead() {
    }
}
