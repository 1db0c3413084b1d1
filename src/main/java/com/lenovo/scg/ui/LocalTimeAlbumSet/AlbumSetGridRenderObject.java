/*
 * Draws a grid slot through the slot renderer while sliding its texture offset between 0, 0.5 and
 * 1. Starting a move chooses the next end offset from the current one. On each frame,
 * renderContent advances the animation, passes the interpolated offset to renderSlot, and requests
 * another invalidate while the animation reports more to do.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import com.lenovo.scg.gallery3d.anim.Animation;
import com.lenovo.scg.gallery3d.ui.AnimationTime;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

public class AlbumSetGridRenderObject extends RenderObject {
    private LocalTimeSlotView.SlotRenderer mRenderer;
    private TextureMoveAnimation mTextureMoveAnimator = null;
    /**
     * Resting texture offset. It starts centered at 0.5; after a move it is 0 or 1, taken from the
     * end of the last started move.
     */
    private float mOffset = 0.5f;
    /**
     * Static, so every instance shares the alternating direction taken from the centered start.
     * The first centered start moves toward 1 and the next toward 0.
     */
    private static boolean sReverse = false;

    public void setSlotRenderer(LocalTimeSlotView.SlotRenderer renderer) {
        mRenderer = renderer;
    }

    /**
     * thumb move animation texture
     */
    public void StartTextureMoveAnimation(int duration) {
        // A start request is ignored while a move is still running.
        if (mTextureMoveAnimator == null || !mTextureMoveAnimator.isActive()) {
            mTextureMoveAnimator = new TextureMoveAnimation();
            mTextureMoveAnimator.setDuration(duration);
            float nextMoveOffset = 1.f;
            // From 0.5 the move goes to 0 or 1 by the shared flag, from 1 it goes to 0, and
            // otherwise it goes to 1, so later moves swing between the two ends.
            if (Math.abs(mOffset - 0.5f) < 0.001) {
                nextMoveOffset = sReverse ? 0.0f : 1.0f;
                sReverse = !sReverse;
            } else if (Math.abs(mOffset - 1.0f) < 0.001) {
                nextMoveOffset = 0.0f;
            } else {
                nextMoveOffset = 1.0f;
            }
            mTextureMoveAnimator.setRegion(mOffset, nextMoveOffset);
            // mOffset takes the end value at once, so a stop partway leaves the texture at the end
            // offset on the next frame.
            mOffset = nextMoveOffset;
            mTextureMoveAnimator.start();
            mRenderer.invalidate();
        }
    }

    public void StopTextureMoveAnimation() {
        if (mTextureMoveAnimator != null ) {
            mTextureMoveAnimator.forceStop();
            mTextureMoveAnimator = null;
        }
    }

    public boolean isActiveTextureMoveAnimation() {
        return (mTextureMoveAnimator != null && mTextureMoveAnimator.isActive()) ? true : false;
    }

    @Override
    public int renderContent(GLCanvas canvas, Content content, int pass, int width, int height) {
        assert content instanceof AlbumSetContent;
        float texOffset = mOffset;
        boolean more_animation = false;
        if (mTextureMoveAnimator != null) {
            more_animation |= mTextureMoveAnimator.calculate(AnimationTime.get());
            texOffset = mTextureMoveAnimator.getMoveOffset();
            // A finished animator is dropped; texOffset already holds its final value.
            if (!mTextureMoveAnimator.isActive()) {
                mTextureMoveAnimator = null;
            }
        }
        if (more_animation) {
            mRenderer.requestInvalidate();
        }

        return mRenderer.renderSlot(canvas, ((AlbumSetContent)content).getIndex(), pass, width, height, texOffset);
    }

    class TextureMoveAnimation extends Animation {
        private float mMoveOffset = 0.f;
        private float mStartOffset = 0.f;
        private float mEndOffset = 0.f;

        @Override
        protected void onCalculate(float progress) {
            mMoveOffset = mStartOffset + (mEndOffset - mStartOffset) * progress;
        }

        public float getMoveOffset() {
            return mMoveOffset;
        }

        public void setRegion(float start, float end) {
            mStartOffset = start;
            mEndOffset = end;
        }
    }
}
