package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.impl.TMediaItem;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes an IAudio as <audio>, omitting blank fields.
 */
public class AudioConverter extends BaseConverter {
	@SuppressWarnings("unchecked")
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		IMediaItem.IAudio audio = (IMediaItem.IAudio) obj;
		writer.startNode("audio");
		try {
			// String.valueOf on numeric fields never gives a blank value, so id, size and addtime
			// are always written.
			insertNode("id", String.valueOf(audio.getId()), writer);
			insertNode("name", audio.getName(), writer);
			// size and addtime are written, but unmarshal has no branch for them.
			insertNode("size", String.valueOf(audio.getSize()), writer);
			insertNode("path", audio.getPath(), writer);
			insertNode("duration", audio.getDuration(), writer);
			insertNode("album", audio.getAlbum(), writer);
			insertNode("albumid", audio.getAlbumId(), writer);
			insertNode("artist", audio.getArtist(), writer);
			insertNode("artistid", audio.getArtistId(), writer);	
			insertNode("addtime" ,String.valueOf(audio.getAddtime()), writer);
		} catch(Exception e) {
			
		} finally {
			writer.endNode();			
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		IMediaItem.IAudio audio = new TMediaItem.TAudio();
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			final String name  = reader.getNodeName();
			final String value = reader.getValue();
			if("id".equals(name)) {
				// Long.valueOf throws NumberFormatException if the id text is not numeric.
				audio.setId(Long.valueOf(value));
			}
			// This starts a new if-chain apart from the id test; since tag names differ, at most
			// one branch runs.
			if("name".equals(name)) {
				audio.setName(value);
			}
			else if("path".equals(name)) {
				audio.setPath(value);
			} else if("duration".equals(name)) {
				audio.setDuration(value);
			} else if("album".equals(name)) {
				audio.setAlbum(value);
			} else if("albumid".equals(name)) {
				audio.setAlbumId(value);
			} else if("artist".equals(name)) {
				audio.setArtist(value);
			} else if("artistid".equals(name)) {
				audio.setArtistId(value);
			}
			reader.moveUp();
		}
		return audio;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class cls) {
		return IMediaItem.IAudio.class.isAssignableFrom(cls);
	}
}
