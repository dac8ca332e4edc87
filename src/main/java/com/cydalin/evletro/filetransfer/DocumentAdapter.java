/*
 * Backs a plain list of PhotoItem files. Each row shows the file name taken from the path, an icon
 * chosen by extension, a formatted size and a check mark for the item's selected flag. Tapping a
 * row flips that flag and sends a message to the handler supplied at construction. The message's
 * what is 1 when the item is deselected and 2 when it is selected, and obj holds the item's size.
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
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.earse.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends BaseAdapter {

    /**
     * Rows in display order; the constructor stores the caller's list reference.
     */
    private List<PhotoItem> items = new ArrayList<PhotoItem>();
    private Context context;
    /**
     * Receives a message on every selection change. It must be non-null before any row is tapped.
     */
    private Handler handler;

    public DocumentAdapter(List<PhotoItem> items, Context _context,
                           Handler handler) {
        this.items = items;
        // Inflation uses the application context from GlobalApp, not the context argument.
        context = GlobalApp.getAppContext();
        this.handler = handler;
    }

    /**
     * Leaves the item list empty and the context and handler null.
     */
    public DocumentAdapter() {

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
     * Picks a drawable by case-sensitive suffix, testing the suffixes in order and falling back to
     * the text icon. "report.pdf" gives file_pdf, while "report.PDF" and "notes.docx" both fall
     * through to file_txt. The filename must be non-null.
     */
    public static int iconForFile(String filename) {
        int idImage = 0;
        if (filename.endsWith(".txt"))
            idImage = R.drawable.file_txt;
        else if (filename.endsWith(".chm"))
            idImage = R.drawable.file_chm;
        else if (filename.endsWith(".pdf"))
            idImage = R.drawable.file_pdf;
        else if (filename.endsWith(".umd"))
            idImage = R.drawable.file_umd;
        else if (filename.endsWith(".ebk"))
            idImage = R.drawable.file_ebk;
        else if (filename.endsWith(".doc"))
            idImage = R.drawable.file_doc;
        else if (filename.endsWith(".xls"))
            idImage = R.drawable.file_xls;
        else if (filename.endsWith(".ppt"))
            idImage = R.drawable.file_ppt;
        else if (filename.endsWith(".epub"))
            idImage = R.drawable.file_epub;
        else if (filename.endsWith(".mobi"))
            idImage = R.drawable.file_mobi;
        else if (filename.endsWith(".wps"))
            idImage = R.drawable.file_wps;
        else
            idImage = R.drawable.file_txt;
        return idImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoItem item = items.get(position);
        final DocumentViewHolder holder;
        String filePath = item.getPath();

        // Inflates only when there is no view to reuse or the view has no holder tag; otherwise
        // the cached child views are rebound.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.document_list_item, parent, false);
            holder = new DocumentViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.doc_icon);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.name = (TextView) convertView.findViewById(R.id.doc_name);
            holder.size = (TextView) convertView.findViewById(R.id.doc_size);
            convertView.setTag(holder);
        } else {
            holder = (DocumentViewHolder) convertView.getTag();
        }

        // Takes the text after the last slash, so "/sdcard/Docs/a.pdf" gives "a.pdf". A path with
        // no slash is kept whole, because lastIndexOf returns -1.
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);

        holder.name.setText(name);

        int icon = iconForFile(name);

        holder.icon.setImageResource(icon);
        String psize = FileSizeFormatter.formatSize(item.getSize());

        holder.size.setText(psize);
        // The mark is set on every bind so that recycled views reflect this item's state.
        if (!item.isSelected()) {
            holder.check
                    .setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.check
                    .setImageResource(R.drawable.ico_common_list_item_check_on);
        }

        final DocumentViewHolder docHolder = holder;
        // The listener is replaced on each bind so that it refers to the current item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    docHolder.check
                            .setImageResource(R.drawable.ico_common_list_item_check_off);
                    // arg1 is 1 in both branches. what gives the direction (1 for removal, 2 for
                    // addition), and obj carries the item's size.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = item.getSize();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        docHolder.check
                                .setImageResource(R.drawable.ico_common_list_item_check_on);
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = item.getSize();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
                // Rebinds the visible rows so that every mark matches its flag.
                notifyDataSetChanged();
            }

        });

        return convertView;
    }

    private class DocumentViewHolder {

        ImageView icon;
        ImageView check;
        TextView name;
        TextView size;
    }

}
