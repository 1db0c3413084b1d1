/*
 * A mutable int holder that lets a call write a value back through an argument, as
 * ClassifyByFaceFeature does with the group count.
 */
package com.lenovo.leos.lega;

/**
 * 包装了Int型，可作为函数返回值。
 */
public class CLeGaInt {
	public int value;
	public CLeGaInt() { value = 0; }
	public CLeGaInt(int val) { value = val; }
}
