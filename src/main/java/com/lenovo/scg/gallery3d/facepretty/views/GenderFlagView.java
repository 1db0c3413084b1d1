/*
 * Wraps three gender-flag ImageButtons looked up inside a layout supplied by the caller. It starts
 * them hidden at construction, and setGenderType then shows exactly one of them while hiding the
 * other two. The getters return those same button objects to callers.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lenovo.scg.R;

public class GenderFlagView extends AbstractGenderFlagView {
	private View mLayout = null;
	private Context mContext;
	private ImageButton womanButton = null;
	private ImageButton manButton = null;
	private ImageButton otherButton = null;
	/**
	 * The given view must already contain the three face_pretty button ids, because initView runs
	 * here and keeps the lookups.
	 */
	public GenderFlagView(Context contex,View view) {
		this.mLayout = view;
		this.mContext = contex;
		initView();
	}
	/**
	 * findViewById returns a view carrying the requested id, so the check holds whenever the woman
	 * button was found, and then all three flags begin invisible.
	 */
	@Override
		void initView() {
			womanButton = (ImageButton) mLayout.findViewById(R.id.face_pretty_woman);
			manButton = (ImageButton) mLayout.findViewById(R.id.face_pretty_man);
			otherButton = (ImageButton) mLayout.findViewById(R.id.face_pretty_other);
			if (womanButton.getId() == R.id.face_pretty_woman) {

				womanButton.setVisibility(View.INVISIBLE);
				manButton.setVisibility(View.INVISIBLE);
				otherButton.setVisibility(View.INVISIBLE);
			}

		}
	
	/**
	 * INVISIBLE rather than GONE keeps the hidden flags' layout space. For example, WOMAN leaves
	 * only womanButton showing, while any other value leaves every visibility unchanged.
	 */
	void setGenderType(GENDER type){
		switch (type) {
		case MAN:
			manButton.setVisibility(View.VISIBLE);
			womanButton.setVisibility(View.INVISIBLE);
			otherButton.setVisibility(View.INVISIBLE);
			break;
		case WOMAN:
			womanButton.setVisibility(View.VISIBLE);
			manButton.setVisibility(View.INVISIBLE);
			otherButton.setVisibility(View.INVISIBLE);
			break;
		case OTHER:
			otherButton.setVisibility(View.VISIBLE);
			womanButton.setVisibility(View.INVISIBLE);
			manButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public View getWomanFlagView() {
		return womanButton;
	}
	@Override
	public View getManGlagView() {
		return manButton;
	}
	@Override
	public View getOtherFlagView() {
		return otherButton;
	}
	
		
	
	
}
