package com.lenovo.scg.LeImageJI;

/**
 * Reports the native library version as five public int fields. Native InitC fills the fields, and
 * GetVersionString joins them with dots. GetInstance lazily creates one shared instance and reruns
 * InitC on every call.
 */
public class CLeImageVersion {
	private static CLeImageVersion mInstance=null;
	private native int InitC();  
	
	public int frameworkVersion;
	public int trunk_LvAPI;
	public int branch_LvAPI;
	public int trunk_iterator;
	public int branch_iterator;
	public String GetVersionString()
	{
		// For example, field values 1, 2, 3, 4 and 5 give "1.2.3.4.5".
		return frameworkVersion+"."+trunk_LvAPI+"."+branch_LvAPI+"."+trunk_iterator+"."+branch_iterator;
	}
	public static CLeImageVersion GetInstance() 
	{  
		if (null==mInstance)
		{
			mInstance = new CLeImageVersion();
		}
		mInstance.InitC();
		return mInstance;
	}
	
	static
	{
		  System.loadLibrary("LeCSC");
		  System.loadLibrary("Lejpeg");
		  System.loadLibrary("Leskia");
		  System.loadLibrary("LeImage");
		  System.loadLibrary("LeImageJni");
	}

}
