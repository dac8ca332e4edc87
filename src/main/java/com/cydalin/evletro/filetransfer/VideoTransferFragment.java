/*
 * Lists single video files for transfer in a ListView sorted by file name, with selection kept on
 * each EraseItem. setItems sorts and stores the list and builds the adapter once a host is
 * attached. Message 4 shows the list and runs setItems again on the stored items. getSelectedItems
 * and clearSelection walk that stored list.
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
import android.widget.ListView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.earse.EraseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoTransferFragment extends BaseTransferFragment {

    TransferMainActivity activity3;
    View rootView;

    FileListAdapter adapter;

    private List<EraseItem> items = new ArrayList<>();

    ListView listView;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // loading of the videos has finished
                case 4:
                    // Hides the host's progress, shows the list, then re-sorts and rebinds the
                    // stored items.
                    activity3.showProgress(false);
                    listView.setVisibility(View.VISIBLE);
                    setItems(items);
                    break;
            }
        }
    };

    /**
     * Compares only the part after the last '/', so "/b/alpha.mp4" sorts before "/a/zeta.mp4". A
     * path without '/' is compared whole, since lastIndexOf gives -1 and the substring starts at
     * 0. String.compareTo is case-sensitive, so "Zoo.mp4" sorts before "apple.mp4".
     */
    Comparator<EraseItem> comparator = new Comparator<EraseItem>() {
        @Override
        public int compare(EraseItem entry0, EraseItem entry1) {
            String p0 = entry0.getPath();
            p0 = p0.substring(p0.lastIndexOf('/') + 1);
            String p1 = entry1.getPath();
            p1 = p1.substring(p1.lastIndexOf('/') + 1);
            return p0.compareTo(p1);
        }
    };

    public static VideoTransferFragment newInstance(){
        VideoTransferFragment fragment = new VideoTransferFragment();
        return fragment;
    }

    public List<EraseItem> getSelectedItems() {
        List<EraseItem> selectedItems = new ArrayList<>();
        // Results come back in the sorted order set by setItems.
        for (EraseItem item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public void clearSelection() {
        for (EraseItem item : items) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        // adapter is only set by setItems while a host is attached, so this needs that call to
        // have happened first.
        adapter.notifyDataSetChanged();
    }

    /**
     * 重置界面（全选状态清除）
     */
    public void resetSelection() {
        clearSelection();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity3 = (TransferMainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_transfer_video, container, false);
        listView = (ListView) rootView.findViewById(R.id.video_list_view);
        listView.setOnScrollListener(this);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Empties the view group that directly holds the list once the view is torn down.
        if (listView != null) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        }
    }

    public void setItems(List<EraseItem> items) {
        // Sorts the caller's list in place before storing it, so the caller sees the new order
        // too; a null list fails here.
        Collections.sort(items, comparator);
        this.items = items;
        // The adapter is built only when a host is attached, and it is set on the list only if the
        // view exists; otherwise a later call, such as the one from message 4, binds it.
        if (activity3 != null) {
            adapter = new FileListAdapter(items, activity3, handler);

            if (listView != null) {
                listView.setAdapter(adapter);
            }

        }
    }
}
