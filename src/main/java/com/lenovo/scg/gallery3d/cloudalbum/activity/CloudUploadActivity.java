/*
 * Shows the progress of a cloud photo upload in one of two panels from the same layout: a detailed
 * panel with a circular progress, file counts and byte sizes, or a compact dialog panel with a
 * progress bar and counts. Only one panel is visible at a time. The activity does no uploading
 * itself and talks to the upload side only through broadcasts: it sends control actions (resume,
 * stop, show, hide, back) and receives status actions in UpdateReceiver. UpdateReceiver forwards
 * each status intent as a Message to mHandler, which updates both panels and the isFinished flag.
 * isFinished is shared by onClick, the lifecycle methods and mHandler, and it decides whether
 * leaving sends stop, sends show or closes at once.
 */
package com.lenovo.scg.gallery3d.cloudalbum.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.view.CircleProgress;

import java.math.BigDecimal;

/**
 * 上传更新记录窗口
 */
public class CloudUploadActivity extends Activity implements View.OnClickListener {
    /**
     * Resource ids of the status texts passed to mDetailProgress.setText: str_loading by
     * resetView(false), str_success by resetView(true) and str_fail by the pause callback.
     */
    private final int str_loading = R.string.cloud_upload_loading_text;
    private final int str_success = R.string.cloud_upload_success_text;
    private final int str_fail = R.string.cloud_upload_fail_text;
    private final int str_uploading = R.string.cloud_uploading_hint;
    
    /**
     * Label texts loaded once in InitView. The three unit texts are swapped into mDetailUnit
     * depending on whether the total byte size is under 1024, under 1048576, or larger.
     */
    private CharSequence char_current_hint;
    private CharSequence char_again;
    private CharSequence char_unit_b;
    private CharSequence char_unit_k;
    private CharSequence char_unit_m;
    
    /**
     * Views of the detailed panel inside mDetailBox. Its counts and sizes are rewritten by every
     * status callback that carries them.
     */
    private CircleProgress mDetailProgress;
    private TextView mDetailHint;
    private TextView mDetailCurrentHint;
    private TextView mDetailCurrent;
    private TextView mDetailTotal;
    private TextView mDetailSize;
    private TextView mDetailTotalSize;
    private TextView mDetailUnit;
    private Button mDetailAgain;
    private Button mDetailCancel;
    private View mDetailLogo;
    private View mDetailBox;
    
    /**
     * Views of the compact dialog panel inside mDialogBox. It mirrors the file counts and progress
     * of the detailed panel but shows no byte sizes.
     */
    private TextView mDialogDomainTitle;
    private ProgressBar mDialogDomainProgress;
    private TextView mDialogDomainFinished;
    private TextView mDialogDomainTotal;
    private View mDialogBox;
    
    /**
     * Click target ids registered in OnSetListener; onClick switches on the same R.id values
     * directly.
     */
    private final int id_detail_again = R.id.cloud_detail_again;
    private final int id_detail_cancel = R.id.cloud_detail_cancel;
    private final int id_detail_back = R.id.cloud_detail_back;
    private final int id_dialog_back = R.id.cloud_dialog_back;
    private final int id_dialog_bare = R.id.cloud_dialog_bare;
    private final int id_dialog_domain_cancel = R.id.cloud_dialog_domain_cancel;
    private final int id_dialog_domain = R.id.cloud_dialog_domain;
    
    /**
     * Short aliases for the View visibility constants used in resetView and the handler.
     */
    private final int GONE = View.GONE;
    private final int VISIBLE = View.VISIBLE;
    private final int INVISIBLE = View.INVISIBLE;

    /**
     * Held so that onDestroy can unregister this same instance.
     */
    private UpdateReceiver mUpdateReceiver = null;
    /**
     * Set by both cancel buttons and by the pause, finished and stop callbacks; cleared only by
     * the resume callback. It decides whether onResume closes the window, whether onPause
     * broadcasts show, and whether detail back sends stop.
     */
    private boolean isFinished = false;//true代表停止上传
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_upandown);
        // The extra decides whether the window starts fullscreen. Switching to the detailed panel
        // later forces fullScreen(false).
        fullScreen(getIntent().getBooleanExtra(
                "cloud upload photo from local",false));
        
        // InitView must run before the visibility switch below, because that switch dereferences
        // mDetailBox and mDialogBox.
        InitReceiver();
        InitView();
        // The extra picks which panel is shown first. The other panel is GONE, so it takes no
        // layout space. When the extra is missing it defaults to false, which opens the compact
        // dialog.
        if(getIntent().getBooleanExtra(
                "Cloud open detail key",false)){
            mDialogBox.setVisibility(GONE);
            mDetailBox.setVisibility(VISIBLE);
        }else{
            mDetailBox.setVisibility(GONE);
            mDialogBox.setVisibility(VISIBLE);
        }
        OnSetListener();
        // Starts the detailed panel in its in-progress look (loading text, cancel visible, again
        // button and logo hidden) until a callback says otherwise.
        resetView(false);
    }
    
    /**
     * Listens for seven status actions, and each of the seven is handled in
     * UpdateReceiver.onReceive. Because the receiver is registered without a handler, onReceive
     * runs on the main thread.
     */
    private void InitReceiver(){
        mUpdateReceiver = new UpdateReceiver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("Cloud pause upload action");
        intFilter.addAction("Cloud resume upload action");
        intFilter.addAction("Cloud stop upload action");
        intFilter.addAction("Cloud finished upload action");
        intFilter.addAction("Cloud update upload action");
        intFilter.addAction("Cloud progress upload action");
        intFilter.addAction("Cloud send close upload window action");
        registerReceiver(mUpdateReceiver,intFilter);
    }
    
    /**
     * Resolves the views of both panels and applies the app typeface through
     * SCGUtils.setSCGTypeface. It then writes placeholder values (0 of 0 files, 0.0/0.0 bytes) so
     * the panel shows something before the first callback arrives.
     */
    private void InitView(){
        char_current_hint = getResources().getText(R.string.sCloud_upload_current_hint);
        char_again = getResources().getText(R.string.sCloud_upload_hint_again);
        char_unit_b = getResources().getText(R.string.sCloud_upandown_volume_b);
        char_unit_k = getResources().getText(R.string.sCloud_upandown_volume_k);
        char_unit_m = getResources().getText(R.string.sCloud_upandown_volume_m);
        
        SCGUtils.setSCGTypeface((TextView)findViewById(R.id.cloud_detail_title));
        mDetailBox = findViewById(R.id.cloud_detail_box);
        mDetailProgress = (CircleProgress)findViewById(R.id.cloud_detail_progress);
        mDetailHint = (TextView)findViewById(R.id.cloud_detail_hint);
        SCGUtils.setSCGTypeface(mDetailHint);
        mDetailCurrentHint = (TextView)findViewById(R.id.cloud_detail_current_hint);
        SCGUtils.setSCGTypeface(mDetailCurrentHint);
        mDetailCurrent = (TextView)findViewById(R.id.cloud_detail_current);
        SCGUtils.setSCGTypeface(mDetailCurrent);
        mDetailTotal = (TextView)findViewById(R.id.cloud_detail_total);
        SCGUtils.setSCGTypeface(mDetailTotal);
        mDetailSize = (TextView)findViewById(R.id.cloud_detail_current_size);
        SCGUtils.setSCGTypeface(mDetailSize);
        mDetailTotalSize = (TextView)findViewById(R.id.cloud_detail_total_size);
        SCGUtils.setSCGTypeface(mDetailTotalSize);
        mDetailUnit = (TextView)findViewById(R.id.cloud_detail_unit);
        SCGUtils.setSCGTypeface(mDetailUnit);
        SCGUtils.setSCGTypeface((TextView)findViewById(R.id.cloud_detail_total_hint));
        mDetailAgain = (Button)findViewById(R.id.cloud_detail_again);
        SCGUtils.setSCGTypeface(mDetailAgain);
        mDetailCancel = (Button)findViewById(R.id.cloud_detail_cancel);
        SCGUtils.setSCGTypeface(mDetailCancel);
        mDetailLogo = findViewById(R.id.cloud_detail_logo);
        
        mDetailCurrentHint.setText(char_current_hint);
        mDetailAgain.setText(char_again);
        
        mDetailSize.setText("0.0");
        mDetailTotalSize.setText("/0.0");
        mDetailCurrent.setText("0");
        mDetailTotal.setText("0");
        mDetailUnit.setText(char_unit_b);
        
        mDialogBox = findViewById(R.id.cloud_dialog_box);
        mDialogDomainTitle = (TextView)findViewById(R.id.cloud_dialog_domain_title);
        SCGUtils.setSCGTypeface(mDialogDomainTitle);
        mDialogDomainProgress = (ProgressBar)findViewById(R.id.cloud_dialog_domain_progress);
        mDialogDomainFinished = (TextView)findViewById(R.id.cloud_dialog_domain_finished);
        SCGUtils.setSCGTypeface(mDialogDomainFinished);
        mDialogDomainTotal = (TextView)findViewById(R.id.cloud_dialog_domain_total);
        SCGUtils.setSCGTypeface(mDialogDomainTotal);
        SCGUtils.setSCGTypeface((TextView)findViewById(R.id.cloud_dialog_domain_cancel));
        
        // The compact dialog title is fixed; only its counts and bar change later.
        mDialogDomainTitle.setText(R.string.cloud_uploading_hint);
    }
    
    /**
     * Also wires the dialog title area (id_dialog_domain), which onClick uses to expand to the
     * detailed panel.
     */
    private void OnSetListener(){
        mDetailAgain.setOnClickListener(this);
        mDetailCancel.setOnClickListener(this);
        // Each of these ids must exist in cloud_upandown, otherwise findViewById returns null and
        // setOnClickListener throws a NullPointerException.
        findViewById(id_detail_back).setOnClickListener(this);
        findViewById(id_dialog_back).setOnClickListener(this);
        findViewById(id_dialog_bare).setOnClickListener(this);
        findViewById(id_dialog_domain_cancel).setOnClickListener(this);
        findViewById(id_dialog_domain).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cases rely on fall-through. Both cancel buttons set isFinished and fall into the
        // detail back case, which sends stop only when isFinished is true, and then into
        // cloud_dialog_bare, which closes the window. So cancel always stops and closes. Detail
        // back stops only after a pause, finish or stop has set the flag; otherwise it just
        // closes.
        switch(v.getId()){
            case R.id.cloud_detail_again:
                // Asks for the upload to resume and puts the panel back into its in-progress look
                // at once, before any resume callback arrives. isFinished stays as it was until
                // H_CLOUD_RESUME_UPLOAD_CALLBACK clears it.
                sendBroadcast(new Intent("Cloud send resume upload action"));
                resetView(false);
                break;
            case R.id.cloud_detail_cancel:
            case R.id.cloud_dialog_domain_cancel:
                isFinished =true;
            case R.id.cloud_detail_back:
                if(isFinished){
                    sendBroadcast(new Intent("Cloud send stop upload action"));
                }
            case R.id.cloud_dialog_bare:
                // finish() leads to onPause and onDestroy. onPause broadcasts show if the run is
                // not finished, and onDestroy unregisters the receiver.
                finish();
                break;
            case R.id.cloud_dialog_back:
                // Back on the compact dialog sends its own action instead of stop, and it closes
                // whatever isFinished holds.
                sendBroadcast(new Intent("Cloud back pressed action"));
                finish();
                break;
            case R.id.cloud_dialog_domain:
                // Expanding clears fullscreen and swaps the panels in place; the activity stays
                // open.
                fullScreen(false);
                mDialogBox.setVisibility(GONE);
                mDetailBox.setVisibility(VISIBLE);
                break;
        }
    }
    
    @Override
    protected void onResume(){
        // While the run is live, each return to the foreground sends create, hide and
        // close-download-window actions, and these are sent before super.onResume.
        if(!isFinished){
            sendBroadcast(new Intent("Cloud send create upload action"));
            sendBroadcast(new Intent("Cloud send hide upload action"));
            sendBroadcast(new Intent("Cloud send close download window action"));
        }else{
            // Once this instance has seen a pause, finish or stop, it closes as soon as it comes
            // back to the foreground.
            finish();
        }
        super.onResume();
    }
    
    @Override
    protected void onPause(){
        // Leaving while the run is live sends show, the counterpart of the hide sent in onResume.
        if(!isFinished){
            sendBroadcast(new Intent("Cloud send show upload action"));
        }
        // The compact dialog never survives being backgrounded. Only the detailed panel stays open
        // across pause and resume.
        if(mDialogBox.getVisibility() == View.VISIBLE){
            finish();
        }
        super.onPause();
    }
    
    @Override
    protected void onDestroy(){
        if(mUpdateReceiver != null){
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        super.onDestroy();
    }
    
    /**
     * Turns each status broadcast into a Message on mHandler, so that all view changes happen in
     * handleMessage.
     */
    private class UpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("Cloud resume upload action")){
                // Each action is passed to mHandler with its extras under a fixed code. If extras are
                // absent, getData gives an empty Bundle and every count and size reads 0.
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_RESUME_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }else if(intent.getAction().equals("Cloud finished upload action")){
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_FINISHED_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }else if(intent.getAction().equals("Cloud update upload action")){
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_UPDATE_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }else if(intent.getAction().equals("Cloud progress upload action")){
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_PROGRESS_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }else if(intent.getAction().equals("Cloud stop upload action")){
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_STOP_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }else if(intent.getAction().equals("Cloud pause upload action")){
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_PAUSE_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }else if(intent.getAction().equals("Cloud send close upload window action")){
                // The close action carries no data, so an empty message is enough.
                mHandler.sendEmptyMessage(CloudUpAndDownService.H_CLOUD_CLOSE_UPLOAD_WINDOW_ACTION);
            }
        }
        
    }
    
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's Looper and may touch views. Each case reads its own Bundle keys
     * independently of the others.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case CloudUpAndDownService.H_CLOUD_CLOSE_UPLOAD_WINDOW_ACTION:
                    //自动关闭窗口
                    CloudUploadActivity.this.finish();
                    break;
                case CloudUpAndDownService.H_CLOUD_RESUME_UPLOAD_CALLBACK:
                    //重新开始上传，及回调返回当前已上传完成量、已上传字节数、需上传字节数
                    Bundle b_resume = msg.getData();
                    // Resume clears isFinished. After that, leaving the window sends show again,
                    // and detail back no longer sends stop.
                    isFinished = false;
                    long progResume = b_resume.getLong("Cloud upload long progress key");
                    long maxProgResume = b_resume.getLong("Cloud upload long max progress key");
                    int resultCurrent = b_resume.getInt("Cloud upload int current key");
                    int resultTotal = b_resume.getInt("Cloud upload int total key");
                    
                    // Counts are written to both panels; the dialog total carries a leading slash
                    // so it reads as current/total.
                    mDetailTotal.setText(""+resultTotal);
                    mDetailCurrent.setText(""+resultCurrent);
                    
                    mDialogDomainTotal.setText("/"+resultTotal);
                    mDialogDomainFinished.setText(""+resultCurrent);
                    
                    // Keeps the displayed progress inside 2%..98% of max. For example, with max
                    // 1000, progress 10 shows as 1000/50 = 20, progress 990 shows as 49*1000/50 =
                    // 980, and 500 stays 500. With max 0 and progress 0, neither condition holds.
                    if(0.02*maxProgResume > progResume){
                        progResume = maxProgResume/50;
                    }
                    if(0.98*maxProgResume < progResume){
                        progResume = 49*maxProgResume/50;
                    }
                    // Resume always resets the max. ProgressBar takes int, so the long values are
                    // cast for the compact bar.
                    mDetailProgress.setMax(maxProgResume);
                    mDialogDomainProgress.setMax((int)maxProgResume);
                    mDetailProgress.setProgress(progResume);
                    mDialogDomainProgress.setProgress((int)progResume);
                    
                    // Sizes are formatted in steps. Each long becomes a BigDecimal at scale 3;
                    // this is a whole number of bytes, so the value is unchanged. It is then
                    // divided as a float by 1024 or 1024*1024 depending on the total, and rounded
                    // half-up to one decimal. Example: a total of 2,500,000 bytes is not under
                    // 1048576, so the unit is M, and 2500000/1048576 ≈ 2.384 shows as "/2.4". A
                    // finished size of 1,000,000 gives ≈ 0.954 and shows as "1.0". The finished
                    // size always takes the total's unit.
                    long finishedByteResume = b_resume.getLong("Cloud upload long size key");
                    long totalByteResume = b_resume.getLong("Cloud upload long max size key");
                    float finishedSizeResume = new BigDecimal(finishedByteResume).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    float totalSizeResume = new BigDecimal(totalByteResume).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    if(totalByteResume < 1024){
                        mDetailUnit.setText(char_unit_b);
                    }else if(totalByteResume < 1048576){
                        mDetailUnit.setText(char_unit_k);
                        finishedSizeResume = finishedSizeResume / 1024;
                        totalSizeResume = totalSizeResume / 1024;
                    }else{
                        mDetailUnit.setText(char_unit_m);
                        finishedSizeResume = finishedSizeResume / (1024 * 1024);
                        totalSizeResume = totalSizeResume / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(finishedSizeResume).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(totalSizeResume).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    
                    // Shows the success look when every file is done. With an empty bundle both
                    // counts are 0, and 0 >= 0 also selects the success look.
                    resetView(resultCurrent >= resultTotal);
                    break;
                case CloudUpAndDownService.H_CLOUD_PAUSE_UPLOAD_CALLBACK:
                    //暂停当前上传
                    isFinished = true;
                    Bundle b_pause = msg.getData();
                    int resultCurrentP = b_pause.getInt("Cloud upload int current key");
                    int resultTotalP = b_pause.getInt("Cloud upload int total key");
                    long finishedByteP = b_pause.getLong("Cloud upload long size key");
                    long maxFinishedByteP = b_pause.getLong("Cloud upload long max size key");
                    long progP = b_pause.getLong("Cloud upload long progress key");
                    
                    // Same size formatting as the resume case, with the unit chosen from the max
                    // size.
                    float finishedSizeP = new BigDecimal(finishedByteP).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    float totalSizeP = new BigDecimal(maxFinishedByteP).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    if(maxFinishedByteP < 1024){
                        mDetailUnit.setText(char_unit_b);
                    }else if(maxFinishedByteP < 1048576){
                        mDetailUnit.setText(char_unit_k);
                        finishedSizeP = finishedSizeP / 1024;
                        totalSizeP = totalSizeP / 1024;
                    }else{
                        mDetailUnit.setText(char_unit_m);
                        finishedSizeP = finishedSizeP / (1024 * 1024);
                        totalSizeP = totalSizeP / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(finishedSizeP).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(totalSizeP).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotal.setText(""+resultTotalP);
                    mDetailCurrent.setText(""+resultCurrentP);
                    
                    mDialogDomainTotal.setText("/"+resultTotalP);
                    mDialogDomainFinished.setText(""+resultCurrentP);
                    
                    long maxProgP = b_pause.getLong("Cloud upload long max progress key");
                    if(0.02*maxProgP > progP){
                        progP = maxProgP/50;
                    }
                    if(0.98*maxProgP < progP){
                        progP = 49*maxProgP/50;
                    }
                    // Max is updated only when it changed, and then the bar and ring get the
                    // clamped progress.
                    if(maxProgP != mDetailProgress.getMax()){
                        mDetailProgress.setMax(maxProgP);
                        mDialogDomainProgress.setMax((int)maxProgP);
                    }
                    mDetailProgress.setProgress(progP);
                    mDialogDomainProgress.setProgress((int)progP);
                    
                    // Pause shows the failure look: fail text, again button and hint visible,
                    // cancel and logo hidden. The again button then sends resume and calls
                    // resetView(false).
                    mDetailProgress.setText(str_fail);
                    mDetailProgress.setResultFail();
                    mDetailAgain.setVisibility(VISIBLE);
                    mDetailHint.setVisibility(VISIBLE);
                    mDetailCancel.setVisibility(GONE);
                    mDetailLogo.setVisibility(GONE);
                    break;
                case CloudUpAndDownService.H_CLOUD_FINISHED_UPLOAD_CALLBACK:
                    //上传完毕
                    isFinished = true;
                    Bundle b_finish = msg.getData();
                    int resultCurrentF = b_finish.getInt("Cloud upload int current key");
                    int resultTotalF = b_finish.getInt("Cloud upload int total key");
                    long finishedByteF = b_finish.getLong("Cloud upload long size key");
                    long maxFinishedByteF = b_finish.getLong("Cloud upload long max size key");
                    long progF = b_finish.getLong("Cloud upload long progress key");
                    
                    float finishedSizeF = new BigDecimal(finishedByteF).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    float totalSizeF = new BigDecimal(maxFinishedByteF).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    if(maxFinishedByteF < 1024){
                        mDetailUnit.setText(char_unit_b);
                    }else if(maxFinishedByteF < 1048576){
                        mDetailUnit.setText(char_unit_k);
                        finishedSizeF = finishedSizeF / 1024;
                        totalSizeF = totalSizeF / 1024;
                    }else{
                        mDetailUnit.setText(char_unit_m);
                        finishedSizeF = finishedSizeF / (1024 * 1024);
                        totalSizeF = totalSizeF / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(finishedSizeF).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(totalSizeF).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotal.setText(""+resultTotalF);
                    mDetailCurrent.setText(""+resultCurrentF);
                    
                    mDialogDomainTotal.setText("/"+resultTotalF);
                    mDialogDomainFinished.setText(""+resultCurrentF);
                    
                    mDetailProgress.setProgress(progF);
                    mDialogDomainProgress.setProgress((int)progF);
                    
                    // A partial run (current < total) goes back to the in-progress look through
                    // resetView(false), even though isFinished is now true.
                    resetView(resultCurrentF >= resultTotalF);
                    break;
                case CloudUpAndDownService.H_CLOUD_UPDATE_UPLOAD_CALLBACK:
                    // Update carries only file counts; progress, sizes and the status look stay as
                    // they are.
                    Bundle b_update = msg.getData();
                    int resultCurrentU = b_update.getInt("Cloud upload int current key");
                    int resultTotalU = b_update.getInt("Cloud upload int total key");
                    mDetailTotal.setText(""+resultTotalU);
                    mDetailCurrent.setText(""+resultCurrentU);
                    
                    mDialogDomainTotal.setText("/"+resultTotalU);
                    mDialogDomainFinished.setText(""+resultCurrentU);
                    break;
                case CloudUpAndDownService.H_CLOUD_STOP_UPLOAD_CALLBACK:
                    //停止上传
                    isFinished = true;
                    // isFinished is set before finish(), so the onPause that follows does not
                    // broadcast show.
                    CloudUploadActivity.this.finish();
                    break;
                case CloudUpAndDownService.H_CLOUD_PROGRESS_UPLOAD_CALLBACK:
                    //单个图片上传时的进度更新
                    Bundle b_progress = msg.getData();
                    
                    // Per-file progress updates both bars and then the sizes; the counts and the
                    // status text are not changed.
                    long finishedByteU = b_progress.getLong("Cloud upload long size key");
                    long maxFinishedByteU = b_progress.getLong("Cloud upload long max size key");
                    long progFU = b_progress.getLong("Cloud upload long progress key");
                    long maxProgFU = b_progress.getLong("Cloud upload long max progress key");
                    // Same 2%..98% clamp as in the resume case; e.g. with max 200, progress 1
                    // shows as 4.
                    if(0.02*maxProgFU > progFU){
                        progFU = maxProgFU/50;
                    }
                    if(0.98*maxProgFU < progFU){
                        progFU = 49*maxProgFU/50;
                    }
                    if(maxProgFU != mDetailProgress.getMax()){
                        mDetailProgress.setMax(maxProgFU);
                        mDialogDomainProgress.setMax((int)maxProgFU);
                    }
                    mDetailProgress.setProgress(progFU);
                    mDialogDomainProgress.setProgress((int)progFU);
                    
                    float finishedSizeFU = new BigDecimal(finishedByteU).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    float totalSizeFU = new BigDecimal(maxFinishedByteU).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
                    // The unit follows the max size of the file being sent; e.g. 5000 bytes shows
                    // in K as 5000/1024 ≈ 4.88, rounded to 4.9.
                    if(maxFinishedByteU < 1024){
                        mDetailUnit.setText(char_unit_b);
                    }else if(maxFinishedByteU < 1048576){
                        mDetailUnit.setText(char_unit_k);
                        finishedSizeFU = finishedSizeFU / 1024;
                        totalSizeFU = totalSizeFU / 1024;
                    }else{
                        mDetailUnit.setText(char_unit_m);
                        finishedSizeFU = finishedSizeFU / (1024 * 1024);
                        totalSizeFU = totalSizeFU / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(finishedSizeFU).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(totalSizeFU).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                    break;
            }
        }
        
    };
    
    
    /**
     * Switches only the detailed panel between its success look (success text, logo shown) and its
     * in-progress look (loading text, cancel shown). Both looks hide the again button and set the
     * hint INVISIBLE, so the hint keeps its layout space.
     */
    private void resetView(boolean allfinished){
        if(allfinished){
            mDetailProgress.setText(str_success);
            mDetailProgress.setResultSuccess();
            mDetailAgain.setVisibility(GONE);
            mDetailHint.setVisibility(INVISIBLE);
            mDetailCancel.setVisibility(GONE);
            mDetailLogo.setVisibility(VISIBLE);
        }else{
            mDetailProgress.setText(str_loading);
            mDetailProgress.setResultReset();
            mDetailAgain.setVisibility(GONE);
            mDetailHint.setVisibility(INVISIBLE);
            mDetailCancel.setVisibility(VISIBLE);
            mDetailLogo.setVisibility(GONE);
        }
    }
    
    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes, reapplied with setAttributes,
     * and FLAG_LAYOUT_NO_LIMITS through addFlags or clearFlags, so the two flags always change
     * together.
     */
    private void fullScreen(boolean isFull){
        if(isFull){
            //隐藏状态栏
            android.view.WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            // The OR adds the flag and keeps every other flag already set.
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
        }else {
            android.view.WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            // The AND with the complement removes only this flag and keeps the rest.
            lp.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
        }
    }
    
}
