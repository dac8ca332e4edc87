/*
 * Lists the media files of four chat apps, sized per app and per category, and lets the user open
 * or delete them. Items arrive in the launching intent's "data" extra, or else from a background
 * MediaScanner scan that posts message 0 to refreshHandler. classifyFiles then splits the items by
 * app and category, sums their sizes, logs a size bucket and fills one card per app through
 * bindAppCard. Picture, audio and video rows open a detail screen via openDetail, and
 * onActivityResult uses the request code to subtract the items that come back. Each Misc button
 * shows managed dialog 1, whose confirm handler from setupCleanDialog deletes that app's Misc
 * files. Both removal paths lower the category sum, the app sum and totalSize together before
 * rebinding the affected card.
 */
package com.cydalin.evletro.savespace;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Its state lives only in fields and is not restored from savedInstanceState. A recreated activity
 * rebuilds everything from the intent extra or from a new scan.
 */
public class SaveSpaceSocialAppActivity extends BaseActivity {

    /**
     * Every item before classification, with coverPath choosing the app and folderName the
     * category. classifyFiles reads it, and ScanTask replaces the reference with the scanner's
     * list.
     */
    private List<VideoFolder> allItems;
    /**
     * Items a detail screen sent back in its "data" extra. onActivityResult matches them by path
     * against the single category list named by the request code.
     */
    private List<VideoFolder> resultItems;

    /**
     * Sum of the four app totals. classifyFiles sets it once and later it only goes down as items
     * are returned or cleared; at zero or below, the empty-state view replaces the card container.
     */
    private long totalSize = 0;

    /**
     * Card for the first app group in classifyFiles' order, found by its view id in bindAppCard.
     * The fields below repeat one pattern per app: an app total, then a list and a sum for each
     * category. Each list and its sum are filled in the same step and lowered in the same step, so
     * a sum matches its list's contents.
     */
    private LinearLayout whatsAppLayout;
    private long whatsAppSize = 0;
    private List<VideoFolder> whatsAppPictures = new ArrayList<VideoFolder>();
    private long whatsAppPictureSize = 0;
    private List<VideoFolder> whatsAppAudios = new ArrayList<VideoFolder>();
    private long whatsAppAudioSize = 0;
    private List<VideoFolder> whatsAppVideos = new ArrayList<VideoFolder>();
    private long whatsAppVideoSize = 0;
    private List<VideoFolder> whatsAppOthers = new ArrayList<VideoFolder>();
    private long whatsAppOtherSize = 0;

    /**
     * Second app group, matched by the second coverPath substring in classifyFiles. Its card and
     * fields follow the same pattern as the first group.
     */
    private LinearLayout instagramLayout;
    private long instagramSize = 0;
    private List<VideoFolder> instagramPictures = new ArrayList<VideoFolder>();
    private long instagramPictureSize = 0;
    private List<VideoFolder> instagramAudios = new ArrayList<VideoFolder>();
    private long instagramAudioSize = 0;
    private List<VideoFolder> instagramVideos = new ArrayList<VideoFolder>();
    private long instagramVideoSize  = 0;
    private List<VideoFolder> instagramOthers = new ArrayList<VideoFolder>();
    private long instagramOtherSize = 0;

    /**
     * Third app group, matched by a package-style substring in coverPath. Same field pattern as
     * the groups above.
     */
    private LinearLayout lineLayout;
    private long lineSize = 0;
    private List<VideoFolder> linePictures = new ArrayList<VideoFolder>();
    private long linePictureSize = 0;
    private List<VideoFolder> lineAudios = new ArrayList<VideoFolder>();
    private long lineAudioSize = 0;
    private List<VideoFolder> lineVideos = new ArrayList<VideoFolder>();
    private long lineVideoSize = 0;
    private List<VideoFolder> lineOthers = new ArrayList<VideoFolder>();
    private long lineOtherSize = 0;

    /**
     * Fourth app group, checked last in the coverPath chain, so a path that also matches an
     * earlier substring never lands here.
     */
    private LinearLayout beetalkLayout;
    private long beetalkSize = 0;
    private List<VideoFolder> beetalkPictures = new ArrayList<VideoFolder>();
    private long beetalkPictureSize = 0;
    private List<VideoFolder> beetalkAudios = new ArrayList<VideoFolder>();
    private long beetalkAudioSize = 0;
    private List<VideoFolder> beetalkVideos = new ArrayList<VideoFolder>();
    private long beetalkVideoSize = 0;
    private List<VideoFolder> beetalkOthers = new ArrayList<VideoFolder>();
    private long beetalkOtherSize = 0;

    /**
     * showLoading(true) replaces this on every call, and showLoading(false) can dismiss only the
     * instance stored last.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked. A missing extra leaves allItems null, which initViews takes as
        // the signal to start a scan instead of classifying at once.
        allItems = (ArrayList<VideoFolder>) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_social_app);
        initToolBar(this, R.string.social_app_clean);

        // Must come after setContentView, because initViews looks up the four card layouts in the
        // inflated content.
        initViews();
    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it
     * binds to the main looper. ScanTask sends its completion here, which makes classifyFiles and
     * its view updates run on the UI thread.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Only code 0 triggers work; any other code falls through and does nothing.
            switch (msg.what) {
                case 0:
                    classifyFiles();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Walks allItems once and routes each item by the first coverPath substring that matches, in a
     * fixed order, then by the first folderName substring among Picture, Audio, Video and Misc. An
     * item whose coverPath matches none of the four app substrings is skipped and adds to no sum.
     * The sums start from their field initializers and are never reset here, so they are correct
     * for one call per activity instance.
     */
    public void classifyFiles(){
        for (VideoFolder item : allItems) {
            // String.contains is case-sensitive, so a path with this app name in another letter
            // case falls through to the later app checks.
            if (item.getCoverPath().contains("WhatsApp")) {
                // The app size grows before the category is checked. An item with an unknown
                // category still counts toward the app total, but is only logged below. The
                // scanner keeps a file's length in dateModified (and its time in size).
                whatsAppSize += item.getDateModified();
                // Category order decides ties: a folder name containing both "Picture" and "Video"
                // is counted only as a picture.
                if (item.getFolderName().contains("Picture")) {
                    whatsAppPictures.add(item);
                    whatsAppPictureSize += item.getDateModified();
                } else if (item.getFolderName().contains("Audio")) {
                    whatsAppAudios.add(item);
                    whatsAppAudioSize += item.getDateModified();
                } else if (item.getFolderName().contains("Video")) {
                    whatsAppVideos.add(item);
                    whatsAppVideoSize += item.getDateModified();
                } else if (item.getFolderName().contains("Misc")) {
                    whatsAppOthers.add(item);
                    whatsAppOtherSize += item.getDateModified();
                } else {
                    // The item stays in no category list, so no row can show it and no clean
                    // action can delete it, although its size remains in the app total.
                    Log.e("no class of ", item.getPath());
                }
            } else if (item.getCoverPath().contains("instagram")) {
                instagramSize += item.getDateModified();
                if (item.getFolderName().contains("Picture")) {
                    instagramPictures.add(item);
                    instagramPictureSize += item.getDateModified();
                } else if (item.getFolderName().contains("Audio")) {
                    instagramAudios.add(item);
                    instagramAudioSize += item.getDateModified();
                } else if (item.getFolderName().contains("Video")) {
                    instagramVideos.add(item);
                    instagramVideoSize += item.getDateModified();
                } else if (item.getFolderName().contains("Misc")) {
                    instagramOthers.add(item);
                    instagramOtherSize += item.getDateModified();
                } else {
                    Log.e("no class of ", item.getPath());
                }
            } else if (item.getCoverPath().contains("jp.naver.line")) {
                lineSize += item.getDateModified();
                if (item.getFolderName().contains("Picture")) {
                    linePictures.add(item);
                    linePictureSize += item.getDateModified();
                } else if (item.getFolderName().contains("Audio")) {
                    lineAudios.add(item);
                    lineAudioSize += item.getDateModified();
                } else if (item.getFolderName().contains("Video")) {
                    lineVideos.add(item);
                    lineVideoSize += item.getDateModified();
                } else if (item.getFolderName().contains("Misc")) {
                    lineOthers.add(item);
                    lineOtherSize += item.getDateModified();
                } else {
                    Log.e("no class of ", item.getPath());
                }
            } else if (item.getCoverPath().contains("beetalk")) {
                beetalkSize += item.getDateModified();
                if (item.getFolderName().contains("Picture")) {
                    beetalkPictures.add(item);
                    beetalkPictureSize += item.getDateModified();
                } else if (item.getFolderName().contains("Audio")) {
                    beetalkAudios.add(item);
                    beetalkAudioSize += item.getDateModified();
                } else if (item.getFolderName().contains("Video")) {
                    beetalkVideos.add(item);
                    beetalkVideoSize += item.getDateModified();
                } else if (item.getFolderName().contains("Misc")) {
                    beetalkOthers.add(item);
                    beetalkOtherSize += item.getDateModified();
                } else {
                    Log.e("no class of ", item.getPath());
                }
            }
        }

        // Built from the four app totals, so it includes items with no matching category but
        // excludes items with no matching app.
        totalSize = whatsAppSize + instagramSize + lineSize + beetalkSize;
        // 200 * 1024 * 1024 is 209,715,200 and 800 * 1024 * 1024 is 838,860,800; both fit in an
        // int and widen to long in the comparison. Example: a total of 314,572,800 passes the
        // first test and falls in the middle bucket.
        if (totalSize < 200 * 1024 * 1024) {
            EventLogger.logEvent("Event_SaveSpace", "SS_Social_Type", "SS_Social_less200");
        } else if (totalSize < 800 * 1024 * 1024) {
            EventLogger.logEvent("Event_SaveSpace", "SS_Social_Type", "SS_Social_b200_800");
        } else {
            EventLogger.logEvent("Event_SaveSpace", "SS_Social_Type", "SS_Social_more800");
        }
        // Closes the spinner opened by initViews whether or not anything was found, so the user
        // never stays on the loading screen after classification.
        showLoading(false);
        // A total of exactly zero, as with an empty allItems, shows the empty-state view. The
        // container then stays GONE, as initViews left it.
        if(totalSize > 0) {
            findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
            // Each card hides itself when its app total is zero, so only apps with files appear
            // even though all four are bound.
            bindAppCard(whatsAppLayout);
            bindAppCard(instagramLayout);
            bindAppCard(lineLayout);
            bindAppCard(beetalkLayout);
        }else{
            findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner first so classifyFiles can dismiss it on either path. With a passed list,
     * classification runs right away on the main thread; otherwise a scan fills the list in the
     * background and classification follows later.
     */
    private void initViews() {
        showLoading(true);
        whatsAppLayout = (LinearLayout)findViewById(R.id.whats_app_lay);
        instagramLayout = (LinearLayout)findViewById(R.id.instagram_lay);
        lineLayout = (LinearLayout)findViewById(R.id.line_lay);
        beetalkLayout = (LinearLayout)findViewById(R.id.beetalk_lay);
        // Hidden until classifyFiles finds a positive total, which keeps empty cards off screen
        // while loading.
        findViewById(R.id.social_app_container).setVisibility(View.GONE);

        if(allItems != null){
            classifyFiles();
        } else {
            if(allItems == null){
                // Gives ScanTask a non-null list to clear before it swaps in the scanner's result.
                allItems = new ArrayList<>();
            }
            // AsyncTask.execute runs doInBackground off the main thread. The result reaches the UI
            // through refreshHandler rather than onPostExecute.
            new ScanTask().execute();
        }
    }

    /**
     * Fills one card from that app's fields, chosen by the card's view id, and runs again after
     * every removal to refresh it. All four cards share the same child ids, so the lookups are
     * scoped to the passed view and find that card's own widgets. Rows run Misc, picture, audio,
     * video. A separator is shown only when the rows on both sides of it are non-empty. Example:
     * pictures 5 MB, audio 0, video 2 MB shows the picture and video rows with no line between
     * them.
     */
    private void bindAppCard(View view){
        ImageView appIco = (ImageView)view.findViewById(R.id.social_app_ico);
        TextView appName = (TextView)view.findViewById(R.id.social_app_name);
        TextView cacheSize = (TextView)view.findViewById(R.id.social_app_cache_size);
        TextView otherCacheSize = (TextView)view.findViewById(R.id.other_cache_size);
        View lineUnderOther = (View)view.findViewById(R.id.line_under_other);
        View lineUnderPictures = (View)view.findViewById(R.id.line_under_picture);
        View lineUnderAudios = (View)view.findViewById(R.id.line_under_audio);
        Button btnCleanOther = (Button)view.findViewById(R.id.btn_clear_other_cache);

        // The switch keys on the card's layout id. A view with any other id hits the default case
        // and is left unchanged.
        switch (view.getId()){
            case R.id.whats_app_lay:
                // A zero or negative app total hides the whole card and skips every row update, so
                // stale row values stay invisible.
                if(whatsAppSize > 0) {
                    whatsAppLayout.setVisibility(View.VISIBLE);
                    appIco.setImageResource(R.drawable.whatsapp);
                    appName.setText("WhatsApp");
                    cacheSize.setText(FileSizeFormatter.formatSize(whatsAppSize));
                    // The Misc row has no detail screen. Its button shows managed dialog 1 with
                    // this card's id in the bundle, and onPrepareDialog passes that id to
                    // setupCleanDialog.
                    if(whatsAppOtherSize>0){
                        whatsAppLayout.findViewById(R.id.other_cache_lay).setVisibility(View.VISIBLE);
                        otherCacheSize.setText(FileSizeFormatter.formatSize(whatsAppOtherSize));
                        // setOnClickListener replaces any earlier listener, so rebinding after a
                        // removal leaves one handler on the button.
                        btnCleanOther.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                Bundle bundle = new Bundle();
                                bundle.putInt("social_app_view_id", R.id.whats_app_lay);
                                showDialog(1, bundle);
                            }
                        });
                    }else{
                        whatsAppLayout.findViewById(R.id.other_cache_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                    }
                    // lineUnderOther sits between the Misc and picture rows, so it is decided
                    // here, where both sizes are known.
                    if(whatsAppPictureSize>0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout picturLay = (LinearLayout)whatsAppLayout.findViewById(R.id.picture_lay);
                        picturLay.setVisibility(View.VISIBLE);
                        if(whatsAppOtherSize>0){
                            lineUnderOther.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderOther.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)picturLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_pic);
                        mediaTypeName = (TextView)picturLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_picture);
                        mediaCacheSize = (TextView)picturLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(whatsAppPictureSize));
                        // Passes the field list itself, so the sort in openDetail reorders it in
                        // place. Request code 257 ties the returned items back to this list.
                        whatsAppLayout.findViewById(R.id.picture_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                openDetail(whatsAppPictures, 4, 257);
                            }
                        });
                    }else{
                        whatsAppLayout.findViewById(R.id.picture_lay).setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                    }
                    // The audio row's upper separator depends on the picture size, checked again
                    // here because the picture branch above could not yet see the audio size.
                    if(whatsAppAudioSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout audioLay = (LinearLayout)whatsAppLayout.findViewById(R.id.audio_lay);
                        audioLay.setVisibility(View.VISIBLE);
                        // lineUnderPictures is shown only when both pictures and audio are
                        // present.
                        if(whatsAppPictureSize>0){
                            lineUnderPictures.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderPictures.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)audioLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_audio);
                        mediaTypeName = (TextView)audioLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_audio);
                        mediaCacheSize = (TextView)audioLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(whatsAppAudioSize));
                        whatsAppLayout.findViewById(R.id.audio_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                openDetail(whatsAppAudios, 3, 258);
                            }
                        });
                    }else{
                        // With no audio row, both separators touching it are hidden, so the
                        // picture and video rows sit next to each other without a line.
                        whatsAppLayout.findViewById(R.id.audio_lay).setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                    if(whatsAppVideoSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout videoLay = (LinearLayout)whatsAppLayout.findViewById(R.id.video_lay);
                        videoLay.setVisibility(View.VISIBLE);
                        // Video is the last row, so its only separator decision is the one above
                        // it, taken from the audio size.
                        if(whatsAppAudioSize>0){
                            lineUnderAudios.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderAudios.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)videoLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_video);
                        mediaTypeName = (TextView)videoLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_video);
                        mediaCacheSize = (TextView)videoLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(whatsAppVideoSize));
                        whatsAppLayout.findViewById(R.id.video_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Type 2 sends openDetail to SaveSpaceMediaListActivity; the
                                // picture and audio rows pass 4 and 3, which go to the other
                                // detail screen.
                                openDetail(whatsAppVideos, 2, 259);
                            }
                        });
                    }else{
                        whatsAppLayout.findViewById(R.id.video_lay).setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                }else {
                    whatsAppLayout.setVisibility(View.GONE);
                }
                break;
            // Second card, with the same row and separator logic and its own request codes 261 to
            // 263. Unlike the first card, its no-picture branch also hides lineUnderOther.
            case R.id.instagram_lay:
                if(instagramSize > 0) {
                    instagramLayout.setVisibility(View.VISIBLE);
                    // The icon and label are fixed for each card; only the size texts and row
                    // visibility depend on the fields.
                    appIco.setImageResource(R.drawable.instagram);
                    appName.setText("Instagram");
                    cacheSize.setText(FileSizeFormatter.formatSize(instagramSize));
                    if(instagramOtherSize>0){
                        instagramLayout.findViewById(R.id.other_cache_lay).setVisibility(View.VISIBLE);
                        otherCacheSize.setText(FileSizeFormatter.formatSize(instagramOtherSize));
                        // Carries this card's id, so the dialog's confirm handler clears this
                        // app's Misc list and no other.
                        btnCleanOther.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                Bundle bundle = new Bundle();
                                bundle.putInt("social_app_view_id", R.id.instagram_lay);
                                showDialog(1, bundle);
                            }
                        });
                    }else{
                        instagramLayout.findViewById(R.id.other_cache_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                    }
                    if(instagramPictureSize>0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout picturLay = (LinearLayout)instagramLayout.findViewById(R.id.picture_lay);
                        picturLay.setVisibility(View.VISIBLE);
                        if(instagramOtherSize>0){
                            lineUnderOther.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderOther.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)picturLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_pic);
                        mediaTypeName = (TextView)picturLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_picture);
                        mediaCacheSize = (TextView)picturLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(instagramPictureSize));
                        instagramLayout.findViewById(R.id.picture_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Sorting in openDetail reorders instagramPictures itself, and
                                // onActivityResult later matches by path, so the order change does
                                // not affect matching.
                                openDetail(instagramPictures, 4, 261);
                            }
                        });
                    }else{
                        // Hides both separators next to the missing picture row, so the Misc row
                        // is not followed by a dangling line.
                        instagramLayout.findViewById(R.id.picture_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                    }
                    if(instagramAudioSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout audioLay = (LinearLayout)instagramLayout.findViewById(R.id.audio_lay);
                        audioLay.setVisibility(View.VISIBLE);
                        if(instagramPictureSize>0){
                            lineUnderPictures.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderPictures.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)audioLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_audio);
                        mediaTypeName = (TextView)audioLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_audio);
                        mediaCacheSize = (TextView)audioLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(instagramAudioSize));
                        instagramLayout.findViewById(R.id.audio_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Request code 262 makes onActivityResult search instagramAudios
                                // for the returned paths.
                                openDetail(instagramAudios, 3, 262);
                            }
                        });
                    }else{
                        instagramLayout.findViewById(R.id.audio_lay).setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                    if(instagramVideoSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout videoLay = (LinearLayout)instagramLayout.findViewById(R.id.video_lay);
                        videoLay.setVisibility(View.VISIBLE);
                        if(instagramAudioSize>0){
                            lineUnderAudios.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderAudios.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)videoLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_video);
                        mediaTypeName = (TextView)videoLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_video);
                        mediaCacheSize = (TextView)videoLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(instagramVideoSize));
                        instagramLayout.findViewById(R.id.video_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Video rows always pass type 2, which selects the media list
                                // screen rather than the picture and audio detail screen.
                                openDetail(instagramVideos, 2, 263);
                            }
                        });
                    }else{
                        instagramLayout.findViewById(R.id.video_lay).setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                }else {
                    instagramLayout.setVisibility(View.GONE);
                }
                break;
            // Third card, again with the same row layout, using request codes 265 to 267 for its
            // picture, audio and video lists.
            case R.id.line_lay:
                if(lineSize > 0) {
                    lineLayout.setVisibility(View.VISIBLE);
                    appIco.setImageResource(R.drawable.line);
                    appName.setText("Line");
                    cacheSize.setText(FileSizeFormatter.formatSize(lineSize));
                    if(lineOtherSize>0){
                        lineLayout.findViewById(R.id.other_cache_lay).setVisibility(View.VISIBLE);
                        otherCacheSize.setText(FileSizeFormatter.formatSize(lineOtherSize));
                        // The bundle key "social_app_view_id" must match the key onPrepareDialog
                        // reads, or the dialog would receive 0 and clean nothing.
                        btnCleanOther.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                Bundle bundle = new Bundle();
                                bundle.putInt("social_app_view_id", R.id.line_lay);
                                showDialog(1, bundle);
                            }
                        });
                    }else{
                        lineLayout.findViewById(R.id.other_cache_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                    }
                    if(linePictureSize>0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout picturLay = (LinearLayout)lineLayout.findViewById(R.id.picture_lay);
                        picturLay.setVisibility(View.VISIBLE);
                        if(lineOtherSize>0){
                            lineUnderOther.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderOther.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)picturLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_pic);
                        mediaTypeName = (TextView)picturLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_picture);
                        mediaCacheSize = (TextView)picturLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(linePictureSize));
                        lineLayout.findViewById(R.id.picture_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                openDetail(linePictures, 4, 265);
                            }
                        });
                    }else{
                        // Same as the second card: a missing picture row also removes the
                        // separator under the Misc row.
                        lineLayout.findViewById(R.id.picture_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                    }
                    if(lineAudioSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout audioLay = (LinearLayout)lineLayout.findViewById(R.id.audio_lay);
                        audioLay.setVisibility(View.VISIBLE);
                        if(linePictureSize>0){
                            lineUnderPictures.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderPictures.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)audioLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_audio);
                        mediaTypeName = (TextView)audioLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_audio);
                        mediaCacheSize = (TextView)audioLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(lineAudioSize));
                        lineLayout.findViewById(R.id.audio_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Returned items from this screen are subtracted from
                                // lineAudioSize, lineSize and totalSize under request code 266.
                                openDetail(lineAudios, 3, 266);
                            }
                        });
                    }else{
                        lineLayout.findViewById(R.id.audio_lay).setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                    if(lineVideoSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout videoLay = (LinearLayout)lineLayout.findViewById(R.id.video_lay);
                        videoLay.setVisibility(View.VISIBLE);
                        // lineUnderAudios appears only when both audio and video rows are visible.
                        if(lineAudioSize>0){
                            lineUnderAudios.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderAudios.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)videoLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_video);
                        mediaTypeName = (TextView)videoLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_video);
                        mediaCacheSize = (TextView)videoLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(lineVideoSize));
                        lineLayout.findViewById(R.id.video_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                openDetail(lineVideos, 2, 267);
                            }
                        });
                    }else{
                        lineLayout.findViewById(R.id.video_lay).setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                }else {
                    lineLayout.setVisibility(View.GONE);
                }
                break;
            // Fourth card, using request codes 269 to 271. The rows and separators follow the same
            // rules as the other three.
            case R.id.beetalk_lay:
                if(beetalkSize > 0) {
                    beetalkLayout.setVisibility(View.VISIBLE);
                    appIco.setImageResource(R.drawable.beetalk);
                    appName.setText("Beetalk");
                    cacheSize.setText(FileSizeFormatter.formatSize(beetalkSize));
                    if(beetalkOtherSize>0){
                        beetalkLayout.findViewById(R.id.other_cache_lay).setVisibility(View.VISIBLE);
                        otherCacheSize.setText(FileSizeFormatter.formatSize(beetalkOtherSize));
                        // Each rebind attaches a fresh listener that captures this card's id at
                        // bind time.
                        btnCleanOther.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                Bundle bundle = new Bundle();
                                bundle.putInt("social_app_view_id", R.id.beetalk_lay);
                                showDialog(1, bundle);
                            }
                        });
                    }else{
                        beetalkLayout.findViewById(R.id.other_cache_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                    }
                    if(beetalkPictureSize>0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout picturLay = (LinearLayout)beetalkLayout.findViewById(R.id.picture_lay);
                        picturLay.setVisibility(View.VISIBLE);
                        if(beetalkOtherSize>0){
                            lineUnderOther.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderOther.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)picturLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_pic);
                        mediaTypeName = (TextView)picturLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_picture);
                        mediaCacheSize = (TextView)picturLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(beetalkPictureSize));
                        beetalkLayout.findViewById(R.id.picture_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Request code 269 pairs this list with the case in
                                // onActivityResult that rebinds beetalkLayout.
                                openDetail(beetalkPictures, 4, 269);
                            }
                        });
                    }else{
                        beetalkLayout.findViewById(R.id.picture_lay).setVisibility(View.GONE);
                        lineUnderOther.setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                    }
                    if(beetalkAudioSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout audioLay = (LinearLayout)beetalkLayout.findViewById(R.id.audio_lay);
                        audioLay.setVisibility(View.VISIBLE);
                        if(beetalkPictureSize>0){
                            lineUnderPictures.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderPictures.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)audioLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_audio);
                        mediaTypeName = (TextView)audioLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_audio);
                        mediaCacheSize = (TextView)audioLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(beetalkAudioSize));
                        beetalkLayout.findViewById(R.id.audio_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                openDetail(beetalkAudios, 3, 270);
                            }
                        });
                    }else{
                        // Clearing both neighbouring separators here means a later video row
                        // decides only its own upper line.
                        beetalkLayout.findViewById(R.id.audio_lay).setVisibility(View.GONE);
                        lineUnderPictures.setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                    if(beetalkVideoSize > 0){
                        ImageView mediaTypeIco;
                        TextView mediaTypeName;
                        TextView mediaCacheSize;
                        LinearLayout videoLay = (LinearLayout)beetalkLayout.findViewById(R.id.video_lay);
                        videoLay.setVisibility(View.VISIBLE);
                        if(beetalkAudioSize>0){
                            lineUnderAudios.setVisibility(View.VISIBLE);
                        }else{
                            lineUnderAudios.setVisibility(View.GONE);
                        }
                        mediaTypeIco = (ImageView)videoLay.findViewById(R.id.media_type_ico);
                        mediaTypeIco.setImageResource(R.drawable.ico_savespace_app_video);
                        mediaTypeName = (TextView)videoLay.findViewById(R.id.media_type_name);
                        mediaTypeName.setText(R.string.chat_video);
                        mediaCacheSize = (TextView)videoLay.findViewById(R.id.media_cache_size);
                        mediaCacheSize.setText(FileSizeFormatter.formatSize(beetalkVideoSize));
                        beetalkLayout.findViewById(R.id.video_lay).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Passes beetalkVideos by reference, so items the detail screen
                                // reports back can be found in this same list afterwards.
                                openDetail(beetalkVideos, 2, 271);
                            }
                        });
                    }else{
                        beetalkLayout.findViewById(R.id.video_lay).setVisibility(View.GONE);
                        lineUnderAudios.setVisibility(View.GONE);
                    }
                }else {
                    beetalkLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a detail screen for one category list and waits for its result. Type 2 selects
     * SaveSpaceMediaListActivity and any other value SaveSpaceWhatsappDetailActivity. The type,
     * the list and its size all travel as extras, and the request code comes back unchanged to
     * onActivityResult.
     */
    public void openDetail(List<VideoFolder> data, int type, int requestCode){
        Intent intent = new Intent();
        if(type == 2){
            intent.setClass(SaveSpaceSocialAppActivity.this, SaveSpaceMediaListActivity.class);
        }else{
            intent.setClass(SaveSpaceSocialAppActivity.this, SaveSpaceWhatsappDetailActivity.class);
        }
        DateComparator dateComparator = new DateComparator();
        // Sorts the caller's list in place, newest day first, before it is put in the intent, so
        // both the extra and the field keep this order.
        Collections.sort(data, dateComparator);
        // The cast works because each category list is created as an ArrayList, which is
        // Serializable.
        intent.putExtra("data",(Serializable)data);
        intent.putExtra("type", type);
        // "total" is the list size at launch, which the sort does not change.
        intent.putExtra("total", data.size());
        // The request code is the only link back to the source list, because onActivityResult
        // receives the returned items without the list they came from.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        long deletedSizes = 0;
        // A screen closed without setting a result can deliver a null intent; this check keeps
        // getSerializableExtra from being called on null.
        if(data!=null) {
            resultItems = (List<VideoFolder>) data.getSerializableExtra("data");
        }
        if(resultItems != null && resultItems.size() > 0) {
            TextView bottomTip = (TextView) findViewById(R.id.bottom_tip);
            switch (requestCode) {
                case 257:
                    // Nested loops: each returned item scans the whole category list, so the work
                    // is returned count times list size. Two entries with the same path would both
                    // be removed and the value subtracted twice.
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = whatsAppPictures.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                whatsAppPictureSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                whatsAppSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                // Removal must go through the iterator; removing from the list
                                // inside this loop would throw ConcurrentModificationException.
                                it.remove();
                            }
                        }
                    }
                    // Example: with a 10 MB total and 10 MB of pictures returned, totalSize falls
                    // to 0 and the empty-state view replaces the container. Otherwise only this
                    // card is rebound, and it hides itself if its app total reached 0.
                    if(totalSize > 0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(whatsAppLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Audio list of the first card; the same matching and three-way subtraction as the
                // picture case.
                case 258:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = whatsAppAudios.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                whatsAppAudioSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                whatsAppSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(whatsAppLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Video list of the first card; returned items come from
                // SaveSpaceMediaListActivity, since openDetail chose it for type 2.
                case 259:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = whatsAppVideos.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                whatsAppVideoSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                whatsAppSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(whatsAppLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // First case for the second card. Only the list and the sums change, and
                // instagramLayout is rebound instead.
                case 261:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = instagramPictures.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                instagramPictureSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                instagramSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(instagramLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Audio list of the second card, paired with request code 262 from bindAppCard.
                case 262:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = instagramAudios.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                instagramAudioSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                instagramSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(instagramLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Video list of the second card; the rebind may hide the card if this removal
                // empties the app.
                case 263:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = instagramVideos.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                instagramVideoSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                instagramSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(instagramLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Picture list of the third card. Its subtractions lower lineSize, so the third
                // card's header text shrinks on rebind.
                case 265:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = linePictures.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                linePictureSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                lineSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(lineLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Audio list of the third card, with the same path matching as the other cases.
                case 266:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = lineAudios.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                lineAudioSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                lineSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(lineLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Video list of the third card; a removal here can leave lineUnderAudios hidden
                // once the video row disappears.
                case 267:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = lineVideos.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                lineVideoSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                lineSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(lineLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Picture list of the fourth card, paired with request code 269.
                case 269:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = beetalkPictures.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                beetalkPictureSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                beetalkSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(beetalkLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Audio list of the fourth card; the subtracted amount comes from the returned
                // item, not the matched entry.
                case 270:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = beetalkAudios.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                beetalkAudioSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                beetalkSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(beetalkLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                // Video list of the fourth card, the last request code in bindAppCard.
                case 271:
                    for (VideoFolder item : resultItems) {
                        for (Iterator<VideoFolder> it = beetalkVideos.iterator(); it.hasNext(); ) {
                            VideoFolder folder = it.next();
                            if (item.getPath().equals(folder.getPath())) {
                                beetalkVideoSize -= item.getDateModified();
                                totalSize -= item.getDateModified();
                                beetalkSize -= item.getDateModified();
                                deletedSizes += item.getDateModified();
                                it.remove();
                            }
                        }
                    }
                    if(totalSize >0) {
                        findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                        bindAppCard(beetalkLayout);
                    }else{
                        findViewById(R.id.social_app_container).setVisibility(View.GONE);
                        findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up the shared cleanDialog for one card's Misc files each time dialog 1 is about to
     * show. The listeners are built here rather than in onCreateDialog because the card id can
     * differ between showings, and each closure captures the current viewId. cleanDialog must
     * already exist. Managed dialogs ensure that, since onCreateDialog runs before the first
     * onPrepareDialog.
     */
    public void setupCleanDialog(final int viewId){
        final TextView bottomTip = (TextView) findViewById(R.id.bottom_tip);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged on every confirm, before the card is known; the app-specific event is
                // logged after deletion.
                EventLogger.logEvent("Event_SaveSpace", "SS_Social_Count", "");
                long clearedSize = 0;
                switch (viewId) {
                    case R.id.whats_app_lay:
                        for (VideoFolder item : whatsAppOthers) {
                            // File.delete reports failure only by returning false, which is
                            // ignored here. The list is cleared and the sum zeroed whether or not
                            // each file was removed.
                            File file = new File(item.getPath());
                            file.getAbsoluteFile().delete();
                        }
                        whatsAppOthers.clear();
                        // Order matters: the app sum and totalSize use the Misc sum before it is
                        // zeroed below, and clearedSize captures it for the tip.
                        whatsAppSize  -= whatsAppOtherSize;
                        totalSize -= whatsAppOtherSize;
                        clearedSize = whatsAppOtherSize;
                        whatsAppOtherSize = 0;
                        if(totalSize > 0) {
                            findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                            // The rebind sees whatsAppOtherSize at 0, so the Misc row and its
                            // separator are hidden.
                            bindAppCard(whatsAppLayout);
                        }else{
                            findViewById(R.id.social_app_container).setVisibility(View.GONE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                        }
                        EventLogger.logEvent("Event_SaveSpace", "SS_Social_Name", "WhatsApp");
                        break;
                    case R.id.instagram_lay:
                        for (VideoFolder item : instagramOthers) {
                            File file = new File(item.getPath());
                            file.getAbsoluteFile().delete();
                        }
                        instagramOthers.clear();
                        // Same steps for the second card; the Misc sum is reused three times
                        // before it is reset.
                        instagramSize  -= instagramOtherSize;
                        totalSize -= instagramOtherSize;
                        clearedSize = instagramOtherSize;
                        instagramOtherSize = 0;
                        if(totalSize > 0) {
                            findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                            bindAppCard(instagramLayout);
                        }else{
                            findViewById(R.id.social_app_container).setVisibility(View.GONE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                        }
                        EventLogger.logEvent("Event_SaveSpace", "SS_Social_Name", "Instagram");
                        break;
                    case R.id.line_lay:
                        for (VideoFolder item : lineOthers) {
                            File file = new File(item.getPath());
                            file.getAbsoluteFile().delete();
                        }
                        lineOthers.clear();
                        // Third card, mirroring the steps above, with lineOtherSize zeroed last.
                        lineSize  -= lineOtherSize;
                        totalSize -= lineOtherSize;
                        clearedSize = lineOtherSize;
                        lineOtherSize = 0;
                        if(totalSize > 0) {
                            findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                            bindAppCard(lineLayout);
                        }else{
                            findViewById(R.id.social_app_container).setVisibility(View.GONE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                        }
                        EventLogger.logEvent("Event_SaveSpace", "SS_Social_Name", "Line");
                        break;
                    case R.id.beetalk_lay:
                        for (VideoFolder item : beetalkOthers) {
                            File file = new File(item.getPath());
                            file.getAbsoluteFile().delete();
                        }
                        beetalkOthers.clear();
                        // Fourth card, same order of subtraction and reset.
                        beetalkSize  -= beetalkOtherSize;
                        totalSize -= beetalkOtherSize;
                        clearedSize = beetalkOtherSize;
                        beetalkOtherSize = 0;
                        if(totalSize > 0) {
                            findViewById(R.id.social_app_container).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.GONE);
                            bindAppCard(beetalkLayout);
                        }else{
                            findViewById(R.id.social_app_container).setVisibility(View.GONE);
                            findViewById(R.id.ll_savespace_nofile).setVisibility(View.VISIBLE);
                        }
                        EventLogger.logEvent("Event_SaveSpace", "SS_Social_Name", "Beetalk");
                        break;
                    default:
                        break;
                }

                // Dismisses only if still showing, so a dialog already closed another way is not
                // dismissed twice.
                if (cleanDialog.isShowing()) {
                    cleanDialog.dismiss();
                }

                // The resource string is a format pattern into which the formatted cleared size is
                // inserted. An unknown viewId leaves clearedSize at 0, so the tip still shows,
                // with a zero size.
                String done_msg = String.format(getString(R.string.social_clear_done_tip),
                        FileSizeFormatter.formatSize(clearedSize));
                bottomTip.setText(done_msg);
                bottomTip.setVisibility(View.VISIBLE);
                // postDelayed runs on the UI thread after 3000 ms. If another clean shows the tip
                // sooner, the earlier Runnable still hides it on its own schedule.
                bottomTip.postDelayed(new Runnable(){
                    public void run(){
                        bottomTip.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no files, lists or sums change.
                if (cleanDialog.isShowing()) {
                    cleanDialog.dismiss();
                }
            }
        };

        // Flips the stored preference on each tap, working from the current stored value rather
        // than from any checked state on the control.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.isCleanShow()) {
                    AppPreferences.setCleanShow(false);
                } else {
                    AppPreferences.setCleanShow(true);
                }
            }
        };
        // The texts are read again on each preparation, so a configuration change is picked up the
        // next time the dialog is shown.
        String title = getResources().getString(R.string.clean_app_clean_up);
        String text = getResources().getString(R.string.asure_del_sel_tip);
        String okLabel = getResources().getString(R.string.msg_button);
        String cannelLabel = getResources().getString(
                R.string.scan_progress_cancel);
        // Runs on every preparation, replacing the texts and all three listeners, so the handlers
        // always match the card that opened the dialog.
        cleanDialog.showThreeButtonDialog(this, title, text, false, okLabel, cannelLabel, confirmListener, cancelListener, checkListener);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        switch (id) {

            case 1:
                // getInt returns 0 when the key is missing, which matches no case in the confirm
                // switch, so no files are deleted.
                int viewId = bundle.getInt("social_app_view_id");
                setupCleanDialog(viewId);
                break;
            default:                break;
        }
    }

    /**
     * Kept in a field so the listeners built in setupCleanDialog can dismiss it. It stays null
     * until onCreateDialog builds it for id 1.
     */
    private CustomDialog cleanDialog = null;

    @Override
    protected Dialog onCreateDialog(int id){
        Dialog dialog = null;
        switch (id) {
            case 1:
                cleanDialog = new CustomDialog(this, null, 3);
                dialog = cleanDialog;
                break;
            default:
                break;
        }
        if (dialog != null) {
            Log.i("Dialog", dialog.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }

        return dialog;
    }

    /**
     * true always builds a new dialog and overwrites the field, so calls should alternate; a
     * second true in a row leaves the first dialog out of reach of a later false. false does
     * nothing when no dialog exists or it is already closed.
     */
    public void showLoading(boolean show){
        if(show){
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show();
        }else{
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Background scan for the case where no list was passed. It runs on a worker thread and
     * returns to the UI through refreshHandler, so classifyFiles never runs on the worker.
     */
    private class ScanTask extends AsyncTask<Void, Void ,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Clears the old list, then swaps in the scanner's list. The message is sent only
            // after the assignment, so classifyFiles reads the new list.
            allItems.clear();
            allItems = MediaScanner.getInstance().scanAll();
            refreshHandler.sendEmptyMessage(0);
            return null;
        }
        /**
         * Does nothing beyond the superclass; completion is already signalled by the message sent
         * in doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    // Orders items by day, newest first.
    class DateComparator implements Comparator
    {
        /**
         * A raw Comparator, so these casts would throw ClassCastException for other element types.
         * openDetail sorts only VideoFolder lists.
         */
        @Override
        public int compare(Object arg0, Object arg1)
        {
            VideoFolder box0 = (VideoFolder)arg0;
            VideoFolder box1 = (VideoFolder)arg1;

            return compareByDate(box0, box1);
        }

        /**
         * Treats each item's size value as epoch milliseconds and formats it as a zero-padded
         * yyyy.MM.dd string in the default time zone, so string order follows day order. The
         * result compares arg1's string with arg0's, reversing the natural order. Example: if arg0
         * falls one day after arg1, date0 is less than date1, the result is negative, and arg0
         * sorts first. Items on the same day compare as equal and keep their earlier order,
         * because Collections.sort is stable.
         */
        public int compareByDate(VideoFolder arg0, VideoFolder arg1)
        {
            // A new Calendar and formatter are made for each comparison, so no SimpleDateFormat
            // instance is shared, since that class is not thread-safe.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            calendar.setTimeInMillis(arg1.getSize());
            String date0 = simpleDateFormat.format(calendar.getTime());
            calendar.setTimeInMillis(arg0.getSize());
            String date1 = simpleDateFormat.format(calendar.getTime());
            return date0.compareTo(date1);
        }
    }
}
