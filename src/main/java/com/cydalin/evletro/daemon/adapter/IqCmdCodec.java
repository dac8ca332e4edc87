/*
 * Converts iq request and response commands between XML and IqCommand objects. Reading collects a
 * query element into a MultiTargetCommand: scalar children fill a Request, while entity children
 * are parsed by per-type converters into a target array. Writing emits the type and id attributes,
 * then either a response element built from a BatchTargetCommand or an error element from an
 * ErrorCommand. Entity converters mostly come from the inner holder, which creates each on first
 * use and keeps it for later reads and writes on the same codec, while a few converters are made
 * fresh for each use.
 */
package com.cydalin.evletro.daemon.adapter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.daemon.cmd.action.BatchTargetCommand;
import com.cydalin.evletro.daemon.cmd.action.CommandMode;
import com.cydalin.evletro.daemon.cmd.action.ErrorCommand;
import com.cydalin.evletro.daemon.cmd.action.IqCommand;
import com.cydalin.evletro.daemon.cmd.action.MultiTargetCommand;
import com.cydalin.evletro.daemon.cmd.action.Request;
import com.cydalin.evletro.daemon.cmd.target.CmdType;
import com.cydalin.evletro.daemon.target.FileInfo;
import com.cydalin.evletro.daemon.target.SyncModels;
import com.cydalin.evletro.daemon.target.android.device.DeviceInfo;
import com.cydalin.evletro.daemon.target.android.device.TaskInfo;
import com.cydalin.evletro.daemon.DaemonLog;

import java.util.ArrayList;

public class IqCmdCodec
  extends BaseAdapter2
{
  /**
   * One holder per codec instance, so two IqCmdCodec objects never share the converters it
   * creates.
   */
  private CodecHolder codecs = new CodecHolder();

  @Override
  public boolean canConvert(Class type)
  {
    // Exact class match only.
    return type == IqCommand.class;
  }

  @Override
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
  {
    IqCommand iqCommand = new IqCommand();
    iqCommand.setType(reader.getAttribute("type"));
    iqCommand.setId(reader.getAttribute("id"));
    // The query and request are created up front, so the returned command always has a body, even
    // when no query child is present.
    MultiTargetCommand query = new MultiTargetCommand();
    Request request = new Request();
    while (reader.hasMoreChildren())
    {
      reader.moveDown();
      // Any other top-level child is skipped. If several query children appear, they all write
      // into the same query and request, so later values overwrite earlier ones.
      if ("query".equals(reader.getNodeName()))
      {
        query.setNamespace(reader.getAttribute("ns"));
        // param is copied only when the attribute is present.
        String param = reader.getAttribute("param");
        if (param != null)
          query.setParam(param);
        // Created only when a first entity arrives, so a query with no entities leaves the targets
        // unset rather than setting an empty array.
        ArrayList targetList = null;
        while (reader.hasMoreChildren())
        {
          reader.moveDown();
          String nodeName = reader.getNodeName();
          // Scalar children are passed to the Request as text, except issystem, which goes through
          // Boolean.valueOf, so anything other than "true" (ignoring case) becomes false.
          if ("action".equals(nodeName))
            request.setAction(reader.getValue());
          else if ("path".equals(nodeName))
            request.setPath(reader.getValue());
          else if ("length".equals(nodeName))
            request.setLength(reader.getValue());
          else if ("port".equals(nodeName))
            request.setPort(reader.getValue());
          else if ("newname".equals(nodeName))
            request.setNewName(reader.getValue());
          else if ("isdir".equals(nodeName))
            request.setIsDir(reader.getValue());
          else if ("operation".equals(nodeName))
            request.setOperation(reader.getValue());
          else if ("issystem".equals(nodeName))
            request.setSystem(Boolean.valueOf(reader.getValue()).booleanValue());
          else if ("haschild".equals(nodeName))
            request.setHasChild(reader.getValue());
          else if ("searchvalue".equals(nodeName))
            request.setSearchValue(reader.getValue());
          else if ("uid".equals(nodeName))
            request.setUid(reader.getValue());
          else if ("option".equals(nodeName))
            request.setOption(reader.getValue());
          else if ("mediatype".equals(nodeName))
            request.setMediaType(reader.getValue());
          else if ("mediaid".equals(nodeName))
            request.setMediaId(reader.getValue());
          else if ("height".equals(nodeName))
            request.setHeight(reader.getValue());
          else if ("width".equals(nodeName))
            request.setWidth(reader.getValue());
          else
          {
            // Each entity name picks a result class and converter: thread shares the sms converter
            // but reads an OperationRecord, event and calendar both read a BatchRecord, and ftp,
            // soundsetting and mediascanner use a new converter per element instead of a cached
            // one. A null result, whether from an unknown name or from a converter, is dropped
            // below.
            Object target;
            if ("contact".equals(nodeName))
              target = context.convertAnother(null, SyncModels.PatchRecord.class, this.codecs.getContactCodec());
            else if ("contactgroup".equals(nodeName))
              target = context.convertAnother(null, SyncModels.ClipRecord.class, this.codecs.getContactGroupCodec());
            else if ("sms".equals(nodeName))
              target = context.convertAnother(null, SyncModels.CopyRecord.class, this.codecs.getSmsCodec());
            else if ("thread".equals(nodeName))
              target = context.convertAnother(null, SyncModels.OperationRecord.class, this.codecs.getSmsCodec());
            else if ("playlist".equals(nodeName))
              target = context.convertAnother(null, SyncModels.ListRecord.class, this.codecs.getPlaylistCodec());
            else if ("event".equals(nodeName))
              target = context.convertAnother(null, SyncModels.BatchRecord.class, this.codecs.getEventCodec());
            else if ("calendar".equals(nodeName))
              target = context.convertAnother(null, SyncModels.BatchRecord.class, this.codecs.getEventCodec());
            else if ("datamember".equals(nodeName))
              target = context.convertAnother(null, SyncModels.ChangeSet.class, this.codecs.getDataMemberCodec());
            else if ("notify".equals(nodeName))
              target = context.convertAnother(null, SyncModels.BinaryRecord.class, this.codecs.getNotifyCodec());
            else if ("installedappinfo".equals(nodeName))
              target = context.convertAnother(null, SyncModels.MessageInfo.class, this.codecs.getInstalledAppCodec());
            else if ("ftp".equals(nodeName))
              target = context.convertAnother(null, SyncModels.QuadRecord.class, new FtpAdapter());
            else if ("calllog".equals(nodeName))
              target = context.convertAnother(null, DeviceInfo.class, this.codecs.getCallLogCodec());
            else if ("pcinfo".equals(nodeName))
              target = context.convertAnother(null, SyncModels.TimestampRecord.class, this.codecs.getPcInfoCodec());
            else if ("call".equals(nodeName))
              target = context.convertAnother(null, SyncModels.TokenRecord.class, this.codecs.getCallCodec());
            else if ("filestream".equals(nodeName))
              target = context.convertAnother(null, FileInfo.class, this.codecs.getFileStreamCodec());
            else if ("file".equals(nodeName))
              target = context.convertAnother(null, FileInfo.class, this.codecs.getFileCodec());
            else if ("wallpaper".equals(nodeName))
              target = context.convertAnother(null, SyncModels.PairRecord.class, this.codecs.getWallpaperCodec());
            else if ("video".equals(nodeName))
              target = context.convertAnother(null, SyncModels.PathRecord.class, this.codecs.getVideoCodec());
            else if ("audio".equals(nodeName))
              target = context.convertAnother(null, SyncModels.DetailRecord.class, this.codecs.getAudioCodec());
            else if ("image".equals(nodeName))
              target = context.convertAnother(null, SyncModels.SummaryRecord.class, this.codecs.getImageCodec());
            else if ("soundsetting".equals(nodeName))
              target = context.convertAnother(null, SyncModels.TripleRecord.class, new SoundSettingConverter());
            else if ("mediascanner".equals(nodeName))
              target = context.convertAnother(null, TaskInfo.class, new MediaScannerCodec());
            else if ("ime".equals(nodeName))
              target = context.convertAnother(null, SyncModels.SettingsRecord.class, this.codecs.getEvleTroImeCodec());
            else if ("mirror".equals(nodeName))
              target = context.convertAnother(null, SyncModels.ToggleState.class, this.codecs.getMirrorCodec());
            else
              target = null;
            if (target != null)
            {
              if (targetList == null)
                targetList = new ArrayList();
              targetList.add((SyncModels)target);
            }
          }
          reader.moveUp();
        }
        if (targetList != null)
          query.setTargets((SyncModels[])targetList.toArray(new SyncModels[0]));
      }
      reader.moveUp();
    }
    iqCommand.setBody(query);
    // The request is attached only when an action child was read, so a query carrying only path,
    // port or other fields without an action loses them.
    if (request.getAction() != null)
      query.setRequest(request);
    // The body is always set above, so reading its namespace for the log does not depend on a
    // query child being present.
    DaemonLog.info("receive: iqcmd->id=" + iqCommand.getId() + " ns=" + iqCommand.getBody().getNamespace());
    return iqCommand;
  }

  @Override
  public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context)
  {
    IqCommand iqCommand = (IqCommand)value;
    // A null type throws NullPointerException here before anything else is written.
    writer.addAttribute("type", iqCommand.getType().name());
    writer.addAttribute("id", iqCommand.getId());
    // The response element is written while holding the writer's lock and, through the
    // synchronized method, this codec's lock too, so one command's response is written whole
    // before another thread enters on the same writer or codec.
    if (iqCommand.getType() == CommandMode.response)
      synchronized (writer)
      {
        writeResponse((BatchTargetCommand)iqCommand.getBody(), writer, context);
      }
    // Types other than response and error produce only the attributes; the body is cast without a
    // check, so it must match the type.
    if (iqCommand.getType() == CommandMode.error)
      writeError((ErrorCommand)iqCommand.getBody(), writer, context);
    DaemonLog.info("reponse: iqcmd->id=" + iqCommand.getId() + " ns=" + iqCommand.getBody().getNamespace());
  }

  private void writeError(ErrorCommand errorCommand, HierarchicalStreamWriter writer, MarshallingContext context)
  {
    writer.startNode("error");
    // Namespace, code and message are each optional; a missing one is simply left out of the error
    // element.
    CmdType namespace = errorCommand.getNamespace();
    if (namespace != null)
      writer.addAttribute("ns", namespace.name());
    String code = errorCommand.getCode();
    if (code != null)
      writer.addAttribute("code", code);
    if (errorCommand.getMessage() != null)
      writer.setValue(errorCommand.getMessage());
    writer.endNode();
  }

  private void writeQueryParams(Request request, HierarchicalStreamWriter writer)
  {
    // Negative numbers mark request fields as unset, and each block is written only for zero or
    // more: a length of -1 writes no length node, while 0 writes a length node holding 0, with a
    // size attribute only when a size is set.
    if (request.getLength() >= 0L)
    {
      writer.startNode("length");
      if (request.getSize() != null)
        writer.addAttribute("size", String.valueOf(request.getSize()));
      writer.setValue(String.valueOf(request.getLength()));
      writer.endNode();
    }
    if (request.getFileProcess() >= 0L)
    {
      // file, filestream and deviceinfo wrap their single field in a container node, while process
      // and count below are written as direct children of the response.
      writer.startNode("file");
      writeField("process", Long.valueOf(request.getFileProcess()), writer);
      writer.endNode();
    }
    if (request.getFileStreamCount() >= 0L)
    {
      writer.startNode("filestream");
      writeField("count", Long.valueOf(request.getFileStreamCount()), writer);
      writer.endNode();
    }
    if (request.getMyRoot() >= 0L)
    {
      writer.startNode("deviceinfo");
      writeField("myroot", Long.valueOf(request.getMyRoot()), writer);
      writer.endNode();
    }
    writeField("newname", request.getNewName(), writer);
    // The port is written only when positive, so 0 means no port.
    int port = request.getPort();
    if (port > 0)
      writeField("port", String.valueOf(port), writer);
    if (request.getProcess() >= 0L)
      writeField("process", Long.valueOf(request.getProcess()), writer);
    if (request.getCount() >= 0L)
      writeField("count", Long.valueOf(request.getCount()), writer);
    // These fields go to writeField with no null or range check in this method.
    writeField("md5", request.md5, writer);
    writeField("unmarket", request.getUnmarket(), writer);
    writeField("isrunning", Boolean.valueOf(request.isRunning()), writer);
    writeField("exist", request.getExist(), writer);
    writeField("retcode", request.retCode, writer);
  }

  /**
   * Writes one response element: ns and optional param attributes, then request fields, then
   * targets. Any exception is printed and swallowed, and the endNode after the catch still runs.
   */
  private synchronized void writeResponse(BatchTargetCommand response, HierarchicalStreamWriter writer, MarshallingContext context)
  {
    try
    {
      writer.startNode("response");
      CmdType namespace = response.getNamespace();
      // A null namespace throws here; the exception is caught below, so the response is closed
      // without an ns attribute.
      writer.addAttribute("ns", namespace.name());
      String param = response.getParam();
      // An empty param string is treated like a missing one.
      if ((param != null) && (param.length() > 0))
        writer.addAttribute("param", param);
      Request request = response.getRequest();
      if (request != null)
        writeQueryParams(request, writer);
      SyncModels[] targets = response.getTargets();
      // With no targets the element is closed here and the method returns before the endNode after
      // the catch, so it is closed exactly once.
      if ((targets == null) || (targets.length == 0))
      {
        writer.endNode();
        return;
      }
      // deviceinfo and soundsetting write only the first target, with a fresh converter; neither
      // has a case in the switch below, so any further targets are not written.
      if (namespace == CmdType.deviceinfo)
        context.convertAnother(targets[0], new DeviceInfoConverter());
      if (namespace == CmdType.soundsetting)
        context.convertAnother(targets[0], new SoundSettingConverter());
      // Namespaces with no case, other than the two handled above, write no targets at all.
      BaseAdapter2 converter = null;
      // Paired namespaces share a converter: sms with thread, and event with calendar. Holder
      // converters are reused across calls, while ftp, daemon, daemonroot, storageinfo and
      // mediascanner get a new instance per response.
      switch (namespace)
      {
      case contact:
        converter = this.codecs.getContactCodec();
        break;
      case contactgroup:
        converter = this.codecs.getContactGroupCodec();
        break;
      case account:
        converter = this.codecs.getAccountCodec();
        break;
      case sms:
      case thread:
        converter = this.codecs.getSmsCodec();
        break;
      case calllog:
        converter = this.codecs.getCallLogCodec();
        break;
      case call:
        converter = this.codecs.getCallCodec();
        break;
      case wallpaper:
        converter = this.codecs.getWallpaperCodec();
        break;
      case filestream:
        converter = this.codecs.getFileStreamCodec();
        break;
      case playlist:
        converter = this.codecs.getPlaylistCodec();
        break;
      case event:
      case calendar:
        converter = this.codecs.getEventCodec();
        break;
      case datamember:
        converter = this.codecs.getDataMemberCodec();
        break;
      case notify:
        converter = this.codecs.getNotifyCodec();
        break;
      case installedappinfo:
        converter = this.codecs.getInstalledAppCodec();
        break;
      case ftp:
        converter = new FtpAdapter();
        break;
      case file:
        converter = this.codecs.getFileCodec();
        break;
      case image:
        converter = this.codecs.getImageCodec();
        break;
      case audio:
        converter = this.codecs.getAudioCodec();
        break;
      case video:
        converter = this.codecs.getVideoCodec();
        break;
      case pcinfo:
        converter = this.codecs.getPcInfoCodec();
        break;
      case daemon:
        converter = new DaemonInfoConverter();
        break;
      case daemonroot:
        converter = new DaemonRootConverter();
        break;
      case storageinfo:
        converter = new StorageInfoConverter();
        break;
      case mediascanner:
        converter = new MediaScannerCodec();
        break;
      case mobilegoime:
        converter = this.codecs.getEvleTroImeCodec();
        break;
      case mirror:
        converter = this.codecs.getMirrorCodec();
        break;
      default:
        break;
      }
      // The chosen converter writes every target in array order; for example, three sms targets
      // produce three calls on the same MessageConverter instance.
      if (converter != null)
      {
        int length = targets.length;
        for (int index = 0; index < length; index++)
          context.convertAnother(targets[index], converter);
      }
    }
    catch (Exception exception)
    {
      // The stack trace is the only record of the failure; the caller receives no exception.
      exception.printStackTrace();
    }
    writer.endNode();
  }

  // Lazily created converters, shared by all requests of this codec
  private class CodecHolder
  {
    /**
     * Each field stays null until its getter first runs; smsCodec serves both sms and thread, and
     * eventCodec both event and calendar, for reading and writing alike.
     */
    private ContactConverter contactCodec;
    private ContactGroupConverter contactGroupCodec;
    private MessageConverter smsCodec;
    private CallLogAdapter callLogCodec;
    private DeviceConverter pcInfoCodec;
    private PhoneNumberAdapter callCodec;
    private WallpaperConverter wallpaperCodec;
    private FileAdapter fileCodec;
    private FileStreamAdapter fileStreamCodec;
    private PlaylistConverter playlistCodec;
    private CalendarAdapter eventCodec;
    private DataMemberConverter dataMemberCodec;
    private NotificationSerializer notifyCodec;
    private AppInfoAdapter installedAppCodec;
    private AccountConverter accountCodec;
    private ImageAdapter imageCodec;
    private AudioAdapter audioCodec;
    private VideoConverter videoCodec;
    private ImeAdapter evleTroImeCodec;
    private MirrorCodec mirrorCodec;

    /**
     * Private, yet still usable by the enclosing codec, which creates the holder in its field
     * initializer.
     */
    private CodecHolder()
    {
    }

    /**
     * Every getter follows the same pattern: the first call builds the converter, and later calls
     * return that same object.
     */
    private AccountConverter getAccountCodec()
    {
      if (this.accountCodec == null)
        this.accountCodec = new AccountConverter();
      return this.accountCodec;
    }

    private AppInfoAdapter getInstalledAppCodec()
    {
      if (this.installedAppCodec == null)
        this.installedAppCodec = new AppInfoAdapter();
      return this.installedAppCodec;
    }

    private NotificationSerializer getNotifyCodec()
    {
      if (this.notifyCodec == null)
        this.notifyCodec = new NotificationSerializer();
      return this.notifyCodec;
    }

    private DataMemberConverter getDataMemberCodec()
    {
      if (this.dataMemberCodec == null)
        this.dataMemberCodec = new DataMemberConverter();
      return this.dataMemberCodec;
    }

    private CalendarAdapter getEventCodec()
    {
      if (this.eventCodec == null)
        this.eventCodec = new CalendarAdapter();
      return this.eventCodec;
    }

    private PlaylistConverter getPlaylistCodec()
    {
      if (this.playlistCodec == null)
        this.playlistCodec = new PlaylistConverter();
      return this.playlistCodec;
    }

    private FileStreamAdapter getFileStreamCodec()
    {
      if (this.fileStreamCodec == null)
        this.fileStreamCodec = new FileStreamAdapter();
      return this.fileStreamCodec;
    }

    private FileAdapter getFileCodec()
    {
      if (this.fileCodec == null)
        this.fileCodec = new FileAdapter();
      return this.fileCodec;
    }

    private WallpaperConverter getWallpaperCodec()
    {
      if (this.wallpaperCodec == null)
        this.wallpaperCodec = new WallpaperConverter();
      return this.wallpaperCodec;
    }

    private PhoneNumberAdapter getCallCodec()
    {
      if (this.callCodec == null)
        this.callCodec = new PhoneNumberAdapter();
      return this.callCodec;
    }

    private DeviceConverter getPcInfoCodec()
    {
      if (this.pcInfoCodec == null)
        this.pcInfoCodec = new DeviceConverter();
      return this.pcInfoCodec;
    }

    private CallLogAdapter getCallLogCodec()
    {
      if (this.callLogCodec == null)
        this.callLogCodec = new CallLogAdapter();
      return this.callLogCodec;
    }

    private MessageConverter getSmsCodec()
    {
      if (this.smsCodec == null)
        this.smsCodec = new MessageConverter();
      return this.smsCodec;
    }

    private ContactGroupConverter getContactGroupCodec()
    {
      if (this.contactGroupCodec == null)
        this.contactGroupCodec = new ContactGroupConverter();
      return this.contactGroupCodec;
    }

    private ContactConverter getContactCodec()
    {
      if (this.contactCodec == null)
        this.contactCodec = new ContactConverter();
      return this.contactCodec;
    }

    private ImageAdapter getImageCodec()
    {
      if (this.imageCodec == null)
        this.imageCodec = new ImageAdapter();
      return this.imageCodec;
    }

    private AudioAdapter getAudioCodec()
    {
      if (this.audioCodec == null)
        this.audioCodec = new AudioAdapter();
      return this.audioCodec;
    }

    private VideoConverter getVideoCodec()
    {
      if (this.videoCodec == null)
        this.videoCodec = new VideoConverter();
      return this.videoCodec;
    }

    private ImeAdapter getEvleTroImeCodec()
    {
      if (this.evleTroImeCodec == null)
        this.evleTroImeCodec = new ImeAdapter();
      return this.evleTroImeCodec;
    }

    private MirrorCodec getMirrorCodec()
    {
      if (this.mirrorCodec == null)
        this.mirrorCodec = new MirrorCodec();
      return this.mirrorCodec;
    }
  }
}
