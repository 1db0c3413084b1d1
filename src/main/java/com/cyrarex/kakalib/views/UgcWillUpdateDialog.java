/*
 * Shows a dialog line that pairs a localized barcode label with the code passed to newInstance.
 * The code goes through the arguments bundle and is read back in onCreateView. The label is looked
 * up through KakaLibResourceUtil.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.lenovo.scg.R;

public class UgcWillUpdateDialog extends KaDialogFragment {		
	private String mCode;
	public static UgcWillUpdateDialog newInstance(String code){
		UgcWillUpdateDialog f = new UgcWillUpdateDialog();
		Bundle args = new Bundle();
		args.putString("code", code);
        f.setArguments(args);
		return f;
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCode = getArguments().getString("code");
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_ugc_will_update", 2130903049), container, false);
		
		TextView tv = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "barCode", R.bool.is_sus_version));
		// The text is the label followed by ": " and the code, so a code of "123" shows as
		// "<label>: 123". A null code shows as "<label>: null".
		tv.setText(getResources().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_ugc_bar", R.raw.pano_hor))+": "+mCode);
		return v;
	}
	
	
}
