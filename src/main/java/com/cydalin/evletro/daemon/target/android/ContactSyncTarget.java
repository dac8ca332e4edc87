/*
 * Reads and writes the device's contacts through the ContactsContract provider, turning each raw
 * contact and its data rows into a PatchRecord and applying PatchRecord changes back. Reads merge
 * two queries sorted by raw contact ID and pass each data row to applyDataRow, which picks the
 * handler for its MIME type and attaches the built record to one PatchRecord field. Writes go the
 * other way: each DataHandler subclass fills ContentValues for its MIME type, and rows are either
 * inserted one at a time or queued in a batch whose results are matched back to records by
 * position. The handlers use the outer contentResolver field, which most entry points reassign
 * from the context before use.
 */
package com.cydalin.evletro.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.Settings;
import android.provider.MediaStore;
import android.util.Log;

import com.cydalin.evletro.daemon.DaemonLog;
import com.cydalin.evletro.daemon.target.DeviceTarget;
import com.cydalin.evletro.daemon.target.SyncModels;
import com.cydalin.evletro.daemon.target.SyncModels.AddressRecord;
import com.cydalin.evletro.daemon.target.SyncModels.AppRecord;
import com.cydalin.evletro.daemon.target.SyncModels.BlobRecord;
import com.cydalin.evletro.daemon.target.SyncModels.ContactPair;
import com.cydalin.evletro.daemon.target.SyncModels.OperationType;
import com.cydalin.evletro.daemon.target.SyncModels.PatchRecord;
import com.cydalin.evletro.daemon.target.SyncModels.PriorityRecord;
import com.cydalin.evletro.daemon.target.SyncModels.RecordItem;
import com.cydalin.evletro.daemon.target.SyncModels.TextRecord;
import com.cydalin.evletro.daemon.target.SyncModels.ValueRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.TimeZone;

/**
 * Contacts implementation of the device target. addEntry, updateEntry and deleteEntry pass their
 * request to the contact write methods. The constructor builds one handler per supported data
 * kind, and every read and write shares those handlers.
 */
public class ContactSyncTarget extends ContactsBase implements DeviceTarget.AlbumStore {
	/**
	 * Column order fixes the indices read in loadRawContacts and refreshContact: 0 is the raw
	 * contact ID, 1 CONTACT_ID, 2 STARRED, and so on through 8 DIRTY. Reordering it breaks both
	 * readers.
	 */
	private final String[] projection = new String[] { RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, RawContacts.SOURCE_ID, RawContacts.VERSION, RawContacts.DIRTY
	};

	/**
	 * Index layout every readItem relies on: 0 is the data row ID, 1 to 10 are DATA1 to DATA10, 11
	 * is RAW_CONTACT_ID and 12 is MIMETYPE. 13 and 14 are the primary and super-primary flags read
	 * by readPrimaryFlags, and 15 is DATA15, where a photo row keeps its image bytes.
	 */
	private final String[] dataProjection = new String[] { Data._ID, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY, Data.DATA15
	};

	/**
	 * Used only by loadPhoto, which reads index 0 as the row ID, 1 as the image bytes, and 2 and 3
	 * as the primary flags.
	 */
	private final String[] photoProjection = new String[] { Photo._ID, Photo.PHOTO, Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY
	};

	/**
	 * WHERE clause shared by countEntries and loadRawContacts, and so by every bulk read. The
	 * constructor sets it once from the device maker.
	 */
	private String rawContactSelection;

	/**
	 * One handler per data MIME type. The handlers keep no per-contact state except the group
	 * cursor, so a single instance serves every contact.
	 */
	private NameHandler nameHandler;
	private PhotoWriter photoWriter;
	private PhoneHandler phoneHandler;
	private EmailHandler emailHandler;
	private ImHandler imHandler;
	private EventHandler eventHandler;
	private PostalHandler postalHandler;
	private OrganizationHandler organizationHandler;
	private GroupHandler groupHandler;
	private WebsiteHandler websiteHandler;
	private NicknameHandler nicknameHandler;
	private NoteHandler noteHandler;
	/**
	 * Null unless SysSDK was at least GINGERBREAD when the constructor ran; every use checks for
	 * null first.
	 */
	private SipHandler sipHandler;

	@Override
	public int addEntry(SyncModels request) {
		// A request that is not a PatchRecord makes this cast throw ClassCastException;
		// updateEntry and deleteEntry cast the same way.
		return this.insertContact((SyncModels.PatchRecord) request);
	}

	@Override
	public int updateEntry(SyncModels request) {
		return this.updateContact((SyncModels.PatchRecord) request);
	}

	@Override
	public int deleteEntry(SyncModels request) {
		return this.deleteContact((SyncModels.PatchRecord) request);
	}

	/**
	 * Chooses the raw contact selection and builds every handler. Later reads and writes use these
	 * handlers without checking them, apart from the SIP one.
	 */
	public ContactSyncTarget(Context context) {
		super(context);

		// The maker string picks the selection. Rows flagged DELETED are always left out. On two
		// makers, raw contact 1 is also hidden when its account type is that maker's local-only
		// type, so it is neither counted nor loaded.
		String make = Build.MANUFACTURER;
		if (make.equalsIgnoreCase("HTC")) {
			this.rawContactSelection = "NOT (" + RawContacts._ID + "=1 AND " + RawContacts.ACCOUNT_TYPE + "='DeviceOnly') AND " + RawContacts.DELETED + "<>1";
		} else if (make.equalsIgnoreCase("Sony Ericsson")) {
			this.rawContactSelection = "NOT (" + RawContacts._ID + "=1 AND " + RawContacts.ACCOUNT_TYPE + "='com.sonyericsson.localcontacts') AND " + RawContacts.DELETED + "<>1";
		} else {
			this.rawContactSelection = RawContacts.DELETED + "<>1";
		}

		this.nameHandler = new NameHandler();
		this.photoWriter = new PhotoWriter();
		this.phoneHandler = new PhoneHandler();
		this.emailHandler = new EmailHandler();
		this.imHandler = new ImHandler();
		this.eventHandler = new EventHandler();
		this.postalHandler = new PostalHandler();
		this.organizationHandler = new OrganizationHandler();
		this.groupHandler = new GroupHandler();
		this.websiteHandler = new WebsiteHandler();
		this.nicknameHandler = new NicknameHandler();
		this.noteHandler = new NoteHandler();
		// SipAddress exists only from GINGERBREAD on, so older devices get no SIP handler, and SIP
		// rows are neither read nor written there.
		if (SysSDK >= Build.VERSION_CODES.GINGERBREAD) {
			this.sipHandler = new SipHandler();
		}
	}

	@Override
	public int countEntries() {
		int count = 0;
		// Counts raw contacts with the same selection loadRawContacts uses, so the count matches
		// the number of records a full load starts from. A null cursor yields 0.
		this.contentResolver = this.context.getContentResolver();

		Cursor cursor = this.contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, this.rawContactSelection, null, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}

		return count;
	}

	/**
	 * Builds the account list in two passes. The first pass reads the contacts Settings table:
	 * account name to name, account type to label, SHOULD_SYNC to score. The second pass adds each
	 * AccountManager account not yet listed, with score 0. Entries are unique by account name and
	 * the first one seen wins. The result is null rather than an empty array when nothing is
	 * found.
	 */
	@Override
	public SyncModels.ScoreRecord[] getItemArray() {
		SyncModels.ScoreRecord[] result = null;

		// getAccounts
		String[] projection = new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, Settings.SHOULD_SYNC
		};
		int col = 0;
		String model = Build.MODEL;
		String make = Build.MANUFACTURER;
		ArrayList<SyncModels.ScoreRecord> list = new ArrayList<SyncModels.ScoreRecord>();
		Cursor cursor = this.contentResolver.query(Settings.CONTENT_URI, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					SyncModels.ScoreRecord account = new SyncModels.ScoreRecord();
					account.name = cursor.getString(col++);
					account.label = cursor.getString(col++);
					account.score = cursor.getInt(col++);
					// col is reset before the skip checks below. A continue inside this do-while
					// jumps straight to moveToNext, and the next row must again be read from
					// column 0.
					col = 0;

					// Rows of certain account types are dropped on one device model and on one
					// maker before the duplicate check.
					if (model.equalsIgnoreCase("Liquid MT") && account.label.equalsIgnoreCase("com.android.contacts.mycard")) {
						continue;
					}

					if (make.equalsIgnoreCase("Samsung") && account.label.equalsIgnoreCase("vnd.sec.contact.sim")) {
						continue;
					}

					// Linear duplicate check by account name. A second settings row for a name
					// already listed is ignored, even when its type differs.
					boolean found = false;
					for (SyncModels.ScoreRecord acc : list) {
						if (acc.name.equals(account.name)) {
							found = true;
							break;
						}
					}

					if (!found) {
						list.add(account);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			// This pass runs only when the Settings query returned a cursor. It adds accounts that
			// own no settings row, skipping the listed account types and, on one model, one more.
			for (Account acc : AccountManager.get(this.context).getAccounts()) {
				if (acc.type.equalsIgnoreCase("com.htc.sync.provider.weather") || acc.type.equalsIgnoreCase("com.htc.android.Stock") || acc.type.equalsIgnoreCase("com.htc.stock") || acc.type.equalsIgnoreCase("com.htc.showme") || acc.type.equalsIgnoreCase("com.htc.newsreader")) {
					continue;
				}

				if (model.equalsIgnoreCase("Liquid MT") && acc.type.equalsIgnoreCase("com.android.contacts.mycard")) {
					continue;
				}

				boolean found = false;
				for (SyncModels.ScoreRecord record : list) {
					if (record.name.equals(acc.name)) {
						found = true;
						break;
					}
				}

				if (!found) {
					SyncModels.ScoreRecord account = new SyncModels.ScoreRecord();
					account.name = acc.name;
					account.label = acc.type;
					account.score = 0;
					list.add(account);
				}
			}
		}

		if (!list.isEmpty()) {
			result = list.toArray(new SyncModels.ScoreRecord[0]);
		}

		return result;
	}

	/**
	 * Reads every raw contact matching rawContactSelection into PatchRecords whose value is the
	 * raw contact ID. Rows are sorted by _ID, and the merge walks in loadAsync and getAllRecords
	 * depend on that order. Returns null, not an empty list, when no row matches.
	 */
	private ArrayList<SyncModels.PatchRecord> loadRawContacts() {
		ArrayList<SyncModels.PatchRecord> entries = null;
		Cursor cursor = this.contentResolver.query(RawContacts.CONTENT_URI, this.projection, this.rawContactSelection, null, RawContacts._ID);
		if (cursor.moveToFirst()) {
			entries = new ArrayList<SyncModels.PatchRecord>(cursor.getCount());
			do {
				long rawContactId = cursor.getLong(0);
				SyncModels.PatchRecord record = new SyncModels.PatchRecord();
				record.setLongValue(rawContactId);
				// Raw contact columns land in PatchRecord fields by index: 1 CONTACT_ID to title2,
				// 2 STARRED to body, 3 CUSTOM_RINGTONE to kind2, 4 ACCOUNT_NAME to title, 5
				// ACCOUNT_TYPE to url, 6 SOURCE_ID to summary, 7 VERSION to kind, 8 DIRTY to
				// source. The write methods read body and kind2 back as STARRED and
				// CUSTOM_RINGTONE.
				record.title2 = cursor.getString(1);
				record.body = cursor.getString(2);
				record.kind2 = cursor.getString(3);
				record.title = cursor.getString(4);
				record.url = cursor.getString(5);
				record.summary = cursor.getString(6);
				record.kind = cursor.getString(7);
				record.source = cursor.getString(8);
				entries.add(record);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return entries;
	}

	/**
	 * Same merge as getAllRecords, but records go to the listener in pages instead of being
	 * returned. setListenerState receives the total and returns the page count, and
	 * getListenerState supplies the page size. The dedupe flag reaches applyDataRow as withData
	 * and switches it to its reduced per-kind reading.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void loadAsync(DeviceTarget.Listener listener, boolean dedupe) {
		this.contentResolver = this.context.getContentResolver();

		// get all raw contacts
		ArrayList<PatchRecord> entries = loadRawContacts();

		int count = entries == null ? 0 : entries.size();

		if (count > 0) {
			// Example: if the listener answered 3 pages of 100 for 250 raw contacts, pages 0 and 1
			// are sent from inside the loop and the last 50 records go out after it as page 2.
			int pageCount = listener.setListenerState(count);
			int pageSize = listener.getListenerState();

			// get all data entries by raw contact ID order
			Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.dataProjection, null, null, Data.RAW_CONTACT_ID);
			// An empty Data table falls through to the bare raw contact handling at the end.
			if (cursor.moveToFirst()) {

				// open group cursor
				this.groupHandler.openGroups();

				ArrayList<PatchRecord> tempList = new ArrayList<PatchRecord>(pageSize);
				PatchRecord record;

				int iPage = 0;
				int count2 = cursor.getCount();
				int iRow;
				long entryId;
				String mimetype;

				// multi-pointers walk across two sorted lists (patchRecord and
				// dataRecord)
				boolean walking = true;
				// Both sides are sorted by raw contact ID, so the cursor only moves forward. A
				// lower raw ID belongs to a raw contact outside the selection and is skipped. A
				// higher ID ends this record and leaves the cursor on that row for the next one.
				// Example: records 3 and 5 against data rows 2, 3, 3, 5, 7. Row 2 is skipped, both
				// rows 3 go to record 3, and row 5 stops it. Record 5 then takes row 5 and stops
				// at 7.
				while (walking && entries.size() > 0) {
					// get first entry
					record = entries.get(0);
					entryId = record.getValueAsLong();

					// get all its items
					iRow = cursor.getPosition();

					// When the last moveToNext fails, the position equals the row count, so any
					// remaining records skip this loop and are added without data.
					while (iRow < count2) {
						long dataRid = cursor.getLong(11);// Data.RAW_CONTACT_ID
						if (entryId == dataRid) {
							mimetype = cursor.getString(12);// Data.MIMETYPE
							applyDataRow(cursor, record, mimetype, dedupe);
						} else if (entryId > dataRid) {
							// okay
						} else if (entryId < dataRid) {
							break;
						}

						if (!cursor.moveToNext()) {
							break;
						}

						iRow++;
					}

					// add this entry into return list
					tempList.add(record);
					// Removing from the head keeps entries.get(0) as the next record in ID order.
					entries.remove(0);

					if (tempList.size() >= pageSize) {
						listener.notifyChanged(iPage++, pageCount, tempList.toArray(new PatchRecord[0]));
						tempList.clear();
						// Once pageCount pages have been sent, the walk ends even if entries is
						// not yet empty; records still in it are not reported.
						if (iPage >= pageCount) {
							walking = false;
						}
					}
				}

				cursor.close();

				this.groupHandler.closeGroups();

				// A final partial page is always sent as the last page index, pageCount - 1.
				if (tempList.size() > 0) {
					listener.notifyChanged(pageCount - 1, pageCount, tempList.toArray(new PatchRecord[0]));
					tempList.clear();
				}

				return;
			} else {
				cursor.close();
			}
		}

		// no data rows: report the single bare raw contact, or an empty result
		if (count == 1) {
			listener.notifyChanged(0, 1, new PatchRecord[] { entries.get(0) });
		} else {
			listener.notifyChanged(0, 0, null);
		}
	}

	/**
	 * Loads every raw contact with all its data rows into one array, using the same sorted merge
	 * as loadAsync. Returns null when there are no raw contacts. When there are no data rows, a
	 * lone raw contact is returned by itself, and two or more give null.
	 */
	@Override
	public SyncModels.PatchRecord[] getAllRecords(boolean dedupe) {
		SyncModels.PatchRecord[] result = null;
		this.contentResolver = this.context.getContentResolver();

		// get all raw contacts
		ArrayList<PatchRecord> entries = loadRawContacts();

		int count = entries == null ? 0 : entries.size();

		if (count > 0) {
			// get all data entries by raw contact ID order
			Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.dataProjection, null, null, Data.RAW_CONTACT_ID);
			if (cursor.moveToFirst()) {

				// open group cursor
				this.groupHandler.openGroups();

				// final result
				ArrayList<PatchRecord> tempList = new ArrayList<PatchRecord>(count);

				PatchRecord record;
				int count2 = cursor.getCount();
				int iRow;
				long entryId;
				String mimetype;

				// multi-pointers walk across two sorted lists (patchRecord and
				// dataRecord)
				while (entries.size() > 0) {
					// get first entry
					record = entries.get(0);
					entryId = record.getValueAsLong();

					// get all its items
					iRow = cursor.getPosition();
					while (iRow < count2) {
						long dataRid = cursor.getLong(11);// Data.RAW_CONTACT_ID
						if (entryId == dataRid) {
							mimetype = cursor.getString(12);// Data.MIMETYPE
							applyDataRow(cursor, record, mimetype, dedupe);
						} else if (entryId > dataRid) {
							// okay
						} else if (entryId < dataRid) {
							break;
						}

						if (!cursor.moveToNext()) {
							break;
						}

						iRow++;
					}

					// add this entry into return list
					tempList.add(record);
					entries.remove(0);
				}

				cursor.close();

				this.groupHandler.closeGroups();

				if (tempList.size() > 0) {
					result = tempList.toArray(new PatchRecord[0]);
					tempList.clear();
				}

				return result;
			} else {
				cursor.close();
			}
		}

		// return first entry
		if (count == 1) {
			result = new PatchRecord[] { entries.get(0)
			};
		}

		return result;
	}

	/**
	 * Reloads one raw contact by ID and applies each of its data rows with withData false, so
	 * every kind is kept rather than the reduced set. Returns null when the raw contact row does
	 * not exist; no data query is made then.
	 */
	@Override
	public SyncModels.PatchRecord refreshContact(SyncModels.PatchRecord request) {
		SyncModels.PatchRecord result = null;
		this.contentResolver = this.context.getContentResolver();
		Cursor cursor;

		// load entry
		long rawContactId = request.getValueAsLong();
		Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
		cursor = this.contentResolver.query(uri, this.projection, null, null, null);
		if (cursor.moveToFirst()) {
			result = new SyncModels.PatchRecord();
			result.setLongValue(rawContactId);
			result.title2 = cursor.getString(1);
			result.body = cursor.getString(2);
			result.kind2 = cursor.getString(3);
			result.title = cursor.getString(4);
			result.url = cursor.getString(5);
			result.summary = cursor.getString(6);
			result.kind = cursor.getString(7);
			result.source = cursor.getString(8);

			cursor.close();

			// Only this contact's rows are read, in _ID order. The group IDs are opened just for
			// this call and closed after it.
			String selection = Data.RAW_CONTACT_ID + "=" + rawContactId;
			cursor = this.contentResolver.query(Data.CONTENT_URI, this.dataProjection, selection, null, Data._ID);
			if (cursor.moveToFirst()) {
				// open group cursor
				this.groupHandler.openGroups();

				do {
					applyDataRow(cursor, result, cursor.getString(12), false);
				} while (cursor.moveToNext());

				// close group cursor
				this.groupHandler.closeGroups();
			}
		}
		cursor.close();

		return result;
	}

	/**
	 * The request value is the raw contact ID as a string. Its photo rows are sorted with the
	 * super-primary one first, and only that first row is used. The result carries the same value,
	 * with a payload only when a photo row exists; a null request value gives null. It uses the
	 * contentResolver field as it stands, without reassigning it.
	 */
	@Override
	public SyncModels.PatchRecord loadPhoto(SyncModels.PatchRecord request) {
		SyncModels.PatchRecord entry = null;

		String value = request.getValue();

		if (value != null) {
			entry = new SyncModels.PatchRecord();
			entry.setValue(value);

			String[] args = new String[] { value, Photo.CONTENT_ITEM_TYPE
			};
			Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.photoProjection, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", args, Data.IS_SUPER_PRIMARY + " DESC");

			if (cursor.moveToFirst()) {
				long contactId = cursor.getLong(0);
				SyncModels.BlobRecord photo = new SyncModels.BlobRecord();
				photo.setLongValue(contactId);
				photo.data = cursor.getBlob(1);
				photo.primary = cursor.getInt(2);
				photo.secondary = cursor.getInt(3);
				entry.payload = photo;
			}
			cursor.close();
		}

		return entry;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void applyDataRow(Cursor cursor, PatchRecord patch, String mimetype, boolean withData) {
		if (mimetype != null) {
			long recordId = cursor.getLong(0);

			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
				AddressRecord record = this.nameHandler.readItem(cursor, recordId);

				// Of several name rows, the one compareRecords ranks higher replaces the current
				// header. The first one seen is taken while header is still null.
				if (patch.header == null || PriorityRecord.compareRecords(patch.header, record) < 0) {
					patch.header = record;
				}
			} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
				BlobRecord record = new BlobRecord();
				record.setLongValue(recordId);
				readPrimaryFlags(cursor, record);

				// Photo rows are ranked the same way. Image bytes from DATA15 are copied only when
				// withData is false; with it true, only the row ID and flags are kept, and
				// loadPhoto can fetch the bytes later.
				if (patch.payload == null || PriorityRecord.compareRecords(patch.payload, record) < 0) {
					if (!withData) {
						record.data = cursor.getBlob(15); // Data.DATA15
					}

					patch.payload = record;
				}
			} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
				TextRecord record = this.groupHandler.readItem(cursor, recordId);
				if (record != null) {
					patch.labels = patch.appendItem(patch.labels, record);
				}
			} else if (withData) {
				if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair record = this.phoneHandler.readItem(cursor, recordId);
					if (shouldAddEntry(patch.inserts, record)) {
						patch.inserts = patch.appendItem(patch.inserts, record);
					}
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair record = this.emailHandler.readItem(cursor, recordId);
					if (shouldAddEntry(patch.updates, record)) {
						patch.updates = patch.appendItem(patch.updates, record);
					}
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair entry = this.eventHandler.readItem(cursor, recordId);
					if (this.eventHandler.isBirthday(entry)) {
						if (patch.moves == null || patch.moves.size() <= 0) {
							patch.moves = patch.appendItem(patch.moves, entry);
						} else {
							patch.moves.set(0, entry);
						}
					}
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					if (patch.comments == null || patch.comments.size() == 0) {
						TextRecord record = this.nicknameHandler.readItem(cursor, recordId);
						patch.comments = patch.appendItem(patch.comments, record);
					}
				}
			} else {
				if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair record = this.phoneHandler.readItem(cursor, recordId);
					patch.inserts = patch.appendItem(patch.inserts, record);
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair record = this.emailHandler.readItem(cursor, recordId);
					patch.updates = patch.appendItem(patch.updates, record);
				} else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair record = this.imHandler.readItem(cursor, recordId);
					patch.deletes = patch.appendItem(patch.deletes, record);
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactPair record = this.eventHandler.readItem(cursor, recordId);
					patch.moves = patch.appendItem(patch.moves, record);
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
					RecordItem record = this.postalHandler.readItem(cursor, recordId);
					patch.rows = patch.appendItem(patch.rows, record);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					AppRecord record = this.organizationHandler.readItem(cursor, recordId);
					patch.cells = patch.appendItem(patch.cells, record);
				} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
					TextRecord record = this.websiteHandler.readItem(cursor, recordId);
					patch.notes = patch.appendItem(patch.notes, record);
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					TextRecord record = this.nicknameHandler.readItem(cursor, recordId);
					patch.comments = patch.appendItem(patch.comments, record);
				} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
					TextRecord record = this.noteHandler.readItem(cursor, recordId);
					patch.marks = patch.appendItem(patch.marks, record);
				} else if (this.sipHandler != null && this.sipHandler.getMimeType().equals(mimetype)) {
					TextRecord record = this.sipHandler.readItem(cursor, recordId);
					patch.tags = patch.appendItem(patch.tags, record);
				}
			}
		}
	}

	/**
	 * Reads columns 13 and 14 of dataProjection, the primary and super-primary flags, into the
	 * record.
	 */
	private void readPrimaryFlags(Cursor cursor, PriorityRecord record) {
		int col = 13;
		record.primary = cursor.getInt(col++); // Data.IS_PRIMARY
		record.secondary = cursor.getInt(col++); // Data.IS_SUPER_PRIMARY
	}

	/**
	 * Copies only the flags that are set. A record without flags leaves IS_PRIMARY and
	 * IS_SUPER_PRIMARY as stored when the row is updated.
	 */
	private void writePrimaryFlags(PriorityRecord record, ContentValues values) {
		if (record.primary != null) {
			values.put(Data.IS_PRIMARY, record.primary);
		}
		if (record.secondary != null) {
			values.put(Data.IS_SUPER_PRIMARY, record.secondary);
		}
	}

	/**
	 * True when the list is null or empty, or when compareRecords ranks its first item below the
	 * new one. Only the first item takes part in the comparison.
	 */
	private <T extends PriorityRecord> boolean shouldAddEntry(ArrayList<T> items, T item) {
		if (items == null || items.size() <= 0 || PriorityRecord.compareRecords(items.get(0), item) < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inserts the raw contact on its own first, with aggregation disabled, to get the ID its data
	 * rows need, then queues all data rows in a single batch. payloads and operations grow in
	 * step, one payload per operation, so the ID from the i-th batch result is written into the
	 * i-th payload. A handler that queued an operation without its payload would shift every later
	 * ID. Returns 1 on success and 0 when the raw contact insert or the batch fails.
	 */
	public int insertContact(SyncModels.PatchRecord record) {

		ContentValues values = new ContentValues();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<Object> payloads = new ArrayList<Object>();

		// body and kind2 hold STARRED and CUSTOM_RINGTONE, the same fields loadRawContacts fills
		// from those columns.
		updateColumn(values, RawContacts.STARRED, record.body);
		updateColumn(values, RawContacts.CUSTOM_RINGTONE, record.kind2);
		updateContactSyncColumns(record, values);
		values.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);

		int result = 0;
		this.contentResolver = this.context.getContentResolver();

		Uri uri = this.contentResolver.insert(RawContacts.CONTENT_URI, values);
		if (uri != null) {
			long rawContactId = ContentUris.parseId(uri);
			record.setLongValue(rawContactId);

			// The name is queued only when a header exists and isEmpty does not reject it.
			if (record.header != null && !this.nameHandler.isEmpty(record.header)) {
				// GT-S5570: merge the family and middle name columns into the
				// given name column
				if (Build.MODEL.equalsIgnoreCase("GT-S5570")) {
					// Example: family "Doe", middle "Q" and given "Jan" (street, city, state)
					// become given "Doe Q Jan", with family and middle cleared. A missing part
					// adds nothing, though the space after the part before it stays.
					String state = "";
					if (record.header.street != null) {
						state = record.header.street + " ";
					}
					if (record.header.city != null) {
						state += record.header.city + " ";
					}
					if (record.header.state != null) {
						state += record.header.state;
					}
					record.header.street = null;
					record.header.city = null;
					record.header.state = state;
				}
				this.nameHandler.queueInsert(rawContactId, record.header, values, operations, payloads);
			}

			this.phoneHandler.queueInsertAll(rawContactId, record.inserts, operations, payloads);
			this.emailHandler.queueInsertAll(rawContactId, record.updates, operations, payloads);
			this.imHandler.queueInsertAll(rawContactId, record.deletes, operations, payloads);
			this.eventHandler.queueInsertAll(rawContactId, record.moves, operations, payloads);
			this.postalHandler.queueInsertAll(rawContactId, record.rows, operations, payloads);
			this.organizationHandler.queueInsertAll(rawContactId, record.cells, operations, payloads);
			this.groupHandler.queueInsertAll(rawContactId, record.labels, operations, payloads);
			this.websiteHandler.queueInsertAll(rawContactId, record.notes, operations, payloads);
			this.nicknameHandler.queueInsertAll(rawContactId, record.comments, operations, payloads);
			this.noteHandler.queueInsertAll(rawContactId, record.marks, operations, payloads);
			if (this.sipHandler != null) {
				this.sipHandler.queueInsertAll(rawContactId, record.tags, operations, payloads);
			}

			// The photo is queued last and flagged super-primary. It is skipped when there is no
			// image data.
			if (record.payload != null && record.payload.data != null) {
				payloads.add(record.payload);
				record.payload.operation = OperationType.insert;

				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				values.put(Data.IS_SUPER_PRIMARY, 1);
				values.put(Photo.PHOTO, record.payload.data);

				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
			}

			record.operation = OperationType.insert;
			result = 1;
		}

		// The batch runs even when the raw contact insert failed; the operation list is then
		// empty. Each result URI ends in the new row ID, which parseId extracts.
		try {
			ContentProviderResult[] cpr = this.contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
			for (int i = 0; i < cpr.length; i++) {
				long id = ContentUris.parseId(cpr[i].uri);
				((ValueRecord) payloads.get(i)).setLongValue(id);
			}
		} catch (Exception e) {
			// Any exception from the batch, or from writing IDs back, turns the result into 0.
			result = 0;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Applies a PatchRecord of changes to an existing raw contact in this order: raw contact
	 * columns, then the name, then each data kind by its items' operation, then the photo. Returns
	 * the total number of rows changed, with each successful insert counting as 1. The shared
	 * values object is filled for the raw contact update before the handlers clear and reuse it,
	 * so that update has to come first.
	 */
	public int updateContact(SyncModels.PatchRecord record) {

		long rawContactId = record.getValueAsLong();
		this.contentResolver = this.context.getContentResolver();

		ContentValues values = new ContentValues();
		updateColumn(values, RawContacts.STARRED, record.body);
		if (record != null) {
			if (record.kind2 != null) {
				String ringtoneUri = record.kind2;
				DaemonLog.Logger.verbose("ContactManager:update, custom_ringtone: " + ringtoneUri);
				Uri defUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// A bare media ID becomes a full media URI: "42" turns into the external audio
				// content URI followed by "/42". An empty string, or a value that already contains
				// that URI, is kept as is.
				if (ringtoneUri.length() > 0 && !ringtoneUri.contains(defUri.toString())) {
					ringtoneUri = defUri.toString() + "/" + ringtoneUri;
				}
				updateColumn(values, RawContacts.CUSTOM_RINGTONE, ringtoneUri);
			}
		}

		updateContactAccount(record, values);

		int count = 0;
		// The raw contact row is updated only when at least one column was set.
		if (values.size() > 0) {
			Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
			count += this.contentResolver.update(uri, values, null, null);
		}

		// An empty name deletes the row. A name without an ID, or with ID "0", is inserted.
		// Otherwise the row is updated in place.
		if (record.header != null) {
			if (this.nameHandler.isEmpty(record.header)) {
				count += this.nameHandler.deleteItem(record.header);
			} else {
				String id = record.header.getValue();
				if (id == null || id.equals("0")) {
					Uri res = this.nameHandler.insertItem(rawContactId, record.header, values);
					if (res != null) {
						count++;
					}
				} else {
					count += this.nameHandler.updateItem(record.header, values);
				}
			}
		}

		// update other items
		count += this.phoneHandler.applyChanges(rawContactId, record.inserts, values);
		count += this.emailHandler.applyChanges(rawContactId, record.updates, values);
		count += this.imHandler.applyChanges(rawContactId, record.deletes, values);
		count += this.eventHandler.applyChanges(rawContactId, record.moves, values);
		count += this.postalHandler.applyChanges(rawContactId, record.rows, values);
		count += this.organizationHandler.applyChanges(rawContactId, record.cells, values);
		count += this.groupHandler.applyChanges(rawContactId, record.labels, values);
		count += this.websiteHandler.applyChanges(rawContactId, record.notes, values);
		count += this.nicknameHandler.applyChanges(rawContactId, record.comments, values);
		count += this.noteHandler.applyChanges(rawContactId, record.marks, values);
		if (this.sipHandler != null) {
			count += this.sipHandler.applyChanges(rawContactId, record.tags, values);
		}

		// A payload without data deletes the photo row, and one with data but no ID is inserted.
		// An update that changes no row, for example because the photo row is gone, falls back to
		// an insert.
		if (record.payload != null) {
			if (record.payload.data == null) {
				count = count + this.photoWriter.deletePhoto(record.payload);
			} else {
				String id = record.payload.getValue();
				if (id == null) {
					Uri res = this.photoWriter.insertPhoto(rawContactId, record.payload, values);
					if (res != null) {
						count++;
					}
				} else {
					int res = this.photoWriter.updatePhoto(record.payload, values);
					if (res == 0) {
						res = this.photoWriter.insertPhoto(rawContactId, record.payload, values) != null ? 1 : 0;
					}
					count += res;
				}
			}
		}

		// After the writes, DATA1 of the name row (its display name) is copied back into
		// header.country. Without a header, DATA1 of this raw contact's name row is used, held in
		// a new header.
		if (record.header != null) {

			Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, record.header.getValueAsLong());
			Cursor cursor = this.contentResolver.query(uri, this.dataProjection, null, null, null);
			if (cursor.moveToFirst()) {
				String country = cursor.getString(1);
				record.header.country = country;
			}
			cursor.close();

		} else {

			String selection = Data.RAW_CONTACT_ID + " = " + record.getValueAsLong() + " AND " + Data.MIMETYPE + "=?";
			Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.dataProjection, selection, new String[] { StructuredName.CONTENT_ITEM_TYPE }, null);
			if (cursor.moveToFirst()) {
				String country = cursor.getString(1);
				record.header = new AddressRecord();
				record.header.country = country;
			}
			cursor.close();
		}

		// The operation is set to update even when count is 0.
		record.operation = OperationType.update;
		return count;
	}

	/**
	 * Flags the raw contact DELETED instead of deleting it, removes its data rows, then removes
	 * the aggregate contact unless another raw contact under it is still active. The result adds
	 * up the rows changed by each step. When the flag update matches nothing, no other step runs
	 * and the result is 0.
	 */
	public int deleteContact(SyncModels.PatchRecord record) {

		this.contentResolver = this.context.getContentResolver();

		// delete raw contact
		long rawContactId = record.getValueAsLong();
		Uri entryUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
		ContentValues values = new ContentValues();
		values.put(RawContacts.DELETED, 1);
		int result = this.contentResolver.update(entryUri, values, null, null);

		if (result > 0) {
			// delete raw contact's data
			result += this.contentResolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=" + rawContactId, null);

			// search contact id of raw contact
			String[] projection = new String[] { RawContacts.CONTACT_ID
			};
			Cursor cursor = this.contentResolver.query(entryUri, projection, null, null, null);
			if (cursor.moveToFirst()) {
				long contactId = cursor.getLong(0); // RawContacts.CONTACT_ID
				cursor.close();

				// search other raw contacts under the contact
				boolean hasActiveEntry = false;
				String selection = RawContacts.CONTACT_ID + "=" + contactId;
				String[] args = new String[] { RawContacts.DELETED
				};
				cursor = this.contentResolver.query(RawContacts.CONTENT_URI, args, selection, null, null);
				if (cursor.moveToFirst()) {
					// A lone raw contact skips the scan, so hasActiveEntry stays false and its
					// aggregate is deleted. With several raw contacts, any row with DELETED 0
					// keeps the aggregate: raw contacts flagged 1 and 0 under one contact leave it
					// in place.
					if (cursor.getCount() > 1) {
						do {
							if (cursor.getInt(0) == 0) { // DELETED = 0
								hasActiveEntry = true;
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

					// delete contact when no other raw contacts have aggregated
					if (!hasActiveEntry) {
						Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
						result += this.contentResolver.delete(contactUri, null, null);
					}
				}
			}

			cursor.close();
		}

		record.operation = OperationType.delete;
		return result;
	}

	/**
	 * Deletes all given raw contacts in one call, using an IN list built from their IDs. For
	 * example, IDs 3, 5 and 9 give "_ID in (3,5,9)" once substring cuts the trailing comma. Unlike
	 * deleteContact, it issues a delete rather than setting DELETED. Null or empty input returns
	 * 0.
	 */
	@Override
	public int deleteEntries(PatchRecord[] entries) {
		int count = 0;

		if (entries != null && entries.length > 0) {
			this.contentResolver = this.context.getContentResolver();
			int i = 0, len = entries.length;
			String list = "";
			do {
				list += String.valueOf(entries[i].getValueAsLong()) + ",";
			} while (++i < len);

			// delete all selected raw contacts
			String selection = RawContacts._ID + " in (" + list.substring(0, list.length() - 1) + ")";
			count = this.contentResolver.delete(RawContacts.CONTENT_URI, selection, null);
		}

		return count;
	}

	/**
	 * Deletes every raw contact, since every row ID is above 0. The caller_is_syncadapter query
	 * parameter marks the call as coming from a sync adapter, which makes the contacts provider
	 * remove rows outright rather than only flag them deleted.
	 */
	@Override
	public int clearAll() {
		this.contentResolver = this.context.getContentResolver();

		Uri uri = Uri.parse(RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true");
		return this.contentResolver.delete(uri, RawContacts._ID + " > 0", null);
	}

	/**
	 * Converts event dates between a device's stored form and yyyy-MM-dd. format is applied when a
	 * row is read, and parse before one is written.
	 */
	private interface DateFormatter {
		abstract String format(String original);

		abstract String parse(String original);
	}

	/**
	 * Base for one data MIME type. Subclasses supply the MIME type and fillValues, which copies
	 * record fields into ContentValues and returns whether the row is worth writing. The base
	 * class builds single inserts, batched inserts, updates and deletes on top of that, and
	 * records each outcome in the record's ID and operation fields.
	 */
	protected abstract class DataHandler<T extends ValueRecord> {

		/**
		 * Inserts one row immediately, outside any batch. A false fillValues result skips the
		 * insert and returns null. On success the record gets the new row ID and operation insert.
		 */
		public Uri insertItem(long rawContactId, T record, ContentValues values) {
			Uri uri = null;

			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			String mimeType = getMimeType();
			values.put(Data.MIMETYPE, mimeType);
			if (isMotorola() && mimeType == GroupMembership.CONTENT_ITEM_TYPE) {
			}

			if (fillValues(record, values)) {
				uri = ContactSyncTarget.this.contentResolver.insert(Data.CONTENT_URI, values);
				if (uri != null) {
					record.setLongValue(ContentUris.parseId(uri));
					record.operation = OperationType.insert;
				}
			}

			return uri;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void queueInsertAll(long rawContactId, ArrayList<T> items, ArrayList<ContentProviderOperation> operations, ArrayList<Object> payloads) {
			if (items != null && items.size() > 0) {
				ContentValues values = new ContentValues();
				String mimeType = getMimeType();

				int i = 0;
				do {
					ValueRecord item = items.get(i);
					payloads.add(item);
					values.clear();
					values.put(Data.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, mimeType);
					fillValues((T) item, values);
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
				} while (++i < items.size());
			}
		}

		/**
		 * Queues the record only when fillValues accepts it, adding payload and operation together
		 * so positions still line up with the batch results.
		 */
		public void queueInsert(long rawContactId, T record, ContentValues values, ArrayList<ContentProviderOperation> operations, ArrayList<Object> payloads) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			String mimeType = getMimeType();
			values.put(Data.MIMETYPE, mimeType);
			if (isMotorola() && mimeType == GroupMembership.CONTENT_ITEM_TYPE) {
			}
			if (fillValues(record, values)) {
				payloads.add(record);
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
			}
		}

		/**
		 * Dispatches each item by its operation field; items with any other operation value are
		 * left alone. values is shared scratch space and is cleared before each item. Returns the
		 * sum of rows changed, with a successful insert counting as 1.
		 */
		public int applyChanges(long rawContactId, ArrayList<T> items, ContentValues values) {
			int result = 0;

			if (items != null && items.size() > 0) {
				T item;
				for (int i = 0; i < items.size(); i++) {
					item = items.get(i);
					values.clear();

					switch (item.operation) {
					case insert:
						result += insertItem(rawContactId, item, values) == null ? 0 : 1;
						break;

					case update:
						result += this.updateItem(item, values);
						break;

					case delete:
						result += this.deleteItem(item);
						break;

					default:
						break;
					}
				}
			}

			return result;
		}

		/**
		 * Updates the row addressed by the item's ID with whatever fillValues puts in values; the
		 * fillValues result does not gate the update. operation becomes update only when a row
		 * changed.
		 */
		public int updateItem(T item, ContentValues values) {
			int changes = 0;

			values.clear();
			fillValues(item, values);

			Uri itemUri = ContentUris.withAppendedId(Data.CONTENT_URI, item.getValueAsLong());
			changes = ContactSyncTarget.this.contentResolver.update(itemUri, values, null, null);
			if (changes > 0) {
				item.operation = OperationType.update;
			}

			return changes;
		}

		/**
		 * Items without an ID are skipped and count as 0. Otherwise the row is deleted by ID, and
		 * the item is marked delete when a row went.
		 */
		public int deleteItem(T item) {
			int changes = 0;

			if (item.getValue() != null) {
				Uri itemUri = ContentUris.withAppendedId(Data.CONTENT_URI, item.getValueAsLong());
				changes = ContactSyncTarget.this.contentResolver.delete(itemUri, null, null);
				if (changes > 0) {
					item.operation = OperationType.delete;
				}
			}

			return changes;
		}

		/**
		 * Reverse lookup in a type map by linear scan; returns null when no value matches. In the
		 * handlers' maps each value is the decimal text of its key, so "2" finds key 2 and a
		 * custom label finds nothing.
		 */
		protected Entry<Integer, String> findKeyByValue(HashMap<Integer, String> map, String value) {
			Entry<Integer, String> entry = null;
			for (Entry<Integer, String> tmp : map.entrySet()) {
				if (tmp.getValue().equals(value)) {
					entry = tmp;
					break;
				}
			}
			return entry;
		}

		/**
		 * True when Build.MANUFACTURER matches one maker name, ignoring case. It also logs the
		 * maker string at error level on every call.
		 */
		private boolean isMotorola() {
			String name = Build.MANUFACTURER;
			Log.e("Group", name);
			return name.equalsIgnoreCase("motorola");
		}

		protected abstract String getMimeType();

		protected abstract boolean fillValues(T item, ContentValues values);
	}

	/**
	 * Maps a StructuredName row to an AddressRecord: display name to country, given name to state,
	 * family name to street, prefix to zip, middle name to city, suffix to phone, and the three
	 * phonetic parts to note, website and email. fillValues writes the same mapping back and
	 * always accepts the record.
	 */
	private class NameHandler extends DataHandler<AddressRecord> {

		protected AddressRecord readItem(Cursor cursor, long recordId) {
			AddressRecord record = new AddressRecord();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);
			int col = 1;
			record.country = cursor.getString(col++); // StructuredName.DISPLAY_NAME
			record.state = cursor.getString(col++); // StructuredName.GIVEN_NAME
			record.street = cursor.getString(col++); // StructuredName.FAMILY_NAME
			record.zip = cursor.getString(col++); // StructuredName.PREFIX
			record.city = cursor.getString(col++); // StructuredName.MIDDLE_NAME
			record.phone = cursor.getString(col++); // StructuredName.SUFFIX
			record.note = cursor.getString(col++); // StructuredName.PHONETIC_GIVEN_NAME
			record.website = cursor.getString(col++); // StructuredName.PHONETIC_MIDDLE_NAME
			record.email = cursor.getString(col++); // StructuredName.PHONETIC_FAMILY_NAME
			return record;
		}

		@Override
		protected boolean fillValues(AddressRecord record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, StructuredName.DISPLAY_NAME, record.country);
			updateColumn(values, StructuredName.GIVEN_NAME, record.state);
			updateColumn(values, StructuredName.FAMILY_NAME, record.street);
			updateColumn(values, StructuredName.PREFIX, record.zip);
			updateColumn(values, StructuredName.MIDDLE_NAME, record.city);
			updateColumn(values, StructuredName.SUFFIX, record.phone);
			// The phonetic parts go to DATA7, DATA8 and DATA9 by raw column name, the same columns
			// readItem reads at indices 7 to 9.
			updateColumn(values, "data7", record.note);
			updateColumn(values, "data8", record.website);
			updateColumn(values, "data9", record.email);
			return true;
		}

		@Override
		protected String getMimeType() {
			return StructuredName.CONTENT_ITEM_TYPE;
		}

		/**
		 * A name counts as empty when existData gives 0 for both the given and the family name.
		 * Prefix, middle name and the other parts do not count.
		 */
		public boolean isEmpty(AddressRecord record) {
			int c = 0;
			c += existData(record.state);
			c += existData(record.street);
			return c == 0;
		}
	}

	/**
	 * Single-row photo writes used by updateContact; insertContact queues its photo in the batch
	 * instead.
	 */
	private class PhotoWriter {

		/**
		 * Each new photo row is flagged super-primary. A null record or null data inserts nothing
		 * and returns null.
		 */
		public Uri insertPhoto(long rawContactId, BlobRecord record, ContentValues values) {
			Uri uri = null;

			if (record != null && record.data != null) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				values.put(Data.IS_SUPER_PRIMARY, 1);
				values.put(Photo.PHOTO, record.data);

				uri = ContactSyncTarget.this.contentResolver.insert(Data.CONTENT_URI, values);
				if (uri != null) {
					long id = ContentUris.parseId(uri);
					record.setLongValue(id);
					record.operation = OperationType.insert;
				}
			}

			return uri;
		}

		public int updatePhoto(BlobRecord record, ContentValues values) {
			int changes = 0;

			if (record != null && record.getValue() != null) {
				long id = record.getValueAsLong();
				Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, id);
				values.clear();
				// Only the image bytes change; the primary flags stay as stored.
				values.put(Photo.PHOTO, record.data);
				changes = ContactSyncTarget.this.contentResolver.update(uri, values, null, null);
				if (changes > 0) {
					record.operation = OperationType.update;
				}
			}

			return changes;
		}

		public int deletePhoto(BlobRecord record) {

			int changes = 0;

			if (record != null && record.getValue() != null) {
				long id = record.getValueAsLong();
				Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, id);
				changes = ContactSyncTarget.this.contentResolver.delete(uri, null, null);
				if (changes > 0) {
					record.operation = OperationType.delete;
				} else if (changes == 0) {
					changes = 1;
					record.operation = OperationType.delete;
				}
			}

			return changes;
		}
	}

	/**
	 * Phone types are carried as decimal text: type 2 reads as "2". A type outside 1 to 20, such
	 * as the custom type 0, is replaced by the LABEL column. On write, a numeric label maps back
	 * to its type, and any other text is written as TYPE_CUSTOM with that label, so "Boat" gives
	 * type 0 and label "Boat". Rows without a number are rejected.
	 */
	private class PhoneHandler extends DataHandler<ContactPair> {
		private HashMap<Integer, String> typeLabels = new HashMap<Integer, String>(20
		);

		protected PhoneHandler() {
			for (int i = 1; i <= 20; i++) {
				this.typeLabels.put(i, String.valueOf(i));
			}
		}

		protected ContactPair readItem(Cursor cursor, long recordId) {
			ContactPair record = new ContactPair();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.second = cursor.getString(col++); // Phone.NUMBER

			int type = cursor.getInt(col++); // Phone.TYPE
			record.first = typeLabels.get(type);
			if (record.first == null) {
				record.first = cursor.getString(col++); // Phone.LABEL
			}

			return record;
		}

		@Override
		protected boolean fillValues(ContactPair record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Phone.NUMBER, record.second);
			if (record.first != null) {
				Entry<Integer, String> entry = findKeyByValue(typeLabels, record.first);
				if (entry != null) {
					values.put(Phone.TYPE, entry.getKey());
				} else {
					values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
					values.put(Phone.LABEL, record.first);
				}
			}
			return record.second != null && record.second.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return Phone.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * Uses the same type scheme as PhoneHandler, with known types 1 to 4. An email row is rejected
	 * when its address is empty.
	 */
	private class EmailHandler extends DataHandler<ContactPair> {
		private HashMap<Integer, String> typeLabels = new HashMap<Integer, String>(4
		);

		protected EmailHandler() {
			for (int i = 1; i <= 4; i++) {
				this.typeLabels.put(i, String.valueOf(i));
			}
		}

		protected ContactPair readItem(Cursor cursor, long recordId) {
			ContactPair record = new ContactPair();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.second = cursor.getString(col++); // Email.DATA

			int type = cursor.getInt(col++); // Email.TYPE
			record.first = typeLabels.get(type);
			if (record.first == null) {
				record.first = cursor.getString(col++); // Email.LABEL
			}
			return record;
		}

		@Override
		protected boolean fillValues(ContactPair record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Email.DATA, record.second);
			if (record.first != null) {
				Entry<Integer, String> entry = findKeyByValue(typeLabels, record.first);
				if (entry != null) {
					values.put(Email.TYPE, entry.getKey());
				} else {
					values.put(Email.TYPE, Email.TYPE_CUSTOM);
					values.put(Email.LABEL, record.first);
				}
			}
			return record.second != null && record.second.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return Email.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * Keys on the protocol in DATA5 instead of the type. Protocols 0 to 8 become their decimal
	 * text. Any other value, such as PROTOCOL_CUSTOM, falls back to CUSTOM_PROTOCOL in DATA6. Rows
	 * with an empty handle are rejected.
	 */
	private class ImHandler extends DataHandler<ContactPair> {
		private HashMap<Integer, String> typeLabels = new HashMap<Integer, String>(8
		);

		protected ImHandler() {
			for (int i = 0; i <= 8; i++) {
				this.typeLabels.put(i, String.valueOf(i));
			}
		}

		protected ContactPair readItem(Cursor cursor, long recordId) {
			ContactPair record = new ContactPair();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.second = cursor.getString(col++); // Im.DATA
			// Fixed indices are read here, so col only serves the handle column.
			int type = cursor.getInt(5); // Im.PROTOCOL
			record.first = this.typeLabels.get(type);
			if (record.first == null) {
				record.first = cursor.getString(6); // Im.CUSTOM_PROTOCOL
			}

			return record;
		}

		@Override
		protected boolean fillValues(ContactPair record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Im.DATA, record.second);
			if (record.first != null) {
				Entry<Integer, String> entry = findKeyByValue(typeLabels, record.first);
				if (entry != null) {
					values.put(Im.PROTOCOL, entry.getKey());
				} else {
					values.put(Im.PROTOCOL, Im.PROTOCOL_CUSTOM);
					values.put(Im.CUSTOM_PROTOCOL, record.first);
				}
			}
			return record.second != null && record.second.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return Im.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * Reads and writes event rows, passing the date through dateFormatter when one is set. Types 1
	 * to 3 become decimal text. readItem derives the flags from the type instead of reading the
	 * stored ones: an anniversary gets primary 1, and a birthday gets both flags 1. fillValues
	 * writes those flags back as IS_PRIMARY and IS_SUPER_PRIMARY.
	 */
	private class EventHandler extends DataHandler<ContactPair> {
		private HashMap<Integer, String> typeLabels = new HashMap<Integer, String>(3
		);
		/**
		 * Null unless initDateFormatter recognizes the device, in which case it converts dates on
		 * every read and write.
		 */
		private DateFormatter dateFormatter;

		// picks a date converter for devices that store event dates in a
		// non-standard format
		private boolean initDateFormatter() {
			// Two models of one maker get EpochDateFormatter, and models of another maker whose
			// name ends in a given suffix get IsoDateFormatter. Every other device keeps null, and
			// dates pass through unchanged. The return value only reports whether a formatter was
			// set.
			String name = Build.MANUFACTURER;
			if ("motorola".equalsIgnoreCase(name)) {
				name = Build.MODEL;
				if ("MB525".equalsIgnoreCase(name) || "ME722".equalsIgnoreCase(name)) {
					this.dateFormatter = new EpochDateFormatter();
					return true;
				}
			} else if ("ZTE".equalsIgnoreCase(name)) {
				String model = Build.MODEL;
				if (model != null && model.toUpperCase().endsWith("V880")) {
					this.dateFormatter = new IsoDateFormatter();
					return true;
				}
			}

			return this.dateFormatter != null;
		}

		protected EventHandler() {
			for (int i = 1; i <= 3; i++) {
				this.typeLabels.put(i, String.valueOf(i));
			}
			initDateFormatter();
		}

		protected ContactPair readItem(Cursor cursor, long recordId) {
			ContactPair record = new ContactPair();
			record.setLongValue(recordId);

			int col = 1;
			record.second = cursor.getString(col++); // Event.DATA
			if (this.dateFormatter != null) {
				record.second = this.dateFormatter.format(record.second);
			}

			int type = cursor.getInt(col++); // Event.TYPE
			switch (type) {
			case Event.TYPE_ANNIVERSARY:
				record.primary = 1;
				break;

			case Event.TYPE_BIRTHDAY:
				record.primary = 1;
				record.secondary = 1;
				break;

			case Event.TYPE_OTHER:
			default:
				break;
			}

			record.first = this.typeLabels.get(type);
			if (record.first == null) {
				record.first = cursor.getString(col++); // Event.LABEL
			}

			return record;
		}

		@Override
		protected boolean fillValues(ContactPair record, ContentValues values) {
			writePrimaryFlags(record, values);
			// parse overwrites record.second, so after a write the record holds the stored form
			// rather than yyyy-MM-dd.
			if (this.dateFormatter != null) {
				record.second = this.dateFormatter.parse(record.second);
			}
			updateColumn(values, Event.DATA, record.second);
			if (record.first != null) {
				Entry<Integer, String> entry = findKeyByValue(typeLabels, record.first);
				if (entry != null) {
					values.put(Event.TYPE, entry.getKey());
				} else {
					values.put(Event.TYPE, Event.TYPE_CUSTOM);
					values.put(Event.LABEL, record.first);
				}
			}
			// Events are accepted even without a date.
			return true;
		}

		@Override
		protected String getMimeType() {
			return Event.CONTENT_ITEM_TYPE;
		}

		/**
		 * True only when the label maps to type 3, TYPE_BIRTHDAY; a custom label never counts.
		 */
		private boolean isBirthday(SyncModels.ContactPair entry) {
			if (entry.first != null) {
				Entry<Integer, String> tmp = findKeyByValue(typeLabels, entry.first);
				if (tmp != null) {
					return tmp.getKey() == Event.TYPE_BIRTHDAY;
				}
			}
			return false;
		}

		/**
		 * For stored dates of the form yyyy-MM-dd followed by a midnight UTC time suffix. format
		 * keeps only the date: "1990-05-17T00:00:00.000Z" becomes "1990-05-17", because parsing
		 * reads the leading date and ignores the rest. parse appends the suffix again. Both
		 * directions use the default time zone, so the day survives the round trip. Unparseable
		 * text is returned as is.
		 */
		private class IsoDateFormatter implements DateFormatter {
			private SimpleDateFormat dateFormat;
			private final String suffix = "T00:00:00.000Z";

			public IsoDateFormatter() {
				this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			}

			@Override
			public String format(String original) {
				if (original != null) {
					try {
						Date date = this.dateFormat.parse(original);
						original = this.dateFormat.format(date);
					} catch (ParseException e) {
					}
				}
				return original;
			}

			@Override
			public String parse(String original) {
				if (original != null) {
					try {
						Date date = this.dateFormat.parse(original);
						original = this.dateFormat.format(date) + this.suffix;
					} catch (ParseException e) {
					}
				}
				return original;
			}
		}

		/**
		 * For event dates stored as milliseconds since the epoch. Using GMT keeps the day fixed
		 * whatever the device zone: "0" formats as "1970-01-01", and parse turns "1970-01-02" into
		 * "86400000". Non-numeric stored values and unparseable dates pass through unchanged.
		 */
		private class EpochDateFormatter implements DateFormatter {
			private SimpleDateFormat dateFormat;

			public EpochDateFormatter() {
				this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			@Override
			public String format(String original) {
				if (original != null) {
					try {
						long date = Long.parseLong(original);
						original = this.dateFormat.format(new Date(date));
					} catch (NumberFormatException e) {
					}
				}
				return original;
			}

			@Override
			public String parse(String original) {
				try {
					Date date = this.dateFormat.parse(original);
					original = String.valueOf(date.getTime());
				} catch (ParseException e) {

				}
				return original;
			}
		}
	}

	/**
	 * Maps postal columns by their DATA index onto RecordItem fields: 1 formatted address, 2 type,
	 * 3 label, then 4 street through 10 country. Types 1 to 3 become decimal text, as in the other
	 * handlers. fillValues always accepts the record.
	 */
	private class PostalHandler extends DataHandler<RecordItem> {
		private HashMap<Integer, String> typeLabels = new HashMap<Integer, String>(3
		);

		protected PostalHandler() {
			for (int i = 1; i <= 3; i++) {
				this.typeLabels.put(i, String.valueOf(i));
			}
		}

		protected RecordItem readItem(Cursor cursor, long recordId) {
			RecordItem record = new RecordItem();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			record.location = cursor.getString(1); // StructuredPostal.FORMATTED_ADDRESS
			record.title = cursor.getString(4); // StructuredPostal.STREET
			record.category = cursor.getString(5); // StructuredPostal.POBOX
			record.status = cursor.getString(6); // StructuredPostal.NEIGHBORHOOD
			record.body = cursor.getString(7); // StructuredPostal.CITY
			record.author = cursor.getString(8); // StructuredPostal.REGION
			record.tags = cursor.getString(9); // StructuredPostal.POSTCODE
			record.date = cursor.getString(10); // StructuredPostal.COUNTRY

			int type = cursor.getInt(2); // StructuredPostal.TYPE
			record.label = this.typeLabels.get(type);
			if (record.label == null) {
				record.label = cursor.getString(3); // StructuredPostal.LABEL
			}

			return record;
		}

		@Override
		protected boolean fillValues(RecordItem record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, StructuredPostal.FORMATTED_ADDRESS, record.location);
			updateColumn(values, StructuredPostal.STREET, record.title);
			updateColumn(values, StructuredPostal.POBOX, record.category);
			updateColumn(values, StructuredPostal.NEIGHBORHOOD, record.status);
			updateColumn(values, StructuredPostal.CITY, record.body);
			updateColumn(values, StructuredPostal.REGION, record.author);
			updateColumn(values, StructuredPostal.POSTCODE, record.tags);
			updateColumn(values, StructuredPostal.COUNTRY, record.date);
			if (record.label != null) {
				Entry<Integer, String> entry = findKeyByValue(typeLabels, record.label);
				if (entry != null) {
					// Event.TYPE and Event.LABEL name the same generic DATA2 and DATA3 columns
					// that hold the postal type and label.
					values.put(Event.TYPE, entry.getKey());
				} else {
					values.put(Event.TYPE, Event.TYPE_CUSTOM);
					values.put(Event.LABEL, record.label);
				}
			}
			return true;
		}

		@Override
		protected String getMimeType() {
			return StructuredPostal.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * Company, type and label sit in DATA1 to DATA3. Title, department, job description, symbol,
	 * phonetic name and office location sit in DATA4 to DATA9. When neither a known type nor a
	 * label is present, the label becomes "1" (type 1) and the case is logged as a warning.
	 */
	private class OrganizationHandler extends DataHandler<AppRecord> {
		private HashMap<Integer, String> typeLabels = new HashMap<Integer, String>(2
		);

		protected OrganizationHandler() {
			for (int i = 1; i <= 2; i++) {
				this.typeLabels.put(i, String.valueOf(i));
			}
		}

		protected AppRecord readItem(Cursor cursor, long recordId) {
			AppRecord record = new AppRecord();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			record.packageName = cursor.getString(1); // Organization.COMPANY
			record.versionName = cursor.getString(4); // Organization.TITLE
			record.label2 = cursor.getString(5); // Organization.DEPARTMENT
			record.iconPath = cursor.getString(6); // Organization.JOB_DESCRIPTION
			record.installer = cursor.getString(7); // Organization.SYMBOL
			record.signature = cursor.getString(8); // Organization.PHONETIC_NAME
			record.category = cursor.getString(9); // Organization.OFFICE_LOCATION
			int type = cursor.getInt(2); // Organization.TYPE
			record.label = this.typeLabels.get(type);
			if (record.label == null) {
				record.label = cursor.getString(3); // Organization.LABEL
			}
			if (record.label == null) {
				String tt = "contact";
				Log.w(tt, "type is null");
				Log.w(tt, String.valueOf(type));
				record.label = "1";
			}
			return record;
		}

		@Override
		protected boolean fillValues(AppRecord record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Organization.DATA, record.packageName);
			updateColumn(values, Organization.TITLE, record.versionName);
			updateColumn(values, Organization.DEPARTMENT, record.label2);
			updateColumn(values, Organization.JOB_DESCRIPTION, record.iconPath);
			updateColumn(values, Organization.SYMBOL, record.installer);
			updateColumn(values, Organization.PHONETIC_NAME, record.signature);
			updateColumn(values, Organization.OFFICE_LOCATION, record.category);
			if (record.label != null) {
				Entry<Integer, String> entry = findKeyByValue(this.typeLabels, record.label);
				if (entry != null) {
					values.put(Organization.TYPE, entry.getKey());
				} else {
					values.put(Organization.TYPE, Organization.TYPE_CUSTOM);
					values.put(Organization.LABEL, record.label);
				}
			}
			return true;
		}

		@Override
		protected String getMimeType() {
			return Organization.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * Reads and writes group memberships as the group row ID in decimal text. groupCursor caches
	 * the IDs of groups not flagged deleted. Callers open it before a read pass and close it
	 * afterwards, and a failed query leaves it null.
	 */
	private class GroupHandler extends DataHandler<TextRecord> {
		private Cursor groupCursor;

		private void openGroups() {
			try {
				if (this.groupCursor == null) {
					Uri uri = Groups.CONTENT_URI;
					String[] projection = new String[] { Groups._ID
					};
					this.groupCursor = ContactSyncTarget.this.contentResolver.query(uri, projection, Groups.DELETED + "=0", null, Groups._ID);
				}
			} catch (Exception e) {
			}
		}

		private void closeGroups() {
			if (this.groupCursor != null) {
				this.groupCursor.close();
				this.groupCursor = null;
			}
		}

		protected TextRecord readItem(Cursor cursor, long recordId) {
			TextRecord record = null;

			// Memberships with no group ID yield null, which applyDataRow ignores.
			if (!cursor.isNull(1)) { // GroupMembership.GROUP_ROW_ID
				long id = cursor.getLong(1);
				// without a group list every membership is accepted
				boolean removed = false;

				// The cached cursor is scanned from its start for every membership, so a read pass
				// takes memberships times groups steps. A group ID missing from the list drops the
				// membership.
				if (this.groupCursor != null && this.groupCursor.moveToFirst()) {
					removed = true;
					do {
						if (id == this.groupCursor.getLong(0)) {
							removed = false;
							break;
						}
					} while (this.groupCursor.moveToNext());
				}

				if (!removed) {
					record = new TextRecord();
					record.setLongValue(recordId);
					readPrimaryFlags(cursor, record);

					record.text = String.valueOf(id);
				}
			}

			return record;
		}

		@Override
		protected boolean fillValues(TextRecord record, ContentValues values) {
			// Logs each written group ID at error level. Rows with empty text are rejected.
			Log.e("Group", "updateTo, " + record.text);
			writePrimaryFlags(record, values);
			updateColumn(values, GroupMembership.GROUP_ROW_ID, record.text);
			return record.text != null && record.text.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return GroupMembership.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * The URL is kept in DATA1, and a row with empty text is rejected.
	 */
	private class WebsiteHandler extends DataHandler<TextRecord> {

		protected TextRecord readItem(Cursor cursor, long recordId) {
			TextRecord record = new TextRecord();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.text = cursor.getString(col++); // Website.URL

			return record;
		}

		@Override
		protected boolean fillValues(TextRecord record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Website.URL, record.text);
			return record.text != null && record.text.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return Website.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * The nickname is kept in DATA1, and a row with empty text is rejected.
	 */
	private class NicknameHandler extends DataHandler<TextRecord> {

		protected TextRecord readItem(Cursor cursor, long recordId) {
			TextRecord record = new TextRecord();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.text = cursor.getString(col++); // Nickname.NAME

			return record;
		}

		@Override
		protected boolean fillValues(TextRecord record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Nickname.NAME, record.text);
			return record.text != null && record.text.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return Nickname.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * The note text is kept in DATA1, and a row with empty text is rejected.
	 */
	private class NoteHandler extends DataHandler<TextRecord> {

		protected TextRecord readItem(Cursor cursor, long recordId) {
			TextRecord record = new TextRecord();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.text = cursor.getString(col++); // Note.NOTE

			return record;
		}

		@Override
		protected boolean fillValues(TextRecord record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, Note.NOTE, record.text);
			return record.text != null && record.text.length() > 0;
		}

		@Override
		protected String getMimeType() {
			return Note.CONTENT_ITEM_TYPE;
		}
	}

	/**
	 * Built only on GINGERBREAD and later. The SIP address is kept in DATA1, and a row with empty
	 * text is rejected.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private class SipHandler extends DataHandler<TextRecord> {

		protected TextRecord readItem(Cursor cursor, long recordId) {
			TextRecord record = new TextRecord();
			record.setLongValue(recordId);
			readPrimaryFlags(cursor, record);

			int col = 1;
			record.text = cursor.getString(col++);

			return record;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected boolean fillValues(TextRecord record, ContentValues values) {
			writePrimaryFlags(record, values);
			updateColumn(values, SipAddress.SIP_ADDRESS, record.text);
			return record.text != null && record.text.length() > 0;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected String getMimeType() {
			return SipAddress.CONTENT_ITEM_TYPE;
		}
	}
}
