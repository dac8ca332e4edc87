package com.cydalin.evletro;

import android.text.TextUtils;

import com.cydalin.evletro.filebrowser.DataModels.BackupLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Describes a peer device. setProperty reads the same keys that toJson writes.
 */
public class DeviceInfo {
	public InetAddress inetAddress;
	public int port;
	public String password;
	public String deviceName;
	public String manufacturer;
	public OsType os;
	public String model;
	public String uniqueId;
	public String version;
	public DeviceState state = DeviceState.none;
	public int type;

	private String hostAddress;
	public String extra;

	public DeviceInfo(int type) {
		this.type = type;
	}

	/**
	 * Cached after the first call. inetAddress must be set unless hostAddress already is.
	 */
	public String getHostAddress() {
		if (hostAddress == null) {
			hostAddress = this.inetAddress.getHostAddress();
		}
		return hostAddress;
	}

	public boolean hasAddress() {
		return this.inetAddress != null;
	}

	/**
	 * BackupLog fields carry device data under other names: address in title, name in source,
	 * unique id in status, OS name in target, connection type in count. fromDto reads title,
	 * source, status and target back.
	 */
	public BackupLog toDto() {
		BackupLog dto = new BackupLog();
		dto.title = hostAddress; // address
		dto.source = deviceName; // name
		dto.status = uniqueId; // unique
		dto.target = os == null ? null : os.name(); // os
		dto.refreshTimestamp();
		dto.count = type;		// conn type
		return dto;
	}

	public DeviceInfo(InetAddress inetAddress) {
		this.setAddress(inetAddress, null);
	}

	/**
	 * A null address string falls back to the InetAddress text form, which requires a non-null
	 * inetAddress.
	 */
	public void setAddress(InetAddress inetAddress, String address) {
		this.inetAddress = inetAddress;
		this.hostAddress = address == null ? inetAddress.getHostAddress()
				: address;
	}

	public void setProperty(String key, String value) {
		if ("name".equalsIgnoreCase(key)) {
			deviceName = value;
		} else if ("sys".equalsIgnoreCase(key)) {
			// Only values containing lowercase "win" set os; any other value leaves it unchanged.
			if (value.contains("win"))
				os = OsType.parse("win");
		} else if ("manuf".equalsIgnoreCase(key)) {
			manufacturer = value;
		} else if ("model".equalsIgnoreCase(key)) {
			model = value;
		} else if ("unique".equalsIgnoreCase(key)) {
			uniqueId = value;
		} else if ("ver".equalsIgnoreCase(key)) {
			version = value;
		} else if ("pass".equalsIgnoreCase(key)) {
			password = value;
		} else if ("state".equalsIgnoreCase(key)) {
			// valueOf throws IllegalArgumentException for a name not in DeviceState. "type" throws
			// NumberFormatException for a non-integer value.
			state = DeviceState.valueOf(value);
		} else if ("type".equalsIgnoreCase(key)) {
			type = Integer.parseInt(value);
		}
	}

	public String toJson(String conId) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("name", deviceName);
			jsonObj.put("sys", os == null ? null : os.name());
			jsonObj.put("manuf", manufacturer);
			jsonObj.put("model", model);
			jsonObj.put("unique", uniqueId);
			jsonObj.put("ver", version);
			jsonObj.put("pass", password);
			jsonObj.put("state", state.name());
			jsonObj.put("type", String.valueOf(type));
			if (!TextUtils.isEmpty(conId)) {
				jsonObj.put("mac", conId);
			}
			return jsonObj.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public void fromDto(BackupLog dto) {
		this.hostAddress = dto.title;
		if (hostAddress != null)
			try {
				// If the host cannot be resolved, inetAddress keeps its old value while
				// hostAddress takes the new string.
				this.inetAddress = InetAddress.getByName(hostAddress);
			} catch (UnknownHostException e) {
			}
		this.deviceName = dto.source;
		this.uniqueId = dto.status;
		this.os = OsType.parse(dto.target);
		// extra receives the DTO timestamp.
		this.extra = dto.timestamp;
	}
}
