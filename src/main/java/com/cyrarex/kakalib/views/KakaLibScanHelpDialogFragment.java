/*
 * Shows a fixed scan help layout with no arguments or state; newInstance only constructs the
 * fragment, and onCreateView just inflates the layout.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.lenovo.scg.R;

/**
 * 扫描帮助对话框
 *
 */
public class KakaLibScanHelpDialogFragment extends KaDialogFragment {

	public static KakaLibScanHelpDialogFragment newInstance() {
		KakaLibScanHelpDialogFragment kakaLibProductMsgDialogFragment = new KakaLibScanHelpDialogFragment();
		return kakaLibProductMsgDialogFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(
		        KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_scan_help_dialog", R.layout.kakalib_scan_help_dialog),
				container, false);
		return rootView;
	}

	/**
	 * Left empty without calling super.onClick, so clicks on this dialog trigger no base handling.
	 */
	@Override
	public void onClick(View v) {
	}

}
