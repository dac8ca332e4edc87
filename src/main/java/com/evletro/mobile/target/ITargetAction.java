/*
 * Base type of the target action interfaces. Its ICutListener lets a call deliver results in pages
 * through responseSubGet, with an offset and a total.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.ITarget;

public interface ITargetAction {
	
	public interface ICutListener {
		//多少条记录后返回一次结果	
		int getOneMax();
		//结果存放容器大小
		int getTimeCount(int count);		
		//返回结果回调标识
		void responseSubGet(int offSet,int total,ITarget[] paged);		
	}
	

}
