/*
 * Gives out one manager per kind of device data behind ITargetProvider, creating each on first
 * request and caching it in its field. Every later call to the same getter returns that same
 * instance, so callers share its state. Most managers are built with the Context passed to the
 * constructor. The storage and file managers take no Context. Contacts, contact groups and SMS
 * come from factory methods instead of constructors. The stored Context is the only state the
 * getters share.
 */
package com.evletro.mobile.target.android;

import android.content.Context;

import com.evletro.mobile.target.IContactAction;
import com.evletro.mobile.target.IContactGroupAction;
import com.evletro.mobile.target.IDaemonAction;
import com.evletro.mobile.target.IDeviceInfoAction;
import com.evletro.mobile.target.IFileAction;
import com.evletro.mobile.target.IInstalledAppInfoAction;
import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.IPlaylistAction;
import com.evletro.mobile.target.ISMSAction;
import com.evletro.mobile.target.ISoundsettingAction;
import com.evletro.mobile.target.IStorageInfoAction;
import com.evletro.mobile.target.ITargetProvider;

public class TargetProvider implements ITargetProvider {
	/**
	 * Stored as given and never replaced, then handed to each manager that takes a Context.
	 */
	private Context context = null;
	/**
	 * Each manager field stays null until its getter first runs, and from then on holds the one
	 * instance that getter returns.
	 */
	private IDeviceInfoAction devMgr = null;
	private IContactAction contactMgr = null;
	private IContactGroupAction cgMgr = null;
	private ISMSAction smsMgr = null;
	private IDaemonAction daemonMgr = null;
	private IFileAction fileMgr = null;
	private IStorageInfoAction storageMgr = null;
	private IInstalledAppInfoAction iAppMgr = null;
	private MediaScanner mediaScanner = null;
	private IMediaItemAction audioMgr = null;
	private IMediaItemAction videoMgr = null;
	private IMediaItemAction imageMgr = null;
	private IPlaylistAction playlistMgr = null;
	private ISoundsettingAction soundsettingMgr = null;
	
	/**
	 * Creates no managers up front; the first call to each getter pays that cost.
	 */
	public TargetProvider(Context context){
		this.context = context;
	}
	
	@Override
	public IDeviceInfoAction getDeviceInfoProvider() {
		if (this.devMgr == null) {
			this.devMgr = new DeviceInfoManager(context);
		}
		return this.devMgr;
	}
	

	@Override
	public IDaemonAction getDaemonManager() {
		if (this.daemonMgr == null) {
			this.daemonMgr = new DaemonManager(context);
		}
		return this.daemonMgr;
	}

	@Override
	public IStorageInfoAction getStorageInfoProvider() {
		// Built without the Context, unlike the device info and daemon managers.
		if (this.storageMgr == null) {
			this.storageMgr = new StorageInfoManager();
		}
		return this.storageMgr;
	}

	@Override
	public IContactAction getContactProvider() {
		// Obtained from ContactFactory rather than constructed here, so the concrete class is
		// decided by that factory.
		if (this.contactMgr == null) {
			this.contactMgr = ContactFactory.getContactManager(context);
		}
		return this.contactMgr;
	}


	@Override
	public IContactGroupAction getContactGroupProvider() {
		if (this.cgMgr == null) {
			// The group manager comes from a separate factory, so contacts and groups never share
			// an instance.
			this.cgMgr = ContactGroupFactory.getContactManager(context);
		}
		return this.cgMgr;
	}
	@Override
	public ISMSAction getSMSProvider() {
		if (this.smsMgr == null) {
			this.smsMgr = SMSFactory.getSMSManager(context);
		}
		return this.smsMgr;
	}

	@Override
	public IInstalledAppInfoAction getInstalledAppInfoProvider() {
		if(this.iAppMgr == null){
			this.iAppMgr = new InstalledAppInfoManager(context);
		}
		return this.iAppMgr;
	}

	@Override
	public IFileAction getFileProvider() {
		if(this.fileMgr == null){
			this.fileMgr = new FileManager();
		}
		return this.fileMgr;
	}

	/**
	 * Returns the concrete MediaScanner type rather than an interface, unlike the other getters.
	 */
	@Override
	public MediaScanner getMediaScannerProvider() {
		if(this.mediaScanner == null){
			this.mediaScanner = new MediaScanner(this.context);
		}
		return this.mediaScanner;
	}
	
	@Override
	public IMediaItemAction getAudioProvider() {
		if(this.audioMgr == null){
			// Unqualified and not imported, AudioManager here is this package's class, which is
			// why it fits IMediaItemAction; it is not android.media.AudioManager.
			this.audioMgr = new AudioManager(this.context);
		}
		return this.audioMgr;
	}

	@Override
	public IMediaItemAction getVideoProvider() {
		if(this.videoMgr == null){
			// Audio, video and image each cache their own manager, so no instance is shared
			// between them.
			this.videoMgr = new VideoManager(this.context);
		}
		return this.videoMgr;
	}

	@Override
	public IMediaItemAction getImageProvider() {
		if(this.imageMgr == null){
			this.imageMgr = new ImageManager(this.context);
		}
		return this.imageMgr;
	}

	@Override
	public IPlaylistAction getPlaylistProvider() {
		if(this.playlistMgr == null){
			this.playlistMgr = new PlaylistManager(this.context);
		}
		return this.playlistMgr;
	}

	@Override
	public ISoundsettingAction getSoundsettingProvider() {
		if(this.soundsettingMgr == null){
			this.soundsettingMgr = new SoundsettingManager(this.context);
		}
		return this.soundsettingMgr;
	}
}
