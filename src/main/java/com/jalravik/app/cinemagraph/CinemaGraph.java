/*
 * Wraps a native cinemagraph engine loaded from a shared library and reached through an int handle
 * held in nativeObject. initialize creates and initializes the native object, each later call
 * passes the handle on, and finish finalizes and deletes it and resets the handle to zero. Calls
 * must follow that order.
 */
package com.jalravik.app.cinemagraph;

public class CinemaGraph
{
	private static final native String getVersion(int natObj);

	static
	{
		try
		{
			// A load failure is only printed; any later native call then throws
			// UnsatisfiedLinkError.
			System.loadLibrary("morpho_cinema_graph");
		}
		catch (UnsatisfiedLinkError e)
		{
			System.out.println(e.getMessage());
		}
	}
	/**
	 * Zero means no native object; finish uses a value above zero as the sign that one exists.
	 */
	private int nativeObject = 0;


	public String getVersion()
	{
		return getVersion(nativeObject);
	}


	public int initialize(final int width, final int height)
	{
		int result;
		int native_obj = createNativeObject();
		if (native_obj > 0)
		{
			nativeObject = native_obj;
			result = initialize(nativeObject, width, height);
		}
		else
		{
			// A fixed negative code when creation gives no usable handle; finish here releases any
			// handle still held from earlier.
			result = -2147483644;
			finish();
			nativeObject = 0;
		}

		return result;
	}


	public int finish()
	{
		int result;
		if (nativeObject > 0)
		{
			result = finalize(nativeObject);
			deleteNativeObject(nativeObject);
			nativeObject = 0;
		}
		else
		{
			// Same kind of code when there is nothing to release.
			result = -2147483646;
		}

		return result;
	}


	public int setWorkingPath(String path)
	{
		return setWorkingPath(nativeObject, path);
	}


	public int setBase(int index)
	{
		return setBase(nativeObject, index);
	}

	public int setBaseFilePath(String filePath)
	{
		return setBaseFilePath(nativeObject, filePath);
	}

	public int setMask()
	{
		return setMask(nativeObject);
	}


	public int start(int startFileNum, int movieFrmCnt, int rate)
	{
		return start(nativeObject, startFileNum, movieFrmCnt, rate);
	}


	public int getOffsetSize()
	{
		return getOffsetSize(nativeObject);
	}


	public void setOffsetSize(int size)
	{
		setOffsetSize(nativeObject, size);
	}


	public int[] getMarginSize(int width, int height)
	{
		int[] offsetSize = new int[2];
		// The native side fills both slots, which are then turned into a per-side margin: width
		// 1920 with a native value of 1800 gives (1920 - 1800) / 2 = 60.
		getMarginSize(nativeObject, offsetSize);
		offsetSize[0] = (width - offsetSize[0]) / 2;
		offsetSize[1] = (height - offsetSize[1]) / 2;
		return offsetSize;
	}


	public int createCinemaGraph(int frameNum, int direction, int divide)
	{
		return createCinemaGraph(nativeObject, frameNum, direction, divide);
	}


	public int createCinemaGraphFilePath(int fileNum, String writeFilePath, int direction, int divide)
	{
		return createCinemaGraphFilePath(nativeObject, fileNum, writeFilePath, direction, divide);
	}


	public int closeFile()
	{
		return closeFile(nativeObject);
	}


	private final native int createNativeObject();

	private final native void deleteNativeObject(int natObj);

	private final native int initialize(int natObj, final int width, final int height);

	private final native int finalize(int natObj);

	private final native int setWorkingPath(int natObj, String pathname);

	private final native int setBase(int natObj, int idBase);

	private final native int setBaseFilePath(int natObj, String filepath);

	private final native int setMask(int natObj);

	private final native int start(int natObj, int startFileNum, int movieFrmCnt, int rate);

	private final native int getOffsetSize(int natObj);

	private final native void setOffsetSize(int natObj, int marginSize);

	private final native void getMarginSize(int natObj, int[] marginSize);

	private final native int createCinemaGraph(int natObj, int frameNum, int direction, int divide);

	private final native int createCinemaGraphFilePath(int natObj, int frameNum, String filepath, int direction, int divide);

	private final native int closeFile(int natObj);


}
