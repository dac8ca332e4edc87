/*
 * Fragment for the receive list. It keeps received TransferTask rows in one list that it shares
 * with a TransferTaskAdapter, and loads them from the database with Task_Type 1, newest first. The
 * view is inflated once and reused. setTasks or the first addTask builds the adapter, so they need
 * onAttach and onCreateView to have run. A private Handler switches between the list and the empty
 * view: message 3 rebuilds the adapter and shows the empty view, message 4 shows the list, and
 * message 1 sends 3 when no task is left.
 */
package com.cydalin.evletro.filetransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.cydalin.evletro.R;
import com.cydalin.evletro.StickyListHeadersListView;
import com.cydalin.evletro.process.info.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述: 本Fragement 用于接收区，可以清除所有接收的数据<br>
 *
 */
public class TransferInFragment extends BaseTransferFragment {

    TransferMainActivity mainActivity;
    private ArrayList<TransferTask> tasks;
    TransferTaskAdapter adapter;
    StickyListHeadersListView listView;
    List<FileEntry> items = new ArrayList<FileEntry>();
    View contentView;

    LinearLayout emptyView;


    public int getTaskCount() {
        return adapter.getCount();
    }

    /**
     * Deletes the file of the first task whose MD5 matches, ignoring case, and removes that task
     * from the list. The list view is not redrawn here.
     */
    public void removeByMd5(String md5) {
        Iterator<TransferTask> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            TransferTask current = taskIterator.next();
            if (md5.equalsIgnoreCase(current.fileMD5)) {
                new File(current.filePath).delete();
                taskIterator.remove();
                break;
            }
        }
    }

    /**
     * Marks every task whose taskStatus is not 0 as stopped. Before any task list exists it does
     * nothing.
     */
    public void flagCompletedTasks() {
        if (tasks != null) {
            for (TransferTask task : tasks) {
                if (task.taskStatus != 0) {
                    task.stopped = true;
                }
            }
        }
    }


    /**
     * Deletes each received file and its database row on a background thread, then clears the list
     * and picks the list or empty view on the handler's thread. The list is hidden and progress is
     * shown at once, before the thread finishes.
     */
    public void clearAllTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (TransferTask task : loadTasks()) {
                    new File(task.filePath).delete();
                    task.delete();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tasks.clear();
                        updateEmptyView();
                    }
                });
            }
        }).start();
        listView.setVisibility(View.GONE);
        mainActivity.showProgress(true);
    }


    /**
     * Inserts at index 0, so the newest task is on top, matching the order of loadTasks. The first
     * call wraps the same list in a new adapter, so later additions appear once that adapter is
     * notified.
     */
    public void addTask(TransferTask task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
            adapter = new TransferTaskAdapter(mainActivity, tasks, mainActivity.getImageLoader(), handler);
            listView.setAdapter(adapter);
        }
        tasks.add(0, task);
    }

    /**
     * Message 3 rebuilds the adapter and shows the empty view. Otherwise message 4 shows the list,
     * and the adapter is notified so added or removed tasks are drawn.
     */
    public void updateEmptyView() {
        if (adapter.getCount() == 0) {
            handler.sendEmptyMessage(3);
        } else {
            handler.sendEmptyMessage(4);
            adapter.notifyDataSetChanged();
        }
    }

    // 重绘单项视图
    public void refreshFlaggedItem(TransferTask targetTask) {
        // Only while idle, this walks from the first visible position to eight rows past it,
        // capped by the count. It redraws rows whose needsRefresh is set, binding into the view
        // cached under that task's hash. Example: first 5 and count 20 gives positions 5 to 13.
        // First 15 gives 15 to 20, and the bound check below skips 20.
        if(super.scrollState == SCROLL_STATE_IDLE) {
            int frist = listView.getFirstVisiblePosition();
            TransferTaskAdapter adapter = (TransferTaskAdapter) listView.getAdapter();
            int count = adapter.getCount();
            if (frist + 8 > count) {
                count = count;
            } else {
                count = frist + 8;
            }
            for (; frist <= count; frist++) {
                if (adapter != null) {
                    // The cached view is looked up by the hash of the task at each position.
                    if (frist < adapter.getCount()) {
                        TransferTask task = (TransferTask) adapter.getItem(frist);
                        if (task != null && task.needsRefresh) {
                            View convertView = adapter.getCachedView(task.hashCode());
                            adapter.getView(frist, convertView, listView);
                            task.needsRefresh = false;
                        }
                    }

                }
            }
        }
    }

    // 重绘单项视图
    public void refreshItemView(TransferTask targetTask) {
        // Uses the same window as refreshFlaggedItem, but redraws every row in it whatever its
        // flag, then clears each flag.
        if(super.scrollState == SCROLL_STATE_IDLE) {
            int frist = listView.getFirstVisiblePosition();
            TransferTaskAdapter adapter = (TransferTaskAdapter) listView.getAdapter();
            int count = adapter.getCount();
            if (frist + 8 > count) {
                count = count;
            } else {
                count = frist + 8;
            }
            for (; frist <= count; frist++) {
                if (adapter != null) {
                    if (frist < adapter.getCount()) {
                        TransferTask item = (TransferTask) adapter.getItem(frist);
                        if (item != null) {
                            View convertView = adapter.getCachedView(item.hashCode());
                            adapter.getView(frist, convertView, listView);
                            item.needsRefresh = false;
                        }
                    }

                }
            }
        }
    }

    /**
     * Acts only once the activity is attached, and listView is used without a check, so
     * onCreateView must have run. It wraps the given list in a new adapter, hides progress, and
     * shows the empty view if the list is empty.
     */
    public void setTasks(ArrayList<TransferTask> tasks) {
        if (mainActivity != null) {
            this.tasks = tasks;
            adapter = new TransferTaskAdapter(mainActivity, tasks, mainActivity.getImageLoader(), handler);
            listView.setAdapter(adapter);
            mainActivity.showProgress(false);

            if (this.tasks.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Bound to the thread that builds the fragment, this handler is also handed to every
     * TransferTaskAdapter, so adapters can post these same message codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1:
                    if (tasks.size() == 0) {
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 0x3:
                    // A fresh adapter over the current list is set before the empty view is shown,
                    // so the list view holds no stale rows.
                    adapter = new TransferTaskAdapter(mainActivity, tasks, mainActivity.getImageLoader(), handler);
                    listView.setAdapter(adapter);

                    mainActivity.showProgress(false);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 0x4:
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    break;

            }
            super.handleMessage(msg);
        }

        ;
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TransferInFragment newInstance() {
        TransferInFragment fragment = new TransferInFragment();
        return fragment;
    }

    /**
     * Received tasks are the rows stored with Task_Type 1, newest id first. The query uses
     * ActiveAndroid's builder and runs on the calling thread.
     */
    public static List<TransferTask> loadTasks() {
        return new Select().from(TransferTask.class).where("Task_Type = ?", 1).orderBy("Id DESC").execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the kept view is returned instead of a new inflate, so listView and
        // emptyView stay valid. It is first removed from container so it is not added to the same
        // parent twice.
        if (contentView != null) {
            if (container != null) {
                container.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_transfer_in, container, false);
            emptyView = (LinearLayout) contentView.findViewById(R.id.fragment_norecords);

            listView = (StickyListHeadersListView) contentView.findViewById(R.id.gallery_list_view);
            listView.setAreHeadersSticky(false);
            listView.setOnScrollListener(this);
        }
        return contentView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a TransferMainActivity.
        mainActivity = (TransferMainActivity) activity;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
