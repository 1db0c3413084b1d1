/*
 * Runs HTTP GET and POST requests off the main thread through AsyncTask subclasses and reports
 * each outcome to a listener the caller supplies. In onPreExecute, a task takes a fresh
 * ConnCommMachine from the shared AndroidCommFactory. doInBackground performs the call and maps
 * the result or exception to an integer code. onPostExecute runs back on the UI thread and passes
 * that code, the URL and the raw response text to the listener. A lazily created singleton is
 * available through getNetworkModel, and the factory sits in a static field that every constructor
 * replaces.
 */
package com.lenovo.scg.gallery3d.about.feedback.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class NetworkModel {
	/**
	 * Volatile so that the double-checked locking in getNetworkModel sees a fully constructed
	 * instance.
	 */
	private static volatile NetworkModel mNetworkModel;

	private IRequestCallbackListener mICallbackListener;

	/**
	 * Static, so all instances share it. getCommMachine recreates it if it is null.
	 */
	private static AndroidCommFactory mFactory;

	private NetworkModel() {
		mFactory = new AndroidCommFactory();
	}

	public NetworkModel(IRequestCallbackListener iCallbackListener) {
		super();
		this.mICallbackListener = iCallbackListener;
		mFactory = new AndroidCommFactory();
	}

	/**
	 * The check outside the lock skips locking once the instance exists. The second check inside
	 * the lock stops two threads that both saw null from creating two instances.
	 */
	public static NetworkModel getNetworkModel() {

		if (mNetworkModel == null) {
			synchronized (NetworkModel.class) {
				if (mNetworkModel == null) {
					mNetworkModel = new NetworkModel();
				}
			}
		}

		return mNetworkModel;
	}

	/**
	 * The factory's HTTP branch always constructs a new machine, so this never returns null.
	 */
	private ConnCommMachine getCommMachine() {
		ConnCommMachine commMachine = null;
		if (mFactory != null) {
			commMachine = mFactory
					.createCommMachine(AndroidCommFactory.COMM_TYPE_HTTP);
		} else {
			mFactory = new AndroidCommFactory();
			commMachine = mFactory
					.createCommMachine(AndroidCommFactory.COMM_TYPE_HTTP);

		}
		return commMachine;
	}

	/**
	 * The listener must not be null, because onPostExecute calls it unconditionally. The task is
	 * started with no arguments because doInBackground ignores its parameters.
	 */
	public synchronized void sendPostRequest(List<NameValuePair> paramList,
			String url, IRequestCallbackListener iRequestCallbackListener) {
		PostThread thread = new PostThread(paramList, url,
				iRequestCallbackListener);
		thread.execute();
	}

	public void sendGetRequest(String url,
			IRequestCallbackListener iRequestCallbackListener) {
		GetThread thread = new GetThread(url, iRequestCallbackListener);
		thread.execute();
	}

	private class GetThread extends AsyncTask<Integer, Integer, Integer> {
		private ConnCommMachine commMachine;
		String recvStr = null;
		IRequestCallbackListener iCallback;
		private String url;

		public GetThread(String url,
				IRequestCallbackListener iRequestCallbackListener) {
			super();
			this.iCallback = iRequestCallbackListener;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the calling thread before the background step, so
			// doInBackground can use the machine with no further setup.
			commMachine = NetworkModel.this.getCommMachine();
		}

		// Result codes: 0 success, -1 failure, -2 timeout, -3 cancelled
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// A machine already marked cancelled returns -3 at once, without sending anything.
				if (commMachine.isCancel) {
					return -3;
				}
				LogUtil.log(getClass(), "【 url】:" + url);
				recvStr = commMachine.requestGet(url);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(getClass(), "http request Exception!!!", e);
				// Cancellation is checked before the timeout types, so a request cancelled while
				// timing out still reports -3. Connect and read timeouts report -2, and any other
				// exception reports -1.
				if (commMachine.isCancel
						|| e instanceof ColseRequestException) {
					return -3;
				}
				if (e instanceof ConnectTimeoutException
						|| e instanceof SocketTimeoutException) {
					return -2;
				}

				return -1;
			}
			// A null or empty body counts as failure (-1) even when no exception was raised.
			if (TextUtils.isEmpty(recvStr)) {
				return -1;
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (recvStr != null) {
				LogUtil.log(getClass(), "【result】:" + result + "【response】:"
						+ recvStr);
			} else {
				LogUtil.log(getClass(), "【result】:" + result);
			}
			// recvStr is null after an exception or an early -3 return, and may be empty on -1.
			iCallback.onRequestCallback(result, url, recvStr);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class PostThread extends AsyncTask<Integer, Integer, Integer> {
		private ConnCommMachine commMachine;
		String recvStr = null;
		IRequestCallbackListener iCallback;
		private String url;
		List<NameValuePair> mParamList;

		public PostThread(List<NameValuePair> paramList, String url,
				IRequestCallbackListener iRequestCallbackListener) {
			super();
			this.iCallback = iRequestCallbackListener;
			this.mParamList = paramList;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			commMachine = NetworkModel.this.getCommMachine();
		}

		// Result codes: 0 success, -1 failure, -2 timeout, -3 cancelled
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				if (commMachine.isCancel) {
					return -3;
				}
				LogUtil.log(getClass(),
						"==================================================================");
				LogUtil.log(getClass(),
						"==================================================================");
				LogUtil.log(getClass(), "【 url】:" + url);
				// Parameters are logged one per line only when the list is non-null and non-empty.
				// The list goes to requestPost as given, null included.
				if (mParamList != null && mParamList.size() > 0) {
					LogUtil.log(getClass(), "【 请求参数】:");
					for (NameValuePair para : mParamList) {
						LogUtil.log(getClass(), "          " + para.getName()
								+ "：" + para.getValue());
					}
				}
				recvStr = commMachine.requestPost(mParamList, url);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(getClass(), "http request Exception!!!", e);
				// Same mapping as GetThread: cancellation first (-3), then timeouts (-2),
				// otherwise -1.
				if (commMachine.isCancel
						|| (e instanceof ColseRequestException)) {
					return -3;
				}
				if (e instanceof ConnectTimeoutException
						|| e instanceof SocketTimeoutException) {
					return -2;
				}

				return -1;
			}
			// As in GetThread, an empty reply is reported as -1.
			if (TextUtils.isEmpty(recvStr)) {
				return -1;
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			LogUtil.log(getClass(), "【 url】:" + url);
			if (recvStr != null) {
				LogUtil.log(getClass(), "【result】:" + result + "【response】:"
						+ recvStr);
			} else {
				LogUtil.log(getClass(), "【result】:" + result);
			}
			iCallback.onRequestCallback(result, url, recvStr);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
