/*
 * Scene node for one album label. paint hands its AlbumSetContent to its AlbumSetLabelRenderObject
 * with pass 0 and the node's own width and height, then returns the resulting flags. Both the
 * content and the render object must be set before painting.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

public class AlbumSetLabelNode extends Node {
    private AlbumSetContent mContent;
    private AlbumSetLabelRenderObject mRenderObject;

    public AlbumSetLabelNode() {
    }

    public AlbumSetLabelNode(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public Type getType() {
        return Type.ALBUM_SET_LABEL_NODE;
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
        assert content instanceof AlbumSetContent;
        mContent = (AlbumSetContent) content;
    }

    @Override
    public RenderObject getRenderObject() {
        return mRenderObject;
    }

    @Override
    public void setRenderObject(RenderObject renderObject) {
        // The cast throws ClassCastException for any other render object type.
        mRenderObject = (AlbumSetLabelRenderObject) renderObject;
    }
}
