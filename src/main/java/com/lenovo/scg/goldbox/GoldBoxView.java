/*
 * Builds a 3D menu of feature tiles inside one G3d container, animates it in and out, and turns
 * touches on tiles into feature launches. initGridDataList picks the features, and initGrid places
 * them in rows beside an exit icon and two hidden overlay tiles. Each click copies the tapped tile
 * onto the overlays, zooms them toward the scene origin, and starts the feature only when that
 * animation stops. All motion goes through one animation manager that draw() advances each frame.
 * mIsAnimationing and mIsStartActivity gate touch and back input, and the constructor must build
 * the tiles before the entry animation looks them up by ID.
 */
package com.lenovo.scg.goldbox;

import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.g3d.EventListener;
import com.lenovo.scg.g3d.G3dAnimation;
import com.lenovo.scg.g3d.G3dAnimation.StopListener;
import com.lenovo.scg.g3d.G3dAnimationManager;
import com.lenovo.scg.g3d.G3dContainer;
import com.lenovo.scg.g3d.G3dContext;
import com.lenovo.scg.g3d.G3dGridImage;
import com.lenovo.scg.g3d.G3dGridImage.ImageRes;
import com.lenovo.scg.g3d.G3dImage;
import com.lenovo.scg.g3d.G3dSwitchImageAnimation;
import com.lenovo.scg.g3d.G3dView;
import com.lenovo.scg.g3d.G3dViewBasicAnimation;

import java.util.ArrayList;

public class GoldBoxView {
    /**
     * Tile IDs set with setID; getGridFromId and requestStartFunctionFromId match on them, so each
     * must be unique among mRootView's children.
     */
    private static final int ID_EXIT = 100;
    private static final int ID_CAMERA = 101;
    private static final int ID_FACEEFFECT = 102;
    private static final int ID_PUZZLE= 103;    
    private static final int ID_GIF= 105;

    private static final int ID_MAGICGIF= 106;
    private static final int ID_VIDEOEDIT = 107;
    private static final int ID_QRCODE = 108;
    /**
     * IDs of the two overlay tiles that startActivityAnimation fills from a clicked tile;
     * startExitAnimation leaves them out of the fade.
     */
    private static final int ID_STARTACTIVITY_BG = 110;
    private static final int ID_STARTACTIVITY_FG = 111;

    /**
     * Colour int passed to setBgColor while a tile is held down; releasing removes it by setting
     * the tile's bitmaps again.
     */
    private static final int HILIGHT_BGCOLOR = 0xff0193cf;
    
    private G3dContext mG3dContext;
    private G3dContainer mRootView;
    private float mTranslateX;
    private float mTranslateY;
    private float mTranslateZ;
    /**
     * Index in mRootView's child list of the view under the current press, or -1 when there is
     * none; onPressDown sets it, and onPressUp or onMove clears it.
     */
    private int mClickIndex = -1;
    
    /**
     * Holds every queued tile animation; draw() calls calculate() on it each frame, and the result
     * decides whether another frame is requested.
     */
    private G3dAnimationManager mG3dAnimationManager = new G3dAnimationManager();
    private AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
    /**
     * True while any animation runs: addAnimation raises it at once and draw() recomputes it from
     * the manager, and press, tap and back handling are ignored while it is set.
     */
    private boolean mIsAnimationing = false;
    /**
     * Raised at the end of startActivityAnimation and cleared only by initState, so back presses
     * stay ignored from a tile click until the next entry animation.
     */
    private boolean mIsStartActivity = false;   //是否正在启动activity
    
    /**
     * Describes one feature tile: the ID used to launch it, its icon drawable and its label; its
     * position in mGirdDataList decides which tile slot shows it.
     */
    private class GridData{
        int id;
        int icon_drawable;
        String name;
        
        public GridData(int id, int drawable, String name){
            this.id = id;
            this.icon_drawable = drawable;
            this.name = name;
        }
    }    
    /**
     * Ordered feature list; entry 0 fills the first tile and later entries fill slots 2 to 7 in
     * order, so its length decides how many feature tiles initGrid builds.
     */
    private ArrayList<GridData> mGirdDataList = new ArrayList<GoldBoxView.GridData>();
    /**
     * Tiles are built before the entry animation starts, because the animation steps find them by
     * ID and dereference the result.
     */
    public GoldBoxView(G3dContext context) {
        mG3dContext = context;
        mRootView = new G3dContainer(context);
        initGrid();
        startEntryAnimation();
    }
    
    //所有状态初始化
    public void initState(){
        // Only the flags are reset; animations already queued keep running, and the next draw()
        // raises mIsAnimationing again if any remain.
        mIsAnimationing = false;
        mIsStartActivity = false;
    }
    
    /**
     * Resolves a dimension resource to whole pixels through the Android resources; every layout
     * distance in initGrid comes from here.
     */
    private int getDimensionPixelSize(int id){
        return mG3dContext.getAndroidContext().getResources().getDimensionPixelSize(id);
    }
    
    /**
     * The fixed order is camera, face effect, GIF, optional magic GIF, puzzle, optional QR code,
     * optional video edit. The first four non-optional entries are always present, so the list
     * holds 4 to 7 items. Example: with only QR code enabled the list is camera, face effect, GIF,
     * puzzle, QR code, so puzzle lands in slot 4 and QR code in slot 5.
     */
    private void initGridDataList(){
        // Clearing first keeps a repeated initGrid from appending a second copy of every feature.
        mGirdDataList.clear();        
        mGirdDataList.add(new GridData(ID_CAMERA,R.drawable.sg_goldbox_camera,getString(R.string.sg_goldbox_camera)));
        mGirdDataList.add(new GridData(ID_FACEEFFECT,R.drawable.sg_goldbox_faceeffect,getString(R.string.sg_goldbox_faceeffect)));
        mGirdDataList.add(new GridData(ID_GIF,R.drawable.sg_goldbox_gif,getString(R.string.sg_goldbox_gif)));
        if(mG3dContext.getAndroidContext().getResources().getBoolean(R.bool.is_magic_gif_supported))
            mGirdDataList.add(new GridData(ID_MAGICGIF,R.drawable.sg_goldbox_magicgif,getString(R.string.sg_goldbox_magicgif)));
        mGirdDataList.add(new GridData(ID_PUZZLE,R.drawable.sg_goldbox_puzzle,getString(R.string.sg_goldbox_puzzle)));
        if(GalleryConfig.getInstance().isQrcodeSupported()){
            mGirdDataList.add(new GridData(ID_QRCODE,R.drawable.sg_goldbox_qrcode,getString(R.string.sg_goldbox_qrcode)));
        }
        // The video edit entry is added only when GoldBoxUtil reports that the named package is
        // present.
        if(GoldBoxUtil.hasVideoEditApp(mG3dContext.getAndroidContext(), "com.highandes.TrakAx")){
            mGirdDataList.add(new GridData(ID_VIDEOEDIT,R.drawable.sg_goldbox_materialcenter,getString(R.string.sg_goldbox_videoedit)));
        }
    }
    
    /**
     * Each branch casts the GL surface view to GoldBoxGLSurfaceView and calls its matching start
     * request. IDs without a case, such as the exit or overlay IDs, do nothing. Tiles call this
     * from their zoom animation's stop listener, so a feature starts only after the zoom ends.
     */
    private void requestStartFunctionFromId(int id){
        switch (id) {
        case ID_CAMERA:            
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartCamera();
            break;
        case ID_FACEEFFECT:
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartFaceEffect();
            break;
        case ID_GIF:
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartGif();
            break;
        case ID_MAGICGIF:
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartMagicGif();
            break;
        case ID_PUZZLE:
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartPuzzle();
            break;
        case ID_QRCODE:
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartQRCode();
            break;
        case ID_VIDEOEDIT:
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestStartVideoEdit();
            break;          
        default:
            break;
        }
    }
    
    /**
     * Children are added in a fixed order: first feature tile, exit icon, feature tiles 2 to 7 as
     * the list allows, then the two hidden overlays. getIndex returns the first hit in this order,
     * so the order also sets hit-test priority. Positions are relative to the root container, and
     * initTranslateY steps down one row at a time.
     */
    public void initGrid() {        
        initGridDataList();        
        float width = mG3dContext.getWidth();
        float height = mG3dContext.getHeight();
        float initTranslateX = 0, initTranslateY = 0;
        //offset是2个grid之间的偏差
        float offset = getDimensionPixelSize(R.dimen.sg_goldbox_offset_step);        
        
        //grid1
        G3dGridImage grid = new G3dGridImage(mG3dContext);
        grid.setID(mGirdDataList.get(0).id);
        grid.setBitmap(R.drawable.sg_goldbox_grad1,mGirdDataList.get(0).icon_drawable,mGirdDataList.get(0).name);                   
        grid.setCenter(0);        
        initTranslateX = 0;
        grid.setTranslate(initTranslateX, initTranslateY, 0);
        mRootView.addView(grid);
        // The next row starts half this tile's height plus the gap below it; for example, height
        // 200 and offset 10 give initTranslateY -110.
        initTranslateY = initTranslateY - grid.getHeight() / 2.0f - offset;
        // Press down tints the tile and press up restores it by setting the normal bitmaps again.
        // A click only queues the zoom overlay; the overlay's stop listener launches the feature.
        grid.setEventListener(new EventListener() {
            public void onPressUp(G3dView v) {                
                ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad1,mGirdDataList.get(0).icon_drawable,mGirdDataList.get(0).name);
                v.requestRender();
            }

            public void onPressDown(G3dView v) {                
                ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                v.requestRender();
            }

            public void onClick(G3dView v) {
            	startActivityAnimation(getGridFromId(mGirdDataList.get(0).id),new StopListener() {
					
					@Override
					public void onStop() {
						requestStartFunctionFromId(mGirdDataList.get(0).id);
					}
				});
            	// Tracking runs right after the zoom is queued, before the feature itself starts.
            	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_id_camera",null,0);
                
            }
        });
        
        //exit
        initTranslateX += grid.getWidth() / 2.0f;
        grid = new G3dGridImage(mG3dContext);
        grid.setID(ID_EXIT);
        grid.setBitmap(R.drawable.sg_goldbox_icon,0,null);                   
        grid.setCenter(0);
        grid.setClickPaddingRegin(getDimensionPixelSize(R.dimen.sg_goldbox_exit_padding_width),getDimensionPixelSize(R.dimen.sg_goldbox_exit_padding_height));
        initTranslateX -= grid.getWidth() / 2.0f;
        // The y is the negated row value minus half the icon height. Example: initTranslateY -110
        // and icon height 100 give -(-110 - 50) = 160, so the icon sits above the first row.
        grid.setTranslate(initTranslateX - getDimensionPixelSize(R.dimen.sg_goldbox_exit_offsetx), -(initTranslateY - grid.getHeight() / 2.0f), 0);
        mRootView.addView(grid);
        // The exit icon gets no highlight on press and only asks for a render. Its click asks the
        // surface view for the exit animation rather than starting it here.
        grid.setEventListener(new EventListener() {
            public void onPressUp(G3dView v) {                
                mG3dContext.requestRender();
            }

            public void onPressDown(G3dView v) {               
                mG3dContext.requestRender();
            }

            public void onClick(G3dView v) {
                ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestExitAnimation();                
                AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_id_exit",null,0);
                mG3dContext.requestRender();
            }
        });        
        
        //grid2
        if(mGirdDataList.size() >= 2){
            grid = new G3dGridImage(mG3dContext);
            grid.setID(mGirdDataList.get(1).id);
            grid.setBitmap(R.drawable.sg_goldbox_grad2,mGirdDataList.get(1).icon_drawable,mGirdDataList.get(1).name);                   
            grid.setCenter(3);
            initTranslateX = -(grid.getWidth() / 2.0f + offset);
            grid.setTranslate(initTranslateX, initTranslateY, 0);
            mRootView.addView(grid);
            grid.setEventListener(new EventListener() {
                public void onPressUp(G3dView v) {                
                    ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad2,mGirdDataList.get(1).icon_drawable,mGirdDataList.get(1).name);
                    v.requestRender();
                }
    
                public void onPressDown(G3dView v) {
                    ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                    v.requestRender();
                }
    
                public void onClick(G3dView v) {
                	startActivityAnimation(getGridFromId(mGirdDataList.get(1).id),new StopListener() {
						
						@Override
						public void onStop() {
							requestStartFunctionFromId(mGirdDataList.get(1).id);
						}
					});
                	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_faceeffect",null,0);
                }
            });
        }
        
        //grid3
        if(mGirdDataList.size() >= 3){
            grid = new G3dGridImage(mG3dContext);
            grid.setID(mGirdDataList.get(2).id);
            grid.setBitmap(R.drawable.sg_goldbox_grad3,mGirdDataList.get(2).icon_drawable,mGirdDataList.get(2).name);                   
            grid.setCenter(2);
            initTranslateX = 0;
            grid.setTranslate(initTranslateX, initTranslateY, 0);
            mRootView.addView(grid);
            grid.setEventListener(new EventListener() {
                public void onPressUp(G3dView v) {                
                    ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad3,mGirdDataList.get(2).icon_drawable,mGirdDataList.get(2).name);
                    v.requestRender();
                }
    
                public void onPressDown(G3dView v) {
                    ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                    v.requestRender();
                }
    
                public void onClick(G3dView v) {
                	startActivityAnimation(getGridFromId(mGirdDataList.get(2).id),new StopListener() {
						
						@Override
						public void onStop() {
							requestStartFunctionFromId(mGirdDataList.get(2).id);
						}
					});
                	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_gif",null,0);
                }
            });
        }
        
        //grid4
        if(mGirdDataList.size() >= 4){
            grid = new G3dGridImage(mG3dContext);
            grid.setID(mGirdDataList.get(3).id);
            grid.setBitmap(R.drawable.sg_goldbox_grad4,mGirdDataList.get(3).icon_drawable,mGirdDataList.get(3).name);                   
            grid.setCenter(1);
            initTranslateX = grid.getWidth() / 2.0f + offset;
            grid.setTranslate(initTranslateX, initTranslateY, 0);
            mRootView.addView(grid);
            grid.setEventListener(new EventListener() {
                public void onPressUp(G3dView v) {                
                    ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad4,mGirdDataList.get(3).icon_drawable,mGirdDataList.get(3).name);
                    v.requestRender();
                }
    
                public void onPressDown(G3dView v) {
                    ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                    v.requestRender();
                }
    
                public void onClick(G3dView v) {
                	startActivityAnimation(getGridFromId(mGirdDataList.get(3).id),new StopListener() {
						
						@Override
						public void onStop() {
							requestStartFunctionFromId(mGirdDataList.get(3).id);
						}
					});
                	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_magicgif",null,0);
                }
            });
            // next row
            initTranslateY -= grid.getHeight() + offset;
        }
        
        //grid5
        if(mGirdDataList.size() >= 5){
            grid = new G3dGridImage(mG3dContext);
            grid.setID(mGirdDataList.get(4).id);
            grid.setBitmap(R.drawable.sg_goldbox_grad5,mGirdDataList.get(4).icon_drawable,mGirdDataList.get(4).name);                   
            grid.setCenter(3);
            initTranslateX = -(grid.getWidth() / 2.0f + offset);
            grid.setTranslate(initTranslateX, initTranslateY, 0);        
            mRootView.addView(grid);
            grid.setEventListener(new EventListener() {
                public void onPressUp(G3dView v) {                
                    ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad5,mGirdDataList.get(4).icon_drawable,mGirdDataList.get(4).name);
                    v.requestRender();
                }
    
                public void onPressDown(G3dView v) {
                    ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                    v.requestRender();
                }
    
                public void onClick(G3dView v) {
                	startActivityAnimation(getGridFromId(mGirdDataList.get(4).id),new StopListener() {
						
						@Override
						public void onStop() {
							requestStartFunctionFromId(mGirdDataList.get(4).id);
						}
					});
                	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_puzzle",null,0);
                }
            });
        }
        
      //grid6
        if(mGirdDataList.size() >= 6){
            grid = new G3dGridImage(mG3dContext);
            grid.setID(mGirdDataList.get(5).id);
            grid.setBitmap(R.drawable.sg_goldbox_grad6,mGirdDataList.get(5).icon_drawable,mGirdDataList.get(5).name);                   
            grid.setCenter(2);
            initTranslateX = 0;
            grid.setTranslate(initTranslateX, initTranslateY, 0);        
            mRootView.addView(grid);
            grid.setEventListener(new EventListener() {
                public void onPressUp(G3dView v) {                
                    ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad6,mGirdDataList.get(5).icon_drawable,mGirdDataList.get(5).name);
                    v.requestRender();
                }
    
                public void onPressDown(G3dView v) {
                    ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                    v.requestRender();
                }

                public void onClick(G3dView v) {
                	startActivityAnimation(getGridFromId(mGirdDataList.get(5).id),new StopListener() {
						
						@Override
						public void onStop() {
							requestStartFunctionFromId(mGirdDataList.get(5).id);
						}
					});
                	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_qrcode",null,0);
                }
            });
        }
        
        //grid7
        if(mGirdDataList.size() >= 7){
            grid = new G3dGridImage(mG3dContext);
            grid.setID(mGirdDataList.get(6).id);
            grid.setBitmap(R.drawable.sg_goldbox_grad7,mGirdDataList.get(6).icon_drawable,mGirdDataList.get(6).name);                   
            grid.setCenter(1);
            initTranslateX = grid.getWidth() / 2.0f + offset;
            grid.setTranslate(initTranslateX, initTranslateY, 0);        
            mRootView.addView(grid);
            grid.setEventListener(new EventListener() {
                public void onPressUp(G3dView v) {                
                    ((G3dGridImage)v).setBitmap(R.drawable.sg_goldbox_grad7,mGirdDataList.get(6).icon_drawable,mGirdDataList.get(6).name);
                    v.requestRender();
                }
    
                public void onPressDown(G3dView v) {
                    ((G3dGridImage)v).setBgColor(HILIGHT_BGCOLOR);
                    v.requestRender();
                }
    
                public void onClick(G3dView v) {
                	startActivityAnimation(getGridFromId(mGirdDataList.get(6).id),new StopListener() {
						
						@Override
						public void onStop() {
							requestStartFunctionFromId(mGirdDataList.get(6).id);
						}
					});
                	AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_click_materialcenter",null,0);
                }
            });
        } 
        
        //start activity bg
        grid = new G3dGridImage(mG3dContext);
        grid.setID(ID_STARTACTIVITY_BG);
        grid.setVisible(false);
        mRootView.addView(grid);
        
        //start activity fg
        grid = new G3dGridImage(mG3dContext);
        grid.setID(ID_STARTACTIVITY_FG);
        grid.setVisible(false);
        mRootView.addView(grid);
        
        // The whole root is shifted vertically by this dimension; startActivityAnimation subtracts
        // the root's Y so its overlays end at the scene origin rather than the root's.
        mTranslateY = getDimensionPixelSize(R.dimen.sg_goldbox_init_position_y);
        mRootView.setTranslate(0, mTranslateY, 0);
    }
    
    public String getString(int id){
        return mG3dContext.getAndroidContext().getResources().getString(id);
    }
    
    /**
     * Must run every frame. calculate() advances all animations before the tree is drawn, so this
     * frame shows the new values. Its result refreshes mIsAnimationing and keeps requesting
     * renders until the last animation stops.
     */
    public void draw() {
        mIsAnimationing = mG3dAnimationManager.calculate();
        if(mIsAnimationing)
            mG3dContext.requestRender();        
        mRootView.draw();
    }

    /**
     * During animations the press is dropped, so no highlight or click can start mid-transition;
     * otherwise the hit index is kept for onMove and onPressUp.
     */
    public void onPressDown(float x, float y) {
        if(mIsAnimationing)
            return;
        mClickIndex = getIndex(x, y);
        if (mClickIndex >= 0) {
            // getIndex returns only indexes of G3dImage children, so this cast matches what it
            // found.
            G3dImage v = (G3dImage) mRootView.getViewList().get(mClickIndex);
            if (v.getEventListener() != null)
                v.getEventListener().onPressDown(v);
        }
        
        Log.e("trace1", "onPressDown getIndex = " +  getIndex(x, y));
    }

    /**
     * A press always ends with onPressUp to restore the tile, and onClick also fires when the
     * release point is still inside the view. If the finger left the view, onMove has already set
     * mClickIndex to -1 and nothing fires here.
     */
    public void onPressUp(float x, float y) {
        if (mClickIndex >= 0) {
            G3dImage v = (G3dImage) mRootView.getViewList().get(mClickIndex);
            if (!v.clickTest(x, y)) {
                if (v.getEventListener() != null)
                    v.getEventListener().onPressUp(v);
            }else{
                if (v.getEventListener() != null){
                    v.getEventListener().onPressUp(v);
                    v.getEventListener().onClick(v);
                }
            }
        }
        // Reset so the next gesture starts with no target.
        mClickIndex = -1;
    }

    /**
     * Sliding off the pressed view cancels the press: the highlight is removed and the index
     * dropped, so moving back over it and releasing does not click.
     */
    public void onMove(float x, float y) {        
        if (mClickIndex >= 0) {
            G3dImage v = (G3dImage) mRootView.getViewList().get(mClickIndex);
            if (!v.clickTest(x, y)) {
                if (v.getEventListener() != null)
                    v.getEventListener().onPressUp(v);
                mClickIndex = -1;
            }
        }
    }
    
    /**
     * The exit animation is requested when getIndex returns 0 or below; -1 covers taps that hit no
     * visible view.
     */
    public void onSingleTapUp(float x, float y) {
        if(mIsAnimationing)
            return;
        int index = getIndex(x, y);
        if (index <= 0) {
            ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestExitAnimation();
            mG3dContext.requestRender();
        }
    }
   
    /**
     * Back is ignored while animating and after a tile click has started a launch, so it cannot
     * interrupt the zoom.
     */
    public void onBackPressed() {
        if(mIsAnimationing || mIsStartActivity)
           return;
        ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestExitAnimation();       
    }
    
    /**
     * Linear scan in child order that returns the first visible G3dImage whose clickTest accepts
     * the point, or -1. Hidden views, such as unused overlays or tiles hidden after a launch, are
     * skipped.
     */
    private int getIndex(float x, float y) {
        Log.e("trace1", "getIndex x = " +  x + " y = " +y);
        for (int i = 0; i < mRootView.getViewList().size(); i++) {
            if (mRootView.getViewList().get(i) instanceof G3dImage) {
                G3dImage v = (G3dImage) mRootView.getViewList().get(i);
                if(v.getVisible() && v.clickTest(x, y))
                    return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the first G3dGridImage with the given ID, or null. Callers use the result directly,
     * so every ID passed must have been added by initGrid.
     */
    private G3dGridImage getGridFromId(int id){
        for (int i = 0; i < mRootView.getViewList().size(); i++) {
            if (mRootView.getViewList().get(i) instanceof G3dGridImage) {
                G3dGridImage v = (G3dGridImage) mRootView.getViewList().get(i);
                if(v.getID() == id)
                    return v;                
            }
        }
        return null;
    }
    
    /**
     * Null is ignored; otherwise the flag is raised at once, so input is blocked even before the
     * next draw() recomputes it.
     */
    private void addAnimation(G3dAnimation animation){        
        if(animation!=null){
            mG3dAnimationManager.add(animation);
            mIsAnimationing = true;
        }
    }
    
    /**
     * initState first clears flags left from an earlier exit or launch. Every child is then hidden
     * at full alpha, and the step chain makes tiles visible group by group as each rotation
     * starts.
     */
    public void startEntryAnimation(){
        initState();
        for(int i = 0; i < mRootView.getViewList().size(); i++){
            ((G3dView)mRootView.getViewList().get(i)).setAlpha(1.0f);
            ((G3dView)mRootView.getViewList().get(i)).setVisible(false);
            ((G3dView)mRootView.getViewList().get(i)).requestRender();            
        }
        
        startEntryAnimationStep1();
        AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_enter",null,0);
    }
    
    /**
     * The first tile rotates in from 95 about X with duration 100 while the exit icon plays its
     * frame sequence with duration 300. Only the tile's stop triggers step 2, so the icon keeps
     * running in parallel.
     */
    private void startEntryAnimationStep1(){
        G3dAnimation animation = createGridRotateAnimation(getGridFromId(mGirdDataList.get(0).id), 90 + 5, 100);
        animation.setStopListener(new StopListener() {
            
            @Override
            public void onStop() {
                startEntryAnimationStep2();
            }
        });
        createExitImageEnterAnimation(getGridFromId(ID_EXIT),300);
    }
    
    /**
     * Tiles 2 and 4 swing in with Y tilts of 50 and -50, and tile 3 turns about X only, all with
     * duration 150. Step 3 is chained to tile 4's stop; with fewer than 4 features there is no
     * third row to animate.
     */
    private void startEntryAnimationStep2(){               
        if(mGirdDataList.size() >= 2)
            createGridRotateAnimation2(getGridFromId(mGirdDataList.get(1).id), 90, 50, 150);
        if(mGirdDataList.size() >= 3)
            createGridRotateAnimation(getGridFromId(mGirdDataList.get(2).id),90+10, 150);
        if(mGirdDataList.size() >= 4){
            G3dAnimation animation = createGridRotateAnimation2(getGridFromId(mGirdDataList.get(3).id), 90, -50, 150);
            animation.setStopListener(new StopListener() {
                @Override
                public void onStop() {
                    startEntryAnimationStep3();
                }
            });
        }
    }
    
    /**
     * The third row follows the same left, centre and right pattern with duration 100, and nothing
     * is chained after it.
     */
    private void startEntryAnimationStep3(){                
        if(mGirdDataList.size() >= 5)
            createGridRotateAnimation2(getGridFromId(mGirdDataList.get(4).id), 100, 20, 100);
        if(mGirdDataList.size() >= 6)
            createGridRotateAnimation(getGridFromId(mGirdDataList.get(5).id),100, 100);
        if(mGirdDataList.size() >= 7)
            createGridRotateAnimation2(getGridFromId(mGirdDataList.get(6).id), 100, -50, 100);        
    }
    
    /**
     * The start pose is set at once and the tile made visible. The animation then adds -sRotateX,
     * bringing rotation back to 0 when it started at 0. Example: 95 starts the tile at 95 and the
     * animation changes it by -95.
     */
    private G3dAnimation createGridRotateAnimation(G3dGridImage v,float sRotateX, int duration){
        v.setRotateX(sRotateX);   
        v.setVisible(true);
        G3dViewBasicAnimation animation = new G3dViewBasicAnimation(v, duration);                
        animation.setInterpolator(mInterpolator);
        animation.setRotateX(-sRotateX);        
        addAnimation(animation);
        return animation;
    }
    
    /**
     * Works like createGridRotateAnimation but also tilts about Y and shifts the start point. With
     * positive sRotateY the tile starts at +w/3 in X, +w/3 in Y and -w/2 in Z; with negative
     * sRotateY it starts at -w/3 in X. The animation's translate undoes exactly that shift.
     * Example: width 300 and sRotateY 50 start at (x+100, y+100, z-150) and move by (-100, -100,
     * 150). Zero sRotateY adds no shift.
     */
    private G3dAnimation createGridRotateAnimation2(G3dGridImage v,float sRotateX, float sRotateY, int duration){
        v.setRotateX(sRotateX);  
        v.setRotateY(-sRotateY);
        if(sRotateY > 0){
            v.setTranslate(v.getTranslateX() + v.getWidth() / 3.0f, v.getTranslateY() + v.getWidth() / 3.0f, v.getTranslateZ() - v.getWidth() / 2.0f);   
        }
        else if(sRotateY < 0){
            v.setTranslate(v.getTranslateX() - v.getWidth() / 3.0f, v.getTranslateY() + v.getWidth() / 3.0f, v.getTranslateZ() - v.getWidth() / 2.0f);   
        }
        v.setVisible(true);
        G3dViewBasicAnimation animation = new G3dViewBasicAnimation(v, duration);                
        animation.setInterpolator(mInterpolator);
        animation.setRotateX(-sRotateX);   
        animation.setRotateY(sRotateY);
        if(sRotateY > 0){
            animation.setTranslate(-v.getWidth() / 3.0f,-v.getWidth() / 3.0f, v.getWidth() / 2.0f);   
        }
        else if(sRotateY < 0){
            animation.setTranslate(v.getWidth() / 3.0f,-v.getWidth() / 3.0f, v.getWidth() / 2.0f);
        }
        addAnimation(animation);
        return animation;
    }
    
    /**
     * Starts the tile fully opaque and queues an alpha change of -0.5, ending half transparent.
     */
    private void startAlphaAnimation(G3dGridImage v,float sAlpha,int duration){
        v.setAlpha(1.0f);
        v.setVisible(true);
        G3dViewBasicAnimation animation = new G3dViewBasicAnimation(v, duration);           
        animation.setInterpolator(mInterpolator);
        animation.setAlpha(-0.5f);
        addAnimation(animation);        
    }
    
    /**
     * The exit icon plays its frames backwards, every other tile fades out over 300, and the
     * overlays are left as they are. Every child is cast to G3dGridImage, which matches what
     * initGrid adds.
     */
    public void startExitAnimation(){        
        G3dGridImage v;
        for(int i = 0; i < mRootView.getViewList().size(); i++){
            v = (G3dGridImage)mRootView.getViewList().get(i);
            if(v.getID() == ID_EXIT){                
                G3dAnimation animation = createExitImageExitAnimation(getGridFromId(ID_EXIT), 300);
                animation.setStopListener(new StopListener() {                    
                    @Override
                    public void onStop() {
                        // Only after the icon's reverse frames finish is everything hidden and the
                        // surface view told to finish exiting, so the icon animation is the one
                        // that ends the exit.
                        for(int i = 0; i < mRootView.getViewList().size(); i++){
                            ((G3dView)mRootView.getViewList().get(i)).setVisible(false);
                            ((G3dView)mRootView.getViewList().get(i)).requestRender();
                        }
                        ((GoldBoxGLSurfaceView)mG3dContext.getGLSurfaceView()).requestExit();
                    }
                });         
            }else if(v.getID() == ID_STARTACTIVITY_BG || v.getID() == ID_STARTACTIVITY_FG){
            }else{
                createFadeoutAnimation(v, 300);
            }
        }
        AnalyticsTracker.getInstance().trackEvent("category_gold_box_view", "action_gold_box_view_exit",null,0);
    }
    
    /**
     * The icon is reset to its base image and made visible, then switched through the frame list
     * over the given duration. The exit version walks the same frames backwards and ends on the
     * base image.
     */
    private G3dAnimation createExitImageEnterAnimation(G3dGridImage v,int duration){        
        v.setBitmap(R.drawable.sg_goldbox_icon,0,null);
        v.setVisible(true);
        
        G3dSwitchImageAnimation animation = new G3dSwitchImageAnimation(v, duration);
        ArrayList<ImageRes> list = new ArrayList<ImageRes>();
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
    
    private G3dAnimation createExitImageExitAnimation(G3dGridImage v,int duration){ 
    	Log.i("trace2","GoldBoxView-----createExitImageExitAnimation");
        G3dSwitchImageAnimation animation = new G3dSwitchImageAnimation(v, duration);
        ArrayList<ImageRes> list = new ArrayList<ImageRes>();
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_7, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_6, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_5, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_4, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_3, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon_2, 0, null));
        list.add(new ImageRes(R.drawable.sg_goldbox_icon, 0, null));
        animation.setImageResList(list);
        addAnimation(animation);
        v.requestRender();
        return animation;
    }
    
    /**
     * The alpha change is minus the current alpha, so the tile ends at 0 from any start; for
     * example, alpha 0.8 changes by -0.8. Unlike the rotations, no interpolator is set.
     */
    private G3dAnimation createFadeoutAnimation(G3dGridImage v,int duration){
        v.setVisible(true);
        G3dViewBasicAnimation animation = new G3dViewBasicAnimation(v, duration);        
        animation.setAlpha(-v.getAlpha());
        addAnimation(animation);
        return animation;
    }
    
    /**
     * Applies the same reset as the start of startEntryAnimation, but queues no animation and
     * leaves the flags unchanged.
     */
    public void hide(){
        for(int i = 0; i < mRootView.getViewList().size(); i++){
            ((G3dView)mRootView.getViewList().get(i)).setAlpha(1.0f);
            ((G3dView)mRootView.getViewList().get(i)).setVisible(false);
            ((G3dView)mRootView.getViewList().get(i)).requestRender();            
        }
    }
    
    /**
     * Copies the clicked tile's size, position, scale and centre onto both overlays. The BG
     * overlay gets only the background bitmap at z 20, and the FG overlay only the icon at z 30.
     * This lets the background zoom while the icon just moves. from must be non-null.
     */
    public void setStartActivityGrid(G3dGridImage from){
        G3dGridImage g = getGridFromId(ID_STARTACTIVITY_BG);
        g.setSize(from.getWidth(), from.getHeight());
        g.setBitmap(from.getBgResId(), 0,null);
        g.setCenter(from.getCenter());        
        g.setTranslate(from.getTranslate().X, from.getTranslate().Y, 20.0f);
        g.setScale(from.getScaleX(), from.getScaleY(), from.getScaleZ());
        g.changeCenter(0);
        
        g = getGridFromId(ID_STARTACTIVITY_FG);
        g.setSize(from.getWidth(), from.getHeight());
        g.setBitmap(0,from.getFgResId(),null);
        g.setCenter(from.getCenter());
        g.setTranslate(from.getTranslate().X, from.getTranslate().Y, 30.0f);
        g.setScale(from.getScaleX(), from.getScaleY(), from.getScaleZ());
        g.changeCenter(0);
    }
    
    /**
     * Both overlays move by minus their own X and by minus (root Y + their Y), so they end at the
     * scene origin whatever the root offset is. Example: root Y 300 and overlay Y -110 give a Y
     * move of -190. The background is also given a scale equal to the context-to-tile size ratio,
     * for example 1080 / 360 = 3 in width.
     */
    public void startActivityAnimation(G3dGridImage from,StopListener l ){
        setStartActivityGrid(from);
        G3dGridImage g = getGridFromId(ID_STARTACTIVITY_FG);
        g.setVisible(true);
        G3dViewBasicAnimation animation2 = new G3dViewBasicAnimation(g, 300);
        animation2.setTranslate(0 - g.getTranslateX(), -mRootView.getTranslateY() - g.getTranslateY(), 0);
        // When the icon overlay arrives, every other child is hidden, leaving only the two
        // overlays on screen.
        animation2.setStopListener(new StopListener() {        
            @Override
            public void onStop() {
                for(int i = 0; i < mRootView.getViewList().size(); i++){
                    G3dView tmp = (G3dView)mRootView.getViewList().get(i);
                    if(tmp.getID() != ID_STARTACTIVITY_FG && tmp.getID() != ID_STARTACTIVITY_BG)
                        tmp.setVisible(false);
                }
            mRootView.requestRender();
                
            }
        });
        addAnimation(animation2);
        g = getGridFromId(ID_STARTACTIVITY_BG);
        g.setVisible(true);
        G3dViewBasicAnimation animation = new G3dViewBasicAnimation(g, 300);
        animation.setScale(mG3dContext.getWidth() / g.getWidth(), mG3dContext.getHeight() / g.getHeight(), 1.0f);
        animation.setTranslate(0 - g.getTranslateX(), -mRootView.getTranslateY() - g.getTranslateY(), 0);       
        // The caller's listener runs when the background zoom stops; each tile passes one that
        // starts its feature.
        animation.setStopListener(l);
        addAnimation(animation);
        mIsStartActivity = true;
    }

}
