/*
 * Shows a URL read from a QR code together with a safety status that is filled in two steps.
 * onCreateView shows the URL, then either starts a loading animation with a checking message or,
 * when no network is available, shows the network-error status at once. The caller later passes
 * the lookup result to updateStatusUrlResult, which stops the animation and shows a blacklisted,
 * whitelisted or unknown status. That call may also replace the URL with the content the result
 * returns. The copy button and a click on the dialog both use the current url field, so they
 * follow that replacement.
 */
package com.cyrarex.kakalib.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.common.NetWork;
import com.lenovo.scg.R;

public class KakaLibQRUrlDialogFragment extends KaDialogFragment {
    /**
     * Set in onDestroyView and cleared in onCreateView, so a result that arrives after the view is
     * gone is dropped instead of touching detached views.
     */
    private boolean destroyView;
    private ImageView qrUrlSafeStatusImageView;
    private ImageView loadingImageView;
    private ImageView qrUrlImg;
    private TextView qrUrlTextView;
    private TextView qrURlSafeStatusTextView;
    /**
     * Starts as the argument and is overwritten by non-empty result content; copying and opening
     * always use the latest value.
     */
    private String url;
	/**
	 * Read only when the view is built; a network that comes back later does not restart the
	 * check.
	 */
	private boolean networkError;


    public static KakaLibQRUrlDialogFragment newInstance(String url) {
        KakaLibQRUrlDialogFragment kakaLibQRUrlDialogFragment = new KakaLibQRUrlDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        kakaLibQRUrlDialogFragment.setArguments(bundle);
        return kakaLibQRUrlDialogFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        destroyView = false;
        url = getArguments().getString("url");
		networkError = !NetWork.isNetworkAvailable(getActivity());
        View rootView = inflater.inflate(
                KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_qr_url_result", R.layout.kakalib_dialog_qr_url_result), container, false);
        qrUrlImg = (ImageView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_url_icon", R.id.qr_url_icon));
        qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_text_icon", R.drawable.kakalib_text_icon));

        qrUrlSafeStatusImageView = (ImageView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
        		"qr_url_icon_safe_status", R.id.qr_url_icon_safe_status));
        qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
        loadingImageView = (ImageView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView", R.id.loadingImageView));
        qrUrlTextView = ((TextView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_content", R.id.dailog_qr_content)));
        qrUrlTextView.setText(url);
        qrUrlTextView.setTextColor(Color.BLUE);
        qrURlSafeStatusTextView = (TextView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_url_status", R.id.dailog_qr_url_status));
        ImageButton qrTextCopy = (ImageButton) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "qr_text_copy", R.id.qr_text_copy));
        qrTextCopy.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads url at click time rather than when the listener was built, so a URL
                // replaced by the result is the one copied.
                if (KaKaLibUtils.copyTextToClipboard(getActivity(), url)) {
                    ToastUtil.toastShortMsg(getActivity(), KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyed", R.string.kakalib_copyed));
                } else {
                    ToastUtil.toastShortMsg(getActivity(), KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyError", R.string.kakalib_copyError));
                }
            }
        });
		// Exactly one of the two initial states is shown; with no network, updateStatusUrlResult
		// may still be called and will overwrite it.
		if (!networkError) {
			updateStatusChecking();
		} else {
			updateStatusNetworkError();
		}
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyView = true;
    }

    /**
     * Requires onCreateView to have bound the views, and the loading image's drawable must be an
     * AnimationDrawable or the cast throws.
     */
    @SuppressLint("ResourceAsColor")
    public void updateStatusChecking() {
        qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_safe_checking", R.string.kakalib_url_safe_checking));
        qrURlSafeStatusTextView.setTextColor(KakaLibResourceUtil.getColorByName(getActivity(), "kakalib_color_gray", R.color.kakalib_color_gray));
        loadingImageView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        animationDrawable.start();
        qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_web_icon", R.drawable.kakalib_url_web_icon));
        qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    public void updateStatusUrlResult(DBarcodeInfoResult dBarcodeSafeResult) {
        // Guards against a late callback: after onDestroyView, detaching or losing the activity,
        // the views and resources can no longer be used.
        if (destroyView || getActivity() == null || this == null || isDetached()) {
            return;
        }
        loadingImageView.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        animationDrawable.stop();

        // A null result is treated the same as having no network.
        if (dBarcodeSafeResult == null) {
            updateStatusNetworkError();
            return;
        }

        if (!TextUtils.isEmpty(dBarcodeSafeResult.getContent())) {
            qrUrlTextView.setText(dBarcodeSafeResult.getContent());
            url = dBarcodeSafeResult.getContent();
        }
        // Black takes precedence over white: a result flagged both ways shows the red blacklist
        // text and hides the small status icon.
        if (dBarcodeSafeResult.isUrlBlack()) {
            qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_black", R.string.kakalib_url_black));
            qrURlSafeStatusTextView.setTextColor(Color.RED);
            qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                    "kakalib_url_black_icon", R.drawable.kakalib_url_black_icon));
            qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
        }else {
        	qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_web_icon", R.drawable.kakalib_url_web_icon));
            qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
            KakaLibLog.Logd("TAG", "getActivity() ==" + getActivity());
            qrURlSafeStatusTextView.setTextColor(
            		KakaLibResourceUtil.getColorByName(getActivity(), "kakalib_color_gray", R.color.kakalib_color_gray));
            // A result that is neither black nor white falls through to the unknown text and icon,
            // still in gray.
            if (dBarcodeSafeResult.isUrlWhite()) {
                qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_white", R.string.kakalib_url_white));
                qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                        "kakalib_url_white", R.drawable.kakalib_url_white));
            } else {
                qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_unknow", R.string.kakalib_url_unknow));
                qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                        "kakalib_url_unknown", R.drawable.kakalib_url_unknown));
            }
        }
    }

    /**
     * Shares the unknown icon with the unknown result, differing only in the message.
     */
    private void updateStatusNetworkError() {
        qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
        qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_safe_checking_netwrong", R.string.kakalib_url_safe_checking_netwrong));
        qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                "kakalib_url_unknown", R.drawable.kakalib_url_unknown));
    }

    /**
     * A tap on the dialog opens url through KaKaLibUtils after the base handling in super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        KaKaLibUtils.openAnUrlByNativeBrowserActivity(getActivity(), url);
    }

}
