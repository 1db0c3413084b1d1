/*
 * Lets the user confirm which face crops belong to one person and then regroup them in
 * FaceDataSrv. A background thread walks the source media set, decodes and rotates each head, and
 * posts it to a main-thread handler that adds it to the grid with every face checked. When loading
 * ends, OK and Cancel appear. OK either renames the checked faces, possibly merging them into an
 * existing group with the same name chosen from a second list, or merges them with every image of
 * a destination set. The static fields carry results and the album page back to the calling
 * screen.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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

public class ActivityFaceSelector extends Activity 
	implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * One grid cell: a decoded head, its image id and whether it is checked; loaded faces start
	 * checked.
	 */
	public class DataFace
	{
		Bitmap bmpHead = null;
		int nImgId=-1;
		boolean bChecked = false;
	}
	
	private GridView mGridViewFace = null;
	private FaceViewAdapter mAdapter = null;
	private ArrayList<DataFace> mArrFace=null;
	private TextView mTvHint = null;
	private String mFaceName= null;
	private static final int MSG_GET_ONE_BITMAP_END = 0;
	private static final int MSG_GET_ALL_BITMAP_END = 1;
	private boolean mIsOnlyRename=false;
	/**
	 * Set by releaseBitmap on the main thread and read by the loader thread, so it is volatile to
	 * make the loader see the change and stop decoding.
	 */
	private volatile boolean mReleased = false;
	
	private ListView mListView = null;
	private FaceNameAdapter mSameAdapter=null;
	private ArrayList<DataItem> mArrDataItem = null;
	/**
	 * Set true by setFaceGroupName when some faces were split off, so the album screen knows its
	 * groups changed; reset on each create.
	 */
	public  static boolean mAlbumNeedUpdate=false;
	/**
	 * Read by setFaceGroupName with no null check, so the caller must set it before this screen
	 * can save a name.
	 */
	public  static AbstractGalleryActivity mActivity= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sg_face_selector);		
		mAlbumNeedUpdate=false;//初始化的时候认为Group没有变化
		ViewGroup vGroup = (ViewGroup)findViewById(R.id.rlFaceSelector);
		SCGUtils.setSCGTypeface(vGroup);
		Bundle bundle = getIntent().getExtras();
		// Any extras switch the screen into rename mode; if key_face_name is absent, mFaceName
		// stays null and the loader takes the name from the first face.
		if (bundle != null)
		{
			mFaceName = bundle.getString("key_face_name");
			mIsOnlyRename = true;
		}
		mArrFace = new ArrayList<DataFace>();
		
		mGridViewFace = (GridView)findViewById(R.id.gridFace);
		mGridViewFace.setOnItemClickListener(this);		
		mAdapter = new FaceViewAdapter(this);
		mGridViewFace.setAdapter(mAdapter);
		
		mTvHint = (TextView)findViewById(R.id.tvHint);		
		Button btn = (Button)findViewById(R.id.btnOK);
		btn.setOnClickListener(this);
		// Both buttons stay hidden until the loader reports that every face has been posted.
		btn.setVisibility(View.INVISIBLE);
		
		btn = (Button)findViewById(R.id.btnCancel);
		btn.setOnClickListener(this);
		btn.setVisibility(View.INVISIBLE);
		Animation inAnimation= AnimationUtils.loadAnimation(this, R.anim.top_to_down_in);
		inAnimation.setFillAfter(true);
		vGroup.startAnimation(inAnimation);
		// Decoding heads off the main thread keeps the screen responsive; results come back
		// through mHanlderGetFaceImage.
		Thread td = new Thread(mRunnableGetFaceImage);
		td.start();
	}
	private void showBottomButton(boolean bShow)
	{
		int nVisibility = bShow ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.btnOK).setVisibility(nVisibility);
		findViewById(R.id.btnCancel).setVisibility(nVisibility);
	}
	private Runnable mRunnableGetFaceImage = new Runnable()
	{		
		@Override
		public void run() 
		{		
			Thread.currentThread().setName(getClass().getName()+"RunnableGetFaceImage pool");
			final FaceDataSrv dataSrv = FaceDataSrv.getInstance();
			// The source set must already be stored under media_set_src, and its items must be
			// LocalImage instances for the casts below.
			MediaSet mediaSet = (MediaSet)dataSrv.getData("media_set_src");
			mediaSet.enumerateTotalMediaItems(new MediaSet.ItemConsumer()
			{
				int nIndex=0;
				@Override
				public void consume(int index, MediaItem item) 
				{
					// After release, each remaining item returns at once, but the enumeration
					// still runs to the end and the final message is still sent.
					if (mReleased) return;
					LocalImage image=(LocalImage)item;
					String sPath = dataSrv.getHeadFilePath(image.id);
					// The first face with no name given supplies the name; an empty stored name
					// falls back to the default string.
					if (mFaceName == null)
					{
						mFaceName= dataSrv.getFaceName(image.id);
						if (TextUtils.isEmpty(mFaceName))
						{
							mFaceName = getDefaultName();
						}
					}
					DataFace data = new DataFace();
					data.bChecked=true;
					data.nImgId=image.id;
					int nOrientation = dataSrv.getOrientation(data.nImgId);
					Bitmap bmpSrc = LeGaUtils.CreateSmallBitmap(sPath);
					// The head is rotated about its centre by the stored orientation; createBitmap
					// returns a new bitmap, so the unrotated source is recycled. With 90 degrees,
					// a 100x80 head becomes 80x100.
					if (bmpSrc != null && nOrientation > 0) {
                        Matrix m = new Matrix();
                        m.setRotate(nOrientation,
                                bmpSrc.getWidth() / 2, bmpSrc.getHeight() / 2);
                        data.bmpHead = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(),
                                bmpSrc.getHeight(), m, true);
                        bmpSrc.recycle();
                    } else {
                        data.bmpHead = bmpSrc;
                    }
					// nIndex counts heads posted so far and travels as arg1, so the hint reads 1,
					// 2, 3 as faces arrive.
					nIndex++;
					mHanlderGetFaceImage.sendMessage(mHanlderGetFaceImage.obtainMessage(MSG_GET_ONE_BITMAP_END,nIndex,0,data));
				}				
			});
			mHanlderGetFaceImage.sendMessage(mHanlderGetFaceImage.obtainMessage(MSG_GET_ALL_BITMAP_END));		
		}
	};
	
	/**
	 * Created on the main thread with no looper argument, so messages from the loader thread are
	 * handled on the main thread, where views may be touched.
	 */
	private Handler mHanlderGetFaceImage= new Handler()
	{		
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case MSG_GET_ALL_BITMAP_END:
				showBottomButton(true);
				break;
			case MSG_GET_ONE_BITMAP_END:
				DataFace data = (DataFace)msg.obj;
				// A head that arrives after release has no list to own it, so it is recycled here
				// instead of being added.
				if (mReleased)
				{
					if (data.bmpHead != null)
						data.bmpHead.recycle();
					break;
				}
				mArrFace.add(data);
				int nIndex = msg.arg1;
				Resources resources = getResources();
				String sHint = resources.getString(R.string.sFaceSelector,mFaceName,nIndex);
				mTvHint.setText(sHint);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
		
	};
	private void initView()
	{
		mArrDataItem = new ArrayList<DataItem>();
		mSameAdapter = new FaceNameAdapter(this);
		mListView = (ListView)findViewById(R.id.lvFaceName);
		mListView.setAdapter(mSameAdapter);
		mListView.setOnItemClickListener(this);
		
		findViewById(R.id.btnNotMerge).setOnClickListener(this);
		
		findViewById(R.id.rlFaceConfirm).setVisibility(View.GONE);
		View v = findViewById(R.id.rlSelector);
		v.setVisibility(View.VISIBLE);
		Animation inAnimation= AnimationUtils.loadAnimation(this, R.anim.top_to_down_in);
		inAnimation.setFillAfter(true);
		v.startAnimation(inAnimation);
	}
	/**
	 * Recycles every head and empties both lists, telling their adapters, so that no row draws a
	 * recycled head while the screen closes. A second call, for example from onDestroy after a
	 * button has already done this, finds the lists empty and recycles nothing.
	 */
	private void releaseBitmap()
	{
		// Setting the flag first makes later loader callbacks and late handler messages drop their
		// heads instead of adding to the lists being cleared.
		mReleased = true;
		int size = mArrFace.size();
		for (int i=0;i<size;i++)
		{
			DataFace dataFace = mArrFace.get(i);
			if(dataFace.bmpHead != null)
			{
				dataFace.bmpHead.recycle();
				dataFace.bmpHead = null;
			}
		}
		mArrFace.clear();
		mAdapter.notifyDataSetChanged();
		// The name list exists only after initView ran, that is only when a same-name group was
		// found.
		if(mArrDataItem != null)
		{
			size = mArrDataItem.size();
			for (int i=0;i<size;i++)
			{
				DataItem item = mArrDataItem.get(i);
				if (item.bmpHead != null && !item.bmpHead.isRecycled())
				{
					item.bmpHead.recycle();
				}			
			}
	    	mArrDataItem.clear();
	    	mSameAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		// Declines the merge offered in the name list and saves the checked faces as their own
		// group under the chosen name.
		case R.id.btnNotMerge:
			setFaceGroupName();
			releaseBitmap();
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnOK:
			// In rename mode, other groups already carrying the same name are offered for merging
			// before anything is saved.
			if (mIsOnlyRename)
			{
				FaceDataSrv faceDataSrv=FaceDataSrv.getInstance();
 				// Maps each face id with that name to its image ids; an empty map means the name
 				// is new.
 				HashMap<String,ArrayList<Integer>> mapAllSame=faceDataSrv.getFaceGroupsByName(mFaceName);
 				boolean bHasSameName = mapAllSame.size()>0;
 				if (bHasSameName)
 				{
 					initView();
 					Iterator<Map.Entry<String, ArrayList<Integer>>> iter=mapAllSame.entrySet().iterator();
 					while (iter.hasNext())
 					{
 						Map.Entry<String, ArrayList<Integer>> entry = iter.next();
 						String sFaceId = entry.getKey();
 						ArrayList<Integer> arrImg = entry.getValue();
 						DataItem dataItem = new DataItem();
 			    		dataItem.bmpHead = null; 	
 			    		dataItem.nCount = arrImg.size();
 			    		// The last image id of the group serves as both its list head and the
 			    		// merge target; for ids [12, 40, 7] it is 7.
 			    		dataItem.nImgIdFirst = arrImg.get(arrImg.size()-1);
 			    		dataItem.sFaceId = sFaceId;
 			    		dataItem.sName = mFaceName;
 			    		mArrDataItem.add(dataItem);
 					}
 		    		mSameAdapter.notifyDataSetChanged();
 					// Leaving the switch here keeps the screen open so the user can pick a group
 					// or press btnNotMerge; nothing is saved, released or finished yet.
 					break;
 				}
				else
				{
					setFaceGroupName();
				}
			}
			else							
			{
				// Outside rename mode the checked faces join the destination set under one group.
				mergeFaceGroup();
			}
			releaseBitmap();
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnCancel:
			releaseBitmap();
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	/**
	 * Scales to the head dimensions from resources and recycles the source bitmap unless it is
	 * the one returned.
	 */
	private Bitmap getBitmap(Bitmap bmpSrc)
	{
		// getDimension returns pixels as a float, truncated here to whole pixels for scaling.
		int w = (int)getResources().getDimension(R.dimen.sg_afe_head_width);
		int h = (int)getResources().getDimension(R.dimen.sg_afe_head_height);
		Bitmap bmpScale = Bitmap.createScaledBitmap(bmpSrc, w, h, false);
		if (bmpScale != bmpSrc)
			bmpSrc.recycle();
		return bmpScale;
	}
	private String getDefaultName()
	{
		return getResources().getString(R.string.sNoName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// A grid tap toggles that face, recounts the checked faces for the hint and disables OK
		// while none are checked.
		if (parent == mGridViewFace)
		{
			DataFace data = mArrFace.get(position);
			data.bChecked = !data.bChecked;
			mAdapter.notifyDataSetChanged();		
			Resources resources = getResources();
			int nTotal = 0;
			int size = mArrFace.size();
			for(int i=0;i<size;i++)
			{
				if (mArrFace.get(i).bChecked)
				{
					nTotal++;
				}			
			}
			String sHint = resources.getString(R.string.sFaceSelector,mFaceName,nTotal);
			mTvHint.setText(sHint);
			if(nTotal <= 0)
				findViewById(R.id.btnOK).setEnabled(false);
			else
				findViewById(R.id.btnOK).setEnabled(true);
		}
		else if (parent==mListView)
		{
			// A list tap merges the checked faces into the chosen existing group, identified by
			// its head image id.
			DataItem item = mArrDataItem.get(position);
			FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
			int size = mArrFace.size();
			ArrayList<Integer> arrSelected = new ArrayList<Integer>();
			for (int i=0;i<size;i++)
			{
				DataFace data = mArrFace.get(i);
				if(data.bChecked)
				{
					arrSelected.add(data.nImgId);
				}
			}
			// With no face checked the tap does nothing and the screen stays open.
			if (arrSelected.size() > 0)
			{
	    		faceDataSrv.moveFaceGroup2One(arrSelected,item.nImgIdFirst);
	    		moveTaskToBack(false);
	    		setResult(RESULT_OK,null);
	    		finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBitmap();
	}
	@Override
	public void onBackPressed() {
		releaseBitmap();
		finish();
	}
	/**
	 * One row of the same-name list: an existing group's face id, name, image count and head
	 * image; the head is decoded lazily by the adapter.
	 */
	private class DataItem
	{
		Bitmap bmpHead=null;
		String sName=null;
		int nCount=0;
		String sFaceId=null;
		int nImgIdFirst=-1;
	}
	private class FaceNameAdapter extends BaseAdapter 
	{		
		private LayoutInflater mInflater = null;
		@SuppressWarnings("unused")
		private Context mContext = null;
		
		public FaceNameAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() 
		{
			return mArrDataItem.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		private class ViewHolder
		{
			ImageView imgHead=null;
			TextView tvName=null;
			TextView tvCount=null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.listview_item_face, null);
				SCGUtils.setSCGTypeface((ViewGroup)convertView);
				holder = new ViewHolder();
				holder.imgHead = (ImageView)convertView.findViewById(R.id.imgFace);
				holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			DataItem item = mArrDataItem.get(position);
	    	// The head is decoded only on the first bind, scaled to the head size, then rotated,
	    	// and cached in the item so later binds reuse it until releaseBitmap recycles it.
	    	if (item.bmpHead == null)
	    	{
	    		FaceDataSrv dataSrv=FaceDataSrv.getInstance();
	    		String sFilePath = dataSrv.getHeadFilePath(item.nImgIdFirst);
	    		int nOrientation = dataSrv.getOrientation(item.nImgIdFirst);
	    		Bitmap bmpSrc = LeGaUtils.CreateSmallBitmap(sFilePath);
	    		if (bmpSrc != null)
	    		{
	    			Bitmap bmpScale=getBitmap(bmpSrc);
	    			if (bmpScale != bmpSrc)
	    				bmpSrc.recycle();
	    			bmpSrc=bmpScale;
	    			if (nOrientation > 0) {
                        Matrix m = new Matrix();
                        m.setRotate(nOrientation, bmpSrc.getWidth() / 2, bmpSrc.getHeight() / 2);
                        item.bmpHead = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(),
                                bmpSrc.getHeight(), m, true);
                        bmpSrc.recycle();
                    } else {
                        item.bmpHead = bmpSrc;
                    }
	    		}
	    	}
	    	holder.imgHead.setImageBitmap(item.bmpHead);
	    	holder.tvName.setText(item.sName);
	    	String sCntTitle=getResources().getString(R.string.sPhotosCount);
	    	// The count is joined directly to the suffix string, so 5 with a suffix of " photos"
	    	// shows "5 photos".
	    	holder.tvCount.setText(item.nCount+sCntTitle);
			return convertView;
		}
	}
	private class FaceViewAdapter extends BaseAdapter 
	{		
		private LayoutInflater mInflater = null;
		
		public FaceViewAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return mArrFace.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		private class ViewHolder
		{
			ImageView imgFace = null;
			ImageView imgCheck = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.gridview_item_face, null);
				holder = new ViewHolder();
				holder.imgFace = (ImageView)convertView.findViewById(R.id.imgFace);
				holder.imgCheck = (ImageView)convertView.findViewById(R.id.imgCheck);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			DataFace data = null;
			// A position beyond the list, such as after releaseBitmap cleared it, throws here; the
			// catch leaves data null so the recycled row is returned without new content.
			try
			{
				data = mArrFace.get(position);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (data != null)
			{
				holder.imgFace.setImageBitmap(data.bmpHead);		
				if (data.bChecked)
				{
					holder.imgCheck.setBackgroundResource(R.drawable.selected);			
				}
				else
				{
					holder.imgCheck.setBackgroundResource(R.drawable.no_selected);
				}
			}	
			
			return convertView;
		}
	}
	/**
	 * Checked faces become a new manual group under mFaceName, taking the favourite flag of the
	 * first checked image. Unchecked faces become a nameless manual group only when the first
	 * unchecked image has no name. The album head is then moved if it was split off.
	 */
	private void setFaceGroupName()
	{
		int size = mArrFace.size();
		ArrayList<Integer> arrSelected = new ArrayList<Integer>();
		ArrayList<Integer> arrDeselected = new ArrayList<Integer>();
		for (int i=0;i<size;i++)
		{
			DataFace data = mArrFace.get(i);
			if(data.bChecked)
			{
				arrSelected.add(data.nImgId);
			}
			else
			{
				arrDeselected.add(data.nImgId);
			}
		}
	
		FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
		if (arrSelected.size() > 0)
		{
    		String sFaceIdManual = faceDataSrv.createFaceIdManual();
    		int nImgId=arrSelected.get(0);
    		boolean bFavorite = faceDataSrv.isFavorite(nImgId);
    		faceDataSrv.makeFaceGroupManual(arrSelected,sFaceIdManual,mFaceName,bFavorite);
		}
		
		size = arrDeselected.size();
		if (size > 0)
		{
			int nImgId=arrDeselected.get(0);
    		// Only the first unchecked image is tested, so the whole unchecked set follows that
    		// image's case.
    		if (!faceDataSrv.hasFaceName(nImgId))
	    	{
	    		boolean bFavorite = faceDataSrv.isFavorite(nImgId);
	    		String sFaceIdManual = faceDataSrv.createFaceIdManual();
	    		faceDataSrv.makeFaceGroupManualNoName(arrDeselected,sFaceIdManual,bFavorite);
	    	}		
		}
		
		//更新DataSrv中FaceInfo的封面
		int nHeadImgId = mActivity.getAlbumPageFaceHead();
		// size still holds the unchecked count here, so the loop scans only the unchecked ids.
		boolean bHas = false;
		for (int i=0;i<size;i++)
    	{
    		if (nHeadImgId == arrDeselected.get(i))
    		{
    			bHas = true;
    			break;
    		}
    	}
		// If the current head left the group, the first checked face becomes the head; with
		// nothing checked, the head is left unchanged.
		if (bHas && arrSelected.size() > 0) 
		{
			int nNewHead = arrSelected.get(0);
			mActivity.setAlbumPageFaceHead(nNewHead);
		}
		// Any unchecked face means the group was split, so the album must reload.
		if (size>0)
		{
			mAlbumNeedUpdate=true;
		}
	}
	/**
	 * Checked faces are combined with every image of the destination set into one new manual group
	 * whose name is the first non-empty name found among the destination images. Unchecked faces
	 * get their own nameless group unless the first of them already has a manual face id.
	 */
	private void mergeFaceGroup()
	{
		int size = mArrFace.size();
		final ArrayList<Integer> arrSelected = new ArrayList<Integer>();
		ArrayList<Integer> arrDeselected = new ArrayList<Integer>();
		for (int i=0;i<size;i++)
		{
			DataFace data = mArrFace.get(i);
			if(data.bChecked)
			{
				arrSelected.add(data.nImgId);
			}
			else
			{
				arrDeselected.add(data.nImgId);
			}
		}
		
		size = arrSelected.size();
		if (size > 0)
		{
			final FaceDataSrv dataSrv=FaceDataSrv.getInstance();
			for (int i=0;i<size;i++)
			{
				int nImgId=arrSelected.get(i);
				// Only the first checked image that is a cover loses its cover mark; the loop
				// stops there.
				if (dataSrv.isCover(nImgId))
				{
					dataSrv.removeCover(nImgId);
					break;
				}
			}
			// Clearing the name lets the enumeration below adopt the first non-empty one; for
			// destination names "", "Ann", "Bob" the result is "Ann".
			mFaceName="";
			MediaSet dstSet=(MediaSet)dataSrv.getData("media_set_dst");
			dstSet.enumerateTotalMediaItems(new MediaSet.ItemConsumer()
			{
				@Override
				public void consume(int index, MediaItem item)
				{
					LocalImage image=(LocalImage)item;
					if (TextUtils.isEmpty(mFaceName))
					{
						mFaceName= dataSrv.getFaceName(image.id);
					}
					arrSelected.add(image.id);
				}				
			});
			// The favourite flag comes from the last id added, which is the last destination
			// image, or the last checked face if the destination set is empty.
			int idImg=arrSelected.get(arrSelected.size()-1);
			boolean bFavorite=dataSrv.isFavorite(idImg);
    		
    		String sFaceIdManual = dataSrv.createFaceIdManual();
    		dataSrv.makeFaceGroupManual(arrSelected,sFaceIdManual,mFaceName,bFavorite);
    		if (arrDeselected.size()>0)
    		{
    			idImg=arrDeselected.get(0);
    			// Unchecked faces reuse the merged group's favourite flag rather than their own.
    			if (!dataSrv.isManualFaceId(idImg))
    			{
    				sFaceIdManual = dataSrv.createFaceIdManual();
    	    		dataSrv.makeFaceGroupManualNoName(arrDeselected,sFaceIdManual,bFavorite);
    			}
    		}
		}	
	}

}
