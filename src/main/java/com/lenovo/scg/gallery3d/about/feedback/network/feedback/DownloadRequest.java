/*
 * AsyncTask that downloads a URL's bytes through NetConnection in the background. It writes them
 * to mFilePath when a path is given, then reports success and the URL to the listener in
 * onPostExecute.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.feedback.network.base.NetConnection;
import com.lenovo.scg.gallery3d.about.feedback.util.FileUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

public class DownloadRequest extends AsyncTask<Void, Void, Boolean> {

    private DownloadFileListener mListener = null;

    private String mUrl;

    private String mFilePath;

    public DownloadRequest(String url, String filePath,
            DownloadFileListener listener) {
        mUrl = url;
        mFilePath = filePath;
        mListener = listener;
    }

    public interface DownloadFileListener {
        void onDownload(boolean success, String url);
    }

    long mBeginTime = 0;
    long mEndTime = 0;

    @Override
    protected Boolean doInBackground(Void... params) {
        mBeginTime = System.currentTimeMillis();
        byte[] data = NetConnection.Instance().download(mUrl);
        mEndTime = System.currentTimeMillis();
        long tempTime = mEndTime;
        LogUtil.log(DownloadRequest.class, "img download takes time\uff1a"
                + (tempTime - mBeginTime) + "ms");
        // A null or empty body counts as failure and nothing is written.
        if (data == null || data.length == 0) {
            return false;
        }

        // With an empty path the download still reports true without saving. The result of
        // saveFile is not checked.
        if (!TextUtils.isEmpty(mFilePath)) {
            FileUtils.saveFile(data, mFilePath);
            LogUtil.log(getClass(), "download--mFilePath:"+mFilePath);
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mListener != null) {
            mListener.onDownload(result, mUrl);
        }
    }

    /**
     * Starts the task with no parameters. An AsyncTask instance can run only once.
     */
    public void execute() {
        this.execute(new Void[]{});
    }
}
