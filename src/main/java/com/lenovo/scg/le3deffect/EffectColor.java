/*
 * Nine color choices that EffectTexture2D.setColor accepts, named by channel letters, plus gray.
 */
package com.lenovo.scg.le3deffect;

public class EffectColor
{
    public enum LeColor
    {
        Color_R,
        Color_G,
        Color_B,
        Color_GB,
        Color_RB,
        Color_RG,
        Color_RBB,
        Color_GBB,
        Color_Gray,
    }
}
