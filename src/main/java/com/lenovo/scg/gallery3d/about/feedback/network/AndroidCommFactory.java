/*
 * Builds ConnCommMachine objects on top of one lazily created Apache HttpClient, and shuts down
 * client connection managers on request. Both createCommMachine overloads accept only
 * COMM_TYPE_HTTP. Any other type, including the socket and HTTPS constants, yields null. The
 * client is kept in a field and reused by later calls while it still has a connection manager.
 */
package com.lenovo.scg.gallery3d.about.feedback.network;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class AndroidCommFactory {
	public static final int COMM_TYPE_SOCK = 0;
	public static final int COMM_TYPE_HTTP = 1;
	public static final int COMM_TYPE_HTTPS = 2;
	/**
	 * Holds the most recently created machine. Each create call overwrites it, and sets it to null
	 * for unsupported types.
	 */
	private ConnCommMachine CommMachine = null;

	private HttpClient httpClient;
	private HttpClient httpsClient;

	public ConnCommMachine createCommMachine(int CommType) {
		switch (CommType) {
		case COMM_TYPE_HTTP:
			CommMachine = new ConnCommMachine(getHttpInstance());
			break;
		default:
			CommMachine = null;
		}
		return CommMachine;
	}

	/**
	 * Same as the one-argument form, but passes the flag on to the ConnCommMachine constructor.
	 */
	public ConnCommMachine createCommMachine(int CommType, boolean istrue) {
		switch (CommType) {
		case COMM_TYPE_HTTP:
			CommMachine = new ConnCommMachine(getHttpInstance(), istrue);
			break;
		default:
			CommMachine = null;
		}
		return CommMachine;
	}


	/**
	 * Returns the cached client while it has a connection manager. Otherwise it registers only the
	 * http scheme on port 80 behind a thread-safe pooled manager, so one client can serve several
	 * requests at once. The new client gets a 10 s connect timeout and a 60 s socket read timeout.
	 */
	private HttpClient getHttpInstance() {
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			return httpClient;
		}
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		HttpParams params = new BasicHttpParams();
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				schReg);
		httpClient = new DefaultHttpClient(ccm, params);

		if (httpClient != null) {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
		}
		return httpClient;
	}

	public void releaseClient() {
		if (httpsClient != null && httpsClient.getConnectionManager() != null) {
			httpsClient.getConnectionManager().shutdown();
		}
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
