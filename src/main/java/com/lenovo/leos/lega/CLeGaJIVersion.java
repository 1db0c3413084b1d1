/*
 * Lazily creates one shared version object. Its compile date and time come from native methods,
 * and its version fields are reset by Init each time GetInstance is called.
 */
package com.lenovo.leos.lega;

/**
  * <p/>
  * 注意：该项设计为单例模式，从而在进程空间整个生命期中实现方法与变量可始终获得访问。 
  */
public class CLeGaJIVersion extends CLeGaVersion {
	private static CLeGaJIVersion mInstance = null;
	
	private CLeGaJIVersion(){
		
	}
	
	/**
	 * 获取此类唯一的实例化对象。
	 * @return	CLeGaJIVersion类的一个静态实例化对象
	 */
	public static CLeGaJIVersion GetInstance(){
		// Creation is lazy and unsynchronized; the first caller builds the instance.
		if(null == mInstance)
			mInstance  = new CLeGaJIVersion();
		
		// Init runs on every fetch, not only on creation, so the five version fields are restored
		// to 1, 1, 0, 0 and 3 each time.
		mInstance.Init();
		return mInstance;
	}
	
	@Override
	public String GetCompileDate() {
		return GetCompileDateC();
	}
	
	@Override
	public String GetCompileTime() {
		return GetCompileTimeC();
	}
	
	private native String GetCompileDateC();
	
	private native String GetCompileTimeC();

	private void Init(){
		//算法框架JNI层的版本号
		frameworkVersion = 1;
		//JNI层算法的主版本号
		trunk_LvAPI = 1;
		//JNI层算法的次版本号
		branch_LvAPI = 0;
		//JNI层算法的实现版本号
		trunk_iterator = 0;
		//JNI层算法的实现次版本号
		branch_iterator = 3; 
	}
	
}
