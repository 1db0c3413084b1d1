/*
 * Init stores the native handle from ConstructC; Finish passes a nonzero handle to DestructC and
 * zeroes it.
 */
package com.lenovo.scg.LeJniHelper;

public abstract class ICreateDestroyInNative {
	protected long m_handleC = 0;
	abstract protected long ConstructC();
	abstract protected void DestructC(long handle); 
	
	public boolean Init(){
		m_handleC = ConstructC();
		return (m_handleC != 0);
	}
	public void Finish(){
		if(m_handleC != 0){
			DestructC(m_handleC);
			m_handleC = 0;
		}
	}
}
