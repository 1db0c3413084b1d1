/*
 * Shows the state of a cloud album download and lets the user stop, resume or dismiss it. The
 * activity talks to the download side only through broadcasts. UpdateReceiver listens for the
 * status actions and turns each one into a Message for mHandler, which updates a compact dialog
 * view or a larger detail view. User taps in onClick and the lifecycle callbacks send command
 * broadcasts back. The isFinished flag, set by pause, stop, finish and cancel and cleared by
 * resume, decides whether leaving or returning announces itself and whether backing out of the
 * detail view stops the download.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.view.CircleProgress;

import java.math.BigDecimal;

public class CloudDownloadActivity extends Activity implements View.OnClickListener {

    /**
     * Root of the compact dialog layout. onCreate shows either this or mDetailBox, and onPause
     * closes the activity while this one is visible.
     */
    private View mDialogBox;
    private TextView mDialogDomainTitle;
    private TextView mDialogDomainFinished;
    private ProgressBar mDialogDomainProgress;
    private TextView mDialogDomainTotal;
    /**
     * Root of the detail layout, which holds the circular progress, the item counts, the size
     * readout and the retry and cancel buttons.
     */
    private View mDetailBox;
    /**
     * Takes long max and progress values, while the dialog's ProgressBar gets the same values
     * narrowed to int.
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
    private UpdateReceiver mUpdateReceiver = null;
    /**
     * String resource ids used for the progress circle's label and the dialog title.
     */
    private final int str_loading = R.string.cloud_download_loading_text;
    private final int str_success = R.string.cloud_download_success_text;
    private final int str_fail = R.string.cloud_download_fail_text;
    private final int str_downloading = R.string.cloud_downloading_hint;
    /**
     * View ids copied into final fields so they can serve as case labels in onClick; a final field
     * with a constant initializer counts as a constant expression.
     */
    private final int id_detail_again = R.id.cloud_detail_again;
    private final int id_detail_cancel = R.id.cloud_detail_cancel;
    private final int id_detail_back = R.id.cloud_detail_back;
    private final int id_dialog_back = R.id.cloud_dialog_back;
    private final int id_dialog_bare = R.id.cloud_dialog_bare;
    private final int id_dialog_domain_cancel = R.id.cloud_dialog_domain_cancel;
    private final int id_dialog_domain = R.id.cloud_dialog_domain;
    /**
     * Loaded once in InitView. The handler picks one of the three unit labels by the size of the
     * whole download, so the current and total sizes always share a unit.
     */
    private CharSequence char_current_hint;
    private CharSequence char_again;
    private CharSequence char_unit_b;
    private CharSequence char_unit_k;
    private CharSequence char_unit_m;
    /**
     * Short aliases for the View visibility constants used by resetView and the handler.
     */
    private final int GONE = View.GONE;
    private final int VISIBLE = View.VISIBLE;
    private final int INVISIBLE = View.INVISIBLE;
    /**
     * True once the download is paused, stopped, finished or cancelled from this screen; a resume
     * message sets it back to false. onResume and onPause skip their broadcasts while it is true,
     * and the detail back button sends a stop only when it is true.
     */
    private boolean isFinished = false;

    /**
     * The receiver and mHandler both run on the main thread, so no status message is handled
     * before this returns and all views exist. The intent extra chooses which box starts visible,
     * and the detail box always starts in the loading state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_upandown);
        InitReceiver();
        InitView();
        if (getIntent().getBooleanExtra("Cloud open detail key", false)) {
            mDialogBox.setVisibility(GONE);
            mDetailBox.setVisibility(VISIBLE);
        } else {
            mDetailBox.setVisibility(GONE);
            mDialogBox.setVisibility(VISIBLE);
        }
        OnSetListener();
        resetView(false);
    }

    /**
     * Subscribes to the seven status actions the download side broadcasts; the receiver stays
     * registered until onDestroy.
     */
    private void InitReceiver() {
        mUpdateReceiver = new UpdateReceiver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("Cloud pause download action");
        intFilter.addAction("Cloud resume download action");
        intFilter.addAction("Cloud stop download action");
        intFilter.addAction("Cloud finished download action");
        intFilter.addAction("Cloud update download action");
        intFilter.addAction("Cloud progress download action");
        intFilter.addAction("Cloud send close download window action");
        registerReceiver(mUpdateReceiver, intFilter);
    }

    /**
     * Caches the view references and unit labels and applies the app typeface to each text view.
     * It fills the detail readout with zero placeholders that stay until the first status message
     * arrives.
     */
    private void InitView() {
        char_current_hint = getResources().getText(R.string.sCloud_download_current_hint);
        char_again = getResources().getText(R.string.sCloud_download_hint_again);
        char_unit_b = getResources().getText(R.string.sCloud_upandown_volume_b);
        char_unit_k = getResources().getText(R.string.sCloud_upandown_volume_k);
        char_unit_m = getResources().getText(R.string.sCloud_upandown_volume_m);

        SCGUtils.setSCGTypeface((TextView) findViewById(R.id.cloud_detail_title));
        mDetailBox = findViewById(R.id.cloud_detail_box);
        mDetailProgress = (CircleProgress) findViewById(R.id.cloud_detail_progress);
        mDetailHint = (TextView) findViewById(R.id.cloud_detail_hint);
        SCGUtils.setSCGTypeface(mDetailHint);
        mDetailCurrentHint = (TextView) findViewById(R.id.cloud_detail_current_hint);
        SCGUtils.setSCGTypeface(mDetailCurrentHint);
        mDetailCurrent = (TextView) findViewById(R.id.cloud_detail_current);
        SCGUtils.setSCGTypeface(mDetailCurrent);
        mDetailTotal = (TextView) findViewById(R.id.cloud_detail_total);
        SCGUtils.setSCGTypeface(mDetailTotal);
        mDetailSize = (TextView) findViewById(R.id.cloud_detail_current_size);
        SCGUtils.setSCGTypeface(mDetailSize);
        mDetailTotalSize = (TextView) findViewById(R.id.cloud_detail_total_size);
        SCGUtils.setSCGTypeface(mDetailTotalSize);
        mDetailUnit = (TextView) findViewById(R.id.cloud_detail_unit);
        SCGUtils.setSCGTypeface(mDetailUnit);
        SCGUtils.setSCGTypeface((TextView) findViewById(R.id.cloud_detail_total_hint));
        mDetailAgain = (Button) findViewById(R.id.cloud_detail_again);
        SCGUtils.setSCGTypeface(mDetailAgain);
        mDetailCancel = (Button) findViewById(R.id.cloud_detail_cancel);
        SCGUtils.setSCGTypeface(mDetailCancel);
        mDetailLogo = findViewById(R.id.cloud_detail_logo);
        mDetailCurrentHint.setText(char_current_hint);
        mDetailAgain.setText(char_again);
        mDetailSize.setText("0.0");
        mDetailTotalSize.setText("/0.0");
        mDetailCurrent.setText("0");
        mDetailTotal.setText("0");
        mDetailUnit.setText(char_unit_b);

        // The dialog view keeps only the finished and total item counts and a plain progress bar.
        mDialogBox = findViewById(R.id.cloud_dialog_box);
        mDialogDomainTitle = (TextView) findViewById(R.id.cloud_dialog_domain_title);
        SCGUtils.setSCGTypeface(mDialogDomainTitle);
        mDialogDomainProgress = (ProgressBar) findViewById(R.id.cloud_dialog_domain_progress);
        mDialogDomainFinished = (TextView) findViewById(R.id.cloud_dialog_domain_finished);
        SCGUtils.setSCGTypeface(mDialogDomainFinished);
        mDialogDomainTotal = (TextView) findViewById(R.id.cloud_dialog_domain_total);
        SCGUtils.setSCGTypeface(mDialogDomainTotal);
        SCGUtils.setSCGTypeface((TextView) findViewById(R.id.cloud_dialog_domain_cancel));
        mDialogDomainTitle.setText(str_downloading);
    }

    /**
     * Routes every clickable control to onClick, which tells them apart by view id.
     */
    private void OnSetListener() {
        mDetailAgain.setOnClickListener(this);
        mDetailCancel.setOnClickListener(this);
        findViewById(id_detail_back).setOnClickListener(this);
        findViewById(id_dialog_back).setOnClickListener(this);
        findViewById(id_dialog_bare).setOnClickListener(this);
        findViewById(id_dialog_domain_cancel).setOnClickListener(this);
        findViewById(id_dialog_domain).setOnClickListener(this);
    }

    /**
     * The dialog back button reports the back press by broadcast and closes. The bare area just
     * closes. Tapping the dialog body swaps to the detail view without touching the download.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case id_dialog_back:
                sendBroadcast(new Intent("Cloud back pressed action"));
                finish();
                break;
            // Cancel marks the download finished, then falls through to stop it and close.
            case id_detail_cancel:
            case id_dialog_domain_cancel:
                isFinished = true;
            // The detail back button stops the download only when isFinished is already true, from
            // a pause, a finish or the cancel above. During a running download it just closes the
            // screen and leaves the download going.
            case id_detail_back:
                if (isFinished) {
                    sendBroadcast(new Intent("Cloud send stop download action"));
                }
            case id_dialog_bare:
                finish();
                break;
            case id_dialog_domain:
                mDialogBox.setVisibility(GONE);
                mDetailBox.setVisibility(VISIBLE);
                break;
            // Retry asks for a resume and shows the loading state at once. isFinished stays true
            // until the resume message comes back from the download side.
            case id_detail_again:
                sendBroadcast(new Intent("Cloud send resume download action"));
                resetView(false);
                break;
            default:
                break;
        }
    }

    /**
     * Each time the screen comes forward during an unfinished download, it broadcasts three
     * requests: create download, hide download and close the upload window. These go out before
     * super.onResume.
     */
    @Override
    protected void onResume() {
        if (!isFinished) {
            sendBroadcast(new Intent("Cloud send create download action"));
            sendBroadcast(new Intent("Cloud send hide download action"));
            sendBroadcast(new Intent("Cloud send close upload window action"));
        }
        super.onResume();
    }

    /**
     * The mirror of onResume: while the download is unfinished, it broadcasts the show request as
     * the screen goes away. Cancel and stop set isFinished before finish(), which suppresses that
     * broadcast. Leaving while the compact dialog shows also closes the activity, so only the
     * detail view can be returned to.
     */
    @Override
    protected void onPause() {
        if (!isFinished) {
            sendBroadcast(new Intent("Cloud send show download action"));
        }
        if (mDialogBox.getVisibility() == VISIBLE) {
            finish();
        }
        super.onPause();
    }

    /**
     * Unregisters the receiver registered in onCreate; clearing the field makes a second pass a
     * no-op.
     */
    @Override
    protected void onDestroy() {
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Puts the detail view into one of two states. Finished shows the success label and result on
     * the circle, with the logo and no buttons. Otherwise it shows the loading label with a reset
     * result and only the cancel button. The retry button and hint are hidden in both, so only the
     * pause message reveals them.
     */
    private void resetView(boolean finished) {
        if (finished) {
            mDetailProgress.setText(str_success);
            mDetailProgress.setResultSuccess();
            mDetailAgain.setVisibility(GONE);
            mDetailHint.setVisibility(INVISIBLE);
            mDetailCancel.setVisibility(GONE);
            mDetailLogo.setVisibility(VISIBLE);
        } else {
            mDetailProgress.setText(str_loading);
            mDetailProgress.setResultReset();
            mDetailAgain.setVisibility(GONE);
            mDetailHint.setVisibility(INVISIBLE);
            mDetailCancel.setVisibility(VISIBLE);
            mDetailLogo.setVisibility(GONE);
        }
    }

    /**
     * Turns each status broadcast into a Message with the matching code and copies the intent
     * extras into it, so the handler reads the same keys. The close-window action carries no data
     * and sends an empty message. Any other action is ignored.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Cloud resume download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_RESUME_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud finished download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_FINISHED_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud update download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_UPDATE_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud progress download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_PROGRESS_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud stop download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_STOP_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud pause download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_PAUSE_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud send close download window action")) {
                mHandler.sendEmptyMessage(CloudUpAndDownService.H_CLOUD_CLOSE_DOWNLOAD_WINDOW_ACTION);
            }
        }
    }

    /**
     * Created at construction with no looper given, so it binds to the thread that builds the
     * activity, the main thread, and every view update runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = null;
            // The message codes come from UpdateReceiver. The locals declared under the resume case are
            // scoped to the whole switch block, so every later case assigns them before it reads
            // them.
            switch (msg.what) {
                // Closes without touching isFinished, so an unfinished download still triggers the
                // show broadcast in onPause.
                case CloudUpAndDownService.H_CLOUD_CLOSE_DOWNLOAD_WINDOW_ACTION:
                    finish();
                    break;
                // A resume refreshes the counts, progress and sizes in both views and clears
                // isFinished.
                case CloudUpAndDownService.H_CLOUD_RESUME_DOWNLOAD_CALLBACK:
                    bundle = msg.getData();
                    isFinished = false;
                    long progress = bundle.getLong("Cloud download long progress key");
                    long max_progress = bundle.getLong("Cloud download long max progress key");
                    int current = bundle.getInt("Cloud download int current key");
                    int total = bundle.getInt("Cloud download int total key");
                    mDetailTotal.setText("" + total);
                    mDetailCurrent.setText("" + current);
                    mDialogDomainTotal.setText("/" + total);
                    mDialogDomainFinished.setText("" + current);
                    // Keep the shown progress between 2% and 98%
                    if (0.02 * max_progress > progress) {
                        // Example: max_progress 1000 and progress 5 gives 20 > 5, so progress
                        // becomes 1000 / 50 = 20. Integer division makes a maximum below 50 clamp
                        // to 0.
                        progress = max_progress / 50;
                    }
                    if (0.98 * max_progress < progress) {
                        // Example: max_progress 1000 and progress 990 gives 980 < 990, so progress
                        // becomes 1000 * 49 / 50 = 980. The multiplication runs before the
                        // division.
                        progress = max_progress * 49 / 50;
                    }
                    // Unlike the pause and progress cases, the resume case always resets the
                    // maximum.
                    mDetailProgress.setMax(max_progress);
                    // ProgressBar takes int, so the long values are narrowed by the cast.
                    mDialogDomainProgress.setMax((int) max_progress);
                    mDetailProgress.setProgress(progress);
                    mDialogDomainProgress.setProgress((int) progress);

                    long size = bundle.getLong("Cloud download long size key");
                    long max_size = bundle.getLong("Cloud download long max size key");
                    // setScale(3) on a whole number only adds zero decimals, so these two lines
                    // just turn the byte counts into floats.
                    float temp_size = new BigDecimal(size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    float temp_max_size = new BigDecimal(max_size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    // The unit follows the total size. Example: size 1536 and max_size 2048 fall
                    // in the kilobyte branch and give 1.5 and 2.0; a max_size of 5242880 falls in
                    // the megabyte branch and gives 5.0.
                    if (max_size < 1024) {
                        mDetailUnit.setText(char_unit_b);
                    } else if (max_size < 1024 * 1024) {
                        mDetailUnit.setText(char_unit_k);
                        temp_size = temp_size / 1024;
                        temp_max_size = temp_max_size / 1024;
                    } else {
                        mDetailUnit.setText(char_unit_m);
                        temp_size = temp_size / (1024 * 1024);
                        temp_max_size = temp_max_size / (1024 * 1024);
                    }
                    // Rounding half up to one decimal gives readouts such as "1.5" and "/2.0"; the
                    // slash prefixes the total so it reads after the current size.
                    mDetailSize.setText("" + new BigDecimal(temp_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(temp_max_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());

                    // With current at or above total, this repeats resetView(false): loading
                    // label, reset result and only the cancel button. With fewer items done, the
                    // detail view keeps the state it had.
                    if (current >= total) {
                        mDetailProgress.setText(str_loading);
                        mDetailProgress.setResultReset();
                        mDetailAgain.setVisibility(GONE);
                        mDetailHint.setVisibility(INVISIBLE);
                        mDetailCancel.setVisibility(VISIBLE);
                        mDetailLogo.setVisibility(GONE);
                    }
                    break;
                // A pause is shown as a failure. After refreshing sizes, counts and progress, it
                // puts the fail label and result on the circle and reveals the retry button and
                // hint. Setting isFinished makes the detail back button stop the download.
                case CloudUpAndDownService.H_CLOUD_PAUSE_DOWNLOAD_CALLBACK:
                    isFinished = true;
                    bundle = msg.getData();
                    current = bundle.getInt("Cloud download int current key");
                    total = bundle.getInt("Cloud download int total key");
                    size = bundle.getLong("Cloud download long size key");
                    max_size = bundle.getLong("Cloud download long max size key");
                    temp_size = new BigDecimal(size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    temp_max_size = new BigDecimal(max_size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (max_size < 1024) {
                        mDetailUnit.setText(char_unit_b);
                    } else if (max_size < 1024 * 1024) {
                        mDetailUnit.setText(char_unit_k);
                        temp_size = temp_size / 1024;
                        temp_max_size = temp_max_size / 1024;
                    } else {
                        mDetailUnit.setText(char_unit_m);
                        temp_size = temp_size / (1024 * 1024);
                        temp_max_size = temp_max_size / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(temp_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(temp_max_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotal.setText("" + total);
                    mDetailCurrent.setText("" + current);
                    mDialogDomainTotal.setText("/" + total);
                    mDialogDomainFinished.setText("" + current);
                    progress = bundle.getLong("Cloud download long progress key");
                    max_progress = bundle.getLong("Cloud download long max progress key");
                    if (0.02 * max_progress > progress) {
                        progress = max_progress / 50;
                    }
                    if (0.98 * max_progress < progress) {
                        progress = max_progress * 49 / 50;
                    }
                    // The maximum is reset only when it differs from the circle's current long
                    // maximum.
                    if (max_progress != mDetailProgress.getMax()) {
                        mDetailProgress.setMax(max_progress);
                        mDialogDomainProgress.setMax((int) max_progress);
                    }
                    mDetailProgress.setProgress(progress);
                    mDialogDomainProgress.setProgress((int) progress);
                    mDetailProgress.setText(str_fail);
                    mDetailProgress.setResultFail();
                    mDetailAgain.setVisibility(VISIBLE);
                    mDetailHint.setVisibility(VISIBLE);
                    mDetailCancel.setVisibility(GONE);
                    mDetailLogo.setVisibility(GONE);
                    break;
                // Setting isFinished before finish() keeps onPause from broadcasting the show
                // request.
                case CloudUpAndDownService.H_CLOUD_STOP_DOWNLOAD_CALLBACK:
                    isFinished = true;
                    finish();
                    break;
                // Progress ticks update only the bars and the size readout; item counts arrive
                // through the other messages.
                case CloudUpAndDownService.H_CLOUD_PROGRESS_DOWNLOAD_CALLBACK:
                    bundle = msg.getData();
                    size = bundle.getLong("Cloud download long size key");
                    max_size = bundle.getLong("Cloud download long max size key");
                    progress = bundle.getLong("Cloud download long progress key");
                    max_progress = bundle.getLong("Cloud download long max progress key");
                    if (0.02 * max_progress > progress) {
                        progress = max_progress / 50;
                    }
                    if (0.98 * max_progress < progress) {
                        progress = max_progress * 49 / 50;
                    }
                    if (max_progress != mDetailProgress.getMax()) {
                        mDetailProgress.setMax(max_progress);
                        mDialogDomainProgress.setMax((int) max_progress);
                    }
                    mDetailProgress.setProgress(progress);
                    mDialogDomainProgress.setProgress((int) progress);
                    temp_size = new BigDecimal(size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    temp_max_size = new BigDecimal(max_size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (max_size < 1024) {
                        mDetailUnit.setText(char_unit_b);
                    } else if (max_size < 1024 * 1024) {
                        mDetailUnit.setText(char_unit_k);
                        temp_size = temp_size / 1024;
                        temp_max_size = temp_max_size / 1024;
                    } else {
                        mDetailUnit.setText(char_unit_m);
                        temp_size = temp_size / (1024 * 1024);
                        temp_max_size = temp_max_size / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(temp_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(temp_max_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    break;
                // Takes the raw progress with no clamping and no new maximum, so the circle and
                // bar keep the maximum from an earlier message.
                case CloudUpAndDownService.H_CLOUD_FINISHED_DOWNLOAD_CALLBACK:
                    isFinished = true;
                    bundle = msg.getData();
                    current = bundle.getInt("Cloud download int current key");
                    total = bundle.getInt("Cloud download int total key");
                    size = bundle.getLong("Cloud download long size key");
                    max_size = bundle.getLong("Cloud download long max size key");
                    progress = bundle.getLong("Cloud download long progress key");
                    temp_size = new BigDecimal(size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    temp_max_size = new BigDecimal(max_size).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (max_size < 1024) {
                        mDetailUnit.setText(char_unit_b);
                    } else if (max_size < 1024 * 1024) {
                        mDetailUnit.setText(char_unit_k);
                        temp_size = temp_size / 1024;
                        temp_max_size = temp_max_size / 1024;
                    } else {
                        mDetailUnit.setText(char_unit_m);
                        temp_size = temp_size / (1024 * 1024);
                        temp_max_size = temp_max_size / (1024 * 1024);
                    }
                    mDetailSize.setText("" + new BigDecimal(temp_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotalSize.setText("/" + new BigDecimal(temp_max_size).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    mDetailTotal.setText("" + total);
                    mDetailCurrent.setText("" + current);
                    mDialogDomainTotal.setText("/" + total);
                    mDialogDomainFinished.setText("" + current);
                    mDetailProgress.setProgress(progress);
                    mDialogDomainProgress.setProgress((int) progress);
                    // Only when every item is done does the detail view switch to the success
                    // state; otherwise it goes back to the loading state with cancel visible.
                    resetView(current >= total);
                    break;
                // Count-only update for both views; progress and sizes stay as they were.
                case CloudUpAndDownService.H_CLOUD_UPDATE_DOWNLOAD_CALLBACK:
                    bundle = msg.getData();
                    current = bundle.getInt("Cloud download int current key");
                    total = bundle.getInt("Cloud download int total key");
                    mDetailTotal.setText("" + total);
                    mDetailCurrent.setText("" + current);
                    mDialogDomainTotal.setText("/" + total);
                    mDialogDomainFinished.setText("" + current);
                    break;
            }
        }
    };
}
