/*
 * Keeps one shared manager for the picture-in-picture photo frames. It inflates a strip of frame
 * thumbnails into a host layout, tracks which one is selected, and lazily decodes full frame and
 * mask images scaled to the front preview size. addFrameGallery must run first, because it stores
 * the Activity that the bitmap getters need to load resources. Tapping a thumbnail moves the
 * highlight and reports the new index to the registered FrameUpdateListener. The three resource
 * arrays are parallel, indexed by the same frame number, which also serves as each thumbnail's
 * view id.
 */
package com.lenovo.camera.pip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

/**
 * 相框的管理类，加上相框、选择相框、menu切换框等管理操作<br>
 * 由manager单例管理
 * */
public class PhotoFrameManager {
	private static final String TAG = "PIP";
	/**
	 * Marks an index with no full frame image. DEFAULT_BORDER_IDS uses it at index 1, so
	 * getFrameBitmap(1) returns null while a mask still exists for that index.
	 */
	public static final int WITHOUT_RESOURCE =-1;

	/**
	 * Created eagerly when the class loads; every caller shares its selection index, views and
	 * cached bitmaps.
	 */
	private static PhotoFrameManager manager = new PhotoFrameManager();
	private PIPPreviewSizeManager fPreviewSize = PIPPreviewSizeManager.newInstance();
	/**
	 * Set by addFrameGallery and kept afterwards; until then both bitmap getters log and return
	 * null.
	 */
	private Activity context;

	private RelativeLayout photoFramelayout = null; 
	private ImageButton photoFrameSwitcher = null;
	private LinearLayout gallery;
	private View frameContainer = null;

	/**
	 * Index of the highlighted thumbnail, equal to its view id. It starts at 0 and survives
	 * removal of the gallery until reset.
	 */
	private int currentItmeIndex = 0;
	/**
	 * ARGB values: an opaque highlight for the selected thumbnail and full transparency for the
	 * others.
	 */
	private final int COLOR_HIGHT_LIGHT = 0xFF0093D0;
	private final int COLOR_EMPTY = 0x0;

	private final int[] DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS = { 
			R.drawable.pip_photo_frame_01s, R.drawable.pip_photo_frame_02s,
			R.drawable.pip_photo_frame_03s, R.drawable.pip_photo_frame_04s,
			R.drawable.pip_photo_frame_05s, R.drawable.pip_photo_frame_06s, 
			R.drawable.pip_photo_frame_07s,	R.drawable.pip_photo_frame_08s, 
			R.drawable.pip_photo_frame_09s, R.drawable.pip_photo_frame_10s
	};
	
	private final int[] DEFAULT_BORDER_IDS = { 
			R.drawable.pip_photo_frame_01, WITHOUT_RESOURCE,
			R.drawable.pip_photo_frame_03, R.drawable.pip_photo_frame_04,
			R.drawable.pip_photo_frame_05, R.drawable.pip_photo_frame_06, 
			R.drawable.pip_photo_frame_07, R.drawable.pip_photo_frame_08, 
			R.drawable.pip_photo_frame_09, R.drawable.pip_photo_frame_10
	};

	private final int[] DEFAULT_BORDER_MASK_DIS = { 
			R.drawable.pip_frame_mask_01, R.drawable.pip_frame_mask_02,
			R.drawable.pip_frame_mask_03, R.drawable.pip_frame_mask_04,
			R.drawable.pip_frame_mask_05, R.drawable.pip_frame_mask_06, 
			R.drawable.pip_frame_mask_07, R.drawable.pip_frame_mask_08, 
			R.drawable.pip_frame_mask_09, R.drawable.pip_frame_mask_10
	};

	/**
	 * One cache slot per frame, sized by the thumbnail count; each slot is filled on first request
	 * and emptied by destroy.
	 */
	private Bitmap[] frameBitmaps = new Bitmap[ DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS.length ];
	private Bitmap[] maskBitmaps = new Bitmap[ DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS.length ];

	private FrameUpdateListener updateListener = null;

	/**
	 * 私有构造方法，仅供单例调用
	 * */
	private PhotoFrameManager(){};

	/**
	 * 获取相框管理类的单例.
	 * */
	public static PhotoFrameManager newInstance(){
		return manager;
	}


	/*
	 * 获取缩放到前置预览尺寸的相框蒙版位图
	 * 
	 * @param index 选择相框的index
	 * */
	public Bitmap getFrameMaskBitmap( int index ){
		// Out-of-range indexes return null before any logging.
		if ( index < 0 || index >= DEFAULT_BORDER_IDS.length ){
			return null;
		}
		Bitmap bmp = null;
		if ( context == null ){
			Log.e( TAG, "getFrameBitmap ERROR: context == null" );
		}else if( DEFAULT_BORDER_MASK_DIS.length <= index ){
			Log.e( TAG, "getFrameBitmap ERROR: DEFAULT_BORDER_MASK_DIS.length <= index" );
		}else if( DEFAULT_BORDER_MASK_DIS[ index ] == WITHOUT_RESOURCE ){
			Log.e( TAG, "getFrameBitmap ERROR: DEFAULT_BORDER_MASK_DIS[" + index + "] == WITHOUT_RESOURCE" );
		}else{
			// A slot is rebuilt when it is empty or recycled, so a call after destroy, or after a
			// caller recycled the shared bitmap, reloads it instead of returning a dead one. The
			// decoded original is recycled once the scaled copy exists.
			if ( maskBitmaps[ index ] == null || maskBitmaps[ index ].isRecycled() ){
				Bitmap originBmp = BitmapFactory.decodeResource( context.getResources(), DEFAULT_BORDER_MASK_DIS[ index ] );
				// Scaled without filtering to the front preview size read at decode time; a later
				// change of that size does not resize entries already cached.
				maskBitmaps[ index ] = Bitmap.createScaledBitmap( originBmp, fPreviewSize.getFrontPreviewWidth(), fPreviewSize.getFrontPreviewHeight(), false );
				if ( maskBitmaps[ index ] != originBmp ){
					originBmp.recycle();
				}
			}
			bmp = maskBitmaps[index];
		}

		return bmp;
	}     

	/**
	 * 获取位图
	 * */
	public Bitmap getFrameBitmap( int index ) {
		if ( index < 0 || index >= DEFAULT_BORDER_IDS.length ){
			return null;
		}
		Bitmap bmp = null;
		if ( context == null ){
			Log.e( TAG, "getFrameMaskBitmap ERROR: context == null" );
		}else if( DEFAULT_BORDER_IDS.length <= index ){
			Log.e( TAG, "getFrameMaskBitmap ERROR: DEFAULT_BORDER_IDS.length <= index" );
		}else if( DEFAULT_BORDER_IDS[ index ] == WITHOUT_RESOURCE ){
			Log.e( TAG, "getFrameMaskBitmap ERROR: DEFAULT_BORDER_IDS[" + index + "] == WITHOUT_RESOURCE" );
		}else{
			// Same lazy rebuild as the mask cache: decode, scale to the front preview size, cache
			// the result and recycle the original unless scaling returned it.
			if ( frameBitmaps[ index ] == null || frameBitmaps[ index ].isRecycled() ){
				Bitmap originBmp = BitmapFactory.decodeResource( context.getResources(), DEFAULT_BORDER_IDS[ index ] );
				frameBitmaps[ index ] = Bitmap.createScaledBitmap( originBmp, fPreviewSize.getFrontPreviewWidth(), fPreviewSize.getFrontPreviewHeight(), false );
				if ( frameBitmaps[ index ] != originBmp ){
					originBmp.recycle();
				}
			}
			bmp = frameBitmaps[ index ];
		}

		return bmp;
	}

	/**
	 * 获取指定index的文件ID.
	 * */
	public int getFrameResourceId( int index ) {
		// Returns WITHOUT_RESOURCE for index 1 as well as for indexes past the end, so callers
		// must check the result before using it as a resource id.
		if ( index >= DEFAULT_BORDER_IDS.length ){
			Log.e( TAG, "getFrameResourceId: index is to much: index = " + index + ", DEFAULT_BORDER_IDS.length = " +  DEFAULT_BORDER_IDS.length );
			return WITHOUT_RESOURCE;
		}else {
			return DEFAULT_BORDER_IDS[ index ];
		}
	}

	/**
	 * 增加一个更新相框的监听器.
	 * */
	public void setFrameUpdateListener( FrameUpdateListener listener ){
		// Only one listener is kept; a new call replaces the old one, and null turns notifications
		// off.
		updateListener = listener;
	}

	/**
	 * 创建并添加相框Gallery到context的指定布局上
	 * @param context PIPCamera Activity
	 * @param rootView PIPCamera Activity创建的根布局
	 * */
	public void addFrameGallery( Activity context, RelativeLayout rootView ) {
		Log.d( TAG, "addFrameGallery: --------start && photoFramelayout = " + photoFramelayout );
		this.context = context;
		// A non-null photoFramelayout makes repeated calls no-ops, but the context is still
		// replaced on every call.
		if ( rootView != null && context != null && photoFramelayout == null ) {
			// Inflated without a parent and then inserted at child index 0, so it sits beneath the
			// root's other children.
			photoFramelayout = (RelativeLayout) LayoutInflater.from( context ).inflate( R.layout.photo_frame_pip, null);
			//photoFramelayout加在根布局index为0的位置
			rootView.addView( photoFramelayout, 0 ); 
			photoFrameSwitcher = (ImageButton) photoFramelayout.findViewById( R.id.frame_switcher );
			photoFrameSwitcher.setBackgroundResource( R.drawable.photo_frame_pip_status_show );
			photoFrameSwitcher.setOnClickListener( mSwitcherClickLisener );

			gallery = (LinearLayout) photoFramelayout.findViewById( R.id.photo_frame_gallery );

			ImageView iv = null;
			// Each thumbnail gets view id i, which mListener reads back as the frame index. Ids
			// 0..9 must stay unique within the gallery for findViewById to resolve them.
			for ( int i = 0; i < DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS.length; i++ ) {
				iv = new ImageView( context );  
				gallery.addView( iv, i );
				// gallery.addView gives the child LinearLayout params, so the cast holds. Margins
				// are in pixels: 60 above the first thumbnail and 20 between the rest.
				LayoutParams lp = (LayoutParams) iv.getLayoutParams();  

				if ( i == 0 ) {
					lp.topMargin = 60;
				} else {
					lp.topMargin = 20;
				}
				if ( DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS[ i ] != -1 ){ 
					iv.setImageResource( DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS[ i ] );
				}else{ 
					iv.setBackgroundColor( Color.WHITE ); 
				}
				iv.setId( i );
				iv.setOnClickListener( mListener );
				iv.setBackgroundColor( COLOR_EMPTY );
			}
			// Restores the highlight for the remembered selection, for example when the gallery is
			// removed and added again.
			gallery.findViewById( currentItmeIndex ).setBackgroundColor( COLOR_HIGHT_LIGHT );
		}
	}

	/**
	 * 移除设置的相框效果，这里指的是移除选择相框的gallery
	 * @param rootView 父布局
	 * */
	public void removeFrameGallery(  RelativeLayout rootView ){
		// Clearing photoFramelayout lets a later addFrameGallery inflate a fresh strip.
		if ( rootView != null && photoFramelayout != null ){
			rootView.removeView( photoFramelayout );
			photoFramelayout = null;
		}
	}

	/**
	 * 选择相框被点击，设置显示或者隐藏相框的Gallery
	 * */
	private OnClickListener mSwitcherClickLisener = new OnClickListener() {

		@Override
		public void onClick( View v ) {
			Log.d( TAG, "photoFrameSwitcher: OnClickListener ----- onClick && gallery = " + gallery );
			if ( gallery != null ){
				// Toggles between VISIBLE and GONE, where GONE also frees the strip's space, and
				// swaps the switcher icon to match.
				if ( gallery.getVisibility() != View.VISIBLE ){
					gallery.setVisibility( View.VISIBLE );
					if ( photoFrameSwitcher != null ){
						photoFrameSwitcher.setBackgroundResource( R.drawable.photo_frame_pip_status_show );
					}
				}else{
					gallery.setVisibility( View.GONE );
					if ( photoFrameSwitcher != null ){
						photoFrameSwitcher.setBackgroundResource( R.drawable.photo_frame_pip_status_hide );
					}
				}
			}
		}
	};

	/**
	 * 选中相框item，设置高亮、取消高亮，触发相框的创建
	 * */
	public OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick( View v ) {

			int index = v.getId();
			Log.d( TAG, "Frame Gallery onClick ----- index = " + index + ", currentItmeIndex = " + currentItmeIndex );
			// Tapping the selected thumbnail again does nothing, so the listener hears only real
			// changes. The new highlight is set before the old one is cleared, and then the index
			// is stored and the listener notified.
			if ( index != currentItmeIndex ){
				gallery.findViewById( index ).setBackgroundColor( COLOR_HIGHT_LIGHT );
				gallery.findViewById( currentItmeIndex ).setBackgroundColor( COLOR_EMPTY );
				currentItmeIndex = index;
				addFrameToPreview( currentItmeIndex );
			}

		}
	};

	/**
	 * 设置相框更新的监听器.
	 * */
	public interface FrameUpdateListener{
		/**
		 * Receives the newly selected frame index in 0..9, called from a thumbnail click on the UI
		 * thread.
		 */
		void updateMask( int index );
	}

	/**
	 *  向预览视图添加相框效果
	 *  
	 * @param index 选择的相框序号
	 * */
	private void addFrameToPreview( int index ) {
		// Without a listener, a selection changes only the gallery highlight.
		if ( updateListener != null ){
			updateListener.updateMask( index );
		}
	}

	/**
	 * 设置显示或者隐藏相框Gallery
	 * 
	 * @param visibility
	 * */
	public void setGalleryVisibility( int visibility ){
		// Does nothing while frameContainer is null, including after clearGallery.
		if ( frameContainer  != null ){
			frameContainer.setVisibility( visibility );
		}
	}

	/**
	 * 获取相框gallery显示状态
	 * 
	 * @return 显示状态
	 * */
	public int getGalleryVisibility( ){
		if ( frameContainer  != null ){
			return frameContainer.getVisibility( );
		}else{
			// -1 is not a View visibility constant, so it signals that there is no container.
			return -1;
		}
	}

	/**
	 * 清除相框的gallery
	 * */
	public void clearGallery(){
		frameContainer = null;
	}

	/**
	 * 获取当前选择的的相框index
	 * 
	 * @return 当前选择的相框index
	 * */
	public int getIndex(){
		return currentItmeIndex ;
	}

	/**
	 * 重置索引值为初始值：0
	 * */
	public void reset(){
		// Does not move the highlight in a gallery already shown; the reset index takes effect on
		// the next addFrameGallery.
		currentItmeIndex = 0;
	}

	/**
	 * 销毁缓存的相框和蒙版位图
	 * */
	public void destroy() {
		Log.d( TAG, "PhotoFrameManager: destroy" );
		// Recycles and nulls each slot so the getters reload on demand once addFrameGallery sets
		// a context again; views, context and the listener are released.
		context = null;
		updateListener = null;
		photoFramelayout = null;
		photoFrameSwitcher = null;
		gallery = null;
		for ( int i = 0; i < DEFAULT_BORDER_EFFECT_THUMBNAIL_IDS.length; i++ ){
			if ( frameBitmaps[ i ] != null && !frameBitmaps[ i ].isRecycled() ){
				frameBitmaps[ i ].recycle();
				frameBitmaps[ i ] = null;
			}
			if ( maskBitmaps[ i ] != null && !maskBitmaps[ i ].isRecycled() ){
				maskBitmaps[ i ].recycle();
				maskBitmaps[ i ] = null;
			}
		}
	}

}
