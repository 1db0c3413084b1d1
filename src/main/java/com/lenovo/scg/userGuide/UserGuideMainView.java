/*
 * Hosts a full-screen, vertically scrolling user guide. It inflates one layout, then builds one
 * helper object per page section, and each helper finds its own views inside this activity. The
 * custom scroll view is handed a reference to this activity. The public start and stop methods are
 * a thin dispatch layer that forwards to the matching helper, most of them skipping the call when
 * the helper is null. Lifecycle callbacks pause and resume the running page animations and the
 * seventh page's music and release its media player on destroy. When launched as the first-run
 * guide, the back button is ignored.
 */
package com.lenovo.scg.userGuide;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.scg.R;
import com.lenovo.scg.userGuide.ui.MyScrollView;

public class UserGuideMainView extends Activity{
    private MyScrollView mScrollView;
    private FirstPage mFirstPage;
    
    private FirstSecondPage mFirstSecondPage;
    private SecondPage mSecondPage;
    private SecondThirdPage mSecondThirdPage;
    private ThirdFourthPage mThirdFourthPage;
    private FifthSixthPage mFifthSixthPage;
    private SeventhPage mSeventhPage;
    private SixthSeventhPage mSixthSeventhPage;
    private EighthPage mEighthPage;
    /**
     * Gate for the sixth-to-seventh gray fade; it stays false until
     * setIsFifthSixthPageAnimEnd(true) is called.
     */
    private boolean mIsFifthSixthPageAnimEnd = false;
    /**
     * Intent extra key; when the extra is absent, getBooleanExtra returns false and the launch is
     * treated as not first-run.
     */
    public static final String FIRST_INIT_SHOW_USER_GUIDE = "FIRST_INIT_SHOW_USER_GUIDE";
    private boolean mIsFirstInitShowUserGuide;//是否是第一次进入时进行的用户引导
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉顶部时间栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mIsFirstInitShowUserGuide = getIntent().getBooleanExtra(FIRST_INIT_SHOW_USER_GUIDE, false);
        setContentView(R.layout.weibo_user_guide_view);
       // Must follow setContentView, because each page constructor looks up its views by id in
       // this layout.
       initViews();
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mFirstPage != null){
            mFirstPage.startAnimation();
        }
        // The first-page animation restarts only while the scroll position is still at or above
        // FirstPage.START_ANIM_VALUE, so resuming further down the guide does not replay it.
        if (mFirstPage != null && mScrollView.getScrollY() <= FirstPage.START_ANIM_VALUE) {
            mFirstPage.startFirstPageAnim();
        }
       
        // onPause always stops the music, but here it restarts only when the seventh page reports
        // that playback should continue.
        if(mSeventhPage != null && mSeventhPage.isContinuePlayMusic()){
            mSeventhPage.startMusic();
        }    
        if(mFirstSecondPage != null){
            mFirstSecondPage.continueAnim();
        }
        
        if(mSecondThirdPage != null){ 
            mSecondThirdPage.continueClockAnim();
        }
    }

    @Override
    protected void onDestroy() {
        if(mSeventhPage != null){
            mSeventhPage.releaseMediaPlayer();
        }
        // Requests a garbage collection after the player is released; the VM is free to ignore the
        // request.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each step mirrors a resume step in onResume, and all of them run before super.onPause.
        if(mFirstPage != null){
            mFirstPage.stopFirstPageAnim();
        }
        if(mFirstSecondPage != null){ 
            mFirstSecondPage.pauseAnim();
        }
        
        if(mSecondThirdPage != null){
            mSecondThirdPage.pauseClockAnim();
        }
        if(mSeventhPage != null){ 
            mSeventhPage.stopMusic();
        }        
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // In the first-run guide the back press is consumed so the activity is not finished;
        // otherwise the default back handling runs.
        if(!mIsFirstInitShowUserGuide){
            super.onBackPressed();
        }
    }

    /**
     * Each constructor runs its page's setup at once, reading resources, finding views and setting
     * typefaces or line data.
     */
    private void initViews() {
        mScrollView = (MyScrollView)findViewById(R.id.scroll_view);
        mScrollView.setUseGuideMainView(this);
        mFirstPage = new FirstPage(this);
        mFirstSecondPage = new FirstSecondPage(this);
        mSecondPage = new SecondPage(this);
        mSecondThirdPage = new SecondThirdPage(this);
        mThirdFourthPage = new ThirdFourthPage(this);
        mFifthSixthPage = new FifthSixthPage(this);
        mSeventhPage = new SeventhPage(this);
        mSixthSeventhPage = new SixthSeventhPage(this);
        mEighthPage = new EighthPage(this);
    }
    
    public void startFirstPageAnim(){
        if(mFirstPage != null){
            mFirstPage.startFirstPageAnim();
        }
    }
    
    public void stopFirstPageValue(){
        if(mFirstPage != null){
            mFirstPage.stopFirstPageAnim();
        }
    }
    
    public void showFirstSecondPage(){
        if(mFirstSecondPage != null){
            mFirstSecondPage.startAnimation();
        }
    }
    
    public void stopFirstSecondAnim(){
        if(mFirstSecondPage != null){
            mFirstSecondPage.cancelAnimation();
        }
    }
    
    /**
     * Unlike its neighbours this has no null check, so it relies on initViews having created
     * mSecondPage; isForward chooses between forward and reverse playback.
     */
    public void startSecondPageAnim(boolean isForward){
        if(isForward){ 
            mSecondPage.startAnimation();
        }else{
            mSecondPage.startReverseAnim();
        }
    }
    
    public void showSecondThirdPage(){
        if(mSecondThirdPage != null){
            mSecondThirdPage.show();
        }
    }
    
    public void stopSecondThirdAnim(){
        if(mSecondThirdPage != null){
            mSecondThirdPage.cancelAnimation();
        }
    }
    
    public void startSecondThirdClockAnim(){
        if(mSecondThirdPage != null){
            mSecondThirdPage.startClockViewsAnimation();
        }
    }
    public void startSecondThirdTextAnim(){
        if(mSecondThirdPage != null){
            mSecondThirdPage.startTextAnim();
        }
    }
    
    public void startSecondThirdLinesAnim(boolean isForward){
        if(mSecondThirdPage != null){
            if(isForward){ 
                mSecondThirdPage.startLinesAnim();
            }else{
                mSecondThirdPage.startLinesReverseAnim();
            }
        }
    }
    public void startThirdFourthLinesAnim(boolean isForward){
        if(mThirdFourthPage != null){
            if(isForward){
                mThirdFourthPage.startAnimLineView1Anim();
            }else{
                mThirdFourthPage.startLineView1ReverseAnim();
            }
        }
    }
    
    public void startThirdFourthLines2Anim(boolean isForward){
        if(mThirdFourthPage != null){
            if(isForward){
                mThirdFourthPage.startAnimLineView2Anim();
            }else{
                mThirdFourthPage.startAnimLineView2ReverseAnim();
            }
        }
    }
    
    public void startFifthSixthAnim(){
        if(mFifthSixthPage != null){
            mFifthSixthPage.startAnim();
        }
    }
    
    public void startFifthSixthReverseAnim(){
        if(mFifthSixthPage != null){
            mFifthSixthPage.startReverseAnim();
        }
    }
    
    public void startSeventhPageAnim(){
        if(mSeventhPage != null){
            mSeventhPage.startAnim();
        }
    }
    
    public void startSeventhPageReverseAnim(){
        if(mSeventhPage != null){
            mSeventhPage.startReverseAnim();
        }
    }
    
    public void startSixthSeventhShowGrayAnim(){
        // The gray fade is skipped until the fifth-sixth animation has been reported finished,
        // even when it is requested earlier.
        if(mSixthSeventhPage != null  && mIsFifthSixthPageAnimEnd){
            mSixthSeventhPage.startShowGrayImageAnim();
        }
    }
    
    public void startSixthSeventhShowRedAnim(){
        if(mSixthSeventhPage != null){
            mSixthSeventhPage.startShowRedImageAnim();
        }
    }
    
    public void startMusic() {
        if(mSeventhPage != null){
            mSeventhPage.startMusic();
        }
    }
    
    public void startEighthPageAnim(){
        if(mEighthPage != null){
            mEighthPage.startAnimation();
        }
    }
    public void startEightPageToBeContinueAnim(){
        if(mEighthPage != null){
            mEighthPage.startToBeContinueViewAnim();
        }
    }
    public boolean isFirstInitShowUserGuide(){
        return mIsFirstInitShowUserGuide;
    }
    
    public void setIsFifthSixthPageAnimEnd(boolean isAnimEnd){
        mIsFifthSixthPageAnimEnd = isAnimEnd;
    }
}
