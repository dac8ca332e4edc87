/*
 * Shows the folders and files inside one directory of external storage, starting from its root. It
 * hides names that begin with a dot and lists folders ahead of files. Users can open folders, go
 * back up, preview a file, or tick files into the selection shared through
 * SendFragment.selectedTask. loadFiles starts a LoadFilesTask, which reads currentPath on a
 * background thread and rebuilds the files list; onPostExecute then updates the breadcrumbs with
 * showPath and gives the list to FileAdapter. The loading and reloadPending flags keep loads from
 * overlapping: a request made mid-load is replayed after it ends.
 */
package com.cydalin.transmore.ui.send;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger;
import app.util.EventTracker;
import app.util.PathUtils;
import butterknife.R;

import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util2.FileIcons;
import com.cydalin.transmore.util2.FragmentHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserFragment extends BaseFragment implements OnActionListener {
  private RecyclerView recyclerView;
  private FileAdapter adapter;
  /**
   * Empty means nothing has loaded yet: LoadFilesTask replaces it with rootPath on its first run,
   * and navigateUp treats empty as having no parent to go to.
   */
  String currentPath = "";
  /**
   * Upper limit of navigation: navigateUp and the home button stop here, and showPath strips this
   * prefix to build the breadcrumbs.
   */
  String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
  /**
   * Replaced as a whole by each LoadFilesTask run; the adapter starts with this initial list
   * object and then receives each new list through setItems.
   */
  List<File> files = new ArrayList<>();
  LoadFilesTask loadTask = null;
  FragmentHelper helper;
  private View firstCrumbView;
  private TextView firstCrumbText;
  private View lastCrumbView;
  private TextView lastCrumbText;

  @Override
  protected int getLayoutId() {
    return R.layout.layout_file_browser;
  }

  /**
   * Set on the background thread in doInBackground and cleared on the main thread in
   * onPostExecute; reloadPending remembers any loadFiles call made in between.
   */
  private boolean loading = false;
  private boolean reloadPending = false;

  @Override
  protected void loadFiles() {
    if (!isReady()) return;
    // A request made while a load is running is queued and runs once that load finishes. A new
    // task starts only when none exists or the previous one has finished.
    if (loading) {
      reloadPending = true;
      return;
    }
    synchronized (this) {
      if (loadTask == null) {
        loadTask = new LoadFilesTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
        loadTask = new LoadFilesTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        // The task exists but has not finished; it may not have set loading yet because
        // doInBackground has not started, so the request is deferred here too.
        reloadPending = true;
      }
    }
  }

  @Override
  protected void refreshAdapter() {
    if (null != adapter) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Returns false when there is nothing to go up to (no load yet, or already at root); otherwise
   * moves to the parent, reloads and returns true, so a caller can tell the step was handled.
   */
  public boolean navigateUp() {
    if (TextUtils.isEmpty(currentPath)) {
      return false;
    }
    if (currentPath.equals(rootPath)) {
      return false;
    }
    // Paths only ever come from rootPath or from folders listed under it, so repeated calls stop
    // at rootPath at the latest.
    currentPath = new File(currentPath).getParent();
    loadFiles();
    return true;
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
    View root = super.onCreateView(inflater, viewGroup, bundle);
    // Home button: jumps back to rootPath, and does nothing if already there, so no needless
    // reload starts.
    root.findViewById(R.id.right_image).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (currentPath.equals(rootPath)) {
          return;
        }
        currentPath = rootPath;
        loadFiles();
      }
    });
    firstCrumbView = root.findViewById(R.id.view1);
    firstCrumbText = (TextView) root.findViewById(R.id.text1);
    // The first crumb always means one level up, whether it shows a folder name or "...".
    firstCrumbText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        navigateUp();
      }
    });
    lastCrumbView = root.findViewById(R.id.view2);
    lastCrumbText = (TextView) root.findViewById(R.id.text2);
    recyclerView = (RecyclerView) root.findViewById(R.id.list);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new FileAdapter(getContext(), files);
    recyclerView.setAdapter(adapter);

    // Pull-to-refresh reloads currentPath; the spinner is stopped in onPostExecute.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadFiles();
      }
    });

    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() == null) return;
    // Only while the fragment is actually shown does it notify dismissListener and redraw rows, so
    // check marks pick up selection changes made elsewhere; notifyVisibleState runs either way.
    if (getUserVisibleHint() && isVisible()) {
      if (null != dismissListener) {
        dismissListener.onDismiss();
      }
      refreshVisibleState();
      refreshAdapter();
    }
    notifyVisibleState();
  }

  private void showPath(String path) {
    currentPath = path;
    if (path.equals(rootPath)) {
      firstCrumbView.setVisibility(View.GONE);
      firstCrumbText.setVisibility(View.GONE);
      lastCrumbView.setVisibility(View.GONE);
      lastCrumbText.setVisibility(View.GONE);
      return;
    }
    // Example with rootPath "/storage/emulated/0": ".../DCIM" gives ["", "DCIM"] (length 2, last
    // crumb only); ".../DCIM/Camera" gives ["", "DCIM", "Camera"] (both crumbs); anything deeper
    // shows "..." and the last name. The leading "" comes from the remainder starting with "/".
    String[] items = currentPath.replace(rootPath, "").split("/");
    if (items.length == 2) {
      firstCrumbView.setVisibility(View.GONE);
      firstCrumbText.setVisibility(View.GONE);
      lastCrumbView.setVisibility(View.VISIBLE);
      lastCrumbText.setVisibility(View.VISIBLE);
      lastCrumbText.setText(items[1]);
    } else if (items.length == 3) {
      firstCrumbView.setVisibility(View.VISIBLE);
      firstCrumbText.setVisibility(View.VISIBLE);
      lastCrumbView.setVisibility(View.VISIBLE);
      lastCrumbText.setVisibility(View.VISIBLE);
      firstCrumbText.setText(items[1]);
      lastCrumbText.setText(items[2]);
    } else {
      firstCrumbView.setVisibility(View.VISIBLE);
      firstCrumbText.setVisibility(View.VISIBLE);
      lastCrumbView.setVisibility(View.VISIBLE);
      lastCrumbText.setVisibility(View.VISIBLE);
      firstCrumbText.setText("...");
      lastCrumbText.setText(items[items.length - 1]);
    }
  }

  /**
   * Redraws every row so the check marks follow the current state of the shared selection.
   */
  @Override public void onAction() {
    adapter.notifyDataSetChanged();
  }

  /**
   * doInBackground writes files and currentPath off the main thread; onPostExecute reads them on
   * the main thread after the work ends.
   */
  class LoadFilesTask extends AsyncTask {
    @TargetApi(Build.VERSION_CODES.M) @Override protected Object doInBackground(Object[] params) {

      try {
        // Returns without touching files, so onPostExecute shows the list left by the earlier
        // load.
        if (loading) {
          return null;
        }
        loading = true;
        Logger.log("doInBackground: 000");
        // Without read permission the list stays as it was; onPostExecute still runs and clears
        // the loading state.
        if (getContext().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
            == PackageManager.PERMISSION_DENIED) {
          return null;
        }

        if (TextUtils.isEmpty(currentPath)) {
          currentPath = rootPath;
        }
        Logger.log("doInBackground: " + currentPath);
        // listFiles returns null when the path is not a readable directory; that becomes an empty
        // list, so onPostExecute shows emptyView.
        File[] listed = new File(currentPath).listFiles();
        files = listed != null ? Arrays.asList(listed) : null;
        Logger.log("doInBackground: 222");
        if (null == files) {
          files = new ArrayList<>();
        }
        List<File> items = new ArrayList<>();
        for (File file : files) {
          if (PathUtils.getFileName(file.getAbsolutePath()).charAt(0) == '.') {
            continue;
          }
          items.add(file);
        }
        Logger.log("doInBackground: 333");
        files = items;
        // Folders sort before files; within the same kind, File.compareTo orders by pathname,
        // which for siblings means by name. For example, folder "zeta" comes before file "alpha".
        Collections.sort(files, new Comparator<File>() {
          @Override public int compare(File file1, File file2) {
            if (file1.isDirectory() == file2.isDirectory()) {
              return file1.compareTo(file2);
            } else {
              return file1.isDirectory() ? -1 : 1;
            }
          }
        });
        String path = title;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override protected void onPreExecute() {
      loadingAnimator.startNow();
      loadingView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }

    /**
     * loadTask is nulled before the replay because the task's status is not yet FINISHED inside
     * onPostExecute; without that, loadFiles would only set reloadPending again and no new load
     * would start.
     */
    @Override protected void onPostExecute(Object o) {
      loadingAnimator.cancel();
      swipeRefreshLayout.setRefreshing(false);
      if (files.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
      showPath(currentPath);
      adapter.setItems(files);
      loadingView.setVisibility(View.GONE);
      String path = title;
      loading = false;
      if (reloadPending) {
        reloadPending = false;
        synchronized (FileBrowserFragment.this) {
          loadTask = null;
        }
        loadFiles();
      }
    }
  }

  /**
   * Only view type 0 looks up its child views; spacer holders leave them null, and
   * onBindViewHolder returns before touching them.
   */
  public static class FileViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView infoView;
    private ImageView iconView;
    private ImageView checkView;
    private View selectView;

    public FileViewHolder(View itemView, int viewType) {
      super(itemView);
      if (viewType == 0) {
        titleView = (TextView) itemView.findViewById(R.id.title);
        infoView = (TextView) itemView.findViewById(R.id.info);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        checkView = (ImageView) itemView.findViewById(R.id.file_check);
        View wrap = itemView.findViewById(R.id.wrap);
        selectView = itemView.findViewById(R.id.select);
      }
    }
  }

  private class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    List<File> items;
    public static final int ITEM_VIEW_TYPE_NORMAL = 0;
    public static final int ITEM_VIEW_TYPE_BOTTOM = 1;

    public FileAdapter(Context context, List<File> list) {
      context.getPackageManager();
      items = list;
      // Builds the fragment's helper from the fragment manager as a side effect of creating the
      // adapter.
      helper = FragmentHelper.create(getFragmentManager(), new FragmentHelper.HelperOptions(null, null));
    }

    public void setItems(List<File> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override public int getItemCount() {
      //多返回一个，用来放一个bottom高度的布局
      if (items.size() > 0) {
        return items.size() + 1;
      }
      return items.size();
    }

    @Override public int getItemViewType(int position) {
      // The single position equal to items.size() is the spacer row.
      if (position >= items.size()) {
        return ITEM_VIEW_TYPE_BOTTOM;
      }
      return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View view;
      if (viewType == ITEM_VIEW_TYPE_BOTTOM) {
        view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.grid_item_bottom, viewGroup, false);
      } else {
        view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.grid_item_file, viewGroup, false);
      }
      return new FileViewHolder(view, viewType);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT) @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
      // The spacer has no fields to fill, and its click listener is cleared.
      if (position >= items.size()) {
        holder.itemView.setOnClickListener(null);
        return;
      }

      final File file = items.get(position);
      final String path = file.getAbsolutePath();

      long fileSize = 0;
      if (file.isDirectory()) {
        holder.selectView.setVisibility(View.GONE);
        holder.checkView.setVisibility(View.GONE);
        if (file.list() != null) {
          int childCount = file.list().length;
          // Zero or one child uses the singular string; two or more use the plural one. Each shows
          // the folder's last-modified time.
          if (childCount > 1) {
            holder.infoView.setText(String.format(getString(R.string.items), childCount, dateFormat.format(file.lastModified())));
          } else {
            holder.infoView.setText(String.format(getString(R.string.item), childCount, dateFormat.format(file.lastModified())));
          }
        }
      } else {
        fileSize = file.length();
        holder.selectView.setVisibility(View.VISIBLE);
        holder.checkView.setVisibility(View.VISIBLE);
        // The check mark shows whether the absolute path is a key in the shared selection's files
        // map.
        if (SendFragment.selectedTask.files.containsKey(path)) {
          holder.checkView.setBackgroundResource(R.drawable.file_checked);
        } else {
          holder.checkView.setBackgroundResource(R.drawable.file_uncheck);
        }
        holder.infoView.setText(String.format(getString(R.string.file_info), FileUtils2.formatFileSize(fileSize), dateFormat.format(file.lastModified())));
      }
      holder.titleView.setText(PathUtils.getFileName(path));
      holder.iconView.setBackgroundResource(iconFor(path));

      final long finalFileSize = fileSize;
      // For a folder the whole row opens it. For a file, the row opens a preview and only the
      // select area toggles the selection.
      if (file.isDirectory()) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (file.isDirectory()) {
              currentPath = path;
              loadFiles();
            } else {
              if (SendFragment.selectedTask.files.containsKey(path)) {
                SendFragment.selectedTask.removeFile(path, finalFileSize);
                holder.checkView.setBackgroundResource(R.drawable.file_uncheck);
              } else {
                // The size captured at bind time is stored with the path, and the same value is
                // passed to removeFile when the file is unticked.
                SendFragment.selectedTask.addFile(path, finalFileSize, "6");
                holder.checkView.setBackgroundResource(R.drawable.file_checked);
              }
              if (null != dismissListener) {
                dismissListener.onDismiss();
              }
            }
          }
        });
      } else {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            try {
              Intent intent = new Intent();
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.setAction(android.content.Intent.ACTION_VIEW);
              String authority = "com.cydalin.evletro.provider";
              // FileProvider.getUriForFile throws IllegalArgumentException for paths outside the
              // provider's configured roots; the catch below absorbs it.
              Uri file = FileProvider.getUriForFile(getContext(), authority, new File(path));
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              intent.setData(file);
              startActivity(intent);
              Map<String, String> map = new HashMap<>();
              map.put("docu_type", "Document");
              map.put("source", "Select");
              // The Preview event is recorded only if startActivity returned without throwing.
              EventTracker.getInstance().trackWithProperties("Preview", map);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        holder.selectView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (file.isDirectory()) {
              currentPath = path;
              loadFiles();
            } else {
              if (SendFragment.selectedTask.files.containsKey(path)) {
                SendFragment.selectedTask.removeFile(path, finalFileSize);
                holder.checkView.setBackgroundResource(R.drawable.file_uncheck);
              } else {
                SendFragment.selectedTask.addFile(path, finalFileSize, "6");
                holder.checkView.setBackgroundResource(R.drawable.file_checked);
              }
              if (null != dismissListener) {
                dismissListener.onDismiss();
              }
            }
          }
        });
      }
    }

    /**
     * Folders always get the folder icon; every other path is mapped by FileIcons.
     */
    private int iconFor(final String path) {
      int iconRes = 0;
      if (new File(path).isDirectory()) {
        iconRes = R.drawable.file_folder;
      } else {
        iconRes = FileIcons.getIconForPath(path);
      }
      return iconRes;
    }
  }
}
