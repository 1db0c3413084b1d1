/*
 * Lists the effect kinds as enum constants; Le3dLiveEffect passes a Type to
 * Le3dEffectGraphManager.createEffectGraph to build its filter.
 */
package com.lenovo.scg.camera.effect;

/**
 * The live effects that the camera's effect windows offer.
 */
public class Le3dLiveEffectFactory {

    public enum Type {
        LE3D_Effect_None,
        LE3D_Effect_Lomo,
        LE3D_Effect_Sepia,
        LE3D_Effect_Negative,
        LE3D_Effect_Gray,
        LE3D_Effect_Sketch,
        LE3D_Effect_Mirror,
        LE3D_Effect_Whirl,
        LE3D_Effect_Comic,
        LE3D_Effect_FilmLomo,
        LE3D_Effect_MapleLomo,
        LE3D_Effect_MemoryLomo,
        LE3D_Effect_CountryLomo,
        LE3D_Effect_VelviaLomo
    }
}
