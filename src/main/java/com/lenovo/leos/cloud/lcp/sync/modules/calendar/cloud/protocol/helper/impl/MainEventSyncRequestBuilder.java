/*
 * Turns the server's checksum comparison into either a backup request or a restore request for
 * main calendar events. Each build call first reloads all local events into the events field, then
 * walks the response's categories in a fixed order. Each category uses a visitor that adds to the
 * request or updates local state, advances the shared cur/total progress counters, and returns the
 * negation of the task's cancelled flag. The diff and server-delete steps find local events
 * through TaskCache by server id, so MainEventChecksumBuilder must already have filled it. A
 * backup also ends with client deletions, found by comparing the private id mapping with the
 * events that still exist.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MainEventSyncRequestBuilder implements SyncRequestBuilder {
    
    private Context context;
    private CalendarDao dao;
    private Task superTask;
    /**
     * Snapshot of local events taken at the start of each build; getEventById searches it.
     */
    private List<Event> events;
    private String currentUser;
    private int total;
    private int cur;
    
    public MainEventSyncRequestBuilder(Context context, Task superTask) {
        this.context = context;
        this.dao = new CalendarDaoImpl(this.context);
        this.superTask = superTask;
        this.currentUser = LSFUtil.getUserName(this.context);
    }

    /**
     * Returns the first event whose local id equals cid, or null for a null cid or no match. It
     * scans the list each time, so n lookups over n events cost n² comparisons.
     */
    private Event getEventById(Long cid) {
        if (cid != null) {
            // Precondition: events must already be loaded, which both build methods do before
            // visiting.
            for (Event e : events) {
                if (cid.equals(e.get_id())) {
                    return e;
                }
            }
        }
        return null;
    }
    
    @Override
    public BaseCalendarProtocol buildBackupRequest(
            final EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener) throws Exception {
        final MainEventBackupRequest backupRequest = new MainEventBackupRequest();
        
        int cAddSize = checksumResp.getCAddSize("event");
        int sDupSize = checksumResp.getDupSize("event");
        int sDiffSize = checksumResp.getDiffSize("event");
        int sDelSize = checksumResp.getSDeleteSize("event");
        // The client-delete step is not counted. With 2 adds, 1 dup, 3 diffs and 0 server deletes,
        // total is 6 and cur ends at 6.
        total = cAddSize + sDiffSize + sDelSize + sDupSize;
        cur = 0;
        events = dao.queryEvents();
        buildBackupCAddOperation(checksumResp, stepProgressListener, backupRequest);
        buildBackupDupOperation(checksumResp, stepProgressListener);
        buildBackupDiffOperation(checksumResp, stepProgressListener, backupRequest);
        buildBackupSDeleteOperation(checksumResp, stepProgressListener, backupRequest);
        // Runs last, after the dup step has stored its id mappings through setEventSID, so those
        // mappings are part of the comparison.
        buildBackupCDeleteOperation(backupRequest);
        
        return backupRequest;
    }

    private void buildBackupCAddOperation(final EventChecksumResponse checksumResp,
            final StepProgressListener stepProgressListener, final MainEventBackupRequest backupRequest) {
        checksumResp.tranverseCAdd("event", new EventChecksumResponse.ChecksumVisitor() {
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // Client-add items are matched by local id; if no local event matches, nothing is
                // added, but progress still advances.
                Event event = getEventById(cid);
                if (event != null) {
                    try {
                        backupRequest.addEvent(event);
                    } catch (JSONException e) {
                        // A JSON failure is printed and that one event is left out; traversal
                        // continues.
                        e.printStackTrace();
                    }
                }
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildBackupDupOperation(
            final EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener) {
        checksumResp.tranverseDup("event", new EventChecksumResponse.ChecksumVisitor() {        
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // Duplicates match on both sides, so nothing is sent; only the local-to-server id
                // pairing is saved.
                PrivateDBHelper.setEventSID(context, currentUser, cid, sid);
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildBackupDiffOperation(
            final EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener, final MainEventBackupRequest backupRequest) {
        checksumResp.tranverseDiff("event", new EventChecksumResponse.ChecksumVisitor() {        
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // The local event is found through the server id via TaskCache; the cid argument
                // is not used here.
                Event event = getEventById(TaskCache.getEventCid(sid));
                if (event != null) {
                    try {
                        backupRequest.modifyEvent(sid, event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildBackupSDeleteOperation(
            final EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener, final MainEventBackupRequest backupRequest) {
        checksumResp.tranverseSDelete("event", new EventChecksumResponse.ChecksumVisitor() {        
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // The local event is found by server id and added to the request through addEvent.
                Event event = getEventById(TaskCache.getEventCid(sid));
                if (event != null) {
                    try {
                        backupRequest.addEvent(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildBackupCDeleteOperation(MainEventBackupRequest backupRequest) {
        // Works on a copy of the stored local-id-to-server-id mapping, so the removals below do
        // not touch the map that getEventData returned.
        Map<Long, Long> cdata = new HashMap<Long, Long>(PrivateDBHelper.getEventData(context, LSFUtil.getUserName(context)));
        // Queried again, not taken from the events field, so it reflects the current local table.
        List<Event> eventList = dao.queryEvents();
        if (eventList != null && eventList.size() > 0) {
            for (Event event : eventList) {
                cdata.remove(event.get_id());
            }
        }
        // What remains maps events that no longer exist locally. With mapping {5→100, 7→200} and
        // only event 5 present, server id 200 is sent as a delete.
        Collection<Long> sidList = cdata.values();
        for (Long sid : sidList) {
            try {
                backupRequest.deleteEvent(sid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public BaseCalendarProtocol buildRestoreRequest(final EventChecksumResponse checksumResp,
            final StepProgressListener stepProgressListener) throws Exception {
        final CommonRestoreRequest restoreRequest = new CommonRestoreRequest();
        
        int dupSize = checksumResp.getDupSize("event");
        int diffSize = checksumResp.getDiffSize("event");
        int delSize = checksumResp.getSDeleteSize("event");
        int addSize = checksumResp.getSAddSize("event");
        // Counts the four visited categories, in the same shape as the backup total.
        total = dupSize + diffSize + delSize + addSize;
        cur = 0;
        events = dao.queryEvents();
        buildRestoreDupOperation(checksumResp, stepProgressListener, restoreRequest);
        buildRestoreDiffOperation(checksumResp, stepProgressListener, restoreRequest);
        buildRestoreSDeleteOperation(checksumResp, stepProgressListener, restoreRequest);
        buildRestoreSAddOperation(checksumResp, stepProgressListener, restoreRequest);
        
        return restoreRequest;
    }

    private void buildRestoreDupOperation(final EventChecksumResponse checksumResp,
            final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
        checksumResp.tranverseDup("event", new EventChecksumResponse.ChecksumVisitor() {
            
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // As in backup, duplicates only get their id pairing saved.
                PrivateDBHelper.setEventSID(context, currentUser, cid, sid);
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildRestoreDiffOperation(final EventChecksumResponse checksumResp,
            final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
        checksumResp.tranverseDiff("event", new EventChecksumResponse.ChecksumVisitor() {
            
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // Only the server id is requested here; the local event is updated once the
                // restore response is handled.
                restoreRequest.addSID(sid);
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildRestoreSDeleteOperation(final EventChecksumResponse checksumResp,
            final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
        checksumResp.tranverseSDelete("event", new EventChecksumResponse.ChecksumVisitor() {
            
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // Unlike the other restore steps, this one changes local data while the request is
                // being built. It deletes the local event and its id mapping straight away.
                Long eventCid = TaskCache.getEventCid(sid);
                dao.deleteEventById(eventCid);
                PrivateDBHelper.delEventSID(context, currentUser, eventCid);
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
    private void buildRestoreSAddOperation(final EventChecksumResponse checksumResp,
            final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
        checksumResp.tranverseSAdd("event", new EventChecksumResponse.ChecksumVisitor() {        
            @Override
            public boolean onVisit(Long cid, Long sid) {
                // Server-side additions are requested by server id and inserted locally when the
                // response arrives.
                restoreRequest.addSID(sid);
                stepProgressListener.onStepProgress(cur++, total, null);
                return !superTask.isCancelled();
            }
        });
    }
    
}
