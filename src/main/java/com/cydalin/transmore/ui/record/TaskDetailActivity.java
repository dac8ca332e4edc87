/*
 * Shows the details of one stored transfer task: its title, total size, the size and count of
 * finished files, its date, and a list of its files that opens a file when tapped. loadData
 * rebuilds the task from the DETAILINFO extra, then parses the task's info string in one of three
 * layouts chosen by the task type, falling back to the TaskInfoResponse layout when the specific
 * one fails. The resulting file array feeds getSucceededSize, getCountText and TaskFileAdapter,
 * and each of them treats status 1 or 3 as done. Analytics events record which list opened the
 * screen and each preview.
 */
package com.cydalin.transmore.ui.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TaskInfoResponse;
import com.cydalin.transmore.data.TaskInfoResponseFileInfo;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.StorageUtils;
import com.cydalin.transmore.util2.FileIcons;
import com.cydalin.transmore.util2.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.internal.analytics.tracking.AnalyticsTracker;

public class TaskDetailActivity extends BaseActivity {
    private static final String TAG = TaskDetailActivity.class.getSimpleName();
    private TaskFileAdapter adapter;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;

    @BindView(R.id.tv_task_title)
    TextView tv_task_title;

    @BindView(R.id.tv_total_size)
    TextView tv_total_size;

    @BindView(R.id.tv_total_num)
    TextView tv_total_num;

    @BindView(R.id.tv_succeed_size)
    TextView tv_succeed_size;

    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Raw JSON of the task record taken from the intent; taskInfo holds its parsed form.
     */
    String detailInfo;
    TaskDBInfo taskInfo;
    /**
     * loadData replaces this default with the IS_SEND_TYPE extra, which is null when the extra is
     * absent. Whatever value it holds is sent with every preview event.
     */
    private String sourceType = "Receive";
    @Override
    public void initView() {
        appComponent.inject(this);
    }


    /**
     * Sums the sizes of files with status 1 or 3, which are parsed from strings as longs. For
     * example, sizes "100", "250" and "400" with statuses 1, 2 and 3 give 500; a null or empty
     * array gives 0. A size that is not a number throws, and the caller's catch blocks handle it.
     */
    private long getSucceededSize(TaskInfoResponseFileInfo[] taskInfoFiles){
        long succeedSize = 0;
        if (taskInfoFiles != null && taskInfoFiles.length > 0) {
            for (TaskInfoResponseFileInfo taskInfoFileInfo : taskInfoFiles) {
                if (taskInfoFileInfo.status == 1 || taskInfoFileInfo.status == 3)
                    succeedSize += Long.parseLong(taskInfoFileInfo.size);
            }
        }
        return succeedSize;
    }

    /**
     * Uses the month/day/year pattern with the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    @Override
    public void loadData() {
        detailInfo = getIntent().getStringExtra("DETAILINFO");
        sourceType = getIntent().getStringExtra("IS_SEND_TYPE");
        // The literal comes first, so a missing extra is tracked as Receive.
        if ("Send".equalsIgnoreCase(sourceType)) {
            AnalyticsTracker.getInstance().trackAction("RecordDetail", "source", "Send");
        } else {
            AnalyticsTracker.getInstance().trackAction("RecordDetail", "source", "Receive");
        }

        // The whole task record is rebuilt from the JSON string the caller passed.
        taskInfo = new Gson().fromJson(detailInfo, TaskDBInfo.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Turning off change animations keeps a rebound row from cross-fading. The cast relies on
        // the default animator, which is a SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        TaskInfoResponseFileInfo[] taskInfoFiles = null;
        // Any failure in the parsing below leaves the views as already set and may leave
        // taskInfoFiles null, which is replaced by an empty array afterwards.
        try{

            // Types are compared as text through toString, so the test works whatever boxed number
            // type holds the type. This layout keeps a file_list object with a title field,
            // total_size, and a files array.
            if ("1".equals(taskInfo.type.toString()) ||
                    "3".equals(taskInfo.type.toString())) {
                try{
                    JSONObject object = new JSONObject(taskInfo.info);
                    JSONObject fileList = object.getJSONObject("file_list");
                    // name wins over upload_client_name; with neither present, the title keeps its
                    // layout text.
                    if(fileList.has("name")){
                        tv_task_title.setText(fileList.getString("name"));
                    }else if(fileList.has("upload_client_name")){
                        tv_task_title.setText(fileList.getString("upload_client_name"));
                    }

                    tv_total_size.setText(StorageUtils.formatFileSize(fileList.getLong("total_size")));
                    // The files array is turned back into text and parsed again by Gson into typed
                    // entries.
                    taskInfoFiles = new Gson().fromJson(fileList.getString("files"), TaskInfoResponseFileInfo[].class);

                    tv_succeed_size.setText(StorageUtils.formatFileSize(getSucceededSize
                            (taskInfoFiles)));
                }catch (Exception e){
                    e.printStackTrace();
                    // Fallback: the same info string is read as a TaskInfoResponse, whose data
                    // holds the title, total size and files.
                    TaskInfoResponse taskInfoResponse = new Gson().fromJson(taskInfo.info,
                            TaskInfoResponse.class);
                    if (taskInfo != null) {
                        tv_task_title.setText(taskInfoResponse.data.upload_client_name);
                        tv_total_size.setText(StorageUtils.formatFileSize(taskInfoResponse.data.total_size));
                        taskInfoFiles = taskInfoResponse.data.files;
                        tv_succeed_size.setText(StorageUtils.formatFileSize(getSucceededSize
                                (taskInfoFiles)));
                    }
                }

            }else if(1005 == taskInfo.type.intValue()){
                try {
                    // Type 1005 takes the title and size from MyLinkInfo, where the size is a
                    // string parsed as a long, and reads the file list separately from its
                    // upload_files array.
                    MyLinkInfo myLinkInfo = new Gson().fromJson(taskInfo.info,
                            MyLinkInfo.class);
                    if (myLinkInfo != null) {
                        tv_total_size.setText(StorageUtils.formatFileSize(Long.parseLong
                                (myLinkInfo.getFiles_size())));
                        tv_task_title.setText(myLinkInfo.getUpload_client_name());
                    }
                    JSONObject object = new JSONObject(taskInfo.info);
                    taskInfoFiles = new Gson().fromJson(object.getString("upload_files"),
                            TaskInfoResponseFileInfo[].class);
                    tv_succeed_size.setText(StorageUtils.formatFileSize(getSucceededSize
                            (taskInfoFiles)));
                }catch (Exception e){
                    e.printStackTrace();
                    TaskInfoResponse taskInfoResponse = new Gson().fromJson(taskInfo.info,
                            TaskInfoResponse.class);
                    if (taskInfo != null) {
                        tv_task_title.setText(taskInfoResponse.data.upload_client_name);
                        tv_total_size.setText(StorageUtils.formatFileSize(taskInfoResponse.data.total_size));
                        taskInfoFiles = taskInfoResponse.data.files;
                        tv_succeed_size.setText(StorageUtils.formatFileSize(getSucceededSize
                                (taskInfoFiles)));
                    }
                }
            }else{
                // Every other type is read straight as a TaskInfoResponse with no fallback, so a
                // failure here ends in the outer catch.
                TaskInfoResponse taskInfoResponse = new Gson().fromJson(taskInfo.info,
                        TaskInfoResponse.class);
                if (taskInfo != null) {
                    tv_task_title.setText(taskInfoResponse.data.upload_client_name);
                    tv_total_size.setText(StorageUtils.formatFileSize(taskInfoResponse.data.total_size));
                    taskInfoFiles = taskInfoResponse.data.files;
                    tv_succeed_size.setText(StorageUtils.formatFileSize(getSucceededSize
                            (taskInfoFiles)));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Ensures the count text and the adapter always receive an array, even when every parse
        // failed.
        if(taskInfoFiles == null){
            taskInfoFiles = new TaskInfoResponseFileInfo[]{};
        }

        tv_time.setText(dateFormat.format(new Date(taskInfo.timestamp)));
        // For example, 3 files of which 2 have status 1 or 3 give a count of 2 out of a length of
        // 3.
        tv_total_num.setText(getCountText(taskInfoFiles));


        adapter = new TaskFileAdapter(taskInfoFiles);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void registerEvents() {

    }

    /**
     * Counts the files with status 1 or 3, the same rule getSucceededSize uses for sizes.
     */
    private String getCountText(TaskInfoResponseFileInfo[] taskInfoResponseFileInfos) {
        int count = 0;
        for (TaskInfoResponseFileInfo file : taskInfoResponseFileInfos) {
            if (file.status == 1 || file.status == 3)
                count++;
        }

        // The resource format takes the done count first and the total file count second.
        return String.format(getBaseContext().getString(R.string.TM_Home_Task_Item_Count_Title_It), count, taskInfoResponseFileInfos.length);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void bindListeners() {
    }

    /**
     * One row per entry of a fixed array; a null array gives no rows.
     */
    class TaskFileAdapter extends RecyclerView.Adapter<TaskFileAdapter.FileViewHolder> {

        TaskInfoResponseFileInfo[] files;
        public TaskFileAdapter(TaskInfoResponseFileInfo[] files) {
            this.files = files;
        }

        @Override
        public int getItemCount() {
            return files == null ? 0 : files.length;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tasks_detail_item, parent, false);
            return new FileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            // An exception while binding is printed and stops only this row's binding.
            try {
                final TaskInfoResponseFileInfo file = files[position];

                holder.titleView.setText(file.getDisplayName());

                // Passes file.name as the image source and the icon picked from the display name's
                // type.
                ImageLoader.INSTANCE.load(holder.coverView,file.name,FileIcons.getIconResource(file
                        .getDisplayName()));
                holder.hintView.setText(file.getDisplayHint());
                holder.statusView.setText(getStatusText(getBaseContext(), file.status));
                holder.statusView.setTextColor(getStatusColor(getBaseContext(), file.status));

                // A new listener is set on each bind, so a recycled row opens the file it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            // The new-task flag lets the view intent start from the base context,
                            // and the read grant lets the chosen viewer open the content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri;
                            // file.name is used as a file path. FileProvider throws for a file
                            // outside its configured paths, and startActivity throws when no app
                            // can view the file; the catch below handles both.
                            uri = FileProvider.getUriForFile(getBaseContext(),"com.cydalin.evletro.provider", new File(file.name));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(uri);
                            startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The preview event is sent whether or not the file opened.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("docu_type", FileIcons.getDocType(file.name));
                        map.put("source", sourceType);

                        AnalyticsTracker.getInstance()
                                .trackWithProperties("Preview", map);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Codes 1 and 3 give the upload and receive success texts, and 2 and 4 the matching
         * failure texts. Any other code, 0 included, gives the generic failure text.
         */
        public String getStatusText(Context context, int statusCode) {
            String statusStr = null;
            switch (statusCode) {
                case 1:
                    statusStr = context.getResources().getString(R.string.status_uploaded_succeeded);
                    break;
                case 2:
                    statusStr = context.getResources().getString(R.string.status_uploaded_failed);
                    break;
                case 3:
                    statusStr = context.getResources().getString(R.string.status_receive_succeeded);
                    break;
                case 4:
                    statusStr = context.getResources().getString(R.string.status_receive_failed);
                    break;
                default:
                    statusStr = context.getResources().getString(R.string.status_failed);
            }
            return statusStr;
        }

        /**
         * ContextCompat.getColor picks the right colour lookup for the running API level.
         */
        @TargetApi(Build.VERSION_CODES.M)
        public
        @ColorInt
        int getStatusColor(Context context, int statusCode) {
            // Codes 1 and 3, the ones counted as done, use the primary colour; every other code
            // uses red.
            int statusColor = Color.RED;
            switch (statusCode) {
                case 1:
                case 3:
                    statusColor = ContextCompat.getColor(context, R.color.primaryColor);
                    break;
                default:
                    statusColor = Color.RED;
            }
            return statusColor;
        }

        /**
         * Looks up the row's four views once per holder so each rebind only sets values.
         */
        class FileViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, hintView, statusView;
            ImageView coverView;
            public FileViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                hintView = itemView.findViewById(R.id.tv_hint);
                statusView = itemView.findViewById(R.id.tv_desc);
                coverView = itemView.findViewById(R.id.iv_cover);

            }
        }
    }
}
