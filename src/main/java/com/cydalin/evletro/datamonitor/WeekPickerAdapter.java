/*
 * Fills the weekly start-day picker popup with seven fixed day labels. Tapping a day closes the
 * popup, shows its label and stores it as a negative "plan_start": -1 for the first row through -7
 * for the last.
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
 * 周adapter
 */
public class WeekPickerAdapter extends BaseAdapter {

    private final Context context;
    private final PopupWindow popup;
    private final TextView dayView;
    private final SharedPreferences prefs;
    private final String[] weekNames = {"Mo", "To", "We", "Th", "Fr", "Sa", "Su"};
    /**
     * Stored weekly value, default -1. A positive monthly value is replaced by -1, so the first
     * row is marked.
     */
    private int selectedIndex;

    public WeekPickerAdapter(Context ctx, PopupWindow w, TextView v) {
        context = ctx;
        popup = w;
        dayView = v;
        prefs = ctx.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE);
        selectedIndex = prefs.getInt("plan_start", -1);
        if (selectedIndex > 0) {
            selectedIndex = -1;
        }

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, and convertView is ignored.
        View layout = View.inflate(context, R.layout.item_dataplan_week, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_item_month);
        textView.setText(weekNames[position]);
        // -selectedIndex - 1 maps -1..-7 to rows 0..6; for example, a stored -3 colours row 2,
        // "We". A stored 0 gives -1 and marks no row.
        if ((-selectedIndex - 1) == position) {
            textView.setTextColor(context.getResources().getColor(R.color.bg_days_item_select));
        }

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
                dayView.setText(weekNames[position]);

                SharedPreferences.Editor editor = prefs.edit();
                // Negating position + 1 keeps weekly values below zero, so row 0 stores -1 and row
                // 6 stores -7, apart from the monthly days 1..31.
                editor.putInt("plan_start", -(position + 1));
                editor.commit();
            }
        });

        return layout;
    }

    @Override
    public int getCount() {
        return 7;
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
