/*
 * Routes incoming command requests to an ordered list of handlers and builds the response,
 * notification and error messages that go back out. Every outgoing message passes through
 * sendMessage to a single listener, and it is dropped when no listener is set. The constructor
 * creates the root manager and target factory, but the handler list stays null until init runs, so
 * dispatch does nothing before init. destroy releases the handlers and sets the list back to null,
 * which lets a later init register a fresh set.
 */
package com.cydalin.evletro.daemon.cmd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydalin.evletro.daemon.cmd.action.BatchTargetCommand;
import com.cydalin.evletro.daemon.cmd.action.CmdAction;
import com.cydalin.evletro.daemon.cmd.action.CmdRequest;
import com.cydalin.evletro.daemon.cmd.action.CommandHandler;
import com.cydalin.evletro.daemon.cmd.action.CommandMode;
import com.cydalin.evletro.daemon.cmd.action.ErrorInfo;
import com.cydalin.evletro.daemon.cmd.action.IqCommand;
import com.cydalin.evletro.daemon.cmd.action.MsgCommand;
import com.cydalin.evletro.daemon.cmd.action.Request;
import com.cydalin.evletro.daemon.cmd.action.TargetedCommand;
import com.cydalin.evletro.daemon.cmd.target.FileStreamCmdManager;
import com.cydalin.evletro.daemon.cmd.target.GeneralCmd;
import com.cydalin.evletro.daemon.cmd.target.MediaListCmd;
import com.cydalin.evletro.daemon.cmd.target.CallCmd;
import com.cydalin.evletro.daemon.cmd.target.CallLogCmd;
import com.cydalin.evletro.daemon.cmd.target.CmdType;
import com.cydalin.evletro.daemon.cmd.target.ContactCmd;
import com.cydalin.evletro.daemon.cmd.target.ContactGroupCmd;
import com.cydalin.evletro.daemon.cmd.target.DaemonCmd;
import com.cydalin.evletro.daemon.cmd.target.DaemonRootCmd;
import com.cydalin.evletro.daemon.cmd.target.DataMemberCmd;
import com.cydalin.evletro.daemon.cmd.target.DeviceInfoCmdManager;
import com.cydalin.evletro.daemon.cmd.target.EventCmd;
import com.cydalin.evletro.daemon.cmd.target.FileCmdManager;
import com.cydalin.evletro.daemon.cmd.target.FtpCmdManager;
import com.cydalin.evletro.daemon.cmd.target.InstalledAppInfoCmd;
import com.cydalin.evletro.daemon.cmd.target.MediaScannerCmd;
import com.cydalin.evletro.daemon.cmd.target.MirrorCmd;
import com.cydalin.evletro.daemon.cmd.target.EvleTroImeCmdManager;
import com.cydalin.evletro.daemon.cmd.target.NotificationCommand;
import com.cydalin.evletro.daemon.cmd.target.PcInfoCommand;
import com.cydalin.evletro.daemon.cmd.target.PlaylistCommand;
import com.cydalin.evletro.daemon.cmd.target.RecommendStatisticsCmd;
import com.cydalin.evletro.daemon.cmd.target.SmsHandler;
import com.cydalin.evletro.daemon.cmd.target.SoundSettingCmd;
import com.cydalin.evletro.daemon.cmd.target.StorageInfoCmd;
import com.cydalin.evletro.daemon.cmd.target.WallpaperCmd;
import com.cydalin.evletro.daemon.target.SyncModels;
import com.cydalin.evletro.daemon.target.android.TargetFactory;
import com.cydalin.evletro.daemon.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;

public class CommandManager {
	private CommandListener listener;
	/**
	 * Null before init and after destroy. The order of the list matters because dispatch stops at
	 * the first handler that accepts a request.
	 */
	private ArrayList<CommandHandler> handlers;
	TargetFactory androidTargets;
	RootManager controlCommands = null;
	private Context context;

	public CommandManager(Context context) {
		this.context = context;
		// Both helpers get this manager so they can call back into it.
		controlCommands = new RootManager(context, this);
		androidTargets = new TargetFactory(context, this);
	}

	public RootManager getControlCommands() {
		return controlCommands;
	}

	public TargetFactory getAndroidTargets() {
		return androidTargets;
	}

	/**
	 * A second call does nothing, because the list is already null after the first.
	 */
	public void destroy() {
		if (handlers != null) {
			for (CommandHandler handler : this.handlers) {
				handler.release();
			}
			handlers.clear();
			handlers = null;
		}
	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Calling this more than once keeps the existing handlers instead of registering duplicates.
	 */
	public void init() {
		if (handlers == null) {
			registerHandlers();
		}
	}

	private void registerHandlers() {
		Context ctx = context;
		// Registration order sets dispatch priority: if two handlers would both accept a request,
		// the one added earlier here handles it and the later one never sees it.
		handlers = new ArrayList();
		registerHandler(new ContactGroupCmd(ctx));
		registerHandler(new ContactCmd(ctx));
		registerHandler(new RecommendStatisticsCmd(ctx));
		registerHandler(new SmsHandler(ctx));
		registerHandler(new EventCmd(ctx));
		registerHandler(new GeneralCmd(ctx));
		registerHandler(new PlaylistCommand(ctx));
		registerHandler(new FileCmdManager(ctx));
		registerHandler(new MediaListCmd.ImageListCmd(ctx));
		registerHandler(new MediaListCmd.AudioListCmd(ctx));
		registerHandler(new MediaListCmd.VideoListCmd(ctx));
		registerHandler(new MediaScannerCmd(ctx));
		registerHandler(new InstalledAppInfoCmd(ctx));
		registerHandler(new SoundSettingCmd(ctx));
		registerHandler(new DeviceInfoCmdManager(ctx));
		registerHandler(new DaemonCmd(ctx));
		registerHandler(new DaemonRootCmd(ctx));
		registerHandler(new StorageInfoCmd(ctx));
		registerHandler(new DataMemberCmd(ctx));
		registerHandler(new FtpCmdManager(ctx));
		registerHandler(new PcInfoCommand(ctx));
		registerHandler(new CallLogCmd(ctx));
		registerHandler(new NotificationCommand(ctx));

		registerHandler(new CallCmd(ctx));
		registerHandler(new WallpaperCmd(ctx));
		registerHandler(new FileStreamCmdManager(ctx));
		registerHandler(new EvleTroImeCmdManager(ctx));
		registerHandler(new MirrorCmd(ctx));
	}

	private void registerHandler(CommandHandler l) {
		// The handler is attached before it is added, so it can already reach this manager when
		// dispatch first calls it.
		l.attach(this);
		handlers.add(l);
	}

	/**
	 * Before init (handlers null), the request is dropped with no error sent back.
	 */
	public void dispatch(CmdRequest request) {
		if (handlers != null) {
			boolean ret = false;
			Iterator iterator = handlers.iterator();
			CommandHandler l;
			// the first handler that accepts the request stops the search
			do {
				if (!iterator.hasNext()) break;
				l = (CommandHandler) iterator.next();

				boolean ok = l.handle(request);
				if (!ok) {
					continue;
				}
				ret = true;
				break;
			} while (true);
			// This is reached when every handler returned false, including when the list is empty.
			if (!ret) {
				sendError(request, new UnsupportedOperationException(
						"target type is unknow."));
			}
		}
	}

	/**
	 * The request's id is copied so the reply can be matched to its request. A null type falls
	 * back to the request's own command, while a null session or req is simply left unset.
	 */
	public void sendResponse(CmdRequest request, CmdType type, String session,
			Request req, SyncModels[] targets) {
		IqCommand cmd = new IqCommand();
		cmd.setMode(CommandMode.response);
		cmd.setId(request.getId());
		BatchTargetCommand cmdTargets = new BatchTargetCommand();
		cmdTargets.setTarget(type == null ? request.getCommandInfo()
				.getCommand() : type);
		if (session != null) {
			cmdTargets.setSession(session);
		}
		if (req != null) {
			cmdTargets.setRequest(req);
		}
		cmdTargets.setTargets(targets);
		cmd.setPayload(cmdTargets);
		sendMessage(cmd);
	}

	/**
	 * Notifications are not tied to a request, so the id is optional and left unset when null.
	 */
	public void sendNotification(CmdAction action, CmdType type,
			SyncModels target, String id) {
		MsgCommand msg = new MsgCommand();
		msg.setMode(CommandMode.notify);
		if (id != null) {
			msg.setId(id);
		}
		TargetedCommand cmd = new TargetedCommand();
		cmd.setAction(action);
		cmd.setType(type);
		cmd.setTarget(target);
		msg.setPayload(cmd);
		sendMessage(msg);
	}

	/**
	 * The message is built as "SimpleClassName:message". For example, the unknown-target case in
	 * dispatch produces "UnsupportedOperationException:target type is unknow.", and an exception
	 * with no message gives "...:null".
	 */
	public void sendError(CmdRequest request, Exception error) {
		IqCommand cmd = new IqCommand();
		cmd.setMode(CommandMode.error);
		cmd.setId(request.getId());
		ErrorInfo err = new ErrorInfo();
		err.setCommand(request.getCommandInfo().getCommand());
		err.setMessage(error.getClass().getSimpleName() + ":"
				+ error.getMessage());
		cmd.setPayload(err);
		sendMessage(cmd);
	}

	/**
	 * The numeric code travels as its decimal string, for example 404 becomes "404".
	 */
	public void sendErrorCode(CmdRequest request, int code, String message) {
		IqCommand cmd = new IqCommand();
		cmd.setMode(CommandMode.error);
		cmd.setId(request.getId());
		ErrorInfo err = new ErrorInfo();
		err.setCommand(request.getCommandInfo().getCommand());
		err.setCode(String.valueOf(code));
		err.setMessage(message);

		cmd.setPayload(err);
		sendMessage(cmd);
	}

	/**
	 * The analytics event is sent only when a listener is set, the version is non-empty, and the
	 * product equals "USB" or "WiFi" ignoring case. The label joins version and product, for
	 * example version "2.1" with product "wifi" gives "2.1_wifi". product must be non-null
	 * whenever version is non-empty.
	 */
	public void reportProductInfo(String product, String version) {
		if (listener != null) {
			listener.onProductInfo(product, version);
			if ((!TextUtils.isEmpty(version))
					&& (product.equalsIgnoreCase("USB"))) {
				AnalyticsTracker.getTracker(context).sendEvent(
						"product",
						product,
						new StringBuilder()
								.append(version).append("_").append(product)
								.toString(), 1L);
			}
			if ((!TextUtils.isEmpty(version))
					&& (product.equalsIgnoreCase("WiFi"))) {
				AnalyticsTracker.getTracker(context).sendEvent(
						"product",
						product,
						new StringBuilder()
								.append(version).append("_").append(product)
								.toString(), 1L);
			}
		}
	}

	public void notifyStopped() {
		if (listener != null) {
			listener.onStopped();
		}
	}

	/**
	 * Synchronized so that messages from concurrent senders reach the listener one at a time.
	 */
	public synchronized void sendMessage(CmdRequest message) {
		if (listener != null) {
			listener.onMessage(message);
		}
	}

	public void stopScreenRecord() {
		// A plain broadcast with no extras; whatever receives this action performs the actual
		// stop.
		Intent broadCast = new Intent(
				"com.cydalin.mirror.screenrecord.stop");
		context.sendBroadcast(broadCast);
	}

	/**
	 * Implemented by the owner of the connection. onMessage receives every outgoing command,
	 * onStopped is called from notifyStopped, and onProductInfo is called from reportProductInfo.
	 */
	public static abstract interface CommandListener {
		public abstract void onMessage(CmdRequest message);

		public abstract void onStopped();

		public abstract void onProductInfo(String product,
				String version);
	}
}
