/*
 * Keeps the cloud album list for the album-set screen, combining a local database cache with the
 * remote photo storage service. A load runs on a background thread. It reads and reports the
 * cached rows first. Then, if a network is connected, it fetches the remote albums, writes them
 * into the database and compares them with the cache to decide whether to report again. Add,
 * rename, delete and share-link requests store their arguments in fields and start their own
 * thread, which calls the storage API, updates the database and lists, and reports through
 * mModelChangedListener. Rename and delete search the remote Album objects in mAlbums, so they
 * find albums only after a network load or an add has filled that list.
 */
package com.lenovo.scg.gallery3d.cloudalbum.model;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.DefaultPhotoStorageFactory;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudAlbum;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudData;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumSetModel extends CloudBaseModel {

	/**
	 * Gates both startGetData and the load task. cancelLoadAlbumSet clears it and nothing in this
	 * class sets it back, so after a cancel this model starts no further loads.
	 */
	private boolean mIsLoadAlbumSet = true;
	private Thread mAlbumSetThread = null;
	private Thread mAddAlbumThread = null;
	private Thread mRenameThread = null;
	private Thread mDelAlbumThread = null;

	/**
	 * Ids handed to toDeleteAlbumFromCloud and read later by the delete thread.
	 */
	private List<String> mDelAlbumIds = null;
	/**
	 * Remote Album objects from the last allAlbums call. The delete and rename tasks look albums
	 * up here by id.
	 */
	private List<Album> mAlbums = new ArrayList<Album>();
	/**
	 * The list reported to the listener. It is assigned mAlbumListFromDB or mAlbumListFromNet by
	 * reference, so a later clear of either of those lists also empties this one.
	 */
	private List<CloudAlbum> mAlbumsList = new ArrayList<CloudAlbum>();
	private List<CloudAlbum> mAlbumListFromNet = new ArrayList<CloudAlbum>();
	private List<CloudAlbum> mAlbumListFromDB = new ArrayList<CloudAlbum>();

	private String mAlbumName = null;
	private String mNewAlbumName = null;
	private String mRenameAlbumID = null;
	private String mAlbumId = null;

	private Thread mGetOutsideUrlThread = null;
	/**
	 * Reset at the start of each load and set by saveCloudDataToLocal when it flags a new or
	 * changed album. isChangedData reads it.
	 */
	private boolean mIsCloudDataChanged = false;

	public CloudAlbumSetModel(CloudActivity cloudActivity, Bundle data) {
		super(cloudActivity, data);
	}

	/**
	 * Three cases. If the user id differs, the cache is wiped and a load is forced. If the user is
	 * the same and isSame is set, the list held by CloudData is reused when it is non-null,
	 * otherwise a load runs. If the user is the same and isSame is not set, this model's own
	 * non-empty list is reused, otherwise a load runs. A non-null but empty CloudData list neither
	 * reports nor loads.
	 */
	@Override
	public void startGetData(boolean isSame) {
		if (!CloudUtils.mIsSameUserId) {
			if (mDBOperater != null) {
				// The cached rows belong to another account. getDBAlbumSetData also reads nothing
				// while mIsSameUserId is false, so this load depends on the network.
				mDBOperater.deleteCloudDBTable();
			}
			forcedGetAlbumSet();
		} else if (mIsLoadAlbumSet) {
			if (isSame) {
				if (CloudData.getmAlbumList() != null) {
					mAlbumsList = CloudData.getmAlbumList();
					if (mAlbumsList != null && mAlbumsList.size() > 0) {
						if (mModelChangedListener != null) {
							mModelChangedListener.onLoadingDataFinished(
									mAlbumsList, 1, 0,
									false);
						}
					}
				} else {
					forcedGetAlbumSet();
				}
			} else {
				if (mAlbumsList != null && mAlbumsList.size() > 0) {
					if (mModelChangedListener != null) {
						mModelChangedListener.onLoadingDataFinished(
								mAlbumsList, 1, 0,
								false);
					}
				} else {
					forcedGetAlbumSet();
				}
			}
		}
	}

	/**
	 * Each call starts a fresh thread and keeps only the latest one in mAlbumSetThread, which is
	 * the one cancelLoadAlbumSet interrupts.
	 */
	private void forcedGetAlbumSet() {
		mAlbumSetThread = new Thread(mLoadAlbumSetTask);
		if (mAlbumSetThread != null) {
			mAlbumSetThread.start();
		}
	}

	/**
	 * The order matters. Cached rows are reported first, so the listener gets data before the
	 * network round trip. A second report follows only when isChangedData finds a difference, and
	 * every path ends by hiding the sync indicator.
	 */
	private Runnable mLoadAlbumSetTask = new Runnable() {

		@Override
		public void run() {
			if (mIsLoadAlbumSet) {
				boolean isNetworkCon = CloudUtils
						.checkNetworkConnection(mContext);
				// Reset here so that only changes found by this run's saveCloudDataToLocal count.
				mIsCloudDataChanged = false;
				getDBAlbumSetData();// get data from db
				if (mAlbumListFromDB != null && mAlbumListFromDB.size() > 0) {
					mAlbumsList = mAlbumListFromDB;
					CloudData.setmAlbumList(mAlbumsList);
					if (mModelChangedListener != null) {
						mModelChangedListener.onLoadingDataFinished(
								mAlbumsList, 1, 0, true);
					}
				}
				// The network is sampled once here, while isChangedData checks it again after the
				// fetch.
				if (isNetworkCon) {
					getNetWorkAlbumSetData();// get data from net
				}
				if (isChangedData()) {
					if (mModelChangedListener != null) {
						mModelChangedListener.onLoadingDataFinished(
								mAlbumsList, 1, 0, true);
						mModelChangedListener.onShowSyncLoading(false);
					}
				} else {
					// When both lists are empty and there is no network, the empty list is still
					// reported, so the listener gets a result and not only a hidden indicator.
					if (!isNetworkCon && mAlbumListFromDB != null
							&& mAlbumListFromDB.size() == 0
							&& mAlbumListFromNet != null
							&& mAlbumListFromNet.size() == 0) {
						if (mModelChangedListener != null) {
							mModelChangedListener.onLoadingDataFinished(
									mAlbumListFromNet, 1, 0, true);
							mModelChangedListener.onShowSyncLoading(false);
						}
					} else {
						if (mModelChangedListener != null) {
							mModelChangedListener.onShowSyncLoading(false);
						}
					}
				}
			}
		}
	};

	/**
	 * Always false without a network. With a network it is true in three cases: both lists are
	 * non-empty with different sizes, a change was flagged during saving, or the net returned
	 * albums while the cache was empty. Example: 3 cached and 4 remote gives true; 3 and 3 with no
	 * flagged change gives false, so no second report is sent.
	 */
	private boolean isChangedData() {

		boolean isChange = false;
		if (CloudUtils.checkNetworkConnection(mContext)) {
			if (mAlbumListFromNet != null && mAlbumListFromNet.size() > 0
					&& mAlbumListFromDB != null && mAlbumListFromDB.size() > 0
					&& mAlbumListFromNet.size() != mAlbumListFromDB.size()) {
				isChange = true;
			} else if (mIsCloudDataChanged) {
				isChange = true;
			} else if (mAlbumListFromNet.size() > 0
					&& mAlbumListFromDB.size() == 0) {
				isChange = true;
			} else {
				isChange = false;
			}
		}
		Log.i("HWJ", "isChange = " + isChange);
		return isChange;
	}

	/**
	 * The load task never checks its interrupt status. A run that is already past its
	 * mIsLoadAlbumSet check keeps going unless one of its blocking calls reacts to the interrupt.
	 */
	public void cancelLoadAlbumSet() {
		mIsLoadAlbumSet = false;
		if (mAlbumSetThread != null && mAlbumSetThread.isAlive()) {
			mAlbumSetThread.interrupt();
			mAlbumSetThread = null;
		}
	}

	/**
	 * Needs a logged-in user id. The storage API it obtains is stored in
	 * CloudUtils.mPhotoStorageApi, where the share-link and add tasks read it.
	 */
	private void getNetWorkAlbumSetData() {
		if (PhotoUtil.getUserId() == null) {
			Log.i("HWJ", "not login ");
			throwErrorInfo(5);
		} else {
			if (mModelChangedListener != null) {
				mModelChangedListener.onShowSyncLoading(true);
			}
			try {
				CloudUtils.mPhotoStorageApi = DefaultPhotoStorageFactory
						.getInstance().getPhotoStorage(PhotoUtil.getUserId());
				if (CloudUtils.mPhotoStorageApi != null) {
					try {
						if (mAlbums != null) {
							mAlbums.clear();
						}
						mAlbums = CloudUtils.mPhotoStorageApi.allAlbums();
						if (mAlbums == null) {
							throwErrorInfo(17);
							return;
						} else if (mAlbums.size() > 0) {
							CloudUtils.mSCloudAlbumsList = mAlbums;
							saveCloudDataToLocal();
						} else {
							// For an empty result, code 21 is reported when the network has
							// dropped. Otherwise mAlbumListFromNet is published as it stands, with
							// code 9.
							if (!CloudUtils.checkNetworkConnection(mContext)) {
								throwErrorInfo(21);
								return;
							} else if (mAlbums.size() == 0) {
								mAlbumsList = mAlbumListFromNet;
								CloudData.setmAlbumList(mAlbumsList);
								throwErrorInfo(9);
								return;
							}
						}
					} catch (IOException e) {
						if (mAlbums == null || mAlbums.size() == 0) {
							mAlbumsList = mAlbumListFromNet;
							CloudData.setmAlbumList(mAlbumsList);
							throwErrorInfo(9);
							return;
						} else {
							throwErrorInfo(8);
							e.printStackTrace();
							Log.i("HWJ", "IOException e = " + e);
							return;
						}
					} catch (BusinessException e) {
						// Business errors from the storage service end the fetch with code 6 and
						// leave the lists as they were.
						throwErrorInfo(6);
						e.printStackTrace();
						Log.i("HWJ", "BusinessException e = " + e);
						return;
					}
				}
			} catch (LcpPhotoException e) {
				throwErrorInfo(10);
				e.printStackTrace();
				return;
			}
			// Reached after a non-empty fetch has rebuilt mAlbumListFromNet, or when no storage
			// API was returned. The displayed list now aliases the net list.
			mAlbumsList = mAlbumListFromNet;
			CloudData.setmAlbumList(mAlbumsList);
		}
	}

	/**
	 * Turns each remote Album into a CloudAlbum, picks its thumbnail, writes it to the database
	 * with one open/close around the loop, and appends it to mAlbumListFromNet. When the cached
	 * and remote counts are equal (mIsSameData), existing rows are updated only on a version
	 * mismatch. Otherwise every album is inserted and flagged as changed.
	 */
	private void saveCloudDataToLocal() {
		if (mAlbums.size() > 0) {// save albums info, if it is new, refresh
			Log.i("HWJ", "albums.size() = " + mAlbums.size());
			if (mAlbumListFromNet != null && mAlbumListFromNet.size() > 0) {
				mAlbumListFromNet.clear();
			}
			if (mDBOperater != null) {
				mDBOperater.openOrCreateCloudDB();
			}
			if (mAlbumListFromDB != null && mAlbumListFromDB.size() > 0
					&& mAlbumListFromDB.size() == mAlbums.size()) {
				mIsSameData = true;
			}

			for (int i = 0; i < mAlbums.size(); i++) {
				if (mAlbums.get(i) != null) {
					String albumId = mAlbums.get(i).getId();
					String albumName = mAlbums.get(i).getName();
					long albumVersion = mAlbums.get(i).getVersion();
					long albumSize = mAlbums.get(i).getSize();
					String albumUri = null;

					int albumPhotoCount = mAlbums.get(i).getPhotoCount();
					CloudAlbum album = new CloudAlbum();
					album.setmAlbumId(albumId);
					album.setmAlbumName(albumName);
					// Every entry stores the total number of remote albums here. With 5 remote
					// albums, each CloudAlbum gets 5.
					album.setmAlbumCount(mAlbums.size());
					album.setmPhotosCount(albumPhotoCount);
					Log.i("HWJ", "albumPhotoCount = " + albumPhotoCount);
					album.setmAlbumVersion(albumVersion);
					album.setSize(albumSize);

					if (albumPhotoCount == 0) {
						albumUri = null;
					} else {
						// The thumbnail comes from getPhotos(count - 1, 1). For example, 12 photos
						// gives getPhotos(11, 1), and the first returned photo's small thumb is
						// used. If no photo comes back, the album cover is used, then null. Any
						// exception also yields null, so one bad album does not abort the loop.
						try {
							if (mAlbums.get(i) != null) {
								List<Photo> photos = mAlbums.get(i)
										.getPhotos(
												mAlbums.get(i).getPhotoCount() - 1,
												1);
								if (photos != null && photos.size() > 0) {
									albumUri = photos.get(0)
											.getThumb(mSmallThumbWidth,
													mSmallThumbHeight).getUrl();
								} else if (mAlbums.get(i).getCover(
										mSmallThumbWidth, mSmallThumbHeight) != null) {
									albumUri = mAlbums.get(i).getCover(
											mSmallThumbWidth,
											mSmallThumbHeight).getUrl();
								} else {
									albumUri = null;
								}
							}
						} catch (Exception e) {
							albumUri = null;
							Log.i("HWJ",
									"albumSetThumb = null IllegalArgumentException e = "
											+ e);
						}
					}
					album.setmPosterUri(albumUri);
					if (mIsSameData) {
						if (mDBOperater != null) {
							if (mDBOperater.queryAlbumIsExist(albumId)) {
								// Versions are paired by list position i, not by id. This matches
								// only when the database returns rows in the same order as the
								// remote list.
								if ((mAlbumListFromDB != null
										&& mAlbums.size() != 0
										&& i < mAlbums.size()
										&& mAlbumListFromDB.size() > 0
										&& mAlbumListFromDB.get(i) != null && mAlbumListFromDB
											.get(i).getmAlbumVersion() != mAlbums
											.get(i).getVersion())
										|| mAlbums.size() == 0) {
									mIsCloudDataChanged = true;
									mDBOperater.updataAlbumByAlbumId(albumId,
											albumVersion, albumName, albumUri,
											albumPhotoCount, albumSize);
								}
							} else {
								// An id missing from the table is inserted without setting
								// mIsCloudDataChanged.
								mDBOperater.insertDataToAlbumSetTable(albumId,
										albumVersion, albumName, albumUri,
										albumPhotoCount, albumSize);
							}
						}
					} else {
						// The counts differ or the cache is empty, so each album is inserted and
						// counts as a change.
						mIsCloudDataChanged = true;
						if (mDBOperater != null) {
							mDBOperater.insertDataToAlbumSetTable(albumId,
									albumVersion, albumName, albumUri,
									albumPhotoCount, albumSize);
						}

					}
					mAlbumListFromNet.add(album);
				}
			}
			if (mDBOperater != null) {
				mDBOperater.closeCloudDB();
			}
			CloudData.setmAlbumList(mAlbumListFromNet);
		} else {
			if (mDBOperater != null) {
				mDBOperater.closeCloudDB();
			}
			throwErrorInfo(9);
		}
	}

	/**
	 * Clears the list first so that repeated loads do not append duplicates. Nothing is read when
	 * the user changed or the album table does not exist yet, which leaves the list empty.
	 */
	private void getDBAlbumSetData() {
		if (mAlbumListFromDB != null && mAlbumListFromDB.size() > 0) {
			mAlbumListFromDB.clear();
		}
		if (CloudUtils.mIsSameUserId) {
			if (mDBOperater != null) {
				mDBOperater.openOrCreateCloudDB();
				if (!mDBOperater.isTableExist("albumset_table")) {
					mDBOperater.closeCloudDB();
					return;
				}
				Cursor albumSetCursor = mDBOperater.queryAllAlbumFromDB();
				if (albumSetCursor != null) {
					if (albumSetCursor.getCount() > 0) {
						// The loop reads the current row before advancing, so it relies on the
						// cursor from queryAllAlbumFromDB already being on its first row.
						do {
							CloudAlbum album = new CloudAlbum();
							album.setmAlbumId(albumSetCursor
									.getString(albumSetCursor
											.getColumnIndexOrThrow("album_id")));
							album.setmAlbumName(albumSetCursor
									.getString(albumSetCursor
											.getColumnIndexOrThrow("album_name")));
							album.setmAlbumVersion(albumSetCursor
									.getLong(albumSetCursor
											.getColumnIndexOrThrow("album_version")));
							album.setmPosterUri(albumSetCursor
									.getString(albumSetCursor
											.getColumnIndexOrThrow("album_url")));
							album.setmPhotosCount(albumSetCursor
									.getInt(albumSetCursor
											.getColumnIndexOrThrow("photo_count")));
							album.setSize(albumSetCursor
									.getLong(albumSetCursor
											.getColumnIndexOrThrow("album_size")));
							if (mAlbumListFromDB != null) {
								mAlbumListFromDB.add(album);
							}
							Log.i("HWJ",
									"db album.getmAlbumId() = "
											+ album.getmAlbumId());
							Log.i("HWJ",
									"db album.getmAlbumVersion() = "
											+ album.getmAlbumVersion());
							Log.i("HWJ",
									"db album.getmAlbumName() = "
											+ album.getmAlbumName());
							Log.i("HWJ",
									"db album.getmPosterUri() = "
											+ album.getmPosterUri());
							Log.i("HWJ",
									"db album.getmPhotosCount() = "
											+ album.getmPhotosCount());
							Log.i("HWJ",
									"db album.getmAlbumVersion() = "
											+ album.getmAlbumVersion());
							Log.i("WYJ",
									"db album.getSize() = " + album.getSize());
						} while (albumSetCursor.moveToNext());
						if (mAlbumListFromDB != null
								&& mAlbumListFromDB.size() > 0) {
							// Cached rows exist but the network is down, so the inherited
							// mIsShowNetError flag is raised.
							if (!CloudUtils.checkNetworkConnection(mContext)) {
								mIsShowNetError = true;
							}
						}
					}
					albumSetCursor.close();
				}
				if (mDBOperater != null) {
					mDBOperater.closeCloudDB();
				}
			}
		}
	}

	/**
	 * Without a network, code 15 is reported and no thread starts.
	 */
	public void getAlbumOutsideUrl(String albumId) {
		mAlbumId = albumId;
		if (CloudUtils.checkNetworkConnection(mContext)) {
			mGetOutsideUrlThread = new Thread(mGetAlbumOutUrlTask);
			if (mGetOutsideUrlThread != null) {
				mGetOutsideUrlThread.start();
			}
		} else {
			throwErrorInfo(15);
		}
	}

	/**
	 * Looks the album up by the stored id and asks it for its outside URL, which is passed to
	 * onGetOutsideUrlFinished. A null album ends the run silently, and nothing happens at all if
	 * no storage API has been set.
	 */
	private Runnable mGetAlbumOutUrlTask = new Runnable() {

		@Override
		public void run() {
			if (CloudUtils.mPhotoStorageApi != null) {
				Album curAlbum = null;
				try {
					curAlbum = CloudUtils.mPhotoStorageApi.albumById(mAlbumId);
					if (curAlbum == null) {
						return;
					}
				} catch (IOException e) {
					throwErrorInfo(8);
					e.printStackTrace();
					return;
				} catch (BusinessException e) {
					throwErrorInfo(6);
					e.printStackTrace();
					return;
				}
				String albumOutsideUrl = null;
				try {
					albumOutsideUrl = curAlbum.getOutsideUrl();
				} catch (LcpPhotoException e) {
					throwErrorInfo(16);
					e.printStackTrace();
					return;
				}
				Log.i("HWJ", "albumOutsideUrl = " + albumOutsideUrl);
				if (mModelChangedListener != null) {
					mModelChangedListener.onGetOutsideUrlFinished(albumOutsideUrl);
				}
			}
		}
	};

	/**
	 * Unlike delete and rename, this does no network check up front. Failures surface from the API
	 * calls as codes 8 or 6.
	 */
	public void addAlbumInCloud(String albumName) {
		mAlbumName = albumName;
		mAddAlbumThread = new Thread(mAddAlbumTask);
		if (mAddAlbumThread != null) {
			mAddAlbumThread.start();
		}
	}

	/**
	 * After creating the album, it re-fetches allAlbums so that mAlbums holds the new entry for
	 * later rename or delete. The new CloudAlbum is appended to mAlbumsList with album count 1 and
	 * no poster, and inserted into the database.
	 */
	private Runnable mAddAlbumTask = new Runnable() {

		@Override
		public void run() {
			Album album = null;
			try {
				if (CloudUtils.mPhotoStorageApi != null) {
					album = CloudUtils.mPhotoStorageApi.addAlbum(mAlbumName,
							"", null);
				}
				if (album != null) {
					if (mAlbums != null) {
						mAlbums.clear();
					}
					// This local variable shadows the field of the same name, so the id used by
					// the share-link task is left unchanged.
					String mAlbumId = album.getId();
					long version = album.getVersion();
					String albumName = album.getName();
					int photosCount = album.getPhotoCount();
					long size = album.getSize();

					mAlbums = CloudUtils.mPhotoStorageApi.allAlbums();
					CloudAlbum cloudAlbum = new CloudAlbum();
					cloudAlbum.setmAlbumId(mAlbumId);
					cloudAlbum.setmAlbumName(albumName);
					cloudAlbum.setmAlbumCount(1);
					cloudAlbum.setmPhotosCount(photosCount);
					cloudAlbum.setmPosterUri(null);
					cloudAlbum.setSize(size);
					mAlbumsList.add(cloudAlbum);
					if (mDBOperater != null) {
						mDBOperater.openOrCreateCloudDB();
						mDBOperater.insertDataToAlbumSetTable(mAlbumId, version,
								albumName, null, photosCount, size);
						mDBOperater.closeCloudDB();
					}
					CloudData.setmAlbumList(mAlbumsList);

					if (mModelChangedListener != null) {
						mModelChangedListener.onLoadingDataFinished(mAlbumsList,
								1, 0, false);
					}
				}
			} catch (IOException e) {
				throwErrorInfo(8);
				e.printStackTrace();
			} catch (BusinessException e) {
				throwErrorInfo(6);
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				throwErrorInfo(6);
				e.printStackTrace();
			}

		}
	};

	/**
	 * Without a network nothing happens and no error is reported.
	 */
	public void toDeleteAlbumFromCloud(List<String> delAlbumIds) {
		mDelAlbumIds = delAlbumIds;
		if (CloudUtils.checkNetworkConnection(mContext)) {
			mDelAlbumThread = new Thread(mDelAlbumTask);
			if (mDelAlbumThread != null) {
				mDelAlbumThread.start();
			}
		}
	}

	/**
	 * For each id, the matching remote Album is deleted on the server and removed from mAlbums,
	 * and its album row and photo rows are removed from the database. The entry is then dropped
	 * from mAlbumsList. Both steps run only while mAlbums is non-empty. An LcpPhotoException stops
	 * the whole run with code 10, before onDeleteFinished is called.
	 */
	private Runnable mDelAlbumTask = new Runnable() {

		@Override
		public void run() {
			if (mDelAlbumIds != null) {
				for (int i = 0; i < mDelAlbumIds.size(); i++) {
					if (mAlbums != null && mAlbums.size() > 0) {
						for (int j = 0; j < mAlbums.size(); j++) {
							if (mAlbums.get(j) != null
									&& mDelAlbumIds.get(i) != null
									&& mDelAlbumIds.get(i).equals(
											mAlbums.get(j).getId())) {
								try {
									mAlbums.get(j).delete();
									// remove(j) shifts the later elements, so the break that
									// follows is required to avoid iterating on with stale
									// indexes.
									mAlbums.remove(j);
									if (mDBOperater != null) {
										mDBOperater.openOrCreateCloudDB();
										Cursor mCursor = mDBOperater
												.queryAllAlbumFromDB();
										if (mCursor != null) {
											// The album row is deleted only when the table has
											// rows, and the photo rows only when this album has
											// any.
											if (mCursor.getCount() > 0) {
												mDBOperater
														.delAlbumDataFromDB(mDelAlbumIds
																.get(i));
											}
											mCursor.close();
										}
										mCursor = mDBOperater
												.queryPhotoByAlbum(mDelAlbumIds
														.get(i));
										if (mCursor != null
												&& mCursor.getCount() > 0) {
											mDBOperater
													.delPhotoByAlbumId(mDelAlbumIds
															.get(i));
										}
										if (mCursor != null) {
											mCursor.close();
										}
										mDBOperater.closeCloudDB();
									}
									break;
								} catch (LcpPhotoException e) {
									throwErrorInfo(10);
									e.printStackTrace();
									return;
								}
							}
						}
						if (mAlbumsList != null) {
							for (int j = 0; j < mAlbumsList.size(); j++) {
								if (mAlbumsList.get(j) != null
										&& mDelAlbumIds.get(i) != null
										&& mDelAlbumIds.get(i).equals(
												mAlbumsList.get(j)
														.getmAlbumId())) {
									// The same break-after-remove rule applies here, with one
									// entry removed per id.
									mAlbumsList.remove(j);
									break;
								}
							}
						}
					}
				}
				if (mModelChangedListener != null) {
					mModelChangedListener.onDeleteFinished(mAlbumsList,
							1);
				}
			}
		}
	};

	/**
	 * Does nothing offline. The task checks the network again, since it may drop before the thread
	 * runs.
	 */
	public void renameAlbum(String newName, String id) {
		mNewAlbumName = newName;
		mRenameAlbumID = id;
		if (CloudUtils.checkNetworkConnection(mContext)) {
			mRenameThread = new Thread(mRenameTask);
			if (mRenameThread != null) {
				mRenameThread.start();
			}
		}
	}

	/**
	 * Renames the remote album and updates its database row only when this model read cached rows.
	 * The entry in mAlbumsList is renamed even when the id was not found in mAlbums. A rename
	 * failure reports code 10 and returns before the local list or the listener are touched.
	 */
	private Runnable mRenameTask = new Runnable() {

		@Override
		public void run() {
			if (CloudUtils.checkNetworkConnection(mContext)) {
				if (mAlbums != null && mAlbums.size() > 0) {
					for (int i = 0; i < mAlbums.size(); i++) {
						if (mAlbums.get(i) != null
								&& mRenameAlbumID != null
								&& (mRenameAlbumID.equals(mAlbums.get(i).getId()))) {
							try {
								mAlbums.get(i).rename(mNewAlbumName, "");
								if (mAlbumListFromDB != null
										&& mAlbumListFromDB.size() > 0
										&& mDBOperater != null) {
									mDBOperater.openOrCreateCloudDB();
									mDBOperater.updateAlbumNameDB(
											mRenameAlbumID, mNewAlbumName);
									mDBOperater.closeCloudDB();
								}
								Log.i("HWJ", "mNewAlbumName = " + mNewAlbumName);
								break;
							} catch (LcpPhotoException e) {
								throwErrorInfo(10);
								e.printStackTrace();
								return;
							}

						}
					}
				}
				if (mAlbumsList != null) {
					for (int i = 0; i < mAlbumsList.size(); i++) {
						if (mRenameAlbumID != null
								&& mAlbumsList.get(i) != null
								&& mRenameAlbumID.equals(mAlbumsList.get(i)
										.getmAlbumId())) {
							mAlbumsList.get(i).setmAlbumName(mNewAlbumName);
							break;
						}
					}
				}
				if (mModelChangedListener != null) {
					mModelChangedListener.onRenameFinished(mAlbumsList);
				}
			}
		}
	};

	/**
	 * Reads the cache on the calling thread. A non-empty cache is published and reported directly.
	 * An empty cache hands the work to the load task and returns without reporting.
	 */
	@Override
	public void stratUpdateData() {
		getDBAlbumSetData();// get data from db
		if (mAlbumListFromDB != null && mAlbumListFromDB.size() > 0) {
			mAlbumsList = mAlbumListFromDB;
		} else if (mAlbumListFromDB != null && mAlbumListFromDB.size() == 0) {
			// This runs on the main thread, so the net is asked by the load task, which reports.
			forcedGetAlbumSet();
			return;
		}
		CloudData.setmAlbumList(mAlbumsList);
		if (mModelChangedListener != null) {
			mModelChangedListener.onLoadingDataFinished(mAlbumsList,
					1, 0, false);
		}
	}

}
