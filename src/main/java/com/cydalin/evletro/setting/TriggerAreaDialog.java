/*
 * Dialog for choosing the trigger area's position and size adjustment, with a live preview.
 * showFor loads the saved values into the radio group and seek bar and turns editing on. Changes
 * to either control redraw the trigger areas through FloatWindowManager but write nothing. Yes
 * saves both values to AppPreferences and reports the new label. Any close goes through dismiss,
 * which, when the controls differ from the saved values and nothing was confirmed, tells the
 * listener to restore the saved areas and reloads the controls.
 */
package com.cydalin.evletro.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.util.AppPreferences;

/**
 * @ClassName: TriggerAreaDialog
 * @Description: 触发区域与尺寸设置对话框
 */
public class TriggerAreaDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    Activity activity;
    private Button yesButton;
    private Button noButton;

    private RadioGroup positionGroup;
    private SeekBar seekBar;

    /** 位置索引 */
    private TriggerArea selectedArea;
    /** 尺寸调整值 */
    private int sizeValue;
    /** 是否已经点击了确认保存 */
    private boolean confirmed = false;
    /** 是否正在编辑当前页面 */
    private boolean editing = false;

    private OnTriggerAreaChangeListener listener;

    private Context context;

    /**
     * 构造函数
     */
    public TriggerAreaDialog(Context context, OnTriggerAreaChangeListener listener) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        this.listener = listener;

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_trigger_area);
        this.initViews();
    }

    /**
     * 初始化视图，初始化控件的值
     */
    private void initViews() {
        yesButton = (Button) findViewById(R.id.yes_btn);
        noButton = (Button) findViewById(R.id.no_btn);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        positionGroup = (RadioGroup) findViewById(R.id.rg_quickcenter);
        positionGroup.setOnCheckedChangeListener(this);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // Editing is turned on and confirmed is cleared for each new session, so previews run and
        // dismiss treats the session as unsaved until Yes is tapped.
        this.editing = true;
        this.confirmed = false;
        // 初始化尺寸调节控件
        this.sizeValue = AppPreferences.getTriggerAreaAdjustment();
        seekBar.setProgress(sizeValue);
        // 初始化触发区域控件
        selectedArea = this.findTriggerArea(AppPreferences.getQuickCenterPosition());
        switch (selectedArea) {
        case TriggerAreaBottomRight:
            positionGroup.check(R.id.rb_quickcenter_bottom_right);
            break;
        case TriggerAreaBottomLeft:
            positionGroup.check(R.id.rb_quickcenter_bottom_left);
            break;
        case TriggerAreaMiddleRight:
            positionGroup.check(R.id.rb_quickcenter_middle_right);
            break;
        case TriggerAreaMiddleLeft:
            positionGroup.check(R.id.rb_quickcenter_middle_left);
            break;
        default:
            break;
        }
    }

    /**
     * 查找指定索引的触发区域
     * 
     * @param areaIndex
     *            区域索引
     */
    private TriggerArea findTriggerArea(int areaIndex) {
        // Same lookup as in the settings activity: an unmatched index falls back to bottom right.
        TriggerArea result = TriggerArea.TriggerAreaBottomRight;
        for (TriggerArea area : TriggerArea.values()) {
            if (areaIndex == area.getValue()) {
                result = area;
                break;
            }
        }
        return result;
    }

    /**
     * 显示对话框
     */
    public void showFor(Activity act) {
        // Settings load before show, so the controls already hold the saved values when the dialog
        // appears. activity is set before adjustWidth, which reads its display.
        this.loadSettings();
        activity = act;
        show();
        adjustWidth();
    }

    /**
     * 调整对话框的宽度
     */
    private void adjustWidth() {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 80% of the display width, truncated: on a display 1080 pixels wide the dialog
        // becomes 864 pixels wide.
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches no radio button falls back to bottom right.
        TriggerArea area = TriggerArea.TriggerAreaBottomRight;
        switch (checkedId) {
        case R.id.rb_quickcenter_bottom_left:
            area = TriggerArea.TriggerAreaBottomLeft;
            break;
        case R.id.rb_quickcenter_bottom_right:
            area = TriggerArea.TriggerAreaBottomRight;
            break;
        case R.id.rb_quickcenter_middle_left:
            area = TriggerArea.TriggerAreaMiddleLeft;
            break;
        case R.id.rb_quickcenter_middle_right:
            area = TriggerArea.TriggerAreaMiddleRight;
            break;
        default:
            break;
        }
        // Compared by value, so checking the position that is already selected skips the redraw.
        if (selectedArea.getValue() != area.getValue()) {
            selectedArea = area;
            this.applyPreview();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the progress snaps to the nearest multiple of 10. For example, 47 gives
        // round(4.7) = 5 and then 50, 44 gives 40, and 45 rounds up to 50.
        int stride = 10;
        int progress = seekBar.getProgress();
        progress = (int) Math.round((float) progress / stride);
        progress *= stride;
        seekBar.setProgress(progress);
        // A preview runs only when the snapped value differs from the current size.
        if (this.sizeValue != progress) {
            this.sizeValue = progress;
            this.applyPreview();
        }
    }

    /**
     * 预览调整
     */
    private void applyPreview() {
        // Previews run only while editing is true; dismiss sets it to false.
        if (!this.editing) {
            return;
        }
        Context appContext = context.getApplicationContext();
        FloatWindowManager.hideTriggerAreas(appContext);
        FloatWindowManager.addTriggerAreas(appContext, selectedArea, sizeValue);
        FloatWindowManager.hideRightTriggerAreas(appContext);
        FloatWindowManager.addRightTriggerAreas(appContext, selectedArea, sizeValue);
    }

    @Override
    public void onClick(View v) {
        // Only Yes saves, and the No button or any other view just closes the dialog. Preferences
        // are written and confirmed is set before dismiss, so dismiss finds nothing unsaved.
        if (v != noButton && v == yesButton) {
            AppPreferences.setTriggerAreaAdjustment(this.sizeValue);
            AppPreferences.setQuickCenterPosition(this.selectedArea.getValue());
            confirmed = true;
            if (listener != null) {
                listener.onTriggerAreaConfirmed(this.selectedArea.getLabelResId());
            }
        }
        this.dismiss();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        editing = false;
        // The controls are compared with the saved values. With 50 saved and 60 previewed, an
        // unconfirmed close notifies the listener and reloads the controls to 50.
        int sizeAdjust = AppPreferences.getTriggerAreaAdjustment();
        int position = AppPreferences.getQuickCenterPosition();
        if (!confirmed && (sizeValue != sizeAdjust || selectedArea.getValue() != position)) {
            // 设置发生变化，未保存
            if (listener != null) {
                listener.onTriggerAreaCancelled();
            }
            this.loadSettings();
        }
    }

    /**
     * @ClassName: OnTriggerAreaChangeListener
     * @Description: 修改触发区域配置事件
     */
    public interface OnTriggerAreaChangeListener {
        /**
         * Called after Yes, with the label string resource of the saved area.
         */
        public void onTriggerAreaConfirmed(int position);

        /**
         * Called when the dialog closes unconfirmed with values that differ from the saved ones.
         */
        public void onTriggerAreaCancelled();
    }
}
