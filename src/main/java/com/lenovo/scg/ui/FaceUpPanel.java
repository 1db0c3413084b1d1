/*
 * Builds and drives a scrollable OpenGL panel for one face group: a cover image plus GLButtons for
 * naming, favoriting, linking a contact, calling, messaging and switching between head and full
 * image views. The constructor lays out the buttons from dimension resources and puts most of them
 * in mBtnArr, whose order is both draw order and reverse hit-test order. setHead loads the cover
 * bitmap and sets button visibility from FaceDataSrv, and renderPanel then draws background, cover
 * and visible buttons shifted by the shared vertical scroller. Touch handling is onDown followed
 * by onUp, which returns the released button's id or EVENT_NONE. enterSelectionMode and
 * leaveSelectionMode must alternate, since each shifts every button by TITLE_BK_OFFSET.
 */
package com.lenovo.scg.ui;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;
import com.lenovo.scg.gallery3d.glrenderer.BitmapTexture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lenovo.leos.lega.LeGaUtils;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.face.FaceDataSrv;

import java.util.ArrayList;

/**
 *包含显示的button，每个button都支持点击事件的监听。 
 *
 */

public class FaceUpPanel {
	
	/**
	 * Ids returned by onUp through GLButton.getId; EVENT_NONE means no clickable visible button
	 * took the release.
	 */
	public static final int
				EVENT_NONE = -1,
				EVENT_BACK = 0,
				EVENT_CONTACTOR = 1,
				EVENT_PHONE = 2,
				EVENT_SMS = 3,
				EVENT_SET_NAME = 4,
				EVENT_UPDATE_NAME = 5,
				EVENT_FAVORITE = 6,
				EVENT_NOT_HIM = 7,
				EVENT_NOT_FACE = 8,
				EVENT_SET_AS = 9,
				EVENT_HEAD = 10,
				EVENT_FULL = 11;
	
	/**
	 * Static but not final: every constructor overwrites both from dimension resources, so all
	 * panels share the last values read. TITLE_BK_OFFSET is the selection-mode shift, and
	 * TAB_OFFSET is subtracted from most top coordinates.
	 */
	public static int TITLE_BK_OFFSET = 180;
	public static int TAB_OFFSET = 75;
	
	/**
	 * Only KEY_FACE_IMAGE is written here, by setHead, which stores the cover bitmap in
	 * FaceDataSrv under it.
	 */
	public static final String KEY_FACE_IMAGE = "key_face_image";
	public static final String KEY_CONTACT_PHONE = "key_contact_phone";
	public static final String KEY_IS_FAVORITE = "key_is_favorite";
	public static final String KEY_FACE_NAME = "key_face_name";
	
	/**
	 * Recorded in mShowTypeCur so leaveSelectionMode can restore whichever tab was showing before
	 * selection hid both.
	 */
	private static final int SHOW_HEAD = 1;
	private static final int SHOW_FULL = 2;
	
	/**
	 * Shared with every button; while null, renderPanel uses a scroll offset of 0 for the cover.
	 */
	private ScrollerHelper mScrollerVer = null;
	/**
	 * Order of insertion matters: renderPanel draws front to back through it, so later entries
	 * appear on top, and onDown/onUp scan it backwards so the topmost button wins a tap.
	 */
	private ArrayList<GLButton>
				mBtnArr = null;
	/**
	 * mBtnBk is kept out of mBtnArr so it is always drawn first, under everything, and is never
	 * hit-tested.
	 */
	private GLButton
				mBtnBack,
				mBtnFaceName,
				mBtnAddName, mBtnAddNameBkg,
				mBtnUpdateName, mBtnUpdateNameLine,
				mBtnFavorite, mBtnTitleBk,
				mBtnAddContact,
				mBtnPhone, mBtnPhoneText,
				mBtnSms, mBtnSmsText, 
				mBtnHead, mBtnHeadText,
				mBtnFull, mBtnFullText,
				mBtnBk;
	private int mShowTypeCur = SHOW_HEAD;
	private Context mContext = null;
	/**
	 * Id of the image shown as cover; -1 after emptyHead or a failed load. setHead may replace the
	 * id it is given with the group's cover id.
	 */
	private int mImageId = -1;
	/**
	 * Owns the cover bitmap: each method that replaces or clears it recycles the old bitmap.
	 */
	private BitmapTexture mHeadBitmapTexture = null;

	private int mWidth;
	private int mHeight;
	/**
	 * mPhoneNumber stays null unless a contact with a non-empty number is linked.
	 */
	private String mPhoneNumber = null, mContactName = null;

	/**
	 * Guards enterSelectionMode and leaveSelectionMode so the TITLE_BK_OFFSET shift is applied at
	 * most once in each direction.
	 */
	private boolean mSelectionMode = false;
	
	/**
	 * Creates the buttons; the order of the mBtnArr.add calls sets draw order and tap priority,
	 * and all but the background, title bar, back area and back icon start hidden until setHead or
	 * the head/full check at the end decides what to show.
	 */
	public FaceUpPanel(Context context){
		mBtnArr = new ArrayList<GLButton>();
		mContext = context;
		// Read before any setPosition call, because nearly every position below subtracts these
		// values.
		TITLE_BK_OFFSET = getDim(R.dimen.sg_fup_title_yoffset);
		TAB_OFFSET = getDim(R.dimen.sg_fup_tab_yoffset);

		GLButton btnBk = new GLButton(context);
		btnBk.setStyle(GLButton.STYLE_COLOR);
		btnBk.setColorStatus(0xff404040, 0xff404040);
		btnBk.setClickEnable(false);
		btnBk.setPosition(0, getDim(R.dimen.sg_fup_pannel_top) - TAB_OFFSET);
		btnBk.setSize(getDim(R.dimen.sg_fup_pannel_width), getDim(R.dimen.sg_fup_pannel_height));
		mBtnBk = btnBk;
		
		// Occupies the same spot as the no-name label; the name methods always show one of the two
		// and hide the other.
		GLButton btnFaceName = new GLButton(context);
		btnFaceName.setStyle(GLButton.STYLE_TEXT);
		btnFaceName.setPosition(getDim(R.dimen.sg_fupset_noname_left),
                getDim(R.dimen.sg_fupset_noname_top) - TAB_OFFSET);
		btnFaceName.setText("",getDim(R.dimen.sg_fupset_text_size_60),0xff848484);
		btnFaceName.setVisible(false);
		btnFaceName.setClickEnable(false);
		mBtnArr.add(btnFaceName);
		mBtnFaceName = btnFaceName;
		
		// Translucent clickable area reporting EVENT_SET_NAME; the no-name text drawn over it has
		// clicks disabled, so onUp skips that text and taps reach this background.
		GLButton btnAddNameBkg = new GLButton(context);
		btnAddNameBkg.setStyle(GLButton.STYLE_COLOR);
		btnAddNameBkg.setColorStatus(0x4d000000, 0x80ffffff);
		btnAddNameBkg.setPosition(getDim(R.dimen.sg_fup_addname_left),
                getDim(R.dimen.sg_fup_addname_top) - TAB_OFFSET);
		btnAddNameBkg.setSize(getDim(R.dimen.sg_fup_addname_width), getDim(R.dimen.sg_fup_addname_height));
		btnAddNameBkg.setId(EVENT_SET_NAME);
		btnAddNameBkg.setVisible(false);
		mBtnArr.add(btnAddNameBkg);
		mBtnAddNameBkg = btnAddNameBkg;
		
		GLButton btnAddName = new GLButton(context);
		btnAddName.setStyle(GLButton.STYLE_TEXT);
		btnAddName.setPosition(getDim(R.dimen.sg_fupset_noname_left),
                getDim(R.dimen.sg_fupset_noname_top) - TAB_OFFSET);
		btnAddName.setText(R.string.sNoName,getDim(R.dimen.sg_fupset_text_size_60),0xff848484);
		btnAddName.setVisible(false);
		btnAddName.setClickEnable(false);
		mBtnArr.add(btnAddName);
		mBtnAddName = btnAddName;
		
		GLButton btnUpdateName = new GLButton(context);
		btnUpdateName.setStatus(R.drawable.photo_07_ic_edit, R.drawable.photo_07_ic_edit_selected);
		btnUpdateName.setPosition(getDim(R.dimen.sg_fup_updatename_left),
                getDim(R.dimen.sg_fup_updatename_top) - TAB_OFFSET);
		btnUpdateName.setId(EVENT_UPDATE_NAME);
		btnUpdateName.setVisible(false);
		mBtnArr.add(btnUpdateName);
		mBtnUpdateName = btnUpdateName;
		
		GLButton btnUpdateNameLine = new GLButton(context);
		btnUpdateNameLine.setStatus(R.drawable.cut_line_1, R.drawable.cut_line_1);
		btnUpdateNameLine.setPosition(getDim(R.dimen.sg_fup_updatename_line_left),
                getDim(R.dimen.sg_fup_updatename_line_top) - TAB_OFFSET);
		btnUpdateNameLine.setClickEnable(false);
		btnUpdateNameLine.setVisible(false);
		mBtnArr.add(btnUpdateNameLine);
		mBtnUpdateNameLine = btnUpdateNameLine;
		
		GLButton btnFavorite = new GLButton(context);
		btnFavorite.setStatus(R.drawable.photo_07_ic_collect, R.drawable.photo_07_ic_collect_selected);
		btnFavorite.setPosition(getDim(R.dimen.sg_fup_favorite_left),
                getDim(R.dimen.sg_fup_favorite_top) - TAB_OFFSET);
		btnFavorite.setId(EVENT_FAVORITE);
		btnFavorite.setVisible(false);
		// Check style makes the button keep a checked state, which isFavorite reads back.
		btnFavorite.setStyle(GLButton.STYLE_CHECK);
		mBtnArr.add(btnFavorite);
		mBtnFavorite = btnFavorite;
		
		GLButton btnAddContact = new GLButton(context);
		btnAddContact.setStatus(R.drawable.photo_07_ic_link, R.drawable.photo_07_ic_link_selected);
		btnAddContact.setPosition(getDim(R.dimen.sg_fup_contact_left),
                getDim(R.dimen.sg_fup_contact_top) - TAB_OFFSET);
		btnAddContact.setId(EVENT_CONTACTOR);
		btnAddContact.setVisible(false);
		mBtnArr.add(btnAddContact);
		mBtnAddContact = btnAddContact;
		
		// Phone and message rows sit higher by one and a half tab offsets; with TAB_OFFSET 75, 75
		// * 3 / 2 = 225 / 2 = 112 in integer division.
		int nOffY = TAB_OFFSET * 3 / 2;
		GLButton btnPhone = new GLButton(context);
		btnPhone.setStatus(R.drawable.photo_07_ic_phone, R.drawable.photo_07_ic_phone_hi);
		btnPhone.setPosition(getDim(R.dimen.sg_fup_phone_left),
                getDim(R.dimen.sg_fup_phone_top) - nOffY);
		btnPhone.setId(EVENT_PHONE);
		btnPhone.setVisible(false);
		mBtnArr.add(btnPhone);
		mBtnPhone = btnPhone;
		
		GLButton btnPhoneText = new GLButton(context);
		btnPhoneText.setStyle(GLButton.STYLE_TEXT);
		btnPhoneText.setPosition(171, 591 - nOffY);
		btnPhoneText.setText(R.string.sPhone,getDim(R.dimen.sg_fup_text_size_40),0xffc0c0c0);
		btnPhoneText.setVisible(false);
		mBtnPhoneText = btnPhoneText;
		
		GLButton btnSms = new GLButton(context);
		btnSms.setStatus(R.drawable.photo_07_ic_privateletter, R.drawable.photo_07_ic_privateletter_hi);
		btnSms.setPosition(getDim(R.dimen.sg_fup_sms_left),
                getDim(R.dimen.sg_fup_sms_top) - nOffY);
		btnSms.setId(EVENT_SMS);
		btnSms.setVisible(false);
		mBtnArr.add(btnSms);
		mBtnSms = btnSms;
		
		GLButton btnSmsText = new GLButton(context);
		btnSmsText.setStyle(GLButton.STYLE_TEXT);
		btnSmsText.setPosition(426, 591 - nOffY);
		btnSmsText.setText(R.string.sSms,getDim(R.dimen.sg_fup_text_size_40),0xffc0c0c0);
		btnSmsText.setVisible(false);
		mBtnSmsText = btnSmsText;
		
		// Does not scroll, so it stays pinned while content moves; its width and height also form
		// the area isHit tests.
		GLButton btnTitleBk = new GLButton(context);
		btnTitleBk.setStatus(R.drawable.photo_07_title, R.drawable.photo_07_title);
		btnTitleBk.setClickEnable(false);
		btnTitleBk.setPosition(0,0);
		btnTitleBk.setSize(getDim(R.dimen.sg_fup_title_width), getDim(R.dimen.sg_fup_title_height));
		btnTitleBk.setCanScroll(false);
		mBtnArr.add(btnTitleBk);
		mBtnTitleBk = btnTitleBk;
		
		//返回区域button
		GLButton btnBack = new GLButton(context);
		// Added after the title background, so it is drawn over it and checked before it in onDown
		// and onUp.
		btnBack.setStyle(GLButton.STYLE_COLOR);
		btnBack.setColorStatus(0xff303030, 0xff0093d0);
		btnBack.setSize(getDim(R.dimen.sg_fup_back_width), getDim(R.dimen.sg_fup_back_height));
		btnBack.setPosition(0, 0);
		btnBack.setCanScroll(false);
		btnBack.setId(EVENT_BACK);
		mBtnArr.add(btnBack);
		mBtnBack = btnBack;
		
		//返回按钮图标
		GLButton btnBackIcon = new GLButton(context);
		// Not clickable, so onUp passes over it to the back area beneath.
		btnBackIcon.setStatus(R.drawable.photo_07_back, R.drawable.photo_07_back);
		btnBackIcon.setClickEnable(false);
		btnBackIcon.setPosition(getDim(R.dimen.sg_fup_back_icon_left), getDim(R.dimen.sg_fup_back_icon_top)- TAB_OFFSET);
		btnBackIcon.setCanScroll(false);
		mBtnArr.add(btnBackIcon);
		
		//头像button
		GLButton btnHead = new GLButton(context);
		btnHead.setStatus(R.drawable.photo_07_tab_l, R.drawable.photo_07_tab_l);
		btnHead.setPosition(getDim(R.dimen.sg_fup_head_btn_left),
                getDim(R.dimen.sg_fup_head_btn_top) - TAB_OFFSET);
		// The head tab reports EVENT_FULL and the full tab EVENT_HEAD, so tapping the visible tab
		// names the other mode.
		btnHead.setId(EVENT_FULL);
		btnHead.setVisible(false);
		btnHead.setCanScroll(false);
		mBtnArr.add(btnHead);
		mBtnHead = btnHead;
		
		//头像button文字
		GLButton btnHeadText = new GLButton(context);
		btnHeadText.setStyle(GLButton.STYLE_TEXT);
		btnHeadText.setPosition(getDim(R.dimen.sg_fup_head_title_left),
                getDim(R.dimen.sg_fup_head_title_top) - TAB_OFFSET);
		btnHeadText.setText(R.string.sTouxiang,getDim(R.dimen.sg_fupset_text_size_40),0xffffffff);
		btnHeadText.setVisible(false);
		btnHeadText.setCanScroll(false);
		mBtnArr.add(btnHeadText);
		mBtnHeadText = btnHeadText;
		
		//全图button
		GLButton btnFull = new GLButton(context);
		btnFull.setStatus(R.drawable.photo_07_tab_r, R.drawable.photo_07_tab_r);
		btnFull.setPosition(getDim(R.dimen.sg_fup_full_btn_left),
                getDim(R.dimen.sg_fup_full_btn_top) - TAB_OFFSET);
		btnFull.setId(EVENT_HEAD);
		btnFull.setVisible(false);
		btnFull.setCanScroll(false);
		mBtnArr.add(btnFull);
		mBtnFull = btnFull;
		
		//全图button文字
		GLButton btnFullText = new GLButton(context);
		btnFullText.setStyle(GLButton.STYLE_TEXT);
		btnFullText.setPosition(getDim(R.dimen.sg_fup_full_txt_left),
                getDim(R.dimen.sg_fup_full_txt_top) - TAB_OFFSET);
		btnFullText.setText(R.string.sQuantu,getDim(R.dimen.sg_fupset_text_size_40),0xffffffff);
		btnFullText.setVisible(false);
		btnFullText.setCanScroll(false);
		mBtnArr.add(btnFullText);
		mBtnFullText = btnFullText;
		
		// Initial tab follows the data service's current image type; mShowTypeCur already defaults
		// to SHOW_HEAD, so only the full case changes it.
		boolean bHead = FaceDataSrv.getInstance().getImageTypeFaceCur() == FaceDataSrv.IMAGE_TYPE_HEAD;
		if (bHead) {
			mBtnHead.setVisible(true);
			mBtnHeadText.setVisible(true);
		} else {
			mShowTypeCur = SHOW_FULL;
			mBtnFull.setVisible(true);
			mBtnFullText.setVisible(true);
		}
	}
	
	/**
	 * Switches tab visibility and mode only; the cover bitmap is not reloaded here.
	 */
	public void onHead(){
		mShowTypeCur = SHOW_HEAD;
		mBtnFull.setVisible(false);
		mBtnFullText.setVisible(false);
		mBtnHead.setVisible(true);
		mBtnHeadText.setVisible(true);
	}
	
	/**
	 * Mirror of onHead for the full-image tab.
	 */
	public void onFull(){
		mShowTypeCur = SHOW_FULL;
		mBtnFull.setVisible(true);
		mBtnFullText.setVisible(true);
		mBtnHead.setVisible(false);
		mBtnHeadText.setVisible(false);
	}
	
	

	/**
	 * Loads the cover for nImgId and refreshes name, favorite and contact buttons. A negative
	 * getCoverId means the image is its own cover; otherwise mImageId becomes the cover id. The
	 * path comes from the head or full file per the current image type, and full images are
	 * center-cropped to MediaItem.getTargetSize(2). An empty path resets mImageId to -1 and
	 * returns before any button changes.
	 */
	public void setHead(int nImgId){
		FaceDataSrv srv = FaceDataSrv.getInstance();
		mImageId = nImgId;
		Bitmap bmpSrc = null, bmpNew = null;
		if( mHeadBitmapTexture != null ){
			// The old bitmap is released before loading, so on an early return no texture remains
			// and renderPanel skips the cover.
			mHeadBitmapTexture.getBitmap().recycle();
			mHeadBitmapTexture = null;
		}
		int nCover = srv.getCoverId(nImgId);
		if( nCover < 0 ) {
			//当前图片为脸群封面,取其自身,然后缩-截
			int nOrientation = srv.getOrientation(mImageId);
			boolean bFull = srv.getImageTypeFaceCur() == FaceDataSrv.IMAGE_TYPE_FULL;
			
			String sFile = !bFull ? srv.getHeadFilePath(mImageId) : srv.getFullFilePath(mImageId);
			if(TextUtils.isEmpty(sFile)) {
				Utils.TangjrLogEx( "setHead error,no cover,sFile is empty,head image id = %d", nImgId);
				mImageId = -1;
				return;
			}
			
			if( !bFull ) {
				bmpSrc = LeGaUtils.CreateSmallBitmap( sFile );
			}
			else {
				int nCacheSize = MediaItem.getTargetSize( 2 );
				int nTargetSize = nCacheSize;
				Bitmap bmpTemp = LeGaUtils.CreateSmallBitmap( sFile );
				if( bmpTemp != null ){
					bmpSrc = BitmapUtils.resizeAndCropCenter(bmpTemp,
							nTargetSize, true);
				}
			}

			if( bmpSrc != null ) {
				// Orientation 0 copies the pixels into a new bitmap, so bmpSrc can be recycled
				// below without freeing the bitmap held by the texture.
				if (nOrientation == 0) {
					bmpNew = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc
							.getHeight(), bmpSrc.getConfig());
					Canvas canvas = new Canvas(bmpNew);
					Paint paint = new Paint();
					canvas.drawBitmap(bmpSrc, 0, 0, paint);
				} else {
					Matrix m = new Matrix();
					// Rotation is about the bitmap center; Bitmap.createBitmap with a matrix sizes
					// the result to the rotated bounds, so 90 degrees turns a 200x300 source into
					// 300x200.
					m.setRotate(nOrientation, bmpSrc.getWidth() / 2,
							bmpSrc.getHeight() / 2);
					bmpNew = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc
							.getWidth(), bmpSrc.getHeight(), m, true);
				}
				
				mHeadBitmapTexture = new BitmapTexture(bmpNew);
				bmpSrc.recycle();
			} else {
				Utils.TangjrLogEx( "setHead error,no cover,bmpSrc = null,head image id = %d", nImgId);
				return;
			}
		} else {
			mImageId = nCover;
			int nOrientation = srv.getOrientation( mImageId );

			boolean bFull = srv.getImageTypeFaceCur() == FaceDataSrv.IMAGE_TYPE_FULL;
			String sFile = !bFull ? srv.getHeadFilePath(mImageId) : srv.getFullFilePath(mImageId);
			if(TextUtils.isEmpty(sFile)) {
				Utils.TangjrLogEx( "setHead error,have cover,sFile is empty ,head image id = %d", nImgId);
				mImageId = -1;
				return;
			}
			if( !bFull ) {
				bmpSrc = LeGaUtils.CreateSmallBitmap( sFile );
			} else {
				int nTargetSize = MediaItem.getTargetSize(2);
				Bitmap bmpTemp = LeGaUtils.CreateSmallBitmap( sFile );
				bmpSrc = BitmapUtils.resizeAndCropCenter(bmpTemp,
						nTargetSize, true);
			}
			if( bmpSrc == null ) {
				Utils.TangjrLogEx("setHead error,have cover,bmpSrc = null,head image id = %d", nImgId);
				mImageId = -1;
				return;
			}

			if (nOrientation == 0) {
				bmpNew = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc
						.getHeight(), bmpSrc.getConfig());
				Canvas canvas = new Canvas(bmpNew);
				Paint paint = new Paint();
				canvas.drawBitmap(bmpSrc, 0, 0, paint);
			} else {
				Matrix m = new Matrix();
				m.setRotate(nOrientation, bmpSrc.getWidth() / 2, bmpSrc
						.getHeight() / 2);
				bmpNew = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc
						.getWidth(), bmpSrc.getHeight(), m, true);
			}
			mHeadBitmapTexture = new BitmapTexture(bmpNew);
			bmpSrc.recycle();
		}

		// Published so other code can read the cover bitmap from FaceDataSrv under KEY_FACE_IMAGE;
		// this is the same bitmap the texture draws.
		srv.putData( KEY_FACE_IMAGE, bmpNew );
		boolean bHasName = srv.hasFaceName(mImageId);
		
		// A named face shows the name, the edit icon and the contact-link button; an unnamed one
		// shows the add-name area instead.
		if( bHasName == true ) {
			
			mBtnUpdateName.setVisible(true);
			mBtnUpdateNameLine.setVisible(true);
			mBtnAddName.setVisible(false);
			mBtnAddNameBkg.setVisible(false);
			
			String sName = srv.getFaceName(mImageId);
			mBtnFaceName.updateText(sName);
			mBtnFaceName.setVisible(true);
			
			mBtnAddContact.setVisible(true);
		}
		else {
			mBtnUpdateName.setVisible(false);
			mBtnUpdateNameLine.setVisible(false);
			mBtnAddName.setVisible(true);
			mBtnAddNameBkg.setVisible(true);
			mBtnFaceName.setVisible(false);
			mBtnAddContact.setVisible(false);
		}

		boolean bFavorite = srv.isFavorite(mImageId);
		mBtnFavorite.setCheck(bFavorite);
		mBtnFavorite.setVisible(true);
		
		boolean bSetContact = srv.isSetContact(mImageId);
		
		// Phone state is reset first so a previously shown face's number never carries over; it
		// reappears only if a contact is set and its number is non-empty.
		mPhoneNumber = null;
		mBtnSms.setVisible(false);
		mBtnSmsText.setVisible(false);
		mBtnPhone.setVisible(false);
		mBtnPhoneText.setVisible(false);
		if( bSetContact ) {
			String sNumber = srv.getContactPhoneNumber(mImageId);
			if( !TextUtils.isEmpty( sNumber ) ) {
				mPhoneNumber = sNumber;
				
				mBtnSms.setVisible(true);
				mBtnSmsText.setVisible(true);
				mBtnPhone.setVisible(true);
				mBtnPhoneText.setVisible(true);
			}
		}
	}

	public void setSize(int w, int h) {
		mWidth = w;
		mHeight = h;
	}
	
	/**
	 * mBtnBk is not in mBtnArr, so it needs its own call to follow the scroller.
	 */
	public void setScrollerVer( ScrollerHelper scroller ){
		mScrollerVer = scroller;
		int nSize = mBtnArr.size();
		for( int i = 0; i < nSize; i++ ) {
			GLButton btn = mBtnArr.get(i);
			btn.setScrollerVer(scroller);
		}
		mBtnBk.setScrollerVer( scroller );
	}
	
	/**
	 * Draws background, then cover, then visible buttons in list order. The cover is not a button,
	 * so it gets the scroll and selection shifts by hand: with head top 300, scroll 50 and
	 * TAB_OFFSET 75, y is 175, and 175 - 180 = -5 in selection mode. Any exception is logged and
	 * swallowed so one bad frame does not propagate.
	 */
	public void renderPanel( GLCanvas canvas ) {
		try {
			int nOffY = mScrollerVer == null ? 0 : mScrollerVer.getPosition();
			mBtnBk.renderButton( canvas );
			if( mHeadBitmapTexture != null )
			{
				int y = getDim(R.dimen.sg_fup_head_top) - nOffY - TAB_OFFSET;
				if( mSelectionMode ) y -= TITLE_BK_OFFSET;
				mHeadBitmapTexture.draw( canvas, getDim(R.dimen.sg_fup_head_left),
						y, getDim(R.dimen.sg_fup_head_width), getDim(R.dimen.sg_fup_head_height));
			}
			int nSize = mBtnArr.size();
			for( int i = 0; i < nSize; i++ ) {
				GLButton btn = mBtnArr.get(i);
				if( btn.isVisible() ) {
					btn.renderButton(canvas);
				}
			}
		}
		catch(Exception e) {
			Utils.TangjrLogEx("FaceUpPanel.renderPanel error : %s ",e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	//判断是否命中区域
	public boolean isHit( int x, int y ) {
		// Only upper bounds are checked, so any point from the origin up to the title's width and
		// height counts; with a 720x180 title, (10, 100) hits and (10, 200) does not.
		int tx = mBtnTitleBk.getWidth();
		int ty = mBtnTitleBk.getHeight();
		return x <= tx && y <= ty;
	}
	
	//判断点击的纹理
	public boolean onDown( int x, int y ) {
		// Scans from the last added button so the topmost one claims the press; hidden or
		// non-clickable buttons are skipped.
		int nSize = mBtnArr.size();
		for( int i = nSize - 1; i >= 0; i-- ) {
			GLButton btn = mBtnArr.get(i);
			if (btn.getClickEnable() && btn.isVisible() && btn.onDown(x, y)) {
				return true;
			}
		}
		return false;
	}

	//抬起
	public int onUp( int x, int y ) {
		// Same top-down scan as onDown; the first button that accepts the release supplies the
		// event id.
		int nSize = mBtnArr.size();
		for( int i = nSize - 1; i >= 0; i-- ) {
			GLButton btn = mBtnArr.get(i);
			if (btn.getClickEnable() && btn.isVisible() && btn.onUp(x, y)) {
				return btn.getId();
			}
		}
		return EVENT_NONE;
	}
	
	//标签没名字
	public void changeNoName() {
		// Changes only the panel: the name text becomes the no-name string and is hidden, and the
		// add-name area is shown; FaceDataSrv is not touched.
		String sNewName = mContext.getResources().getString(R.string.sNoName);

		this.mBtnFaceName.updateText(sNewName);
		mBtnFaceName.setVisible(false);

		this.mBtnUpdateName.setVisible(false);
		this.mBtnUpdateNameLine.setVisible(false);
		this.mBtnAddName.setVisible(true);
		this.mBtnAddNameBkg.setVisible(true);
	}

	/**
	 * Shows the new name, writes it to FaceDataSrv for mImageId, and reveals the contact-link
	 * button since the face now has a name.
	 */
	public void updateName(String sNewName) {
		
		mBtnFaceName.updateText(sNewName);
		mBtnFaceName.setVisible(true);
		
		mBtnUpdateName.setVisible(true);
		mBtnUpdateNameLine.setVisible(true);
		mBtnAddName.setVisible(false);
		mBtnAddNameBkg.setVisible(false);
		
		FaceDataSrv srv = FaceDataSrv.getInstance();
		srv.updateName(mImageId, sNewName);
		
		boolean bSetContact = srv.isSetContact(mImageId);
		if(bSetContact) {
			String sContactorUpdate = mContext.getResources().getString(R.string.sContactorChange);
		}
		
		mBtnAddContact.setVisible(true);
	}

	public void hideFullHeadButton( boolean bHide ) {
		// Both tabs get the same visibility, so showing them ignores mShowTypeCur and makes head
		// and full tabs visible together.
		boolean bShow = !bHide;
		mBtnHead.setVisible(bShow);
		mBtnHeadText.setVisible(bShow);
		
		mBtnFull.setVisible(bShow);
		mBtnFullText.setVisible(bShow);
	}

	//只更新名字
	public void updateNameOnly(String sNewName) {
		// Same visibility changes as updateName, without writing to FaceDataSrv or touching the
		// contact button.
		mBtnFaceName.updateText(sNewName);
		mBtnFaceName.setVisible(true);
		
		mBtnUpdateName.setVisible(true);
		mBtnUpdateNameLine.setVisible(true);
		mBtnAddName.setVisible(false);
		mBtnAddNameBkg.setVisible(false);
	}

	//淘汰封面
	public void updateHead(int nImgId) {
		// mImageId changes before loading, so an empty path or failed decode returns with the new
		// id but the old texture. No center-crop is applied here, unlike setHead in full mode.
		mImageId = nImgId;
		Bitmap bmpOld = null;
		
		if (mHeadBitmapTexture != null) {
			bmpOld = mHeadBitmapTexture.getBitmap();
		}

		FaceDataSrv dataSrv = FaceDataSrv.getInstance();
		boolean bFull = dataSrv.getImageTypeFaceCur() == FaceDataSrv.IMAGE_TYPE_FULL;
		String sFile = !bFull ? dataSrv.getHeadFilePath(mImageId) : dataSrv.getFullFilePath(mImageId);
		if(TextUtils.isEmpty(sFile)){
			return;
		}
		Bitmap bmpSrc = LeGaUtils.CreateSmallBitmap( sFile );

		if( bmpSrc == null ){
			
			return;
		}
		
		Bitmap bmpNew = null;
		int nOrientation = dataSrv.getOrientation(nImgId);
		if (nOrientation == 0) {
			bmpNew = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), bmpSrc.getConfig());
			Canvas canvas = new Canvas(bmpNew);
			Paint paint = new Paint();
			canvas.drawBitmap(bmpSrc, 0, 0, paint);
		} else {
			Matrix m = new Matrix();
			m.setRotate(nOrientation, bmpSrc.getWidth() / 2, bmpSrc.getHeight() / 2);
			bmpNew = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), m, true);
		}
		// The old bitmap is recycled only after the new texture exists, so the panel never points
		// at a recycled bitmap in between.
		mHeadBitmapTexture = new BitmapTexture(bmpNew);
		bmpSrc.recycle();

		if (bmpOld != null && !bmpOld.isRecycled()) {
			bmpOld.recycle();
		}
		
		// The new cover is recorded in FaceDataSrv only after the bitmap loaded.
		dataSrv.updateCover(nImgId);
	}

	/**
	 * Frees the cover bitmap and marks the panel as having no image; renderPanel then draws no
	 * cover.
	 */
	public void emptyHead() {
		if (mHeadBitmapTexture != null) {
			Bitmap bmpHead = mHeadBitmapTexture.getBitmap();
			if (bmpHead != null && !bmpHead.isRecycled()) {
				bmpHead.recycle();
			}
			mHeadBitmapTexture = null;
		}
		
		mImageId = -1;
		Utils.TangjrLog("waring: emptyHead occurred!");
	}

	//旋转封面
	public void rotateImage(int nImgId, int nDegree) {
		// Acts only on the current cover with a loaded texture. The angle drawn is the orientation
		// FaceDataSrv reports for nImgId, after the file is reloaded.
		if (nImgId != mImageId || mHeadBitmapTexture == null)
			return ;
		
		mImageId = nImgId;
		Bitmap bmpOld = null;
		
		if (mHeadBitmapTexture != null) {
			bmpOld = mHeadBitmapTexture.getBitmap();
		}

		FaceDataSrv dataSrv = FaceDataSrv.getInstance();
		boolean bFull = dataSrv.getImageTypeFaceCur() == FaceDataSrv.IMAGE_TYPE_FULL;
		String sFile = !bFull ? dataSrv.getHeadFilePath(mImageId) : dataSrv.getFullFilePath(mImageId);
		Bitmap bmpSrc = LeGaUtils.CreateSmallBitmap( sFile );
		if( bmpSrc == null ){
			return;
		}
		int nOrientation = dataSrv.getOrientation(nImgId);

		Bitmap bmpNew = null;
		if (nOrientation == 0) {
			bmpNew = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), bmpSrc.getConfig());
			Canvas canvas = new Canvas(bmpNew);
			Paint paint = new Paint();
			canvas.drawBitmap(bmpSrc, 0, 0, paint);
		} else {
			Matrix m = new Matrix();
			m.setRotate(nOrientation, bmpSrc.getWidth() / 2, bmpSrc.getHeight() / 2);
			bmpNew = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), m, true);
		}
		mHeadBitmapTexture = new BitmapTexture(bmpNew);
		bmpSrc.recycle();

		if (bmpOld != null && !bmpOld.isRecycled()) {
			bmpOld.recycle();
		}
	}

	//设置联系人
	public void setContact(long lContactId, String sContactName, String sContactNumber ) {

		// Shows the edit and phone/message buttons, keeps the number for getPhoneNumber, and links
		// mImageId to the contact id in FaceDataSrv; the displayed name text is left as is.
		mContactName = sContactName;
		mBtnUpdateName.setVisible(true);
		mBtnUpdateNameLine.setVisible(true);
		this.mBtnAddName.setVisible(false);
		this.mBtnAddNameBkg.setVisible(false);
		
		mBtnPhone.setVisible(true);
		mBtnPhoneText.setVisible(true);
		mBtnSms.setVisible(true);
		mBtnSmsText.setVisible(true);
		mPhoneNumber = sContactNumber;
		
		String sContactorUpdate = mContext.getResources().getString(R.string.sContactorChange);
		
		FaceDataSrv.getInstance().setContact(mImageId, lContactId);
	}
	
	/**
	 * Hides title, back area and tabs, then moves every listed button and the background up by
	 * TITLE_BK_OFFSET; renderPanel applies the same shift to the cover.
	 */
	public void enterSelectionMode() {
		if( !mSelectionMode ) {
			mSelectionMode = true;
			
			mBtnBack.setVisible(false);
			mBtnTitleBk.setVisible(false);
			mBtnHead.setVisible(false);
			mBtnHeadText.setVisible(false);
			mBtnFull.setVisible(false);
			mBtnFullText.setVisible(false);
			
			int nSize = mBtnArr.size();
			for( int i = 0; i < nSize; i++ ) {
				mBtnArr.get(i).yOffset( 0 - TITLE_BK_OFFSET );
			}
			
			mBtnBk.yOffset( 0 - TITLE_BK_OFFSET );
		}
	}
	
	public void updateSelectionStatus( SparseIntArray arrIds ) {
		// Only a named face with an empty selection changes anything here: it leaves selection
		// mode.
		boolean bHasName = FaceDataSrv.getInstance().hasFaceName(mImageId);
		if( bHasName ) {
			int nSize = arrIds.size();
			if( nSize == 1 ) {
				
			}
			else if( nSize > 1 ) {
				
			}
			else if( nSize == 0 ) {
				leaveSelectionMode();
			}
		}
	}
	
	public void leaveSelectionMode() {
		// Restores the tab for mShowTypeCur and shifts back by TITLE_BK_OFFSET. The shifts cancel
		// only if that static value is unchanged since enterSelectionMode, and any new FaceUpPanel
		// reassigns it.
		if( mSelectionMode ) {
			
			mSelectionMode = false;
			
			mBtnBack.setVisible(true);
			mBtnTitleBk.setVisible(true);
			if (mShowTypeCur == SHOW_FULL) {
				mBtnHead.setVisible(false);
	            mBtnHeadText.setVisible(false);
	            mBtnFull.setVisible(true);
	            mBtnFullText.setVisible(true);
			}else {
				mBtnHead.setVisible(true);
	            mBtnHeadText.setVisible(true);
	            mBtnFull.setVisible(false);
	            mBtnFullText.setVisible(false);
			}
			

			int nSize = mBtnArr.size();
			for( int i = 0; i < nSize; i++ ) {
				mBtnArr.get(i).yOffset( TITLE_BK_OFFSET );
			}
			
			mBtnBk.yOffset( TITLE_BK_OFFSET );
		}
	}
	
	/**
	 * Reads the label text, so after changeNoName this is the no-name string rather than a stored
	 * name.
	 */
	public String getFaceName() {
		return mBtnFaceName.getText();
	}
	
	public int getHeadImgId() {
		return mImageId;
	}
	
	/**
	 * Changes the id only; the cover bitmap and buttons stay as they are.
	 */
	public void setHeadImgId( int nNewId ) {
		if( nNewId != mImageId ) {
			mImageId = nNewId;
		}
	}
	
	/**
	 * Null unless setHead found a linked number or setContact supplied one.
	 */
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	/**
	 * Reflects the check state set in setHead or by taps, not a fresh FaceDataSrv query.
	 */
	public boolean isFavorite() {
		return mBtnFavorite.isChecked();
	}
	
	private int getDim(int nDimId) {
		// getDimension returns scaled pixels as a float, and the cast truncates, so 112.5 becomes
		// 112.
		return (int) mContext.getResources().getDimension(nDimId);
	}
	
}
