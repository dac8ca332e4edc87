/*
 * Lists media files read from MediaStore, grouped by the day each was taken with the newest day
 * first, and lets the user pick single rows or whole days. loadNextPage starts a VideoLoadTask,
 * which reads a page of rows on a pool thread and posts each row, then a re-sorted day map, to the
 * main thread. onPostExecute then hands a copy of that map to VideoGroupAdapter. The adapter shows
 * one header section per day, plus an optional footer section, and binds rows by section index
 * into its copy. Selection lives in SendFragment.selectedTask.files, keyed by file path, and
 * totalsize is kept in step with it. The isSelected flags on VideoInfo and VideoHeader mirror that
 * map.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.EventTracker;
import app.util.PathUtils;

import butterknife.R;

import com.cydalin.transmore.data.VideoHeader;
import com.cydalin.transmore.data.VideoInfo;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util2.FragmentHelper;
import com.cydalin.transmore.util2.ThumbnailLoader;
import com.cydalin.transmore.widget.SectionedRecyclerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class VideoListFragment extends BaseFragment implements OnActionListener {
   LinearLayoutManager layoutManager;
   VideoLoadTask loadTask;
   LinkedHashMap<String, VideoHeader> headers = new LinkedHashMap<>();
   private VideoListFragment.VideoGroupAdapter adapter;
   private RecyclerView recyclerView;
   /**
    * dayFormat turns a taken-time in milliseconds into a day key in the default time zone, and
    * rows with equal keys share one header. The zero-padded fields make the keys' text order equal
    * their date order, which the descending sort relies on.
    */
   SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
   SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
   {
      // Durations are spans rather than instants, so formatting them in UTC keeps any zone offset
      // out of the result. For example, 90000 ms gives 00:01:30.
      this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
   }
   /**
    * Every selection entry built in this package takes its duration string from here.
    */
   public String formatTime(long millis) {
      return this.timeFormat.format(millis);
   }

   /**
    * loading is true from onPreExecute until onPostExecute and blocks loadNextPage in the
    * meantime. Pull-to-refresh sets canLoadMore again. reachedEnd is handed to the adapter as its
    * footer flag.
    */
   boolean loading = false;
   boolean canLoadMore = true;
   boolean reachedEnd = true;
   /**
    * pageSize is the LIMIT of each query and the step of its OFFSET. totalCount is the row count
    * from the unrestricted query that a page-0 task runs first.
    */
   int loadedPages = 0;
   int pageSize = 20;
   int totalCount = 0;

   @Override
   protected void loadNextPage() {
      // All three guards must pass. Inside the lock, a new task starts only when none exists or
      // the previous one is FINISHED, so a pending or running task is never joined by a second.
      // Each task is built with page 0, so every load re-reads the first page.
      if (this.isDataReady() && this.canLoadMore && !this.loading) {
         synchronized(this) {
            if (this.loadTask == null) {
               this.loadTask = new VideoListFragment.VideoLoadTask(0);
               // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
               // waiting on the default serial executor.
               this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
               this.loadTask = new VideoListFragment.VideoLoadTask(0);
               this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
         }
      }

   }

   @Override
   protected void refreshAdapter() {
      // The adapter stays null until onCreateView has run.
      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      this.recyclerView = view.findViewById(R.id.recyclerViewMusiclist);
      this.layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
      this.recyclerView.setLayoutManager(this.layoutManager);
      // The adapter gets a shallow copy of the day map, so a later reassignment of headers does
      // not reach it until updateData. The VideoHeader objects themselves are shared. reachedEnd
      // starts true, so the footer flag starts on.
      VideoListFragment.VideoGroupAdapter groupAdapter = new VideoListFragment.VideoGroupAdapter(this.getContext(), new LinkedHashMap(this.headers), this.reachedEnd);
      this.adapter = groupAdapter;
      this.recyclerView.setAdapter(this.adapter);
      this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // If a task is still running, loadNextPage does nothing, and the spinner is stopped by
            // that task's onPostExecute.
            VideoListFragment.this.canLoadMore = true;
            VideoListFragment.this.loadNextPage();
         }
      });
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onResume() {
      super.onResume();
      // All of this happens only while attached. When visible, the method notifies
      // dismissListener, reloads and redraws, and loadDataIfVisible runs afterwards whether or not
      // the fragment is visible.
      if (this.getActivity() != null) {
         if (this.getUserVisibleHint() && this.isVisible()) {
            if (this.dismissListener != null) {
               this.dismissListener.onDismiss();
            }

            this.loadData();
            this.refreshAdapter();
         }

         this.loadDataIfVisible();
      }
   }

   @Override
   public void onAction() {
      // Redraws every section. Check marks are recomputed from SendFragment.selectedTask.files as
      // each row and header is bound.
      this.adapter.notifyDataSetChanged();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_video_list;
   }

   /**
    * doInBackground runs on a pool thread and writes the fragment's totalCount, loadedPages and
    * reachedEnd there; it hands each row, and then the day order, to the main thread, which alone
    * changes headers. onPreExecute and onPostExecute run on the main thread.
    */
   class VideoLoadTask extends AsyncTask {
      /**
       * mainHandler queues work on the main looper, and that work runs before the later
       * onPostExecute delivery. thumbProjection asks the thumbnail table for a file path together
       * with the video id it belongs to.
       */
      final Handler mainHandler = new Handler(Looper.getMainLooper());
      final String[] thumbProjection = new String[]{"_data", "video_id"};
      int page;
      private Uri contentUri;
      private final ContentResolver resolver;
      /**
       * The order of projection fixes which column index feeds which VideoInfo field below, from
       * projection[0] for the id to projection[7] for the size. Reordering it would mix the fields
       * up.
       */
      private final String[] projection = new String[]{"_id", "_display_name", "datetaken", "_data", "width", "height", "duration", "_size"};

      public VideoLoadTask(int page) {
         this.page = page;
         // The resolver is taken at construction on the main thread, so getContext() must be
         // non-null when loadNextPage builds the task.
         this.resolver = VideoListFragment.this.getContext().getContentResolver();
      }

      @Override
      @TargetApi(Build.VERSION_CODES.M)
      protected Object doInBackground(Object[] params) {
         // Q and newer use the volume-named form of the content URI, and older releases use the
         // constant.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.contentUri = MediaStore.Audio.Media.getContentUri("external");
         } else {
            this.contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         }

         Cursor cursor = null;
         try {
            // Without the permission no rows are read, but onPostExecute still runs and shows
            // the empty view if no groups exist.
            if (VideoListFragment.this.getContext().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
               return null;
            }

            if (!VideoListFragment.this.loading) {
               VideoListFragment.this.loading = true;
            }

            // A page-0 task first counts all rows with an unrestricted query and closes that
            // cursor at once, keeping only the number.
            if (this.page == 0) {
               cursor = this.resolver.query(this.contentUri, null, null, null, null);
               if (cursor != null) {
                  VideoListFragment.this.totalCount = cursor.getCount();
               }

               if (cursor != null) {
                  cursor.close();
               }
            }

            // For page 0 the left side is (0 - 1) * 20 = -20, which no row count reaches, so the
            // page query below runs.
            if ((this.page - 1) * VideoListFragment.this.pageSize >= VideoListFragment.this.totalCount) {
               VideoListFragment.this.reachedEnd = true;
               return null;
            }

            // From R onward the limit (pageSize) and offset (page * pageSize) go through
            // buildSelection. Before R they are appended to the sort string, which for page 0
            // reads "datetaken desc LIMIT 20 OFFSET 0 ", so the newest rows come first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
               cursor = this.resolver.query(this.contentUri, this.projection, VideoListFragment.this.buildSelection(null, null, VideoListFragment.this.pageSize, this.page * VideoListFragment.this.pageSize), null);
            } else {
               cursor = this.resolver.query(this.contentUri, this.projection, null, null, String.format("%s desc LIMIT %s OFFSET %s ", "datetaken", VideoListFragment.this.pageSize, this.page * VideoListFragment.this.pageSize));
            }

            // loadedPages counts each page query that reached this point, including one whose
            // cursor came back null.
            VideoListFragment.this.loadedPages++;
            if (cursor != null) {
               int idColumn = cursor.getColumnIndexOrThrow(this.projection[0]);
               int nameColumn = cursor.getColumnIndexOrThrow(this.projection[1]);
               int dateColumn = cursor.getColumnIndexOrThrow(this.projection[2]);
               int dataColumn = cursor.getColumnIndexOrThrow(this.projection[3]);
               int widthColumn = cursor.getColumnIndexOrThrow(this.projection[4]);
               int heightColumn = cursor.getColumnIndexOrThrow(this.projection[5]);
               int durationColumn = cursor.getColumnIndexOrThrow(this.projection[6]);
               int sizeColumn = cursor.getColumnIndexOrThrow(this.projection[7]);

               // Each row becomes a VideoInfo whose day key comes from its taken time, so rows
               // from the same calendar day land under one header.
               while(cursor.moveToNext()) {
                  String value = cursor.getString(dataColumn);
                  VideoInfo info = new VideoInfo();
                  info.path = value;
                  info.id = cursor.getLong(idColumn);
                  info.name = cursor.getString(nameColumn);
                  info.dateTime = cursor.getLong(dateColumn);
                  info.day = VideoListFragment.this.dayFormat.format(info.dateTime);
                  value = VideoListFragment.this.sortOrder;
                  value = info.day;
                  value = value + ":::" + info.dateTime;
                  info.width = cursor.getInt(widthColumn);
                  info.height = cursor.getInt(heightColumn);
                  info.duration = cursor.getLong(durationColumn);
                  info.size = cursor.getLong(sizeColumn);
                  // The thumbnail row is matched by video_id equal to the row's _id. When none
                  // exists, thumbPath is left unset.
                  MediaStore.Video.Thumbnails.getThumbnail(this.resolver, info.id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                  Cursor thumbCursor = this.resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, this.thumbProjection, "video_id=" + info.id, null, null);
                  if (thumbCursor != null && thumbCursor.moveToFirst()) {
                     info.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow("_data"));
                  }
                  if (thumbCursor != null) {
                     thumbCursor.close();
                  }

                  // The day lists are shared with the adapter, so they change on the main thread
                  // only, in row order and before onPostExecute hands them over.
                  this.mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                        // A row for a day already present is appended unless that day's list
                        // already contains it. The new row takes the day's selected flag, and if
                        // the day is selected it is also put into the selection map and totalsize,
                        // so a fully picked day stays fully picked as rows arrive.
                        VideoHeader header;
                        if (VideoListFragment.this.headers.containsKey(info.day)) {
                           header = (VideoHeader)VideoListFragment.this.headers.get(info.day);
                           if (!header.subVideos.contains(info)) {
                              header.subVideos.add(info);
                              info.isSelected = header.isSelected;
                              if (header.isSelected) {
                                 SendFragment.selectedTask.files.put(info.path, new HashMap() {
                                    {
                                       this.put("size", String.valueOf(info.size));
                                       this.put("type", "2");
                                       this.put("duration", VideoListFragment.this.formatTime(info.duration));
                                    }
                                 });
                                 SendFragment.selectedTask.totalsize += info.size;
                              }
                           }
                        } else {
                           // The first row of a day creates its header. Insertion order puts it at
                           // the end of the map until the re-sort posted after the loop runs.
                           header = new VideoHeader(info.day);
                           header.subVideos.add(info);
                           VideoListFragment.this.headers.put(info.day, header);
                        }
                     }
                  });
               }
            }

            if (cursor != null) {
               cursor.close();
            }

            // This is posted after every row runnable of this page, so the re-sort sees all of
            // them.
            this.mainHandler.post(new Runnable() {
               @Override
               public void run() {
                  List keys = new ArrayList(VideoListFragment.this.headers.keySet());
                  // Reversing the String order of the day keys lists the latest day first.
                  Collections.sort(keys, new Comparator<String>() {
                     @Override
                     public int compare(String first, String second) {
                        return -(first.compareTo(second));
                     }
                  });
                  LinkedHashMap sorted = new LinkedHashMap();
                  Iterator keyIterator = keys.iterator();

                  while(keyIterator.hasNext()) {
                     String key = (String)keyIterator.next();
                     sorted.put(key, VideoListFragment.this.headers.get(key));
                  }

                  // The field is replaced on the main thread, after this page's rows. The adapter's
                  // copy changes only in onPostExecute.
                  VideoListFragment.this.headers = sorted;
               }
            });
            // When the whole collection fits in one page, for example 15 rows with pageSize 20,
            // reachedEnd is set.
            if (VideoListFragment.this.pageSize >= VideoListFragment.this.totalCount) {
               VideoListFragment.this.reachedEnd = true;
            }
         } catch (Exception e) {
            // Any failure, such as a column that getColumnIndexOrThrow cannot find, is printed and
            // ends the page early. onPostExecute still runs with whatever rows were already
            // posted.
            e.printStackTrace();
         } finally {
            // Closes the cursor on the failure path. On the normal path it was already closed
            // above, which isClosed detects.
            if (cursor != null && !cursor.isClosed()) {
               cursor.close();
            }
         }

         return null;
      }

      @Override
      protected void onPostExecute(Object result) {
         // This runs on the main thread after the posted row and sort runnables, so headers is
         // already the sorted map here.
         VideoListFragment.this.loadingTimer.cancel();
         VideoListFragment.this.loading = false;
         VideoListFragment.this.swipeRefreshLayout.setRefreshing(false);
         // The empty view follows the fragment's map, not the adapter's older copy.
         if (VideoListFragment.this.headers.size() == 0) {
            VideoListFragment.this.emptyView.setVisibility(View.VISIBLE);
         } else {
            VideoListFragment.this.emptyView.setVisibility(View.GONE);
         }

         if (VideoListFragment.this.dismissListener != null) {
            VideoListFragment.this.dismissListener.onDismiss();
         }

         // updateData copies the map again, so the adapter's section order stays fixed until the
         // next task finishes.
         VideoListFragment.this.adapter.updateData(VideoListFragment.this.headers, VideoListFragment.this.reachedEnd);
         VideoListFragment.this.loadingView.setVisibility(View.INVISIBLE);
      }

      @Override
      protected void onPreExecute() {
         // loading is set here on the main thread before doInBackground starts, so loadNextPage
         // refuses a second task from this point on.
         VideoListFragment.this.loadingTimer.startNow();
         VideoListFragment.this.loading = true;
         VideoListFragment.this.loadingView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Section i is the i-th key of the adapter's own headers copy. When showFooter is on and at
    * least one day exists, one extra section after the last day is the footer.
    */
   class VideoGroupAdapter extends SectionedRecyclerAdapter {
      // 供独立的监听器类访问所在的Fragment
      final VideoListFragment fragment = VideoListFragment.this;
      boolean showFooter = false;
      private String todayLabel = "";
      private String yesterdayLabel = "";
      LinkedHashMap<String, VideoHeader> headers;
      private final ThumbnailLoader thumbLoader;

      public VideoGroupAdapter(Context context, LinkedHashMap<String, VideoHeader> headers, boolean showFooter) {
         this.headers = headers;
         this.showFooter = showFooter;
         // 缩略图宽度
         int thumbSize = VideoListFragment.this.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);

         // 缩略图加载选项
         FragmentHelper.HelperOptions options = new FragmentHelper.HelperOptions(context, "");
         options.setRatio(0.25F);
         // The pixel size read from thumbnail_size is passed to ThumbnailLoader, which is attached
         // to the fragment manager with the options built above.
         this.thumbLoader = new ThumbnailLoader(context, thumbSize);
         this.thumbLoader.setPlaceholder(R.drawable.ic_thumb_placeholder);
         this.thumbLoader.attach(VideoListFragment.this.getFragmentManager(), options);
         // Today and yesterday are rendered with dayFormat once, when the adapter is built, so
         // header keys can be compared with them by string equality.
         Date today = new Date();
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(today);
         calendar.add(Calendar.DATE, -1);
         this.todayLabel = VideoListFragment.this.dayFormat.format(today);
         this.yesterdayLabel = VideoListFragment.this.dayFormat.format(calendar.getTime());
      }

      @Override
      public int getSectionCount() {
         int count;
         // For example, 3 days with showFooter give 4 sections. With no days no footer is added,
         // so an empty list has 0 sections.
         if (this.headers.size() <= 0 || !this.showFooter) {
            count = this.headers.size();
         } else {
            count = this.headers.size() + 1;
         }

         return count;
      }

      @Override
      public SectionHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
         View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_date_item, viewGroup, false);
         return new VideoListFragment.VideoGroupAdapter.VideoItemHolder(view, viewType);
      }

      @Override
      public int getSectionViewType(int section) {
         // 显示底部加载行时，最后一组为加载行
         if (this.showFooter && section == this.headers.size()) {
            section = 2;
         } else {
            section = 1;
         }
         return section;
      }

      @Override
      public int getItemCount(int section) {
         int count;
         // The footer has no rows. For any other section, the index is turned into a day key
         // through a key array that is rebuilt on each call.
         if (this.showFooter && section >= this.headers.size()) {
            count = 0;
         } else {
            LinkedHashMap map = this.headers;
            VideoHeader header = (VideoHeader)map.get(map.keySet().toArray()[section]);
            count = header.subVideos.size();
         }
         return count;
      }

      @Override
      public ItemHolder onCreateSectionViewHolder(ViewGroup viewGroup, int viewType) {
         // Type 2 builds a LoadingHolder. Any other type builds a DateHeaderHolder, whose views
         // are looked up for every type except 10000.
         if (viewType == 2) {
            return new VideoListFragment.VideoGroupAdapter.LoadingHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_item, viewGroup, false)
            );
         } else {
            // 列表日期行
            return new VideoListFragment.VideoGroupAdapter.DateHeaderHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_footer, viewGroup, false),
                    viewType
            );
         }
      }

      // 绑定视频列表日期行
      @Override
      public void onBindSectionViewHolder(ItemHolder holder, int section) {
         // Only date headers are bound, because the footer's LoadingHolder carries no data.
         if (holder instanceof VideoListFragment.VideoGroupAdapter.DateHeaderHolder) {
            final VideoHeader header;

            // 日期行holder
            final DateHeaderHolder dateHolder = (DateHeaderHolder) holder;
            // An index past the last day, such as the footer's, is skipped.
            if (section >= this.headers.size()) {
               return;
            } else {
               final LinkedHashMap map = this.headers;
               // The click listener set next is replaced on every bind and captures this header
               // and this section index.
               header = (VideoHeader) map.get(map.keySet().toArray()[section]);

               // 日期行全选布局点击
               dateHolder.selectAllView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     // 保存勾选状态，true: 选中，false：未选中
                     boolean selected ;
                     // The new state is the reverse of the stored flag, which the previous bind
                     // recomputed from the selection map.
                     selected = !header.isSelected ;
                     header.isSelected = selected ;
                     if (selected) {
                        // 全选
                        dateHolder.selectAllText.setText(R.string.deselect);
                        dateHolder.selectAllView.setBackgroundResource(R.drawable.ic_check_on);
                        EventTracker.getInstance().trackAction("SelectAll", "docu_type", "Music");
                     } else {
                        // 取消全选
                        dateHolder.selectAllText.setText(R.string.select);
                        dateHolder.selectAllView.setBackgroundResource(R.drawable.ic_check_off);
                        EventTracker.getInstance().trackAction("Unselect", "docu_type", "Music");
                     }

                     // 视频列表项选中逻辑处理
                     if (selected) {
                        // 全选
                        for(final VideoInfo info:header.subVideos) {
                           // Only paths not yet in the map are added, so rows already picked one
                           // by one are not counted twice in totalsize.
                           if (!SendFragment.selectedTask.files.containsKey(info.path)) {
                              SendFragment.selectedTask.files.put(info.path, new HashMap() {
                                 {
                                    this.put("size", String.valueOf(info.size));
                                    this.put("type", "2");
                                    this.put("duration", VideoListFragment.this.formatTime(info.duration));
                                 }
                              });
                              SendFragment.selectedTask.totalsize += info.size;
                           }

                           info.isSelected = selected;
                        }
                     } else {
                        // 取消全选
                        Iterator iterator = header.subVideos.iterator();
                        // Only paths present in the map are removed, which keeps totalsize equal
                        // to the sum of the sizes in the map.
                        while (iterator.hasNext()) {
                           VideoInfo info = (VideoInfo)iterator.next();
                           if (SendFragment.selectedTask.files.containsKey(info.path)) {
                              SendFragment.selectedTask.files.remove(info.path);
                              SendFragment.selectedTask.totalsize -= info.size;
                           }

                           info.isSelected = selected;
                        }
                     }

                     // 视频日期行选中状态改变，需要刷新视频日期行及对应列表项数据
                     VideoListFragment.VideoGroupAdapter.this.notifySectionChanged(section);
                     if (VideoListFragment.this.dismissListener != null) {
                        VideoListFragment.this.dismissListener.onDismiss();
                     }
                  }
               });

               // 根据日期行状态更新日期行布局
               boolean allSelected = this.syncHeaderSelection(header);
               // syncHeaderSelection recomputes the flag on every bind, so a day whose rows were
               // all checked one by one shows as selected.
               if (allSelected) {
                  dateHolder.selectAllView.setBackgroundResource(R.drawable.ic_check_on);
                  dateHolder.selectAllText.setText(R.string.deselect);
               } else {
                  dateHolder.selectAllText.setText(R.string.select);
                  dateHolder.selectAllView.setBackgroundResource(R.drawable.ic_check_off);
               }

               String day = header.day;
               String title ;
               // For example, a day equal to todayLabel with 5 rows shows the today string
               // followed by " (5)". A day that matches neither label shows its key followed by
               // the count.
               if (this.todayLabel.equals(day)) {
                  // 今天
                  title = VideoListFragment.this.getString(R.string.today) + String.format(" (%d)", new Object[]{header.subVideos.size()});
               } else if (this.yesterdayLabel.equals(day)) {
                  // 昨天
                  title = VideoListFragment.this.getString(R.string.yesterday) + String.format(" (%d)", new Object[]{header.subVideos.size()});
               } else {
                  // 日期描述
                  title = String.format(day + " (%d)", new Object[]{header.subVideos.size()});
               }

               dateHolder.titleView.setText(title);
            }
         }
      }

      @TargetApi(Build.VERSION_CODES.KITKAT)
      private boolean syncHeaderSelection(VideoHeader header) {
         // Stops at the first path missing from the map and yields false. A day with no rows, or
         // with every path present, yields true. The result is also written back to
         // header.isSelected.
         Iterator iterator = header.subVideos.iterator();
         boolean isSelected;
         while(true) {
            if (!iterator.hasNext()) {
               isSelected = true;
               break;
            }

            VideoInfo info = (VideoInfo)iterator.next();
            if (!SendFragment.selectedTask.files.containsKey(info.path)) {
               isSelected = false;
               break;
            }
         }

         header.isSelected = isSelected;
         return header.isSelected;
      }

      // 绑定视频列表项数据
      @Override
      @TargetApi(Build.VERSION_CODES.KITKAT)
      public void onBindItemViewHolder(SectionHolder holder, final int section, final int position) {
         // section is the day index and position the row index within that day, both taken from
         // this adapter's copy. A new ItemCheckListener is created on each bind for this row's
         // info and holder and is given the section index.
         if (holder instanceof VideoListFragment.VideoGroupAdapter.VideoItemHolder) {
            // 列表项holder
            final VideoListFragment.VideoGroupAdapter.VideoItemHolder itemHolder = (VideoListFragment.VideoGroupAdapter.VideoItemHolder) holder;
            final VideoHeader header = (VideoHeader) this.headers.get(this.headers.keySet().toArray()[section]);

            // 视频列表项
            final VideoInfo info = (VideoInfo) header.subVideos.get(position);

            // 视频列表项点击事件
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // The file is opened in an external viewer through a content URI from
                  // FileProvider with the fixed authority. getUriForFile throws for a path outside
                  // the provider's configured roots, and that, or a missing viewer, is printed and
                  // ignored.
                  try {
                     // 跳转到系统播放器预览媒体文件
                     // 文件操作行为跟踪
                     Intent intent = new Intent();
                     // FLAG_GRANT_READ_URI_PERMISSION (added below) lets the viewer read the content URI.
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction("android.intent.action.VIEW");
                     android.net.Uri uriForFile = FileProvider.getUriForFile(VideoListFragment.this.getContext(), "com.cydalin.evletro.provider", new File(info.path));
                     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                     intent.setData(uriForFile);
                     VideoListFragment.this.startActivity(intent);
                     Map<String, String> map = new HashMap<>();
                     map.put("docu_type", "Music");
                     map.put("source", "Select");
                     EventTracker.getInstance().trackWithProperties("Preview", map);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            });

            // 列表项选中事件单元绑定
            // 列表项即为VideoItemHolder，ItemCheckListener作为视频选中逻辑处理单元，其封装了VideoHeader数据包装类及VideoItemHolder视图包装类
            final ItemCheckListener clickListener = new ItemCheckListener(this, info, itemHolder, header, section);
            // 列表项设置勾选事件
            itemHolder.rowView.setOnClickListener(clickListener);

            // 根据列表项选中状态更新列表项数据
            if (SendFragment.selectedTask.files.containsKey(info.path)) {
               // The icon is taken from the selection map rather than info.isSelected, so a
               // recycled holder shows the current state.
               itemHolder.checkView.setBackgroundResource(R.drawable.ic_check_on);
            } else {
               itemHolder.checkView.setBackgroundResource(R.drawable.ic_check_off);
            }

            // 设置视频文件icon
            itemHolder.iconView.setImageResource(R.drawable.ic_music_item);
            itemHolder.titleView.setText(PathUtils.getFileName(info.path));
            itemHolder.sizeView.setText(FileUtils2.formatFileSize(info.size));
         }
      }

      /**
       * The copy keeps the adapter independent of later reassignments of the fragment's map.
       * showFooter receives the fragment's reachedEnd.
       */
      public void updateData(LinkedHashMap<String, VideoHeader> headers, boolean showFooter) {
         this.headers = new LinkedHashMap(headers);
         this.showFooter = showFooter;
         this.notifyAllSectionsChanged();
      }

      class LoadingHolder extends ItemHolder {
         public LoadingHolder(View itemView) {
            super(itemView);
         }
      }

      class DateHeaderHolder extends ItemHolder {
         private TextView titleView = null;
         private TextView selectAllText = null;
         private ImageView selectAllView = null;

         public DateHeaderHolder(View itemView, long viewType) {
            super(itemView);
            // For type 10000 no views are looked up and all fields stay null.
            if (viewType != 10000L) {
               itemView.findViewById(R.id.headid);
               this.titleView = itemView.findViewById(R.id.head_item);
               this.selectAllText = itemView.findViewById(R.id.tv_check_status);
               this.selectAllView = itemView.findViewById(com.facebook.login.R.id.checkbox);
            }

         }
      }

      class VideoItemHolder extends SectionHolder {
         ImageView checkView;
         private ImageView iconView;
         private TextView sizeView;
         private View rowView;
         private TextView titleView;

         public VideoItemHolder(View itemView, int viewType) {
            super(itemView);
            // Views are looked up only for view type 0. For any other type every field stays null.
            if (viewType == 0) {
               this.titleView = itemView.findViewById(R.id.title);
               this.sizeView = itemView.findViewById(R.id.size);
               this.iconView = itemView.findViewById(R.id.icon);
               this.checkView = itemView.findViewById(R.id.checkimage);
               this.rowView = itemView.findViewById(R.id.clickview);
            }

         }
      }
   }
}
