/*
 * Converts a playlist to a playlist element holding an optional oldid attribute, id and name
 * children and a members list. Reading rebuilds a TPlaylist from those children. Members are
 * handled through the shared insertItems and converteItem helpers with an ItemConverter.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IPlaylist;
import com.evletro.mobile.target.struct.impl.TPlaylist;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * 播放列表转换器
 */
public class PlaylistConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext arg2) {
		IPlaylist playlist = (IPlaylist) obj;
		writer.startNode("playlist");
			if(playlist.getOldId() != null){
				writer.addAttribute("oldid", playlist.getOldId());
			}
			insertNode("id", playlist.getId(), writer);
			insertNode("name", playlist.getName(), writer);
			ItemConverter ic = new ItemConverter();
			// The ItemConverter used for writing members has setDisplayName(false), while the one
			// used for reading keeps its default.
			ic.setDisplayName(false);
			insertItems(playlist.getMembers(), "members", ic, writer, arg2);
			
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		IPlaylist playlist = new TPlaylist();
		String nodename;
		while(reader.hasMoreChildren()){
			reader.moveDown();
			nodename =reader.getNodeName();
			String value = reader.getValue();
			if("id".equals(nodename)){
				playlist.setId(value);
			}if("name".equals(nodename)){
				playlist.setName(value);
			}if("members".equals(nodename)){
				ItemConverter itemConverter = new ItemConverter();
				// The reader is still positioned on the members element here, so converteItem
				// reads its children before the moveUp below.
				playlist.setMember(converteItem(reader,context,itemConverter));
			}
			reader.moveUp();
		}
		return playlist;
	}

	

	@Override
	public boolean canConvert(Class type) {
		return  IPlaylist.class.isAssignableFrom(type);
	}

}
