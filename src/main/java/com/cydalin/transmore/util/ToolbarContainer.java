/*
 * Builds a full-size FrameLayout that stacks an inflated content layout under a toolbar layout.
 * The constructor's steps must run in order: the container must exist before anything is added to
 * it. The content goes in first, so the toolbar, added later, draws above it. A top margin equal
 * to the theme's action bar size pushes the content down, with a fixed dimension as fallback when
 * the theme lacks it.
 */
package com.cydalin.transmore.util;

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
     * getDimension below reads index 1 of this array, the action bar size.
     */
    private static final int[] THEME_ATTRS = new int[]{R.attr.windowActionBarOverlay
            , R.attr.actionBarSize};
    private FrameLayout container;
    private final Context context;
    private final LayoutInflater inflater;
    private final boolean overlay;
    private View contentView;
    private Toolbar toolbar;

    public ToolbarContainer(Context context,int layoutId) {
        this.context = context;
        // With overlay false, the content always gets the toolbar-height top margin.
        this.overlay = false;
        this.inflater = LayoutInflater.from(context);
        this.createContainer();
        this.inflateContent(layoutId);
        this.findToolbar();
    }

    private void inflateContent(int layoutId) {
        // Inflating with a null parent returns the layout's own root, which is then attached with
        // explicit match-parent params.
        this.contentView = this.inflater.inflate(layoutId, (ViewGroup) null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray ta = this.context.getTheme().obtainStyledAttributes(THEME_ATTRS);
        int toolbarHeight = (int) ta.getDimension(1,
                (int) this.context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        // The TypedArray must not be read after recycle, so the height is taken out first.
        ta.recycle();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = this.overlay ? 0 : toolbarHeight;
        this.container.addView(this.contentView, layoutParams);
    }

    private void createContainer() {
        this.container = new FrameLayout(this.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(layoutParams);
    }

    private void findToolbar() {
        // With the container as root, inflate attaches the layout and returns the container
        // itself, so the toolbar is looked up inside the container.
        View toolbarContainer = this.inflater.inflate(com.cydalin.transmore.R.layout.toolbar_layout, this.container);
        this.toolbar = (Toolbar) toolbarContainer.findViewById(com.cydalin.transmore.R.id.toolbar);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public FrameLayout getContainer() {
        return this.container;
    }
}
