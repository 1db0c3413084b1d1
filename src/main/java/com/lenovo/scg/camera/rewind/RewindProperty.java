/*
 * Singleton holding the rectangles used by rewind: target rects, a list of face-rect lists
 * addressed by index, and custom rects derived from them. Every face and target rect added is
 * trimmed to a centred square. createCustomRects pairs the first face list with the targets by
 * position, grows each face rect toward its target and keeps the large ones; the update methods
 * then copy that result over the targets or over one face list.
 */
package com.lenovo.scg.camera.rewind;

import com.lenovo.scg.camera.CameraUtil;

import java.util.ArrayList;

public class RewindProperty {
    public static final String TAG = "REwindProperty";
    private static RewindProperty sInstance = null;
    /**
     * sx and sy are the top-left corner; id links a face rect to its target.
     */
    public static class PointRect {
        public int id;
        public float sx, sy, width, height;
    }

    public int focusFaceId;

    private ArrayList<PointRect> mCustomRects = new ArrayList<PointRect>();
    private ArrayList<PointRect> mTargetRects = new ArrayList<PointRect>();
    private ArrayList<ArrayList<PointRect>> mFaceRects = new ArrayList<ArrayList<PointRect>>();

    private RewindProperty() {
    }

    public static RewindProperty getInstance() {
        if (sInstance == null) {
            sInstance = new RewindProperty();
        }
        return sInstance;
    }

    public int getTargetNum() {
        return mTargetRects.size();
    }

    public void clearTargetRect() {
        mTargetRects.clear();
    }

    public void clearFaceRect() {
        mFaceRects.clear();
    }

    /**
     * The rects are trimmed in place and the caller's list object itself is stored, so later
     * changes by the caller show here.
     */
    public void addFaceRect(ArrayList<PointRect> list) {
        for (PointRect p : list) {
            clipToSquare(p);
        }
        mFaceRects.add(list);
    }

    public void addTargetRect(PointRect rect) {
        clipToSquare(rect);
        mTargetRects.add(rect);
    }
    
    /**
     * Shrinks the longer side to the shorter one and shifts the start by half the difference to
     * keep the centre. E.g. sx 10, width 100, height 60 becomes sx 30, width 60.
     */
    private void clipToSquare(PointRect r) {
        if (r.width > r.height) {
            r.sx += (r.width - r.height) / 2;
            r.width = r.height;
        } else if (r.height > r.width) {
            r.sy += (r.height - r.width) / 2;
            r.height = r.width;
        }
    }

    public ArrayList<ArrayList<PointRect>> getFaceRects() {
        return mFaceRects;
    }

    public ArrayList<PointRect> getTargetRects() {
        return mTargetRects;
    }

    public PointRect getTargetRect(int i) {
        return mTargetRects.get(i);
    }

    /**
     * When no id matches, it returns a new all-zero PointRect rather than null.
     */
    public PointRect getTargetRectFromId(int id) {
        for (PointRect r : mTargetRects) {
            if (id == r.id) {
                return r;
            }
        }
        
        return new PointRect();
    }
    // ----------------util function--------------------
    public boolean isFaceRectArea(int index, float x, float y, int[] id) {
        // Edges count as inside. The first matching rect wins and its id is written to id[0].
        if (index <= mFaceRects.size() - 1) {
            ArrayList<PointRect> RectList = mFaceRects.get(index);
            for (PointRect r : RectList) {
                float px = r.sx;
                float py = r.sy;
                float px1 = px + r.width;
                float py1 = py + r.height;
                if ((px <= x && x <= px1) && (py <= y && y <= py1)) {
                    id[0] = r.id;
                    return true;
                }
            }
        }
        return false;
    }

    private final float ENLARGE_RATIO = 0.3f;
    /**
     * Each side's gap from in to r2 is scaled by 0.3, and the smallest magnitude grows in by the
     * same amount on every side; the id is left unset. E.g. in (0,0,10,10) and r2 (-10,-5,30,30)
     * give gaps -3, -1.5, 3 and 4.5, so delta is 1.5 and out is (-1.5,-1.5,13,13).
     */
    private PointRect enlargeRects(PointRect in, PointRect r2) {
        float[] d = new float[4];
        d[0] = (r2.sx - in.sx)  * ENLARGE_RATIO;
        d[1] = (r2.sy - in.sy) * ENLARGE_RATIO;
        d[2] = ((r2.sx + r2.width) - (in.sx + in.width)) * ENLARGE_RATIO;
        d[3] = ((r2.sy + r2.height) - (in.sy + in.height)) * ENLARGE_RATIO;

        float delta = Math.abs(d[0]);
        for (int i = 1; i < d.length; i++) {
            if (Math.abs(d[i]) < delta) {
                delta = Math.abs(d[i]);
            }
        }

        PointRect out = new PointRect();
        out.sx = in.sx - delta;
        out.sy = in.sy - delta;
        out.width = in.width + delta * 2;
        out.height = in.height + delta * 2;
        return out;
    }
    
    public void createCustomRects() {
        mCustomRects.clear();
        if (mFaceRects.size() > 0) {
            ArrayList<PointRect> fs = mFaceRects.get(0);
            CameraUtil.Assert(fs.size() == mTargetRects.size());
            
            // Face and target rects are paired by position, and the loop stops at the shorter
            // list.
            int n = Math.min(fs.size(), mTargetRects.size());
            for (int i = 0; i < n; i++) {
                PointRect c = enlargeRects(fs.get(i), mTargetRects.get(i));
                c.id = mTargetRects.get(i).id;
                
                // Only rects wider than an eighth of CameraUtil.mScreenWidth are kept, so there
                // may be fewer custom rects than targets.
                if (c.width > CameraUtil.mScreenWidth / 8) {
                    mCustomRects.add(c);
                }
            }
        }
    }

    public void updateCustomRects2TargetRects() {
        // Targets are replaced only when some already exist; the result may hold fewer rects than
        // before.
        if (mTargetRects.size() > 0) {
            mTargetRects.clear();
            mTargetRects.addAll(mCustomRects);
        }
    }

    public void updateCustomRects2FaceRects(int index) {
        if (mFaceRects.size() > 0) {
            // The list at index keeps its identity, so holders of it see the new contents.
            mFaceRects.get(index).clear();
            mFaceRects.get(index).addAll(mCustomRects);
        }
    }
}
