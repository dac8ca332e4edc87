/*
 * A Dialog subclass that shows one of many layouts, chosen by an integer type given to the
 * constructor. onCreate maps that type to a setup method, which sets the layout, looks up its
 * views into shared fields and wires the button handlers. Callers then configure the dialog
 * through the show methods, which store listeners or texts in fields, show the dialog and widen
 * its window to 90% of the display width. Click handlers read the listener fields at click time,
 * so a listener assigned at any point before the click takes effect. Other results travel through
 * a ResultCallback (QR tip checkbox state, collected email) and through the app-lock delay
 * preference.
 */
package com.cydalin.evletro.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appslock.AppLockPrefs;
import com.cydalin.evletro.appslock.AppsLockService;
import com.cydalin.evletro.callback.ResultCallback;
import com.cydalin.evletro.filetransfer.ContactSelectAdapter;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.DeviceUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view fields below stay null until the setup method for the current layout has run. Any show
 * method that touches a view directly therefore needs that layout built first, either by onCreate
 * or by calling the setup method itself.
 */
public class MultiStyleDialog extends Dialog {

    /**
     * Single-action button shared by several layouts (app-lock tips, compress tips, confirm, boost
     * folder, share, email collect). Each setup method rebinds it to the button found in its own
     * layout.
     */
    Button confirmBtn;
    /**
     * Which of these views exist depends on the layout: for example, prompt1View to prompt3View
     * are found only by setupDaemon, and messageView is not found by setupAdvanceLayout.
     */
    TextView titleView = null, messageView = null, prompt1View, prompt2View,
            prompt3View;
    Button yesBtn, noBtn, cancelBtn;
    ProgressBar progressBar;
    CheckBox tipCheckBox;
    TextView ratingTv1, ratingTv2;
    RatingBar ratingBar;
    Button positiveBtn, negativeBtn, neutralBtn;
    /**
     * setupCommon reads these texts when onCreate runs, so they must be set before the first
     * show(). showTitleButtons does this.
     */
    String positiveText, negativeText, neutralText;
    String titleText, messageText;
    Context context;
    View.OnClickListener confirmListener;
    /**
     * Layout selector read once in onCreate. Values 1 to 16 map to setup methods; any other value
     * leaves the dialog with no content view.
     */
    private final int dialogType;
    private EditText emailEdit;

    /**
     * Set by the show methods and read lazily by the click handlers. A null listener just skips
     * the callback step.
     */
    View.OnClickListener positiveListener, negativeListener, neutralListener,
            checkListener;
    RadioGroup radioGroup;
    RadioButton rbAtOnce, rb10s, rb1m, rb5m, rb30s;
    Button qrOkBtn;
    /**
     * Receives results as onResult(0, value). It is set by the constructor, and show(Activity,
     * listener, callback) replaces it.
     */
    private ResultCallback callback;

    ListView contactList;

    /**
     * Builds the dialog with an explicit theme. Layout work is deferred to onCreate, which Dialog
     * runs on the first show(), not here.
     */
    public MultiStyleDialog(Context context, int themeIndex, ResultCallback callback, int type) {
        super(context, themeIndex);
        this.context = context;
        this.callback = callback;
        this.dialogType = type;
    }

    /**
     * Only the title view is looked up, so the message-based show methods cannot be used with this
     * layout.
     */
    private void setupAdvanceLayout() {
        setContentView(R.layout.dialog_advance);
        titleView = (TextView) findViewById(R.id.dialog_title);
    }

    /**
     * The confirm button runs positiveListener and then dismisses. Both steps share one try block,
     * so a listener that throws leaves the dialog open and only prints the stack trace.
     */
    private void setupAppslockTips() {
        setContentView(R.layout.dialog_appslock_tips);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the generic title, message and up-to-three-button layout from the text fields
     * captured before show().
     */
    private void setupCommon() {
        setContentView(R.layout.dialog_common);
        positiveBtn = (Button) findViewById(R.id.postive_btn);
        negativeBtn = (Button) findViewById(R.id.negative_btn);
        neutralBtn = (Button) findViewById(R.id.neutral_btn);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.msg);
        positiveBtn.setText(positiveText);
        negativeBtn.setText(negativeText);
        neutralBtn.setText(neutralText);
        // Long positive labels shrink all three buttons together so they stay the same size. For
        // example, a 7-character label (more than 4) sets every button to text size 15, while "OK"
        // leaves the layout defaults.
        if (positiveText != null) {
            if (positiveText.length() > 4) {
                positiveBtn.setTextSize(15);
                negativeBtn.setTextSize(15);

                neutralBtn.setTextSize(15);
            }
        }

        // Null or empty neutral and negative texts hide those buttons entirely. The positive
        // button is always visible, even when its text is null.
        if (!TextUtils.isEmpty(neutralText)) {
            neutralBtn.setVisibility(View.VISIBLE);
        } else {
            neutralBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeBtn.setVisibility(View.VISIBLE);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }
        // All three buttons share one pattern: the optional listener runs first, then the dialog
        // dismisses, so the listener still sees the dialog as showing.
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        neutralBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (neutralListener != null) {
                        neutralListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The title and message come from the fields set before show(). A null text leaves the
        // view empty.
        titleView.setText(titleText);
        messageView.setText(messageText);

    }

    /**
     * Same single-button behaviour as the app-lock tips layout: positiveListener, then dismiss.
     */
    private void setupCompressTips() {
        setContentView(R.layout.dialog_compress_tips);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This layout uses confirmListener rather than positiveListener, which is why showTitleMessage
     * and showWithListener assign confirmListener.
     */
    private void setupConfirm() {
        setContentView(R.layout.dialog_confirm);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.prompt_msg);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The message view here is the boost tip label, so showTextWithListener can fill it before the
     * click is wired to positiveListener.
     */
    private void setupBoostFolder() {
        setContentView(R.layout.dialog_boost_folder);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        messageView = (TextView) findViewById(R.id.boost_tip_tv);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only cancellation is wired: the cancel button calls negativeListener and dismisses. The bar
     * itself is driven from outside through setProgress.
     */
    private void setupProgress() {
        setContentView(R.layout.dialog_progress);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        messageView = (TextView) findViewById(R.id.prompt_msg);
        titleView = (TextView) findViewById(R.id.current_item_title);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reports the checkbox state first. Closing is tied to confirmListener: with no listener set,
     * the click reports the state but leaves the dialog open.
     */
    private void setupQrcodeTips() {
        setContentView(R.layout.dialog_qrcode_tips);
        qrOkBtn = (Button) findViewById(R.id.btn_qrcode_ok);
        tipCheckBox = (CheckBox) findViewById(R.id.tip_nexttime);
        qrOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // If callback is null, this throws inside the try, so confirmListener is
                    // skipped and the dialog stays up.
                    callback.onResult(0, tipCheckBox.isChecked());
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Public, so showTripleButton can build this layout itself before show(). The handlers dismiss
     * before calling the listener, unlike the common layout.
     */
    public void setupWarning() {
        setContentView(R.layout.dialog_warning);
        yesBtn = (Button) findViewById(R.id.yes_btn);
        noBtn = (Button) findViewById(R.id.no_btn);
        messageView = (TextView) findViewById(R.id.prompt_msg);
        titleView = (TextView) findViewById(R.id.dialog_title);
        tipCheckBox = (CheckBox) findViewById(R.id.tip_nexttime);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Dismissing first means a listener that opens another dialog, or throws, does
                    // so after this one has closed.
                    dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The checkbox only forwards clicks. Its checked state is read separately through
        // isNextTimeChecked.
        tipCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (checkListener != null) {
                        checkListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The action button stays hidden until the user rates. Its label and action are then rebuilt
     * on every rating change, according to the latest value.
     */
    private void setupScore() {
        setContentView(R.layout.dialog_score);

        ratingTv1 = (TextView) findViewById(R.id.rating_tv_1);
        ratingTv2 = (TextView) findViewById(R.id.rating_tv_2);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // The button is looked up inside its container, and both are captured by the rating
        // listener below.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rating_button_layout);
        Button button = (Button) layout.findViewById(R.id.rating_button);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
                // The first rating change reveals the action row, and later changes keep it
                // visible.
                layout.setVisibility(View.VISIBLE);

                // Ratings above 3 lead to the store page, while 3 or less leads to feedback. For
                // example, 4.0 formats the button text with the integer 4, and 3.5 takes the
                // feedback branch.
                if (ratingValue > 3) {
                    String result = String.format(
                            GlobalApp.getContext().getString(R.string.rating_button_text),
                            (int) ratingValue);
                    button.setText(result);

                    // A new click listener is set on each rating change, capturing that
                    // ratingValue, so the click reports whatever rating was current when it was
                    // bound.
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> columnValueMap = new HashMap<>();
                            columnValueMap.put("starRatingNum", String.valueOf(ratingValue));
                            columnValueMap.put("feedback", "go_evaluation_num");
                            BoostStatsReporter.getInstance().reportPlain(
                                    "StarRating",
                                    "starRatingNum",
                                    "click_star_num");
                            // Both branches clear the "click_score_dialog" flag and increment the
                            // "click_rating_dialog_button" counter. The count is read and
                            // rewritten in one step, for example 2 becomes 3.
                            if (AppConfig.getBooleanByKey("click_score_dialog")) {
                                AppConfig.setBooleanByKey(false, "click_score_dialog");
                            }
                            AppConfig.setIntByKey(AppConfig.getIntByKey("click_rating_dialog_button") + 1, "click_rating_dialog_button");

                            // 跳转到Play store评论应用
                            if (InstalledAppManager.getInstance(GlobalApp.getContext()).isPackageInstalled("com.android.vending")
                                    && InstalledAppManager.getInstance(GlobalApp.getContext()).canStartActivity(
                                            "com.android.vending",
                                            "com.android.vending.AssetBrowserActivity")) {

                                // Targets the store app's browser activity directly with a market
                                // URI built from this app's package name. The
                                // installed-and-startable check above guards this explicit
                                // component.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri
                                        .parse("market://details?id=" + GlobalApp.getContext().getPackageName()));
                                intent.setComponent(new ComponentName("com.android.vending",
                                        "com.android.vending.AssetBrowserActivity"));
                                // NEW_TASK is needed because the activity is started from the
                                // application context rather than from an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApp.getContext().startActivity(intent);
                            } else {
                                // 设备上没有安装Play Store，然后在浏览器里打开评论地址。
                                Intent intent = new Intent();
                                // The fallback hands the same package page, as an https URL, to
                                // whatever app handles VIEW, usually a browser.
                                intent.setAction("android.intent.action.VIEW");
                                String url =
                                        "https://play.google.com/store/apps/details?id=" + GlobalApp.getContext().getPackageName();
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApp.getContext().startActivity(intent);
                            }
                            // cancel() rather than dismiss(), so any cancel listener registered on
                            // the dialog also fires.
                            cancel();
                        }
                    });
                } else {
                    HashMap<String, String> columnValueMap = new HashMap<>();

                    columnValueMap.put("feedback", "star_rating_open_num");
                    // For low ratings, the button shows the feedback label and its click only
                    // records stats and closes the dialog. No screen is opened.
                    button.setText(GlobalApp.getContext().getString(R.string.feedback));
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> columnValueMap = new HashMap<>();
                            columnValueMap.put("starRatingNum", String.valueOf(ratingValue));
                            BoostStatsReporter.getInstance().reportPlain(
                                    "StarRating",
                                    "starRatingNum",
                                    "click_feedback_num");
                            if (AppConfig.getBooleanByKey("click_score_dialog")) {
                                AppConfig.setBooleanByKey(false, "click_score_dialog");
                            }
                            AppConfig.setIntByKey(AppConfig.getIntByKey("click_rating_dialog_button") + 1, "click_rating_dialog_button");
                            cancel();
                        }
                    });
                }
            }
        });
    }

    /**
     * The social icons are looked up but not wired here. Only the confirm button acts, calling
     * positiveListener and then dismissing.
     */
    private void setupShare() {
        setContentView(R.layout.dialog_share);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        ImageView facebook = (ImageView) findViewById(R.id.facebook_iv);
        ImageView twitter = (ImageView) findViewById(R.id.twitter_iv);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the current app-lock delay as a radio selection. Saving a new choice is wired
     * separately by setupRadioDelay.
     */
    private void setupLockTimeRadio() {
        setContentView(R.layout.dialog_lock_time_radio);
        radioGroup = (RadioGroup) findViewById(R.id.rg_applock);
        rbAtOnce = (RadioButton) findViewById(R.id.rb_at_once);
        rb10s = (RadioButton) findViewById(R.id.rb_10s);
        rb30s = (RadioButton) findViewById(R.id.rb_30s);
        rb1m = (RadioButton) findViewById(R.id.rb_1m);
        rb5m = (RadioButton) findViewById(R.id.rb_5m);

        // set text
        Resources res = GlobalApp.getContext().getResources();
        // The labels are built by prefixing a number to the unit string, for example "10" plus the
        // seconds text. They must stay consistent with the values saved in setupRadioDelay.
        rbAtOnce.setText(res.getString(R.string.immediately));
        rb10s.setText("10" + res.getString(R.string.seconds));
        rb30s.setText("30" + res.getString(R.string.seconds));
        rb1m.setText("1" + res.getString(R.string.minutes));
        rb5m.setText("5" + res.getString(R.string.minutes));

        // The delay is stored in seconds under the delay-time key, falling back to the default
        // string resource.
        AppLockPrefs alp = new AppLockPrefs(context);
        int delayTime = alp.getInt(R.string.pref_key_delay_time,
                R.string.pref_def_delay_time);
        // 根据已保存的选择更新显示check状态
        switch (delayTime) {
            // Only the five known values select a button: 0, 10, 30, 60 (1 minute) and 300 (5
            // minutes).
            case 0:
                radioGroup.check(R.id.rb_at_once);
                break;
            case 10:
                radioGroup.check(R.id.rb_10s);
                break;
            case 30:
                radioGroup.check(R.id.rb_30s);
                break;
            case 60:
                radioGroup.check(R.id.rb_1m);
                break;
            case 300:
                radioGroup.check(R.id.rb_5m);
                break;
            // Any other stored value leaves every radio button unchecked.
            default:
                break;
        }
    }

    /**
     * Only finds the views. Listeners and the list adapter are supplied later by showContactList.
     */
    private void setupTransferTo() {
        setContentView(R.layout.dialog_transfer_to);
        titleView = (TextView) findViewById(R.id.dialog_title);
        positiveBtn = (Button) findViewById(R.id.yes_btn);
        negativeBtn = (Button) findViewById(R.id.no_btn);
        contactList = (ListView) findViewById(R.id.lv_transfer_contacts);
    }

    /**
     * show() must come first so the window exists and the dialog has been created before its width
     * is adjusted.
     */
    public void showFitWidth() {
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Yes and no dismiss before calling their listeners, like the warning layout. Public
     * showInstructionsDialog calls this directly before show().
     */
    private void setupDaemon() {
        setContentView(R.layout.dialog_daemon);
        yesBtn = (Button) findViewById(R.id.submit_btn);
        noBtn = (Button) findViewById(R.id.cancel_btn);
        titleView = (TextView) findViewById(R.id.dialog_title);
        prompt1View = (TextView) findViewById(R.id.prompt_1);
        prompt2View = (TextView) findViewById(R.id.prompt_2);
        prompt3View = (TextView) findViewById(R.id.prompt_3);
        tipCheckBox = (CheckBox) findViewById(R.id.tip_nexttime);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Unlike the other handlers, this one has no try block, so an exception from checkListener
        // propagates to the caller.
        tipCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onClick(v);
                }
            }
        });
    }

    /**
     * Runs once, on the first show(). Later show() calls reuse the views built here, so setup-time
     * fields such as the common texts are read only once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window cancels the dialog without running any button listener.
        setCanceledOnTouchOutside(true);
        // Maps each type number to its layout; for example, 1 builds the common layout and 3
        // builds the warning layout.
        switch (dialogType) {
            case 9:
                setupAdvanceLayout();
                break;
            case 13:
                setupAppslockTips();
                break;
            case 1:
                setupCommon();
                break;
            case 5:
                setupConfirm();
                break;
            case 15:
                setupCompressTips();
                break;
            case 16:
                setupEmailCollect();
                break;
            case 10:
                setupBoostFolder();
                break;
            case 4:
                setupProgress();
                break;
            case 2:
                setupQrcodeTips();
                break;
            case 8:
                setupRadio();
                break;
            case 7:
                setupScore();
                break;
            case 11:
                setupShare();
                break;
            case 12:
                setupTransferTo();
                break;
            case 3:
                setupWarning();
                break;
            case 14:
                setupLockTimeRadio();
                break;
            // Unknown types set no content view, so every view field stays null.
            default:
                break;
        }
    }

    /**
     * Collects an email address. A valid address goes to callback; an invalid one is cleared and
     * an error hint is shown in its place.
     */
    private void setupEmailCollect() {
        setContentView(R.layout.dialog_email_collect);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        emailEdit = (EditText) findViewById(R.id.et_dialog_email);
        // The hint is reset to the contact prompt on each text change, so an error hint disappears
        // as soon as the user types again.
        emailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailEdit.setHint(context.getResources().getString(R.string.lottery_contact_hint));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clicking with a valid address reports it, runs confirmListener and dismisses. With an
        // invalid address the dialog stays open.
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The address is checked with DeviceUtils.isValidEmail; an empty field takes
                    // the invalid branch only if that check rejects it.
                    if (DeviceUtils.isValidEmail(emailEdit.getText().toString())) {
                        callback.onResult(0, emailEdit.getText().toString());
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        dismiss();
                    } else {
                        // Clearing the text fires onTextChanged, which resets the hint first. The
                        // error hint set next therefore stays visible until the following edit.
                        emailEdit.setText("");
                        emailEdit.setHint(context.getResources().getString(
                                R.string.dialog_email_collect_formaterror));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces both the confirm listener and the result callback, so the one passed to the
     * constructor is no longer used after this call.
     */
    public void show(Activity activity, View.OnClickListener listener, ResultCallback callback) {
        this.confirmListener = listener;
        this.callback = callback;

        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * 设置对话框的宽度
     *
     * @param widthRatio 宽度占屏幕的比例
     */
    private void setWindowWidthRatio(double widthRatio) {
        // The width comes from the full default display. For example, a 1080-px-wide screen with
        // ratio 0.9 gives 972 px, and the height is left unchanged.
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        int dialogWidth = (int) (d.getWidth() * widthRatio);
        p.width = dialogWidth;
        getWindow().setAttributes(p);
    }

    /**
     * Only sets the layout; no views or listeners are bound.
     */
    private void setupRadio() {
        setContentView(R.layout.dialog_radio);

    }

    /**
     * titleView and messageView are written before show(), so the layout must already exist, for
     * example from an earlier show() or create(). Otherwise these fields are still null.
     */
    public void showTitleMessage(Activity activity, String title, String msg, View.OnClickListener listener) {
        titleView.setText(title);
        messageView.setText(msg);
        this.confirmListener = listener;
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * The checkbox exists only in some layouts, hence the null check. A missing title or message
     * view throws, and the exception is caught and printed, so the dialog is not shown.
     */
    public void showDoubleButton(Activity activity, String title, String msg, Boolean isShowCB,
                                 View.OnClickListener Yeslistener, View.OnClickListener Nolistener) {
        try {
            if (tipCheckBox != null) {
                tipCheckBox.setVisibility(isShowCB ? View.VISIBLE : View.GONE);
            }
            titleView.setText(title);
            messageView.setText(msg);
            this.positiveListener = Yeslistener;
            this.negativeListener = Nolistener;
            show();
            setWindowWidthRatio(0.9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the warning layout itself, so its views exist before they are filled. The buttons get
     * custom labels, and all three listener slots are replaced.
     */
    public void showTripleButton(Activity activity, String title, String msg, Boolean isShowCB,
                                 String button1, String button2, View.OnClickListener Yeslistener,
                                 View.OnClickListener Nolistener,
                                 View.OnClickListener Checklistener) {
        setupWarning();

        if (tipCheckBox != null) {
            tipCheckBox.setVisibility(isShowCB ? View.VISIBLE : View.GONE);
        }
        messageView.setText(msg);
        yesBtn.setText(button1);
        noBtn.setText(button2);
        this.positiveListener = Yeslistener;
        this.negativeListener = Nolistener;
        this.checkListener = Checklistener;

        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * tipCheckBox is set only by the warning, QR tip and daemon layouts; with any other layout
     * this call fails on null.
     */
    public Boolean isNextTimeChecked() {
        return tipCheckBox.isChecked();
    }

    /**
     * Needs the progress layout (type 4), the only one that sets progressBar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * The title argument is not displayed; only the message is set, with the click going to
     * confirmListener.
     */
    public void showMessageWithListener(Activity activity, String title, String msg, View.OnClickListener listener) {
        messageView.setText(msg);
        confirmListener = listener;
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Relies entirely on state configured earlier, and only shows and widens the dialog.
     */
    public void showOnly(Activity activity) {
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Same behaviour as showOnly.
     */
    public void showSimple(Activity activity) {
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Fills the message and routes the action to positiveListener, which matches layouts such as
     * boost folder.
     */
    public void showTextWithListener(Activity activity, String msg, View.OnClickListener listener) {
        messageView.setText(msg);
        positiveListener = listener;
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Builds the daemon layout in place, fills up to three prompts and shows the dialog. Null or
     * empty prompts have their views hidden.
     */
    public void showInstructionsDialog(String sTitle, String sPrompt1, String sPrompt2, String sPrompt3,
                                       Boolean isShowCB, View.OnClickListener Yeslistener, View.OnClickListener Nolistener,
                                       View.OnClickListener Checklistener, Boolean isDaemonDialog) {
        setupDaemon();

        // isShowCB must be non-null, since it is unboxed from a Boolean here.
        tipCheckBox.setVisibility(isShowCB ? View.VISIBLE : View.GONE);
        double windowWidthRatio = 0.6;
        if (TextUtils.isEmpty(sPrompt1)) {
            prompt1View.setVisibility(View.GONE);
            if (windowWidthRatio > 0.5) {
                windowWidthRatio -= 0.05;
            }
        } else {
            prompt1View.setText(sPrompt1);
        }
        if (TextUtils.isEmpty(sPrompt2)) {
            prompt2View.setVisibility(View.GONE);
            if (windowWidthRatio > 0.5) {
                windowWidthRatio -= 0.05;
            }
        } else {
            prompt2View.setText(sPrompt2);
        }
        if (TextUtils.isEmpty(sPrompt3)) {
            prompt3View.setVisibility(View.GONE);
            if (windowWidthRatio > 0.5) {
                windowWidthRatio -= 0.05;
            }
        } else {
            prompt3View.setText(sPrompt3);
        }
        if (!isShowCB) {
            windowWidthRatio -= 0.1;
        }
        if (windowWidthRatio > 0.5) {
            windowWidthRatio = windowWidthRatio < 0.6 ? 0.5 : 0.6;
        }
        // The listeners are stored after the views are filled, and the setupDaemon handlers read
        // them at click time.
        this.positiveListener = Yeslistener;
        this.negativeListener = Nolistener;
        this.checkListener = Checklistener;

        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * The parameter names shadow the fields, hence the this. prefix. Only the two label strings
     * are displayed.
     */
    public void showRatingTexts(Activity activity, String ratingTv3, String ratingTv1, String ratingTv2) {
        this.ratingTv1.setText(ratingTv1);
        this.ratingTv2.setText(ratingTv2);
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Same as showTitleMessage but without touching any view, so it needs no prior creation.
     */
    public void showWithListener(Activity activity, View.OnClickListener listener) {
        confirmListener = listener;
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Same as the themed constructor but with the translucent dialog style.
     */
    public MultiStyleDialog(Context context, ResultCallback callback, int type) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        this.callback = callback;
        this.dialogType = type;
    }

    /**
     * Stores the texts for setupCommon rather than writing views. This must precede the first
     * show(), because onCreate reads the fields only once.
     */
    public void showTitleButtons(Activity activity, String title, String msg, String yesButton,
                                 String noButton, View.OnClickListener Yeslistener, View.OnClickListener Nolistener) {
        this.titleText = title;
        this.messageText = msg;
        this.positiveText = yesButton;
        this.negativeText = noButton;
        this.positiveListener = Yeslistener;
        this.negativeListener = Nolistener;
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Saves the chosen delay, as a string of seconds, whenever the selection changes. This needs
     * radioGroup from setupLockTimeRadio, which runs in onCreate for type 14.
     */
    public void setupRadioDelay(final TextView resultTv) {
        final AppLockPrefs alp = new AppLockPrefs(context);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch writes the seconds value that setupLockTimeRadio maps back to a
                // radio button, for example rb_1m saves "60".
                if (checkedId == R.id.rb_at_once) {
                    resultTv.setText(context.getString(R.string.immediately));
                    alp.putString(R.string.pref_key_delay_time, "0");
                    alp.commit();
                } else if (checkedId == R.id.rb_10s) {
                    resultTv.setText("10" + context.getString(R.string.seconds));
                    alp.putString(R.string.pref_key_delay_time, "10");
                    alp.commit();
                } else if (checkedId == R.id.rb_30s) {
                    resultTv.setText("30" + context.getString(R.string.seconds));
                    alp.putString(R.string.pref_key_delay_time, "30");
                    alp.commit();
                } else if (checkedId == R.id.rb_1m) {
                    resultTv.setText("1" + context.getString(R.string.minutes));
                    alp.putString(R.string.pref_key_delay_time, "60");
                    alp.commit();
                } else if (checkedId == R.id.rb_5m) {
                    resultTv.setText("5" + context.getString(R.string.minutes));
                    alp.putString(R.string.pref_key_delay_time, "300");
                    alp.commit();
                }
                // The service is restarted after saving, so it picks up the new delay. It is
                // restarted even for an unmatched id.
                AppsLockService.restartService(context);

                // Closes the dialog half a second later, so the new selection stays briefly
                // visible. Each change starts a new daemon Timer.
                new Timer(true).schedule(new TimerTask() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Looks up the tip views by id on the current content. A null argument leaves that view's text
     * as it is.
     */
    public void showPreloadedInfo(Activity activity, String title, String info1, String info2, String info3,
                                  String info4, View.OnClickListener listener) {
        LinearLayout tip4LL = (LinearLayout) findViewById(R.id.preloaded_info_tip4_layout);
        TextView tip1TV = (TextView) findViewById(R.id.preloaded_info_tip1);
        TextView tip2TV = (TextView) findViewById(R.id.preloaded_info_tip2);
        TextView tip3TV = (TextView) findViewById(R.id.preloaded_info_tip3);
        TextView tip4TV = (TextView) findViewById(R.id.preloaded_info_tip4);
        // titleView must already exist, since it comes from the layout built in onCreate.
        if (title != null) {
            titleView.setText(title);
        }
        if (info1 != null) {
            tip1TV.setText(info1);
        }
        if (info2 != null) {
            tip2TV.setText(info2);
        }
        if (info3 != null) {
            tip3TV.setText(info3);
        }
        // The fourth tip row is shown only when info4 is non-null; otherwise it keeps the
        // visibility set in the layout.
        if (info4 != null) {
            tip4LL.setVisibility(View.VISIBLE);
        }
        // Unlike the other tips, this one is set unconditionally, so a null info4 clears the text.
        tip4TV.setText(info4);
        // Looked up through the window rather than the dialog, and it cancels instead of
        // dismissing.
        Button knownButton = (Button) this.getWindow().findViewById(R.id.dialog_known_button);
        knownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MultiStyleDialog.this.cancel();
            }
        });

        show();
        setWindowWidthRatio(0.9);
    }

    /**
     * Expects the transfer layout (type 12). The caller's listeners are attached directly, so
     * those buttons do not dismiss the dialog on their own.
     */
    public void showContactList(Activity activity, String title, ContactSelectAdapter adapter,
                                View.OnClickListener Yeslistener, View.OnClickListener Nolistener) {
        titleView.setText(title);
        contactList.setAdapter(adapter);
        positiveBtn.setOnClickListener(Yeslistener);
        negativeBtn.setOnClickListener(Nolistener);

        show();
        setWindowWidthRatio(0.9);
        // Height is set after width, and each call rewrites the window attributes from the current
        // ones, so both sizes are kept.
        setWindowHeightRatio(0.5);
    }

    /**
     * Counterpart of setWindowWidthRatio for height. For example, a 1920-px-tall display with
     * ratio 0.5 gives 960 px.
     */
    private void setWindowHeightRatio(double ratio) {
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        int dialogHeight = (int) (d.getHeight() * ratio);
        p.height = dialogHeight;
        getWindow().setAttributes(p);
    }

}
