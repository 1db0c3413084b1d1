/*
 * Shows the user's own feedback topics as a list. It loads a page from a shared JSON file or the
 * local store, then asks the server for more, with pull-down reload and pull-up paging. Loaded
 * items collect in mFeedbackInfos and are copied by refreshFeedbackList into mFormFeedbackInfos,
 * which backs the adapter. mStartId holds the last item's fid and is the cursor for the next
 * server page. When the layout has the fb_im_detail_lyt pane, a chosen topic opens as a fragment
 * beside the list; otherwise FeedbackIMActivity is started. A long press offers delete, a hide
 * request answered in onRequestCallback, or share.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback.query;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.BaseActivity;
import com.lenovo.scg.gallery3d.about.feedback.FeedbackConfig;
import com.lenovo.scg.gallery3d.about.feedback.constant.FeedbackEntry;
import com.lenovo.scg.gallery3d.about.feedback.db.DbHelper;
import com.lenovo.scg.gallery3d.about.feedback.feedback.BugType;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackModel;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackUtil;
import com.lenovo.scg.gallery3d.about.feedback.feedback.im.FbIMFragment;
import com.lenovo.scg.gallery3d.about.feedback.feedback.im.FeedbackIMActivity;
import com.lenovo.scg.gallery3d.about.feedback.model.DialogModel;
import com.lenovo.scg.gallery3d.about.feedback.network.IRequestCallbackListener;
import com.lenovo.scg.gallery3d.about.feedback.network.NetworkModel;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.DownloadRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.ImageInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.QueryFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.setting.UserModel;
import com.lenovo.scg.gallery3d.about.feedback.util.AppInfoUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.BitmapUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.DateUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.FileUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.KeyValueUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.MyUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.NetworkUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.SharedUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.ToastUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.avatar.AvatarApi;
import com.lenovo.scg.gallery3d.about.pulltorefresh.PullToRefreshView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IRequestCallbackListener so that deleteReplyInfo can pass this activity as the
 * callback for the hide request.
 */
public class MyFeedbackActivity extends BaseActivity implements IRequestCallbackListener
{
	public static final int MSG_DELETETOPIC = 1;

	/**
	 * Loaded topics in display order, local pages first and then server pages. Item clicks,
	 * sharing and the paging cursor all index into this list.
	 */
	private ArrayList<FeedbackInfo> mFeedbackInfos = new ArrayList<FeedbackInfo>();
    /**
     * Copy of mFeedbackInfos that backs the adapter, rebuilt on each refreshFeedbackList. Delete
     * positions index this list, so a successful delete removes the entry from both lists.
     */
    private ArrayList<FeedbackInfo> mFormFeedbackInfos = new ArrayList<FeedbackInfo>();
    private ListView listView;
    private PullToRefreshView mPullToRefreshView;
    private FeedbackListAdapter mListAdapter;
    /**
     * fid of the last loaded topic, or null when nothing is loaded. queryNextPage sends it as
     * startId to get the page after it.
     */
    private String mStartId;
    private FeedbackModel mFeedbackModel;
    private NetworkModel mNetworkModel;
    private ProgressDialog mProgressDialog;
    private View mActionBarDivider;
    /**
     * Non-null only when the inflated layout has the detail pane. Null selects the path that
     * starts a separate activity for a topic.
     */
    private FrameLayout mFbImLyt;
    private TextView mEmptyTv = null;
    
    /**
     * Position saved when a delete is confirmed, read back in onRequestCallback to know which
     * entry to remove.
     */
    private int mPosition;
	/**
	 * Set by initExtras when the entry extra is "about"; adds buttons and the options menu in
	 * setViews and onCreateOptionsMenu.
	 */
	public boolean IS_ENTRY_ABOUT = false;
	String mPkgName;
	private BugType mBugType;
	/**
	 * Set by initExtras for the "independent_application" entry; hides the action bar divider in
	 * setViews.
	 */
	public boolean IS_ENTRY_INDEPENDENT_APP = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DbHelper.init(this);

        // The theme extra goes into the static config before configTheme and setContentView, so
        // the layout inflates with that theme.
        FeedbackConfig.sTheme = getIntent().getStringExtra("theme");
        super.configTheme();
        setContentView(R.layout.fb_activity_myfeedback);
        super.configActionBar();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LogUtil.log(getClass(), "进入我的反馈界面MyFeedbackActivity");
        mFeedbackModel = FeedbackModel.getInstance(this);
        mNetworkModel = NetworkModel.getNetworkModel();

        // initExtras must run before setViews, which reads the entry flags, and findViews before
        // setListeners, which attaches to the found views.
        initExtras();
        findViews();
        setListeners();
        setViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.log(getClass(), "进入我的反馈界面onNewIntent");
        // 如果当前Activity启动后，提交了反馈，需要刷新当前反馈列表，另外如果登录状态改变了也刷新列表
        if (mFeedbackModel.isCommit() || mFeedbackModel.isLoginStatChange()) {
            prepareComplete();
        } else {
            // 清除选中状态
            if (mListAdapter != null) {
                mListAdapter.setMySelection(-1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        mPkgName = KeyValueUtil.getStringExtra(getIntent(), "pkgname");
        String mEntry = getIntent().getStringExtra("entry");
        mBugType = (BugType) KeyValueUtil.getSerializableExtra(getIntent(), "bugType");
        if ("notificationcenter_long".equals(mEntry)) {
        	FeedbackEntry.IS_ENTRY_NOTIFICATION_CENTER_LONG = true;
        	FeedbackEntry.IS_ENTRY_NOTIFICATION_CENTER = false;
        } else if("about".equals(mEntry)) {
        	IS_ENTRY_ABOUT = true;
        } else if("independent_application".equals(mEntry)) {
        	IS_ENTRY_INDEPENDENT_APP = true;
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh);
        listView = (ListView) findViewById(R.id.myFeedbackListView);
        mActionBarDivider = findViewById(R.id.fbActionBarDivider);
        mFbImLyt = (FrameLayout) findViewById(R.id.fb_im_detail_lyt);
        mEmptyTv = (TextView) findViewById(R.id.emptyTv);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Pull-down reload. With a network, DialogModel may ask for confirmation under the
        // "isNoWarnFlowMyfeedback" key. Continuing reloads from the first server page with a null
        // cursor. Cancelling, or having no network, ends the header refresh so the view does not
        // stay in its refreshing state.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
            	LogUtil.log(getClass(), "onRefreshData");
                if (NetworkUtil.isNetAvailable(MyFeedbackActivity.this)) {
                	new DialogModel(mContext).isConfirmFlowSubmit("isNoWarnFlowMyfeedback", new DialogModel.DialogListener() {
						@Override
						public void onNotConfirmContinue() {
							queryPage(null);
						}
						
						@Override
						public void onCancel() {
							mPullToRefreshView.onHeaderRefreshComplete();
						}
					});
                } else {
                    ToastUtil.showNotNet(MyFeedbackActivity.this);
                    mPullToRefreshView.onHeaderRefreshComplete();
                }

            }
        });

        // Pull-up paging, behind the same network check and confirmation. queryNextPage serves
        // another local page when one exists and only otherwise goes to the server.
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
            	LogUtil.log(getClass(), "onLoadMoreData");
            	 if (NetworkUtil.isNetAvailable(MyFeedbackActivity.this)) {
                 	new DialogModel(mContext).isConfirmFlowSubmit("isNoWarnFlowMyfeedback", new DialogModel.DialogListener() {
						@Override
						public void onNotConfirmContinue() {
							// 先取本地数据，本地没有再查询服务器端数据
							queryNextPage();
						}
						
						@Override
						public void onCancel() {
							mPullToRefreshView.onFooterRefreshComplete();
						}
					});
                } else {
                    ToastUtil.showNotNet(MyFeedbackActivity.this);
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }
        });

        // 查看反馈详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	LogUtil.log(getClass(), "onClickFeedbackItem:" + position);
                try {
                	FeedbackInfo info = mFeedbackInfos.get(position);
                	Intent intent;
                	if (null != mFbImLyt) {
                		MyUtils.closeInputMethodWindow(mContext, view);
						mListAdapter.setMySelection(position);
						addViewFeedbackIMActivity(info);
					} else {
						intent = new Intent(MyFeedbackActivity.this, FeedbackIMActivity.class);
						intent.putExtra("feedback", info);
						startActivity(intent);
					}
                	// 查看过后取消小红点提示
                    if (mFeedbackModel.isTopicUpdate(info.fid)) {
                    	mFeedbackModel.removeUpdateTopic(info.fid);
                    	refreshFeedbackList(mFeedbackInfos);
                    }
                } catch (Exception e) {
                	LogUtil.error(getClass(), "onClickFeedbackItem", e);
                }
            }
        });
        // LONG CLICK
        listView.setOnItemLongClickListener(mTopicLongClickListener);
        
        // 失去焦点时通过反射清除ListView的选中项
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {  
					try {  
						Class<GridView> c = (Class<GridView>) Class.forName("android.widget.ListView");  
						Method[] flds = c.getDeclaredMethods();  
						for (Method f : flds) {  
							if ("setSelectionInt".equals(f.getName())) {  
								f.setAccessible(true);  
								f.invoke(v, -1);  
							}  
						}  
						v.setFocusable(true);  
					} catch (Exception e) {  
						e.printStackTrace();  
					}  
				}
			}
		});
    }

    @Override
    protected void setViews() {
        super.setViews();
        setTitle(R.string.fb_my_feedback);
        if(FeedbackEntry.IS_ENTRY_NOTIFICATION_CENTER_LONG) {
        	showMyInformation();
        	showAddFeedback();
        	hideBackButton();
        } else if(IS_ENTRY_ABOUT) {
        	showMyInformation();
        	showAddFeedback();
            showBackButton();
        } else {
            showBackButton();
        }

        // The adapter must be set before prepareComplete, because refreshFeedbackList calls
        // notifyDataSetChanged on mListAdapter.
        mListAdapter = new FeedbackListAdapter();
        listView.setAdapter(mListAdapter);
        prepareComplete();
        if (IS_ENTRY_INDEPENDENT_APP) {
        	mActionBarDivider.setVisibility(View.GONE);
		} else {
			mActionBarDivider.setVisibility(View.VISIBLE);
		}
        
    }

    /**
     * Clears the list, loads the first local page from offset 0 and shows it. The cached page is
     * kept only when nothing was committed, the page is non-empty and the login state is
     * unchanged; in pane mode the first topic is then opened. In every other case a header refresh
     * is started instead.
     */
    private void prepareComplete() {
        mFeedbackInfos.clear();
        getLocalData(0); // 从第零个开始取本地数据
        refreshFeedbackList(mFeedbackInfos);

        // 首先显示本地缓存数据
        if (!mFeedbackModel.isCommit() && !mFeedbackInfos.isEmpty() && !mFeedbackModel.isLoginStatChange()) {
            // 当前有数据并且没有提交反馈
            if (null != mFbImLyt && !mFeedbackInfos.isEmpty()) {
                // Marks pad mode in the static flag; onRequestCallback reads it to decide whether
                // to update the pane after a delete.
                FeedbackEntry.IS_MY_FEEDBACK_PAD = true;
                FeedbackInfo info = mFeedbackInfos.get(0);
                // 刷新后焦点在第一个
                mListAdapter.setMySelection(0);
                addViewFeedbackIMActivity(info);
            }
        } else {
            mPullToRefreshView.headerRefreshing();
        }
    }

    /**
     * Every call builds a new FbIMFragment for the topic in "vertical" mode and replaces whatever
     * fragment the pane held, with a fade.
     */
    private void addViewFeedbackIMActivity(FeedbackInfo info) {
        FbIMFragment details = new FbIMFragment().newInstance(info, "vertical");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fb_im_detail_lyt, details);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isSuccess = false;
        if (FeedbackEntry.IS_ENTRY_NOTIFICATION_CENTER_LONG || IS_ENTRY_ABOUT) {
            getMenuInflater().inflate(R.menu.fb_my_feedbacks, menu);
            isSuccess = true;
            
        } else {
            isSuccess = super.onCreateOptionsMenu(menu);
        }
        return isSuccess;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedbackEntry.IS_ENTRY_NOTIFICATION_CENTER_LONG = false;
        mFeedbackModel.removeRequestCallback(mQueryFeedbackListener);
    }

    /**
     * 取本地数据
     * 
     * @param offset 从第多少条开始取
     * @return 本地没有取到数据时返回true
     */
    private boolean getLocalData(int offset) {
        boolean isEmpty = true;
        
        List<FeedbackInfo> infos = new ArrayList<FeedbackInfo>();
        try {
        	//读取共享文件数据
        	List<FeedbackInfo> feedbacks = mFeedbackModel.parseFeedbackMessages(".fb_message.json");
        	int sizeFromSdCard = feedbacks.size();
        	if (feedbacks.isEmpty() || offset>=sizeFromSdCard) {
        		LogUtil.log(getClass(), "共享文件我的反馈为空，offset："+offset);
        		infos = mFeedbackModel.getLocalData(offset, true);
			} else {
				LogUtil.log(getClass(), "共享文件我的反馈不为空，offset："+offset);
        		// The page size comes from AvatarApi, and end is capped at the file's size so
        		// subList stays in range.
        		int end = offset+AvatarApi.getInstance(mContext).getOneTopicPageCount();
        		infos = feedbacks.subList(offset, sizeFromSdCard<end?sizeFromSdCard:end);
			}
        } catch (Exception e) {
           LogUtil.error(getClass(), "获取本地数据异常！", e);
        }

        // A null or empty result counts as empty, and the return value is true so the caller goes
        // to the server.
        isEmpty = (infos == null || infos.isEmpty()) ? true : false;
        if (!isEmpty) {
            mFeedbackInfos.addAll(infos);
        }

        // 记录最后一条反馈的Id，用于查询下一页
        if (mFeedbackInfos.isEmpty()) {
            mStartId = null;
        } else {
            mStartId = mFeedbackInfos.get(mFeedbackInfos.size() - 1).fid;
        }

        return isEmpty;
    }

    /**
     * 取下一页数据
     */
    private void queryNextPage() {
    	// The offset is the number of topics already loaded, so each call asks for the next local
    	// page.
    	LogUtil.log(getClass(), "queryNextPage");
        if (getLocalData(mFeedbackInfos.size())) {
            // 本地没有更多数据，查询服务器
            queryPage(mStartId);
        } else {
            refreshFeedbackList(mFeedbackInfos);
            // 加载完成
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    /**
     * A null startId means a reload from the start, so the empty text is hidden and the pull view
     * shown before the request goes out.
     */
    private void queryPage(String startId) {
        if (startId == null) {
        	mEmptyTv.setVisibility(View.GONE);
        	mPullToRefreshView.setVisibility(View.VISIBLE);
            LogUtil.log(this.getClass(), "queryPage, startId:null");
        } else {
            LogUtil.log(this.getClass(), "queryPage, startId:" + startId);
        }
        // The request always carries the user id and from = "myfeedback". The package name and bug
        // type are added only when set by the intent extras.
        QueryFeedbackRequest.ReqQueryFeedback packet = new QueryFeedbackRequest.ReqQueryFeedback();
        packet.startId = startId;
        packet.userid = UserModel.getInstance(this).getUserId();
        //查询指定包名的反馈数据
        if (!TextUtils.isEmpty(mPkgName)) {
			packet.pkgName = mPkgName;
		}
        //查询指定bugType
        if (mBugType != null) {
            packet.type = mBugType.type;
		}
        //标记查询来自我的反馈界面
        packet.from = "myfeedback";
        mFeedbackModel.queryFeedback(packet, new QueryFeedbackRequest.QueryFeedbackListener() {
            @Override
            public void onQueriedFeedback(QueryFeedbackRequest.RspQueryFeedback packet) {
            	LogUtil.log(this.getClass(), "onQueriedFeedback");
                // ret 0 means success. next 0 means the server has no further pages, so pull-up
                // loading is turned off; any other value turns it back on.
                if (packet != null && packet.ret == 0) {
                    if (packet.next == 0) {
                        // 停用掉上拉加载功能
                        mPullToRefreshView.setPullLoadEnabled(false);
                    } else {
                        mPullToRefreshView.setPullLoadEnabled(true);
                    }
                    // An empty page leaves the current list as it is and only recomputes the
                    // cursor and visibility below.
                    if (packet.feedbacks == null || packet.feedbacks.isEmpty()) {
                    } else {
                        // During a header refresh the page replaces the list. During a footer load
                        // it is appended after what is there.
                        if (mPullToRefreshView.isRefreshing()) {
                            mFeedbackInfos.clear();
                        }
                        mFeedbackInfos.addAll(packet.feedbacks);
                        // 更新Feedback列表
                        refreshFeedbackList(mFeedbackInfos);
                    }

                    if (mFeedbackInfos.isEmpty()) {
                        mStartId = null;
                        mEmptyTv.setVisibility(View.VISIBLE);
                        mPullToRefreshView.setVisibility(View.GONE);
                    } else {
                        // 取最后一条消息的Id，用于获取下一页
                    	mStartId = mFeedbackInfos.get(mFeedbackInfos.size() - 1).fid;
                        mEmptyTv.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                    }

                    // In pane mode the first topic is opened only while this activity is the top
                    // activity, so the pane is not swapped while another screen is in front.
                    if (null != mFbImLyt && !mFeedbackInfos.isEmpty()) {
                        FeedbackEntry.IS_MY_FEEDBACK_PAD = true;
                        String currentActivityName = AppInfoUtils.getTopActivityName(mContext);
                        if (currentActivityName != null && MyFeedbackActivity.class.getName().equals(currentActivityName)) {
                        	FeedbackInfo info = mFeedbackInfos.get(0);
                            mListAdapter.setMySelection(0);
                            addViewFeedbackIMActivity(info);
						}
                    }
                } else {
                    Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
                }

                // Exactly one refresh state is ended: the header one if it is running, otherwise
                // the footer one. This also covers failures.
                if (mPullToRefreshView.isRefreshing()) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }
        });
    }

    /**
     * Same result handling as the listener in queryPage, except it opens the first topic in pane
     * mode without checking the top activity. onDestroy removes it from the model.
     */
    QueryFeedbackRequest.QueryFeedbackListener mQueryFeedbackListener = new QueryFeedbackRequest.QueryFeedbackListener() {
        @Override
        public void onQueriedFeedback(QueryFeedbackRequest.RspQueryFeedback packet) {
        	LogUtil.log(this.getClass(), "onQueriedFeedback");
            if (packet != null && packet.ret == 0) {
                if (packet.next == 0) {
                    // 停用掉上拉加载功能
                    mPullToRefreshView.setPullLoadEnabled(false);
                } else {
                    mPullToRefreshView.setPullLoadEnabled(true);
                }
                if (packet.feedbacks == null || packet.feedbacks.isEmpty()) {
                } else {
                    if (mPullToRefreshView.isRefreshing()) {
                        mFeedbackInfos.clear();
                    }
                    mFeedbackInfos.addAll(packet.feedbacks);
                    // 更新Feedback列表
                    refreshFeedbackList(mFeedbackInfos);
                }

                if (mFeedbackInfos.isEmpty()) {
                    mStartId = null;
                    mEmptyTv.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                } else {
                    // 取最后一条消息的Id，用于获取下一页
                    mStartId = mFeedbackInfos.get(mFeedbackInfos.size() - 1).fid;
                    mEmptyTv.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                }

                if (null != mFbImLyt && !mFeedbackInfos.isEmpty()) {
                    FeedbackEntry.IS_MY_FEEDBACK_PAD = true;
                    FeedbackInfo info = mFeedbackInfos.get(0);
                    mListAdapter.setMySelection(0);
                    addViewFeedbackIMActivity(info);
                }
            } else {
                Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
            }

            if (mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.onHeaderRefreshComplete();
            } else {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }
    };
    
    /**
     * Copies list into mFormFeedbackInfos; null or empty gives an empty copy. It then switches
     * between the empty text and the list and redraws. When empty, the last-updated label is reset
     * to the date formatted from 0L.
     */
    public void refreshFeedbackList(ArrayList<FeedbackInfo> list) {
        mFormFeedbackInfos.clear();
        if (list != null && list.size() > 0) {
            mFormFeedbackInfos.addAll(list);
        }
        if (mFormFeedbackInfos.isEmpty()) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
        mListAdapter.notifyDataSetChanged();
        
        // 列表为空时重置刷新时间显示
        if (mFormFeedbackInfos.isEmpty()) {
        	mPullToRefreshView.setLastUpdated(DateUtil.formatDate(0L));
		}
    }

    /**
     * Reads only mFormFeedbackInfos, not mFeedbackInfos, and uses each row's position as its id.
     */
    private class FeedbackListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFormFeedbackInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mFormFeedbackInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
        /**
         * Highlighted row, -1 for none. It only changes colors when the detail pane exists.
         */
        int mySelection = -1;            // 设置选中的Item位置          
        
        public void setMySelection(int position){          
        	mySelection = position;        
        	notifyDataSetChanged();            // 通知数据发生了改变     
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FeedbackInfo item = (FeedbackInfo) getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LinearLayout.inflate(mContext, R.layout.fb_myfeedback_item, null);
                viewHolder = new ViewHolder();
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.feedback_time);
                viewHolder.feedbackView = (TextView) convertView.findViewById(R.id.feedback_text);
                viewHolder.newImgView = (ImageView)convertView.findViewById(R.id.newImgView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rows with ftime 0 or less hide the time view, and rows with a positive time show it
            // again, which matters for recycled views.
            if (item.ftime > 0) {
                viewHolder.timeView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setText(DateUtil.getDateString(item.ftime));
            } else {
                // 如果时间为0的话，隐藏TextView
                viewHolder.timeView.setVisibility(View.GONE);
            }

            viewHolder.feedbackView.setText(item.fmsg);
            // The new image is shown for topics the model marks as updated; clicking a row clears
            // the mark.
            if (FeedbackModel.getInstance(mContext).isTopicUpdate(item.fid)) {
            	viewHolder.newImgView.setVisibility(View.VISIBLE);
            } else {
            	viewHolder.newImgView.setVisibility(View.GONE);
            }
            
            //有详情布局时高亮选中的Item
            if (mFbImLyt != null) {
            	// The selected row gets the selected color. Other rows are reset to the theme's
            	// fbListItemTextColor and fbListItemTextTimeColor, so a recycled row does not keep
            	// an old highlight.
            	if(mySelection==position){
                    viewHolder.feedbackView.setTextColor(MyFeedbackActivity.this.getResources().getColor(R.color.fb_list_item_text_selected));
                    viewHolder.timeView.setTextColor(MyFeedbackActivity.this.getResources().getColor(R.color.fb_list_item_text_selected));
                }else{
                	TypedValue tv1 = new TypedValue();
                    MyFeedbackActivity.this.getTheme().resolveAttribute(R.attr.fbListItemTextColor, tv1, true);
                	viewHolder.feedbackView.setTextColor(MyFeedbackActivity.this.getResources().getColorStateList(tv1.resourceId));
                	TypedValue tv2 = new TypedValue();
                    MyFeedbackActivity.this.getTheme().resolveAttribute(R.attr.fbListItemTextTimeColor, tv2, true);
                    viewHolder.timeView.setTextColor(MyFeedbackActivity.this.getResources().getColorStateList(tv2.resourceId));
                }
			}
            return convertView;
        }

        class ViewHolder {
            TextView timeView;
            TextView feedbackView;
            ImageView newImgView;
        }
    }

    // LONG CLICK
    private AdapterView.OnItemLongClickListener mTopicLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Holds the pressed position for the dialog callbacks that run after onItemLongClick has
        // returned.
        int now_position;

        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            now_position = position;
            String items[] = { getString(R.string.fb_dialog_delete),getString(R.string.fb_dialog_share) };
            AlertDialog.Builder builder = new DialogModel(mContext).getDialogBuilder();
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	if (which==0) {
                		new DialogModel(mContext).isConfirmFlowSubmit("isNoWarnFlowDeleteFeedback", new DialogModel.DialogListener() {
                			@Override
                			public void onNotConfirmContinue() {
                				showDeleteTopicDialog(now_position);
                			}
                			
                			@Override
                			public void onCancel() {
                			}
                		});
					} else {
						showShareInfoDialog(now_position);
					}
                }
            });
            builder.show();
            return true;
        }

    };

    /**
     * 显示反馈分享对话框
     */
    private void showShareInfoDialog(int position) {
    	LogUtil.log(this.getClass(), "onLongClickFeedbackItem:" + position);
    	
    	final int index = position;
		new DialogModel(mContext).isConfirmFlowSubmit("isNoWarnFlowMyfeedback", new DialogModel.DialogListener() {
			@Override
			public void onNotConfirmContinue() {
				try {
		    		FeedbackInfo info = mFeedbackInfos.get(index);
		    		String allInfo = FeedbackUtil.generateFeedbackInfo(MyFeedbackActivity.this, info);
		    		
		    		String imageDir = FileUtils.getImageDirectory();
		    		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		    		List<String> images = new ArrayList<String>();
		    		boolean isWifi = false;
		    		
		    		// Images are downloaded only on an available Wi-Fi connection.
		    		if (NetworkUtil.isNetAvailable(getApplicationContext()) && NetworkUtil.isWifi(MyFeedbackActivity.this)) {
		    			isWifi = true;
		    		}
		    		
		    		if (null != info.images && info.images.size()>0) {
		    			
		    			Bitmap bm;
		    			int i = 1;
		    			
		    			for (ImageInfo imgInfo : info.images) {
		    				// Each image gets a path numbered from 1 under the image directory.
		    				// For fid "f7" with two images that gives f7_1.jpg and f7_2.jpg.
		    				String path = imageDir+"/"+info.fid+"_"+i+".jpg";
		    				imgInfo.path = path;
		    				
		    				File file = new File(imgInfo.path);
		    				if (file.exists()) {
		    					// status is 2 when the file is already on disk and 1 when a
		    					// download was started; without Wi-Fi it is left unchanged.
		    					imgInfo.status = 2;
		    				} else {
		    					if (isWifi) {
		    						imgInfo.status = 1;
		    						mFeedbackModel.download(imgInfo.image, imgInfo.path, new DownloadRequest.DownloadFileListener() {
		    							@Override
		    							public void onDownload(boolean downloadSuccess, String downloadUrl) {
		    							}
		    						});
		    					}
		    				}
		    				
		    				i++;
		    				// decodeFile runs right after download was called, and it returns null
		    				// for a file that is missing or can't be decoded.
		    				bm = BitmapFactory.decodeFile(imgInfo.path);
		    				bitmaps.add(bm);
		    			}
		    			
		    			// 将所有图片横向拼接成一张后分享
		    			Bitmap mergeBitmap = BitmapUtil.mergeBitmap(bitmaps, BitmapUtil.MergeOrientation.MERGE_HORIZONTAL);
		    			String path = imageDir+info.fid+"_merge.jpg";
		    			BitmapUtil.saveBitmapAsJpeg(mergeBitmap, path);
		    			images.add(path);
					}
		    		
		    		SharedUtils.share(MyFeedbackActivity.this, allInfo, images);
				} catch (Exception e) {
					LogUtil.error(getClass(), "onClickFeedbackItem", e);
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
    }
    
    /**
     * 显示反馈删除对话框
     */
    private void showDeleteTopicDialog(int position) {
        AlertDialog.Builder builder = new DialogModel(mContext).getDialogBuilder();
        builder.setMessage(R.string.fb_dialog_topic_delete);
        builder.setPositiveButton(R.string.fb_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog = new DialogModel(mContext).getProgressDialog();
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setMessage(mContext.getString(R.string.fb_dialog_msg_deleting));
                mProgressDialog.show();
                String msgId = mFormFeedbackInfos.get(position).fid;
                deleteReplyInfo(msgId);
                mPosition = position;
            }
        });
        builder.setNegativeButton(R.string.fb_cancel, null);
        builder.show();
    }
    
    /**
     * The host comes from the "feedback.web.host" system property, with a default, and
     * "feedbackWeb/hide" is appended. The topic is sent as messageID with type "hide" in a POST,
     * and the result returns to onRequestCallback on this activity.
     */
    public void deleteReplyInfo(String msgId) {
		// 隐藏话题接口
		String url = System.getProperty("feedback.web.host", "http://fbserver.example/")
				+ "feedbackWeb/hide";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("messageID", msgId));
		params.add(new BasicNameValuePair("type", "hide"));

		mNetworkModel.sendPostRequest(params, url, this);
	}

	@Override
	public void onRequestCallback(Integer statValue, String url, String resultStr) {
		if (statValue.intValue()==-2) {
			Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
		} else if (statValue.intValue()==-1) {
            Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
		} else if (statValue.intValue()==-3) {

        } else if (statValue.intValue()==0) {
            // On success the entry at mPosition leaves the display list, and the same object is
            // removed from mFeedbackInfos by equality.
            FeedbackInfo infoDel = mFormFeedbackInfos.get(mPosition);
            mFormFeedbackInfos.remove(mPosition);
            mFeedbackInfos.remove(infoDel);
            // If no topics remain, the cursor is cleared and in pad mode the list and pane are
            // emptied. Otherwise the cursor becomes the first topic's fid and in pad mode that
            // topic is opened and highlighted.
            if (mFormFeedbackInfos.isEmpty()) {
                mStartId = null;
                if(FeedbackEntry.IS_MY_FEEDBACK_PAD) {
                    mEmptyTv.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    mFbImLyt.removeAllViews();
                }
            } else {
                FeedbackInfo info = mFormFeedbackInfos.get(0);
                mStartId = info.fid;
                if (FeedbackEntry.IS_MY_FEEDBACK_PAD) {
                	addViewFeedbackIMActivity(info);
                    mListAdapter.setMySelection(0);
                }
            }

            // The remaining display list is saved through the model and the adapter is redrawn.
            FeedbackModel.getInstance(mContext).saveFbInfoToSDCard(mFormFeedbackInfos);
            mListAdapter.notifyDataSetChanged();
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
	}

}
