/*
 * Contract for a named playlist with a string id and its members as Item entries. The old id can
 * only be read.
 */
package com.evletro.mobile.target.struct;

public interface IPlaylist extends ITarget {

	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);
	
	public Item[] getMembers();
	
	public void setMember(Item[] members);
	
	public String getOldId();
}
