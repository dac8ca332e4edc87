/*
 * Lists selectable files in a plain ListView through DocumentAdapter, ordered by file name.
 * setItems sorts the list in place and, once an activity is attached, builds a new adapter over
 * it. Each PhotoItem's selected flag is what getCheckedItems returns and what uncheckAll clears.
 * The handler acts on code 4, which hides the activity's progress and shows the list.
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
import com.cydalin.evletro.earse.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransferVideoFragment extends BaseTransferFragment {

    View rootView;
    ListView listView;
    DocumentAdapter adapter;

    TransferMainActivity activity3;
    private List<PhotoItem> items = new ArrayList<PhotoItem>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TransferVideoFragment newInstance() {
        TransferVideoFragment frag = new TransferVideoFragment();

        return frag;
    }

    /**
     * Returns a new list of the selected items, in display order.
     */
    public List<PhotoItem> getCheckedItems() {
        List<PhotoItem> selected = new ArrayList<PhotoItem>();
        for (PhotoItem item : items) {
            if (item.isSelected())
                selected.add(item);
        }
        return selected;
    }

    /**
     * Needs an adapter, so setItems must already have run with the activity attached.
     */
    public void uncheckAll() {
        for (PhotoItem item : items) {
            if (item.isSelected())
                item.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItems(List<PhotoItem> items) {

        Collections.sort(items, comparator);
        this.items = items;
        // Without an attached activity, the sorted list is kept but no adapter is built; message 4
        // later calls setItems again.
        if (activity3 != null) {
            adapter = new DocumentAdapter(items, activity3,
                handler);
            if(listView != null) {
                listView.setAdapter(adapter);
            }
        }

    }

    Comparator<PhotoItem> comparator = new Comparator<PhotoItem>() {
        @Override
        public int compare(PhotoItem entry1, PhotoItem entry2) {
            return compareItems(entry1, entry2);
        }

        // Compares only the part after the last slash, case-sensitively. "/b/Zed.mp4" sorts before
        // "/a/apple.mp4" because 'Z' comes before 'a'. Equal names in different folders compare as
        // equal.
        public int compareItems(PhotoItem entry1, PhotoItem entry2) {

            String file1 = entry1.getPath();
            String filename1 = file1.substring(file1.lastIndexOf('/') + 1);

            String file2 = entry2.getPath();
            String filename2 = file2.substring(file2.lastIndexOf('/') + 1);

            return filename1.compareTo(filename2);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-sorts and shows the items already held; needs both the activity and the list
                // view.
                case 4:
                    activity3.showProgress(false);
                    listView.setVisibility(View.VISIBLE);
                    setItems(items);
                    break;
            }
        }
    };

    public void clearSelection(){
        uncheckAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer_video, container,
                false);
        listView = (ListView) rootView.findViewById(R.id.video_list_view);
        listView.setOnScrollListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity3=(TransferMainActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes every child of the list's parent when the view is torn down.
        if(listView != null) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            if(parent != null) {
                parent.removeAllViews();
            }
        }
    }

}
