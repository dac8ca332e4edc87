/*
 * Runs the send screen. It holds a tab pager with one page per TransferCategory, plus a floating
 * bar that shows the count and size of the static selectedTask and starts sending. startSend
 * checks size, file count and network in that order. It then either fires LinkCreateTask for a
 * share link or calls checkSubscriptionAndSend, which chooses between the transfer screen, a
 * purchase or trial dialog, and login. Limits come from a cached "trans_config" ConfigBean, with
 * hard-coded fallbacks. Pages are built once per position and kept in fragmentCache, which
 * canGoBack and onAction use to reach them, while a ReceiveController built in initView handles
 * scan results and storage-permission replies.
 */
package com.cydalin.transmore.ui.send;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.debug.log.Logger;
import base.infra.app.account.UserManager;
import app.net.ApiClient;
import app.net.Encoder;
import app.util.DeviceUtils;
import app.util.EventTracker;
import app.util.PreferenceHelper;

import com.cydalin.common.bean.ConfigBean;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.PrefsStore;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.SendFileTaskInfo;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.ui.receive.ReceiveController;
import com.cydalin.transmore.ui.receive.ReceiveFragment2;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity;
import com.cydalin.transmore.ui.user.VipActivity;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.widget.LayoutDialogManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * As OnDismissListener it redraws the float bar from selectedTask in onDismiss; as
 * OnActionListener it forwards onAction to every cached page.
 */
public class SendFragment extends BaseFragment implements OnActionListener, OnDismissListener {
    /**
     * Assigned in initView, so it refers to the most recently built view of this fragment.
     */
    public static SendFragment instance;
    /**
     * Shared static selection read by onDismiss, startSend and the float dialog. The Cancel button
     * replaces it with a fresh SendFileTaskInfo instead of clearing it, so anything still holding
     * the old object, such as a running LinkCreateTask, keeps the old selection.
     */
    public static SendFileTaskInfo selectedTask = new SendFileTaskInfo();
    @Override
    public void onDismiss() {
        // Zero files hides the bar and any other count shows it with count and formatted size, so
        // calling onDismiss is how the bar is brought back in line after the selection changes.
        if (selectedTask.getFileNumbers() == 0) {
            // Unselect is logged only when a visible bar disappears and the hide did not come from
            // the Cancel button, which sets userCancelled and logs its own event.
            if (floatView.getVisibility() == View.VISIBLE && !userCancelled) {
                EventTracker.getInstance().trackAction("FloatCancel", "source", "Unselect");
                userCancelled = false;
            }
            floatView.setVisibility(View.GONE);
        } else {
            // FloatDisplay is logged only on the hidden-to-shown change, not on every refresh of a
            // bar already showing.
            if (floatView.getVisibility() == View.GONE) {
                EventTracker.getInstance().trackEvent("FloatDisplay");
            }
            floatView.setVisibility(View.VISIBLE);
            // Example: 3 selected files gives "3 " followed by the file label.
            fileCountText.setText(String.format("%d ", selectedTask.getFileNumbers()) + getString(R.string.file));
            totalSizeText.setText(" " + FileUtils2.formatFileSize(selectedTask.totalsize));
        }
    }

    private TextView totalSizeText;

    private TextView fileCountText;

    /**
     * Its current visibility is the previous state that onDismiss compares against when deciding
     * which event to log.
     */
    private View floatView;

    Activity activity;

    ViewPager viewPager;

    TabLayout tabLayout;

    SendPagerAdapter pagerAdapter;

    /**
     * Page instances by pager position, filled both by getItem and by instantiateItem.
     */
    HashMap<Integer, Fragment> fragmentCache = new HashMap<>();

    @Override
    public void initPresenter() {
        getComponent().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send;
    }

    private DialogHelper tipDialog;

    /**
     * Returns true when the current page used the back press. Only the file-browser page can,
     * through navigateUp; any other page, a missing pager or an exception gives false.
     */
    public boolean canGoBack() {
        try {
            if (viewPager == null) {
                return false;
            }
            // getItem hands back the cached instance here, so this is the page on screen rather
            // than a new one.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof FileBrowserFragment) {
                return ((FileBrowserFragment) fragment).navigateUp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Returns the maximum number of files per transfer: 1000 unless the cached config supplies a
     * value. A non-numeric config value throws before the assignment, so the default survives.
     */
    int loadDataIfVisible() {
        int limit = 1000;
        try {
            //加载配置
            PreferenceHelper.getInstance(App.appContext);
            Object config = PreferenceHelper.getObject("trans_config");
            if (config != null && config instanceof ConfigBean) {
                ConfigBean data = (ConfigBean) config;
                limit = Integer.parseInt(data.get_$PBSINGLE_TRANSFER_NUMBER128());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    /**
     * 从配置中获取传输文件大小的限制值
     */
    long getTransferSizeLimit() {
        //设置默认值（目前免费用户是100MB，收费用户是1GB）
        long limit = 104857600;
        // Defaults are 104857600 bytes (100 × 1024 × 1024) for free users and 1073741824 (1024 ×
        // 1024 × 1024) for VIPs. A config entry replaces the default for the matching user type,
        // and any exception, including a failed parse, leaves the default already chosen.
        try {
            boolean isVipUser = Encoder.isVip(App.appContext);
            if (isVipUser) {
                limit = 1073741824;
            }
            //加载配置
            PreferenceHelper.getInstance(App.appContext);
            Object config = PreferenceHelper.getObject("trans_config");
            if (config != null && config instanceof ConfigBean) {
                ConfigBean data = (ConfigBean) config;
                limit = isVipUser ? Long.parseLong(data.get_$PBVIP_SINGLE_TRANSFER_SIZE173()) : Long.parseLong(data.get_$PBSINGLE_TRANSFER_SIZE97());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    /**
     * transfer_type "1" is the local send used by both send buttons and the dialog's send action,
     * and "2" asks for a share link. The checks run in a fixed order, and each failing one ends
     * the method.
     */
    private void startSend(final String transfer_type) {
        final long sizeLimit = getTransferSizeLimit();
        // When the size limit is exceeded, VIPs only get an explanatory dialog, while other users
        // go to checkSubscriptionAndSend, which decides from the cached account data. Either way
        // the count and network checks are skipped.
        if (selectedTask.totalsize > sizeLimit) {
            if (Encoder.isVip(App.appContext)) {//存储大小超限
                tipDialog.showSimpleDialog(String.format(getString(R.string.error_show_size_vip), FileUtils2.formatFileSize(sizeLimit)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismissDialog();
                    }
                });
            } else {//普通用户提示购买
                checkSubscriptionAndSend();
            }
            return;
        }
        // The count check runs only once the size fits. Example: with the default limit of 1000,
        // selecting 1001 files shows the count error with 1000 filled in.
        int limit = loadDataIfVisible();
        if (selectedTask.getFileNumbers() > limit) {
            tipDialog.showSimpleDialog(String.format(getString(R.string.DefaultError_show_num), limit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismissDialog();
                }
            });
            return;
        }
        // Type 0 stops with an OK-only alert built from the no-wifi message, type 1 may ask for
        // confirmation first, and any other value goes ahead at once. Every path that goes ahead
        // uses the same link-or-subscription branch.
        int networkType = Encoder.getNetworkType(getContext());
        if (networkType == 0) {
            tipDialog.showOptionDialog("", getString(R.string.AlertMessage_no_wifi), 0,
                    getString(R.string.OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismissDialog();
                        }
                    });
        } else if (networkType == 1) {
            boolean show = true;
            // networktime holds the moment the user last ticked the dialog's checkbox, formatted
            // with the pattern below; an empty value means the dialog must show.
            String time = PrefsStore.getInstance(getContext()).getString("networktime", "");
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            // The cutoff is now minus five minutes. Example: stored 10:02:00 with now 10:06 gives
            // a cutoff of 10:01, the stored time is later, so no dialog; at 10:08 the cutoff is
            // 10:03 and the dialog shows again.
            calendar.add(Calendar.MINUTE, -5);
            if (!TextUtils.isEmpty(time)) {
                // An unparsable stored value is swallowed and leaves show true, so the dialog
                // appears.
                try {
                    Date date = dateFormat.parse(time);
                    long time_ = date.getTime();
                    Date date2 = calendar.getTime();
                    if (time_ > date2.getTime()) {
                        show = false;
                    } else {
                        show = true;
                    }
                } catch (Exception ex) {
                }
            } else {
                show = true;
            }
            if (show) {
                // The confirm button goes on as the other networks do: a link request to
                // LinkCreateTask, anything else through checkSubscriptionAndSend.
                tipDialog.showCheckDialog(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  tipDialog.dismissDialog();
                                                  if ("2".equals(transfer_type)) {
                                                      // THREAD_POOL_EXECUTOR lets the request run
                                                      // alongside other AsyncTasks instead of waiting on
                                                      // the default serial executor.
                                                      new LinkCreateTask(selectedTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                  } else {
                                                      checkSubscriptionAndSend();
                                                  }
                                              }
                                          }, new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  tipDialog.dismissDialog();
                                              }
                                          }, new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  // Ticking stores the current time in the same
                                                  // pattern the reader parses; unticking clears it so
                                                  // the next send asks again.
                                                  if (isChecked) {
                                                      PrefsStore.getInstance(getContext()).putString("networktime", dateFormat.format(new Date()));
                                                  } else {
                                                      PrefsStore.getInstance(getContext()).putString("networktime", "");
                                                  }
                                              }
                                          }
                );
            } else {
                if ("2".equals(transfer_type)) {
                    new LinkCreateTask(selectedTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    checkSubscriptionAndSend();
                }
            }
        } else {
            if ("2".equals(transfer_type)) {
                new LinkCreateTask(selectedTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                checkSubscriptionAndSend();
            }
        }
    }

    //用于验证是否收费，跳收费界面和传输界面
    private void checkSubscriptionAndSend() {
        // Without cached user info the user goes to login, and subscriber 1 goes straight to the
        // transfer screen. Other accounts are held to 10485760 bytes (10 × 1024 × 1024) and 3
        // files: 2 files of 5 MiB in total go through, while 4 small files get the
        // purchase-or-trial dialog.
        UserInfoBean data = UserManager.getInstance(App.appContext).getUserInfo();
        if (data != null) {
            if (data.getSubscriber() == 1) {
                startActivityWithExtras(TransferSendFileActivity.class);
            } else if (selectedTask.totalsize > 10485760L || selectedTask.getFileNumbers() > 3) { //数量大小超出限制
                try {
                    View v = LayoutDialogManager.getInstance().showLayoutDialog(activity, R.layout.dialog_on_try);
                    final TextView on_buy = v.findViewById(R.id.title_ok);
                    final TextView one_try = v.findViewById(R.id.title_cancel);
                    // The trial button is offered only while the account has not used its trial;
                    // it opens the transfer screen with key_one_try set to true.
                    if (data.getHas_tried()) {
                        one_try.setVisibility(View.GONE);
                    } else {
                        one_try.setVisibility(View.VISIBLE);
                    }
                    on_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutDialogManager.getInstance().dismissCurrentDialog();
                            startActivityWithExtras(VipActivity.class, "purchase_source", "FloatView");
                        }
                    });
                    one_try.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutDialogManager.getInstance().dismissCurrentDialog();
                            startActivityWithExtras(TransferSendFileActivity.class, "key_one_try", true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startActivityWithExtras(TransferSendFileActivity.class);
            }
        } else {
            Logger.print("checkVip login");
            startActivityWithExtras(DrFoneLoginActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera permission state is logged on every activity result, whatever the request
        // code.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            EventTracker.getInstance().trackAction("CameraOpen", "is_accept", "False");
        } else {
            EventTracker.getInstance().trackAction("CameraOpen", "is_accept", "True");
        }
        // Any OK result is treated as a scan, and its SCAN_RESULT string goes to
        // receiveController, which fills in the code and submits it.
        if (resultCode == Activity.RESULT_OK) {//扫描二维码结果
            String result = data.getStringExtra("SCAN_RESULT");
            receiveController.fillCodeAndSubmit(result);
        }
    }

    /**
     * Pager adapter with one page per TransferCategory, with positions equal to the enum ordinals.
     */
    public class SendPagerAdapter extends FragmentPagerAdapter {
        public SendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.log(className,"destroyItem: "+position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with the screen (after a turn) comes back without getItem, so the
            // cache takes the page actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the enum. The tab listeners' switches handle positions 0 to 5
            // only.
            return TransferCategory.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            Logger.log(className,"getItem: "+position);
            // Each position is built once and then served from fragmentCache (which
            // instantiateItem also fills with restored pages). canGoBack and onAction depend on
            // this, because they reach pages through getItem and fragmentCache and must get the
            // instance actually on screen.
            if (fragmentCache.containsKey(position)) {
                return fragmentCache.get(position);
            }
            Fragment instance = null;
            // The position is turned back into its category by ordinal to choose which page type
            // to build.
            switch (TransferCategory.values()[position]) {
                case App:
                    instance = new AppFilesFragment();
                    break;
                case Music:
                    instance = new VideoListFragment();
                    break;
                case Video:
                    instance = new VideoListFragment2();
                    break;
                case Files:
                    instance = new FileBrowserFragment();
                    break;
                case Photo:
                    instance = new PhotoGridFragment();
                    break;
                case Contacts:
                    instance = new ContactPickerFragment();
                    break;
                default:
                    instance = new ReceiveFragment2(0);
                    break;
            }
            fragmentCache.put(position, instance);
            return instance;
        }
    }

    /**
     * Created in initView. onActivityResult, onRequestPermissionsResult and onDestroy all call it
     * without a null check, so they rely on the view having been built.
     */
    private ReceiveController receiveController;

    public ReceiveController getReceiveController() {
        return receiveController;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 102 is handed to receiveController to refresh its storage-permission tip;
        // any other code goes to the superclass.
        if (requestCode == 102) {
            receiveController.updateStoragePermissionTip();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the controller's status task together with the fragment.
        receiveController.cancelStatusTask();
    }

    @Override
    public void onAction() {
        // Reaches only pages already in fragmentCache; the Cancel button calls this right after
        // replacing selectedTask.
        for (Fragment f : fragmentCache.values()) {
            if (f instanceof OnActionListener) {
                ((OnActionListener) f).onAction();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), parent, false);
        // initView runs before tipDialog exists, which holds up because tipDialog is only used
        // from click handlers that fire later.
        initView(rootView);
        tipDialog = new DialogHelper(getContext());
        EventTracker.getInstance().trackEvent("TransPage");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the float bar back in line with selectedTask, which may have changed while the
        // fragment was paused.
        onDismiss();
    }

    private void createTabViews(LayoutInflater inflater) {
        // Needs the tabs that setupWithViewPager created, one per page; getTabAt returns null for
        // a missing index. Each label is found by matching the category name without regard to
        // case, and an unmatched name gets an empty label.
        for (TransferCategory category : TransferCategory.values()) {
            String txt = category.name().equalsIgnoreCase(TransferCategory.Photo.name()) ? getString(R.string.tab_photo) :
                    category.name().equalsIgnoreCase(TransferCategory.Video.name()) ? getString(R.string.tab_video) :
                            category.name().equalsIgnoreCase(TransferCategory.App.name()) ? getString(R.string.tab_application) :
                                    category.name().equalsIgnoreCase(TransferCategory.Music.name()) ? getString(R.string.tab_music) :
                                            category.name().equalsIgnoreCase(TransferCategory.Files.name()) ? getString(R.string.tab_files) :
                                                    category.name().equalsIgnoreCase(TransferCategory.Contacts.name()) ? getString(R.string.tab_contact) : "";
            TabLayout.Tab tab = tabLayout.getTabAt(category.ordinal());
            View cView = createTabView(inflater, txt, category.ordinal());
            tab.setCustomView(cView);
        }
    }

    /**
     * The icon is chosen by comparing the shown label with each tab string resource, with the
     * photo icon as fallback. Only the photo tab gets its coloured background here, in line with
     * tab 0 being selected at the end of initView.
     */
    public View createTabView(LayoutInflater inflater, String text, int position) {
        View cView = inflater.inflate(R.layout.send_tab_view, tabLayout, false);
        LinearLayout backgroundLayout = (LinearLayout) cView.findViewById(R.id.background_layout);
        TextView textView = (TextView) cView.findViewById(R.id.title);
        ImageView imageView = (ImageView) cView.findViewById(R.id.icon);
        textView.setText(text);
        Drawable icon = getResources().getDrawable(R.drawable.icon_photo);
        if (getString(R.string.tab_photo).equalsIgnoreCase(text)) {
            icon = getResources().getDrawable(R.drawable.icon_photo);
            backgroundLayout.setBackgroundResource(R.drawable.layer_list_photo);
        } else if (getString(R.string.tab_video).equalsIgnoreCase(text)) {
            icon = getResources().getDrawable(R.drawable.icon_video);
        } else if (getString(R.string.tab_application).equalsIgnoreCase(text)) {
            icon = getResources().getDrawable(R.drawable.icon_app);
        } else if (getString(R.string.tab_music).equalsIgnoreCase(text)) {
            icon = getResources().getDrawable(R.drawable.icon_music);
        } else if (getString(R.string.tab_contact).equalsIgnoreCase(text)) {
            icon = getResources().getDrawable(R.drawable.icon_contact);
        } else if (getString(R.string.tab_files).equalsIgnoreCase(text)) {
            icon = getResources().getDrawable(R.drawable.icon_files);
        }
        imageView.setImageDrawable(icon);
        return cView;
    }

    @Override
    public void initView(View view) {
        // Publishes this fragment through the static instance before any view is looked up.
        instance = this;
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        floatView = view.findViewById(R.id.float_view);
        fileCountText = view.findViewById(R.id.count);
        totalSizeText = view.findViewById(R.id.size);

        sendButton = view.findViewById(R.id.send_button);

        // Both send buttons start a local transfer; only this one logs SendClick.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackEvent("SendClick");
                startSend("1");
            }
        });
        view.findViewById(R.id.send_button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSend("1");
            }
        });

        // Opens a dialog with the selection's count and size and three actions: local send, link,
        // and cancel. Any exception while building it is swallowed.
        view.findViewById(R.id.float_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    View view1 = LayoutDialogManager.getInstance().showLayoutDialog(activity, R.layout.dialog_send);

                    ((TextView) view1.findViewById(R.id.dialog_count)).setText(String.format("%d ", selectedTask.getFileNumbers()) + SendFragment.this.getString(R.string.file));
                    ((TextView) view1.findViewById(R.id.dialog_size)).setText(FileUtils2.formatFileSize(selectedTask.totalsize));

                    view1.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutDialogManager.getInstance().dismissCurrentDialog();
                            startSend("1");
                        }
                    });
                    view1.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoBean data = UserManager.getInstance(App.appContext).getUserInfo();
                            // Links need subscriber 1. Other users are sent to the purchase
                            // screen, and the dialog stays open behind it.
                            if (data != null && data.getSubscriber() == 1) {
                                startSend("2");
                                LayoutDialogManager.getInstance().dismissCurrentDialog();
                            } else {
                                startActivityWithExtras(VipActivity.class, "purchase_source", "Link");
                                EventTracker.getInstance().trackAction("PurchaseDisplay", "source", "Link");
                            }
                        }
                    });
                    view1.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.getInstance().trackAction("FloatCancel", "source", "Cancel");
                            // userCancelled is set before onDismiss so the hide is logged only as
                            // Cancel, not also as Unselect; onAction then lets the cached pages
                            // respond to the reset.
                            userCancelled = true;
                            SendFragment.selectedTask = new SendFileTaskInfo();
                            onDismiss();
                            onAction();
                            LayoutDialogManager.getInstance().dismissCurrentDialog();
                        }
                    });

                } catch (Exception ex) {

                }
            }
        });

        // The controller gets this fragment and wires its own views from the same root view.
        receiveController = new ReceiveController(activity, this);
        receiveController.initViews(view);

        pagerAdapter = new SendPagerAdapter(getChildFragmentManager());
        // An offscreen limit equal to the page count keeps every page in range, so no page is torn
        // down while moving between tabs.
        viewPager.setOffscreenPageLimit(TransferCategory.values().length);
        Logger.log(className,"initViews: "+TransferCategory.values().length);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, and the custom tab views are
        // attached right after.
        tabLayout.setupWithViewPager(viewPager);
        createTabViews(getLayoutInflater());
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The colours are resolved once, when the listener is created, and reused on every tab
            // change.
            final int selectedColor = getContext().getResources().getColor(R.color.whiteColor);
            final int unselectedColor = getContext().getResources().getColor(R.color.colorUnseletedItem);

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                LinearLayout backgroundLayout = (LinearLayout) tab.getCustomView().findViewById(R.id.background_layout);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.icon);
                textView.setSelected(false);
                backgroundLayout.setBackgroundResource(R.drawable.transparent_layer_list);
                textView.setTextColor(unselectedColor);

                Drawable icon = getResources().getDrawable(R.drawable.icon_photo);
                // Positions follow TransferCategory order: Photo, Video, App, Music, Contacts,
                // Files. The photo icon set before the switch covers any other position.
                switch (tab.getPosition()) {
                    case 0:
                        icon = getResources().getDrawable(R.drawable.icon_photo);
                        break;
                    case 1:
                        icon = getResources().getDrawable(R.drawable.icon_video);
                        break;
                    case 2:
                        icon = getResources().getDrawable(R.drawable.icon_app);
                        break;
                    case 3:
                        icon = getResources().getDrawable(R.drawable.icon_music);
                        break;
                    case 4:
                        icon = getResources().getDrawable(R.drawable.icon_contact);
                        break;
                    case 5:
                        icon = getResources().getDrawable(R.drawable.icon_files);
                        break;

                }
                imageView.setImageDrawable(icon);
            }


            // Applies the selected style for the position and also moves the pager, so a tab tap
            // changes page through this listener.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                LinearLayout backgroundLayout = (LinearLayout) tab.getCustomView().findViewById(R.id.background_layout);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.icon);
                textView.setSelected(true);
                textView.setTextColor(selectedColor);
                switch (tab.getPosition()) {
                    case 0:
                        backgroundLayout.setBackgroundResource(R.drawable.layer_list_photo);
                        break;
                    case 1:
                        backgroundLayout.setBackgroundResource(R.drawable.layer_list_video);
                        break;
                    case 2:
                        backgroundLayout.setBackgroundResource(R.drawable.layer_list_app);
                        break;
                    case 3:
                        backgroundLayout.setBackgroundResource(R.drawable.layer_list_music);
                        break;
                    case 4:
                        backgroundLayout.setBackgroundResource(R.drawable.layer_list_contact);
                        break;
                    case 5:
                        backgroundLayout.setBackgroundResource(R.drawable.layer_list_files);
                        break;
                }
                // A position outside 0 to 5 gets no background change and a null icon.
                Drawable icon = null;
                switch (tab.getPosition()) {
                    case 0:
                        icon = getResources().getDrawable(R.drawable.icon_photo_selected);
                        break;
                    case 1:
                        icon = getResources().getDrawable(R.drawable.icon_video_selected);
                        break;
                    case 2:
                        icon = getResources().getDrawable(R.drawable.icon_app_selected);
                        break;
                    case 3:
                        icon = getResources().getDrawable(R.drawable.icon_video_music);
                        break;
                    case 4:
                        icon = getResources().getDrawable(R.drawable.icon_contact_select);
                        break;
                    case 5:
                        icon = getResources().getDrawable(R.drawable.icon_file_select);
                        break;

                }
                imageView.setImageDrawable(icon);
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        tabLayout.getTabAt(0).select();

    }

    /**
     * Asks the server for a share link off the main thread. It keeps the SendFileTaskInfo passed
     * in, so replacing selectedTask afterwards does not change the request.
     */
    public class LinkCreateTask extends AsyncTask<Void, Void, Boolean> {
        SendFileTaskInfo taskInfo;

        public LinkCreateTask(SendFileTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        String resultJson;

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override

        protected Boolean doInBackground(Void... params) {
            Encoder.logProcess("LinkProcess", "ShareLink", "1");
            // Request fields: file_list is the hex form of the files' JSON, transfer_type is fixed
            // to "2", upload_client_name joins device brand and model, and files_mark carries the
            // task type.
            Map<String, Object> map = new HashMap<String, Object>() {
                {
                    put("file_list", DeviceUtils.toHex(taskInfo.getFilesJson()));
                    put("transfer_type", "2");
                    put("upload_client_name", Encoder.getBrand() + " " + Encoder.getModel());
                    put("files_mark", taskInfo.getTaskType());
                }
            };
            ApiClient apiClient = new ApiClient(UserManager.getInstance(App.appContext));

            // The raw response is kept in resultJson for onPostExecute, since AsyncTask makes
            // writes in doInBackground visible there. The returned flag is not read.
            resultJson = apiClient.requestWithRelogin(map, "transfer/create", "https://api.filesend.example/v1/");

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The screen was left before the answer came: there is nothing left to show it on.
            if (getContext() == null) {
                return;
            }
            // Code 200 opens FileUploadActivity, 204012 opens the storage-limit dialog, and any
            // other code with a msg shows that message, each one returning. A missing code, an
            // empty or other code without msg, an empty response or a parse error all fall through
            // to the default error toast.
            if (!TextUtils.isEmpty(resultJson)) {
                try {

                    JSONObject objs = new JSONObject(resultJson);
                    // A missing code is logged as a failure and then falls through to the default
                    // toast.
                    if (!objs.has("code")) {
                        EventTracker.getInstance().trackAction("GetLink", "is_success", "False");
                        EventTracker.getInstance().trackAction("GetLink", "fail_reason", "object no code");
                    } else {
                        String code = objs.getString("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                Intent intent = new Intent(getContext(), FileUploadActivity.class);
                                intent.putExtra("TRANSFER_TYPE", "2");
                                // The whole response JSON travels as TRANSFER_LINK_INFO for the
                                // upload screen.
                                intent.putExtra("TRANSFER_LINK_INFO", resultJson);
                                startActivity(intent);
                                EventTracker.getInstance().trackAction("GetLink", "is_success", "True");
                                EventTracker.getInstance().trackAction("ClickRecord", "source", "Send");
                                return;
                            } else if (code.equals("204012")) {
                                showStorageLimitDialog(getContext());
                                EventTracker.getInstance().trackAction("GetLink", "is_success", "False");
                                EventTracker.getInstance().trackAction("GetLink", "fail_reason", "204012");
                                return;
                            } else if (objs.has("msg")) {
                                Toast.makeText(getContext(), objs.getString("msg"), Toast.LENGTH_SHORT).show();
                                EventTracker.getInstance().trackAction("GetLink", "is_success", "False");
                                EventTracker.getInstance().trackAction("GetLink", "fail_reason", objs.getString("msg"));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A JSON error's text is logged as the fail reason before the default toast.
                    e.printStackTrace();
                    EventTracker.getInstance().trackAction("GetLink", "is_success", "False");
                    EventTracker.getInstance().trackAction("GetLink", "fail_reason", e.toString());
                }
            }
            Toast.makeText(getContext(), R.string.error_link_default, Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * 显示存储空间的超出限制
     */
    public void showStorageLimitDialog(final Context context) {
        // The link storage limit is 10737418240 bytes (10 × 1024³) for non-Pro accounts and ten
        // times that for Pro ones, unless the config holds a value for the matching type; a bad
        // config value keeps the default. Pro users get an OK-only dialog, and others get one
        // whose purchase button opens VipActivity.
        UserInfoBean userInfo = UserManager.getInstance(App.appContext).getUserInfo();

        boolean isVipUser = userInfo.isPro();
        long storageLimit = isVipUser ? 10737418240l * 10 : 10737418240l;
        try {
            //加载配置
            PreferenceHelper.getInstance(App.appContext);
            Object config = PreferenceHelper.getObject("trans_config");
            if (config != null && config instanceof ConfigBean) {
                ConfigBean data = (ConfigBean) config;
                storageLimit = isVipUser ? Long.parseLong(data.get_$PBVIP_LINK_STORAGE_SIZE264()) : Long.parseLong(data.get_$PBLINK_STORAGE_SIZE205());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The context passed in supplies the dialog, the strings and the purchase launch, not this
        // fragment's own context.
        final DialogHelper dialog = new DialogHelper(context);
        if (isVipUser) {
            dialog.showSimpleDialog(String.format(context.getString(R.string.DrfoneLinkError_204011), FileUtils2.formatFileSize(storageLimit)),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });
        } else {
            dialog.showButtonDialog(String.format(context.getString(R.string.DrfoneLinkError_204012), FileUtils2.formatFileSize(storageLimit)), R.string.pc_assistant_purchase,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VipActivity.class);
                            intent.putExtra("purchase_source", "FloatView");
                            context.startActivity(intent);
                            dialog.dismissDialog();
                        }
                    }
            );
        }

    }

    /************* 本地传输 start ************************************/

    private Button sendButton;

    /************* 本地传输 end ************************************/

    private boolean userCancelled = false;

    /**
     * Order matters: the ordinals are the pager positions and tab indexes, and the tab listener
     * switches hard-code positions 0 to 5 in this order.
     */
    public enum TransferCategory {
        Photo,
        Video,
        App,
        Music,
        Contacts,
        Files
    }
}
