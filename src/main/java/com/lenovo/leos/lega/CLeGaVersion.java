/*
 * Holds five public version numbers and formats them, with compile date and time fetched through
 * native methods. GetInstance lazily creates the single instance and runs the native InitC on
 * every call, not only the first.
 */
package com.lenovo.leos.lega;

public class CLeGaVersion 
{
	private static CLeGaVersion mInstance = null;
	
	public int frameworkVersion;
	public int trunk_LvAPI;
	public int branch_LvAPI;
	public int trunk_iterator;
	public int branch_iterator;	
	
	/**
	 * Joins the fields with dots in declared order, e.g. 1, 2, 0, 3, 4 gives "1.2.0.3.4".
	 */
	public String GetVersionString()
	{
		return String.valueOf(frameworkVersion)  + "." 
		+ String.valueOf(trunk_LvAPI)  + "." 
		+ String.valueOf(branch_LvAPI)    + "."
		+ String.valueOf(trunk_iterator)  + "." 
		+ String.valueOf(branch_iterator);
	}
	
	public String GetCompileDate()
	{
		return GetCompileDateC();
	}
	
	public String GetCompileTime()
	{
		return GetCompileTimeC();
	}
	
	public static CLeGaVersion GetInstance()
	{
		if(mInstance==null)
			mInstance = new CLeGaVersion();
		
		mInstance.InitC();
		
		return mInstance;
	}
	protected CLeGaVersion()
	{
	}

	private native void InitC();
	private native String GetCompileDateC();
	private native String GetCompileTimeC();	
}
