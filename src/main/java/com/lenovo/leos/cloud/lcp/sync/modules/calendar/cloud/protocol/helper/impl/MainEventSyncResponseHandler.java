/*
 * Applies the server's answer for main events to local state and counts the operations in a
 * TaskResult. Both handlers copy the response's result code, and they visit items only when that
 * code is 0. Otherwise they return the code with all counters at zero. The backup handler keeps
 * the private local-to-server id mapping up to date. The restore handler writes returned events
 * into the calendar, choosing update or insert by whether TaskCache already knows the server id.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class MainEventSyncResponseHandler implements SyncResponseHandler {

    private Context context;
    private CalendarDao dao;
    private Task superTask;
    private String currentUser;
    
    public MainEventSyncResponseHandler(Context context, Task superTask) {
        this.context = context;
        this.dao = new CalendarDaoImpl(this.context);
        this.superTask = superTask;
        this.currentUser = LSFUtil.getUserName(this.context);
    }

    @Override
    public TaskResult handleBackupResponse(BaseCalendarProtocol response, final StepProgressListener stepProgressListener) throws Exception {
        final TaskResult tr = new TaskResult();
        // The response must be a MainEventBackupResponse; any other type throws
        // ClassCastException.
        MainEventBackupResponse eventResponse = (MainEventBackupResponse) response;
        tr.result = eventResponse.getResult();
        if (tr.result == 0) {
            eventResponse.tranverseResponse(new MainEventBackupResponse.EventBackupVisitor() {
                @Override
                public boolean onVisit(Long cid, Long sid, String op) {
                    // An op other than "add" or "update", including null, is handled as a delete.
                    if ("add".equals(op)) {
                        tr.opAdd++;
                        // A successful add stores the server id the server assigned, so later
                        // syncs treat the event as already uploaded.
                        PrivateDBHelper.setEventSID(context, currentUser, cid, sid);
                    } else if ("update".equals(op)) {
                        tr.opUpdate++;
                    } else {
                        tr.opDelete++;
                        // The local id is taken from TaskCache by server id, as filled during
                        // checksum building, and its mapping is then removed.
                        PrivateDBHelper.delEventSID(context, currentUser, TaskCache.getEventCid(sid));
                    }
                    return !superTask.isCancelled();
                }
            });
        }
        return tr;
    }

    @Override
    public TaskResult handleRestoreResponse(BaseCalendarProtocol response, final StepProgressListener stepProgressListener) throws Exception {
        final TaskResult tr = new TaskResult();
        // The response must be a MainEventRestoreResponse, or the cast throws.
        MainEventRestoreResponse mainEventResponse = (MainEventRestoreResponse) response;
        tr.result = mainEventResponse.getResult();
        if (tr.result == 0) {
            mainEventResponse.tranverseResponse(new MainEventRestoreResponse.EventRestoreVisitor() {
                @Override
                public boolean onVisit(Event event) {
                    try {
                        Long cid = TaskCache.getEventCid(event.getSid());
                        // A cached, positive local id means the event already exists locally; it
                        // is then overwritten under that id.
                        if (cid != null && cid > 0) {
                            event.set_id(cid);
                            dao.updateEvent(event);
                            tr.opUpdate++;
                        } else {
                            Long _id = dao.insertEvent(event);
                            // A new row's local id is paired with its server id so the next sync
                            // recognises it.
                            PrivateDBHelper.setEventSID(context, currentUser, _id, event.getSid());
                            tr.opAdd++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return !superTask.isCancelled();
                }
            });
        }
        return tr;
    }

}
