/*
 * No-op step whose execute returns null, so FilterStack.execute keeps its input.
 */
package com.lenovo.scg.edit;

import android.graphics.Bitmap;

public class NothingCommand implements Command {
    private static final long serialVersionUID = 1L;

    @Override
    public Bitmap execute(Bitmap bg) {
        return null;
    }
}
