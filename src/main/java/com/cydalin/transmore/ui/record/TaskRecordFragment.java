/*
 * Shows the stored transfer task records as a list, newest first, with a custom spinning loading
 * indicator and pull-to-refresh. setupView runs when the fragment becomes visible to the user,
 * when it resumes while visible, or on a swipe refresh. It reads every TaskDBInfo row from the DAO
 * session on a background executor and hands the result to the adapter as an array, and the
 * loading flag stops a second load from starting while one runs. The adapter decodes each row's
 * JSON info field by task type to fill the title, size, date and icon. It maps the status to text,
 * colour and icon, and a tap opens TaskDetailActivity with the serialized task and a Send, Receive
 * or Link mode.
 */
package com.cydalin.transmore.ui.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TaskDBInfoDao;
import com.cydalin.transmore.data.TaskInfoResponse;
import com.cydalin.transmore.data.TaskInfoResponseFileInfo;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.util.StorageUtils;
import com.cydalin.transmore.util2.TaskLoader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * setupView uses the views bound in initView from the fragment_list layout, so it must not run
 * before initView has found them.
 */
public class TaskRecordFragment extends BaseFragment {

    private View emptyView;
    private RecyclerView recyclerView;
    private ImageView loadingIcon;
    private View loadingView;
    private TaskAdapter adapter;
    /**
     * Holds the most recent load result. It starts empty so the adapter can be built in initView
     * before any query has run, and each load replaces it rather than adding to it.
     */
    private List<TaskDBInfo> tasks = new ArrayList<>();

    RotateAnimation rotateAnimation;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True from onPreExecute until onPostExecute of a load. While it is set, setupView returns at
     * once, so overlapping triggers such as a resume plus a swipe run only one query.
     */
    boolean loading = false;

    @Override
    public void initPresenter() {
        // Fills this fragment's injected members through the component supplied by the base class.
        getComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visible hint says this page is meant to be shown, and isVisible requires the
        // fragment to be added, not hidden and attached to a window; only when both hold is the
        // list reloaded on resume.
        if(this.getUserVisibleHint() && isVisible()) {
            this.setupView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set while the fragment has no activity; the check skips that call and
        // leaves the load to a later trigger.
        if(isVisibleToUser && this.getActivity() != null) {
            this.setupView();
        }
    }

    private void setupView() {

        // Drops the request while a load is running instead of queuing another.
        if (loading) return;

        new TaskLoader<Void, Void, List<TaskDBInfo>>(){
            @Override
            protected void onPreExecute() {
                // Set before the background work starts, so any later trigger sees the load as in
                // progress.
                loading = true;
                loadingView.setVisibility(View.VISIBLE);
                // The animation was attached to the loading icon in initView; it starts here and
                // is cancelled in onPostExecute.
                rotateAnimation.startNow();
            }

            @Override
            protected List<TaskDBInfo> doInBackground(Void... params) {
                try {
                    // A fixed one-second pause before the query keeps the loading view up for at
                    // least that long even when the query is instant; an interruption is only
                    // logged and the query still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                QueryBuilder builder = App.getDaoSession().queryBuilder(TaskDBInfo.class);
                // Rows are sorted by their Timestamp column in descending order with no limit, so
                // every stored task is loaded, newest first.
                builder.orderDesc(TaskDBInfoDao.Properties.Timestamp);
                return builder.list();
            }

            @Override
            protected void onPostExecute(List<TaskDBInfo> result) {
                // Ends the swipe refresh state, whichever trigger started this load.
                refreshLayout.setRefreshing(false);
                rotateAnimation.cancel();
                tasks = result;
                if (tasks == null || tasks.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // The adapter gets an array built from the list, so later changes to tasks do not
                // reach it until setTasks is called again.
                adapter.setTasks(tasks.toArray(new TaskDBInfo[0]));
                // Cleared only after the adapter update, so no new load can start until this
                // result is shown.
                loading = false;
                loadingView.setVisibility(View.GONE);
            }
        }.executeOnExecutor(TaskLoader.EXECUTOR);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * Caches the five views of a task_item row so that binding does not look them up again.
     */
    static public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView statusView;
        TextView sizeView;
        ImageView iconView;
        TextView timeView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            statusView = itemView.findViewById(R.id.status);
            sizeView = itemView.findViewById(R.id.size);
            iconView = itemView.findViewById(R.id.status_icon);
            timeView = itemView.findViewById(R.id.task_time);
        }
    }
    
    /**
     * Left empty because loading goes through setupView from the visibility and refresh callbacks.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView(View view) {

        emptyView = view.findViewById(R.id.empty_icon);
        loadingIcon = view.findViewById(R.id.loading_icon);
        loadingView = view.findViewById(R.id.loading_layout);
        // Turns the icon a full circle around its centre, with the pivot at half its width and
        // height. Each turn takes 500 ms at constant speed and repeats without end.
        rotateAnimation = new RotateAnimation(0, 360,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setStartOffset(0);
        // setAnimation only attaches the animation, and nothing spins until setupView calls
        // startNow.
        loadingIcon.setAnimation(rotateAnimation);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        try {
            // Hide the built-in refresh spinner; the custom loading animation is shown instead
            Field mCircleView = refreshLayout.getClass().getDeclaredField("mCircleView");
            mCircleView.setAccessible(true);
            ImageView mProgressView = (ImageView) mCircleView.get(refreshLayout);
            mProgressView.setAlpha(0f);
        }catch (Exception ex){}

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        final LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Built from the current list, normally still empty at this point; the first load fills it
        // through setTasks.
        adapter = new TaskAdapter(context, tasks.toArray(new TaskDBInfo[0]));
        recyclerView.setAdapter(adapter);

        // A pull-down reloads through setupView. If a load is already running the request is
        // dropped, and that load's onPostExecute ends the refresh state.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setupView();
            }
        });

    }

    /**
     * An inner class, not a static one, so binding and click handling can reach the fragment's
     * getContext and startActivity.
     */
    class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder>{

        /**
         * setTasks replaces the whole array, and the item count and binding read straight from it.
         */
        private TaskDBInfo[] tasks;

        private final Context context;

        public TaskAdapter(Context context, TaskDBInfo[] tasks) {
            this.context = context;
            this.tasks = tasks;
        }

        public void setTasks(TaskDBInfo[] tasks) {
            this.tasks = tasks;
            // Redraws every row, since the new array may differ in size and order.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tasks.length;
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false);
            return new TaskViewHolder(view);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(TaskViewHolder holder, int pos) {
            try {
                // Dates are shown as year/month/day, using a new formatter for each bind.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

                final TaskDBInfo task = tasks[pos];

                base.debug.log.Logger.d("info.info:" + task.info);

                // Type is compared as text. Types 1 and 3 take the file_list branch at the end;
                // any other type is either 1005, which the click handler labels Link, or a generic
                // TaskInfoResponse record.
                if (!"1".equals(task.type.toString()) && !"3".equals(task.type.toString())) {
                    if (1005 == task.type.intValue()) {
                        // url分享：显示icon及分享内容
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.context.getDrawable(R.drawable.mylink), null);

                        try{
                            // Reads info as MyLinkInfo. Any exception in this block, including a
                            // non-numeric files_size in parseLong, moves to the catch, which reads
                            // info again as a TaskInfoResponse.
                            MyLinkInfo taskDBInfo = new Gson().fromJson(task.info, MyLinkInfo.class);
                            if (taskDBInfo != null) {
                                holder.sizeView.setText(StorageUtils.formatSizeSpan(Long.parseLong(taskDBInfo.getFiles_size())));
                                holder.titleView.setText(taskDBInfo.getUpload_client_name());

                                try {
                                    // Link rows take the date from the row's own timestamp,
                                    // counted in milliseconds.
                                    holder.timeView.setText(simpleDateFormat.format(new Date(task.timestamp)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {

                                JSONObject jsonObject = new JSONObject(task.info);
                                TaskInfoResponseFileInfo[] files = new Gson().fromJson(jsonObject.getString("upload_files"), TaskInfoResponseFileInfo[].class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }catch (Exception ex){

                            // If this parse fails too, the outer catch skips the rest
                            // of this row, including its status and click handler.
                            TaskInfoResponse temp = new Gson().fromJson(task.info, TaskInfoResponse.class);

                            // A record with no data object leaves the title, size and date as they
                            // were before this bind.
                            if (temp != null && temp.data != null) {
                                holder.titleView.setText(temp.data.upload_client_name);
                                holder.sizeView.setText(StorageUtils.formatSizeSpan(temp.data.total_size));

                                try {
                                    holder.timeView.setText(simpleDateFormat.format(new Date(task.timestamp)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        // Other types store a TaskInfoResponse, and its own timestamp is used for
                        // the date instead of the row's.
                        TaskInfoResponse temp = new Gson().fromJson(task.info, TaskInfoResponse.class);

                        if (temp != null && temp.data != null) {
                            holder.titleView.setText(temp.data.upload_client_name);
                            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.context.getDrawable(R.drawable.picture), null);
                            holder.sizeView.setText(StorageUtils.formatSizeSpan(temp.data.total_size));

                            // The response timestamp counts seconds, so it is multiplied by 1000
                            // for Date; for example, 1700 seconds becomes 1,700,000 ms.
                            holder.timeView.setText(simpleDateFormat.format(new Date(temp.timestamp * 1000L)));
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(task.info);
                        // The name field is optional (an empty title without it, not a recycled
                        // row's). A missing total_size or files entry throws, and the fallback below
                        // then rewrites the title and size and shows the picture icon.
                        jsonObject = jsonObject.getJSONObject("file_list");

                        holder.titleView.setText(jsonObject.optString("name"));

                        holder.sizeView.setText(StorageUtils.formatSizeSpan(jsonObject.getLong("total_size")));
                        // format(Object) takes the numeric timestamp directly as milliseconds,
                        // just as new Date(timestamp) does in the other branches.
                        holder.timeView.setText(simpleDateFormat.format(task.timestamp));

                        TaskInfoResponseFileInfo[] files = new Gson().fromJson(jsonObject.getString("files"), TaskInfoResponseFileInfo[].class);

                        // The documents icon is set last, only when every lookup above has
                        // succeeded.
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                                null,
                                this.context.getDrawable(R.drawable.docmentsandfiles),
                                null);
                    }catch (Exception ex){
                        // Fallback for types 1 and 3. It reads info as a TaskInfoResponse and
                        // shows the picture icon.
                        try {
                            TaskInfoResponse temp = new Gson().fromJson(task.info, TaskInfoResponse.class);

                            // Any exception in this fallback is swallowed, and the row keeps
                            // whatever this bind had already set.
                            if (temp != null) {
                                holder.titleView.setText(temp.data.upload_client_name);
                                holder.sizeView.setText(StorageUtils.formatSizeSpan(temp.data.total_size));
                                holder.timeView.setText(simpleDateFormat.format(task.timestamp));
                                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.context.getDrawable(R.drawable.picture), null);
                            }
                        }catch (Exception ex2){}
                    }
                }

                base.debug.log.Logger.d("info.status:" + task.status);
                // Statuses 4, 5, 7 and 8 show the failed icon with their status text visible.
                if (
                        task.status == 4 ||
                                task.status == 5 ||
                                task.status == 7 ||
                                task.status == 8) {
                    //有失败状态直接显示任务的状态 扫码 发现 接收失败状态
                    holder.statusView.setText(getStatusText(getContext(), task.status));
                    holder.statusView.setTextColor(getStatusColor(getContext(), task.status));
                    holder.iconView.setImageResource(R.drawable.task_failed_ic);
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    // Every other status, including 3 and 6, still gets its text and colour, but
                    // the text is hidden and the success icon is shown.
                    holder.statusView.setText(getStatusText(getContext(), task.status));
                    holder.statusView.setTextColor(getStatusColor(getContext(), task.status));
                    holder.statusView.setVisibility(View.GONE);
                    holder.iconView.setImageResource(R.drawable.task_successful_ic);
                }

                // A new listener is created on each bind and captures this row's task, so a
                // recycled holder opens the task it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(TaskRecordFragment.this.getContext(), TaskDetailActivity.class);
                        // The detail screen receives the whole row as Gson JSON under DETAILINFO.
                        i.putExtra("DETAILINFO", new Gson().toJson(task));
                        String isSend;
                        // For types 1 and 3 the mode is Send when info has a file_list whose files
                        // string parses as a file array, and Receive otherwise. Type 1005 gives
                        // Link, and any other type gives Receive.
                        if ("1".equals(task.type.toString()) || "3".equals(task.type.toString())) {

                            try {
                                JSONObject j = new JSONObject(task.info);
                                j = j.getJSONObject("file_list");

                                TaskInfoResponseFileInfo[] files = new Gson().fromJson(j.getString("files"), TaskInfoResponseFileInfo[].class);
                                isSend = "Send";
                            } catch (Exception ex) {
                                isSend = "Receive";
                                try {
                                    TaskInfoResponse temp = new Gson().fromJson(task.info, TaskInfoResponse.class);
                                } catch (Exception ex1) {
                                    isSend = "Receive";
                                }
                            }
                        } else if(1005 == task.type.intValue()){

                            isSend = "Link";
                        } else {
                            isSend = "Receive";
                        }
                        base.debug.log.Logger.d("isSend:" + isSend);
                        i.putExtra("IS_SEND_TYPE", isSend);
                        TaskRecordFragment.this.startActivity(i);
                    }
                });
            } catch (Exception ex) {
                // A failure anywhere in the bind is only logged, and the row keeps what was set
                // before the failure.
                ex.printStackTrace();
            }
        }

    }

    /**
     * Colours are read through ContextCompat. Statuses 3 and 6 use the finish colour, and
     * every other value uses the failed colour.
     */
    @TargetApi(Build.VERSION_CODES.M)
    static public int getStatusColor(Context context, Integer v) {
        // Switching on the Integer unboxes it, so a null status throws a NullPointerException.
        switch (v) {
            case 3: case 6:
                return ContextCompat.getColor(context, R.color.color_finish);
            default:
                return ContextCompat.getColor(context, R.color.color_failed);
        }
    }

    static public String getStatusText(Context context, int v) {
        // Statuses 3 to 8 each have their own string, and any other value, such as 0 or 9, falls
        // to app_receive_failed_code.
        switch (v) {
            case 3:
                return context.getResources().getString(R.string.app_transmit_completed);
            case 4:
                return context.getResources().getString(R.string.app_send_failed_code);
            case 5:
                return context.getResources().getString(R.string.app_send_cancle);
            case 6:
                return context.getResources().getString(R.string.app_upload_failed);
            case 7:
                return context.getResources().getString(R.string.app_receive_cancle);
            case 8:
                return context.getResources().getString(R.string.app_receive_failed);
            default:
                return context.getResources().getString(R.string.app_receive_failed_code);
        }
    }

}
