/*
 * Implements GLCanvas with OpenGL ES 2.0; the constructor must run where a GL context is current,
 * since it uploads a unit square into a vertex buffer and links the colour, 2D texture, external
 * texture and two-texture YUV programs. Each draw scales the unit square to the target rectangle,
 * applies the top of a matrix stack and then an orthographic projection, and picks the program
 * from the texture's type. save() and restore() push and pop alpha and matrix entries by flags,
 * and beginRenderTarget() and endRenderTarget() nest frame-buffer targets. Texture names freed
 * from any thread are queued until deleteRecycledResources() runs.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * GLCanvas on OpenGL ES 2.0: one program for 2D textures, one for external (camera) textures
 * and one for plain colours, all drawing a unit square scaled to the target rectangle.
 */
public class GLES20Canvas implements GLCanvas {
    private static final String TAG = "GLES20Canvas";
    /**
     * Bytes per float, 32 / 8 = 4, used for buffer sizes and vertex strides.
     */
    private static final int FLOAT_SIZE = Float.SIZE / Byte.SIZE;
    /**
     * One 4x4 matrix in the column-major layout of android.opengl.Matrix.
     */
    private static final int MATRIX_SIZE = 16;

    private static final String POSITION_ATTRIBUTE = "aPosition";
    private static final String MATRIX_UNIFORM = "uMatrix";
    private static final String TEXTURE_MATRIX_UNIFORM = "uTextureMatrix";
    private static final String TEXTURE_SAMPLER_UNIFORM = "uTextureSampler";
    private static final String ALPHA_UNIFORM = "uAlpha";
    private static final String COLOR_UNIFORM = "uColor";

    private static final String DRAW_VERTEX_SHADER = ""
            + "uniform mat4 " + MATRIX_UNIFORM + ";\n"
            + "attribute vec2 " + POSITION_ATTRIBUTE + ";\n"
            + "void main() {\n"
            + "  gl_Position = " + MATRIX_UNIFORM + " * vec4(" + POSITION_ATTRIBUTE + ", 0.0, 1.0);\n"
            + "}\n";

    private static final String DRAW_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform vec4 " + COLOR_UNIFORM + ";\n"
            + "void main() {\n"
            + "  gl_FragColor = " + COLOR_UNIFORM + ";\n"
            + "}\n";

    /**
     * The texture coordinate comes from the same unit-square corner as the position, mapped by
     * uTextureMatrix onto the part of the texture to sample.
     */
    private static final String TEXTURE_VERTEX_SHADER = ""
            + "uniform mat4 " + MATRIX_UNIFORM + ";\n"
            + "uniform mat4 " + TEXTURE_MATRIX_UNIFORM + ";\n"
            + "attribute vec2 " + POSITION_ATTRIBUTE + ";\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  vec4 pos = vec4(" + POSITION_ATTRIBUTE + ", 0.0, 1.0);\n"
            + "  gl_Position = " + MATRIX_UNIFORM + " * pos;\n"
            + "  vTextureCoord = (" + TEXTURE_MATRIX_UNIFORM + " * pos).xy;\n"
            + "}\n";

    private static final String TEXTURE_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float " + ALPHA_UNIFORM + ";\n"
            + "uniform sampler2D " + TEXTURE_SAMPLER_UNIFORM + ";\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(" + TEXTURE_SAMPLER_UNIFORM + ", vTextureCoord);\n"
            + "  gl_FragColor *= " + ALPHA_UNIFORM + ";\n"
            + "}\n";

    private static final String OES_TEXTURE_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float " + ALPHA_UNIFORM + ";\n"
            + "uniform samplerExternalOES " + TEXTURE_SAMPLER_UNIFORM + ";\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(" + TEXTURE_SAMPLER_UNIFORM + ", vTextureCoord);\n"
            + "  gl_FragColor *= " + ALPHA_UNIFORM + ";\n"
            + "}\n";

    // YVU420sp: luma in one texture, V/U pairs (luminance, alpha) in the other
    private static final String YUV_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float " + ALPHA_UNIFORM + ";\n"
            + "uniform sampler2D " + TEXTURE_SAMPLER_UNIFORM + ";\n"
            + "uniform sampler2D uChromaSampler;\n"
            + "void main() {\n"
            + "  float y = texture2D(" + TEXTURE_SAMPLER_UNIFORM + ", vTextureCoord).r;\n"
            + "  vec4 c = texture2D(uChromaSampler, vTextureCoord);\n"
            + "  float v = c.r - 0.5;\n"
            + "  float u = c.a - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "  gl_FragColor *= " + ALPHA_UNIFORM + ";\n"
            + "}\n";

    // a unit square as a triangle strip
    private static final float[] BOX_COORDINATES = {0, 0, 1, 0, 0, 1, 1, 1};

    /**
     * Static, so every canvas shares one GLId instance.
     */
    private static final GLId mGLId = new GLES20IdImpl();

    /**
     * Matrix stack with room for 8 matrices at first; mCurrentMatrixIndex is the float offset of
     * the top matrix, not a count, and the array doubles in ensureMatrixCapacity().
     */
    private float[] mMatrices = new float[MATRIX_SIZE * 8];
    private int mCurrentMatrixIndex = 0;
    /**
     * Alpha stack; mAlphas[mCurrentAlphaIndex] is the alpha used by every draw.
     */
    private float[] mAlphas = new float[8];
    private int mCurrentAlphaIndex = 0;
    /**
     * One entry per save(), so restore() knows which stacks to pop; a restore() with no matching
     * save() throws IndexOutOfBoundsException.
     */
    private final ArrayList<Integer> mSaveFlags = new ArrayList<Integer>();

    /**
     * Maps pixels of the current surface or render target to clip space; set by setSize() and
     * setRenderTarget().
     */
    private final float[] mProjectionMatrix = new float[MATRIX_SIZE];
    /**
     * Two matrices of scratch: rotate() and draw() build a product in one half from the other, so
     * a result never overwrites its own input.
     */
    private final float[] mTempMatrix = new float[MATRIX_SIZE * 2];
    private final float[] mTempTextureMatrix = new float[MATRIX_SIZE];
    private final float[] mTempColor = new float[4];
    private final int[] mTempIntArray = new int[1];

    /**
     * The screen size, kept while a render target changes the viewport so that leaving the last
     * target can restore it.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private final int mBoxCoordinates;
    private final int mDrawProgram;
    private final int mTextureProgram;
    private final int mOesTextureProgram;
    private final int mYuvTextureProgram;

    /**
     * Nested render targets; the last entry is the one being drawn into, and an empty list means
     * the screen.
     */
    private final ArrayList<RawTexture> mTargetTextures = new ArrayList<RawTexture>();
    /**
     * Generated on the first render target and reused by all later ones, with only its colour
     * attachment changed.
     */
    private int mFrameBuffer = 0;

    /**
     * GL names queued by unloadTexture(), which a finalizer can reach through
     * BasicTexture.recycle() on another thread, hence the lock.
     */
    private final ArrayList<Integer> mUnboundTextures = new ArrayList<Integer>();

    public GLES20Canvas() {
        // The stacks start with the identity matrix and full opacity.
        Matrix.setIdentityM(mMatrices, 0);
        mAlphas[0] = 1f;

        FloatBuffer box = createBuffer(BOX_COORDINATES);
        // The square is uploaded once; draw() binds this buffer and reads it from offset 0.
        mGLId.glGenBuffers(1, mTempIntArray, 0);
        mBoxCoordinates = mTempIntArray[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBoxCoordinates);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, box.capacity() * FLOAT_SIZE, box,
                GLES20.GL_STATIC_DRAW);
        checkError();

        int drawVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, DRAW_VERTEX_SHADER);
        // One texture vertex shader is attached to all three texture programs.
        int textureVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, TEXTURE_VERTEX_SHADER);
        mDrawProgram = assembleProgram(drawVertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, DRAW_FRAGMENT_SHADER));
        mTextureProgram = assembleProgram(textureVertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, TEXTURE_FRAGMENT_SHADER));
        mOesTextureProgram = assembleProgram(textureVertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, OES_TEXTURE_FRAGMENT_SHADER));
        mYuvTextureProgram = assembleProgram(textureVertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, YUV_FRAGMENT_SHADER));
        // Premultiplied blending: the source colour counts as already multiplied by its alpha,
        // which fillRect does itself and the texture shaders keep by scaling all four channels by
        // uAlpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        checkError();
    }

    private static FloatBuffer createBuffer(float[] values) {
        // glBufferData needs a direct buffer in native byte order; the position goes back to 0 so
        // the whole array is read.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values, 0, values.length).position(0);
        return buffer;
    }

    private static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        checkError();
        GLES20.glCompileShader(shader);
        checkError();
        return shader;
    }

    private static int assembleProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        checkError();
        GLES20.glAttachShader(program, vertexShader);
        checkError();
        GLES20.glAttachShader(program, fragmentShader);
        checkError();
        GLES20.glLinkProgram(program);
        checkError();
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, new int[1], 0);
        return program;
    }

    @Override
    public GLId getGLId() {
        return mGLId;
    }

    @Override
    public void setSize(int width, int height) {
        // While a render target is active this only resizes the viewport, so the saved screen size
        // stays as it was.
        if (getTargetTexture() == null) {
            mScreenWidth = width;
            mScreenHeight = height;
        }
        GLES20.glViewport(0, 0, width, height);
        checkError();
        // Resets the top of the matrix stack, which drops any transform already applied at this
        // level.
        Matrix.setIdentityM(mMatrices, mCurrentMatrixIndex);
        Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
        if (getTargetTexture() == null) {
            // the screen's origin is the top left corner
            Matrix.translateM(mMatrices, mCurrentMatrixIndex, 0, height, 0);
            Matrix.scaleM(mMatrices, mCurrentMatrixIndex, 1, -1, 1);
        }
    }

    @Override
    public void clearBuffer(float r, float g, float b, float a) {
        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        checkError();
    }

    @Override
    public void clearBuffer() {
        clearBuffer(0f, 0f, 0f, 1f);
    }

    @Override
    public void setAlpha(float alpha) {
        // Only the top of the alpha stack changes; restore() brings back the value saved below it.
        mAlphas[mCurrentAlphaIndex] = alpha;
    }

    @Override
    public float getAlpha() {
        return mAlphas[mCurrentAlphaIndex];
    }

    @Override
    public void multiplyAlpha(float alpha) {
        // e.g. alpha 0.5 followed by multiplyAlpha(0.5) gives 0.25 until the next restore().
        setAlpha(getAlpha() * alpha);
    }

    @Override
    public void translate(float x, float y, float z) {
        Matrix.translateM(mMatrices, mCurrentMatrixIndex, x, y, z);
    }

    @Override
    public void translate(float x, float y) {
        translate(x, y, 0f);
    }

    @Override
    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(mMatrices, mCurrentMatrixIndex, sx, sy, sz);
    }

    @Override
    public void rotate(float angle, float x, float y, float z) {
        // A zero angle skips the matrix work; otherwise current times rotation is built in the
        // upper half of mTempMatrix and copied back.
        if (angle == 0f) return;
        float[] temp = mTempMatrix;
        Matrix.setRotateM(temp, 0, angle, x, y, z);
        float[] matrix = mMatrices;
        int index = mCurrentMatrixIndex;
        Matrix.multiplyMM(temp, MATRIX_SIZE, matrix, index, temp, 0);
        System.arraycopy(temp, MATRIX_SIZE, matrix, index, MATRIX_SIZE);
    }

    @Override
    public void multiplyMatrix(float[] matrix, int offset) {
        float[] temp = mTempMatrix;
        float[] currentMatrix = mMatrices;
        int index = mCurrentMatrixIndex;
        // Post-multiplies like translate and scale do, so the given matrix acts on coordinates
        // before the current transform.
        Matrix.multiplyMM(temp, 0, currentMatrix, index, matrix, offset);
        System.arraycopy(temp, 0, currentMatrix, index, MATRIX_SIZE);
    }

    @Override
    public void save() {
        save(SAVE_FLAG_ALL);
    }

    @Override
    public void save(int saveFlags) {
        // Each flag pushes a copy of the current top, so later changes touch only the new top;
        // SAVE_FLAG_ALL sets both bits.
        if ((saveFlags & SAVE_FLAG_ALPHA) == SAVE_FLAG_ALPHA) {
            float currentAlpha = getAlpha();
            mCurrentAlphaIndex++;
            ensureAlphaCapacity();
            mAlphas[mCurrentAlphaIndex] = currentAlpha;
        }
        if ((saveFlags & SAVE_FLAG_MATRIX) == SAVE_FLAG_MATRIX) {
            int currentIndex = mCurrentMatrixIndex;
            // The index grows by 16 floats per matrix, and the capacity check must come before the
            // copy writes at the new index.
            mCurrentMatrixIndex += MATRIX_SIZE;
            ensureMatrixCapacity();
            System.arraycopy(mMatrices, currentIndex, mMatrices, mCurrentMatrixIndex, MATRIX_SIZE);
        }
        mSaveFlags.add(saveFlags);
    }

    private void ensureMatrixCapacity() {
        // e.g. pushing the ninth matrix puts the index at 128, and 128 + 16 > 128 doubles the
        // array to 256 floats.
        if (mCurrentMatrixIndex + MATRIX_SIZE > mMatrices.length) {
            float[] grown = new float[mMatrices.length * 2];
            System.arraycopy(mMatrices, 0, grown, 0, mMatrices.length);
            mMatrices = grown;
        }
    }

    private void ensureAlphaCapacity() {
        // Checked after the increment; e.g. the ninth entry, index 8, doubles the 8-slot array to
        // 16.
        if (mCurrentAlphaIndex >= mAlphas.length) {
            float[] grown = new float[mAlphas.length * 2];
            System.arraycopy(mAlphas, 0, grown, 0, mAlphas.length);
            mAlphas = grown;
        }
    }

    @Override
    public void restore() {
        // Pops with the flags that the matching save() pushed, so after save(SAVE_FLAG_MATRIX) the
        // alpha is left alone; old top values simply stay in the arrays.
        int restoreFlags = mSaveFlags.remove(mSaveFlags.size() - 1);
        if ((restoreFlags & SAVE_FLAG_ALPHA) == SAVE_FLAG_ALPHA) {
            mCurrentAlphaIndex--;
        }
        if ((restoreFlags & SAVE_FLAG_MATRIX) == SAVE_FLAG_MATRIX) {
            mCurrentMatrixIndex -= MATRIX_SIZE;
        }
    }

    @Override
    public void fillRect(float x, float y, float width, float height, int color) {
        GLES20.glUseProgram(mDrawProgram);
        checkError();
        float alpha = getAlpha();
        // Premultiplies; e.g. color 0x80FF0000 at canvas alpha 1 gives colorAlpha 128/255 ≈ 0.5
        // and RGB ≈ (0.5, 0, 0).
        float colorAlpha = ((color >>> 24) & 0xFF) / 255f * alpha;
        mTempColor[0] = ((color >>> 16) & 0xFF) / 255f * colorAlpha;
        mTempColor[1] = ((color >>> 8) & 0xFF) / 255f * colorAlpha;
        mTempColor[2] = (color & 0xFF) / 255f * colorAlpha;
        mTempColor[3] = colorAlpha;
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(mDrawProgram, COLOR_UNIFORM), 1, mTempColor, 0);
        // Blending is on only when the result is translucent, so opaque fills just overwrite.
        setBlending(colorAlpha < 1f);
        draw(mDrawProgram, x, y, width, height);
    }

    @Override
    public void drawTexture(BasicTexture texture, int x, int y, int width, int height) {
        // Empty or negative sizes draw nothing and skip onBind, so the texture is not loaded
        // either.
        if (width <= 0 || height <= 0) return;
        Matrix.setIdentityM(mTempTextureMatrix, 0);
        // Maps the unit square onto the content area only, so the power-of-two padding is never
        // shown.
        setTextureCoords(texture, mTempTextureMatrix);
        drawTextureRect(texture, mTempTextureMatrix, x, y, width, height);
    }

    @Override
    public void drawTexture(BasicTexture texture, float[] textureTransform, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        // The caller's transform is used as it stands, with no scaling to the content size.
        drawTextureRect(texture, textureTransform, x, y, w, h);
    }

    @Override
    public void drawTexture(BasicTexture texture, android.graphics.RectF source, android.graphics.RectF target) {
        if (target.width() <= 0 || target.height() <= 0) return;
        // Source pixels are divided by the padded texture size when known, else by the content
        // size; e.g. left 100 in 300-pixel content padded to 512 starts at 100 / 512 ≈ 0.195.
        float texWidth = texture.getTextureWidth() > 0 ? texture.getTextureWidth() : texture.getWidth();
        float texHeight = texture.getTextureHeight() > 0 ? texture.getTextureHeight() : texture.getHeight();
        Matrix.setIdentityM(mTempTextureMatrix, 0);
        // For a flipped texture v starts at (height - top) and runs downwards by the source
        // height.
        if (texture.isFlippedVertically()) {
            Matrix.translateM(mTempTextureMatrix, 0, source.left / texWidth,
                    (texture.getHeight() - source.top) / texHeight, 0);
            Matrix.scaleM(mTempTextureMatrix, 0, source.width() / texWidth, -source.height() / texHeight, 1);
        } else {
            Matrix.translateM(mTempTextureMatrix, 0, source.left / texWidth, source.top / texHeight, 0);
            Matrix.scaleM(mTempTextureMatrix, 0, source.width() / texWidth, source.height() / texHeight, 1);
        }
        drawTextureRect(texture, mTempTextureMatrix, target.left, target.top, target.width(),
                target.height());
    }

    @Override
    public void drawTexture1_1(BasicTexture texture, float[] textureTransform, int rotation,
            boolean mirror) {
        RawTexture target = getTargetTexture();
        // Covers the full size of the current target, or the screen when there is none.
        int w = target == null ? mScreenWidth : target.getWidth();
        int h = target == null ? mScreenHeight : target.getHeight();
        save(SAVE_FLAG_MATRIX);
        // Works about the centre: move the origin to the middle, mirror x when asked, then rotate
        // about z.
        translate(w / 2f, h / 2f);
        if (mirror) scale(-1f, 1f, 1f);
        rotate(rotation, 0, 0, 1);
        // For 90 or 270 degrees width and height swap so that after rotating the rectangle covers
        // the target again; e.g. a 1080 x 1920 screen at 90 draws 1920 x 1080 at (-960, -540).
        if (rotation % 180 != 0) {
            drawTextureRect(texture, textureTransform, -h / 2f, -w / 2f, h, w);
        } else {
            drawTextureRect(texture, textureTransform, -w / 2f, -h / 2f, w, h);
        }
        restore();
    }

    // maps the unit square onto the part of the texture that holds the content
    private static void setTextureCoords(BasicTexture texture, float[] matrix) {
        float width = texture.getWidth();
        float height = texture.getHeight();
        float texWidth = texture.getTextureWidth();
        float texHeight = texture.getTextureHeight();
        // e.g. 300 x 200 content padded to 512 x 256 gives scales 300/512 ≈ 0.586 and 200/256 ≈
        // 0.781; a zero texture size falls back to 1, the whole texture.
        float scaleX = texWidth > 0 ? width / texWidth : 1f;
        float scaleY = texHeight > 0 ? height / texHeight : 1f;
        if (texture.isFlippedVertically()) {
            // Translate then scale gives v = scaleY - scaleY * v0, so the square's v0 = 0 samples
            // at scaleY and v0 = 1 samples row 0.
            Matrix.translateM(matrix, 0, 0, scaleY, 0);
            Matrix.scaleM(matrix, 0, scaleX, -scaleY, 1);
        } else {
            Matrix.scaleM(matrix, 0, scaleX, scaleY, 1);
        }
    }

    private void drawTextureRect(BasicTexture texture, float[] textureMatrix, float x, float y,
            float w, float h) {
        // onBind loads or uploads the texture as needed; a false return skips the draw before any
        // GL state is touched.
        if (!texture.onBind(this)) return;
        int target = texture.getTarget();
        // A YUV texture uses two GL names, luma on unit 0 and chroma on unit 1; unit 0 is made
        // active again afterwards.
        boolean yuv = texture instanceof YuvTexture;
        int program = yuv ? mYuvTextureProgram
                : (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? mOesTextureProgram : mTextureProgram);
        GLES20.glUseProgram(program);
        checkError();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, yuv ? ((YuvTexture) texture).getYTextureId() : texture.getId());
        checkError();
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, TEXTURE_SAMPLER_UNIFORM), 0);
        if (yuv) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(target, ((YuvTexture) texture).getUVTextureId());
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uChromaSampler"), 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            checkError();
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, ALPHA_UNIFORM), getAlpha());
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, TEXTURE_MATRIX_UNIFORM), 1,
                false, textureMatrix, 0);
        // Blends when the texture asks for it, is translucent, or the canvas alpha is under 0.95;
        // at alpha 0.97 an opaque texture is drawn unblended while the shader still scales its
        // colour by 0.97.
        setBlending(texture.isEnableBlending() || !texture.isOpaque() || getAlpha() < 0.95f);
        boolean clip = texture.IsEnableClip();
        // The scissor test is on only around this one draw.
        if (clip) setScissor(texture.getClipRect());
        draw(program, x, y, w, h);
        if (clip) GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    // The clip rectangle mapped by the current matrix into window coordinates.
    private void setScissor(android.graphics.Rect rect) {
        float[] m = mMatrices;
        int i = mCurrentMatrixIndex;
        // Maps two corners through the x and y rows of the current column-major matrix (m[i],
        // m[i+4], m[i+12] for x), ignoring z; e.g. under the screen flip with height 1000, top 100
        // and bottom 300 become y 900 and 700, so min/max give bottom 700 and height 200.
        float x1 = m[i] * rect.left + m[i + 4] * rect.top + m[i + 12];
        float y1 = m[i + 1] * rect.left + m[i + 5] * rect.top + m[i + 13];
        float x2 = m[i] * rect.right + m[i + 4] * rect.bottom + m[i + 12];
        float y2 = m[i + 1] * rect.right + m[i + 5] * rect.bottom + m[i + 13];
        int left = Math.round(Math.min(x1, x2));
        int bottom = Math.round(Math.min(y1, y2));
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(left, bottom, Math.round(Math.max(x1, x2)) - left,
                Math.round(Math.max(y1, y2)) - bottom);
    }

    private void setBlending(boolean enable) {
        if (enable) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        checkError();
    }

    private void draw(int program, float x, float y, float w, float h) {
        float[] temp = mTempMatrix;
        // Builds current times translate(x, y) times scale(w, h) so the unit square becomes the
        // rectangle, then projection times that in the second half; e.g. x 10, y 20, w 100, h 50
        // sends corner (1, 1) to (110, 70) before the current matrix.
        Matrix.translateM(temp, 0, mMatrices, mCurrentMatrixIndex, x, y, 0f);
        Matrix.scaleM(temp, 0, w, h, 1f);
        Matrix.multiplyMM(temp, MATRIX_SIZE, mProjectionMatrix, 0, temp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, MATRIX_UNIFORM), 1, false,
                temp, MATRIX_SIZE);
        int position = GLES20.glGetAttribLocation(program, POSITION_ATTRIBUTE);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBoxCoordinates);
        // Two floats per vertex from the bound buffer at offset 0; the four vertices form the two
        // triangles of the strip.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 2 * FLOAT_SIZE, 0);
        GLES20.glEnableVertexAttribArray(position);
        checkError();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkError();
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public boolean unloadTexture(BasicTexture texture) {
        // Only loaded textures have a GL name to delete; the name is queued, not deleted, because
        // this can run from a finalizer thread.
        boolean unload = texture.isLoaded();
        if (unload) {
            synchronized (mUnboundTextures) {
                mUnboundTextures.add(texture.getId());
            }
        }
        return unload;
    }

    @Override
    public void deleteRecycledResources() {
        synchronized (mUnboundTextures) {
            // Copies the queue into one array for a single glDeleteTextures call, then clears it
            // while still holding the lock.
            int n = mUnboundTextures.size();
            if (n > 0) {
                int[] ids = new int[n];
                for (int i = 0; i < n; i++) ids[i] = mUnboundTextures.get(i);
                mGLId.glDeleteTextures(n, ids, 0);
                mUnboundTextures.clear();
            }
        }
    }

    private RawTexture getTargetTexture() {
        return mTargetTextures.isEmpty() ? null : mTargetTextures.get(mTargetTextures.size() - 1);
    }

    @Override
    public void beginRenderTarget(RawTexture texture) {
        // save() keeps the caller's matrix and alpha, because setRenderTarget() resets the matrix
        // top for the target.
        save();
        RawTexture oldTexture = getTargetTexture();
        mTargetTextures.add(texture);
        setRenderTarget(oldTexture, texture);
    }

    @Override
    public void endRenderTarget() {
        // Pops first so getTargetTexture() returns the outer target, or null for the screen;
        // restore() runs last so the matrix saved in beginRenderTarget() replaces the one that
        // setRenderTarget() resets.
        RawTexture oldTexture = mTargetTextures.remove(mTargetTextures.size() - 1);
        RawTexture texture = getTargetTexture();
        setRenderTarget(oldTexture, texture);
        restore();
    }

    private void setRenderTarget(BasicTexture oldTexture, RawTexture texture) {
        // The frame buffer is bound only when going from the screen to a target and unbound when
        // going back; between nested targets only the attachment changes.
        if (oldTexture == null && texture != null) {
            if (mFrameBuffer == 0) {
                GLES20.glGenFramebuffers(1, mTempIntArray, 0);
                checkError();
                mFrameBuffer = mTempIntArray[0];
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            checkError();
        } else if (oldTexture != null && texture == null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            checkError();
        }
        if (texture == null) {
            setSize(mScreenWidth, mScreenHeight);
        } else {
            if (!texture.isLoaded()) {
                texture.prepare(this);
            }
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture.getId(), 0);
            checkError();
            checkFramebufferStatus();
            int w = texture.getWidth();
            int h = texture.getHeight();
            GLES20.glViewport(0, 0, w, h);
            Matrix.orthoM(mProjectionMatrix, 0, 0, w, 0, h, -1, 1);
            // No y flip here, unlike the screen in setSize(); drawing into a target keeps GL's
            // bottom-left origin.
            Matrix.setIdentityM(mMatrices, mCurrentMatrixIndex);
        }
    }

    private static void checkFramebufferStatus() {
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            // An incomplete frame buffer is only logged, and drawing goes on.
            Log.w(TAG, "frame buffer incomplete: 0x" + Integer.toHexString(status));
        }
    }

    @Override
    public void setTextureParameters(BasicTexture texture) {
        int target = texture.getTarget();
        GLES20.glBindTexture(target, texture.getId());
        checkError();
        // GL ES 2.0 allows only CLAMP_TO_EDGE for non-power-of-two and external textures;
        // filtering is linear both ways, with no mipmaps.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    @Override
    public void initializeTextureSize(BasicTexture texture, int format, int type) {
        int target = texture.getTarget();
        GLES20.glBindTexture(target, texture.getId());
        checkError();
        // Allocates storage at the padded texture size with no pixel data, to be filled later by
        // texSubImage2D or by drawing into it as a target.
        GLES20.glTexImage2D(target, 0, format, texture.getTextureWidth(),
                texture.getTextureHeight(), 0, format, type, null);
    }

    @Override
    public void initializeTexture(BasicTexture texture, Bitmap bitmap) {
        int target = texture.getTarget();
        GLES20.glBindTexture(target, texture.getId());
        checkError();
        // GLUtils takes the format and type from the bitmap and uploads it whole at level 0.
        GLUtils.texImage2D(target, 0, bitmap, 0);
    }

    @Override
    public void texSubImage2D(BasicTexture texture, int xOffset, int yOffset, Bitmap bitmap,
            int format, int type) {
        int target = texture.getTarget();
        GLES20.glBindTexture(target, texture.getId());
        checkError();
        GLUtils.texSubImage2D(target, 0, xOffset, yOffset, bitmap, format, type);
    }

    public static void checkError() {
        // glGetError returns one error flag per call; any error is logged with a stack trace and
        // never thrown.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "GL error: " + error, new Throwable());
        }
    }
}
