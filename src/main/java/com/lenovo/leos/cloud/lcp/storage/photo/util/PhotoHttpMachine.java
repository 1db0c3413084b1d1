/*
 * Lazily creates one shared instance that wraps a HttpRequestMachine and registers itself as that
 * machine's request intercepter. It offers GET and POST helpers that return text or bytes, with
 * optional gzip, plus a streaming image download that reports progress. The gzip-aware helpers add
 * byte counts to two totals under the instance lock. For requests, realFlow gets the uncompressed
 * size and gzipFlow the size actually sent; for responses, realFlow gets the size received and
 * gzipFlow the size after unpacking. Callers read the totals with the getters and reset them with
 * clearFlow.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.util;

import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.GzipUtil;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class PhotoHttpMachine implements HttpRequestMachine.RequestIntercepter {

	private HttpRequestMachine httpMachine;
	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a reference to a half-built instance.
	 */
	private static volatile PhotoHttpMachine self;
	/**
	 * Both totals are changed only inside synchronized methods, so they share the instance lock
	 * and accumulate until clearFlow sets them back to zero.
	 */
	private long realFlow;
	private long gzipFlow;
	private static final String CHARACTER_SET = "UTF-8";

	private PhotoHttpMachine() {
		this.httpMachine = new HttpRequestMachine();
		// Registering here routes the machine's beforeRequest and afterRequest callbacks to this
		// class.
		httpMachine.setRequestIntercepter(this);
	}
	/**
	 * The first null check skips the lock once the instance exists; the second, inside the lock,
	 * stops two racing threads from each building one.
	 */
	public static PhotoHttpMachine getInstance(){
		if(self == null){
			synchronized (PhotoHttpMachine.class) {
				if(self == null){
					self = new PhotoHttpMachine();
				}
			}
		}
		return self;
	}
	/**
	 * POST请求，返回字符串结果
	 * @param uriRoller
	 * @param parameters
	 * @return
	 * @throws IOException
	 */
	public String postForText(URIRoller uriRoller,List<BasicNameValuePair> parameters) throws IOException{
		return httpMachine.postForText(uriRoller, parameters);
	}
	
	
	/**
	 * GET请求，返回HttpResponse
	 * @param uriRoller
	 * @return
	 * @throws IOException
	 */
	public HttpResponse get(URIRoller uriRoller) throws IOException{
		return httpMachine.get(uriRoller);
	}
	
	/**
	  * Post的方法url有一次请求的文本量，返回得到的文本内容。实际是二进制传输，用给的UTF-8编码来读取
	  * @param uriRoller
	  * @param postData
	  * @param isGzip 是否gzip进行压缩。
	  * 
	 * @throws IOException 
	  * 
	  */
	public String postForText(URIRoller uriRoller, byte [] postData, boolean isGzip) throws IOException{
		byte[] gzipedData;
		if(isGzip){
			gzipedData = GzipUtil.gzip(postData);
		}else{
			gzipedData = postData;
		}
		
		// Example: a 10,000-byte body gzipped to 2,500 bytes adds 10,000 to realFlow and 2,500 to
		// gzipFlow; without gzip the same length goes to both.
		addFlow(postData.length, gzipedData.length);
		
		/* 发出请求 */
		byte[] returnData = httpMachine.postForBytes(uriRoller, gzipedData);
		
		// Counts the bytes as received, before any unpacking.
		addFlow(returnData.length, 0);
		
		if(isGzip){ //根据返回内容的Header是否gzip进行解包
			try{
				// If unpacking throws IllegalStateException, returnData keeps the raw bytes, and
				// those bytes are counted and decoded as text below.
				returnData = GzipUtil.ungzip(returnData);
			}catch(IllegalStateException ex){
				//如果header没有gzip，会在jdk层面抛出这种异常，不用理会。
				ex.printStackTrace();
			}
		}
		
		// Adds the size after unpacking, which is the raw size again when isGzip is false or
		// unpacking failed.
		addFlow(0, returnData.length);
		return new String(returnData, CHARACTER_SET);
	}
	
	/**
	 * Get的方法兑现一声的文本量，返回得到的文本内容，实际是二进制传输，用给予的UTF-8编码来读取
	* @param uriRoller
	  * @param isGzip 是否gzip 
	* @return
	* @throws IOException
	 */
	public String getForText(URIRoller uriRoller, boolean isGzip) throws IOException{
		
		byte[] returnData = getForBytes(uriRoller, isGzip);
		return new String(returnData, CHARACTER_SET);
	}
	
	/**
	  * 
	* @param uriRoller
	  * @param isGzip 是否gzip
	* @return
	* @throws IOException
	  * 
	 */
	public byte[] getForBytes(URIRoller uriRoller, boolean isGzip) throws IOException{
		/* 发出请求 */
		byte[] returnData = httpMachine.getForBytes(uriRoller);
		addFlow(returnData.length, 0);
		if(isGzip){ //根据返回内容的Header是否gzip进行解包
			// Unlike the POST variant, any unpacking failure here reaches the caller.
			returnData = GzipUtil.ungzip(returnData);
		}
		
		addFlow(0, returnData.length);
		return returnData;
	}
	
	/**
	 * Synchronized so that concurrent requests do not lose each other's increments.
	 */
	private synchronized void addFlow(long real, long gzip) {
		realFlow += real;
		gzipFlow += gzip;
	}
	
	public synchronized long getRealFlow() {
		return realFlow;
	}

	public synchronized long getGzipFlow() {
		return gzipFlow;
	}
	/**
	 * 
	* 清零流量
	  * 
	 */
	public synchronized void clearFlow(){
		this.realFlow = 0;
		this.gzipFlow = 0;
	}

	@Override
	public boolean beforeRequest(HttpRequestBase httpRequest, Exception retryReasonException) {
		
		// Ignores the request and any retry cause and answers false for every call.
		return false;
	}
	
	@Override
	public void afterRequest(HttpRequestBase httpRequest, HttpResponse httpResponse) {
		
	}
	/**
	 * 
	 * @param listener
	 * @param out 输出字节流
	 * @param downUrl 要下载图片的url
	 * @param totalSize 图片原始大小
	 * @throws IOException
	 */
    public void readInputStream(ProgressListener listener, OutputStream out, Bundle state, String downUrl, long totalSize) throws IOException{
    	// Declared outside the try so the finally block can close it on every path.
    	InputStream in = null;
    	try{
    		 // This check is inside the try, so onFinish still runs even though onStart was never
    		 // called.
    		 if(TextUtils.isEmpty(downUrl)){
    			 throw new IllegalArgumentException("downUrl is empty!");
    		 }
    		 if(listener != null){
     	    	listener.onStart(state);
    		 }
    		 URIRoller roller = PhotoUtil.getImgURIRoller(downUrl);
    		 HttpResponse response = httpMachine.get(roller);
    		 StatusLine statusLine = response.getStatusLine();
    		 // Any status other than 200 counts as failure, including partial-content replies.
    		 if(statusLine.getStatusCode() != HttpStatus.SC_OK){
    			 throw new IOException("Network request fail!");
    		 }
    		 // 文件总共长度
    		 long total = totalSize;
    		 // A totalSize of zero or less means the caller does not know the size, so it is taken
    		 // from the response headers instead.
    		 if(total <= 0){
    			 //这个是网络请求头的大小，比滴异常返回给上层
    			 total = getContentLength(response);
    		 }
    		 
    		 // If the size is still unknown, the download stops before any byte is written to out.
    		 if(total <= 0){
    			 throw new IllegalArgumentException("not fond Content length");
    		 }
    		 in = AndroidHttpClient.getUngzippedContent(response.getEntity());
 			 final byte[] buf = new byte[8192];  
    		 int writeLen = 0;
 			//read to end
    		 for (int len = -1; (len = in.read(buf)) > -1;) { 
 				out.write(buf, 0, len); 
 				writeLen += len;
 				if(null != listener){
 					// Reports the running total after each chunk; for example, three full
 					// 8192-byte reads report 8192, 16384 and 24576.
 					listener.onProgress(writeLen, total, state);
 				}   
 			 } 
    		 // 校验是否下载成功
    		 if(writeLen != total){
    			throw new IOException("download file has not been completed!");
    		 }
    	}finally{
			// Runs on success and on every failure, so listeners always receive onFinish.
			IOUtil.asynchronousClose(in);
			if(null != listener){
				listener.onFinish(state);
			}   
    	}
    }
    /**
     * Uses the entity length first. Only when that is zero or less, which is how an unknown length
     * is reported, does it fall back to the custom length header.
     */
    private long getContentLength(HttpResponse response) {
    	HttpEntity entity = response.getEntity();
    	long total = entity.getContentLength();
    	if(total<=0){
	        String lenovoContentLength = "X-Lenovows-Content-Length";
			Header [] header = response.getHeaders(lenovoContentLength);
			if(header!=null && header.length>0){
				for(Header headerItem : header){
					// Keeps only headers whose name matches exactly, case included; when several
					// match, the last one wins. A non-numeric value throws NumberFormatException.
					if(lenovoContentLength.equals(headerItem.getName())){
						total = Long.valueOf(headerItem.getValue());
					}
				}
			}
    	}
		return total;
	}
    
    /**
     * Sends a full GET only to learn the size: it checks for status 200, reads the length from the
     * headers, and then closes the body without reading it. The result may be zero or less when
     * neither header gives a size.
     */
    public long readContentLength(String photoOutsideUrl) throws IOException{
    	URIRoller roller = PhotoUtil.getImgURIRoller(photoOutsideUrl);
    	HttpResponse response = httpMachine.get(roller);
		StatusLine statusLine = response.getStatusLine();
		if(statusLine.getStatusCode() != HttpStatus.SC_OK){
			 throw new IOException("Network request fail!");
		}
		long total = 0;
		InputStream in = null;
		try{
			
			 total = getContentLength(response);
			
			in = AndroidHttpClient.getUngzippedContent(response.getEntity());
		}finally{
			IOUtil.asynchronousClose(in);
		}
		return total;
	}
}
