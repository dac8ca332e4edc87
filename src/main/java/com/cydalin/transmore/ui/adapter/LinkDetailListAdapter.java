/*
 * Lists a link's uploaded files in a RecyclerView, one row per file with an image, the display
 * name and a size hint. onCreateViewHolder inflates a row and attaches the click listener.
 * onBindViewHolder then fills that row from items at the given position.
 */
package com.cydalin.transmore.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.adapter.list.BaseListAdapter;
import com.cydalin.transmore.util2.FileIcons;
import com.cydalin.transmore.util2.ImageLoader;

public class LinkDetailListAdapter extends BaseListAdapter<MyLinkInfo.UploadFilesBean> {

    /** Storage folder of the link's files. */
    private String objectPrefix;

    public void setObjectPrefix(String objectPrefix) {
        this.objectPrefix = objectPrefix;
    }

    public void setQuery(String query) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof ItemViewHolder) {
            final MyLinkInfo.UploadFilesBean item = items.get(position);
            // Passes the display name and the icon FileIcons chooses for that name to ImageLoader
            // for the cover view.
            ImageLoader.INSTANCE.loadImage(((ItemViewHolder)holder).mIvFileCover,item.getDisplayName(),FileIcons.getIcon(item.getDisplayName()));
            ((ItemViewHolder)holder).mTvDetailName.setText(item.getDisplayName());
            ((ItemViewHolder)holder).mTvDetailSize.setText(item.getDisplayHint(App.appContext));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View exceptionView = inflate2(parent, R.layout.item_link_detail_list);
        ItemViewHolder viewHolder = new ItemViewHolder(exceptionView);
        // The click listener is attached only if itemListener is already set when the row is
        // created.
        setItemClickListener(viewHolder);
        return viewHolder;
    }

    private void setItemClickListener(final RecyclerView.ViewHolder holder) {
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the position reported is current
                    // even after rows have moved.
                    itemListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_file_cover)
        ImageView mIvFileCover;
        @BindView(R.id.tv_detail_name)
        TextView mTvDetailName;
        @BindView(R.id.tv_detail_size)
        TextView mTvDetailSize;


        ItemViewHolder(View view) {
            super(view);
            // Fills the @BindView fields by their ids; a missing view throws here.
            ButterKnife.bind(this, view);
        }
    }
}
