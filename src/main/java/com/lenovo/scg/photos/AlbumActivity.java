/*
 * Lets the user pick photos album by album, then hands the choice on: to a puzzle screen, to a GIF
 * preview, or back to the caller as one replacement image. A background worker, started in onStart
 * and stopped in onStop, queries the media store and builds one AlbumItem per bucket with a masked
 * thumbnail. It then posts a swap onto the UI handler that installs the new list in the album
 * adapter and closes the loading dialog. Media broadcasts and media-store changes go through
 * rebake, which restarts the worker only when the unmounted or scanning state changes.
 * mSelectImages mirrors the selection in the SelectedPhotoView and drives the count label.
 */
package com.lenovo.scg.photos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.bitmap.BoxCtrolUtil;
import com.lenovo.scg.gallery3d.boxcontrol.AlbumItem;
import com.lenovo.scg.gallery3d.boxcontrol.BaseImageList;
import com.lenovo.scg.gallery3d.boxcontrol.BitmapManager;
import com.lenovo.scg.gallery3d.boxcontrol.IImage;
import com.lenovo.scg.gallery3d.boxcontrol.IImageList;
import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.gallery3d.boxcontrol.ImageManager;
import com.lenovo.scg.gallery3d.boxcontrol.ResourceManager;
import com.lenovo.scg.gallery3d.boxcontrol.CataloguePicListAdapter;
import com.lenovo.scg.gallery3d.boxcontrol.SelectedPhotoView;
import com.lenovo.scg.gallery3d.boxcontrol.SubPicsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumActivity extends Activity {

	private static final String TAG = "GalleryPicker";

	/**
	 * Intent extra key for the parcelable list of preselected images on entry, and for the chosen
	 * list sent with the puzzle intent.
	 */
	public static final String SELECT_PHOTO_KEY = "photos";

	/**
	 * Display density copied from the screen metrics in onCreate; it holds 2.0 until the first
	 * activity is created and is shared by every instance.
	 */
	public static float denty = 2.0f;

	/**
	 * Boolean intent extra; when true the selected-photos bar is hidden and the first selection
	 * change returns that image as the result.
	 */
	public static final String REPLACE_IMAGE = "replace";

	private CataloguePicListAdapter mAlbumListAdapter;
	private SubPicsAdapter mAlbumPhotoAdapter;
	private ListView mAlbumList;
	private GridView mAlbumGrid;

	private ImageView mBackBtn;
	private TextView mAlbumTitle;
	private TextView mSelectCount;
	/**
	 * Images preselected by the caller; replaced by an empty list when the extra is absent, so
	 * onDestroy can clear it without a null check.
	 */
	private ArrayList<Image> mLastSelectImages;

	/**
	 * Current selection, seeded from mLastSelectImages; the grid callback checks contains before
	 * adding, so it does not add an image twice.
	 */
	private ArrayList<Image> mSelectImages = new ArrayList<Image>();
	private SelectedPhotoView mSelectPhotoView;

	/**
	 * Albums shown by the list adapter; replaced wholesale on the UI thread by each finished
	 * worker run.
	 */
	private ArrayList<AlbumItem> allItems = new ArrayList<AlbumItem>();
	/**
	 * Albums displaced by a newer worker result; their image lists and thumbnails are released
	 * only in onDestroy.
	 */
	private final ArrayList<AlbumItem> mRetiredItems = new ArrayList<AlbumItem>();
	/** A finished worker's albums until its final post takes them. */
	private ArrayList<AlbumItem> mNewItems;

	/**
	 * Set on the UI thread and polled by the worker between and inside its steps, hence volatile.
	 */
	volatile boolean mAbort = false;

	private Bitmap mMissingImageThumbnailBitmap;

	Drawable mFrameGalleryMask;
	Drawable mCellOutline;

	/**
	 * Media state last applied by rebake; onStart resets both flags to false before starting a
	 * worker.
	 */
	boolean mUnmounted;
	boolean mScanning;
	BroadcastReceiver mReceiver;
	ContentObserver mDbObserver;

	/**
	 * Edge in pixels of the square album thumbnail built by makeMiniThumbBitmap.
	 */
	private static final int THUMB_SIZE = 142;
	/**
	 * Set when the start button is tapped; being static, the value outlives this activity.
	 */
	public static boolean isAddOrDelete = false;

	Handler mHandler = new Handler();

	/**
	 * Two MiB of free external storage: 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	private static final long LOW_STORAGE_THRESHOLD = 1024L * 1024 * 2;
	Thread mWorkerThread;
	boolean mSortAscending = false;

	/**
	 * Returns the placeholder bitmap for a missing thumbnail.
	 * 
	 * @param item
	 *            The {@link IImage} representing an image.
	 * @return The placeholder bitmap if the item is an image, otherwise null.
	 */
	public Bitmap getErrorBitmap(final IImage item) {
		Bitmap b = null;
		if (ImageManager.isImage(item)) {
			// Decoded once and cached, so later calls for images return the same bitmap.
			if (mMissingImageThumbnailBitmap == null) {
				mMissingImageThumbnailBitmap = BitmapFactory.decodeResource(
						getResources(),
						R.drawable.puzzle_mshow_photo_ic_missing_thumbnail_picture);
			}
			b = mMissingImageThumbnailBitmap;
		}
		return b;
	}

	private static void placeImage(final Bitmap image, final Canvas c,
			final Paint paint, final int imageWidth, final int widthPadding,
			final int imageHeight, final int heightPadding, final int offsetX,
			final int offsetY, final int pos) {

		// Lays cells out two per row: pos 3 gives row 1, col 1, drawn at (imageWidth +
		// widthPadding - offsetX, imageHeight + heightPadding - offsetY); pos 0, the only one
		// makeMiniThumbBitmap passes, lands at (-offsetX, -offsetY).
		int row = pos / 2;
		int col = pos - (row * 2);

		int xPos = (imageWidth + widthPadding) * (col) - offsetX;
		int yPos = (imageHeight + heightPadding) * (row) - offsetY;

		c.drawBitmap(image, xPos, yPos, paint);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		denty = dm.density;
		setContentView(R.layout.puzzle_album_list_layout);
		share_center_title_layout = (LinearLayout) findViewById(R.id.share_center_title_layout);

		mLastSelectImages = getIntent().getParcelableArrayListExtra(
				SELECT_PHOTO_KEY);

		final boolean isReplaceImage = getIntent().getBooleanExtra(
				REPLACE_IMAGE, false);
		mIsFromGif = getIntent().getBooleanExtra("fromGif", false);

		if (mLastSelectImages == null) {
			mLastSelectImages = new ArrayList<Image>();
		}

		mSelectImages.addAll(mLastSelectImages);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveMediaBroadcast(intent);
			}
		};

		// Runs on mHandler's thread. Passing unmounted=false reloads only when the media state
		// differs from the current one, so a store change with no state change leaves the albums
		// as they are.
		mDbObserver = new ContentObserver(mHandler) {
			@Override
			public void onChange(boolean selfChange) {
				rebake(false, ImageManager
						.isMediaScannerScanning(getContentResolver()));
			}
		};

		ImageManager.ensureOSXCompatibleFolder();
		init(isReplaceImage);
		showProgressDialog();
		SCGUtils.setSCGTypeface((ViewGroup) getWindow().getDecorView());
	}

	/**
	 * Wires the start and back buttons, the album list that opens an album in the grid, and the
	 * grid adapter whose selection callbacks keep mSelectImages, the count label and the
	 * SelectedPhotoView in step.
	 */
	private void init(final boolean isReplaceImage) {
		if (isReplaceImage) {
			findViewById(R.id.selected_layout).setVisibility(View.GONE);
		}

		mSelectCount = (TextView) findViewById(R.id.select_count);
		mAlbumTitle = (TextView) findViewById(R.id.album_title);

		if (mIsFromGif) {
			mSelectCount.setText(getString(R.string.puzzle_gif_select_count_string,
					mSelectImages.size()));
		} else {
			mSelectCount
					.setText(getString(R.string.puzzle_select_count_string,
							mSelectImages.size()));
		}
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAddOrDelete = true;
				// At least two photos must be selected; with one or none only a toast is shown.
				if (mSelectPhotoView.getmSelectList().size() < 2) {
					Toast.makeText(AlbumActivity.this,
							R.string.puzzle_select_three_iamges,
							Toast.LENGTH_SHORT).show();
				} else {
					// In replace mode the choice was already returned from the grid callback, so
					// this only closes the screen.
					if (isReplaceImage) {
						finish();
					} else if(mIsFromGif){
						ArrayList<String> paths = new ArrayList<String>();
						for(Image image:mSelectPhotoView.getmSelectList()){
							paths.add(image.getDataPath());
						}
						Intent i = new Intent("com.android.camera.action.GIFPREVIEW");
						i.putStringArrayListExtra("pathList", paths);
						startActivityForResult(i, 1);
						
					}else {
						Intent intent = new Intent(PUZZLE_ACTION);
						intent.putParcelableArrayListExtra(SELECT_PHOTO_KEY,
								mSelectPhotoView.getmSelectList());
						startActivity(intent);
						finish();
					}
				}
			}
		});

		mSelectPhotoView = (SelectedPhotoView) findViewById(R.id.select_photo_view);
		mBackBtn = (ImageView) findViewById(R.id.sharecenter_back_layout);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		mAlbumList = (ListView) findViewById(R.id.album_list);
		mAlbumListAdapter = new CataloguePicListAdapter(this);
		mAlbumList.setAdapter(mAlbumListAdapter);

		mAlbumGrid = (GridView) findViewById(R.id.album_grid);
		mAlbumPhotoAdapter = new SubPicsAdapter(this);
		mAlbumPhotoAdapter.setAdapterView(mAlbumGrid);
		mAlbumPhotoAdapter.setmIsReplaceImage(isReplaceImage);
		mAlbumPhotoAdapter.setFromGif(mIsFromGif);
		mAlbumGrid.setAdapter(mAlbumPhotoAdapter);

		mSelectPhotoView.setmOnDeleteListener(mAlbumPhotoAdapter);
		// This listener removes a deleted image from mSelectImages and refreshes the count label.
		mSelectPhotoView
				.setmOnDeleteListener(new SelectedPhotoView.OnDeleteListener() {
					@Override
					public void onDeleteListener(Image image) {
						if (mSelectImages.contains(image)) {
							mSelectImages.remove(image);
							if (mIsFromGif) {
								mSelectCount.setText(getString(R.string.puzzle_gif_select_count_string,
												mSelectImages.size()));
							} else {
								mSelectCount.setText(getString(R.string.puzzle_select_count_string, mSelectImages.size()));
							}
						}
					}
				});
		mSelectPhotoView.notifyDataChange(mSelectImages);

		mAlbumPhotoAdapter.setmSelectPhotoView(mSelectPhotoView);
		mAlbumPhotoAdapter
				.setmOnPhotoSelectedChangeListener(new SubPicsAdapter.OnPhotoSelectedChangeListener() {
					@Override
					public void onPhotoSelectedChange(Image image) {
						// Toggles membership: a selected image not yet listed is added, otherwise
						// a listed copy is removed; deselecting an unlisted image changes nothing.
						if (image.isSelected() && !mSelectImages.contains(image)) {
							mSelectImages.add(image);
						} else if (mSelectImages.contains(image)) {
							mSelectImages.remove(image);
						}

						if (mIsFromGif) {
							mSelectCount.setText(getString(
									R.string.puzzle_gif_select_count_string,
									mSelectImages.size()));
						} else {
							mSelectCount.setText(getString(
									R.string.puzzle_select_count_string,
									mSelectImages.size()));
						}
						mSelectPhotoView.notifyDataChange(mSelectImages);

						// Replace mode ends on the first selection change, returning that image
						// under the extra key image with RESULT_OK.
						if (isReplaceImage) {
							Intent data = new Intent();
							data.putExtra("image", image);
							setResult(RESULT_OK, data);
							finish();
						}
					}
				});

		mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Switches from the album list to the grid of the tapped album; arg2 indexes
				// allItems, the same list handed to the list adapter.
				mAlbumList.setVisibility(View.GONE);
				mAlbumGrid.setVisibility(View.VISIBLE);

				mAlbumPhotoAdapter.setmSelectPhotoView(mSelectPhotoView);
				mAlbumPhotoAdapter.setIamgeList(allItems.get(arg2).mImageList);
				mAlbumPhotoAdapter.notifyDataSetChanged();

				mAlbumTitle.setText(allItems.get(arg2).mName);
			}
		});
	}

	private ProgressDialog mProgressDialog;

	private boolean mIfBootGif = false;
	private String PUZZLE_ACTION = "com.android.gallery.action.PUZZLE";
	private LinearLayout share_center_title_layout;

	private boolean mIsFromGif = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the GIF preview closes this picker; 2 marks that onResume should
		// reopen the preview.
		if(resultCode == 1){
			finish();
		}
		if(resultCode == 2){
			mIfBootGif = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Receiver and observer are registered here and removed in onStop, so each visible period
		// registers and unregisters them once.
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addDataScheme("file");
		registerReceiver(mReceiver, intentFilter);
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				mDbObserver);
		// Each new worker starts from the mounted, not-scanning state; a later broadcast corrects
		// it through rebake.
		mUnmounted = false;
		mScanning = false;
		startWorker();
	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.puzzle_loding_data));
		mProgressDialog.setIndeterminate(false);
		// The dialog can be cancelled by touch or back while the worker keeps running; the final
		// post's dismiss then does nothing because isShowing is false.
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void dissMissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Blocks until the worker thread ends, then drops its pending posts and any result it had
		// finished.
		abortWorker();
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mDbObserver);
		// Drops the mask drawables; makeMiniThumbBitmap reloads them on the next worker run.
		unloadDrawable();
	}

	@Override
	protected void onDestroy() {
		if (mAlbumPhotoAdapter != null) {
			mAlbumPhotoAdapter.destroy();
			mAlbumPhotoAdapter = null;
		}

		mSelectImages.clear();
		mSelectImages = null;
		mLastSelectImages.clear();
		mLastSelectImages = null;
		if (allItems != null) {
			// Current albums only have their thumbnails recycled here; retired albums are released
			// in full below.
			for (AlbumItem item : allItems) {
				if (item.mThumbBitmap != null) {
					item.mThumbBitmap.recycle();
					item.mThumbBitmap = null;
				}
			}
			allItems.clear();
			allItems = null;
		}
		releaseItems(mRetiredItems);
		mRetiredItems.clear();
		ResourceManager.getInstance(this).release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidUtils.enterPictureQualityMode();
		// Reopen the GIF preview when the previous result asked for it
		if(mIfBootGif && share_center_title_layout.isShown()){
			ArrayList<String> paths = new ArrayList<String>();
			for(Image image:mSelectPhotoView.getmSelectList()){
				paths.add(image.getDataPath());
			}
			Intent i = new Intent("com.android.camera.action.GIFPREVIEW");
			i.putStringArrayListExtra("pathList", paths);
			startActivityForResult(i, 1);
			mIfBootGif = false;
		}
		mAlbumList.requestFocus();
		mAlbumGrid.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidUtils.exitPictureQualityMode();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// A hidden list means an album grid is open, so back returns to the list and releases
		// ResourceManager instead of closing.
		if (mAlbumList.getVisibility() == View.GONE) {
			mAlbumList.setVisibility(View.VISIBLE);
			mAlbumGrid.setVisibility(View.GONE);
			mAlbumTitle.setText(R.string.puzzle_select_album);
			ResourceManager.getInstance(AlbumActivity.this).release();
		} else {
			finish();
		}
	}

	public void updateScanningDialog(boolean scanning) {
	}

	private void abortWorker() {
		if (mWorkerThread != null) {
			// Decoding is cancelled and mAbort raised before the join, so the worker stops at its
			// next check rather than finishing the whole run.
			BitmapManager.instance().cancelThreadDecoding(mWorkerThread,
					getContentResolver());
			mAbort = true;
			try {
				mWorkerThread.join();
			} catch (InterruptedException ex) {
				Log.e(TAG, "join interrupted");
			}
			mWorkerThread = null;
			mHandler.removeMessages(0);
			// The final post is among the removed messages, so its albums are released here.
			if (mNewItems != null) {
				releaseItems(mNewItems);
				mNewItems = null;
			}
		}
	}

	private void checkBucketIds(ArrayList<AlbumItem> allItems) {
		IImageList allImages;
		// While scanning or unmounted an empty list is used, so the run yields no albums.
		if (mScanning || mUnmounted) {
			allImages = ImageManager.makeEmptyImageList();
		} else {
			allImages = ImageManager.makeImageList(getContentResolver(),
					ImageManager.DataLocation.ALL,
					ImageManager.INCLUDE_IMAGES,
					BaseImageList.SORT_DESCENDING, null);
		}

		if (mAbort) {
			allImages.close();
			return;
		}

		// Bucket ids are collected from the full list, which is closed as soon as the map is
		// taken.
		HashMap<String, String> hash = allImages.getBucketIds();
		allImages.close();
		if (mAbort) {
			return;
		}

		for (Map.Entry<String, String> entry : hash.entrySet()) {
			String key = entry.getKey();
			// Null keys are skipped; each other key gets its own image list holding only that
			// bucket.
			if (key != null) {
				IImageList imageList = createImageList(
						ImageManager.INCLUDE_IMAGES, key,
						getContentResolver());
				// The new list is closed here because it was never added to allItems and so would
				// not reach releaseItems.
				if (mAbort) {
					imageList.close();
					break;
				}
				AlbumItem item = new AlbumItem(5,
						key, entry.getValue(), imageList);
				allItems.add(item);

				// The posted runnable has an empty body; it only sits in the handler queue.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
	}

	private void checkLowStorage() {
		if (!ImageManager.hasStorage()) {
			return;
		}
		String storageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		StatFs stat = new StatFs(storageDirectory);
		// Both factors become long before multiplying: 1,000,000 blocks of 4096 bytes is
		// 4,096,000,000, past the int range; 500 such blocks give 2,048,000, under the threshold,
		// so the post is made.
		long remaining = ((long) stat.getAvailableBlocks() * (long) stat
				.getBlockSize());
		if (remaining < LOW_STORAGE_THRESHOLD) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// This name is set on the thread that runs mHandler's messages, the one the
					// activity was built on, not on the worker.
					Thread.currentThread().setName(
							"Puzzle_check_lowstorage_thread");
					checkLowStorageFinished();
				}
			});
		}
	}

	private void checkLowStorageFinished() {
	}

	private void checkScanning() {
		final ContentResolver cr = getContentResolver();
		// Queried on the worker thread; only the boolean result is handed to the UI thread.
		final boolean scanning = ImageManager.isMediaScannerScanning(cr);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setName("Puzzle_checkscanning_thread");
				checkScanningFinished(scanning);
			}
		});
	}

	private void checkScanningFinished(boolean scanning) {
		updateScanningDialog(scanning);
	}

	/**
	 * Builds one thumbnail per album in list order; on abort the loop stops and later albums keep
	 * no thumbnail.
	 */
	private void checkThumbBitmap(ArrayList<AlbumItem> allItems) {
		for (AlbumItem items : allItems) {
			final Bitmap b = makeMiniThumbBitmap(THUMB_SIZE, THUMB_SIZE,
					items.mImageList);
			if (mAbort) {
				if (b != null) {
					b.recycle();
				}
				break;
			}

			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			items.setThumbBitmap(b);
		}
	}

	private IImageList createImageList(int typeMask, String bucketId,
			ContentResolver cr) {
		IImageList list = ImageManager.makeImageList(cr,
				ImageManager.DataLocation.ALL, typeMask,
				BaseImageList.SORT_DESCENDING, bucketId);
		return list;
	}

	private void loadDrawableIfNeeded() {
		// mFrameGalleryMask serves as the loaded flag for both drawables, since they are set and
		// cleared together.
		if (mFrameGalleryMask == null) {
			Resources r = getResources();
			mFrameGalleryMask = r
					.getDrawable(R.drawable.puzzle_mshow_photo_frame_gallery_preview_album_mask);
			mCellOutline = r.getDrawable(android.R.drawable.gallery_thumb);
		}
	}

	/**
	 * Draws the mask, then paints with SRC_IN so later drawing keeps pixels only where the mask
	 * has alpha; the album's first image is scaled to the full size and drawn through that mask.
	 */
	private Bitmap makeMiniThumbBitmap(int width, int height,
			IImageList images) {
		int count = images.getCount();
		// Only one picture is placed, at grid position 0, so the cell covers the whole width x
		// height bitmap.
		int pictureCount = 1;
		int imageWidth = width;
		int imageHeight = height;
		int offsetWidth = 0;
		int offsetHeight = 0;

		Paint p = new Paint();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Matrix m = new Matrix();

		// A transparent fill clears the new bitmap before the mask is drawn.
		p.setColor(0x00000000);
		c.drawPaint(p);
		loadDrawableIfNeeded();
		p.setColor(0xffffffff);

		mFrameGalleryMask.setBounds(0, 0, width, height);
		mFrameGalleryMask.draw(c);

		int i = 0;

		Paint pdpaint = new Paint();
		pdpaint.setAntiAlias(true);
		pdpaint.setFilterBitmap(true);
		// SRC_IN keeps the source only where the destination already has alpha, which the mask
		// supplied.
		pdpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		pdpaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, width, height, pdpaint);
		for (; i < pictureCount; i++) {
			if (mAbort) {
				b = null;
				break;
			}
			Bitmap temp = null;
			IImage image = null;
			// An empty album leaves image null, so a blank cell is drawn through SRC_IN and the
			// album gets a transparent thumbnail.
			if (i < count) {
				image = images.getImageAt(i);
			}
			if (image != null) {
				temp = image.miniThumbBitmap();
			}

			if (temp != null) {
				temp = BoxCtrolUtil.transform(m, temp, imageWidth, imageHeight,
						true, true);
			}

			Bitmap thumb = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(thumb);
			if (temp != null) {
				Matrix m1 = new Matrix();
				tempCanvas.drawBitmap(temp, m1, new Paint());
			}
			placeImage(thumb, c, pdpaint, imageWidth, 1, imageHeight, 1,
					offsetWidth, offsetHeight, i);
			// Temporary bitmaps are recycled on each pass; only b is returned.
			thumb.recycle();
			if (temp != null) {
				temp.recycle();
			}
		}

		return b;
	}

	private void onReceiveMediaBroadcast(Intent intent) {
		String action = intent.getAction();
		// Mount is ignored; unmount and eject stop loading, scanner start reloads against an empty
		// list, scanner finish reloads normally.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// Nothing to do when media is mounted.
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			rebake(true, false);
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
			rebake(false, true);
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			rebake(false, false);
		} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			rebake(true, false);
		}
	}

	private void rebake(boolean unmounted, boolean scanning) {
		// Repeated broadcasts with the same state do nothing, so the worker is not restarted
		// without a change.
		if (unmounted != mUnmounted || scanning != mScanning) {
			abortWorker();

			mUnmounted = unmounted;
			mScanning = scanning;
			updateScanningDialog(mScanning);

			// While unmounted no worker runs, and the current albums stay on screen.
			if (!mUnmounted) {
				startWorker();
			}
		}
	}

	private void startWorker() {
		// Cleared before the thread exists, so an abort from the previous run cannot stop the new
		// one.
		mAbort = false;
		mWorkerThread = new Thread("Puzle_GalleryPicker Worker") {
			@Override
			public void run() {
				workerRun();
			}
		};

		// Registered with BitmapManager before start, pairing with cancelThreadDecoding in
		// abortWorker.
		BitmapManager.instance().allowThreadDecoding(mWorkerThread);
		mWorkerThread.start();
	}

	private void unloadDrawable() {
		mFrameGalleryMask = null;
		mCellOutline = null;
	}

	/**
	 * Closes each album's image list and recycles its thumbnail; a null list or thumbnail is
	 * skipped for that part.
	 */
	private void releaseItems(ArrayList<AlbumItem> items) {
		for (AlbumItem item : items) {
			if (item.mImageList != null) {
				item.mImageList.close();
			}
			if (item.mThumbBitmap != null) {
				item.mThumbBitmap.recycle();
				item.mThumbBitmap = null;
			}
		}
	}

	/**
	 * Runs the steps in order: scanning state, buckets, thumbnails, storage. mAbort is checked
	 * between steps, so an abort takes effect at the next check. The final post makes the new list
	 * allItems, hands it to the adapter and dismisses the dialog.
	 */
	private void workerRun() {
		final ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();

		checkScanning();
		if (mAbort) {
			return;
		}
		checkBucketIds(items);
		if (mAbort) {
			releaseItems(items);
			return;
		}
		checkThumbBitmap(items);
		if (mAbort) {
			releaseItems(items);
			return;
		}
		checkLowStorage();
		// Published before the post so that abortWorker can release these albums if the post is
		// removed before it runs.
		mNewItems = items;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setName(
						"Puzzle_notify_album_adapter_list_thread");
				// Cleared first: once this runs the albums belong to allItems, and abortWorker
				// must not release them.
				mNewItems = null;
				if (allItems != null) {
					mRetiredItems.addAll(allItems);
				}
				allItems = items;
				mAlbumListAdapter.setItems(allItems);
				mAlbumListAdapter.notifyDataSetChanged();
				dissMissProgressDialog();
			}
		});
	}
}
