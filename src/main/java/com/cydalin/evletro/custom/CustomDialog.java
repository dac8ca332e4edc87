/*
 * A single Dialog subclass serves many unrelated pop-ups. The integer type given to the
 * constructor picks, inside onCreate, which layout is inflated and which views and click handlers
 * are bound. Callers then use a public show method that fills in text, stores click listeners in
 * shared fields, calls show() and widens the window to 90% of the display. Because Android runs
 * onCreate only once per dialog, listeners are read from the fields at click time, but labels for
 * the common layout must be stored before the first show(). Most bound buttons run their stored
 * listener and dismiss; the rating layout instead records analytics and opens a store page or the
 * feedback screen.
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

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appslock.AppsLockService;
import com.cydalin.evletro.appslock.LockPrefs;
import com.cydalin.evletro.callback.ResultCallback;
import com.cydalin.evletro.filetransfer.ContactSelectAdapter;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.RequestUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View fields belong to whichever layout was inflated, and a field stays null unless that dialog
 * type binds it. Each public show method therefore only works on a dialog whose type binds the
 * views that method touches.
 */
public class CustomDialog extends Dialog {

    Activity activity;

    /**
     * Used for resources, analytics events and lock preferences; set once by the constructors.
     */
    Context context;

    /**
     * Chosen at construction and read only in onCreate to pick the layout.
     */
    private int dialogType;

    Button confirmButton;

    Button okButton;

    CheckBox nextTimeCheck;

    /**
     * Generic click callback shared by the confirm, QR-code and email layouts. It is set by
     * showWithCallback, showMessageDialog, showTextDialog, showShareDialog and showListenerDialog.
     */
    View.OnClickListener listener;

    /**
     * Runs when the next-time checkbox is clicked in the warning and daemon layouts; clicking the
     * checkbox does not dismiss the dialog.
     */
    View.OnClickListener checkListener;

    Button yesButton;

    Button noButton;

    ImageView facebookView;

    ImageView twitterView;

    Button cancelButton;

    Button positiveButton;

    Button negativeButton;

    Button neutralButton;

    /**
     * Labels and texts for the common layout. showCommon reads them only when onCreate runs, so
     * they must be set before the first show(), as showFourTextDialog does.
     */
    String positiveText;

    String negativeText;

    String neutralText;

    String messageText;

    String titleText;

    ProgressBar progressBar;

    TextView titleView;

    TextView messageView;

    TextView prompt1View;

    TextView prompt2View;

    TextView prompt3View;

    TextView ratingTv1;

    TextView ratingTv2;

    RatingBar ratingBar;

    /**
     * Per-button callbacks that are looked up when the click happens. They can therefore be
     * assigned after the layout's click handlers are installed, which is what the show methods do.
     */
    View.OnClickListener positiveListener;

    View.OnClickListener negativeListener;

    View.OnClickListener neutralListener;

    RadioGroup radioGroup;

    RadioButton atOnceRadio;

    RadioButton radio10s;

    RadioButton radio30s;

    RadioButton radio1m;

    RadioButton radio5m;

    ListView transferList;

    private EditText emailField;

    /**
     * Receives results with code 0: the QR-code dialog reports the checkbox state and the email
     * dialog reports the accepted address.
     */
    private ResultCallback callback;

    /**
     * The theme sets the window style. No views exist after construction; they are bound only when
     * onCreate runs during the first show() or create(), or when a show method binds its layout
     * itself.
     */
    public CustomDialog(Context context, int theme, ResultCallback callback, int type) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
        this.dialogType = type;
    }

    /**
     * Same as the other constructor, but always uses the translucent dialog style.
     */
    public CustomDialog(Context context, ResultCallback callback, int type) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        this.callback = callback;
        this.dialogType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every dialog type can be cancelled by tapping outside its window.
        this.setCanceledOnTouchOutside(true);

        // Maps the type number to a layout builder. A number without a case, such as 6, falls to
        // default and inflates nothing, so any later view access on that dialog would find null
        // fields. showDaemon has no case here; it is reached only through its own show methods.
        switch (dialogType) {

            case 2:
                showQrcodeTips();
                break;
            case 5:
                showConfirm();
                break;
            case 4:
                showProgress();
                break;
            case 3:
                showWarning();
                break;
            case 7:
                showScore();
                break;
            case 12:
                showTransferTo();
                break;
            case 1:
                showCommon();
                break;
            case 9:
                showAdvance();
                break;
            case 8:
                showRadio();
                break;
            case 14:
                showLockTimeRadio();
                break;
            case 13:
                showAppsLockTips();
                break;
            case 10:
                showBoostFolder();
                break;
            case 15:
                showCompressTips();
                break;
            case 11:
                showShare();
                break;
            case 16:
                showEmailCollect();
                break;

            default:
                break;
        }
    }

    /**
     * Email prompt: the address is checked on confirm, and only a valid address reaches the
     * callback.
     */
    private void showEmailCollect() {
        setContentView(R.layout.dialog_email_collect);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        emailField = (EditText) this.findViewById(R.id.et_dialog_email);

        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every text change resets the hint to the contact prompt. Once the user starts
                // typing again, this replaces any format-error hint.
                emailField.setHint(context.getResources().getString(R.string.lottery_contact_hint));

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // An address that fails the check is cleared and the hint is switched to the
                    // format error; the dialog stays open for another try.
                    if (!RequestUtils.isValidEmail(emailField.getText().toString())) {
                        // Clearing the text fires onTextChanged, which resets the hint. The error
                        // hint must therefore be set after this line, or it would be overwritten
                        // at once.
                        emailField.setText("");
                        emailField.setHint(context.getResources().getString(R.string.dialog_email_collect_formaterror));
                    } else {
                        // The callback gets the address first, then the generic listener runs, and
                        // only then is the dialog dismissed.
                        callback.onResult(0, emailField.getText().toString());
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the callback given to the constructor, so the email and QR-code layouts report to
     * this one. Then it shows the dialog and sizes it to 90% of the display width.
     */
    public void showWithCallback(Activity activity, View.OnClickListener listener, ResultCallback callback) {
        this.listener = listener;
        this.activity = activity;
        this.callback = callback;
        this.show();
        setWidthRatio(0.9);
    }

    // 通用弹窗：标题、内容与最多三个按钮
    private void showCommon() {
        this.setContentView(R.layout.dialog_common);
        positiveButton = (Button) this.findViewById(R.id.postive_btn);
        negativeButton = (Button) this.findViewById(R.id.negative_btn);
        neutralButton = (Button) this.findViewById(R.id.neutral_btn);
        titleView = (TextView) this.findViewById(R.id.title);
        messageView = (TextView) this.findViewById(R.id.msg);

        // A null label gives an empty button. The visibility checks below decide which buttons
        // appear.
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        neutralButton.setText(neutralText);
        // 当三个按钮过长时，须动态调整字号。
        // 调整条件是：取正面按钮文字串长度，若长度大于4，就调整字号
        if (positiveText != null && positiveText.length() > 4) {
            positiveButton.setTextSize(15);
            negativeButton.setTextSize(15);
            neutralButton.setTextSize(15);
        }

        // The neutral and negative buttons are hidden (GONE) when their text is null or empty. The
        // positive button is always shown.
        if (!TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.VISIBLE);
        } else {
            neutralButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // Each of the three buttons runs its listener first and then dismisses, so the listener
        // runs while the dialog is still showing. An exception from the listener is caught, and
        // the dismiss is skipped.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (null != positiveListener) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (null != negativeListener) {
                        negativeListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (null != neutralListener) {
                        neutralListener.onClick(v);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Title and message come from the fields stored before show() triggered onCreate.
        titleView.setText(titleText);
        messageView.setText(messageText);
    }

    // 二维码提示窗口
    private void showQrcodeTips() {
        this.setContentView(R.layout.dialog_qrcode_tips);
        okButton = (Button) this.findViewById(R.id.btn_qrcode_ok);
        // The checkbox state is read only when OK is pressed, not when it changes.
        nextTimeCheck = (CheckBox) this.findViewById(R.id.tip_nexttime);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The callback always gets the checkbox state, and the dialog dismisses after
                    // OK whether or not a listener is set.
                    callback.onResult(0, nextTimeCheck.isChecked());
                    if (listener != null) {
                        listener.onClick(v);

                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public so showThreeButtonDialog can bind this layout itself; calling it again replaces the
     * content view and rebinds every handler. Unlike the common layout, yes and no dismiss first
     * and then run their listener, so the listener runs after the dialog has gone.
     */
    public void showWarning() {
        this.setContentView(R.layout.dialog_warning);
        yesButton = (Button) this.findViewById(R.id.yes_btn);
        noButton = (Button) this.findViewById(R.id.no_btn);
        messageView = (TextView) this.findViewById(R.id.prompt_msg);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
        nextTimeCheck = (CheckBox) this.findViewById(R.id.tip_nexttime);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    if (null != positiveListener) {
                        positiveListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();

                    if (null != negativeListener) {
                        negativeListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The checkbox only reports clicks through checkListener. Callers read its checked state
        // later through isNextTimeChecked.
        nextTimeCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (null != checkListener) {
                        checkListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs the warning layout to be bound already, which happens in onCreate for type 3. Until
     * then nextTimeCheck and the text views are null. The layout's own yes and no labels are kept.
     */
    public void showTwoButtonDialog(Activity activity, String title, String message, Boolean showNextTime, View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        this.nextTimeCheck.setVisibility(showNextTime ? View.VISIBLE : View.GONE);
        this.titleView.setText(title);
        this.messageView.setText(message);
        this.positiveListener = positiveClick;
        this.negativeListener = negativeClick;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);

    }

    public void showThreeButtonDialog(Activity activity, String title, String message, Boolean showNextTime, String yesString, String noString, View.OnClickListener positiveClick,
            View.OnClickListener negativeClick, View.OnClickListener checkClick) {
        // Binds the warning layout and its views here, so the view setters below do not depend on
        // onCreate having run.
        this.showWarning();
        if (null != this.nextTimeCheck) {
            this.nextTimeCheck.setVisibility(showNextTime ? View.VISIBLE : View.GONE);
        }

        this.titleView.setText(title);
        this.messageView.setText(message);
        this.yesButton.setText(yesString);
        this.noButton.setText(noString);
        this.positiveListener = positiveClick;
        this.negativeListener = negativeClick;
        this.checkListener = checkClick;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Progress layout: the cancel button runs negativeListener before dismissing.
     */
    private void showProgress() {
        this.setContentView(R.layout.dialog_progress);
        cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        messageView = (TextView) this.findViewById(R.id.prompt_msg);
        titleView = (TextView) this.findViewById(R.id.current_item_title);
        cancelButton.setOnClickListener(new View.OnClickListener() {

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
     * Valid only for type 4, the only layout that binds progressBar. The value is taken against
     * the bar's maximum as defined in that layout.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Fits the confirm layout (type 5), which binds the title, the message and a confirm button
     * that calls listener. The views must already exist, so onCreate must have run first.
     */
    public void showMessageDialog(Activity activity, String title, String message, View.OnClickListener clickListener) {
        this.titleView.setText(title);
        this.messageView.setText(message);
        this.listener = clickListener;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    private void showConfirm() {
        this.setContentView(R.layout.dialog_confirm);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
        messageView = (TextView) this.findViewById(R.id.prompt_msg);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    if (null != listener) {
                        listener.onClick(v);
                    }
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Confirm-layout variant that sets the message and the confirm listener, then shows at 90%
     * width.
     */
    public void showTextDialog(Activity activity, String title, String message, View.OnClickListener clickListener) {
        this.messageView.setText(message);
        this.listener = clickListener;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Share layout: the confirm button uses positiveListener, while the two image views get their
     * handlers from showShareDialog.
     */
    private void showShare() {
        this.setContentView(R.layout.dialog_share);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        facebookView = (ImageView) this.findViewById(R.id.facebook_iv);
        twitterView = (ImageView) this.findViewById(R.id.twitter_iv);

        confirmButton.setOnClickListener(new View.OnClickListener() {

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
     * The Facebook and Twitter images get the caller's listeners directly. Tapping them does not
     * dismiss the dialog unless those listeners do.
     */
    public void showShareDialog(Activity activity, String text, View.OnClickListener clickListener, View.OnClickListener facebookClick, View.OnClickListener twitterClick) {
        this.listener = clickListener;
        this.facebookView.setOnClickListener(facebookClick);
        this.twitterView.setOnClickListener(twitterClick);
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * App-lock tips: a single confirm button runs positiveListener and then dismisses.
     */
    private void showAppsLockTips() {
        this.setContentView(R.layout.dialog_appslock_tips);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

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
     * Shows whatever layout onCreate bound, at 90% width, without changing text or listeners.
     */
    public void showSimple(Activity activity) {
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Compression tips: same confirm behaviour as the app-lock tips.
     */
    private void showCompressTips() {
        this.setContentView(R.layout.dialog_compress_tips);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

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
     * Same effect as showSimple.
     */
    public void showBasic(Activity activity) {
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Boost-folder tip: messageView points at the tip text, and confirm runs positiveListener
     * before dismissing.
     */
    private void showBoostFolder() {
        this.setContentView(R.layout.dialog_boost_folder);
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        messageView = (TextView) this.findViewById(R.id.boost_tip_tv);
        confirmButton.setOnClickListener(new View.OnClickListener() {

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
     * Pairs with the boost-folder layout (type 10): the message fills the tip text, and the
     * listener becomes the confirm button's callback.
     */
    public void showSingleTextDialog(Activity activity, String message, View.OnClickListener clickListener) {
        this.messageView.setText(message);
        this.positiveListener = clickListener;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Not reached from onCreate; only showDaemonDialog and showOverlayDialog call it, so they bind
     * this layout whatever the constructor type was. Submit and cancel dismiss first and then run
     * their listener; the checkbox runs checkListener without dismissing.
     */
    private void showDaemon() {
        this.setContentView(R.layout.dialog_daemon);
        yesButton = (Button) this.findViewById(R.id.submit_btn);
        noButton = (Button) this.findViewById(R.id.cancel_btn);
        titleView = (TextView) this.findViewById(R.id.dialog_title);

        prompt1View = (TextView) this.findViewById(R.id.prompt_1);
        prompt2View = (TextView) this.findViewById(R.id.prompt_2);
        prompt3View = (TextView) this.findViewById(R.id.prompt_3);

        nextTimeCheck = (CheckBox) this.findViewById(R.id.tip_nexttime);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    if (null != positiveListener) {
                        positiveListener.onClick(v);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dismiss();

                    if (null != negativeListener) {
                        negativeListener.onClick(v);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nextTimeCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != checkListener) {
                    checkListener.onClick(v);
                }
            }
        });
    }

    public void showDaemonDialog(String title, String prompt1, String prompt2, String prompt3, Boolean showNextTime, View.OnClickListener positiveClick, View.OnClickListener negativeClick,
            View.OnClickListener checkClick, Boolean showStar) {
        // Binds the daemon layout before any view is touched, so this works on a dialog that has
        // not been shown yet.
        this.showDaemon();

        this.nextTimeCheck.setVisibility(showNextTime ? View.VISIBLE : View.GONE);
        this.titleView.setText(title);

        double ratio = 0.6;
        // A null or empty prompt hides its text view, and a present one fills it. For example,
        // passing only prompt1 shows one line of text under the title.
        if (TextUtils.isEmpty(prompt1)) {
            prompt1View.setVisibility(View.GONE);
            ratio -= 0.05;
        } else {
            prompt1View.setText(prompt1);
        }
        if (TextUtils.isEmpty(prompt2)) {
            prompt2View.setVisibility(View.GONE);
            if (ratio > 0.5) {
                ratio -= 0.05;
            }
        } else {
            prompt2View.setText(prompt2);
        }
        if (TextUtils.isEmpty(prompt3)) {
            prompt3View.setVisibility(View.GONE);
            if (ratio > 0.5) {
                ratio -= 0.05;
            }
        } else {
            prompt3View.setText(prompt3);
        }
        if (!showNextTime) {
            ratio -= 0.1;
        }
        this.positiveListener = positiveClick;
        this.negativeListener = negativeClick;
        this.checkListener = checkClick;

        this.show();
        setWidthRatio(0.9);
    }

    // 以系统弹窗类型显示
    public void showOverlayDialog(String title, String prompt1, String prompt2, String prompt3, Boolean showNextTime, View.OnClickListener positiveClick, View.OnClickListener negativeClick,
            View.OnClickListener checkClick) {
        // Same layout and prompt handling as showDaemonDialog, but the window is shown as a system
        // alert.
        this.showDaemon();

        this.nextTimeCheck.setVisibility(showNextTime ? View.VISIBLE : View.GONE);
        this.titleView.setText(title);
        double ratio = 0.6;
        if (TextUtils.isEmpty(prompt1)) {
            prompt1View.setVisibility(View.GONE);
            ratio -= 0.05;
        } else {
            prompt1View.setText(prompt1);
        }
        if (TextUtils.isEmpty(prompt2)) {
            prompt2View.setVisibility(View.GONE);
            if (ratio > 0.5) {
                ratio -= 0.05;
            }
        } else {
            prompt2View.setText(prompt2);
        }
        if (TextUtils.isEmpty(prompt3)) {
            prompt3View.setVisibility(View.GONE);
            if (ratio > 0.5) {
                ratio -= 0.05;
            }
        } else {
            prompt3View.setText(prompt3);
        }
        if (!showNextTime) {
            ratio -= 0.1;
        }
        this.positiveListener = positiveClick;
        this.negativeListener = negativeClick;
        this.checkListener = checkClick;
        // TYPE_SYSTEM_ALERT makes the window a system overlay that can appear without an activity.
        // Android requires the overlay permission for this type, and the type must be set before
        // show() adds the window.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * The action button area is made visible on the first rating change. Each later change
     * replaces the button's label and click handler, so only the latest rating decides where the
     * button leads.
     */
    private void showScore() {
        this.setContentView(R.layout.dialog_score);
        ratingTv1 = (TextView) this.findViewById(R.id.rating_tv_1);
        ratingTv2 = (TextView) this.findViewById(R.id.rating_tv_2);
        ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);

        final RelativeLayout ratingLayout = (RelativeLayout) this.findViewById(R.id.rating_button_layout);
        final Button ratingButton = (Button) ratingLayout.findViewById(R.id.rating_button);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, final float rating, boolean fromUser) {
                ratingLayout.setVisibility(View.VISIBLE);

                // A rating above 3.0 leads to the store. For example, 3.5 or 4.0 fills the button
                // text with the integer part (3 or 4). A rating of exactly 3.0 or lower leads to
                // feedback.
                if (rating > 3.0) { // 大于3分好评
                    String string = GlobalApp.getAppContext().getString(R.string.rating_button_text);
                    String format = String.format(string, (int) rating);
                    ratingButton.setText(format);
                    ratingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HashMap<String, String> map = new HashMap<String, String>();
                            // The float rating is recorded as text, for example "4.0" for four
                            // stars.
                            map.put("starRatingNum", String.valueOf(rating));
                            map.put("feedback", "go_evaluation_num");
                            MobclickAgent.onEvent(context, "StarRatingGuide", map);

                            EventReporter.getInstance().reportEvent("StarRating", "starRatingNum", "click_star_num");

                            // Clears the click_score_dialog flag once the user acts on a rating.
                            // The counter below goes up by one on every button press, on either
                            // branch.
                            if (AppPreferences.isFlagSet("click_score_dialog")) {
                                AppPreferences.setFlag(false, "click_score_dialog");
                            }
                            int count = AppPreferences.getIntCount("click_rating_dialog_button");

                            // The count is incremented and stored in one statement; for example, a
                            // stored 2 becomes 3.
                            AppPreferences.setIntValue(count = count + 1, "click_rating_dialog_button");
                            Intent intent;
                            // The Play Store app is targeted directly only when it is installed
                            // and its asset browser activity can be started. Otherwise the web
                            // details page opens in whatever handles the https link.
                            if (InstalledAppManager.getInstance(GlobalApp.getAppContext()).isPackageInstalled("com.android.vending")
                                    && InstalledAppManager.getInstance(GlobalApp.getAppContext()).canStartActivity("com.android.vending", "com.android.vending.AssetBrowserActivity")) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + GlobalApp.getAppContext().getPackageName()));
                                ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                intent.setComponent(cn);
                                // NEW_TASK is needed because the activity is started from the
                                // application context rather than from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApp.getAppContext().startActivity(intent);
                            } else {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + GlobalApp.getAppContext().getPackageName()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApp.getAppContext().startActivity(intent);
                            }
                            // cancel() closes the dialog and also fires any cancel listener set on
                            // it.
                            cancel();
                        }
                    });
                } else { // 小于等于3分，进入反馈
                    // This event is sent as soon as a low rating is picked, before any button
                    // press, and again on every low-rating change.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("feedback", "star_rating_open_num");
                    MobclickAgent.onEvent(context, "StarRatingGuide", map);

                    ratingButton.setText(GlobalApp.getAppContext().getString(R.string.feedback));
                    ratingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("starRatingNum", String.valueOf(rating));
                            MobclickAgent.onEvent(context, "StarRatingGuide", map);

                            EventReporter.getInstance().reportEvent("StarRating", "starRatingNum", "click_feedback_num");

                            if (AppPreferences.isFlagSet("click_score_dialog")) {
                                AppPreferences.setFlag(false, "click_score_dialog");
                            }

                            int count = AppPreferences.getIntCount("click_rating_dialog_button");

                            AppPreferences.setIntValue(count = count + 1, "click_rating_dialog_button");

                            Intent intent = new Intent();
                            // Opens the conversation screen from the feedback library in a new
                            // task.
                            intent.setClass(GlobalApp.getAppContext(), ConversationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GlobalApp.getAppContext().startActivity(intent);

                            cancel();
                        }
                    });
                }

            }
        });
    }

    /**
     * Requires the score layout (type 7) to be bound; only the two rating texts are filled before
     * showing.
     */
    public void showRatingTexts(Activity activity, String title, String content1, String content2) {

        this.ratingTv1.setText(content1);
        this.ratingTv2.setText(content2);

        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Sets the generic listener used by the confirm, QR-code and email layouts, then shows at 90%
     * width.
     */
    public void showListenerDialog(Activity activity, View.OnClickListener clickListener) {
        this.listener = clickListener;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Stores text and listeners for the common layout (type 1) before show(), because showCommon
     * reads them only when onCreate runs on that first show. Calling this again on a dialog that
     * has already been created does not refresh the labels.
     */
    public void showFourTextDialog(Activity activity, String title, String message, String positiveString, String negativeString, View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        this.titleText = title;
        this.messageText = message;
        this.positiveText = positiveString;
        this.negativeText = negativeString;
        this.positiveListener = positiveClick;
        this.negativeListener = negativeClick;
        this.activity = activity;
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Needs a layout that binds the next-time checkbox: types 2 and 3, or a dialog on which
     * showDaemon has run.
     */
    public Boolean isNextTimeChecked() {
        return this.nextTimeCheck.isChecked();
    }

    /**
     * Inflates the radio layout only; no views or handlers are bound here.
     */
    private void showRadio() {
        this.setContentView(R.layout.dialog_radio);
    }

    /**
     * Lock-delay picker. Labels are built from numbers plus localized unit strings, for example
     * "30" followed by the seconds string.
     */
    private void showLockTimeRadio() {
        this.setContentView(R.layout.dialog_lock_time_radio);
        radioGroup = (RadioGroup) this.findViewById(R.id.rg_applock);
        atOnceRadio = (RadioButton) this.findViewById(R.id.rb_at_once);
        radio10s = (RadioButton) this.findViewById(R.id.rb_10s);
        radio30s = (RadioButton) this.findViewById(R.id.rb_30s);
        radio1m = (RadioButton) this.findViewById(R.id.rb_1m);
        radio5m = (RadioButton) this.findViewById(R.id.rb_5m);

        Resources resources = GlobalApp.getAppContext().getResources();
        atOnceRadio.setText(resources.getString(R.string.immediately));
        radio10s.setText("10" + resources.getString(R.string.seconds));
        radio30s.setText("30" + resources.getString(R.string.seconds));
        radio1m.setText("1" + resources.getString(R.string.minutes));
        radio5m.setText("5" + resources.getString(R.string.minutes));

        LockPrefs prefs = new LockPrefs(context);
        // The stored delay is in seconds. Only 0, 10, 30, 60 and 300 match a button; any other
        // value leaves no button checked.
        int time = prefs.getIntOrDefault(R.string.pref_key_delay_time, R.string.pref_def_delay_time);
        switch (time) {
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
            default:
                break;
        }

    }

    /**
     * Must follow onCreate for type 14 so that radioGroup exists. The preselection made there
     * happens before this listener is attached, so it does not write preferences or restart the
     * service.
     */
    public void bindDelayListener(final TextView delayView) {
        final LockPrefs lockPrefs = new LockPrefs(context);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.rb_at_once:
                        delayView.setText(context.getString(R.string.immediately));
                        // Each choice stores its delay as a seconds string and commits it
                        // immediately; for example, the 1-minute button stores "60".
                        lockPrefs.putValue(R.string.pref_key_delay_time, "0");
                        lockPrefs.commit();
                        break;
                    case R.id.rb_10s:
                        delayView.setText("10" + context.getString(R.string.seconds));
                        lockPrefs.putValue(R.string.pref_key_delay_time, "10");
                        lockPrefs.commit();
                        break;
                    case R.id.rb_30s:
                        delayView.setText("30" + context.getString(R.string.seconds));
                        lockPrefs.putValue(R.string.pref_key_delay_time, "30");
                        lockPrefs.commit();
                        break;
                    case R.id.rb_1m:
                        delayView.setText("1" + context.getString(R.string.minutes));
                        lockPrefs.putValue(R.string.pref_key_delay_time, "60");
                        lockPrefs.commit();
                        break;
                    case R.id.rb_5m:
                        delayView.setText("5" + context.getString(R.string.minutes));
                        lockPrefs.putValue(R.string.pref_key_delay_time, "300");
                        lockPrefs.commit();
                        break;
                    default:
                        break;
                }
                // The lock service is restarted after every change, including an id that matches
                // no case.
                AppsLockService.restartService(context);

                // A daemon timer closes the dialog 500 ms after the choice, so the new selection
                // stays visible briefly. The dismiss call runs on the timer's thread.
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CustomDialog.this.dismiss();
                    }
                }, 500);
            }
        });
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Shows at 90% width without changing content or listeners.
     */
    public void showWide() {
        this.show();
        setWidthRatio(0.9);
    }

    /**
     * Binds only the title; showPreloadedInfo looks up the other views of this layout when it is
     * called.
     */
    private void showAdvance() {
        this.setContentView(R.layout.dialog_advance);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
    }

    /**
     * Expects the advance layout (type 9): the tip views are looked up at call time, and titleView
     * comes from showAdvance. A null title or tip leaves the layout's own text in place.
     */
    public void showPreloadedInfo(Activity activity, String title, String tip1Text, String tip2Text, String tip3Text, String tip4Text, View.OnClickListener clickListener) {
        LinearLayout tip4Layout = (LinearLayout) this.findViewById(R.id.preloaded_info_tip4_layout);
        TextView tip1 = (TextView) this.findViewById(R.id.preloaded_info_tip1);
        TextView tip2 = (TextView) this.findViewById(R.id.preloaded_info_tip2);
        TextView tip3 = (TextView) this.findViewById(R.id.preloaded_info_tip3);
        TextView tip4 = (TextView) this.findViewById(R.id.preloaded_info_tip4);

        if (null != title) {
            this.titleView.setText(title);

        }

        // Line 1
        if (null != tip1Text) {
            tip1.setText(tip1Text);
        }

        // Line 2
        if (null != tip2Text) {
            tip2.setText(tip2Text);
        }

        // Line 3
        if (null != tip3Text) {
            tip3.setText(tip3Text);
        }

        // Line 4
        if (null != tip4Text) {
            // The fourth tip row is made visible only when tip4Text is non-null.
            tip4Layout.setVisibility(View.VISIBLE);
        }

        tip4.setText(tip4Text);

        // The known button is found through the window. Its cancel() closes the dialog without
        // calling any stored listener.
        Button backButton = (Button) getWindow().findViewById(R.id.dialog_known_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        this.show();
        setWidthRatio(0.9);

    }

    /**
     * Transfer layout: the yes and no buttons are bound as positive and negative, next to a
     * contact list.
     */
    private void showTransferTo() {
        this.setContentView(R.layout.dialog_transfer_to);
        titleView = (TextView) this.findViewById(R.id.dialog_title);

        positiveButton = (Button) this.findViewById(R.id.yes_btn);
        negativeButton = (Button) this.findViewById(R.id.no_btn);
        transferList = (ListView) this.findViewById(R.id.lv_transfer_contacts);
    }

    /**
     * Listeners go directly on the buttons, so the dialog does not dismiss itself; the callers'
     * listeners must do that. The height is set to half the display, for example 960 px on a 1920
     * px tall screen.
     */
    public void showTransferDialog(Activity activity, String title, ContactSelectAdapter adapter, View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        titleView.setText(title);
        transferList.setAdapter(adapter);
        positiveButton.setOnClickListener(positiveClick);
        negativeButton.setOnClickListener(negativeClick);

        this.show();
        setWidthRatio(0.9);
        setHeightRatio(0.5);
    }

    /**
     * The width in pixels is the default display width times the ratio, truncated; for example,
     * 1080 × 0.9 gives 972. The attributes are changed and written back with setAttributes so the
     * window applies the new size.
     */
    private void setWidthRatio(double ratio) {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (display.getWidth() * ratio);
        getWindow().setAttributes(p);
    }

    /**
     * Same calculation for height; for example, 1920 × 0.5 gives 960 px.
     */
    private void setHeightRatio(double ratio) {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (display.getHeight() * ratio);
        getWindow().setAttributes(p);
    }
}
