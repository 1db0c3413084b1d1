/*
 * Animates a Le3dView's translation, per-axis rotation, scale and alpha by interpolating from
 * values captured from the view. Each setter reads the view's current value as the start, stores
 * the requested change and sets a bit in mFlag. onStart builds cubic Bezier coefficients when a
 * curved path was requested. onCalculate takes the progress value, pushes interpolated values into
 * the view and requests a render, while onStop and onCancel jump to the final values. The view
 * must be set before any setter runs, and setBezierPoint should follow setTranslate because its
 * points are offset from the captured start translation.
 */
package com.lenovo.scg.common.le3d;

public class Le3dViewBasicAnimation extends Le3dAnimation {

    /**
     * Bits ORed into mFlag by the setters; onCalculate and onStop touch only the channels whose
     * bit is set.
     */
    protected static final int USE_TRANSLATE = (1 << 1);
    protected static final int USE_ROATAEX   = (1 << 2);
    protected static final int USE_ROATAEY   = (1 << 3);
    protected static final int USE_ROATAEZ   = (1 << 4);
    protected static final int USE_SCALE     = (1 << 5);
    protected static final int USE_ALPHA     = (1 << 6);
    protected static final int USE_BEZIER    = (1 << 7);
    
    protected Le3dView mView;

    protected float mStartTranslateX = 0;
    protected float mStartTranslateY = 0;
    protected float mStartTranslateZ = 0;

    protected float mStartRotateX = 0;
    protected float mStartRotateY = 0;
    protected float mStartRotateZ = 0;
    
    protected float mStartScaleX = 1;
    protected float mStartScaleY = 1;
    protected float mStartScaleZ = 1;
    
    protected float mStartAlpha = 1f;


    /**
     * Change applied at full progress: added to the start value for translation, rotation and
     * alpha, but used as a multiplier of the start scale for mScaleX to mScaleZ.
     */
    protected float mTranslateX;
    protected float mTranslateY;
    protected float mTranslateZ;
    protected float mRotateX;
    protected float mRotateY;
    protected float mRotateZ;
    protected float mScaleX;
    protected float mScaleY;
    protected float mScaleZ;
    protected float mAlpha;
    protected int mFlag;
    
    Position mBezierPoint0;
    Position mBezierPoint1;
    Position mPointArray[];
    
    /**
     * Per-axis cubic coefficients of the Bezier path, filled by calculateCoefficientBezier during
     * onStart.
     */
    float ax, bx, cx;
    float ay, by, cy;
    float az, bz, cz;

    /**
     * Leaves mView null, so setView must come before any setter, since each setter reads the view.
     */
    public Le3dViewBasicAnimation() {
    }

    public Le3dViewBasicAnimation(Le3dView view, int duration) {
        super(duration);
        this.mView = view;
    }

    public void setView(Le3dView view) {
        mView = view;
    }

    public Le3dView getView() {
        return mView;
    }

    protected void onCalculate(float scale) {
    	if ((mFlag & USE_TRANSLATE) > 0) {
    		// The Bezier path is used only when USE_TRANSLATE is also set; at progress 1 it
    		// reaches start plus delta, the same end as the straight path.
    		if ((mFlag & USE_BEZIER) > 0) {
    			Position position = getBezierPoint(scale);
    			mView.setTranslate(position.X, position.Y, position.Z);
    		} else {
	    		mView.setTranslate(
	                mStartTranslateX + mTranslateX * scale,
	                mStartTranslateY + mTranslateY * scale,
	                mStartTranslateZ + mTranslateZ * scale);
    		}
        }
    	if ((mFlag & USE_ROATAEX) > 0) {
    		mView.setRotateX(mStartRotateX + mRotateX * scale);
    	}
    	if ((mFlag & USE_ROATAEY) > 0) {
    		mView.setRotateY(mStartRotateY + mRotateY * scale);
    	}
    	if ((mFlag & USE_ROATAEZ) > 0) {
    		mView.setRotateZ(mStartRotateZ + mRotateZ * scale);
    	}
    	if ((mFlag & USE_SCALE) > 0) {
    		// Scale moves from start to start times factor: with start 2, factor 1.5 and progress
    		// 0.5, the result is 2 + (3 - 2) * 0.5 = 2.5.
    		mView.setScale(mStartScaleX + ((mStartScaleX * mScaleX - mStartScaleX) * scale),
    				mStartScaleY + ((mStartScaleY * mScaleY - mStartScaleY) * scale),
    				mStartScaleZ + ((mStartScaleZ * mScaleZ - mStartScaleZ) * scale));
    	}
    	if ((mFlag & USE_ALPHA) > 0) {
    		float newAlpha = mStartAlpha + mAlpha * scale;
    		
    		mView.setAlpha(newAlpha);
    	}
        mView.requestRender();
    }

    protected void onStart() {
    	if ((mFlag & USE_BEZIER) > 0) {
    		// Control points are the start translation, the two stored Bezier points and the end
    		// translation.
    		mPointArray = new Position[4];
    		mPointArray[0] = new Position(mStartTranslateX, mStartTranslateY, mStartTranslateZ);
    		mPointArray[1] = mBezierPoint0;
    		mPointArray[2] = mBezierPoint1;
    		mPointArray[3] = new Position(mStartTranslateX + mTranslateX,
					mStartTranslateY + mTranslateY, mStartTranslateZ + mTranslateZ);
    		
            calculateCoefficientBezier(mPointArray);
        }
    }

    /**
     * Writes the end values directly, so whatever progress was reached, the view finishes at start
     * plus delta (or start times factor for scale).
     */
    protected void onStop() {
    	if ((mFlag & USE_TRANSLATE) > 0) {
	        mView.setTranslate(
	                mStartTranslateX + mTranslateX,
	                mStartTranslateY + mTranslateY,
	                mStartTranslateZ + mTranslateZ);
    	}
    	if ((mFlag & USE_ROATAEX) > 0) {
    		mView.setRotateX(mStartRotateX + mRotateX);
    	}
    	if ((mFlag & USE_ROATAEY) > 0) {
    		mView.setRotateY(mStartRotateY + mRotateY);
    	}
    	if ((mFlag & USE_ROATAEZ) > 0) {
    		mView.setRotateZ(mStartRotateZ + mRotateZ);
    	}
    	if ((mFlag & USE_SCALE) > 0) {
    		mView.setScale(mStartScaleX * mScaleX,
    		        mStartScaleY * mScaleY,
    				mStartScaleZ * mScaleZ);
    	}
    	if ((mFlag & USE_ALPHA) > 0) {
    		mView.setAlpha(mStartAlpha + mAlpha);
    	}
    }
    
    protected void onCancel() {
        onStop();
    }

    public void setTranslate(float x, float y, float z) {
        // The current translation becomes the start, and x, y, z are offsets from it, so the view
        // must already be in its starting state.
        mStartTranslateX = mView.getTranslateX();
        mStartTranslateY = mView.getTranslateY();
        mStartTranslateZ = mView.getTranslateZ();
        mTranslateX = x;
        mTranslateY = y;
        mTranslateZ = z;
        mFlag |= USE_TRANSLATE;
    }

    public void setRotateX(float x) {
    	mStartRotateX = mView.getRotateX();
        mRotateX = x;
        mFlag |= USE_ROATAEX;
    }

    public void setRotateY(float y) {
    	mStartRotateY = mView.getRotateY();
        mRotateY = y;
        mFlag |= USE_ROATAEY;
    }
    
    public void setRotateZ(float z) {
    	mStartRotateZ = mView.getRotateZ();
        mRotateZ = z;
        mFlag |= USE_ROATAEZ;
    }
    
    public void setScale(float x, float y, float z) {
    	mStartScaleX = mView.getScaleX();
    	mStartScaleY = mView.getScaleY();
    	mStartScaleZ = mView.getScaleZ();
        mScaleX = x;
        mScaleY = y;
        mScaleZ = z;
        mFlag |= USE_SCALE;
    }
    
    public void setAlpha(float alpha) {
    	mStartAlpha = mView.getAlpha();
    	// Clamps the change so the final alpha stays within 0 to 1: start 0.8 with alpha 0.5 gives
    	// mAlpha 0.2, ending at 1.
    	if (mStartAlpha + alpha < 0) {
    		mAlpha = -mStartAlpha;
    	} else if (mStartAlpha + alpha > 1){
    		mAlpha = 1 - mStartAlpha;
    	} else {
    		mAlpha = alpha;
    	}
    	
    	mFlag |= USE_ALPHA;
    }
    
    public void setBezierPoint(float x0, float y0, float z0, float x1, float y1, float z1) {
    	// Points are relative to the start translation captured by setTranslate; called earlier,
    	// they are offset from the default 0.
    	mBezierPoint0 = new Position(mStartTranslateX + x0, mStartTranslateY + y0, mStartTranslateZ + z0);
    	mBezierPoint1 = new Position(mStartTranslateX + x1, mStartTranslateY + y1, mStartTranslateZ + z1);
    	mFlag |= USE_BEZIER;
    }
    
    private void calculateCoefficientBezier(Position[] bezierPoints) {
    	// Converts the four control points to power form B(t) = a t^3 + b t^2 + c t + P0; for X
    	// values 0, 10, 20, 30 this gives c 30, b 0, a 0, a straight line.
    	cx = (bezierPoints[1].X - bezierPoints[0].X) * 3;
		bx = (bezierPoints[2].X - bezierPoints[1].X) * 3 - cx;
		ax = bezierPoints[3].X - bezierPoints[0].X - cx - bx;
		
		cy = (bezierPoints[1].Y - bezierPoints[0].Y) * 3;
		by = (bezierPoints[2].Y - bezierPoints[1].Y) * 3 - cy;
		ay = bezierPoints[3].Y - bezierPoints[0].Y - cy - by;

		cz = (bezierPoints[1].Z - bezierPoints[0].Z) * 3;
		bz = (bezierPoints[2].Z - bezierPoints[1].Z) * 3 - cz;
		az = bezierPoints[3].Z - bezierPoints[0].Z - cz - bz;
	}
    
    private Position pointOnCubicBezier(Position[] cp,float t) {
		Position newPoint = new Position();
		
		float tSquared = t * t;
		float tCubed = tSquared * t;
		
		// Only cp[0] is read from the array; the coefficients come from the fields, and at t = 1
		// the sum a + b + c + P0 equals P3.
		newPoint.X = (ax * tCubed) + (bx * tSquared) + (cx * t) + cp[0].X;
		newPoint.Y = (ay * tCubed) + (by * tSquared) + (cy * t) + cp[0].Y;
		newPoint.Z = (az * tCubed) + (bz * tSquared) + (cz * t) + cp[0].Z;
		
		return newPoint;
	}
    
    private Position getBezierPoint(float process) {
    	return pointOnCubicBezier(mPointArray, process);
    }
}
