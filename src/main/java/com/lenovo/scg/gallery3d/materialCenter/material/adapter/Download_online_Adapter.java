/*
 * Binds a grid of online images, each with a button that downloads its file into a folder named
 * after its type, under the download path or, without an SD card, under the app cache. A tap adds
 * the position to mRunning and starts a thread that streams the file. The thread posts progress
 * messages to handler, which updates the row stored for that position in mArrStatus and, on finish
 * or failure, drops the position and rebinds. getView rebuilds each row from mRunning and from
 * whether the saved file exists. Folder and file paths are checked against the base folder before
 * anything is written.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.materialCenter.download.util.FileManager;
import com.lenovo.scg.gallery3d.materialCenter.download.util.ImageLoader;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Util_ForLocal;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Download_online_Adapter extends BaseAdapter {
	private static final String TAG = "Download_online_Adapter";
	 
	private int FileLength ;
	private String fileName;

	private boolean mBusy = false;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	public Download_online_Adapter(Context context) {
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}
	public void setImageFileList(List<ImageFile> imageFileList) {
		this.imageFileList = imageFileList;
	}
	Context context;
	private ImageLoader mImageLoader;
	LinearLayout linearLayout;
	private ArrayList<Bitmap> bits = new ArrayList<Bitmap>();
	private int DownedFileLength = 0;  
	List<ImageFile> imageFileList = new ArrayList<ImageFile>();
	/**
	 * Holds the holder last bound at each position, so handler and the button listener can reach a
	 * row by position; a recycled holder can sit at more than one index.
	 */
	ArrayList<ViewHolder> mArrStatus = new ArrayList<ViewHolder>();
	/** Positions whose download is running: a row re-bound there keeps its progress bar. */
	private HashSet<Integer> mRunning = new HashSet<Integer>();
	/**
	 * Message codes: 0 starts a download (max is arg1), 1 updates progress (arg2), 2 marks it
	 * finished, and -1 shows the "error" string from the data bundle and lets the row be tapped
	 * again. obj holds the row position as an Integer.
	 */
	private Handler handler = new Handler() {
		// The Handler is built with no looper argument, so this runs on the thread that creates
		// the adapter; worker threads reach the views only through it.
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0: 
					// The max is set before the progress because a ProgressBar clamps progress to
					// its max.
					mArrStatus.get((Integer) msg.obj).download_progressBar.setMax(msg.arg1);
					mArrStatus.get((Integer) msg.obj).download_progressBar.setProgress(msg.arg2);
					
					break;
				case 1:
					mArrStatus.get((Integer) msg.obj).download_progressBar.setProgress(msg.arg2);
					
					break;
				case 2: 
					mArrStatus.get((Integer) msg.obj).flag = false;
					// msg.obj is a boxed Integer, so remove finds the matching position in the
					// set.
					mRunning.remove(msg.obj);
					mArrStatus.get((Integer) msg.obj).download_btn.setText(R.string.downloaded_btn);
					mArrStatus.get((Integer) msg.obj).download_btn_layout.setVisibility(View.VISIBLE);
					mArrStatus.get((Integer) msg.obj).download_progressBar.setVisibility(View.GONE);
					mArrStatus.get((Integer) msg.obj).download_btn.setVisibility(View.VISIBLE);
					Toast.makeText(context, "文件下载完成",  Toast.LENGTH_LONG).show();
					// The rebind reads mRunning without this position and sets the button from
					// whether the file exists.
					notifyDataSetChanged();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					mRunning.remove(msg.obj);
					// On rebind the row shows its button again, since the position has left
					// mRunning.
					notifyDataSetChanged();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public int getCount() {
		return imageFileList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ImageFile.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = (LinearLayout) ((Activity) context)
					.getLayoutInflater().inflate(
							R.layout.download_gridview_online, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.download_img_online);
			holder.download_btn = (Button) convertView
					.findViewById(R.id.download_btn);
			holder.download_progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar_online);
			holder.download_btn_layout = (LinearLayout) convertView
					.findViewById(R.id.download_btn_layout);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Chooses the folder the same way DownFile does, so the exists check below looks where
		// downloads are written.
		String saveBasePath = FileManager.getDownloadFilePath()+imageFileList.get(position).getTypeName()+"/";
		
		if(!Util_ForLocal.checkSDCard()){
			saveBasePath = context.getCacheDir().getAbsolutePath()+"/download_test/"+imageFileList.get(position).getTypeName()+"/";
		}
		// The holder is kept at its row's position; positions not shown yet hold null.
		if(mArrStatus.size()>position){
			mArrStatus.set(position, holder);
		}else{
			while(mArrStatus.size()<position){
				mArrStatus.add(null);
			}
			mArrStatus.add(holder);
		}
		holder.imageView.setImageResource(R.drawable.weiboloading_03);
		holder.download_progressBar.setVisibility(View.GONE);
		holder.download_btn.setTag(imageFileList.get(position));
		holder.download_btn.setText(R.string.download_btn);
		mArrStatus.get(position).download_btn_layout
				.setVisibility(View.VISIBLE);
		
		Bitmap bmp = imageFileList.get(position).getBitmap();
		if (bmp!= null && !bmp.isRecycled()) {
			holder.imageView.setImageBitmap(bmp);
		}else{
			holder.imageView.setImageResource(R.drawable.weiboloading_03);
		}
		// Set from mRunning on every bind, because a recycled holder still carries the flag of its
		// last position.
		holder.flag = mRunning.contains(position);
		// A running download hides the button and shows the bar, which the handler's messages for
		// this position fill.
		if (mArrStatus.size() > 0 && mArrStatus.get(position).flag) {
			Toast.makeText(context, "kaishi xiazai " , Toast.LENGTH_SHORT).show();
			mArrStatus.get(position).download_btn.setVisibility(View.GONE);
			mArrStatus.get(position).download_btn_layout.setVisibility(View.GONE);
			mArrStatus.get(position).download_progressBar.setVisibility(View.VISIBLE);
			mArrStatus.get(position).download_btn.setEnabled(false);
			
		}else if(mArrStatus.size()>0&&!mArrStatus.get(position).flag){
			// A file already present under the image name marks the item as downloaded and
			// disables its button.
			File f = new File(saveBasePath+imageFileList.get(position).getImageName());
			if(f.exists()){
				mArrStatus.get(position).download_btn.setText(R.string.downloaded_btn);
				mArrStatus.get(position).download_btn.setEnabled(false);
			}else{
				mArrStatus.get(position).download_btn.setText(R.string.download_btn);
				mArrStatus.get(position).download_btn.setEnabled(true);
				mArrStatus.get(position).download_progressBar.setVisibility(View.GONE);
				mArrStatus.get(position).download_btn_layout.setVisibility(View.VISIBLE);
				mArrStatus.get(position).download_btn.setVisibility(View.VISIBLE);
			} 
		}else{
			 holder.download_btn.setText(R.string.download_btn);
		}

		holder.download_btn.setOnClickListener(new View.OnClickListener() {
			//下载地址
			@Override
			public void onClick(View v) {
				// flag and mRunning are set before the thread starts, so a rebind during the
				// download keeps showing the bar.
				mArrStatus.get(position).flag = true;
				mRunning.add(position);
				mArrStatus.get(position).download_btn_layout.setVisibility(View.GONE);
				mArrStatus.get(position).download_btn.setVisibility(View.GONE);
				mArrStatus.get(position).download_progressBar.setVisibility(View.VISIBLE);
				// Network and file I/O run off the UI thread. Any exception thrown there,
				// including the RuntimeExceptions from downLoadFile, ends the thread with an
				// error message.
				new Thread() {
					public void run() {
						try {
							DownFile(imageFileList.get(position).getImageUrl(),imageFileList.get(position),position);
						} catch (Exception e) {
							sendError(position);
						}
					}
				}.start();

			}
		});
		return convertView;
	}

	public final class ViewHolder {
		ImageView imageView;
		Button download_btn;
		ProgressBar download_progressBar;
		/**
		 * flag is a Boolean that is set on every bind before it is read.
		 */
		Boolean flag;
		LinearLayout download_btn_layout;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            :下载文件的地址
	 */
	private void DownFile(String url,ImageFile imagefile,int pos) {
		// Works out the type folder, refuses a type name that would leave the base folder, creates
		// the folder and passes on to downLoadFile. IOExceptions become an error message here;
		// other exceptions reach the thread's catch.
		try {
			// 生成url对象
			URL MyURL = new URL(url);
			// 设置文件保存路径
			String base_path = FileManager.getDownloadFilePath();
			//无SD卡路径
			if(!Util_ForLocal.checkSDCard()){
				base_path = context.getCacheDir().getAbsolutePath()+"/download_test/";
			}
			String file_save_path = base_path+imagefile.getTypeName()+"/";
			// Example: a type name of ../x resolves outside base_path and is refused.
			if (!isInsideDir(new File(base_path), new File(file_save_path))) {
				throw new IOException("invalid type name: " + imagefile.getTypeName());
			}
			// 创建SD文件夹
			File mfile = new File(file_save_path);
			// 如果该文件夹不存在
			if (!mfile.exists()) {
				mfile.mkdirs();
			}
			downLoadFile(url,file_save_path,pos);
			
		} catch (FileNotFoundException e) {
			sendError(pos);
		} catch (IOException e) {
			sendError(pos);
		}
	}
	/**
	 * 下载文件
	 */
	public void downLoadFile(String urlStr, String path,int pos) throws IOException {
		//获取图片名称
		String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		// fileName is the text after the last slash, so …/img/b.png gives b.png. A URL ending in a
		// slash gives an empty name, which makes the target the folder itself, and the second
		// check rejects that.
		File baseDir = new File(path);
		File targetFile = new File(path + fileName);
		if (!isInsideDir(baseDir, targetFile)
				|| targetFile.getCanonicalPath().equals(baseDir.getCanonicalPath())) {
			throw new IOException("invalid file name: " + fileName);
		}
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		// getContentLength returns -1 when the server sends no length, so such downloads fail
		// here.
		int FileLength = urlConn.getContentLength();
		if (FileLength <= 0)
			throw new RuntimeException("stream length is 0");
		else if (inputStream == null)
			throw new RuntimeException("stream is null");
		FileOutputStream out = new FileOutputStream(targetFile);
		byte[] buffer = new byte[1024];
		int readnum = 0;
		// The name, length and progress are this download's own, and each message carries them, so
		// another download at once can't change what the handler shows for this row.
		int DownedFileLength = 0;
		// Message 0 sets the bar's max to the length with progress 0; each chunk of up to 1024
		// bytes then sends a 1 with the running total.
		sendMsg(0, pos, FileLength, DownedFileLength);
		try {
			while ((readnum = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, readnum);
				DownedFileLength += readnum;
				sendMsg(1, pos, FileLength, DownedFileLength);
			}
		} catch (IOException e) {
			// A download cut short leaves no part file, which the grid would show as downloaded.
			out.close();
			targetFile.delete();
			throw e;
		}
		// Sent before the streams close; the handler then rebinds the row as downloaded.
		sendMsg(2, pos, FileLength, DownedFileLength);
		try {
			inputStream.close();
		} catch (Exception ex) {
			Log.e("tag", "error:" + ex.getMessage(), ex);
		}
		try {
			out.close();
		} catch (Exception ex) {
			Log.e("tag", "error:" + ex.getMessage(), ex);
		}
	}
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. Adding the separator keeps a
	 * sibling such as /data/ab from counting as inside /data/a, while a target equal to base still
	 * counts as inside.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	/**
	 * pos is boxed into an Integer, which handler casts back; the length and progress go in arg1
	 * and arg2.
	 */
	public void sendMsg(int flag,int pos,int length,int downed) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = pos;
		msg.arg1 = length;
		msg.arg2 = downed;
		handler.sendMessage(msg);
	}
	/**
	 * Sends -1 for the row at pos with "Download failed" as its "error" string.
	 */
	private void sendError(int pos) {
		Message msg = new Message();
		msg.what = -1;
		msg.obj = pos;
		msg.getData().putString("error", context.getString(R.string.cloud_download_fail_text));
		handler.sendMessage(msg);
	}
	
	public ArrayList<Bitmap> getBits() {
		return bits;
	}

	public void setBits(ArrayList<Bitmap> bits) {
		this.bits = bits;
	}
}
