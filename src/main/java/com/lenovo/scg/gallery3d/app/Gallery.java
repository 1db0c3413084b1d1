/*
 * onCreate picks one entry route from the launching Intent's action. Pick requests go to
 * BoxControlActivity and come back through onActivityResult. View requests go through
 * startViewAction, and all others reach startDefaultPage. Each page starts through the state
 * manager with a Bundle whose "media-path" key, or a page-specific key, names its data set.
 * onResume reads a shared preference flag on every return and clears it before showing the user
 * guide.
 */
package com.lenovo.scg.gallery3d.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.AlbumPage;
import com.lenovo.scg.app.AlbumSetPage;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.app.LocalTimeAlbumSet.LocalTimeAlbumSetPage;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.app.SlideshowPage;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.LocalMediaItem;
import com.lenovo.scg.data.MediaObject;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxDataClass;
import com.lenovo.scg.userGuide.UserGuideMainView;

import java.util.ArrayList;

/**
 * The gallery's start: the host with its main layout, opened on the page that the default-page
 * setting names (0 time, 1 scenery, 2 people, 3 folders). A picture given to view opens in the
 * photo page, a folder given to view in its album page, the pictures folder with "slideshow" in a
 * slideshow; a request to pick pictures goes through the picture picker and hands its choice back.
 * Back from the about screen's "new features", the user guide shows.
 */
public class Gallery extends AbstractGalleryActivity {
    public static final String ACTION_FILTER_ALBUM = "com.lenovo.scg.FILTERALBUM";
    public static final String ACTION_MULTI_PHOTO = "com.lenovo.scg.action.multi.photo";
    public static final String KEY_PHOTOS_PATH = "photos-path";
    /**
     * This is the data set path for the time page.
     */
    private static final String TIME_PATH = "/cluster/{/combo/{/local/all}}/time";
    /**
     * This is the path of all local folders. A bucket id appended after a slash names one folder,
     * as startViewAction builds it.
     */
    private static final String FOLDER_PATH = "/local/all";
    /**
     * This request code marks the picker's answer; any other result goes to the superclass.
     */
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the stored settings (default page, smallest picture shown) and the build's features
        // (Weibo tab, menus) come into force
        GallerySettingPreferences.getInstance(getApplication()).initSettings();
        // Settings and build config are both in place before super.onCreate runs and before any
        // page starts.
        GalleryConfig.getInstance().initConfig(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Pick, get-content and the multi-photo action all go to the picker. Only the multi-photo
        // action asks for several pictures.
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                || ACTION_MULTI_PHOTO.equals(action)) {
            Intent pick = new Intent(this, BoxControlActivity.class);
            pick.setAction(BoxDataClass.M_BOX_CONTROL_ACTION);
            pick.putExtra(BoxDataClass.M_REQUEST_KEY, ACTION_MULTI_PHOTO.equals(action)
                    ? BoxDataClass.M_MULTI_PICS_REQUEST : BoxDataClass.M_SINGLE_PIC_REQUEST);
            startActivityForResult(pick, REQUEST_PICK);
            // This returns before setContentView, so the activity shows no layout of its own while
            // it waits for the picker's result.
            return;
        }
        setContentView(R.layout.main);
        // A view request without data falls through to the default page.
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            startViewAction(intent);
        } else if (ACTION_FILTER_ALBUM.equals(action)) {
            // The filter-album action opens the folder list instead of the default page.
            startState(AlbumSetPage.class, FOLDER_PATH);
        } else {
            startDefaultPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = SharedPreferenceUtils.getSCGPreferences();
        // The flag is checked on every resume, not just the first, so coming back from the about
        // screen shows the guide.
        if (preferences.getBoolean(GalleryAboutActivity.SHOW_NEW_FEATURE, false)) {
            // The flag is cleared before the guide starts, so the resume after the guide closes
            // does not open it a second time.
            preferences.edit().putBoolean(GalleryAboutActivity.SHOW_NEW_FEATURE, false).commit();
            startActivity(new Intent(this, UserGuideMainView.class));
        }
    }

    private void startDefaultPage() {
        // A setting of 1 opens the scenery tab, 2 the people tab and 3 the folder list. A setting
        // of 0, or any other value, opens the time page.
        switch (((GalleryApp) getApplication()).getDefaultPage()) {
            case 1:
                startFaceLandscapeState(VIEW_TAB_LANDSCAPE);
                break;
            case 2:
                startFaceLandscapeState(VIEW_TAB_PORTRAIT);
                break;
            case 3:
                startState(AlbumSetPage.class, FOLDER_PATH);
                break;
            default:
                startState(LocalTimeAlbumSetPage.class, TIME_PATH);
                break;
        }
    }

    private void startState(Class<? extends com.lenovo.scg.app.ActivityState> page, String path) {
        Bundle data = new Bundle();
        // The pages started here read their data set from this key.
        data.putString("media-path", path);
        getStateManager().startState(page, data);
    }

    private void startViewAction(Intent intent) {
        Uri uri = intent.getData();
        Bundle data = new Bundle();
        // Either the slideshow extra or the whole external images collection starts a repeating
        // slideshow of all local folders, and the dream extra is passed through.
        if (intent.getBooleanExtra("slideshow", false)
                || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            data.putString(SlideshowPage.KEY_SET_PATH, FOLDER_PATH);
            data.putBoolean(SlideshowPage.KEY_REPEAT, true);
            data.putBoolean(SlideshowPage.KEY_DREAM, intent.getBooleanExtra("dream", false));
            getStateManager().startState(SlideshowPage.class, data);
            return;
        }
        String bucketId = uri.getQueryParameter("bucketId");
        // Both the directory image type and a bucketId parameter are needed. For example, bucketId
        // 123 opens "/local/all/123"; without them the Uri is taken as a single item.
        if ("vnd.android.cursor.dir/image".equals(intent.getType()) && bucketId != null) {
            // A folder to show, such as the camera's own ("show in camera folder").
            startState(AlbumPage.class, FOLDER_PATH + "/" + bucketId);
            return;
        }
        DataManager manager = getDataManager();
        Path itemPath = manager.findPathByUri(uri, intent.getType());
        // A Uri that the data manager cannot map to a path opens the default page instead.
        if (itemPath == null) {
            startDefaultPage();
            return;
        }
        data.putString(PhotoPage.KEY_MEDIA_ITEM_PATH, itemPath.toString());
        // A picture of this device is shown among the others of its folder.
        MediaObject item = manager.getMediaObject(itemPath);
        // Items that are not a LocalMediaItem get no set path in the bundle.
        if (item instanceof LocalMediaItem) {
            data.putString(PhotoPage.KEY_MEDIA_SET_PATH,
                    FOLDER_PATH + "/" + ((LocalMediaItem) item).getBucketId());
        }
        data.putBoolean(PhotoPage.KEY_IMAGE_FROM_CONTENT, true);
        getStateManager().startState(PhotoPage.class, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // This turns the picker's answer into the form the caller asked for: one picture as the
        // Intent data, several as a Uri list under "photos-path".
        if (resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            String single = data.getStringExtra(BoxDataClass.M_RETURN_SINGLE_PIC_URI_KEY);
            ArrayList<String> multi =
                    data.getStringArrayListExtra(BoxDataClass.M_RETURN_MULTI_PICS_URI_KEY);
            // Both parts are copied independently, so if the picker filled both, the result
            // carries both.
            if (single != null) {
                result.setData(Uri.parse(single));
            }
            if (multi != null) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String s : multi) uris.add(Uri.parse(s));
                result.putParcelableArrayListExtra(KEY_PHOTOS_PATH, uris);
            }
            setResult(RESULT_OK, result);
        } else {
            // A cancel, or an OK without data, is passed on to the caller as a cancel.
            setResult(RESULT_CANCELED);
        }
        // The activity served only as a relay for the pick, so it finishes in every case.
        finish();
    }
}
