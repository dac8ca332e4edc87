/*
 * Binds a list of BoostItem records to RecyclerView rows, each row showing a name, a size string
 * and an icon. onCreateViewHolder inflates the item_opt_detail layout into an ItemViewHolder for
 * every view type, and onBindViewHolder reads the item at the same position and picks the icon
 * from the item's numeric type. App icons come from AppManager by package name, and the other
 * types use bundled drawables. The list given to the constructor is kept by reference, so changes
 * its owner makes to that list appear at the next bind.
 */
package com.cydalin.evletro.process.adapter;

import com.cydalin.evletro.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.share.BoostItem;
import com.cydalin.evletro.process.logic.AppManager;

import java.util.ArrayList;

/**
 * 优化详情适配器
 */

public class OptDetailAdapter extends RecyclerView.Adapter<OptDetailAdapter.BaseViewHolder> {
    private final Context context;
    private final ArrayList<BoostItem> items;

    public OptDetailAdapter(Context context, ArrayList<BoostItem> data) {
        this.context = context;
        LayoutInflater.from(context);
        items = data;
    }

    /**
     * Looks up the three child views once per inflated row, so binding never searches the layout
     * again.
     */
    class ItemViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        public ItemViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.opt_item_ico);
            name = (TextView) v.findViewById(R.id.opt_item_name);
            size = (TextView) v.findViewById(R.id.opt_item_size);
        }
    }
    /**
     * Row kind for section titles; onBindViewHolder writes the item's label into title when it
     * receives a holder of this type.
     */
    static class HeaderViewHolder extends BaseViewHolder {
        TextView title;
        protected HeaderViewHolder() {
            super(null);
        }
    }

    /**
     * Common base type, so one adapter can hand out both row kinds through its single generic
     * parameter.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The item is fetched once per bind; position must lie inside the list or ArrayList.get
        // throws.
        final BoostItem item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(items.get(position).getLabel());
        } else {
            String text_name =  item.getName() ;
            ((ItemViewHolder) holder).name.setText(text_name);

            String size =  item.getSize() ;
            ((ItemViewHolder) holder).size.setText(size);
            // Types 0, 3 and 5 show the installed app's icon, looked up by package name, and types
            // 1, 2 and 4 show bundled drawables, with 2 and 4 sharing one; for any other type the
            // icon is not set, so a recycled row keeps the icon it last showed.
            if(item.getType() == 0){
                ((ItemViewHolder) holder).icon.setImageDrawable(AppManager.getInstance(context).getAppIcon(item.getPackageName()));
            }else if(item.getType() ==1){
                ((ItemViewHolder) holder).icon.setImageResource(R.drawable.clean_f_icon);
            }else if(item.getType() ==2){
                ((ItemViewHolder) holder).icon.setImageResource(R.drawable.clean_r_icon);
            }else if(item.getType() ==3){
                ((ItemViewHolder) holder).icon.setImageDrawable(AppManager.getInstance(context).getAppIcon(item.getPackageName()));
            }else if(item.getType() ==4){
                ((ItemViewHolder) holder).icon.setImageResource(R.drawable.clean_r_icon);
            }else if(item.getType() == 5){
                ((ItemViewHolder) holder).icon.setImageDrawable(AppManager.getInstance(context).getAppIcon(item.getPackageName()));
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opt_detail, parent, false);
        return new ItemViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
