/*
 * Paints frame backgrounds into new ARGB_8888 bitmaps of the requested size. One variant fills
 * white, tiles the content bitmap over the whole area and lays the edge bitmap along all four
 * sides. The other starts transparent, places the corner bitmap rotated into each corner, runs
 * edges between them and then paints a white inner rectangle. Every side strip comes from the one
 * edge image, turned by the private rotation helper for that side.
 */
package com.lenovo.scg.gallery3d.puzzle.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BackgroundGenerator {
	
	public static Bitmap generatorBitmap(Bitmap corner, Bitmap edge, Bitmap content, int width, int height){
		Bitmap finalBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBit);
		canvas.drawColor(0xFFFFFFFF);
		
		int wNum;  //横轴相同图片个数
		int hNum;  //竖轴相同图片个数
		
		int conWidth = content.getWidth();
		int conHeight = content.getHeight();
		// One extra tile per axis covers the remainder: a height of 100 with 30-pixel content
		// gives 100/30+1 = 4 rows reaching 120, and the canvas clips the last row.
		hNum = (height/conHeight + 1);
		wNum = (width/conWidth + 1);
		for (int i = 0; i < hNum; i++) {
			for (int j = 0; j < wNum; j++) {
				canvas.drawBitmap(content,j*conWidth, i*conHeight,null);
			}
		}
		
		if(edge != null){
			//左右边框
			int edgeHeight = edge.getHeight();
			int edegWidth = edge.getWidth();
			for (int i = 0; i < height / edgeHeight + 1; i++) {
				canvas.drawBitmap(edge, 0, i * edgeHeight, null);
				// The right strip is the edge turned 180 degrees and placed one edge width in from
				// the right border so it ends exactly at that border.
				canvas.drawBitmap(roateBitmap(edge, 180), width - edegWidth, i * edgeHeight, null);
			}
			//上下边框
			for (int i = 0; i < width / edgeHeight + 1; i++) {
				canvas.drawBitmap(roateBitmap(edge, 90), i * edgeHeight, 0, null);
				canvas.drawBitmap(roateBitmap(edge, 270), i * edgeHeight, height - edegWidth, null);
			}
		}
		return finalBit;
	}
	
	public static Bitmap generatorBitmap2(Bitmap corner, Bitmap edge, Bitmap content, int width, int height){
		Bitmap finalBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBit);
		canvas.drawColor(0x00000000);
		
		int corWidth = 0;
		int corHeight = 0;
		int corLength = 0;
		if (corner != null) {
			corWidth = corner.getWidth();
			corHeight = corner.getHeight();
			// corLength sets the side loop count below; with no corner, all three values stay 0
			// and the edges start at the border.
			corLength = corWidth + corHeight;
			
			canvas.drawBitmap(corner, 0, 0, null); //左上
			canvas.drawBitmap(roateBitmap(corner, 90), width - corHeight, 0, null); //右上
			canvas.drawBitmap(roateBitmap(corner, 180), width - corWidth, height - corHeight, null);  //右下
			canvas.drawBitmap(roateBitmap(corner, 270), 0, height - corWidth, null);  //左下
		}
		
		if(edge != null){
			//左右边框
			int edgeHeight = edge.getHeight();
			int edegWidth = edge.getWidth();
			for (int i = 0; i < (height - corLength) / edgeHeight + 1; i++) {
				canvas.drawBitmap(edge, 0, i * edgeHeight + corHeight, null);
				canvas.drawBitmap(roateBitmap(edge, 180), width - edegWidth, i * edgeHeight + corHeight, null);
			}
			//上下边框
			for (int i = 0; i < (width - corWidth) / edgeHeight + 1; i++) {
				canvas.drawBitmap(roateBitmap(edge, 90), i * edgeHeight + corWidth, 0, null);
				canvas.drawBitmap(roateBitmap(edge, 270), i * edgeHeight + corHeight, height - edegWidth, null);
			}
		}
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF); //内部填充颜色
		paint.setStyle(Paint.Style.FILL);
		// The white fill is drawn after the edges and covers their inner half: a 20-pixel-wide
		// edge gives an inset of 10.
		int inset = edge != null ? edge.getWidth()/2 : 0;
		canvas.drawRect(inset, inset, width-inset, height-inset, paint);
		
		return finalBit;
	}
	
	/**
	 * Returns a new filtered bitmap; at 90 and 270 degrees its width and height are swapped
	 * relative to the input.
	 */
	private static Bitmap roateBitmap(Bitmap bitmap, int roatation) {
		Matrix matrix = new Matrix();
		matrix.setRotate(roatation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
