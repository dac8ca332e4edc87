package com.cydalin.evletro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evletro.mobile.cmd.target.SMSCmdManager;
import com.evletro.mobile.target.ISMSAction;
import com.evletro.mobile.target.struct.ISMS;
import com.evletro.mobile.util.TLog;

public class SMSReceiver extends BroadcastReceiver{
	
	 // indicates that a new sms has been received
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals(SMS_RECEIVED)){		
			TLog.add("SMSReceiver", "new SMS_RECEIVED");
			
			final Bundle bundle = intent.getExtras();
			// Waiting for the stored copy can take seconds, so it runs on its own thread and
			// onReceive returns at once.
			new Thread(){
				@Override
				public void run(){
					try{
						if (bundle != null){
							// read the received SMS
							Object pdus = bundle.get("pdus");
							// A missing pdus extra makes the length access throw, which the catch below
							// logs.
							Object[] myOBJpdus = (Object[])pdus;
					
							// iterate over the received SMS's
							ISMSAction smsMgr = SMSCmdManager.getTargetMgr(null);
							if(smsMgr != null){
						
								for (int i = 0; i < myOBJpdus.length; i++){
									ISMS sms = smsMgr.createFromPdu(myOBJpdus[i]);
							
									// not stored yet, so it gets a placeholder id
									sms.setId(String.valueOf(-1));
									sms.setState(ISMS.State.unread);
							
									//等待系统内置应用程序保存这条短消息，
									//直到等待了5秒还没保存就通知ndaemon
									ISMS temp;
									int count = 0;
									// Each message is polled up to 10 times at 500 ms on this thread.
									do
									{
										temp = smsMgr.getUnReadSMS(sms.getNumber(), sms.getContent(), sms.getTime());
										if(temp != null)
											break;
								
										count++;
										Thread.sleep(500);
									}while(count < 10);
							
									// The stored copy is preferred; only if none turned up is the parsed
									// message sent, with id -1.
									smsMgr.notify((temp == null ? sms : temp));
								}
							}
						}
					}catch(Exception e){
						TLog.add("SMSReceiver.pdus", e);
					}
				}
			}.start();
		}
	}
}
