package com.lenovo.scg.common.le3d;

import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

/**
 * Le3dView is the base class of all the elements that can be drawn on the screen.
 * Le3dView has some basic attributes such as translation, scaling, rotation, size etc.
 * This class is just a concept which contains some basic properties of the things that can be drawn on the screen.
 * Rendering of the content is actually done by derived classes.
 *
 */
public abstract class Le3dView {
	
	public static final int CENTER_CENTER = 0;           //The center of the control is the center of the view
    public static final int CENTER_LEFT_TOP = 1;         //The center of the control is the top-left corner of the view
	public static final int CENTER_TOP_CENTER = 2;       //The center of the control is the center of the top edge of the view
	public static final int CENTER_RIGHT_TOP = 3;        //The center of the control is the top-right corner of the view
	public static final int CENTER_LEFT_CENTER = 4;      //The center of the control is center of the left-hand edge of the view
	public static final int CENTER_RIGHT_CENTER = 5;     //The center of the control is center of the right-hand edge of the view
	public static final int CENTER_LEFT_BOTTOM = 6;      //The center of the control is bottom-left corner of the view
	public static final int CENTER_BOTTOM_CENTER = 7;    //The center of the control is center of the bottom edge of the view
	public static final int CENTER_RIGHT_BOTTOM = 8;     //The center of the control is bottom-right corner of the view

	public static int EVENT_ABILITY_CLICKED = 0x01;
	
	/**
	 * The view ID of 3D objects.You can assgin an unique number to a view so
	 * you can find it later.
	 */
	protected int mID = -1;
	
	
	private int mClickPaddingHeight;
	private int mClickPaddingWidth;
	
	/**
	 * Model transform of the view, rebuilt from translation, rotation and scale.
	 */
	protected final float[] mMatrixValues = new float[16];
	private final float[] mTempMatrix = new float[2 * 16];
	
	protected Le3dContext mContext;
	
	/**
	 * 顶点坐标，决定 Vertex 在空间的位置
	 */
	protected float mX,mY,mZ;
	protected float mTranslateX, mTranslateY, mTranslateZ;  
	//Rotation angles in degrees
	protected float mRotateX, mRotateY, mRotateZ;	      
	protected float mScaleX = 1, mScaleY = 1, mScaleZ = 1;

	/**
	 * Used to indicate whether the view is visible. If the view is not visible, it
	 * obviously should not be drawn on the screen.
	 */
	protected boolean mVisible = true;
	
	protected float mAlpha = 1f;
	
	protected float[] mModleView = new float[16];
	private EventListener mEventListener;
	
	
	
	protected float mCenterXInScreen;
	protected float mCenterYInScreen;
	protected float mCenterX;
	protected float mCenterY;
	protected float mCenterZ;
	protected float mWidth;
	protected float mHeight;
	protected int mEventAbility = 0x00;
	protected float mClipRect[];
	
	protected float mClipLeft = -1;
	protected float mClipTop = -1;
	protected float mClipRight = -1;
	protected float mClipBottom = -1;
	protected float mYuvClipSx = -1;
	protected float mYuvClipSy = -1;
	protected float mYuvClipEx = -1;
	protected float mYuvClipEy = -1;
	
	public Le3dView(Le3dContext content) {
        mContext = content;
        setIdentity();
    }
	
	/**
	 * Sets the ID which is used to identify a 3D view.
	 *
	 * @param id The ID from the resources
	 */
	public void setID(int id) {
		this.mID = id;
	}
	
	/**
	 * Returns the ID is used to identify this 3D view.
	 * 
	 * @return The ID assigned to this 3D view
	 */
	public int getID() {
		return mID;
	}
	
	/**
	 * set the view as visible or invisible
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		mVisible = visible;
	}
	
	/**
	 * get the view's visible or invisible state
	 * @return
	 */
	public boolean getVisible() {
	    return mVisible;
	}
	
	/**
	 * Reset to the identity transform
	 */
    protected void setIdentity() {
        Matrix.setIdentityM(mMatrixValues, 0);
    }
     
	/**
	 * Translate transform with corrdinates in current unit
	 * @param x
	 * @param y
	 * @param z
	 */
    protected void translate(float x, float y, float z) {
    	// With a scale factor of 2, x = 100 moves the matrix by 50.
    	final float fac = getScaleFactor();
        Matrix.translateM(mMatrixValues, 0, x / fac, y / fac, z / fac);
    }
    
    /**
     * Translate transform
     * 
     * @param x
     * @param y
     */
    protected void translate(float x, float y) {
    	// Input is in real size units and is stored in GL units. Elements 12 to 15 are the
    	// translation column of the column-major matrix. Adding x times column 0 plus y times
    	// column 1 matches translateM with z = 0.
    	final float fac = getScaleFactor();
    	x = x / fac;
    	y = y / fac;

    	//The coordinates of the matrix values
        mMatrixValues[12]  += mMatrixValues[0] * x + mMatrixValues[4] * y;
        mMatrixValues[13]  += mMatrixValues[1] * x + mMatrixValues[5] * y;
        mMatrixValues[14]  += mMatrixValues[2] * x + mMatrixValues[6] * y;
        mMatrixValues[15]  += mMatrixValues[3] * x + mMatrixValues[7] * y;
    }
    
    /**
     * Scaling transform
     * @param sx
     * @param sy
     * @param sz
     */
    protected void scale(float sx, float sy, float sz) {
        Matrix.scaleM(mMatrixValues, 0, sx, sy, sz);
    }
    
    /**
	 * Rotate transfrom.
	 *
	 * @param angle  The angle to rotate（in degree) 
	 * @param x     X component of the rotation axis
	 * @param y     Y component of the rotation axis
	 * @param z     Z component of the rotation axis
	 */
    protected void rotate(float angle, float x, float y, float z) {
    	if (angle == 0.0f) {
    		return;
    	}
    	
    	final float[] s1 = mTempMatrix;

    	Matrix.setRotateM(s1, 0, angle, x, y, z);
        // multiplyMM must not write over its inputs, so the rotation sits in the lower half of the
        // 32-float scratch array and the product goes into the upper half. Post-multiplying
        // applies the rotation in the view's local frame, after any translation already in the
        // matrix.
        Matrix.multiplyMM(s1, 16, mMatrixValues, 0, s1, 0);
        System.arraycopy(s1, 16, mMatrixValues, 0, 16);
    }
    
    /**
     * Apply 4x4 matrix
     * @param matrix
     */
    protected void multiplyMatrix(float[] matrix,int offset) {
        final float[] s1 = mTempMatrix;

        Matrix.multiplyMM(s1, 0, mMatrixValues, 0, matrix, offset);
        System.arraycopy(s1, 0, mMatrixValues, 0, 16);
    }
    
    /**
     * Load 4x4 matrix
     */
    public void loadMatrix() {
    	mContext.multMatrixf(mMatrixValues, 0);
    	saveModelViewMatrix();
    }

    public void setMatrix(LeTextureDataType.TextureDataType defineType) {
        mContext.setMatrix(defineType);
    }

    //------------------get/setMatrix------------------------
    /**
     * Get 4x4 matrix
     */
	public float[] getMatrix() {
		// Returns the live array, not a copy. Writes to it change the transform until the next
		// updateMatrix.
		return mMatrixValues;
	}
	
	/**
	 * Get 4x4 matrix
	 * @param out
	 */
	public void getMatrix(float[] out) {
		System.arraycopy(mMatrixValues, 0, out, 0, 16);
	}
	
	/**
	 * Set 4x4 matrix
	 * @param matrix
	 */
	public void setMatrix(float[] matrix) {
		// matrix needs at least 16 entries. The values last only until a setter calls
		// updateMatrix.
		System.arraycopy(matrix, 0, mMatrixValues, 0, 16);
	}
	//----------------------end---------------------------------
    
	/**
	 * Sets center of rotating
	 * @param x
	 * @param y
	 * @param z
	 */
	public void setCenter(float x, float y, float z) {
	    mCenterX = x;
        mCenterY = y;
        mCenterZ = z;
	}
	
	/**
     * Sets center of rotating
     * @param position
     */
    public void setCenter(Position position) {
        setCenter(position.X, position.Y, position.Z);
    }
    
    /**
     * Get center information of rotating
     * @return
     */
    public Position getCenter() {
        return new Position(mCenterX, mCenterY, mCenterZ);
    }

    /**
     * Sets center of rotating associates with view itself
     * @param type
     */
    public void setCenter(int type) {

        // Offsets are measured from mX and mY: with mX = 0 and mWidth = 100, CENTER_CENTER gives
        // mCenterX = -50. An unknown type leaves the center unchanged unless assertions are
        // enabled.
        switch (type) {
            case CENTER_CENTER:
                mCenterX = mX - mWidth / 2;
                mCenterY = mY - mHeight / 2;
                mCenterZ = mZ;
                break;
            case CENTER_LEFT_TOP:
                mCenterX = mX;
                mCenterY = mY - mHeight;
                mCenterZ = mZ;
                break;
            case CENTER_TOP_CENTER:
                mCenterX = mX - mWidth /2;
                mCenterY = mY - mHeight;
                mCenterZ = mZ;
                break;
            case CENTER_RIGHT_TOP:
                mCenterX = mX - mWidth;
                mCenterY = mY - mHeight;
                mCenterZ = mZ;
                break;
            case CENTER_LEFT_CENTER:
                mCenterX = mX;
                mCenterY = mY - mHeight /2;
                mCenterZ = mZ;
                break;
            case CENTER_RIGHT_CENTER:
                mCenterX = mX - mWidth;
                mCenterY = mY - mHeight /2;
                mCenterZ = mZ;
                break;
            case CENTER_LEFT_BOTTOM:
                mCenterX = mX;
                mCenterY = mY;
                mCenterZ = mZ;
                break;
            case CENTER_BOTTOM_CENTER:
                mCenterX = mX - mWidth /2;
                mCenterY = mY;
                mCenterZ = mZ;
                break;
            case CENTER_RIGHT_BOTTOM:
                mCenterX = mX - mWidth;
                mCenterY = mY;
                mCenterZ = mZ;
                break;
            default:
                assert(false);
                break;
        }
    }

    /**
     * @brief Modify new center for the control and compensate coordinate to where it should be
     * 
     * @param x The x offset to be changed according to center(outside offset plus center offect cumulatively)
     * @param y The y offset to be changed according to center(outside offset plus center offect cumulatively)
     * @param z The z offset to be changed according to center(outside offset plus center offect cumulatively)
     */
    public void changeCenter(float x, float y, float z) {
        // Keeps translate + center constant on every axis. With translate 10 and center 0, a new
        // center of -50 gives translate 60, and the sum stays 10. The old values must be read
        // before setCenter overwrites them.
        Position position0 = getTranslate();
        Position position1 = getCenter();
        setCenter(x, y, z);
        setTranslate(position0.X + position1.X - x, position0.Y + position1.Y - y, position0.Z + position1.Z - z);
    }

    /**
     * @brief Modify new center for the control and compensate coordinate to where it should be
     * 
     * @param type The type of new center
     */
    public void changeCenter(int type) {
        // An unknown type trips the assert only when assertions are enabled. Otherwise x, y and z
        // stay 0 and the center moves to the origin.
        float x=0, y=0, z=0;

        switch (type) {
            case CENTER_CENTER:
                x = mX - mWidth / 2;
                y = mY - mHeight / 2;
                z = mZ;
                break;
            case CENTER_LEFT_TOP:
                x = mX;
                y = mY - mHeight;
                z = mZ;
                break;
            case CENTER_TOP_CENTER:
                x = mX - mWidth /2;
                y = mY - mHeight;
                z = mZ;
                break;
            case CENTER_RIGHT_TOP:
                x = mX - mWidth;
                y = mY - mHeight;
                z = mZ;
                break;
            case CENTER_LEFT_CENTER:
                x = mX;
                y = mY - mHeight /2;
                z = mZ;
                break;
            case CENTER_RIGHT_CENTER:
                x = mX - mWidth;
                y = mY - mHeight /2;
                z = mZ;
                break;
            case CENTER_LEFT_BOTTOM:
                x = mX;
                y = mY;
                z = mZ;
                break;
            case CENTER_BOTTOM_CENTER:
                x = mX - mWidth /2;
                y = mY;
                z = mZ;
                break;
            case CENTER_RIGHT_BOTTOM:
                x = mX - mWidth;
                y = mY;
                z = mZ;
                break;
            default:
                assert(false);
                break;
        }

        changeCenter(x, y, z);
    }
	
	/**
	 * Set the real size of the view.
	 * @param width
	 * @param height
	 */
	public void setSize(float width, float height) {
		mWidth = width;
		mHeight = height;
	}
	
	/**
	 * Get the real view width in real size units.
	 * @return
	 */
	public float getWidth() {
	    return mWidth;
	}
	
	/**
     * Get the real view height in real size units.
     * @return
     */
    public float getHeight() {
        return mHeight;
    }
    
    /**
     * Get the current left-hand X coordinate
     * @return
     */
    public float getX() {
        return mX;
    }
    
    /**
     * Get the current top-hand Y coordinate
     * @return
     */
    public float getY() {
        return mY;
    }
    
    /**
     * Get the current coordinate of Z coordinate
     * @return
     */
    public float getZ() {
        return mZ;
    }
    public abstract void destory();
    
    
    //------------------------Translate/rotate   scale-------------------------------------
    protected void updateMatrix() {
        // The matrix is rebuilt from scratch here, so changes made directly through translate,
        // rotate, scale, multiplyMatrix or setMatrix are lost the next time a setter runs. Each
        // step post-multiplies, so a vertex is scaled first, then rotated about Z, Y and X, then
        // translated.
        setIdentity();
        
        translate(mTranslateX, mTranslateY, mTranslateZ);
        rotate(mRotateX, 1.0f, 0, 0);
        rotate(mRotateY, 0, 1.0f, 0);
        rotate(mRotateZ, 0, 0, 1.0f);
        scale(mScaleX, mScaleY, mScaleZ);
    }
	
	/**
	 * Translate transform.
	 * Translation units are real size units
	 *
	 * @param x the distance moved in the X direction.
	 * @param y the distance moved in the Y direction.
	 * @param z the distance moved in the Z direction.
	 */
    public void setTranslate(float x, float y, float z) {
        mTranslateX = x;
        mTranslateY = y;
        mTranslateZ = z;
        
        updateMatrix();
    }
    
    /**
     * Translate transform
     * @param posiotion translate units are real size units.
     */
    public void setTranslate(Position posiotion) {
        setTranslate(posiotion.X, posiotion.Y, posiotion.Z);
    }
    
    /**
     * Get translate amount
     * @return
     */
    public Position getTranslate() {
        return new Position(getTranslateX(), getTranslateY(), getTranslateZ());
    }
    
    /**
     * Get translate amount in X axis.
     * @return
     */
    public float getTranslateX() {
        return mTranslateX;
    }
    
    /**
     * Get translate amount in Y axis.
     * @return
     */
    public float getTranslateY() {
        return mTranslateY;
    }
    
    /**
     * Get translate amount in Z axis.
     * @return
     */
    public float getTranslateZ() {
        return mTranslateZ;
    }
    
	/**
	 * Set transformation angle in X axis.
	 * @param angle Degree
	 */
    public void setRotateX(float angle) {
        mRotateX = angle;
        updateMatrix();
    }
    
    /**
     * Set transformation angle in Y axis.
     * @param angle Degree
     */
    public void setRotateY(float angle) {
        mRotateY = angle;
        updateMatrix();
    }
    
    /**
     * Set transformation angle in Z axis.
     * @param angle Degree
     */
    public void setRotateZ(float angle) {
        mRotateZ = angle;
        updateMatrix();
    }
    
    /**
     * Get transformation angle in X axis
     * @return Degree
     */
    public float getRotateX() {
        return mRotateX;
    }
    
    /**
     * Get transformation angle in Y axis
     * @return Degree
     */
    public float getRotateY() {
        return mRotateY;
    }
    
    /**
     * Get transformation angle in Z axis
     * @return Degree
     */
    public float getRotateZ() {
        return mRotateZ;
    }

	/**
	 * Set scaling transform
	 * @param sx
	 * @param sy
	 * @param sz
	 */
    public void setScale(float sx, float sy, float sz) {
        mScaleX = sx;
        mScaleY = sy;
        mScaleZ = sz;
        updateMatrix();
    }
    
    /**
     * Get scaling amount in X axis.
     * @return
     */
    public float getScaleX() {
        return mScaleX;
    }
    
    /**
     * Get scaling amount in Y axis.
     * @return
     */
    public float getScaleY() {
        return mScaleY;
    }
    
    /**
     * Get scaling amount in Z axis.
     * @return
     */
    public float getScaleZ() {
        return mScaleZ;
    }
    
	/**
	 * Set alpha value.
	 * @param alpha alpha value
	 */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}
	
	/**
	 * Get the alpha value.
	 * @return
	 */
	public float getAlpha() {
	    return mAlpha;
	}
	//--------------------------End------------------------------------
	
	//-----------------Get OpenGL context info-----------------------
	/**
     * Get screen width
     */
    protected float getScreenWidth() {
        return mContext.getWidth();
    }
    
    /**
     * Get screen height
     */
    protected float getScreenHeight() {
        return mContext.getHeight();
    }
    
    /**
     * Get the current context's screen zoom ratio
     * @return
     */
    protected float getScaleFactor() {
    	return mContext.getScaleFactor();
    }
    //----------------------end---------------------------------
    
    /**
	 * Notifies this 3D object to render itself.
	 */
	public abstract void onDraw();

	public void setEventListener(EventListener listener) {
		mEventListener = listener;
	}
	
	public EventListener getEventListener() {
		return mEventListener;
	}
	
	/**
	 * Draw itself
	 */
	public void draw() {
		if (mVisible) {
			// save and restore bracket the clip and onDraw, so keep them paired. An invisible view
			// skips both the clip and the drawing.
			mContext.save();
			mContext.setClipRect(mClipLeft, mClipTop, mClipRight, mClipBottom);
			Log.d("ttt", "mClipLeft =" + mClipLeft + "mClipTop=" + mClipTop);
			onDraw();
			
			mContext.restore();
		}
	}
	
	/**
	 * make sure scene can be redrawed . 
	 */
	public void requestRender() {
	    if (mContext != null) {
            mContext.requestRender();
        }
	}
	

	public void setCenterPointInScreen(float x, float y) {
		float screenWidth = mContext.getAndroidContext().getResources()
				.getDisplayMetrics().widthPixels;
		float screenHeight = mContext.getAndroidContext().getResources()
				.getDisplayMetrics().heightPixels;
		mCenterXInScreen = x;
		mCenterYInScreen = y;

		// Converts a screen pixel position (origin top-left, y down) into a translation with the
		// origin at the screen center and y up. On a 1080 x 1920 display, (540, 960) gives (0, 0)
		// and (0, 0) gives (-540, 960). Uses the display size, not the context size.
		setTranslate(-screenWidth / 2 + x, screenHeight / 2 - y, mTranslateZ);

	}

	public void onMoveInScreen(float dx, float dy) {
		mCenterXInScreen += dx;
		// dy is in translate units (y up), so the stored screen y, which grows downward, moves the
		// opposite way.
		mCenterYInScreen -= dy;
		setTranslate(getTranslateX() + dx, getTranslateY() + dy, getTranslateZ());
	}
	
	public float getCenterXInScreen() {
		return mCenterXInScreen ;
	}

	public float getCenterYInScreen() {
        return mCenterYInScreen ;

	}
	
	protected void saveModelViewMatrix() {
		mContext.getModelView(mModleView);
	}
	
	public void setClickPaddingRegin(int width, int height) {
		mClickPaddingWidth = width;
		mClickPaddingHeight = height;
	}
	
	public boolean clickTest(float x, float y) {
		boolean result = false;
		// Only views with the clicked bit in mEventAbility can be hit. The default of 0 rejects
		// every click.
		if (((getEventAbility() & EVENT_ABILITY_CLICKED) <= 0)) {
			 return result;
		}
		final float fac = getScaleFactor();
		
		//Corner of the view's rectangle, offset by the rotation center
		float startX = mX + mCenterX;
		float startY = mY + mCenterY;
		float z = mZ + mCenterZ;
		
		float p1[] = new float[3];
		float p2[] = new float[3];
		float p3[] = new float[3];
		float p4[] = new float[3];
		
		// Corners p1..p4 go around the padded rectangle in order, so pnpoly sees its sides rather
		// than its diagonals. Padding is added on every side in real size units, then divided by
		// the scale factor as in translate. Projection uses mModleView, the snapshot saved by the
		// last loadMatrix.
		mContext.getProject();
		mContext.getViewPort();
		//Project the four padded corners of the view to window coordinates
		GLU.gluProject((startX - mClickPaddingWidth) / fac, (startY - mClickPaddingHeight) / fac, z / fac, mModleView, 0, mContext.getProject(),
				0, mContext.getViewPort(), 0, p1, 0);
		
		GLU.gluProject((startX + mClickPaddingWidth + mWidth) / fac, (startY - mClickPaddingHeight) / fac, z / fac, mModleView, 0, mContext.getProject(),
				0, mContext.getViewPort(), 0, p2, 0);
		
		GLU.gluProject((startX + mClickPaddingWidth + mWidth) / fac, (startY + mClickPaddingHeight + mHeight) / fac, z / fac, mModleView, 0, mContext.getProject(),
				0, mContext.getViewPort(),0, p3, 0);
		
		GLU.gluProject((startX - mClickPaddingWidth) / fac, (startY + mClickPaddingHeight + mHeight) / fac, z / fac, mModleView, 0, mContext.getProject(),
				0, mContext.getViewPort(), 0, p4, 0);
		
		float xp[] = new float []{p1[0],p2[0],p3[0],p4[0]};
		float yp[] = new float []{p1[1],p2[1],p3[1],p4[1]};
		
		// A clip bound of -1 means unset. Only a positive bound clamps the projected corners, so
		// the hit area stops at the clip edge. Bounds of exactly 0 on both sides also count as
		// unset.
		if (mClipLeft > 0 || mClipRight > 0) {
			xp = resetViewPoint(xp, mClipLeft, mClipRight);
		}
		
		if (mClipTop > 0 || mClipBottom > 0) {
			yp = resetViewPoint(yp, mClipTop, mClipBottom);
		}
		
		// x and y must be in the window coordinates gluProject yields, with the origin at the
		// viewport's lower-left corner.
		result = pnpoly(4, xp, yp, x, y);
		return result;
	}
	
	/**
	 * Clamps each value into [min(left, right), max(left, right)], so the bounds may come in
	 * either order, as the flipped top and bottom do. The array is changed in place and returned.
	 * Null passes through.
	 */
	private float[] resetViewPoint(float xp[], float left, float right) {
		float min, max;
		if (left > right) {
			min = right;
			max = left;
		} else {
			min = left;
			max = right;
		}
		if (xp != null) {
			for (int i=0; i<xp.length; i++) {
				if (xp[i] < min) {
					xp[i] = min;
				} else {
					if (xp[i] > max) {
						xp[i] = max;
					}
				}
			}
		}
		return xp;
	}
	
	protected boolean pnpoly(int nvert, float xp[], float yp[], float x, float y)
	{
	  	int i, j;
	  	boolean c = false;
	  	// Even-odd ray casting: each edge crossed to the right of (x, y) toggles c, so an odd
	  	// count means inside. This also works for the non-convex shapes a rotated, projected
	  	// rectangle can become, as long as the vertices are given in order around the outline.
	  	for (i = 0, j = nvert-1; i < nvert; j = i++) {
	    	// The half-open test (one end inclusive, the other exclusive) counts a vertex on the
	    	// ray only once and skips horizontal edges, so the division below never sees yp[j] ==
	    	// yp[i].
	    	if ( ((yp[i]<=y) && (y<yp[j])) ||
	         ((yp[j]<=y) && (y<yp[i])) )
	      		if (x < (xp[j] - xp[i]) * (y - yp[i]) / (yp[j] - yp[i]) + xp[i]) {
	        		if (c == true)
	         			 {c = false; } 
	      				else 
	         			{ c = true;}
	      		}
	  	 }   
	  	 return c;
	}
	
	public void setEventAbility(int abitity) {
		mEventAbility = abitity;
	}
	
	public void addEventAbility(int abitity) {
		mEventAbility |= abitity;
	}
	
	public void removeEventAbility(int abitity) {
		mEventAbility &= ~abitity;
	}
	
	public int getEventAbility() {
		return mEventAbility;
	}
	
	public void resetCenterPointInScreen() {
	    mCenterXInScreen = 0;
	    mCenterYInScreen = 0;
	}
	
	//Init clipping rectangle, view's up-hand corner coordinate start at left-down corner of screen in openGL,
	//and clip param start from left-top corner
	public void initClipRect(float left, float top,float right,float bottom) {
		
		float screenHeight = mContext.getAndroidContext().getResources()
		.getDisplayMetrics().heightPixels;
		mClipLeft = left;
		mClipRight = right;
		if (top < 0) {
			mClipTop = -1;
		} else {
			// Clip values arrive with a top-left origin and are flipped to the GL lower-left
			// origin: with a screen height of 1920, top = 100 becomes 1820. Left and right need no
			// flip. A negative argument leaves the edge unset.
			mClipTop = screenHeight - top;
		}
		
		if (bottom < 0) {
			mClipBottom = -1;
		} else {
			mClipBottom = screenHeight - bottom;
		}
	}
	
	//YUV video view , view's up-hand corner coordinate start at left-down corner of screen in openGL,
  	//and here we need reverse the valuate to lead up-hand corner coodrinate is 0,0
	public void setYuvViewClipRect(float sx, float sy,float ex,float ey) {
		float screenHeight = mContext.getAndroidContext().getResources()
					.getDisplayMetrics().heightPixels;
		mYuvClipSx = sx;
		mYuvClipEx = ex;
		// Same top-left to lower-left flip as initClipRect, but without the negative check.
		mYuvClipSy = screenHeight - sy;
		mYuvClipEy = screenHeight - ey;
	}
}
