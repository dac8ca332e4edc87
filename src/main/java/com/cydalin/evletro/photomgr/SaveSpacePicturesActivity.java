/*
 * Builds the list of space-saving photo groups and opens the matching screen when a group's row
 * posts to the handler. Each onResume starts CachedPhotoLoader with this activity as listener.
 * onPicturesReplaced clears the groups, adds the compress and similar groups and starts
 * ScreenshotLoader. onPicturesUpdated adds the screenshot group and starts AllPhotosLoader, and
 * onPicturesRemoved adds the other group, hides loading and posts message 1 to bind. The three
 * photo list fields keep the full lists that messages 2 to 4 hand to the next screen.
 */
package com.cydalin.evletro.photomgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.photomgr.compress.CompressManager;
import com.cydalin.evletro.photomgr.compress.ImageSource;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppManagerUtil;
import com.cydalin.evletro.util.EventLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveSpacePicturesActivity extends BaseActivity implements PictureListener {

    private String pageName = "SaveSpacePicturesActivity";

    private Context context;
    private ListView listView;
    LinearLayout emptyView;
    /**
     * Rebuilt on each load pass: cleared at the start of onPicturesReplaced and appended to by the
     * later callbacks, so groups appear in the order they are added.
     */
    private List<PhotoGroup> groups = new ArrayList<PhotoGroup>();

    /**
     * Full lists behind the groups; a group previews only its first three photos, but navigation
     * passes the whole list.
     */
    private ArrayList<Photo> similarPictures;
    private ArrayList<Photo> screenshotPictures;
    private ArrayList<Photo> otherPictures;

    private PhotoGroupAdapter groupAdapter;
    private LoadingDialog loadingDialog;

    private CompressItemProvider compressCallback;
    private CompressManager compressor;

    /**
     * Titles by index: 0 compress, 1 similar, 2 screenshot, 3 other.
     */
    int[] titleResIds = new int[] {
            R.string.save_space_picture_compress,
            R.string.similar_picture_clean,
            R.string.save_space_picture_screenshot,
            R.string.save_space_picture_other };

    /**
     * The adapter is given this handler, so its rows can post messages 2 to 5 to open a group's
     * screen; message 1 binds the groups.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With no groups the list is hidden and the empty view shown in its place.
                    if(groups != null && groups.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.init(ImageLoaderConfiguration.createDefault(SaveSpacePicturesActivity.this));
                        groupAdapter = new PhotoGroupAdapter(context,handler,imageLoader,groups);
                        listView.setAdapter(groupAdapter);
                        groupAdapter.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    AnalyticsUtil.recordEventWithFallback(SaveSpacePicturesActivity.this.context, "SaveSpace",
                            "similarPicture", "click_similar_picture_person", "click_similar_picture_num");
                    EventLogger.logCountEvent("Event_SaveSpace", "SS_SubFunc_Count", "SS_similar_click");
                    EventLogger.logPersonEvent("Event_SaveSpace", "SS_SubFunc_Person", "SS_similar_click");
                    Intent intent = new Intent();
                    intent.setClass(SaveSpacePicturesActivity.this.context, SimilarPictureActivity.class);
                    // The similar list goes through a static field on the target class, not
                    // through an intent extra as in messages 3 and 4.
                    SimilarPictureActivity.sourcePictures = similarPictures;
                    startActivity(intent);
                    break;

                case 3:
                    Intent intent1 = new Intent();
                    intent1.putExtra("data",screenshotPictures);
                    intent1.setClass(SaveSpacePicturesActivity.this.context, ScreenshotPictureActivity.class);
                    startActivity(intent1);
                    break;

                case 4:
                    Intent intent2 = new Intent();
                    intent2.putExtra("data",otherPictures);
                    intent2.setClass(SaveSpacePicturesActivity.this.context, OtherPictureActivity.class);
                    startActivity(intent2);
                    break;

                case 5:
                    EventLogger.logCountEvent("Event_SaveSpace", "SS_SubFunc_Count", "SS_compress_click");
                    EventLogger.logPersonEvent("Event_SaveSpace", "SS_SubFunc_Person", "SS_compress_click");
                    Intent intent3 = new Intent();
                    // compressibleFiles is an ArrayList, so the cast to Serializable holds at
                    // runtime.
                    intent3.putExtra("data", (Serializable) compressibleFiles);
                    intent3.setClass(SaveSpacePicturesActivity.this.context, CompressPictureActivity.class);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cleanable items behind the compress group; message 5 passes the whole list to
     * CompressPictureActivity.
     */
    private List<VideoFolder> compressibleFiles = new ArrayList<VideoFolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savespace_photos);
        this.context = this;
        // The provider is built first because the CompressManager is constructed around it.
        compressCallback = new CompressItemProvider();
        compressor = new CompressManager(compressCallback);
        initToolBar(this, R.string.dialog_file_type_picture);
        listView = (ListView) findViewById(R.id.save_space_picture_group);
        emptyView = (LinearLayout) findViewById(R.id.ll_savespace_nofile);
        // Stays up until onPicturesRemoved dismisses it.
        showLoading(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // Every resume restarts the whole load chain, so groups are rebuilt after returning from a
        // group screen.
        new CachedPhotoLoader(this.context, this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    public void showLoading(boolean toShow) {
        if (toShow) {
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onPicturesReplaced(ArrayList<Photo> screenshots) {
        // Both lists are cleared so that repeated resumes do not duplicate groups or compressible
        // items.
        groups.clear();
        compressibleFiles.clear();
        List<VideoFolder> appManagerItems = AppManagerUtil.getCleanableItems();
        if (appManagerItems != null && appManagerItems.size() > 0) {
            compressibleFiles.addAll(appManagerItems);
        }
        // Loads the provider before estimateSavedSize is called, so the estimate covers this
        // pass's items.
        compressCallback.loadItems(compressibleFiles);

        if (compressibleFiles != null && compressibleFiles.size() > 0) {
            // The compress group carries a title and an estimated size but an empty preview list.
            PhotoGroup compressGroup = new PhotoGroup();
            compressGroup.setTitle(getResources().getString(titleResIds[0]));
            ArrayList<Photo> tempPictures = new ArrayList<Photo>();
            compressGroup.setTotalSize(compressor.estimateSavedSize());
            compressGroup.setPhotos(tempPictures);
            groups.add(compressGroup);
        }

        // The delivered list is copied twice: one copy seeds SimilarPictureActivity's static
        // source and the other backs the similar group and message 2.
        SimilarPictureActivity.sourcePictures = new ArrayList<Photo>(screenshots);
        similarPictures = new ArrayList<Photo>(screenshots);

        if (similarPictures != null && similarPictures.size() > 0) {
            PhotoGroup group = new PhotoGroup();
            group.setTitle(getResources().getString(titleResIds[1]));
            List<Photo> temPictures = new ArrayList<Photo>();
            long totalsize = 0;
            // Sums every photo's size but previews only indices 0 to 2; e.g. sizes 100, 200, 300,
            // 400 give a total of 1000 and three previews.
            for (int i=0;i<similarPictures.size();i++) {
                Photo pic = similarPictures.get(i);
                totalsize += pic.size;
                if (i < 3) {
                    temPictures.add(pic);
                }
            }
            group.setTotalSize(totalsize);
            group.setPhotos(temPictures);
            groups.add(group);
        }
        // Starts the next loader with this activity as listener; the later groups are appended by
        // onPicturesUpdated and onPicturesRemoved.
        new ScreenshotLoader(context,this).execute();
    }

    @Override
    public void onPicturesUpdated(ArrayList<Photo> screenshots) {
        // Kept whole for message 3, which passes it in the "data" extra.
        screenshotPictures = new ArrayList<Photo>(screenshots);

        if (screenshotPictures != null && screenshotPictures.size() > 0) {
            PhotoGroup group = new PhotoGroup();
            group.setTitle(getResources().getString(titleResIds[2]));
            List<Photo> temPictures = new ArrayList<Photo>();
            long totalsize = 0;
            for (int i=0;i<screenshotPictures.size();i++) {
                Photo pic = screenshotPictures.get(i);
                totalsize += pic.size;
                if (i < 3) {
                    temPictures.add(pic);
                }
            }
            group.setTotalSize(totalsize);
            group.setPhotos(temPictures);
            groups.add(group);
        }
        // The next loader receives similarPictures along with this activity as listener.
        new AllPhotosLoader(context, similarPictures, this).execute();
    }

    @Override
    public void onPicturesRemoved(ArrayList<Photo> pictures) {
        // Kept whole for message 4; the group below previews its first three photos.
        otherPictures = new ArrayList<Photo>(pictures);

        if (otherPictures != null && otherPictures.size() > 0) {
            PhotoGroup group = new PhotoGroup();
            group.setTitle(getResources().getString(titleResIds[3]));
            List<Photo> tempPictures = new ArrayList<Photo>();
            long totalsize = 0;
            for (int i=0;i<otherPictures.size();i++) {
                Photo pic = otherPictures.get(i);
                totalsize += pic.size;
                if (i < 3) {
                    tempPictures.add(pic);
                }
            }
            group.setTotalSize(totalsize);
            group.setPhotos(tempPictures);
            groups.add(group);
        }

        // The loading dialog opened in onCreate is dismissed and message 1 binds the groups built
        // during this pass.
        showLoading(false);
        handler.sendEmptyMessage(1);
    }

    /**
     * Flattens the photos of all compressible folders into one indexed list that CompressManager
     * reads through the ImageSource methods.
     */
    private class CompressItemProvider extends ImageSource {
        List<PhotoItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getPath(int index) {
            // An index at or past the end yields null; e.g. with 5 items getPath(5) returns null.
            return items.size() > index ? items.get(index).getPath() : null;
        }

        @Override
        public String getExtension(int index) {
            // Returns the item's title; unlike getPath, it does not check the index against the
            // size.
            return items.get(index).getTitle();
        }

        public void loadItems(final List<VideoFolder> folders) {
            // Cleared first so each load replaces the items instead of adding to them, and a null
            // folder list leaves it empty; two folders holding 2 and 3 photos give 5 items in
            // folder order.
            items.clear();
            if (folders != null) {
                for (VideoFolder folder : folders) {
                    List<PhotoItem> photos = folder.getPhotos();
                    for (PhotoItem photo : photos) {
                        items.add(photo);
                    }
                }
            }
        }
    }
}
