/*
 * Reads key=value text from a fixed file and from a caller-filled string array, and turns the
 * values into numbers kept in static arrays. readBackRGB fills rgb from the file through readFile,
 * and getBackRGBData later returns its last two entries without touching the file. getISPData
 * parses ISPtemp, which other code must set first. All state is static and shared by every caller.
 */
package com.lenovo.scg.camera.smartengine;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ExSensorData {
    private  final static String SensorBackRGB = "sys/bus/i2c/devices/2-0044/lux";
    private static byte[] tempBytes = new byte[100];
    private static int[] rgb= new int[5];
    private static String[] tmp = null;
    private static String[] R = null;
    private static String[] G = null;
    private static String[] B = null;
    private static String[] CCT = null;
    private static String[] LUX = null;
    public static String[] ISPtemp = null;
    private static float[] ispData=new float[12];
    private static String[] ISPData = null;

    /**
     * Reads at most 100 bytes, splits the text on ", " and parses the part after "=" of each piece
     * into rgb by position; for "a=1, b=2, c=3, d=40, e=50" it returns {40, 50}. Returns null when
     * the read yields nothing.
     */
    public static int[] readBackRGB() {
        int rgbCount = -1;
        String rgbStr = null;
        rgbCount = readFile(tempBytes, 0, SensorBackRGB);
        if(rgbCount<=0) {
            return null;
        }
        rgbStr = new String(tempBytes, 0, rgbCount).trim();

        if(rgbStr!=null) {
            tmp= rgbStr.split(", ");
            for(int i=0;i<tmp.length;i++)
            {
                R = tmp[i].split("=");
                rgb[i] = Integer.parseInt(R[1]);
            }

        }
        int[] rgbData = new int[] {rgb[3], rgb[4]};

        return rgbData;
    }
    /**
     * Returns the last two values stored by readBackRGB, or zeros if nothing has been parsed yet.
     */
    public static int[] getBackRGBData() {
        if(rgb != null) {
            return new int[] {rgb[3],rgb[4]};
        } else {
            return null;
        }
    }
    /**
     * Parses entries 1 to 11 of ISPtemp into the same index of ispData and stops at the first
     * entry with no value after "="; for {"x", "a=1.5", "b"} only ispData[1] becomes 1.5. Index 0
     * is never written here, and the shared array is returned, so values from earlier calls
     * remain.
     */
    public static float[] getISPData() {
    	if(ISPtemp != null)
    	{
	    for(int i=1;i<ISPtemp.length;i++)
	    {
	    	if(i<12)
	    	{
	    		ISPData = ISPtemp[i].split("=");
	    		if(null != ISPData && ISPData.length > 1 && ISPData[1] != null)
	    		{
	    			Log.i("[smart_app]ExSensorData", "getISPData ISPData[1]=" + ISPData[1]);
	    			ispData[i]=Float.parseFloat(ISPData[1]);
	    		}
	    		else
	    			break;
	    	}
	    	else 
	    		break;
	    }
    	}
	    return ispData;
    	
    }

    /**
     * Returns the byte count read: -1 for a null or empty buffer or at end of file, and 0 if
     * opening or reading throws, since exceptions are printed rather than passed on.
     */
    private static int readFile(byte[] dataBuf, int offset, String fileName) {
        if(dataBuf==null||dataBuf.length==0) {
            return -1;
        }

        int count = 0;
        File fid = new File(fileName);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fid);
            count = fis.read(dataBuf, offset, dataBuf.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Writes the whole buffer and flushes it; exceptions are printed, not thrown.
     */
    private static void writeFile(byte[] dataBuf, int offset, String fileName) {
        if(dataBuf==null||dataBuf.length==0) {
            return;
        }

        File fid = new File(fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fid);
            fos.write(dataBuf, offset, dataBuf.length);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
