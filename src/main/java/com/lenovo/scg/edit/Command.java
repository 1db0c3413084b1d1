/*
 * One edit step that maps an input bitmap to a result bitmap; serializable.
 */
package com.lenovo.scg.edit;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface Command extends Serializable {
    public Bitmap execute(Bitmap bitmap);
}
