/*
 * Shows the result screen after an optimization run: a summary sentence with the freed sizes and
 * app count highlighted, a collapsible list of the boosted items grouped by type, and a done
 * button. onCreate reads the sizes from the launching intent and the items from
 * OptimizeActivity.boostItems, builds the adapter pair, wires the row and header click handlers,
 * then starts LoadAdTask, whose result decides which banner loadBannerAd builds. Share and rating
 * popups go through managed dialog ids 1 and 2, and onPrepareDialog fills them each time they
 * open. The lifecycle callbacks forward to the Facebook helper, the ad view and the analytics
 * agent.
 */
package com.cydalin.evletro.process.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.twitterlogin.PrefKeys;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.ExpandableStickyListHeadersListView;
import com.cydalin.evletro.HeaderAdapterWrapper;
import com.cydalin.evletro.R;
import com.cydalin.evletro.StickyListHeadersListView;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.main.AdConfigManager.AdPosition;
import com.cydalin.evletro.main.AdConfigManager.AdStrategy;
import com.cydalin.evletro.process.adapter.SectionedDetailAdapter;
import com.cydalin.evletro.process.boost.BoostItem;
import com.cydalin.evletro.process.boost.LoadingController;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.share.FacebookHelper;
import com.cydalin.evletro.share.TwitterActivity;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class OptimizeDoneActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * Intent that started this screen, kept so onResume can read the chats_size extra again on
     * every resume.
     */
    private Intent launchIntent;

    /**
     * Same list object as OptimizeActivity.boostItems, sorted in place by type in onCreate, so the
     * new order is also seen through that static field.
     */
    private ArrayList<BoostItem> items;
    /**
     * Byte counts and app count come from the launching intent's extras, and each is 0 when its
     * extra is absent.
     */
    private long garbageSize = 0;
    private int boostAppNum = 0;
    private long killMemSize = 0;

    private TextView resultText;
    private RelativeLayout bodyLayout;
    private RelativeLayout tipsLayout;
	private ExpandableStickyListHeadersListView listView;
	/**
	 * Whether the item list is showing. It flips only when the icon rotation ends, so a click made
	 * during the 300 ms turn still sees the old value.
	 */
	private Boolean expanded = false;
    SectionedDetailAdapter resultAdapter;

    WeakHashMap<View, Integer> viewIndexMap = new WeakHashMap<View, Integer>();

    private ImageView checkImage;

    private View detailView;
    private View optItem1;
    private View optItem2;
    private View optItem3;

    private LinearLayout pageLayout;
    private ViewGroup topBanner;

    private ImageView shareButton;

    private UiLifecycleHelper fbHelper;
    
    private ViewGroup adLayout;
    private AdView adView;
    /**
     * Strategy returned by LoadAdTask. It is set before loadBannerAd runs, because the banner's
     * load listener calls recordShow on it.
     */
    private AdStrategy adResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counts the openings of this screen, and the stored value is incremented before the
        // checks below.
        int count = AppPreferences.getIntCount("open_share_activity_count");
        AppPreferences.setIntValue(++count, "open_share_activity_count");
        // Only the 3rd, 6th and 9th openings qualify for the rating prompt, and only while the
        // click_rating_dialog_button count is still 0.
        if (AppPreferences.getIntCount("open_share_activity_count") == 3 ||
                AppPreferences.getIntCount("open_share_activity_count") == 6 ||
                AppPreferences.getIntCount("open_share_activity_count") == 9) {
            if (AppPreferences.getIntCount("click_rating_dialog_button") == 0) {
                // Timer threads can't touch views, so the task hops to the UI thread before
                // showing dialog id 2. It is kept in a field so onDestroy can cancel it if the
                // screen closes within the 1500 ms delay.
                rateTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(2);
                            }
                        });
                    }
                };
                // A daemon timer, so its thread does not keep the process alive.
                Timer rateTimer = new Timer(true);
                rateTimer.schedule(rateTimerTask, 1500);
            }
            // The ninth opening also records an analytics event, whether or not the prompt was
            // scheduled.
            if (AppPreferences.getIntCount("open_share_activity_count") == 9) {
                HashMap<String, String> noStarRatingMap = new HashMap<String, String>();
                noStarRatingMap.put("noStarRating", "no_starRating_num");
                MobclickAgent.onEvent(this, "StarRatingGuide", noStarRatingMap);
            }
        }

        // Created before anything else uses it: the lifecycle forwards below and the Facebook
        // share listener both pass this helper on.
        fbHelper = new UiLifecycleHelper(this, sessionCallback);
        fbHelper.onCreate(savedInstanceState);

        launchIntent = getIntent();
        // OptimizeActivity.boostItems must already hold the list when this activity starts, since
        // it is sorted and handed to the adapter right away.
        items = OptimizeActivity.boostItems;
        killMemSize = launchIntent.getLongExtra("kill_mem_size", 0);
        garbageSize = launchIntent.getLongExtra("size", 0);
        boostAppNum = launchIntent.getIntExtra("boost_app_num", 0);

        // Ascending by type, so items of one type sit next to each other for the sectioned
        // adapter.
        Collections.sort(items, new Comparator<BoostItem>() {
            @Override
            public int compare(BoostItem item1,
                               BoostItem item2) {
                return Integer.valueOf(item1.getType()).compareTo(item2.getType());
            }
        });

        // The list view gets the wrapper, while resultAdapter is kept separately so the click
        // handlers can toggle, collapse and clear its sections.
        resultAdapter = new SectionedDetailAdapter(this, items);
        HeaderAdapterWrapper adapter = new HeaderAdapterWrapper(resultAdapter);

        setContentView(R.layout.activity_optimize_done);
        
        initToolBar(this, R.string.main_optimize);

        resultText = (TextView) findViewById(R.id.opt_result);
        String resultFormat = getString(R.string.congratulate_optimal_status_tip);
        String ramSize = FileSizeFormatter.formatSize(garbageSize);
        String growSize = FileSizeFormatter.formatSize(killMemSize);
        String txtBootApp = boostAppNum+"";
        // The format's three placeholders receive, in order, the formatted garbage size, the
        // formatted killed-memory size and the app count as text.
        String result = String.format(resultFormat, ramSize,growSize,txtBootApp);
        SpannableString ss = new SpannableString(result);
        //Highlight the RAM
        int pos = result.indexOf(ramSize);
        // Each highlight colors its match golden and enlarges it 1.5 times over pos up to pos plus
        // the text length, so pos 10 with a 6-character size covers 10 to 16. A value that is not
        // found (pos -1) stays plain.
        if(pos>=0){
        	ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_tv_golden)), pos, ramSize.length()+pos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	ss.setSpan(new RelativeSizeSpan(1.5f), pos, ramSize.length()+pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //Highlight the grow size
        pos = result.indexOf(growSize);
        if(pos>=0){
        	ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_tv_golden)), pos, growSize.length()+pos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	ss.setSpan(new RelativeSizeSpan(1.5f), pos, growSize.length()+pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //Highlight the number 
        pos = result.lastIndexOf(txtBootApp);
        // lastIndexOf takes the final match, so a short count such as 2 is not matched inside an
        // earlier size text like 12 MB, as long as the format places the count after the sizes.
        if(pos>=0){
        	ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_tv_golden)), pos, txtBootApp.length()+pos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	ss.setSpan(new RelativeSizeSpan(1.5f), pos, txtBootApp.length()+pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        resultText.setText(ss);

        checkImage = (ImageView) findViewById(R.id.opt_done_check);
        // Fades the check mark in at a linear rate.
        playCheckAnimation();

        detailView = findViewById(R.id.opt_detail);
        // The clickable group row shows the label and the formatted garbage size.
        bindGroupRow(detailView, getString(R.string.optimized_items), FileSizeFormatter.formatSize(garbageSize));
        
        
        listView = (com.cydalin.evletro.ExpandableStickyListHeadersListView) findViewById(R.id.list);
        listView.setAreHeadersSticky(true);
        listView.setAdapter(adapter);
        // The list starts hidden, and the detail row click reveals it.
        listView.setVisibility(View.GONE);
        
        pageLayout = (LinearLayout) findViewById(R.id.page);
        topBanner = (RelativeLayout) findViewById(R.id.top_banner);
        bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
        tipsLayout = (RelativeLayout) findViewById(R.id.rl_optimize_tips);
        // Tips and list take turns: the tips show while the list is hidden.
        tipsLayout.setVisibility(View.VISIBLE);

        // Each click spins the arrow a quarter turn over 300 ms, and the new layout is applied
        // only in onAnimationEnd.
        detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageView collapseIco = (ImageView) detailView.findViewById(R.id.collapse_ico);
				if(expanded){
					// Collapsing rotates by -90 degrees about the icon's center. Then it hides the
					// list, brings back the tips and the check zone, and swaps in ico_you.
					RotateAnimation raAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF,0.5F);
					raAnimation.setDuration(300);
					collapseIco.startAnimation(raAnimation);
					raAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							expanded = false;
							listView.setVisibility(View.GONE);
							tipsLayout.setVisibility(View.VISIBLE);
							// The adapter's header views are cleared both when the list is hidden
							// and when it is shown.
							resultAdapter.clearHeaderViews();
							collapseIco.setImageResource(R.drawable.ico_you);
							OptimizeDoneActivity.this.findViewById(R.id.recommend_advance).setVisibility(View.GONE);
							OptimizeDoneActivity.this.findViewById(R.id.check_zone).setVisibility(View.VISIBLE);
						}
					});
				}else{
					
					
					// Expanding rotates by 90 degrees. Then it shows the list with its sections
					// collapsed, hides the tips, the check zone and the recommend view, and swaps
					// in ico_xia.
					RotateAnimation raAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF,0.5F);
					raAnimation.setDuration(300);
					collapseIco.startAnimation(raAnimation);
				
		            raAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							expanded = true;
							listView.setVisibility(View.VISIBLE);
							tipsLayout.setVisibility(View.GONE);
							resultAdapter.collapseAllSections(listView); 
							resultAdapter.clearHeaderViews();
							collapseIco.setImageResource(R.drawable.ico_xia);
							OptimizeDoneActivity.this.findViewById(R.id.recommend_advance).setVisibility(View.GONE);
							OptimizeDoneActivity.this.findViewById(R.id.check_zone).setVisibility(View.GONE);
						}
					});

				}
				
			
			}
		});
        
        // Header taps drive two states that must stay in step: the list view's expanded or
        // collapsed set through expand and collapse, and the adapter's section state through
        // toggleSection at the end.
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,boolean currentlySticky) {
				final ImageView collapseIco = (ImageView) header.findViewById(R.id.collapse_ico);
				// The arrow animation starts only when the header has a collapse_ico view. Its end
				// listener can fire only after a start, so a missing icon never reaches
				// setImageResource.
				if(listView.isHeaderCollapsed(headerId)){
					listView.expand(headerId);
				
					RotateAnimation raAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF,0.5F);
					raAnimation.setDuration(300);
					if(collapseIco!=null)
						collapseIco.startAnimation(raAnimation);
					raAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							collapseIco.setImageResource(R.drawable.ico_xia);
						}
					});
					
					
				}else{
					listView.collapse(headerId);
					Log.d("headerId", headerId+"");
					RotateAnimation raAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF,0.5F);
					raAnimation.setDuration(300);
					if(collapseIco!=null)
						collapseIco.startAnimation(raAnimation);
					raAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							collapseIco.setImageResource(R.drawable.ico_you);
						}
					});
				}
				
				// headerId is narrowed to int, so it must fit the int range to name the right
				// section.
				resultAdapter.toggleSection((int)headerId);
			}
		});
        findViewById(R.id.btn_optimize_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The done button just closes the screen.
                finish();
            }
        });
        optItem1 = findViewById(R.id.opt_item1);
        optItem2 = findViewById(R.id.opt_item2);
        optItem3 = findViewById(R.id.opt_item3);

        shareButton = (ImageView)findViewById(R.id.iv_optimize_share);
        // The activity itself is the listener, and onClick routes this button's id to the share
        // dialog.
        shareButton.setOnClickListener(this);

        adLayout = (ViewGroup) findViewById(R.id.ad_layout);
        LoadAdTask adTask = new LoadAdTask();
        // Fetches the ad configuration for the optimize position off the main thread, and the
        // banner is added once onPostExecute has a result.
        adTask.execute(AdPosition.Optimize);
    }

    @Override
    public void onClick(View v) {
        // The base activity's handling runs first. Here only the share icon id is acted on, and it
        // opens managed dialog 1.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_optimize_share:
                showDialog(1);
                break;

            default:
                break;
        }
    }

    /**
     * Buckets a size in MB into one analytics label: below 10, 10–49, 50–99, 100–299, 300–499, and
     * 500 and up. For example, 75 goes to SS_SIZE_100. Negative values land in the first bucket,
     * and the ranges leave no gap, so each call sends exactly one event.
     */
    private void reportSizeEvent(String eventCategory, long sizeMB) {
        if (sizeMB < 10) {
            EventLogger.sendEvent("Event_Optimize", eventCategory, "SS_SIZE_10");
        } else if (sizeMB >= 10 && sizeMB < 50) {
            EventLogger.sendEvent("Event_Optimize", eventCategory, "SS_SIZE_50");
        } else if (sizeMB >= 50 && sizeMB < 100) {
            EventLogger.sendEvent("Event_Optimize", eventCategory, "SS_SIZE_100");
        } else if (sizeMB >= 100 && sizeMB < 300) {
            EventLogger.sendEvent("Event_Optimize", eventCategory, "SS_SIZE_300");
        } else if (sizeMB >= 300 && sizeMB < 500) {
            EventLogger.sendEvent("Event_Optimize", eventCategory, "SS_SIZE_500");
        } else if (sizeMB >= 500) {
            EventLogger.sendEvent("Event_Optimize", eventCategory, "SS_SIZE_M500");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwards to the Facebook helper and resumes the banner if one was built. adView stays
        // null until the ad strategy allows a banner.
        fbHelper.onResume();
        if (adView != null) {
            adView.resume();
        }

        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Dividing bytes by 1048576 gives whole mebibytes, truncated, so 52428800 bytes report 50,
        // which is bucketed as SS_SIZE_100. Because this runs in onResume, the event is sent again
        // every time the screen returns to the foreground.
        long chatsSize = launchIntent.getLongExtra("chats_size", 0);
        String txtFreeLogs = FileSizeFormatter.formatSize(chatsSize);
        String logsTemp = getString(R.string.optimizedone_free_tips);
        String logs = String.format(logsTemp, txtFreeLogs);
            reportSizeEvent("OR_Chats_Size", chatsSize / 1048576);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume, so the Facebook helper, the banner and the page timing stay paired.
        fbHelper.onPause();
        if (adView != null) {
            adView.pause();
        }

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onStop() {
	    // The Facebook helper is stopped before the superclass stop runs.
	    fbHelper.onStop();
	    super.onStop();
	}

    /**
     * Fills the name and size text views inside a group row, so root must contain opt_group_name
     * and opt_group_size.
     */
    private void bindGroupRow(View root, String name, String size) {
        TextView txt;
        txt = (TextView) root.findViewById(R.id.opt_group_name);
        txt.setText(name);
        txt = (TextView) root.findViewById(R.id.opt_group_size);
        txt.setText(size);
    }

    /**
     * Runs the fade_in animation on checkImage, which must already be found when this is called.
     */
    public void playCheckAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation.setInterpolator(new LinearInterpolator());
        checkImage.startAnimation(animation);
    }

    /**
     * Session status changes are only logged, but the lifecycle helper needs a callback at
     * construction.
     */
    private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.i("llc", "callback call");
		}
	};
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private String pageName = "OptimizeDoneActivity";
    /**
     * Pending rating prompt, held so onDestroy can cancel it. It is null when this opening did not
     * qualify.
     */
    private TimerTask rateTimerTask;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu whose share item onMenuItemClick handles.
        getMenuInflater().inflate(R.menu.menu_toolbar_optimize_done, menu);
        return true;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_optimize_share:
                showDialog(1);
                break;
            default:
                break;
        }
        // Returns false even after handling the share item.
        return false;
    }

    /**
     * Each dialog is built once per id by onCreateDialog, and the activity's managed-dialog
     * mechanism reuses that instance on later showDialog calls.
     */
    CustomDialog shareDialog = null;
    CustomDialog ratingDialog = null;

    /**
     * Called from onPrepareDialog on every opening of dialog 1, so shareDialog already exists and
     * its window can be searched. The three listeners are rebuilt each time and handed to the
     * dialog.
     */
    public void showShareDialog() {

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only while the dialog is showing, so a repeated cancel tap does
                // nothing.
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        };

        View.OnClickListener facebookListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the Umeng agent and EventLogger receive a general share click plus a
                // Facebook-specific click.
                HashMap<String,String> facebookClickMap=new HashMap<String, String>();
                facebookClickMap.put("boostSharePageDate","optimize_share_click_num");
                MobclickAgent.onEvent(OptimizeDoneActivity.this,"BasisFunctionsUsed",facebookClickMap);

                HashMap<String,String> facebookShareMap=new HashMap<String, String>();
                facebookShareMap.put("boostSharePageDate","optimize_share_facebook_click_num");
                MobclickAgent.onEvent(OptimizeDoneActivity.this,"BasisFunctionsUsed",facebookShareMap);

                EventLogger.sendEvent("Event_BasicFunctionUsed", "BoostSharePage", "optimize_share_click");

                EventLogger.sendEvent("Event_BasicFunctionUsed", "BoostShare_Count", "optimize_share_facebook_click");

                // Passes the active session, the activity and the lifecycle helper to
                // FacebookHelper, which posts the status update.
                Session session = Session.getActiveSession();
                Log.i("llc", "session"+session);
                FacebookHelper fbHelper1 = FacebookHelper.getInstance(OptimizeDoneActivity.this, session, fbHelper);
                fbHelper1.postStatusUpdate();
            }
        };

        View.OnClickListener twitterListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> TwitterClickMap=new HashMap<String, String>();
                TwitterClickMap.put("boostSharePageDate", "optimize_share_click_num");
                MobclickAgent.onEvent(OptimizeDoneActivity.this,"BasisFunctionsUsed", TwitterClickMap);

                HashMap<String,String> TwitterShareMap=new HashMap<String, String>();
                TwitterShareMap.put("boostSharePageDate", "optimize_share_twitter_click_num");
                MobclickAgent.onEvent(OptimizeDoneActivity.this,"BasisFunctionsUsed", TwitterShareMap);

                EventLogger.sendEvent("Event_BasicFunctionUsed", "BoostSharePage", "optimize_share_click");
                EventLogger.sendEvent("Event_BasicFunctionUsed", "BoostShare_Count", "optimize_share_twitter_click");

                // The loading controller is hidden first. With no login flag it is shown again,
                // and otherwise TwitterActivity is started.
                LoadingController.create(OptimizeDoneActivity.this, shareDialog).hide();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OptimizeDoneActivity.this);
                // Defaults to false, so a missing preference counts as not logged in.
                Boolean isLogin = settings.getBoolean(PrefKeys.PREF_KEY_TWITTER_LOGIN, false);
                if (!isLogin) {
                    LoadingController.create(OptimizeDoneActivity.this, shareDialog).show();
                } else {
                    Intent intent = new Intent(OptimizeDoneActivity.this, TwitterActivity.class);
                    startActivity(intent);
                }

            }
        };

        InstalledAppManager appManager = InstalledAppManager.getInstance(this);
        // If the package com.facebook.katana is not installed, the Facebook icon gets the
        // ic_about_facebook_press image and is made non-clickable before the dialog is shown.
        boolean isFacebookInstalled = appManager.isPackageInstalled("com.facebook.katana");
        if(!isFacebookInstalled){
            ImageView facebook = (ImageView)shareDialog.getWindow().findViewById(R.id.facebook_iv);
            facebook.setImageResource(R.drawable.ic_about_facebook_press);
            facebook.setClickable(false);
        }
        
        shareDialog.showShareDialog(this, "", cancelListener, facebookListener, twitterListener);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        CustomDialog dialog = null;
        switch (id) {
            case 1:
                shareDialog = new CustomDialog(this, null, 11);
                dialog = shareDialog;
                break;
            case 2:
                ratingDialog = new CustomDialog(this, null, 7);
                dialog = ratingDialog;
                break;
        }

        if (dialog != null) {
            Log.i("Dialog", dialog.toString());
        } else {
            Log.i("Dialog","dialog = null");
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	String appName=getResources().getString(R.string.app_name);
		String ratingText1=getResources().getString(R.string.rating_text1);
		String ratingText2=getResources().getString(R.string.rating_text2);
        switch (id) {
            case 1:
                // This runs each time dialog 1 is shown: the loading state is reset before the
                // share content is rebuilt.
                LoadingController.create(this, shareDialog).hide();
                showShareDialog();
                Log.d("*(Warn Dialog", "Showing");
                break;
            case 2:
                // Fills the rating dialog with the app name and the two rating texts.
                ratingDialog.showRatingTexts(this,appName, ratingText1, ratingText2);
                break;
        }
    }

    @Override
    public void onDestroy(){
        // The banner is destroyed before the superclass. The rating task is cancelled so a prompt
        // scheduled less than 1500 ms ago does not run on a destroyed screen.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (rateTimerTask != null) {
            rateTimerTask.cancel();
        }
    }
    
    /**
     * Type 1 builds the 210 dp tall banner on the big ad unit, and any other value a 68 dp banner
     * on the standard unit. Width is the screen width in dp, so 1080 px at density 3.0 gives 360.
     */
    private void loadBannerAd(int type){
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int height = 68;
		if(type==1){
			height =210;
		}
		
		AdSize ads = new AdSize(pixelsToDp(screenWidth),height);
		adView = new AdView(this);
		
		String adUnitId = type==1?getResources().getString(R.string.banner_ad_id_release_optimize_big):getResources().getString(R.string.banner_ad_id_release_optimize);
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(ads);
		// A successful load records a show on the strategy, while a failure is only logged.
		adView.setAdListener(new AdListener(){
			   @Override
		    public void onAdLoaded() {
			        super.onAdLoaded();
			        adResult.recordShow(mContext);
			        Log.i("test","banner loaded");
			    }

			   @Override
			    public void onAdFailedToLoad(int arg0) {
			        super.onAdFailedToLoad(arg0);
			        Log.i("test","banner Failed");
			    }
		});
		AdRequest request=new AdRequest.Builder().build();
		adView.loadAd(request);
		// The view is added right after the request, before any load result arrives.
		adLayout.addView(adView);
	}
	/**
	 * Truncates toward zero, so 1080 px at density 2.625 gives 411 dp.
	 */
	private int pixelsToDp(int pixelValue){
		return (int) (pixelValue / getResources().getDisplayMetrics().density);
	}
   /**
    * Fetches the AdStrategy on a background thread and builds the banner on the UI thread.
    */
   class LoadAdTask extends AsyncTask<AdPosition, Void, AdStrategy>{

		@Override
		protected void onPostExecute(AdStrategy result) {
			super.onPostExecute(result);
			// A null strategy or a false canShow leaves the ad area empty. GoogleAd2 gets the
			// large banner, and every other network gets the standard one.
			if(result!=null){
				adResult = result;
				if(adResult.canShow(mContext)){
					switch (adResult.network) {
					case GoogleAd2:
						loadBannerAd(1);
						break;
					case GoogleAd:
						loadBannerAd(0);
						break;
					default:
						loadBannerAd(0);
						break;	 
					}
				}
			}
		}
		@Override
		protected AdStrategy doInBackground(AdPosition... params) {
			return loadAdInBackground(params);
		}
		/**
		 * Only the first position passed is read, so execute must be given at least one
		 * AdPosition.
		 */
		protected AdStrategy loadAdInBackground(AdPosition... params) {
			return AdConfigManager.getAdStrategy(mContext,params[0]);
		}
	}
}
