/*
 * Returns ContactGroupManager16 when SysConst.SysVersion() is below 2.0, and ContactGroupManager
 * otherwise.
 */
package com.evletro.mobile.target.android;

import android.content.Context;

import com.evletro.mobile.target.IContactGroupAction;
import com.evletro.mobile.util.SysConst;

public class ContactGroupFactory {

	public static IContactGroupAction getContactManager(Context ctx){
		if(SysConst.SysVersion() < 2.0)
			return new ContactGroupManager16(ctx);
		else
			return new ContactGroupManager(ctx);
	}
	
}
