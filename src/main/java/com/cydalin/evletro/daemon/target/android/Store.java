/*
 * Reads and writes the device's contacts through the ContactsContract provider, turning each raw
 * contact and its data rows into a CompositeChange and back. Loading queries RawContacts with a
 * filter chosen per manufacturer, then walks the Data table, sorted by raw_contact_id, alongside
 * that list. Each row is passed by mimetype to a handler that builds one entity. Writing runs the
 * other way: each handler's putValues fills ContentValues for its mimetype, inserts go through one
 * applyBatch call, and updates apply each item's ChangeType one row at a time. The handlers share
 * the outer contentResolver, which most entry points fetch again from the context before use;
 * GroupHandler holds a cursor of existing groups that is opened before a read pass and closed
 * after it.
 */
package com.cydalin.evletro.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;

import com.cydalin.evletro.filebrowser.DataModels;
import com.cydalin.evletro.filebrowser.DataModels.AddressDetail;
import com.cydalin.evletro.filebrowser.DataModels.ChangeType;
import com.cydalin.evletro.filebrowser.DataModels.CompositeChange;
import com.cydalin.evletro.filebrowser.DataModels.Entity;
import com.cydalin.evletro.filebrowser.DataModels.ImEntity;
import com.cydalin.evletro.filebrowser.DataModels.NameEntity;
import com.cydalin.evletro.filebrowser.DataModels.PhoneNumber;
import com.cydalin.evletro.filebrowser.DataModels.PhotoEntity;
import com.cydalin.evletro.filebrowser.DataModels.SimpleValue;
import com.cydalin.evletro.filebrowser.DataModels.SortableEntity;
import com.cydalin.evletro.filebrowser.DataModels.StatsEntry;
import com.cydalin.evletro.filebrowser.ItemDao;
import com.cydalin.evletro.filebrowser.ProgressListener;
import com.cydalin.evletro.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves ItemDao over the contacts provider; one instance holds one handler per data mimetype, and
 * both the read and the write paths pair CompositeChange fields with handlers in the same way.
 */
public class Store extends ContactsBase implements ItemDao {
   /**
    * Read by position in loadRawContacts and update, so indices 0 to 8 must keep this order:
    * contact_id at 1, starred at 2 and so on up to dirty at 8.
    */
   private final String[] RAW_CONTACT_PROJECTION = new String[]{"_id", "contact_id", "starred", "custom_ringtone", "account_name", "account_type", "sourceid", "version", "dirty"};
   /**
    * Handlers read data1..data10 at indices 1..10; index 11 is raw_contact_id, 12 mimetype, 13
    * is_primary, 14 is_super_primary and 15 the photo blob. Any reordering shifts every handler's
    * reads.
    */
   private final String[] DATA_PROJECTION = new String[]{"_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "raw_contact_id", "mimetype", "is_primary", "is_super_primary", "data15"};
   /**
    * Used only by loadPhoto: 0 row id, 1 blob, 2 is_primary, 3 is_super_primary.
    */
   private final String[] PHOTO_PROJECTION = new String[]{"_id", "data15", "is_primary", "is_super_primary"};
   /**
    * Shared by loadRawContacts and getCount, so the count reported matches the number of contacts
    * loaded.
    */
   private final String selection;
   private final NameHandler nameHandler = new NameHandler();
   private final PhotoHandler photoHandler;
   private final PhoneHandler phoneHandler;
   private final EmailHandler emailHandler;
   private final ImHandler imHandler;
   private final EventHandler eventHandler;
   private final AddressHandler addressHandler;
   private final OrganizationHandler organizationHandler;
   private final GroupHandler groupHandler;
   private final WebsiteHandler websiteHandler;
   private final NicknameHandler nicknameHandler;
   private final NoteHandler noteHandler;
   /**
    * Stays null below API 9, and every use checks for null first.
    */
   private SipHandler sipHandler;

   public Store (Context context) {
      super(context);
      this.photoHandler = new PhotoHandler();
      this.phoneHandler = new PhoneHandler();
      this.emailHandler = new EmailHandler();
      this.imHandler = new ImHandler();
      this.eventHandler = new EventHandler();
      this.addressHandler = new AddressHandler();
      this.organizationHandler = new OrganizationHandler();
      this.groupHandler = new GroupHandler();
      this.websiteHandler = new WebsiteHandler();
      this.nicknameHandler = new NicknameHandler();
      this.noteHandler = new NoteHandler();
      // On two manufacturers the filter also hides the raw contact with _id 1 of that device's
      // local account type; every other device hides only deleted rows.
      String manufacturer = Build.MANUFACTURER;
      if(manufacturer.equalsIgnoreCase("HTC")) {
         // Example: on the first matched manufacturer the filter reads NOT (_id=1 AND
         // account_type='DeviceOnly') AND deleted<>1.
         this.selection = "NOT (_id=1 AND account_type=\'" + "DeviceOnly" + "\') AND " + "deleted" + "<>1";
      } else if(manufacturer.equalsIgnoreCase("Sony Ericsson")) {
         this.selection = "NOT (_id=1 AND account_type=\'" + "com.sonyericsson.localcontacts" + "\') AND " + "deleted" + "<>1";
      } else {
         this.selection = "deleted" + "<>1";
      }

      // SIP address rows are read and written only on API 9 and above.
      if(SysSDK >= Build.VERSION_CODES.GINGERBREAD) {
         this.sipHandler = new SipHandler();
      }

   }

   /**
    * Returns the non-deleted raw contacts ordered by _id, or null when none match. The _id order
    * is required by the merge in loadAll and registerListener. Columns land in this order:
    * contact_id in subject, starred in body, custom_ringtone in thumbnail, account_name in name,
    * account_type in phone, sourceid in email, version in note and dirty in extra.
    */
   private ArrayList<CompositeChange> loadRawContacts() {
      Cursor cursor = this.contentResolver.query(RawContacts.CONTENT_URI, this.RAW_CONTACT_PROJECTION, this.selection, null, "_id");
      ArrayList<CompositeChange> contacts;
      if(cursor.moveToFirst()) {
         contacts = new ArrayList<>(cursor.getCount());

         do {
            long id = cursor.getLong(0);
            CompositeChange contact = new CompositeChange();
            contact.assignId(id);
            contact.subject = cursor.getString(1);
            contact.body = cursor.getString(2);
            contact.thumbnail = cursor.getString(3);
            contact.name = cursor.getString(4);
            contact.phone = cursor.getString(5);
            contact.email = cursor.getString(6);
            contact.note = cursor.getString(7);
            contact.extra = cursor.getString(8);
            contacts.add(contact);
         } while(cursor.moveToNext());
      } else {
         // Null rather than an empty list; both callers test for it before using the size.
         contacts = null;
      }

      cursor.close();
      return contacts;
   }

   @Override
   public int insertItem(DataModels item) {
      return this.insertContact((CompositeChange)item);
   }

   /**
    * The raw contact row is inserted first on its own, because its new id is needed for every data
    * row; the data rows then go in one batch. The items list runs parallel to operations, so
    * result i belongs to items[i]. Returns 1 when both steps succeed, and 0 when the raw insert
    * gives no Uri or the batch throws.
    */
   public int insertContact(CompositeChange contact) {
      ContentValues values = new ContentValues();
      ArrayList<ContentProviderOperation> operations = new ArrayList<>();
      ArrayList<Object> items = new ArrayList<>();
      // Same field pairing as loadRawContacts: body goes to starred and thumbnail to
      // custom_ringtone.
      updateColumn(values, "starred", contact.body);
      updateColumn(values, "custom_ringtone", contact.thumbnail);
      this.updateContactSyncColumns(contact, values);
      // 3 is RawContacts.AGGREGATION_MODE_DISABLED, so the provider does not join the new raw
      // contact with others.
      values.put("aggregation_mode", Integer.valueOf(3));
      // The resolver is fetched here, and the batch below uses the same one.
      Uri uri = (this.contentResolver = this.context.getContentResolver()).insert(RawContacts.CONTENT_URI, values);
      int inserted = 1;
      int result = 0;
      if(uri != null) {
         // The caller's contact gets the new raw contact id at once, even if the batch later
         // fails.
         long rawContactId = ContentUris.parseId(uri);
         contact.assignId(rawContactId);
         NameEntity name = contact.contact;
         // A name is queued only when isNameEmpty finds a middle or a given part.
         if(name != null && !this.nameHandler.isNameEmpty(name)) {
            // On one device model every name part is merged into the middle field. Example: given
            // "Ann", family "Lee", middle null gives middle "Ann Lee " with given and family
            // cleared.
            if(Build.MODEL.equalsIgnoreCase("GT-S5570")) {
               // merge all name parts into the middle name column
               String fullName;
               if(contact.contact.given != null) {
                  fullName = contact.contact.given + " ";
               } else {
                  fullName = "";
               }

               if(contact.contact.family != null) {
                  fullName = fullName + contact.contact.family + " ";
               }

               if(contact.contact.middle != null) {
                  fullName = fullName + contact.contact.middle;
               }

               // These assignments change the caller's NameEntity itself, not a copy.
               contact.contact.given = null;
               contact.contact.family = null;
               contact.contact.middle = fullName;
            }

            // queueInsert clears values before filling it, so reusing the raw-contact values here
            // is harmless.
            this.nameHandler.queueInsert(rawContactId, contact.contact, values, operations, items);
         }

         // Field-to-handler pairing, which readDataRow and updateContact must match: urls go to
         // IM, notes to events, groups to addresses, ims to organizations, relations to group
         // memberships, dates to nicknames, sips to notes and events to SIP. queueAllInserts does
         // not check putValues, so empty entries are queued as well.
         this.phoneHandler.queueAllInserts(rawContactId, contact.phones, operations, items);
         this.emailHandler.queueAllInserts(rawContactId, contact.emails, operations, items);
         this.imHandler.queueAllInserts(rawContactId, contact.urls, operations, items);
         this.eventHandler.queueAllInserts(rawContactId, contact.notes, operations, items);
         this.addressHandler.queueAllInserts(rawContactId, contact.groups, operations, items);
         this.organizationHandler.queueAllInserts(rawContactId, contact.ims, operations, items);
         this.groupHandler.queueAllInserts(rawContactId, contact.relations, operations, items);
         this.websiteHandler.queueAllInserts(rawContactId, contact.websites, operations, items);
         this.nicknameHandler.queueAllInserts(rawContactId, contact.dates, operations, items);
         this.noteHandler.queueAllInserts(rawContactId, contact.sips, operations, items);
         if(this.sipHandler != null) {
            this.sipHandler.queueAllInserts(rawContactId, contact.events, operations, items);
         }

         // The photo is added to items right before its operation, which keeps the index pairing
         // with results.
         PhotoEntity photo = contact.photo;
         if(photo != null && photo.photo != null) {
            items.add(photo);
            contact.photo.operation = ChangeType.insert;
            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/photo");
            // A new photo is marked as the contact's super-primary photo.
            values.put("is_super_primary", Integer.valueOf(1));
            values.put("data15", contact.photo.photo);
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
         }

         contact.operation = ChangeType.insert;
      } else {
         // Nothing was queued in this case, so the batch below runs on an empty list and result
         // stays 0.
         inserted = 0;
      }

      try {
         // The authority string is ContactsContract.AUTHORITY.
         ContentProviderResult[] results = this.contentResolver.applyBatch("com.android.contacts", operations);

         // Each result Uri ends in the new Data row id, which is written back to the item at the
         // same index.
         for(int index = 0; index < results.length; ++index) {
            long id = ContentUris.parseId(results[index].uri);
            ((Entity)items.get(index)).assignId(id);
         }

         result = inserted;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   @Override
   public int deleteAll() {
      return (this.contentResolver = this.context.getContentResolver()).delete(Uri.parse(RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true"), "_id > 0", null);
   }

   @Override
   public StatsEntry[] getStats() {
      String[] projection = new String[]{"account_name", "account_type", "should_sync"};
      String model = Build.MODEL;
      String manufacturer = Build.MANUFACTURER;
      ArrayList<StatsEntry> entries = new ArrayList<>();
      Cursor cursor = this.contentResolver.query(ContactsContract.Settings.CONTENT_URI, projection, null, null, null);
      // A null cursor skips both steps, the AccountManager step included.
      if(cursor != null) {
         if(cursor.moveToFirst()) {
            do {
               StatsEntry entry = new StatsEntry();
               entry.id = cursor.getString(0);
               entry.name = cursor.getString(1);
               entry.count = cursor.getInt(2);
               // Leaves out the "my card" account type on one model and the SIM account type on
               // one manufacturer.
               if((!model.equalsIgnoreCase("Liquid MT") || !entry.name.equalsIgnoreCase("com.android.contacts.mycard"))
                     && (!manufacturer.equalsIgnoreCase("Samsung") || !entry.name.equalsIgnoreCase("vnd.sec.contact.sim"))) {
                  // Duplicates are found by account name alone, so the first row seen for a name
                  // wins. Example: two settings rows both named "a" with different types give one
                  // entry.
                  boolean found = false;
                  Iterator<StatsEntry> iterator = entries.iterator();
                  while(iterator.hasNext()) {
                     if(iterator.next().id.equals(entry.id)) {
                        found = true;
                        break;
                     }
                  }

                  if(!found) {
                     entries.add(entry);
                  }
               }
            } while(cursor.moveToNext());
         }

         cursor.close();
         // Accounts without a Settings row still appear, so the list shows every account.
         for(Account account : AccountManager.get(this.context).getAccounts()) {
            // Leaves out five account types of one manufacturer's widgets and the "my card" type
            // on one model.
            if(!account.type.equalsIgnoreCase("com.htc.sync.provider.weather") && !account.type.equalsIgnoreCase("com.htc.android.Stock") && !account.type.equalsIgnoreCase("com.htc.stock") && !account.type.equalsIgnoreCase("com.htc.showme") && !account.type.equalsIgnoreCase("com.htc.newsreader") && (!model.equalsIgnoreCase("Liquid MT") || !account.type.equalsIgnoreCase("com.android.contacts.mycard"))) {
               boolean found = false;
               Iterator<StatsEntry> iterator = entries.iterator();
               while(iterator.hasNext()) {
                  if(iterator.next().id.equals(account.name)) {
                     found = true;
                     break;
                  }
               }

               if(!found) {
                  StatsEntry entry = new StatsEntry();
                  entry.id = account.name;
                  entry.name = account.type;
                  entry.count = 0;
                  entries.add(entry);
               }
            }
         }
      }

      if(entries.isEmpty()) {
         return null;
      } else {
         return entries.toArray(new StatsEntry[0]);
      }
   }

   @Override
   public int getCount() {
      Cursor cursor = (this.contentResolver = this.context.getContentResolver()).query(RawContacts.CONTENT_URI, new String[]{"_id"}, this.selection, null, null);
      int count;
      if(cursor != null) {
         count = cursor.getCount();
         cursor.close();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public CompositeChange update(CompositeChange contact) {
      this.contentResolver = this.context.getContentResolver();
      long rawContactId = contact.getIdAsLong();
      Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
      Cursor cursor = this.contentResolver.query(uri, this.RAW_CONTACT_PROJECTION, null, null, null);
      CompositeChange result;
      if(cursor.moveToFirst()) {
         result = new CompositeChange();
         result.assignId(rawContactId);
         result.subject = cursor.getString(1);
         result.body = cursor.getString(2);
         result.thumbnail = cursor.getString(3);
         result.name = cursor.getString(4);
         result.phone = cursor.getString(5);
         result.email = cursor.getString(6);
         result.note = cursor.getString(7);
         result.extra = cursor.getString(8);
         cursor.close();
         // Data rows come in _id order, so each list keeps the order in which its rows were
         // inserted.
         String dataSelection = "raw_contact_id=" + rawContactId;
         cursor = this.contentResolver.query(Data.CONTENT_URI, this.DATA_PROJECTION, dataSelection, null, "_id");
         if(cursor.moveToFirst()) {
            this.groupHandler.isMotorola();

            do {
               // A full read (summary false), so the photo blob is included.
               this.readDataRow(cursor, result, cursor.getString(12), false);
            } while(cursor.moveToNext());

            this.groupHandler.closeCursor();
         }
      } else {
         result = null;
      }

      // Closes the data cursor when a raw contact was found, or the raw contact cursor when none
      // was found.
      cursor.close();
      return result;
   }

   @Override
   public int deleteContact(CompositeChange contact) {
      this.contentResolver = this.context.getContentResolver();
      long rawContactId = contact.getIdAsLong();
      Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
      ContentValues values = new ContentValues();
      boolean keepContact = true;
      values.put("deleted", Integer.valueOf(1));
      int count = this.contentResolver.update(uri, values, null, null);
      // When the flag update matches no row, no data rows or aggregate are touched.
      if(count > 0) {
         count += this.contentResolver.delete(Data.CONTENT_URI, "raw_contact_id=" + rawContactId, null);
         // contact_id is still readable because the row is only flagged, not removed.
         Cursor cursor = this.contentResolver.query(uri, new String[]{"contact_id"}, null, null, null);
         if(cursor.moveToFirst()) {
            long contactId = cursor.getLong(0);
            cursor.close();
            String contactSelection = "contact_id=" + contactId;
            cursor = this.contentResolver.query(RawContacts.CONTENT_URI, new String[]{"deleted"}, contactSelection, null, null);
            if(cursor.moveToFirst()) {
               // the aggregate contact goes once none of its raw contacts is left undeleted
               keepContact = false;
               // Worked cases: an aggregate with one raw contact is removed; deleted flags [1, 0]
               // keep it; flags [1, 1] remove it.
               if(cursor.getCount() > 1) {
                  do {
                     if(cursor.getInt(0) == 0) {
                        keepContact = true;
                        break;
                     }
                  } while(cursor.moveToNext());
               }

               cursor.close();
               if(!keepContact) {
                  Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                  count += this.contentResolver.delete(contactUri, null, null);
               }
            }
         }

         cursor.close();
      }

      contact.operation = ChangeType.delete;
      return count;
   }

   @Override
   public int updateItem(DataModels item) {
      return this.updateContact((CompositeChange)item);
   }

   @Override
   public void registerListener(ProgressListener listener, boolean summary) {
      this.contentResolver = this.context.getContentResolver();
      ArrayList<CompositeChange> rawContacts = this.loadRawContacts();
      int total;
      if(rawContacts == null) {
         total = 0;
      } else {
         total = rawContacts.size();
      }

      if(total > 0) {
         int batchCount = listener.getProgress(total);
         int batchSize = listener.size();
         // Data rows sorted by raw_contact_id line up with the raw contacts sorted by _id, so a
         // single forward pass over both lists is enough.
         Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.DATA_PROJECTION, null, null, "raw_contact_id");
         if(cursor.moveToFirst()) {
            this.groupHandler.isMotorola();
            ArrayList<CompositeChange> batch = new ArrayList<>(batchSize);
            int count = cursor.getCount();
            int batchIndex = 0;

            // both lists are sorted by raw contact id, so the data rows are walked alongside the contacts
            while(rawContacts.size() > 0) {
               CompositeChange contact = rawContacts.get(0);
               long rawContactId = contact.getIdAsLong();

               // Rows with a smaller id, such as rows of filtered-out raw contacts, are skipped;
               // the first larger id stops the loop and leaves the cursor there for the next
               // contact. Example: contacts 5 and 9 with rows 3, 5, 5, 7, 9: row 3 is skipped,
               // both rows 5 are read, 7 stops the loop and is skipped on the next turn, and 9 is
               // read.
               while(cursor.getPosition() < count) {
                  long rowContactId = cursor.getLong(11);
                  if(rawContactId == rowContactId) {
                     this.readDataRow(cursor, contact, cursor.getString(12), summary);
                  } else if(rawContactId < rowContactId) {
                     break;
                  }

                  // Past the last row the position equals count, so every remaining contact gets
                  // no data rows.
                  if(!cursor.moveToNext()) {
                     break;
                  }
               }

               batch.add(contact);
               rawContacts.remove(0);
               if(batch.size() >= batchSize) {
                  listener.onResult(batchIndex, batchCount, batch.toArray(new CompositeChange[0]));
                  batch.clear();
                  // Once the batch count is reached, any contacts still left in the list are not
                  // sent.
                  if(++batchIndex >= batchCount) {
                     break;
                  }
               }
            }

            cursor.close();
            this.groupHandler.closeCursor();
            if(batch.size() > 0) {
               // A trailing partial batch is always reported as the last index, batchCount - 1.
               listener.onResult(batchCount - 1, batchCount, batch.toArray(new CompositeChange[0]));
               batch.clear();
            }

            return;
         }

         cursor.close();
      }

      // Reached when there are no contacts or no data rows at all: a single contact is sent
      // without data, and any other case sends an empty result (0, 0, null).
      if(total == 1) {
         listener.onResult(0, 1, new CompositeChange[]{rawContacts.get(0)});
      } else {
         listener.onResult(0, 0, null);
      }

   }

   /**
    * Applies each item's ChangeType to its Data row, one provider call per row, and returns the
    * total number of rows affected. Raw contact columns are written only when some value was
    * collected for them.
    */
   public int updateContact(CompositeChange contact) {
      long rawContactId = contact.getIdAsLong();
      this.contentResolver = this.context.getContentResolver();
      ContentValues values = new ContentValues();
      updateColumn(values, "starred", contact.body);
      if(contact != null && contact.thumbnail != null) {
         String ringtone = contact.thumbnail;
         Logger.warn("ContactManager:update, custom_ringtone: " + ringtone);
         Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         updateColumn(values, "custom_ringtone", ringtone.length() > 0 && !ringtone.contains(mediaUri.toString()) ? mediaUri.toString() + "/" + ringtone : ringtone);
      }

      this.updateContactAccount(contact, values);
      int count = 0;
      // values holds only what the lines above and updateContactAccount put in; if nothing is
      // there, the raw contact row is left alone.
      if(values.size() > 0) {
         Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
         count = 0 + this.contentResolver.update(uri, values, null, null);
      }

      // Name handling: when no middle or given part is set, the row is deleted; with no id, or id
      // "0", a row is inserted; otherwise the row is updated. Example: a name with only a family
      // part counts as empty, so its row is deleted.
      if(contact.contact != null) {
         if(this.nameHandler.isNameEmpty(contact.contact)) {
            count += this.nameHandler.deleteData(contact.contact);
         } else {
            String nameId = contact.contact.getId();
            if(nameId == null || nameId.equals("0")) {
               if(this.nameHandler.insertData(rawContactId, contact.contact, values) != null) {
                  ++count;
               }
            } else {
               count += this.nameHandler.updateData(contact.contact, values);
            }
         }
      }

      // Same field-to-handler pairing as insertContact. Each syncList clears and reuses the shared
      // values object.
      count = count + this.phoneHandler.syncList(rawContactId, contact.phones, values) + this.emailHandler.syncList(rawContactId, contact.emails, values) + this.imHandler.syncList(rawContactId, contact.urls, values) + this.eventHandler.syncList(rawContactId, contact.notes, values) + this.addressHandler.syncList(rawContactId, contact.groups, values) + this.organizationHandler.syncList(rawContactId, contact.ims, values) + this.groupHandler.syncList(rawContactId, contact.relations, values) + this.websiteHandler.syncList(rawContactId, contact.websites, values) + this.nicknameHandler.syncList(rawContactId, contact.dates, values) + this.noteHandler.syncList(rawContactId, contact.sips, values);
      if(this.sipHandler != null) {
         count += this.sipHandler.syncList(rawContactId, contact.events, values);
      }

      // Photo handling: null bytes delete the row, no id inserts a row, and otherwise the row is
      // updated.
      if(contact.photo != null) {
         if(contact.photo.photo == null) {
            count += this.photoHandler.deletePhoto(contact.photo);
         } else if(contact.photo.getId() == null) {
            if(this.photoHandler.insertPhoto(rawContactId, contact.photo, values) != null) {
               ++count;
            }
         } else {
            int updated = this.photoHandler.updatePhoto(contact.photo, values);
            // a photo row that could not be updated is inserted anew
            count += updated == 0 && this.photoHandler.insertPhoto(rawContactId, contact.photo, values) != null ? 1 : updated;
         }
      }

      // Re-reads data1 of the name row into suffix, so the caller sees what the provider now
      // stores there. After a delete, the query finds no row and suffix stays unchanged.
      if(contact.contact != null) {
         Uri nameUri = ContentUris.withAppendedId(Data.CONTENT_URI, contact.contact.getIdAsLong());
         Cursor cursor = this.contentResolver.query(nameUri, this.DATA_PROJECTION, null, null, null);
         if(cursor.moveToFirst()) {
            contact.contact.suffix = cursor.getString(1);
         }

         cursor.close();
      } else {
         // With no name sent, the stored name row, if any, is returned as a NameEntity with only
         // suffix filled.
         String dataSelection = "raw_contact_id = " + contact.getIdAsLong() + " AND mimetype=?";
         Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.DATA_PROJECTION, dataSelection, new String[]{"vnd.android.cursor.item/name"}, null);
         if(cursor.moveToFirst()) {
            NameEntity name = new NameEntity();
            name.suffix = cursor.getString(1);
            contact.contact = name;
         }

         cursor.close();
      }

      // Set to update whatever the count is.
      contact.operation = ChangeType.update;
      return count;
   }

   @Override
   public CompositeChange[] loadAll(boolean summary) {
      this.contentResolver = this.context.getContentResolver();
      ArrayList<CompositeChange> rawContacts = this.loadRawContacts();
      int total;
      if(rawContacts == null) {
         total = 0;
      } else {
         total = rawContacts.size();
      }

      if(total > 0) {
         Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.DATA_PROJECTION, null, null, "raw_contact_id");
         if(cursor.moveToFirst()) {
            this.groupHandler.isMotorola();
            ArrayList<CompositeChange> loaded = new ArrayList<>(total);
            int count = cursor.getCount();

            // both lists are sorted by raw contact id, so the data rows are walked alongside the contacts
            while(rawContacts.size() > 0) {
               CompositeChange contact = rawContacts.get(0);
               long rawContactId = contact.getIdAsLong();

               while(cursor.getPosition() < count) {
                  long rowContactId = cursor.getLong(11);
                  if(rawContactId == rowContactId) {
                     this.readDataRow(cursor, contact, cursor.getString(12), summary);
                  } else if(rawContactId < rowContactId) {
                     break;
                  }

                  if(!cursor.moveToNext()) {
                     break;
                  }
               }

               loaded.add(contact);
               rawContacts.remove(0);
            }

            cursor.close();
            this.groupHandler.closeCursor();
            // loaded is non-empty here, since the outer loop takes every contact from rawContacts.
            if(loaded.size() > 0) {
               CompositeChange[] result = loaded.toArray(new CompositeChange[0]);
               loaded.clear();
               return result;
            }

            return null;
         }

         cursor.close();
      }

      if(total == 1) {
         return new CompositeChange[]{rawContacts.get(0)};
      }

      return null;
   }

   @Override
   public CompositeChange loadPhoto(CompositeChange contact) {
      String id = contact.getId();
      CompositeChange result;
      if(id != null) {
         result = new CompositeChange();
         result.setId(id);
         String[] selectionArgs = new String[]{id, "vnd.android.cursor.item/photo"};
         Cursor cursor = this.contentResolver.query(Data.CONTENT_URI, this.PHOTO_PROJECTION, "raw_contact_id=? AND mimetype=?", selectionArgs, "is_super_primary DESC");
         if(cursor.moveToFirst()) {
            long photoId = cursor.getLong(0);
            PhotoEntity photo = new PhotoEntity();
            photo.assignId(photoId);
            photo.photo = cursor.getBlob(1);
            // Same pairing as readCommonFields: is_primary goes to priority and is_super_primary
            // to rank.
            photo.priority = cursor.getInt(2);
            photo.rank = cursor.getInt(3);
            result.photo = photo;
         }

         cursor.close();
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Rows are routed by mimetype to the handler and to the field paired with it; rows with a null
    * or unknown mimetype are ignored. A contact holds one name and one photo: a new one replaces
    * the kept one only when SortableEntity.compare(kept, new) is negative.
    */
   private void readDataRow(Cursor cursor, CompositeChange contact, String mimetype, boolean summary) {
      if(mimetype == null) {
         return;
      }

      long id = cursor.getLong(0);
      if("vnd.android.cursor.item/name".equals(mimetype)) {
         NameEntity name = this.nameHandler.buildFromCursor(cursor, id);
         if(contact.contact != null && SortableEntity.compare(contact.contact, name) >= 0) {
            return;
         }

         contact.contact = name;
      } else if("vnd.android.cursor.item/photo".equals(mimetype)) {
         PhotoEntity photo = new PhotoEntity();
         photo.assignId(id);
         this.readCommonFields(cursor, photo);
         if(contact.photo != null && SortableEntity.compare(contact.photo, photo) >= 0) {
            return;
         }

         // In summary mode the photo entry is kept but its bytes stay null; loadPhoto fetches them
         // later.
         if(!summary) {
            photo.photo = cursor.getBlob(15);
         }

         contact.photo = photo;
      } else if("vnd.android.cursor.item/group_membership".equals(mimetype)) {
         SimpleValue membership = this.groupHandler.buildFromCursor(cursor, id);
         // The handler returns null for memberships of groups missing from the open group list.
         if(membership != null) {
            contact.relations = contact.appendItem(contact.relations, membership);
         }
      } else if(summary) {
         // only the first phone, e-mail, birthday and nickname are kept
         if("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
            PhoneNumber phone = this.phoneHandler.buildFromCursor(cursor, id);
            // shouldAddEntry appends when the list is empty or the new entry ranks above the first
            // one, so one contact's list can hold more than one entry.
            if(this.shouldAddEntry(contact.phones, phone)) {
               contact.phones = contact.appendItem(contact.phones, phone);
            }
         } else if("vnd.android.cursor.item/email_v2".equals(mimetype)) {
            PhoneNumber email = this.emailHandler.buildFromCursor(cursor, id);
            if(this.shouldAddEntry(contact.emails, email)) {
               contact.emails = contact.appendItem(contact.emails, email);
            }
         } else if("vnd.android.cursor.item/contact_event".equals(mimetype)) {
            PhoneNumber event = this.eventHandler.buildFromCursor(cursor, id);
            // Only birthdays are kept in summary mode, and a later birthday row replaces the first
            // element.
            if(this.eventHandler.isBirthday(event)) {
               if(contact.notes != null && contact.notes.size() > 0) {
                  contact.notes.set(0, event);
               } else {
                  contact.notes = contact.appendItem(contact.notes, event);
               }
            }
         } else if("vnd.android.cursor.item/nickname".equals(mimetype)) {
            // Only the first nickname row is kept.
            if(contact.dates == null || contact.dates.size() == 0) {
               SimpleValue nickname = this.nicknameHandler.buildFromCursor(cursor, id);
               contact.dates = contact.appendItem(contact.dates, nickname);
            }
         }
      } else if("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
         PhoneNumber phone = this.phoneHandler.buildFromCursor(cursor, id);
         contact.phones = contact.appendItem(contact.phones, phone);
      } else if("vnd.android.cursor.item/email_v2".equals(mimetype)) {
         PhoneNumber email = this.emailHandler.buildFromCursor(cursor, id);
         contact.emails = contact.appendItem(contact.emails, email);
      } else if("vnd.android.cursor.item/im".equals(mimetype)) {
         PhoneNumber im = this.imHandler.buildFromCursor(cursor, id);
         contact.urls = contact.appendItem(contact.urls, im);
      } else if("vnd.android.cursor.item/contact_event".equals(mimetype)) {
         PhoneNumber event = this.eventHandler.buildFromCursor(cursor, id);
         contact.notes = contact.appendItem(contact.notes, event);
      } else if("vnd.android.cursor.item/postal-address_v2".equals(mimetype)) {
         AddressDetail address = this.addressHandler.buildFromCursor(cursor, id);
         contact.groups = contact.appendItem(contact.groups, address);
      } else if("vnd.android.cursor.item/organization".equals(mimetype)) {
         ImEntity organization = this.organizationHandler.buildFromCursor(cursor, id);
         contact.ims = contact.appendItem(contact.ims, organization);
      } else if("vnd.android.cursor.item/website".equals(mimetype)) {
         SimpleValue website = this.websiteHandler.buildFromCursor(cursor, id);
         contact.websites = contact.appendItem(contact.websites, website);
      } else if("vnd.android.cursor.item/nickname".equals(mimetype)) {
         SimpleValue nickname = this.nicknameHandler.buildFromCursor(cursor, id);
         contact.dates = contact.appendItem(contact.dates, nickname);
      } else if("vnd.android.cursor.item/note".equals(mimetype)) {
         SimpleValue note = this.noteHandler.buildFromCursor(cursor, id);
         contact.sips = contact.appendItem(contact.sips, note);
      } else if(this.sipHandler != null && this.sipHandler.mimetype().equals(mimetype)) {
         SimpleValue sip = this.sipHandler.buildFromCursor(cursor, id);
         contact.events = contact.appendItem(contact.events, sip);
      }

   }

   /**
    * Common to all data kinds: is_primary goes to priority and is_super_primary to rank.
    */
   private void readCommonFields(Cursor cursor, SortableEntity entity) {
      entity.priority = cursor.getInt(13);
      entity.rank = cursor.getInt(14);
   }

   /**
    * Null fields are left out, so an update does not overwrite the stored flags.
    */
   private void writeCommonFields(SortableEntity entity, ContentValues values) {
      Integer priority = entity.priority;
      if(priority != null) {
         values.put("is_primary", priority);
      }

      Integer rank = entity.rank;
      if(rank != null) {
         values.put("is_super_primary", rank);
      }

   }

   /**
    * True when the list is null or empty, or when compare ranks the new entity above the list's
    * first element.
    */
   private <T extends SortableEntity> boolean shouldAddEntry(ArrayList<T> list, T entity) {
      return list == null || list.size() <= 0 || SortableEntity.compare(list.get(0), entity) < 0;
   }

   @Override
   public int deleteContacts(CompositeChange[] contacts) {
      if(contacts == null || contacts.length == 0) {
         return 0;
      } else {
         this.contentResolver = this.context.getContentResolver();
         String ids = "";

         for(int index = 0; index < contacts.length; ++index) {
            ids = ids + String.valueOf(contacts[index].getIdAsLong()) + ",";
         }

         // substring drops the trailing comma. Example: ids 3, 7 and 12 give _id in (3,7,12).
         String where = "_id in (" + ids.substring(0, ids.length() - 1) + ")";
         Uri uri = RawContacts.CONTENT_URI;
         return this.contentResolver.delete(uri, where, null);
      }
   }

   /**
    * Maps postal address rows, where data2 holds the type code and data3 the custom label.
    */
   private class AddressHandler extends Store.BaseHandler<AddressDetail> {
      private final HashMap<Integer, String> labelMap = new HashMap<>(3);

      protected AddressHandler() {
         super();

         // Type codes 1 to 3 map to their own digit strings, so "2" stands for code 2.
         for(int type = 1; type <= 3; ++type) {
            this.labelMap.put(Integer.valueOf(type), String.valueOf(type));
         }

      }

      /**
       * DATA_PROJECTION index k holds column datak here, so getString(4) reads data4.
       */
      protected AddressDetail buildFromCursor(Cursor cursor, long id) {
         AddressDetail address = new AddressDetail();
         address.assignId(id);
         Store.this.readCommonFields(cursor, address);
         address.formatted = cursor.getString(1);
         address.postal = cursor.getString(4);
         address.type = cursor.getString(5);
         address.label = cursor.getString(6);
         address.street = cursor.getString(7);
         address.city = cursor.getString(8);
         address.region = cursor.getString(9);
         address.country = cursor.getString(10);
         // Example: data2 = 2 gives number "2"; a code outside the map, such as 0, takes the
         // custom label from data3.
         int type = cursor.getInt(2);
         address.number = this.labelMap.get(Integer.valueOf(type));
         if(address.number == null) {
            address.number = cursor.getString(3);
         }

         return address;
      }

      @Override
      protected boolean putValues(AddressDetail address, ContentValues values) {
         Store.this.writeCommonFields(address, values);
         updateColumn(values, "data1", address.formatted);
         updateColumn(values, "data4", address.postal);
         updateColumn(values, "data5", address.type);
         updateColumn(values, "data6", address.label);
         updateColumn(values, "data7", address.street);
         updateColumn(values, "data8", address.city);
         updateColumn(values, "data9", address.region);
         updateColumn(values, "data10", address.country);
         // Reverse of the read: "2" writes data2 = 2, and "Cabin" writes data2 = 0
         // (BaseTypes.TYPE_CUSTOM) with data3 = "Cabin".
         if(address.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, address.number);
            if(entry != null) {
               values.put("data2", entry.getKey());
            } else {
               values.put("data2", Integer.valueOf(0));
               values.put("data3", address.number);
            }
         }

         // Returns true in every case, so an address with no fields is still inserted.
         return true;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/postal-address_v2";
      }
   }

   /**
    * Maps contact event rows: data1 is the date, data2 the type code, data3 the custom label.
    * Dates pass through a converter only on devices that need one.
    */
   private class EventHandler extends Store.BaseHandler<PhoneNumber> {
      private DateConverter formatter;
      private final HashMap<Integer, String> labelMap = new HashMap<>(3);

      protected EventHandler() {
         super();

         for(int type = 1; type <= 3; ++type) {
            this.labelMap.put(Integer.valueOf(type), String.valueOf(type));
         }

         // The converter is chosen once, here; when none applies, formatter stays null and dates
         // are neither changed on read nor on write.
         this.isMotorola();
      }

      // picks a date converter for devices that store event dates in their own format
      private boolean isMotorola() {
         String manufacturer = Build.MANUFACTURER;
         if("motorola".equalsIgnoreCase(manufacturer)) {
            String model = Build.MODEL;
            // On two models of one manufacturer dates are stored as millisecond timestamps; on
            // models of another manufacturer ending in V880 they are stored as a date followed by
            // a midnight UTC time.
            if("MB525".equalsIgnoreCase(model) || "ME722".equalsIgnoreCase(model)) {
               this.formatter = new TimestampDateConverter();
            }
         } else if("ZTE".equalsIgnoreCase(manufacturer)) {
            String model = Build.MODEL;
            if(model != null && model.toUpperCase().endsWith("V880")) {
               this.formatter = new IsoDateConverter();
            }
         }

         return this.formatter != null;
      }

      protected PhoneNumber buildFromCursor(Cursor cursor, long id) {
         PhoneNumber event = new PhoneNumber();
         event.assignId(id);
         Integer one = 1;
         // The raw stored date is kept in date, and label gets the display form.
         String date = event.label = cursor.getString(1);
         if(this.formatter != null) {
            event.label = this.formatter.toDisplay(date);
         }

         // In ContactsContract.Event, 1 is an anniversary and 3 a birthday: anniversaries get
         // priority 1, birthdays get priority and rank 1, and other codes set neither.
         int type = cursor.getInt(2);
         if(type == 1) {
            event.priority = one;
         } else if(type == 3) {
            event.priority = one;
            event.rank = one;
         }

         event.number = this.labelMap.get(Integer.valueOf(type));
         if(event.number == null) {
            event.number = cursor.getString(3);
         }

         return event;
      }

      @Override
      protected boolean putValues(PhoneNumber event, ContentValues values) {
         Store.this.writeCommonFields(event, values);
         // label is changed in place to the storage form, so after a write the caller's entity
         // holds the stored value.
         if(this.formatter != null) {
            event.label = this.formatter.toStorage(event.label);
         }

         updateColumn(values, "data1", event.label);
         if(event.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, event.number);
            if(entry != null) {
               values.put("data2", entry.getKey());
            } else {
               values.put("data2", Integer.valueOf(0));
               values.put("data3", event.number);
            }
         }

         return true;
      }

      /**
       * True only when number maps to code 3, the Event birthday type; custom labels never count
       * as birthdays.
       */
      private boolean isBirthday(PhoneNumber event) {
         boolean birthday = false;
         if(event.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, event.number);
            if(entry != null && entry.getKey().intValue() == 3) {
               birthday = true;
            }
         }

         return birthday;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/contact_event";
      }

      /**
       * SimpleDateFormat.parse stops after the pattern, so a trailing time part is ignored.
       * Example: "1990-05-01T00:00:00.000Z" displays as "1990-05-01". Input that does not parse is
       * returned unchanged.
       */
      private class IsoDateConverter implements DateConverter {
         private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

         public IsoDateConverter() {
         }

         @Override
         public String toDisplay(String value) {
            if(value != null) {
               try {
                  Date date = this.dateFormat.parse(value);
                  value = this.dateFormat.format(date);
               } catch (ParseException e) {
               }
            }

            return value;
         }

         @Override
         public String toStorage(String value) {
            if(value != null) {
               try {
                  Date date = this.dateFormat.parse(value);
                  value = this.dateFormat.format(date);
                  // Example: "1990-05-01" is stored as "1990-05-01T00:00:00.000Z". Parsing and
                  // formatting both use the default time zone, so the date itself does not shift.
                  value = value + "T00:00:00.000Z";
               } catch (ParseException e) {
               }
            }

            return value;
         }
      }

      private class TimestampDateConverter implements DateConverter {
         private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

         public TimestampDateConverter() {
            // GMT makes stored values midnight UTC. Example: "1990-05-01" is stored as
            // "641520000000", and that value displays as "1990-05-01" again.
            this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
         }

         @Override
         public String toDisplay(String value) {
            if(value != null) {
               try {
                  // A non-numeric value is returned unchanged.
                  long millis = Long.parseLong(value);
                  Date date = new Date(millis);
                  value = this.dateFormat.format(date);
               } catch (NumberFormatException e) {
               }
            }

            return value;
         }

         @Override
         public String toStorage(String value) {
            if(value != null) {
               try {
                  // Text that does not parse is returned unchanged.
                  value = String.valueOf(this.dateFormat.parse(value).getTime());
               } catch (ParseException e) {
               }
            }

            return value;
         }
      }
   }

   /**
    * Converts between a device's stored date text and yyyy-MM-dd; both shown implementations
    * return the input unchanged when it cannot be converted.
    */
   private interface DateConverter {
      String toDisplay(String value);

      String toStorage(String value);
   }

   /**
    * Maps e-mail rows: data1 is the address, data2 the type code 1 to 4, data3 the custom label.
    */
   private class EmailHandler extends Store.BaseHandler<PhoneNumber> {
      private final HashMap<Integer, String> labelMap = new HashMap<>(4);

      protected EmailHandler() {
         super();

         for(int type = 1; type <= 4; ++type) {
            this.labelMap.put(Integer.valueOf(type), String.valueOf(type));
         }

      }

      protected PhoneNumber buildFromCursor(Cursor cursor, long id) {
         PhoneNumber email = new PhoneNumber();
         email.assignId(id);
         Store.this.readCommonFields(cursor, email);
         email.label = cursor.getString(1);
         int type = cursor.getInt(2);
         email.number = this.labelMap.get(Integer.valueOf(type));
         if(email.number == null) {
            email.number = cursor.getString(3);
         }

         return email;
      }

      @Override
      protected boolean putValues(PhoneNumber email, ContentValues values) {
         Store.this.writeCommonFields(email, values);
         updateColumn(values, "data1", email.label);
         if(email.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, email.number);
            if(entry != null) {
               values.put("data2", entry.getKey());
            } else {
               values.put("data2", Integer.valueOf(0));
               values.put("data3", email.number);
            }
         }

         // An empty address returns false, so insertData and queueInsert skip it; queueAllInserts
         // does not check and queues it anyway.
         return email.label != null && email.label.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/email_v2";
      }
   }

   /**
    * Maps group memberships, where data1 is a group row id. groupCursor is shared across one read
    * pass: it is opened before the pass, consulted for each row, and closed after the pass.
    */
   private class GroupHandler extends Store.BaseHandler<SimpleValue> {
      private Cursor groupCursor;

      private GroupHandler() {
         super();
      }

      private void closeCursor() {
         if(this.groupCursor != null) {
            this.groupCursor.close();
            this.groupCursor = null;
         }

      }

      protected SimpleValue buildFromCursor(Cursor cursor, long id) {
         // A membership without a group id is dropped.
         if(!cursor.isNull(1)) {
            long groupId = cursor.getLong(1);
            boolean exists = true;
            // with the group list at hand, only memberships of existing groups are kept
            if(this.groupCursor != null && this.groupCursor.moveToFirst()) {
               exists = false;
               do {
                  // A linear scan per row. Example: open groups 2 and 5 with a row naming group 7
                  // give null.
                  if(groupId == this.groupCursor.getLong(0)) {
                     exists = true;
                     break;
                  }
               } while(this.groupCursor.moveToNext());
            }

            if(exists) {
               SimpleValue membership = new SimpleValue();
               membership.assignId(id);
               Store.this.readCommonFields(cursor, membership);
               membership.value = String.valueOf(groupId);
               return membership;
            }
         }

         return null;
      }

      // opens the list of existing groups
      private void isMotorola() {
         try {
            // Opens the list only when it is not already open. A failed query is swallowed and
            // leaves the cursor null, and then every membership is kept.
            if(this.groupCursor == null) {
               // Rows flagged deleted are left out, so memberships of deleted groups are dropped.
               this.groupCursor = Store.this.contentResolver.query(Groups.CONTENT_URI, new String[]{"_id"}, "deleted=0", null, "_id");
            }
         } catch (Exception e) {
         }
      }

      @Override
      protected boolean putValues(SimpleValue membership, ContentValues values) {
         String message = "updateTo, " + membership.value;
         Store.this.writeCommonFields(membership, values);
         updateColumn(values, "data1", membership.value);
         // The group id string goes into data1; an empty id returns false.
         return membership.value != null && membership.value.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/group_membership";
      }
   }

   /**
    * Maps IM rows: data1 is the handle, data5 the protocol code and data6 the custom protocol
    * name.
    */
   private class ImHandler extends Store.BaseHandler<PhoneNumber> {
      private final HashMap<Integer, String> labelMap = new HashMap<>(8);

      protected ImHandler() {
         super();

         // Codes 0 to 8 map to their own digit strings, nine entries in all.
         for(int type = 0; type <= 8; ++type) {
            this.labelMap.put(Integer.valueOf(type), String.valueOf(type));
         }

      }

      protected PhoneNumber buildFromCursor(Cursor cursor, long id) {
         PhoneNumber im = new PhoneNumber();
         im.assignId(id);
         Store.this.readCommonFields(cursor, im);
         im.label = cursor.getString(1);
         // The protocol is read from data5, not data2 as the other handlers read their type.
         int protocol = cursor.getInt(5);
         im.number = this.labelMap.get(Integer.valueOf(protocol));
         if(im.number == null) {
            im.number = cursor.getString(6);
         }

         return im;
      }

      @Override
      protected boolean putValues(PhoneNumber im, ContentValues values) {
         Store.this.writeCommonFields(im, values);
         updateColumn(values, "data1", im.label);
         if(im.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, im.number);
            if(entry != null) {
               values.put("data5", entry.getKey());
            } else {
               // -1 is Im.PROTOCOL_CUSTOM, and the name itself goes to data6. Example: "Matrix"
               // writes data5 = -1 and data6 = "Matrix".
               values.put("data5", Integer.valueOf(-1));
               values.put("data6", im.number);
            }
         }

         return im.label != null && im.label.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/im";
      }
   }

   /**
    * Maps name rows to NameEntity. buildFromCursor and putValues pair the same fields with data1
    * to data9, so reading a row and writing it back keeps every column in place.
    */
   private class NameHandler extends Store.BaseHandler<NameEntity> {
      private NameHandler() {
         super();
      }

      protected NameEntity buildFromCursor(Cursor cursor, long id) {
         NameEntity name = new NameEntity();
         name.assignId(id);
         Store.this.readCommonFields(cursor, name);
         name.suffix = cursor.getString(1);
         name.middle = cursor.getString(2);
         name.given = cursor.getString(3);
         name.prefix = cursor.getString(4);
         name.family = cursor.getString(5);
         name.nickname = cursor.getString(6);
         name.sortKey = cursor.getString(7);
         name.phonetic = cursor.getString(8);
         name.display = cursor.getString(9);
         return name;
      }

      @Override
      protected boolean putValues(NameEntity name, ContentValues values) {
         Store.this.writeCommonFields(name, values);
         updateColumn(values, "data1", name.suffix);
         updateColumn(values, "data2", name.middle);
         updateColumn(values, "data3", name.given);
         updateColumn(values, "data4", name.prefix);
         updateColumn(values, "data5", name.family);
         updateColumn(values, "data6", name.nickname);
         updateColumn(values, "data7", name.sortKey);
         updateColumn(values, "data8", name.phonetic);
         updateColumn(values, "data9", name.display);
         return true;
      }

      public boolean isNameEmpty(NameEntity name) {
         // The name counts as empty when existData finds neither a middle nor a given part; all
         // other fields are ignored in this test.
         return existData(name.middle) + 0 + existData(name.given) == 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/name";
      }
   }

   /**
    * Keeps one nickname text in data1; an empty text returns false.
    */
   private class NicknameHandler extends Store.BaseHandler<SimpleValue> {
      private NicknameHandler() {
         super();
      }

      protected SimpleValue buildFromCursor(Cursor cursor, long id) {
         SimpleValue nickname = new SimpleValue();
         nickname.assignId(id);
         Store.this.readCommonFields(cursor, nickname);
         nickname.value = cursor.getString(1);
         return nickname;
      }

      @Override
      protected boolean putValues(SimpleValue nickname, ContentValues values) {
         Store.this.writeCommonFields(nickname, values);
         updateColumn(values, "data1", nickname.value);
         return nickname.value != null && nickname.value.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/nickname";
      }
   }

   /**
    * Keeps one note text in data1; an empty note returns false.
    */
   private class NoteHandler extends Store.BaseHandler<SimpleValue> {
      private NoteHandler() {
         super();
      }

      protected SimpleValue buildFromCursor(Cursor cursor, long id) {
         SimpleValue note = new SimpleValue();
         note.assignId(id);
         Store.this.readCommonFields(cursor, note);
         note.value = cursor.getString(1);
         return note;
      }

      @Override
      protected boolean putValues(SimpleValue note, ContentValues values) {
         Store.this.writeCommonFields(note, values);
         updateColumn(values, "data1", note.value);
         return note.value != null && note.value.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/note";
      }
   }

   /**
    * Maps organization rows; data2 holds type code 1 or 2 and data3 the custom label, and the
    * other fields sit in data1 and data4 to data9.
    */
   private class OrganizationHandler extends Store.BaseHandler<ImEntity> {
      private final HashMap<Integer, String> labelMap = new HashMap<>(2);

      protected OrganizationHandler() {
         super();

         for(int type = 1; type <= 2; ++type) {
            this.labelMap.put(Integer.valueOf(type), String.valueOf(type));
         }

      }

      protected ImEntity buildFromCursor(Cursor cursor, long id) {
         ImEntity organization = new ImEntity();
         organization.assignId(id);
         Store.this.readCommonFields(cursor, organization);
         organization.handle = cursor.getString(1);
         organization.protocol = cursor.getString(4);
         organization.custom = cursor.getString(5);
         organization.status = cursor.getString(6);
         organization.service = cursor.getString(7);
         organization.label = cursor.getString(8);
         organization.extra = cursor.getString(9);
         int type = cursor.getInt(2);
         organization.number = this.labelMap.get(Integer.valueOf(type));
         if(organization.number == null) {
            organization.number = cursor.getString(3);
         }

         // Without a mapped code or a custom label, number falls back to "1". Example: data2 = 0
         // and data3 null give "1", which putValues then writes back as data2 = 1.
         if(organization.number == null) {
            String.valueOf(type);
            organization.number = "1";
         }

         return organization;
      }

      @Override
      protected boolean putValues(ImEntity organization, ContentValues values) {
         Store.this.writeCommonFields(organization, values);
         updateColumn(values, "data1", organization.handle);
         updateColumn(values, "data4", organization.protocol);
         updateColumn(values, "data5", organization.custom);
         updateColumn(values, "data6", organization.status);
         updateColumn(values, "data7", organization.service);
         updateColumn(values, "data8", organization.label);
         updateColumn(values, "data9", organization.extra);
         if(organization.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, organization.number);
            if(entry != null) {
               values.put("data2", entry.getKey());
            } else {
               values.put("data2", Integer.valueOf(0));
               values.put("data3", organization.number);
            }
         }

         // Returns true in every case, so an empty organization is still written.
         return true;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/organization";
      }
   }

   /**
    * Maps phone rows: data1 is the number text (kept in label), data2 a type code 1 to 20, data3
    * the custom label.
    */
   private class PhoneHandler extends Store.BaseHandler<PhoneNumber> {
      private final HashMap<Integer, String> labelMap = new HashMap<>(20);

      protected PhoneHandler() {
         super();

         for(int type = 1; type <= 20; ++type) {
            this.labelMap.put(Integer.valueOf(type), String.valueOf(type));
         }

      }

      protected PhoneNumber buildFromCursor(Cursor cursor, long id) {
         PhoneNumber phone = new PhoneNumber();
         phone.assignId(id);
         Store.this.readCommonFields(cursor, phone);
         phone.label = cursor.getString(1);
         int type = cursor.getInt(2);
         phone.number = this.labelMap.get(Integer.valueOf(type));
         if(phone.number == null) {
            phone.number = cursor.getString(3);
         }

         return phone;
      }

      @Override
      protected boolean putValues(PhoneNumber phone, ContentValues values) {
         Store.this.writeCommonFields(phone, values);
         updateColumn(values, "data1", phone.label);
         if(phone.number != null) {
            Map.Entry<Integer, String> entry = this.findEntryByValue(this.labelMap, phone.number);
            if(entry != null) {
               values.put("data2", entry.getKey());
            } else {
               values.put("data2", Integer.valueOf(0));
               values.put("data3", phone.number);
            }
         }

         // An empty number returns false, so insertData and queueInsert skip it.
         return phone.label != null && phone.label.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/phone_v2";
      }
   }

   /**
    * Handles photos apart from BaseHandler, because the photo row is written by its blob in
    * data15, with its own rules for insert, update and delete.
    */
   private class PhotoHandler {
      public Uri insertPhoto(long rawContactId, PhotoEntity photo, ContentValues values) {
         Uri uri = null;
         // Returns null and writes nothing when the photo or its bytes are missing; the given
         // values object is cleared and reused.
         if(photo != null && photo.photo != null) {
            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/photo");
            values.put("is_super_primary", Integer.valueOf(1));
            values.put("data15", photo.photo);
            uri = Store.this.contentResolver.insert(Data.CONTENT_URI, values);
            if(uri != null) {
               photo.assignId(ContentUris.parseId(uri));
               photo.operation = ChangeType.insert;
            }
         }

         return uri;
      }

      /**
       * Replaces only the blob in the existing row; returns 0 when the photo has no id.
       */
      public int updatePhoto(PhotoEntity photo, ContentValues values) {
         int count = 0;
         if(photo != null && photo.getId() != null) {
            long id = photo.getIdAsLong();
            Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, id);
            values.clear();
            values.put("data15", photo.photo);
            count = Store.this.contentResolver.update(uri, values, null, null);
            if(count > 0) {
               photo.operation = ChangeType.update;
            }
         }

         return count;
      }

      /**
       * A delete that matches no row still reports 1 and marks the photo deleted, so a row that is
       * already gone counts as removed.
       */
      public int deletePhoto(PhotoEntity photo) {
         if(photo == null || photo.getId() == null) {
            return 0;
         }

         long id = photo.getIdAsLong();
         Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, id);
         int count = Store.this.contentResolver.delete(uri, null, null);
         if(count > 0) {
            photo.operation = ChangeType.delete;
         } else if(count == 0) {
            count = 1;
            photo.operation = ChangeType.delete;
         }

         return count;
      }
   }

   private class SipHandler extends Store.BaseHandler<SimpleValue> {
      private SipHandler() {
         super();
      }

      protected SimpleValue buildFromCursor(Cursor cursor, long id) {
         SimpleValue sip = new SimpleValue();
         sip.assignId(id);
         Store.this.readCommonFields(cursor, sip);
         sip.value = cursor.getString(1);
         return sip;
      }

      @Override
      protected boolean putValues(SimpleValue sip, ContentValues values) {
         Store.this.writeCommonFields(sip, values);
         updateColumn(values, "data1", sip.value);
         return sip.value != null && sip.value.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/sip_address";
      }
   }

   private class WebsiteHandler extends Store.BaseHandler<SimpleValue> {
      private WebsiteHandler() {
         super();
      }

      protected SimpleValue buildFromCursor(Cursor cursor, long id) {
         SimpleValue website = new SimpleValue();
         website.assignId(id);
         Store.this.readCommonFields(cursor, website);
         website.value = cursor.getString(1);
         return website;
      }

      @Override
      protected boolean putValues(SimpleValue website, ContentValues values) {
         Store.this.writeCommonFields(website, values);
         updateColumn(values, "data1", website.value);
         return website.value != null && website.value.length() > 0;
      }

      @Override
      protected String mimetype() {
         return "vnd.android.cursor.item/website";
      }
   }

   /**
    * Shared row logic for the data kinds: each subclass gives its mimetype and its putValues, and
    * the base class inserts, queues, updates and deletes Data rows through the outer
    * contentResolver.
    */
   protected abstract class BaseHandler<T extends Entity> {
      /**
       * True only when the device manufacturer is Motorola, compared without regard to case.
       */
      private boolean isMotorola() {
         return Build.MANUFACTURER.equalsIgnoreCase("motorola");
      }

      /**
       * Returns null without inserting when putValues rejects the item. On success the item gets
       * the new row id and is marked insert.
       */
      public Uri insertData(long rawContactId, T item, ContentValues values) {
         values.clear();
         values.put("raw_contact_id", Long.valueOf(rawContactId));
         values.put("mimetype", this.mimetype());
         this.isMotorola();
         if(!this.putValues(item, values)) {
            return null;
         }

         Uri uri = Store.this.contentResolver.insert(Data.CONTENT_URI, values);
         if(uri != null) {
            item.assignId(ContentUris.parseId(uri));
            item.operation = ChangeType.insert;
         }

         return uri;
      }

      /**
       * One operation is queued per item, and every item is added to items in the same order,
       * which keeps the index pairing with applyBatch results. Null or empty lists queue nothing.
       */
      public void queueAllInserts(long rawContactId, ArrayList<T> list, ArrayList<ContentProviderOperation> operations, ArrayList<Object> items) {
         if(list != null && list.size() > 0) {
            ContentValues values = new ContentValues();
            String mimetype = this.mimetype();

            for(int index = 0; index < list.size(); ++index) {
               T item = list.get(index);
               items.add(item);
               values.clear();
               values.put("raw_contact_id", Long.valueOf(rawContactId));
               values.put("mimetype", mimetype);
               this.putValues(item, values);
               operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
            }
         }
      }

      /**
       * Adds to items and operations only when putValues accepts the item, so both lists stay
       * equal in length.
       */
      public void queueInsert(long rawContactId, T item, ContentValues values, ArrayList<ContentProviderOperation> operations, ArrayList<Object> items) {
         values.clear();
         values.put("raw_contact_id", Long.valueOf(rawContactId));
         values.put("mimetype", this.mimetype());
         this.isMotorola();
         if(!this.putValues(item, values)) {
            return;
         }

         items.add(item);
         operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
      }

      /**
       * Dispatches on each item's ChangeType; any other operation value is skipped. Returns the
       * number of rows affected, where a successful insert counts as one.
       */
      public int syncList(long rawContactId, ArrayList<T> list, ContentValues values) {
         int count = 0;
         if(list != null && list.size() > 0) {
            for(int index = 0; index < list.size(); ++index) {
               T item = list.get(index);
               values.clear();
               switch(item.operation) {
               case insert:
                  if(this.insertData(rawContactId, item, values) != null) {
                     ++count;
                  }
                  break;
               case update:
                  count += this.updateData(item, values);
                  break;
               case delete:
                  count += this.deleteData(item);
                  break;
               default:
                  break;
               }
            }
         }

         return count;
      }

      /**
       * Writes putValues' columns into the item's existing row, whatever putValues returns. The
       * item is marked update only when a row changed.
       */
      public int updateData(T item, ContentValues values) {
         values.clear();
         this.putValues(item, values);
         Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, item.getIdAsLong());
         int count = Store.this.contentResolver.update(uri, values, null, null);
         if(count > 0) {
            item.operation = ChangeType.update;
         }

         return count;
      }

      /**
       * Returns 0 without calling the provider when the item has no id.
       */
      public int deleteData(T item) {
         int count;
         if(item.getId() != null) {
            Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, item.getIdAsLong());
            count = Store.this.contentResolver.delete(uri, null, null);
            if(count > 0) {
               item.operation = ChangeType.delete;
            }
         } else {
            count = 0;
         }

         return count;
      }

      /**
       * A linear search over the map's entries. Each value is unique in these maps, so iteration
       * order does not change the result. Example: "2" gives the entry with key 2; a null value
       * matches nothing.
       */
      protected Map.Entry<Integer, String> findEntryByValue(HashMap<Integer, String> map, String value) {
         for(Map.Entry<Integer, String> entry : map.entrySet()) {
            if(entry.getValue().equals(value)) {
               return entry;
            }
         }

         return null;
      }

      protected abstract String mimetype();

      /**
       * Fills values with this kind's columns and returns whether the item holds enough data to be
       * stored.
       */
      protected abstract boolean putValues(T item, ContentValues values);
   }
}
