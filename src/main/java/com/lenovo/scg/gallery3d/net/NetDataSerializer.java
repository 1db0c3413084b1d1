/*
 * Performs blocking HTTP downloads and form posts for one caller. getNetString and post use Apache
 * HttpClient, build a new client per call and shut it down in finally; their bodies are read
 * through read, which unwraps gzip. getNetBytes and getNetBitmap use HttpURLConnection and
 * download only on status 200. cancel sets a volatile flag that stops the byte loop and makes
 * those two methods return null. The flag is never cleared, so every later call to either of them
 * on the same instance also returns null.
 */
package com.lenovo.scg.gallery3d.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@SuppressLint("DefaultLocale") class NetDataSerializer {
	//////fields
	private static final String TAG = NetDataConst.TAG;
	/**
	 * Volatile so a cancel from another thread is seen by the reading loop.
	 */
	private volatile boolean mFlagCanceled = false;
	private Context mContext = null;
	
	///////constants
	private static final int RET_SUCCESS = 200;
	/**
	 * Both timeouts are 15 seconds; the HttpClient methods use this connect value for their socket
	 * timeout as well.
	 */
	private static final int TIME_OUT_CONNECT = 15*1000;
	private static final int TIME_OUT_READ = 15*1000;
	private static final int READ_LENGTH	= 8*1024;
	
	//////methods
	public NetDataSerializer(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns true only for status 200, but the body is stored in netRetData either way, so a
	 * non-200 call hands back the server's error text. On an exception sResult is left as it was
	 * and false is returned.
	 */
	public boolean getNetString(String sUrl, NetDataConst.NetRetString netRetData) {
		boolean bSuc = false;
		HttpClient httpclient = null;
		
		
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_CONNECT);
			httpclient = new DefaultHttpClient(httpParameters);
			
			HttpUriRequest request = null;
			
			request = new HttpGet(sUrl);
			HttpResponse response = httpclient.execute(request);
			StatusLine status = response.getStatusLine();
			
			int statusCode = status.getStatusCode();
			String result = null;
			if(statusCode  != RET_SUCCESS) {
				Log.v(TAG, "statusCode="+statusCode);
				result = read(response);
				Log.v(TAG, "getNetString error:"+result);
				netRetData.sResult = result;
				bSuc = false;
			} else {
				result = read(response);
				netRetData.sResult = result;
				bSuc = true;
			}
		} catch (ClientProtocolException e) {
			Log.v(TAG, "getNetString ClientProtocolException error:"+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "getNetString IOException error:"+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.v(TAG, "getNetString Exception error:"+e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			if(httpclient != null) {
				// The client is created per call, so its connection manager is shut down here to
				// release the connection.
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		return bSuc;
	}
	
	/**
	 * Returns null for a malformed URL, a non-200 response, an IOException, or a cancel.
	 */
	public byte[] getNetBytes(String sURL) {
		byte[] ret = null;
		
		byte[] buffer = new byte[READ_LENGTH];
		ByteArrayOutputStream out = null;
		
		URL imageUrl = null;
		try {
		imageUrl = new URL(sURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if(imageUrl != null) {
			HttpURLConnection httpConn = null;
			InputStream in = null;
			try {
				httpConn = (HttpURLConnection) imageUrl.openConnection();
				httpConn.setRequestMethod("GET");
				httpConn.setDoInput(true);
				httpConn.setRequestProperty("Content-Type", "text/html");
				httpConn.setConnectTimeout(TIME_OUT_CONNECT);
				httpConn.setReadTimeout(TIME_OUT_READ);
				
				int responseCode = httpConn.getResponseCode();
				if(responseCode == HttpURLConnection.HTTP_OK){//判断状态码为200就下载
					in = httpConn.getInputStream();
					out = new ByteArrayOutputStream();
					int len;
					// Reads until the stream reports no more bytes; cancel is checked after each
					// read, so a cancel drops the chunk just read and stops.
					while((len = in.read(buffer)) > 0) {
						if(isCanceled()) {
							break;
						}
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} else {
					Log.v(TAG, "is not success, response code = "+responseCode);
				}
				httpConn.disconnect();
			} catch (IOException e) {
				Log.v(TAG, "getNetBytes Exception error:"+e.getLocalizedMessage());
				e.printStackTrace();
				// Nulled so a partly filled buffer is never returned after an I/O failure.
				out = null;
			} finally {
				closeQuietly(in);
				if(httpConn != null) {
					httpConn.disconnect();
				}
			}
			
			// A cancel that arrives even after a full download still yields null.
			if(!isCanceled()) {
				if(out != null) {
					ret = out.toByteArray();	
				}
			}
			
		}
		
		return ret;
	}
	
	/**
	 * Returns the decoded bitmap, or null for a malformed URL, a non-200 status, any exception,
	 * data that BitmapFactory cannot decode, or a cancel.
	 */
	public Bitmap getNetBitmap(String sURL) {
		Bitmap bm = null;
		
		URL imageUrl = null;
		try {
		imageUrl = new URL(sURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if(imageUrl != null) {
			HttpURLConnection httpConn = null;
			InputStream is = null;
			try {
				httpConn = (HttpURLConnection) imageUrl.openConnection();
				httpConn.setRequestMethod("GET");
				httpConn.setDoInput(true);
				httpConn.setRequestProperty("Content-Type", "text/html");
				httpConn.setConnectTimeout(TIME_OUT_CONNECT);
				httpConn.setReadTimeout(TIME_OUT_READ);
				
				int responseCode = httpConn.getResponseCode();
				if(responseCode == HttpURLConnection.HTTP_OK){//判断状态码为200就下载
					is = httpConn.getInputStream();
					// A cancel seen before decoding skips the decode entirely.
					if(!isCanceled()) {
						bm = BitmapFactory.decodeStream(is);
					}
					is.close();
				} else {
					Log.v(TAG, "is not success, response code = "+responseCode);
				}
				httpConn.disconnect();
			} catch (Exception e) {
				Log.v(TAG, "getNetBitmap Exception error:"+e.getLocalizedMessage());
				e.printStackTrace();
			} finally {
				closeQuietly(is);
				if(httpConn != null) {
					httpConn.disconnect();
				}
			}
			
			// A bitmap decoded while a cancel arrived is recycled at once to free its memory, then
			// discarded.
			if(isCanceled()) {
				if(bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				bm = null;
			}
			
		}
		
		return bm;
	}
	
	
	/**
	 * Sends sPostParam as a UTF-8 form body. Returns true only for status 200; the body is stored
	 * in sResult for any status. On an exception, the exception message is stored instead.
	 */
	public boolean post(String sUrl, String sPostParam,  NetDataConst.NetRetString sResult) {
		boolean bSuc = true;
		HttpClient httpclient = null;
		
		try {
			
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_CONNECT);
			httpclient = new DefaultHttpClient(httpParameters);
			
			HttpUriRequest request = null;
			HttpPost httpPost = new HttpPost(sUrl);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			byte[] data = sPostParam.getBytes("UTF-8");
			ByteArrayEntity formEntity = new ByteArrayEntity(data);
			httpPost.setEntity(formEntity);

			request = httpPost;
			
			HttpResponse httpResponse = httpclient.execute(request);
			StatusLine status = httpResponse.getStatusLine();
			int statusCode = status.getStatusCode();
			if(statusCode  != RET_SUCCESS) {
				bSuc = false;
				Log.v(TAG, "statusCode="+statusCode);
			} else {
				bSuc = true;
			}
			
			// Read for error statuses too, so the caller sees the server's message.
			sResult.sResult = read(httpResponse);
		} catch (Exception e) {
			bSuc = false;
			sResult.sResult = e.getLocalizedMessage();
			Log.v(TAG, "post error:"+e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			if(httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		return bSuc;
	}

	public boolean post(String sUrl, String sParam, String sFile, NetDataConst.NetRetString sResult) {
		boolean bSuc = false;
		
		
		
		return bSuc;
	}
	
	/**
	 * One-way: nothing in this class resets the flag.
	 */
	public void cancel() {
		mFlagCanceled = true;
	}
	
	public boolean isCanceled() {
		return mFlagCanceled;
	}
	
	
	@SuppressLint("DefaultLocale")
	private static String read(HttpResponse response) throws IOException {
		String result = "";
		InputStream inputStream = null;
		HttpEntity entity = null;
		
		entity = response.getEntity();
		try {
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			
			//////Read response required Header to Check the Content Encoding
			Header header = response.getFirstHeader("Content-Encoding");
			// Case-insensitive match, so a header value of GZIP is lowercased and still selects
			// the gzip wrapper.
			if(header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
				inputStream = new GZIPInputStream(inputStream);
			}
			
			int readBytes = 0;
			byte[] sBuffer = new byte[READ_LENGTH];
			while((readBytes = inputStream.read(sBuffer))!=-1) {
				content.write(sBuffer, 0, readBytes);
			}
			
			result = new String(content.toByteArray());
		} catch(IllegalStateException e) {
			Log.v(TAG, "read response IllegalStateException error:"+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "read response IOException error:"+e.getLocalizedMessage());
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			Log.v(TAG, "read response Exception error:"+e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
		}
		return result;
	}

	/**
	 * Ignores null, and prints a close failure instead of throwing it, so it can run in finally
	 * blocks.
	 */
	private static void closeQuietly(InputStream stream) {
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
