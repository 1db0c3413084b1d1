/*
 * Shows a scanned product as a dialog. The product and its raw JSON arrive through newInstance as
 * fragment arguments, and onCreateView reads them back to fill the offline price, online price, a
 * comparison hint, the picture and the keyword title. The picture needs an ImageBinder handed in
 * through setImageBinder before the view is built; without one, a bundled icon is shown instead.
 * onViewCreated makes the whole root view clickable. onClick then forwards the barcode, title,
 * picture and JSON to the app named by kakalib_kaka_package_name when it is installed, or opens a
 * download link in the browser otherwise.
 */
package com.cyrarex.kakalib.views;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.TbCdn;
import com.lenovo.scg.R;

public class KakaLibProductDialogFragment extends KaDialogFragment implements View.OnClickListener {
    public static final String TAG = "ProductDialogFragment";
    /**
     * Both fields are restored from the arguments in onCreateView, so onClick only has them once
     * the view has been built.
     */
    private ProductInfo mProductInfo;
	private String jsonString;
	private ImageBinder mImageBinder;

    /**
     * Only stores the binder; it must be called before onCreateView runs, since the picture is
     * bound there.
     */
    @Override
    public void setImageBinder(ImageBinder imageBinder){
    	mImageBinder = imageBinder;
    }

	public static KakaLibProductDialogFragment newInstance(ProductInfo productInfo, String jsonString) {
	    // Returns null for a missing product, so callers must check the result before showing it.
	    if(productInfo == null){
	        return null;
	    }
		KakaLibProductDialogFragment kakaLibProductDialogFragment = new KakaLibProductDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("jsonString", jsonString);
		bundle.putSerializable("product", productInfo);
		kakaLibProductDialogFragment.setArguments(bundle);
		return kakaLibProductDialogFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mProductInfo = (ProductInfo) getArguments().getSerializable("product");
		jsonString = getArguments().getString("jsonString");
		// -1 marks a price whose getter threw; any value not above zero hides the offline
		// container and the hint below.
		float offlinePrice = -1f;
		try {
			offlinePrice = (float) mProductInfo.getOffLinePrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		float onlinePrice = -1f;
		try {
			onlinePrice = (float) mProductInfo.getOnLinePrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		View rootView = inflater.inflate(
		        KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_info_dialog", R.layout.kakalib_product_info_dialog), container, false);
		
		// 线下价格容器
		View offLinePriceContainer = rootView
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
		        "offlinepricecontainer", R.id.offlinepricecontainer));
		if (offlinePrice > 0) {
			TextView offLinePriceTextView = (TextView) rootView
					.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_offline_price", R.id.product_offline_price));
			offLinePriceTextView.setText("￥" + offlinePrice);
			offLinePriceContainer.setVisibility(View.VISIBLE);
		} else {
			offLinePriceContainer.setVisibility(View.GONE);
		}
		// 线上价格提示
		TextView onLinepricehintTextView = (TextView) rootView
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price_hint",
				R.id.product_online_price_hint));
		// The hint compares both prices. Offline 25.5 and online 12 give a saving of 13.5, which
		// is above 10, so "%.0f" prints 14; offline 8 and online 5.5 give 2.5, printed as 2.50.
		// Online at least double offline, such as 25 against 10, shows kakalib_pieces; anything in
		// between hides the hint.
		if (onlinePrice > 0 && offlinePrice > 0) {
			onLinepricehintTextView.setVisibility(View.VISIBLE);

			if (onlinePrice < offlinePrice) {
				float save = offlinePrice - onlinePrice;
				if(save > 10){
					onLinepricehintTextView.setText(String.format(
							getResources().getString(
							        KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_save", R.string.kakalib_save)),
									String.format("%.0f", save)));
				}else{
					onLinepricehintTextView.setText(String.format(
							getResources().getString(
							        KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_save", R.string.kakalib_save)),
									String.format("%.2f", save)));
				}
			} else if (onlinePrice >= 2*offlinePrice) {
				onLinepricehintTextView.setText(
				        KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_pieces", R.string.kakalib_pieces));
			}else {
			    onLinepricehintTextView.setVisibility(View.GONE);
			}
		}else {
		    onLinepricehintTextView.setVisibility(View.GONE);
		}

		// 线上价格
		TextView onLinePriceTextView = (TextView) rootView
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price", R.id.product_online_price));
		// An online price not above zero hides its container; any other value is printed after
		// the yuan sign.
		if (onlinePrice <= 0) {
			View productOnlinePriceView = rootView
					.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "onlinepricecontainer", R.id.onlinepricecontainer));
			productOnlinePriceView.setVisibility(View.GONE);
		} else {
			onLinePriceTextView.setText("￥" + onlinePrice);
		}

		// 淘宝产品图片
		ImageView loadingImageView = (ImageView) rootView
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_loadingImageView", R.id.product_loadingImageView));
		String pic = mProductInfo.getPic();
		// The picture URL is passed through TbCdn with type 13 before binding. A null URL or a
		// missing binder falls back to goods_icon, and only the missing binder is logged.
		if (pic != null && mImageBinder != null) {
		    pic = TbCdn.appendingCdnType(pic, 13);
		    KakaLibLog.Logi(TAG, "pic is =" + pic);
		    mImageBinder.setImageDrawable(pic, loadingImageView);
		} else {
		    if (mImageBinder == null) {
                KakaLibLog.Loge(TAG, " mImageBinder == null ,must need init");
            }
		    loadingImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "goods_icon", R.drawable.goods_icon));
		}

		// 搜索标题
		TextView producetTitle = (TextView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dialog_product_title", R.id.dialog_product_title));
		// String.valueOf turns a null keyword into the text "null" instead of throwing.
		producetTitle.setText(
		        String.valueOf(mProductInfo.getKeyword()));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registering on the root view makes any tap on the dialog body run onClick below.
		if (view != null) {
			view.setOnClickListener(this);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The package name comes from a string resource, so the install check and the fallback
		// launch both read the same value.
		boolean isHuoyanInstalled = KaKaLibUtils.isAppInstalled(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name", R.string.kakalib_kaka_package_name)));
		if (isHuoyanInstalled) {
			// Any failure while building or starting the CardList intent, such as no activity
			// handling that action, falls back to simply opening the installed app.
			try {
				// Nothing is launched when the product was never restored.
				if (null != mProductInfo) {
					Intent intent = new Intent("com.cyrarex.kaka.CardList");
					intent.putExtra("code", mProductInfo.getBarcode());
					intent.putExtra("title", mProductInfo.getTitle());
					intent.putExtra("img", mProductInfo.getPic());
					intent.putExtra("beanJson", jsonString);
					startActivity(intent);
				}
			} catch (Exception e) {
			    KaKaLibUtils.openApp(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name", R.string.kakalib_kaka_package_name)));
			}
		} else {
		    KaKaLibUtils.openAnUrlByBrowser(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_huoyan_apk_download", R.string.kakalib_url_huoyan_apk_download)));
		}
	}
}
