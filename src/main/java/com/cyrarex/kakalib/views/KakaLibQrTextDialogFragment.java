/*
 * Shows plain text decoded from a QR code, with a copy button. newInstance stores the text in the
 * arguments, and onCreateView reads it back into mText and renders it through
 * KaKaLibUtils.setTextViewFilterUrl. The copy listener later copies that same mText to the
 * clipboard and toasts success or failure.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.lenovo.scg.R;

public class KakaLibQrTextDialogFragment extends KaDialogFragment implements View.OnClickListener {
    private String mText;

    public static KakaLibQrTextDialogFragment newInstance(String text) {
        KakaLibQrTextDialogFragment KakaLibQrTextDialogFragment = new KakaLibQrTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        KakaLibQrTextDialogFragment.setArguments(bundle);
        return KakaLibQrTextDialogFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Restored here rather than in newInstance, so mText is set again whenever the fragment
        // recreates its view.
        mText = getArguments().getString("text");
        View rootView = inflater.inflate(
                KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_qr_text_result", R.layout.kakalib_dialog_qr_text_result), container, false);
        ImageView qrTypeImg = (ImageView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_product_img", R.id.qr_product_img));
        // The type icon is always the text icon, whatever the content.
        qrTypeImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_text_icon", R.drawable.kakalib_text_icon));
        TextView qrContent = (TextView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "dailog_qr_content", R.id.dailog_qr_content));
        KaKaLibUtils.setTextViewFilterUrl(getActivity(), qrContent, mText);
        ImageButton qrTextCopy = (ImageButton) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "qr_text_copy", R.id.qr_text_copy));
        qrTextCopy.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast follows the boolean returned by copyTextToClipboard: true shows
                // kakalib_copyed, false shows kakalib_copyError.
                if (KaKaLibUtils.copyTextToClipboard(getActivity(), mText)) {
                    ToastUtil.toastShortMsg(getActivity(), KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyed", R.string.kakalib_copyed));
                } else {
                    ToastUtil.toastShortMsg(getActivity(), KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyError", R.string.kakalib_copyError));
                }
            }
        });
        return rootView;
    }


    /**
     * Empty and without super.onClick, so this dialog adds no action for a click on it.
     */
    @Override
    public void onClick(View v) {
    }
}
