/*
 * Draws a rectangle filled with one colour, using the line shader program and a four-vertex
 * triangle strip. The vertex buffer is rebuilt only when the centre is set, and drawing is skipped
 * until that has happened.
 */
package com.lenovo.scg.common.le3d;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Le3dColorImage extends Le3dView {

    private FloatBuffer mVerticesBuffer;

    protected float mBgColorRed;
    protected float mBgColorGreen;
    protected float mBgColorBlue;
      public Le3dColorImage(Le3dContext context) {
          super(context);
      }

      /**
       * Sets the fill colour and also the view's alpha, which onDraw passes together as one RGBA
       * colour.
       */
      public void initBgColor(float bgColorRed, float bgColorGreen, float bgColorBlue,float alpah) {
        mBgColorRed = bgColorRed ;
        mBgColorGreen = bgColorGreen ;
        mBgColorBlue = bgColorBlue;
        mAlpha = alpah;
      }

      /**
       * A new size reaches the vertices only at the next setCenter call.
       */
      public void setSize(float w, float h) {
          super.setSize(w, h);
      }

      public void setCenter(int position) {
          super.setCenter(position);
          updateVerticesBuffer();
      }

      public void setCenter(float xCenter, float yCenter, float zCenter) {
          super.setCenter(xCenter, yCenter, zCenter);
          updateVerticesBuffer();
      }

      /**
       * Corners are offset by the centre and divided by the scale factor; e.g. x 10, width 20 and
       * scale 2 give x values of 5 and 15.
       */
      private void updateVerticesBuffer() {
          float s = getScaleFactor();

          float x = mX + mCenterX;
          float y = mY + mCenterY;
          float z = mZ + mCenterZ;

          // 4 corners of the rectangle, drawn as a triangle strip
          float vertex[] = {
                  x / s,         y / s,          z / s,
                  (x + mWidth)  / s,     y / s,   z / s,
                  x / s,         (y + mHeight) / s,   z / s,
                  (x + mWidth)  / s,     (y + mHeight) / s,   z / s,
          };

          // initialize vertex byte buffer for shape coordinates
          ByteBuffer bb = ByteBuffer.allocateDirect(vertex.length * 4); // (# of coordinate values * 4 bytes per float)
          // Native byte order is needed so GL reads the floats correctly from the direct buffer.
          bb.order(ByteOrder.nativeOrder());
          mVerticesBuffer = bb.asFloatBuffer();
          mVerticesBuffer.put(vertex);
          ((Buffer) mVerticesBuffer).position(0);
      }

      public void onDraw() {
          // Saving and then restoring the program leaves the shader that other views were using in
          // place after this draw.
          mContext.saveProgram();
          mContext.setProgram(LeTextureDataType.TextureDataType.Le_Line_Type);
          loadMatrix();
          setMatrix(LeTextureDataType.TextureDataType.Le_Line_Type);
          mContext.setLineColor(new float[]{mBgColorRed, mBgColorGreen,mBgColorBlue,mAlpha});
          if (mVerticesBuffer != null) {
              mContext.setLineVertexPointer(3, GLES20.GL_FLOAT, 0, mVerticesBuffer);
              GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
          }
          mContext.disableVertexPointer();
          mContext.restoreProgram();
      }

      public void destory() {
      }
  }
