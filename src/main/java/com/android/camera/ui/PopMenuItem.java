package com.android.camera.ui;

/** Hears which entry of a {@link PopMenu} was chosen. */
public interface PopMenuItem {
    void ItemClickListener(int position);
}
