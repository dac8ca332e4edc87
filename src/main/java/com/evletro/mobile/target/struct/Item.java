/*
 * Base contract for a keyed entry within a larger record. Id, key, value and primary flag are each
 * settable; the old id has only a getter.
 */
package com.evletro.mobile.target.struct;

public interface Item{
	public String getId();
	public void setId(String id);
	
	public String getOldId();
	
	public String getKey();
	public void setKey(String key);
	
	public String getValue();
	public void setValue(String value);

	public boolean isPrimary();
	public void setPrimary(boolean primary);
}
