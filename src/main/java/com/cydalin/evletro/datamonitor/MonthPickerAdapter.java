/*
 * Fills the monthly start-day picker popup with 33 rows: the first two are blank and rows 2 to 32
 * show days 1 to 31. Tapping a day closes the popup, shows the day in the given TextView and
 * stores it as a positive "plan_start".
 */
package com.cydalin.evletro.datamonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydalin.evletro.R;

/**
 * 月adapter
 */
public class MonthPickerAdapter extends BaseAdapter {

    private final Context context;
    private final PopupWindow popup;
    private final TextView monthView;
    private final SharedPreferences prefs;
    /**
     * Row of the stored day, i.e. plan_start + 1, so a stored 5 highlights row 6, labelled 5. A
     * weekly value (-1..-7) gives 0 or less and falls back to row 2, day 1. A stored 0 points at
     * blank row 1, so nothing is highlighted.
     */
    private int selectedIndex;

    public MonthPickerAdapter(Context ctx, PopupWindow w, TextView v) {
        context = ctx;
        popup = w;
        monthView = v;
        prefs = ctx.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE);
        selectedIndex = prefs.getInt("plan_start", 1) + 1;
        if (selectedIndex <= 0) {
            selectedIndex = 2;
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View layout = View.inflate(context, R.layout.item_dataplan_month, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_item_month);

        // The two leading rows are empty spacers with no click handler.
        if (position == 0 || position == 1) {
            textView.setText("");
        } else {
            textView.setText("" + (position - 1));
            if (position == selectedIndex) {
                textView.setBackgroundResource(R.drawable.data_plan_month_shape);

            }

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                    // position - 1 undoes the two-row offset, so row 2 stores 1 and row 32 stores
                    // 31. The highlight does not move until a new adapter is built.
                    monthView.setText("" + (position - 1));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("plan_start", (position - 1));
                    editor.commit();
                }
            });
        }

        return layout;
    }

    @Override
    public int getCount() {
        return 33;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


}
