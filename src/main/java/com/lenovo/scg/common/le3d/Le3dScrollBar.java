/*
 * Draws a vertical scroll bar as two translucent white quads: a background track and a thumb. init
 * only records the track and thumb sizes. Positioning the view through setCenter or reset rebuilds
 * the track vertices and puts the thumb back at the track's high-y end. onMove then slides the
 * thumb by a fraction of its free travel. Both quads are drawn with the line program as 4-vertex
 * triangle strips, with every coordinate divided by the view's scale factor.
 */
package com.lenovo.scg.common.le3d;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Le3dScrollBar extends Le3dView{

	private FloatBuffer mScrollBarBgVerticesBuffer;
	private FloatBuffer mScrollBarVerticesBuffer;
	private int mBackgroundWidth;
	private int mBackgroundHeight;
	private int mScrollBarWidth;
	private int mScrollBarHeight;
	private float mCurX;
	private float mCurY;

	public Le3dScrollBar(Le3dContext context) {
		super(context);
	}

	/**
	 * Note the argument order: height comes before width. No vertices are built here, so onDraw
	 * draws nothing until setCenter or reset runs.
	 */
	public void init(int backgroundHeight, int backgroundWidth,int barHeight, int barWidth) {
		mBackgroundWidth = backgroundWidth;
		mBackgroundHeight = backgroundHeight;
		mScrollBarWidth = barWidth;
		mScrollBarHeight = barHeight;
		setSize(mBackgroundWidth, mBackgroundHeight);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}
	
	@Override
	public void setCenter(int type){
		super.setCenter(type);
		updateVerticesBuffer();	
	}
	
	@Override
	public void setCenter(float x, float y,float z){
		super.setCenter(x, y,z);
		updateVerticesBuffer();	
	}
	
	/**
	 * Builds the track quad from the view position plus its center offset. For example, width 10
	 * and height 200 at (5,0) give the corners (5,0), (15,0), (5,200), (15,200) before scaling, in
	 * triangle-strip order.
	 */
	private void updateVerticesBuffer(){
		float fac = getScaleFactor();		
		float x = mX + mCenterX;
		float y = mY + mCenterY;
		float z = mZ + mCenterZ;
		float[] vertices = new float[] {
			x / fac,y / fac ,z / fac,
			(mBackgroundWidth + x) / fac, y / fac,z / fac,
			x / fac,(mBackgroundHeight + y  )/ fac ,z / fac,
			(mBackgroundWidth + x) / fac,(mBackgroundHeight + y  )/ fac,z / fac	
		};
		// Each float takes 4 bytes; the buffer is direct and in native order so GL can read it as
		// a vertex pointer.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mScrollBarBgVerticesBuffer = vbb.asFloatBuffer();
		mScrollBarBgVerticesBuffer.put(vertices);
		mScrollBarBgVerticesBuffer.position(0);
		
		// Resets the thumb origin to the track origin, which undoes any earlier onMove offset.
		mCurX = x;
		mCurY = y;
		
		initScrollBarVerticesBuffer();
	}

	@Override
	public void onDraw() {
		
		mContext.saveProgram();
		mContext.setProgram(LeTextureDataType.TextureDataType.Le_Line_Type);
		GLES20.glIsEnabled(GLES20.GL_BLEND);
		loadMatrix();
		setMatrix(LeTextureDataType.TextureDataType.Le_Line_Type);
		// The track is drawn at 0.1 of the view alpha and the thumb at 0.3, so the thumb stays
		// visible on top.
		mContext.setLineColor(new float[]{1,1,1,0.1f * mAlpha});
		if (mScrollBarBgVerticesBuffer != null){
			mContext.setLineVertexPointer(3, GLES20.GL_FLOAT, 0, mScrollBarBgVerticesBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);	
		}
		if (mScrollBarVerticesBuffer != null){
			mContext.setLineColor(new float[]{1,1,1,0.3f * mAlpha});
			mContext.setLineVertexPointer(3, GLES20.GL_FLOAT, 0, mScrollBarVerticesBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);	
		}
		mContext.disableVertexPointer();
		mContext.restoreProgram();
	}

	@Override
	public void destory() {

	}
	
	/**
	 * The move is dropped entirely while the bar is hidden. For example, with height 200, bar 40
	 * and moveY 0.25, the offset is 0.25*160 = 40. mCurY is not clamped, so the moveY values
	 * summed over calls must stay within 0..1 to keep the thumb on the track.
	 */
	public void onMove(float moveX,float moveY){
		if (mVisible){
			if (moveY != 0){
				// moveY is a fraction of the scrollable range
				float offset = moveY * (mBackgroundHeight - mScrollBarHeight);
				mCurY -= offset;
			}
			initScrollBarVerticesBuffer();
		}
	}
	
	/**
	 * The thumb spans the full track width, from mCurY plus the track height down by the bar
	 * height. It then requests a redraw so the new position appears.
	 */
	private void initScrollBarVerticesBuffer(){
		float fac = getScaleFactor();
		float z = mZ + mCenterZ;
		float[] scrollBarvertices = new float[] {
			mCurX / fac,(mBackgroundHeight + mCurY ) / fac ,z / fac,
			(mCurX + mBackgroundWidth) / fac,(mBackgroundHeight  + mCurY )/ fac ,z / fac,
			mCurX / fac,(mBackgroundHeight  + mCurY - mScrollBarHeight)/ fac ,z / fac,
			(mCurX + mBackgroundWidth) / fac,(mBackgroundHeight  + mCurY - mScrollBarHeight)/ fac ,z / fac
		};
		ByteBuffer scrollBarvbb = ByteBuffer.allocateDirect(scrollBarvertices.length * 4);
		scrollBarvbb.order(ByteOrder.nativeOrder());
		mScrollBarVerticesBuffer = scrollBarvbb.asFloatBuffer();
		mScrollBarVerticesBuffer.put(scrollBarvertices);
		mScrollBarVerticesBuffer.position(0);
		
		requestRender();
	}
	
	public void reset(){
		updateVerticesBuffer();
	}

	/**
	 * Free thumb travel in unscaled units, for example 200 - 40 = 160; onMove multiplies its
	 * fraction by this same value.
	 */
	public int getMaxMoveValue(){
		return mBackgroundHeight - mScrollBarHeight;	
	}
}
