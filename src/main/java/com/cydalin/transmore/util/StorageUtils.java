/*
 * Storage helpers: a single-button message dialog, readable byte sizes, the free space on external
 * storage, and a size string whose number part is colored. Both size formatters scale the same
 * way. The base-1024 logarithm of the size, truncated to an int, gives the power of 1024 to divide
 * by and the index of the unit.
 */
package com.cydalin.transmore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.cydalin.transmore.App;
import com.cydalin.transmore.R;

import java.text.DecimalFormat;

public class StorageUtils {
    public static void showDialog(Context context, String title, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The button's listener does nothing; pressing it still closes the dialog, as AlertDialog
        // buttons do by default.
        alertDialog.setButton(-1, context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The color is set in the show listener because AlertDialog creates its buttons only when
        // shown, so getButton would return null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.rgb(51, 103, 214));
            }
        });
        alertDialog.show();
    }

    public static String formatFileSize(long totalSize) {
        // Zero and negative sizes skip the logarithm and keep this default.
        String size = "0 KB";
        if (totalSize > 0) {
            String units[] = new String[]{"B", "KB", "MB", "G", "T"};
            // Example: 1536 gives log10(1536)/log10(1024) ≈ 1.06, index 1, and 1536/1024 formats
            // as "1.5 KB"; 1000 gives ≈ 0.997, index 0, and "1,000 B".
            int index = (int) (Math.log10((double) totalSize) / Math.log10(1024.0));
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
            size = decimalFormat.format(totalSize / Math.pow(1024.0, index)) + " " + units[index];
        }
        return size;
    }

    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying keeps large volumes from overflowing int arithmetic.
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    public static SpannableString formatSizeSpan(long totalSize) {
        String size = "0 KB";
        String unit = "KB";
        if (totalSize > 0) {
            String units[] = new String[]{"B", "KB", "MB", "G", "T"};
            int index = (int) (Math.log10((double) totalSize) / Math.log10(1024.0));
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
            size = decimalFormat.format(totalSize / Math.pow(1024.0, index)) + " " + units[index];
            unit = units[index];
        }
        SpannableString sbMemory = new SpannableString(size);
        // The span covers everything before the unit, the number and its trailing space; for "1.5
        // KB" end is 4, for the default "0 KB" it is 2.
        int end = size.indexOf(unit);
        int color = ContextCompat.getColor(App.appContext, R.color.white);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(color);
        sbMemory.setSpan(foregroundColorSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sbMemory;
    }
}
