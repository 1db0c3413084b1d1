/*
 * Maps each decimal digit 0 to 9 to its number drawable, so a digit value can be turned into an
 * image resource id.
 */
package com.lenovo.scg.camera;

import com.lenovo.scg.R;

import java.util.HashMap;

public class CameraResources {

    /**
     * Double-brace initialization builds an anonymous HashMap subclass; get returns null for any
     * key outside 0 to 9.
     */
    public final static HashMap<Integer, Integer> RES_SHOOTING_FIGURE = new HashMap<Integer, Integer>() {
        {
            put(0, R.drawable.number_0);
            put(1, R.drawable.number_1);
            put(2, R.drawable.number_2);
            put(3, R.drawable.number_3);
            put(4, R.drawable.number_4);
            put(5, R.drawable.number_5);
            put(6, R.drawable.number_6);
            put(7, R.drawable.number_7);
            put(8, R.drawable.number_8);
            put(9, R.drawable.number_9);
        }
    };
}
