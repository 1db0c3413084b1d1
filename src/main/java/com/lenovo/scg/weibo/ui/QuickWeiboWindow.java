/*
 * Shows a small popup anchored to a screen rectangle with two actions for a weibo post: opening
 * the author's detail screen and opening the status image screen. The class builds its own Window,
 * acts as that window's Window.Callback and key callback, and adds the decor view straight to the
 * WindowManager. show places the popup above or below the anchor with a pointing arrow, and the
 * global-layout listener then keeps it inside the screen height. The author's name and photo come
 * from the caller or from a background request to the Weibo users/show endpoint, whose result is
 * posted back through a Handler. Back, a touch outside, or dismiss removes the window and rebuilds
 * the action track.
 */
package com.lenovo.scg.weibo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.policy.PolicyManager;
import com.google.gson.Gson;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.weibo.data.UserObject;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;

public class QuickWeiboWindow implements android.view.Window.Callback,
        android.view.KeyEvent.Callback,
        android.view.ViewTreeObserver.OnGlobalLayoutListener {

   private static final String TAG = "QuickWeiboWindow";
    static final boolean LOGD = false;
    static final boolean TRACE_LAUNCH = false;
    static final String TRACE_TAG = "quickgroup";

    /**
     * Counts views passed to releaseView; nothing else reads it.
     */
    private int mActionRecycled = 0;

    /**
     * Index 0 holds the author icon and index 1 the status icon, matching the USER and STATUS
     * actions in inflateAction.
     */
    private Drawable[] mQGDrawable = new Drawable[2];
    private Drawable[] mQGPressedDrawable = new Drawable[2];

    private static final int MSG_RESULT_QUICK_ACCOUNT = 1;

    
    /**
     * The Handler binds to the Looper of the thread that constructs the window, so the
     * constructing thread needs a Looper. Runnables posted from the loader thread in loadUserInfo
     * run on that thread, and so do MSG_RESULT_QUICK_ACCOUNT messages, which carry a User_info
     * whose name and photo are pushed into the author action.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_RESULT_QUICK_ACCOUNT:
                    User_info userInfo = (User_info) msg.obj;
                    setNameAndPhoto(userInfo.getName(),userInfo.getPhoto());      
                    break;
                default:
                    break;
            }
        };
    };
   
    private final WindowManager mWindowManager;
    private Window mWindow;
    private View mDecor;
    private RootLayout mRootView;
    private ViewGroup mTrack;
    private HorizontalScrollView mTrackScroll;
    private ImageView mArrowUp;
    private ImageView mArrowDown;
    private View mHeader;
    private View mFooter;
    private View mFooterDisambig;
    private View mLastAction;
    
    /**
     * mShadowVert, mShadowTouch and mShadowHoriz are pixel sizes of the popup's shadow. They shift
     * its position so the visible panel meets the anchor, and they shrink the touch area so a tap
     * on the shadow counts as outside.
     */
    private int mShadowVert;
    private int mShadowTouch;
    /**
     * Also identifies the newest show call, so loadUserInfo can drop results fetched for an
     * earlier user.
     */
    private long mUserId;
    private long mStatusId;
    private Rect mAnchor;
    private String mAccessTokenStr;
    /**
     * Set either from the caller's name and photo in show, or by the posted runnable after a
     * background fetch.
     */
    private User_info mUserInfo;
    
    /**
     * Replaced each time inflateAction builds a USER action; setNameAndPhoto writes into whichever
     * view it holds now.
     */
    private View mUserView;
    private View mStatusView;
  
    private final Context mContext;
    private final LayoutInflater mInflater;

    private Animation mTrackAnim;
   
    /**
     * Captured once at construction; showInternal uses the width for the window size and
     * layoutInScreen uses the height to clamp the top edge.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private final Rect mRect = new Rect();
    private OnDismissListener mDismissListener;

    private boolean mDismissed = false;

    private boolean mShowing = false;
    private boolean mHasValidSocial = false;
    private boolean mHasData = false;

    private int mShadowHoriz;
    /**
     * The y that showInternal chose from the anchor; layoutInScreen starts from it on each layout
     * pass so a clamp never accumulates.
     */
    private int mRequestedY;

    /**
     * Set by onCheckedChanged and cleared by resetTrack.
     */
    private boolean mMakePrimary = false;

    /**
     * Counts how many times dismissInternal actually removed the decor view.
     */
    private int mWindowRecycled = 0;
    private int mMode;

    private enum WEIBO_ACTION {
        USER, STATUS
    }
    
    /**
     * Pairs a display name with a profile bitmap; built on the loader thread or directly in show.
     */
    private class User_info{
        String name;
        Bitmap photo;

        private void setName (String mName){
            name = mName;
        }
        
        private void setPhoto(Bitmap mPhoto) {
        	photo = mPhoto;
        }
        
        private String getName(){
            return name;
        } 
        
        private Bitmap getPhoto() {
            return photo;
        }
        
    }

    /**
     * Root of the wb_quick layout. mQuickWeiboWindow must be assigned before any key event
     * arrives, which the constructor does right after setContentView.
     */
    public static class RootLayout extends RelativeLayout {
        QuickWeiboWindow mQuickWeiboWindow;

        public RootLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        

        /**
         * Runs before any input method sees the key, so BACK reaches onBackPressed even with a
         * soft keyboard up. Every BACK event is consumed here; other keys follow normal dispatch.
         */
        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mQuickWeiboWindow.onBackPressed();
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }

    }
    
    /**
     * Called by dismiss before the window is removed, not by dismissInternal.
     */
    public interface OnDismissListener {
        public void onDismiss(QuickWeiboWindow dialog);
    }

    public QuickWeiboWindow(Context context) {
        super();
        
        // Resources, the window and the animation use the wb_quick theme through this wrapper,
        // while the inflater and the icon drawables below come from the unwrapped context.
        mContext = new ContextThemeWrapper(context, R.style.wb_quick);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        mWindow = PolicyManager.makeNewWindow(mContext);
        // Registering this object as the callback routes the window's key, touch and
        // attribute-change events into the methods below.
        mWindow.setCallback(this);
        mWindow.setWindowManager(mWindowManager, null, null);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mWindow.setContentView(R.layout.wb_quick);
        
        mRootView = (RootLayout) mWindow.findViewById(R.id.root);
        // RootLayout needs this back-reference to forward BACK presses.
        mRootView.mQuickWeiboWindow = QuickWeiboWindow.this;
        mRootView.setFocusable(true);
        mRootView.setFocusableInTouchMode(true);
        mRootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        
        mArrowUp = (ImageView) mWindow.findViewById(R.id.arrow_up);
        mArrowDown = (ImageView) mWindow.findViewById(R.id.arrow_down);
        
        Resources res = mContext.getResources();
        mShadowHoriz = res.
                getDimensionPixelSize(R.dimen.wb_quick_shadow_horiz);
        mShadowVert = res.
                getDimensionPixelSize(R.dimen.wb_quick_shadow_vert);
        mShadowTouch = res.
                getDimensionPixelSize(R.dimen.wb_quick_shadow_touch);

        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        mTrack = (ViewGroup) mWindow.findViewById(R.id.quickcontact);
        mTrackScroll = (HorizontalScrollView) mWindow.findViewById(R.id.scroll);
        mFooter = mWindow.findViewById(R.id.footer);
        mFooterDisambig = mWindow.findViewById(R.id.footer_disambig);

        mTrackAnim = AnimationUtils.loadAnimation(mContext, R.anim.wb_quick);
        // The curve maps t=0 to about -0.01, rises to 1.2 near t=0.71 and ends at about 0.9975 at
        // t=1. For example, t=1 gives 1*1.55-1.1=0.45 and 1.2-0.2025=0.9975, so the track
        // overshoots once and settles just short of its end value.
        mTrackAnim.setInterpolator(new Interpolator() {
            // Custom interpolator that gives just a *slight* bounce on the
            // trailing edge.
            public float getInterpolation(float t) {
                t = t * 1.55f - 1.1f;
                return 1.2f - t * t;
            }
        });
        
        mQGDrawable[0] = context.getResources().getDrawable(
                R.drawable.wb_quick_author);
        mQGDrawable[1] = context.getResources().getDrawable(
                R.drawable.wb_quick_status);
        mQGPressedDrawable[0] = context.getResources().getDrawable(
                R.drawable.wb_quick_author_select);
        mQGPressedDrawable[1] = context.getResources().getDrawable(
                R.drawable.wb_quick_status_select);

    }

    public QuickWeiboWindow(Context context, 
            OnDismissListener dismissListener) {
        this(context);

        mDismissListener = dismissListener;
    }

    /**
     * Inflates the small header the first time, when findViewById still returns the ViewStub, and
     * on later calls makes the found view visible again. Returns null if neither is present.
     */
    private View getHeaderView(){

        View current_header = mWindow.findViewById(R.id.header_small);
        
        if (current_header instanceof ViewStub) {
            ViewStub stub = (ViewStub) current_header;
            current_header = stub.inflate();
        } else if (current_header != null) {
            current_header.setVisibility(View.VISIBLE);
        }
        return current_header;
    
    }

    /**
     * Call order matters: the header and a fresh action track must exist before considerShowing
     * adds the window, and setNameAndPhoto needs the mUserView that resetTrack created. A missing
     * name or photo triggers a background load instead of using the caller's values.
     */
    public synchronized void show(long userId, long statusId,String userName,
            Bitmap userPhoto, Rect anchor) {
        
        if (anchor == null) {
            throw new IllegalArgumentException("Missing anchor rectangle");
        }    
         
        // Copied so later changes to the caller's rectangle do not move the popup.
        mAnchor = new Rect(anchor);
        
        mHeader = getHeaderView();
        
        resetTrack();
 
        mRootView.requestFocus();
        
        mHasValidSocial = false;
        mDismissed = false;
         
        mUserId = userId;
        mStatusId = statusId;
        
        considerShowing();
        
        if (TextUtils.isEmpty(userName) || userPhoto == null) {        
          loadData();
        }else {       
           mUserInfo = new User_info();
           mUserInfo.setName(userName);
           mUserInfo.setPhoto(userPhoto);

           setNameAndPhoto(userName,userPhoto);
        }    
    }
   
    /**
     * Reads the stored access token and runs the network request on a new thread, because the
     * request blocks. The result reaches the UI only through the Handler in loadUserInfo.
     */
    private void loadData() {
         
        Thread  thread = new Thread(new Runnable() {
            @Override
            public void run() { 
             Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
             
             mAccessTokenStr = accessToken.getToken();     
             loadUserInfo(true, mUserId);   
            }
        });
        thread.start();   
           
    }


    /**
     * Runs on the loader thread. An id of -1 skips the request. configueOpenUrl returns null on
     * failure and Gson returns null for null input, so a failed request leaves the UI unchanged.
     * The avatar bitmap is also downloaded here before anything is posted.
     */
    private void loadUserInfo(boolean msg, long mUserId) {
        
        if (mUserId != -1) {
            
            String jsonData = configueOpenUrl("https://api.weibo.com/2/users/show.json", "uid", mUserId, "GET");
            Gson gson = new Gson();
            UserObject user = gson.fromJson(jsonData, UserObject.class);
            if (user != null) {
                final User_info info = new User_info();
                    info.setName(user.screen_name);
                    Bitmap mBmpThumbnail= UrlDataReader.getNetBitmap(user.profile_image_url);
                    info.setPhoto(mBmpThumbnail);
                    
                    // The id is captured so the posted runnable can compare it with the field. If
                    // show was called for another user meanwhile, the stale result is discarded.
                    final long uid = mUserId;
                    final boolean push = msg;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uid != QuickWeiboWindow.this.mUserId) {
                                return;
                            }
                            mUserInfo = info;
                            if (push) {
                                setNameAndPhoto(info.getName(), info.getPhoto());
                            }
                        }
                    });
             } 
           
        }            
        
    }
    
    /**
     * Wraps obtainMessage and sendMessage, so handleMessage receives the message on the Handler's
     * thread.
     */
    private void sendMassage(int mSg, Object mObj) {
        
            Message message = mHandler.obtainMessage(mSg, mObj);
            mHandler.sendMessage(message);
    
    }
    
    /**
     * Updates only the current author action. If no track has been built yet, the call does
     * nothing.
     */
    public void  setNameAndPhoto(String name,Bitmap photo){

        if (mUserView != null) {
            CheckableImageView Icon_view = (CheckableImageView) mUserView
                    .findViewById(R.id.icon_view);
           
                 Icon_view.setImageBitmap(photo);               
                 TextView icon_name = (TextView) mUserView
                            .findViewById(R.id.icon_name);
                 icon_name.setText(name);
                
            }
      
    }

  
    /**
     * Builds GET or POST parameters with the access token when one is stored, plus key=mId when a
     * key is given. Any WeiboException, UnknownHostException or IOException is logged and null is
     * returned, so callers must handle a null body.
     */
    private String configueOpenUrl(String url, String key, long mId, String mMode) {
      String jsonData = null;
      
      WeiboParameters params = new WeiboParameters();
      if (!TextUtils.isEmpty(mAccessTokenStr)) {
          params.add("access_token", mAccessTokenStr);
      }
      if (!TextUtils.isEmpty(key)) {
          params.add(key, mId);
      }
      try {
          jsonData = Utilitys.openUrl(
              mContext, url, mMode, params);
      } catch (WeiboException ewb) {
          ewb.printStackTrace();
      }catch  (UnknownHostException eun) {
          eun.printStackTrace();
          Log.i(TAG,"configueOpenUrl, UnknownHostException="+eun);
      }catch  (IOException eio) {
          eio.printStackTrace();
      }
     
      return jsonData;
    
    }

    /**
     * Centers the chosen arrow on requestedX through its left margin. With x=360 and an arrow 40
     * pixels wide, the margin becomes 340. It relies on the arrows having been measured, which the
     * decor measure in showInternal does first. The other arrow is set INVISIBLE, so it keeps its
     * space.
     */
    private void showArrow(int whichArrow, int requestedX) {
           
       final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
       final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

       final int arrowWidth = mArrowUp.getMeasuredWidth();
       showArrow.setVisibility(View.VISIBLE);
   
    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

    param.leftMargin= requestedX - arrowWidth / 2;

       hideArrow.setVisibility(View.INVISIBLE);
    
    }

    /**
     * Registers for global layout before adding the view, so layoutInScreen runs once the real
     * height is known.
     */
    private void showInternal() {
        mDecor = mWindow.getDecorView();
        mDecor.getViewTreeObserver().addOnGlobalLayoutListener(this);
                
        final WindowManager.LayoutParams l = mWindow.getAttributes();
        // The window is wider than the screen by one shadow on each side and is shifted left by
        // one shadow. With a 720-pixel screen and a 10-pixel shadow, the width is 740 and x is
        // -10, so the panel itself spans the screen.
        l.width   = mScreenWidth + mShadowHoriz + mShadowHoriz;
        l.height  = WindowManager.LayoutParams.WRAP_CONTENT;

        mDecor.measure(l.width, l.height);
        final int blockHeight = mDecor.getMeasuredHeight();
        
        l.gravity = Gravity.TOP | Gravity.LEFT;
        l.x = -mShadowHoriz;

        // The popup goes above the anchor only when there are more than 80 pixels to spare. With
        // blockHeight 200 and anchor top 300, 300 > 280 holds, so y = 300 - 200 + mShadowVert and
        // the down arrow points at the anchor. Otherwise the popup hangs from the anchor's bottom
        // and shows the up arrow.
        if (mAnchor.top > (blockHeight + 80)) {
            // Show down arrow
            showArrow(R.id.arrow_down, mAnchor.centerX());
            l.y = mAnchor.top - blockHeight + mShadowVert;
            l.windowAnimations = R.style.wb_quick_below_animation;
        } else {
            // Show up arrow
            showArrow(R.id.arrow_up, mAnchor.centerX());
            l.y = mAnchor.bottom - mShadowVert;
            l.windowAnimations = R.style.wb_quick_below_animation;
        }
        // These flags let the window sit partly off screen, which the negative x requires.
        l.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        mRequestedY = l.y;
        mWindowManager.addView(mDecor, l);
        mShowing = true;
        mDismissed = false;

        // Start animating in the contents
        mTrack.startAnimation(mTrackAnim);

    }

    @Override
    public void onGlobalLayout() {
        // Reposition ourselves to be visible
        layoutInScreen();
    }

    /**
     * Clamps the popup so its bottom stays on screen. With screen height 1280, requested y 1200
     * and height 200, y becomes 1080. Does nothing until showInternal has set mShowing.
     */
    private void layoutInScreen() {
    
        if (!mShowing) return;

        final WindowManager.LayoutParams l = mWindow.getAttributes();

        final int originalY = l.y;
        final int blockHeight = mDecor.getHeight();

        // By default follow any requested Y
        l.y = mRequestedY;

        // Push back into visible area if needed
        if (mRequestedY + blockHeight > mScreenHeight) {
            l.y = mScreenHeight - blockHeight;
        }
  
        // Push any updated Y parameter
        if (originalY != l.y) {
            mWindow.setAttributes(l);
        }
        
    }

    /**
     * The listener is told first, while the window is still attached; dismissInternal then removes
     * it.
     */
    public synchronized void dismiss() {

        if (mDismissListener != null) {
            mDismissListener.onDismiss(QuickWeiboWindow.this);
        }
        dismissInternal();      
     
    }

    /**
     * Directly dismiss the quick weibo window. This does not inform any
     * listeners.
     */
    private void dismissInternal() {
        // mDecor is non-null only between showInternal and removal, so a second dismiss skips the
        // WindowManager call.
        final boolean shouldCommit = mDecor != null;
                 
        if (shouldCommit) {
            mWindowManager.removeView(mDecor);
            mWindowRecycled++;           
            // The listener is removed after removeView, but before mDecor is cleared, so no later
            // layout callback runs for the detached view.
            mDecor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            mDecor = null;
  
            mWindow.closeAllPanels();
        }

        mShowing = false;
        mDismissed = true;
  
        // Uses the header from the last show, and the track is rebuilt immediately so the next
        // show starts from fresh action views.
        mHeader.setVisibility(View.GONE);
        resetTrack();
    }


    /**
     * Opens the author's detail screen, passing the user id as the "uid" extra.
     */
    private void getIntentForFriendDetail(long userId) { 
    	Intent intent = new Intent();
        intent.setClass(mContext, FriendDetailWbActivity.class);
        intent.putExtra("uid", userId);
        mContext.startActivity(intent);
    }
 
    /**
     * Opens the single image screen, passing the status id under the same "uid" extra key.
     */
    private void getIntentForSingleImage(long statusId) { 
      	Intent intent = new Intent();
        intent.setClass(mContext, SingleImageViewActivity2.class);
        intent.putExtra("uid", statusId);
        mContext.startActivity(intent);
    }

    /**
     * Inflate the view that represents the given action.
     */
    private View inflateAction(final WEIBO_ACTION action) {
       
        // Each call inflates a new item view; obtainView does not reuse views.
        final View current_view = obtainView();
        final CheckableImageView Icon_view = (CheckableImageView) current_view
                .findViewById(R.id.icon_view);
        final TextView icon_name = (TextView) current_view
                .findViewById(R.id.icon_name);
        Icon_view.setChecked(false);   
            
        if (icon_name != null){
               icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text));
        }
        if (action== WEIBO_ACTION.USER) {
            mUserView = current_view;
            Icon_view.setImageDrawable(mQGDrawable[0]);
            // Ids 1 and 2 mark the author and status actions; setResolveVisible switches their
            // icons between normal and selected by these ids.
            current_view.setId(1);
            icon_name.setText(R.string.wb_author);
                  
            current_view.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		getIntentForFriendDetail(mUserId);
            	}
            });
            
            // Only recolors the label while pressed. Returning false leaves the event to the view,
            // so the click listener above still fires on release.
            current_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                         CheckableImageView view = (CheckableImageView) current_view
                                 .findViewById(R.id.icon_view);
                                 
                         if (event.getAction() == MotionEvent.ACTION_DOWN) {
                           icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text_select));
                         } else if (event.getAction() == MotionEvent.ACTION_UP) {
                           icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text));
                         }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                           icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text));
                         }
                  return false;
                }
            });     
   
        } else if (action == WEIBO_ACTION.STATUS)  {
           
               mStatusView = current_view;        
              
               Icon_view.setImageDrawable(mQGDrawable[1]);
               current_view.setId(2);
               icon_name.setText(R.string.wb_weibo);
               
               current_view.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                	  getIntentForSingleImage(mStatusId);
                   }
               });
               
               // Same press feedback as the author action: selected color on down, normal color on
               // up or cancel, and false so the click still reaches the view.
               current_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                             CheckableImageView view = (CheckableImageView) current_view
                                     .findViewById(R.id.icon_view);
                                     
                             if (event.getAction() == MotionEvent.ACTION_DOWN) {
                               icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text_select));
                             } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            	icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text));
                             }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                               icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text));
                             }
                      return false;
                    }
                });     
               
        }
        
        Icon_view.setBackgroundColor(mContext.getResources().
                getColor(R.color.wb_quick_background1));
        Icon_view.setBackgroundDrawable(null);
        return current_view;
     
    }
 
    /**
     * Reset the track to hold fresh author and status actions.
     */
    private void resetTrack() {

     // Cleared first, so the setResolveVisible call at the end has no previous action to
     // un-highlight.
     mLastAction = null;

     // Remove any existing actions from previous invocation
     while (mTrack.getChildCount() > 2){
          releaseView(mTrack.getChildAt(0));
          mTrack.removeViewAt(0);
     }

     
          // Each insert goes to index 0, so the STATUS action ends up before the USER action.
          // mUserView and mStatusView now point at these new views.
          mTrack.addView(inflateAction(WEIBO_ACTION.USER), 0);
          mTrack.addView(inflateAction(WEIBO_ACTION.STATUS), 0);
      
          mTrackScroll.fullScroll(View.FOCUS_LEFT);

                                                     
          mWasDownArrow = false;
          mMakePrimary = false;
         
          // Hides the disambiguation footer if it is showing and restores the down arrow as it was
          // before the footer appeared.
          setResolveVisible(false, null);
           
     }

    
    /**
     * Hides the old header, fetches or re-inflates it, and then attaches the window through
     * showInternal.
     */
    private void considerShowing() {
        
        mRootView.setVisibility(View.VISIBLE);
       
        mHeader.setVisibility(View.GONE);
        mHeader = getHeaderView();
        showInternal();
      
    }

    private void setHeaderText(int resId, int stringResId) {
        setHeaderText(resId, mContext.getResources().getText(stringResId));
    }

    /**
     * Sets the text only when the id resolves to a TextView, and hides that view when the text is
     * empty.
     */
    private void setHeaderText(int resId, CharSequence text) {
        View view = mHeader.findViewById(resId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Sets the image only on an ImageView, and hides the view when the drawable is null.
     */
    private void setHeaderImage(int resId, Drawable drawable) {
        View view = mHeader.findViewById(resId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
            view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        }
        
    }

    /**
     * Passing mTrack as parent with attach=false gives the item the track's layout params without
     * adding it; resetTrack adds it.
     */
    private synchronized View obtainView() {
       return mInflater.inflate(R.layout.wb_quick_item, mTrack, false);
       
    }


    /**
     * Only counts the view. resetTrack detaches it from the track itself.
     */
    private synchronized void releaseView(View view) {
    	
    	mActionRecycled++;
        
    }

    /**
     * Set when the footer appears while the down arrow is visible, and used to bring that arrow
     * back when the footer hides. The flag uses |=, so it can only be cleared by resetTrack.
     */
    private boolean mWasDownArrow = false;

    /**
     * Moves the selected highlight from mLastAction to view. The old action gets its normal text
     * color and icon back, and the new one gets the selected color and icon, chosen by ids 1 and
     * 2. A null view clears the highlight. Footers and arrows change only when visible differs
     * from the footer's current state.
     */
    private void setResolveVisible(boolean visible, View view) {
      
        boolean visibleNow = mFooterDisambig.getVisibility() == View.VISIBLE;
        View checkImageView = null;
    
        TextView icon_name = null;
     
        if(mLastAction != null){
        
           View Last_checkImageView = mLastAction.findViewById(R.id.icon_view);
           TextView last_icon_name = (TextView) mLastAction 
                   .findViewById(R.id.icon_name);
           if (last_icon_name != null){
               last_icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text));
           }
           
           Last_checkImageView = (Last_checkImageView instanceof CheckableImageView)? ((CheckableImageView) Last_checkImageView)
                         : null;
           
           int view_id = mLastAction.getId();
           if (view_id > 0) {
             
              switch (view_id) {
              case 1:
                 ((CheckableImageView)Last_checkImageView).setImageResource(R.drawable.wb_quick_author);
                 break;
              case 2:
                 ((CheckableImageView)Last_checkImageView).setImageResource(R.drawable.wb_quick_status);
                 break;
              }  

           }   
          
        }
      
        if(view != null){

              view.setClickable(true); 
              checkImageView = view.findViewById(R.id.icon_view);
              checkImageView = (checkImageView instanceof CheckableImageView)? ((CheckableImageView) checkImageView)
                   : null;  
              icon_name = (TextView) view
                  .findViewById(R.id.icon_name);
        }

        if (icon_name != null){
            icon_name.setTextColor(mContext.getResources().getColor(R.color.wb_quick_text_select));
        }
     
        if( checkImageView != null )
         {              
             int view_id = view.getId(); 
            
             if (view_id > 0) {
               switch (view_id) {
               case 1:
                  ((CheckableImageView)checkImageView).setImageResource(R.drawable.wb_quick_author_select);
                  break;
               case 2:
                   ((CheckableImageView)checkImageView).setImageResource(R.drawable.wb_quick_status_select);
                   break;
               }  
            }             
         }

        mLastAction = view;
  
        // Showing the footer hides the down arrow so it does not overlap the footer; hiding the
        // footer restores it from mWasDownArrow.
        if (visible != visibleNow) {
         
             mFooter.setVisibility(View.VISIBLE);
             mFooterDisambig.setVisibility(visible ? View.VISIBLE : View.GONE);
 
             // Remember previous state of arrows before hiding
             if (visible) {
                      mWasDownArrow |= mArrowDown.getVisibility() == View.VISIBLE;
                      mArrowDown.setVisibility(View.INVISIBLE);
              } else {
                      mArrowDown.setVisibility(mWasDownArrow ? View.VISIBLE : View.INVISIBLE);
              }

       
        }
      
    }


    /**
     * Records the checkbox state; resetTrack sets it back to false.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       
        mMakePrimary = isChecked;

    }


    /**
     * A visible footer is closed first and the decor relaid out. Only a second BACK, with the
     * footer gone, dismisses the window.
     */
    private void onBackPressed() {
        // Back button asks us to dismiss
        if (mFooterDisambig.getVisibility() == View.VISIBLE) {
            setResolveVisible(false, null);
            mDecor.forceLayout();
            mDecor.invalidate();
        } else {
            dismiss();
        }
    }
    

    /**
     * The window gets the key first. If it does not consume it, KeyEvent.dispatch calls onKeyDown
     * and onKeyUp here with the decor's dispatcher state, which startTracking and isTracking need.
     * Once the decor is gone, that state is null.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mWindow.superDispatchKeyEvent(event)) {
            return true;
        }
        return event.dispatch(this, mDecor != null
                ? mDecor.getKeyDispatcherState() : null, this);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Starting tracking on BACK down lets onKeyUp act only for a press that began in this
        // window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return false;
    }


    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }


    public boolean onKeyMultiple(int keyCode, int repeatCount,
            KeyEvent event) {
        return false;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        // A canceled or untracked BACK up is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }


    /**
     * Forwards attribute changes, including those from layoutInScreen, to the attached view;
     * before show or after dismiss there is nothing to update.
     */
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        
        if (mDecor != null) {
            mWindowManager.updateViewLayout(mDecor, attrs);
        }
    }


    /**
     * The Window.Callback hooks from here to onActionModeFinished do nothing or return false or
     * null, so menus, panels, search and action modes are left unhandled by this popup.
     */
    public void onContentChanged() {
        
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        
    }


    public void onAttachedToWindow() {
       
    }


    public void onDetachedFromWindow() {
       
    }


    public boolean onCreatePanelMenu(int featureId, Menu menu) {
       
        return false;
    }


    public View onCreatePanelView(int featureId) {
        
        return null;
    }


    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        
        return false;
    }


    public boolean onMenuOpened(int featureId, Menu menu) {
       
        return false;
    }


    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }


    public void onPanelClosed(int featureId, Menu menu) {
       
    }


    public boolean onSearchRequested() {
        
        return false;
    }

    /**
     * Turns an ACTION_DOWN outside the decor's hit rect into ACTION_OUTSIDE. The rect is shrunk by
     * mShadowTouch at top and bottom, so with a rect from 100 to 400 and a 12-pixel margin, only y
     * between 112 and 388 counts as inside.
     */
    protected void detectEventOutside(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDecor != null) {
            mDecor.getHitRect(mRect);
            mRect.top += mShadowTouch;
            mRect.bottom -= mShadowTouch;

            final int x = (int)ev.getX();
            final int y = (int)ev.getY();
            if (!mRect.contains(x, y)) {
                ev.setAction(MotionEvent.ACTION_OUTSIDE);
            }
        }
    }

    /**
     * An outside touch dismisses the popup and is consumed. Every other event goes to the window's
     * normal touch dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
       
        detectEventOutside(ev);
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        
            return true;
        }
        return mWindow.superDispatchTouchEvent(ev);
    }


    public boolean dispatchKeyShortcutEvent(KeyEvent ev) {
        
        return mWindow.superDispatchKeyShortcutEvent(ev);
    }


    public boolean dispatchTrackballEvent(MotionEvent ev) {
        
        return mWindow.superDispatchTrackballEvent(ev);
    }


    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return mWindow.superDispatchGenericMotionEvent(ev);
    }


    /**
     * Returning false adds no text of this window's own to accessibility events.
     */
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
       
        return false;
    }


    public ActionMode onWindowStartingActionMode(
            android.view.ActionMode.Callback callback) {
      
        return null;
    }

    /**
     * Overloads with the extra type or SearchEvent parameter answer newer Window.Callback calls
     * the same way as the older forms: no action mode and no search.
     */
    public ActionMode onWindowStartingActionMode(
            android.view.ActionMode.Callback callback, int type) {
        return null;
    }

    public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
        return false;
    }


    public void onActionModeStarted(
            ActionMode mode) {
      
        
    }


    public void onActionModeFinished(
            ActionMode mode) {
   }
}
