/*
 * Shows a bitmap as a texture with no effect or mask pass. The bitmap comes from a resource, from
 * a caller, or from text drawn by setString, and its pixel size replaces the view size. Center
 * setters should therefore run after setBitmap to keep mViewRect aligned. draw, getTexture and
 * destoryEffect work only with mTexture and mBitmap.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.EffectBitmapTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;

import java.util.Vector;

public class BitmapTextureGLView extends BasicTextureGLView{
    
    private Bitmap mBitmap;

    public BitmapTextureGLView(Context context) {
        super(context);
        mContext = context;
    }
    
    public void setBitmap(int resourceId){
        mBitmap = getBitmap(resourceId);
        mTexture = new EffectBitmapTexture(mBitmap);
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
    }
    
    /**
     * The caller's bitmap becomes owned by this view and is recycled in destoryEffect.
     */
    public void setBitmap(Bitmap bitmap)
    {
        mBitmap = bitmap;
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
        
        mTexture = new EffectBitmapTexture(mBitmap);
    }
    
    /**
     * Picks the line with the most bytes in the default charset, keeping the earliest on ties. It
     * then counts chars above 255 into maxs[1] and the rest into maxs[0]; for example, "ab中" gives
     * {2,1}. An empty array fails on lines[0].
     */
    private int[] getLinesMaxLength(String[] lines)
    {
        int maxIndex = 0;
        int tempMax = 0;
        for(int i = 0;i < lines.length;i++)
        {
            if(tempMax < lines[i].getBytes().length)
            {
                 tempMax = lines[i].getBytes().length;
                 maxIndex = i;
            }
        }
        
        int[] maxs = new int[2];
        for(int i = 0;i < lines[maxIndex].length();i++)
        {
            char charTmp = lines[maxIndex].charAt(i);
            if(charTmp > 255){
                maxs[1]++;
            }
            else{
                maxs[0]++;
            }
        }
        return maxs;
    }
    
    /**
     * Each char counts as fontSize wide, and a line ends at '\n' (which is dropped) or at the char
     * that pushes the width past lineWidth, which starts the next line. Example: "abcde" with
     * width 20 and size 8 reaches 24 at 'c', giving "ab", "cd", "e"; an empty string yields one
     * empty line.
     */
    private String[] StringFormat(String string, int lineWidth,int fontSize)
    {
        Vector<String> tempR = new Vector<String>(); 
        int lineCount = 0;
        int len = string.length(); 
        int pos = 0;
        do
        {
            //当前行的字符宽度 
            int FLength = 0; 
            boolean carriageReturn = false; 
            int z = pos;
            for(;pos < len;pos ++) 
            { 
                //判断是不是回车符号 
                if(string.charAt(pos) == '\n'){ 
                    pos ++;
                    carriageReturn = true; 
                    break; 
                } 
                FLength += fontSize;
                if(FLength > lineWidth)
                    break;
            } 
            lineCount ++;
            if(carriageReturn){ 
                // pos has already stepped past the newline, so pos - 1 leaves it out.
                tempR.addElement(string.substring(z,pos - 1)); 
            }else{ 
                tempR.addElement(string.substring(z, pos)); 
            } 
        } while(pos < len);
        String[] str2 = new String[lineCount];
        tempR.copyInto(str2);
        return str2;
    }
    
    /**
     * Draws the text on a single line, with no wrapping. The bitmap is as wide as the summed glyph
     * widths and as tall as the font's top-to-bottom span. Non-"zh" locales get 80% size, so 30
     * becomes 24. An empty string gives width 0, which Bitmap.createBitmap rejects.
     */
    public void setString(String str,int fontsize,Paint paint,int maxWidth)
    {
        String defaultLanguage = mContext.getResources().getConfiguration().locale
                .getLanguage();
        
        if(!defaultLanguage.endsWith("zh"))
            fontsize = (int) (fontsize * 0.8);
        paint.setTextSize(fontsize);
        SCGUtils.setSCGTypeface(paint);
        paint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float widths[] = new float[str.length()];
        paint.getTextWidths(str, widths);
        float countWidth = 0;
        for(int i = 0;i < widths.length;i++)
        {
            countWidth += widths[i];
        }
        Bitmap tempBitmap = Bitmap.createBitmap((int)countWidth,
                (int)fontHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        
        float baseX = 0;
        // When fontHeight exceeds fontsize, the two half-differences add up and baseY becomes
        // -top, placing the tallest glyph top at y 0. Example: size 24, top -25, bottom 7 gives
        // 24+4-7+4 = 25. When fontHeight is smaller, they cancel and baseY is fontsize - bottom.
        float baseY = fontsize - (fontsize - fontHeight)/2 - fontMetrics.bottom;
        baseY += Math.abs(fontsize-fontHeight)/2;
        tempCanvas.drawText(str, baseX, baseY, paint);

        setBitmap(tempBitmap);
    }
    
    @Override
    public void setCenterPointInScreen(float centerx,float centery){
        mCenterX = centerx;
        mCenterY = centery;
        mLeftDownX = (int) (centerx - (mWidth) / 2);
        mLeftDownY = (int) (centery - (mHeight) / 2);
        mViewRect.left = mLeftDownX;
        mViewRect.bottom = (int) (mLeftDownY + mHeight);
        mViewRect.right = (int) (mLeftDownX + mWidth);
        mViewRect.top = mLeftDownY; 
    }
    
    @Override
    public void draw(GLCanvas canvas){
        if(getVisibility() != GLView.INVISIBLE){
            // Draws at the texture's own size at the corner, skipping the base class's effect,
            // mask and alpha handling.
            mTexture.draw(canvas, mLeftDownX, mLeftDownY);
        }
    }
    
    @Override
    public void destoryEffect(){
        // Only the texture and bitmap are released; the base class's effect and mask resources are
        // left alone, since this draw never creates them.
        if(mTexture != null){
            mTexture.recycle();
            mTexture = null;
        }
        if(mBitmap != null)
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    @Override
    public BasicTexture getTexture(){

        return mTexture;
    }
}
