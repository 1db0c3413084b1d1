/*
 * Groups a title node and a list of grid nodes. It keeps its own x, y, width and height as the
 * bounding box of everything added. It paints nothing itself and returns no content or render
 * object.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

import java.util.ArrayList;

public class AlbumSetGridViewNode extends Node{
    private ArrayList<Node> mNodes = new ArrayList<Node>();
    private Node mTitle;

    public AlbumSetGridViewNode() {
    }

    public AlbumSetGridViewNode(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /**
     * Resets the box to zero size at the origin, so the bounds built by later adds always include
     * point (0,0).
     */
    public void clear() {
        mTitle = null;
        mNodes.clear();
        mX = 0;
        mY = 0;
        mWidth = 0;
        mHeight = 0;
    }

    /**
     * Grows the box to cover r. For example, a box at x 0 with width 100 and a node at x -20 with
     * width 50 give x -20 and width 120; a node at x 80 with width 60 then widens it to 160.
     */
    private void addRect(Node r) {
        if (r.mX < mX) {
            mWidth += mX - r.mX;
            mX = r.mX;
        }
        if (r.mY < mY) {
            mHeight += mY - r.mY;
            mY = r.mY;
        }
        if (r.mX + r.mWidth > mX + mWidth) {
            mWidth = r.mX + r.mWidth - mX;
        }
        if (r.mY + r.mHeight > mY + mHeight) {
            mHeight = r.mY + r.mHeight - mY;
        }
    }

    public void addGridNode(Node r) {
        mNodes.add(r);
        addRect(r);
    }

    public void setTitleNode(Node r) {
        mTitle = r;
        addRect(mTitle);
    }

    public void SetVisiblePosition(int startPosition, int endPosition) {
        if (startPosition <= mY + mHeight && endPosition < mX) {

        }
    }

    @Override
    public int paint(GLCanvas canvas) {
        return 0;
    }

    @Override
    public Content getContent() {
        return null;
    }

    @Override
    public void setContent(Content content) {

    }

    @Override
    public RenderObject getRenderObject() {
        return null;
    }

    @Override
    public void setRenderObject(RenderObject renderObject) {

    }

}
