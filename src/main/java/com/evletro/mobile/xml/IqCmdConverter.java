/*
 * Converts IqCmd command envelopes between objects and XML for XStream. Reading takes the type and
 * id attributes first. For each query child it records the target namespace and the optional
 * param, gathers scalar children into one ExeActionElement, and passes each recognised target
 * element to a newly built per-type converter, collecting the results as the query's targets.
 * Writing puts type and id on the current element and, for response or error commands, appends a
 * response or error child built from the command's NS element. Both directions log the id and
 * target type through TLog.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.cmd.CmdType;
import com.evletro.mobile.cmd.impl.ErrorElement;
import com.evletro.mobile.cmd.impl.ExeActionElement;
import com.evletro.mobile.cmd.impl.IqCmd;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.cmd.impl.ResponseElement;
import com.evletro.mobile.cmd.target.TargetType;
import com.evletro.mobile.target.struct.IContact;
import com.evletro.mobile.target.struct.IContactGroup;
import com.evletro.mobile.target.struct.IInstalledAppInfo;
import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.IPlaylist;
import com.evletro.mobile.target.struct.ISMS;
import com.evletro.mobile.target.struct.ISoundsetting;
import com.evletro.mobile.target.struct.ITarget;
import com.evletro.mobile.target.struct.impl.TMediaItem;
import com.evletro.mobile.target.struct.impl.TMediaScannerItem;
import com.evletro.mobile.util.TLog;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

public class IqCmdConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		IqCmd iqCmd = (IqCmd)obj;
		writer.addAttribute("type", iqCmd.getType().name());
		writer.addAttribute("id", iqCmd.getId());
		// Commands of any type other than response or error produce only the two attributes.
		if (iqCmd.getType() == CmdType.response) {
			createResponse((ResponseElement)iqCmd.getNS(), writer, context);
		}
		if (iqCmd.getType() == CmdType.error) {
			createError((ErrorElement)iqCmd.getNS(), writer, context);
		}
		TLog.add("reponse: iqcmd->id=" + iqCmd.getId() + " ns=" + iqCmd.getNS().getTargetType());
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		IqCmd iqCmd = new IqCmd();
		iqCmd.setType(reader.getAttribute("type"));
		iqCmd.setId(reader.getAttribute("id"));
		// One QueryElement and one ExeActionElement serve every query child. With several query
		// children, the last one's ns wins, and its targets replace earlier ones only if it has
		// any.
		QueryElement ns = new QueryElement();
		ExeActionElement eae = new ExeActionElement();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// Children with any other name are skipped, but the moveUp below still pairs with this
			// moveDown.
			if ("query".equals(reader.getNodeName())) {
				ns.setTargetType(reader.getAttribute("ns"));
				String param = reader.getAttribute("param");
				if (null != param) {
					ns.setParam(param);
				}
				// The list is created lazily, so a query with no target children leaves the
				// targets unset rather than empty.
				List<ITarget> targetList = null;
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					Object object = null;
					String name = reader.getNodeName();
					String value = reader.getValue();
					// Scalar children only fill the shared ExeActionElement and leave object null,
					// so they are never added as targets.
					if ("action".equals(name)) {
						eae.setExeAction(value);
					} else if ("path".equals(name)) {
						eae.setPath(value);
					} else if ("length".equals(name)) {
						eae.setLength(value);
					} else if ("port".equals(name)) {
						eae.setPort(value);
					} else if ("newname".equals(name)) {
						eae.setNewName(value);
					} else if ("isdir".equals(name)) {
						eae.setIsDir(value);
					} else if ("operation".equals(name)) {
						eae.setOperation(value);
					} else if ("issystem".equals(name)) {
						eae.setHasSystem(Boolean.valueOf(value));
					} else if ("mediatype".equals(name)) {
						eae.setMediaType(value);
					} else if ("mediaid".equals(name)) {
						eae.setMediaId(value);
					} else if ("contact".equals(name)) {
						// convertAnother runs the given converter with the reader positioned on
						// this child. The converter walks the child's own elements, and the outer
						// loop resumes after it.
						object = context.convertAnother(null, IContact.class, new ContactConverter());
					} else if ("contactgroup".equals(name)) {
						object = context.convertAnother(null, IContactGroup.class, new ContactGroupConverter());
					} else if ("sms".equals(name)) {
						object = context.convertAnother(null, ISMS.class, new SMSConverter());
					} else if ("video".equals(name)) {
						object = context.convertAnother(null, TMediaItem.TVideo.class, new VideoConverter());
					} else if ("audio".equals(name)) {
						object = context.convertAnother(null, IMediaItem.IAudio.class, new AudioConverter());
					} else if ("playlist".equals(name)) {
						object = context.convertAnother(null, IPlaylist.class, new PlaylistConverter());
					} else if ("image".equals(name)) {
						object = context.convertAnother(null, IMediaItem.IImage.class, new ImageConverter());
					} else if ("soundsetting".equals(name)) {
						object = context.convertAnother(null, ISoundsetting.class, new SoundsettingConverter());
					} else if ("installedappinfo".equals(name)) {
						object = context.convertAnother(null, IInstalledAppInfo.class, new InstalledAppInfoConverter());
					} else if ("mediascanner".equals(name)) {
						object = context.convertAnother(null, TMediaScannerItem.class, new MediaScannerItemConverter());
					}
					if (null != object) {
						if (null == targetList) {
							targetList = new ArrayList<ITarget>();
						}
						targetList.add((ITarget)object);
					}
					reader.moveUp();
				}
				if (null != targetList) {
					ITarget[] targets = targetList.toArray(new ITarget[0]);
					ns.setTargets(targets);
				}
			}
			reader.moveUp();
		}
		iqCmd.setNS(ns);
		// The execution element is attached only when an action child was seen, so a query that
		// carries path or port but no action loses those values.
		if (eae.getExeAction() != null) {
			ns.setExeActionElement(eae);
		}
		TLog.add("receive: iqcmd->id=" + iqCmd.getId() + " ns=" + iqCmd.getNS().getTargetType());
		return iqCmd;
	}

	@Override
	public boolean canConvert(Class totype) {
		// This is an exact class match, so unlike the other converters here, a subclass of IqCmd
		// is not claimed.
		if (totype == IqCmd.class) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes only the transfer fields that have values: a length of zero or more, with a size
	 * attribute when one is set, and a port above zero. For example, length 0 and port 0 give a
	 * length element holding 0 and no port element. md5 and unmarket are always passed to
	 * insertNode.
	 */
	private void createExeActionElement(ExeActionElement eae, HierarchicalStreamWriter writer) {
		long length = eae.getLength();
		if (length >= 0) {
			writer.startNode("length");
			if (eae.getSize() != null) {
				writer.addAttribute("size", String.valueOf(eae.getSize()));
			}
			writer.setValue(String.valueOf(length));
			writer.endNode();
		}
		int port = eae.getPort();
		if (port > 0) {
			insertNode("port", String.valueOf(port), writer);
		}
		insertNode("md5", eae.getMd5(), writer);
		insertNode("unmarket", eae.getAllowUnMarket(), writer);
	}

	private void createResponse(ResponseElement ns, HierarchicalStreamWriter writer, MarshallingContext context) {
		writer.startNode("response");
		TargetType targetType = ns.getTargetType();
		// The ns attribute is the name of the TargetType enum constant, and param is added only
		// when it is non-null and non-empty.
		writer.addAttribute("ns", targetType.name());
		String param = ns.getParam();
		if (null != param && param.length() > 0) {
			writer.addAttribute("param", param);
		}

		// Execution fields are written before the targets, so length and port come before the
		// target elements inside response.
		ExeActionElement eae = ns.getExeActionElement();
		if (null != eae) {
			createExeActionElement(eae, writer);
		}

		ITarget[] targets = ns.getTargets();
		if (null == targets || targets.length == 0) {
			writer.endNode();
		} else {
			// deviceinfo and soundsetting write only their first target. The switch leaves
			// valueConverter null for both, deviceinfo through its empty case and soundsetting
			// through default, so neither is written a second time.
			if (targetType == TargetType.deviceinfo) {
				context.convertAnother(targets[0], new DeviceInfoConverter());
			}
			if (targetType == TargetType.soundsetting) {
				context.convertAnother(targets[0], new SoundsettingConverter());
			}
			BaseConverter valueConverter = null;
			switch (targetType) {
			case contact:
				valueConverter = new ContactConverter();
				break;
			case sms:
				valueConverter = new SMSConverter();
				break;
			case file:
				valueConverter = new FileConverter();
				break;
			case deviceinfo:

				break;
			case audio:
				valueConverter = new AudioConverter();
				break;
			case video:
				valueConverter = new VideoConverter();
				break;
			case playlist:
				valueConverter = new PlaylistConverter();
				break;
			case image:
				valueConverter = new ImageConverter();
				break;
			case storageinfo:
				valueConverter = new StorageInfoConverter();
				break;
			case daemon:
				valueConverter = new DaemonConverter();
				break;
			case installedappinfo:
				valueConverter = new InstalledAppInfoConverter();
				break;
			case contactgroup:
				valueConverter = new ContactGroupConverter();
				break;
			case mediascanner:
				valueConverter = new MediaScannerItemConverter();
				break;
			default:
				break;
			}
			if (valueConverter != null) {
				// One converter instance is reused for every target; for example, five SMS targets
				// give five calls in array order.
				for (ITarget target: targets) {
					context.convertAnother(target, valueConverter);
				}
			}
			writer.endNode();
		}
	}

	private void createError(ErrorElement ns, HierarchicalStreamWriter writer, MarshallingContext context) {
		writer.startNode("error");
		writer.addAttribute("ns", ns.getTargetType().name());
		// setValue is called only when content exists, so an error without content is an empty
		// element carrying just ns and code.
		writer.addAttribute("code", ns.getCode());
		if (null != ns.getContent()) {
			writer.setValue(ns.getContent());
		}
		writer.endNode();
	}

}
