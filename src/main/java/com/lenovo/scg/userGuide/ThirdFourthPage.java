/*
 * Builds and triggers two line animations on a user-guide page. At construction it reads dimension
 * resources into offsets and into four public static start/stop values, finds two line views,
 * fills each with generated Line objects and a stroke Paint, then sets the text view's typeface.
 * The first view gets mLinesNum evenly spaced lines drawn in the single color set on its paint.
 * The second gets six lines in one color and four in another, with the color passed into each
 * Line. The public start methods only forward forward or reverse animation calls to the two views.
 */
package com.lenovo.scg.userGuide;

import android.graphics.Paint;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.userGuide.ui.AnimationLineView;
import com.lenovo.scg.userGuide.ui.ThirdFourthPageAnimLineView;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

public class ThirdFourthPage {
    private UserGuideMainView mActivity;
    private AnimationLineView mAnimLineView;
    private ThirdFourthPageAnimLineView mAnimLineView2;
    
    
    private TextView mTextView;
    
    /**
     * Number of lines generated for the first view; only initAnimationLineView reads it.
     */
    private int mLinesNum = 8;
    /**
     * Vertical offset added to the four lower lines of the second view, so that they start below
     * the six upper ones.
     */
    private int mKindLinesMargin = 0;
    
    /**
     * These four values are read in init from dimension resources and truncated to int; being
     * static, each new instance overwrites them.
     */
    public static int START_LINE_VIEW1_VALUE;
    public static int STOP_LINE_VIEW1_VALUE;
    
    public static int START_LINE_VIEW2_VALUE;
    public static int STOP_LINE_VIEW2_VALUE;
    
    /**
     * Pushes line x values past both screen edges: lines use screenWidth plus this value on the
     * right and its negative on the left.
     */
    private int mLineLengthAddValue;
    
    public ThirdFourthPage(UserGuideMainView activity){
        mActivity = activity;
        init();
    }
    
    private void init(){
        mKindLinesMargin = (int) mActivity.getResources().getDimension(R.dimen.third_fourth_page_kind_lines_margin);
        mLineLengthAddValue = (int) mActivity.getResources().getDimension(R.dimen.anim_value_length_add_value);
        START_LINE_VIEW1_VALUE = (int) mActivity.getResources().getDimension(R.dimen.third_fourth_page_start_line1_anim_value);
        STOP_LINE_VIEW1_VALUE = (int) mActivity.getResources().getDimension(R.dimen.third_fourth_page_stop_line1_anim_value);
        
        START_LINE_VIEW2_VALUE = (int) mActivity.getResources().getDimension(R.dimen.third_fourth_page_start_line2_anim_value);
        STOP_LINE_VIEW2_VALUE = (int) mActivity.getResources().getDimension(R.dimen.third_fourth_page_stop_line2_anim_value);
        mAnimLineView = (AnimationLineView)mActivity.findViewById(R.id.third_fourth_page_anim_line_view1);
        initAnimationLineView();
        mAnimLineView2 = (ThirdFourthPageAnimLineView)mActivity.findViewById(R.id.third_fourth_page_anim_line_view2);
        initAnimationLineView2();
        
        mTextView = (TextView)mActivity.findViewById(R.id.third_fourth_page_text3);
        mTextView.setTypeface(SCGUtils.getSCGTypeface());
    }
    
    private void initAnimationLineView(){
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        float lineMargin = mActivity.getResources().getDimension(R.dimen.second_third_line_margin);
        float changedYValue = mActivity.getResources().getDimension(R.dimen.second_third_line_changed_y_value);
        float paintStrokeWidth = mActivity.getResources().getDimension(R.dimen.second_third_paint_stroke_width);
        ArrayList<Line> lines = new ArrayList<Line>();
        // Each y is shifted by half the stroke width, so a stroke centered on the line at i = 0
        // begins at y = 0 instead of half above it.
        for (int i = 0; i < mLinesNum; i++) {
            Line line = new Line();
            // Example with screenWidth 1080, add value 20, margin 30, stroke 4, changedYValue 100
            // and i = 2: the first two points are both (1100, 62) and the third is (-20, 162), so
            // it moves left past the edge and down by changedYValue.
            line.init(mLineLengthAddValue + screenWidth, i * lineMargin + paintStrokeWidth / 2, mLineLengthAddValue + screenWidth, i * lineMargin + paintStrokeWidth / 2, -mLineLengthAddValue,
                    i * lineMargin + paintStrokeWidth / 2 + changedYValue);
            lines.add(line);
        }

        mAnimLineView.setLines(lines);

        Paint paint = new Paint();
        paint.setColor(mActivity.getResources().getColor(R.color.third_fourth_page_line_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setAntiAlias(true);
        
        mAnimLineView.setPaint(paint);
    }
    
    private void initAnimationLineView2() {
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        float lineMargin = mActivity.getResources().getDimension(R.dimen.second_third_line_margin);
        float changedYValue = mActivity.getResources().getDimension(R.dimen.second_third_line_changed_y_value);
        float paintStrokeWidth = mActivity.getResources().getDimension(R.dimen.second_third_paint_stroke_width);
        ArrayList<Line> lines = new ArrayList<Line>();
        // 上面6个从右到左斜下来的线
        for (int i = 0; i < 6; i++) {
            Line line = new Line();
            line.init(mLineLengthAddValue + screenWidth, i * lineMargin + paintStrokeWidth / 2, mLineLengthAddValue + screenWidth, i * lineMargin + paintStrokeWidth / 2, -mLineLengthAddValue,
                    i * lineMargin + paintStrokeWidth / 2 + changedYValue, mActivity.getResources().getColor(R.color.third_fourth_page_line_view2_color));
            lines.add(line);
        }
        // 下面4个从左到右斜下来的线
        ArrayList<Line> lines2 = new ArrayList<Line>();
        for (int i = 0; i < 4; i++) {
            Line line = new Line();
            // Mirrored direction, with the same example numbers plus a kind margin of 300 and i =
            // 0: the first two points are both (-20, 302) and the third is (1100, 422), because
            // the final y also adds mLineLengthAddValue.
            line.init(-mLineLengthAddValue, i * lineMargin + paintStrokeWidth / 2 + mKindLinesMargin, -mLineLengthAddValue, i * lineMargin + paintStrokeWidth / 2 + mKindLinesMargin,
                    mLineLengthAddValue + screenWidth, i * lineMargin + paintStrokeWidth / 2 + changedYValue + mKindLinesMargin + mLineLengthAddValue, mActivity.getResources().getColor(
                            R.color.third_fourth_page_line_view3_color));
            lines2.add(line);
        }

        mAnimLineView2.initLines(lines, lines2);

        // No color is set on this paint; the two colors reach the second view through the Line
        // objects built above.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setAntiAlias(true);
        mAnimLineView2.setPaint(paint);
    }
    
    /**
     * The two methods for each view form a forward/reverse pair, and the guard skips the call when
     * the view was not found.
     */
    public void startAnimLineView1Anim(){
        if(mAnimLineView != null){
            mAnimLineView.startAnimation();
        }
    }
    
    public void startLineView1ReverseAnim(){
        if(mAnimLineView != null){
            mAnimLineView.startReverseAnimation();
        }
    }
    public void startAnimLineView2Anim(){
        if(mAnimLineView2 != null){
            mAnimLineView2.startAnimation();
        }
    }
    public void startAnimLineView2ReverseAnim(){
        if(mAnimLineView2 != null){
            mAnimLineView2.startReverseAnimation();
        }
    }
    
}
