/*
 * Runs the template mode of the photo puzzle. It decodes the selected photos once into a bitmap
 * list shared through PuzzleActivity.mAllBitmapSet, picks a family of layouts by how many bitmaps
 * decoded, and puts each bitmap into one TemplateView slot of the attached layout. initMosaic must
 * run after construction: it looks up the controls under the root layout, registers this object as
 * their click listener and builds the first template. onClick then swaps templates through
 * setCurrentSelect, changes the frame background, or passes rotate and flip actions to the slot
 * stored by setCurrentSurfaceView. Template, frame and image changes made through onClick or
 * replaceImage are reported through modifyPuzzle, and obtainMosaicedPhoto captures the mosaic area
 * as one bitmap.
 */
package com.lenovo.scg.gallery3d.puzzle.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.gallery3d.puzzle.PuzzleActivity;
import com.lenovo.scg.gallery3d.puzzle.util.AnimaUtils;
import com.lenovo.scg.gallery3d.puzzle.util.BackgroundGenerator;
import com.lenovo.scg.gallery3d.puzzle.util.PuzzleUtils;
import com.lenovo.scg.gallery3d.puzzle.view.TemplateView;

import java.util.ArrayList;

/**
 * mContext, mMosaicPreference and mPuzzleModifyListener are used here but not declared, so they
 * come from PhotoMosaic's hierarchy. That hierarchy also makes this object a View.OnClickListener,
 * because initMosaic passes this to setOnClickListener.
 */
public class TemplateMosaic extends PhotoMosaic{

    /**
     * The context given to the constructor, used for the layout inflater and for the toasts shown
     * when no slot is selected.
     */
    private Context ctx;
    /**
     * Decoded photos in slot order: entry i is shown by slot i. The constructor either swaps in
     * the cached list or stores this list as the cache, so after construction this same object is
     * the TEMPLATE_MDOE value in PuzzleActivity.mAllBitmapSet. Adding, removing or clearing
     * entries here changes what later instances find there.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    /**
     * Container that holds exactly one attached template, always as child 0, and carries the frame
     * background. Its drawing cache is the bitmap returned by obtainMosaicedPhoto.
     */
    private RelativeLayout mMosaicAreaLayout;
    /**
     * Shows the template counter, such as "2/5", for the template that is attached.
     */
    private TextView mPuzzleTitle;
    
    /**
     * frame view
     */
    private ImageView mFrameThumbnail1,mFrameThumbnail2,mFrameThumbnail3,mFrameThumbnail4,mFrameThumbnail5;
    /**
     * Highlight views behind the five frame thumbnails. Entry i belongs to frame_(i+1), and
     * showFrameThumbnailBackground keeps exactly one of them visible.
     */
    private ImageView[] mFrameBackGrouds = new ImageView[5];
    /**
     * template view
     */
    private ImageView template0,template1,template2,template3,template4;
    /**
     * Inflated templates for the current image count, kept detached until chosen. Only one is
     * attached to mMosaicAreaLayout at a time, and its position here is the counter in the title
     * minus one.
     */
    private ArrayList<LinearLayout> mTemplateLayoutList = new ArrayList<LinearLayout>();
    /**
     * Slot views of the attached template. Entry i shows mBitmapList.get(i) and was given index i,
     * and the list is rebuilt on every template switch.
     */
    private ArrayList<TemplateView> mLeSurfaceViewList = new ArrayList<TemplateView>();
    /**
     * Image-count family that setCurrentSelect switches on to know how many slot ids to look up.
     * It starts as THREE, and initTemplateLayout overwrites it only for counts from 2 to 9.
     */
    private ImageNum mCurrentImageNum = ImageNum.THREE;
    /**
     * Highlight views behind the five template thumbnails, handled by
     * showTemplateThumbnailBackground the same way as mFrameBackGrouds.
     */
    private ImageView[] mTemplateBackGrouds = new ImageView[5];
    
    
    private RelativeLayout mRootLayout;
    private RelativeLayout mTemplateMosaicLayout;
    /**
     * The general menu panel, swapped with mTemplateMosaicMenu by switchMemu.
     */
    private LinearLayout mMenuPanel;
    /**
     * Menu that holds the rotate and flip buttons, which act on the selected slot.
     */
    private LinearLayout mTemplateMosaicMenu;
    
    private ImageView mRoateBtn;
    private ImageView mRoateLeftBtn;
    private ImageView mLeftRightBtn;
    private ImageView mUpDownBtn;
    
    
    /**
     * The selected slot, which rotate, flip and resetPosition act on. It is null when nothing is
     * selected, and every template build or switch sets it back to null because the old slot view
     * is detached.
     */
    private TemplateView mSurfaceView;
    private LayoutInflater mLayoutInflater;
    
    /**
     * Lock for the decode loop in the constructor. It is private to each instance.
     */
    private Object object = new Object();
    
    /**
     * mSelectImages is read only when no cached list exists for TEMPLATE_MDOE. A cached list is
     * reused as it is, even if the images passed in differ.
     */
    public TemplateMosaic(Context context,ArrayList<Image> mSelectImages) {
        super(context);
        ctx = context;
        mLayoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cache hit: reuse the decoded bitmaps, skipping file reads and decoding entirely.
        if (PuzzleActivity.mAllBitmapSet !=  null && PuzzleActivity.mAllBitmapSet.containsKey(MosaicMode.TEMPLATE_MDOE)){
            mBitmapList = PuzzleActivity.mAllBitmapSet.get(MosaicMode.TEMPLATE_MDOE);
        }else{
            synchronized (object) {
                for (Image image:mSelectImages){
                    // Each file is decoded through compressBitmap with the bounds 500 and 400,
                    // then rotated by the image's stored rotation. A file that yields null is left
                    // out of the list and MSG_SHOW_BAD_IMAGE_INFO is sent to the activity. The list can
                    // therefore hold fewer bitmaps than there were selected images.
                    Bitmap tempBitmap = PuzzleUtils.compressBitmap(PuzzleUtils.readFileToBytes(image.getDataPath()), 500, 400);
                    tempBitmap = PuzzleUtils.roateBitmap(tempBitmap, image.getDegreesRotated());
                    if (tempBitmap != null) {
                        mBitmapList.add(tempBitmap);
                    } else{
                        ((PuzzleActivity)mContext).getHandler().sendEmptyMessage(PuzzleActivity.MSG_SHOW_BAD_IMAGE_INFO);
                    }
                }
            }
            // Stores this instance's list object itself, so a later TemplateMosaic reuses the same
            // bitmaps and sees any later change made to this list.
            PuzzleActivity.mAllBitmapSet.put(MosaicMode.TEMPLATE_MDOE, mBitmapList);
        }
    }

    @Override
    public void initMosaic(RelativeLayout rootlayout) {
        // All later view lookups start from this root. This method must run before any other
        // method that touches views, because those fields stay null until it runs.
        mRootLayout = rootlayout;
        TextView backgroundTextView = (TextView)mRootLayout.findViewById(R.id.select_frame_or_background);
        // The shared frame-or-background label is given the frame prompt text, since this mode
        // offers frames.
        backgroundTextView.setText(mContext.getString(R.string.puzzle_slect_frame));
        // Shows the controls used by template mode and shows the template thumbnail strip that
        // onClick handles.
        mRootLayout.findViewById(R.id.add_or_delete).setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.template_background_divider2).setVisibility(View.VISIBLE);
        mPuzzleTitle = (TextView) mRootLayout.findViewById(R.id.puzzle_title);
        mPuzzleTitle.setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.template_demo).setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.frame_thumbnail_view).setVisibility(View.GONE);
        mRootLayout.findViewById(R.id.template_demo).setVisibility(View.VISIBLE);
        
        
        // The template mosaic container is made visible here; the mosaic area inside it receives
        // the chosen template.
        mTemplateMosaicLayout = (RelativeLayout)mRootLayout.findViewById(R.id.template_mosaic_layout);
        mTemplateMosaicLayout.setVisibility(View.VISIBLE);
        mMosaicAreaLayout = (RelativeLayout) mRootLayout.findViewById(R.id.mosaic_area_layout);
        
        
        mMenuPanel = (LinearLayout)mRootLayout.findViewById(R.id.meun_panel);
        mTemplateMosaicMenu = (LinearLayout)mRootLayout.findViewById(R.id.template_mosaic_menu);
        
        
        // The rotate and flip buttons are looked up inside mTemplateMosaicMenu, the menu that
        // switchMemu shows.
        mRoateBtn = (ImageView)mTemplateMosaicMenu.findViewById(R.id.roate_photo);
        mRoateLeftBtn = (ImageView)mTemplateMosaicMenu.findViewById(R.id.roate_photo_left);
        mLeftRightBtn = (ImageView)mTemplateMosaicMenu.findViewById(R.id.left_right);
        mUpDownBtn = (ImageView)mTemplateMosaicMenu.findViewById(R.id.up_down);
        mRoateBtn.setOnClickListener(this);
        mRoateLeftBtn.setOnClickListener(this);
        mLeftRightBtn.setOnClickListener(this);
        mUpDownBtn.setOnClickListener(this);
        
        // Thumbnails template_demo_1 to template_demo_5 become template0 to template4. onClick
        // maps them to template indices 0 to 4, and initTemplateLayout sets their images for the
        // current image count.
        template0 = (ImageView)mRootLayout.findViewById(R.id.template_demo_1);
        template0.setOnClickListener(this);
        template1 = (ImageView)mRootLayout.findViewById(R.id.template_demo_2);
        template1.setOnClickListener(this);
        template2 = (ImageView)mRootLayout.findViewById(R.id.template_demo_3);
        template2.setOnClickListener(this);
        template3 = (ImageView)mRootLayout.findViewById(R.id.template_demo_4);
        template3.setOnClickListener(this);
        template4 = (ImageView)mRootLayout.findViewById(R.id.template_demo_5);
        template4.setOnClickListener(this);
        
        // Frame thumbnails frame_1 to frame_5. onClick sends frame_1 to a plain white background
        // and frame_2 to frame_5 to drawBackground with 1 to 4.
        mFrameThumbnail1 = (ImageView)mRootLayout.findViewById(R.id.frame_1);
        mFrameThumbnail1.setOnClickListener(this);
        mFrameThumbnail2 = (ImageView)mRootLayout.findViewById(R.id.frame_2);
        mFrameThumbnail2.setOnClickListener(this);
        mFrameThumbnail3 = (ImageView)mRootLayout.findViewById(R.id.frame_3);
        mFrameThumbnail3.setOnClickListener(this);
        mFrameThumbnail4 = (ImageView)mRootLayout.findViewById(R.id.frame_4);
        mFrameThumbnail4.setOnClickListener(this);
        mFrameThumbnail5 = (ImageView)mRootLayout.findViewById(R.id.frame_5);
        mFrameThumbnail5.setOnClickListener(this);
        
        mFrameThumbnail1.setImageResource(R.drawable.puzzle_frame_thumbnail_1);
        mFrameThumbnail2.setImageResource(R.drawable.puzzle_frame_thumbnail_2);
        mFrameThumbnail3.setImageResource(R.drawable.puzzle_frame_thumbnail_3);
        mFrameThumbnail4.setImageResource(R.drawable.puzzle_frame_thumbnail_4);
        mFrameThumbnail5.setImageResource(R.drawable.puzzle_frame_thumbnail_5);
        
        
        // Both highlight arrays must be filled before the showXThumbnailBackground calls below,
        // which index every entry.
        mTemplateBackGrouds[0] = (ImageView)mRootLayout.findViewById(R.id.template_demo_bg_1);
        mTemplateBackGrouds[1] = (ImageView)mRootLayout.findViewById(R.id.template_demo_bg_2);
        mTemplateBackGrouds[2] = (ImageView)mRootLayout.findViewById(R.id.template_demo_bg_3);
        mTemplateBackGrouds[3] = (ImageView)mRootLayout.findViewById(R.id.template_demo_bg_4);
        mTemplateBackGrouds[4] = (ImageView)mRootLayout.findViewById(R.id.template_demo_bg_5);
        
        
        mFrameBackGrouds[0] = (ImageView)mRootLayout.findViewById(R.id.frame_bg_1);
        mFrameBackGrouds[1] = (ImageView)mRootLayout.findViewById(R.id.frame_bg_2);
        mFrameBackGrouds[2] = (ImageView)mRootLayout.findViewById(R.id.frame_bg_3);
        mFrameBackGrouds[3] = (ImageView)mRootLayout.findViewById(R.id.frame_bg_4);
        mFrameBackGrouds[4] = (ImageView)mRootLayout.findViewById(R.id.frame_bg_5);
        // Starts with the first frame and the first template highlighted, which matches the first
        // template that initTemplateLayout attaches.
        showFrameThumbnailBackground(0);
        showTemplateThumbnailBackground(0);
        // This must come last: initTemplateLayout writes to mPuzzleTitle, mMosaicAreaLayout and
        // template0 to template4, which are all found above. The count it gets is the number of
        // bitmaps that decoded, not the number selected.
        initTemplateLayout(mBitmapList.size());
    }
    
    /**
     * Builds the template family for size images: it inflates every template of that count,
     * attaches the first one, and binds slot i to bitmap i. size must not exceed
     * mBitmapList.size(), since every slot reads one bitmap.
     */
    private void initTemplateLayout(int size){
        // Both lists are cleared so that a repeated call builds only the new count's templates and
        // slots.
        mTemplateLayoutList.clear();
        mLeSurfaceViewList.clear();
        // Restores the frame background resource stored in mMosaicPreference for template mode.
        mMosaicAreaLayout.setBackgroundResource(getFrameOrBackgroundRes());
        // Two images have four templates, so the counter reads "1/4". Every other count reads
        // "1/5".
        if (size == 2) {
            mPuzzleTitle.setText("1/4");
        } else {
            mPuzzleTitle.setText("1/5");
        }
        // The count decides the family. For example, three photos selected with one failing to
        // decode give size 2, so the two-image templates are used with two slots.
        switch (size) {
            // Two images: four templates and two slots. The slot view ids template_lesurfaceview_1
            // and _2 are shared by all four layouts.
            case 2:
                mCurrentImageNum = ImageNum.TWO;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_4, null));
                // The first template becomes the only child, at index 0, which is the position
                // that setCurrentSelect's removeViewAt(0) depends on. The slot lookups must come
                // after addView, because findViewById searches only the attached template.
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                // The old selection belonged to views that were just removed, so it is dropped.
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                // The number of slots equals size, so each bitmap is placed once. Each slot gets a
                // back reference to this mosaic, its bitmap and its position, and getViewIndex
                // later reads that position back.
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_2_1);
                template1.setImageResource(R.drawable.puzzle_template_2_2);
                template2.setImageResource(R.drawable.puzzle_template_2_3);
                template3.setImageResource(R.drawable.puzzle_template_2_4);
                // There is no fifth two-image template, so its thumbnail is hidden. The other
                // counts set it back to VISIBLE.
                template4.setVisibility(View.INVISIBLE);
                break;
            // Three images: five templates and three slots.
            case 3:
                mCurrentImageNum = ImageNum.THREE;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_3_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_3_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_3_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_3_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_3_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_3_1);
                template1.setImageResource(R.drawable.puzzle_template_3_2);
                template2.setImageResource(R.drawable.puzzle_template_3_3);
                template3.setImageResource(R.drawable.puzzle_template_3_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_3_5);
                break;
            // Four images: five templates and four slots, with ids template_lesurfaceview_1 to _4.
            case 4:
                mCurrentImageNum = ImageNum.FOUR;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_4_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_4_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_4_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_4_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_4_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_4_1);
                template1.setImageResource(R.drawable.puzzle_template_4_2);
                template2.setImageResource(R.drawable.puzzle_template_4_3);
                template3.setImageResource(R.drawable.puzzle_template_4_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_4_5);
                break;
            // Five images: five templates and five slots.
            case 5:
                mCurrentImageNum = ImageNum.FIVE;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_5_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_5_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_5_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_5_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_5_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_5_1);
                template1.setImageResource(R.drawable.puzzle_template_5_2);
                template2.setImageResource(R.drawable.puzzle_template_5_3);
                template3.setImageResource(R.drawable.puzzle_template_5_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_5_5);
                break;
            // Six images: five templates and six slots.
            case 6:
                mCurrentImageNum = ImageNum.SIX;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_6_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_6_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_6_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_6_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_6_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_6_1);
                template1.setImageResource(R.drawable.puzzle_template_6_2);
                template2.setImageResource(R.drawable.puzzle_template_6_3);
                template3.setImageResource(R.drawable.puzzle_template_6_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_6_5);
                break;
            // Seven images: five templates and seven slots.
            case 7:
                mCurrentImageNum = ImageNum.SEVEN;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_7_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_7_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_7_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_7_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_7_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_7));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_7_1);
                template1.setImageResource(R.drawable.puzzle_template_7_2);
                template2.setImageResource(R.drawable.puzzle_template_7_3);
                template3.setImageResource(R.drawable.puzzle_template_7_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_7_5);
                break;
            // Eight images: five templates and eight slots.
            case 8:
                mCurrentImageNum = ImageNum.EIGHT;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_8_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_8_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_8_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_8_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_8_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_7));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_8));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_8_1);
                template1.setImageResource(R.drawable.puzzle_template_8_2);
                template2.setImageResource(R.drawable.puzzle_template_8_3);
                template3.setImageResource(R.drawable.puzzle_template_8_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_8_5);
                break;
            // Nine images: five templates and nine slots, the largest family handled here.
            case 9:
                mCurrentImageNum = ImageNum.NINE;
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_9_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_9_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_9_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_9_4, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_9_5, null));
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));

                setCurrentSurfaceView(null);
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_7));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_8));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_9));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_9_1);
                template1.setImageResource(R.drawable.puzzle_template_9_2);
                template2.setImageResource(R.drawable.puzzle_template_9_3);
                template3.setImageResource(R.drawable.puzzle_template_9_4);
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_9_5);
                break;
            // Any other count, such as 0, 1 or 10, inflates nothing. Both lists stay empty, the
            // mosaic area keeps its previous children, and mCurrentImageNum keeps its earlier
            // value. setCurrentSelect then ignores every template click, because any index is at
            // least the size 0.
            default:
                break;
        }
    }
    
    /**
     * Swaps the general menu panel for the template menu and back, each with a 300 exit or entry
     * animation. Nothing changes when the requested menu is already showing. The return value
     * equals show: true after a request to show, false after a request to hide.
     */
    public boolean switchMemu(boolean show){
        boolean status = true;
        if (show){
            if (mTemplateMosaicMenu.getVisibility()!=View.VISIBLE){
                mMenuPanel.setVisibility(View.GONE);
                mMenuPanel.startAnimation(AnimaUtils.exitAnimation(300));
                mTemplateMosaicMenu.setVisibility(View.VISIBLE);
                mTemplateMosaicMenu.startAnimation(AnimaUtils.entryAnimation(300));
            }
        }else{
            if (mTemplateMosaicMenu.getVisibility()==View.VISIBLE){
                mMenuPanel.setVisibility(View.VISIBLE);
                mMenuPanel.startAnimation(AnimaUtils.entryAnimation(300));
                mTemplateMosaicMenu.setVisibility(View.GONE);
                mTemplateMosaicMenu.startAnimation(AnimaUtils.exitAnimation(300));
            }
            // Hiding always reports false, even when the template menu was already gone.
            status = false;
        }
        return status;
    }

    /**
     * Replaces only the reference. Slots already bound keep their old bitmaps until the next
     * template switch rebinds them, and the cached entry in PuzzleActivity.mAllBitmapSet is not
     * updated.
     */
    public void setmBitmapList(ArrayList<Bitmap> mBitmapList) {
        this.mBitmapList = mBitmapList;
    }

    /**
     * Stores the slot that rotate, flip and resetPosition act on. This class passes null on every
     * template change; any non-null value comes from a caller outside the code shown here.
     */
    public void setCurrentSurfaceView(TemplateView view){
        mSurfaceView = view;
    }
    
    /**
     * A slot must be selected before this is called, because it goes straight through mSurfaceView
     * without a null check.
     */
    public void resetPosition(){
        mSurfaceView.resetPosition();
    }
    
    /**
     * Returns 0 both when slot 0 is selected and when nothing is selected, so callers cannot tell
     * those two cases apart from the result.
     */
    public int getViewIndex(){
        int index = 0;
        if (mSurfaceView != null){
            index = mSurfaceView.getmIndex();
        }
        return index;
    }
    
    /**
     * Template thumbnails switch the layout, frame thumbnails change the background, and menu
     * buttons edit the selected slot. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.template_demo_1:
                // The highlight moves even when setCurrentSelect ignores an index past the
                // template list, and modifyPuzzle reports a change in either case.
                setCurrentSelect(0);
                showTemplateThumbnailBackground(0);
                modifyPuzzle();
                break;
            case R.id.template_demo_2:
                setCurrentSelect(1);
                showTemplateThumbnailBackground(1);
                modifyPuzzle();
                break;
            case R.id.template_demo_3:
                setCurrentSelect(2);
                showTemplateThumbnailBackground(2);
                modifyPuzzle();
                break;
            case R.id.template_demo_4:
                setCurrentSelect(3);
                showTemplateThumbnailBackground(3);
                modifyPuzzle();
                break;
            case R.id.template_demo_5:
                setCurrentSelect(4);
                showTemplateThumbnailBackground(4);
                modifyPuzzle();
                break;
            case R.id.frame_1:
                // The first frame is a plain white resource. setFrameOrBackgroundRes both applies
                // it and reports the change.
                setFrameOrBackgroundRes(android.R.color.white);
                showFrameThumbnailBackground(0);
                break;
            case R.id.frame_2:
                // Frames 2 to 5 are generated bitmaps. drawBackground reports the change through
                // setBackgroundDrawable.
                drawBackground(1);
                showFrameThumbnailBackground(1);
                break;
            case R.id.frame_3:
                drawBackground(2);
                showFrameThumbnailBackground(2);
                break;
            case R.id.frame_4:
                drawBackground(3);
                showFrameThumbnailBackground(3);
                break;
            case R.id.frame_5:
                drawBackground(4);
                showFrameThumbnailBackground(4);
                break;
            case R.id.roate_photo:
                if (mSurfaceView != null){
                    // Rotation is done by the selected slot. Without a selection, the user is only
                    // shown a toast.
                    mSurfaceView.rotatePhoto();
                }else{
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                // This change is reported even when only the toast was shown.
                modifyPuzzle();
                break;
            case R.id.roate_photo_left:
                if (mSurfaceView != null){
                    mSurfaceView.rotatePhotoLeft();
                }else{
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                modifyPuzzle();
                break;
            case R.id.left_right:
                if (mSurfaceView != null){
                    mSurfaceView.turnLR();
                }else{
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                modifyPuzzle();
                break;
            case R.id.up_down:
                if (mSurfaceView != null){
                    mSurfaceView.turnUD();
                }else{
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                modifyPuzzle();
                break;
            default:
                break;
        }
    }
    
    /**
     * which must be 0 to 4. Every highlight is hidden first, so exactly one stays visible.
     */
    private void showTemplateThumbnailBackground(int which){
        for (int i=0;i<mTemplateBackGrouds.length;i++){
            mTemplateBackGrouds[i].setVisibility(View.INVISIBLE);
        }
        mTemplateBackGrouds[which].setVisibility(View.VISIBLE);
    }
    
    /**
     * Replaces the attached template with the one at index and rebinds the slot views of the
     * current image count to the same bitmaps. An index past mTemplateLayoutList, which is 0 to 3
     * for two images, 0 to 4 otherwise and empty when no template fits the count, is ignored.
     */
    private void setCurrentSelect(int index){
        if (index >= mTemplateLayoutList.size()) {
            return;
        }
        // Turning the cache off discards the captured bitmap, so the next obtainMosaicedPhoto
        // draws the new template instead of reusing the old picture.
        mMosaicAreaLayout.setDrawingCacheEnabled(false);
        // The template attached by initTemplateLayout or an earlier switch is always child 0, so
        // removing index 0 detaches it.
        mMosaicAreaLayout.removeViewAt(0);
        mMosaicAreaLayout.addView(mTemplateLayoutList.get(index));
        // The selection pointed into the template that was just detached.
        setCurrentSurfaceView(null);
        // The old slot views are told to release their template-specific state before their
        // references are dropped. The bitmaps stay in mBitmapList and are bound again below.
        if (mLeSurfaceViewList != null){
            for (TemplateView view:mLeSurfaceViewList){
                view.switchTmplRelease();
            }
            mLeSurfaceViewList.clear();
        }
        // The new template is attached, so these lookups find its slots. The count comes from
        // mCurrentImageNum, which initTemplateLayout set, so the new slots get the same bitmaps in
        // the same order as before.
        switch (mCurrentImageNum) {
            case TWO:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case THREE:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case FOUR:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case FIVE:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case SIX:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case SEVEN:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_7));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case EIGHT:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_7));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_8));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            case NINE:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_4));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_5));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_6));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_7));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_8));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_9));
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                break;
            default:
                break;
        }
        // The counter follows the chosen index. For example, index 2 shows "3/4" for two images
        // and "3/5" for any other count.
        if (mCurrentImageNum == ImageNum.TWO) {
            mPuzzleTitle.setText((index + 1) + "/4");
        } else {
            mPuzzleTitle.setText((index + 1) + "/5");
        }
        // The child was replaced directly, so the area is redrawn and laid out again.
        mMosaicAreaLayout.invalidate();
        mMosaicAreaLayout.requestLayout();
    }
    
    /**
     * Notifies the listener, if one is set, that the puzzle changed. true is always passed.
     */
    private void modifyPuzzle(){
        if (mPuzzleModifyListener != null){
            mPuzzleModifyListener.onModify(true);
        }
    }
    
    /**
     * Ends template mode. It recycles every bitmap, destroys every slot view and sets both lists
     * to null, so this must be the last call on the instance. The methods that use either list
     * would fail afterwards.
     */
    @Override
    public void releaseMoasicResource() {
        if (mBitmapList != null){
            // The loop skips null entries and bitmaps that are already recycled, so recycle runs
            // at most once per bitmap.
            for(Bitmap bitmap : mBitmapList){
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                    Log.i("TemplateView", "puzzle_template_mosaic release resource   release bitmap");
                }
            }
            // Clearing also empties the list stored in PuzzleActivity.mAllBitmapSet, because it is
            // the same object. A later instance then finds an empty cached list.
            mBitmapList.clear();
            mBitmapList = null;
        }
        if (mLeSurfaceViewList != null){
            // Slot views are destroyed after their bitmaps were recycled above.
            for (TemplateView view : mLeSurfaceViewList){
                view.destoryTemplateView();
            }
            mLeSurfaceViewList.clear();
            mLeSurfaceViewList = null;
        }
        Log.i("TemplateView", "puzzle_template_mosaic release resource");
    }
    
    @Override
    public void setFrameOrBackgroundRes(int res){
        mMosaicAreaLayout.setBackgroundResource(res);
        modifyPuzzle();
    }
    
    @Override
    public void setBackgroundDrawable(Drawable background){
        mMosaicAreaLayout.setBackground(background);
        modifyPuzzle();
    }
    
    @Override
    public void setFrameOrBackgroundResIndex(int res) {
        mMosaicPreference.setTemplateMosaicFrameIndex(res);
    }
    
    @Override
    public int getFrameOrBackgroundRes(){
        return mMosaicPreference.getTempalteMosaicFrameRes();
    }
    
    @Override
    public int getFrameOrBackgroundResIndex(){
        return mMosaicPreference.getTempalteMosaicFrameIndex();
    }
    
    @Override
    public Bitmap obtainMosaicedPhoto(){
        mMosaicAreaLayout.setDrawingCacheEnabled(true);
        return mMosaicAreaLayout.getDrawingCache();
    }
    
    /**
     * Decodes the new file at a quarter of its width and height, for example 4000x3000 becomes
     * 1000x750. It uses no size bound, unlike the constructor, but applies the stored rotation.
     * index must be valid in both mBitmapList and mLeSurfaceViewList. A file that does not decode
     * leaves the slot as it was.
     */
    public void replaceImage(Image image,int index){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getDataPath(), options);
        if (bitmap == null) {
            return;
        }
        bitmap = PuzzleUtils.roateBitmap(bitmap, image.getDegreesRotated());
        // The old bitmap is recycled before it leaves the list, because the slot is about to
        // switch to the new one.
        mBitmapList.get(index).recycle();
        // Removing and then inserting at the same index keeps every other bitmap in place, so slot
        // i still matches bitmap i.
        mBitmapList.remove(index);
        mBitmapList.add(index,bitmap);
        // The slot is updated directly, so the new photo shows without a template switch.
        mLeSurfaceViewList.get(index).setmBitmap(bitmap);
        modifyPuzzle();
    }
    
    /**
     * which must be 0 to 4. Every frame highlight is hidden first, so exactly one stays visible.
     */
    private void showFrameThumbnailBackground(int which){
        for (int i=0;i<mFrameBackGrouds.length;i++){
            mFrameBackGrouds[i].setVisibility(View.INVISIBLE);
        }
        mFrameBackGrouds[which].setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds a tiled background for the mosaic area from the corner, edge and
     * content pieces of the chosen frame; the height is capped at 3500.
     */
    private void drawBackground(int index) {

        // The source pieces of the chosen frame. A piece that the frame does not use stays null.
        Bitmap corner = null;
        Bitmap content = null;
        Bitmap edge = null;

        // Set only for frame 1, which is built from corner and edge pieces by generatorBitmap2.
        // All others go through generatorBitmap.
        boolean espcial = false;

        // This id is looked up under the same root as in initMosaic, so it is the same view as
        // mMosaicAreaLayout.
        View puzzlelayout = (RelativeLayout) mRootLayout.findViewById(R.id.mosaic_area_layout);

        // index 1 uses corner and edge, 2 and 4 use content and edge, and 3 uses content only. Any
        // other value decodes nothing, so generatorBitmap receives three nulls.
        switch (index) {
            case 1:
                espcial = true;
                corner = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_2_corner);
                edge = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_2_edge);
                break;
            case 2:
                content = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_3_content);
                edge = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_3_edge);
                break;
            case 3:
                content = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_4_content);
                break;
            case 4:
                content = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_5_content);
                edge = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.puzzle_background_5_edge);
                break;
            default:
                break;
        }
        if (espcial) {
            // The height comes from the last layout pass and is capped: for example, 4200 becomes
            // 3500 and 1800 stays 1800. The width is used uncapped.
            int backgroundHigh = puzzlelayout.getHeight() > 3500 ? 3500
                    : puzzlelayout.getHeight();
            Bitmap bitmap = BackgroundGenerator.generatorBitmap2(corner, edge,
                    null, puzzlelayout.getWidth(), backgroundHigh);
            BitmapDrawable drawble = new BitmapDrawable(
                    mContext.getResources(), bitmap);
            setBackgroundDrawable(drawble);
        } else {
            // Same cap as above. The corner argument is always null on this path, since only frame
            // 1 decodes a corner.
            int backgroundHigh = puzzlelayout.getHeight() > 3500 ? 3500
                    : puzzlelayout.getHeight();
            Bitmap bitmap = BackgroundGenerator.generatorBitmap(null, edge,
                    content, puzzlelayout.getWidth(), backgroundHigh);
            BitmapDrawable drawble = new BitmapDrawable(
                    mContext.getResources(), bitmap);
            setBackgroundDrawable(drawble);
        }
        // The decoded pieces are recycled once the generated background has been applied. Each
        // check skips pieces that were never decoded.
        if (corner != null && !corner.isRecycled()) {
            corner.recycle();
        }
        if (content != null && !content.isRecycled()) {
            content.recycle();
        }
        if (edge != null && !edge.isRecycled()) {
            edge.recycle();
        }
    }
}
