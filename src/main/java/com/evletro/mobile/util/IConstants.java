/*
 * Holds the shared constants: one int, and otherwise the lowercase names used for elements and
 * attributes of XML commands, request options, contact and app options, session markers and error
 * responses. Every field of an interface is implicitly public, static and final. Each here is set
 * from a literal, so the compiler copies the value into any class that reads it, and a change
 * reaches only classes that are recompiled. A class implementing this interface can use the names
 * without qualifying them. XML names compare case-sensitively, so each value must match the
 * document text exactly.
 */
package com.evletro.mobile.util;

/**
 * This interface defines all constants that will be used in this application,
 * such as namespace, command ID, etc.
 * 
 */
public interface IConstants {

	/**
	 * The only int here and the only field outside the XML name groups; XML_CMD_PORT, by contrast,
	 * holds the text "port", not a number.
	 */
	public static final int CMD_PORT = 7767;

	// for xml content
	// request command
	public final static String XML_CHANNEL_SESSION = "session";
	/**
	 * Lowercase "id" will not match "ID" or "Id", since XML names are case-sensitive.
	 */
	public final static String XML_CMD_ID = "id";
	public final static String XML_CMD_TO = "to";
	public final static String XML_CMD_FROM = "from";
	public final static String XML_CMD_BODY = "body";
	public final static String XML_CMD_ACTION = "action";
	/**
	 * Holds the short form "ns", so a lookup through this constant finds an element or attribute
	 * named ns, never one named namespace.
	 */
	public final static String XML_CMD_NS = "ns";
	public final static String XML_CMD_TYPE = "type";
	public final static String XML_CMD_DESC = "desc";
	// request options
	public final static String XML_CMD_ACCOUNT = "account";
	public final static String XML_CMD_ADDTIME = "addtime";
	public final static String XML_CMD_ADDRESS = "address";
	public final static String XML_CMD_AUDIO = "audio";
	public final static String XML_CMD_ALBUM = "album";
	public final static String XML_CMD_ALBUMID = "albumid";
	public final static String XML_CMD_ALLDAY = "allday";
	public final static String XML_CMD_APPNAME = "appname";
	public final static String XML_CMD_ARTIST = "artist";
	public final static String XML_CMD_ARTISTID = "artistid";
	public final static String XML_CMD_BATTERY = "battery";
	/**
	 * The bare value "level" carries no battery prefix; only the constant name ties it to
	 * XML_CMD_BATTERY, and the same holds for "scale" below.
	 */
	public final static String XML_CMD_BATTERY_LEVEL = "level";
	public final static String XML_CMD_BATTERY_SCALE = "scale";
	public final static String XML_CMD_CALENDAR = "calendar";
	public final static String XML_CMD_CALLLOG = "calllog";
	public final static String XML_CMD_CONTENT = "content";
	public final static String XML_CMD_CONTACT = "contact";
	public final static String XML_CMD_CONTACTGROUP = "contactgroup";
	public final static String XML_CMD_CONTACT_PREFIX = "prefix";
	public final static String XML_CMD_CONTACT_RAWID = "rawid";
	public final static String XML_CMD_CONTACT_FAMILYNAME = "familyname";
	public final static String XML_CMD_CONTACT_GIVENNAME = "givenname";
	public final static String XML_CMD_CONTACT_PHONETICFAMILY = "phoneticfamily";
	public final static String XML_CMD_CONTACT_PHONETICGIVEN = "phoneticgiven";
	public final static String XML_CMD_CONTACT_PHONETICMIDDLE = "phoneticmiddle";
	public final static String XML_CMD_CONTACT_SUFFIX = "suffix";
	public final static String XML_CMD_CONTACTID = "contactid";
	public final static String XML_CMD_DAEMON = "daemon";
	public final static String XML_CMD_DEVICEINFO = "deviceinfo";
	public final static String XML_CMD_DEVICEINFO_HEIGHTPIXELS = "heightpixels";
	public final static String XML_CMD_DEVICEINFO_WIDTHPIXELS = "widthpixels";
	public final static String XML_CMD_DEVICEINFO_LOCALE = "locale";
	public final static String XML_CMD_DIR_FREESIZE = "freesize";
	public final static String XML_CMD_DIR_TOTALSIZE = "totalsize";
	public final static String XML_CMD_DURATION = "duration";
	public final static String XML_CMD_ENDTIME = "endtime";
	/**
	 * Named EVENT but holds "date", so code matching an event element must go through this
	 * constant rather than the word event.
	 */
	public final static String XML_CMD_EVENT = "date";
	public final static String XML_CMD_FILE = "file";
	public final static String XML_CMD_FILE_MD5 = "md5";
	public final static String XML_CMD_ICON = "icon";
	public final static String XML_CMD_IMAGE = "image";
	public final static String XML_CMD_IMEI = "imei";
	public final static String XML_CMD_INSTALLEDAPPINFO = "installedappinfo";
	public final static String XML_CMD_INVITE = "invite";
	public final static String XML_CMD_IQ = "iq";
	public final static String XML_CMD_ISDIR = "isdir";
	public final static String XML_CMD_ISEXISTS = "isexists";
	public final static String XML_CMD_ISSYSTEM = "issystem";
	public final static String XML_CMD_ISSYSRINGTONE = "issysringtone";
	public final static String XML_CMD_ITEM = "item";
	public final static String XML_CMD_LENGTH = "length";
	public final static String XML_CMD_MEDIASCANNER = "mediascanner";
	public final static String XML_CMD_MEDIASCANNER_MIMETYPE = "mimetype";
	public final static String XML_CMD_MEMBERS = "members";
	public final static String XML_CMD_MODEL = "model";
	public final static String XML_CMD_MSG = "msg";
	public final static String XML_CMD_NAME = "name";
	public final static String XML_CMD_NEWNAME = "newname";
	public final static String XML_CMD_NOTE = "note";
	public final static String XML_CMD_NUMBER = "number";
	public final static String XML_CMD_OPERATION = "operation";
	public final static String XML_CMD_OPERATOR = "operator";
	public final static String XML_CMD_OLDID = "oldid";
	public final static String XML_CMD_OSVERSION = "osversion";
	public final static String XML_CMD_PACKAGENAME = "packagename";
	/**
	 * Equal to XML_CMD_STORAGEINFO_SDPATH, both "path", so a string comparison against either
	 * constant matches text meant for the other.
	 */
	public final static String XML_CMD_PATH = "path";
	public final static String XML_CMD_PLACE = "place";
	public final static String XML_CMD_PLAYLIST = "playlist";
	public final static String XML_CMD_PORT = "port";
	public final static String XML_CMD_REPEAT = "repeat";
	public final static String XML_CMD_REMINDER = "reminder";
	public final static String XML_CMD_REPEATENDDATE = "repeatenddate";
	public final static String XML_CMD_RESPONSE = "response";
	public final static String XML_CMD_RINGTONE = "ringtone";
	public final static String XML_CMD_SIZE = "size";
	public final static String XML_CMD_SMS = "sms";
	public final static String XML_CMD_SOURCE = "source";
	public final static String XML_CMD_SOURCEDIR = "sourcedir";
	public final static String XML_CMD_STARTTIME = "starttime";
	/**
	 * Equal to XML_CMD_STORAGEINFO_SDSTATE, both "state"; the two constants cannot be told apart
	 * by value.
	 */
	public final static String XML_CMD_STATE = "state";
	public final static String XML_CMD_STORAGEINFO = "storageinfo";
	public final static String XML_CMD_STORAGEINFO_MEDIA = "media";
	public final static String XML_CMD_STORAGEINFO_MEMAVAILABLE = "memavailable";
	public final static String XML_CMD_STORAGEINFO_MEMTOTAL = "memtotal";
	public final static String XML_CMD_STORAGEINFO_SDAVAILABLE = "sdavailable";
	public final static String XML_CMD_STORAGEINFO_SDTOTAL = "sdtotal";
	/**
	 * Same value as XML_CMD_STATE; changing one without the other makes them diverge.
	 */
	public final static String XML_CMD_STORAGEINFO_SDSTATE = "state";
	/**
	 * Same value as XML_CMD_PATH.
	 */
	public final static String XML_CMD_STORAGEINFO_SDPATH = "path";
	public final static String XML_CMD_SOUNDSETTING = "soundsetting";
	public final static String XML_CMD_SOUNDSETTING_ALARMRINGTONE = "alarmringtone";
	public final static String XML_CMD_SOUNDSETTING_CALLRINGTONE = "callringtone";
	public final static String XML_CMD_SOUNDSETTING_SMSRINGTONE = "smsringtone";
	public final static String XML_CMD_STREET = "street";
	public final static String XML_CMD_SYSTEMID = "systemid";
	public final static String XML_CMD_SYSRINGTONE = "sysringtone";
	public final static String XML_CMD_THREADID = "threadid";
	/**
	 * Named THUMBNAIL but holds "mediathumbnail", and the two names below likewise carry a media
	 * prefix in their values.
	 */
	public final static String XML_CMD_THUMBNAIL = "mediathumbnail";
	public final static String XML_CMD_THUMBNAIL_MEDIAID = "mediaid";
	public final static String XML_CMD_THUMBNAIL_TYPE = "mediatype";
	public final static String XML_CMD_TIME = "time";
	public final static String XML_CMD_TITLE = "title";
	public final static String XML_CMD_USERRINGTONE = "userringtone";
	public final static String XML_CMD_VERSIONCODE = "versioncode";
	public final static String XML_CMD_VERSIONNAME = "versionname";
	public final static String XML_CMD_VIDEO = "video";
	public final static String XML_CMD_VIDEO_RESOLUTION = "resolution";
	/**
	 * The value repeats the constant's spelling, "visiable", and matching needs exactly these
	 * characters.
	 */
	public final static String XML_CMD_VISIABLE = "visiable";
	public final static String XML_CMD_QUERY = "query";
	public final static String XML_CMD_QUERY_PARAM = "param";
	// contact options
	public final static String XML_CMD_NICKNAME = "nickname";
	public final static String XML_CMD_COMPANY = "company";
	public final static String XML_CMD_JOBDESCRIPTION = "jobdescription";
	public final static String XML_CMD_DEPARTMENT = "department";
	public final static String XML_CMD_OFFICELOCATION = "officelocation";
	public final static String XML_CMD_POSTCODE = "postcode";
	public final static String XML_CMD_STARED = "stared";
	public final static String XML_CMD_POBOX = "pobox";
	public final static String XML_CMD_NEIGHBORHOOD = "neighborhood";
	public final static String XML_CMD_CITY = "city";
	/**
	 * Named REGION but holds "province"; matching goes by the value.
	 */
	public final static String XML_CMD_REGION = "province";
	public final static String XML_CMD_COUNTRY = "country";
	public final static String XML_CMD_SYMBOL = "symbol";
	public final static String XML_CMD_PHONETICNAME = "phoneticname";
	public final static String XML_CMD_MIDDLENAME = "middlename";
	/**
	 * Named SIPADDRESS but holds only "sip".
	 */
	public final static String XML_CMD_SIPADDRESS = "sip";
	public final static String XML_CMD_EMAIL = "email";
	public final static String XML_CMD_IM = "im";
	public final static String XML_CMD_GROUPS = "groups";
	public final static String XML_CMD_WEBSITE = "website";
	public final static String XML_CMD_ORGANIZATION = "organization";
	public final static String XML_CMD_MANUFACTURER = "manufacturer";
	// app options
	public final static String XML_CMD_APP_ALLOWUNMARKET = "unmarket";
	// for xml session
	public final static String XML_SESSION_CONNECTMODE = "connectmode";
	/**
	 * Unlike the bare names above, this value includes the angle brackets, so it equals the
	 * literal opening tag text rather than an element name.
	 */
	public final static String XML_SESSION_STARTED = "<session>";
	/**
	 * The closing counterpart, again with brackets and a slash.
	 */
	public final static String XML_SESSION_STOPPED = "</session>";
	// response
	public final static String XML_CMD_ERROR = "error";
	/**
	 * Holds the short name "code", paired by constant name with XML_CMD_ERROR just above.
	 */
	public final static String XML_CMD_ERROR_CODE = "code";
}
