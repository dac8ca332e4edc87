/*
 * Updates a stored SMS after its send result is broadcast. The action string carries the SMS id
 * after its last dot. A matching send action starts a daemon thread that looks the SMS up, sets
 * its message box and state from the result code, and then pushes the updated SMS through notify.
 */
package com.cydalin.evletro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evletro.mobile.cmd.target.SMSCmdManager;
import com.evletro.mobile.target.ISMSAction;
import com.evletro.mobile.target.struct.ISMS;
import com.evletro.mobile.util.TLog;

public class SMSDeliverReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();		
		SmsAction sa = getSmsIdForAction(action);
		// smsId is non-null only when the action had a dot after position 0, and the part before
		// it must be exactly SMS_SEND_ACTION.
		if(sa.smsId != null && sa.action.equals("SMS_SEND_ACTION")){
			ISMSAction smsMgr = SMSCmdManager.getTargetMgr(context);
			updateSMSState(smsMgr, sa.smsId);
		}	     
	}
	
	private void updateSMSState(ISMSAction smsMgr, String smsId) {
		StateRunnable stateRunnable = new StateRunnable();
	     stateRunnable.smsMgr = smsMgr;
	     stateRunnable.smsId = smsId;	     
	     
	     Thread thread = new Thread(stateRunnable,"updateSmsState");
	     // Daemon, so this worker alone does not keep the process alive.
	     thread.setDaemon(true);
	     thread.start();
	}
		
	private SmsAction getSmsIdForAction(String action){
		SmsAction sa = new SmsAction();
		// For "SMS_SEND_ACTION.42", pos is 15, giving action "SMS_SEND_ACTION" and smsId "42";
		// with no dot, or one only at index 0, the whole string is the action.
		int pos = action.lastIndexOf('.');
		if(pos > 0){
			sa.action = action.substring(0, pos);
			sa.smsId = action.substring(pos + 1);
		}else{
			sa.action = action;
			sa.smsId = null;
		}
		return sa;
	}
	
	private class SmsAction{
		public String  action;
		public String  smsId;
	}
	
	/**
	 * smsMgr and smsId are set by updateSMSState before the thread starts.
	 */
	private class StateRunnable implements Runnable{
		private ISMSAction smsMgr;
		private String     smsId;
		public void run() {
			try{			
				ISMS sms = smsMgr.getSMS(smsId);
				if(sms != null){
					
					// Local result codes compared against getResultCode below.
					final int RESULT_ERROR_GENERIC_FAILURE = 1;
					final int RESULT_ERROR_RADIO_OFF = 2;
					final int RESULT_ERROR_NULL_PDU = 3;
					final int RESULT_ERROR_NO_SERVICE = 4;
					
					// message box types: 2 = sent, 5 = failed, 6 = queued
					switch(getResultCode()){						
						// Result OK moves the SMS to box 2 and leaves its state untouched; codes 1
						// to 3 move it to box 5 as failed; code 4 moves it to box 6 as queued.
						case Activity.RESULT_OK:
							smsMgr.updateSMSState(sms, 2);
						break;
						case RESULT_ERROR_GENERIC_FAILURE:
							smsMgr.updateSMSState(sms, 5);
							sms.setState(ISMS.State.failed);
						break;
						case RESULT_ERROR_RADIO_OFF:
							smsMgr.updateSMSState(sms, 5);
							sms.setState(ISMS.State.failed);
						break;
						case RESULT_ERROR_NULL_PDU:
							smsMgr.updateSMSState(sms, 5);
							sms.setState(ISMS.State.failed);
						break;
						case RESULT_ERROR_NO_SERVICE:
							smsMgr.updateSMSState(sms, 6);
							//delay send this sms.
							sms.setState(ISMS.State.queued);
						break;
						default:
							// An unknown code marks the SMS failed in memory only, with no box
							// update.
							sms.setState(ISMS.State.failed);
						break;
					}					
					// Runs after every branch whenever the SMS was found, so the caller always
					// learns the new state.
					smsMgr.notify(sms);	    			
				}
			}catch(Exception e){
				// Lookup or update errors are logged, and no notification is sent.
				TLog.add("SMSDeliverReceiver.onReceive", e);
			}
		}
	}
}
