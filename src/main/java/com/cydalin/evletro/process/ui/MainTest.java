/*
 * A test screen for the SMS content provider. The first button inserts ten generated messages on a
 * background task, and the second only notifies observers of the conversations uri. Both use one
 * static ContentResolver taken from the application instance, and start-up also reports to the
 * push agent.
 */
package com.cydalin.evletro.process.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.umeng.message.PushAgent;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;

public class MainTest extends Activity implements OnClickListener{
    /**
     * Static fields are set when the class loads, so GlobalApp.getInstance() must already be set
     * up by then.
     */
    private static ContentResolver resolver = GlobalApp.getInstance().getContentResolver();
    private static Uri smsUri = Uri.parse("content://sms/");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_test);
		PushAgent.getInstance(MainTest.this).onAppStart();
		Button btn1 = (Button) findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		Button btn2 = (Button) findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			InsertSmsTask task = new InsertSmsTask();
			task.execute();
			break;
		case R.id.button2:
			// No data is written here; this sends only a change notification.
			resolver.notifyChange(Uri.parse("content://mms-sms/conversations"), null);
			break;
		}
	}
	 private class InsertSmsTask extends AsyncTask<Void, Void, Void>{
	        @Override
	        protected Void doInBackground(Void... params) {
	            long date = System.currentTimeMillis();
	            String body = "";
	            // thread_id starts at 10086 and is bumped when i is a multiple of 1000. With ten
	            // iterations only i=0 matches, so every message gets address 10087.
	            int thread_id = 10086;
	            for(int i=0; i<10; i++){
	                if(i%1000 == 0){
	                    thread_id++;
	                }
	                body = "test我啊哈哈哦啊好奇偶过后爱好好哦啊好灌灌灌灌熬好哦啊好哦啊好好哦啊好哦啊哈啊的反反复复福福福福福福福福福爱的方法的发发发反反复复发反反复复凤飞飞凤飞飞反反复复福福福福福福福福福爱的方法的发发发反反复复发反反复复凤飞飞凤飞飞反反复复福福福福福福福福福爱的方法的发发发反反复复发反反复复凤飞飞凤飞飞"+i;
	                insertSms(body, String.valueOf(thread_id));
	            }
	            // A single notification after the loop covers all ten inserts.
	            resolver.notifyChange(smsUri, null);
	            long delta = System.currentTimeMillis()-date;
	            Log.d("bin", "time="+delta);
	            return null;
	     }
	        @Override
	        protected void onPostExecute(Void result) { 
	            super.onPostExecute(result);
	        }
	}
	 /**
	  * Each call writes one row with the given address, type 2 (sent), marked read, and a fixed
	  * date string rather than the current time.
	  */
	 public void insertSms(String body, String address){
	        ContentValues values = new ContentValues();
	        values.put("address", address);
	        values.put("date", "1425530524283");
	        values.put("type", 2);
	        values.put("read", 1);
	        values.put("body", body);
	        resolver.insert(smsUri, values);
	    }
}
