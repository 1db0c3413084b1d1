/*
 * Downloads a module text file with one HTTP GET and returns its body as a single string. It
 * returns null when the status is not 200 or when an exception occurs before the body is read. The
 * reader and the client's connection manager are released in the finally block on every path.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateModuleRequest {
	public String executePost() {

		BufferedReader in = null;
		String result = null;
		HttpClient client = null;
		try {

			client = new DefaultHttpClient();
			URI uri = new URI("http://feedback-files.example/feedbackWeb/script/module.txt");

			HttpGet get = new HttpGet(uri);
			HttpResponse response = client.execute(get);
			// Any status other than 200 is only logged, which leaves result null.
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				LogUtil.log(getClass(), "UpdateModuleRequest faile:-------------> " + response.getStatusLine().getStatusCode());
			} else {
				in = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				// readLine strips line breaks and they are not added back, so a two-line body
				// "a\nb" comes back as "ab".
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
				LogUtil.log(getClass(), "UpdateModuleRequest success:-------------> " + result);
			}

			// The finally block still runs after this return, closing the reader and shutting down
			// the connection manager.
			return result;

		} catch (Exception e) {
			LogUtil.error(getClass(), "UpdateModuleRequest executePost", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		// Reached only after a caught exception. result is null here unless the failure happened
		// after the body was read.
		return result;
	}
}
