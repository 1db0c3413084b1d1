package com.lenovo.scg.photos.shims;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Simple interface to massage item visualization for use in views.
 */
public interface LoaderCompatShim<T> {
    public Uri uriForItem(T item);

    public ArrayList<Uri> urisForSubItems(T item);

    /**
     * The path is an untyped Object; deleteItemWithPath takes an Object of the same untyped form.
     */
    public Object getPathForItem(T item);

    public Drawable drawableForItem(T item, Drawable recycle);

    public void deleteItemWithPath(Object itemPath);
}
