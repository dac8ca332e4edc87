/*
 * Holds a playlist's id, name and member array, remembering the previous id whenever the id
 * changes.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.IPlaylist;
import com.evletro.mobile.target.struct.Item;

public class TPlaylist implements IPlaylist
{
	private String id;
	private String name;
	private String oldId;
	private Item[] members;

	public String getId() 
	{
		return this.id;
	}

	public String getName() 
	{
		return this.name;
	}

	public void setId(String id) 
	{
		// Must run before the assignment: after setId("a") then setId("b"), oldId is "a"; after a
		// single call it is null.
		this.oldId = this.id;
		this.id = id;
	}

	public void setName(String name) 
	{
		this.name = name;
	}
	
	public Item[] getMembers() 
	{
		return members;
	}
	
	public void setMember(Item[] members) 
	{
		this.members = members;
	}

	public String getOldId() 
	{
		return this.oldId;
	}
}
