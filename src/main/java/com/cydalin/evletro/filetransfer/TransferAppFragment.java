/*
 * Shows the transferable apps in a sticky-header list and reports which of them are checked.
 * setItems sorts the list so that APK items (isWhitelisted false) come first and installed apps
 * second, each ordered by name. This keeps AppListAdapter's groups contiguous, and setItems then
 * builds a new adapter over the list. A row's checked state is its ProcessInfo hasLauncher flag:
 * the adapter toggles it, and getCheckedItems and uncheckAll read it. Message code 4 on the
 * handler hides the activity's progress and shows the list with the current items.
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

import com.cydalin.evletro.R;
import com.cydalin.evletro.StickyListHeadersListView;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransferAppFragment extends BaseTransferFragment {

    View rootView;
    StickyListHeadersListView listView;
    AppListAdapter adapter;

    /**
     * Set in onAttach. The host must be a TransferMainActivity, or the cast there throws
     * ClassCastException.
     */
    TransferMainActivity activity2;
    private List<ProcessInfo> items = new ArrayList<ProcessInfo>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TransferAppFragment newInstance() {
        TransferAppFragment frag = new TransferAppFragment();

        return frag;
    }

    /**
     * Returns a new list of the items whose hasLauncher flag is set, in list order; it is empty if
     * none are set.
     */
    public List<ProcessInfo> getCheckedItems() {
        List<ProcessInfo> selected = new ArrayList<ProcessInfo>();
        for (ProcessInfo item : items) {
            if (item.hasLauncher())
                selected.add(item);
        }
        return selected;
    }

    /**
     * Needs setItems to have run first, because it refreshes the adapter that call creates.
     */
    public void uncheckAll() {
        for (ProcessInfo item : items) {
            if (item.hasLauncher())
                item.setLauncher(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItems(List<ProcessInfo> items) {

        // Sorts the caller's list in place before keeping it. If the view does not exist yet, the
        // adapter is only stored, and a later setItems call, such as the one on message 4,
        // attaches it.
        Collections.sort(items, comparator);
        this.items = items;
        adapter = new AppListAdapter(items, activity2, handler);
        if(listView != null) {
          listView.setAdapter(adapter);
        }
    }

    Comparator<ProcessInfo> comparator = new Comparator<ProcessInfo>() {
        @Override
        public int compare(ProcessInfo entry1, ProcessInfo entry2) {
            return compareItems(entry1, entry2);
        }

        public int compareItems(ProcessInfo entry1, ProcessInfo entry2) {

            // false sorts before true, so APKs come before installed apps. Ties compare names
            // case-sensitively, so "Zoom" sorts before "alpha".
            return entry1.isWhitelisted().compareTo(entry2.isWhitelisted()) == 0 ? entry1.getAppName().compareTo(entry2.getAppName()) : entry1.isWhitelisted().compareTo(entry2.isWhitelisted());
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Re-sorts and rebinds the items already held; listView must exist by this point.
                case 4:
                    activity2.showProgress(false);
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
        rootView = inflater.inflate(R.layout.fragment_transfer_in, container,
                false);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.gallery_list_view);
        listView.setOnScrollListener(this);
        listView.setAreHeadersSticky(false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2=(TransferMainActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes every child of the list's parent container when the view is torn down.
        if(listView != null) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            if(parent != null) {
                parent.removeAllViews();
            }
        }
    }

}
