/*
 * Pull-down-to-refresh ListView that moves a separate header image along with the list while the
 * first row is at the top, and shows a flag that the finger turns during the drag. onTouchEvent
 * sorts each move by direction (state) and by refresh stage (update_state), and positions the
 * header and the list with layout() using offsets from mTouchTool. On release, mScroller snaps
 * both back, driven by computeScroll. Passing the release threshold calls the OnRefreshListener
 * and drops the flag (moveToLow, then rotateAnimation); onRefreshComplete or the spin listener
 * raises it again (moveToHigh). The list registers itself as its own scroll listener so onScroll
 * can track the first visible row, scroll speed and load-more at the end.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.common.Utils;

public class DragBelowUpdateListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG="flagdbg4_DragBelowUpdateListView";
    /**
     * The drag distance is divided by this before it is compared with mUpdateMaxLen; with integer
     * division, mUpdateMaxLen = 50 needs a 150 px drag, and 149 px gives 49.
     */
    private static final int RATIO = 3;
    /**
     * Scale used by moveToHigh; 1.675 × 0.597 ≈ 1.0, so it undoes the shrink from moveToLow and
     * the flag returns to roughly its original size.
     */
    private static final float FLAG_SCALE_TO_BIG = 1.675f;
    private static final float FLAG_SCALE_TO_SMALL = 0.597f;
    /**
     * Default snap-back time for mScroller on release; setScrollDuration replaces it.
     */
    private static final int SCROLL_DURATION=110;
    /**
     * Drop duration when the threshold is crossed during a move; the 480 ms value below is used
     * when the drop starts only on release.
     */
    private static final int FLAG_TRANSLATION_DURATION=470;
    private static final int FLAG_TRANSLATION_DURATION2=480;
    private static final int FLAG_TRANSLATION_BACK_DURATION=800;
    private static final int FLAG_SCALE_BIG_DURATION=600;
    /**
     * Degrees added to or taken from each move's flag rotation, depending on whether the finger
     * goes down or up.
     */
    private static final int FLAG_ROTATION_SPEED=10;
    private int mVisibleCount = 0;
    private double lastMoveTime = 0;
    /**
     * Set back to ACCELERATION_MAX on every ACTION_DOWN.
     */
    private float acceleration = 0.0010f;
    private static final float ACCELERATION_MAX = 0.0050000004f;
    private static final float ACCELERATION_MIN = 0.0010f;
    
    /**
     * Finger direction of the latest move, kept in state. The values overlap the refresh stages
     * below (1 is both DOWNWARDS and PULL_To_REFRESH), so the two sets must stay in separate
     * fields.
     */
    private static final int STATE_STOP =0;
    private static final int STATE_UPWARDS =2;
    private static final int STATE_UPWRADS_STOP =3;
    private static final int STATE_DOWNWARDS=1;
    
    /**
     * Refresh stages kept in update_state. DONE → PULL → RELEASE happens in ACTION_MOVE; RELEASE →
     * REFRESHING happens on ACTION_UP; only onRefreshComplete returns to DONE.
     */
    private final static int STATE_DONE = 4;
    private static final int STATE_RELEASE_To_REFRESH = 0;  
    private static final int STATE_PULL_To_REFRESH = 1;  
    private static final int STATE_REFRESHING = 2;  
    
    /**
     * A move must change y by at least 2 px to count as a direction: offset 2 is downwards, offset
     * 1, 0 or -1 counts as stopped.
     */
    private static final int FINGER_LEN_MIN_DOWNWARDS=0+1;
    private static final int FINGER_LEN_MIN_UPWARDS=0-1;
    private int mVisibleLastIndex = 0;// 最后的可视项索引
	/**
	 * Set back to 0 whenever the last visible row is not the adapter's last row.
	 */
	private int mLoadMoreCount = 0;
	private OnLoadMoreListener mLoadMoreListener = null;
	private OnWbTouchListener mWbTouchListener = null;	  
	private long mPreviousEventTime = 0;
	/**
	 * Changes of the first visible row per second, from calcuteSpeed.
	 */
	private double mSpeed=0; 

    /**
     * Set once an upward move has relaid out the header. While set, ACTION_UP and stationary moves
     * are consumed instead of being passed to the list.
     */
    private boolean mFlag;
    /**
     * Set when a move in this gesture fell through to super.onTouchEvent. It blocks further
     * downward header layout until ACTION_UP clears it.
     */
    private boolean mFlag2;
    /**
     * Set by moveToLow, so repeated threshold moves start the drop only once; cleared by
     * moveToHigh and on ACTION_UP.
     */
    private boolean mFlagAnimationIsStarted;
    /**
     * Guards moveToHigh on the gesture paths: they raise the flag only while this is false, then
     * set it.
     */
    private boolean mFlagAnimationIsStarted2;
    /**
     * True while the small flag is in the lowered position; decides whether the big flag is turned
     * by the finger and whether it may be shown.
     */
    private boolean mFlagIsLow;
    private int mScrollDuration;
    private int mFlagTranslationDragMaxLen;
    /**
     * Vertical distance of the flag drop; moveToHigh uses the negated value to go back up.
     */
    private int mFlagTranslationLen;
    private int mUpdateMaxLen;
    /**
     * Once the finger is more than this many pixels below mStartY, moves are consumed without any
     * layout, so the header stays where it last was.
     */
    private int mMaxLen;
	private int state;
    /**
     * y of the previous move, used to classify direction; mStartY is the gesture's anchor and is
     * lowered whenever the finger goes above it.
     */
    private int mCurrentY;
    private int mStartY;
    /**
     * Latest action, read by computeScroll, canNofity and the spin's repeat listener to tell
     * whether a finger is still moving or has lifted.
     */
    private int mAction;
	private int mTop;
	private int mLeft;
	private Scroller mScroller;
	/**
	 * Turns the drag distance from mStartY into separate header and list offsets.
	 */
	private TouchTool mTouchTool;    
	/**
	 * Kept up to date by onScroll; pull handling runs only while this is 0.
	 */
	private int firstItemIndex;	
    private ImageView mImageView;
    private ImageView mFlagSmallImageView;
    private RotationView mFlagBigImageView;	
    private BaseAdapter mBaseAdapter;
    private Context mContext;
    /**
     * Refresh stage; see the STATE_DONE group. Separate from state, which holds only the move
     * direction.
     */
    private int update_state;
    
    private onScrollStateChangedListener mScrollStateChangedListener;
    
    public DragBelowUpdateListView(Context context) {
        this(context, null);
    }

	public DragBelowUpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Registers this view as its own scroll listener; a later external setOnScrollListener call
	 * would replace it and stop first-row, speed and load-more tracking. It then reads the drop
	 * distance and the pull thresholds from dimension resources.
	 */
	private void init(Context context) {
		setOnScrollListener(this);
		state = STATE_DONE;
		update_state = STATE_DONE;
		isRefreshable = true;
		// Refreshed from getTop()/getLeft() on every ACTION_DOWN and ACTION_UP.
		mTop = getTop();
		mLeft = getLeft();
		mTouchTool = new TouchTool(mLeft, mTop);	      
        mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        mScrollDuration = SCROLL_DURATION;
        mCurrentY = 0;
        mFlag = false;
        mFlag2=false;
        mFlagAnimationIsStarted=false;
        mFlagAnimationIsStarted2=false;
        mFlagIsLow=false;
        mBaseAdapter=null;
        mContext=context;
		mFlagTranslationLen=context.getResources().getDimensionPixelSize(R.dimen.wb_header_flag_translation_len);
		mUpdateMaxLen=context.getResources().getDimensionPixelSize(R.dimen.wb_header_udpate_max_len);
		mFlagTranslationDragMaxLen = context.getResources().getDimensionPixelSize(R.dimen.wb_header_flag_translation_drag_max_len);
		mMaxLen = context.getResources().getDimensionPixelSize(R.dimen.wb_header_drag_max_len);
		mPreviousEventTime = 0;     
		
		vRecord=new SpeedRecord();
    }
	
    /**
     * Forwarded to mTouchTool, which onTouchEvent asks for header and list offsets on each move.
     */
    public void setOffsets(float offsetImage, float offsetList) {
    	mTouchTool.setImageOffset(offsetImage);
    	mTouchTool.setListOffset(offsetList);
    }
    
    public void setScrollDuration(int scrollduration) {
    	mScrollDuration = scrollduration;
    }

	public interface OnLoadMoreListener {  
		public void onLoadMore();  
	}

	public void setLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}
	
	public interface onScrollStateChangedListener{
		public void onScrollStateChanged(int scrollState);
	}
	
	public void setOnScrollStateChangedListener(onScrollStateChangedListener l) {
		mScrollStateChangedListener = l;
	}
	
	public interface OnWbTouchListener {  
		public void onTouch();  
	}
	
	public void setWbOnTouchListener(OnWbTouchListener l) {
		mWbTouchListener = l;
	}	

    /**
     * Speed is 1000 / milliseconds since the previous change, so 50 ms gives 20 rows per second.
     * The first call measures from time 0 and gives a value near zero; two calls in the same
     * millisecond divide by zero in double arithmetic and give Infinity, not an exception.
     */
    private void calcuteSpeed() {
        long currTime = System.currentTimeMillis();
        mSpeed = ((double) 1 / (currTime - mPreviousEventTime)) * 1000;
        mPreviousEventTime = currTime;

        Log.e("speed", "speed now=" + String.valueOf(mSpeed));
    }    
    
    /**
     * Computes speed only when the first visible row changes. The last visible index is first +
     * count - 1, for example 10 + 5 - 1 = 14.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        if (firstItemIndex != firstVisibleItem) {
            calcuteSpeed();
        }
        firstItemIndex = firstVisibleItem;
        mVisibleCount = visibleItemCount;
		mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			int lastIndex = adapter.getCount() - 1;
			if (mVisibleLastIndex != lastIndex) {
				mLoadMoreCount = 0;
			}
		}        
    }

	/**
	 * Forwards every scroll state, then calls onLoadMore each time scrolling goes idle with the
	 * last adapter row visible, so the listener can be called repeatedly for the same end. With an
	 * empty adapter, both indexes are -1 and it also fires.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if(mScrollStateChangedListener!=null)
			mScrollStateChangedListener.onScrollStateChanged(scrollState);
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			int lastIndex = adapter.getCount() - 1;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex) {
				Utils.TangjrLogEx("loading more 1...");
				mLoadMoreCount++;
				mLoadMoreCount = 0;
				Utils.TangjrLogEx("loading more ...");
				if (mLoadMoreListener != null) {
					mLoadMoreListener.onLoadMore();  
				} 
			}
		}
	}
	
	private int mScrollState;
	public int getScrollState() {
	    return mScrollState;
	}
	
	public double getSpeed() {
		return mSpeed;
	}
		
	public int getFirstVisibleItem() {
		return firstItemIndex;
	}
	
	public int getVisibleCount() {
		return mVisibleCount;
	}
	
    /**
     * Records the flag's per-move angle changes with their times; reset on ACTION_DOWN.
     */
    private SpeedRecord vRecord;
    private float current_degree;
    private float target_x;
    private float target_y;
	/**
	 * Falls back to plain ListView handling when refresh is disabled, the header image or helpers
	 * are missing, a snap-back is running, or the first row is not at the top. Otherwise DOWN
	 * anchors the gesture. MOVE advances the refresh stage, turns the flag and relays out header
	 * and list. UP snaps back and may start a refresh. Returning true consumes the event, so the
	 * list itself does not scroll during the pull.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // Notified for every event, before any early return.
	    if (mWbTouchListener != null) {
	        mWbTouchListener.onTouch();
	    }
		mAction = MotionEvent.ACTION_UP;
		mAction = ev.getAction();
		if (!isRefreshable) {
	        Log.i(TAG, "isRefreshable = false, return super.onTouchEvent");
			return super.onTouchEvent(ev);
		}
		if (mTouchTool == null || mImageView == null || mScroller == null) {
		    Log.i(TAG, "mTouchTool=" + mTouchTool + ",mImageView=" + mImageView + ",mScroller=" + mScroller + ", return super.onTouchEvent");
			return super.onTouchEvent(ev);
		}
		if (!mScroller.isFinished()) {
		    Log.i(TAG, "mScroller is not finish!! return super.onTouchEvent");
			return super.onTouchEvent(ev);
		}
		
		// Scrolling away from the first row drops any half-recorded gesture, so the next pull
		// starts with a fresh anchor.
		if (firstItemIndex!=0) {
		    mFlag = false;
	        mCurrentY = 0;
	        isRecored = false;
	        Log.i(TAG, "firstItemIndex != 0, clean all states, return super.onTouchEvent");
	        return super.onTouchEvent(ev);
		}
		
		int currentY = (int) ev.getY();
		int currentX= (int) ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    Log.i(TAG, "MotionEvent.ACTION_DOWN----------------------");
		    mAction = MotionEvent.ACTION_DOWN;
			mTop = getTop();
			mLeft = getLeft();
	        mCurrentY = 0;		    
			// Anchors the drag at the touch-down y; if DOWN was not seen, the first MOVE anchors
			// instead.
			if (firstItemIndex == 0 && !isRecored) {
			    isRecored = true;
	            mStartY = currentY;
	            mCurrentY = currentY;
			}
			// Starting angle for the flag's rotation, measured around the big flag's origin. This
			// requires setFlagBigImageView to have been called whenever the header image is set.
			current_degree=mFlagBigImageView.detaDegree(mFlagBigImageView.getOX(), mFlagBigImageView.getOY(), currentX, currentY);
			
			vRecord.reset();
			acceleration=ACCELERATION_MAX;
			break;
		case MotionEvent.ACTION_UP:
		    Log.i(TAG, "MotionEvent.ACTION_UP-----------------------");
            mAction = MotionEvent.ACTION_UP;		    
			mTop = getTop();
            mLeft = getLeft();
            int imageTop = mImageView.getTop();
            Log.i(TAG, "MotionEvent.ACTION_UP, listTop=" + mTop + ", imageTop=" + imageTop + ", state=" + state);
            // When both list and header are still pulled down, the scroller animates y from the
            // header's top back to 0, and x from mLeft to 0; computeScroll applies each frame.
            if (mTop > 0 && imageTop > 0) {
            	mScroller.startScroll(mLeft, imageTop,
                        0 - mLeft, 0 - imageTop,
                        mScrollDuration);
                invalidate();
            }
			if (imageTop > 0) {
    			// Enters REFRESHING, so later moves make no stage changes. onRefresh runs first
    			// and marks the flag low when a refresh listener is set, so this drop starts only
    			// if none is registered or the drop began during the move.
    			if (update_state==STATE_RELEASE_To_REFRESH) {
    			    Log.i("flagdbg4", "MotionEvent.ACTION_UP, update_state = RELEASE_To_REFRESH, set update_state to REFRESHING!!");    
    			    update_state = STATE_REFRESHING;
	    			// 刷新最新数据
	    			onRefresh();    			            		
    	            Log.i("flagdbg4", "MotionEvent.ACTION_UP, mFlagIsLow=" + mFlagIsLow + ",mFlagAnimationIsStarted=" + mFlagAnimationIsStarted);
    	            if (!mFlagIsLow && !mFlagAnimationIsStarted) {
    	            	mFlagBigImageView.clearAnimation();
    	            	moveToLow(FLAG_TRANSLATION_DURATION2);
    	            }
	    		}			

	    		// Released before the threshold: the stage goes back to DONE. A big flag still up
	    		// spins once and hides, and a lowered one is raised.
	    		if (update_state==STATE_PULL_To_REFRESH) {						
    	            Log.i(TAG, "MotionEvent.ACTION_UP, update_state = PULL_To_REFRESH, set update_state to DONE!!");    
	    			update_state = STATE_DONE;

	    			if(!mFlagIsLow) {
			            Animation ra = AnimationUtils.loadAnimation(mContext, R.anim.wb_header_flag_rotation_norepeat);
			            ra.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                Log.i("flagdbg4", "state == STATE_DOWNWARDS, onAnimationStart");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                Log.i("flagdbg4", "state == STATE_DOWNWARDS, onAnimationRepeat");                                
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Log.i("flagdbg4", "state == STATE_DOWNWARDS, onAnimationEnd");
                                mFlagBigImageView.setVisibility(View.INVISIBLE);                                
                            }
			            });
			            mFlagBigImageView.startAnimation(ra);
	    			}
	    			
	    			if (mFlagIsLow && mFlagAnimationIsStarted2==false) {
	    				mFlagAnimationIsStarted2=true;
	                    moveToHigh();    				
	                }	    		
	    		}	    		    
			}

            Log.i(TAG, "MotionEvent.ACTION_UP, mFlag=" + mFlag
                    + ", imageTop=" + imageTop);
            // Both branches clear the same gesture state. The only difference is that an untouched
            // header lets the list receive ACTION_UP for its normal click or fling handling.
            if (mFlag || imageTop > 0) {
                Log.i(TAG, "MotionEvent.ACTION_UP, clean all states!!");    
                mFlag = false;
                mFlag2=false;
                mCurrentY = 0;
                isRecored = false;
                mFlagAnimationIsStarted=false;
                mFlagAnimationIsStarted2=false;
                state = STATE_DONE;
            } else {
                Log.i(TAG, "MotionEvent.ACTION_UP, return super.onTouchEvent, clean all states!!");
                mFlag = false;
                mFlag2=false;
                mCurrentY = 0;
                isRecored = false;
                mFlagAnimationIsStarted=false;
                mFlagAnimationIsStarted2=false;
                state = STATE_DONE;
                return super.onTouchEvent(ev);
            }
			break;
		case MotionEvent.ACTION_MOVE:
            Log.i(TAG, "MotionEvent.ACTION_MOVE-----------------------------");
            target_x=currentX;
            target_y=currentY;
            mAction = MotionEvent.ACTION_MOVE; 
            if (!isRecored && firstItemIndex == 0) {
                isRecored = true;
                mStartY = currentY;
                mCurrentY = currentY;
                Log.i(TAG,"isRecored set true--------------------,mStartY="+mStartY);
            }                        
            
			// Direction comes from the change since the previous move, not from the anchor.
			int offset = currentY - mCurrentY;				        
            Log.i(TAG, "MotionEvent.ACTION_MOVE, offset=" + offset + ",currentY=" + currentY + ",mCurrentY=" + mCurrentY);
			if (offset > FINGER_LEN_MIN_DOWNWARDS) {
			    Log.i(TAG, "Downwards");
			    state = STATE_DOWNWARDS;
			} else if (offset < FINGER_LEN_MIN_UPWARDS) {
			    Log.i(TAG, "Upwards");
			    state = STATE_UPWARDS;
			} else {
			    Log.i(TAG, "Your finger is stop at a point.");
			    state = STATE_STOP;
			}
            mCurrentY = currentY;
            imageTop = mImageView.getTop();
            Log.i(TAG, "MotionEvent.ACTION_MOVE, isRecored=" + isRecored + ", state = " + state);	
            Log.i(TAG, "update_state=" + update_state);
            // Stage changes need an anchored gesture with the header pulled below its top. Example
            // with mUpdateMaxLen 50: a 150 px drag goes to RELEASE, 120 px (40) goes back to PULL,
            // and 0 px or less goes to DONE.
            if (update_state!=STATE_REFRESHING && isRecored && imageTop > 0) {
                if (update_state == STATE_DONE) {   
                    Log.i(TAG, "MotionEvent.ACTION_MOVE, update_state = DONE!!!!!!!!!!!!!");
                    if (currentY - mStartY > 0) {
                        Log.i(TAG, "MotionEvent.ACTION_MOVE, update_state = done, pull to refresh!!");
                        update_state = STATE_PULL_To_REFRESH;
                    }
                }
                
                if (update_state == STATE_PULL_To_REFRESH) {
                    Log.i(TAG, "MotionEvent.ACTION_MOVE, udpate_state = PULL_To_REFRESH!!!!!!!!!!!!!");
                    if ( (currentY - mStartY) / RATIO >= mUpdateMaxLen) {
                        Log.i(TAG, "MotionEvent.ACTION_MOVE, update_state = pull to refresh, release to refresh!!");
                        update_state = STATE_RELEASE_To_REFRESH;
                    } else if (currentY - mStartY <= 0) {
                        update_state = STATE_DONE;
                    }
                }
                
                if (update_state == STATE_RELEASE_To_REFRESH) {
                    Log.i(TAG, "MotionEvent.ACTION_MOVE, update_state = RELEASE_To_REFRESH!!!!!!!!!!!!!");
                    if ( (currentY - mStartY) / RATIO < mUpdateMaxLen && currentY - mStartY > 0) {
                        Log.i(TAG, "MotionEvent.ACTION_MOVE, udpate_state = release to refresh, pull to refresh!!");
                        update_state = STATE_PULL_To_REFRESH;
                    } else if (currentY - mStartY <= 0) {
                        update_state = STATE_DONE;
                    }
                }
	    		
                // The big flag shows while a pull is in progress and the flag is up. Crossing the
                // threshold drops it once. Returning to DONE, or the header reaching the top,
                // hides it.
                if (mFlagBigImageView != null && mFlagSmallImageView != null) {
                    Log.i("flagdbg4", "MotionEvent.ACTION_MOVE, mFlagIsLow=" + mFlagIsLow + ",mFlagAnimationIsStarted=" + mFlagAnimationIsStarted
                            + ",mFlagAnimationIsStarted2=" + mFlagAnimationIsStarted2 + ",update_state=" + update_state);
                    if (!mFlagIsLow && update_state != STATE_DONE) {                        
                        Log.i("flagdbg4", "set big flag visible!!");
                        mFlagBigImageView.setVisibility(View.VISIBLE);
                    }
                    if (update_state == STATE_RELEASE_To_REFRESH && mFlagAnimationIsStarted==false && mFlagIsLow==false) {
                    	mFlagAnimationIsStarted2=false;
                    	moveToLow(FLAG_TRANSLATION_DURATION);                    	
                    }
                    if (update_state == STATE_DONE || imageTop == 0) {
                    	mFlagBigImageView.setVisibility(View.INVISIBLE);
                    } 
                }
	    	}
			
			// A stationary finger is consumed if the header has been moved in this gesture,
			// otherwise the list handles it.
			if (state == STATE_STOP) {
			    Log.i(TAG, "state = 0, do nothing return, mFlag=" + mFlag
                        + ", imageTop=" + imageTop);
				if (mFlag || imageTop > 0) {
				    Log.i(TAG, "state = 0, 1111111, return true");
					return true;	
				} else {
				    Log.i(TAG, "state = 0, 2222222, return super.onTouchEvent");
					return super.onTouchEvent(ev);	
				}
			}			
			
			if (currentY - mStartY > mMaxLen) {
			    Log.i(TAG, "is max len, return true");
				return true;
			}
			
			// Lowering the anchor keeps the drag distance at zero or more, so offsets never go
			// negative.
			if (isRecored) {
			    if (currentY < mStartY) {
			        Log.i(TAG, "currentY < mStartY, set mStartY angin!!");
			        mStartY = currentY;
			    }
				int distanceImage = mTouchTool.getScrollYImage(currentY - mStartY);
				int distanceList  = mTouchTool.getScrollYList(currentY - mStartY);
				Log.i(TAG, "MotionEvent.ACTION_MOVE, distanceImage=" + distanceImage + ",distanceList=" + distanceList);
				int scrolloffset = computeVerticalScrollOffset();
				
				// Turns the big flag by the change in finger angle, plus 10° when moving down or
				// minus 10° when moving up, wrapped into ±270°. Example: angle 170, previous -175
				// gives 345, +10 gives 355, which wraps to -5.
				if(!mFlagIsLow) {
					Log.i("flagdbg2", "flag start!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    float degree=mFlagBigImageView.detaDegree(mFlagBigImageView.getOX(), mFlagBigImageView.getOY(), target_x, target_y);
                    Log.i("flagdbg2", "degree="+degree);
                    float dete=degree-current_degree;
                    Log.i("flagdbg2", "dete1111111="+dete);
                    
                    if (state == STATE_DOWNWARDS) {
                        dete+=FLAG_ROTATION_SPEED;
                    } else if (state == STATE_UPWARDS) {
                        dete-=FLAG_ROTATION_SPEED;
                    }
                    if (dete<-270) {
                        dete+=360;
                    } else if (dete>270) {
                        dete-=360;
                    }
                    Log.i("flagdbg2", "dete2222222="+dete);
                    lastMoveTime=System.currentTimeMillis();			         
                    vRecord.add(dete, lastMoveTime);
                    mFlagBigImageView.addDegree(dete);
                    current_degree = degree;                    
                    mFlagBigImageView.postInvalidate();					
				}								

				// The header and list follow a downward drag only while the list top is not above
				// its parent, the list content is scrolled to its top, and no move in this gesture
				// has gone to super yet.
				if (state==STATE_DOWNWARDS && getTop()>=0 && scrolloffset == 0 && mFlag2==false) {
		            Log.i(TAG, "state = 1 && scrolloffset == 0, down!!");
					Log.i(TAG, "layout image and list-----------------");														
					mImageView.layout(0, distanceImage, mImageView.getWidth(), mImageView.getHeight() + distanceImage);
					try {
					    layout(0, distanceList, getWidth(), getHeight() + distanceList);
					} catch (Exception e) {
					    Utils.TangjrLogEx("onTouch Error: %s", e.getLocalizedMessage());
					    e.printStackTrace();
					}
				} else if(state == STATE_UPWARDS || state == STATE_UPWRADS_STOP){
				}else{
                    Log.i(TAG, "state = " + state + ", scrolloffset=" + scrolloffset);
					mFlag2=true;
					return super.onTouchEvent(ev);
				}
				// Moving up relays out the header until it and the list reach the top. After that,
				// with mFlag set, the state becomes UPWRADS_STOP.
				if (state == STATE_UPWARDS) {
                    Log.i(TAG, "state = 2, up!!");
					if (imageTop> 0 && getTop()>0) {
					    Log.i(TAG, "image is not arrived!!!");
						Log.i(TAG, "layout image and list-----------------");																					
						mImageView.layout(0, distanceImage, mImageView.getWidth(), mImageView.getHeight() + distanceImage);
						try {
						    layout(0, distanceList, getWidth(), getHeight() + distanceList);
						} catch (Exception e) {
						    Utils.TangjrLogEx("onTouch layout error:%s", e.getLocalizedMessage());
						    e.printStackTrace();
						}	
						mFlag = true;
					}else{
					    Log.i(TAG, "image is arrived!!");
					    if(mFlag==true){
					        Log.i(TAG, "flag = true, set state = 3");
						    state = STATE_UPWRADS_STOP;
					    }
					}
				}
				
				// The pull has been undone: hide the big flag and raise a lowered one once.
				if (state == STATE_UPWRADS_STOP) {
				    Log.i(TAG, "state = 3, do nothing!!");
	            	if (mFlagBigImageView!=null && mFlagSmallImageView!=null) {
		            	mFlagBigImageView.setVisibility(View.INVISIBLE);
		            	if (mFlagIsLow && mFlagAnimationIsStarted2==false) {
		            		mFlagAnimationIsStarted2=true;
		                    moveToHigh();
		            	}	            		
	            	}				    
				}
				// Once the header is at its top, further upward moves scroll the list normally.
				if (state == STATE_UPWARDS && imageTop == 0) {
				    Log.i(TAG, "state = 2 && imageTop = 0, return super.onTouchEvent!!");
					return super.onTouchEvent(ev);
				}									
			}
			break;
        default:
            break;
		}
        Log.i(TAG, "Last, currentY=" + currentY + ",mCurrentY=" + mCurrentY + ", return true!!");
		return true;
	}

	/**
	 * Skipped while a finger is moving or when the first row is not at the top, so it never fights
	 * the drag layout. Each frame places header and list at the scroller's position. When the
	 * header reaches 0, the big flag's animation is cleared and the flag is hidden.
	 */
	@Override
	public void computeScroll() {
			if (mScroller == null || mAction == MotionEvent.ACTION_MOVE || firstItemIndex > 0) {
				return;
			}

			Log.i(TAG, "computeScroll action=" + mAction);
	        if (mScroller.computeScrollOffset()) {
	        	int x = mScroller.getCurrX();
	            int y = mScroller.getCurrY();
	            Log.i(TAG, "computeScroll, x=" + x + ",y=" + y);
	            mImageView.layout(0, y, mImageView.getWidth() + x, mImageView.getHeight() + y);
	            try {
	                layout(x, y, getWidth() + x, getHeight() + y);
	            } catch (Exception e) {
	                Utils.TangjrLogEx("computeScroll layout error:%s", e.getLocalizedMessage());
	                e.printStackTrace();
	            }
	            Log.i("flagdbg4", "computeScroll, update_state = " + update_state);
        		if (mImageView.getTop() == 0) {
        		    Log.i(TAG, "computeScroll, mImageView.getTop() = 0!!");
        			mFlagBigImageView.clearAnimation();
        			mFlagBigImageView.setVisibility(View.INVISIBLE);
        		}        		
                invalidate();
	        }        
	}
	
	/**
	 * Moves the big flag down by mFlagTranslationLen while shrinking it to 0.597 around its
	 * centre, sharing one interpolator. When it ends, the small flag replaces it and starts
	 * spinning. The flags are set at the start, so repeated calls during the same drop are skipped
	 * by the callers.
	 */
	private void moveToLow(long time){
	    Log.i("flagdbg4", "moveToLow");
		mFlagIsLow=true;
		mFlagAnimationIsStarted=true;
		AnimationSet animationSet=new AnimationSet(true);

		TranslateAnimation ta=null;
		ta=new TranslateAnimation(0, 0, 0, mFlagTranslationLen);
		ta.setDuration(time);
		animationSet.addAnimation(ta);
		
		ScaleAnimation sa=new ScaleAnimation(1.0f, FLAG_SCALE_TO_SMALL, 1.0f, FLAG_SCALE_TO_SMALL, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(time);
		animationSet.addAnimation(sa);

		animationSet.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			    Log.i("flagdbg4", "moveToLow, onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			    Log.i("flagdbg4", "moveToLow, onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			    Log.i("flagdbg4", "moveToLow, onAnimationEnd");
				mFlagBigImageView.setVisibility(View.INVISIBLE);
				mFlagSmallImageView.setVisibility(View.VISIBLE);	    				    			
				rotateAnimation();			
			}
		});
		mFlagBigImageView.startAnimation(animationSet);			
	}
	
	
	/**
	 * Runs on the small flag: the rotation resource, a translate up by mFlagTranslationLen over
	 * 800 ms and a ×1.675 scale over 600 ms together, then hides the flag. It clears mFlagIsLow
	 * and mFlagAnimationIsStarted first, so the next pull can drop the flag again. Starting it
	 * replaces any spin running on the small flag.
	 */
	public void moveToHigh(){
	    Log.i("flagdbg4", "moveToHigh");
		mFlagIsLow=false;
		mFlagAnimationIsStarted=false;
		AnimationSet animationset=new AnimationSet(false);
		
		Animation ra = AnimationUtils.loadAnimation(mContext, R.anim.wb_header_flag_rotation_norepeat);
		animationset.addAnimation(ra);
		
		TranslateAnimation ta=null;
		ta=new TranslateAnimation(0, 0, 0, -mFlagTranslationLen);
		ta.setDuration(FLAG_TRANSLATION_BACK_DURATION);
		animationset.addAnimation(ta);
		
		ScaleAnimation sa=new ScaleAnimation(1.0f, FLAG_SCALE_TO_BIG, 1.0f, FLAG_SCALE_TO_BIG, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(FLAG_SCALE_BIG_DURATION);
		animationset.addAnimation(sa);
				
		animationset.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			    Log.i("flagdbg4", "moveToHigh, onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			    Log.i("flagdbg4", "moveToHigh, onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			    Log.i("flagdbg4", "moveToHigh, onAnimationEnd");
				mFlagSmallImageView.setVisibility(View.INVISIBLE);
			}
		});			
		mFlagSmallImageView.startAnimation(animationset);		
	}
	
	private boolean isRefreshable;
	private boolean isRecored;
	
	/**
	 * True only when no snap-back is running and the latest action is not a move.
	 */
	public boolean canNofity() {
	    boolean bCan = true;
	    if (mScroller != null) {
	    	if (!mScroller.isFinished()) {
	    		bCan = false;
	    	}
	
	    	if (mAction == MotionEvent.ACTION_MOVE) {
	    		bCan = false;
	    	}    	
	    }
	    	
	    return bCan;
	}

	/**
	 * Until this is set, onTouchEvent behaves as a plain ListView.
	 */
	public void setImageView(ImageView imageview) {
		mImageView = imageview;
	}	

	/**
	 * Also loads the big flag's drawable through setRotatDrawableResource.
	 */
	public void setFlagBigImageView(RotationView flagimageview) {
		mFlagBigImageView = flagimageview;	
		mFlagBigImageView.setRotatDrawableResource(R.drawable.wb_header_flag_big);
	}	

	/**
	 * Needed before the first drop: moveToLow's end and rotateAnimation use it without a null
	 * check.
	 */
	public void setFlagSmallImageView(ImageView flagimageview) {
		mFlagSmallImageView = flagimageview;
	}

	/**
	 * Spins the small flag in the lowered position without a drag or a listener. Setting
	 * mFlagAnimationIsStarted2 keeps the gesture paths from raising it.
	 */
	public void rotateFlagWithNothing(){
		if (mFlagSmallImageView!=null) {
			mFlagIsLow=true;
			mFlagAnimationIsStarted=false;
			mFlagAnimationIsStarted2=true;
			mFlagSmallImageView.setVisibility(View.VISIBLE);
			Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.wb_header_flag_rotation);
			mFlagSmallImageView.startAnimation(rotateAnimation);
		}
	}
	
	/**
	 * Network availability is sampled once, when the spin starts. On each repeat, a lifted finger
	 * raises the flag if there is no network, or if a network exists and the stage is no longer
	 * REFRESHING.
	 */
	private void rotateAnimation() {
        final boolean isNetworkAvaliable = NetUtilitys.isNetworkAvaliable(mContext);
        	
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.wb_header_flag_rotation);

		rotateAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			    Log.i("flagdbg4", "rotateAnimation, onAnimationStart");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			    Log.i("flagdbg4", "rotateAnimation, onAnimationRepeat");
			    Log.i("flagdbg4", "rotateAnimation, state=" + state + ",mAction=" + mAction);
				if (!isNetworkAvaliable) {
				    Log.i("flagdbg4", "is not net!!");
					if (mAction == MotionEvent.ACTION_UP) {
					    Log.i("flagdbg4", "is not net && mAction = MotionEvent.ACTION_UP, move to high!!");
						moveToHigh();
					}
				} else {
					if (update_state != STATE_REFRESHING) {
					    if (mAction == MotionEvent.ACTION_UP) {
	                        Log.i("flagdbg4", "mAction = MotionEvent.ACTION_UP && update_state!= UPDATE_STATE_REFRESHING, moveToHigh!!");
	                        moveToHigh();
	                    }
					}
				}
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
			    Log.i("flagdbg4", "rotateAnimation, onAnimationEnd");
			}
		});
    	
		mFlagSmallImageView.startAnimation(rotateAnimation);
	}
	
	private OnRefreshListener refreshListener;  
	public void setonRefreshListener(OnRefreshListener refreshListener) {  
		this.refreshListener = refreshListener;  
	}  	

	/**
	 * False makes onTouchEvent pass every event to ListView and disables the pull.
	 */
	public void setIsRefresh(boolean refresh) {
		isRefreshable = refresh;
	}	
	
	public interface OnRefreshListener {  
		public void onRefresh();  
	}  	

	// 刷新结束后调用这个方法  
	public void onRefreshComplete() {
		Log.i("flagdbg4", "DragBelowUpdateListView, onRefreshComplete!!!");
    	// Only this call leaves STATE_REFRESHING, and until it does, ACTION_MOVE makes no refresh
    	// transitions. Without a network, a flag dropped by the gesture still under way is raised
    	// by its spin's repeat listener instead; any other low flag (rotateFlagWithNothing's spin
    	// has no listener) is raised here.
    	update_state = STATE_DONE; 
    	Log.i("flagdbg4", "onRefreshComplete, mFlagIsLow="+mFlagIsLow);
        // A flag whose drop never started (rotateFlagWithNothing) is raised directly. With a
        // network, a flag dropped by the gesture is raised here too.
        if (mFlagIsLow && (!mFlagAnimationIsStarted || NetUtilitys.isNetworkAvaliable(mContext))) {
        	moveToHigh();
        }
	}  	

	/**
	 * The flag is marked low only when a listener exists, before it is called; this also keeps
	 * ACTION_UP from starting a second drop.
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			mFlagIsLow = true;
			refreshListener.onRefresh();
		}
	} 

	/**
	 * Keeps a BaseAdapter reference in addition to passing it to ListView.
	 */
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		mBaseAdapter = adapter;
	}
}
