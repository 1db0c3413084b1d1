/*
 * Computes one checksum per local calendar event so it can be compared with the server's copy.
 * buildChecksumRequest loads every event from the DAO and skips those that carry an original id.
 * For each remaining event it joins a fixed, labelled set of fields with its sorted attendees and
 * reminders, then hashes the UTF-8 bytes with Adler-32 and CRC-32. It also records each positive
 * server id against its local id in TaskCache. MainEventSyncRequestBuilder and
 * MainEventSyncResponseHandler later read that mapping, so this step must run before them.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.util.ChecksumUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class MainEventChecksumBuilder implements ChecksumBuilder {
    
    private Context context;
    private CalendarDao dao;
    /**
     * Only its cancelled flag is read, between events, to stop building early.
     */
    private Task superTask;
    private String currentUser;
    /**
     * Progress counters for the listener, reset at the start of each build.
     */
    private int total;
    private int cur;
    
    public MainEventChecksumBuilder(Context context, Task superTask) {
        this.context = context;
        this.dao = new CalendarDaoImpl(this.context);
        this.superTask = superTask;
        this.currentUser = LSFUtil.getUserName(this.context);
    }

    @Override
    public EventChecksumRequest buildChecksumRequest(
            StepProgressListener stepProgressListener)throws JSONException {
        EventChecksumRequest checksum = new EventChecksumRequest();
        List<Event> eventList = dao.queryEvents();
        // A null or empty query result returns an empty request and never calls the listener.
        if (eventList != null && eventList.size() > 0) {
            total = eventList.size();
            cur = 0;
            for (Event event : eventList) {
                // Progress is reported before the skip and cancel checks, so skipped events still
                // advance the count; the post-increment makes the first call report 0 of total.
                stepProgressListener.onStepProgress(cur++, total, null);
                // Events with a non-empty original id get no checksum and no cache entry.
                if (!TextUtils.isEmpty(event.getOriginalId())) {
                    continue;
                }
                
                // On cancel the loop stops and the request goes back holding only the events
                // processed so far.
                if (superTask.isCancelled()) {
                    break;
                }
                
                String eventChecksumCode = buildEventChecksumCode(event);
                checksum.addMainEventChecksum(event.get_id(), event.getSid(), eventChecksumCode);
                // Only ids above zero are cached; events never uploaded have a null or
                // non-positive sid and stay out of TaskCache.
                if (event.getSid() != null && event.getSid() > 0) {
                    TaskCache.putEventCid(event.getSid(), event.get_id());
                }
            }
        }
        return checksum;
    }
    
    private String buildEventChecksumCode(Event event) {
        StringBuilder strb = new StringBuilder();
        // A null field becomes an empty string, so its label is still written; changing any label
        // or the field order changes every checksum and makes all events compare as different.
        strb.append("title:" + (event.getTitle() == null ? "" : event.getTitle()));
        strb.append("location:" + (event.getEventLocation() == null ? "" : event.getEventLocation()));
        strb.append("desc:" + (event.getDescription() == null ? "" : event.getDescription()));
        strb.append("start:" + (event.getDtStart() == null ? "" : event.getDtStart()));
        strb.append("end:" + (event.getDtEnd() == null ? "" : event.getDtEnd()));
        strb.append("rrul:" + (event.getrRule() == null ? "" : event.getrRule()));
        strb.append("calendar:" + event.getCalendarId());
        
        List<Attendee> array = event.getAttendees();
        if (array != null) {
            strb.append(getAttendCheckSumString(array));
        }
        
        List<Reminder> reminders = event.getReminders();
        if (reminders != null) {
            strb.append(getAlertCheckSumString(reminders));
        }
        byte[] bytes;
        try {
            // The platform-default fallback only runs if UTF-8 is unsupported, which the Java
            // platform does not allow.
            bytes = strb.toString().getBytes("UTF-8");
        }catch(UnsupportedEncodingException e){
            bytes = strb.toString().getBytes();
        }
        // Both checksums are written as text and joined with no separator; if Adler-32 gives 123
        // and CRC-32 gives 456, the code is "123456".
        return new StringBuilder(String.valueOf(ChecksumUtil.adler32(bytes)))
                .append(ChecksumUtil.crc32(bytes)).toString();
    }

    
    /**
     * Each attendee becomes one labelled string, and the list is sorted so the DAO's ordering
     * cannot change the checksum. List.toString gives "[a, b]", so an empty list adds "attend:[]",
     * while a null list adds nothing.
     */
    private String getAttendCheckSumString(List<Attendee> array) {
        List<String> list = new ArrayList<String>();
        for (Attendee attendee : array) {
            String s = new StringBuilder()
                    .append("n:")
                    .append(attendee.getAttendeeName() == null ? "" : attendee.getAttendeeName())
                    .append("e:")
                    .append(attendee.getAttendeeEmail() == null ? "" : attendee.getAttendeeEmail())
                    .append("s:")
                    .append(attendee.getAttendeeStatus() == null ? "" : attendee.getAttendeeStatus())
                    .append("r:")
                    .append(attendee.getAttendeeRelationship() == null ? "" : attendee.getAttendeeRelationship())
                    .append("t:")
                    .append(attendee.getAttendeeType() == null ? "" : attendee.getAttendeeType()).toString();
            list.add(s);
        }
        Collections.sort(list);
        return "attend:" + list.toString();
    }
    
    /**
     * Built the same way as the attendee string: sorted "min:…mth:…" entries, wrapped as
     * "alert:[…]".
     */
    private String getAlertCheckSumString(List<Reminder> array) {
        List<String> list = new ArrayList<String>();
        for (Reminder reminder : array) {
            String s = new StringBuilder()
                    .append("min:")
                    .append(reminder.getMinute() == null ? "" : reminder.getMinute())
                    .append("mth:")
                    .append(reminder.getMethod() == null ? "" : reminder.getMethod()).toString();
            list.add(s);
        }
        Collections.sort(list);
        return "alert:" + list.toString();
    }
}
