/*
 * Turns the guide's vertical scroll position into animation triggers on UserGuideMainView. On
 * every scroll change the new offset t, and often the direction taken from oldt, is compared
 * against thresholds from the page classes, and the matching start, show or stop method is called.
 * Nothing runs until setUseGuideMainView supplies the view.
 */
package com.lenovo.scg.userGuide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lenovo.scg.userGuide.EighthPage;
import com.lenovo.scg.userGuide.FifthSixthPage;
import com.lenovo.scg.userGuide.FirstPage;
import com.lenovo.scg.userGuide.FirstSecondPage;
import com.lenovo.scg.userGuide.SecondPage;
import com.lenovo.scg.userGuide.SecondThirdPage;
import com.lenovo.scg.userGuide.SeventhPage;
import com.lenovo.scg.userGuide.SixthSeventhPage;
import com.lenovo.scg.userGuide.ThirdFourthPage;
import com.lenovo.scg.userGuide.UserGuideMainView;

public class MyScrollView extends ScrollView{
	
	private UserGuideMainView mMainView;
	
 	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}
	
	@Override
	public void fling(int velocityY) {
		// Halving the velocity makes a fling coast a shorter distance than a plain ScrollView
		// would.
		super.fling(velocityY/2);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// These calls repeat on every scroll change that meets a condition, not once per threshold
		// crossing, so the callees are reached many times while the user scrolls.
		if(mMainView != null){
			// The two tests are complementary, so exactly one of start and stop runs on each
			// change.
			if(t <= FirstPage.START_ANIM_VALUE){
				mMainView.startFirstPageAnim();
			}
			if(t > FirstPage.START_ANIM_VALUE){
				mMainView.stopFirstPageValue();
			}
			
			// Shown only strictly between offset 0 and the stop value; at 0 or beyond the stop,
			// its animation is stopped.
			if(t > 0 && t < FirstSecondPage.STOP_ANIM_VALUE){
				mMainView.showFirstSecondPage();
			}else{
				mMainView.stopFirstSecondAnim();
			}
			
			// t > oldt means the offset grew, i.e. scrolling toward later pages; the paired tests
			// with t < oldt run the reverse animations when scrolling back.
			if(t >= SecondPage.START_ANIM_VALUE
					&& t > oldt){
				mMainView.startSecondPageAnim(true);
			}
			if(t <= SecondPage.START_REVERSE_ANIM_VALUE 
					&& t < oldt){
				mMainView.startSecondPageAnim(false);
			}
			
			if(t > SecondThirdPage.START_SHOW_ROOT_VIEW_ANIM_VALUE){
				mMainView.showSecondThirdPage();
			}
			
			// The clock animation runs only inside this open range and is stopped outside it on
			// every change.
			if(t > SecondThirdPage.START_CLOCK_ANIM_VALUE
					&& t < SecondThirdPage.STOP_CLOCK_ANIM_VALUE){
				mMainView.startSecondThirdClockAnim();
			}else{
				mMainView.stopSecondThirdAnim();
			}
			
			if(t > SecondThirdPage.START_TEXT_ANIM_VALUE){
				mMainView.startSecondThirdTextAnim();
			}
			
			if(t > SecondThirdPage.START_LINE_ANIM_VALUE
					&& t > oldt){
				mMainView.startSecondThirdLinesAnim(true);
			}
			if(t < SecondThirdPage.STOP_LINE_ANIM_VALUE 
					&& t < oldt){
				mMainView.startSecondThirdLinesAnim(false);
			}
			
			if(t > ThirdFourthPage.START_LINE_VIEW1_VALUE 
					&& t > oldt){
				mMainView.startThirdFourthLinesAnim(true);
			}
			
			if(t < ThirdFourthPage.STOP_LINE_VIEW1_VALUE
					&& t < oldt){
				mMainView.startThirdFourthLinesAnim(false);
			}
			
			if(t > ThirdFourthPage.START_LINE_VIEW2_VALUE 
					&& t > oldt){
				mMainView.startThirdFourthLines2Anim(true);
			}
			
			if(t < ThirdFourthPage.STOP_LINE_VIEW2_VALUE
					&& t < oldt){
				mMainView.startThirdFourthLines2Anim(false);
			}
			
			if(t > FifthSixthPage.START_ANIM_VALUE 
					&& t > oldt){
				mMainView.startFifthSixthAnim();
			}
			
			if(t < FifthSixthPage.STOP_ANIM_VALUE
					&& t < oldt){
				mMainView.startFifthSixthReverseAnim();
			}
			
			if(t > SeventhPage.START_ANIM_VALUE
					&& t > oldt){
				mMainView.startSeventhPageAnim();
			}
			
			if(t < SeventhPage.START_REVERSE_MAX_ANIM_VALUE 
					&& oldt > t){
				mMainView.startSeventhPageReverseAnim();
			}
			
			// Music and the eighth-page animations depend only on position, not direction, so they
			// fire on every change past their thresholds.
			if(t >= SeventhPage.START_MUSIC_VALUE){
				mMainView.startMusic();
			}
			
			if(t > SixthSeventhPage.START_SHOW_GRAY_ANIM 
					&& t > oldt){
				mMainView.startSixthSeventhShowGrayAnim();
			}
			
			if(t < SixthSeventhPage.START_SHOW_RED_ANIM 
					&& oldt > t){
				mMainView.startSixthSeventhShowRedAnim();
			}
			
			if(t >= EighthPage.START_ANIM_VALUE){
				mMainView.startEighthPageAnim();
			}
			
			if(t >= EighthPage.START_TO_BE_CONTINUE_ANIM_VALUE){
				mMainView.startEightPageToBeContinueAnim();
			}
		}
	}
	
	public void setUseGuideMainView(UserGuideMainView view){
		mMainView = view;
	}
}
