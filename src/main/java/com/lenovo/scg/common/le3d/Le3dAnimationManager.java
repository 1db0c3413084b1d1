/*
 * Keeps a list of animations and steps them all on each calculate call, dropping those that report
 * they are no longer active. Callers use the return value to tell whether another frame is needed.
 * Start, cancel, remove and get look animations up by ID, and finished animations are no longer in
 * the list.
 */
package com.lenovo.scg.common.le3d;

import java.util.ArrayList;
import java.util.Iterator;

public class Le3dAnimationManager {
    private ArrayList<Le3dAnimation> mAnimationList = new ArrayList<Le3dAnimation>();
    /**
     * Scratch list of animations to drop. They are gathered first so the main list is not changed
     * while it is indexed, and the list is emptied after each use.
     */
    private ArrayList<Le3dAnimation> mDeleteList = new ArrayList<Le3dAnimation>();

    // add an animation into animation list
    public void add(Le3dAnimation anim) {
        // Animations start as they are added; adding the same object twice puts it in the list
        // twice.
        mAnimationList.add(anim);
        anim.start();
    }

    // start animation by id
    public void start(int id) {
        // Every animation with the ID is restarted, but only while it is still in the list; once
        // calculate has dropped it, this finds nothing.
        for (int i = 0 ; i < mAnimationList.size(); i++) {
            if (mAnimationList.get(i).getID() == id) {
                mAnimationList.get(i).start();
            }
        }
    }

    // cancel animation by id
    public void cancel(int id) {
        for (int i = 0 ; i < mAnimationList.size(); i++) {
            Le3dAnimation anim = mAnimationList.get(i);
            if (anim.getID() == id) {
                anim.cancel();
                mDeleteList.add(anim);
            }
        }

        // remove animation that is no active
        if (mDeleteList.size() > 0) {
            Iterator<Le3dAnimation> iter = mAnimationList.iterator();
            while(iter.hasNext()) {
                Le3dAnimation anim = iter.next();
                if (mDeleteList.contains(anim)) {
                    iter.remove();
                }
            }
            mDeleteList.clear();
        }
    }

    // remove animation from animation list
    public void remove(int id) {
        // Drops matching animations without cancelling them, so their onCancel does not run.
        Iterator<Le3dAnimation> iter = mAnimationList.iterator();
        while (iter.hasNext()) {
            Le3dAnimation anim = iter.next();
            if (anim.getID() == id) {
                iter.remove();
            }
        }
    }

    // get animation from animation list
    public Le3dAnimation get(int id) {
        // With duplicate IDs, the first match in insertion order wins.
        for (int i = 0 ; i < mAnimationList.size(); i++) {
            if (mAnimationList.get(i).getID() == id) {
                return mAnimationList.get(i);
            }
        }
        return null;
    }
    // calculate animation steps for every animation in list
    public boolean calculate() {
        boolean isRunning = false;
        if (mAnimationList.size() == 0) {
            return isRunning;
        }
        // calculate the animation changes in one step
        for (int i = 0 ; i < mAnimationList.size(); i++) {
            Le3dAnimation anim = mAnimationList.get(i);
            // Each animation reads the frame time separately.
            if (!anim.calculate(Le3dAnimationTime.get())) {
                mDeleteList.add(anim);
            }
        }
        //delete the finished animation
        if (mDeleteList.size() > 0) {
            Iterator<Le3dAnimation> iter = mAnimationList.iterator();
            while(iter.hasNext()) {
                Le3dAnimation anim = iter.next();
                if (mDeleteList.contains(anim)) {
                    iter.remove();
                }
            }
            mDeleteList.clear();
        }
        // True as long as any animation survived this step.
        if (mAnimationList.size() > 0) {
            isRunning = true;
        }

        return isRunning;
    }
}
