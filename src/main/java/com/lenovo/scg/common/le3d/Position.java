/*
 * Holds a mutable point as three public float coordinates X, Y and Z.
 */
package com.lenovo.scg.common.le3d;

public class Position {
	public float X, Y, Z;

	public Position(float X, float Y, float Z) {
		this.X = X;
		this.Y = Y;
		this.Z = Z;
	}

	public Position() {

	}
}
