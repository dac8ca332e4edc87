/*
 * Base element that keeps a target type as raw text and converts it on read, giving null for null
 * or unknown names.
 */
package com.evletro.mobile.cmd;

import com.evletro.mobile.cmd.target.TargetType;

public class NSElement {
	
	protected String targetType;
	
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public TargetType getTargetType() {
		if(targetType!=null){
			try{
				return TargetType.valueOf(targetType);
			}catch (RuntimeException e) {
				return null;
			}
		}else{
			return null;
		}
	}
	
}
