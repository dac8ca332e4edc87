/*
 * Starts a background thread on each tap that sends every item selected in the visible tab to
 * every selected receiver. Holding a lock on the activity, the thread stores the selected contacts
 * in activity.pathList and picks a branch from the pager's current position: pictures, videos,
 * documents or apps. Each branch records statistics bucketed by the number of items and of
 * receivers, posts a reload of that tab to the UI thread, and calls activity.queueFiles once per
 * item and receiver with a type code from 0 to 3. The click itself only starts and records the
 * thread and closes the send dialog.
 */
package com.cydalin.evletro.filetransfer;

import android.view.View;

import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.util.EventTracker;
import com.cydalin.evletro.util.StatsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开始传送的点击事件
 */
class StartTransferClickListener implements View.OnClickListener {
    /**
     * Shared with the worker thread; its pathList, pager, fragments, pagerAdapter, threads and
     * sendDialog are all read or written below.
     */
    final TransferMainActivity activity;
    final ContactSelectAdapter  contactAdapter;

    StartTransferClickListener(TransferMainActivity activity,
                               ContactSelectAdapter contactAdapter) {
        this.activity = activity;
        this.contactAdapter = contactAdapter;
    }

    @Override
    public void onClick(View v) {
        // The work runs off the UI thread; only the tab reload is handed back to it through
        // runOnUiThread.
        Thread worker = new Thread(new Runnable() {

            @Override
            public void run() {
                // Locking on the activity keeps two quick clicks from interleaving: the second
                // worker waits until the first has replaced pathList and queued all of its files.
                synchronized (activity) {
                // pathList is overwritten on every click and read by the loops below, and the
                // write and those reads all stay inside the one lock.
                activity.pathList = contactAdapter.getSelectedContacts();

                // 传输相片的通道
                if (activity.pager.getCurrentItem() == TransferMainActivity.FileTab.Pictures
                        .ordinal()) {

                    // 类型分析
                    StatsUtil.putIfPending(activity,
                            "FileReceived", "transfer_a2a",
                            "A2A_send_pic_person");

                    // EventTracker gets the same per-person marker that putIfPending is given,
                    // once per click on this tab.
                    EventTracker.logEvent("Event_TransferA2A","A2A_SubFuncPerson", "A2A_send_pic_person");

                    // 其次看一次传送的数量。
                    int num = activity.pictureFragment.getSelectedItems().size();

                    // 小于 6 个文件，6-20 个文件，不少于 20 个文件规划：
                    if (num < 6) {
                        // Reached with 0 to 5 pictures selected; 6 to 19 fall into pic_6_to_20 and
                        // 20 or more into pic_up_20, e.g. exactly 20 takes the last branch because
                        // the middle one requires num < 20.
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a", "pic_less_than_6");

                    EventTracker.logCount("Event_TransferA2A","A2A_send_pic_singletime_num",
                            "pic_less_than_6");

                    } else if (num < 20 && num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "pic_6_to_20");

                        EventTracker.logCount("Event_TransferA2A","A2A_send_pic_singletime_num",
                                "pic_6_to_20");
                    } else if (num >= 20) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "pic_up_20");

                        EventTracker.logCount("Event_TransferA2A","A2A_send_pic_singletime_num",
                                "pic_up_20");
                    }

                    // 规划统计接方一次的设备数
                    num = activity.pathList.size();
                    // num now counts receivers: 0 to 2 give device_less_than_3, 3 to 5 give
                    // device_3_to_6 and 6 or more give device_up_6; an empty receiver list is
                    // still recorded in the first bucket although nothing gets queued.
                    if (num < 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_less_than_3");
                    } else if (num < 6 && num >= 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_3_to_6");

                    } else if (num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_up_6");
                    }

                    // 接下来把选中的图片逐个发给每个设备
                    List<EraseItem> items = activity.pictureFragment
                            .getSelectedItems();
                    // Views may only be touched on the UI thread, so the tab reload is posted
                    // there; it is not awaited and can run while the loop below is still queueing.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.pagerAdapter
                                    .loadTab(TransferMainActivity.FileTab.Pictures);
                        }
                    });
                    // Items form the outer loop and receivers the inner one, so 2 pictures to 3
                    // receivers make 6 queueFiles calls: picture 1 to each receiver, then picture
                    // 2 to each.
                    for (EraseItem item : items)
                        for (String path : activity.pathList) {
                            // Each call gets its own one-element list, so every file to every
                            // receiver is queued as a separate entry, here with type code 0 for
                            // pictures.
                            ArrayList<EraseItem> selectItem = new ArrayList<EraseItem>();
                            selectItem.add(item);
                            activity.queueFiles(path, selectItem,
                                    0);
                        }
                } else if (activity.pager.getCurrentItem() == TransferMainActivity.FileTab.Videos
                        .ordinal()) {

                    // 类型分析
                    StatsUtil.putIfPending(activity,
                            "FileReceived", "transfer_a2a",
                            "A2A_send_video_person");

                    EventTracker.logEvent("Event_TransferA2A","A2A_SubFuncPerson", "A2A_send_video_person");

                    // 其次看一次传送的数量。
                    int num = activity.videoFragment.getSelectedItems().size();

                    // 小于 6 个文件，6-20 个文件，不少于 20 个文件规划：
                    if (num < 6) {
                        // Videos use the same 6 and 20 thresholds as pictures.
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "video_less_than_6");

                        EventTracker.logCount("Event_TransferA2A","A2A_send_vedio_singletime_num",
                                "vedio_less_than_6");
                    } else if (num < 20 && num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "video_6_to_20");

                        EventTracker.logCount("Event_TransferA2A","A2A_send_vedio_singletime_num",
                                "vedio_6_to_20");
                    } else if (num >= 20) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "video_up_20");

                        EventTracker.logCount("Event_TransferA2A","A2A_send_vedio_singletime_num",
                                "vedi_up_20");
                    }

                    // 规划统计接方一次的设备数
                    num = activity.pathList.size();
                    if (num < 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_less_than_3");
                    } else if (num < 6 && num >= 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_3_to_6");
                    } else if (num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_up_6");
                    }

                    // The selection is fetched again here rather than reused from the count above,
                    // so the list queued is whatever the fragment returns at this point.
                    List<EraseItem> items = activity.videoFragment
                            .getSelectedItems();
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.pagerAdapter
                                    .loadTab(TransferMainActivity.FileTab.Videos);
                        }
                    });
                    for (EraseItem item : items) {
                        for (String path : activity.pathList) {
                            ArrayList<EraseItem> selectItem = new ArrayList<EraseItem>();
                            selectItem.add(item);
                            // Type code 1 marks video entries; the queueing otherwise matches the
                            // picture branch.
                            activity.queueFiles(path, selectItem,
                                    1);
                        }
                    }
                } else if (activity.pager.getCurrentItem() == TransferMainActivity.FileTab.Documents
                        .ordinal()) {

                    // 首先看一次传送的数量。
                    int num = activity.documentFragment.getSelectedItems()
                            .size();

                    // 小于 3 个文件，3-6 个文件，不少于 6 个文件规划：
                    if (num < 3) {
                        // Documents are bucketed at 3 and 6 instead, e.g. 3 to 5 files reach the
                        // next branch, and the count goes only to EventTracker; this branch
                        // records no StatsUtil count and no per-person event.
                        EventTracker.logCount("Event_TransferA2A","A2A_send_file_singletime_num",
                               "vedio_less_than_3");
                    } else if (num < 6 && num >= 3) {
                        EventTracker.logCount("Event_TransferA2A","A2A_send_file_singletime_num",
                                "vedio_3_to_6");
                    } else if (num >= 6) {
                        EventTracker.logCount("Event_TransferA2A","A2A_send_file_singletime_num",
                                "vedi_up_6");
                    }

                    // 规划统计接方一次的设备数
                    num = activity.pathList.size();
                    // Receiver buckets match the other branches: 0 to 2, 3 to 5, and 6 or more.
                    if (num < 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_less_than_3");
                    } else if (num < 6 && num >= 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_3_to_6");
                    } else if (num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_up_6");
                    }

                    List<EraseItem> items = activity.documentFragment
                            .getSelectedItems();
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.pagerAdapter
                                    .loadTab(TransferMainActivity.FileTab.Documents);
                        }
                    });
                    // Document entries are queued with type code 2.
                    for (EraseItem item : items) {
                        for (String path : activity.pathList) {
                            ArrayList<EraseItem> selectItem = new ArrayList<EraseItem>();
                            selectItem.add(item);
                            activity.queueFiles(path, selectItem,
                                    2);
                        }
                    }
                } else if (activity.pager.getCurrentItem() == TransferMainActivity.FileTab.App
                        .ordinal()) {
                    // Apps record the per-person marker like pictures and videos, while their
                    // count buckets at 6 and 20 go only to StatsUtil.
                    StatsUtil.putIfPending(activity,
                            "FileReceived", "transfer_a2a",
                            "A2A_send_app_person");
                    EventTracker.logEvent("Event_TransferA2A","A2A_SubFuncPerson","A2A_send_app_person");

                    // 其次看一次传送的数量。
                    int num = activity.appFragment.getSelectedItems().size();

                    // 小于 6 个文件，6-20 个文件，不少于 20 个文件规划：
                    if (num < 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "app_less_than_6");
                    } else if (num < 20 && num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "app_6_to_20");
                    } else if (num >= 20) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "app_up_20");
                    }

                    // 规划统计接方一次的设备数
                    num = activity.pathList.size();
                    if (num < 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_less_than_3");
                    } else if (num < 6 && num >= 3) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_3_to_6");
                    } else if (num >= 6) {
                        StatsUtil.putValue(activity,
                                "FileReceived",
                                "transfer_a2a",
                                "device_up_6");
                    }

                    // The app tab yields RunningProcess objects rather than EraseItem, so each one
                    // is wrapped below before queueing.
                    List<RunningProcess> items = activity.appFragment
                            .getSelectedItems();
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.pagerAdapter
                                    .loadTab(TransferMainActivity.FileTab.App);
                        }
                    });
                    for (RunningProcess item : items) {
                        for (String path : activity.pathList) {
                            ArrayList<EraseItem> selectItem = new ArrayList<EraseItem>();
                            // A new EraseItem is built for every receiver, so no two queued
                            // entries share one item object.
                            EraseItem i = new EraseItem();
                            // The process name is used directly as the file path of the entry.
                            i.setPath(item.getProcessName());
                            // File.length() returns 0 when the path does not name an existing
                            // file, so such an entry is queued with size 0.
                            i.setSize(new File(i.getPath()).length());
                            selectItem.add(i);
                            // Type code 3 marks app entries.
                            activity.queueFiles(path, selectItem,
                                    3);
                        }
                    }
                }
                }

            }
        });
        // The thread is started and then recorded in activity.threads, both on the clicking thread
        // right after the click.
        worker.start();
        activity.threads.add(worker);

        // The send dialog closes at once, before the worker has necessarily queued anything.
        if (activity.sendDialog.isShowing()) {
            activity.sendDialog.dismiss();
        }
    }
}
