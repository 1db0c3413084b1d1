/*
 * Declares the man, woman and other flag views that each gender-flag view set must supply, plus an
 * init hook.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.view.View;

public abstract class AbstractGenderFlagView {
	
	public abstract View getManGlagView() ;
	public abstract View getWomanFlagView();
	
	public abstract View getOtherFlagView();
	
	abstract void initView();
	
	protected enum GENDER {
		MAN, WOMAN ,OTHER
	}
	

}
