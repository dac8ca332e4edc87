/*
 * Manages a popup in a floating window for choosing up to nine entries. On confirm, it checks the
 * limit and saves the list through the preferences object according to the mode. It then hands the
 * list to the adapter callback and closes the window. The back key and the cancel button only
 * close the window.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.model.RunningProcess;

import java.util.LinkedList;
import java.util.List;

public class FanPopupAddView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private FanPreferences saver;
    private List<RunningProcess> items;
    private List<String> selected;
    private FanAdapter resultCallback;
    private Handler handler;
    /**
     * Mode 0 saves highlighted package names as favorites, and mode 1 saves presetNames as the
     * toolbox.
     */
    private int mode;
    private List<String> presetNames;

    protected FanPopupAddView() {
        super(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event still goes to super after the window is hidden.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FloatWindowManager.hideFanWindow(context);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_fan_cancel) {
            FloatWindowManager.hideFanWindow(context);
        } else if (id == R.id.btn_fan_confirm) {
            if (mode == 0) {
                List<String> selected = new LinkedList<>();
                for (RunningProcess r : items) {
                    if (r.highlighted) {
                        selected.add(r.getPackageName());
                    }
                }

                // With ten highlighted items, message 0 is posted and the method returns without
                // saving or closing.
                if (selected.size() > 9) {
                    handler.sendEmptyMessage(0);
                    return;
                }

                this.selected.clear();
                this.selected = selected;
                saver.saveFavorites(this.selected);
            } else if (mode == 1) {
                if (presetNames.size() > 9) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                selected.clear();
                // The field now refers to the same list object as presetNames.
                selected = presetNames;
                saver.saveToolBox(selected);
            }
            // Also reached when mode is neither 0 nor 1, passing the unchanged list.
            resultCallback.updateViewAfterAdd(selected);
            FloatWindowManager.hideFanWindow(context);
        }
    }
}
