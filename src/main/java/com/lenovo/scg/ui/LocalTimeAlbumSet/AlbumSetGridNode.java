/*
 * Scene node for one grid cell. paint hands its AlbumSetContent to its AlbumSetGridRenderObject
 * with pass 0 and the node's own width and height, then returns that object's rendering flags. The
 * content and render object must both be set before paint or any texture-move call, because each
 * of these dereferences them. The texture-move methods only forward to the render object, which
 * owns the animation state.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

public class AlbumSetGridNode extends Node {
    private AlbumSetContent mContent;
    private AlbumSetGridRenderObject mRenderObject;

    public AlbumSetGridNode() {
    }

    public AlbumSetGridNode(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public Type getType() {
        return Type.ALBUM_SET_GRID_NODE;
    }

    @Override
    public int paint(GLCanvas canvas) {
        int renderingFlags = mRenderObject
                .renderContent(canvas, mContent, 0, mWidth, mHeight);
        return renderingFlags;
    }

    @Override
    public Content getContent() {
        return mContent;
    }

    @Override
    public void setContent(Content content) {
        // The assert runs only when assertions are enabled; otherwise a wrong type fails at the
        // cast with ClassCastException.
        assert content instanceof AlbumSetContent;
        mContent = (AlbumSetContent) content;
    }

    @Override
    public RenderObject getRenderObject() {
        return mRenderObject;
    }

    @Override
    public void setRenderObject(RenderObject renderObject) {
        assert renderObject instanceof AlbumSetGridRenderObject;
        mRenderObject = (AlbumSetGridRenderObject) renderObject;
    }

    /**
     * grid texture move animation
     * @param duration
     */
    public void StartTextureMoveAnimation(int duration) {
        mRenderObject.StartTextureMoveAnimation(duration);
    }

    /**
     * texture animation
     */
    public void StopTextureMoveAnimation() {
        mRenderObject.StopTextureMoveAnimation();
    }

    public boolean isActiveTextureMoveAnimation() {
        return mRenderObject.isActiveTextureMoveAnimation();
    }
}
