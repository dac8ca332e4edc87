/*
 * Same flow as SMSManager but built on the android.telephony.gsm classes: each message is split
 * into parts, recorded with insertSms, its row id passed to registerSmsReceiver, then sent to each
 * number.
 */
package com.evletro.mobile.target.android;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;

import com.evletro.mobile.target.struct.ISMS;
import com.evletro.mobile.target.struct.impl.TSMS;

import java.util.ArrayList;

class SMSManager15 extends SMSFactory {

	SMSManager15(Context context) {
		super(context);
	}

	@Override
	public boolean sendSMS(String[] number, ISMS message) {
		// A null message returns false without sending; number must be non-null, and true is
		// returned once every number has been handed to the platform.
		if(message == null){
			return false;
		}
		
		SmsManager smsManager = SmsManager.getDefault();
		String content;
		String phone;
		ArrayList<String> ret;
		for(int i=0; i<number.length; i++){
			phone = number[i];
			
			content = message.getContent();
			ret = smsManager.divideMessage(content);

			Uri sms = insertSms(phone, content);
			long id = ContentUris.parseId(sms);
			registerSmsReceiver(id);
			
			smsManager.sendMultipartTextMessage(phone, null, ret, piList, null);
		}
		
		return true;
	}

	@Override
	public ISMS createFromPdu(Object data) {
		// data must be a byte[] PDU; the timestamp is stored as a decimal string of milliseconds.
		SmsMessage sms = SmsMessage.createFromPdu((byte[]) data);
		TSMS smsItem = new TSMS();
		smsItem.setNumber(sms.getDisplayOriginatingAddress());
		smsItem.setContent(sms.getDisplayMessageBody());
		smsItem.setTime(String.valueOf(sms.getTimestampMillis()));
		return smsItem;
	}

}
