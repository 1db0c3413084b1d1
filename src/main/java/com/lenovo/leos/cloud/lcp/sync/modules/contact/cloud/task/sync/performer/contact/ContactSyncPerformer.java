/*
 * Runs a two-way contact sync in two phases: backup first uploads local changes (the C lists) to
 * the server, then restore fetches server changes (the S lists) and writes them into the device
 * contacts. The lists and the sync type come from the ContactChecksumPerformer passed in. Each
 * phase queues contacts in a request and posts a page each time 1000 are queued, then walks the
 * server reply and turns it into ContentProvider operations, committed in batches of a little over
 * 100. PrivateContactData holds the sid-to-cid mapping and is updated along the way. Progress from
 * each step is scaled onto 0–100, and the per-operation counters are reported through getParams.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.task.sync.performer.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.ContactProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.CommonSyncResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.backup.ContactBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.backup.ContactBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.restore.ContactRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.restore.ContactRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.sync.SyncChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.cloud.protocol.sync.SyncChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.RawContactDao;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.impl.PrivateContactData;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po.Data;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po.RawContact;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po.field.Contact;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po.field.Field;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.util.BizFactory;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.util.ContactDButil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class ContactSyncPerformer extends CloudTask {

    /**
     * backupTotal is set from getBackupCount before building starts, and backupCur is raised once
     * per contact handled by the C-list builders. Their ratio is the fraction reported in step 2.
     */
    int backupTotal = 0;
    int backupCur = 0;
	/**
	 * Written by the sync thread in start/stopVirtualNetWorkTask and read by the executor thread
	 * in virtualNetWork, so volatile makes the stop visible to the loop.
	 */
	private volatile boolean doingNetWork = true;
    /**
     * Reports simulated progress while a blocking upload runs. It adds 0.05 every 100 ms and ends
     * once the value passes 1.0 (about 20 ticks, roughly two seconds), when doingNetWork is
     * cleared, or on cancel. In step 3 this moves the bar from 10% toward 30%.
     */
    Runnable virtualNetWork = new Runnable() {
        float step = .05f;

        @Override
        public void run() {
            float curProgress = 0f;
            for (; doingNetWork && !isCancelled(); ) {
                curProgress += step;
                if(curProgress > 1f)
                    break;
                notifyStepProgress(curProgress);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Restore counterparts of backupTotal and backupCur. restoreCur is raised both by buildSDelete
     * and by each entry that onSaveRestoreContact visits.
     */
    int restoreTotal = 0;
    int restoreCur = 0;
    /**
     * Local cids deleted by buildSDelete during this restore. buildContactRestoreOperations will
     * not match a cloud contact onto one of these by checksum.
     */
    protected List<Integer> deletedCids = new ArrayList<Integer>();
    /**
     * Pairs of {position in the ops list, sid} recorded by restoreAddContact. commit reads the
     * batch result at that position to learn the new raw contact id, then clears the list, so a
     * position is only meaningful for the ops list that commit receives.
     */
    private List<Integer[]> operationIndex2SidList = new ArrayList<Integer[]>();
    protected RawContactDao contactDao;
    private StepProgressListener stepProgressListener;

    /**
     * Holds the C/S sid and cid lists and the sync type. Together with the request below, it is
     * taken from the checksum performer once, at construction.
     */
    protected SyncChecksumResponse contactChecksumResponse;
    protected SyncChecksumRequest contactChecksumRequest;
    /**
     * Fetched again from checksumPerformer at the start of each onSaveRestoreContact. When it is
     * null, checksum matching of cloud contacts is skipped.
     */
    private ContactChangeVerifyChecksumBuilder checksumBuilder;

    private int opLocalMergeCount;// 本地合并统计
    private int opCloudMergeCount;// 云端合并统计

    private int opBackupAddCount;// 云端新建统计
    private int opBackupUpdateCount;// 云端更新统计
    private int opBackupDeleteCount;// 云端删除统计

    private int opRestoreAddCount;// 本地新建统计
    private int opRestoreUpdateCount;// 本地更新统计
    protected int opRestoreDeleteCount;// 本地删除统计

	protected ContactChecksumPerformer checksumPerformer;

    /**
     * The DAO is created here, and the checksum response, request and local merge count are read
     * from checksumPerformer at this point. The performer is also kept so that its checksum
     * builder can be read later.
     */
    public ContactSyncPerformer(Context mContext,
            StepProgressListener stepProgressListener,
            ContactChecksumPerformer checksumPerformer) {
        super(mContext);
        this.contactDao = BizFactory.newRawContactDao(mContext);
        this.stepProgressListener = stepProgressListener;
        this.contactChecksumResponse = checksumPerformer
                .getChecksumResponse();
        this.contactChecksumRequest = checksumPerformer
                .getChecksumRequest();
        opLocalMergeCount = checksumPerformer.getLocalMergeGroupCount();
        this.checksumPerformer = checksumPerformer;
    }

    /**
     * Backup runs before restore, so the sids that the backup reply assigns are already stored
     * before restore looks cids up by sid. The cancel check in between keeps restore from starting
     * after a cancel.
     */
    @Override
    protected void startTask() throws BusinessException, IOException {
        doBackup();
        checkCancelOperation();
        doRestore();
    }

    /** ———————————备份流程———————————— **/
    private void doBackup() throws BusinessException, IOException {
        // Step 2 maps progress onto 0–10% of the bar.
        setProgressStep(2);// Prepare Backup
        long startbuild = System.currentTimeMillis();
        // Used only by the non-first-sync builders. The first-sync path reports progress from the
        // DAO's own cur/total.
        backupTotal = getBackupCount();
        // 构建请求参数
        String deviceId = LSFUtil.getDeviceId(mContext);
        ContactBackupRequest requestBody = new ContactBackupRequest(deviceId);

        // build备份数据：Step1.删除Contact；Step2.新增Contact；Step3.差异化Contact
        if (contactChecksumResponse.getSyncType() == 1) {// 首次同步增加分页逻辑
            buildAddContactFirstBackup(requestBody);
        } else {// 非首次同步
            buildCDeleteContactsX(requestBody,
                    contactChecksumResponse.getContactCDel());
            buildCAddContactsX(requestBody,
                    contactChecksumResponse.getContactCAdd());
            buildCDiffContactsX(requestBody,
                    contactChecksumResponse.getContactCDiff());
        }
        // In the first-sync path, full pages were already posted and cleared during the traversal,
        // so only the remainder is left here. For example, 2500 contacts give two posted pages and
        // 500 sent below. An empty request sets result to 0 and makes no request.
        if (!requestBody.hasBackupData()) {
            this.result = 0;
        } else {
            // 执行网络请求
            long endbuild = System.currentTimeMillis();
            Log.d("DEBUG_TAG", "ContactBackupRequest:"
                    + (endbuild - startbuild));
            ContactBackupResponse backupResponse = doBackupNetRequest(requestBody);

            long endResp = System.currentTimeMillis();
            Log.d("DEBUG_TAG", "doBackupNetRequest:" + (endResp - endbuild));
            // 处理网络返回数据
            onSaveBackupedContact(backupResponse);
            Log.d("DEBUG_TAG", "onSaveBackupedContact:"
                    + (System.currentTimeMillis() - endResp));
        }
    }

    /**
     * The sum of the three C lists, used as the denominator for backup progress.
     */
    protected int getBackupCount() {
        return contactChecksumResponse.getContactCAdd().size()
                + contactChecksumResponse.getContactCDiff().size()
                + contactChecksumResponse.getContactCDel().size();
    }

    /**
     * Page size used for both backup and restore requests. A page is posted when the queued count
     * is an exact multiple of this.
     */
    private static final int CONTACT_BACKUP_PAGE_SIZE = 1000;

    /**
     * The visitor hands back buildBackupContact's answer, which is false once the task is
     * cancelled or a page upload fails.
     */
    private void buildAddContactFirstBackup(
            final ContactBackupRequest request) {
        contactDao
                .fastTraverseVisibleContact(new RawContactDao.ContactVisitor() {
                    @Override
                    public boolean onVisit(RawContact contact,
                            List<Data> datas, int cur, int total) {
                        notifyStepProgress(cur / (total * 1.0f));
                        return buildBackupContact(request, contact,
                                datas);
                    }
                });
    }

    /**
     * Only queues server-side deletions by sid and does not touch the local database. Each sid
     * still advances backup progress.
     */
    protected void buildCDeleteContactsX(
            ContactBackupRequest requestBody, List<Long> sids) {
        if (sids != null && sids.size() != 0) {
            for (int i = 0, total = sids.size(); i < total; i++) {
                backupCur++;
                notifyStepProgress(1.0f * backupCur / backupTotal);
                Long sid = sids.get(i);
                requestBody.delContact(sid);
            }
        }
    }

    /**
     * Maps each sid to its local cid, keeps only positive cids, and traverses just those contacts
     * through a comma-separated filter. For example, sids [7, 9] that map to cids 12 and 0 give
     * "12," and then "12". Each visited contact is queued as an update that carries its sourceid.
     */
    protected void buildCDiffContactsX(
            final ContactBackupRequest requestBody, List<Long> sids)
            throws UserCancelException {
        if (sids == null || sids.size() == 0)
            return;
        StringBuilder cidsBuilder = new StringBuilder();
        for (Long sid : sids) {
        		int cid = PrivateContactData.getContactCid(mContext, String.valueOf(sid), getUserName(mContext));
        		if(cid > 0)
        			cidsBuilder.append(cid).append(",");
        }

        if (cidsBuilder.length() == 0) {
        } else {
            // Drops the trailing comma that the loop above leaves after the last cid.
            cidsBuilder.deleteCharAt(cidsBuilder.length() - 1);
            contactDao
                    .fastTraverseVisibleContact(new RawContactDao.ContactVisitor() {
                        @Override
                        public boolean onVisit(
                                RawContact contact,
                                List<Data> datas, int cur, int total) {
                            backupCur++;
                            notifyStepProgress(1.0f * backupCur / backupTotal);
                            List<Field> fields = new ArrayList<Field>();
                            List<Long> groupIds = new ArrayList<Long>();
                            Field field;
                            for (Data data : datas) {
                                field = Field.newInstance(data);
                                if (field != null) {
                                	// 头像和分组字段不上传
                                	if("IMAGE".equals(field.mimetype) || "GROUP".equals(field.mimetype)) {
										
									} else {
										fields.add(field);
									}
                                } else {
                                    Log.d("ContactBackupTask",
                                            "Unknown client field:"
                                                    + data);
                                }
                            }
                            // groupIds stays empty because nothing is added to it, so the update
                            // carries no group ids.
                            requestBody.updateContact(contact.cid,
                                    contact.starred != 0, fields,
                                    groupIds, contact.sourceid);
                            // Returning false ends the visit on cancel. Unlike buildCAddContactsX,
                            // no exception is thrown here, so the cancel surfaces at the next
                            // checkCancelOperation.
                            return isCancelled() ? false : true;
                        }
                    }, cidsBuilder.toString());
        }
    }

    /**
     * Builds a comma-separated cid filter from the local added cids and queues each matching
     * visible contact through buildBackupContact, which may post a full page on the way. A cancel
     * during the traversal is turned into UserCancelException afterwards.
     */
    protected void buildCAddContactsX(
            final ContactBackupRequest request,
            List<Integer> addCids) throws UserCancelException {
        if (addCids != null && addCids.size() != 0) {
            StringBuilder idsBuilder = new StringBuilder();
            for (Integer cid : addCids) {
                idsBuilder.append(cid).append(",");
            }
            idsBuilder.deleteCharAt(idsBuilder.length() - 1);
            contactDao
                    .fastTraverseVisibleContact(new RawContactDao.ContactVisitor() {
                        @Override
                        public boolean onVisit(
                                RawContact contact,
                                List<Data> datas, int cur, int total) {
                            backupCur++;
                            notifyStepProgress(1.0f * backupCur / backupTotal);
                            return buildBackupContact(
                                    request, contact, datas);
                        }
                    }, idsBuilder.toString());
            if (isCancelled())
                throw new UserCancelException();
        }
    }

    /**
     * Converts the contact's data rows to Fields, leaving out photo and group rows and logging
     * unknown rows, then queues an add. An exception while building one contact is logged, and the
     * result still depends only on the cancel flag and the page check.
     */
    private boolean buildBackupContact(
            ContactBackupRequest request, RawContact contact,
            List<Data> datas) {
        try {
            List<Field> fields = new ArrayList<Field>();
            List<Long> groupIds = new ArrayList<Long>();
            Field field;
            for (Data data : datas) {
                field = Field.newInstance(data);
                if (field != null) {
                	if("IMAGE".equals(field.mimetype) || "GROUP".equals(field.mimetype)) {
						
					} else {
						fields.add(field);
					}
                } else {
                    Log.d("ContactBackupTask",
                            "Unknown client field:" + data);
                }
            }
            request.addContact(contact.cid, contact.starred != 0,
                    fields, groupIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return isCancelled() ? false
    	        : checkOrDoPageBackupContact(request)
    	                ? true : false;
    }

    /**
     * Called after each queued contact. When the count reaches 1000, 2000 and so on, it posts the
     * page, applies the reply and clears the queue. Exceptions are not thrown on: result becomes 1
     * on cancel and 3 otherwise, and false is returned to stop the traversal.
     */
    private boolean checkOrDoPageBackupContact(
            ContactBackupRequest requestBody) {
        boolean success = true;
        try {
            // 每满一页即提交备份
            int len = requestBody.queryBackupSize();
            if (len > 0 && (len % CONTACT_BACKUP_PAGE_SIZE == 0)) {
                onSaveBackupedContact(doBackupNetRequest(requestBody));
                requestBody.clearContactArray();
            }
        } catch (UserCancelException e) {
            e.printStackTrace();
            result = 1;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (isCancelled()) {
                result = 1;
            } else {
                result = 3;
            }
            return false;
        }
        return success;
    }

    /**
     * The first upload moves to step 3 (10–30%) and starts the simulated progress thread. Later
     * pages find the step already at 3 or above and skip this. A reply whose result is nonzero
     * becomes a BusinessException that carries the raw JSON, and unparsable JSON is wrapped in
     * one.
     */
    private ContactBackupResponse doBackupNetRequest(
            ContactBackupRequest requestBody) throws BusinessException,
            IOException {
        if (curProgressStep < 3) {
            setProgressStep(3);
            startVirtualNetWorkTask();
        }
        checkCancelOperation();
        BizURIRoller roller = getURIRoller("v5/contactbackup.action");
        String json = postForText(roller, requestBody.toBytes(), true);
        stopVirtualNetWorkTask();
        try {
            ContactBackupResponse response = new ContactBackupResponse(
                    json);
            if (response.getResult() != 0) {
                throw new BusinessException(json);
            }
            return response;
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Each call makes a new single-thread pool. shutdown() after execute still lets the submitted
     * task run to its end, and the pool accepts no further tasks.
     */
    protected void startVirtualNetWorkTask() {
        doingNetWork = true;
        ExecutorService exec = Executors.newFixedThreadPool(1);
        exec.execute(virtualNetWork);
        exec.shutdown();
    }

    /**
     * Clearing the flag ends virtualNetWork at its next loop check, within about one 100 ms sleep.
     */
    protected void stopVirtualNetWorkTask() {
        doingNetWork = false;
    }

    /**
     * Applies the server's answer to an upload. "delete" drops the local contact and its sid
     * mapping, while "add" and "update" store the sid the server returned for the cid. Delete
     * operations are batched, but the sid mapping is written at once. A failed batch commit sets
     * result to -2 and stops the walk.
     */
    protected void onSaveBackupedContact(
            CommonSyncResponse response) throws BusinessException {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Both callers run in step 3, so 0.6 shows as 0.6 × 20 + 10 = 22%, and the 0.8 below shows
        // as 26%.
        notifyStepProgress(0.6F);
        response.traverseContact(new ContactProtocol.Visitor() {
            @Override
            public boolean onVisit(Bundle parameters) {
                if ("delete".equals(parameters.getString("op"))) {// 本地删除
                    opBackupDeleteCount++;
                    Integer cid = PrivateContactData.getContactCid(
                            mContext, String.valueOf(parameters
                                    .getLong("sid")),
                            getUserName(mContext));

                    // A sid with no mapped local contact is counted but changes nothing locally.
                    if (cid != null && cid > 0) {
                        ops.add(contactDao.newDeleteOpertion(cid));
                        PrivateContactData.delContactSid(mContext,
                                cid, getUserName(mContext));
                    }
                } else if ("add".equalsIgnoreCase(parameters
                        .getString("op"))) {
                    opBackupAddCount++;
                    updateRawContactSID(parameters);
                } else if ("update".equalsIgnoreCase(parameters
                        .getString("op"))) {
                    opBackupUpdateCount++;
                    updateRawContactSID(parameters);
                }

                // The check is "greater than", so a flush happens at 101 queued operations or
                // more.
                if (ops.size() > CONTACT_DB_COMMIT_SIZE) {
                    try {
                        digestDBBatchOperation(ops);
                    } catch (BusinessException e) {
                        result = -2;
                        return false;
                    }
                }
                return isCancelled() ? false : true;
            }

            private void updateRawContactSID(Bundle parameters) {
                PrivateContactData.setContactSid(mContext, parameters.getInt("cid"), String.valueOf(parameters.getLong("sid")), getUserName(mContext));
            }
        });
        notifyStepProgress(0.8F);
        // On cancel, delete operations still queued are not committed.
        if (isCancelled())
            throw new UserCancelException();
        digestDBBatchOperation(ops);
    }

    /**
     * Batch threshold for committing ContentProvider operations. Because one contact can add
     * several operations, a batch may go somewhat past it.
     */
    protected static final int CONTACT_DB_COMMIT_SIZE = 100;// 批量执行的记录数

    /** ———————————恢复流程———————————— **/
    private void doRestore() throws BusinessException, IOException {
        // Step 4 maps progress onto 30–100% of the bar.
        setProgressStep(4);// Prepare Restore
        String deviceId = LSFUtil.getDeviceId(mContext);
        ContactRestoreRequest requestBody = new ContactRestoreRequest(
                deviceId);
        restoreTotal = getRestoreCount();
        // Deletes are applied locally before any restore reply is processed, so deletedCids is
        // complete when buildContactRestoreOperations uses it for checksum matching. Diff and add
        // sids are only queued here; the server returns the full contacts.
        buildSDiffRequest(requestBody,
                contactChecksumResponse.getContactSDiff());
        buildSDelete(contactChecksumResponse.getContactSDel());
        buildSAddRequest(requestBody,
                contactChecksumResponse.getContactSAdd());

        // Only the last partial page, if any, is still queued at this point.
        if (!requestBody.hasRestoreData()) {
            this.result = 0;
        } else {
            ContactRestoreResponse response = doRestoreNetRequest(requestBody);
            onSaveRestoreContact(response);
        }

    }

    /**
     * The sum of the three S lists, used as the denominator for restore progress.
     */
    protected int getRestoreCount() {
        return contactChecksumResponse.getContactSDiff().size()
                + contactChecksumResponse.getContactSDel().size()
                + contactChecksumResponse.getContactSAdd().size();
    }

    /**
     * Queues each server-changed sid. Every 1000 queued sids, checkOrDoPageRestoreContact posts
     * the page and applies its reply right away.
     */
    protected void buildSDiffRequest(
            ContactRestoreRequest requestBody, List<Long> sids)
            throws UserCancelException {
        if (sids == null || sids.size() == 0)
            return;
        for (Long sid : sids) {
            // 将差异联系人加入到恢复请求中
            requestBody.addRawContact(String.valueOf(sid));
            checkOrDoPageRestoreContact(requestBody);
        }
    }

    /**
     * 删除数据
     * 
     * @param sids
     * @throws BusinessException
     */
    protected void buildSDelete(List<Long> sids)
            throws BusinessException {
        // For each server-deleted sid that has a positive local cid, queues a delete, removes the
        // sid mapping and records the cid. Only those found contacts advance progress and the
        // delete counter. Batches are flushed past 100 operations, with a final flush at the end.
        if (sids == null || sids.size() == 0)
            return;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Long sid : sids) {
            Integer cid = PrivateContactData.getContactCid(mContext,
                    String.valueOf(sid), getUserName(mContext));
            if (cid != null && cid > 0) {
                restoreCur++;
                notifyStepProgress(1.0f * restoreCur / restoreTotal);
                opRestoreDeleteCount++;
                ops.add(contactDao.newDeleteOpertion(cid));
                PrivateContactData.delContactSid(mContext, cid, getUserName(mContext));
                deletedCids.add(cid);
            }
            if (ops.size() > CONTACT_DB_COMMIT_SIZE) {
                digestDBBatchOperation(ops);
            }
        }
        digestDBBatchOperation(ops);
    }

    /**
     * checkCancelOperation runs before each sid, so a cancel stops queuing between sids. Paging
     * works as in buildSDiffRequest.
     */
    protected void buildSAddRequest(
            ContactRestoreRequest requestBody, List<Long> sids)
            throws UserCancelException {
        if (sids == null || sids.size() == 0)
            return;
        for (Long sid : sids) {
            checkCancelOperation();
            requestBody.addRawContact(String.valueOf(sid));
            checkOrDoPageRestoreContact(requestBody);
        }
    }

    /**
     * Mirrors checkOrDoPageBackupContact for restore. When the queued count hits a multiple of
     * 1000, the page is fetched, written locally and cleared. Exceptions set result to 1 on cancel
     * or 3 otherwise, and false is returned.
     */
    private boolean checkOrDoPageRestoreContact(
            ContactRestoreRequest requestBody) {
        boolean success = true;

        try {
            // 每满一页即提交恢复
            int len = requestBody.queryRestoreSize();
            if (len > 0 && (len % CONTACT_BACKUP_PAGE_SIZE == 0)) {
                onSaveRestoreContact(doRestoreNetRequest(requestBody));
                requestBody.clearContactArray();
            }
        } catch (UserCancelException e) {
            e.printStackTrace();
            result = 1;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (isCancelled()) {
                result = 1;
            } else {
                result = 3;
            }
            return false;
        }
        return success;
    }

    /**
     * Checks for cancel before posting to the restore endpoint. Unlike the backup request, the
     * reply's result code is not checked and no simulated progress runs.
     */
    private ContactRestoreResponse doRestoreNetRequest(
            ContactRestoreRequest requestBody)
            throws BusinessException, IOException {
        if (isCancelled()) {
            throw new UserCancelException();
        }
        BizURIRoller roller = getURIRoller("v5/contactrevert.action");
        String json = postForText(roller, requestBody.toBytes(), true);
        // A reply that is not valid JSON fails the restore with a BusinessException.
        ContactRestoreResponse response = null;
        try {
            response = new ContactRestoreResponse(json);
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
        return response;
    }

    /**
     * Each reply entry carries a Contact under "ct", which is turned into local operations.
     * Progress in step 4 is restoreCur / restoreTotal; for example, 50 of 200 shows as 0.25 × 70 +
     * 30 = 47%. Batches go through commit, not digestDBBatchOperation directly, so newly inserted
     * contacts get their sid saved. A failed commit sets result to -2 and ends the walk.
     */
    protected void onSaveRestoreContact(
            CommonSyncResponse syncResponse) throws BusinessException {
        checksumBuilder = checksumPerformer.getChecksumBuilder();
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        syncResponse.traverseContact(new ContactProtocol.Visitor() {
            @Override
            public boolean onVisit(Bundle parameters) {
                Contact c = (com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po.field.Contact) parameters
                        .get("ct");
                buildContactRestoreOperations(ops, c);
                restoreCur++;
                notifyStepProgress(restoreCur
                        / (restoreTotal * 1.0F));
                if (ops.size() > CONTACT_DB_COMMIT_SIZE) {
                    try {
                        commit(ops);
                    } catch (BusinessException e) {
                        result = -2;
                        return false;
                    }
                }
                return isCancelled() ? false : true;
            }
        });
        // On cancel, operations still queued are not committed.
        if (isCancelled())
            throw new UserCancelException();
        // 处理最后一批不足CONTACT_DB_COMMIT_SIZE的联系人

        commit(ops);
    }

    /**
     * Entries whose op is "delete" (in any case) produce no operations here. Any other entry
     * updates a local contact or adds a new one.
     */
    private void buildContactRestoreOperations(
            List<ContentProviderOperation> ops, Contact c) {

        String sid = c.sourceid;
        if (!"delete".equalsIgnoreCase(c.op)) {
			// If the user deleted this sid locally, its cid mapping is dropped first. The lookup
			// below then misses, so the contact is matched by checksum or added again instead of
			// updating the removed one.
			if (contactChecksumRequest.getContactLocalDeleteSid().contains(
					Long.valueOf(sid))) {
				PrivateContactData.delContactCid(mContext, sid,
						getUserName(mContext));
			}
            Integer cid = PrivateContactData.getContactCid(mContext, sid,
                    getUserName(mContext));

            // Found by sid: the local contact is updated in place.
            if (cid != null && cid > 0) {// 本地应用修改的sid作对比
                opRestoreUpdateCount++;// 本地联系人更新
                restoreDiffContact(ops, c, cid);
            } else {
                Integer clientId = null;
                // Otherwise, a local contact whose core-field checksum equals that of the cloud
                // fields is reused, unless buildSDelete removed that cid in this run.
                if (checksumBuilder != null) {
                    clientId = checksumBuilder
                            .getCidByCoreChecksumKey(
                                    checksumBuilder.computeCoreChecksum(c.fields));
                }
				if (clientId != null && clientId > 0
						&& !deletedCids.contains(clientId)) {
                    opRestoreUpdateCount++;
                    restoreDiffContact(ops, c, clientId);
                } else {
                    opRestoreAddCount++;// 本地联系人添加
                    restoreAddContact(ops, c, sid);
                }

            }
        }

    }

    /**
     * If a raw contact already carries this sourceid, it is deleted and unmapped first, so the add
     * does not leave a duplicate.
     */
    private void restoreAddContact(List<ContentProviderOperation> ops,
                                   Contact c, String sid) {
        // 若联系人存在，先删除之
        int cid = contactDao.queryContactCId(c.sourceid);
        if (cid > 0) {
            ops.add(contactDao.newDeleteOpertion(cid));
            PrivateContactData.delContactSid(mContext, cid, getUserName(mContext));
        }
        // Add
        Integer[] idx2sid = new Integer[2];//{当前操作序号，sid}
        // The position taken before buildCreateContactOpertions appends is the index of the first
        // operation it adds. commit reads that result's URI to find the new id.
        idx2sid[0] = ops.size();
        // Integer.parseInt requires the sid to fit in an int. A larger value throws
        // NumberFormatException.
        idx2sid[1] = Integer.parseInt(sid);
        operationIndex2SidList.add(idx2sid);
		contactDao.buildCreateContactOpertions(ops, c);
    }

    /**
     * Points the cloud contact at the chosen local cid. The raw contact's starred value is updated
     * and its deleted and dirty flags are reset to 0 in the batch. The sid is written through
     * updateContactGSid at once, not in the batch.
     */
    private void restoreDiffContact(
            List<ContentProviderOperation> ops, Contact c,
            Integer cid) {
        c.cid = cid;
        RawContact rawcontact = new RawContact();

        rawcontact.cid = c.cid;
        rawcontact.starred = c.starred;
        rawcontact.sourceid = c.sourceid;
        rawcontact.deleted = 0;
        rawcontact.dirty = 0;
        ops.add(contactDao.newUpdateOpertion(rawcontact, "starred", "deleted", "dirty"));

        contactDao.updateContactGSid(rawcontact);
        // Delete all fields except group and portrait
        contactDao
                .buildDeleteNotGroupPortraitFieldsOpertions(ops, c);
        contactDao.buildCreateFieldsOpertions(ops, c);
    }
    
    /**
	 * 提交数据库操作
	 * @param ops
	 * @throws BusinessException 
	 */
	private void commit(List<ContentProviderOperation> ops) throws BusinessException {	
		// Runs the batch, then reads each recorded position's result URI. Path segment 1 is the
		// new raw contact id, so ".../raw_contacts/345" gives 345, and that id is saved with its
		// sid. Errors are only logged. The finally block clears the list even on the early return
		// for null results, so positions never carry over to the next batch.
		ContentProviderResult[] results = digestDBBatchOperation(ops);
		try {
			if(results == null) return;
			Integer[] idx2sid;
			Integer opPosition;
			Integer gsid;
			Integer gcid;
			RawContact rawcontact;
			for(Iterator<Integer[]> iterator = operationIndex2SidList.iterator(); iterator.hasNext(); ) {
				idx2sid = iterator.next();
				opPosition = idx2sid[0];
				gsid = idx2sid[1];
				if(opPosition == null || gsid == null) continue;
				gcid = Integer.valueOf(results[opPosition].uri.getPathSegments().get(1));
				rawcontact = new RawContact(gcid.intValue(), String.valueOf(gsid));
				
				contactDao.updateContactGSid(rawcontact);//保存联系人Gid
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			operationIndex2SidList.clear();
		}
		
	}

    protected BizURIRoller getURIRoller(String buzzURL) {
        // Adds the gzip query to the action path; for example, "v5/contactbackup.action" becomes
        // "v5/contactbackup.action?gzip=true". The server base comes from LDSUtil, and the account
        // comes from LcpConfigHub.
        buzzURL += "?gzip=true";
        LenovoId lenovoId = LcpConfigHub.init(mContext).getLenovoId();
        BizURIRoller roller = new BizURIRoller(LDSUtil.getContactServer(mContext), buzzURL,
                lenovoId, "contact.sync.example");
        return roller;
    }

    protected ContentProviderResult[] digestDBBatchOperation(
            List<ContentProviderOperation> ops)
            throws BusinessException {
        ContentProviderResult[] results = null;
        // An empty list returns null without a database call. commit treats null as nothing to
        // map.
        if (ops.size() == 0)
            return results;
        results = ContactDButil.commitOperations(mContext, ops);
        return results;
    }

    @Override
    public Bundle getParams() {
        Bundle bundle = super.getParams();
        bundle.putInt(CONTACT_CLOUD_ADD, opBackupAddCount);
        bundle.putInt(CONTACT_CLOUD_DIFF, opBackupUpdateCount);
        bundle.putInt(CONTACT_CLOUD_DELETE, opBackupDeleteCount);
        bundle.putInt(CONTACT_CLOUD_MERGE, opCloudMergeCount);
        bundle.putInt(CONTACT_LOCAL_ADD, opRestoreAddCount);
        bundle.putInt(CONTACT_LOCAL_DIFF, opRestoreUpdateCount);
        bundle.putInt(CONTACT_LOCAL_DELETE, opRestoreDeleteCount);
        bundle.putInt(CONTACT_LOCAL_MERGE, opLocalMergeCount);
        return bundle;
    }

    // 联系人数据变更统计报告
    public final static String CONTACT_CLOUD_ADD = "CONTACT_CLOUD_ADD";
    public final static String CONTACT_CLOUD_DIFF = "CONTACT_CLOUD_DIFF";
    public final static String CONTACT_CLOUD_DELETE = "CONTACT_CLOUD_DELETE";
    public final static String CONTACT_CLOUD_MERGE = "CONTACT_CLOUD_MERGE";
    public final static String CONTACT_LOCAL_ADD = "CONTACT_LOCAL_ADD";
    public final static String CONTACT_LOCAL_DIFF = "CONTACT_LOCAL_DIFF";
    public final static String CONTACT_LOCAL_DELETE = "CONTACT_LOCAL_DELETE";
    public final static String CONTACT_LOCAL_MERGE = "CONTACT_LOCAL_MERGE";

    /**
     * Step numbers passed to setProgressStep and switched on in notifyStepProgress.
     */
    public final static int ONGOING_C_SYNC_PREPARE = 2;
    public final static int ONGOING_C_SYNC_SERVER = 3;
    public final static int ONGOING_C_SYNC_RESTORE = 4;

    /**
     * Maps a 0–1 fraction within the current step onto the overall bar: step 1 shows 0, step 2
     * shows 0–10, step 3 shows 10–30, step 4 shows 30–100, and Integer.MAX_VALUE shows 100. Other
     * steps report nothing. For example, 0.5 in step 4 gives (int)(0.5 × 70) + 30 = 65. The int
     * cast truncates.
     */
    public void notifyStepProgress(float progress) {
        int totalProgress = 100;
        switch (getProgressStep()) {
            case (1):// Check Checksum
                this.notifyProgress(0);
                break;
            case (ONGOING_C_SYNC_PREPARE):// Prepare Backup
                totalProgress = 10;
                this.notifyProgress((int) (progress * totalProgress));
                break;
            case (ONGOING_C_SYNC_SERVER):// Server Backup
                totalProgress = 20;
                this.notifyProgress((int) (progress * totalProgress) + 10);
                break;
            case (ONGOING_C_SYNC_RESTORE):// Restore
                totalProgress = 70;
                this.notifyProgress((int) (progress * totalProgress) + 30);
                break;
            case (Integer.MAX_VALUE):// 同步结束
                this.notifyProgress(100);
                break;
        }
    }

    /**
     * Overridden with an empty body, so this task records nothing through reaperRecord.
     */
    @Override
    protected void reaperRecord(String category, String action,
                                String userName, int result, long cost,
                                String operateType, int changeNum) {

    }

    @Override
    protected void notifyProgress(float current) {
        if (stepProgressListener == null) {
            super.notifyProgress(current);
        } else {
            stepProgressListener.onStepProgress((int) current, 100, null);
        }
    }

    @Override
    protected void setProgressStep(int progressStep) {
        if (progressStep > curProgressStep) {
            notifyStepProgress(1.0f);
            curProgressStep = progressStep;
            if (curProgressStep == Integer.MAX_VALUE) {
                notifyStepProgress(1.0f);
            }

        }
    }

}
