/*
 * Opens special effects the way the photo page's edit bar does: PhotoPageEditing's press yields
 * the intent that starts SpecialEffectsActivity. The test picks vivid, sets the strength, rotates
 * and confirms, then uses returnAndSave from the same base class to hand the result back to the
 * page.
 */
package com.lenovo.scg.specialEffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lenovo.scg.R;
import com.lenovo.scg.edit.PhotoPageEditing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Special effects from the photo page's edit bar, with strength and rotate; the page saves the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialEffectsActivityTest extends PhotoPageEditing {
    @Test
    public void specialEffectsWithStrengthAndRotate() throws Exception {
        Intent intent = press(R.id.edit_views, R.id.special_effects_views);
        SpecialEffectsActivity editor = Robolectric.buildActivity(SpecialEffectsActivity.class, intent).setup().get();
        // The effect buttons may not exist right after setup, so the test waits until vivid's
        // button does before tapping it.
        waitFor(() -> editor.findViewById(R.id.vivid_button) != null);
        tap(editor.findViewById(R.id.effects_scroll_view), editor.findViewById(R.id.vivid_button));
        android.widget.SeekBar strength = editor.findViewById(R.id.regulate_effect_seekbar);
        assertEquals(512, strength.getMax()); // vivid's strength range
        strength.setProgress(400);
        // setProgress does not call onStopTrackingTouch, so the test calls the registered listener
        // itself, as lifting a finger would. That is the point where the chosen strength takes
        // effect.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        editor.findViewById(R.id.rotate_view).performClick();
        // Runs queued main-thread work so the rotation reaches the image's matrix before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        float[] m = new float[9];
        ((android.widget.ImageView) editor.findViewById(R.id.source_view)).getImageMatrix().getValues(m);
        // A rotation by θ at scale s gives skewX = −s·sinθ and skewY = s·sinθ. Their ratio
        // therefore has magnitude 1 whatever the scale.
        assertEquals(1f, Math.abs(m[android.graphics.Matrix.MSKEW_X] / m[android.graphics.Matrix.MSKEW_Y]), 0.01f);
        // For a quarter turn, cos 90° is 0, so scaleX is 0. A half turn would fail here, since cos
        // 180° is −1.
        assertEquals(0f, m[android.graphics.Matrix.MSCALE_X], 0.001f); // turned a quarter
        editor.findViewById(R.id.ok).performClick();
        returnAndSave(editor, intent);
    }
}
