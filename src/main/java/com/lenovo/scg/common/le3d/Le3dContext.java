/*
 * Holds the drawing state that Le3d views read and change: the surface size and an orthographic
 * projection built from it, a model-view matrix with a save/restore stack, the viewport, and the
 * current texture program with its own stack. It also keeps the texture alpha and line colour.
 * prepareDraw resets the model-view at the start of a frame; views then multiply transforms in
 * with multMatrixf, bracketed by save and restore. getProject and getViewPort return the arrays
 * themselves, while getModelView copies into the caller's array.
 */
package com.lenovo.scg.common.le3d;

import java.nio.Buffer;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL11;

import android.content.Context;
import android.opengl.Matrix;

/**
 * Plain stand-in for the Le3d engine's GL context (a renderer): it keeps the surface size, the
 * model-view, projection and viewport state and the current program that the Le3d views ask for;
 * the GL draw calls themselves draw nothing here.
 */
public class Le3dContext {
    private final Context mAndroidContext;
    private final GL11 mGL;
    private Le3dGLSurfaceViewInterface mGLSurfaceView;
    private int mWidth;
    private int mHeight;
    /**
     * Column-major 4x4 matrices, the layout android.opengl.Matrix uses.
     */
    private final float[] mModelView = new float[16];
    private final float[] mProject = new float[16];
    /**
     * x, y, width, height; x and y stay 0, and setSize fills in width and height.
     */
    private final int[] mViewPort = new int[4];
    private final Stack<float[]> mMatrixStack = new Stack<float[]>();
    private final Stack<LeTextureDataType.TextureDataType> mProgramStack = new Stack<LeTextureDataType.TextureDataType>();
    private LeTextureDataType.TextureDataType mProgram;
    private float mTextureAlpha = 1f;
    private float[] mLineColor = new float[] {1, 1, 1, 1};

    public Le3dContext(Context context, GL11 gl) {
        mAndroidContext = context;
        mGL = gl;
        Matrix.setIdentityM(mModelView, 0);
        Matrix.setIdentityM(mProject, 0);
    }

    public Context getAndroidContext() {
        return mAndroidContext;
    }

    public void setGLSurfaceView(Le3dGLSurfaceViewInterface view) {
        mGLSurfaceView = view;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mViewPort[2] = width;
        mViewPort[3] = height;
        // orthoM rejects equal bounds, so the projection is rebuilt only for a positive size;
        // otherwise the previous one stays.
        if (width > 0 && height > 0) {
            // Origin at bottom-left with y up and depth -1000 to 1000; for 1080x1920, x 0..1080
            // and y 0..1920 map to clip space -1..1.
            Matrix.orthoM(mProject, 0, 0, width, 0, height, -1000, 1000);
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getScaleFactor() {
        return mAndroidContext.getResources().getDisplayMetrics().density;
    }

    public void prepareDraw() {
        Matrix.setIdentityM(mModelView, 0);
        // Also drops saves left over from the last frame, so unmatched save calls don't pile up.
        mMatrixStack.clear();
    }

    public void requestRender() {
        // Only a GLSurfaceView is asked to render; other implementations of the interface are
        // passed over.
        if (mGLSurfaceView instanceof android.opengl.GLSurfaceView) {
            ((android.opengl.GLSurfaceView) mGLSurfaceView).requestRender();
        }
    }

    public void multMatrixf(float[] m, int offset) {
        // multiplyMM's result must not share storage with its inputs, so the product goes into a
        // temporary first; it is current times m, so m acts before the transforms already applied.
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, mModelView, 0, m, offset);
        System.arraycopy(result, 0, mModelView, 0, 16);
    }

    public void save() {
        // Pushes a copy, so later changes to mModelView leave the saved matrix as it was.
        mMatrixStack.push(mModelView.clone());
    }

    public void restore() {
        // An unmatched restore is ignored rather than throwing on an empty stack.
        if (!mMatrixStack.isEmpty()) {
            System.arraycopy(mMatrixStack.pop(), 0, mModelView, 0, 16);
        }
    }

    public void setClipRect(float left, float top, float right, float bottom) {
    }

    public void getModelView(float[] out) {
        System.arraycopy(mModelView, 0, out, 0, 16);
    }

    public float[] getProject() {
        return mProject;
    }

    public int[] getViewPort() {
        return mViewPort;
    }

    public void saveProgram() {
        // Pushes the current program, which is null before any setProgram.
        mProgramStack.push(mProgram);
    }

    public void setProgram(LeTextureDataType.TextureDataType type) {
        mProgram = type;
    }

    public void restoreProgram() {
        if (!mProgramStack.isEmpty()) {
            mProgram = mProgramStack.pop();
        }
    }

    public void setMatrix(LeTextureDataType.TextureDataType type) {
        mProgram = type;
    }

    public void updateTextureAlpha(float alpha) {
        mTextureAlpha = alpha;
    }

    public void setLineColor(float[] color) {
        mLineColor = color;
    }

    public void setTexCoordPointer(int size, int type, int stride, Buffer buffer) {
    }

    public void setVertexPointer(int size, int type, int stride, Buffer buffer) {
    }

    public void setLineVertexPointer(int size, int type, int stride, Buffer buffer) {
    }

    public void disableVertexPointer() {
    }
}
