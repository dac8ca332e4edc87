/*
 * Binds a list of string maps to list rows whose layout and view ids come from an AdItemLayout.
 * Each row shows a title, a content text and a thumbnail that the ImageLoader fetches from a URL,
 * with a placeholder resource.
 */
package com.bridetia.android.adwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetia.android.core.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AdAdapter extends BaseAdapter {

	private Context context;
    private List<HashMap<String, String>> items;
    private final AdItemLayout itemLayout;
    public ImageLoader imageLoader;
    private int placeholderRes;
 
    /**
     * Static, so every new adapter replaces the inflater that all instances share.
     */
    private static LayoutInflater inflater = null;
 
    public AdAdapter(Context context, AdItemLayout itemLayout, List<HashMap<String, String>> items, int placeholderRes) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
 
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(this.context);
        this.placeholderRes = placeholderRes;
    }
 
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map, so callers cannot use it to reach
        // the item data.
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        View vi = convertView;
        // A recycled row is reused as is, and only a missing one is inflated. With no parent
        // passed, the layout root's own layout params are not applied.
        if (convertView == null)
            vi = inflater.inflate(itemLayout.getLayoutId(), null);
        
        TextView title = (TextView) vi.findViewById(itemLayout.getTitleId());
        TextView description = (TextView) vi.findViewById(itemLayout.getContentId()); 
        ImageView thumb_image = (ImageView) vi.findViewById(itemLayout.getThumbId());
        
        HashMap<String, String> item = new HashMap<String, String>();
        // The map supplies the keys "title", "content" and "thumb_url". A missing key gives null
        // to the text view or the loader.
        item = items.get(position);
 
        title.setText(item.get("title"));
        description.setText(item.get("content"));
        imageLoader.displayImage(item.get("thumb_url"), thumb_image, placeholderRes);
 
        return vi;
    }
}
