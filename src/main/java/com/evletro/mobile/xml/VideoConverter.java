/*
 * Converts a video media item to a video element with id, name, size, path, duration, source,
 * resolution and addtime children. Reading builds a TMediaItem.TVideo from those children. Numeric
 * fields are written through String.valueOf, so an id of 42 becomes the text 42.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.impl.TMediaItem;
import com.evletro.mobile.util.TLog;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class VideoConverter extends BaseConverter {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		IMediaItem.IVideo video = (IMediaItem.IVideo) source;
		writer.startNode("video");
		// An exception from any getter is logged and the method returns early. The finally block
		// still ends the video element so the writer stays balanced, although the remaining
		// children are not written.
		try{
			
			insertNode("id", String.valueOf(video.getId()),writer);
			insertNode("name",video.getName(),writer);
			insertNode("size",String.valueOf(video.getSize()),writer);
			insertNode("path",video.getPath(),writer);
			insertNode("duration",video.getDuration(),writer);
			insertNode("source", video.getSource(), writer);
			insertNode("resolution", video.getResolution(), writer);
			insertNode("addtime",String.valueOf(video.getAddtime()),writer);
		}catch(Exception e){
			TLog.add("VideoConverter.marshal", e);
			return;
		}finally{
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
		IMediaItem.IVideo video = new TMediaItem.TVideo();
		String nodename;
		while(reader.hasMoreChildren()){
			reader.moveDown();
			nodename = reader.getNodeName();
			// Every child's text is consumed; names not matched below are ignored.
			String value = reader.getValue();
			if("id".equals(nodename)){
				// Long.valueOf needs a decimal integer; a non-numeric id throws
				// NumberFormatException out of unmarshal.
				video.setId(Long.valueOf(value));
			}else if ("name".equals(nodename)) {
				video.setName(value);
			}else if ("path".equals(nodename)) {
				video.setPath(value);
			}else if ("duration".equals(nodename)) {
				video.setDuration(value);
			} else if ("source".equals(nodename)) {
				video.setSource(value);
			} else if ("resolution".equals(nodename)) {
				video.setResolution(value);
			}
			reader.moveUp();
		}
		return video;
	}

	@Override
	public boolean canConvert(Class type) {
		return  IMediaItem.IVideo.class.isAssignableFrom(type);
	}

}
