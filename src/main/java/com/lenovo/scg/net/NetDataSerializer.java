/*
 * Performs blocking HTTP transfers for the net tasks. getNetString and post build a fresh Apache
 * HttpClient per call and hand the body back through a NetRetString, while getNetBytes and
 * getNetBitmap use HttpURLConnection and return the payload or null. All four use 15 s connect and
 * read timeouts and treat only status 200 as success. A cancel flag, guarded by mLock, lets
 * another thread stop the byte and bitmap downloads; it is never cleared, so later downloads
 * through the same instance return null, while getNetString and post ignore it. read turns an
 * Apache response into a string, unzipping gzip bodies.
 */
package com.lenovo.scg.net;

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

/**
 * 实现网络数据的序列化
 */
@SuppressLint("DefaultLocale")
class NetDataSerializer {
    // 定义log输出TAG
    private static final String TAG = NetDataConst.TAG;
    // 是否取消了任务执行
    private boolean      mFlagCanceled = false;
    /**
     * Guards mFlagCanceled so that a cancel from one thread is seen by the thread running a
     * download.
     */
    private Object       mLock = new Object();
    private Context      mContext = null;

    // 常量的定义区域
    private static final int RET_SUCCESS         = 200;
    /**
     * 15000 ms, i.e. 15 s, used both for connecting and for waiting on each read.
     */
    private static final int TIME_OUT_CONNECT    = 15000;
    private static final int TIME_OUT_READ       = 15000;
    /**
     * Chunk size for getNetBytes; each read fills at most this many bytes.
     */
    private static final int READ_LENGTH = 8192; // 8K

    
    // 构造函数
    public NetDataSerializer(Context context) {
        mContext = context;
    }

    
    /**
     * Issues a GET and stores the response body in netRetData.sResult; returns true only for
     * status 200. For any other status the error body is still stored, so callers must check the
     * return value before trusting sResult. On an exception, including a body read failure thrown
     * by read, nothing is stored and sResult keeps its earlier value.
     */
    public boolean getNetString(final String sUrl, final NetDataConst.NetRetString netRetData) {
        boolean bSuc = false;
        HttpClient mHttpClient = null;

        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established. The default value is zero, that means the timeout is not used.
            int nConnectTimeOutMs = TIME_OUT_CONNECT;
            HttpConnectionParams.setConnectionTimeout(httpParameters, nConnectTimeOutMs);

            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            int nRWTimeOutMs = TIME_OUT_READ;
            HttpConnectionParams.setSoTimeout(httpParameters, nRWTimeOutMs);
            // Each call gets its own client; the finally block shuts down its connection manager
            // and releases its connections whichever branch ran.
            mHttpClient = new DefaultHttpClient(httpParameters);
            HttpUriRequest mHttpGet = new HttpGet(sUrl);
            HttpResponse response = mHttpClient.execute(mHttpGet);

            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            if (statusCode != RET_SUCCESS) {
                Log.v(TAG, "statusCode=" + statusCode);
                // 获取失败错误原因
                final String sErr = read(response);
                Log.v(TAG, "getNetString error:" + sErr);
                netRetData.sResult = sErr;
                bSuc = false;
            } else {
                final String result = read(response);
                netRetData.sResult = result;
                bSuc = true;
            }
        } catch(ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so its catch has to come
            // before the IOException one to compile.
            Log.v(TAG, "getNetString ClientProtocolException error:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch(IOException e) {
            Log.v(TAG, "getNetString IOException error:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch(Exception e) {
            Log.v(TAG, "getNetString Exception error:" + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
            }
        }

        return bSuc;
    }
    
    
    /**
     * Downloads a GET body into a byte array. Returns null for a malformed URL, a status other
     * than 200, an IOException, or a cancel made at any point before the final check, even if the
     * whole body was already read. Example: a 20000-byte body might arrive in reads of 8192, 8192
     * and 3616 bytes, appended in order.
     */
    public byte[] getNetBytes(final String sURL) {
        byte[] baResult = null;
        
        final byte[] buffer = new byte[READ_LENGTH];
        ByteArrayOutputStream outStream = null;
        
        URL imageUrl = null;
        try {
            imageUrl = new URL(sURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageUrl != null) {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn .setRequestMethod("GET");  
                conn .setDoInput(true);  
                conn .setRequestProperty("Content-Type", "text/html");  
                conn .setConnectTimeout(TIME_OUT_CONNECT);  
                conn .setReadTimeout(TIME_OUT_READ);  
                int responseCode = conn .getResponseCode();  
                if (responseCode == RET_SUCCESS) {
                    inputStream = conn.getInputStream();
                    outStream = new ByteArrayOutputStream();
                    int len = 0;
                    // read returns -1 at end of stream; the cancel check follows each received
                    // chunk, so a cancel ends the download after at most one more read.
                    while((len = inputStream.read(buffer)) > 0) {
                        if(isCanceled()) {
                            break;
                        }
                        outStream.write(buffer, 0, len);
                    }
                    outStream.close();
                    inputStream.close();
                } else {
                    Log.v(TAG, "is not success, response code = " + responseCode);
                }
                conn.disconnect();
            } catch (IOException e) {
                Log.v(TAG, "getNetBytes Exception error:" + e.getLocalizedMessage());
                e.printStackTrace();
                // Dropping the partial stream makes the method return null instead of a truncated
                // body.
                outStream = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            
            // A cancel that lands after the loop has finished still discards the data here.
            if(!isCanceled() && outStream != null) {
                baResult = outStream.toByteArray();
            }
        }

        return baResult;
    }
    
        
    /**
     * Fetches and decodes an image in one pass. Returns null for a malformed URL, a non-200
     * status, any exception, a stream BitmapFactory cannot decode, or a cancel.
     */
    public Bitmap getNetBitmap(final String sURL) {
        Bitmap bm = null;
        URL imageUrl = null;
        try {
            imageUrl = new URL(sURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageUrl != null) {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setRequestMethod("GET");  
                conn.setDoInput(true);  
                conn.setRequestProperty("Content-Type", "text/html");  
                conn.setConnectTimeout(TIME_OUT_CONNECT);  
                conn.setReadTimeout(TIME_OUT_READ);
                int responseCode = conn.getResponseCode();
                if (responseCode == RET_SUCCESS) {
                    is = conn.getInputStream();
                    // Cancel is checked once before decoding; decoding cannot be interrupted, so a
                    // later cancel is handled after the request ends.
                    if(!isCanceled()) {
                        bm = BitmapFactory.decodeStream(is); // 进行图片的解码工作
                    }
                    is.close();
                } else {
                    Log.v(TAG, "is not success, response code = " + responseCode);
                }
                conn.disconnect();
            } catch (Exception e) {
                Log.v(TAG, "getNetBitmap Exception error:" + e.getLocalizedMessage());
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // 释放内存
            if(isCanceled()) {
                // A cancel made during decoding still yields null; recycling frees the pixel
                // memory at once instead of waiting for garbage collection.
                if(bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
                bm = null;
            }
        }

        return bm;
    }
        
    
    /**
     * Sends sPostParam as a UTF-8 form body and stores the response body in sResult.sResult;
     * returns true only for status 200, though the body is stored for other statuses too. Unlike
     * getNetString, any exception also overwrites sResult.sResult, with the exception message,
     * which may be null.
     */
    public boolean post(final String sUrl, final String sPostParam, final NetDataConst.NetRetString sResult) {
        boolean bSuc = false;
        HttpClient mHttpClient = null;

        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established. The default value is zero, that means the timeout is not used.
            int nConnectTimeOutMs = TIME_OUT_CONNECT;
            HttpConnectionParams.setConnectionTimeout(httpParameters, nConnectTimeOutMs);

            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            int nRWTimeOutMs = TIME_OUT_READ;
            HttpConnectionParams.setSoTimeout(httpParameters, nRWTimeOutMs);
            mHttpClient = new DefaultHttpClient(httpParameters);
            HttpPost request = new HttpPost(sUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // The bytes go out unchanged under the form content type, so the caller must pass them
            // already form-encoded, e.g. a=1&b=x%20y.
            final byte[] data  = sPostParam.getBytes("UTF-8");
            HttpEntity postEntity = new ByteArrayEntity(data);
            request.setEntity(postEntity);
            HttpResponse response = mHttpClient.execute(request);

            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();

            if (statusCode != RET_SUCCESS) {
                bSuc = false;
                Log.v(TAG, "statusCode=" + statusCode);
                final String result = read(response);
                sResult.sResult = result;
            } else {
                bSuc = true;
                final String result = read(response);
                sResult.sResult = result;
            }
        }
        catch (Exception e) {
            bSuc = false;
            sResult.sResult = e.getLocalizedMessage();
            Log.v(TAG, "post error:" + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
            }
        }

        return bSuc;
    }
    
    
    public boolean post(final String sUrl, final String sParam, final String sFile, final NetDataConst.NetRetString sResult) {
        // 暂不支持文件上传，总是返回失败
        return false;
    }
    
    
    /**
     * Sets the flag for good; nothing resets it, so a canceled instance returns null from every
     * later download.
     */
    public void cancel() {
        synchronized (mLock) {
            mFlagCanceled = true;
        }
    }
    
    
    public boolean isCanceled() {
        synchronized (mLock) {
            return mFlagCanceled;
        }
    }
    
    
    /**
     * Returns "" on any other failure, such as a response with no entity. A read error is thrown on,
     * so callers report it as a failure, not as an empty body. The lint suppression covers the
     * toLowerCase() call, which uses the default locale.
     */
    @SuppressLint("DefaultLocale")
    private static String read(final HttpResponse response) throws IOException {
        String result = "";
        final HttpEntity entity = response.getEntity();
        InputStream inputStream;
        try {
            inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            
            //gzip
            Header header = response.getFirstHeader("Content-Encoding");
            // Matched as a lowercase substring, so values such as "GZIP" or "x-gzip" also switch
            // to decompression; other encodings are read undecoded.
            if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                inputStream = new GZIPInputStream(inputStream);
            }

            // Read response into a buffered stream
            final int BUFFER_SIZE = 8 * 1024;
            byte[] sBuffer = new byte[BUFFER_SIZE];
            int readBytes = 0;
            // Unlike getNetBytes, this static loop cannot see the cancel flag and always reads to
            // end of stream.
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            // Decodes with the platform default charset, not any charset the response declares.
            result = new String(content.toByteArray());
        } catch (IllegalStateException e) {
            Log.v(TAG, "read response IllegalStateException error:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.v(TAG, "read response IOException error:" + e.getLocalizedMessage());
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Log.v(TAG, "read response Exception error:" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return result;
    }
}
