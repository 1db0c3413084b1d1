/*
 * Shows a dialog whose text view holds the title passed to newInstance. It also reports the
 * fragment's create, resume, pause and destroy steps to UserTrackHelper under one fixed page name,
 * so the tracker sees the page's whole lifetime.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.lenovo.scg.R;

/**
 * 产品提示消息对话框
 *
 */
public class KakaLibProductNotInServerErrorDialogFragment extends KaDialogFragment {
	/**
	 * The same name is passed to every UserTrackHelper call, keeping the four lifecycle reports
	 * tied to one page.
	 */
	private String pageName = "huoyansdk_barcode_nosearch";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserTrackHelper.onCreatePage(pageName);
	}
	@Override
	public void onResume() {
		super.onResume();
		UserTrackHelper.onResumePage(pageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		UserTrackHelper.onPausePage(pageName);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		UserTrackHelper.onDestroyPage(pageName);
	}
	/**
	 * Both values go into the arguments bundle so they survive fragment recreation; onCreateView
	 * reads back only Title.
	 */
	public static KakaLibProductNotInServerErrorDialogFragment newInstance(String title,String productCode) {
		KakaLibProductNotInServerErrorDialogFragment kakaLibProductMsgDialogFragment = new KakaLibProductNotInServerErrorDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putString("productCode", productCode);
		kakaLibProductMsgDialogFragment.setArguments(bundle);
		return kakaLibProductMsgDialogFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// A missing Title argument yields null, which the text view shows as empty.
		String title = getArguments().getString("Title");
		View rootView = inflater.inflate(
		        KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_not_in_server_dialog",R.layout.kakalib_product_not_in_server_dialog),
				container, false);
		TextView textViewProductTitle = (TextView) rootView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductTitle", R.id.textViewProductTitle));
		textViewProductTitle.setText(title);

		return rootView;
	}

}
