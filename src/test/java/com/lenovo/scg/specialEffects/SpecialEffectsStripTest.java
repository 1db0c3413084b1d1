package com.lenovo.scg.specialEffects;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.edit.PhotoPageEditing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The effects strip: a tap that lands on no thumbnail chooses no effect. (Its own class:
 * PhotoPageEditing opens the photo for one test a class.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialEffectsStripTest extends PhotoPageEditing {
    @Test
    public void aTapBesideTheThumbnailsChoosesNoEffect() throws Exception {
        Intent intent = press(R.id.edit_views, R.id.special_effects_views);
        SpecialEffectsActivity editor = Robolectric.buildActivity(SpecialEffectsActivity.class, intent).setup().get();
        waitFor(() -> editor.findViewById(R.id.lomo_button) != null);
        View strip = editor.findViewById(R.id.effects_scroll_view);
        View lomo = editor.findViewById(R.id.lomo_button);
        // a finger put on lomo and slid 150 px away is a scroll, which chooses nothing
        float x = lomo.getLeft() + lomo.getWidth() / 2f - strip.getScrollX();
        float y = lomo.getTop() + lomo.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 150, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // then a tap on a name under the thumbnails, off every thumbnail
        tap(strip, editor.findViewById(R.id.vivid_text));
        // lomo, touched before, is not marked as the chosen effect
        assertNull(lomo.getBackground());
    }
}
