/*
 * Builds the checksum request that lists every local calendar for the server to compare against.
 * Each calendar's local id, server id and display name go into an EventChecksumRequest. A calendar
 * with a positive server id also has its server-to-local id pair cached in TaskCache, which the
 * sync request builder and response handler later read by server id. Progress is reported once per
 * calendar.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;

import java.util.List;

import org.json.JSONException;

public class CalendarChecksumBuilder implements ChecksumBuilder {

	private CalendarDao dao;
	private Context context;
	
	public CalendarChecksumBuilder(Context context){
		this.context = context;
		this.dao = new CalendarDaoImpl(this.context);
	}
	
	@Override
	public EventChecksumRequest buildChecksumRequest(StepProgressListener stepProgressListener) throws JSONException {
		EventChecksumRequest checksum = new EventChecksumRequest();
		List<Calendar> calendars = dao.queryCalendars();
		if(calendars == null || calendars.size() <= 0){
			return checksum;
		}
		
		// The counter is reported before it is incremented, so for 3 calendars the listener sees
		// 0, 1 and 2 out of 3.
		int cur = 0;
		int total = calendars.size();
		for(Calendar calendar : calendars){
			checksum.addCalendarChecksum(calendar.get_id(), calendar.getSid(), calendar.getDisplayName());
			
			if(calendar.getSid() != null && calendar.getSid() > 0){
				//缓存
				TaskCache.putCalendarCid(calendar.getSid(), calendar.get_id());
			}
			
			//进度
			stepProgressListener.onStepProgress(cur++, total, null);
		}
		
		return checksum;
	}

}
