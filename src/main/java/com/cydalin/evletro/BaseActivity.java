/*
 * Base screen for the app's activities. onCreate asks the window to draw system bar backgrounds
 * and reads the caller's request code. initToolBar installs the layout's toolbar as the action
 * bar, and its home button closes the screen. The Back key sends the request code back as the
 * result, and a key-down of the hardware Menu key is swallowed. A Flurry session opens in onStart,
 * logs the concrete subclass's simple name as an event, and closes in onStop.
 */
package com.cydalin.evletro;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    protected Toolbar mToolbar;
    protected Context mContext;
    /**
     * Read from the launching intent's "REQUESTCODE" extra, defaulting to 3333. onKeyDown returns
     * it as the result code when Back is pressed.
     */
    public int requestCode;
    public TextView title;
    public ImageView back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21 (Lollipop), so older devices
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        requestCode = getIntent().getIntExtra("REQUESTCODE", 3333);
        mContext = this;
    }

    /**
     * initial the toolbar
     *
     * @param activity
     * @param pid is the resource id of the title
     */
    protected void initToolBar(Activity activity, int pid){

        // The lookup runs against the given activity's current layout, so that activity must have
        // called setContentView first.
        mToolbar = (Toolbar)activity.findViewById(R.id.include_toolbar);
        mToolbar.getVisibility();

        // A pid of 0 gives an empty title. Any other value is shown as a string resource in white.
        if (pid == 0){
            mToolbar.setTitle("");
        }else {
            //the color of the text
            int textcolor = activity.getResources().getColor(R.color.white);
            mToolbar.setTitleTextColor(textcolor);
            mToolbar.setTitle(pid);

        }

        // Once the toolbar is the support action bar, taps on its navigation icon reach
        // onOptionsItemSelected as android.R.id.home.
        if (mToolbar != null) {
            //replace the action bar
            setSupportActionBar(mToolbar);
            //the icon of the home/up button
            mToolbar.setNavigationIcon(R.drawable.btn_return);
        }
        // Toolbar menu items are routed to onMenuItemClick, which here returns false so the click
        // is left unhandled.
        mToolbar.setOnMenuItemClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnFlag = false;
        // Home finishes the screen without calling setResult. Only the Back key path in onKeyDown
        // sets a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnFlag = true;
                break;
            default:
                returnFlag = super.onOptionsItemSelected(item);
                break;
        }
        return returnFlag;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the DOWN event of the Menu key is consumed. The matching UP event and all other
        // keys go on to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default Back handling runs, so it is already in place when
        // the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(requestCode);
        }
        return super.onKeyDown(keyCode, event);
    }



    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
