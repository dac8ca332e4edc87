/*
 * Shows one list of transfer rows built from stored task records and keeps those rows current
 * while transfers run. updateList pulls records through TransferOperator and appends their entries
 * to dataList, the same list object the TransferListAdapter renders. findItemPosition finds a row
 * by its receive id, both to skip records already shown and to target live updates. EventBus
 * delivers progress (EventDownInfo) and status (TransferFileStatus) events, which are reposted as
 * messages 291 and 292 to messageHandler, so row changes run on the handler's thread rather than
 * the posting thread. RefreshTask deletes this page's records in the background and then reloads
 * the list.
 */
package com.cydalin.transmore.ui.receive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cydalin.transmore.R;
import com.cydalin.transmore.data.EventDownInfo;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TransferFile;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.data.TransferFilesStatus;
import com.cydalin.transmore.ui.BaseListFragment;
import com.cydalin.transmore.ui.BaseRecyclerAdapter;
import com.cydalin.transmore.ui.history.TransferDetailActivity;
import com.cydalin.transmore.ui.history.TransferListAdapter;
import com.cydalin.transmore.ui.history.TransferOperator;
import com.cydalin.transmore.util.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One page of the transfer history: the received (type 0) or sent (type 1) transfers of the task
 * records, each a header and its TransferFile rows, kept current from EventBus events, which are
 * relayed through messageHandler before any row changes. The constructor takes the list type as an
 * argument, hence the lint suppression.
 */
@SuppressLint("ValidFragment")
public class ReceiveFragment2 extends BaseListFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Placeholder found by initViews; updateList skips it while it is still null and otherwise
     * shows it only when dataList has no rows.
     */
    private View emptyView;

    /**
     * 0 lists the received transfers and lets task-level status events set the row's device name;
     * 1 lists the sent ones and makes a row tap open the detail screen.
     */
    private int transferType = 1;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	/**
	 * Any value other than 0 or 1 lists the received records, because records(transferType == 1)
	 * gets false, but turns on neither the device-name update nor the detail screen on tap.
	 */
	public ReceiveFragment2(int type) {
	
	    transferType = type;
	    
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subscribes for the fragment's whole life. onStart registers again only if the bus no
		// longer holds this instance, and onDestroy removes it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * The default thread mode runs this on whichever thread posted the event, and the message hop
	 * below moves the row change onto messageHandler's thread. Statuses other than "Processing"
	 * always pass; a Processing event that arrives while the gate is closed is dropped, not
	 * queued.
	 */
	@Subscribe
	public void onEventMainThread(TransferFileStatus event) {
	    // "Processing" updates are let through at most once per second
	    if (event.taskstatus.equals("Processing")) {
	        // Posting threads can differ, so checking and clearing canNotify happen as one step,
	        // and two Processing events arriving together cannot both pass.
	        synchronized (this) {
	            if (!canNotify) {
	                return;
	            } else {
	                canNotify = false;
	                // resetThrottle reopens the gate about a second later. For example, Processing
	                // events at 0 ms, 400 ms and 1100 ms let through the first and the third only.
	                delayHandler.postDelayed(resetThrottle, 1000);
	            }
	        }
	    }
	    
	    // Code 292 sends the event to the status branch of messageHandler.
	    Message msg = messageHandler.obtainMessage(292);
	    msg.obj = event;
	    msg.sendToTarget();
	}
	
	
	/**
	 * ASYNC mode delivers on a bus background thread, so this method only hands the event to
	 * messageHandler. Progress events are not throttled.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void ActionMessage(EventDownInfo info) {
	    Message msg = messageHandler.obtainMessage(291);
	    msg.obj = info;
	    msg.sendToTarget();
	}
	
	@Override
	public void onPause() {
	
	    
	    super.onPause();
	    
	}
	
	@Override
	public void onResume() {
	    
	    super.onResume();
	    // Re-reads the records whenever the page becomes visible. pageIndex comes from the base
	    // class, and when it is not 0 the existing rows stay and only transfers not yet listed are
	    // appended.
	    updateList(pageIndex);
	    
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onCreate has already registered on the first start, and EventBus rejects a second
		// register of the same subscriber, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
		    EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs the
	 * fragment. Both branches look a row up by id, change it in place and refresh only that item.
	 */
	private final Handler messageHandler = new Handler() {
	    
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	            case 291: {
	                if (msg.obj == null)
	                    return;
	                EventDownInfo eventDownInfo = (EventDownInfo) msg.obj;
	                // An id with no matching row gives -1, which the range check below turns into
	                // a logged error instead of an update.
	                int position = findItemPosition(eventDownInfo.getReceiveId());
	                if (dataList.size() > position && position > -1) {
	                    if (dataList.get(position) instanceof TransferFile) {
	                        ((TransferFile) dataList.get(position)).setProcess(eventDownInfo.getProgress());
	                        ((TransferFile) dataList.get(position)).setStatus(eventDownInfo.getStatusDown());
	                        // Refreshes just this row rather than rebinding the whole list.
	                        adapter.notifyItemChanged(position);
	                    } else
	                        Logger.logError("error item!");
	                } else {
	                    Logger.logError("postion out of mdata!");
	                }
	            }
	                break;
	            case 292: {
	                if (msg.obj == null)
	                    return;
	                TransferFileStatus fileStatus = (TransferFileStatus) msg.obj;
	                Logger.log("TransferFileStatus: " + fileStatus.toString());
	                int position = findItemPosition(fileStatus.id);
	                if (dataList.size() > position && position > -1) {
	                    if (dataList.get(position) instanceof TransferFile) {
	                        TransferFile file = (TransferFile) dataList.get(position);
	                        // Only a received list takes the device name, and only from a
	                        // task-level event that carries a non-empty name.
	                        if (transferType == 0 && fileStatus.isTaskStatus && !TextUtils.isEmpty(fileStatus.name)) {
	                            file.setTransferDevice(fileStatus.name);
	                        }
	                        boolean isProcessing =
	                                TransferFilesStatus.Processing.toString().equalsIgnoreCase(fileStatus.taskstatus);
	                        if (isProcessing) {
	                            // Whole percent of the row's total size. For example, pos 512000
	                            // with a total of 2048000 gives 51200000 / 2048000 = 25.
	                            // Multiplying before dividing keeps small fractions from
	                            // truncating to 0 in integer arithmetic.
	                            file.setProcess((int)((fileStatus.pos * 100) / file.getTotalSize()));
	                        }
	                        // Only task-level events change the status, while file-level ones
	                        // update progress alone. Successful maps to 2, Cancel to -2,
	                        // OtherCancel to -3, Failed to -1, and any other status, Processing
	                        // included, to 0.
	                        if (fileStatus.isTaskStatus) {
	                            if (TransferFilesStatus.Successful.toString()
	                                    .equalsIgnoreCase(fileStatus.taskstatus)) {
	                                file.setStatus(2);
	                            } else if (TransferFilesStatus.Cancel.toString()
	                                    .equalsIgnoreCase(fileStatus.taskstatus)) {
	                                file.setStatus(-2);
	                            } else if (TransferFilesStatus.OtherCancel.toString()
	                                    .equalsIgnoreCase(fileStatus.taskstatus)) {
	                                file.setStatus(-3);
	                            } else if (TransferFilesStatus.Failed.toString()
	                                    .equalsIgnoreCase(fileStatus.taskstatus)) {
	                                file.setStatus(-1);
	                            } else {
	                                file.setStatus(0);
	                            }
	                        }
	                        // Rebinds the row after both the progress and the status changes.
	                        adapter.notifyItemChanged(position);
	                    } else{
	                        Logger.logError("error item!");
	                    }
	                } else{
	                    Logger.logError("postion out of mdata!");
	                }
	            }
	                break;
	        }
	        
	    }
	};
	
	/**
	 * Linear scan that compares receive ids without regard to case, looking only at TransferFile
	 * rows, so header rows never match. The loop does not stop at a match, so with duplicates the
	 * last matching index wins; a null id or no match gives -1.
	 */
	private int findItemPosition(String id) {
	    if (id == null) {
	        return -1;
	    }
	    int position = -1;
	    for (int i = 0; i < dataList.size(); i++) {
	        if (dataList.get(i) instanceof TransferFile && id.equalsIgnoreCase(((TransferFile)dataList.get(i)).getReceiveId())) {
	            position = i;
	        }
	    }
	    return position;
	}
	
	/**
	 * Runs before setupView, which needs the recyclerView prepared here.
	 */
	protected void initViews(View contentView) {
	    initRecyclerView(contentView);
	    emptyView = contentView.findViewById(R.id.layout_empty);

	}
	
	/**
	 * The adapter wraps this exact list object, so updateList's in-place clear and add reach the
	 * screen through notifyDataSetChanged.
	 */
	protected void setupView() {
	    dataList = new ArrayList<>();
	    adapter = new TransferListAdapter(context, dataList);
	    adapter.setItemClickListener(this);
	    recyclerView.setAdapter(adapter);
	}
	
	@Override
	public int getLayoutId() {
	    return R.layout.fragment_revicer3;
	}
	
	@Override
	public void initView(View view) {
	    // Keeps the activity as context for the adapter, TransferOperator.entry and toasts.
	    context = getActivity();
	    initViews(view);
	    setupView();
	}
	
	@Override
	public void loadData() {
	    updateList(pageIndex);
	}
	
	/**
	 * isClient reaches TransferOperator.delete as params[0].
	 */
	public void refreshList(boolean isClient) {
	    new RefreshTask().execute(isClient);
	}
	
	/**
	 * Type 0 reloads the list; any other value keeps the rows and adds the transfers not shown yet.
	 * A transfer with several records of this kind is listed once, from its newest. The empty view
	 * shows when there is no row.
	 */
	protected void updateList(int type) {
	    if (dataList == null) {
	        dataList = new ArrayList<>();
	    }
	    
	    // Clearing first leaves the duplicate check below an empty list to search, so every record
	    // is added again.
	    if (type == 0) {
	        dataList.clear();
	    }
	    for (TaskDBInfo record : TransferOperator.records(transferType == 1)) {
	        // A numeric id is looked up as text; for example, an id of 42 matches a row whose
	        // receive id is "42".
	        if (findItemPosition(String.valueOf(record.id)) < 0) {
	            dataList.addAll(TransferOperator.entry(context, record));
	        }
	    }

        if (emptyView !=  null) {

            emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
	    // A full rebind, since rows may have been cleared or appended anywhere.
	    adapter.notifyDataSetChanged();
	    
	}
	
	/**
	 * Deletes this page's transfers from the records, and their files when params[0] is set, behind
	 * the loader, then reloads the list on the main thread.
	 */
	private class RefreshTask extends AsyncTask<Boolean, Void, Boolean> {
	    @Override
	    protected Boolean doInBackground(Boolean... params) {
	        // Reads this page's records off the main thread, collects them into a fresh operator
	        // and deletes them all in one call.
	        TransferOperator operator = new TransferOperator();
	        for (TaskDBInfo record : TransferOperator.records(transferType == 1)) {
	            operator.add(record);
	        }
	        operator.delete(params[0]);
	        return true;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	        // Runs on the main thread before the background work starts; loader comes from the
	        // base class.
	        loader.showProgress(getString(R.string.loading));
	    }
	    
	    @Override
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	        loader.dismissProgress();
	        // A full reload (type 0), so the rows of deleted records disappear instead of staying
	        // as appended rows would.
	        updateList(0);
	        Toast.makeText(context, R.string.refresh_ok, Toast.LENGTH_SHORT).show();
	    }
	}
	
	@Override
	public void onClick(View view) {
	
	}
	
	@Override
	public void initPresenter() {
	
	}
	
	@Override
	public void initListeners() {
	
	}
	
	/**
	 * Throttle gate shared by the subscriber and resetThrottle. It starts open, so the first
	 * Processing event passes.
	 */
	boolean canNotify = true;
	/**
	 * Created at construction with no Looper argument, so resetThrottle runs on the constructing
	 * thread's looper.
	 */
	Handler delayHandler = new Handler();
	Runnable resetThrottle = new Runnable() {
	    @Override public void run() {
	        canNotify = true;
	    }
	};
    @Override
    public void onItemClick(View view, int position) {
        // Only the sent list opens the detail screen; taps on received rows do nothing.
        if (transferType == 1) {
            Object obj = dataList.get(position);
            if (obj instanceof TransferFile) {
                Intent intent = new Intent(getActivity(), TransferDetailActivity.class);
                TransferFile temp = (TransferFile) obj;
                // The title is the row's device name and key_superid carries the row id.
                // key_transfer_type is always 1 here because of the check above.
                intent.putExtra("key_title", temp.getTransferDevice());
                intent.putExtra("key_superid", ((TransferFile)obj).getId());
                intent.putExtra("key_superid", ((TransferFile)obj).getId());
                intent.putExtra("key_transfer_type", transferType);
                startActivity(intent);
            }
        }
    }
}
