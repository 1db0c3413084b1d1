package com.lenovo.scg.common.le3d;

/**
 * The kinds of texture data the Le3d programs draw: a line/colour program and a bitmap program.
 */
public class LeTextureDataType {
    public enum TextureDataType {
        Le_Line_Type,
        Le_Bitmap_Type
    }
}
