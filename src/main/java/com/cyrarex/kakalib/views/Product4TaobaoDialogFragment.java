/*
 * Builds a product card that shows an offline price, an online price, a savings or comparison
 * hint, a picture and a title, all taken from a serialized TBBarcodeResult. newInstance puts the
 * result in the arguments, and onCreateView parses both prices before it decides which parts to
 * show. An ImageBinder and a click listener can be injected; both are read at use time. A tap
 * anywhere on the root view is passed on to the injected listener.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.lenovo.scg.R;

public class Product4TaobaoDialogFragment extends Fragment implements View.OnClickListener {

	private TBBarcodeResult mProductInfo;
	/**
	 * Optional. When this is unset, or the result has no picture, the card shows the default goods
	 * icon.
	 */
	private ImageBinder mImageBinder;
	/**
	 * Read when a click happens, not when the view is built, so it may be set before or after the
	 * view exists.
	 */
	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setImageBinder(ImageBinder imageBinder) {
		this.mImageBinder = imageBinder;
	}

	/**
	 * Returns null for a null result, so callers must check the return value before showing it.
	 */
	public static Product4TaobaoDialogFragment newInstance(
			TBBarcodeResult info) {
		Product4TaobaoDialogFragment f = null;
		if (info == null) {
			f = null;
		} else {
			f = new Product4TaobaoDialogFragment();
			Bundle args = new Bundle();
			args.putSerializable("product", info);
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mProductInfo = (TBBarcodeResult) getArguments().getSerializable(
				"product");
		// Zero stands for "no usable price". Every later visibility decision tests these values
		// against 0.
		float offline = 0;
		float online = 0;
		try {
			// The last character is dropped before parsing: a string of length n is parsed from
			// its first n-1 characters. A null, empty or non-numeric value throws, the exception
			// is swallowed, and the price stays 0.
			offline = Float.valueOf(mProductInfo.getOffline().substring(0,
					mProductInfo.getOffline().length() - 1));
		} catch (Exception e) {
		}
		try {
			online = Float.valueOf(mProductInfo.getOnline().substring(0,
					mProductInfo.getOnline().length() - 1));
		} catch (Exception e) {
		}
		View v = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(),
						"kakalib_product_4_taobao_info_dialog",
						2130903061),
				container, false);
		View offlinePriceContainer = v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "offlinepricecontainer",
						2131361876));
		// The offline container is shown only when the parsed offline price is positive.
		if (offline > 0) {
			TextView offlinePrice = (TextView) v.findViewById(KakaLibResourceUtil
					.getIdByName(getActivity(), "product_offline_price",
							R.bool.is_burst_mode_supported));
			offlinePrice.setText("￥" + offline);
			offlinePriceContainer.setVisibility(View.VISIBLE);
		} else {
			offlinePriceContainer.setVisibility(View.GONE);
		}
		TextView onlinePriceHint = (TextView) v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "product_online_price_hint",
						R.bool.is_microspur_supported));
		// A hint appears only when both prices are known. With offline 25.50 and online 12.30, the
		// saving is 13.2. That is more than 10, so it is shown whole as "13". A saving of 4.99
		// keeps two decimals.
		if (online > 0 && offline > 0) {
			onlinePriceHint.setVisibility(View.VISIBLE);
			if (online < offline) {
				String save;
				float fSave = offline - online;
				if (fSave > 10) {
					save = String.format("%.0f", fSave);
				} else {
					save = String.format("%.2f", fSave);
				}
				// The saving string fills the placeholder in the kakalib_save format string.
				onlinePriceHint
						.setText(String
								.format(getResources()
										.getString(
												KakaLibResourceUtil
														.getStringIdByName(
																getActivity(),
																"kakalib_save",
																R.raw.focus_failed)),
										save));
			} else {
				// When online is equal to or higher than offline, a hint appears only if online is
				// at least double. For example, offline 10 and online 20 shows the kakalib_pieces
				// text, while online 15 hides the hint.
				if (online >= offline*2) {
					onlinePriceHint
							.setText(KakaLibResourceUtil.getStringIdByName(
									getActivity(), "kakalib_pieces",
									R.raw.focus_start));
				} else {
					onlinePriceHint.setVisibility(View.GONE);
				}
			}
		} else {
			onlinePriceHint.setVisibility(View.GONE);
		}
		TextView onlinePrice = (TextView) v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "product_online_price",
						R.bool.is_self_capture_supported));
		// With no online price, the whole online container is hidden, so the onlinePrice view is
		// never filled.
		if (online == 0) {
			v.findViewById(
					KakaLibResourceUtil.getIdByName(getActivity(),
							"onlinepricecontainer",
							R.bool.is_continuous_shooting_supported)).setVisibility(
					View.GONE);
		} else {
			onlinePrice.setText("￥" + online);
		}
		ImageView imgView = (ImageView) v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "product_loadingImageView",
						R.bool.is_lowlight_supported));
		String pic = mProductInfo.getPic();
		if ((pic != null) && (mImageBinder != null)) {
			// The picture URL's size suffix "_60x60.jpg" is swapped for "_170x170.jpg" before
			// binding. URLs without that suffix pass through unchanged.
			pic = pic.replace("_60x60.jpg", "_170x170.jpg");
			KakaLibLog.Logi(TAG, "pic is ="+pic);
			mImageBinder.setImageDrawable(pic, imgView);
		} else {
			imgView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_goods_icon", R.drawable.adjust_slider_bg));
		}
		TextView producetTitle = (TextView) v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "dialog_product_title",
						R.bool.is_night_portrait_supported));
		// String.valueOf turns a null keyword into the text "null" instead of throwing.
		producetTitle.setText(String.valueOf(mProductInfo.getKeyword()));
		return v;
	}

	public static final String TAG = "ProductDialogFragment";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Making the root clickable routes taps on any area of the card that does not handle its
		// own clicks to onClick below.
		if (view != null) {
			view.setOnClickListener(this);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (this.onClickListener != null) {
			this.onClickListener.onClick(v);
		}
	}
}
