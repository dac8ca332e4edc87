/*
 * Shows the data-plan usage screen. loadPreferences reads the plan settings from the
 * "file_phone_info" preferences. resetIfNewPeriod then clears the stored "set_use" amount when a
 * new month or week has begun, and refreshTraffic sums per-day database traffic into usedTraffic
 * and dailyTraffics. refreshTraffic posts message 291 to HomeHandler, which sets the tip text and
 * colour, may raise one limit or over-plan notification, and fills the CircleView ring and the
 * RainAnimotion daily chart. The chain reruns on every onResume and on each onDataUpdated(true)
 * while attached.
 */
package com.cydalin.evletro.datamonitor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.datamonitor.model.NamedCount;
import com.cydalin.evletro.util.DateUtil;
import com.cydalin.evletro.widget.RainAnimotion;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataHomeFragment extends Fragment implements View.OnClickListener,
        DataUpdateListener {

    /**
     * Shared by getInstance; once created, the same fragment is returned for the rest of the
     * process.
     */
    private static DataHomeFragment instance;
    private CircleView circleView;
    private Activity activity;
    private View rootView;
    private HorizontalScrollView scrollView;
    private RainAnimotion rainView;
    private TextView tipView;
    /**
     * Per-day share of the screen width, used to size the daily chart in HomeHandler.
     */
    private final double gapRate = RainAnimotion.gapx_rate;
    /**
     * One entry per day of the current period, rebuilt by refreshTraffic and handed to
     * RainAnimotion.
     */
    private final ArrayList<NamedCount> dailyTraffics = new ArrayList<NamedCount>();
    /**
     * The digits and colons in the pattern are literal, so formatting always yields the day
     * followed by 00:00:00. The same text is stored under "date" and parsed back in
     * resetIfNewPeriod.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US);
    private SharedPreferences prefs;
    /**
     * Period total: database traffic divided by 1024 plus "set_use". It is zeroed by
     * loadPreferences before each refresh and rounded to two decimals when an alert is raised.
     */
    private float usedTraffic;
    /**
     * The pickers store 1..31 for a monthly start day and -1..-7 for a weekly one.
     */
    private int planStart;
    private float monthPlan;
    private float warningValue;
    /**
     * Percentage shown in the limit notice, formatted with a trailing %.
     */
    private int limitReach;
    private LinearLayout trafficColumn;
    private int rainWidth = 0;
    /**
     * Days from the period start through today; it drives the chart loop and the ring's current
     * period. It keeps its last value if date parsing fails.
     */
    long planDays = 0;
    /**
     * In-memory copies of "is_exceeded" and "is_limit". Each is cleared once its alert is shown
     * and restored from preferences on the next loadPreferences.
     */
    private boolean exceededAlertPending;
    private boolean limitAlertPending;
    /**
     * Copy of "warning_once_preday". Alerts fire only while it is above zero, and showAlarm stores
     * 0 so later loads suppress them.
     */
    private int warningsLeftToday = 0;
    private final HomeHandler handler = new HomeHandler(this);
    /**
     * Uptime at construction, used as the request code of the notification's content intent.
     */
    int requestCode = (int) SystemClock.uptimeMillis();
    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Notification notification;

    public DataHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Throws ClassCastException when the host activity does not implement HomeFragmentListener.
     * The activity is kept for preferences, resources and notifications.
     */
    @Override
    public void onAttach(Activity activity) {
        Log.i("DataHomeFragment", "onAttach");
        super.onAttach(activity);
        this.activity = activity;
        try {
            HomeFragmentListener mListener = (HomeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_data_home, container, false);
        tipView = (TextView) rootView.findViewById(R.id.tv_datahome_tip);
        circleView = (CircleView) rootView.findViewById(R.id.cv_progress);
        trafficColumn = (LinearLayout) rootView.findViewById(R.id.traffic_cloum_content);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hs_scrollview);
        // Both touch listeners return false, so events still reach the views' own scrolling and
        // click handling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        trafficColumn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // For a Russian locale the tip is resized. getDimension returns pixels, and dividing by
        // density gives the number setTextSize takes; for example, 30 px at density 2.0 becomes
        // 15.
        Configuration locale = getResources().getConfiguration();
        if (locale.locale.getCountry().equals("RU")) {
            float scale = getResources().getDisplayMetrics().density;
            float factor = getResources().getDimension(R.dimen.size_ru_15) / scale;
            tipView.setTextSize(factor);
        }

        return rootView;
    }

    /**
     * Clearing activity makes onDataUpdated skip reloads until the fragment is attached again.
     */
    @Override
    public void onDetach() {
        Log.i("DataHomeFragment", "onDetach");
        super.onDetach();
        activity = null;
    }

    /**
     * Reshows an existing chart and reruns the full load, reset and refresh chain, so changes made
     * while the screen was hidden appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rainView != null) {
            rainView.setVisibility(View.VISIBLE);
        }
        loadPreferences();
    }


    /**
     * Rebuilds usedTraffic and dailyTraffics for the current period and saves the total. It relies
     * on loadPreferences having read prefs and zeroed usedTraffic first. With planStart 0 it skips
     * the database and only posts the UI update.
     */
    private void refreshTraffic() {
        if (planStart != 0) {
            dailyTraffics.clear();
            final TrafficDbHelper loader = new TrafficDbHelper(activity);

            final Calendar currentCal = Calendar.getInstance();

            String startDateStr = DateUtil.getDateForOffset(planStart);
            // Tomorrow's day boundary, so today's traffic falls inside the last window.
            String endDateStr = dateFormat.format(new Date(
                    new Date().getTime() + 24 * 3600 * 1000));
            Log.i("DataHomeFragment", startDateStr + endDateStr);

            try {
                // A date-only pattern parses just the day part of both strings, so the difference
                // is a whole number of days. For example, a start of yesterday against tomorrow
                // gives planDays 2.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
                Date d1 = dateFormat.parse(endDateStr);
                Date d2 = dateFormat.parse(startDateStr);
                planDays = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A weekly plan with a zero-day span is widened to seven days.
            if (planStart < 0 && planDays == 0) {
                planDays = 7;

            }


            if (planDays != 0) {
                // Each pass covers the window from startDateStr to tomorrow minus (planDays - i)
                // days, and startDateStr then moves to that window's end. With planDays 3 the ends
                // are yesterday, today and tomorrow.
                for (long i = 1; i <= planDays; i++) {
                    final Date endDate = new Date(new Date().getTime()
                            + 24 * 3600 * 1000);
                    Date tempDate = endDate;
                    final String currentDayStr = startDateStr;
                    tempDate = DateUtil.subtractDays(endDate, (int) (planDays - i));
                    // The try block's date-only format is out of scope here, so dateFormat is the
                    // field again and window ends carry the 00:00:00 suffix.
                    endDateStr = dateFormat.format(tempDate);
                    final float tuple = loader.getGprsBetween(currentDayStr,
                            endDateStr);
                    usedTraffic += (tuple) / 1024;
                    final NamedCount dev = new NamedCount();
                    // The label drops the four-digit year and its dash from a yyyy-M-d string,
                    // leaving month-day without leading zeros. On a parse error the name stays
                    // unset.
                    if (currentDayStr != null && !TextUtils.isEmpty(currentDayStr)) {
                        try {
                            final Date date = dateFormat.parse(currentDayStr);
                            final SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-M-d", Locale.US);
                            dev.name = format.format(date).substring(5);

                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The cast binds before the multiplication, so the float is truncated to a
                    // whole number and then scaled by 1024.
                    dev.count = (long) tuple * 1024;
                    dailyTraffics.add(dev);
                    startDateStr = endDateStr;
                }
            }
            // Adds the carry-over amount, which resetIfNewPeriod may have zeroed, then saves
            // today's date and the total for the next period check.
            usedTraffic += prefs.getFloat("set_use", 0);
            SharedPreferences.Editor editor = prefs.edit();
            Date cureDate = new Date(System.currentTimeMillis());
            editor.putString("date", dateFormat.format(cureDate));
            editor.putFloat("already_use", usedTraffic);
            editor.commit();
        }
        // Posted even when planStart is 0, so the ring and tip still update; HomeHandler does the
        // view work.
        handler.sendEmptyMessage(291);
    }


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static DataHomeFragment getInstance() {
        if (instance == null) {
            instance = new DataHomeFragment();
        }
        return instance;
    }

    /**
     * Marker interface the host activity must implement; onAttach checks it.
     */
    public interface HomeFragmentListener {
    }


    @Override
    public void onClick(View arg0) {

    }

    /**
     * Zeroes the stored "set_use" amount when the period has rolled over since the refresh
     * recorded under "date". Monthly plans compare the month from "current_month" and the day of
     * month with planStart. Weekly plans compare the week from "week_of_year" and DateUtil's day
     * of week with -planStart.
     */
    private void resetIfNewPeriod() {
        final Date current = new Date();
        final Calendar mCal = Calendar.getInstance();
        mCal.setTime(current);

        final SharedPreferences.Editor editor = prefs.edit();
        Log.i("DataHomeFragment", "mPlanStart" + planStart);
        if (planStart > 0) {
            int firstMonth = prefs.getInt("current_month", 0);

            // Calendar months are 0-based, so adding 1 gives 1 to 12 to match the stored month.
            int currentMonth = (mCal.get(Calendar.MONTH) + 1);
            Log.i("DataHomeFragment", "firstMonth" + firstMonth + "currentMonth" + currentMonth + "date" + DateUtil.getDayOfMonth(current));
            // When the stored month is 0, this branch is entered but nothing is reset.
            if (firstMonth == 0 || firstMonth == currentMonth) {
                if (firstMonth == currentMonth) {
                    // Same month and past the start day: reset only if the last refresh fell
                    // before the start day. With start 10 and today the 15th, a last refresh on
                    // the 5th resets; one on the 12th does not.
                    if (planStart < DateUtil.getDayOfMonth(current)) {
                        String curDate = prefs.getString("date", "");
                        if (!(curDate == null || TextUtils.isEmpty(curDate))) {
                            try {
                                final Date date = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).parse(curDate);
                                int setDate = DateUtil.getDayOfMonth(date);
                                Log.i("DataHomeFragment", "setDay" + setDate);
                                if (planStart > setDate) {
                                    editor.putFloat("set_use", 0.0f);
                                    editor.commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                //判断重置的Start和当前日期 的大小
                if ((currentMonth - firstMonth + 12) % 12 > 1) {
                    // The +12 and modulo handle the year wrap: stored month 11 and current month 2
                    // give 3, more than one month apart, so the amount is dropped.
                    editor.putFloat("set_use", 0.0f);
                    editor.commit();
                }
                // A different month and already past the start day also means a new cycle has
                // begun.
                if (planStart < DateUtil.getDayOfMonth(current)) {
                    editor.putFloat("set_use", 0.0f);
                    editor.commit();
                }

            }
        } else if (planStart < 0) {
            // -planStart turns the stored -1..-7 into a day index to compare with
            // DateUtil.getDayOfWeek.
            int firstWeek = prefs.getInt("week_of_year", 0);
            int currentWeek = DateUtil.getWeekOfYear(System.currentTimeMillis());
            Log.i("DataHomeFragment", "firstWeek" + firstWeek + "currentWeek" + currentWeek + "week" + DateUtil.getDayOfWeek(current));

            if (firstWeek == 0 || firstWeek == currentWeek) {
                //判断当前周和当前日期
                if (-planStart < DateUtil.getDayOfWeek(current)) {
                    String curDate = prefs.getString("date", "");
                    if (!(curDate == null || TextUtils.isEmpty(curDate))) {
                        try {
                            final Date date = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).parse(curDate);
                            int setDate = DateUtil.getDayOfWeek(date);
                            Log.i("DataHomeFragment", "setDay" + setDate);
                            if (-planStart > setDate) {
                                editor.putFloat("set_use", 0.0f);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The week gap is a plain difference; for example, stored week 10 and current week
                // 12 give 2 and reset.
                if (currentWeek - firstWeek > 1) {
                    editor.putFloat("set_use", 0.0f);
                    editor.commit();
                }
                if (-planStart < DateUtil.getDayOfWeek(current)) {
                    editor.putFloat("set_use", 0.0f);
                    editor.commit();
                }

            }

        }

    }

    /**
     * planStart == 0 监控流量 planStart>0 按月计算流量 planstart<0 按周
     */
    private void loadPreferences() {
        // Order matters: fields must be read before resetIfNewPeriod uses planStart and prefs, and
        // the reset must run before refreshTraffic adds "set_use" to the total.
        usedTraffic = 0.0f;
        prefs = activity.getSharedPreferences("file_phone_info",
                activity.MODE_PRIVATE);
        planStart = prefs.getInt("plan_start", 0);
        // month_plan is stored as an int and widened to float.
        monthPlan = prefs.getInt("month_plan", 0);
        warningValue = prefs.getFloat("warning_value", 0);
        limitReach = prefs.getInt("limit_reach", 0);
        limitAlertPending = prefs.getBoolean("is_limit", true);
        exceededAlertPending = prefs.getBoolean("is_exceeded", true);
        // When the keys are absent, the defaults enable both alert kinds and allow one alert.
        warningsLeftToday = prefs.getInt("warning_once_preday", 1);
        resetIfNewPeriod();
        refreshTraffic();


    }

    /**
     * Needs buildNotification to have filled the builder. The fixed id 100 makes each alert
     * replace the previous one. Assigning flags keeps only auto-cancel and drops any other flags
     * the builder set.
     */
    private void showNotification() {

        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(100,
                notification);

    }

    /**
     * SINGLE_TOP reuses a DataPlanActivity already on top. FLAG_UPDATE_CURRENT updates the extras
     * of an existing PendingIntent with the same request code and intent.
     */
    private void buildNotification(Intent intent, int icon, String tickerText,
                                   String contentTitle, String contentText) {
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setTicker(tickerText);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
    }

    /**
     * Returns the default display's width in pixels, used as the chart's minimum width.
     */
    public static int getScreenWidth(Context context) {
        // 取得窗口属性
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // 窗口的宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * Runs the view updates for message 291 posted by refreshTraffic. As an inner class it reads
     * the fragment's fields directly; the weak reference is only used to stop once the fragment is
     * gone.
     */
    class HomeHandler extends Handler {

        private final WeakReference<DataHomeFragment> mOuterInstance;

        public HomeHandler(DataHomeFragment instance) {
            mOuterInstance = new WeakReference<DataHomeFragment>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DataHomeFragment fragment = mOuterInstance.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 291) {


                // Below the warning value the normal tip shows. With warningValue 0 and usage
                // under the plan, the tip keeps its current text.
                if (warningValue > 0 && usedTraffic < warningValue) {
                    tipView.setText(R.string.datamonitor_tip);
                    tipView.setTextColor(activity.getResources().getColor(R.color.data_percentage_num));
                }

                // Between the warning value and the plan: limit tip, plus one alert while it is
                // pending and allowed today. The total is first rounded half-up to two decimals
                // (812.347 becomes 812.35), and the ring shows the rounded value.
                if (monthPlan > 0 && warningValue > 0 && usedTraffic >= warningValue && usedTraffic < monthPlan) {
                    tipView.setText(R.string.datamonitor_limit_tip);
                    tipView.setTextColor(activity.getResources().getColor(R.color.common_yellow_main));
                    if (limitAlertPending && warningsLeftToday > 0) {
                        limitAlertPending = false;
                        String stringTmp = String.format(activity.getString(R.string.dataplan_alarm_limit_notice), limitReach + "%");
                        String stringTmp2 = activity.getString(R.string.dataplan_alarm_limit_content_2);
                        BigDecimal bigdemical = new BigDecimal((float) usedTraffic);
                        usedTraffic = bigdemical.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        showAlarm(activity, stringTmp, String.format(stringTmp2, monthPlan, usedTraffic));
                    }

                }

                // Usage at or over the plan rules out the limit branch above, so only this alert
                // kind can fire.
                if (monthPlan > 0 && usedTraffic >= monthPlan) {
                    tipView.setText(R.string.datamonitor_over_tip);
                    tipView.setTextColor(activity.getResources().getColor(R.color.common_tv_dark_orange));
                    if (exceededAlertPending && warningsLeftToday > 0) {
                        exceededAlertPending = false;
                        String stringTmp = activity.getString(R.string.dataplan_alarm_exceeded);
                        String stringTmp2 = activity.getString(R.string.dataplan_alarm_limit_content_2);
                        BigDecimal bigdemical = new BigDecimal((float) usedTraffic);
                        usedTraffic = bigdemical.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        showAlarm(activity, stringTmp, String.format(stringTmp2, monthPlan, usedTraffic));
                    }

                }

                // Ring period: 0 for monitor-only, 7 for weekly, 31 for monthly; the current
                // period is planDays.
                if (planStart == 0) {
                    circleView.setPlanPeriod(0);
                    circleView.setCurrentPeriod(0);
                } else {
                    if (planStart < 0) {
                        circleView.setPlanPeriod(7);
                    } else {
                        circleView.setPlanPeriod(31);
                    }
                    circleView.setCurrentPeriod((int) planDays);
                    circleView.setCurrentData(usedTraffic);
                }
                circleView.setPlanData(monthPlan);


                // An existing chart is removed before a new one is added, so repeated refreshes do
                // not stack charts.
                if (rainView != null) {
                    trafficColumn.removeAllViews();
                }

                // The column's height is 0 until it has been laid out.
                final int height = trafficColumn.getHeight();
                Log.i("DataHomeFragment", "height" + height + "width" + getScreenWidth(activity));
                // Chart width is (days + 1) × screen width × gapRate; for example, 7 days, 1080 px
                // and a rate of 0.2 give 1728 px. Anything narrower than the screen is widened to
                // the screen width.
                rainWidth = (int) ((dailyTraffics.size() + 1) * getScreenWidth(activity) * gapRate);
                // No chart is drawn in monitor-only mode or for an empty period.
                if (dailyTraffics != null && dailyTraffics.size() > 0 && planStart != 0) {
                    rainView = new RainAnimotion(activity, height, getScreenWidth(activity));
                    rainView.setData(dailyTraffics);
                    // 动态设置水滴尺寸
                    if (rainWidth < getScreenWidth(activity)) {
                        trafficColumn.addView(rainView, new LinearLayout.LayoutParams(getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        trafficColumn.addView(rainView, new LinearLayout.LayoutParams(rainWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                }

            }

        }
    }

    @Override
    public void onDataUpdated(boolean isUpdated) {
        Log.i("DataHomeFragment", "isUpdated" + isUpdated);
        // Reloads only when data actually changed, and only once attached (the plan screen opened
        // from the alert notifies this fragment before any monitor screen has shown it).
        if (isUpdated && activity != null) {
            loadPreferences();
        }
    }

    /**
     * Creates the manager and a fresh builder before posting, then stores 0 under
     * "warning_once_preday" so later loads allow no further alerts. postNotification catches its
     * own errors, so the value is written even if posting failed.
     */
    private void showAlarm(Context context, String info, String content) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this.context);
        Intent intent = new Intent(context, DataPlanActivity.class);
        postNotification(intent, R.drawable.icon, getString(R.string.dataplan_alarm_title), info, content);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("warning_once_preday", 0);
        editor.commit();
    }

    /**
     * Adds two actions: one opens DataMonitorActivity, the other the system data usage screen.
     * That is a Settings component from Lollipop on and the roaming settings action before it.
     * Both PendingIntents share one uptime-based request code but have different intents, so they
     * stay distinct. Any exception is printed and the notification is not shown.
     */
    public void postNotification(Intent intent, int icon, String tickerText,
                                 String contentTitle, String contentText) {

        try {
            Intent settingIntent = new Intent(context, DataMonitorActivity.class);
            int requestCode = (int) SystemClock.uptimeMillis();
            PendingIntent pendingintent = PendingIntent.getActivity(context,
                    requestCode, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent dataUsageIntent = new Intent();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                dataUsageIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$DataUsageSummaryActivity"));
            } else {
                dataUsageIntent.setAction("android.settings.DATA_ROAMING_SETTINGS");
            }
            // NEW_TASK lets the settings screen start from the notification outside this app's
            // task.
            dataUsageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingintent3 = PendingIntent.getActivity(context,
                    requestCode, dataUsageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            buildNotification(intent, icon, tickerText, contentTitle, contentText);
            notificationBuilder.addAction(R.drawable.icon_notice_2,
                    context.getString(R.string.datamonitor_notice_button1),
                    pendingintent);
            notificationBuilder.addAction(R.drawable.icon_notice_3,
                    context.getString(R.string.datamonitor_notice_button2),
                    pendingintent3);
            notificationBuilder.setOngoing(false);
            showNotification();
        } catch (Exception i) {
            i.printStackTrace();
        }
    }
}
