/*
 * Lists video entries in a ListView so that the user can select them for transfer. The list
 * adapter is built only when the host activity, stored in onAttach, and the list view, created in
 * onCreateView, both exist; otherwise setItems only stores the list. Handler message 4 hides the
 * activity's progress indicator, shows the list and rebuilds the adapter from the current items.
 * Selected entries are returned as PhotoItem path and size records.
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
import com.cydalin.evletro.earse.FileListAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;

import java.util.ArrayList;
import java.util.List;

public class TransferVideoFragment2 extends BaseTransferFragment {

    private List<VideoFolder> items = new ArrayList<VideoFolder>();
    View rootView;
    FileListAdapter adapter;
    TransferMainActivity activity7;
    ListView listView;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    activity7.showProgress(false);
                    listView.setVisibility(View.VISIBLE);
                    setItems(items);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TransferVideoFragment2 newInstance() {
        return new TransferVideoFragment2();
    }

    /**
     * Builds a new PhotoItem holding the path and size of each selected video. The list is empty
     * when nothing is selected.
     */
    public List<PhotoItem> getSelectedItems() {
        List<PhotoItem> selectedPaths = new ArrayList<PhotoItem>();
        for (VideoFolder video : items) {
            if (video.isSelected()) {
                PhotoItem photo = new PhotoItem();
                photo.setPath(video.getPath());
                photo.setSize(video.getSize());
                selectedPaths.add(photo);
            }
        }
        return selectedPaths;
    }

    /**
     * Requires an adapter, which exists only after setItems has run with an attached activity and
     * a created view.
     */
    public void clearSelection() {
        for (VideoFolder video : items) {
            if (video.isSelected()) {
                video.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Without an attached activity or a created view this only stores the list, and no adapter is
     * built until it is called again.
     */
    public void setItems(List<VideoFolder> videos) {
        items = videos;
        if (activity7 != null && listView != null) {
            adapter = new FileListAdapter(activity7, videos, activity7.getImageLoader(), handler, 1);
            listView.setAdapter(adapter);
        }

    }

    public void reset() {
        clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_transfer_video,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.video_list_view);
        // The fragment itself listens for scrolling, so its base class has to implement the list
        // scroll listener.
        listView.setOnScrollListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast requires the host activity to be a TransferMainActivity, or onAttach throws.
        activity7 = (TransferMainActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listView != null) {
            // Removes every child of the list's parent, not just the list itself.
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
    }

}
