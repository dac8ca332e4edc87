/*
 * Runs a one-shot deep-clean scan on a background thread as soon as the activity is created. Until
 * the scan returns a root CleanItem tree, it shows a rotating recommendation carousel and the path
 * being scanned. The tree then fills an expandable list through CleanGroupAdapter, and the header,
 * progress ring and clear button follow the root's total and selected sizes. Pressing clear starts
 * a countdown of about three seconds, driven by a Timer whose ticks reach the views through the
 * Handler, and then opens the done screen with the selected size. Stop cancels the scan directly
 * or after a confirmation dialog, depending on a stored flag, and analytics events are sent for
 * scan results, cleaning and stop clicks.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.deepclean.model.RecommendCard;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.widget.CircularProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the scanner's listener, which receives scanned paths, and as the adapter's clean
 * listener, so selection changes in the list refresh the size display through onCleanFinished.
 */
public class DeepCleanMainActivity extends DeepCleanBaseActivity implements CleanScanner.ScanListener, BaseCleanAdapter.CleanListener {
    private ExpandableListView listView;
    private CleanScanner scanner;
    private Context context;
    /**
     * Root of the scanned tree. It stays null until loadRunnable's scan returns, so the size,
     * clean and report methods that dereference it work only after the scan completes.
     */
    private CleanItem rootItem;
    /**
     * Created once in onCreate and reused for the stop confirmation; its listeners dismiss it only
     * if it is still showing.
     */
    private CustomDialog scanDialog;
    private View scanLayout;
    private View clearLayout;
    private View headerView;
    private TextView sizeNumber;
    private TextView sizeUnit;
    private CircularProgressBar progressBar;
    private Button clearButton;
    private Button stopButton;
    private TextView scanInfo;
    private Timer cleanTimer;
    private TimerTask cleanTimerTask;
    private CleanGroupAdapter groupAdapter;

    /**
     * Runs once on a plain thread started from onCreate. scan() blocks that thread until the tree
     * is built, and only then does the UI switch from the scan layout to the result list.
     */
    Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            rootItem = scanner.scan();

            // The result is captured in a final local so the posted UI runnable works on the tree
            // returned by this scan.
            final CleanItem root = rootItem;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The carousel belongs only to the scanning screen, so its timer is stopped
                    // before the scan layout is hidden.
                    cancelCarouselTimer();

                    scanLayout.setVisibility(View.GONE);
                    clearLayout.setVisibility(View.VISIBLE);
                    groupAdapter = new CleanGroupAdapter(root, context);
                    groupAdapter.setCleanListener(DeepCleanMainActivity.this);
                    listView.setAdapter(groupAdapter);
                    // Fills the header and the clear button with the initial selected size before
                    // the user changes any selection.
                    onCleanFinished();
                    reportScanResult();
                }
            });
        }
    };

    private final int MSG_SCAN_PATH = 1;
    private final int MSG_UPDATE_SIZE = 2;
    /**
     * Created during field initialization on the thread that constructs the activity. Messages
     * sent from the scanner callback or the clean timer are therefore handled on that thread,
     * where they may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCAN_PATH) {
                String path = (String) msg.obj;
                String scanningText = context.getString(R.string.deep_clean_scanning);
                scanInfo.setText(scanningText + ":" + path);
            } else if (msg.what == MSG_UPDATE_SIZE) {
                // The countdown's remaining size arrives boxed as a Long.
                long cleaned = (Long) msg.obj;
                updateCleanSize(cleaned);
            }
        }
    };
    private int scanDuration = 3000;
    private int tickInterval = 50; // millisecond
    /**
     * Computed once when the instance is initialized: 3000 / 50 = 60 ticks. Changing scanDuration
     * or tickInterval afterwards does not change it.
     */
    private final int tickCount = scanDuration / tickInterval;
    /**
     * Counts down from tickCount during the clean animation and is changed only by the timer task.
     */
    private int remainingTicks = 0;
    private ViewFlipper iconFlipper;
    private ViewFlipper textFlipper;
    private Timer carouselTimer;
    private RecommendCard recommendCard;
    /**
     * True while the first carousel slot holds the displayed card, so the next tick writes into
     * the second slot.
     */
    private boolean showFirstCarousel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deepclean);

        initToolBar(this, 0);
        listView = (ExpandableListView) findViewById(R.id.listView);
        // The activity passes itself both as the context and as the scan listener.
        scanner = new CleanTaskRunner(this, this);
        context = this;

        scanLayout = findViewById(R.id.deep_clean_scan_layout);
        clearLayout = findViewById(R.id.deep_clean_clear_layout);

        // Inflated with the list as parent but not attached, because addHeaderView attaches it;
        // the size number lives in this header.
        headerView = getLayoutInflater().inflate(R.layout.deep_clean_list_hearder, listView, false);
        listView.addHeaderView(headerView);
        stopButton = (Button) findViewById(R.id.button_stop);
        clearButton = (Button) findViewById(R.id.button_clear);
        scanInfo = (TextView) findViewById(R.id.scan_info);
        sizeNumber = (TextView) headerView.findViewById(R.id.number);
        sizeUnit = (TextView) findViewById(R.id.unit);
        progressBar = (CircularProgressBar) findViewById(R.id.progress);

        scanDialog = new CustomDialog(this, null, 6);
        initCarousel();

        // Scanning starts here, after the views and the carousel above are set up, because
        // loadRunnable's UI part uses them.
        new Thread(loadRunnable).start();
    }

    /**
     * Clear-button handler. It disables both entry points so the animation cannot start twice,
     * hands the root tree to the scanner, then animates and reports.
     */
    public void onClean(View v) {
        toolbarButton.setClickable(false);
        clearButton.setClickable(false);

        scanner.onItemFound(rootItem);
        startCleanAnimation();
        reportClean();
    }

    public void onStopClick(View v) {
        confirmStop();
    }

    /**
     * Cancels only a scan that is running and not yet cancelled, and disables the stop button so
     * repeated presses do not cancel again.
     */
    private void stopScan() {
        if (scanner.isScanning() && !scanner.isCancelled()) {
            stopButton.setClickable(false);
            scanner.cancel();
        }
    }

    @Override
    public void onCleanFinished() {
        // Called after the initial load and by the adapter whenever selections change; the
        // selected size is shown as the amount to clean.
        Log.i("test", "all select size change = " + rootItem.getSelectedSize());
        updateCleanSize(rootItem.getSelectedSize());
    }

    @Override
    public void onItemScanned(String s, CleanItem files) {
        // Scanned paths go through the handler, so scanInfo is set on the handler's thread
        // whichever thread reports the path.
        Message msg = handler.obtainMessage(MSG_SCAN_PATH);
        msg.obj = s;
        handler.sendMessage(msg);
    }

    @Override
    public void onScanStarted() {

    }

    /**
     * The header always shows the root's total size, while the ring shows the given amount as a
     * percentage of that total: 50 MB out of 200 MB gives 50*100/200 = 25. A total of zero yields
     * 0 instead of dividing by zero.
     */
    private void updateCleanSize(long cleanedSize) {
        sizeNumber.setText(FileSizeFormatter.formatSizeValue(rootItem.getSize()));
        sizeUnit.setText(FileSizeFormatter.getSizeUnit(rootItem.getSize()));
        progressBar.setProgress((int) (rootItem.getSize() == 0 ? 0 : (cleanedSize * 100) / rootItem.getSize()));
        clearButton.setText(getString(R.string.clean_app_clean_up) + "(" + FileSizeFormatter.formatSizeValue(cleanedSize) + FileSizeFormatter.getSizeUnit(cleanedSize) + ")");
    }

    private void startCleanAnimation() {
        final long selected = rootItem.getSelectedSize();
        // With nothing selected, the animation is skipped and the done screen opens at once.
        if (selected <= 0) {
            openDoneScreen();
            return;
        }

        remainingTicks = tickCount;
        cleanTimer = new Timer();
        cleanTimerTask = new TimerTask() {

            @Override
            public void run() {
                remainingTicks--;
                // The sixty-first tick drops below zero and ends the countdown, about three
                // seconds after the first tick, which runs with no delay.
                if (remainingTicks < 0) {
                    openDoneScreen();
                    // The timer cancels itself from inside its own task after the done screen is
                    // requested, so no further ticks fire.
                    cancelCleanTimer();
                } else {
                    // Each tick posts selected * remaining / 60: with 600 MB selected the first
                    // tick shows 600*59/60 = 590, and the sixtieth shows 0.
                    long size = selected * remainingTicks / tickCount;
                    Message msg = handler.obtainMessage(MSG_UPDATE_SIZE);
                    msg.obj = size;
                    handler.sendMessage(msg);
                }
            }
        };
        cleanTimer.schedule(cleanTimerTask, 0, tickInterval);
    }

    /**
     * Passes the selected size under the "size" extra and finishes this activity, so going back
     * does not return to the scan.
     */
    private void openDoneScreen() {
        Intent intent = new Intent(context, DeepCleanDone.class);
        intent.putExtra("size", rootItem.getSelectedSize());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their tasks stop posting to views and the handler once the
        // activity is gone; each cancel does nothing when its timer is already null.
        cancelCarouselTimer();
        cancelCleanTimer();
        super.onDestroy();
    }

    /**
     * Cancelling, purging and nulling the timer lets this run more than once, which matters
     * because both the task and onDestroy call it.
     */
    private void cancelCleanTimer() {
        if (cleanTimer != null) {
            cleanTimer.cancel();
            cleanTimer.purge();
            cleanTimer = null;
        }
    }

    private void confirmStop() {
        reportStopClick();
        // When the flag is not set, the scan is cancelled at once; when it is set, a three-button
        // dialog asks first.
        if (!AppPreferences.isFlagSet("SPACE_CLEAN_STOP_CLICK")) {
            stopScan();
        } else {
            // Records the choice, cancels the scan and closes the dialog.
            View.OnClickListener stopListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackStopClick();
                    stopScan();
                    if (scanDialog.isShowing()) {
                        scanDialog.dismiss();
                    }
                }
            };
            View.OnClickListener continueListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackContinueClick();
                    if (scanDialog.isShowing()) {
                        scanDialog.dismiss();
                    }
                }
            };
            // The third button flips the stored flag on each click, which turns the confirmation
            // dialog on or off for later stop presses.
            View.OnClickListener nextTimeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPreferences.isFlagSet("SPACE_CLEAN_STOP_CLICK")) {
                        AppPreferences.setFlag(false, "SPACE_CLEAN_STOP_CLICK");
                    } else {
                        AppPreferences.setFlag(true, "SPACE_CLEAN_STOP_CLICK");
                    }
                }
            };
            String title = context.getString(R.string.app_name);
            String message = context.getString(R.string.tips_comfire_stop_clean);
            scanDialog.showThreeButtonDialog(this, title, message, true, context.getString(R.string.tips_continue_clean),
                    context.getString(R.string.tips_stop_clean), continueListener, stopListener, nextTimeListener);
        }
    }

    /**
     * Both flippers use the platform fade animations, so the icon and the title change together.
     */
    private void initCarousel() {
        iconFlipper = (ViewFlipper) findViewById(R.id.icon_flipper);
        textFlipper = (ViewFlipper) findViewById(R.id.text_flipper);
        iconFlipper.setInAnimation(context, android.R.anim.fade_in);
        iconFlipper.setOutAnimation(context, android.R.anim.fade_out);
        textFlipper.setInAnimation(context, android.R.anim.fade_in);
        textFlipper.setOutAnimation(context, android.R.anim.fade_out);

        // A random card starts the rotation in the first slot; later cards come from
        // RecommendCard.next.
        recommendCard = RecommendCard.random();
        final ImageView firstIcon = (ImageView) findViewById(R.id.icon_carousel1);
        final TextView firstTitle = (TextView) findViewById(R.id.title_carousel1);
        final ImageView secondIcon = (ImageView) findViewById(R.id.icon_carousel2);
        final TextView secondTitle = (TextView) findViewById(R.id.title_carousel2);
        firstIcon.setImageResource(recommendCard.getIconRes());
        firstTitle.setText(recommendCard.getTitleRes());

        carouselTimer = new Timer();
        // Fires first after 3 s and then every 3 s. View changes are posted to the UI thread
        // because a TimerTask runs on the timer's own thread.
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ImageView icon = firstIcon;
                        TextView title = firstTitle;
                        // Writes the next card into whichever slot is not currently shown, flips
                        // the flag, then advances both flippers to reveal it.
                        if (showFirstCarousel) {
                            icon = secondIcon;
                            title = secondTitle;
                        }

                        showFirstCarousel = !showFirstCarousel;
                        recommendCard = RecommendCard.next(recommendCard);
                        icon.setImageResource(recommendCard.getIconRes());
                        title.setText(recommendCard.getTitleRes());
                        iconFlipper.showNext();
                        textFlipper.showNext();
                    }
                });

            }
        };
        carouselTimer.schedule(timerTask, 3000, 3000);
    }

    /**
     * Called when the scan finishes and again in onDestroy; the null check makes the second call
     * harmless.
     */
    private void cancelCarouselTimer() {
        if (carouselTimer != null) {
            carouselTimer.cancel();
            carouselTimer.purge();
            carouselTimer = null;
        }
    }

    private void trackContinueClick() {
        AnalyticsUtil.trackEvent(context, "SpaceClean", "scanCleanDialog", "continue");
    }

    private void trackStopClick() {
        AnalyticsUtil.trackEvent(context, "SpaceClean", "scanCleanDialog", "stop");
    }

    /**
     * The per-click stop event is always sent. The person-level event is sent only while its flag
     * is set, and clearing the flag makes it fire once until something sets the flag again.
     */
    private void reportStopClick() {
        EventReporter.getInstance().trackStopEvent("click_one_clean_stop");
        if (AppPreferences.isFlagSet("click_one_clean_stop_person")) {
            EventReporter.getInstance().trackStopEvent("click_one_clean_stop_person");
            AppPreferences.setFlag(false, "click_one_clean_stop_person");
        }
    }

    /**
     * The size bucket comes from the root's total size, not from the selected size.
     */
    private void reportClean() {
        String sizeLabel = AnalyticsUtil.getSizeLabel("spaceCleanSize", rootItem
                .getSize());
        AnalyticsUtil.trackEvent(context, "SpaceClean", "spaceCleanSize", sizeLabel);
        AnalyticsUtil.trackEvent(context, "SpaceClean", "mainSpaceClean", "main_space_clean_num");
        AnalyticsUtil.trackUserEvent(context, "SpaceClean", "mainSpaceClean", "main_space_clean_person");
        EventReporter.getInstance().trackCleanEvent("click_one_clean");
        if (AppPreferences.isFlagSet("click_one_clean_person")) {
            EventReporter.getInstance().trackCleanEvent("click_one_clean_person");
            AppPreferences.setFlag(false, "click_one_clean_person");
        }
    }

    private void reportScanResult() {
        reportEvent("CleanPrivacySize", getTypeSize(CleanType.PRIVACY), 0);
        reportEvent("CleanApkCount", 0, getTypeCount(CleanType.APK_FILE));
        reportEvent("CleanLargeFileSize", getTypeSize(CleanType.LARGE_FILE), 0);

        // The root's children are indexed by CleanType ordinal, the same lookup that getTypeSize
        // and getTypeCount use.
        CleanItem item = (CleanItem) rootItem.getChildren().get(CleanType.PRIVACY.ordinal());
        // The first two privacy children feed the history and clipboard events, each passing that
        // child's getSize cast to int as the count. With fewer than two children, neither event is
        // sent.
        if (item != null && item
                .getChildCount() > 1) {
            reportEvent("CleanHistoryCount", 0, (int) ((CleanItem) item.getChildren().get(0))
                    .getSize());
            reportEvent("CleanClipboardCount", 0, (int) ((CleanItem) item.getChildren().get(1))
                    .getSize());
        }
    }

    private void reportEvent(String eventID, long size, int count) {
        EventReporter.getInstance().trackResult(eventID, size, count);
    }

    /**
     * Returns 0 when the child at the type's ordinal is null.
     */
    private long getTypeSize(CleanType cleanType) {
        CleanItem item = (CleanItem) rootItem.getChildren().get(cleanType.ordinal());
        return item != null ? item.getSize() : 0;
    }

    /**
     * Counts the direct children of the type's item, or returns 0 when that item is null;
     * reportScanResult uses it for the APK count.
     */
    private int getTypeCount(CleanType cleanType) {
        CleanItem item = (CleanItem) rootItem.getChildren().get(cleanType.ordinal());
        return item != null ? item.getChildCount() : 0;
    }
}
