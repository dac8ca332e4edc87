/*
 * Holds the outgoing transfer tasks in memory, newest first, and lets the host mark them done,
 * remove them, flag unfinished ones, retry one or wipe the saved history. A task is found by its
 * file digest together with its target path. resendTask takes a task out of the list and sends it
 * again on a new thread recorded in threads; on failure it flags the task and posts message 1 to
 * the handler. deleteAllTasks removes the type 0 database rows on a worker thread, then clears the
 * list through the handler.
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
import com.cydalin.evletro.filetransfer.send.FileSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SendTransferFragment extends BaseTransferFragment {
    private ArrayList<TransferTask> tasks;
    TransferMainActivity activity6;
    View rootView;
    /**
     * Resend threads are added here; getThreads hands out this same list, not a copy.
     */
    private final List<Thread> threads = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // When a message 1 arrives and no tasks are left, message 3 is sent to this
                    // same handler.
                    if (tasks.size() == 0) {
                        handler.sendEmptyMessage(3);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Task_Type 0 selects sent tasks, newest Id first.
     */
    public static List<TransferTask> loadSentTasks() {
        return new Select()
                .from(TransferTask.class)
                .where("Task_Type = ?", Integer.valueOf(0)).orderBy("Id DESC").execute();
    }

    public static SendTransferFragment newInstance() {
        return new SendTransferFragment();
    }

    public void refresh(){
    }

    /**
     * 标记出未传输成功的文件/联系人
     */
    public void flagFailedTasks() {
        if (tasks != null) {

            for (TransferTask task : tasks) {
                if (task.taskStatus != 0)
                    task.isRunning = true;
            }
        }
    }

    public void deleteAllTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TransferTask> tasks = loadSentTasks();
                for (TransferTask task : tasks) {
                    // Only database rows are removed here; no files on disk are deleted, unlike on
                    // the receive side.
                    task.delete();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SendTransferFragment.this.tasks != null) {
                            SendTransferFragment.this.tasks.clear();
                        }
                        refresh();
                    }
                });
            }
        }).start();
        // Runs on the caller's thread right after the worker starts.
        activity6.showLoading(true);
    }

    public List<Thread> getThreads() {
        return threads;
    }

    /**
     * 将已完成传输的条目的标志设为已完成
     */
    public void markTaskCompleted(String md5, String target) {
        // Digest and target path both match without regard to case; only the first match is
        // marked, and tasks must not be null.
        for (TransferTask task : tasks) {
            if (md5.equalsIgnoreCase(task.fileMD5) && target.equalsIgnoreCase(task.taskPath)) {
                task.isDone = true;
                break;
            }
        }
    }


    public void removeTask(String md5, String target) {
        for (Iterator<TransferTask> iterator = tasks.iterator(); iterator
                .hasNext(); ) {
            TransferTask task = iterator.next();
            // A null digest argument, a null entry or an entry without a digest is skipped instead
            // of failing. The path check below is case-sensitive, unlike the one in
            // markTaskCompleted.
            if ( md5 == null || task == null || task.fileMD5 == null)
                continue;
            if (md5.equalsIgnoreCase(task.fileMD5) && task.taskPath.equals(target)) {
                iterator.remove();
                break;
            }
        }
    }

    public void resendTask(String md5, String target){
        TransferTask task = null;
        // The task leaves the list before it is sent, so a resend in progress no longer appears in
        // tasks.
        for (Iterator<TransferTask> iterator = tasks.iterator(); iterator
                .hasNext(); ) {
            TransferTask candidate = iterator.next();
            if (md5.equalsIgnoreCase(candidate.fileMD5) && candidate.taskPath.equals(target)) {
                task = candidate;
                iterator.remove();
                break;
            }
        }
        // With no matching task nothing is sent and no thread is started.
        if (task == null)
            return;

        final TransferTask target_task = task;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The boolean result of FileSender.sendFile chooses the branch; 9999 and the
                // host's handler are passed straight through.
                if (FileSender.sendFile(target_task, target_task.taskPath, 9999, activity6.getHandler(), activity6)) {
                    String item = target_task.fileName + " has been sent to server!";
                } else {
                    String item = target_task.fileName + "peer has been disconnected!";
                    // On failure the task gets the same flag that flagFailedTasks sets on
                    // unfinished tasks.
                    target_task.isRunning = true;
                    // The message text is the digest and the path joined by a comma, for example
                    // "ab12,/dir/f.jpg".
                    String message = target_task.fileMD5 + "," + target_task.taskPath;
                    Message.obtain(handler, 1, message).sendToTarget();
                }
            }
        });
        threads.add(thread);
        thread.start();
    }

    public void addTask(TransferTask task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        // Inserting at the front keeps the newest-first order that loadSentTasks also uses.
        tasks.add(0, task);
    }

    public void setTasks(ArrayList<TransferTask> tasks) {
        // Adopts the caller's list itself, so later adds and removals here also change the
        // caller's list.
        this.tasks = tasks;
    }

    public void onTaskStarted(TransferTask task) {

    }

    public void onTaskFinished(TransferTask task) {

    }

    public int getTaskCount() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity6 = (TransferMainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the kept view is detached from the container and returned instead of
        // being inflated again.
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
}
