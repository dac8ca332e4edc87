/*
 * Shows BoostItems in a sticky-header list where each run of adjacent items with the same type
 * forms one collapsible section. The constructor derives, once, the start position and type of
 * each section, plus item counts and summed values per type; these tables are not rebuilt if the
 * list changes later. Each header reads those tables to show either the summed value or an item
 * count. It picks its collapse icon from the per-type collapsed flags, which toggleSection and
 * collapseAllSections update. Every header view built is kept in headerViews, keyed by type, until
 * clearHeaderViews empties it.
 */
package com.cydalin.evletro.process.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydalin.evletro.ExpandableStickyListHeadersListView;
import com.cydalin.evletro.HeaderAdapter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.boost.BoostItem;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.ArrayList;

public class SectionedDetailAdapter extends BaseAdapter implements SectionIndexer, HeaderAdapter {

    private final Context context;
    private LayoutInflater inflater;
    private ArrayList<BoostItem> items;
    /**
     * The type of each section, indexed like sectionStarts; this is also what getSections returns.
     */
    private Integer[] sectionIds;
    /**
     * The item position where each section begins, in list order; null when there are no items.
     */
    private int[] sectionStarts;
    /**
     * Keyed by item type, not by section index.
     */
    private SparseIntArray sectionCounts;
    /**
     * Keyed by item type, not by section index.
     */
    private SparseArray<Long> sectionSizes;
    /**
     * Collapsed flag per type; a type that was never set reads as false.
     */
    private SparseBooleanArray collapsed;
    /**
     * The most recent header view per type, filled by getHeaderView.
     */
    SparseArray<View> headerViews = new SparseArray<View>();

    public SectionedDetailAdapter(Context context, ArrayList<BoostItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // sectionStarts must be computed first, because computeSectionIds reads it.
        sectionStarts = computeSectionStarts();
        sectionIds = computeSectionIds();
        sectionSizes = computeSectionSizes();
        sectionCounts = computeSectionCounts();
        collapsed = new SparseBooleanArray();
    }

    public void clearHeaderViews() {
        headerViews.clear();
    }

    /**
     * Asks the list view to collapse each type but stores false for it, so headers drawn
     * afterwards show ico_you.
     */
    public void collapseAllSections(ExpandableStickyListHeadersListView listView) {
        if (sectionIds != null) {
            for (int id : sectionIds) {
                listView.collapse(id);
                collapsed.put(id, false);
            }
        }
    }

    /**
     * computes the positions in the list that start a new section
     * note this particular implementation assumes the list is already sorted,
     * additional work needs to done if the data set isn't sorted already
     *
     * @return the start positions, or null if there are no items
     */
    private int[] computeSectionStarts() {
        int[] result = null;
        ArrayList<Integer> sections = new ArrayList<Integer>();
        if (items != null && !items.isEmpty()) {
            // Types [0,0,2,2,2,5] give starts [0,2,5]: a start is recorded at 0 and at each
            // position whose type differs from the one before it.
            int current = items.get(0).getType();
            sections.add(0);
            for (int i = 1; i < items.size(); i++) {
                if (items.get(i).getType() != current) {
                    current = items.get(i).getType();
                    sections.add(i);
                }
            }

            result = new int[sections.size()];

            for (int i = 0; i < sections.size(); i++) {
                result[i] = sections.get(i);
            }

        }

        return result;
    }

    /**
     * computes the section id of each section start, which
     * SectionIndexer.getSections() returns
     *
     * @return the section ids, or null if there are no sections
     */
    public Integer[] computeSectionIds() {
        Integer[] result = null;
        if (sectionStarts != null && sectionStarts.length > 0) {
            result = new Integer[sectionStarts.length];

            for (int i = 0; i < sectionStarts.length; i++) {
                // Reads the type found at each start; for types [0,0,2,2,2,5] this gives ids
                // [0,2,5].
                result[i] = items.get(sectionStarts[i]).getType();
            }
        }

        return result;
    }

    /**
     * computes and stores the number of items in each section
     *
     * @return a SparseIntArray that maps each sectionId to the number of
     * elements in that section
     */
    private SparseIntArray computeSectionCounts() {
        SparseIntArray result = new SparseIntArray();
        if (items != null && !items.isEmpty()) {
            int currentSection = items.get(0).getType();
            int count = 0;

            // Counts the length of each run: [0,0,2,2,2,5] gives 0→2, 2→3 and 5→1, with the last
            // run stored after the loop ends.
            for (int i = 0; i < items.size(); i++) {
                int section = items.get(i).getType();
                if (section == currentSection) {
                    count++;
                } else {
                    result.append(currentSection, count);
                    count = 1;
                    currentSection = section;
                }
            }

            result.append(currentSection, count);
        }

        return result;
    }

    /**
     * computes and stores the size of each section
     *
     * @return a SparseArray that maps each section Id to the total size of its components
     */
    private SparseArray<Long> computeSectionSizes() {
        SparseArray<Long> result = new SparseArray<Long>();

        if (items != null && !items.isEmpty()) {
            int currentSection = items.get(0).getType();
            long size = 0;
            for (int i = 0; i < items.size(); i++) {
                int id = items.get(i).getType();
                // The value summed per section is each item's getTimestamp(); types [1,1,2] with
                // values 100, 50 and 30 give 1→150 and 2→30.
                long itemSize = items.get(i).getTimestamp();
                if (id == currentSection) {
                    size += itemSize;
                } else {
                    result.append(currentSection, size);
                    currentSection = id;
                    size = 0 + itemSize;
                }
            }

            result.append(currentSection, size);
        }

        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * a method to toggle which section is collapsed and which one isn't
     *
     * @param section the section to toggle
     */
    public void toggleSection(int section) {
        // The first toggle of a type sets it to true, since an unset entry reads as false; nothing
        // is redrawn here.
        collapsed.put(section, !collapsed.get(section));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoostItem item = items.get(position);
        DetailHolder holder;
        // Only a null convertView is inflated; any other view is assumed to carry a DetailHolder
        // tag.
        if (convertView == null) {
            holder = new DetailHolder();
            convertView = inflater.inflate(R.layout.item_opt_detail, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.opt_item_ico);
            holder.nameView = (TextView) convertView.findViewById(R.id.opt_item_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.opt_item_size);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        String name = item.getSummary();

        holder.nameView.setText(name);
        String sizeText = item.getTip();
        holder.sizeView.setText(sizeText);

        // the item type decides between the app's own icon and a fixed one
        if (item.getType() == 0) {
            holder.icon.setImageDrawable(InstalledAppManager.getInstance(context).getAppIcon(item.getPackageName()));
        } else if (item.getType() == 1) {
            holder.icon.setImageResource(R.drawable.clean_f_icon);
        } else if (item.getType() == 2) {
            holder.icon.setImageResource(R.drawable.clean_r_icon);
        } else if (item.getType() == 3) {
            holder.icon.setImageDrawable(InstalledAppManager.getInstance(context).getAppIcon(item.getPackageName()));
        } else if (item.getType() == 4) {
            holder.icon.setImageResource(R.drawable.clean_r_icon);
        } else if (item.getType() == 5) {
            holder.icon.setImageDrawable(InstalledAppManager.getInstance(context).getAppIcon(item.getPackageName()));
        }
        // A type outside 0 to 5 matches none of the branches above, so a reused row keeps whatever
        // icon it already showed.
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header is inflated on every call, ignoring convertView, and the newest header for
        // a type replaces the older one in headerViews.
        HeaderHolder holder = new HeaderHolder();
        convertView = inflater.inflate(R.layout.item_opt_detail_header, parent, false);
        holder.iconView = (ImageView) convertView.findViewById(R.id.collapse_ico);
        holder.titleView = (TextView) convertView.findViewById(R.id.opt_group_name);
        holder.sizeView = (TextView) convertView.findViewById(R.id.opt_group_size);

        String headerText = items.get(position).getLabel();

        holder.titleView.setText(headerText);
        int section = (int) getHeaderId(position);
        // Unboxes the stored Long; every type present in the list has an entry, so the lookup
        // succeeds for any valid position.
        long size = sectionSizes.get(section);
        // A zero total shows the item count instead; for example, three items summing to 0 read "3
        // Apps".
        String sizeText = size == 0 ? sectionCounts.get(section) + " Apps" : FileSizeFormatter.formatSize(size);
        holder.sizeView.setText(sizeText);
        // A collapsed type shows ico_xia, and any other type shows ico_you.
        if (collapsed.get(section)) {
            holder.iconView.setImageResource(R.drawable.ico_xia);
        } else {
            holder.iconView.setImageResource(R.drawable.ico_you);
        }

        headerViews.put(section, convertView);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The type is the header id, so adjacent items of one type share one header.
        return items.get(position).getType();
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionStarts.length == 0)
            return 0;

        // Out-of-range sections are clamped: with starts [0,2,5], section 7 gives 5 and section -1
        // gives 0.
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index of the last start at or before the position: with starts [0,2,5],
        // position 3 gives 1 and position 6 gives 2, while a negative position gives -1.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    class HeaderHolder {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
    }

    @Override
    public Object[] getSections() {
        // These are type ids rather than labels; null when there are no items.
        return sectionIds;
    }

    class DetailHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
    }

}
