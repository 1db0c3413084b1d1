/*
 * Collects, uploads and prunes statistics files kept in the .baiduIDLSdk/statistics directory on
 * external storage. execute reads the support mode from Config and, when allowed, execTask runs
 * three steps in order. First, log files for each of the last N days are zipped into one archive
 * per day. Then every non-empty zip in the directory is posted to the statistics URL and deleted
 * on HTTP 200. Finally, expired .log and .zip files are removed. File names tie these steps
 * together, because log matching, zip naming and expiry all use dates formatted by LogFile.SDF.
 */
package com.baidu.idl.lib.statistics;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public  class StatisticsManager {
	public static final String TAG = "StatisticsManager";
	
	/**
	 * With a limit of 0, postZipFile posts a file only while upload_count is 0. A failed post
	 * raises the count to 1, so the next file is skipped and the count is reset to 0, and the file
	 * after that is tried again. Both fields are static and keep their values between runs.
	 */
	private static int UPLOAD_MAX_COUNT = 0;
	private static int upload_count = 0;
	
	private static StatisticsManager instance =  null;
	
	private StatisticsManager() {}
	
	/**
	 * Creates the single shared instance on first use; the method is synchronized so that
	 * concurrent first calls create only one.
	 */
	public synchronized static StatisticsManager getInstance() {
		if(instance == null)
			instance = new StatisticsManager();
		return instance;
	}
	
	
	class SyncStatisticsTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			return null;
		}
		
	}
	
	/**
	 * 外部执行入口.
	 */
	public void execute() {
		try {
			int su2 = Config.getStatisticsSupport2();
			// 0 disables statistics, 1 allows any network and 2 requires Wi-Fi; any other value
			// does nothing. Exceptions from Config or the task are printed and swallowed.
			if(su2 == 0) {
				Log.w("STATISTICS_LOG", "baidu camera Statistics Function can't support!");
				return;
			}else if(su2 == 1) {
				//支持3G和2G网络
				execTask();
			}else if(su2 == 2) {
				//只支持WIFI网络
				if(Config.isWiFiActive())
					execTask();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 收集统计任务完成入口.
	 */
	private void execTask() {
		// The path depends on getSdcardPath, which is empty when storage is not mounted.
		File file = new File(getSdcardPath() + "/.baiduIDLSdk/statistics/");
		// Zipping comes before posting so that archives created in this run are sent in the same
		// run. Pruning sits outside the try, so it still runs if zipping or posting throws.
		try {
			file.exists();
			//压缩所有日志文件
			int day= Config.getStatiticsDay();
			// Example: day 3 zips the logs for today, yesterday and the day before, with i = 0, 1
			// and 2, each into its own dated zip.
			if(day > 0) {//0就是不统计
				for(int i=0; i<day; i++) {
					zipLogFile(file,getDay(i), i);
				}
			}
			//上传所有未上传ZIP包
			postZipFile(file);
		}catch(Exception e) {
			e.printStackTrace();
		}
		//删除所有过期文件，包括LOG和ZIP
		deleteOutFile(file);
	}
	
	/**
	 * 获取SD卡路径.
	 * @return
	 */
	private String getSdcardPath() {
		String sdDir = "";
		// Returns the external storage root only when its state is MEDIA_MOUNTED, otherwise an
		// empty string.
		boolean sdCardExist =Environment.getExternalStorageState(). equals(android. os.Environment. MEDIA_MOUNTED); 
		if  (sdCardExist)   {
			sdDir = Environment.getExternalStorageDirectory().getPath(); 
		}
		return  sdDir;
	}
	
	/**
	 * 在压缩包中添加日志文件.
	 * @param dirFile
	 * @param day 2012-08-24
	 */
	private void zipLogFile(final File dirFile, final String day, int i) {
		final String zipfile = getDayZipFilePath(i);
		// Selects .log files whose name contains the day string; listFiles returns null when the
		// directory does not exist or cannot be read.
		File[] needZipFile = dirFile.listFiles(new FilenameFilter() {
			public boolean isEnable(String name) {
				if(name.endsWith(".log")) {
					return true;
				}
				return false;
			}

			public boolean isDay(String name) {
				if(name.contains(day)) {
					return true;
				}
				return false;
			}
			
			public boolean accept(File dir, String name) {
				return isEnable(name) && isDay(name);
			}
		});
		 
		if(needZipFile != null && needZipFile.length > 0) {
			//添加到文件压缩包中
			if(LogZipUtils.zipFileList(zipfile, needZipFile)) {
				// Logs are removed only after LogZipUtils reports success, so a failed zip leaves
				// them for the next run.
				deleteLogFile(needZipFile);
			}else {
				// Removes a zero-length archive left after a failed zip so it does not remain
				// among the pending zips.
				File f = new File(zipfile);
				if(f.exists() && f.length() == 0L) {
					f.delete();
				}
			}
			
		}
	}
	
	/**
	 * 上传ZIP文件.
	 * @param file
	 * @throws IOException
	 */
	private void postZipFile(File file) throws IOException {
		File[] files = file.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if(name.endsWith(".zip")) {
					return true;
				}
				return false;
			}
		});
		if(files == null) return;
		
		int length = files.length;
		if(length > 0) {
			for(int i=0; i<length; i++) {
				File zFile = files[i];
				// Empty zips are skipped here and stay in place until deleteOutFile expires them.
				if(zFile.exists() && zFile.isFile() && zFile.length() > 0L) {
					if(upload_count <= UPLOAD_MAX_COUNT) {
						long delay = System.currentTimeMillis();
						
						int response = LogPostUtils.post2(Config.getStaticsticsPostUrl(), zFile);
						
						// Only HTTP 200 counts as delivered, and the zip is then deleted so it is
						// not sent again; any other code keeps the file for a later run.
						if(200 == response) {
							//上传成功 放弃重传机制
							zFile.delete();
							upload_count = 0;
						}else {
							upload_count ++;
						}
					}else {
						upload_count = 0;
					}
				}
			}
		}
	}
	
	/**
	 * 删除过期未能上传的文件.
	 * @param file
	 */
	private void deleteOutFile(File file) {
		File[] outFiles = file.listFiles(new FilenameFilter() {
			public boolean isEnable(String name) {
				if(name.endsWith(".log") || name.endsWith(".zip")) {
					return true;
				}
				return false;
			}
			
			public boolean isOutDayFile(String name) {
				boolean result = false;
				try {
					String[] tmps = name.split("\\.");
					String createFileDate = tmps[0];
					// The part of the name before the first dot must parse with LogFile.SDF; names
					// that fail to parse are kept.
					Date createDate = LogFile.SDF.parse(createFileDate);
					Date nowDate = new Date();
					
					// The age limit is statisticsDay whole days in milliseconds, e.g. 7 days gives
					// 7 × 86,400,000 = 604,800,000 ms; with 0 days, any file dated before now
					// qualifies.
					if(nowDate.getTime() - createDate.getTime() > (1000L * 60 * 60 * 24 * Config.getStatiticsDay())) {
						//系统时间减去文件的创建日期时间超过指定保存时间,就删除
						result = true;
					}
				}catch (ParseException e) {
					e.printStackTrace();
				}
				
				return result;
			}
			
			public boolean accept(File dir, String name) {
				return isEnable(name) && isOutDayFile(name);
			}
		});
		
		deleteLogFile(outFiles);
	}
	
	/**
	 * 删除需要压缩的日志文件.
	 */
	private void deleteLogFile(File[] needZipFile) {
		// Null or empty arrays are ignored, and null entries, missing files and directories are
		// skipped.
		if(needZipFile == null || needZipFile.length <= 0)  return;
		
		for(int i=0; i<needZipFile.length; i++) {
			if(needZipFile[i] == null) continue;
			if(needZipFile[i].exists() && needZipFile[i].isFile()) {
				needZipFile[i].delete();
			}
		}
	}
	
	/**
	 * 获取ZIP文件路径.
	 * @param d
	 * @return
	 */
	public String getDayZipFilePath(int d) {
		// Builds the same directory path as execTask plus the date for d days ago and .zip, so
		// repeated runs on one day target the same archive.
		StringBuffer zipfile = new StringBuffer();
		zipfile.append(getSdcardPath()).append("/.baiduIDLSdk/statistics/")
						.append(getDay(d)).append(".zip");
		
		return zipfile.toString();
	}
	
	public static String getDay(int d) {
		Calendar cal = Calendar.getInstance();
		// Subtracting days through Calendar handles month and year boundaries; d = 0 gives today.
		cal.add(Calendar.DATE, -d);
		return LogFile.SDF.format(cal.getTime());
	}
	
	/**
	 * Same result as getDay(0).
	 */
	public static String getToday() {
		Calendar cal = Calendar.getInstance();
		return LogFile.SDF.format(cal.getTime());
	}
}
