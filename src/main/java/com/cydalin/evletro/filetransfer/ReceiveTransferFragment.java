/*
 * Holds the received transfer tasks in memory, newest first, and lets the host flag unfinished
 * ones, drop one together with its file, or wipe them all. Stored tasks come from the database
 * through loadReceivedTasks, and new ones join the list through addTask. deleteAllTasks removes
 * database rows and files on a worker thread, then clears the list through the handler. The view
 * is inflated once and reused whenever the view is created again.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiveTransferFragment extends BaseTransferFragment {
    TransferMainActivity activity5;
    View rootView;
    private ArrayList<TransferTask> tasks;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When a message 1 arrives and no tasks are left, message 3 is sent to this same
                // handler.
                case 1:
                    if (tasks.size() == 0) {
                        handler.sendEmptyMessage(3);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Task_Type 1 selects received tasks; ordering by Id descending puts the newest first.
     */
    public static List<TransferTask> loadReceivedTasks() {
        return new Select().from(TransferTask.class)
                .where("Task_Type = ?", Integer.valueOf(1)).orderBy("Id DESC").execute();

    }

    public static ReceiveTransferFragment newInstance() {
        return new ReceiveTransferFragment();
    }

    public void refresh() {
    }

    /**
     * 标记出未传输成功的文件/联系人
     */
    public void flagFailedTasks() {
        if (tasks != null) {

            for (TransferTask task : tasks) {
                // Any non-zero status counts as unfinished, and those tasks get isRunning set;
                // tasks with status 0 are left as they are.
                if (task.taskStatus != 0)
                    task.isRunning = true;
            }
        }
    }

    public void deleteAllTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TransferTask> tasks = loadReceivedTasks();
                for (TransferTask task : tasks) {
                    File file = new File(task.filePath);
                    // The result of delete is ignored, so a missing file does not stop the
                    // database row from being removed.
                    file.delete();
                    task.delete();
                }
                // The in-memory list is cleared on the UI thread, and only when it exists.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ReceiveTransferFragment.this.tasks != null) {
                            ReceiveTransferFragment.this.tasks.clear();
                        }
                        refresh();
                    }
                });
            }
        }).start();
        // Runs on the caller's thread right after the worker starts, while deletion continues in
        // the background.
        activity5.showProgress(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity5 = (TransferMainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the kept view is detached from the container and returned instead of
        // being inflated again, so its contents survive.
        if (rootView != null) {
            if (container != null)
                container.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_transfer_in, container, false);
            LinearLayout norecords = (LinearLayout) rootView.findViewById(R.id.fragment_norecords);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void removeTaskByMd5(String md5) {
        for (Iterator<TransferTask> iterator = tasks.iterator(); iterator
                .hasNext(); ) {
            TransferTask task = iterator.next();
            // Matches the digest without regard to case and stops at the first hit. The file on
            // disk is deleted and the entry leaves the list, but the database row stays. tasks
            // must not be null here.
            if (md5.equalsIgnoreCase(task.fileMD5)) {
                File file = new File(task.filePath);
                file.delete();
                iterator.remove();
                break;
            }
        }
    }

    public void addTask(TransferTask task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        // Inserting at the front keeps the newest-first order that loadReceivedTasks also uses.
        tasks.add(0, task);
    }

    public void setTasks(ArrayList<TransferTask> tasks) {

    }

    public void onTaskStarted(TransferTask task) {

    }

    public void onTaskFinished(TransferTask task) {

    }

    public int getTaskCount() {
        return 0;
    }
}
