/*
 * Shows the photo and video entries of the erase screen with their counts, and opens MediaListAct
 * for the chosen type. It passes the matching list as the "data" extra with KEY_TYPE and
 * KEY_TOTAL. A LoadTask starts in onCreate and again in every onResume, so loading repeats
 * whenever the screen returns. The menu's secret action shows a managed dialog: showDialog creates
 * it once through onCreateDialog, which stores it in confirmDialog, and onPrepareDialog fills in
 * its texts and confirm listener before each showing. Analytics page tracking starts in onResume
 * and ends in onPause.
 */
package com.cydalin.evletro.earse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EarseMainAct extends BaseActivity implements View.OnClickListener{

    private View photoButton;
    private View videoButton;
    TextView photoCountText;
    TextView videoCountText;
     
    View loadingView;
    /**
     * These gate navigation: a category opens only while its count is above 0.
     */
    int photoCount;
    int videoCount;
    LoadingDialog loadingDialog;

    private String pageName = "EarseMainAct";

    /**
     * These raw lists go unchanged into the "data" extra. MediaListAct casts their elements to
     * FolderItem when it selects them.
     */
    List photoList = new ArrayList();
    List videoList = new ArrayList();
    static final int DIALOG_ID = 1;
    
    CleanConfirmDialog confirmDialog = null;
    
    public Handler handler = new MainHandler(this);
	
	@Override
    protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch( id )
		{
			case DIALOG_ID:
			{
				// The dialog must be kept in this field, because onPrepareDialog configures
				// confirmDialog rather than its dialog argument.
				confirmDialog = new CleanConfirmDialog(this, null, 9);
				dialog = confirmDialog;
				break;
			}
		}
		
		if ( dialog != null )
		{
			Log.i("Dialog", dialog.toString() );
		}
		else
		{
			Log.i("Dialog", "dialog = null");
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		switch( id )
		{
			case DIALOG_ID:
			{
				String msgTitle = getString( R.string.data_erasure );
				String msgContent = getResources().getString( R.string.complete_security_delete_ques );
				String btnConfirm = getResources().getString( R.string.delete );
				String btnCancel = getResources().getString( R.string.cancel );
		
				ConfirmClickListener confirmClick = new ConfirmClickListener(this);
				// This runs before every showing, so the strings and a fresh ConfirmClickListener
				// are applied again each time.
				confirmDialog.setContent( this, msgTitle, msgContent, btnConfirm, btnCancel, null, confirmClick);
				break;
			}
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_earse_main);       
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
	        
	        initToolBar(this, R.string.data_erasure);
	           
	        photoButton = findViewById(R.id.LinearLayout_photo);
	        videoButton = findViewById(R.id.LinearLayout_video);
	        photoButton.setOnClickListener(this);
	        videoButton.setOnClickListener(this);
	        photoCountText = (TextView)findViewById(R.id.Count_Text_Photo);
	        videoCountText = (TextView)findViewById(R.id.Count_Text_Video);
	        loadingView = findViewById(R.id.loading_container);
	       
	        loadingDialog = new LoadingDialog(this, 0);
			new LoadTask(this).execute();
	}

	@Override
	public void onClick(View v)
	{
		 Intent intent = new Intent();
		 switch(v.getId())
		 {
			 case R.id.LinearLayout_photo:
			 {
				 // With a count of 0 the tap is ignored and no activity starts.
				 if ( photoCount > 0 )
				 {
		        	 // The flag is cleared right after logging, so the event is logged only while
		        	 // the preference still reads true.
		        	 if ( PreferenceUtils.getBoolean( "photo_type_click_person" ) )
		        	 {
		        		 Analytics.getInstance().logEvent( "Erase", "photo_type_click_person" );
		        		 PreferenceUtils.putBoolean( false, "photo_type_click_person" );
		        	 }
		        	 
					 intent.setClass( getApplicationContext(), MediaListAct.class );
					 intent.putExtra(MediaListAct.KEY_TYPE, MediaListAct.TYPE_PHOTO);
					 intent.putExtra(MediaListAct.KEY_TOTAL, photoCount);
					 // The cast is needed for putExtra. MediaListAct reads the list back with
					 // getSerializableExtra under the same "data" key.
					 intent.putExtra("data",(Serializable)photoList);
	            	 startActivity(intent);
				 }
				 break;
			 }
			 case R.id.LinearLayout_video:
			 {
				 if ( videoCount > 0 )
				 {
		        	 if ( PreferenceUtils.getBoolean( "video_type_click_person" ) )
		        	 {
		        		 Analytics.getInstance().logEvent( "Erase", "video_type_click_person" );
		        		 PreferenceUtils.putBoolean( false, "video_type_click_person" );
		        	 }
		        	 
					 intent.setClass( getApplicationContext(), MediaListAct.class );
					 intent.putExtra("data",(Serializable)videoList);
					 intent.putExtra(MediaListAct.KEY_TYPE, MediaListAct.TYPE_VIDEO);
					 intent.putExtra(MediaListAct.KEY_TOTAL, videoCount);
	            	 startActivity(intent);	
				 }
				 break;
			 }
			
		 }
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override 
	protected void onDestroy() {
		// Cancelling a loading dialog that is still showing keeps its window from outliving the
		// destroyed activity.
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.cancel();
		}
		super.onDestroy();
		
	}
	
    @Override
    public void onResume()
    {
    	super.onResume();
    	this.findViewById(R.id.Image_AppLock).setVisibility(View.GONE);
    	this.findViewById(R.id.textView_applock).setVisibility(View.GONE);
    	MobclickAgent.onPageStart(pageName);
    	MobclickAgent.onResume(this);
    	// This also runs right after onCreate, so the LoadTask repeats on every return to the
    	// foreground.
    	new LoadTask(this).execute();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main_earse, menu);
		
		return true;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch( item.getItemId() )    
		{
			case R.id.action_secret:
	        {
	        	// The first call creates the dialog via onCreateDialog; every call runs
	        	// onPrepareDialog before it appears.
	        	showDialog( DIALOG_ID );
	        	break;
	        }

			default:
				break;
		}

		// Returns false even when the secret action was handled.
		return false;
	}
}
