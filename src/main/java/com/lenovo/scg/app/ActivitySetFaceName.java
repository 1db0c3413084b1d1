/*
 * Lets the user name or rename the face shown from FaceDataSrv, and applies that choice to the
 * image set stored there under "media_set_src". Pressing OK with an empty name removes the names
 * of every image in that set, calls changeNoNameStatus on the static mActivity and goes back. A
 * name given for several images is handed to ActivityFaceSelector, and a RESULT_OK from it ends
 * this activity too. With one image, existing face groups that already carry the name are listed
 * so the user can move the image into one of them or skip merging. If no such group exists, the
 * activity finishes at once; the entered name is left in the static mFaceName, and the editor's
 * filter limits the name by rendered pixel width.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.leos.lega.LeGaUtils;
import com.lenovo.scg.R;
import com.lenovo.scg.data.LocalImage;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivitySetFaceName extends Activity implements OnClickListener, OnItemClickListener{
    /**
     * Request code passed to startActivityForResult for the face selector; onActivityResult
     * matches on it and finishes with RESULT_OK only when the selector returns RESULT_OK.
     */
    public static final int REQUEST_CODE_SELEC_FACE = 123;
    /**
     * Static, so other code can read the entered name after this activity finishes; onClick
     * overwrites it from the editor on every OK press, possibly with an empty string.
     */
    public static String mFaceName = null;
    /**
     * Must be set before OK is pressed with an empty name, since that path calls
     * changeNoNameStatus on it without a null check.
     */
    public static AbstractGalleryActivity mActivity = null; 
   
    private EditText mEditorName = null;
    private ViewGroup mVgSelector = null;
    private ViewGroup mVgEditor = null;
    private ViewGroup mVgSelectorContact = null;
    private ListView mListView = null;
    private FaceNameAdapter mAdapter = null;
    /**
     * Rows for the face-group selector; filled only in onClick when a one-image set matches
     * existing groups with the same name, and their bitmaps are recycled in onDestroy.
     */
    private ArrayList<DataItem> mArrDataItem = null;
    
    private ListView mListViewContact = null;
    private ContactNameAdapter mAdapterContact = null;
    private ArrayList<ContactItem> mArrContactItem = null;
    
    private class ContactItem
    {
    	long lContactId = -1;
    	String sNumber = null;
    	String sDisplayName = null;
    	Bitmap bmpHead = null;
    }
    
    /**
     * One existing face group with the chosen name: its id, its image count and the image id whose
     * head picture is shown; bmpHead stays null until the adapter first draws the row.
     */
    private class DataItem
    {
        Bitmap bmpHead = null;
        String sName = null;
        int nCount = 0;
        String sFaceId = null;
        int nImgIdFirst = -1;
    }
    
    private Handler mHandlerShowInputMethod = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	View v = mEditorName.findFocus();
    		manager.showSoftInput(v, 0);
    	}
    };

	private class ViewHolder {
		ImageView imgHead = null;
		TextView tvName = null;
		TextView tvCount = null;
	}
	
	private class ContactNameAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;

		public ContactNameAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mArrContactItem == null ? 0 : mArrContactItem.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.listview_item_contact, null);
    		    SCGUtils.setSCGTypeface((ViewGroup)convertView);
    		    
        		holder = new ViewHolder();
                holder.imgHead = (ImageView) convertView.findViewById(R.id.imgFaceContact);
                holder.tvNameContact = (TextView) convertView.findViewById(R.id.tvNameContact);
                holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tvPhoneNumber);
                convertView.setTag(holder);
           } else {
        	   holder = (ViewHolder)convertView.getTag();
        	}
			
            ContactItem item = mArrContactItem.get(position);
            
            if(item.bmpHead == null)
            {
            	holder.imgHead.setImageResource(R.drawable.sharecenter_sina_icon);
            }
            else
            {
            	holder.imgHead.setImageBitmap(item.bmpHead);
            }
            
            holder.tvNameContact.setText(item.sDisplayName);
            holder.tvPhoneNumber.setText(item.sNumber);
            
            return convertView;
		}

		private class ViewHolder {
			ImageView imgHead = null;
			TextView tvNameContact = null;
			TextView tvPhoneNumber = null;
		}
	}
    
	/**
	 * Backs the face-group selector list; getCount reads mArrDataItem directly, so that list must
	 * exist before the adapter is attached to the ListView.
	 */
	private class FaceNameAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Context mContext = null;

		public FaceNameAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mArrDataItem.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
            // Rows are inflated once and then reused, with the holder cached in the view tag so
            // findViewById runs only on first inflation.
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.listview_item_face, null);
    		    SCGUtils.setSCGTypeface((ViewGroup)convertView);
    		    
        		holder = new ViewHolder();
                holder.imgHead = (ImageView) convertView.findViewById(R.id.imgFace);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
                convertView.setTag(holder);
           } else {
        	   holder = (ViewHolder)convertView.getTag();
        	}
			
            DataItem item = mArrDataItem.get(position);
            
            // The head bitmap is built on first display and cached in the item, so scrolling back
            // does not reload the file; if the small bitmap cannot be created, bmpHead stays null
            // and the row shows no picture.
            if(item.bmpHead == null)
            {
            	FaceDataSrv dataSrv = FaceDataSrv.getInstance();
            	String sFilePath = dataSrv.getHeadFilePath(item.nImgIdFirst);
            	int nOrientation = dataSrv.getOrientation(item.nImgIdFirst);

                Bitmap bmpSrc = LeGaUtils.CreateSmallBitmap(sFilePath);
                if(bmpSrc != null)
                {
                	// getBitmap recycles its argument unless it returns it; only the returned
                	// scaled bitmap is usable afterwards.
                	Bitmap bmpScale = getBitmap(bmpSrc);
                	if(bmpScale != bmpSrc)
                	{
                		bmpSrc.recycle();
                	}
                	bmpSrc = bmpScale;
                	// Only a positive orientation in degrees rotates; for example 90 turns the
                	// scaled bitmap about its centre and createBitmap returns one with width and
                	// height swapped, after which the unrotated copy is recycled.
                	if(nOrientation > 0)
                	{
                		Matrix m = new Matrix();
                		m.setRotate((float)nOrientation, (float)(bmpSrc.getWidth()/2), (float)(bmpSrc.getHeight()/2));
                		item.bmpHead = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), m, true);
                		bmpSrc.recycle();
                	}
                	else
                	{
                		item.bmpHead = bmpSrc;
                	}
            		
                }
            }
            
            holder.imgHead.setImageBitmap(item.bmpHead);
            holder.tvName.setText(item.sName);
            
            String sCntTitle = getResources().getString(R.string.sPhotosCount);
            // The count is placed directly before the resource text, for example 5 followed by the
            // photos-count suffix.
            holder.tvCount.setText(item.nCount + sCntTitle);
            
            return convertView;
	    }
		
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sg_face_editor);
		
		ViewGroup vGroup = (ViewGroup) findViewById(R.id.rlFaceEditor);
    	SCGUtils.setSCGTypeface(vGroup);
    	
    	mVgEditor = (ViewGroup)findViewById(R.id.rlEditor);
    	SCGUtils.setSCGTypeface(mVgEditor);
    	
    	Button btn = (Button)findViewById(R.id.btnOk);
    	btn.setOnClickListener(this);
    	
    	mEditorName = (EditText)findViewById(R.id.etSetFaceName);
    	
    	Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			// Prefills the editor with the name passed under "key_face_name"; null or empty values
			// leave it blank.
			String sNameOld = bundle.getString("key_face_name");
			if(!TextUtils.isEmpty(sNameOld))
			{
				mEditorName.setText(sNameOld);
			}
		}
    	
    	// Rejects any edit that would make the text wider than the edit field at the configured
    	// text size.
    	InputFilter[] filters = {new MyInputFilter()};
    	mEditorName.setFilters(filters);
    	
    	TextView tvHint = (TextView)findViewById(R.id.tvNameHint);
        // The source media set must already be stored in FaceDataSrv under "media_set_src"; its
        // item count feeds the hint and later picks the branch taken on OK.
        MediaSet mediaSet = (MediaSet)FaceDataSrv.getInstance().getData("media_set_src");
        int nTotal = mediaSet.getTotalMediaItemCount();
        String sHint = getResources().getString(R.string.sFaceCount, nTotal);
        tvHint.setText(sHint);
    	
    	mVgSelector = (ViewGroup)findViewById(R.id.rlSelector);
    	SCGUtils.setSCGTypeface(mVgSelector);
    	
    	mVgSelector.findViewById(R.id.btnNotMerge).setOnClickListener(this);
    	
    	// Created before the adapter because FaceNameAdapter.getCount dereferences this list.
    	mArrDataItem = new ArrayList<ActivitySetFaceName.DataItem>();
    	
    	mAdapter = new FaceNameAdapter(ActivitySetFaceName.this);
    	mListView = (ListView)findViewById(R.id.lvFaceName);
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);
    	
    	ImageView imgHead = (ImageView)findViewById(R.id.imgHead);
    	
    	Bitmap bmpHead = (Bitmap)FaceDataSrv.getInstance().getData("key_face_image");
    	imgHead.setImageBitmap(bmpHead);
    	
    	// fillAfter keeps the panel in the animation's end state once it completes.
    	Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_down_in);
    	inAnimation.setFillAfter(true);
    	vGroup.startAnimation(inAnimation);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnOk)
		{
			mFaceName = mEditorName.getText().toString();
			
			// An empty name clears names: the id of every image in the source set is collected,
			// with each item cast to LocalImage, and the ids are passed to deleteName in one call.
			if(TextUtils.isEmpty(mFaceName))
			{
				MediaSet mediaSet = (MediaSet)FaceDataSrv.getInstance().getData("media_set_src");
				int nTotal = mediaSet.getTotalMediaItemCount();
				ArrayList<MediaItem> arrItems = mediaSet.getMediaItem(0, nTotal);
				int size = arrItems.size();
				int[] ids = new int[size];
				LocalImage image;
				for(int i=0; i<size; i++)
				{
					image = (LocalImage)arrItems.get(i);
					ids[i] = image.id;
				}
				
				FaceDataSrv.getInstance().deleteName(ids);
				
				mActivity.changeNoNameStatus();
				onBackPressed();
			}
			else
			{
				MediaSet mediaSet = (MediaSet)FaceDataSrv.getInstance().getData("media_set_src");
	            int nTotal = mediaSet.getTotalMediaItemCount();
	            // A single image may be merged into existing face groups that already use this
	            // name.
	            if(nTotal == 1)
	            {
	            	FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
	            	HashMap<String, ArrayList<Integer>> mapAllSame = faceDataSrv.getFaceGroupsByName(mFaceName);
	            	
	            	// Any matching group switches the screen to the selector, while no match
	            	// finishes with RESULT_OK directly.
	            	boolean bMore = (mapAllSame.size() > 0);
	            	
	            	if(bMore)
	            	{
	            		InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	                    View vEdit = mEditorName.findFocus();
	        	        if(vEdit != null)
	        	        {
	        	        	manager.hideSoftInputFromWindow(vEdit.getWindowToken(), 0);// 强制隐藏键盘
	        	        }

	                    // The editor panel is swapped for the selector panel in place of starting
	                    // another activity.
	                    mVgEditor.setVisibility(View.GONE);
	                    mVgSelector.setVisibility(View.VISIBLE);

	                    Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_down_in);
	                    inAnimation.setFillAfter(true);
	                    mVgSelector.startAnimation(inAnimation);
	                    
	                    Set<Map.Entry<String, ArrayList<Integer>>> setAllSame = mapAllSame.entrySet();
	                	Iterator<Map.Entry<String, ArrayList<Integer>>> iter = setAllSame.iterator();
	                	
	                	ArrayList<Integer> arrImg;
	                	DataItem dataItem; 
	                	
	            		while(iter.hasNext())
	                	{
	                		Map.Entry<String, ArrayList<Integer>> entry = iter.next();  
	                		String sFaceId = entry.getKey();
	                		
	                		arrImg = entry.getValue();
	                		dataItem = new DataItem();
	                		dataItem.bmpHead = null;
	                		dataItem.nCount = arrImg.size();
	                		// The last image id in the group's list supplies the row's head
	                		// picture and is passed to moveOne2FaceGroup when this row is picked.
	                		dataItem.nImgIdFirst = arrImg.get(arrImg.size() - 1);
	                		dataItem.sFaceId = sFaceId;
	                		dataItem.sName = mFaceName;
	                		
	                		mArrDataItem.add(dataItem);
	                	}
	                	
	                	mAdapter.notifyDataSetChanged();
	            	}
	            	else
	            	{
	                	moveTaskToBack(false);
	                	setResult(Activity.RESULT_OK, null);
	                	finish();
	            	}
	            }
	            else if(nTotal > 1)
	            {
	                Intent intent = new Intent(this, ActivityFaceSelector.class);
	                Bundle bundle = new Bundle();
	                bundle.putString("key_face_name", mFaceName);
	                intent.putExtras(bundle);
	                
	                startActivityForResult(intent, REQUEST_CODE_SELEC_FACE);
	            }
			}
		}
		else if(v.getId() == R.id.btnNotMerge)
		{
        	moveTaskToBack(false);
        	setResult(Activity.RESULT_OK, null);
        	finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mArrDataItem directly, matching getItem, which returns the position
		// itself.
		DataItem item = mArrDataItem.get(position);
		FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
		
        MediaSet mediaSet = (MediaSet)FaceDataSrv.getInstance().getData("media_set_src");
        // Only the first item of the source set is moved, which matches the single-image branch
        // that fills this list.
        ArrayList<MediaItem> list = mediaSet.getMediaItem(0, 1);
        LocalImage image = (LocalImage)list.get(0);
        
        faceDataSrv.moveOne2FaceGroup(image.id, item.sFaceId, item.nImgIdFirst);
    	
    	moveTaskToBack(false);
    	setResult(Activity.RESULT_OK, null);
    	finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_CODE_SELEC_FACE){
			if(resultCode == Activity.RESULT_OK){
	        	moveTaskToBack(false);
	        	setResult(Activity.RESULT_OK, null);
	        	finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the cached head bitmaps; null and already recycled ones are skipped, so a row
		// never drawn needs no handling.
		int size = mArrDataItem.size();
		DataItem item;
		for(int i=0; i<size; i++)
		{
			item = mArrDataItem.get(i);
			if(item.bmpHead != null && !item.bmpHead.isRecycled())
			{
				item.bmpHead.recycle();
				item.bmpHead = null;
			}
		}
		
		mArrDataItem.clear();
		
		
		// The contact list is only created elsewhere, so it may be null here.
		if(mArrContactItem != null)
		{
			ContactItem itemA;
			size = mArrContactItem.size();
			for(int i=0; i<size; i++)
			{
				itemA = mArrContactItem.get(i);
				if(itemA.bmpHead != null && !itemA.bmpHead.isRecycled())
				{
					itemA.bmpHead.recycle();
				}
			}
			
			mArrContactItem.clear();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

    	moveTaskToBack(false);
    	setResult(Activity.RESULT_CANCELED);
    	finish();
	}

    /**
     * Scales to the head size from resources without filtering and recycles the source bitmap
     * unless it is the one returned.
     */
    private Bitmap getBitmap(Bitmap bmpSrc)
    {
    	// Dimension resources are truncated to whole pixels, and scaling is done without
    	// filtering.
    	int w = (int)getResources().getDimension(R.dimen.sg_afe_head_width);
    	int h = (int)getResources().getDimension(R.dimen.sg_afe_head_height);
    	
    	Bitmap bmpScale = Bitmap.createScaledBitmap(bmpSrc, w, h, false);
    	if(bmpScale != bmpSrc)
    	{
    		bmpSrc.recycle();
    	}
    	
    	return bmpScale;
    }
    
	public class MyInputFilter implements InputFilter {
	    /**
	     * Used only to measure text width, with the same text size the editor is laid out for.
	     */
	    private Paint mPaint = new Paint();
	    private int mMaxWidth = 0;

	    public MyInputFilter() {
	        int textSize = getResources().getDimensionPixelSize(R.dimen.sg_fupset_text_size_60);
	        mPaint.setTextSize(textSize);

	        mMaxWidth = getResources().getDimensionPixelSize(R.dimen.sg_sfe_edit_text_width);
	    }

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,
	            Spanned dest, int dstart, int dend) {
	        
	        // The current text is measured with the range dstart..dend replaced by the incoming
	        // source. Returning "" drops the whole insertion, and returning source accepts it
	        // unchanged.
	        String sResult = dest.subSequence(0, dstart).toString()
	                + source.subSequence(start, end).toString()
	                + dest.subSequence(dend, dest.length()).toString();
	        // For example, with dest "abc", dstart and dend both 3 and source "d", the string
	        // "abcd" is measured; if it is wider than mMaxWidth, the whole insertion is dropped
	        // rather than cut short.
	        float w = mPaint.measureText(sResult);

	        if (w > mMaxWidth)
	            return "";

	        return source;
	    }
	}
}
