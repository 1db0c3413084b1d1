/*
 * Instance helpers that fill Struct_Comp records, read whole files into byte arrays, walk
 * directory trees into a growing file list and write per-call reports to a TextView and a
 * LogWriter. openLogTxt must succeed before testlog or closeLogTxt, since both use mLogWriter
 * directly. fileList and txtString live on the instance and carry over between calls.
 */
package com.example.djpg;

import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.opencv.core.Mat;

public class utilities {

	private static final String TAG = "utilities";
	public String txtString;
	
	/**
	 * Grows with every getAllFiles call, recursive ones included, and is never cleared here.
	 */
	public ArrayList<File> fileList = new ArrayList<File>();
	public LogWriter mLogWriter;
	FileWriter fileWriter;
	

	/**
	 * Overwrites all sixteen fields of the given record; decodedImage and buf are stored by
	 * reference, so the caller's Mat and buffer end up shared with the record.
	 */
	public void SetStruct_Comp(Struct_Comp Struct_Comp1, int compName,
			int compStatus, int compressFlag, int compressMethod, int quality,
			String imgChnlType, int encryptFlag, int encryptMethod,
			String keyStr, long pCompInfo, int compInfoSz, long pCompData,
			int compDataSz, Mat decodedImage, long offset, ByteBuffer buf) {
		Struct_Comp1.compName = compName;
		Struct_Comp1.compStatus = compStatus;
		Struct_Comp1.compressFlag = compressFlag;
		Struct_Comp1.compressMethod = compressMethod;
		Struct_Comp1.quality = quality;
		Struct_Comp1.imgChnlType = imgChnlType;
		Struct_Comp1.encryptFlag = encryptFlag;
		Struct_Comp1.encryptMethod = encryptMethod;
		Struct_Comp1.keyStr = keyStr;
		Struct_Comp1.pCompInfo = pCompInfo;
		Struct_Comp1.compInfoSz = compInfoSz;
		Struct_Comp1.pCompData = pCompData;
		Struct_Comp1.compDataSz = compDataSz;
		Struct_Comp1.decodedImage = decodedImage;
		Struct_Comp1.offset = offset;
		Struct_Comp1.buf = buf;
	}

	public byte[] PathToBuffer(String path) {
        byte[] buffer = null;
        try
        {
            File file = new File(path);
            FileInputStream fin = new FileInputStream(file);
            try
            {
                // The buffer is sized from available() and filled by one read; a 0-byte file
                // yields an empty array.
                int length = fin.available();   
                buffer = new byte[length];   
                fin.read(buffer);
            }
            finally
            {
                // Closes the stream even when read throws.
                fin.close();
            }
        }
        catch(Exception e)
        {
            // A failure opening the file leaves buffer null, while a failure during read still
            // returns the array already allocated.
            e.printStackTrace();
        }
        return buffer;
    }
	public void openLogTxt(File logf){

	    try
	    {
	    	// On IOException mLogWriter keeps its previous value, which is null if no log was
	    	// opened before.
	    	mLogWriter =  LogWriter.open(logf.getAbsolutePath());
	    } 
	    catch (IOException e) {
	    	e.printStackTrace(); 
			Log.d(TAG, e.getMessage());
	    }  
	}

	public void testlog(int filenumber, String CombinePathcopy, int retVal,
			long drawTime, int n, Struct_Comp[] Struct_CompTest,
			TextView textView1, String functionNameString, int i,
			boolean[] bArrayExistFlag) {
		// txtString is rebuilt from scratch on each call, so only the latest report stays on the
		// instance.
		txtString = "<<<<<picturenumber:" + filenumber + "<<<"
				+ CombinePathcopy + ">>>>>>>>>>>>>>>>>>>>>>\r\n";

		txtString += functionNameString + " retval is " + retVal + "\r\n";
		// Average per run by long integer division: drawTime 1050 over n 10 gives 105ms, and an n
		// of 0 throws ArithmeticException.
		txtString += " time is " + drawTime / n + "ms" + "\r\n";

		// i must be a valid index into bArrayExistFlag and Struct_CompTest whenever either is
		// non-null.
		if (bArrayExistFlag != null) {
			txtString += " booleanResult " + bArrayExistFlag[i] + "\r\n";
		}

		if (Struct_CompTest != null) {
			txtString += "Struct_CompLocal" + i + ".compName is :"
					+ Struct_CompTest[i].compName + "\r\n";
			txtString += "Struct_CompLocal" + i + ".compDataSz is :"
					+ Struct_CompTest[i].compDataSz + "\r\n";
			txtString += "Struct_CompLocal" + i + ".compInfoSz is :"
					+ Struct_CompTest[i].compInfoSz + "\r\n";
			txtString += "Struct_CompLocal" + i + ".compressFlag is :"
					+ Struct_CompTest[i].compressFlag + "\r\n";
			txtString += "Struct_CompLocal" + i + ".compressMethod is :"
					+ Struct_CompTest[i].compressMethod + "\r\n";
			txtString += "Struct_CompLocal" + i + ".compStatus is :"
					+ Struct_CompTest[i].compStatus + "\r\n";
			txtString += "Struct_CompLocal" + i + ".encryptFlag is :"
					+ Struct_CompTest[i].encryptFlag + "\r\n";
			txtString += "Struct_CompLocal" + i + ".encryptMethod is :"
					+ Struct_CompTest[i].encryptMethod + "\r\n";
			txtString += "Struct_CompLocal" + i + ".imgChnlType is :"
					+ Struct_CompTest[i].imgChnlType + "\r\n";
			txtString += "Struct_CompLocal" + i + ".keyStr is :"
					+ Struct_CompTest[i].keyStr + "\r\n";
			txtString += "Struct_CompLocal" + i + ".offset is :"
					+ Struct_CompTest[i].offset + "\r\n";
			txtString += "Struct_CompLocal" + i + ".pCompData is :"
					+ Struct_CompTest[i].pCompData + "\r\n";
			txtString += "Struct_CompLocal" + i + ".pCompInfo is :"
					+ Struct_CompTest[i].pCompInfo + "\r\n";
			txtString += "Struct_CompLocal" + i + ".quality is :"
					+ Struct_CompTest[i].quality + "\r\n";
		}
		// Any nonzero return value is marked as an error in the report.
		if (retVal != 0) {
			txtString += "error" + "\r\n";
		}
		// Like any Android view update, this must run on the UI thread.
		textView1.setText(txtString);
		try {
			// Needs mLogWriter from openLogTxt; if it is null this throws NullPointerException,
			// which the IOException catch does not handle.
			mLogWriter.print(txtString);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		}
	}

	public int getAllFiles(File directory) {
		if (fileList == null) {
		   Log.e(TAG, "fileList is null");
		}
		// listFiles returns null for a non-directory or an I/O error, which gives a count of 0.
		File[] fs = directory.listFiles();
		int filenumber = 0;
		if (fs != null) {
			for (File f : fs) {
				if (f.isDirectory()) {
					// The recursive count is discarded, so the return value counts only files
					// directly in this directory while fileList gains nested files too: a folder
					// with 2 files and a subfolder of 3 returns 2 but adds 5 entries.
					getAllFiles(f);
				} else {
					fileList.add(f);
					filenumber++;
				}
			}
		}
		return filenumber;
	}

	/**
	 * Passes any IOException from closing on to the caller.
	 */
	public void closeLogTxt() throws IOException {
		mLogWriter.close();
	}
}
