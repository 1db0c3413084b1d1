/*
 * Builds and sends one feedback. A picked picture comes back through onActivityResult, which turns
 * its Uri into a file path and adds it to mImages, along with a name row in mImageList; the add
 * button turns off at MAX_IMAGES. submit copies the text, the user's details, app and device data,
 * and the picture paths into a request packet, locks the submit button, and sends it through
 * FeedbackModel. The reply reaches onSent on the UI thread, which unlocks the button and then
 * either clears the form and opens the user's feedback list or shows a toast.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.BaseActivity;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.BaseReplyPacket;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.CommitFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.setting.UserModel;
import com.lenovo.scg.gallery3d.about.feedback.util.NetworkUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a new feedback: the text, pictures picked from the gallery, and the user's contact
 * details, sent through FeedbackModel. After a successful send the user's feedback list opens.
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Request code of the gallery pick, checked in onActivityResult.
     */
    static final int REQUEST_PICK_IMAGE = 1;
    /** At most this many pictures go with one feedback. */
    static final int MAX_IMAGES = 3;

    private EditText mContent;
    private LinearLayout mImageList;
    private Button mAddImage;
    private Button mSubmit;
    /**
     * Paths of the picked pictures, one per row in mImageList and in the same order.
     */
    final ArrayList<String> mImages = new ArrayList<String>();
    /**
     * True from the start of a send until onSent, so a second tap can't send the same feedback
     * twice.
     */
    private boolean mSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.configTheme();
        setContentView(R.layout.fb_activity_feedback);
        super.configActionBar();
        findViews();
        setListeners();
        setTitle(R.string.fb_feedback);
        showMyFeedback();
        showMyInformation();
    }

    @Override
    protected void findViews() {
        mContent = (EditText) findViewById(R.id.fb_content);
        mImageList = (LinearLayout) findViewById(R.id.fb_image_list);
        mAddImage = (Button) findViewById(R.id.fb_add_image);
        mSubmit = (Button) findViewById(R.id.fb_submit);
    }

    @Override
    protected void setListeners() {
        mAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also disabled at the limit; this check covers any click that still
                // arrives.
                if (mImages.size() < MAX_IMAGES) {
                    Intent pick = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pick, REQUEST_PICK_IMAGE);
                }
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request, or a result with no data is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            String path = pathOf(data.getData());
            // Only a path naming an existing file is kept, so a Uri with no file behind it is
            // dropped.
            if (path != null && new File(path).isFile()) {
                addImage(path);
            }
        }
    }

    void addImage(String path) {
        mImages.add(path);
        TextView item = new TextView(this);
        item.setText(new File(path).getName());
        mImageList.addView(item);
        // For example, the third picture makes the size 3, which is not below MAX_IMAGES, so the
        // button turns off.
        mAddImage.setEnabled(mImages.size() < MAX_IMAGES);
    }

    /** A file: URI gives its path; a content: URI is looked up in the media store. */
    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries its path; any failure while querying gives null, and the caller then
        // adds nothing.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                    null, null, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    void submit() {
        String text = mContent.getText().toString().trim();
        // Blank or whitespace-only text, or a send still running, does nothing.
        if (TextUtils.isEmpty(text) || mSending) {
            return;
        }
        // With no network the user is told, and nothing is locked.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showNotNet(this);
            return;
        }
        UserModel user = UserModel.getInstance(this);
        CommitFeedbackRequest.ReqCommitFeedback packet = new CommitFeedbackRequest.ReqCommitFeedback();
        packet.feedback = text;
        packet.userid = user.getUserId();
        packet.userName = user.getUserName();
        packet.email = user.getUserEmail();
        packet.phone = user.getUserPhone();
        packet.time = System.currentTimeMillis();
        packet.pkgName = getPackageName();
        packet.appName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        // If the package lookup fails, the version fields keep their defaults and the feedback is
        // still sent.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            packet.versionCode = pi.versionCode;
            packet.versionName = pi.versionName;
        } catch (Exception e) {
            // the version stays unknown
        }
        packet.model = Build.MODEL;
        // A copy, so clearing mImages after a send does not change the packet.
        packet.image = new ArrayList<String>(mImages);
        // Set before the request starts; only onSent clears it.
        mSending = true;
        mSubmit.setEnabled(false);
        FeedbackModel.getInstance(this).commitFeedback(packet,
                new CommitFeedbackRequest.CommitFeedbackListener() {
                    @Override
                    public void onCommitedFeedback(final BaseReplyPacket reply) {
                        // runOnUiThread makes onSent change the views on the UI thread, whichever
                        // thread reports the reply.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply counts as success only when its ret is RET_OK; any other
                                // code, like a failed commit, shows the failure toast.
                                onSent(reply.ret == BaseReplyPacket.RET_OK);
                            }
                        });
                    }

                    @Override
                    public void onCommitedFail(BaseReplyPacket reply) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSent(false);
                            }
                        });
                    }

                    @Override
                    public boolean isCancel() {
                        // The request is told to stop once the activity is finishing.
                        return isFinishing();
                    }
                });
    }

    void onSent(boolean ok) {
        mSending = false;
        mSubmit.setEnabled(true);
        // On success the form is emptied and the add button turned on again before the feedback
        // list opens.
        if (ok) {
            mContent.setText("");
            mImages.clear();
            mImageList.removeAllViews();
            mAddImage.setEnabled(true);
            onMyfeedbackClicked();
        } else {
            Toast.makeText(this, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
