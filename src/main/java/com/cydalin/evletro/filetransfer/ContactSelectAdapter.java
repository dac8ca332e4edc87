/*
 * List adapter that shows one row per entry of a key-to-name map and lets the user tick rows on
 * and off. At construction the keys are copied into a list in the map's iteration order, and that
 * list fixes the row positions. A parallel map holds each key's ticked flag. Each row click flips
 * its flag and redraws the list, and getSelectedKeys returns the ticked keys in row order.
 */
package com.cydalin.evletro.filetransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter {
	private Context context;
	private Map<String, String> items;
	private ArrayList<String> keys;
	private Map<String, Boolean> checked;
	public ContactSelectAdapter(Map<String, String> items,Context context) {
		super();
		this.items = items;
		this.keys = new ArrayList<String>(items.keySet()) ;
		checked = new HashMap<String, Boolean>();
		for (String key : keys) 
		{
			checked.put(key, false);
		}
		// A single entry starts ticked, so a lone contact is selected without a click. An empty
		// map gives zero rows and nothing ticked.
		if(keys.size()==1)
		{
			checked.put(keys.get(0), true);
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Walks keys rather than the checked map, so the result keeps row order. With three rows where
	 * rows 0 and 2 are ticked, it returns those two keys in that order.
	 */
	public ArrayList<String> getSelectedKeys()
	{
		ArrayList<String> selectedKeys = new ArrayList<String>();
		for (String key : keys) 
		{
			if(checked.get(key))
			{
				selectedKeys.add(key);
			}
		}
		
		return selectedKeys;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_transfer_contacts,parent, false);
			holder = new ContactViewHolder();
			holder.checkIcon  = (ImageView) convertView.findViewById(R.id.iv_contact_select);
			holder.nameText  = (TextView) convertView.findViewById(R.id.tv_contact_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ContactViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(keys.get(position)));
		if(checked.get(keys.get(position)))
		{
			holder.checkIcon.setImageResource(R.drawable.choose_down);
		}
		else
		{
			holder.checkIcon.setImageResource(R.drawable.choose_up);
		}
		

		// A new listener is set on every bind, so a recycled row toggles the key at the position
		// it shows now, not the key it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checked.get(keys.get(position)))
				{
					checked.put(keys.get(position), false);
				}
				else
				{
					checked.put(keys.get(position), true);

				}
				
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	class ContactViewHolder{
		TextView nameText;
		ImageView checkIcon;
	}

}
