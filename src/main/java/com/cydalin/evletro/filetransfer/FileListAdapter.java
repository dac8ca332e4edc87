/*
 * Binds a list of EraseItem entries to rows that show the file name, a type icon, a formatted size
 * and a check mark, and lets a tap on a row toggle that item's selection. Each toggle flips the
 * item's selected flag in place, swaps the check drawable, and sends a Message to the given
 * Handler carrying the item's size. Selection state therefore lives in the shared EraseItem
 * objects rather than in the row views, which are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.cydalin.evletro.filetransfer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.earse.EraseItem;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list object itself, so getCount,
     * getItem and getView all read that shared list, and a change to it needs notifyDataSetChanged
     * to appear.
     */
    private List<EraseItem> items = new ArrayList<EraseItem>();
    private Context context;
    private Handler handler;

    public FileListAdapter(List<EraseItem> items, Context context, Handler handler) {
        super();
        this.items = items;
        this.context = GlobalApp.getContext();
        this.handler = handler;
    }

    /**
     * Caches the four child views of a row so findViewById runs only when a row is inflated, not
     * on every rebind.
     */
    private class ViewHolder {
        ImageView icon;
        ImageView checkBox;
        TextView nameView;
        TextView sizeView;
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

        // The position doubles as the id, so an item's id shifts when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final EraseItem item = items.get(position);
        String path = item.getPath();
        final ViewHolder holder;
        // A recycled view with no tag is inflated afresh, because the else branch casts the tag to
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.document_list_item, arg2, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.doc_icon);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.check);
            holder.nameView = (TextView) convertView.findViewById(R.id.doc_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.doc_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Keeps the text after the last '/', e.g. "/sdcard/Download/a.pdf" gives "a.pdf"; a path
        // with no '/' makes lastIndexOf return -1, so the whole path is shown.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        holder.nameView.setText(fileName);

        int resId = getFileIconRes(fileName);
        holder.icon.setImageResource(resId);

        String sizeText = FileSizeUtil.formatSize(item.getSize());
        holder.sizeView.setText(sizeText);

        if (!item.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
        }

        // A fresh listener is set on every bind so it captures this position's item and holder; a
        // recycled row never toggles the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // what 为 1 表示减去该文件大小，为 2 表示加上
                if (item.isSelected()) {
                    item.setSelected(false);
                    holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
                    // arg1 is 1 in both branches and obj carries the item's size, so the Handler
                    // can tell removal from addition only by what.
                    Message removeMsg = new Message();
                    removeMsg.arg1 = 1;
                    removeMsg.obj = item.getSize();
                    removeMsg.what = 1;
                    handler.sendMessage(removeMsg);
                } else if (!item.isSelected()) {
                    item.setSelected(true);
                    holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);

                    Message addMsg = new Message();
                    addMsg.arg1 = 1;
                    addMsg.obj = item.getSize();
                    addMsg.what = 2;
                    handler.sendMessage(addMsg);
                }
                FileListAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Matches suffixes case-sensitively and falls back to the txt icon: "notes.PDF" and
     * "report.docx" both get file_txt, since neither ends exactly with ".pdf" or ".doc".
     */
    public static int getFileIconRes(String fileName) {
        if (fileName.endsWith(".txt")) {
            return R.drawable.file_txt;
        } else if (fileName.endsWith(".chm")) {
            return R.drawable.file_chm;
        } else if (fileName.endsWith(".pdf")) {
            return R.drawable.file_pdf;
        } else if (fileName.endsWith(".umd")) {
            return R.drawable.file_umd;
        } else if (fileName.endsWith(".ebk")) {
            return R.drawable.file_ebk;
        } else if (fileName.endsWith(".doc")) {
            return R.drawable.file_doc;
        } else if (fileName.endsWith(".xls")) {
            return R.drawable.file_xls;
        } else if (fileName.endsWith(".ppt")) {
            return R.drawable.file_ppt;
        } else if (fileName.endsWith(".epub")) {
            return R.drawable.file_epub;
        } else if (fileName.endsWith(".mobi")) {
            return R.drawable.file_mobi;
        } else if (fileName.endsWith(".wps")) {
            return R.drawable.file_wps;
        } else {
            return R.drawable.file_txt;
        }
    }

}
