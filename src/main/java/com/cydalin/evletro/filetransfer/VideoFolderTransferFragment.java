/*
 * Lists video folders for transfer in a single ListView, where only whole folders can be selected.
 * setFolders stores the list and, once a host is attached, builds the adapter with this fragment's
 * handler. Message 4 shows the list and rebuilds the adapter from the stored folders.
 * getSelectedItems turns each fully selected folder into one item for the caller.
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
import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.earse.FolderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderTransferFragment extends BaseTransferFragment {

    TransferMainActivity activity7;
    View rootView;

    FolderListAdapter adapter;

    /**
     * Starts empty so getSelectedItems returns an empty list before any folders are set.
     */
    private List<EraseFolder> folders = new ArrayList<>();

    ListView listView;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // loading of the videos has finished
                case 4:
                    // Hides the host's loading indicator, shows the list and rebuilds the adapter
                    // from the folders stored so far.
                    activity7.showLoading(false);
                    listView.setVisibility(View.VISIBLE);
                    setFolders(folders);
                    break;
            }
        }
    };

    public static VideoFolderTransferFragment newInstance() {
        VideoFolderTransferFragment fragment = new VideoFolderTransferFragment();
        return fragment;
    }

    public List<EraseItem> getSelectedItems() {
        List<EraseItem> selectedItems = new ArrayList<>();
        for (EraseFolder folder : folders) {
            // Only folders marked fully selected count. Each one yields a new item whose path is
            // the folder name and whose size is the folder's time value, not one item per file.
            if (folder.isAllSelected()) {
                EraseItem item = new EraseItem();
                item.setPath(folder.getName());
                item.setSize(folder.getTime());
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public void clearSelection() {
        for (EraseFolder folder : folders) {
            if (folder.isAllSelected()) {
                folder.setAllSelected(false);
            }
        }
        // adapter is only set by setFolders while a host is attached, so this needs that call to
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
        activity7 = (TransferMainActivity) activity;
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

    public void setFolders(List<EraseFolder> folders) {
        this.folders = folders;
        // Without a host only the list is stored; with a host the view must already exist, because
        // listView is used here without a check.
        if (activity7 != null) {
            adapter = new FolderListAdapter(activity7, folders, activity7.getImageLoader(), handler, 1);
            listView.setAdapter(adapter);
        }
    }
}
