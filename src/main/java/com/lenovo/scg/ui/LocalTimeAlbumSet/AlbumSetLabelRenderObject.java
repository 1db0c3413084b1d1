/*
 * Renders a label by passing the content's index, the pass and the size to the slot renderer's
 * renderLabel and returning its result; setSlotRenderer must be called first.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

public class AlbumSetLabelRenderObject extends RenderObject {
    private LocalTimeSlotView.SlotRenderer mRenderer;

    public void setSlotRenderer(LocalTimeSlotView.SlotRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public int renderContent(GLCanvas canvas, Content content, int pass, int width, int height) {
        assert content instanceof AlbumSetContent;
        return mRenderer.renderLabel(canvas, ((AlbumSetContent)content).getIndex(), pass, width, height);
    }
}
