/*
 * Stand-in for the KaKa library's dialog base (com.cyrarex.kakalib.views.KaDialogFragment): an
 * untitled support DialogFragment whose content view closes the dialog when tapped; subclasses add
 * their own action after super.onClick.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.taobao.imagebinder.ImageBinder;
import android.view.View;

public class KaDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(this);
    }

    /** Loader for the dialog's pictures; dialogs that show one keep it. */
    public void setImageBinder(ImageBinder imageBinder) {
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
