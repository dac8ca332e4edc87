/*
 * Loads device videos from MediaStore one page at a time on a background task and shows them in a
 * three-column grid with sticky day headers, where the user can pick single videos or whole days
 * to send. loadNextPage starts a LoadVideosTask for the current page. The task counts rows on page
 * 0, fetches one page, and posts each row to the main thread, where the row joins the headers map
 * under its day key. It then posts a re-sort of the map, newest day first, and onPostExecute hands
 * a copy of the map to the adapter. Selection lives in SendFragment.selectedTask (files keyed by
 * path, plus totalsize) and is mirrored in the isSelected flags on VideoHeader and VideoInfo.
 */
package com.cydalin.transmore.ui.send;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.EventTracker;
import app.util.PathUtils;

import butterknife.R;

import com.bumptech.glide.Glide;
import com.cydalin.transmore.data.VideoHeader;
import com.cydalin.transmore.data.VideoInfo;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util2.DensityUtils;
import com.cydalin.transmore.util2.FragmentHelper;
import com.cydalin.transmore.util2.ThumbnailLoader;
import com.cydalin.transmore.widget.SectionedRecyclerAdapter;
import com.cydalin.transmore.widget.StickyHeaderGridLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Paging fields are touched from the UI thread, the scroll callback and the background task. The
 * loading flag keeps a second LoadVideosTask from starting while one is running.
 */
public class VideoListFragment2 extends BaseFragment implements OnActionListener {
    List<VideoInfo> videos = new ArrayList<>();
    /**
     * Maps a yyyy-MM-dd day key to that day's videos. Posted runnables change it on the main
     * thread only, and after each page it is swapped for a re-sorted copy. The adapter never sees
     * this map directly, only copies of it.
     */
    LinkedHashMap<String, VideoHeader> headers = new LinkedHashMap<>();
    /**
     * Set by the task once the page offset reaches the row count, or when every row fits in one
     * page. It is passed to the adapter as its hasFooter flag.
     */
    private boolean reachedEnd = false;
    /**
     * Set by swipe-to-refresh. The next loadNextPage that starts a task clears it and resets
     * pageCount and totalCount, so loading starts again from page 0.
     */
    boolean refreshRequested = false;
    /**
     * Produces the section keys and the today and yesterday labels. Sections match those labels by
     * plain string equality, so both must come from this same format.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats durations in milliseconds as clock time. onCreateView switches it to UTC so no local
     * offset is added: 95000 ms gives 00:01:35. HH wraps at 24 hours, so 90061000 ms gives
     * 01:01:01.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    boolean loading = false;
    LoadVideosTask loadTask;
    /**
     * Index of the next page to fetch. A task captures it when it is created, and doInBackground
     * increments it after issuing the page query.
     */
    int pageCount = 0;
    int pageSize = 20;
    /**
     * Row count from the page-0 count query. It stays 0 until that query has run, and every later
     * page is compared against it.
     */
    int totalCount = 0;
    VideoGridAdapter adapter;

    /**
     * Format.format accepts a Number, which a date format reads as milliseconds since the epoch.
     * The same string is shown on screen and stored as the duration entry in selectedTask.files.
     */
    public String formatTime(long duration) {
        return timeFormat.format(Long.valueOf(duration));
    }

    @Override
    protected void loadNextPage() {
        // isReady comes from the base class and gates every load. Holding the fragment lock makes
        // the check of loading and the set of loading one step, so only one caller wins.
        if (isReady()) {
            synchronized (this) {
                if (!loading) {
                    loading = true;
                    // The reset happens only when a task actually starts. A refresh that arrives
                    // while a load is running stays pending for the next call.
                    if (refreshRequested) {
                        refreshRequested = false;
                        pageCount = 0;
                        totalCount = 0;
                    }
                    loadTask = new LoadVideosTask(pageCount);
                    // Runs on the shared thread pool rather than the default serial executor.
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    protected void notifyAdapter() {
        // The adapter exists only after onCreateView, so earlier calls do nothing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the view. swipeRefreshLayout, used below, is not declared in this
        // class.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        RecyclerView listview = (RecyclerView) view.findViewById(R.id.super_recycler_view);
        // 8 dp is converted to pixels and used as both spacing arguments of the grid layout
        // manager.
        int space = DensityUtils.dp2px(getContext(), 8.0f);
        final StickyHeaderGridLayoutManager gridLayoutManager = new StickyHeaderGridLayoutManager(3,
                space, space);
        gridLayoutManager.setHeaderBehavior(1);
        listview.setLayoutManager(gridLayoutManager);
        // The adapter gets a copy of the map, so rows added later to the fragment's map reach the
        // grid only through updateData.
        adapter = new VideoGridAdapter(getContext(), new LinkedHashMap<>(headers), false);
        listview.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadNextPage does the reset itself, so this flag has to be set before the call.
                refreshRequested = true;
                loadNextPage();
            }
        });
        // Loads the next page when scrolling stops with the last item visible. Header rows count
        // in the adapter's item total.
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept up to date by onScrolled and read when the scroll state changes.
            private int lastVisible;
            private int scrollState = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // With 25 adapter items, the last index is 24. Stopping idle with lastVisible at
                // 24 triggers a load, and at 23 it does not.
                if (visibleItemCount > 0
                        && scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisible >= totalItemCount - 1) {
                    //reach bottom
                    synchronized (this){
                        // Here "this" is the scroll listener. The lock that guards loading is the
                        // fragment's, taken inside loadNextPage.
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisible = gridLayoutManager.getLastVisibleItem();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an attached activity, the rest of resume is skipped, including afterResume.
        if (getActivity() == null) {
            return;
        }
        // Visibility work runs only when the fragment is both user-visible and shown. afterResume
        // runs in either case.
        if (getUserVisibleHint() && isVisible()) {
            if (selectionListener != null) {
                selectionListener.onDismiss();
            }
            onBecameVisible();
            notifyAdapter();
        }
        afterResume();

    }

    @Override
    public void onAction() {
        for (VideoHeader subVideo : headers.values()) {
            subVideo.isSelected = false;
        }
        for (VideoInfo video : videos) {
            video.isSelected = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sections follow the insertion order of the adapter's own copy of the map: each day is one
     * section, whose header is the day and whose items are its videos. When hasFooter is set and
     * at least one day exists, an extra trailing section with no items is shown as a loading
     * footer.
     */
    class VideoGridAdapter extends SectionedRecyclerAdapter {

        LinkedHashMap<String, VideoHeader> headers;
        boolean hasFooter = false;
        private final ThumbnailLoader imageLoader;
        /**
         * Both labels are computed once, when the adapter is built. A screen left open past
         * midnight keeps the previous day's labels until a new adapter is made.
         */
        private String todayLabel = "";
        private String yesterdayLabel = "";

        public VideoGridAdapter(Context context, LinkedHashMap<String, VideoHeader> headers, boolean hasFooter) {
            super();
            this.headers = headers;
            this.hasFooter = hasFooter;
            int thumbSize = getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
            FragmentHelper.HelperOptions options = new FragmentHelper.HelperOptions(context, "");
            options.setMemoryCachePercent(0.25f);
            imageLoader = new ThumbnailLoader(context, thumbSize);
            imageLoader.setPlaceholder(R.drawable.default_empty);
            imageLoader.addCache(getFragmentManager(), options);
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            // Subtracting one calendar day gives yesterday's key, even across a month boundary.
            calendar.add(Calendar.DATE, -1);
            todayLabel = dayFormat.format(now);
            yesterdayLabel = dayFormat.format(calendar.getTime());
        }

        @Override
        public int getSectionCount() {
            if (headers.size() > 0 && hasFooter) {
                return headers.size() + 1;
            } else {
                return headers.size();
            }
        }

        @Override
        public SectionHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_video_listitem, parent, false);
            return new VideoViewHolder(view, viewType);
        }

        @Override
        public int getSectionHeaderViewType(int viewType) {
            if (hasFooter && viewType == headers.size()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getSectionItemCount(int sectionIndex) {
            if (hasFooter && sectionIndex >= headers.size()) {
                return 0;
            } else {
                VideoHeader header = headers.get(headers.keySet().toArray()[sectionIndex]);
                return header.subVideos.size();
            }
        }

        @Override
        public ItemHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.loading_progress_item, parent, false);
                return new FooterViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_video_group_header, parent, false);
            return new HeaderViewHolder(view, viewType);
        }

        @Override
        public void onBindHeaderViewHolder(ItemHolder holder, int sectionIndex) {
            // Footer holders fail this check and bind nothing.
            if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                if (sectionIndex >= headers.size())
                    return;
                final VideoHeader header = headers.get(headers.keySet().toArray()[sectionIndex]);
                // Toggles a whole day. Selecting adds each video not yet in selectedTask.files;
                // deselecting removes each one that is present. The containsKey checks keep
                // totalsize equal to the sum over the map: with videos of 10 and 30 bytes where
                // the 10 is already picked, selecting the day adds only 30.
                headerHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        header.isSelected = !header.isSelected;
                        boolean selected = header.isSelected;
                        if (header.isSelected) {
                            headerHolder.countView.setText(R.string.all_unselect);
                            headerHolder.checkbox.setBackgroundResource(R.drawable.select_able);
                            EventTracker.getInstance().trackAction("SelectAll", "docu_type", "Video");
                        } else {
                            headerHolder.countView.setText(R.string.all_select);
                            headerHolder.checkbox.setBackgroundResource(R.drawable.select_disable);
                            EventTracker.getInstance().trackAction("Unselect", "docu_type", "Video");
                        }
                        if (header.isSelected) {
                            for (VideoInfo video : header.subVideos) {
                                if (!SendFragment.selectedTask.files.containsKey(video.path)) {
                                    SendFragment.selectedTask.files.put(video.path, new HashMap<String, Object>() {{
                                        put("size", String.valueOf(video.size));
                                        put("type", "2");
                                        put("duration", formatTime(video.duration));
                                    }});
                                    SendFragment.selectedTask.totalsize += video.size;
                                }
                                video.isSelected = selected;
                            }
                        } else {
                            for (VideoInfo video : header.subVideos) {
                                if (SendFragment.selectedTask.files.containsKey(video.path)) {
                                    SendFragment.selectedTask.files.remove(video.path);
                                    SendFragment.selectedTask.totalsize -= video.size;
                                }
                                video.isSelected = selected;
                            }
                        }

                        // Redraws the section so the item checkmarks follow the new flags.
                        notifySectionChanged(sectionIndex);
                        if (selectionListener != null) {
                            selectionListener.onDismiss();
                        }
                    }

                });
                // The header's look is recomputed from selectedTask rather than trusted from
                // header.isSelected, which this call overwrites.
                boolean allSelected = isHeaderFullySelected(header);
                if (allSelected) {
                    headerHolder.checkbox.setBackgroundResource(R.drawable.select_able);
                    headerHolder.countView.setText(R.string.all_unselect);
                } else {
                    headerHolder.countView.setText(R.string.all_select);
                    headerHolder.checkbox.setBackgroundResource(R.drawable.select_disable);
                }
                String headerKey = header.day;
                String day = headerKey;
                // the section counts come from the fragment's map, not the adapter's copy
                LinkedHashMap<String, VideoHeader> allHeaders = VideoListFragment2.this.headers;
                // Today's and yesterday's keys get a word in place of the date, and other days
                // show their key. Each label ends with the day's count, for example "(12)".
                if (todayLabel.equals(day)) {
                    String today = getString(R.string.today);
                    day = today + String.format(" (%d)", allHeaders.get(headerKey).subVideos.size());

                } else if (yesterdayLabel.equals(day)) {
                    String yesterday = getString(R.string.yesterday);
                    day = yesterday + String.format(" (%d)", allHeaders.get(headerKey).subVideos.size());
                } else {
                    day = String.format("%s (%d)", headerKey, allHeaders.get(headerKey).subVideos.size());
                }
                headerHolder.labelView.setText(day);
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private boolean isHeaderFullySelected(VideoHeader header) {
            boolean allSelected = true;
            for (VideoInfo video : header.subVideos) {
                if (!SendFragment.selectedTask.files.containsKey(video.path)) {
                    allSelected = false;
                    break;
                }
            }
            header.isSelected = allSelected;
            return allSelected;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onBindItemViewHolder(SectionHolder holder, final int sectionIndex, int position) {
            if (holder instanceof VideoViewHolder) {
                final VideoViewHolder videoHolder = (VideoViewHolder) holder;
                // Looks up the section's key by index in the adapter's copy, then picks the video
                // at this position.
                final VideoHeader header = headers.get(headers.keySet().toArray()[sectionIndex]);
                final VideoInfo video = header.subVideos.get(position);
                Glide.with(getContext()).load(video.path).into(videoHolder.thumbView);
                // A click on the tile opens the video in a viewer through a FileProvider content
                // URI with read permission granted. Any failure, such as a path the provider does
                // not cover or no app able to handle the intent, is caught and printed. The
                // Preview event is tracked only after startActivity returns.
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.cydalin.evletro.provider", new File(video.path));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(contentUri);
                            VideoListFragment2.this.startActivity(intent);
                            Map<String, String> params = new HashMap<>();
                            params.put("docu_type","Video");
                            params.put("source","Select");
                            EventTracker.getInstance().trackWithProperties("Preview",params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A click on the check area toggles by whether the path is already in
                // selectedTask.files, not by video.isSelected, so it stays correct even after
                // onAction has cleared the flags.
                View.OnClickListener imageClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean select = !SendFragment.selectedTask.files.containsKey(video.path);
                        video.isSelected = select;
                        if (select) {
                            videoHolder.checkView.setBackgroundResource(R.drawable.select_able);

                        } else {
                            videoHolder.checkView.setBackgroundResource(R.drawable.select_disable);
                        }
                        if (select) {
                            SendFragment.selectedTask.files.put(video.path, new HashMap<String, Object>() {{
                                put("size", String.valueOf(video.size));
                                put("type", "2");
                                put("duration", formatTime(video.duration));
                            }});
                            SendFragment.selectedTask.totalsize += video.size;
                        } else {
                            // The presence check stops totalsize from being reduced twice for one
                            // path.
                            if (SendFragment.selectedTask.files.containsKey(video.path)) {
                                SendFragment.selectedTask.files.remove(video.path);
                                SendFragment.selectedTask.totalsize -= video.size;
                            }
                        }
                        // Works out whether the whole day is now selected, so that the header
                        // checkbox can follow.
                        boolean allSelected = true;
                        for (VideoInfo video : header.subVideos) {
                            if (!SendFragment.selectedTask.files.containsKey(video.path)) {
                                allSelected = false;
                                break;
                            }
                        }
                        if (VideoListFragment2.this.selectionListener != null) {
                            VideoListFragment2.this.selectionListener.onDismiss();
                        }
                        // The section is redrawn only when the day's flag changes, which avoids
                        // rebinding every tile on each click.
                        if (header.isSelected != allSelected) {
                            header.isSelected = allSelected;
                            notifySectionChanged(sectionIndex);
                        }
                    }
                };
                videoHolder.clickArea.setOnClickListener(imageClick);
                // The checkmark is drawn from selectedTask.files, the same source the click
                // handler reads.
                if (SendFragment.selectedTask.files.containsKey(video.path)) {
                    videoHolder.checkView.setBackgroundResource(R.drawable.select_able);

                } else {
                    videoHolder.checkView.setBackgroundResource(R.drawable.select_disable);
                }

                videoHolder.titleView.setText(PathUtils.getFileName(video.path));
                videoHolder.durationView.setText(formatTime(video.duration));
                videoHolder.sizeView.setText(FileUtils2.formatFileSize(video.size));
            }
        }

        public void updateData(LinkedHashMap<String, VideoHeader> headers, boolean hasFooter) {
            // The map is copied, so later changes to the fragment's map do not reach the grid
            // until the next call.
            this.headers = new LinkedHashMap<>(headers);
            this.hasFooter = hasFooter;
            notifyAllSectionsChanged();
        }

        class VideoViewHolder extends SectionHolder {
            private TextView titleView;
            private TextView sizeView;
            private ImageView thumbView;
            ImageView checkView;
            private View clickArea;
            private TextView durationView;

            public VideoViewHolder(View view, int viewType) {
                super(view);
                // Views are looked up only for viewType 0; for any other type these fields stay
                // null.
                if (viewType == 0) {
                    titleView = (TextView) view.findViewById(R.id.video_title);
                    sizeView = (TextView) view.findViewById(R.id.video_size);
                    thumbView = (ImageView) view.findViewById(R.id.icon);
                    checkView = (ImageView) view.findViewById(R.id.check);
                    clickArea = view.findViewById(R.id.click_zone);
                    durationView = (TextView) view.findViewById(R.id.video_duration);
                }
            }
        }

        class HeaderViewHolder extends ItemHolder {
            private TextView labelView = null;
            private TextView countView = null;
            private ImageView checkbox = null;

            public HeaderViewHolder(View view, long viewType) {
                super(view);
                // For viewType 10000 the lookups are skipped and the fields stay null.
                if (viewType != 10000L) {
                    View line = view.findViewById(R.id.group_line);
                    labelView = (TextView) view.findViewById(R.id.group_name);
                    countView = (TextView) view.findViewById(R.id.group_count);
                    checkbox = (ImageView) view.findViewById(com.facebook.login.R.id.checkbox);
                }
            }
        }

        class FooterViewHolder extends ItemHolder {
            public FooterViewHolder(View view) {
                super(view);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // onCreateView looks for super_recycler_view inside the view built from this layout.
        return R.layout.send_image_fragment;
    }

    /**
     * Fetches one page of videos for the page number given at construction. It runs in the
     * background and hands its results to the main thread.
     */
    class LoadVideosTask extends AsyncTask {
        /**
         * Runnables posted here join the main looper queue before onPostExecute is delivered, so
         * they run first.
         */
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final ContentResolver resolver;
        final String[] thumbProjection = new String[]{
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID,
        };
        /**
         * The order matters: the column indexes below are read as projection[0] through
         * projection[7].
         */
        private final String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
        };
        private Uri contentUri;

        int page;

        public LoadVideosTask(int page) {
            this.page = page;
            // The content resolver is taken when the task is built, on the thread that calls
            // loadNextPage.
            resolver = getContext().getContentResolver();
        }


        @TargetApi(Build.VERSION_CODES.M)
        @Override
        protected Object doInBackground(Object[] params) {

            // From Android 10 the external volume's URI is built by name, and older versions use
            // the fixed constant.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }

            Cursor cursor = null;
            try {
                // Without read permission the task returns early, pageCount is unchanged, and
                // onPostExecute still clears loading.
                if (getContext().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                    return null;
                }
                if (!loading) {
                    loading = true;
                }
                if (page == 0) {
                    // Only page 0 counts rows, using all columns and no filter. Later pages reuse
                    // the stored totalCount.
                    cursor = resolver.query(contentUri, null, null, null, null);
                    if (cursor != null) {
                        totalCount = cursor.getCount();
                    }
                    if (cursor != null)
                        cursor.close();
                }
                // Stops once this page's offset reaches the row count. Page 3 with 20 per page
                // stops when 60 >= totalCount.
                if (page * pageSize >= totalCount) {
                    reachedEnd = true;
                    return null;
                }
                // From API 30 the limit and offset go through a query-arguments Bundle. Older
                // versions append them to the sort order, so page 2 sorts by date taken descending
                // with LIMIT 20 OFFSET 40.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    Bundle queryArgs = createQueryArgs(null, null, pageSize, page * pageSize);
                    cursor = resolver.query(contentUri,
                            projection,
                            queryArgs, null);
                }else {
                    cursor = resolver.query(contentUri,
                            projection,
                            null,
                            null,
                            String.format("%s desc LIMIT %s OFFSET %s ", MediaStore.Video.Media.DATE_TAKEN, pageSize, page * pageSize));

                }


                // A null cursor still advances the page. If the query throws, the exception skips
                // this line and the page is not advanced.
                pageCount++;
                if (cursor != null) {
                    int idCol = cursor.getColumnIndexOrThrow(projection[0]);
                    int displayNameCol = cursor.getColumnIndexOrThrow(projection[1]);
                    int dateCol = cursor.getColumnIndexOrThrow(projection[2]);
                    int dataCol = cursor.getColumnIndexOrThrow(projection[3]);
                    int widthCol = cursor.getColumnIndexOrThrow(projection[4]);
                    int heightCol = cursor.getColumnIndexOrThrow(projection[5]);
                    int durationCol = cursor.getColumnIndexOrThrow(projection[6]);
                    int sizeCol = cursor.getColumnIndexOrThrow(projection[7]);
                    while (cursor.moveToNext()) {
                        final String path = cursor.getString(dataCol);
                        final VideoInfo video = new VideoInfo();
                        video.path = path;
                        video.id = cursor.getLong(idCol);
                        video.name = cursor.getString(displayNameCol);
                        video.dateTime = cursor.getLong(dateCol);
                        // The day key comes from the date taken, in milliseconds, so rows from the
                        // same calendar day share a section.
                        video.day = dayFormat.format(video.dateTime);
                        String logTag = tag;
                        String logMessage = video.day + ":::" + video.dateTime;
                        video.width = cursor.getInt(widthCol);
                        video.height = cursor.getInt(heightCol);
                        video.duration = cursor.getLong(durationCol);
                        video.size = cursor.getLong(sizeCol);
                        MediaStore.Video.Thumbnails.getThumbnail(resolver, video.id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        // Reads the stored thumbnail path for this video id. thumbPath stays unset
                        // when no thumbnail row exists.
                        Cursor thumbCursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                thumbProjection,
                                MediaStore.Video.Thumbnails.VIDEO_ID + "=" + video.id,
                                null, null);
                        if (thumbCursor != null && thumbCursor.moveToFirst()) {
                            video.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        }
                        if (thumbCursor != null)
                            thumbCursor.close();
                        // The day lists are shared with the adapter, so they change on the main
                        // thread only, in row order and before onPostExecute hands them over.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A video joins an existing day only if it is not already listed
                                // there, as judged by VideoInfo equality. If that day is currently
                                // selected, the new video is selected too and its size is added. A
                                // new day starts with its header's default flag.
                                if (headers.containsKey(video.day)) {
                                    VideoHeader header = headers.get(video.day);
                                    if (!header.subVideos.contains(video)) {
                                        header.subVideos.add(video);
                                        video.isSelected = header.isSelected;
                                        if (header.isSelected) {
                                            SendFragment.selectedTask.files.put(video.path, new HashMap<String, Object>() {{
                                                put("size", String.valueOf(video.size));
                                                put("type", "2");
                                                put("duration", formatTime(video.duration));
                                            }});
                                            SendFragment.selectedTask.totalsize += video.size;
                                        }
                                    }

                                } else {
                                    VideoHeader header = new VideoHeader(video.day);
                                    header.subVideos.add(video);
                                    headers.put(video.day, header);
                                }
                            }
                        });

                    }
                }
                if (cursor != null)
                    cursor.close();
                // After this page's rows, on the main thread too.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Keys are sorted in descending order. Zero-padded year-month-day strings
                        // compare in date order, so the newest day comes first.
                        List<String> keys = new ArrayList<>(headers.keySet());
                        Collections.sort(keys, new Comparator<String>() {
                            @Override
                            public int compare(String l, String r) {
                                return -l.compareTo(r);
                            }
                        });
                        LinkedHashMap h = new LinkedHashMap();
                        for (String key : keys) {
                            h.put(key, headers.get(key));
                        }
                        // Because this runs after every row posted above, the new map holds every
                        // row of this page.
                        headers = h;
                    }
                });
                // When every row fits in one page, for example 15 rows with 20 per page, the end
                // is reached after page 0.
                if (pageSize >= totalCount) {
                    reachedEnd = true;
                }

            } catch (Exception ex) {
                // Any failure is printed and the task returns null, so onPostExecute still runs
                // and resets the UI.
                ex.printStackTrace();
            } finally {
                // Closes the cursor if an exception skipped the normal close.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object results) {
            loadingAnimation.cancel();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (headers.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (selectionListener != null) {
                selectionListener.onDismiss();
            }
            // The adapter copies the map and treats reachedEnd as its footer flag.
            adapter.updateData(headers, reachedEnd);
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            loadingAnimation.startNow();
            // Set here as well as in loadNextPage, so the flag is true before the background work
            // begins.
            loading = true;
            loadingView.setVisibility(View.VISIBLE);
        }

    }
}
