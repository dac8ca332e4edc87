/*
 * Builds a full-size FrameLayout that holds an inflated content layout with a Toolbar layered on
 * top of it. The constructor's order matters: the frame must exist before the content is added to
 * it, and the toolbar layout is inflated into the frame last, so it is drawn above the content.
 * The content view is pushed down by the theme's action bar height. The overlay field is set false
 * in the constructor, so that margin always applies here. Callers take the finished frame and the
 * toolbar from the two getters.
 */
package com.cydalin.drfoneapp.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.login.R;

public class ToolbarContainer {
    /**
     * Only index 1, actionBarSize, is read from the resulting TypedArray in inflateContent.
     */
    private static int[] themeAttrs = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    private Context context;
    private LayoutInflater inflater;
    private FrameLayout contentFrame;
    private View innerView;
    private Toolbar toolbar;
    private boolean overlay;

    public ToolbarContainer(Context context, int layoutId) {
        this.context = context;
        this.overlay = false;
        inflater = LayoutInflater.from(context);
        createFrame();
        inflateContent(layoutId);
        bindToolbar();
    }

    private void inflateContent(int layoutId) {
        innerView = inflater.inflate(layoutId, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray a = context.getTheme().obtainStyledAttributes(themeAttrs);
        // Falls back to the material default action bar height when the theme defines no
        // actionBarSize.
        int barSize = (int) a.getDimension(1, (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        // The TypedArray must be recycled once its values are read.
        a.recycle();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = this.overlay ? 0 : barSize;
        contentFrame.addView(innerView, layoutParams);
    }

    private void createFrame() {
        contentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(layoutParams);
    }

    private void bindToolbar() {
        // Inflating with contentFrame as root attaches the toolbar layout to the frame and returns
        // the frame, so findViewById searches the frame for toolBar.
        toolbar = (Toolbar) inflater.inflate(R.layout.toolbar_container, contentFrame).findViewById(R.id.toolBar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }


}
