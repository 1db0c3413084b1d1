/*
 * Lets a library integer error code travel through Java exception handling; callers read it from
 * the public ErrCode.
 */
package com.lenovo.leos.lega;

/**
 * 
 * 此异常类包装了LEGA框架所定义的错误码
 *
 */
public class CLeGaException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public int ErrCode;
	
	public CLeGaException(int errCode) {
		ErrCode = errCode;
	}
}
