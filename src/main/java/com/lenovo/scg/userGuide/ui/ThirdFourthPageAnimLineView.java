/*
 * Animates two lists of Line segments in a custom View by moving each line's current end point one
 * thirtieth of its full length per onDraw, calling invalidate until nothing moves. The forward run
 * starts with startAnimation. InOut lines grow one after another from start toward their final
 * end. Then, for as many of them as there are In lines, they shrink away from the start side while
 * the In lines grow in turn. The reverse run, started with startReverseAnimation, replays this
 * backwards, and the Line objects are mutated in place as shared animation state.
 */
package com.lenovo.scg.userGuide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.scg.userGuide.Line;

import java.util.List;

/**
 * Only one run animates at a time. A finished forward run must be followed by a finished reverse
 * run before forward can start again, and the same holds the other way round; from the initial
 * state either may start first.
 */
public class ThirdFourthPageAnimLineView extends View {
    /*
     * mIsStartAnim mIsStartReverseAnim 当前动画的状态
     */
    private boolean mIsStartAnim = false;
    private boolean mIsStartReverseAnim = false;
    /**
     * Set when the forward run has completed; keeps onDraw repainting the final forward frame and
     * blocks startAnimation until a reverse run clears it.
     */
    private boolean mIsForwardAnimEnd = false;
    /**
     * Set when the reverse run has completed; keeps onDraw repainting the reverse result and
     * blocks startReverseAnimation until a forward run clears it.
     */
    private boolean mIsReverseAnimEnd = false;
    /**
     * Supplied by setPaint and recolored to each line before drawing; every draw path uses it, so
     * it must be set before the view draws with lists present.
     */
    private Paint mPaint;
    /**
     * Grown in the second half of the forward run, after the first retracting InOut line finishes;
     * its size also bounds how many InOut lines retract and regrow.
     */
    private List<Line> mAnimationInLines;
    /**
     * Grown first in the forward run and shrunk last in the reverse run; indices up to
     * mAnimationInLines.size() - 1 are also read by the retract and regrow phases, so this list
     * must be at least that long.
     */
    private List<Line> mAnimationInOutLines;
    /**
     * Steps per line: each frame adds (lastEnd - start) / 30 to end, so a line from x 0 to x 300
     * moves 10 px per frame and completes after 30 steps.
     */
    private static final float ANIMATION_DRAW_NUM = 30;

    // 正画动画画线索引
    private int mCurrentDrawAnimInOutIndex;
    /**
     * Next In line to grow; lines below it are repainted at full length, and the run ends once it
     * passes the last index.
     */
    private int mCurrentDrawAnimInIndex;
    /**
     * Index into mAnimationInOutLines of the line being retracted; it never goes past
     * mAnimationInLines.size() - 1.
     */
    private int mCurrentDrawAnimOutIndex;
    /**
     * Becomes true when the first retraction finishes and stays true until the forward run ends,
     * gating In-line growth.
     */
    private boolean startDrawInLines = false;
    /**
     * True once the line after the current retracting one has begun retracting early, so the
     * full-length loop skips it.
     */
    private boolean mIsStartDrawNextOutLines = false;

    // 反画动画画线索引
    private int mCurrentReverseDrawInIndex;
    /**
     * Reverse indices count down from each list's last element; -1 means that list has been fully
     * reversed.
     */
    private int mCurrentReverseDrawInOutIndex;
    private int mCurrentReverseDrawOutIndex;
    /**
     * Becomes true when the first In line has shrunk back, gating regrowth of retracted InOut
     * lines; it stays set from then on.
     */
    private boolean mStartDrawReverseOutLines = false;
    /**
     * Set once the previous retracted InOut line starts regrowing early; it makes the full-length
     * In-line loop draw one line fewer.
     */
    private boolean mIsStartDrawNextReverseInLines = false;
    /**
     * Set once the InOut line below the current one starts shrinking early, so the full-length
     * loop stops one index lower and leaves its reduced end alone.
     */
    private boolean mIsStartDrawNextReverseInOutLines = false;

    public ThirdFourthPageAnimLineView(Context context) {
        super(context);
    }

    public ThirdFourthPageAnimLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdFourthPageAnimLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Either list being set passes this check, but both draw paths read both lists, so both
        // must be non-null.
        if (mAnimationInLines != null || mAnimationInOutLines != null) {
            // The forward path also runs after completion, so the finished state is repainted on
            // every later invalidation; it is skipped while reverse is running.
            if ((mIsStartAnim || mIsForwardAnimEnd) && !mIsStartReverseAnim) {
                // 如果当前动画正在执行正画动画，并且没有执行反转动画
                startForwardAnim(canvas);
            }

            // Mirrors the forward check: repaints the finished reverse state, and is skipped while
            // forward is running.
            if ((mIsStartReverseAnim || mIsReverseAnimEnd) && !mIsStartAnim) {
                // 如果当前动画正在执行反转动画，并且没有执行正画动画
                startReverseAnim(canvas);
            }
        }
    }

    /**
     * Picks a phase from mCurrentDrawAnimInOutIndex: below the list size, the InOut line at that
     * index grows; at the size, InOut lines retract by mCurrentDrawAnimOutIndex while In lines
     * grow by mCurrentDrawAnimInIndex. Each frame first repaints finished lines at full length,
     * then advances the active ones, and invalidates while anything still moves.
     */
    private void startForwardAnim(Canvas canvas) {
        // 绘制单箭头以前所有的线
        if (mCurrentDrawAnimInOutIndex > 0 && mCurrentDrawAnimInOutIndex < mAnimationInOutLines.size()) {
            // 从第二个单箭头开始计算
            for (int index = 0; index <= mCurrentDrawAnimInOutIndex - 1; index++) {
                Line line = mAnimationInOutLines.get(index);
                // 将终点重置为起点
                line.setEndX(line.getStartX());
                line.setEndY(line.getStartY());
                mPaint.setColor(line.getColor());
                // Drawn to lastEnd rather than end, so the reset above is invisible; it only
                // primes finished lines for the retract phase, which draws end-to-lastEnd and so
                // begins at full length. The line at the current index is not reset, since the
                // loop stops below it.
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getLastEndX(), line.getLastEndY(), mPaint);
            }
        } else if (mCurrentDrawAnimInOutIndex > 0) {
            // Reached only once every InOut line has grown, when the index equals the list size.
            if (mCurrentDrawAnimOutIndex < mAnimationInOutLines.size()) {
                // 当前绘制的双箭头
                int temp;
                // Skips the current retracting line and, when the flag is set, the next one too,
                // since the retract step below draws both. With mCurrentDrawAnimOutIndex 1 and the
                // flag set, full-length drawing starts at index 3.
                if (mCurrentDrawAnimOutIndex < mAnimationInLines.size() - 1 && mIsStartDrawNextOutLines) {
                    temp = mCurrentDrawAnimOutIndex + 2;
                } else {
                    temp = mCurrentDrawAnimOutIndex + 1;
                }
                for (int index = temp; index < mAnimationInOutLines.size(); index++) {
                    Line line = mAnimationInOutLines.get(index);
                    mPaint.setColor(line.getColor());
                    canvas.drawLine(line.getStartX(), line.getStartY(), line.getLastEndX(), line.getLastEndY(),
                            mPaint);
                }
            }

            // In lines below mCurrentDrawAnimInIndex have finished growing and are repainted at
            // full length.
            for (int index = 0; index < mCurrentDrawAnimInIndex; index++) {
                Line line = mAnimationInLines.get(index);
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getLastEndX(), line.getLastEndY(), mPaint);
            }

            // Once every In line has grown, flags switch to the finished state; this permits
            // startReverseAnimation and keeps this branch repainting the final frame without
            // further invalidation.
            if (mCurrentDrawAnimInIndex > mAnimationInLines.size() - 1) {
                mIsStartAnim = false;
                mIsForwardAnimEnd = true;
                mIsReverseAnimEnd = false;
                mIsStartDrawNextOutLines = false;
                startDrawInLines = false;
            }
        }

        // 绘制单箭头
        if (mCurrentDrawAnimInOutIndex < mAnimationInOutLines.size()) {
            // Grow phase: the InOut line at the current index is drawn from start to its moving
            // end.
            Line line = this.mAnimationInOutLines.get(mCurrentDrawAnimInOutIndex);
            mPaint.setColor(line.getColor());
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), mPaint);
            if (!isDrawEnd(line)) {
                // 画线未结束，那么x,y值应该递增，直到x,y大于指定数值时，才停止递增，也可以根据Y值来比较
                line.setEndX(line.getEndX() + (line.getLastEndX() - line.getStartX()) / ANIMATION_DRAW_NUM);
                line.setEndY(line.getEndY() + (line.getLastEndY() - line.getStartY()) / ANIMATION_DRAW_NUM);
                // 如果画的线是该页的最后一条线，不需要提前画下一条线
                if (line.getEndX() <= (line.getStartX() + line.getLastEndX()) / 2
                        && mCurrentDrawAnimInOutIndex < mAnimationInOutLines.size() - 1) {
                    // While the current line's end x is at or below the midpoint x, the next line
                    // advances too, so consecutive lines overlap. With start x 0 and lastEnd x 300
                    // the midpoint is 150, reached after 15 steps. On a vertical line end x always
                    // equals the midpoint, so the next line advances on every step.
                    Line nextLine = mAnimationInOutLines.get(mCurrentDrawAnimInOutIndex + 1);
                    // 提前画下一条线
                    canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(), nextLine.getEndY(),
                            mPaint);
                    nextLine.setEndX(nextLine.getEndX() + (nextLine.getLastEndX() - nextLine.getStartX())
                            / ANIMATION_DRAW_NUM);
                    nextLine.setEndY(nextLine.getEndY() + (nextLine.getLastEndY() - nextLine.getStartY())
                            / ANIMATION_DRAW_NUM);
                }
                // Requests the next frame; the animation is driven only by these invalidate calls
                // from onDraw.
                this.invalidate();
            } else {
                // 如果该条线结束，画下一条线
                if (mCurrentDrawAnimInOutIndex < mAnimationInOutLines.size()) {
                    // 如果是该页的最后一条线，不需要提前画下一条线
                    if (mCurrentDrawAnimInOutIndex < mAnimationInOutLines.size() - 1) {
                        // The next line also takes one step in the frame its predecessor finishes,
                        // so it continues from where the overlap left it.
                        Line nextLine = mAnimationInOutLines.get(mCurrentDrawAnimInOutIndex + 1);
                        // 提前画下一条线
                        canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(),
                                nextLine.getEndY(), mPaint);
                        nextLine.setEndX(nextLine.getEndX() + (nextLine.getLastEndX() - nextLine.getStartX())
                                / ANIMATION_DRAW_NUM);
                        nextLine.setEndY(nextLine.getEndY() + (nextLine.getLastEndY() - nextLine.getStartY())
                                / ANIMATION_DRAW_NUM);
                    }
                    // Reaching the list size hands control to the retract phase on the next frame.
                    this.mCurrentDrawAnimInOutIndex++;
                    this.invalidate();
                }

            }
        } else {
            // 画双箭头
            if (mCurrentDrawAnimOutIndex < mAnimationInLines.size()) {
                // Retract phase: drawing from the moving end to lastEnd makes the segment shrink
                // toward lastEnd as end advances.
                Line line = this.mAnimationInOutLines.get(mCurrentDrawAnimOutIndex);
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getEndX(), line.getEndY(), line.getLastEndX(), line.getLastEndY(), mPaint);
                if (!isDrawEnd(line)) {
                    // 画线未结束，那么x,y值应该递增，直到x,y大于指定数值时，才停止递增，也可以根据Y值来比较
                    line.setEndX(line.getEndX() + (line.getLastEndX() - line.getStartX()) / ANIMATION_DRAW_NUM);
                    line.setEndY(line.getEndY() + (line.getLastEndY() - line.getStartY()) / ANIMATION_DRAW_NUM);
                    // 如果画的线是该页的最后一条线，不需要提前画下一条线
                    if (line.getEndX() <= (line.getStartX() + line.getLastEndX()) / 2
                            && mCurrentDrawAnimOutIndex < mAnimationInOutLines.size() - 1) {
                        // Recorded so the full-length loop above leaves out this next line while
                        // it retracts early.
                        this.mIsStartDrawNextOutLines = true;
                        Line nextLine = mAnimationInOutLines.get(mCurrentDrawAnimOutIndex + 1);
                        // 提前画双箭头下一次画到一半的线
                        canvas.drawLine(nextLine.getEndX(), nextLine.getEndY(), nextLine.getLastEndX(),
                                nextLine.getLastEndY(), mPaint);
                        nextLine.setEndX(nextLine.getEndX() + (nextLine.getLastEndX() - nextLine.getStartX())
                                / ANIMATION_DRAW_NUM);
                        nextLine.setEndY(nextLine.getEndY() + (nextLine.getLastEndY() - nextLine.getStartY())
                                / ANIMATION_DRAW_NUM);
                    }
                    this.invalidate();
                } else {
                    // The first finished retraction opens In-line growth below for the rest of the
                    // run.
                    if (!startDrawInLines) {
                        startDrawInLines = true;
                    }
                    // 如果该条线结束，画下一条线
                    if (mCurrentDrawAnimOutIndex < mAnimationInLines.size() - 1) {
                        // 如果是该页的最后一条线，不需要提前画下一条线
                        if (mCurrentDrawAnimOutIndex < mAnimationInLines.size() - 2) {
                            // Only drawn here, not advanced, unlike the grow phase's extra step
                            // when a line finishes.
                            Line nextLine = mAnimationInOutLines.get(mCurrentDrawAnimOutIndex + 1);
                            // 提前画双箭头下一次画到一半的线
                            canvas.drawLine(nextLine.getEndX(), nextLine.getEndY(), nextLine.getLastEndX(),
                                    nextLine.getLastEndY(), mPaint);
                        }
                        // Increments stop at mAnimationInLines.size() - 1; once the last
                        // retraction is done this branch neither increments nor invalidates.
                        this.mIsStartDrawNextOutLines = false;
                        this.mCurrentDrawAnimOutIndex++;
                        this.invalidate();
                    }
                }
            }
            // 画单箭头
            if (startDrawInLines) {
                // In lines grow in order, only after the first retraction has finished.
                if (mCurrentDrawAnimInIndex < mAnimationInLines.size()) {
                    Line line = this.mAnimationInLines.get(mCurrentDrawAnimInIndex);
                    mPaint.setColor(line.getColor());
                    canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), mPaint);
                    if (!isDrawEnd(line)) {
                        // 画线未结束，那么x,y值应该递增，直到x,y大于指定数值时，才停止递增，也可以根据Y值来比较
                        line.setEndX(line.getEndX() + (line.getLastEndX() - line.getStartX()) / ANIMATION_DRAW_NUM);
                        line.setEndY(line.getEndY() + (line.getLastEndY() - line.getStartY()) / ANIMATION_DRAW_NUM);
                        // 如果画的线是该页的最后一条线，不需要提前画下一条线
                        if (line.getEndX() >= (line.getStartX() + line.getLastEndX()) / 2
                                && mCurrentDrawAnimInIndex < mAnimationInLines.size() - 1) {
                            // This overlap test uses >= the midpoint, the opposite of the InOut
                            // grow test. With start x 0 and lastEnd x 300, the next In line starts
                            // moving once end x reaches 150.
                            Line nextLine = mAnimationInLines.get(mCurrentDrawAnimInIndex + 1);
                            // 提前画下一条线
                            canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(),
                                    nextLine.getEndY(), mPaint);
                            nextLine.setEndX(nextLine.getEndX() + (nextLine.getLastEndX() - nextLine.getStartX())
                                    / ANIMATION_DRAW_NUM);
                            nextLine.setEndY(nextLine.getEndY() + (nextLine.getLastEndY() - nextLine.getStartY())
                                    / ANIMATION_DRAW_NUM);
                        }
                        this.invalidate();
                    } else {
                        // 如果该条线结束，画下一条线
                        if (mCurrentDrawAnimInIndex < mAnimationInLines.size()) {
                            // 如果是该页的最后一条线，不需要提前画下一条线
                            if (mCurrentDrawAnimInIndex < mAnimationInLines.size() - 1) {
                                Line nextLine = mAnimationInLines.get(mCurrentDrawAnimInIndex + 1);
                                // 提前画下一条线
                                canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(),
                                        nextLine.getEndY(), mPaint);
                            }
                            // Past the last In line, this index triggers the end-of-run branch
                            // above on the next frame.
                            this.mCurrentDrawAnimInIndex++;
                            this.invalidate();
                        }

                    }
                }
            }
        }
    }

    /**
     * In lines shrink from the last index down. After the first one finishes, retracted InOut
     * lines, tracked by mCurrentReverseDrawOutIndex, grow back from lastEnd toward start. Once
     * that index is -1, InOut lines shrink to their start from the last index down, and the run
     * ends when mCurrentReverseDrawInOutIndex drops below 0.
     */
    private void startReverseAnim(Canvas canvas) {
        // 反画动画尚未画完双箭头线
        if (mCurrentReverseDrawOutIndex >= 0 && mCurrentReverseDrawOutIndex < mAnimationInOutLines.size()) {
            // 反画层，对于画完的双箭头纵向线，将其设为end，从后面的inout动画继续画
            for (int index = mCurrentReverseDrawOutIndex + 1; index < mAnimationInOutLines.size(); index++) {
                // InOut lines above the current regrowing index are fully restored; setting end to
                // lastEnd keeps them complete for the final shrink phase, which draws
                // start-to-end.
                Line line = mAnimationInOutLines.get(index);
                // 手动设定其为终点值
                line.setEndX(line.getLastEndX());
                line.setEndY(line.getLastEndY());
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getLastEndX(), line.getLastEndY(), mPaint);
            }

            int temp;
            // 如果当前正在画下一个inline的双箭头线
            if (this.mIsStartDrawNextReverseInLines) {
                temp = mCurrentReverseDrawInIndex - 1;
            } else {
                temp = mCurrentReverseDrawInIndex;
            }
            for (int index = 0; index < temp; index++) {
                Line line = this.mAnimationInLines.get(index);
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getLastEndX(), line.getLastEndY(), mPaint);
            }
        } else {
            // 反画层，对于单箭头画完的线，将其设为end，从后面的inout动画继续画
            int temp;
            // 如果当前正在画下一条inout线
            if (this.mIsStartDrawNextReverseInOutLines) {
                temp = mCurrentReverseDrawInOutIndex - 1;
            } else {
                temp = mCurrentReverseDrawInOutIndex;
            }
            for (int index = 0; index < temp; index++) {
                Line line = this.mAnimationInOutLines.get(index);
                // 手动设定其为终点值
                line.setEndX(line.getLastEndX());
                line.setEndY(line.getLastEndY());
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getLastEndX(), line.getLastEndY(), mPaint);
            }

            // A negative index means the first InOut line has shrunk back; flags switch to the
            // finished state, permitting startAnimation again and keeping onDraw repainting.
            if (mCurrentReverseDrawInOutIndex < 0) {
                // 此时反转动画结束
                mIsStartReverseAnim = false;
                mIsReverseAnimEnd = true;
                mIsForwardAnimEnd = false;
                mIsStartDrawNextReverseInLines = false;
                mIsStartDrawNextReverseInOutLines = false;
            }
        }

        // 绘制双箭头退出的线
        if (mCurrentReverseDrawOutIndex >= 0) {
            // 绘制单箭头以前的线
            if (mCurrentReverseDrawInIndex >= 0) {
                // In-line shrinking moves end back toward start each frame, beginning before any
                // retracted InOut line regrows.
                Line line = mAnimationInLines.get(mCurrentReverseDrawInIndex);
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), mPaint);
                if (!isReverseDrawEnd(line)) {
                    // 画线未结束，那么x,y值应该递减，直到回到起点
                    line.setEndX(line.getEndX() - (line.getLastEndX() - line.getStartX()) / ANIMATION_DRAW_NUM);
                    line.setEndY(line.getEndY() - (line.getLastEndY() - line.getStartY()) / ANIMATION_DRAW_NUM);
                    // 如果画的线是该页的最后一条线，不需要提前画下一条线
                    if (line.getEndX() <= (line.getStartX() + line.getLastEndX()) / 2 && mCurrentReverseDrawInIndex > 0) {
                        // While shrinking, this uses the <= midpoint test, so for a left-to-right
                        // line the previous In line starts shrinking once end x has fallen to the
                        // midpoint.
                        Line nextLine = mAnimationInLines.get(mCurrentReverseDrawInIndex - 1);
                        // 提前画下一条线
                        canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(),
                                nextLine.getEndY(), mPaint);
                        nextLine.setEndX(nextLine.getEndX() - (nextLine.getLastEndX() - nextLine.getStartX())
                                / ANIMATION_DRAW_NUM);
                        nextLine.setEndY(nextLine.getEndY() - (nextLine.getLastEndY() - nextLine.getStartY())
                                / ANIMATION_DRAW_NUM);
                    }
                    this.invalidate();
                } else {
                    // The first finished In line opens regrowth of retracted InOut lines.
                    if (!this.mStartDrawReverseOutLines) {
                        this.mStartDrawReverseOutLines = true;
                    }
                    // 如果该条线结束，画下一条线
                    if (mCurrentReverseDrawInIndex > 0) {
                        Line nextLine = mAnimationInLines.get(mCurrentReverseDrawInIndex - 1);
                        // 提前画下一条线
                        canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(),
                                nextLine.getEndY(), mPaint);
                    }
                    // Decrementing to -1 stops In-line work, since the block above requires a
                    // non-negative index.
                    this.mCurrentReverseDrawInIndex--;
                    this.invalidate();
                }
            }
            // 绘制双箭头出来的线
            if (this.mStartDrawReverseOutLines && mCurrentReverseDrawOutIndex >= 0) {
                // Regrowth: drawing from lastEnd to the moving end lengthens the segment back
                // toward start as end decreases, mirroring the forward retraction.
                Line line = this.mAnimationInOutLines.get(mCurrentReverseDrawOutIndex);
                mPaint.setColor(line.getColor());
                canvas.drawLine(line.getLastEndX(), line.getLastEndY(), line.getEndX(), line.getEndY(), mPaint);
                if (!isReverseDrawEnd(line)) {
                    // 画线未结束，那么x,y值应该递减，直到回到起点
                    line.setEndX(line.getEndX() - (line.getLastEndX() - line.getStartX()) / ANIMATION_DRAW_NUM);
                    line.setEndY(line.getEndY() - (line.getLastEndY() - line.getStartY()) / ANIMATION_DRAW_NUM);
                    // 如果画的线是该页的最后一条线，不需要提前画下一条线
                    if (line.getEndX() >= (line.getStartX() + line.getLastEndX()) / 2
                            && mCurrentReverseDrawOutIndex > 0) {
                        // Marks that the previous retracted line has begun regrowing early, which
                        // trims the full-length In-line loop above.
                        if (!this.mIsStartDrawNextReverseInLines) {
                            this.mIsStartDrawNextReverseInLines = true;
                        }
                        Line nextLine = mAnimationInOutLines.get(mCurrentReverseDrawOutIndex - 1);
                        // 提前画双箭头下一次画到一半的线
                        canvas.drawLine(nextLine.getLastEndX(), nextLine.getLastEndY(), nextLine.getEndX(),
                                nextLine.getEndY(), mPaint);
                        nextLine.setEndX(nextLine.getEndX() - (nextLine.getLastEndX() - nextLine.getStartX())
                                / ANIMATION_DRAW_NUM);
                        nextLine.setEndY(nextLine.getEndY() - (nextLine.getLastEndY() - nextLine.getStartY())
                                / ANIMATION_DRAW_NUM);
                    }
                    this.invalidate();
                } else {
                    // 如果该条线结束，画下一条线
                    if (mCurrentReverseDrawOutIndex > 0) {
                        // 如果是该页的最后一条线，不需要提前画下一条线
                        Line nextLine = mAnimationInOutLines.get(mCurrentReverseDrawOutIndex - 1);
                        // 提前画双箭头下一次画到一半的线
                        canvas.drawLine(nextLine.getLastEndX(), nextLine.getLastEndY(), nextLine.getEndX(),
                                nextLine.getEndY(), mPaint);
                    }

                    // At -1, the next frame switches to shrinking InOut lines by
                    // mCurrentReverseDrawInOutIndex.
                    this.mCurrentReverseDrawOutIndex--;
                    this.invalidate();
                }
            }
        } else if (mCurrentReverseDrawInOutIndex >= 0) {
            // 绘制inout线
            Line line = this.mAnimationInOutLines.get(mCurrentReverseDrawInOutIndex);
            // Final shrink phase: InOut lines retreat to their start, last index first.
            mPaint.setColor(line.getColor());
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), mPaint);
            if (!isReverseDrawEnd(line)) {
                // 画线未结束，那么x,y值应该递减，直到回到起点
                line.setEndX(line.getEndX() - (line.getLastEndX() - line.getStartX()) / ANIMATION_DRAW_NUM);
                line.setEndY(line.getEndY() - (line.getLastEndY() - line.getStartY()) / ANIMATION_DRAW_NUM);
                // 如果画的线是该页的最后一条线，不需要提前画下一条线
                if (line.getEndX() >= (line.getStartX() + line.getLastEndX()) / 2 && mCurrentReverseDrawInOutIndex > 0) {
                    // 提前画上一条线
                    if (!this.mIsStartDrawNextReverseInOutLines) {
                        mIsStartDrawNextReverseInOutLines = true;
                    }
                    // The previous line is stepped back by its own length over 30, so it is
                    // already partly shrunk when it becomes current.
                    Line nextLine = mAnimationInOutLines.get(mCurrentReverseDrawInOutIndex - 1);
                    canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(), nextLine.getEndY(),
                            mPaint);
                    nextLine.setEndX(nextLine.getEndX()
                            - (nextLine.getLastEndX() - nextLine.getStartX()) / ANIMATION_DRAW_NUM);
                    nextLine.setEndY(nextLine.getEndY()
                            - (nextLine.getLastEndY() - nextLine.getStartY()) / ANIMATION_DRAW_NUM);
                }
                this.invalidate();
            } else {
                // 如果该条线结束，画下一条线
                if (mCurrentReverseDrawInOutIndex >= 0) {
                    // 如果是该页的最后一条线，不需要提前画下一条线
                    if (mCurrentReverseDrawInOutIndex > 0) {
                        Line nextLine = mAnimationInOutLines.get(mCurrentReverseDrawInOutIndex - 1);
                        // 提前画上一条线
                        canvas.drawLine(nextLine.getStartX(), nextLine.getStartY(), nextLine.getEndX(),
                                nextLine.getEndY(), mPaint);
                        nextLine.setEndX(nextLine.getEndX()
                                - (nextLine.getLastEndX() - nextLine.getStartX()) / ANIMATION_DRAW_NUM);
                        nextLine.setEndY(nextLine.getEndY()
                                - (nextLine.getLastEndY() - nextLine.getStartY()) / ANIMATION_DRAW_NUM);
                    }
                    // Decrementing past 0 leads to the end-of-run branch above on the next frame.
                    this.mIsStartDrawNextReverseInOutLines = false;
                    this.mCurrentReverseDrawInOutIndex--;
                    this.invalidate();
                }

            }
        }
    }

    /**
     * Must be called before the view draws with lists set, since every draw path recolors and uses
     * this paint.
     */
    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    /**
     * Ignored while forward runs, after a finished forward run until reverse completes, or while
     * reverse runs. Only indices restart at 0; line end points are left as the previous run or the
     * caller left them.
     */
    public void startAnimation() {
        if (!mIsStartAnim && !mIsForwardAnimEnd && !mIsStartReverseAnim) {
            // 如果当前动画没有启动，并且也没有结束，反转动画也没有执行
            mIsStartAnim = true;
            mCurrentDrawAnimInOutIndex = 0;
            mCurrentDrawAnimInIndex = 0;
            mCurrentDrawAnimOutIndex = 0;
            invalidate();
        }
    }

    /**
     * Ignored while reverse runs, after a finished reverse run until forward completes, or while
     * forward runs. Calling it before initLines throws a NullPointerException from size().
     */
    public void startReverseAnimation() {
        if (!mIsStartReverseAnim && !mIsReverseAnimEnd && !mIsStartAnim) {
            // 如果没有执行反转动画，反转动画没有结束，则准备执行反转动画，但肯定不能同时执行正画动画
            mIsStartReverseAnim = true;
            // The regrow index starts from the In-line count, matching the forward run, where
            // retraction never passes mAnimationInLines.size() - 1.
            mCurrentReverseDrawInIndex = mAnimationInLines.size() - 1;
            mCurrentReverseDrawInOutIndex = mAnimationInOutLines.size() - 1;
            mCurrentReverseDrawOutIndex = mAnimationInLines.size() - 1;
            invalidate();
        }
    }

    /**
     * 停止正画动画
     */
    public void stopAnimation() {
        // Clears the running flag without setting mIsForwardAnimEnd, so onDraw stops drawing
        // forward frames and startAnimation may run again; it requests no redraw itself.
        this.mIsStartAnim = false;
        this.mCurrentDrawAnimInIndex = mAnimationInLines.size() - 1;
        this.mCurrentDrawAnimInOutIndex = mAnimationInOutLines.size() - 1;
    }

    /**
     * Uses x unless the line is vertical, then y, and reports done once end has reached or passed
     * lastEnd in the direction of travel; >= and <= absorb float overshoot from the 30 steps. With
     * start x 300 and lastEnd x 0, it is done once end x <= 0; a zero-length line is done when end
     * equals start.
     */
    private boolean isDrawEnd(Line line) {
        boolean drawEnd = false;
        if (line.getLastEndX() != line.getStartX()) {
            // 按横坐标判断
            if (line.getLastEndX() > line.getStartX()) {
                drawEnd = line.getEndX() >= line.getLastEndX() ? true : false;
            } else {
                drawEnd = line.getEndX() <= line.getLastEndX() ? true : false;
            }
        } else {
            // 按纵坐标判断
            if (line.getLastEndY() > line.getStartY()) {
                drawEnd = line.getEndY() >= line.getLastEndY() ? true : false;
            } else {
                drawEnd = line.getEndY() <= line.getLastEndY() ? true : false;
            }
        }
        return drawEnd;
    }

    /**
     * Same axis choice as isDrawEnd, but done once end has returned to or past start. On a
     * vertical line from y 0 to y 200, it is done once end y <= 0.
     */
    private boolean isReverseDrawEnd(Line line) {
        boolean drawEnd = false;
        if (line.getLastEndX() != line.getStartX()) {
            // 按横坐标判断
            if (line.getLastEndX() > line.getStartX()) {
                drawEnd = line.getEndX() <= line.getStartX() ? true : false;
            } else {
                drawEnd = line.getEndX() >= line.getStartX() ? true : false;
            }
        } else {
            // 按纵坐标判断
            if (line.getLastEndY() > line.getStartY()) {
                drawEnd = line.getEndY() <= line.getStartY() ? true : false;
            } else {
                drawEnd = line.getEndY() >= line.getStartY() ? true : false;
            }
        }
        return drawEnd;
    }

    /**
     * Stores the lists by reference, so the animation mutates the caller's Line objects; it
     * neither requests a redraw nor touches indices.
     */
    public void initLines(List<Line> animationInOutLines, List<Line> animationInLines) {
        this.mAnimationInOutLines = animationInOutLines;
        this.mAnimationInLines = animationInLines;

    }

}
