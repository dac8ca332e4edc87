/*
 * Single access point to the target providers: device, storage, sound, daemon, files, contacts and
 * contact groups, SMS, installed apps, playlists and the media scanner. Images, audio and video
 * each get their own IMediaItemAction provider.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.android.MediaScanner;

public interface ITargetProvider {

	IDeviceInfoAction getDeviceInfoProvider();
	IStorageInfoAction getStorageInfoProvider();

	ISoundsettingAction getSoundsettingProvider();

	IDaemonAction getDaemonManager();
	IFileAction getFileProvider();
	IMediaItemAction getImageProvider();
	
	IContactAction getContactProvider();
	IContactGroupAction getContactGroupProvider();

	ISMSAction getSMSProvider();
	
	IInstalledAppInfoAction getInstalledAppInfoProvider();
	IPlaylistAction getPlaylistProvider();
	IMediaItemAction getAudioProvider();
	MediaScanner getMediaScannerProvider();
	
	IMediaItemAction getVideoProvider();
}
