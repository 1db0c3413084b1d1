/*
 * Shows a dialog with an error title and a product code, and offers a button that starts a search
 * and closes the dialog. newInstance stores both strings in the fragment arguments, and
 * onCreateView reads them back to fill the two text views. Each lifecycle callback reports the
 * same page name to UserTrackHelper, so the create, resume, pause and destroy events for one
 * dialog all share one key.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;

public class KakaLibServerErrorDialogFragment extends KaDialogFragment {
	/**
	 * Key for every UserTrackHelper call in this fragment; the search click is logged under this
	 * key with "_search" appended.
	 */
	private String pageName="huoyansdk_barcode_nobarcode";
    /**
     * The keys "Error" and "productCode" must match those read in onCreateView. Keeping the values
     * in the arguments bundle rather than in fields lets them survive a system-driven recreation
     * of the fragment.
     */
    public static KakaLibServerErrorDialogFragment newInstance(String error,String productCode) {
    	KakaLibServerErrorDialogFragment kakaLibProductMsgDialogFragment = new KakaLibServerErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Error", error);
        bundle.putString("productCode", productCode);
        kakaLibProductMsgDialogFragment.setArguments(bundle);
        return kakaLibProductMsgDialogFragment;
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// The superclass runs first, so page tracking starts only after the fragment itself has
    	// been created; the other callbacks keep the same order.
    	super.onCreate(savedInstanceState);
    	UserTrackHelper.onCreatePage(pageName);
	}
	@Override
	public void onResume(){
		super.onResume();
		UserTrackHelper.onResumePage(pageName);
	}
	@Override
	public void onPause(){
		super.onPause();
		UserTrackHelper.onPausePage(pageName);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		UserTrackHelper.onDestroyPage(pageName);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing key gives null here, and the text view then shows empty text.
        String error = getArguments().getString("Error");
        String productCode = getArguments().getString("productCode");
        View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_server_error_dialog", 2130903065), container, false);
        TextView textViewProductErrorTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorTitle",2131361882));
        textViewProductErrorTitle.setText(error);
        TextView textViewProductErrorBarcode = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorBarcode",2131361883));
        textViewProductErrorBarcode.setText(productCode);
        v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonProductError2Search",2131361884)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event name is "huoyansdk_barcode_nobarcode_search". The handoff is then made
				// with a null second argument, and dismiss() closes the dialog only after that
				// call returns.
				UserTrackHelper.onButtonClick(pageName + "_search");
				KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(getActivity(), null);
				dismiss();
			}
		});
        return v;
    }
	@Override
	public void onClick(View v) {
	}

}
