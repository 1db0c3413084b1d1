/*
 * Draws a screen-sized ARGB_8888 mask bitmap from a CLeGaMaskFilter: either a flat fill with a
 * clear band between two parallel lines, or a flat fill with a clear disc that fades out toward a
 * ring. Callers construct it with a filter, can swap the filter with SetMask, and then call
 * GetBitmap or GetBitmap_RealTime, which redraw the one shared bitmap in place and return it.
 * GetBitmap paints black with alpha m_valueBlur, while the real-time variant paints opaque gray at
 * level m_valueBlur. RecycleBitmap frees the pixels, after which both getters draw nothing and
 * return null.
 */
package com.lenovo.leos.lega;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;

public class CLeGaMaskBitmap 
{
	private int 		m_nScreenWidth;	
	private int 		m_nScreenHeight;
	/**
	 * Allocated once in the constructor and reused: every getter call overwrites it and returns
	 * this same object, so a caller holding an earlier result sees it change.
	 */
	private Bitmap		m_Bmp;	
	private CLeGaMaskFilter	m_MaskFilter;
	
	
	private final static boolean PRINT_LOG = false;
	private static final String TAG = "CLeGaMaskBitmap";
	
	public CLeGaMaskBitmap(int nScreenWidth,			//the screen width
			int nScreenHeight,							//the screen height
			Bitmap.Config bitmapcfg,					//ignored: the bitmap is always ARGB_8888
			CLeGaMaskFilter maskFare)					//the mask filter to used
	{				
		m_nScreenWidth	= nScreenWidth;
		m_nScreenHeight	= nScreenHeight;
		
		m_Bmp = Bitmap.createBitmap(m_nScreenWidth, 
				m_nScreenHeight, 
				Bitmap.Config.ARGB_8888);
		
		this.SetMask(maskFare);	
	}
	
	/**
	 * The new filter is only read on the next GetBitmap or GetBitmap_RealTime call; the result is
	 * true on every call.
	 */
	public boolean SetMask(CLeGaMaskFilter maskFilter)
	{
		Log.i(TAG, "SetMask in");
		
		m_MaskFilter = maskFilter;
		
		Log.i(TAG, "SetMask out");
		
		return true;
	}
	
	/**
	 * Each call repaints the whole bitmap before returning it, so the previous mask is replaced
	 * rather than combined.
	 */
	public Bitmap GetBitmap()
	{
		GenerateMaskBitmap();							//generate the bitmap with mask filter
		return m_Bmp;
	}
	
	public Bitmap GetBitmap_RealTime()
	{
		GenerateMaskBitmap_RealTime();							//generate the bitmap with mask filter
		return m_Bmp;
	}
	
	/**
	 * Setting the field to null makes later generate calls skip drawing, and repeated calls do
	 * nothing.
	 */
	public void RecycleBitmap()
	{
		if(m_Bmp!=null)
		{
			m_Bmp.recycle();
			m_Bmp = null;
		}		
	}
	
	//add the mask filter to the bitmap
	private boolean GenerateMaskBitmap()
	{
		// The value returned is false on every path and the getters ignore it. The type tag
		// decides which Param class GetParam is cast to, so a filter's tag and parameter object
		// must match.
		if(m_MaskFilter!=null)
		{			
			if(m_MaskFilter.GetType() == CLeGaMaskFilter.eType.TYPE_2_PARALLEL_SEGMENTS)
			{
				ParamParallelSegments paramObj = (ParamParallelSegments)(m_MaskFilter.GetParam());
				
				if(m_Bmp!=null)
				{
					// A fresh Canvas per call means the rotate below starts from identity each
					// time and never accumulates.
					Canvas canvas = new Canvas(m_Bmp);
					if(canvas!=null)
					{
						/////////////////////////////////////////////////////////
						//add the mask
						if(paramObj.m_valueBlur > 255)
							paramObj.m_valueBlur = 255;
							
						int transparent = Color.argb(0, 0, 0, 0);
						int miBlurColor = Color.argb(paramObj.m_valueBlur, 0, 0, 0);
						
						// With both distances zero there is no band, so only the flat fill is
						// drawn.
						if(paramObj.m_nL1==0 && paramObj.m_nL2==0)
						{
							//paint entire screen
							Paint paint = new Paint();	
							// SRC replaces destination pixels, alpha included, so this fill wipes
							// the last mask and the transparent draws below cut holes instead of
							// blending.
							PorterDuffXfermode mode_paint = new PorterDuffXfermode(PorterDuff.Mode.SRC);
							paint.setXfermode(mode_paint);
												
							paint.setARGB(paramObj.m_valueBlur, 0, 0, 0);
								
							canvas.drawPaint(paint);
						}
						else
						{
							Paint paint = new Paint();	
							paint.setAntiAlias(true);						
							PorterDuffXfermode mode_paint = new PorterDuffXfermode(PorterDuff.Mode.SRC);
							paint.setXfermode(mode_paint);
							
							//paint entire screen							
							paint.setARGB(paramObj.m_valueBlur, 0, 0, 0);		
							canvas.drawPaint(paint);
							
							// Rotates by m_fAngle degrees about (m_nX0, m_nY0), so the bands below
							// are drawn axis-aligned but land at that angle on screen.
							canvas.rotate(paramObj.m_fAngle, paramObj.m_nX0, paramObj.m_nY0);
							
							//twice the screen diagonal plus a margin, so the rotated segment will not stop before the screen edge
							final int stretchHeight = (int)Math.sqrt(
									m_nScreenWidth * m_nScreenWidth +
									m_nScreenHeight * m_nScreenHeight) * 2 + 100;
							
							// Example for 480x800: sqrt(870400) truncates to 932, times 2 plus 100
							// gives 1964, so each band spans m_nX0 ± 982.
							int segmentWidth = stretchHeight>>1;

							// Full alpha so the paint does not scale down the shader's own alpha.
							paint.setARGB(255, 0, 0, 0);						
							// Band above the axis: transparent at m_nY0 - m_nL1 ramping to the
							// blur color at m_nY0 - m_nL2; CLAMP keeps the end colors beyond those
							// rows.
							paint.setShader(new LinearGradient(
									0, paramObj.m_nY0 - paramObj.m_nL1, 
									0, paramObj.m_nY0 - paramObj.m_nL2, 
									transparent, miBlurColor,
									Shader.TileMode.CLAMP));
							canvas.drawRect(
									paramObj.m_nX0-segmentWidth, paramObj.m_nY0 - paramObj.m_nL2, 
									paramObj.m_nX0+segmentWidth, paramObj.m_nY0 - paramObj.m_nL1, 
									paint);

							// Mirror band below the axis, same ramp from m_nY0 + m_nL1 to m_nY0 +
							// m_nL2.
							paint.setShader(new LinearGradient(
									0, paramObj.m_nY0 + paramObj.m_nL1, 
									0, paramObj.m_nY0 + paramObj.m_nL2, 
									transparent, miBlurColor,
									Shader.TileMode.CLAMP));
							canvas.drawRect(
									paramObj.m_nX0-segmentWidth, paramObj.m_nY0 + paramObj.m_nL1, 
									paramObj.m_nX0+segmentWidth, paramObj.m_nY0 + paramObj.m_nL2, 	
									paint);
							
							//set transparent in the middle axis 						
							paint.setARGB(0, 0, 0, 0);
							paint.setShader(null);
							// Clears the strip between the bands, one pixel wider on each side so
							// it overlaps the anti-aliased band edges.
							canvas.drawRect(
									paramObj.m_nX0-segmentWidth, paramObj.m_nY0 - paramObj.m_nL1 - 1, 
									paramObj.m_nX0+segmentWidth, paramObj.m_nY0 + paramObj.m_nL1 + 1, 	
									paint);
						}										
					}
				}				
			} //TYPE_2_PARALLEL_SEGMENTS
			else if(m_MaskFilter.GetType() == CLeGaMaskFilter.eType.TYPE_2_CONCENTRIC_CIRCLES)
			{
				ParamConcentricCircles paramObj = (ParamConcentricCircles)(m_MaskFilter.GetParam());
				if(paramObj!=null && m_Bmp!=null)
				{
					Canvas canvas = new Canvas(m_Bmp);
					if(canvas!=null)
					{
						if(paramObj.m_valueBlur > 255)
							paramObj.m_valueBlur = 255;
						
						int transparent = Color.argb(0, 0, 0, 0);
						int miBlurColor = Color.argb( paramObj.m_valueBlur, 0, 0, 0);
						
						// Both radii zero means no clear disc, so only the flat fill is drawn.
						if(paramObj.m_nRangeLittle==0 && paramObj.m_nRangeBig==0)
						{
							//paint entire screen
							Paint paint = new Paint();
							PorterDuffXfermode mode_paint = new PorterDuffXfermode(PorterDuff.Mode.SRC);
							paint.setXfermode(mode_paint);
							
							paint.setColor(miBlurColor);
							canvas.drawPaint(paint);
						}
						else
						{
							//paint entire screen
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							PorterDuffXfermode mode_paint = new PorterDuffXfermode(PorterDuff.Mode.SRC);
							paint.setXfermode(mode_paint);
							
							paint.setColor(miBlurColor);
							canvas.drawPaint(paint);
							
							// Opaque paint so the radial shader's colors are written unchanged.
							paint.setARGB(255, 255, 255, 255);
							
							int[] colors_gradient	 = {transparent, transparent, miBlurColor};
							// Stops are normalized to m_nRangeBig: with radii 100 and 300 the
							// middle stop is 0.333, so radius 0 to 100 is clear and 100 to 300
							// ramps up to the blur color.
							float[] positions_gradient = {0, paramObj.m_nRangeLittle/(float)paramObj.m_nRangeBig, 1};
							paint.setShader(new RadialGradient(paramObj.m_PointCenter.x, 
									paramObj.m_PointCenter.y,
									paramObj.m_nRangeBig, 
									colors_gradient, positions_gradient,
									Shader.TileMode.CLAMP));
							
							// Only pixels inside radius m_nRangeBig are replaced; outside the
							// circle the flat fill stays.
							canvas.drawCircle(paramObj.m_PointCenter.x, 
									paramObj.m_PointCenter.y,
									paramObj.m_nRangeBig, paint);
						}
					}
				}								
			} //TYPE_2_CONCENTRIC_CIRCLES
		}	//m_MaskFilter!=null		
		
		return false;
	}
	
	//add the mask filter to the bitmap
	private boolean GenerateMaskBitmap_RealTime()
	{
		if(m_MaskFilter!=null)
		{			
			if(m_MaskFilter.GetType() == CLeGaMaskFilter.eType.TYPE_2_PARALLEL_SEGMENTS)
			{
				ParamParallelSegments paramObj = (ParamParallelSegments)(m_MaskFilter.GetParam());
				
				if(m_Bmp!=null)
				{
					Canvas canvas = new Canvas(m_Bmp);
					if(canvas!=null)
					{
						/////////////////////////////////////////////////////////
						//add the mask
						if(paramObj.m_valueBlur > 255)
							paramObj.m_valueBlur = 255;
						
						int transparent = Color.argb(0, 0, 0, 0);
						// Opaque gray rather than translucent black: m_valueBlur 128 gives
						// 0xFF808080, while the cleared areas still become fully transparent.
						int miBlurColor = Color.argb(255, paramObj.m_valueBlur, paramObj.m_valueBlur, paramObj.m_valueBlur);
							
						Paint paint = new Paint();	
						paint.setAntiAlias(true);						
						PorterDuffXfermode mode_paint = new PorterDuffXfermode(PorterDuff.Mode.SRC);
						paint.setXfermode(mode_paint);
						
						//paint entire screen						
						paint.setARGB(255, paramObj.m_valueBlur, paramObj.m_valueBlur, paramObj.m_valueBlur);		
						canvas.drawPaint(paint);
						
						// New Canvas each call, so this rotation about (m_nX0, m_nY0) does not
						// carry over.
						canvas.rotate(paramObj.m_fAngle, paramObj.m_nX0, paramObj.m_nY0);
						
						paint.setARGB(255, 0, 0, 0);						
						paint.setShader(new LinearGradient(
								0, paramObj.m_nY0 - paramObj.m_nL1, 
								0, paramObj.m_nY0 - paramObj.m_nL2, 
								transparent, miBlurColor,
								Shader.TileMode.CLAMP));
						// X range centered on X0 in rotated coordinates and derived from the
						// screen size.
						final int stretchHeight = (int)Math.sqrt(
								m_nScreenWidth * m_nScreenWidth +
								m_nScreenHeight * m_nScreenHeight) * 2 + 100;
						// Same span as in GenerateMaskBitmap, 982 pixels each side of m_nX0 for a
						// 480x800 screen.
						int segmentWidth = stretchHeight>>1;
						canvas.drawRect(
								paramObj.m_nX0-segmentWidth, paramObj.m_nY0 - paramObj.m_nL2, 
								paramObj.m_nX0+segmentWidth, paramObj.m_nY0 - paramObj.m_nL1, 
								paint);
	
						paint.setShader(new LinearGradient(
								0, paramObj.m_nY0 + paramObj.m_nL1, 
								0, paramObj.m_nY0 + paramObj.m_nL2, 
								transparent, miBlurColor,
								Shader.TileMode.CLAMP));
						canvas.drawRect(
								paramObj.m_nX0-segmentWidth, paramObj.m_nY0 + paramObj.m_nL1, 
								paramObj.m_nX0+segmentWidth, paramObj.m_nY0 + paramObj.m_nL2, 	
								paint);
						
						//set transparent in the middle axis 						
						paint.setARGB(0, 0, 0, 0);
						paint.setShader(null);
						canvas.drawRect(
								paramObj.m_nX0-segmentWidth, paramObj.m_nY0 - paramObj.m_nL1 - 1, 
								paramObj.m_nX0+segmentWidth, paramObj.m_nY0 + paramObj.m_nL1 + 1, 	
								paint);
										
					}
				}				
			} //TYPE_2_PARALLEL_SEGMENTS
			else if(m_MaskFilter.GetType() == CLeGaMaskFilter.eType.TYPE_2_CONCENTRIC_CIRCLES)
			{
				ParamConcentricCircles paramObj = (ParamConcentricCircles)(m_MaskFilter.GetParam());
				if(paramObj!=null && m_Bmp!=null)
				{
					Canvas canvas = new Canvas(m_Bmp);
					if(canvas!=null)
					{
						if(paramObj.m_valueBlur > 255)
							paramObj.m_valueBlur = 255;
						
						int transparent = Color.argb(0, 0, 0, 0);
						int miBlurColor = Color.argb(255, paramObj.m_valueBlur, paramObj.m_valueBlur, paramObj.m_valueBlur);
						
						//paint entire screen
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						PorterDuffXfermode mode_paint = new PorterDuffXfermode(PorterDuff.Mode.SRC);
						paint.setXfermode(mode_paint);
						
						paint.setARGB(255, paramObj.m_valueBlur, paramObj.m_valueBlur, paramObj.m_valueBlur);
						canvas.drawPaint(paint);
						
						paint.setARGB(255, 0, 0, 0);
						
						// Unlike GenerateMaskBitmap, the flat gray fill is already drawn when both
						// radii are zero, so returning here leaves just that fill.
						if(paramObj.m_nRangeLittle==0 && paramObj.m_nRangeBig==0)
							return false;
						int[] colors_gradient	 = {transparent, transparent, miBlurColor};
						float[] positions_gradient = {0, paramObj.m_nRangeLittle/(float)paramObj.m_nRangeBig, 1};
						paint.setShader(new RadialGradient(paramObj.m_PointCenter.x, 
								paramObj.m_PointCenter.y,
								paramObj.m_nRangeBig, 
								colors_gradient, positions_gradient, 
								Shader.TileMode.CLAMP));
						
						canvas.drawCircle(paramObj.m_PointCenter.x, 
								paramObj.m_PointCenter.y,
								paramObj.m_nRangeBig, paint);					
					}
				}								
			} //TYPE_2_CONCENTRIC_CIRCLES
		}	//m_MaskFilter!=null		
		
		return false;
	}
	
	
	
}
