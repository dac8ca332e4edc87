/*
 * Shows the children of one root CleanItem, each a category, as the groups of an expandable list.
 * Each category that has items gets exactly one child row: a nested ExpandableListView driven by a
 * CleanDetailAdapter over that category. A click on a group's flag icon goes through the inherited
 * listener and ends in refresh(). Changes inside a nested list come back through
 * onCleanFinished(). Both paths call notifyDataSetChanged, and onCleanFinished also forwards the
 * event to this adapter's own listener.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.deepclean.model.SelectState;

public class CleanGroupAdapter extends BaseCleanAdapter implements BaseCleanAdapter.CleanListener{
	private CleanItem group;
	private Context context;
	public CleanGroupAdapter(CleanItem group,Context context) {
		super(context);
		this.group = group;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return group.getChildCount();
	}

	@Override
	public int getChildrenCount(int gposition) {
		CleanItem groupChild = (CleanItem)group.getChildren().get(gposition);
		// There is at most one child row per group, because a category's whole item list lives in
		// one nested list view. A category with 3 items still reports 1 child, and one with none
		// reports 0.
		return groupChild.getChildCount()>0?1:0;
	}

	@Override
	public Object getGroup(int gposition) {
		return group.getChildren().get(gposition);
	}

	@Override
	public Object getChild(int gposition, int cposition) {
		CleanItem groupChild = (CleanItem)group.getChildren().get(gposition);
		// With a single child row cposition is 0, so this returns the category's first item rather
		// than the nested list.
		return groupChild.getChildren().get(cposition);
	}

	@Override
	public long getGroupId(int gposition) {
		return gposition;
	}

	@Override
	public long getChildId(int gposition, int cposition) {
		return cposition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int gposition, boolean isExpand, View arg2,
			ViewGroup parent) {
		CleanItem groupChild = (CleanItem) getGroup(gposition);
		View groupView = arg2;
		ViewHolder holder;
		// A recycled view is reused only if it carries a ViewHolder tag; otherwise the row is
		// inflated and its subviews are looked up once and cached in a new holder.
		if(groupView==null || groupView.getTag()==null){
		    groupView = LayoutInflater.from(context).inflate(R.layout.deep_clean_list_item, null);
		    holder = new ViewHolder();
		    holder.groupIcon = (ImageView) groupView.findViewById(R.id.groupIcon);
		    holder.titleView = (TextView) groupView.findViewById(R.id.groupto);
		    holder.sizeView = (TextView) groupView.findViewById(R.id.group_size);
		    holder.flagIcon = (ImageView) groupView.findViewById(R.id.group_flag);
		    holder.typeIcon = (ImageView) groupView.findViewById(R.id.type_icon);
		    holder.lineView = (View) groupView.findViewById(R.id.group_line);
		    groupView.setTag(holder);
		}else{
			holder = (ViewHolder) groupView.getTag();
		}
		holder.titleView.setText(groupChild.getType().getNameRes());
		holder.typeIcon.setImageResource(groupChild.getType().getIconRes());
		// Size and flag are shown only for non-empty categories. For PRIVACY the size is a plain
		// count, so 42 entries shows "42"; other types are formatted as bytes by
		// FileSizeFormatter. The selected amount is shown when it is above zero, otherwise the
		// total.
		if(groupChild.getSize()>0){
			if(groupChild.getSelectedSize()>0){
				if(groupChild.getType()==CleanType.PRIVACY){
					holder.sizeView.setText(String.valueOf(groupChild.getSelectedSize()));
				}else{
					holder.sizeView.setText(FileSizeFormatter.formatSize(groupChild.getSelectedSize()));
				}
			}else{
				if(groupChild.getType()==CleanType.PRIVACY){
					holder.sizeView.setText(String.valueOf(groupChild.getSize()));
				}else{
				    holder.sizeView.setText(FileSizeFormatter.formatSize(groupChild.getSize()));
				}
			}
		    // The separator line is hidden while the group is expanded, and the group icon
		    // switches between the expanded and collapsed drawables.
		    holder.lineView.setVisibility(isExpand?View.GONE:View.VISIBLE);
		    if(isExpand){
		    	holder.groupIcon.setImageResource(R.drawable.ico_xia);
		    }else{
		    	holder.groupIcon.setImageResource(R.drawable.ico_you);
		    }
		    if(groupChild.getSize()>0){
			    SelectState select = groupChild.getSelected();
			    holder.flagIcon.setImageDrawable(context.getResources().getDrawable(select.getIconRes())); 
			    // The flag icon carries the category as its tag, which the shared click listener
			    // reads to know which item to toggle. Visibility is set back to VISIBLE because a
			    // recycled row may have hidden it.
			    holder.flagIcon.setTag(groupChild);
			    holder.flagIcon.setOnClickListener(clickListener);
			    holder.flagIcon.setVisibility(View.VISIBLE);
	            holder.sizeView.setVisibility(View.VISIBLE);
		    }
		}else{
			// An empty category hides the flag and size and always shows the collapsed icon.
			holder.flagIcon.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
		    holder.groupIcon.setImageResource(R.drawable.ico_you);
		}
		
		return groupView;
	}

	
	@Override
	public View getChildView(int gposition, int cposition, boolean arg2,
			View convertView, ViewGroup parent) {
		CleanItem groupChild = (CleanItem) getGroup(gposition);
		ExpandableListView listView ;
		// A recycled child view is cast straight to ExpandableListView, since this adapter only
		// creates child views through createListView.
		if(convertView==null){
			listView = createListView();
			convertView = listView;
		}else{
			listView = (ExpandableListView) convertView;
		}
		
		// A new CleanDetailAdapter is bound on every call, even for a recycled list, and this
		// adapter registers as its listener so nested selection changes come back up.
		CleanDetailAdapter detailAdapter = new CleanDetailAdapter(groupChild,context,listView);
		detailAdapter.setCleanListener(this);
		listView.setAdapter(detailAdapter);
		float itemHeight = context.getResources().getDimension(R.dimen.pro_child_list_item_rela_layout_min_height);
		// The nested list's height is set to item count times the minimum row height so that all
		// its rows fit inside one parent row; for example, 5 items with a 48px dimension give
		// 240px.
		listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, groupChild.getChildCount() * (int) itemHeight));
		return convertView;
	}
	
	public ExpandableListView createListView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.clean_detail_expandable_list_view, null);
        // Returns the list view found by id inside the inflated layout, not the layout root.
        return 	(ExpandableListView) view.findViewById(R.id.expandable_list_view);
	}

	@Override
	public boolean isChildSelectable(int gposition, int cposition) {
		// Child rows are never selectable as a whole.
		return false;
	}

	@Override
	public void onCleanFinished() {
		// Called by a nested CleanDetailAdapter after its selection changes. Group rows are
		// redrawn so their selected sizes and flags update, and then the event is passed outward.
		notifyDataSetChanged();
		if(cleanListener!=null){
			cleanListener.onCleanFinished();
		}
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		// Redraws the group rows after a flag click on a group.
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the subviews of one group row and is stored as that row's tag.
	 */
	static class ViewHolder {
		ImageView groupIcon;
		TextView titleView;
		TextView sizeView;
		ImageView flagIcon;
		ImageView typeIcon;
		View lineView;
	}
}
