/*
 * Builds a template-style photo collage. Decoded photos go into the TemplateView slots of one of
 * several inflated template layouts, chosen by how many photos decoded. The user switches
 * templates with five thumbnails and edits the selected slot with rotate and flip buttons. The
 * constructor decodes and rotates the photos; initMosaic must then be called with the root layout
 * to find views, wire click listeners and build the first template through initTemplateLayout.
 * mBitmapList and mLeSurfaceViewList are the shared state, and every binding in this class gives
 * slot j bitmap j, including the ones in setCurrentSelect and replaceImage. Each user change is
 * reported through modifyPuzzle, and releaseMoasicResource ends the lifecycle by recycling bitmaps
 * and nulling both lists.
 */
package com.lenovo.scg.puzzle.mosaic;

import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lenovo.scg.gallery3d.puzzle.PuzzleActivity;
import com.lenovo.scg.gallery3d.puzzle.util.AnimaUtils;
import com.lenovo.scg.puzzle.util.Utils;
import com.lenovo.scg.gallery3d.puzzle.view.TemplateView;
import com.lenovo.scgcommon.photoalbum.Image;

import java.util.ArrayList;

/**
 * 模板拼图
 */
public class TemplateMosaic extends PhotoMosaic {

    /**
     * Shows which template is on screen out of how many, such as "2/5". initMosaic makes it
     * visible, and initTemplateLayout and setCurrentSelect rewrite its text.
     */
    private TextView mPuzzleTitle;

    /**
     * Decoded photos in selection order; entry j feeds slot j. The constructor fills it,
     * replaceImage swaps single entries in place, setmBitmapList replaces the whole list, and
     * releaseMoasicResource recycles every bitmap and sets the field to null.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();

    /**
     * The root view passed to initMosaic; every other view field is looked up under it.
     */
    private RelativeLayout mRootLayout;

    private RelativeLayout mTemplateMosaicLayout;

    /**
     * Holds one template layout at a time as its child 0. Its background is the frame or
     * background, and its drawing cache is the exported collage.
     */
    private RelativeLayout mMosaicAreaLayout;

    private LinearLayout mMenuPanel;//底部的主body菜单

    /**
     * The edit menu. switchMemu swaps its visibility with mMenuPanel so that one of the two is
     * shown.
     */
    private LinearLayout mTemplateMosaicMenu;

    /**
     * Clickable rows of the edit menu; onClick tells them apart by view id, not by these
     * references.
     */
    private LinearLayout mReplaceImageBtn, mRoateBtn, mRoateLeftBtn, mLeftRightBtn, mUpDownBtn;

    /**
     * Layouts inflated by initTemplateLayout for the current photo count: four for two photos,
     * five for three to nine, and none for any other count. Position i matches thumbnail i and the
     * argument of setCurrentSelect.
     */
    private ArrayList<LinearLayout> mTemplateLayoutList = new ArrayList<LinearLayout>();

    /**
     * TemplateView slots found in the template currently shown. The list is rebuilt on every build
     * or switch, and entry j always carries index j and bitmap j.
     */
    private ArrayList<TemplateView> mLeSurfaceViewList = new ArrayList<TemplateView>();

    private int mFrameIndex;

    private int mIndex;

    private int mIndexCount;

    /**
     * Photo-count constant for the built templates. It stays THREE until initTemplateLayout sees a
     * count from 2 to 9, and it decides which slot ids setCurrentSelect looks up.
     */
    private ImageNum mCurrentImageNum = ImageNum.THREE;

    /**
     * The slot the edit buttons act on, or null when none is chosen. Every template build or
     * switch resets it to null, so a rotate or flip right after one only shows a toast.
     */
    private TemplateView mSurfaceView;

    /**
     * Context from the constructor, used for the inflater and for toasts.
     */
    private Context ctx;

    /**
     * The five template thumbnails. initTemplateLayout sets their images for the photo count and
     * hides template4 for two photos, because that set has four templates.
     */
    private ImageView template0, template1, template2, template3, template4;

    /**
     * Highlight views behind the thumbnails, in the same index order; showFrameThumbnailBackground
     * leaves exactly one of them visible.
     */
    private ImageView[] mTemplateBackGrouds = new ImageView[5];

    /**
     * Obtained from ctx in the constructor and used for every template inflation.
     */
    private LayoutInflater mLayoutInflater;

    private int mFrameRes;

    /**
     * 定义模板式照片的图片数量
     */
    enum ImageNum {
        /**
         * Constants map to photo counts 2 to 9 only through the switch in initTemplateLayout.
         * setCurrentSelect switches on the constant itself, so the ordinal is never used as a
         * count.
         */
        TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE
    }

    /**
     * Decodes every selected image with Utils.compressBitmap, with 500 and 400 as its size
     * arguments, then applies the image's stored rotation. An image whose rotated result is null
     * is skipped, and empty message 9 goes to the PuzzleActivity handler, so mContext must be that
     * activity. mBitmapList can therefore be shorter than mSelectImages: four images with one
     * failing leave three bitmaps, and initMosaic then builds the three-photo templates. No views
     * are touched here.
     */
    public TemplateMosaic(Context context, ArrayList<Image> mSelectImages) {
        super(context);
        ctx = context;
        mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (Image image : mSelectImages) {
            Bitmap bitmap = Utils.compressBitmap(Utils.readFileToBytes(image.getDataPath()),
                    500, 400);
            bitmap = Utils.roateBitmap(bitmap, image.getDegreesRotated());
            if (bitmap != null) {
                mBitmapList.add(bitmap);
            } else {
                ((PuzzleActivity) mContext).getHandler().sendEmptyMessage(9);
            }
        }
    }

    /**
     * Binds the mosaic to the screen. It looks up the title, thumbnails, menus and mosaic area
     * under rootlayout, and registers this object as the click listener for four edit buttons and
     * five thumbnails. It then highlights thumbnail 0 and builds the templates for the number of
     * decoded bitmaps. It must run after the constructor and before any other method, since every
     * view field stays null until it does.
     */
    @Override
    public void initMosaic(RelativeLayout rootlayout) {
        mRootLayout = rootlayout;
        mPuzzleTitle = (TextView) mRootLayout.findViewById(R.id.puzzle_title);
        mPuzzleTitle.setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.template_demo).setVisibility(View.VISIBLE);
        // Hides the frame thumbnail strip and shows the template thumbnail strip, so the two
        // pickers are not shown together here.
        mRootLayout.findViewById(R.id.frame_thumbnail_view).setVisibility(View.GONE);
        mRootLayout.findViewById(R.id.template_demo).setVisibility(View.VISIBLE);
        mTemplateMosaicLayout = (RelativeLayout) mRootLayout.findViewById(R.id.template_mosaic_layout);
        mTemplateMosaicLayout.setVisibility(View.VISIBLE);
        mMosaicAreaLayout = (RelativeLayout) mRootLayout.findViewById(R.id.mosaic_area_layout);


        // Both menus are kept so switchMemu can swap them. The edit buttons are looked up inside
        // the template menu rather than under the root.
        mMenuPanel = (LinearLayout) mRootLayout.findViewById(R.id.meun_panel);
        mTemplateMosaicMenu = (LinearLayout) mRootLayout.findViewById(R.id.template_mosaic_menu);
        mReplaceImageBtn = (LinearLayout) mTemplateMosaicMenu.findViewById(R.id.replace_photo);
        mRoateBtn = (LinearLayout) mTemplateMosaicMenu.findViewById(R.id.roate_photo);
        mRoateLeftBtn = (LinearLayout) mTemplateMosaicMenu.findViewById(R.id.roate_photo_left);
        mLeftRightBtn = (LinearLayout) mTemplateMosaicMenu.findViewById(R.id.left_right);
        mUpDownBtn = (LinearLayout) mTemplateMosaicMenu.findViewById(R.id.up_down);

        // Every listener is this object; onClick dispatches on the view id.
        mRoateBtn.setOnClickListener(this);
        mRoateLeftBtn.setOnClickListener(this);
        mLeftRightBtn.setOnClickListener(this);
        mUpDownBtn.setOnClickListener(this);

        // Tapping thumbnail i selects template i through onClick. Its image depends on the photo
        // count and is set later in initTemplateLayout.
        template0 = (ImageView) mRootLayout.findViewById(R.id.template_demo_1);
        template0.setOnClickListener(this);
        template1 = (ImageView) mRootLayout.findViewById(R.id.template_demo_2);
        template1.setOnClickListener(this);
        template2 = (ImageView) mRootLayout.findViewById(R.id.template_demo_3);
        template2.setOnClickListener(this);
        template3 = (ImageView) mRootLayout.findViewById(R.id.template_demo_4);
        template3.setOnClickListener(this);
        template4 = (ImageView) mRootLayout.findViewById(R.id.template_demo_5);
        template4.setOnClickListener(this);
        mTemplateBackGrouds[0] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_1);
        mTemplateBackGrouds[1] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_2);
        mTemplateBackGrouds[2] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_3);
        mTemplateBackGrouds[3] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_4);
        mTemplateBackGrouds[4] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_5);

        // Highlights thumbnail 0 to match initTemplateLayout, which shows the first template.
        showFrameThumbnailBackground(0);

        // Uses the decoded count rather than the selected count, so the number of slots equals the
        // number of bitmaps bound to them.
        initTemplateLayout(mBitmapList.size());
    }

    /**
     * 初始化模板式布局
     */
    private void initTemplateLayout(int count) {
        // Rebuilds the templates for count photos. It clears both lists, applies the stored frame,
        // inflates the count's four or five layouts, shows layout 0 and binds bitmap i to slot i.
        // Example: count 3 inflates puzzle_template_mosaic_3_1 to 3_5, finds three slots and sets
        // the title to "1/5". A count outside 2 to 9 matches no case, so the lists stay empty, the
        // area keeps its old children and mCurrentImageNum keeps its old value; only the
        // background and title change.
        mTemplateLayoutList.clear();
        mLeSurfaceViewList.clear();
        // The background comes from the stored preference, so a frame chosen earlier is reapplied
        // on every build.
        mMosaicAreaLayout.setBackgroundResource(getFrameOrBackgroundRes());
        // The denominator is the number of templates: four for two photos and five otherwise.
        // "1/5" is also written for counts that no case handles.
        if (count == 2) {
            mPuzzleTitle.setText("1/4");
        } else {
            mPuzzleTitle.setText("1/5");
        }
        switch (count) {
            // Two photos have four templates, so only four thumbnails get images.
            case 2:
                mCurrentImageNum = ImageNum.TWO;
                // Inflating with a null parent drops the layout_ attributes of the XML root, and
                // the view gets default parameters when it is added to the area. Each layout is
                // inflated once here and reused by setCurrentSelect.
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_1, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_2, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_3, null));
                mTemplateLayoutList.add((LinearLayout) mLayoutInflater.inflate(
                        R.layout.puzzle_template_mosaic_2_4, null));
                // Clearing the area first makes the new template its only child, at index 0, which
                // setCurrentSelect relies on when it calls removeViewAt(0).
                mMosaicAreaLayout.removeAllViews();
                mMosaicAreaLayout.addView(mTemplateLayoutList.get(0));
                // Any previous selection pointed into views that were just removed, so it is
                // dropped.
                setCurrentSurfaceView(null);
                // Slots are looked up only after layout 0 is added, because findViewById searches
                // the area's current children. Ids 1 to n map to list positions 0 to n-1.
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));

                // The loop runs once per slot and reads mBitmapList by the same position, so the
                // list must hold at least as many bitmaps as the layout has slots.
                for (int i = 0; i < mLeSurfaceViewList.size(); i++) {
                    mLeSurfaceViewList.get(i).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(i).setmBitmap(mBitmapList.get(i));
                    mLeSurfaceViewList.get(i).setmIndex(i);
                }
                template0.setImageResource(R.drawable.puzzle_template_2_1);
                template1.setImageResource(R.drawable.puzzle_template_2_2);
                template2.setImageResource(R.drawable.puzzle_template_2_3);
                template3.setImageResource(R.drawable.puzzle_template_2_4);
                // INVISIBLE rather than GONE keeps the fifth thumbnail's space in its row.
                template4.setVisibility(View.INVISIBLE);
                break;
            // From three photos on, every case follows the same pattern: five templates, one slot
            // per photo, and all five thumbnails shown.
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
                // Cases 3 to 9 make template4 visible again, because an earlier build with two
                // photos may have hidden it.
                template4.setVisibility(View.VISIBLE);
                template4.setImageResource(R.drawable.puzzle_template_3_5);
                break;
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
        }
    }

    /**
     * 显示或隐藏模板模式下底部的menu菜单
     *
     * @param flag
     * @return 返回值判断是在面板模式下还是在模板模式
     */
    public boolean switchMemu(boolean flag) {
        // Swaps the bottom menus. true shows the edit menu and hides mMenuPanel; false does the
        // reverse, each with animations given duration argument 300. Nothing changes when the
        // wanted menu is already in place, so repeated calls do nothing. The result always equals
        // flag: true for edit mode, false for menu-panel mode.
        boolean isModify = true;
        if (flag) {
            if (mTemplateMosaicMenu.getVisibility() != View.VISIBLE) {
                mMenuPanel.setVisibility(View.GONE);
                mMenuPanel.startAnimation(AnimaUtils.exitAnimation(300));
                mTemplateMosaicMenu.setVisibility(View.VISIBLE);
                mTemplateMosaicMenu.startAnimation(AnimaUtils.entryAnimation(300));
            }
        } else {
            if (mTemplateMosaicMenu.getVisibility() == View.VISIBLE) {
                mMenuPanel.setVisibility(View.VISIBLE);
                mMenuPanel.startAnimation(AnimaUtils.entryAnimation(300));
                mTemplateMosaicMenu.setVisibility(View.GONE);
                mTemplateMosaicMenu.startAnimation(AnimaUtils.exitAnimation(300));
            }
            // isModify turns false only on this branch, which ties the result to flag.
            isModify = false;
        }
        return isModify;
    }

    /**
     * Stores the caller's list itself, so this mosaic and the caller share one list. Slots already
     * bound keep their bitmaps until the next template switch rebinds them from this list, and
     * releaseMoasicResource later recycles whatever list is held.
     */
    public void setmBitmapList(ArrayList<Bitmap> mBitmapList) {
        this.mBitmapList = mBitmapList;
    }

    /**
     * Records the slot the edit buttons act on; null clears the choice.
     */
    public void setCurrentSurfaceView(TemplateView surfaceView) {
        mSurfaceView = surfaceView;
    }

    /**
     * Returns the selected slot's position, or 0 when nothing is selected, so 0 alone does not
     * tell the first slot apart from no selection.
     */
    public int getViewIndex() {
        return mSurfaceView != null ? mSurfaceView.getmIndex() : 0;
    }


    /**
     * Thumbnail ids switch the template, move the highlight to the tapped thumbnail and report a
     * change. The highlight moves even when setCurrentSelect ignores an index past the template
     * count, as with thumbnail 5 for two photos if it were tapped while invisible. Edit ids
     * transform the selected slot, or show a toast when none is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.template_demo_1:
                setCurrentSelect(0);
                showFrameThumbnailBackground(0);
                modifyPuzzle();
                break;
            case R.id.template_demo_2:
                setCurrentSelect(1);
                showFrameThumbnailBackground(1);
                modifyPuzzle();
                break;
            case R.id.template_demo_3:
                setCurrentSelect(2);
                showFrameThumbnailBackground(2);
                modifyPuzzle();
                break;
            case R.id.template_demo_4:
                setCurrentSelect(3);
                showFrameThumbnailBackground(3);
                modifyPuzzle();
                break;
            case R.id.template_demo_5:
                setCurrentSelect(4);
                showFrameThumbnailBackground(4);
                modifyPuzzle();
                break;

            case R.id.roate_photo:
                if (mSurfaceView != null) {
                    mSurfaceView.rotatePhoto();
                } else {
                    // Without a selected slot the button only tells the user to pick one image
                    // first.
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                // The change is reported after the toast as well, since modifyPuzzle runs on both
                // branches.
                modifyPuzzle();
                break;

            case R.id.roate_photo_left:
                if (mSurfaceView != null) {
                    mSurfaceView.rotatePhotoLeft();
                } else {
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT)
                            .show();
                }

                modifyPuzzle();
                break;

            case R.id.left_right:
                if (mSurfaceView != null) {
                    mSurfaceView.turnLR();
                } else {
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                modifyPuzzle();
                break;

            case R.id.up_down:
                if (mSurfaceView != null) {
                    mSurfaceView.turnUD();
                } else {
                    Toast.makeText(ctx, R.string.puzzle_select_one_image, Toast.LENGTH_SHORT).show();
                }
                modifyPuzzle();
                break;

            default:
                break;
        }

    }

    /**
     * 显示frame或者是background
     */
    private void showFrameThumbnailBackground(int where) {
        // where must be 0 to 4. All five highlights are hidden first so that exactly one remains;
        // for example, where 3 leaves only template_demo_bg_4 visible.
        for (int i = 0; i < mTemplateBackGrouds.length; i++) {
            mTemplateBackGrouds[i].setVisibility(View.INVISIBLE);
        }
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException after every highlight has
        // already been hidden.
        mTemplateBackGrouds[where].setVisibility(View.VISIBLE);
    }


    /**
     * Shows template i (0..4) of the current set and rebinds bitmap j to slot j. The layouts in
     * mTemplateLayoutList were inflated once, so returning to a template reattaches the same view
     * instances. An i not below mTemplateLayoutList.size(), which is 4 for two images, 5
     * otherwise and 0 when no template fits the count, is ignored.
     */
    private void setCurrentSelect(int i) {
        if (i >= mTemplateLayoutList.size()) {
            return;
        }
        // The area holds one template as child 0, because initTemplateLayout and this method each
        // leave exactly one there. Removing index 0 detaches the old template before the new one
        // is added.
        mMosaicAreaLayout.removeViewAt(0);
        mMosaicAreaLayout.addView(mTemplateLayoutList.get(i));
        // The old selection belongs to the layout just detached.
        setCurrentSurfaceView(null);
        // switchTmplRelease runs on each old slot before the list is cleared, because after clear
        // those slots can no longer be reached from here.
        if (mLeSurfaceViewList != null) {
            for (TemplateView temp : mLeSurfaceViewList) {
                temp.switchTmplRelease();
            }
            mLeSurfaceViewList.clear();
        }
        // The slot lookup follows mCurrentImageNum, and the same ids are looked up whichever
        // template i is shown. Every template of a count therefore needs slots with ids 1 to n.
        switch (mCurrentImageNum) {
            case TWO:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));

                // Binding starts again from bitmap 0, so slot order in the new layout decides
                // which photo lands where. A bitmap swapped in by replaceImage carries over
                // because it was written into mBitmapList.
                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
                }
                break;
            case THREE:
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_1));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_2));
                mLeSurfaceViewList.add((TemplateView) mMosaicAreaLayout
                        .findViewById(R.id.template_lesurfaceview_3));

                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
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

                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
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

                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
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
                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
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

                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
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

                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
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
                for (int j = 0; j < mLeSurfaceViewList.size(); j++) {
                    mLeSurfaceViewList.get(j).setmTemplateMosaic(this);
                    mLeSurfaceViewList.get(j).setmBitmap(mBitmapList.get(j));
                    mLeSurfaceViewList.get(j).setmIndex(j);
                }
                break;
        }
        // Example: i = 2 with five photos gives "3/5"; with two photos it gives "3/4".
        if (mCurrentImageNum == ImageNum.TWO) {
            mPuzzleTitle.setText((i + 1) + "/4");
        } else {
            mPuzzleTitle.setText((i + 1) + "/5");
        }
        // invalidate and requestLayout make the area measure and redraw its new view tree.
        mMosaicAreaLayout.invalidate();
        mMosaicAreaLayout.requestLayout();
    }

    /**
     * Notifies the inherited listener that the collage changed, always passing true; when no
     * listener is set it does nothing.
     */
    private void modifyPuzzle() {
        if (mPuzzleModifyListener != null) {
            mPuzzleModifyListener.onModify(true);
        }
    }


    /**
     * 释放拼图的资源
     */
    @Override
    public void releaseMoasicResource() {
        // Recycles each bitmap not already recycled, then clears the list and sets it to null.
        // This must be the last call on the mosaic: afterwards both lists are null and other
        // methods dereference them. The null checks make a repeated release do nothing.
        if (mBitmapList != null) {
            for (Bitmap bit : mBitmapList) {
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                    Log.i("TemplateView", "puzzle_template_mosaic release resource   release bitmap");
                }
            }
            mBitmapList.clear();
            mBitmapList = null;
        }
        // destoryTemplateView is called on the slots of the template currently shown, the only
        // slots this list holds.
        if (mLeSurfaceViewList != null) {

            for (TemplateView templatView : mLeSurfaceViewList) {
                templatView.destoryTemplateView();
            }
            mLeSurfaceViewList.clear();
            mLeSurfaceViewList = null;
        }
        Log.i("TemplateView", "puzzle_template_mosaic release resource");
    }

    /**
     * Applies the resource to the mosaic area and reports a change. The value is not stored here;
     * initTemplateLayout reads the preference instead.
     */
    @Override
    public void setFrameOrBackgroundRes(int i) {
        mMosaicAreaLayout.setBackgroundResource(i);
        modifyPuzzle();
    }

    /**
     * Same as setFrameOrBackgroundRes but takes a drawable. View.setBackground needs API level 16.
     */
    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        mMosaicAreaLayout.setBackground(backgroundDrawable);
        modifyPuzzle();
    }

    /**
     * Only stores the value through setTemplateMosaicFrameIndex. The background stays as it is
     * until setFrameOrBackgroundRes runs or the templates are rebuilt.
     */
    @Override
    public void setFrameOrBackgroundResIndex(int frameResId) {
        mMosaicPreference.setTemplateMosaicFrameIndex(frameResId);
    }

    /**
     * Reads the stored frame resource from the inherited preferences; initTemplateLayout applies
     * it on each build.
     */
    @Override
    public int getFrameOrBackgroundRes() {
        return mMosaicPreference.getTempalteMosaicFrameRes();
    }

    /**
     * Reads back the value that setFrameOrBackgroundResIndex stored.
     */
    @Override
    public int getFrameOrBackgroundResIndex() {
        return mMosaicPreference.getTempalteMosaicFrameIndex();
    }

    /**
     * Enables the area's drawing cache and returns its bitmap, which belongs to the view's cache
     * and is not a copy. The result is null while the area has no size, and the cache stays
     * enabled after this call.
     */
    @Override
    public Bitmap obtainMosaicedPhoto() {
        mMosaicAreaLayout.setDrawingCacheEnabled(true);
        return mMosaicAreaLayout.getDrawingCache();
    }

    /**
     * Puts a new photo into slot id. It decodes the file, applies the image's rotation, recycles
     * and replaces the bitmap at position id, then hands the new one to slot id. id must be a
     * valid position in both mBitmapList and mLeSurfaceViewList. Example: with [a, b, c] and id 1,
     * b is recycled, remove(1) gives [a, c] and add(1, x) gives [a, x, c], so the other slots keep
     * their photos.
     */
    public void replaceImage(Image image, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This decodes at a quarter of the width and height, so a 4000x3000 file gives about
        // 1000x750. Unlike the constructor, this path does not use compressBitmap.
        opts.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getDataPath(), opts);
        // A file that does not decode leaves the slot as it was.
        if (bitmap == null) {
            return;
        }
        // Applies the same stored rotation the constructor applies, so a replaced photo keeps the
        // image's orientation.
        bitmap = Utils.roateBitmap(bitmap, image.getDegreesRotated());
        // The old bitmap is recycled while the list still holds it; once it is removed, nothing in
        // this class points to it.
        mBitmapList.get(id).recycle();
        // An int argument makes remove drop the entry at position id, not an equal object.
        mBitmapList.remove(id);
        mBitmapList.add(id, bitmap);
        // Only the slot in the template now shown is updated here; later template switches read
        // the new bitmap from mBitmapList.
        mLeSurfaceViewList.get(id).setmBitmap(bitmap);
        // Reports the change the same way as the edit buttons.
        modifyPuzzle();
    }
}
