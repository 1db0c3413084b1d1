/*
 * Builds and draws a face-set panel on a GL canvas from a list of small GLButton widgets: colour
 * fills, resource images and text captions, each placed from dimension resources. The vertical
 * position of an optional shared scroller moves every scrollable button, in drawing and in hit
 * testing alike, while the title bar, back button and tabs stay fixed. A touch goes through
 * onDown, which marks the top-most button under the finger as pressed, and then onUp, which
 * returns the id of the button released inside its bounds, or EVENT_NONE. setHead loads the face
 * picture for an image id from FaceDataSrv, rotates it by the stored orientation, wraps it in a
 * texture for renderPanel and refreshes the name and title captions. The head/full tab pair is
 * switched with onHead and onFull.
 */
package com.lenovo.scg.ui;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;
import com.lenovo.scg.gallery3d.glrenderer.BitmapTexture;
import com.lenovo.scg.gallery3d.glrenderer.ColorTexture;
import com.lenovo.scg.gallery3d.glrenderer.ResourceTexture;
import com.lenovo.scg.gallery3d.glrenderer.StringTexture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.lenovo.leos.lega.LeGaUtils;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.face.FaceDataSrv;

import java.util.ArrayList;

public class FaceUpPanelSet
{
    /**
     * Ids that onUp reports. A clickable button that never gets setId keeps the default id -1, so
     * releasing on it also returns EVENT_NONE.
     */
    public static final int EVENT_NONE = -1;
    public static final int EVENT_BACK = 0;
    public static final int EVENT_SET_NAME = 2;
    public static final int EVENT_HEAD = 3;
    public static final int EVENT_FULL = 4;
    public static final String KEY_FACE_NAME = "key_face_name";
    public static final String KEY_IS_FAVORITE = "key_is_favorite";

    /**
     * Static and reloaded from a dimension resource by every constructor, so all panels share the
     * last value loaded. Most top coordinates below subtract it to move the layout up.
     */
    private static int TAB_OFFSET = 75;

    /**
     * Inner (non-static) class: its render and hit tests read the outer panel's mScrollerVer.
     */
    private class GLButton {
        public static final int STYLE_NORMAL = 0;
        public static final int STYLE_TEXT = 1;
        public static final int STYLE_CHECK = 2;
        public static final int STYLE_COLOR = 3;

        private int mLeft;   // origin point
        private int mTop;
        private int mStyle = STYLE_NORMAL;

        private ResourceTexture mBtnNormal = null;
        private ResourceTexture mBtnPressed = null;
        private ResourceTexture mBtnCur = null;

        private ColorTexture mClrNormal = null;
        private ColorTexture mClrPressed = null;
        private ColorTexture mClrCur = null;

        /**
         * A value of -1 means no explicit size: drawing then uses the current texture's own size,
         * and hit tests use mBtnNormal's size.
         */
        private int mWidth = -1;
        private int mHeight = -1;

        /**
         * -1 means the button has no caption. renderButton draws a caption only when this is set,
         * so updateText has a visible effect only on buttons that got setText first.
         */
        private int mStringId = -1;
        private int mTextSize = 10; // TextSize is in Pixel Unit
        private int mTextColor = 0xff000000;
        private StringTexture mCaption = null;
        private boolean mIsPressed = false;
        private int mBtnId = -1;
        private boolean mClickEnabled = true;

        private boolean mVisible = true;
        private String mTextString = null;
        private boolean mChecked = false;

        /**
         * Set to false for the title bar, back button and tabs so they ignore the scroller offset.
         */
        private boolean mCanScroll = true;
        private Context mContext;

        public GLButton(Context context) {
            mContext = context;
            // Default caption size; setText replaces it.
            mTextSize = getDim(R.dimen.sg_fup_text_size_50);
        }

        public void setId(int idEvent) {
            mBtnId = idEvent;
        }

        public int getId() {
            return mBtnId;
        }

        public void setStyle(int nStyle) {
            mStyle = nStyle;
        }

        public int getStyle() {
            return mStyle;
        }

        public void setVisible(boolean bVisible) {
            mVisible = bVisible;
        }

        public boolean isVisible() {
            return mVisible;
        }

        /**
         * Keeps the drawn texture in step with the checked state: pressed image when checked,
         * normal image otherwise.
         */
        public void setCheck(boolean bChecked) {
            mChecked = bChecked;
            if (mChecked) {
                mBtnCur = mBtnPressed;
            } else {
                mBtnCur = mBtnNormal;
            }
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void setClickEnable(boolean bEnable) {
            mClickEnabled = bEnable;
        }

        public boolean getClickEnable() {
            return mClickEnabled;
        }

        /**
         * Builds both textures and resets the current one to normal, whatever the button showed
         * before.
         */
        public void setStatus(int nNormalId, int nPressedId) {
            mBtnNormal = new ResourceTexture(mContext, nNormalId);
            mBtnPressed = new ResourceTexture(mContext, nPressedId);
            mBtnCur = mBtnNormal;
        }

        public void setColorStatus(int nColorNormal, int nColorPressed) {
            mClrNormal = new ColorTexture(nColorNormal);
            mClrPressed = new ColorTexture(nColorPressed);
            mClrCur = mClrNormal;
        }

        public void setText(int nResId, int nSize, int nColor) {
            mStringId = nResId;
            mTextSize = nSize;
            mTextColor = nColor;
        }

        /**
         * Recycles the old caption texture before building a new one from sText. Because mCaption
         * is then non-null, renderButton skips its lazy load, so this text wins over the mStringId
         * resource string.
         */
        public void updateText(String sText) {
            if (mCaption != null) {
                mCaption.recycle(); // or cause memory leak
                mCaption = null;
            }
            if (mCaption == null) {
                StringTexture caption;
                caption = StringTexture.newInstance(sText, mTextSize, mTextColor);
                mCaption = caption;
            }
            mTextString = sText;
        }

        public String getText() {
            return mTextString;
        }

        public void setPosition(int x, int y) {
            mLeft = x;
            mTop = y;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setSize(int w, int h) {
            mWidth = w;
            mHeight = h;
        }

        public void setCanScroll(boolean bCanScroll) {
            mCanScroll = bCanScroll;
        }

        /**
         * STYLE_COLOR fills its rectangle and returns at once, so it never draws a caption.
         * STYLE_TEXT draws no background. Other styles draw the current texture at the explicit
         * size, or at the texture's own size when none was set.
         */
        public void renderButton(GLCanvas canvas) {
            int yOffset = 0;
            if (mScrollerVer != null && mCanScroll) {
                yOffset = mScrollerVer.getPosition();
            }
            if (mStyle == STYLE_TEXT) {
                ;
            } else if (mStyle == STYLE_COLOR) {
                mClrCur.draw(canvas, mLeft, mTop - yOffset, mWidth, mHeight);
                return;
            } else if (mWidth > 0 && mHeight > 0) {
                canvas.drawTexture(mBtnCur, mLeft, mTop - yOffset, mWidth, mHeight);
            } else {
                canvas.drawTexture(mBtnCur, mLeft, mTop - yOffset, mBtnCur.getWidth(),mBtnCur.getHeight());
            }

            // The caption is built lazily on the first render from the string resource, unless
            // updateText already supplied one.
            if (mStringId != -1) {
                if (mCaption == null) {
                    StringTexture caption =
                            StringTexture.newInstance(mContext.getResources()
                                    .getString(mStringId), mTextSize, mTextColor);
                    mCaption = caption;
                }

                // Text buttons take their size from the caption, so their width and height stay -1
                // until the first render.
                if (mStyle == STYLE_TEXT) {
                    if (mCaption != null) {
                        mWidth = mCaption.getWidth();
                        mHeight = mCaption.getHeight();
                    }
                }
                // Centres the caption in the button box. Example: box width 200 and caption width
                // 120 give x = mLeft + 40 and w = 120. When the caption is wider than the box, w
                // stays at the box width and the caption is drawn into that width.
                int x = 0, w = 0, y = 0, h = 0;

                x = mLeft;
                y = mTop;
                w = mWidth > 0 ? mWidth : mBtnNormal.getWidth();
                h = mHeight > 0 ? mHeight : mBtnNormal.getHeight();

                if (w > mCaption.getWidth()) {
                    x += (w - mCaption.getWidth()) / 2;
                    w = mCaption.getWidth();
                }
                if (h > mCaption.getHeight()) {
                    y += (h - mCaption.getHeight()) / 2;
                    h = mCaption.getHeight();
                }
                // Only y is shifted by the scroll offset; the x position is the same for scrolling
                // and fixed buttons.
                mCaption.draw(canvas, x, y - yOffset, w, h);
            }
        }

        /**
         * Hit test with strict comparisons, so edge pixels miss. With mLeft 0 and width 100, x = 0
         * and x = 100 are outside and x = 1..99 inside. Non-check buttons switch to their pressed
         * look here; check buttons change only on release.
         */
        public boolean onDown(int x, int y) {
            mIsPressed = false;
            boolean bProcessed = false;

            int yOffset = 0;
            if (mScrollerVer != null && mCanScroll) {
                yOffset = mScrollerVer.getPosition();
            }

            int right = mLeft + (mWidth > 0 ? mWidth : mBtnNormal.getWidth());
            int bottom = mTop - yOffset + (mHeight > 0 ? mHeight : mBtnNormal.getHeight());
            if (x > mLeft && x < right
                    &&
                    y > (mTop - yOffset) && y < bottom) {
                mIsPressed = true;
                if (mStyle != STYLE_CHECK) {
                    if (mStyle == STYLE_COLOR) {
                        mClrCur = mClrPressed;
                    }
                    mBtnCur = mBtnPressed;
                }
                bProcessed = true;
            }

            return bProcessed;
        }

        /**
         * Non-check buttons always drop back to their normal look, even when the release is
         * outside. The method returns true only if this button was pressed by onDown and the
         * release falls in bounds recomputed with the current scroll offset. A check button
         * toggles its state at that point.
         */
        public boolean onUp(int x, int y) {
            boolean bProcessed = true;

            if (mStyle != STYLE_CHECK) {
                mBtnCur = mBtnNormal;
                mClrCur = mClrNormal;
            }

            int yOffset = 0;
            if (mScrollerVer != null && mCanScroll) {
                yOffset = mScrollerVer.getPosition();
            }

            int right = mLeft + (mWidth > 0 ? mWidth : mBtnNormal.getWidth());
            int bottom = mTop - yOffset + (mHeight > 0 ? mHeight : mBtnNormal.getHeight());

            if (mIsPressed && x > mLeft && x < right
                    &&
                    y > (mTop - yOffset) && y < bottom) {
                mIsPressed = false;
                if (mStyle == STYLE_CHECK) {
                    mChecked = !mChecked;
                    if (mChecked) {
                        mBtnCur = mBtnPressed;
                    } else {
                        mBtnCur = mBtnNormal;
                    }
                }
            } else {
                bProcessed = false;
            }

            return bProcessed;
        }
    }

    /**
     * Shared with every GLButton. When it is null, nothing is offset.
     */
    private ScrollerHelper mScrollerVer = null;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Insertion order is drawing order. Touch handling walks the list backwards, so a button added
     * later (drawn on top) gets the touch first.
     */
    private ArrayList<GLButton> mBtnArr = null;
    private GLButton mBtnTitle = null;
    private GLButton mBtnAddName = null;
    private GLButton mBtnHint = null;
    private GLButton mBtnHead = null;
    private GLButton mBtnHeadText = null;
    private GLButton mBtnFull = null;
    private GLButton mBtnFullText = null;
    /**
     * The panel background is rendered on its own and is not in mBtnArr, so touches never reach
     * it.
     */
    private GLButton mBtnBk = null;
    private GLButton mBtnTitleBk = null;
    private Context mContext = null;
    private ResourceTexture mDivider = null;
    private int mImageId = -1;
    private int mDividerOffset = 0;

    public FaceUpPanelSet(Context context) {
        mContext = context;
        TAB_OFFSET = getDim(R.dimen.sg_fup_tab_yoffset);
        mBtnArr = new ArrayList<GLButton>();
        mDivider = new ResourceTexture(context, R.drawable.line_group);
        mDividerOffset = (int) context.getResources().getDimension(
                R.dimen.sg_divider_offset_height_set);

        // The second setColorStatus replaces the first, so the background is 0xff404040 in both
        // states.
        GLButton btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_COLOR);
        btn.setColorStatus(0x4d000000, 0x80ffffff);
        btn.setColorStatus(0xff404040, 0xff404040);
        btn.setClickEnable(false);
        btn.setPosition(0, getDim(R.dimen.sg_fupset_pannel_top)-TAB_OFFSET);
        btn.setSize(getDim(R.dimen.sg_fupset_pannel_width), getDim(R.dimen.sg_fupset_pannel_height));
        mBtnBk = btn;

        // Clickable translucent area that reports EVENT_SET_NAME.
        btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_COLOR);
        btn.setColorStatus(0x4d000000, 0x80ffffff);
        btn.setPosition(getDim(R.dimen.sg_fupset_setname_left), getDim(R.dimen.sg_fupset_setname_top)-TAB_OFFSET);
        btn.setSize(getDim(R.dimen.sg_fupset_setname_width), getDim(R.dimen.sg_fupset_setname_height));
        btn.setId(EVENT_SET_NAME);
        mBtnArr.add(btn);

        // Name caption, set through updateText by setHead, updateName and changeNoName. It stays
        // clickable and has no id.
        btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_TEXT);
        btn.setPosition(getDim(R.dimen.sg_fupset_noname_left), getDim(R.dimen.sg_fupset_noname_top)-TAB_OFFSET);
        btn.setText(R.string.sNoName, getDim(R.dimen.sg_fupset_text_size_60), 0xff848484);
        mBtnArr.add(btn);
        mBtnAddName = btn;

        btn = new GLButton(mContext);
        btn.setStyle(GLButton.STYLE_TEXT);
        btn.setPosition(getDim(R.dimen.sg_fupset_add_txt_left), getDim(R.dimen.sg_fupset_add_txt_top)-TAB_OFFSET);
        btn.setClickEnable(false);
        btn.setText(R.string.sAddAlreadyGroup, getDim(R.dimen.sg_fupset_text_size_40), 0xff848484);
        mBtnArr.add(btn);
        mBtnHint = btn;

        // Title bar image, the same drawable for both states. Its size also defines the region
        // isHit reports.
        btn = new GLButton(context);
        btn.setStatus(R.drawable.photo_07_title, R.drawable.photo_07_title);
        btn.setClickEnable(false);
        btn.setPosition(0, 0);
        btn.setSize(getDim(R.dimen.sg_fup_title_width), getDim(R.dimen.sg_fup_title_height));
        btn.setCanScroll(false);
        mBtnArr.add(btn);
        mBtnTitleBk = btn;

        // The coloured rectangle is the back button's touch target. The arrow icon added next is
        // not clickable and is drawn on top of it.
        btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_COLOR);
        btn.setColorStatus(0xff303030, 0xff0093d0);
        btn.setSize(getDim(R.dimen.sg_fup_back_width), getDim(R.dimen.sg_fup_back_height));
        btn.setPosition(0, 0);
        btn.setId(EVENT_BACK);
        btn.setCanScroll(false);
        mBtnArr.add(btn);

        btn = new GLButton(context);
        btn.setStatus(R.drawable.photo_07_back, R.drawable.photo_07_back);
        btn.setClickEnable(false);
        btn.setPosition(getDim(R.dimen.sg_fup_back_icon_left), getDim(R.dimen.sg_fup_back_icon_top)-TAB_OFFSET);
        btn.setCanScroll(false);
        mBtnArr.add(btn);

        // Title caption; setHead switches its text between the add-name and update-name strings.
        btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_TEXT);
        btn.setPosition(getDim(R.dimen.sg_fupset_addname_left), getDim(R.dimen.sg_fupset_addname_top)-TAB_OFFSET);
        btn.setClickEnable(false);
        btn.setText(R.string.sAddName, getDim(R.dimen.sg_fupset_text_size_72), 0xffffffff);
        btn.setCanScroll(false);
        mBtnArr.add(btn);
        mBtnTitle = btn;

        // Both head and full tabs are created; only one is shown at a time
        btn = new GLButton(context);
        // Both states use the same drawable, so pressing the tab gives no visual change.
        btn.setStatus(R.drawable.photo_07_tab_l, R.drawable.photo_07_tab_l);
        btn.setPosition(getDim(R.dimen.sg_fup_head_btn_left), getDim(R.dimen.sg_fup_head_btn_top)-TAB_OFFSET);
        btn.setId(EVENT_HEAD);
        btn.setVisible(false);
        btn.setCanScroll(false);
        mBtnArr.add(btn);
        mBtnHead = btn;

        btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_TEXT);
        btn.setPosition(getDim(R.dimen.sg_fup_head_title_left), getDim(R.dimen.sg_fup_head_title_top)-TAB_OFFSET);
        btn.setText(R.string.sTouxiang, getDim(R.dimen.sg_fupset_text_size_40), 0xffffffff);
        btn.setVisible(false);
        btn.setCanScroll(false);
        mBtnArr.add(btn);
        mBtnHeadText = btn;

        btn = new GLButton(context);
        btn.setStatus(R.drawable.photo_07_tab_r, R.drawable.photo_07_tab_r);
        btn.setPosition(getDim(R.dimen.sg_fup_full_btn_left), getDim(R.dimen.sg_fup_full_btn_top)-TAB_OFFSET);
        btn.setId(EVENT_FULL);
        btn.setVisible(false);
        btn.setCanScroll(false);
        mBtnArr.add(btn);
        mBtnFull = btn;

        btn = new GLButton(context);
        btn.setStyle(GLButton.STYLE_TEXT);
        btn.setPosition(getDim(R.dimen.sg_fup_full_txt_left), getDim(R.dimen.sg_fup_full_txt_top)-TAB_OFFSET);
        btn.setText(R.string.sQuantu, getDim(R.dimen.sg_fupset_text_size_40), 0xffffffff);
        btn.setVisible(false);
        btn.setCanScroll(false);
        mBtnArr.add(btn);
        mBtnFullText = btn;

        // Show full or head according from DataSrv
        boolean bHead = (FaceDataSrv.getInstance().getImageTypeFaceSetCur() == FaceDataSrv.IMAGE_TYPE_HEAD);
        if (bHead) {
            mBtnHead.setVisible(true);
            mBtnHeadText.setVisible(true);
        } else {
            mBtnFull.setVisible(true);
            mBtnFullText.setVisible(true);
        }
    }

    /**
     * Only toggles visibility; hidden buttons are skipped by rendering and touch handling. The
     * data service is not updated and no image is reloaded.
     */
    public void onHead() {
        mBtnFull.setVisible(false);
        mBtnFullText.setVisible(false);
        mBtnHead.setVisible(true);
        mBtnHeadText.setVisible(true);
    }

    public void onFull() {
        mBtnFull.setVisible(true);
        mBtnFullText.setVisible(true);
        mBtnHead.setVisible(false);
        mBtnHeadText.setVisible(false);
    }

    /**
     * Owns the decoded face bitmap; setHead recycles it before loading a replacement.
     */
    private BitmapTexture mHeadBitmapTexture = null;

    /**
     * mImageId is stored and the old texture dropped before anything can fail. An empty path or a
     * failed decode therefore returns with no head image drawn and the captions left unchanged.
     */
    public void setHead(int nImgId) {
        mImageId = nImgId;
        Bitmap bmpNew = null;
        Bitmap bmpSrc = null;
        Matrix m;
        int nOrientation;

        if (mHeadBitmapTexture != null) {
            mHeadBitmapTexture.getBitmap().recycle();
            mHeadBitmapTexture = null;
        }

        String sFile;
        FaceDataSrv dataSrv = FaceDataSrv.getInstance();
        // Image type 0 means the full image, otherwise the head image is used
        boolean bFull = (dataSrv.getImageTypeFaceSetCur() == FaceDataSrv.IMAGE_TYPE_FULL);
        if (!bFull) {
            sFile = dataSrv.getHeadFilePath(mImageId);
        } else {
            sFile = dataSrv.getFullFilePath(mImageId);
        }

        if (TextUtils.isEmpty(sFile)) {
            return;
        }
        if (!bFull) {
        	  bmpSrc = LeGaUtils.CreateSmallBitmap(sFile);
        } else {
	            // The full image is scaled and centre-cropped to the target size returned for type
	            // 2. The head image is used at its decoded size.
	            int targetSize = MediaItem.getTargetSize(2);
	            Bitmap bmpTemp = LeGaUtils.CreateSmallBitmap(sFile);
	            bmpSrc = BitmapUtils.resizeAndCropCenter(bmpTemp, targetSize, true);
        }

        if (bmpSrc == null) {
            return;
        }

        nOrientation = dataSrv.getOrientation(mImageId);

        // With no rotation, the source is copied into a new bitmap of the same size and config, so
        // the source can be recycled below while the texture keeps its own copy.
        if (nOrientation == 0) {
            bmpNew =
                    Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(),
                            bmpSrc.getConfig());
            Canvas canvas = new Canvas(bmpNew);
            Paint paint = new Paint();
            canvas.drawBitmap(bmpSrc, 0, 0, paint);
        } else {
            // Middle rotation
            m = new Matrix();
            // Rotates about the bitmap centre. createBitmap sizes the result to the rotated
            // bounds, so a 300x200 source turned 90 degrees gives a 200x300 bitmap; true enables
            // filtering.
            m.setRotate(nOrientation, bmpSrc.getWidth() / 2,
                    bmpSrc.getHeight() / 2);

            bmpNew =
                    Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(),
                            bmpSrc.getHeight(), m, true);
        }
        mHeadBitmapTexture = new BitmapTexture(bmpNew);

        // The source is no longer needed: both branches drew or transformed it into bmpNew.
        bmpSrc.recycle();

        dataSrv.putData("key_face_image", bmpNew);

        // update name
        if (dataSrv.hasFaceName(mImageId)) {
            String sName = dataSrv.getFaceName(mImageId);
            mBtnAddName.updateText(sName);
            String sTitle = mContext.getResources().getString(R.string.sUpdateName);
            mBtnTitle.updateText(sTitle);
        }else{
        	String sName = mContext.getResources().getString(R.string.sNoName);
            mBtnAddName.updateText(sName);
        	String sTitle = mContext.getResources().getString(R.string.sAddName);
            mBtnTitle.updateText(sTitle);
        }
    }

    /**
     * Stores the panel size. The hint caption built here sits below the divider: height 1000,
     * offset 120 and divider height 2 give y = 882.
     */
    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;

        if (mBtnHint == null) {
            GLButton btn;
            btn = new GLButton(mContext);
            btn.setStyle(GLButton.STYLE_TEXT);
            btn.setSize(mWidth, getDim(R.dimen.sg_fupset_hint_text_size));
            int y = mHeight - mDividerOffset + mDivider.getHeight();
            btn.setPosition(0, y);
            btn.setClickEnable(false);
            btn.setText(R.string.sAddAlreadyGroup, getDim(R.dimen.sg_fupset_text_size_60), 0xff0000ff);
            mBtnArr.add(btn);
            mBtnHint = btn;
        }
    }

    public void setScrollerVer(ScrollerHelper scroller) {
        mScrollerVer = scroller;
    }

    /**
     * Draws back to front: background, face image, then every visible button in list order.
     */
    public void renderPanel(GLCanvas canvas) {

        GLButton btn;

        int yOffset = 0;
        if (mScrollerVer == null) {
            yOffset = 0;
        } else {
            yOffset = mScrollerVer.getPosition();
        }

        mBtnBk.renderButton(canvas);

        // Draw head image
        if (mHeadBitmapTexture != null) {
            // The face image scrolls with the content and is moved up by TAB_OFFSET like the
            // scrolling buttons.
            int y = getDim(R.dimen.sg_fup_head_top) - yOffset - TAB_OFFSET;
            mHeadBitmapTexture.draw(canvas, getDim(R.dimen.sg_fup_head_left),
                    y, getDim(R.dimen.sg_fup_head_width),
                    getDim(R.dimen.sg_fup_head_height));
        }

        int size = mBtnArr.size();
        for (int i = 0; i < size; ++i) {
            btn = mBtnArr.get(i);
            if (btn.isVisible()) {
                btn.renderButton(canvas);
            }
        }
    }

    /**
     * True for any point with x and y at or below the title bar's width and height, edges
     * included. Negative coordinates also count.
     */
    public boolean isHit(int x, int y) {
        if (x <= mBtnTitleBk.getWidth() && y <= mBtnTitleBk.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops at the first button that claims the touch, so buttons lower in the list are not asked
     * and keep their current look.
     */
    public boolean onDown(int x, int y) {
        boolean bProcessed = false;
        int size = mBtnArr.size();
        for (int i = size - 1; i >= 0; --i) {
            GLButton btn = mBtnArr.get(i);
            if (btn.getClickEnable()
                    && btn.isVisible()
                    && btn.onDown(x, y)) {
                bProcessed = true;
                break;
            }
        }

        return bProcessed;
    }

    /**
     * Returns the id of the first button, scanning from the top, whose onUp accepts the release.
     * Non-check buttons checked before that one are reset to normal on the way; the rest are not
     * reached.
     */
    public int onUp(int x, int y) {
        int size = mBtnArr.size();
        for (int i = size - 1; i >= 0; --i) {
            GLButton btn = mBtnArr.get(i);
            if (btn.getClickEnable()
                    && btn.isVisible() && btn.onUp(x, y)) {
                return btn.getId();
            }
        }
        return EVENT_NONE;
    }

    public int getHeadImgId() {
        return mImageId;
    }

    /**
     * Reloads the image only when the id changes. setHead stores the id again itself.
     */
    public void setHeadImgId(int nNewId) {
        if (nNewId != mImageId) {
            mImageId = nNewId;
            setHead(nNewId);
        }
    }

    /**
     * Shows the new name and writes it to the data service under the current image id. The title
     * caption is left unchanged.
     */
    public void updateName(String sNewName) {
        mBtnAddName.setVisible(true);
        mBtnAddName.updateText(sNewName);
        FaceDataSrv.getInstance().updateName(mImageId, sNewName);
    }

    /**
     * Changes only the caption; the data service keeps whatever name it has, so getFaceName still
     * depends on hasFaceName.
     */
    public void changeNoName() {
    	String sNewName = mContext.getResources().getString(R.string.sNoName);
        mBtnAddName.updateText(sNewName);
        mBtnAddName.setVisible(true);
    }

    /**
     * Returns the caption text only when the data service has a name for the current image. The
     * text is null if updateText was never called on the caption.
     */
    public String getFaceName() {
        if (FaceDataSrv.getInstance().hasFaceName(mImageId)) {
            return mBtnAddName.getText();
        } else {
            return "";
        }
    }
    /**
     * Casting to int truncates the resource dimension, so 37.9 px becomes 37.
     */
    private int getDim(int nDimId) {
		return (int) mContext.getResources().getDimension(nDimId);
	}
}
