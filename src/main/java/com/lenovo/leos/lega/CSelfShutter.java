/*
 * Decides, from detected face rectangles, whether the faces are centered on a target rectangle or
 * which way the framing should move. Valid faces are merged into one bounding box whose center is
 * compared with the target's center.
 */
package com.lenovo.leos.lega;

import android.graphics.Rect;

import java.util.ArrayList;

public class CSelfShutter
{
	public static enum eSelfShutterValue
	{
		SelfShutter_OK,
		SelfShutter_LEFT_FORWARD,
		SelfShutter_UP_FORWARD,
		SelfShutter_RIGHT_FORWARD,
		SelfShutter_DOWN_FORWARD,
		SelfShutter_INVALID_PARAM
	}
	
	/**
	 * Both sides must reach the threshold, so a face exactly iThreshold wide and tall counts.
	 */
	private static boolean IsValidRect( Rect rect, int iThreshold )
	{
		return rect.width()  >= iThreshold && 
				rect.height() >= iThreshold;
	}
	
	
	/**
	 * Gives INVALID_PARAM when the list is null or no rectangle passes the size check.
	 */
	public static eSelfShutterValue SelfShutterJudge( ArrayList<Rect> listFaceRect, 
					Rect rectScreenCenter,
					int iDefaultRange,
					int iThresholdFaceValid )
	{
		eSelfShutterValue value = eSelfShutterValue.SelfShutter_INVALID_PARAM;
		
		if( listFaceRect != null )
		{
			Rect rectFinalFace = new Rect( );
			
			boolean bIsMergeFace = false;
			for( Rect rectInput : listFaceRect )
			{
				if( IsValidRect( rectInput, iThresholdFaceValid ) )
				{
					if( ! bIsMergeFace )
					{
						// The box starts as a copy of the first valid Rect, so later merges leave
						// the caller's list untouched.
						rectFinalFace.set( rectInput );
						bIsMergeFace = true;
					}
					else
					{
						if( rectInput.left < rectFinalFace.left )
							rectFinalFace.left = rectInput.left;
					
						if( rectInput.top < rectFinalFace.top )
							rectFinalFace.top = rectInput.top;
						
						if( rectInput.right > rectFinalFace.right )
							rectFinalFace.right = rectInput.right;
						
						if( rectInput.bottom > rectFinalFace.bottom )
							rectFinalFace.bottom = rectInput.bottom;
					}					
				}
			}
			
			if( bIsMergeFace )
			{				
				{				
					// Screen Y grows downward, so a positive iOffsetY means the faces sit below
					// the target center.
					int iOffsetX = rectFinalFace.centerX() - rectScreenCenter.centerX();
					int iOffsetY = rectFinalFace.centerY() - rectScreenCenter.centerY();
					
					int iOffsetAbsX = ( iOffsetX > 0 ) ? iOffsetX : -iOffsetX;
					int iOffsetAbsY = ( iOffsetY > 0 ) ? iOffsetY : -iOffsetY;
					
					// Both offsets must be strictly under the range; an offset equal to
					// iDefaultRange falls through to a direction.
					if( iOffsetAbsX < iDefaultRange && iOffsetAbsY < iDefaultRange )
					{
						value = eSelfShutterValue.SelfShutter_OK;
					}										
					else if( iOffsetAbsX > iOffsetAbsY )
					{
						value = ( ( iOffsetX > 0 ) ? 
								eSelfShutterValue.SelfShutter_LEFT_FORWARD :
									eSelfShutterValue.SelfShutter_RIGHT_FORWARD );
					}
					else
					{
						value = ( ( iOffsetY > 0 ) ? 
								eSelfShutterValue.SelfShutter_UP_FORWARD :
									eSelfShutterValue.SelfShutter_DOWN_FORWARD );						
					}
				}
			}								
		}
		
		return value;
	}
}
