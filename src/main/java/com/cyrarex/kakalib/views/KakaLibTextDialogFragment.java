/*
 * Shows one line of text in a dialog, with an optional color and size. The text travels in the
 * fragment arguments. Color and size are plain fields, so the setters must be called before
 * onCreateView reads them. Because they are not in the bundle, a recreated fragment falls back to
 * the layout's own color and size.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

public class KakaLibTextDialogFragment extends KaDialogFragment {
    /**
     * A value of 0 means no color was set and the layout's color is kept.
     */
    private int textColor;
    /**
     * A value of 0 or less means no size was set. Any positive value goes to
     * TextView.setTextSize(float), which reads it in sp.
     */
    private int textSize;
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    public static KakaLibTextDialogFragment newInstance(String text) {
        KakaLibTextDialogFragment kakaLibProductMsgDialogFragment = new KakaLibTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Text", text);
        kakaLibProductMsgDialogFragment.setArguments(bundle);
        return kakaLibProductMsgDialogFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key "Text" must match the key written in newInstance.
        String text = getArguments().getString("Text");
        View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_one_text_msg_dialog", 2130903057), container, false);
        TextView textView = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "aaa", 2131361869));
        // opaque ARGB colors are negative ints, so any non-zero value counts as set
        if(textColor!=0){
            textView.setTextColor(textColor);
        }
        if(textSize >0){
            textView.setTextSize(textSize);
        }
        textView.setText(text);
        return v;
    }
}
