/*
 * Keeps one process-wide manager that owns the active function UI and switches between function
 * types. switch2Function quits the old function, gets a new one from FunctionUIFactory, enters it,
 * gives it the stored rotation and tells the photo UI which type is now active. The current and
 * previous types are tracked so switchFunctionBack can return to the earlier one. Touch,
 * orientation, screen clear/show and back-press calls are passed to the active function when one
 * exists. int2Func and func2Int map the types to and from the integers 0 to 6.
 */
package com.lenovo.scg.camera.function;

import android.content.Context;

import android.util.Log;
import android.view.MotionEvent;

import com.lenovo.scg.burstcapture.SysProp;
import com.lenovo.scg.loger.SCGAssert;

public class FunctionUIManager {
	/**
	 * Type most recently switched to. It stays UNKNOWN until the first switch, or until
	 * getCurFunctionType fills it in from the system property.
	 */
	private FunctionUIFactory.FUNC mCurFunctionType;
	/**
	 * Only stored and returned through the PS key getter and setter. It starts as SFUNC and reset
	 * does not change it.
	 */
	private FunctionUIFactory.FUNC mPSKeyStatus;
	/**
	 * Type that was active before the last switch2Function call; switchFunctionBack switches to
	 * it.
	 */
	private FunctionUIFactory.FUNC mPreFunctionType;
	private FunctionUI mFunction;
	/**
	 * Last orientation passed to setOrientation, reapplied to each newly created function.
	 */
	private int m_nRotation = 0;
	/** The camera screen the functions' views belong to. */
	private Context mContext;

	private FunctionUIManager()
    {
		mPSKeyStatus = FunctionUIFactory.FUNC.SFUNC;
		mCurFunctionType = FunctionUIFactory.FUNC.UNKNOWN;
		mPreFunctionType = FunctionUIFactory.FUNC.UNKNOWN;
    }
    public void reset()
    {
    	// Unlike releaseInstance, the active function is dropped without quit being called, and
    	// the singleton, rotation and PS key status are kept.
    	mFunction = null;
    	mCurFunctionType = FunctionUIFactory.FUNC.UNKNOWN;
    	mPreFunctionType = FunctionUIFactory.FUNC.UNKNOWN;
    }

    private static FunctionUIManager mInstance = null;

    public static FunctionUIManager getInstance() 
    {
        if (null == mInstance)
        {
        	mInstance = new FunctionUIManager();
        }
        return mInstance;
    }

    public void releaseInstance() 
    {
        if (mFunction != null)
        {
        	mFunction.quit();
        }
        mPreFunctionType = FunctionUIFactory.FUNC.UNKNOWN;
        mCurFunctionType = FunctionUIFactory.FUNC.UNKNOWN;
        mFunction = null;
        // The next getInstance builds a new manager, so PS key status goes back to SFUNC and
        // rotation to 0.
        mInstance = null;
    }

    public void switch2Function(FunctionUIFactory.FUNC type, Object param)
    {
    	Log.d("SCG FunctionUIManager", "Switch2Function : " + type);
    	// The previous type is overwritten even when the type does not change. After two switches
    	// to SFUNC both fields hold SFUNC, and switching back then does nothing.
    	mPreFunctionType = mCurFunctionType;
    	mCurFunctionType = type;
    	// A new function is built only when the type changed or no function exists yet.
    	if (mPreFunctionType != mCurFunctionType || mFunction == null)
    	{
    		if (mFunction != null)
    		{
    			// The old function quits before the new one is created and entered, so two
    			// functions are never active at once.
    			mFunction.quit();
    			mFunction = null;
    		}
    		mFunction = FunctionUIFactory.createFunction(type, param);
    		mFunction.enter();
    		// Rotation is applied after enter, so the views the new function creates in enter get
    		// the stored orientation.
    		mFunction.setOrientation(m_nRotation);
    		// param must be a FunctionUIPara with a non-null module, or the cast or the call
    		// throws; the factory receives the same object.
    		FunctionUIPara para = (FunctionUIPara) param;
    		para.module.getPhotoUI().switchFunction(type);
    	}
    }
    
    public void switchFunctionBack(Object param)
    {
    	// Throws when there is no previous type, for example before any switch or after reset.
    	SCGAssert.ThrowExceptionIfTure(mPreFunctionType == FunctionUIFactory.FUNC.UNKNOWN, "switchFunctionBack");
    	Log.d("SCG FunctionUIManager", "Switch2Function switchFunctionBack : " + mPreFunctionType);
    	switch2Function(mPreFunctionType, param);
    }
    
    public void setContext(Context context)
    {
    	mContext = context;
    }

    public FunctionUIFactory.FUNC getCurFunctionType()
    {
    	// Resolved lazily. A property value of s in any case, or an unset property, gives SFUNC;
    	// anything else gives PFUNC. The result is cached until reset or release.
    	if (mCurFunctionType == FunctionUIFactory.FUNC.UNKNOWN)
    	{
    		FunctionUIFactory.FUNC type = FunctionUIFactory.FUNC.SFUNC;
    		String sKeyStatus = SysProp.get("persist.sys.camera.key", "s");
    		if ("s".equalsIgnoreCase(sKeyStatus))
    		{
    			type = FunctionUIFactory.FUNC.SFUNC;
    		}
    		else
    		{
    			type = FunctionUIFactory.FUNC.PFUNC;
    		}
    		mCurFunctionType = type;
    	}
    	return mCurFunctionType;
    }
    
    public FunctionUI getCurFunctionUI()
    {
    	return mFunction;
    }
    
    /**
     * Inverse of func2Int for 0 to 6, so 3 gives PFUNC; any other number maps to UNKNOWN.
     */
    public static FunctionUIFactory.FUNC int2Func(int val)
    {
    	FunctionUIFactory.FUNC fc = FunctionUIFactory.FUNC.UNKNOWN;
    	switch (val)
    	{
    	case 0:
    		fc = FunctionUIFactory.FUNC.UNKNOWN;
    		break;
    	case 1:
    		fc = FunctionUIFactory.FUNC.AUTO;
    		break;
    	case 2:
    		fc = FunctionUIFactory.FUNC.SFUNC;
    		break;
    	case 3:
    		fc = FunctionUIFactory.FUNC.PFUNC;
    		break;
    	case 4:
    		fc = FunctionUIFactory.FUNC.IMAGE_CAPTURE_INTENT;
    		break;
    	case 5:
    		fc = FunctionUIFactory.FUNC.VIDEO_CAPTURE_INTENT;
    		break;
    	case 6:
    		fc = FunctionUIFactory.FUNC.FRONT_CAMERA;
    		break;
		default:
    		
    	}
    	return fc;
    }
    
    public static int func2Int(FunctionUIFactory.FUNC fc)
    {
    	// Any constant not listed below keeps the default 0, the same code as UNKNOWN.
    	int val = 0;
    	switch (fc)
    	{
    	case UNKNOWN:
    		val = 0;
    		break;
    	case AUTO:
    		val = 1;
    		break;
    	case SFUNC:
    		val = 2;
    		break;
    	case PFUNC:
    		val = 3;
    		break;
    	case IMAGE_CAPTURE_INTENT:
    		val = 4;
    		break;
    	case VIDEO_CAPTURE_INTENT:
    		val = 5;
    		break;
    	case FRONT_CAMERA:
    		val = 6;
    		break;
		default:
    		
    	}
    	return val;
    }
    
    public FunctionUIFactory.FUNC getPreFunctionType()
    {
    	return mPreFunctionType;
    }
    
    public FunctionUIFactory.FUNC getPSKeyStatus()
    {
    	FunctionUIFactory.FUNC ret = mPSKeyStatus;
    	return ret;
    }
    
    public void setPSKeyStatus(FunctionUIFactory.FUNC type)
    {
    	mPSKeyStatus = type;
    }
    
    private static final String TAG = "SCG FunctionUIManager";

	public boolean dispatchTouchEvent(MotionEvent m)
	{
		// With no active function the event is reported as not consumed.
		if (mFunction != null)
		{
			return mFunction.dispatchTouchEvent(m);
		}
		return false;
	}

	public void setOrientation(int orientation) {
		if (mFunction != null)
		{
			mFunction.setOrientation(orientation);
		}
        // Stored even when no function is active, so the next function created by switch2Function
        // gets it.
        m_nRotation = orientation;
	}

	public void clearScreen(int[] ignorelist) 
	{
		if (mFunction != null)
		{
			mFunction.clearScreen(ignorelist);
		}
	}

	public void showScreen(int[] ignorelist) 
	{
		if (mFunction != null)
		{
			mFunction.showScreen(ignorelist);
		}
	}
	
	public void showScreenOnPause(int[] ignorelist) {
		// The cast requires the active function to be a ProFunctionUI or null; a null function
		// skips the call.
		ProFunctionUI pfu = (ProFunctionUI) mFunction;
		if(pfu != null) {
			pfu.showScreenOnPause(ignorelist);
		}
	}

	public boolean onBackPressed() 
	{
		if (mFunction == null)
		{
			return false;
		}
		return mFunction.onBackPressed();
	}
}
