/*
 * Maps each live effect type to a newly built GL filter texture through a single switch. The
 * caller gets its own instance on each call and owns it.
 */
package com.lenovo.scg.camera.effect;

import com.lenovo.scg.le3deffect.ComicFilterTexture;
import com.lenovo.scg.le3deffect.CountryLomoFilterTexture;
import com.lenovo.scg.le3deffect.DrawTexture2D;
import com.lenovo.scg.le3deffect.EffectTexture2D;
import com.lenovo.scg.le3deffect.FilmLomoFilterTexture;
import com.lenovo.scg.le3deffect.GrayFilterTexture;
import com.lenovo.scg.le3deffect.LomoFilterTexture;
import com.lenovo.scg.le3deffect.MapleLomoFilterTexture;
import com.lenovo.scg.le3deffect.MemoryLomoFilterTexture;
import com.lenovo.scg.le3deffect.MirrorFilterTexture;
import com.lenovo.scg.le3deffect.NegativeFilterTexture;
import com.lenovo.scg.le3deffect.SepiaFilterTexture;
import com.lenovo.scg.le3deffect.SketchFilterTexture;
import com.lenovo.scg.le3deffect.VelviaLomoFilterTexture;
import com.lenovo.scg.le3deffect.WhirlFilterTexture;

/**
 * Builds the GL filter (effect graph) of each live effect type; no effect draws the input as it
 * is.
 */
public class Le3dEffectGraphManager {

    /**
     * Returns a fresh object every time; nothing is cached or shared between callers.
     */
    public static EffectTexture2D createEffectGraph(Le3dLiveEffectFactory.Type type) {
        switch (type) {
        case LE3D_Effect_Lomo:
            return new LomoFilterTexture();
        case LE3D_Effect_Sepia:
            return new SepiaFilterTexture();
        case LE3D_Effect_Negative:
            return new NegativeFilterTexture();
        case LE3D_Effect_Gray:
            return new GrayFilterTexture();
        case LE3D_Effect_Sketch:
            return new SketchFilterTexture();
        case LE3D_Effect_Mirror:
            return new MirrorFilterTexture();
        case LE3D_Effect_Whirl:
            return new WhirlFilterTexture();
        case LE3D_Effect_Comic:
            return new ComicFilterTexture();
        case LE3D_Effect_FilmLomo:
            return new FilmLomoFilterTexture();
        case LE3D_Effect_MapleLomo:
            return new MapleLomoFilterTexture();
        case LE3D_Effect_MemoryLomo:
            return new MemoryLomoFilterTexture();
        case LE3D_Effect_CountryLomo:
            return new CountryLomoFilterTexture();
        case LE3D_Effect_VelviaLomo:
            return new VelviaLomoFilterTexture();
        // Any type with no case above falls through to DrawTexture2D, not only LE3D_Effect_None,
        // so a new enum value needs its own case to get a filter.
        case LE3D_Effect_None:
        default:
            return new DrawTexture2D();
        }
    }
}
