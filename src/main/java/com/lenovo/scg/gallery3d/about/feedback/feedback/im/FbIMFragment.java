/*
 * Shows one feedback's conversation. onCreateView reads the feedback from the arguments, fills in
 * the topic, binds the reply list to mLines through an ArrayAdapter and starts a reply query
 * through FeedbackModel. Answers from the model arrive off the main thread and are posted to it
 * with runOnUi, which drops them once the fragment has no activity. Sending trims the input and,
 * only after the server accepts the reply, adds it to the list with the current time instead of
 * reloading the list.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback.im;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackModel;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.BaseReplyPacket;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackReplyInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.QueryReplyRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.ReplyFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of one feedback: the feedback, the replies read from the server (oldest
 * first), and a box to send a reply, which is added to the list once the server has it.
 */
public class FbIMFragment extends Fragment {
    private static final String ARG_FEEDBACK = "feedback";
    private static final String ARG_ORIENTATION = "orientation";

    private FeedbackInfo mFeedbackInfo;
    /**
     * This is the adapter's backing list. It is changed in place and then notifyDataSetChanged is
     * called; it is never replaced, so the adapter keeps showing this same list.
     */
    private final List<String> mLines = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    /** A fragment for the feedback; orientation is "horizontal" or "vertical". */
    public static FbIMFragment newInstance(FeedbackInfo info, String orientation) {
        FbIMFragment fragment = new FbIMFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEEDBACK, info);
        args.putString(ARG_ORIENTATION, orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The arguments must carry a FeedbackInfo, as newInstance puts there; every later field
        // read depends on it.
        mFeedbackInfo = (FeedbackInfo) getArguments().getSerializable(ARG_FEEDBACK);
        View view = inflater.inflate(R.layout.fb_fragment_im, container, false);
        TextView topic = (TextView) view.findViewById(R.id.fb_im_topic);
        topic.setText(DateUtil.getDateString(mFeedbackInfo.ftime) + "\n" + mFeedbackInfo.fmsg);
        ListView replies = (ListView) view.findViewById(R.id.fb_im_replies);
        mAdapter = new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, mLines);
        replies.setAdapter(mAdapter);
        mInput = (EditText) view.findViewById(R.id.fb_im_input);
        Button send = (Button) view.findViewById(R.id.fb_im_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        // This runs on every view creation, so recreating the view reloads the replies;
        // FeedbackModel.queryReply also removes this feedback from the updated-topics set.
        queryReplies();
        return view;
    }

    private void queryReplies() {
        FeedbackModel.getInstance(getActivity()).queryReply(mFeedbackInfo.fid, null,
                new QueryReplyRequest.QueryReplyListener() {
                    @Override
                    public void onQueriedReply(final QueryReplyRequest.QueryReplyReplyPacket reply) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the lines already shown are kept and only a toast is
                                // shown.
                                if (reply.ret != BaseReplyPacket.RET_OK) {
                                    Toast.makeText(getActivity(), R.string.fb_load_fail,
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Clearing first makes a reload replace the list rather than add
                                // to it.
                                mLines.clear();
                                if (reply.replies != null) {
                                    for (FeedbackReplyInfo info : reply.replies) {
                                        // Inserting each reply at index 0 reverses the server's
                                        // order: replies A, B, C are shown as C, B, A.
                                        mLines.add(0, line(info.rname, info.rtime, info.rmsg));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    private void sendReply() {
        // Blank or whitespace-only input sends nothing.
        final String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        FeedbackModel.getInstance(getActivity()).replyFeedback(mFeedbackInfo.fid, text,
                new ReplyFeedbackRequest.ReplyFeedbackListener() {
                    @Override
                    public void onRepliedFeedback(final BaseReplyPacket reply) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (reply.ret == BaseReplyPacket.RET_OK) {
                                    mInput.setText("");
                                    // The reply is added at the end with no name, so its line
                                    // starts with the date; the input is cleared only on success,
                                    // so a failed reply can be sent again.
                                    mLines.add(line(null, System.currentTimeMillis(), text));
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // A rejected answer is handled the same way as a failed
                                    // request.
                                    onRepliedFail(reply);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRepliedFail(BaseReplyPacket reply) {
                        // This is checked here because the fragment may have been detached before
                        // the failure arrived.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.fb_load_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Builds one list line: the name and two spaces when there is a name, then the date, a newline
     * and the message; an empty name gives just the date and then the message.
     */
    private static String line(String name, long time, String msg) {
        return (TextUtils.isEmpty(name) ? "" : name + "  ") + DateUtil.getDateString(time) + "\n"
                + msg;
    }

    private void runOnUi(Runnable r) {
        // A runnable posted while the fragment has no activity is dropped rather than run.
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }
}
