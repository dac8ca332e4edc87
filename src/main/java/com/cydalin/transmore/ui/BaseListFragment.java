/*
 * Base class for fragments that show a list. initRecyclerView finds the RecyclerView under the
 * given root view and gives it a linear layout manager built from context11, no change animation
 * and a divider. onActivityCreated creates the DialogHelper loader from the host activity.
 */
package com.cydalin.transmore.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseFragment;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    protected BaseRecyclerAdapter adapter;

    protected int pageIndex = 0;
    protected Context context11;
    protected RecyclerView recyclerView;
    protected DialogHelper loader;
    protected List<Object> dataList = null;

    protected void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context11);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The divider takes its orientation from the layout manager, which defaults to vertical,
        // so lines run between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        loader = new DialogHelper(getActivity());

    }


}
