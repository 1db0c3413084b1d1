/*
 * Pairs a bitmap with a rotation in degrees in one mutable holder, with no checks on either value.
 */
package com.lenovo.scg.gallery3d.ingest.data;

import android.graphics.Bitmap;

public class BitmapWithMetadata {

	public BitmapWithMetadata(Bitmap bitmap, int rotationDegrees) {
		this.bitmap = bitmap;
		this.rotationDegrees = rotationDegrees;
	}
	
	public Bitmap bitmap;
	public int rotationDegrees;
	
}
