/*
 * An adapter for the save-space main list. Each row shows an icon, a label and a formatted byte
 * size, all chosen by row position, and a click opens a detail screen for that category. The row
 * count comes from itemLists, while icons, labels, sizes and counts are looked up by the same
 * index, so the lists passed in are expected to line up by position. On click, the row's folder
 * list is written as JSON strings into shared preferences before the next activity starts with
 * "type" and, when available, "total" extras. setSizes only swaps the list reference, and the new
 * sizes appear the next time rows are bound.
 */
package com.cydalin.evletro.savespace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.photomgr.SaveSpacePicturesActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.EventLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面数据适配器
 * 
 */
public class SaveSpaceMainAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared across all rows and reassigned on every getView call, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder;
    /**
     * Indexed by row position and kept in the same order as labelResIds. Rows at index 5 or above
     * get no icon, label or size set by getView.
     */
    private int[] iconResIds = new int[] { R.drawable.ic_savespace_main_video,
	    R.drawable.ic_savespace_main_photo,
	    R.drawable.ic_savespace_main_music,
	    R.drawable.ic_savespace_main_folder,
	    R.drawable.ic_savespace_main_socialapp };
    private int[] labelResIds = new int[] { R.string.save_space_video,
	    R.string.save_space_image, R.string.save_space_music,
	    R.string.save_space_largefile, R.string.social_app };
    /**
     * Byte totals per row, formatted for display in getView.
     */
    private ArrayList<Long> sizes;
    /**
     * Item counts per row, passed on as the "total" extra when a row is clicked.
     */
    private ArrayList<Integer> counts;
    /**
     * Holds one folder list per row, and its size is the row count.
     */
    private ArrayList<List<VideoFolder>> itemLists;

    public SaveSpaceMainAdapter(Context context, ArrayList<Long> sizes,
	    ArrayList<Integer> counts, ArrayList<List<VideoFolder>> itemLists1) {
	this.context = context;
	this.sizes = sizes;
	this.counts = counts;
	this.itemLists = itemLists1;
    }

    @Override
    public int getCount() {
	return itemLists.size();
    }

    @Override
    public Object getItem(int position) {
	return itemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Every row reports id 0.
	return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
	// A recycled view is reused only when it carries a holder tag; otherwise a new row is inflated
	// and its child views are cached in a holder.
	if (convertView != null && convertView.getTag() != null) {
	    holder = (ViewHolder) convertView.getTag();
	} else {
	    holder = new ViewHolder();
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.item_list_savespace_main, null);
	    holder.iconView = (ImageView) convertView
		    .findViewById(R.id.iv_item_savespace_main);
	    holder.nameView = (TextView) convertView
		    .findViewById(R.id.tv_item_spacespace_main_name);
	    holder.sizeView = (TextView) convertView
		    .findViewById(R.id.tv_item_spacespace_main_size);
	    holder.hotView = (ImageView) convertView
		    .findViewById(R.id.iv_item_savespace_hot);
	    convertView.setTag(holder);
	}

	// Guards the five fixed resource arrays. sizes.get(position) still needs sizes to have at
	// least position+1 entries.
	if (position < iconResIds.length) {
	    holder.iconView.setImageResource(iconResIds[position]);
	    holder.nameView.setText(labelResIds[position]);
	    holder.sizeView.setText(FileSizeFormatter.formatSize(sizes
		    .get(position)));
	}
	// Only index 1 shows the badge. It is hidden explicitly otherwise because a recycled view may
	// still have it visible.
	if (position == 1) {
	    holder.hotView.setVisibility(View.VISIBLE);
	} else {
	    holder.hotView.setVisibility(View.GONE);
	}
	convertView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent();
		// The last row is checked first, so with only two lists, index 1 opens the social-app
		// screen, not the pictures screen.
		if (position == itemLists.size()-1) {
		    EventLogger.logCountEvent("Event_SaveSpace","SS_SubFunc_Count","SS_social_click");
		    EventLogger.logPersonEvent("Event_SaveSpace","SS_SubFunc_Person","SS_social_click");
		    intent.putExtra("data", (Serializable)itemLists.get(position));
		    intent.setClass(context, SaveSpaceSocialAppActivity.class);
		}else if (position == 1) {
		    AnalyticsUtil.recordEventWithFallback(context, "SaveSpace","saveSpaceWhatsapp", "click_whatsapp_person" ,"click_whatsapp_num");
		    intent.setClass(context, SaveSpacePicturesActivity.class);
		    AnalyticsUtil.recordEventWithFallback(context, "SaveSpace","saveSpacePicture", "click_save_space_picture_person" ,"click_save_space_picture_num");
		    EventLogger.logCountEvent("Event_SaveSpace","SS_SubFunc_Count","SS_photo_click");
		    EventLogger.logPersonEvent("Event_SaveSpace","SS_SubFunc_Person","SS_photo_click");
	    }else {
		// Any other row opens the generic media list.
		intent.setClass(context, SaveSpaceMediaListActivity.class);
	    }
	    // Each folder is stored under the key prefix plus its index. For example, a three-item
	    // list writes keys ending 0, 1 and 2, and keys from an earlier longer list are left as
	    // they were.
	    if (itemLists!=null&&position<itemLists.size()) {
		SharedPreferences preferences = context.getSharedPreferences("shared_file_savespace", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		List<VideoFolder> list=itemLists.get(position);
		
		if (list!=null) {
		    for (int i = 0; i < list.size(); i++) {
			VideoFolder item=(VideoFolder) list.get(i);
			String itemsJson = new Gson().toJson(item);
			editor.putString("shared_file_savespace_position" + i,itemsJson);
		    }
		}
		// commit writes synchronously, so the entries are stored before startActivity below runs.
		editor.commit();
	    }
	    // The row index is offset by two, so row 0 sends type 2 and row 1 sends type 3.
	    intent.putExtra("type", position + 2);
	    // "total" is added only when counts has an entry for this row.
	    if (counts!=null&&position<counts.size()) {
		intent.putExtra("total", counts.get(position).intValue());
	    }
	    context.startActivity(intent);
	    }
	});
	return convertView;
    }

    class ViewHolder {
	private ImageView iconView;
	private TextView nameView;
	private TextView sizeView;
	private ImageView hotView;
    }

    public void setSizes(ArrayList<Long> sizes) {
	this.sizes = sizes;
    }

}
