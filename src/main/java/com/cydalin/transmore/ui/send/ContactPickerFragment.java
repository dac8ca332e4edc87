/*
 * Lists the device's contacts in a RecyclerView grouped under letter headers, so the user can tick
 * contacts into SendFragment.selectedTask or tap a row to open the contact. loadContacts runs from
 * onResume and from pull-to-refresh, and starts a LoadContactsTask on the thread pool. That task
 * reads ContactsContract.Contacts, sorts the rows by section letter and then by name, and swaps
 * the result into contactEntries. onPostExecute then hands the list to ContactAdapter, which
 * rebuilds its letter-to-position cache so that the ListSideBar can scroll to a section. The
 * loading and needsReload flags are shared by the UI thread and the task's worker thread and
 * decide whether a new load may start.
 */
package com.cydalin.transmore.ui.send;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.widget.HeaderItemDecoration;
import com.cydalin.transmore.widget.ListSideBar;
import com.cydalin.transmore.widget.ResultCallback;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPickerFragment extends BaseFragment implements OnActionListener {
    private ListSideBar sideBar;
    private RecyclerView recyclerView;

    private ContactAdapter adapter;

    /**
     * Each entry maps a display name (key) to a contact id (value). The task replaces this list
     * rather than changing it, so the adapter keeps showing the old list until setContacts or
     * refreshAdapter passes it the new one.
     */
    List<Map.Entry<String, String>> contactEntries = new ArrayList<>();

    /**
     * Set on the worker thread when a load begins and cleared in onPostExecute, so only one load
     * is in flight at a time.
     */
    boolean loading = false;
    /**
     * Cleared only after the permission check passes, so a load refused for lack of permission
     * leaves it true and the next onResume tries again.
     */
    boolean needsReload = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_picker;
    }

    @Override
    protected String getPermission() {
        return Manifest.permission.READ_CONTACTS;
    }

    @Override
    protected void loadContacts() {

        if(!isViewReady())
            return;

        // Returns early when the list is already current or a load is running; pull-to-refresh
        // sets needsReload first to get past this check.
        if(!needsReload ||  loading)
            return;

        // Locking on the fragment stops two callers from both creating a task. A task that is
        // still PENDING or RUNNING is left alone, and a new one starts only when none exists or
        // the last one is FINISHED.
        synchronized (this) {

            if(loadTask == null) {
                loadTask = new LoadContactsTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new LoadContactsTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    LoadContactsTask loadTask;

    @Override
    protected void refreshAdapter() {
        // Pushes the cached list back into the adapter, for example when the fragment becomes
        // visible again.
        if(adapter != null)
            adapter.setContacts(contactEntries);
    }

    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView titleTextView = (TextView) view.findViewById(R.id.title_textview);
        titleTextView.setText(R.string.contacts);

        sideBar = (ListSideBar) view.findViewById(R.id.side_bar);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts from whatever contactEntries already holds, so a recreated view shows
        // the last loaded list at once, before any reload.
        adapter = new ContactAdapter(contactEntries);
        // The decoration is given the adapter, which supplies getHeaderId and the header view
        // holder methods for each position.
        HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(adapter);
        recyclerView.addItemDecoration(headerItemDecoration);
        recyclerView.setAdapter(adapter);


        sideBar.setOnTouchLetterChangeListener(new ListSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Returns -1 when no contact falls in that section; for example, touching "Q" with
                // no Q names does nothing.
                int index = adapter.getPositionForLetter(letter);
                if (index == -1) {
                    return;
                }
                // Puts the first contact of the section at the top of the list with no offset.
                layoutManager.scrollToPositionWithOffset(index, 0);
                layoutManager.setStackFromEnd(true);
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Forces a reload; if a load is already running, loadContacts returns and that
                // load's onPostExecute stops the refresh spinner.
                needsReload = true;
                loadContacts();
            }
        });


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the visibility check, so contacts load even when the fragment is resumed
        // while hidden.
        loadContacts();

        if(getActivity() == null)
            return;

        if (getUserVisibleHint() && isVisible()) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }

            refreshVisibility();
            refreshAdapter();
        }

        onVisibilityChanged();
    }

    @Override
    public void onAction() {
        // Rebinds every row so the checkbox icons follow the current state of
        // SendFragment.selectedTask.
        adapter.notifyDataSetChanged();
    }

    /**
     * Raw AsyncTask: doInBackground builds and sorts the list off the UI thread, while
     * onPreExecute and onPostExecute show and hide the loading and empty views on the UI thread.
     */
    class LoadContactsTask extends AsyncTask {
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        protected Object doInBackground(Object[] objects) {
            try {

                // Second guard against overlapping loads, checked on the worker thread.
                if(loading)
                    return null;

                loading = true;

                // When permission is denied the method returns early, but onPostExecute still runs
                // and resets loading.
                int hasPermission = getContext().checkSelfPermission(getPermission());

                if(hasPermission == PackageManager.PERMISSION_DENIED ) {
                    return null;
                }

                needsReload = false;

                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                ContentResolver resolver = getContext().getContentResolver();
                // A null projection, selection and sort order fetch every column of every contact;
                // the sort is done below instead.
                Cursor cursor = resolver.query(uri, null, null, null, null);

                List<Map.Entry<String, String>> result = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // The display name can be null; the comparator and getSectionLetter treat
                        // a null or empty name as section '#'.
                        result.add(new AbstractMap.SimpleEntry(name, contactId));
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    cursor.close();
                }

                // Sections are ordered by char code, so '#' (35) comes before 'A' (65). Within a
                // section, null or empty names come first, then String.compareTo order. For
                // example, "bob" (B) sorts after "Alice" (A), and "42 Pizza" goes into the '#'
                // group ahead of both.
                result.sort(new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> v1, Map.Entry<String, String> v2) {
                        char letter1 = getSectionLetter(v1.getKey());
                        char letter2 = getSectionLetter(v2.getKey());
                        if (letter1 == letter2) {
                            if (TextUtils.isEmpty(v1.getKey()))
                                return TextUtils.isEmpty(v2.getKey()) ? 0 : -1;

                            if (TextUtils.isEmpty(v2.getKey()))
                                return 1;

                            return v1.getKey().compareTo(v2.getKey());
                        } else
                            return (letter1 > letter2) ? 1 : -1;
                    }
                });

                // Assigned only after the whole list is built and sorted; an exception anywhere
                // above keeps the previous list.
                contactEntries = result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Runs on the UI thread after every doInBackground return, including the early ones,
            // so the spinner, empty view and loading flag are always reset.
            loadTimer.cancel();
            refreshLayout.setRefreshing(false);
            if (contactEntries.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else
                emptyView.setVisibility(View.GONE);

            if (dismissListener != null) {
                dismissListener.onDismiss();
            }

            adapter.setContacts(contactEntries);
            loadingView.setVisibility(View.GONE);

            loading = false;
        }

        @Override
        protected void onPreExecute() {
            loadTimer.startNow();
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter with a trailing extra row of view type 1. letterPositions maps a section's char code
     * to the adapter position of that section's first contact.
     */
    private class ContactAdapter extends AbstractContactAdapter<ContactAdapter.ContactItemHolder> implements ResultCallback<ContactAdapter.LetterHeaderHolder> {
        // map letter to position
        private final HashMap<Integer, Integer> letterPositions = new HashMap<>();


        public ContactAdapter(List<Map.Entry<String, String>> files) {
            this.contacts = files;

            // Build letter position cache
            letterPositions.clear();
            // Because the list is sorted by section, the first index seen for a header id is where
            // that section starts. The trailing row is never visited, because i stays below
            // contacts.size().
            for (int i = 0; i < contacts.size(); i++) {
                int id = (int) getHeaderId(i);
                if (!letterPositions.containsKey(id)) {
                    letterPositions.put(id, i);
                }
            }

            PackageManager packageManager = getContext().getPackageManager();
        }

        @Override
        public ContactAdapter.ContactItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            // View type 1 is the extra row past the last contact (see getItemViewType); it uses a
            // separate layout.
            if (viewType == 1)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1_empty, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);

            ContactItemHolder viewHolder = new ContactItemHolder(view, viewType);
            return viewHolder;
        }

        public int getPositionForLetter(String letter) {
            if (TextUtils.isEmpty(letter)) {
                return -1;
            }
            // Uses the char code of the first letter in upper case, matching the header-id keys;
            // for example "b" gives 66, the key for 'B', and "#" gives 35.
            int targetSection = (int) letter.toUpperCase().subSequence(0, 1).charAt(0);
            if (letterPositions.containsKey(targetSection)) {
                return letterPositions.get(targetSection);
            }

            return -1;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onBindViewHolder(ContactAdapter.ContactItemHolder viewholder, int i) {

            // The trailing row has no contact; clearing its listener stops a recycled holder from
            // keeping an old click handler.
            if (i >= contacts.size()) {
                viewholder.itemView.setOnClickListener(null);
                return;
            }

            final Map.Entry<String, String> entry = contacts.get(i);

            viewholder.nameView.setText(entry.getKey());

            // Selection is checked by contact id, not by name, so two contacts with the same name
            // are tracked apart.
            if (SendFragment.selectedTask.contacts.contains(entry.getValue()))
                viewholder.selectIcon.setBackgroundResource(R.drawable.ic_checkbox_marked);
            else
                viewholder.selectIcon.setBackgroundResource(R.drawable.ic_checkbox_blank_outline);

            viewholder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is keyed by contact id in SendFragment.selectedTask. The
                    // icon is updated in place instead of rebinding the row.
                    if (SendFragment.selectedTask.contacts.contains(entry.getValue())) {
                        SendFragment.selectedTask.RemoveContacts(entry.getValue());
                        viewholder.selectIcon.setBackgroundResource(R.drawable.ic_checkbox_blank_outline);
                    } else {
                        SendFragment.selectedTask.AddContacts(entry.getValue());
                        viewholder.selectIcon.setBackgroundResource(R.drawable.ic_checkbox_marked);
                    }

                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });

            viewholder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the contact by appending its id to the contacts content URI, for
                    // example id 42 gives .../contacts/42; NEW_TASK is added to the intent's
                    // flags.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, entry.getValue()));
                    startActivity(intent);

                    // Properties sent with a "Preview" event, marking a contact opened from this
                    // picker.
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("docu_type", "Contact");
                    properties.put("source", "Select");
                    ((b.i.a.f.a_2) null).a().a("Preview", properties);
                }
            });
        }

        @Override
        public long getHeaderId(int i) {
            try {
                // The trailing row takes the last contact's section so it stays under the final
                // header. With an empty list, get(-1) throws and the catch returns '#'.
                if (i >= contacts.size())
                    return getSectionLetter(contacts.get(contacts.size() - 1).getKey());

                return getSectionLetter(contacts.get(i).getKey());
            } catch (Exception e) {
                return (long) '#';
            }
        }

        @Override
        public LetterHeaderHolder onCreateHeaderViewHolder(ViewGroup parent, long id) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_text_list_navigation_item, parent, false);

            LetterHeaderHolder viewHolder = new LetterHeaderHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindHeaderViewHolder(LetterHeaderHolder holder, int position) {

            // No header text is bound for the trailing row.
            if (position >= contacts.size())
                return;

            Map.Entry<String, String> entry = contacts.get(position);
            holder.titleView.setText(new String(new char[]{getSectionLetter(entry.getKey())}));
        }

        /**
         * Replaces the list and rebuilds the letter cache the same way as the constructor, then
         * redraws every row and header.
         */
        public void setContacts(List<Map.Entry<String, String>> contacts) {
            this.contacts = contacts;
            letterPositions.clear();
            for (int i = 0; i < contacts.size(); i++) {
                int id = (int) getHeaderId(i);
                if (!letterPositions.containsKey(id)) {
                    letterPositions.put(id, i);
                }
            }

            notifyDataSetChanged();
        }

        class LetterHeaderHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;

            public LetterHeaderHolder(View view) {
                super(view);

                this.titleView = (TextView) view.findViewById(R.id.text_view_title);
            }
        }

        class ContactItemHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView selectIcon;
            private View selectView;


            /**
             * Only view type 0 looks up child views; the trailing row's holder keeps null fields,
             * and onBindViewHolder returns before it uses them at that position.
             */
            public ContactItemHolder(View view, int viewType) {
                super(view);
                if (viewType == 0) {
                    this.nameView = (TextView) view.findViewById(R.id.text_view_title);
                    this.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
                    this.selectView = (View) view.findViewById(R.id.select_view);
                }
            }
        }
    }


    /**
     * Shared list, count, id and view-type logic. A non-empty list gets one extra row; for
     * example, 5 contacts give 6 items, and position 5 is the trailing row.
     */
    public abstract class AbstractContactAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>  {
        protected List<Map.Entry<String, String>> contacts = new ArrayList<>();

        @Override
        public int getItemCount() {
            if (contacts.size() > 0)
                return contacts.size() + 1;
            else
                return contacts.size();
        }

        @Override
        public long getItemId(int i) {

            // Item ids are parsed from the contact id string; the trailing row repeats the last
            // contact's id.
            if (i >= contacts.size())
                return Long.parseLong(contacts.get(contacts.size() - 1).getValue());

            return Long.parseLong(contacts.get(i).getValue());
        }

        @Override
        public int getItemViewType(int i) {
            // Every position at or past the last contact is the trailing row, type 1.
            if (i >= contacts.size())
                return 1;

            return 0;
        }
    }

    /**
     * Maps a name to its section: 'A'-'Z', or '#' for anything else. Any exception also gives '#'.
     */
    public char getSectionLetter(String str) {
        try {
            if (TextUtils.isEmpty(str))
                return '#';

            char letter = '#';
            char[] chars = str.toCharArray();
            if (chars == null || chars.length <= 0)
                return letter;

            HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
            hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // ASCII initials are used directly; other initials go through the converter, anything outside A-Z becomes '#'

            if (chars != null && chars.length > 0) {
                // Codes up to 128 (ASCII plus code 128) are upper-cased directly; for example
                // "alice" gives 'A' and "3D" gives '3', which becomes '#' below.
                if (chars[0] <= 128) {
                    letter = Character.toUpperCase(chars[0]);
                } else {
                    try {
                        // Other first characters go through pinyin4j in lower case without tones.
                        // A null or empty result, as for a character with no Hanyu Pinyin reading,
                        // leaves letter as '#'.
                        String s[] = PinyinHelper.toHanyuPinyinStringArray(chars[0], hanyuPinyinOutputFormat);
                        if (s != null && s.length > 0 && s[0] != null)
                            letter = Character.toUpperCase(s[0].charAt(0));
                    } catch (Exception e) {
                        letter = '#';
                        e.printStackTrace();
                    }
                }
            }

            // Folds digits, punctuation and any other non-letter result into the single '#'
            // section.
            if (letter < 'A' || letter > 'Z')
                letter = '#';

            return letter;
        }catch (Exception e) {
            return '#';
        }
    }
}
