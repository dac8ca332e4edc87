/*
 * Shows a "deep recovery" screen that counts rows in several device content providers on a
 * background task and lists each category's count as it arrives. ScanTask queries one source at a
 * time and posts a Message per category (arg1 = category index, arg2 = count) to a Handler created
 * in startScan. The Handler turns each message into a ScanItem in the shared items list and
 * refreshes RecoveryItemAdapter. When the task ends without cancellation, the header row collapses
 * and the toolbar and "more" button change. Lifecycle callbacks pause, resume or cancel the task
 * through its volatile flag and AsyncTask cancellation.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.bridge.PlaceholderStub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The screen's content is built in onCreate in a fixed order: layout and labels, then views, then
 * the scan itself.
 */
public class DeepRecoveryScanInfoActivity extends AppCompatActivity {
    private TextView headerText;

    /**
     * One result row; count is already text, either a number or the "***" marker used for the two
     * locked categories.
     */
    private class ScanItem {
        public String name;
        public String count;

        public ScanItem(String name, String count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * The running scan; lifecycle callbacks pause, resume or cancel it, so it stays null until
     * startScan runs.
     */
    ScanTask scanTask;
    private Handler handler;

    private View headerView;
    private ListView listView;
    /**
     * Rows in arrival order; after the first setItems call the adapter holds this same list
     * object, not a copy.
     */
    List<ScanItem> items = new ArrayList<ScanItem>();

    private ImageView spinner;
    private Button moreButton;

    Toolbar toolbar;

    /**
     * Each use in this class is guarded by a null check and calls only abort or fail.
     */
    PlaceholderStub scanController;

    /**
     * Read from the launching intent's "type" extra and null when absent; it picks the title, the
     * count offset and which categories get rows.
     */
    private String type;

    /**
     * Filled once in initStrings; rows are later told apart only by comparing their name with
     * these strings.
     */
    private String lockedMediaLabel;
    private String appsLabel;
    private String audioLabel;
    private String videosLabel;
    private String photosLabel;
    private String messagesLabel;
    private String contactsLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStrings();
        initViews();
        startScan();
    }

	@Override
	protected void onDestroy() {

		// Teardown order: the queued runnables are dropped, the task is cancelled with
		// interruption, then the single-thread executor is shut down.
		if(scanController != null) {
			scanController.abort();
		}

		if(taskQueue != null) {
			taskQueue.clear();
		}

		if(scanTask != null) {
			// cancel(true) interrupts the worker; its sleeps swallow the interrupt, and the
			// isCancelled check after each step then ends doInBackground.
			scanTask.cancel(true);
		}

		executor.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Pausing only sets a flag; the worker notices it at its next waitWhilePaused call, after
		// finishing the current step and its one-second sleep.
		if(scanTask != null) {
			scanTask.pauseScan();
		}

        if(scanController!= null) {
            scanController.abort();
        }
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Clearing the flag lets a worker polling in waitWhilePaused continue within about 500 ms.
		if(scanTask != null) {
			scanTask.resumeScan();
		}

        if(scanController != null) {
            scanController.fail();
        }
		super.onResume();
	}

    private String lockedDataLabel;
    private String callLogLabel;
    private String calendarLabel;
    RecoveryItemAdapter adapter;

    /**
     * A null or empty type gets the default title; unknown values fall to the default case too,
     * and only clone and backup also change the header text.
     */
    private void updateTitle(String type) {

        if(TextUtils.isEmpty(type)) {
            setTitle(getString(R.string.label_deep_recovery));
            return;
        }

        switch (type) {
            case "clone":
                setTitle(getString(R.string.label_clone));
                // headerText is assigned in initViews, so this method must not run before that.
                this.headerText.setText(R.string.saving_local);
                break;

            case "backup":
                setTitle(getString(R.string.label_backup));
                this.headerText.setText(R.string.saving_local);
                break;

            case "recovery":
                setTitle(getString(R.string.label_tab_data_recovery));
                break;
            case "root":
                setTitle(getString(R.string.deep_root_drfone));
                break;
            case "mirror":
                setTitle(getString(R.string.label_main_mirror));
                break;
            case "transfer":
                setTitle(getString(R.string.label_main_transfer));
                break;

            case "eraser":
                setTitle("Eraser");
                break;

            default:
                setTitle(getString(R.string.label_deep_recovery));
                break;
        }
    }

    /**
     * Only the "recovery" type adds 5; for example, 12 contacts are shown as 17 there and as 12
     * elsewhere.
     */
    private int getRecoveryOffset() {
        int offset = 0;
        if (type != null) {
            if (this.type.equals("recovery")) {
                offset = 5;
            }
        }
        return offset;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void startScan() {


        try {
			// Any exception while reading the extra is ignored and type stays null, which the rest
			// of the class treats as the default type.
			type = getIntent().getStringExtra("type");
		} catch (Exception e) {
		}

        updateTitle(type);
        // items is still empty here, so the adapter's own copy starts empty until the first
        // message arrives.
        adapter = new RecoveryItemAdapter(this, listView, items);
        listView.setAdapter(adapter);
        // The Handler is created on the main thread inside onCreate, so handleMessage and its list
        // and adapter updates run on that thread even though ScanTask sends from a worker.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 0:
                        // A zero count stays "0" and skips the offset; a count of 3 under type
                        // "recovery" becomes "8".
                        items.add(new ScanItem(contactsLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                        adapter.setItems(items);
                        break;
                    case 1:
                        items.add(new ScanItem(messagesLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                        adapter.setItems(items);
                        break;
                    case 2:
                        items.add(new ScanItem(photosLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                        adapter.setItems(items);
                        break;
                    case 3:
                        items.add(new ScanItem(videosLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                        adapter.setItems(items);
                        break;
                    case 4:
                        items.add(new ScanItem(audioLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                        adapter.setItems(items);
                        break;
                    case 5:
                        // The two locked rows carry no real count and are shown for every type
                        // except clone and backup, including a null type.
                        if (type == null || !(type.equals("clone") || type.equals("backup"))) {
                            items.add(new ScanItem(lockedDataLabel, String.valueOf("***")));
                            adapter.setItems(items);
                        }
                        break;
                    case 6:
                        if (type == null || !(type.equals("clone") || type.equals("backup"))) {
                            items.add(new ScanItem(lockedMediaLabel, String.valueOf("***")));
                            adapter.setItems(items);
                        }
                        break;
                    case 7:
                        // Apps, calendar and call log rows appear only for clone and backup; for
                        // other types these messages are received and dropped.
                        if (type != null && (type.equals("clone") || type.equals("backup"))) {
                            items.add(new ScanItem(appsLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));

                            adapter.setItems(items);
                        }
                        break;
                    case 8:
                        if (type != null && (type.equals("clone") || type.equals("backup"))) {
                            items.add(new ScanItem(calendarLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                            adapter.setItems(items);
                        }
                        break;
                    case 9:
                        if (type != null && (type.equals("clone") || type.equals("backup"))) {
                            items.add(new ScanItem(callLogLabel, String.valueOf(msg.arg2 != 0 ? msg.arg2 + getRecoveryOffset() : 0)));
                            adapter.setItems(items);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false tells Handler the message was not consumed by this callback.
                return false;
            }
        });
        scanTask = new ScanTask(handler);
        // Before Honeycomb, execute() is used; later versions run the task on the activity's own
        // single-thread executor instead of the shared default one.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            scanTask.execute();
        } else {
            scanTask.executeOnExecutor(executor);
        }
    }

	/**
	 * Unbounded queue feeding the executor; onDestroy clears it so nothing queued starts after the
	 * screen closes.
	 */
	LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

	/**
	 * One core and one maximum thread with zero keep-alive, so tasks submitted here run one at a
	 * time in submission order.
	 */
	ExecutorService executor
	= new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            taskQueue
            );

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.preview);
        toolbar.setTitleTextColor(Color.WHITE);
        // Fully transparent until the scan ends, when collapseRow's listener gives the toolbar a
        // solid color.
        toolbar.setBackgroundColor(0x00000000);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        // Inflated without a parent because it becomes a ListView header, not a child of this
        // layout.
        headerView = View.inflate(this, R.layout.deep_scan_in_progress_snippet, null);
        spinner = (ImageView) headerView.findViewById(R.id.spinner);
        spinner.setBackgroundResource(R.drawable.deep_spinner_icon);

        final ImageView deepScanProgress = (ImageView) headerView.findViewById(R.id.deep_scan_progress);
        this.headerText = (TextView) headerView.findViewById(R.id.scanning_header_text);

        // The rotation starts from a posted runnable one millisecond later instead of directly
        // inside onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                    ObjectAnimator animRotate = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 359f);
                    animRotate.setInterpolator(new LinearInterpolator());
                    // One full turn every 2 seconds, repeated without end at constant speed
                    // because of the linear interpolator.
                    animRotate.setDuration(2 * 1000);
                    animRotate.setRepeatCount(ObjectAnimator.INFINITE);
                    animRotate.start();
            }
        }, 1);

        // The header is added here, before startScan calls setAdapter, which older ListView
        // versions require.
        listView.addHeaderView(headerView);

        // Its visibility is changed to VISIBLE only in collapseRow's end listener, after the scan
        // finishes.
        moreButton = (Button) findViewById(R.id.adinfo);
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DeepRecoveryScanInfoActivity.this, WebViewActivity.class);
                // Forwards the same type extra, possibly null, to the next screen.
                intent.putExtra("type", type);
                startActivity(intent);

            }
        });

    }

    protected void initStrings() {
	    // The layout is set here rather than in onCreate, which is why initStrings has to run
	    // first.
	    setContentView(R.layout.activity_deep_recovery_scan_info);

        contactsLabel  = getString(R.string.contacts);
        messagesLabel  = getString(R.string.messages);
        photosLabel    = getString(R.string.photos);
        videosLabel    = getString(R.string.label_videos);
        audioLabel     = getString(R.string.audio);
        // Used for the locked-data row; getView and iconFor recognise that row by this exact text.
        lockedDataLabel = getString(R.string.contacts_messages);
        calendarLabel  = getString(R.string.calendar);
        callLogLabel   = getString(R.string.call_log);
	    appsLabel      = getString(R.string.apps);
        lockedMediaLabel = getString(R.string.locked_media);
	}

    /**
     * Adapter for the scan result rows below the list header; it reads the enclosing activity's
     * labels to pick icons and click behaviour.
     */
    public class RecoveryItemAdapter  extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * Holds a private list until setItems swaps in the caller's list.
         */
        private List<ScanItem> items = new ArrayList<ScanItem>();
        private boolean hasFooter = false;

        public RecoveryItemAdapter(Context context, ListView listView,
                                   List<ScanItem> items) {
            super();
            // Copies the contents at construction time; later changes to the caller's list are
            // seen only after setItems.
            this.items.addAll(items);
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // With hasFooter false the count is just the number of rows; true would add one extra
            // position.
            return hasFooter ? (items.size() + 1) : items.size();
        }

        @Override
        public Object getItem(int position) {
            // With hasFooter false the modulo leaves any valid position unchanged, for example
            // position 2 of 5 rows stays 2.
            final int index = position % (hasFooter ? (items.size() + 1) : items
                    .size());
            return items.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int index = position % (hasFooter ? (items.size() + 1) : items
                    .size());
            final ScanItem item = items.get(index);
            RecoveryItemHolder holder;
            // Inflation and the slide-in animation happen only for a new row view. Recycled views
            // reuse the holder stored in their tag.
            if (convertView == null) {

                holder = new RecoveryItemHolder();

                convertView = inflater.inflate(
                        R.layout.deep_scan_result_row, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.icon);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.title);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.count);

                Animation anim = AnimationUtils.loadAnimation(context, R.anim.from_top);
                anim.setDuration(500);
                // Because only newly inflated views animate, a row shown in a recycled view
                // appears without sliding in.
                convertView.startAnimation(anim);
            } else {
                holder = (RecoveryItemHolder) convertView.getTag();
            }

            // Storing the holder on every pass keeps recycled views carrying a holder for the next
            // getView call.
            convertView.setTag(holder);

            // The two locked categories get a click handler on their count text that shows a
            // toast.
            if (item.name.equals(lockedMediaLabel) || item.name.equals(lockedDataLabel)) {
                holder.countText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "To preview the deleted data, please use the desktop version to scan your device.", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Recycled views may still carry the locked rows' listener, so other rows clear it
                // explicitly.
                holder.countText.setOnClickListener(null);
            }

            // Any exception while setting icon or text is swallowed, leaving the row with whatever
            // a recycled view last showed.
            try {

                holder.icon.setImageDrawable(iconFor(item.name));

                holder.titleText.setText(item.name);
                holder.countText.setText(String.valueOf(item.count));
            } catch (Exception ex) {
            }

            return convertView;
        }

        public void setItems(List<ScanItem> items) {
            // Replaces the list reference rather than copying, then tells the ListView to re-query
            // count and views.
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Shrinks the given view to nothing over 500 ms; when the animation ends it refreshes the
         * list and switches the screen to its finished look. The position argument is not read.
         */
        public void collapseRow(View view, int position) {

            animateCollapse(view, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                   // Shows the "more" button, gives the toolbar a solid red background and a
                   // different back icon, and changes the window background. The text color is set
                   // only on API 23 and later, where getColor(int) exists.
                   runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            notifyDataSetChanged();
                            moreButton.setVisibility(View.VISIBLE);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                toolbar.setTitleTextColor(getColor(R.color.white));
                            }
                            toolbar.setBackgroundColor(getResources().getColor(R.color.red));
                            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                            getWindow().setBackgroundDrawableResource(R.drawable.card_shadow);
                        }
                   });
                }
            });

        }

        private void animateCollapse(final View view,  Animation.AnimationListener listener) {
            // Measured once at the start; every frame scales from this value, not from the current
            // height.
            final int initialHeight = view.getMeasuredHeight();

            Animation anim = new Animation() {

                @Override
                public boolean willChangeBounds() {
                    return true;
                }

                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // Height falls linearly, for example 200 px at time 0.25 becomes 200 - 50 =
                    // 150 px; at exactly 1 the view is hidden with GONE instead of being set to
                    // height 0.
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = initialHeight
                                - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }
            };

            if(listener != null) {
                anim.setAnimationListener(listener);
            }
            // Same 500 ms as the row slide-in animation in getView.
            anim.setDuration(500);
            view.startAnimation(anim);
        }

        /**
         * Maps a row label to its icon by string equality with the activity's labels; an empty,
         * null or unrecognised label falls back to the contacts icon.
         */
        private Drawable iconFor(String title) {
            if(TextUtils.isEmpty(title)) {
                return getResources().getDrawable(R.drawable.contac_icon_selector);
            }

            if(title.equals(contactsLabel)) {
                return getResources().getDrawable(R.drawable.contac_icon_selector);
            } else if(title.equals(messagesLabel)) {
                return getResources().getDrawable(R.drawable.message);
            } else if(title.equals(photosLabel)) {
                return getResources().getDrawable(R.drawable.facebook_item_photos_selection);
            } else if(title.equals(videosLabel)) {
                return getResources().getDrawable(R.drawable.tab_video_unselected);
            } else if(title.equals(audioLabel)) {
                return getResources().getDrawable(R.drawable.audio);
            } else if(title.equals(lockedDataLabel)) {
                return getResources().getDrawable(R.drawable.locked);
            } else if(title.equals(lockedMediaLabel)) {
                return getResources().getDrawable(R.drawable.locked_media);
            } else if (title.equals(appsLabel)){
                return getResources().getDrawable(R.drawable.apps);
            } else if(title.equals(calendarLabel)) {
		        return getResources().getDrawable(R.drawable.chronometer);
            } else if(title.equals(callLogLabel)) {
		        return getResources().getDrawable(R.drawable.calllog);
            } else {
                return getResources().getDrawable(R.drawable.contac_icon_selector);
            }
        }

        public class RecoveryItemHolder {
            public ImageView icon;
            public TextView titleText;
            public TextView countText;
        }
    }

    /**
     * Runs the scan steps in sequence on a worker thread, reporting each result to the Handler,
     * with a one-second delay and pause and cancel checks between most steps.
     */
    private class ScanTask extends AsyncTask<Object, Integer, Object> {

		/**
		 * Each count starts at 0 and keeps that value if its query throws, so a failed source is
		 * reported as 0.
		 */
		int contactCount = 0;
        int smsCount     = 0;
        int imageCount   = 0;
        int videoCount   = 0;
        int audioCount   = 0;

        private int appCount = 0;
        private int callLogCount = 0;
		private int calendarCount = 0;

		private final Handler handler;
        /**
         * Volatile because pauseScan and resumeScan write it from the main thread while
         * waitWhilePaused reads it on the worker.
         */
        volatile boolean paused = false;

		public ScanTask(Handler handler) {
            this.handler = handler;
        }

        /**
         * Counts every row a provider returns for the URI, with no projection or filter; the
         * caller's own catch handles exceptions thrown by query itself.
         */
        private int countRows(Uri contentUri) {
            ContentResolver resolver = getContentResolver();

			Cursor cursor = resolver.query(contentUri, null, null, null, null);

			// A null cursor from the resolver, for example for a provider that cannot be found,
			// counts as 0.
			if(cursor == null) {
				return 0;
			}

			try {
				return cursor.getCount();
			} catch(Exception ex) {

				return 0;

			} finally {
				// The cursor is closed in every case, including when getCount throws.
				cursor.close();
			}

		}

		/**
		 * Paces the steps so rows appear about one second apart; an interrupt from cancel(true) is
		 * printed and then ignored.
		 */
		private void sleepBriefly() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Polls every 500 ms while paused; cancellation also ends the wait so onDestroy is not
		 * blocked by a paused scan.
		 */
		private void waitWhilePaused() {
            while(true == paused && !isCancelled()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void resumeScan() {
            this.paused = false;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Message msg;

				// The inner catches keep a failed query from stopping the scan. If countRows
				// throws, the field keeps its initial value, 0, which is then sent as the count.
				// For example, a failing SMS query reports 0.
				try {
					contactCount = countRows(ContactsContract.Contacts.CONTENT_URI);
				} catch (Exception e) {
				}

				// what is 0 for every message; arg1 selects the category case in handleMessage and
				// arg2 carries the count.
				msg = Message.obtain(handler, 0, 0, contactCount);
				msg.sendToTarget();
				sleepBriefly();
                waitWhilePaused();
				if(isCancelled()) {
					return null;
				}

				try {
					// Queried by a literal content URI string instead of a framework constant.
					smsCount = countRows(Uri.parse("content://sms"));
				} catch (Exception e) {
				}

				// After this step the task goes straight to the cancel check without calling
				// waitWhilePaused.
				msg = Message.obtain(handler, 0, 1, smsCount);
				msg.sendToTarget();
				sleepBriefly();
				if(isCancelled()) {
					return null;
				}

				try {
					imageCount = countRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} catch (Exception e) {
				}

				msg = Message.obtain(handler, 0, 2, imageCount);
				msg.sendToTarget();
				sleepBriefly();
                waitWhilePaused();
				if(isCancelled()) {
					return null;
				}

				try {
					videoCount = countRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				} catch (Exception e) {
				}

				msg = Message.obtain(handler, 0, 3, videoCount);
				msg.sendToTarget();
				sleepBriefly();
                waitWhilePaused();
				if(isCancelled()) {
					return null;
				}

				try {
					audioCount = countRows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				} catch (Exception e) {
				}

				msg = Message.obtain(handler, 0, 4, audioCount);
				msg.sendToTarget();
				sleepBriefly();
                waitWhilePaused();
				if(isCancelled()) {
					return null;
				}

				// The locked categories send a count of 0; the Handler ignores arg2 for them and
				// shows "***".
				msg = Message.obtain(handler, 0, 5, 0);
				msg.sendToTarget();
				sleepBriefly();
                waitWhilePaused();
				if(isCancelled()) {
					return null;
				}

				msg = Message.obtain(handler, 0, 6, 0);
				msg.sendToTarget();
				sleepBriefly();
                waitWhilePaused();
				if(isCancelled()) {
					return null;
				}

                final int sdkv = Build.VERSION.SDK_INT;
				try {

                    // From Froyo on, calendar events are queried under the com.android.calendar
                    // authority, otherwise under the shorter calendar authority.
                    String prefix = (sdkv >= Build.VERSION_CODES.FROYO ? "com.android.calendar" : "calendar");

                    calendarCount = countRows(Uri.parse("content://"+prefix+"/events"));
                } catch (Exception e) {
                }

                msg = Message.obtain(handler, 0, 8, calendarCount);
                msg.sendToTarget();
                sleepBriefly();
                waitWhilePaused();
                if(isCancelled()) {
                    return null;
                }
				try {
                    callLogCount = countRows(CallLog.Calls.CONTENT_URI);
				} catch (Exception e) {
                }

                msg = Message.obtain(handler, 0, 9, callLogCount);
                msg.sendToTarget();
                sleepBriefly();
                waitWhilePaused();
                if(isCancelled()) {
                    return null;
                }

                try {
                    PackageManager pm = getPackageManager();
                    List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
                    // The app count is the size of the installed-package list from PackageManager,
                    // flags 0.
                    appCount = (pm.getInstalledPackages(0).size());
                } catch(Exception ex) {

                }
				// Sent last even though its category index is 7, so in clone or backup mode the
				// apps row follows the call log row.
				msg = Message.obtain(handler, 0, 7, appCount);
                msg.sendToTarget();
                sleepBriefly();
                waitWhilePaused();
                if(isCancelled()) {
                    return null;
                }
			} catch(Exception ex) {
			    ex.toString();
            }
			return null;
		}

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread; a cancelled task skips the finishing UI changes entirely.
            if(isCancelled()) return;

            if(null != scanController){
                scanController.abort();
            }

            // Collapses the scanning header to reveal the finished result list and trigger the
            // end-of-scan restyling.
            adapter.collapseRow(headerView, 0);
        }

        /**
         * Only raises the flag; the worker stops at its next waitWhilePaused call.
         */
        public void pauseScan() {
            this.paused = true;
        }
    }

}
