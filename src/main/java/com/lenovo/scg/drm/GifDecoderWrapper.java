/*
 * Wraps an opaque decoder object so callers can query GIF size, timing, frame count and frame
 * bitmaps without compile-time linkage to the vendor class. The factory methods get the object
 * from GifHelper and return null when none is produced. Each getter looks up the matching method
 * on com.mediatek.gifdecoder.GifDecoder by reflection and invokes it on the held object.
 * INVALID_VALUE is set once by the static initializer and is returned whenever no decoder is held.
 */
package com.lenovo.scg.drm;

import android.graphics.Bitmap;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.lang.reflect.Method;

public class GifDecoderWrapper {
    private static final String TAG = "Gallery2/GifDecoderWrapper";

	/**
	 * Stays 0 unless DRM support is reported and the reflective read of the interface's
	 * INVALID_VALUE field succeeds; a thrown error is printed and leaves the default.
	 */
	public static  int INVALID_VALUE = 0;

    private Object mGifDecoder;

    static
    {
        
        if (MediatekFeature.isDrmSupported())
        {
			try
			{
				Class<?> GifDecoder = Class.forName("com.mediatek.common.gifdecoder.IGifDecoder");


                // Field.get ignores its argument for a static field, so passing the Class object
                // only serves as a placeholder.
                INVALID_VALUE = (Integer)GifDecoder.getDeclaredField("INVALID_VALUE").get(GifDecoder);

			} catch(Throwable t)
			{
				System.err.println(t);
			}
        }
    }

    private GifDecoderWrapper(Object gifDecoder)
    {
        mGifDecoder = gifDecoder;
    }

    public static GifDecoderWrapper createGifDecoderWrapper(String filePath)
    {
        Object gifDecoder = GifHelper.createGifDecoder(null, filePath);
        // Only a non-null decoder is wrapped, and the constructor is private, so instances from
        // these factories always hold an object.
        return (gifDecoder != null) ? new GifDecoderWrapper(gifDecoder) : null;
    }

    public static GifDecoderWrapper createGifDecoderWrapper(byte[] data, int offset, int length)
    {
        Object gifDecoder = GifHelper.createGifDecoder(null, data, offset, length);
        return (gifDecoder != null) ? new GifDecoderWrapper(gifDecoder) : null;
    }

    public static GifDecoderWrapper createGifDecoderWrapper(InputStream is)
    {
        Object gifDecoder = GifHelper.createGifDecoder(null, is);
        return (gifDecoder != null) ? new GifDecoderWrapper(gifDecoder) : null;
    }

    public static GifDecoderWrapper createGifDecoderWrapper(FileDescriptor fd)
    {
        Object gifDecoder = GifHelper.createGifDecoder(null, fd);
        return (gifDecoder != null) ? new GifDecoderWrapper(gifDecoder) : null;
    }

    public void close() {
		
    }

    public int getWidth() {
        // This 0 is what comes back if the class lookup, method lookup or invocation throws;
        // INVALID_VALUE only covers a missing decoder.
        int result = 0;
        
        if (mGifDecoder == null)
        {
            result = INVALID_VALUE;
        }
        else
        {
			try
			{
				// The class and method are looked up again on every call; nothing is cached
				// between getters.
				Class<?> GifDecoder = Class.forName("com.mediatek.gifdecoder.GifDecoder");

				Method getWidth = GifDecoder.getMethod("getWidth");

				// invoke boxes the int return, so the cast unboxes it; a null or non-Integer
				// result throws and lands in the catch, leaving 0.
				result = (Integer)getWidth.invoke(mGifDecoder);

			} catch(Throwable it)
			{
				System.err.println(it);
			}
        }

        return result;
    }

    public int getHeight() {
        int result = 0;
        
        if (mGifDecoder == null)
        {
            result = INVALID_VALUE;
        }
        else
        {
			try
			{
				Class<?> GifDecoder = Class.forName("com.mediatek.gifdecoder.GifDecoder");

				Method getHeight = GifDecoder.getMethod("getHeight");

				result = (Integer)getHeight.invoke(mGifDecoder);

			} catch(Throwable it)
			{
				System.err.println(it);
			}
        }

        return result;
    }

    public int getTotalDuration() {
        int result = 0;
        
        if (mGifDecoder == null)
        {
            result = INVALID_VALUE;
        }
        else
        {
			try
			{
				Class<?> GifDecoder = Class.forName("com.mediatek.gifdecoder.GifDecoder");

				Method getTotalDuration = GifDecoder.getMethod("getTotalDuration");

				result = (Integer)getTotalDuration.invoke(mGifDecoder);

			} catch(Throwable it)
			{
				System.err.println(it);
			}
        }

        return result;
    }

    public int getTotalFrameCount() {
        int result = 0;
        
        if (mGifDecoder == null)
        {
            result = INVALID_VALUE;
        }
        else
        {
			try
			{
				Class<?> GifDecoder = Class.forName("com.mediatek.gifdecoder.GifDecoder");

				Method getTotalFrameCount = GifDecoder.getMethod("getTotalFrameCount");

				result = (Integer)getTotalFrameCount.invoke(mGifDecoder);

			} catch(Throwable it)
			{
				System.err.println(it);
			}
        }

        return result;
    }

    public int getFrameDuration(int frameIndex) {
        int result = 0;
        
        if (mGifDecoder == null)
        {
            result = INVALID_VALUE;
        }
        else
        {
            
			try
			{
				Class<?> GifDecoder = Class.forName("com.mediatek.gifdecoder.GifDecoder");

				// int.class must match the declared primitive parameter, otherwise getMethod
				// throws NoSuchMethodException and 0 is returned.
				Method getFrameDuration = GifDecoder.getMethod("getFrameDuration", int.class);

				// frameIndex is autoboxed into the argument array with no range check here, so an
				// out-of-range index is left to the decoder.
				result = (Integer)getFrameDuration.invoke(mGifDecoder, frameIndex);

			} catch(Throwable it)
			{
				System.err.println(it);
			}
        }

        return result;
    }

    public Bitmap getFrameBitmap(int frameIndex) {
        // Null is returned both when no decoder is held and when reflection fails, so callers
        // cannot tell the two apart.
        Bitmap bitmap = null;
        
        if (mGifDecoder == null)
        {
        }
        else
        {
            
			try
			{
				Class<?> GifDecoder = Class.forName("com.mediatek.gifdecoder.GifDecoder");

				Method getFrameBitmap = GifDecoder.getMethod("getFrameBitmap", int.class);

                bitmap = (Bitmap)getFrameBitmap.invoke(mGifDecoder, frameIndex);
            }
            catch(Throwable it)
			{
				System.err.println(it);
			}
        }
        
        return bitmap;
    }

}
