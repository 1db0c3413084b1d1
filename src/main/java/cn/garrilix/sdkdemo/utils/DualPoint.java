/*
 * Converts points between view coordinates and bitmap coordinates for a given image matrix. The
 * matrix maps bitmap to view, so going from view to bitmap uses its inverse. A null matrix is
 * treated as identity.
 */
package cn.garrilix.sdkdemo.utils;

import android.graphics.Matrix;

public class DualPoint {
    public float viewx;
    public float viewy;
    public float bmx;
    public float bmy;

    public DualPoint(float x, float y, Matrix m) {
    	Matrix invm = new Matrix();
    	if (m == null) {
    		m = new Matrix();
    		m.reset();
    	}
    	// If m cannot be inverted, invert returns false and leaves invm as the identity a new
    	// Matrix starts with. Example: with m scaling by 2 and then shifting x by 10, view point
    	// (30, 50) becomes bitmap point (10, 25).
    	m.invert(invm);
    	
        viewx = x;
        viewy = y;


        float[] src = new float[2];
        float[] dst = new float[2];

        src[0] = x;
        src[1] = y;
        invm.mapPoints(dst, src);


        bmx = dst[0];
        bmy = dst[1];
    }

    /*
     * src: view point
     * dst: bitmap point
     * 
     */
    public static void mapPointViewToBm(float[] src, float[] dst, Matrix m) {
    	Matrix invm = new Matrix();
    	if (m == null) {
    		m = new Matrix();
    		m.reset();
    	}
    	m.invert(invm);
    	// Same inverse mapping as the constructor, applied to arrays. dst receives as many
    	// coordinates as src holds.
    	invm.mapPoints(dst, src);
    }
    
    /*
     * src: bitmap point
     * dst: view point
     * 
     */
    public static void mapPointBmToView(float[] src, float[] dst, Matrix m) {
    	if (m == null) {
    		m = new Matrix();
    		m.reset();
    	}
    	// No inverse is needed here, because m already maps bitmap to view.
    	m.mapPoints(dst, src);
    }
}
