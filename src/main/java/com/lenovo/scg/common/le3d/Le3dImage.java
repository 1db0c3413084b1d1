/*
 * Draws one bitmap as a textured quad with GLES20. setBitmap only stores the bitmap. The next
 * bind(), called from onDraw, creates the texture once, uploads the pixels, releases the bitmap if
 * owned and builds the vertex, texture-coordinate and index buffers. Size and position setters
 * rebuild the vertex buffer, setTexCoord rebuilds the texture coordinates, and delete frees the
 * texture and any bitmap not yet uploaded.
 */
package com.lenovo.scg.common.le3d;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Le3dImage extends Le3dView {

    public Le3dImage(Le3dContext context) {
        super(context);
        addEventAbility(EVENT_ABILITY_CLICKED);
    }

    private int mTextureWidth;
    private int mTextureHeight;
    protected Bitmap mBitmap;
    protected int mTextureId = 0;
    private FloatBuffer mVerticesBuffer;
    protected FloatBuffer mTextureBuffer;
    private ShortBuffer mIndexBuffer;
    /**
     * True when this view owns the bitmap and must recycle it after upload or on delete.
     */
    private boolean mNeedRecycle;

    /**
     * Sub-rectangle of the texture to show, in 0..1 coordinates; the defaults cover the whole
     * texture.
     */
    protected float mTexSX = 0.f;
    protected float mTexSY = 0.f;
    protected float mTexEX = 1.f;
    protected float mTexEY = 1.f;

    public void setBitmap(Bitmap bitmap, boolean needRecycle) {
        Log.d("tyl", "setBitmap = " + bitmap);
        mBitmap = bitmap;
        mNeedRecycle = needRecycle;
        // An unset view size is taken from the bitmap, so the bitmap must be non-null here in that
        // case.
        if (mWidth <= 0.0f || mHeight <= 0.0f) {
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
        }
    }

    protected Bitmap onBitmap() {
        return mBitmap;
    }

    public void bind() {
        // Subclasses may supply the bitmap through onBitmap; each bind consumes it, and later
        // binds only rebind the existing texture.
        mBitmap = onBitmap();

        Log.d("tyl", "bind mBitmap = " + mBitmap);
        if (mBitmap != null) {
            // A texture id of 0 means none exists yet; once created, the id is reused for later
            // uploads.
            if (mTextureId == 0) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                mTextureId = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            mTextureWidth = mBitmap.getWidth();
            mTextureHeight = mBitmap.getHeight();

            // After texImage2D the pixels live in the texture, so the bitmap is released and later
            // binds skip the upload.
            if (mNeedRecycle) {
                mBitmap.recycle();
            }
            mBitmap = null;

            initCoords();
        }
        // Binding runs even when nothing new was uploaded, so the last uploaded texture stays
        // active on unit 0 for drawing.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
    }

    /**
     * Uses GL calls, so it needs the GL context current; afterwards the next bind creates a fresh
     * texture if a bitmap is set.
     */
    public void delete() {
        if (mTextureId != 0) {
            int[] textures = new int[1];
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            mTextureId = 0;
        }

        if (mBitmap != null ) {
            if(!mBitmap.isRecycled() && mNeedRecycle) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
    }

    /**
     * Each geometry change rebuilds the vertex buffer so the quad follows the view's size and
     * position.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        updateVerticesBuffer();
    }

    @Override
    public void setCenter(int center) {
        super.setCenter(center);
        updateVerticesBuffer();
    }

    @Override
    public void setCenter(float centerX, float centerY, float centerZ) {
        super.setCenter(centerX, centerY, centerZ);
        updateVerticesBuffer();
    }

    /**
     * For example, (0, 0, 0.5, 1) shows only the left half of the texture.
     */
    public void setTexCoord(float texsx, float texsy, float texex, float texey) {
        mTexSX = texsx;
        mTexSY = texsy;
        mTexEX = texex;
        mTexEY = texey;
        updateTextureBuffer();
    }

    public void initCoords() {
        updateVerticesBuffer();
        updateTextureBuffer();
        updateIndexBuffer();
    }

    private void updateVerticesBuffer() {
        // Corners run (x,y), (x+w,y), (x,y+h), (x+w,y+h), divided by the scale factor; with x=y=0,
        // w=100, h=50 and a factor of 100 they are (0,0), (1,0), (0,0.5), (1,0.5).
        float MAX = getScaleFactor();
        float x = mX + mCenterX;
        float y = mY + mCenterY;
        float z = mZ + mCenterZ;
        float coords[] = { x / MAX, y / MAX, z / MAX, (mWidth + x) / MAX, y / MAX, z / MAX, x / MAX, (mHeight + y) / MAX, z / MAX, (mWidth + x) / MAX,
                (mHeight + y) / MAX, z / MAX };

        // GL reads direct buffers in native byte order, 4 bytes per float; the rewind to 0 makes
        // it read from the start.
        ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVerticesBuffer = vbb.asFloatBuffer();
        mVerticesBuffer.put(coords);
        mVerticesBuffer.position(0);
    }

    public void updateTextureBuffer() {
        // The texture buffer
        float[] textureCoordinates = {
            mTexSX, mTexEY, //
            mTexEX, mTexEY, //
            mTexSX, mTexSY, //
            mTexEX, mTexSY };
        ByteBuffer tbb = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTextureBuffer = tbb.asFloatBuffer();
        mTextureBuffer.put(textureCoordinates);
        mTextureBuffer.position(0);
    }

    /**
     * Indices 0-3 as a triangle strip form two triangles covering the quad.
     */
    private void updateIndexBuffer() {
        short[] indices = { 0, 1, 2, 3 };
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        mIndexBuffer.put(indices);
        mIndexBuffer.position(0);
    }

    @Override
    public void destory() {
        delete();
    }

    @Override
    public void onDraw() {

        // The caller's program is saved and restored, so drawing an image leaves the shared
        // program unchanged.
        mContext.saveProgram();
        mContext.setProgram(LeTextureDataType.TextureDataType.Le_Bitmap_Type);
        mContext.updateTextureAlpha(mAlpha);

        bind();
        // Nothing is drawn until a bitmap has been uploaded; the upload also built the buffers
        // used below.
        if (mTextureId != 0) {
            Log.d("tyl", "onDraw in LeImage");
            mContext.setTexCoordPointer(2, GLES20.GL_FLOAT, 0, (Buffer) mTextureBuffer);
            // Vertex
            mContext.setVertexPointer(3, GLES20.GL_FLOAT, 0, (Buffer) mVerticesBuffer);
            loadMatrix();
            setMatrix(LeTextureDataType.TextureDataType.Le_Bitmap_Type);
            // Draw the vertices as triangle strip
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        }
        mContext.restoreProgram();
    }

    protected int getTextureId() {
        return mTextureId;
    }
};
