package com.lenovo.scg.LeCSCJNI;

/**
 * Version of the LeCSC colour-conversion library, filled in by the library (InitC) on each
 * GetInstance, like CLeImageVersion for LeImage.
 */
public class CLeCSCVersion {
	private static CLeCSCVersion mInstance = null;
	private native int InitC();

	public int frameworkVersion;
	public int trunk_LvAPI;
	public int branch_LvAPI;
	public int trunk_iterator;
	public int branch_iterator;

	public String GetVersionString()
	{
		return frameworkVersion+"."+trunk_LvAPI+"."+branch_LvAPI+"."+trunk_iterator+"."+branch_iterator;
	}

	public static CLeCSCVersion GetInstance()
	{
		if (null == mInstance)
		{
			mInstance = new CLeCSCVersion();
		}
		mInstance.InitC();
		return mInstance;
	}

	static
	{
		System.loadLibrary("LeCSC");
	}
}
