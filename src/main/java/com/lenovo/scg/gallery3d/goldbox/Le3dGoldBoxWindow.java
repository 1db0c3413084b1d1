/*
 * Shows a small 3D panel of feature tiles and an animated close icon, all drawn as Le3dGridImage
 * views in the window's root view. The tiles are camera, face effect, puzzle and, when the gallery
 * config allows it, QR code. initGrid builds the tile list, places the tiles in rows and wires
 * each tile's press, release and click handlers. The window's own touch callbacks hit-test the
 * root view list and forward to those handlers. Entry runs chained rotate animations row by row;
 * exit fades the tiles while the close icon plays its frames backwards, then asks the controller
 * proxy to exit. A tile click first plays a zoom transition on two hidden grids, and the feature
 * starts only from that transition's stop listener.
 */
package com.lenovo.scg.gallery3d.goldbox;

import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.le3d.EventListener;
import com.lenovo.scg.common.le3d.Le3dAnimation;
import com.lenovo.scg.common.le3d.Le3dAnimation.StopListener;
import com.lenovo.scg.common.le3d.Le3dCallbackData;
import com.lenovo.scg.common.le3d.Le3dContext;
import com.lenovo.scg.common.le3d.Le3dGridImage;
import com.lenovo.scg.common.le3d.Le3dGridImage.ImageRes;
import com.lenovo.scg.common.le3d.Le3dImage;
import com.lenovo.scg.common.le3d.Le3dSwitchImageAnimation;
import com.lenovo.scg.common.le3d.Le3dView;
import com.lenovo.scg.common.le3d.Le3dViewBasicAnimation;
import com.lenovo.scg.common.le3d.Le3dWindow;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.minicamera.camera.utils.AnalyticsTrackerUtilForMiniCamera;

import java.util.ArrayList;

/**
 * Overrides the Le3dWindow hooks for views, entry, exit, touch and hide. The fields below are the
 * state shared between the touch handlers and the animation chain.
 */
public class Le3dGoldBoxWindow extends Le3dWindow {

    /**
     * View ids set with setID. getGridFromId finds views by these ids, and
     * requestStartFunctionFromId maps tile ids to controller calls.
     */
    private final static int ID_EXIT = 100;
    private final static int ID_CAMERA = 101;
    private final static int ID_FACEEFFECT = 102;
    private final static int ID_PUZZLE = 103;
    private final static int ID_MATERIALCENTER = 104;
    private final static int ID_VIDEOEDIT = 107;
    private final static int ID_QRCODE = 108;
    /**
     * Ids of the two hidden grids that copy a tapped tile and grow to fill the context during the
     * launch transition. startExitAnimation skips fading them.
     */
    private final static int ID_STARTACTIVITY_BG = 110;
    private final static int ID_STARTACTIVITY_FG = 111;

    private final static int HILIGHT_BGCOLOR = 0xFF0193CF;

    /**
     * Position in mRootView's view list of the image under the current press, or -1 when no press
     * is tracked. It is set in onPressDown and cleared in onPressUp, or in onMove when the finger
     * leaves the image.
     */
    private int mClickIndex = -1;

    private float mTranslateX;
    /**
     * Initial Y offset given to the root view in initGrid.
     */
    private float mTranslateY;
    private float mTranslateZ;
    /**
     * Shared by the entry animations and the alpha helper, so each of those animations speeds up
     * toward its end.
     */
    private AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
    /**
     * Set once a launch transition starts. While it is set, onBackPressed does nothing; initState
     * clears it at the next entry.
     */
    private boolean mIsStartActivity = false;

    /**
     * Holds one tile's view id, icon drawable resource and label. The background gradient is not
     * stored here; initGrid chooses it per slot.
     */
    private class GridData {
        int id;
        int icon_drawable;
        String name;

        public GridData(int id, int icon_drawable, String name) {
            this.id = id;
            this.icon_drawable = icon_drawable;
            this.name = name;
        }
    }

    /**
     * Built by initGridDataList. Its order fixes each tile's slot, gradient, pressed colour and
     * entry animation, because initGrid and the entry steps address entries by position.
     */
    private ArrayList<GridData> mGirdDataList;

    public Le3dGoldBoxWindow(Le3dContext le3dContext) {
        super(le3dContext);
        // startEntryAnimation reads mGirdDataList and looks up grids by id, so initGrid must
        // already have run when this line executes.
        startEntryAnimation();
    }

    private Le3dGoldBoxControllerProxy getControllerProxy() {
        return (Le3dGoldBoxControllerProxy)mControllerProxy;
    }

    @Override
    public void initViews() {
        // Builds the tiles. The rest of this class looks views up in the root view by id or by
        // index, so this must run before any entry, touch or exit call.
        initGrid();
    }

    @Override
    public void layoutContentPane() {
    }

    @Override
    public void entry() {
        // Replays the entry sequence. startEntryAnimation hides every view first, so each tile
        // appears only when its own animation starts.
        startEntryAnimation();
    }

    @Override
    public void exit() {
        startExitAnimation();
    }

    @Override
    public void destroy() {

    }

    /**
     * Clears the animation-busy flag inherited from Le3dWindow and the launch flag, so touch and
     * back input are accepted again. Runs at the start of each entry.
     */
    public void initState() {
        mIsAnimationing = false;
        mIsStartActivity = false;
    }

    /**
     * Converts a dimension resource to whole pixels through the Android context's resources.
     */
    private int getDimensionPixelSize(final int id) {
        return mLe3dContext.getAndroidContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * Tiles are added in a fixed order: camera, face effect, puzzle, then QR code only when
     * GalleryConfig reports support. The list therefore always has three or four entries.
     */
    private void initGridDataList() {
        mGirdDataList = new ArrayList<GridData>();
        mGirdDataList.clear();
        mGirdDataList.add(new GridData(ID_CAMERA, R.drawable.sg_goldbox_camera,
                getString(R.string.sg_goldbox_camera)));
        mGirdDataList.add(new GridData(ID_FACEEFFECT, R.drawable.sg_goldbox_faceeffect,
                getString(R.string.sg_goldbox_faceeffect)));
        mGirdDataList.add(new GridData(ID_PUZZLE, R.drawable.sg_goldbox_puzzle,
                getString(R.string.sg_goldbox_puzzle)));
        if (GalleryConfig.getInstance().isQrcodeSupported()) {
            mGirdDataList.add(new GridData(ID_QRCODE, R.drawable.sg_goldbox_qrcode,
                    getString(R.string.sg_goldbox_qrcode)));
        }
    }

    /**
     * Maps a tile id to its controller proxy call and then requests a delayed exit of the window.
     * Ids with no case, such as ID_EXIT or the transition grids, do nothing. Called from the
     * launch transition's stop listener, after the zoom has finished.
     */
    private void requestStartFunctionFromId(int id) {
        switch (id) {
        case ID_CAMERA:
            getControllerProxy().startCamera();
            requestDelayExit();
            break;
        case ID_FACEEFFECT:
            getControllerProxy().startFaceEffect();
            requestDelayExit();
            break;
        case ID_PUZZLE:
            getControllerProxy().startPuzzle();
            requestDelayExit();
            break;
        case ID_QRCODE:
            getControllerProxy().startQRCode();
            requestDelayExit();
            break;
        default:
            break;
        }

    }

    /**
     * Places every tile relative to the first one. translateY tracks the Y of the next row, and
     * the exit icon is aligned against the first tile's right edge. Example with a first-tile
     * height of 200 and a margin of 10: translateY becomes -110, so the second row sits at Y -110.
     */
    public void initGrid() {
        initGridDataList();

        float translateX = 0;
        float translateY = 0;
        // Gap in pixels used between tiles and between rows.
        float margin = getDimensionPixelSize(R.dimen.sg_goldbox_offset_step);

        Le3dGridImage image = new Le3dGridImage(mLe3dContext);
        // Slot 0 always exists, since the data list has at least three entries.
        image.setID(mGirdDataList.get(0).id);
        image.setBitmap(R.drawable.sg_goldbox_grad1,
                mGirdDataList.get(0).icon_drawable, mGirdDataList.get(0).name);
        image.setCenter(0);
        image.setTranslate(0, translateY, 0f);
        mRootView.addView(image);

        translateY -= image.getHeight() / 2f + margin;

        image.setEventListener(new EventListener() {

            // Releasing restores the slot's gradient, icon and label, which the flat pressed
            // colour from onPressDown had replaced.
            @Override
            public void onPressUp(Le3dView view) {
                ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad1,
                        mGirdDataList.get(0).icon_drawable,
                        mGirdDataList.get(0).name);
                view.requestRender();
            }

            @Override
            public void onPressDown(Le3dView view) {
                ((Le3dGridImage) view).setBgColor(0xFF20ADDF);
                view.requestRender();
            }

            @Override
            public void onClick(Le3dView view) {
                // The click only starts the transition; the feature starts when the background
                // grid's zoom animation stops. The id is read from the list again at click time.
                startActivityAnimation(getGridFromId(mGirdDataList.get(0).id),
                        new StopListener() {

                            @Override
                            public void onStop() {
                                requestStartFunctionFromId(mGirdDataList.get(0).id);
                            }
                        });
                AnalyticsTracker.getInstance().trackEvent(
                        "category_gold_box_view",
                        "action_gold_box_view_click_id_camera", null, 0);
            }
        });

        // Starts from the first tile's half width. Subtracting the icon's half width below lines
        // the icon's X up with the tile's right edge; the exit offset dimension is then taken off
        // that value.
        translateX = image.getWidth() / 2f;

        image = new Le3dGridImage(mLe3dContext);
        image.setID(ID_EXIT);
        image.setBitmap(R.drawable.sg_goldbox_icon, 0, null);
        image.setCenter(0);
        // The exit icon's click padding comes from two dimension resources, separate from its
        // bitmap size.
        image.setClickPaddingRegin(
                getDimensionPixelSize(R.dimen.sg_goldbox_exit_padding_width),
                getDimensionPixelSize(R.dimen.sg_goldbox_exit_padding_height));
        translateX -= image.getWidth() / 2f;
        // Y is the negation of a value below translateY. Example: translateY -110, icon height 40,
        // margin 10 gives -(-110 - 20 - 20 - 2) = 152. The icon is therefore on the opposite side
        // of the first tile from the second row.
        image.setTranslate(
                translateX
                        - getDimensionPixelSize(R.dimen.sg_goldbox_exit_offsetx),
                -(translateY - image.getHeight() / 2f - margin * 2 - 2), 0);
        mRootView.addView(image);
        // The exit icon has no pressed look: press and release only request a redraw. A click
        // hides the GL surface view directly, without any transition.
        image.setEventListener(new EventListener() {

            @Override
            public void onPressUp(Le3dView view) {

                mLe3dContext.requestRender();
            }

            @Override
            public void onPressDown(Le3dView view) {

                mLe3dContext.requestRender();
            }

            @Override
            public void onClick(Le3dView view) {
                hideLe3dGLSrufaceView();

                AnalyticsTracker.getInstance().trackEvent(
                        "category_gold_box_view",
                        "action_gold_box_view_click_id_exit", null, 0);
                mLe3dContext.requestRender();
            }
        });

        // Second row: slots 1, 2 and 3 share translateY. Slot 1 is shifted left by half a tile
        // less the margin, slot 2 stays at X 0 and slot 3 shifts right by the same amount. For
        // example, width 300 and margin 10 give X values of -140, 0 and 140.
        if (mGirdDataList.size() >= 2) {
            image = new Le3dGridImage(mLe3dContext);
            image.setID(mGirdDataList.get(1).id);
            image.setBitmap(R.drawable.sg_goldbox_grad2,
                    mGirdDataList.get(1).icon_drawable,
                    mGirdDataList.get(1).name);
            image.setCenter(3);
            image.setTranslate(-(image.getWidth() / 2f - margin), translateY,
                    0f);
            mRootView.addView(image);

            image.setEventListener(new EventListener() {

                @Override
                public void onPressUp(Le3dView view) {
                    ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad2,
                            mGirdDataList.get(1).icon_drawable,
                            mGirdDataList.get(1).name);
                    view.requestRender();
                }

                @Override
                public void onPressDown(Le3dView view) {
                    ((Le3dGridImage) view).setBgColor(0xFFCC527F);
                    view.requestRender();
                }

                @Override
                public void onClick(Le3dView view) {
                    startActivityAnimation(
                            getGridFromId(mGirdDataList.get(1).id),
                            new StopListener() {

                                @Override
                                public void onStop() {
                                    requestStartFunctionFromId(mGirdDataList
                                            .get(1).id);
                                }
                            });
                    AnalyticsTracker
                            .getInstance()
                            .trackEvent("category_gold_box_view",
                                    "action_gold_box_view_click_faceeffect",
                                    null, 0);

                }
            });

        }

        if (mGirdDataList.size() >= 3) {
            image = new Le3dGridImage(mLe3dContext);
            image.setID(mGirdDataList.get(2).id);
            image.setBitmap(R.drawable.sg_goldbox_grad3,
                    mGirdDataList.get(2).icon_drawable,
                    mGirdDataList.get(2).name);
            image.setCenter(2);
            image.setTranslate(0, translateY, 0f);
            mRootView.addView(image);

            image.setEventListener(new EventListener() {

                @Override
                public void onPressUp(Le3dView view) {
                    ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad3,
                            mGirdDataList.get(2).icon_drawable,
                            mGirdDataList.get(2).name);
                    view.requestRender();
                }

                @Override
                public void onPressDown(Le3dView view) {
                    ((Le3dGridImage) view).setBgColor(0xFF77B112);
                    view.requestRender();
                }

                @Override
                public void onClick(Le3dView view) {
                    startActivityAnimation(
                            getGridFromId(mGirdDataList.get(2).id),
                            new StopListener() {

                                @Override
                                public void onStop() {
                                    requestStartFunctionFromId(mGirdDataList
                                            .get(2).id);
                                }
                            });
                    AnalyticsTracker.getInstance().trackEvent(
                            "category_gold_box_view",
                            "action_gold_box_view_click_puzzle", null, 0);

                }
            });
        }

        if (mGirdDataList.size() >= 4) {
            image = new Le3dGridImage(mLe3dContext);
            image.setID(mGirdDataList.get(3).id);
            image.setBitmap(R.drawable.sg_goldbox_grad4,
                    mGirdDataList.get(3).icon_drawable,
                    mGirdDataList.get(3).name);
            image.setCenter(1);
            image.setTranslate(image.getWidth() / 2f - margin, translateY, 0f);
            mRootView.addView(image);

            image.setEventListener(new EventListener() {

                @Override
                public void onPressUp(Le3dView view) {
                    ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad4,
                            mGirdDataList.get(3).icon_drawable,
                            mGirdDataList.get(3).name);
                    view.requestRender();
                }

                @Override
                public void onPressDown(Le3dView view) {
                    ((Le3dGridImage) view).setBgColor(0xFFE09E00);
                    view.requestRender();
                }

                @Override
                public void onClick(Le3dView view) {
                    startActivityAnimation(
                            getGridFromId(mGirdDataList.get(3).id),
                            new StopListener() {

                                @Override
                                public void onStop() {
                                    requestStartFunctionFromId(mGirdDataList
                                            .get(3).id);
                                }
                            });
                    AnalyticsTracker.getInstance().trackEvent(
                            "category_gold_box_view",
                            "action_gold_box_view_click_qrcode", null, 0);
                    AnalyticsTrackerUtilForMiniCamera
                            .enterTraceEvent("click_goldbox_qrcode");

                }
            });

            // translateY moves down by a full tile plus the margin only after the fourth tile,
            // giving the Y for slots 4 to 6. Example: height 200 and margin 10 take -110 to -320.
            translateY -= image.getHeight() + margin;
        }

        // Slots 4 to 6 repeat the second row's X placement and centre values one row lower.
        if (mGirdDataList.size() >= 5) {
            image = new Le3dGridImage(mLe3dContext);
            image.setID(mGirdDataList.get(4).id);
            image.setBitmap(R.drawable.sg_goldbox_grad5,
                    mGirdDataList.get(4).icon_drawable,
                    mGirdDataList.get(4).name);
            image.setCenter(3);
            image.setTranslate(-(image.getWidth() / 2f - margin), translateY,
                    0f);
            mRootView.addView(image);

            image.setEventListener(new EventListener() {

                @Override
                public void onPressUp(Le3dView view) {
                    ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad5,
                            mGirdDataList.get(4).icon_drawable,
                            mGirdDataList.get(4).name);
                    view.requestRender();
                }

                @Override
                public void onPressDown(Le3dView view) {
                    ((Le3dGridImage) view).setBgColor(0xFF0193CF);
                    view.requestRender();
                }

                @Override
                public void onClick(Le3dView view) {
                    startActivityAnimation(
                            getGridFromId(mGirdDataList.get(4).id),
                            new StopListener() {

                                @Override
                                public void onStop() {
                                    requestStartFunctionFromId(mGirdDataList
                                            .get(4).id);
                                }
                            });
                    AnalyticsTracker
                            .getInstance()
                            .trackEvent("category_gold_box_view",
                                    "action_gold_box_view_click_puzzle", null,
                                    0);

                }
            });
        }

        if (mGirdDataList.size() >= 6) {
            image = new Le3dGridImage(mLe3dContext);
            image.setID(mGirdDataList.get(5).id);
            image.setBitmap(R.drawable.sg_goldbox_grad6,
                    mGirdDataList.get(5).icon_drawable,
                    mGirdDataList.get(5).name);
            image.setCenter(2);
            image.setTranslate(0, translateY, 0f);
            mRootView.addView(image);

            image.setEventListener(new EventListener() {

                @Override
                public void onPressUp(Le3dView view) {
                    ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad6,
                            mGirdDataList.get(5).icon_drawable,
                            mGirdDataList.get(5).name);
                    view.requestRender();
                }

                @Override
                public void onPressDown(Le3dView view) {
                    ((Le3dGridImage) view).setBgColor(0xFF0193CF);
                    view.requestRender();
                }

                @Override
                public void onClick(Le3dView view) {
                    startActivityAnimation(
                            getGridFromId(mGirdDataList.get(5).id),
                            new StopListener() {

                                @Override
                                public void onStop() {
                                    requestStartFunctionFromId(mGirdDataList
                                            .get(5).id);
                                }
                            });
                    AnalyticsTracker.getInstance().trackEvent(
                            "category_gold_box_view",
                            "action_gold_box_view_click_qrcode", null, 0);
                    AnalyticsTrackerUtilForMiniCamera
                            .enterTraceEvent("click_goldbox_qrcode");

                }
            });
        }

        if (mGirdDataList.size() >= 7) {
            image = new Le3dGridImage(mLe3dContext);
            image.setID(mGirdDataList.get(6).id);
            image.setBitmap(R.drawable.sg_goldbox_grad7,
                    mGirdDataList.get(6).icon_drawable,
                    mGirdDataList.get(6).name);
            image.setCenter(1);
            image.setTranslate(image.getWidth() / 2f - margin, translateY, 0f);
            mRootView.addView(image);

            image.setEventListener(new EventListener() {

                @Override
                public void onPressUp(Le3dView view) {
                    ((Le3dGridImage) view).setBitmap(R.drawable.sg_goldbox_grad7,
                            mGirdDataList.get(6).icon_drawable,
                            mGirdDataList.get(6).name);
                    view.requestRender();
                }

                @Override
                public void onPressDown(Le3dView view) {
                    ((Le3dGridImage) view).setBgColor(0xFF0193CF);
                    view.requestRender();
                }

                @Override
                public void onClick(Le3dView view) {
                    startActivityAnimation(
                            getGridFromId(mGirdDataList.get(6).id),
                            new StopListener() {

                                @Override
                                public void onStop() {
                                    requestStartFunctionFromId(mGirdDataList
                                            .get(6).id);
                                }
                            });
                    AnalyticsTracker
                            .getInstance()
                            .trackEvent("category_gold_box_view",
                                    "action_gold_box_view_click_videoedit",
                                    null, 0);

                }
            });
        }

        // Hidden grids used for the start-activity transition
        image = new Le3dGridImage(mLe3dContext);
        // Both transition grids are added after every tile, so getIndex, which returns the first
        // hit in list order, prefers a tile. They start hidden and get no event listener, which is
        // why the touch handlers check for a null listener before forwarding.
        image.setID(ID_STARTACTIVITY_BG);
        image.setVisible(false);
        mRootView.addView(image);

        image = new Le3dGridImage(mLe3dContext);
        image.setID(ID_STARTACTIVITY_FG);
        image.setVisible(false);
        mRootView.addView(image);

        // The root offset is kept in mTranslateY. The launch transition subtracts the root's Y so
        // that the copied grids end at a combined Y of 0.
        mTranslateY = getDimensionPixelSize(R.dimen.sg_goldbox_init_position_y);
        mRootView.setTranslate(0, mTranslateY, 0f);
    }

    /**
     * Looks up a string resource through the Android context. Used for the tile labels.
     */
    public String getString(final int id) {
        return mLe3dContext.getAndroidContext().getResources().getString(id);
    }

    @Override
    public void onPressDown(float x, float y) {
        // Presses during an animation are ignored. With mClickIndex reset by the previous release,
        // the following move and release then do nothing.
        if (mIsAnimationing) {
            return;
        }

        mClickIndex = getIndex(x, y);
        if (mClickIndex >= 0) {
            // getIndex returns a position in the whole view list, so the value can be used here
            // directly. The cast holds because getIndex only returns positions that hold a
            // Le3dImage.
            Le3dImage imageView = (Le3dImage) mRootView.getViewList().get(
                    mClickIndex);
            if (imageView.getEventListener() != null) {
                imageView.getEventListener().onPressDown(imageView);
            }
        }
        Log.e("devA", "onPressDown getIndex = " + getIndex(x, y));

    }

    @Override
    public void onPressUp(float x, float y) {
        // A release over the pressed image counts as a click: onPressUp restores the look and
        // onClick follows. A release anywhere else only restores the look.
        if (mClickIndex >= 0) {
            Le3dImage imageView = (Le3dImage) mRootView.getViewList().get(
                    mClickIndex);
            if (!imageView.clickTest(x, y)) {
                if (imageView.getEventListener() != null) {
                    imageView.getEventListener().onPressUp(imageView);
                }
            } else {
                if (imageView.getEventListener() != null) {
                    imageView.getEventListener().onPressUp(imageView);
                    imageView.getEventListener().onClick(imageView);
                }
            }
        }
        // Always cleared, so the next press starts untracked.
        mClickIndex = -1;
    }

    @Override
    public void onMove(float x, float y) {
        // Dragging off the pressed image cancels the press: the look is restored and mClickIndex
        // is cleared. The release then fires no onClick, even if the finger comes back over the
        // image.
        if (mClickIndex >= 0) {
            Le3dImage imageView = (Le3dImage) mRootView.getViewList().get(
                    mClickIndex);
            if (!imageView.clickTest(x, y)) {
                if (imageView.getEventListener() != null) {
                    imageView.getEventListener().onPressUp(imageView);
                }
                mClickIndex = -1;
            }
        }
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        if (mIsAnimationing) {
            return;
        }
        // A tap that hits no visible image closes the panel. Taps on tiles are handled through the
        // press and release pair instead.
        if (getIndex(x, y) < 0) {
            hideLe3dGLSrufaceView();
            mLe3dContext.requestRender();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an animation runs or once a launch transition has begun. Otherwise
        // it hides the GL surface view.
        if (mIsAnimationing) {
            return;
        }

        if (mIsStartActivity) {
            return;
        }

        hideLe3dGLSrufaceView();
    }

    /**
     * Walks the root view list in insertion order and returns the position of the first visible
     * Le3dImage whose clickTest accepts the point, or -1 if none does. Where images overlap, the
     * one added earlier wins.
     */
    private int getIndex(float x, float y) {
        Log.e("devA", "getIndex x = " + x + " y = " + y);
        for (int i = 0; i < mRootView.getViewList().size(); i++) {
            if (!(mRootView.getViewList().get(i) instanceof Le3dImage)) {
                continue;
            }

            Le3dImage imageView = (Le3dImage) mRootView.getViewList().get(i);
            if (!imageView.getVisible()) {
                continue;
            }
            if (imageView.clickTest(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search by view id among the Le3dGridImage entries; returns the first match, or null.
     * Callers use the result without a null check, so every id they ask for must have been added
     * by initGrid.
     */
    private Le3dGridImage getGridFromId(int id) {
        for (int index = 0; index < mRootView.getViewList().size(); index++) {
            if (!(mRootView.getViewList().get(index) instanceof Le3dGridImage)) {
                continue;
            }

            Le3dGridImage image = (Le3dGridImage) mRootView.getViewList().get(
                    index);

            if (image.getID() == id) {
                return image;
            }
        }

        return null;
    }

    @Override
    public void onHide() {
        // Resets each view's alpha to 1 before hiding it, so a later entry starts from opaque
        // views even if a fade-out had brought them to 0. Then tells the controller to exit.
        for (int i = 0; i < getRootView().getViewList().size(); i++) {
            ((Le3dView) getRootView().getViewList().get(i)).setAlpha(1.0f);
            ((Le3dView) getRootView().getViewList().get(i)).setVisible(false);
            ((Le3dView) getRootView().getViewList().get(i)).requestRender();
        }
        getControllerProxy().exit();
    }

    public void startEntryAnimation() {

        initState();

        // Hides every view. The animation helpers make each view visible as its own animation
        // starts, so tiles appear in the order of the chained steps.
        for (int i = 0; i < mRootView.getViewList().size(); i++) {
            ((Le3dView) mRootView.getViewList().get(i)).setAlpha(1.0f);
            ((Le3dView) mRootView.getViewList().get(i)).setVisible(false);
            ((Le3dView) mRootView.getViewList().get(i)).requestRender();
        }

        // Starts the chain. Step 1 animates the first tile and the exit icon, step 1's stop
        // triggers step 2, and slot 3's stop triggers step 3.
        startEntryAnimationStep1();

        AnalyticsTracker.getInstance().trackEvent("category_gold_box_view",
                "action_gold_box_view_enter", null, 0);
    }

    private void startEntryAnimationStep1() {
        // Slot 0 swings in from 95 degrees around X over 100 ms. Only its stop listener continues
        // the chain, so the exit icon's 300 ms frame animation keeps running in parallel with the
        // later steps.
        Le3dGridImage ge3dGridImage = getGridFromId(mGirdDataList.get(0).id);

        Le3dAnimation basicAnimation = createGridRotateAnimation(ge3dGridImage,
                95, 100);

        basicAnimation.setStopListener(new StopListener() {

            @Override
            public void onStop() {
                startEntryAnimationStep2();
            }
        });

        ge3dGridImage = getGridFromId(ID_EXIT);
        createExitImageEnterAnimation(ge3dGridImage, 300);
    }

    private void startEntryAnimationStep2() {
        // Second row: slots 1 and 3 come in with opposite Y turns (50 and -50), and slot 2 with an
        // X turn only, all over 150 ms.
        if (mGirdDataList.size() >= 2) {
            Le3dGridImage image = getGridFromId(mGirdDataList.get(1).id);
            createGridRotateAnimation2(image, 90, 50, 150);
        }

        if (mGirdDataList.size() >= 3) {
            Le3dGridImage image = getGridFromId(mGirdDataList.get(2).id);
            createGridRotateAnimation(image, 100, 150);
        }

        // Step 3 is chained to slot 3's animation, so with only three tiles the chain ends after
        // this step.
        if (mGirdDataList.size() >= 4) {
            Le3dGridImage image = getGridFromId(mGirdDataList.get(3).id);
            Le3dAnimation basicAnimation = createGridRotateAnimation2(image,
                    90, -50, 150);

            basicAnimation.setStopListener(new StopListener() {

                @Override
                public void onStop() {
                    startEntryAnimationStep3();
                }
            });
        }
    }

    private void startEntryAnimationStep3() {
        // Third row repeats the second-row pattern with 100 ms animations and Y turns of 20 and
        // -50.
        if (mGirdDataList.size() >= 5) {
            Le3dGridImage image = getGridFromId(mGirdDataList.get(4).id);
            createGridRotateAnimation2(image, 100, 20, 100);
        }

        if (mGirdDataList.size() >= 6) {
            Le3dGridImage image = getGridFromId(mGirdDataList.get(5).id);
            createGridRotateAnimation(image, 100, 100);
        }

        if (mGirdDataList.size() >= 7) {
            Le3dGridImage image = getGridFromId(mGirdDataList.get(6).id);
            createGridRotateAnimation2(image, 100, -50, 100);
        }
    }

    /**
     * Sets the view to the start angle and makes it visible, then gives the animation the opposite
     * value, so the start angle plus the animation value is zero. For example, 95 is paired with
     * -95. Callers may attach a stop listener to the returned animation.
     */
    private Le3dAnimation createGridRotateAnimation(Le3dGridImage image,
                                                    float rotateX, int duration) {

        image.setRotateX(rotateX);
        image.setVisible(true);
        Le3dViewBasicAnimation animation = new Le3dViewBasicAnimation(image,
                duration);
        animation.setInterpolator(mInterpolator);
        animation.setRotateX(-rotateX);
        addAnimation(animation);

        return animation;
    }

    /**
     * Works like createGridRotateAnimation but also turns around Y. For a non-zero Y turn, the
     * view starts shifted by a third of its width in X and Y and half its width in Z, and the
     * animation gets the opposite shift. Example with width 300 and rotateY 50: start offset
     * (+100, +100, -150) with rotateY -50, animation values (-100, -100, +150) and +50. With
     * rotateY 0 no shift is applied.
     */
    private Le3dAnimation createGridRotateAnimation2(Le3dGridImage image,
            float rotateX, float rotateY, int duration) {

        image.setRotateX(rotateX);
        image.setRotateY(-rotateY);
        if (rotateY > 0) {
            image.setTranslate(
                    image.getTranslateX() + image.getWidth() / 3f,
                    image.getTranslateY() + image.getWidth() / 3f,
                    image.getTranslateZ() - image.getWidth() / 2f);
        } else if (rotateY < 0) {
            image.setTranslate(
                    image.getTranslateX() - image.getWidth() / 3f,
                    image.getTranslateY() + image.getWidth() / 3f,
                    image.getTranslateZ() - image.getWidth() / 2f);
        }
        image.setVisible(true);
        Le3dViewBasicAnimation animation = new Le3dViewBasicAnimation(image,
                duration);
        animation.setInterpolator(mInterpolator);
        animation.setRotateX(-rotateX);
        animation.setRotateY(rotateY);
        if (rotateY > 0) {
            animation.setTranslate(-image.getWidth() / 3f, -image.getWidth() / 3f,
                    image.getWidth() / 2f);
        } else if (rotateY < 0) {
            animation.setTranslate(image.getWidth() / 3f, -image.getWidth() / 3f,
                    image.getWidth() / 2f);
        }

        addAnimation(animation);

        return animation;
    }

    /**
     * Starts the image fully opaque and visible, and gives the animation an alpha value of -0.5
     * with the shared interpolator.
     */
    private void startAlphaAnimation(Le3dGridImage image, float fromAlpha,
            int duration) {
        image.setAlpha(1);
        image.setVisible(true);
        Le3dViewBasicAnimation animation = new Le3dViewBasicAnimation(image,
                duration);
        animation.setInterpolator(mInterpolator);
        animation.setAlpha(-0.5f);
        addAnimation(animation);
    }

    /**
     * Casts every root view to Le3dGridImage, which holds because initGrid adds only such views.
     * The exit icon plays its frames backwards; when that stops, all views are hidden and the
     * controller exits. Tiles fade to transparent over the same 300 ms, and the two transition
     * grids are left as they are.
     */
    public void startExitAnimation() {
        for (int i = 0; i < mRootView.getViewList().size(); i++) {
            Le3dGridImage image = (Le3dGridImage) mRootView.getViewList().get(
                    i);
            if (image.getID() == ID_EXIT) {
                Le3dAnimation switchImageAnimation = createExitImageExitAnimation(
                        getGridFromId(ID_EXIT), 300);
                switchImageAnimation.setStopListener(new StopListener() {

                    @Override
                    public void onStop() {
                        for (int i = 0; i < mRootView.getViewList().size(); i++) {
                            ((Le3dView) mRootView.getViewList().get(i)).setVisible(false);
                            ((Le3dView) mRootView.getViewList().get(i)).requestRender();
                        }
                        getControllerProxy().exit();
                    }
                });
            } else if (image.getID() != ID_STARTACTIVITY_BG
                    && image.getID() != ID_STARTACTIVITY_FG) {
                createFadeoutAnimation(image, 300);
            }
        }
        AnalyticsTracker.getInstance().trackEvent("category_gold_box_view",
                "action_gold_box_view_exit", null, 0);
    }

    /**
     * Resets the icon to its first frame, then steps through frames 2 to 8 over the duration. The
     * exit animation plays the same frames in reverse, back to the first.
     */
    private Le3dAnimation createExitImageEnterAnimation(Le3dGridImage image,
            int duration) {
        image.setBitmap(R.drawable.sg_goldbox_icon, 0, null);
        image.setVisible(true);
        Le3dSwitchImageAnimation animation = new Le3dSwitchImageAnimation(
                image, duration);
        ArrayList<ImageRes> list = new ArrayList<Le3dGridImage.ImageRes>();
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_2, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_3, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_4, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_5, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_6, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_7, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_8, 0, null));
        animation.setImageResList(list);
        addAnimation(animation);
        return animation;
    }

    /**
     * Leaves visibility as it is, so the frames play on whatever the icon currently shows.
     */
    private Le3dAnimation createExitImageExitAnimation(Le3dGridImage image,
            int duration) {
        Log.i("devB", "GoldBoxView-----createExitImageExitAnimation");
        Le3dSwitchImageAnimation animation = new Le3dSwitchImageAnimation(
                image, duration);
        ArrayList<ImageRes> list = new ArrayList<Le3dGridImage.ImageRes>();
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_7, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_6, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_5, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_4, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_3, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_2, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon, 0, null));
        animation.setImageResList(list);
        addAnimation(animation);
        image.requestRender();
        return animation;
    }

    private Le3dAnimation createFadeoutAnimation(Le3dGridImage image,
            int duration) {
        image.setVisible(true);
        Le3dViewBasicAnimation animation = new Le3dViewBasicAnimation(image,
                duration);
        // The animation's alpha is the negative of the current alpha, for example -1 for an opaque
        // tile, so the two sum to zero just as in the rotate helpers.
        animation.setAlpha(-image.getAlpha());
        addAnimation(animation);
        return animation;
    }

    /**
     * Copies the tapped tile's size, centre, X/Y position and scale onto the two hidden grids. BG
     * gets only the background gradient, at Z 20; FG gets only the icon, at Z 30, so the two sit
     * at separate depths over the tile. changeCenter(0) is applied after positioning.
     */
    public void setStartActivityGrid(final Le3dGridImage sourceImage) {
        Le3dGridImage image = getGridFromId(ID_STARTACTIVITY_BG);
        image.setSize(sourceImage.getWidth(), sourceImage.getHeight());
        image.setBitmap(sourceImage.getBgResId(), 0, null);
        image.setCenter(sourceImage.getCenter());
        image.setTranslate(sourceImage.getTranslate().X,
                sourceImage.getTranslate().Y, 20f);
        image.setScale(sourceImage.getScaleX(), sourceImage.getScaleY(),
                sourceImage.getScaleZ());
        image.changeCenter(0);

        image = getGridFromId(ID_STARTACTIVITY_FG);
        image.setSize(sourceImage.getWidth(), sourceImage.getHeight());
        image.setBitmap(0, sourceImage.getFgResId(), null);
        image.setCenter(sourceImage.getCenter());
        image.setTranslate(sourceImage.getTranslate().X,
                sourceImage.getTranslate().Y, 30f);
        image.setScale(sourceImage.getScaleX(), sourceImage.getScaleY(),
                sourceImage.getScaleZ());
        image.changeCenter(0);
    }

    /**
     * Both grids animate for 300 ms from the tile's place. FG moves to X 0 and to the Y that
     * cancels the root offset; BG does the same while scaling up. Example: root Y 400 and tile Y
     * -110 give a Y value of -400 + 110 = -290, so the grid ends at -400 and sits at 0 once the
     * root's 400 is added.
     */
    public void startActivityAnimation(Le3dGridImage sourceImage,
            StopListener listener) {
        setStartActivityGrid(sourceImage);
        Le3dGridImage sgoldboxActivityFg = getGridFromId(ID_STARTACTIVITY_FG);
        sgoldboxActivityFg.setVisible(true);

        Le3dViewBasicAnimation basicAnimationFg = new Le3dViewBasicAnimation(
                sgoldboxActivityFg, 300);
        basicAnimationFg.setTranslate(
                0 - sgoldboxActivityFg.getTranslateX(),
                -mRootView.getTranslateY() - sgoldboxActivityFg.getTranslateY(),
                0);
        // When FG stops, every view except the two transition grids is hidden, leaving only the
        // zoomed copy on screen.
        basicAnimationFg.setStopListener(new StopListener() {

            @Override
            public void onStop() {

                for (int i = 0; i < mRootView.getViewList().size(); i++) {
                    Le3dView v = (Le3dView) mRootView.getViewList().get(i);
                    if (v.getID() == ID_STARTACTIVITY_FG
                            || v.getID() == ID_STARTACTIVITY_BG) {
                        continue;
                    }
                    v.setVisible(false);
                }

                mRootView.requestRender();
            }
        });
        addAnimation(basicAnimationFg);

        Le3dGridImage sgoldboxActivityBg = getGridFromId(ID_STARTACTIVITY_BG);
        sgoldboxActivityBg.setVisible(true);
        Le3dViewBasicAnimation basicAnimationBg = new Le3dViewBasicAnimation(
                sgoldboxActivityBg, 300);
        // Scale factors are the ratio of the context's width to the grid's width, and likewise for
        // height.
        basicAnimationBg.setScale(
                mLe3dContext.getWidth() / sgoldboxActivityBg.getWidth(),
                mLe3dContext.getHeight() / sgoldboxActivityBg.getHeight(), 1f);
        basicAnimationBg.setTranslate(
                0 - sgoldboxActivityBg.getTranslateX(),
                -mRootView.getTranslateY() - sgoldboxActivityBg.getTranslateY(),
                0);
        // The caller's listener, which launches the feature, is tied to BG's stop. Because both
        // animations last 300 ms, the launch follows the end of the zoom.
        basicAnimationBg.setStopListener(listener);
        addAnimation(basicAnimationBg);

        // Blocks onBackPressed from here until initState runs at the next entry.
        mIsStartActivity = true;
    }

    @Override
    protected void onCallback(Le3dCallbackData callbackData) {

    }

}
