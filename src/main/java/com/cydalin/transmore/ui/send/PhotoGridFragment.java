/*
 * Shows the device's images in a four-column grid under sticky day headers, loading them page by
 * page from MediaStore, and lets the user put whole days or single photos into the shared
 * SendFragment.selectedTask map with its running totalsize. loadNextPage starts a LoadPhotosTask
 * unless a load is running or the end is reached. The task counts images on page 0, queries one
 * page, and posts each row to the main thread, where it is merged into `groups` by yyyy-MM-dd key.
 * It then posts a newest-first reorder, and onPostExecute gives the adapter a copy.
 * Pull-to-refresh restarts at page 0, and stopping the scroll at the last row asks for the next
 * page.
 */
package com.cydalin.transmore.ui.send;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.util2.DensityUtils;
import com.cydalin.transmore.widget.SectionedRecyclerAdapter;
import com.cydalin.transmore.widget.StickyHeaderGridLayoutManager;

import app.util.EventTracker;
import lib.logging.core.Logger;

import java.io.File;
import java.text.ParseException;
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

public class PhotoGridFragment extends BaseFragment implements OnActionListener {

    /**
     * At most one task is tracked; a new one is created only when none exists or the previous one
     * has FINISHED.
     */
    LoadPhotosTask loadTask;

    /**
     * Uses the same pattern as the task's own formatter, so header keys can be compared with the
     * today and yesterday strings built from it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by loadNextPage, onPreExecute and the background work, and cleared only in
     * onPostExecute, so it blocks new pages for the whole life of a task.
     */
    boolean loading = false;
    /**
     * Next page to request; the background work increments it after each query and reload resets
     * it to 0.
     */
    int pageIndex = 0;
    /**
     * Page p covers rows 40p to 40p+39, so page 2 starts at offset 80.
     */
    int pageSize = 40;
    /**
     * Image count, queried only when page 0 is loaded.
     */
    int totalCount = 0;

    /**
     * Day key to day group, reordered newest first after each page and changed only on the main
     * thread; the adapter holds its own map of the same DateGroup objects.
     */
    LinkedHashMap<String, DateGroup> groups = new LinkedHashMap<>();
    boolean endReached = false;

    /**
     * Groups are not cleared, so days already shown stay, and rows that load again are skipped by
     * the path check in the merge.
     */
    private void reload() {
        pageIndex = 0;
        endReached = false;
        loadNextPage();
    }

    @Override
    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private PhotoGridAdapter adapter;
    private RecyclerView recyclerView;
    private StickyHeaderGridLayoutManager layoutManager;

    /**
     * Builds the grid with 4 spans and an 8dp gap converted to pixels, starts the adapter on a
     * copy of the current groups with no footer, and wires refresh and scroll to the paging
     * methods.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        int gap = DensityUtils.dpToPx(getContext(), 8.0F);
        layoutManager = new StickyHeaderGridLayoutManager(4, gap, gap);
        layoutManager.setHeaderBehavior(1);
        recyclerView.setLayoutManager(layoutManager);

        // A copy, so later replacement of `groups` by the reorder step does not reach the adapter
        // until setData.
        adapter = new PhotoGridAdapter(getContext(), new LinkedHashMap<>(groups), false);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
            // Written in onScrolled from the fragment's StickyHeaderGridLayoutManager field and
            // read when scrolling goes idle.
            private int lastVisibleRow;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;

                // This local shadows the fragment's field and is only used for the generic child
                // and item counts.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // load the next page once scrolling stops at the end of the list
                if (visibleItemCount > 0
                        && scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleRow >= totalItemCount - 1) {
                    // Locks the listener object, a different monitor from the one inside
                    // loadNextPage; the flag checks there are what stop a second task.
                    synchronized (this) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleRow = layoutManager.getLastVisibleItem();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without an activity nothing runs, not even updateVisibility.
        if (getActivity() == null) {
            return;
        }

        // Only when the page is actually shown is the data prepared again and the adapter rebound,
        // so checkboxes reflect selections made elsewhere.
        if (getUserVisibleHint() && isVisible()) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            prepareData();
            refreshAdapter();
        }

        updateVisibility();
    }

    /**
     * Only the flags on groups and items are cleared. Checkbox images are drawn from
     * SendFragment.selectedTask at bind time.
     */
    @Override
    public void onAction() {
        // The selectedTask map is left as it is, and the rebind below runs isGroupSelected, which
        // sets group.selected back to true for any day whose photos are all still in that map.
        for (DateGroup group : groups.values()) {
            group.selected = false;
            for (PhotoItem photoItem : group.items) {
                photoItem.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns without doing anything if the base class refuses loading, a load is in progress, or
     * the last page was already reached.
     */
    @Override
    protected void loadNextPage() {
        if (!canLoad()) {
            return;
        }
        if (loading) {
            return;
        }
        if (endReached) {
            return;
        }

        synchronized (this) {
            // Set before the task starts, so a call arriving meanwhile is rejected by the check
            // above; if the old task is still pending or running, no new one starts and the flag
            // stays set until its onPostExecute.
            loading = true;
            if (loadTask == null) {
                loadTask = new LoadPhotosTask(pageIndex);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    loadTask = new LoadPhotosTask(pageIndex);
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows the footer spinner, doInBackground reads one page and
     * posts merges to the main thread, and onPostExecute hides the spinners and hands the result
     * to the adapter.
     */
    class LoadPhotosTask extends AsyncTask {

        /**
         * Posting through the main looper serialises all changes to `groups` with UI reads of it.
         */
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * The page this task loads, fixed at creation, while the shared pageIndex moves on inside
         * the run.
         */
        int page;

        public LoadPhotosTask(int page) {
            this.page = page;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        protected Object doInBackground(Object[] objects) {

            try {

                // Without read permission nothing is queried and endReached stays false;
                // onPostExecute still runs and shows the empty view when no groups exist.
                if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    return null;
                }

                // SimpleDateFormat is not thread-safe, so the background work uses its own
                // instance with the same pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Order-by clause
                String sortOrder = "datetaken";
                Uri uri;
                // From Android Q the external volume's URI is requested by name; earlier versions
                // use the legacy constant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                } else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // DATA is the file path used as identity, thumbnail and preview source;
                // DATE_TAKEN, in milliseconds, becomes the day key.
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN
                };

                if (!loading) {
                    loading = true;
                }

                // The count is refreshed only on page 0, so a pull-to-refresh recounts and later
                // pages reuse it.
                if (page == 0) {
                    Cursor cursor = getContext().getContentResolver().query(uri, projection, null,
                            null, null);
                    if (cursor != null) {
                        totalCount = cursor.getCount();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // With 95 images, pages 0, 1 and 2 load at offsets 0, 40 and 80; page 3 gives 120
                // >= 95 and ends paging, and with no images page 0 ends it at once.
                if (page * pageSize >= totalCount) {
                    endReached = true;
                    return null;
                }

                Cursor cursor;
                // From Android R the limit and offset travel in the query Bundle from
                // buildQueryArgs; earlier versions append them to the sort string, giving
                // "datetaken desc LIMIT 40 OFFSET 40 " for page 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    int limit = pageSize;
                    int offset = page * pageSize;
                    cursor = getContext().getContentResolver().query(uri, projection, buildQueryArgs(null, null, limit, offset), null);
                } else {
                    cursor = getContext().getContentResolver().query(uri, projection, null,
                            null, String.format("%s desc LIMIT %s OFFSET %s ", sortOrder, pageSize, page * pageSize));
                }

                // Advanced before the rows are read and even when the cursor is null, so the next
                // call asks for the following page.
                ++pageIndex;

                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {

                        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        final int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        final Long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        // Milliseconds are formatted in the default time zone to a yyyy-MM-dd key,
                        // so all photos from one local day share a group.
                        String key = sdf.format(new Date(dateTaken));

                        // The key passed here is not stored; the day lives on the enclosing
                        // DateGroup.
                        PhotoItem item = new PhotoItem(path, size, key);
                        // The day lists are shared with the adapter, so they change on the main
                        // thread only, in row order and before onPostExecute hands them over.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An existing day gets the item unless the same path is already
                                // there; a day created by the else branch starts unselected.
                                if (groups.containsKey(key)) {
                                    DateGroup dateGroup = groups.get(key);
                                    if (!dateGroup.items.contains(item)) {
                                        dateGroup.items.add(item);
                                        boolean allSelect = dateGroup.selected;
                                        // When the whole day is marked selected, a newly loaded
                                        // photo is also added to the shared map and its MediaStore
                                        // size to totalsize, so select-all keeps covering rows
                                        // that arrive later.
                                        if (dateGroup.selected) {
                                            SendFragment.selectedTask.files.put(item.path, new HashMap<String, Object>() {{
                                                put("size", String.valueOf(item.size));
                                                put("type", "1");
                                            }});
                                            SendFragment.selectedTask.totalsize = SendFragment.selectedTask.totalsize + item.size;
                                        }
                                    }
                                } else {
                                    DateGroup dateGroup = new DateGroup(key);
                                    dateGroup.items.add(item);
                                    groups.put(key, dateGroup);
                                }
                            }
                        });
                    }
                    } finally {
                        cursor.close();
                    }
                }

                // After this page's rows, on the main thread too.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // yyyy-MM-dd keys sort lexically in date order, so negating compareTo puts
                        // the newest day first.
                        List<String> keys = new ArrayList<>(groups.keySet());

                        Collections.sort(keys, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return -o1.compareTo(o2);
                            }
                        });

                        LinkedHashMap ordered = new LinkedHashMap();
                        for (String key : keys) {
                            ordered.put(key, groups.get(key));
                        }
                        // The map is replaced rather than reordered in place; merges posted after
                        // this read the new map, and the DateGroup objects stay the same.
                        groups = ordered;
                    }
                });

                // If one page holds every image, say 30 of them, the end is known after page 0;
                // otherwise it is found by the offset check on a later call.
                if (pageSize >= totalCount) {
                    endReached = true;
                }

            } catch (Exception e) {
                // Any failure is only logged; onPostExecute still runs with null and shows
                // whatever groups exist.
                Logger.error(className, "doInBackground: " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the merges and the reorder posted earlier have already
            // updated `groups`.
            loadingTimer.cancel();
            loading = false;
            swipeRefresh.setRefreshing(false);
            if (groups.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            progressView.setVisibility(View.GONE);

            if (dismissListener != null) {
                dismissListener.onDismiss();
            }

            // endReached is passed as showFooter, so the extra type 2 section is added only once
            // the end is reached and at least one day exists.
            adapter.setData(groups, endReached);
            footerLoading.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground, so the footer spinner is visible
            // during the query.
            loadingTimer.startNow();

            loading = true;
            footerLoading.setVisibility(View.VISIBLE);

        }
    }//end task

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_grid;
    }

    /**
     * One image identified by its path; equals and hashCode use only the path, so the contains
     * check in the merge skips a path already in its day.
     */
    class PhotoItem {
        public String path;
        public long size;
        /**
         * Kept in step with selectedTask on taps, but the checkbox image is drawn from
         * selectedTask, not from this flag.
         */
        public boolean selected;

        /**
         * The int size from MediaStore is widened to long for totalsize arithmetic.
         */
        public PhotoItem(String path, int size, String date) {
            this.path = path;
            this.size = size;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PhotoItem) {
                PhotoItem item = (PhotoItem) obj;
                return path.equals(item.path);
            }
            // For any other type this falls back to Object identity, which is false here.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }
    }

    /**
     * One day's photos, equal to another group with the same date string.
     */
    class DateGroup implements Comparable<DateGroup> {

        public String date = "";
        /**
         * Rewritten from selectedTask by isGroupSelected on every header bind.
         */
        public boolean selected = false;
        public List<PhotoItem> items = new ArrayList<>();

        public DateGroup(String date) {
            this.date = date;
        }

        /**
         * Parses both keys and compares them the other way round, so a newer day sorts first; if
         * parsing fails, any Date not yet assigned stays at the current time.
         */
        @Override
        public int compareTo(DateGroup o) {

            Date d1 = new Date();
            Date d2 = new Date();

            try {
                d1 = dateFormat.parse(date);
                d2 = dateFormat.parse(o.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return d2.compareTo(d1);
        }

        @Override
        public boolean equals(Object obj) {

            if (obj != null && obj instanceof DateGroup) {
                DateGroup group = (DateGroup) obj;
                return group.date.equals(date);
            }

            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return date.hashCode();
        }
    }

    /**
     * Maps each day to a section, in map order, with its photos as items, plus an optional
     * trailing footer section; section numbers are turned into groups by indexing
     * keySet().toArray().
     */
    class PhotoGridAdapter extends SectionedRecyclerAdapter {

        /**
         * Its own map, replaced by setData, holding the same DateGroup objects as the fragment.
         */
        LinkedHashMap<String, DateGroup> groups;
        boolean showFooter = false;

        /**
         * The today and yesterday strings are computed once here, with Calendar moving back one
         * day, so headers compare against the dates when the adapter was built.
         */
        public PhotoGridAdapter(Context context, LinkedHashMap<String, DateGroup> groups, boolean showFooter) {
            this.groups = groups;
            this.showFooter = showFooter;

            Date today = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            calendar.add(Calendar.DATE, -1);

            todayText = dateFormat.format(today);
            yesterdayText = dateFormat.format(calendar.getTime());
        }

        /**
         * Three days with the footer give 4 sections; with no days the footer is never added.
         */
        @Override
        public int getSectionCount() {
            if (groups.size() > 0 && showFooter) {
                return groups.size() + 1;
            }

            return groups.size();
        }

        @Override
        public int getSectionItemCount(int section) {
            // The footer occupies index groups.size() and has no items.
            if (showFooter && section == groups.size()) {
                return 0;
            }

            // Index into the map's insertion order, which after setData is newest day first.
            DateGroup group = groups.get(groups.keySet().toArray()[section]);
            return group.items.size();
        }

        @Override
        public int getSectionType(int section) {
            // 2 marks the load-more footer, 1 a date section
            if (showFooter && section == groups.size()) {
                return 2;
            }

            return 1;
        }

        @Override
        public SectionHolder createItemViewHolder(ViewGroup parent, int section) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * viewType comes from getSectionType: 2 inflates the load-more footer, anything else a day
         * header.
         */
        @Override
        public ItemHolder createSectionViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_image_load_more, parent, false);
                return new FooterViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_header, parent, false);
            return new SectionViewHolder(view, viewType);
        }

        /**
         * position is the section index; the footer holder fails the instanceof check and gets no
         * binding.
         */
        @Override
        public void bindSectionViewHolder(ItemHolder holder, int position) {

            if (holder instanceof SectionViewHolder) {

                SectionViewHolder sectionHolder = (SectionViewHolder) holder;

                if (position >= groups.size()) {
                    return;
                }

                DateGroup group = groups.get(groups.keySet().toArray()[position]);
                // Selecting a day adds every photo not yet in the shared map, with its MediaStore
                // size, and deselecting removes those present and subtracts their size; the
                // containsKey checks keep totalsize from counting a photo twice.
                sectionHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        group.selected = !group.selected;

                        if (group.selected) {
                            sectionHolder.selectText.setText(R.string.deselect_all);
                            sectionHolder.checkbox.setImageResource(R.drawable.ic_checked);
                            EventTracker.getInstance().trackAction("SelectAll", "docu_type", "Photo");
                        } else {
                            sectionHolder.checkbox.setImageResource(R.drawable.ic_unchecked);
                            sectionHolder.selectText.setText(R.string.select_all);
                            EventTracker.getInstance().trackAction("Unselect", "docu_type", "Photo");
                        }

                        if (group.selected) {

                            for (PhotoItem item : group.items) {
                                if (!SendFragment.selectedTask.files.containsKey(item.path)) {
                                    SendFragment.selectedTask.files.put(item.path, new HashMap<String, Object>() {{
                                        put("size", String.valueOf(item.size));
                                        put("type", "1");
                                    }});
                                    SendFragment.selectedTask.totalsize = SendFragment.selectedTask.totalsize + item.size;
                                }

                                item.selected = group.selected;
                            }
                        } else {

                            for (PhotoItem item : group.items) {
                                if (SendFragment.selectedTask.files.containsKey(item.path)) {
                                    SendFragment.selectedTask.files.remove(item.path);
                                    SendFragment.selectedTask.totalsize = SendFragment.selectedTask.totalsize - item.size;
                                }

                                item.selected = group.selected;
                            }
                        }

                        // Rebinding the section redraws the header and its photos, whose
                        // checkboxes are read from selectedTask again.
                        notifySectionChanged(position);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                });

                // State comes from isGroupSelected rather than group.selected, so a day whose
                // photos were all picked one by one shows as checked.
                if (isGroupSelected(group)) {
                    sectionHolder.selectText.setText(R.string.deselect_all);
                    sectionHolder.checkbox.setImageResource(R.drawable.ic_checked);
                } else {
                    sectionHolder.selectText.setText(R.string.select_all);
                    sectionHolder.checkbox.setImageResource(R.drawable.ic_unchecked);
                }

                String key = group.date;
                String text;

                if (todayText.equals(key)) {
                    text = getString(R.string.today);
                    // The count is read through the fragment's current map, which holds the same
                    // DateGroup objects as the adapter's copy.
                    text = text + String.format(" (%d)", PhotoGridFragment.this.groups.get(key).items.size());
                } else if (yesterdayText.equals(key)) {
                    text = getString(R.string.yesterday);
                    text = text + String.format(" (%d)", PhotoGridFragment.this.groups.get(key).items.size());
                } else {
                    // Other days show the key followed by the count, for example " (12)" after the
                    // key for twelve photos.
                    text = String.format(key + " (%d)", PhotoGridFragment.this.groups.get(key).items.size());
                }

                sectionHolder.titleText.setText(text);
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private boolean isGroupSelected(DateGroup group) {

            boolean isAllSelected = true;

            for (PhotoItem photoItem : group.items) {
                if (!SendFragment.selectedTask.files.containsKey(photoItem.path)) {
                    isAllSelected = false;
                    break;
                }
            }

            group.selected = isAllSelected;

            return isAllSelected;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void bindItemViewHolder(SectionHolder holder, int section, int position) {

            if (holder instanceof ImageViewHolder) {

                ImageViewHolder imageHolder = (ImageViewHolder) holder;

                DateGroup group = groups.get(groups.keySet().toArray()[section]);
                PhotoItem item = group.items.get(position);
                // Glide is bound to the application context, so the request follows the app's
                // lifetime, not the fragment's.
                Glide.with(App.getInstance()).load(item.path).into(imageHolder.imageView);

                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
                        intent.putExtra("path", item.path);
                        startActivity(intent);

                        Map<String, String> map = new HashMap<>();
                        map.put("docu_type", "Photo");
                        map.put("source", "Select");
                        EventTracker.getInstance().trackWithProperties("Preview", map);
                    }
                });

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The new state is taken from SendFragment.selectedTask, not from item.selected, so
                        // the tap always flips whatever the shared selection currently holds for
                        // this path.
                        item.selected = !SendFragment.selectedTask.files.containsKey(item.path);
                        if (item.selected) {
                            imageHolder.checkbox.setBackgroundResource(R.drawable.ic_checked);
                        } else {
                            imageHolder.checkbox.setBackgroundResource(R.drawable.ic_unchecked);
                        }

                        String path = item.path;
                        // Size is read from the file at tap time, and File.length gives 0 for a
                        // missing file; the same value is used both to add and to subtract.
                        Long size = (new File(path)).length();

                        if (item.selected) {
                            SendFragment.selectedTask.files.put(path, new HashMap<String, Object>() {{
                                put("size", String.valueOf(size));
                                put("type", "1");
                            }});

                            SendFragment.selectedTask.totalsize = SendFragment.selectedTask.totalsize + size;
                        } else {
                            if (SendFragment.selectedTask.files.containsKey(path)) {
                                SendFragment.selectedTask.files.remove(path);
                                SendFragment.selectedTask.totalsize = SendFragment.selectedTask.totalsize - size;
                            }
                        }

                        // Rechecks the day after the change: in a day of three photos, tapping the
                        // last unselected one makes all three present, so the header is rebound as
                        // checked.
                        boolean isAllSelected = true;

                        for (PhotoItem photoItem : group.items) {
                            if (!SendFragment.selectedTask.files.containsKey(photoItem.path)) {
                                isAllSelected = false;
                                break;
                            }
                        }

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }

                        // The section is rebound only when the day's all-selected state flips, not
                        // on every tap.
                        if (group.selected != isAllSelected) {
                            group.selected = isAllSelected;
                            notifySectionChanged(section);
                        }
                    }
                };

                imageHolder.overlay.setOnClickListener(onClickListener);

                // Drawn from the shared map on each bind, so a recycled holder never keeps the
                // previous photo's state.
                if (SendFragment.selectedTask.files.containsKey(item.path)) {
                    imageHolder.checkbox.setBackgroundResource(R.drawable.ic_checked);
                } else {
                    imageHolder.checkbox.setBackgroundResource(R.drawable.ic_unchecked);
                }

            }
        }

        /**
         * Filled by the constructor with today's and yesterday's keys, compared against each
         * header's key.
         */
        private String todayText = "";
        private String yesterdayText = "";

        /**
         * The overlay view receives selection taps and the image view receives preview taps.
         */
        class ImageViewHolder extends SectionHolder {
            ImageView imageView;
            ImageView checkbox;
            ImageView overlay;

            ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                checkbox = itemView.findViewById(R.id.checkbox);
                overlay = itemView.findViewById(R.id.image_overlay);
            }
        }

        /**
         * Has no views to fill; bindSectionViewHolder skips it.
         */
        class FooterViewHolder extends ItemHolder {
            public FooterViewHolder(View view) {
                super(view);
            }
        }

        class SectionViewHolder extends ItemHolder {

            TextView titleText;
            TextView selectText;
            ImageView checkbox;

            SectionViewHolder(View itemView, int viewType) {
                super(itemView);
                titleText = itemView.findViewById(R.id.text1);
                selectText = itemView.findViewById(R.id.text2);
                checkbox = itemView.findViewById(R.id.checkbox);
            }
        }

        public void setData(LinkedHashMap<String, DateGroup> groups, boolean showFooter) {
            // Copied so that later replacements of the fragment's map reach the adapter only
            // through the next call, which also rebinds every section.
            this.groups = new LinkedHashMap<>(groups);
            this.showFooter = showFooter;
            notifyAllSectionsChanged();
        }
    }
}
