/*
 * Wraps the layout of each subclass in a toolbar container: the int setContentView override hands
 * the resource id to initToolbar. initToolbar builds the container around that layout and gives
 * its toolbar a white background, a dark title and a back icon. It then installs the container as
 * the real content view and registers the toolbar as the support action bar. Tapping the
 * navigation icon finishes the activity.
 */
package com.cydalin.transmore.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.ToolbarContainer;

public abstract class BaseToolbarActivity extends BaseActivity {
    protected ToolbarContainer toolbarHelper;
    public Toolbar toolbar2;

    /**
     * Zeroes the start and end content insets so toolbar content sits flush with its edges;
     * subclasses can override this hook.
     */
    public void setToolbarInsets(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    protected void initToolbar(int layoutResId) {
        toolbarHelper = new ToolbarContainer(this, layoutResId);
        toolbar2 = toolbarHelper.getToolbar();
        toolbar2.setTitleTextColor(ContextCompat.getColor(this, R.color.color_333));
        toolbar2.setBackgroundColor(Color.WHITE);
        toolbar2.setNavigationIcon(R.drawable.back);
        // This is the View overload of setContentView, so it does not re-enter the int override
        // below.
        setContentView(toolbarHelper.getContainer());
        setSupportActionBar(toolbar2);
        setToolbarInsets(toolbar2);
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        initToolbar(layoutResId);
    }
}
