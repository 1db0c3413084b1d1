package com.lenovo.scg.camera.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.le3deffect.Le3DFBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The live effects of the camera's effect mode, through its LiveEffectManager: each effect type
 * draws the preview into a framebuffer of the view's size, and a picture taken with an effect
 * comes back from the effect's framebuffer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEffectManagerTest {

    @Test
    public void eachEffectDrawsThePreviewIntoATextureOfTheViewSize() {
        LiveEffectManager manager = new LiveEffectManager();
        for (Le3dLiveEffectFactory.Type type : Le3dLiveEffectFactory.Type.values()) {
            Le3dLiveEffect effect = manager.createLiveEffect(type, 160, 120);
            BasicTexture texture = manager.doLiveEffect(effect, 7, 640, 480, true);
            assertNotNull(type.name(), texture);
            assertEquals(type.name(), 160, texture.getWidth());
            assertEquals(type.name(), 120, texture.getHeight());
            manager.destoryEffect(effect);
        }
    }

    @Test
    public void pictureTakenWithAnEffectComesBackFromItsFramebuffer() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();

        LiveEffectManager manager = new LiveEffectManager();
        Le3DFBO fbo = manager.createFBO(64, 48);
        LiveEffectFrame frame = manager.createLiveEffectFrame(
                Le3dLiveEffectFactory.Type.LE3D_Effect_Sepia, fbo);
        assertArrayEquals(jpeg, manager.doLiveEffect(frame, jpeg, 64, 48));

        // Another effect rebuilds the filter on the same framebuffer and becomes the frame's
        // effect; asking for the effect in use changes nothing.
        assertTrue(manager.changeEffectFrame(frame, Le3dLiveEffectFactory.Type.LE3D_Effect_Gray,
                frame.getFBOTexture()));
        assertEquals(Le3dLiveEffectFactory.Type.LE3D_Effect_Gray, frame.getEffectType());
        assertFalse(manager.changeEffectFrame(frame, Le3dLiveEffectFactory.Type.LE3D_Effect_Gray,
                frame.getFBOTexture()));
        assertTrue(manager.changeEffectFrame(frame, Le3dLiveEffectFactory.Type.LE3D_Effect_Sepia,
                frame.getFBOTexture()));
        assertArrayEquals(jpeg, manager.doLiveEffect(frame, jpeg, 64, 48));
        manager.destoryEffect(frame);
    }
}
