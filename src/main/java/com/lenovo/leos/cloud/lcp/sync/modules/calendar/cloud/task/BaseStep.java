/*
 * Base for one calendar sync step. It holds the owning task, the Android context and the user
 * name, and forwards progress reports and HTTP calls back to the task through its HttpProvider
 * interface, so step progress lands in AbsCalendarTask's percentage bands. buildURIRoller creates
 * gzip-flagged request addresses on the calendar server for the current account.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;

import java.io.IOException;

public abstract class BaseStep<C,S,R> implements SetpSync<C, S, R>,StepProgressListener{
	protected Context context;
	protected Task task;
	protected String username;
	private HttpProvider httpProvider;
	public BaseStep(Task task,Context context,String username){
		this.task =task;
		this.context =context;
		this.username=username;
		// The cast throws ClassCastException unless the task implements HttpProvider; the calendar
		// tasks pass themselves, which satisfies this.
		this.httpProvider =(HttpProvider)task;
	}
	
	protected final BizURIRoller buildURIRoller(String context){
		// The parameter named context is a path that shadows the Context field, hence this.context
		// below. The path must not already carry a query string, because "?gzip=true" is appended
		// as-is.
		context = context+"?gzip=true";
		LenovoId lenovoId = LcpConfigHub.init(this.context).getLenovoId();
		BizURIRoller uriRoller = null;
		uriRoller = new BizURIRoller(LDSUtil.getCalendarsServer(this.context),
				context, lenovoId, "contact.cloud.example");
		return uriRoller;
	}
	
	
/*******************************************HttpProvider************************************************************/
	public void setProgressStatus(int status) {
		// Setting a step code here resets the task's bar to that step's base value, so call it
		// before the step's onStepProgress updates.
		this.httpProvider.setProgressStatus(status);
	}

	@Override
	public boolean onStepProgress(int current, int total, Bundle extras) {
		return this.httpProvider.onStepProgress(current, total, extras);
	}
	
	protected String postForText(URIRoller uri, byte[] data, boolean gzip)
			throws IOException {
		return this.httpProvider.POST(uri, data, gzip);
	}

	protected String getForText(URIRoller uri, boolean gzip) throws IOException {
		return this.httpProvider.GET(uri, gzip);
	}

	protected byte[] getForBytes(URIRoller uri, boolean gzip) throws IOException {
		return this.httpProvider.GETB(uri, gzip);
	}
}
