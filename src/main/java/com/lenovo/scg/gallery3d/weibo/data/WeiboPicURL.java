/*
 * Holds the thumbnail, bmiddle and large URLs of one picture, which differ only in one path word.
 * Each setAllURLFrom method splits the given URL on its own word. It then rebuilds all three URLs
 * by placing each word between the first two pieces.
 */
package com.lenovo.scg.gallery3d.weibo.data;

import java.io.Serializable;

public class WeiboPicURL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String thumbnail;

	private String bmiddle;
	private String large;
	
	public WeiboPicURL(String thumbnail, String bmiddle, String large) {
		super();
		this.thumbnail = thumbnail;
		this.bmiddle = bmiddle;
		this.large = large;
	}

	public WeiboPicURL() {
		super();
	}
	
	public void setAllURLFromThumbNailUrl(String mThumbNail)
	{
		String thumbnail = new String(mThumbNail);
		// Example: a/thumbnail/b.jpg splits into a/ and /b.jpg, which gives a/bmiddle/b.jpg and
		// a/large/b.jpg. If the word is missing, split returns one piece and result[1] throws
		// ArrayIndexOutOfBoundsException. Pieces after a second occurrence of the word are
		// dropped. A null argument throws NullPointerException at the copy.
		String result[] = thumbnail.split("thumbnail");
		String bmiddle = result[0] + "bmiddle" + result[1];
		String large = result[0] + "large" + result[1];
		this.thumbnail = thumbnail;
		this.bmiddle = bmiddle;
		this.large = large;
	}
	
	public void setAllURLFromMiddleUrl(String middleUrl)
	{
		String middleUrl_ = new String(middleUrl);
		String result[] = middleUrl_.split("bmiddle");
		String thumbnail = result[0] + "thumbnail" + result[1];
		// Rebuilding bmiddle from the pieces gives the input back when the word appears exactly
		// once.
		String bmiddle = result[0] + "bmiddle" + result[1] ;
		String large = result[0] + "large" + result[1] ;
		this.thumbnail = thumbnail;
		this.bmiddle = bmiddle;
		this.large = large;
	}
	
	public void setAllURLFromLargeUrl(String largeURL)
	{
		String middleUrl_ = new String(largeURL);
		String result[] = middleUrl_.split("large");
		String thumbnail = result[0] + "thumbnail" + result[1];
		String bmiddle = result[0] + "bmiddle" + result[1] ;
		String large = result[0] + "large" + result[1] ;
		this.thumbnail = thumbnail;
		this.bmiddle = bmiddle;
		this.large = large;
	}  
	
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getBmiddle() {
		return bmiddle;
	}
	public void setBmiddle(String bmiddle) {
		this.bmiddle = bmiddle;
	}
	public String getLarge() {
		return large;
	}
	public void setLarge(String large) {
		this.large = large;
	}

}
