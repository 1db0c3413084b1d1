package com.lenovo.scg.loger;

import android.util.Log;

import junit.framework.Assert;

public class SCGAssert {

	/**
	 * If actual value is TRUE and DEBUGING is TURE,
	 * it will throw a exception.
	 * @param actual
	 * @param errorMessage
	 */
	public static void ThrowExceptionIfTure(boolean actual,String errorMessage){
		// Does nothing unless SCGLog.DEBUGING is set. A true value logs errorMessage, then
		// assertEquals throws.
		if(SCGLog.DEBUGING){
			if(actual){
				Log.e("ASSERT FATAL EXCEPTION", errorMessage);
			}
			Assert.assertEquals(false, actual);
		}
	}
	
	/**
	 * If actual value is FALSE and DEBUGING is TRUE, 
	 * it will throw a exception.
	 * @param actual
	 * @param errorMessage
	 */
	public static void ThrowExceptionIfFalse(boolean actual,String errorMessage){
		// Mirror of the check above, for a false value.
		if(SCGLog.DEBUGING){
			if(!actual){
				Log.e("ASSERT FATAL EXCEPTION",errorMessage);
			}
			Assert.assertEquals(true, actual);
		}
	}	
}
