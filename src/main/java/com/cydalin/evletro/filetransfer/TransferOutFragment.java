/*
 * Fragment for the send list. It holds outgoing TransferTask rows, stored with Task_Type 0, and
 * finds them by file MD5 plus receiver address. sendTask takes a task out of the list and sends it
 * through FileSender on port 9999 in its own thread. When a send fails the task is marked stopped,
 * and message 1 carries its MD5 and address to the handler. The handler also redraws the adapter
 * on message 2 and switches between the list and the empty view like the receive side.
 */
package com.cydalin.evletro.filetransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.cydalin.evletro.R;
import com.cydalin.evletro.StickyListHeadersListView;
import com.cydalin.evletro.filetransfer.socket.FileSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferOutFragment  extends BaseTransferFragment {
	TransferMainActivity mainActivity;
	LinearLayout emptyView;
	
	private ArrayList<TransferTask> tasks;
	
	TransferTaskAdapter adapter;
	StickyListHeadersListView listView;
	Boolean sending = false;
	
	private List<Thread> sendThreads = new ArrayList<Thread>();
	/**
	 * Sets alreadyExists on the first task that matches both MD5 and receiver address, each
	 * ignoring case. It throws if the task list is still null.
	 */
	public void markTaskSent(String md5,String receiverAddress)
	{
		for (TransferTask task : tasks) 
		{
			if(md5.equalsIgnoreCase(task.fileMD5)&&receiverAddress.equalsIgnoreCase(task.receiverAddress))
			{
				task.alreadyExists =true;
				break;
			}
		}
	}
	View contentView;
	
	public int getTaskCount()
	{
		return adapter.getCount();
	}
	
	/**
	 * Matches MD5 ignoring case but receiver address exactly. A null md5 matches nothing and
	 * leaves the list unchanged.
	 */
	public void removeTask(String md5,String receiverAddress)
	{
		Iterator<TransferTask> taskIterator = tasks.iterator();
		TransferTask removed =null;
		while(taskIterator.hasNext())
		{
			removed = taskIterator.next();
			if(md5!=null&&removed!=null&&removed.fileMD5!=null&&md5.equalsIgnoreCase(removed.fileMD5)&&removed.receiverAddress.equals(receiverAddress))
			{
				taskIterator.remove();
				break;
			}
		}
	}
	
	/**
	 * Marks every task whose taskStatus is not 0 as stopped, and returns at once before any list
	 * exists.
	 */
	public void flagCompletedTasks()
	{
		if(tasks==null) return;
		for (TransferTask task : tasks) 
		{
			if(task.taskStatus!=0)
			{
				task.stopped=true;
			}
		}
	}
	
    /**
     * Unlike the receive side, only the database rows are deleted, not files. The list is hidden
     * and progress is shown before the background thread finishes.
     */
    public void clearAllTasks() 
    {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				for (TransferTask task : loadTasks()) 
				{	
					task.delete();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						tasks.clear();
						updateEmptyView();
					}
				});
			}
		}).start();

    	listView.setVisibility(View.GONE);
    	mainActivity.showProgress(true);
    }
	/**
	 * Removes the first matching task before starting the thread, so a repeat call with the same
	 * key finds nothing and returns without a second send.
	 */
	public void sendTask(String md5,String receiverAddress)
	{
		Iterator<TransferTask> taskIterator = tasks.iterator();
		TransferTask task = null;
		while(taskIterator.hasNext())
		{
			TransferTask candidate = taskIterator.next();
			if(md5.equalsIgnoreCase(candidate.fileMD5)&&candidate.receiverAddress.equals(receiverAddress))
			{
				task = candidate;
				taskIterator.remove();
				break;
			}

		}
		if(task==null) return;
		final TransferTask sentTask =task;
		Thread sendThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. A true result counts as delivered. A false result
				// marks the task stopped and reports it to the handler.
				if(FileSender.sendFile(sentTask, sentTask.receiverAddress, 9999, mainActivity.getHandler(), mainActivity))
				{
					Log.d("Send File", sentTask.fileName+" has been sent to server!");
				}
				else
				{
					Log.d("Send File", sentTask.fileName+"peer has been disconnected!");
					sentTask.stopped = true;
					// The payload has the form "md5,address". The handler's case 1 ignores it and
					// only checks whether the list is now empty.
					String taskInfo = sentTask.fileMD5 +","+ sentTask.receiverAddress;
					Message.obtain(handler, 0x1, taskInfo).sendToTarget();
				}
			}
		});
		// Each started thread is added here, and getSendThreads returns them all.
		sendThreads.add(sendThread);
		sendThread.start();
	}
	
	public List<Thread> getSendThreads()
	{
		return sendThreads;
	}
	
	/**
	 * Inserts at the top, so the newest task is first, matching loadTasks order. The first call
	 * builds the adapter around this same list.
	 */
	public void addTask(TransferTask task)
	{
		if(tasks==null)
		{
			tasks = new ArrayList<TransferTask>();
			adapter = new TransferTaskAdapter(mainActivity,tasks, mainActivity.getImageLoader(),handler);
			listView.setAdapter(adapter);
		}
		tasks.add(0,task);
	}
	
	/**
	 * Message 3 shows the empty view with a rebuilt adapter. Otherwise message 4 shows the list
	 * and the adapter redraws.
	 */
	public void updateEmptyView()
	{
		if(adapter.getCount()==0)
		{
			handler.sendEmptyMessage(3);
		}
		else
		{
			handler.sendEmptyMessage(4);
			adapter.notifyDataSetChanged();
		}
	}
	// 重绘单项视图
	public void refreshFlaggedItem(TransferTask targetTask)
	{if(super.scrollState== SCROLL_STATE_IDLE){
		// Covers the first visible position up to eight rows further, capped by the count. For
		// example, first 3 and count 6 gives 3 to 6, and the check below skips 6. Only rows with
		// needsRefresh set are redrawn.
		int frist = listView.getFirstVisiblePosition();
		TransferTaskAdapter adapter = (TransferTaskAdapter)listView.getAdapter();
		int count = adapter.getCount();
		if(frist+8>count){
			count = count;
		}
		else{
			count = frist+8;
		}
		for (; frist <=count;frist ++) {
			if(adapter!=null)
			{
				if(frist<adapter.getCount()){
					
			    	TransferTask task = (TransferTask)adapter.getItem(frist);
			        if(task!=null&&task.needsRefresh)
			        {
					      View convertView = adapter.getCachedView(task.hashCode());

					      adapter.getView(frist,convertView , listView);
					      task.needsRefresh=false;
			        }
				}
				
			}
		}}
	}
	// 重绘单项视图
	public void refreshItemView(TransferTask targetTask)
	{
		// Uses the same idle-only window, but redraws each row in it and clears its flag whether
		// or not it was set.
		if(super.scrollState== SCROLL_STATE_IDLE){
			int frist = listView.getFirstVisiblePosition();
			TransferTaskAdapter adapter = (TransferTaskAdapter)listView.getAdapter();
			int count = adapter.getCount();
			if(frist+8>count){
				count = count;
			}
			else{
				count = frist+8;
			}
			for (; frist <=count;frist ++) {
				if(adapter!=null)
				{
					if(frist<adapter.getCount()){
						TransferTask task = (TransferTask)adapter.getItem(frist);
						if(task!=null)
						{
							View convertView = adapter.getCachedView(task.hashCode());
							
							adapter.getView(frist,convertView , listView);
							task.needsRefresh=false;
						}
					}
					
				}
			}}
	}

	/**
	 * Unlike the receive side, the list is stored even before attach or view creation. Each view
	 * step is skipped when its view is null, so a later call can still set the adapter.
	 */
	public void setTasks(ArrayList<TransferTask> tasks) {
		this.tasks = tasks;
		if(mainActivity!=null&&listView!=null){
			adapter = new TransferTaskAdapter(mainActivity, this.tasks, mainActivity.getImageLoader(),handler);
			listView.setAdapter(adapter);
		}
		
		if(this.tasks.isEmpty())
		{
			if(listView!=null)
			listView.setVisibility(View.GONE);
			if(emptyView!=null)
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Message 2 redraws the existing adapter, a case the receive side lacks. Codes 1, 3 and 4 work
	 * as in TransferInFragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler  = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case 0x1:
				if(tasks.size()==0)
				{
					handler.sendEmptyMessage(3);					
				}
				break;
			case 0x2:
				if(adapter!=null)
				{
					adapter.notifyDataSetChanged();
				}
				break;
			
			case 0x3:
				adapter = new TransferTaskAdapter(mainActivity, tasks, mainActivity.getImageLoader(),handler);
				listView.setAdapter(adapter);
			
				mainActivity.showProgress(false);
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				break;
				case 0x4:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				break;
		
			}
			super.handleMessage(msg);
		};
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public static TransferOutFragment newInstance()
	{
		TransferOutFragment fragment = new TransferOutFragment();
		return fragment;
	}
	
    /**
     * Sent tasks are the rows with Task_Type 0, newest id first, loaded on the calling thread.
     */
    public static List<TransferTask> loadTasks()
    {
    	return new Select().from(TransferTask.class).where("Task_Type = ?", 0).orderBy("Id DESC").execute();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Reuses the kept view after the first inflate. It uses the same layout as the receive
    	// list.
    	if(contentView!=null)
    	{
    		if(container!=null)
    		{
    			container.removeView(contentView);

    		}
    	}
    	else
    	{
    		contentView = inflater.inflate(R.layout.fragment_transfer_in, container, false);
    		emptyView = (LinearLayout) contentView.findViewById(R.id.fragment_norecords);

    		listView = (StickyListHeadersListView) contentView.findViewById(R.id.gallery_list_view);
    		listView.setAreHeadersSticky(false);
    		listView.setOnScrollListener(this);

    	}
    	return contentView;
    }

   

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a TransferMainActivity.
		mainActivity = (TransferMainActivity)activity;
	}




	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
