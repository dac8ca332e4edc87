/*
 * Plain data records for storage, device, backup, contact and sync data, gathered as nested types
 * of one marker interface. Most records are public-field holders; the Entity branch adds an id, a
 * previous id and a ChangeType operation. Entity's setters set that operation: setId defaults it
 * to none and setOperationFromPrefix reads a leading sign, while assignId moves the old id into
 * prevId. The buildChange, buildGroupChange, buildUpdate and buildDiff methods then read those
 * operations. They return a pared-down copy that lists only inserted, deleted or failed items by
 * id, or null when nothing counted.
 */
package com.cydalin.evletro.filebrowser;

import android.text.format.Time;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no methods; nested types that implement it can serve as T in Store and CursorMapper and
 * travel in the DataModels[] arrays of ResultCallback and ItemDao.
 */
public interface DataModels {
   /**
    * Mutable progress report; fields stay 0, false or null until their setters run, and nothing
    * here ties done and failed together or bounds progress.
    */
   public class TaskStatus implements DataModels {
      private int progress = 0;
      private String name = null;
      private String path = null;
      private boolean done = false;
      private boolean failed = false;
      private String message = null;
      private String detail = null;

      public void setProgress(int value) {
         this.progress = value;
      }

      public void setDone(boolean value) {
         this.done = value;
      }

      public void setFailed(boolean value) {
         this.failed = value;
      }

      public void setDetail(String value) {
         this.detail = value;
      }

      public void setPath(String value) {
         this.path = value;
      }

      public void setName(String value) {
         this.name = value;
      }

      public void setMessage(String value) {
         this.message = value;
      }

      public String getPath() {
         return this.path;
      }

      public String getName() {
         return this.name;
      }

      public String getMessage() {
         return this.message;
      }

      public boolean isDone() {
         return this.done;
      }

      public int getProgress() {
         return this.progress;
      }

      public String getDetail() {
         return this.detail;
      }

      public boolean isFailed() {
         return this.failed;
      }
   }

   public enum MountStatus {
      none,
      mounted,
      unmounted,
      shared,
      removed,
      clearfinish,
      wipefinish,
      failed;
   }

   /**
    * Field holder only; status is null, not MountStatus.none, until assigned.
    */
   public class StorageEntry implements DataModels {
      public String name;
      public String path;
      public boolean mounted;
      public long modified;
      public long checksum;
      public DataModels.MountStatus status;
      public long size;
      public long id;
      public long created;
      public long date;
      public int version;
      public boolean deleted;
   }

   public class StorageSummary implements DataModels {
      public String id;
      public String name;
      public String path;
      public String type;
      public String mime;
      public String hash;
      public String owner;
      /**
       * Each category has its own Usage object; any left unassigned stays null.
       */
      public DataModels.Usage imagesStats;
      public DataModels.Usage audioStats;
      public DataModels.Usage videoStats;
      public DataModels.Usage docStats;
      public DataModels.Usage appStats;
   }

   /**
    * Does not implement DataModels, so it cannot be a Store or CursorMapper type argument; here it
    * appears only as StorageSummary fields.
    */
   public class Usage {
      public long total;
      public long used;
      public long free;
      public int count;
   }

   public class Device implements DataModels {
      public String name;
   }

   /**
    * Field holder; priority and mode reuse the Priority and Mode enums that ContactDetail also
    * uses.
    */
   public class DeviceInfo implements DataModels {
      public String serial;
      public boolean rooted;
      public String name;
      public String model;
      public String manufacturer;
      public String brand;
      public String osVersion;
      public String sdkVersion;
      public String imei;
      public int batteryLevel;
      public String phoneNumber;
      public int screenWidth;
      public int screenHeight;
      public String operator;
      public String language;
      public String country;
      public String timezone;
      public String cpu;
      public DataModels.Priority priority;
      public DataModels.Mode mode;
      public int signalLevel;
      public String imsi;
      public String macAddress;
      public String ipAddress;
      public String kernelVersion;
      public String buildId;
      public String product;
      public String board;
   }

   /**
    * A battery or screen state push: battery level text ("75%"), battery state, battery status
    * code, and screen state.
    */
   public class ContactDetail implements DataModels {
      public String anniversary;
      public DataModels.Priority rank;
      public int level;
      public DataModels.Mode mode;
   }

   /**
    * Serializable, so data and every string field travel with the object when it is serialized;
    * Base64 text is produced only on request.
    */
   public class BinaryBlob implements DataModels, Serializable {
      public String hash;
      public String name;
      public String title;
      public String mime;
      public byte[] data;
      public String extra;
      public String tag;

      public String path;
      public String owner;

      public long modified;

      /**
       * Returns null both for a null array and for an empty one; Base64.DEFAULT output wraps long
       * lines and ends with a newline, so string comparisons must allow for it.
       */
      public String getDataBase64() {
         return this.data != null && this.data.length != 0 ? Base64.encodeToString(this.data, Base64.DEFAULT) : null;
      }
   }

   /**
    * count is a boxed Integer, so it can be null, and auto-unboxing a null count throws
    * NullPointerException.
    */
   public class StatsEntry implements DataModels {
      public String name;
      public Integer count;
      public String extra;
      public String id;
   }

   public class BackupEntry implements DataModels {
      public String title;
      public String label;
      public String type;
      public String path;
      public String hash;
      /**
       * Starts as an empty list rather than null, so callers can add items without a null check.
       */
      public List<String> items = new ArrayList();
      public byte[] data;

      /**
       * Same contract as BinaryBlob.getDataBase64: null for missing or zero-length data, otherwise
       * line-wrapped Base64.
       */
      public String getDataBase64() {
         return this.data != null && this.data.length != 0 ? Base64.encodeToString(this.data, Base64.DEFAULT) : null;
      }

      public int state;
      public long size;
      public String owner;
      public long modified;
      /**
       * Defaults to true, unlike the other flags and counters here, which start at false or zero.
       */
      public boolean enabled = true;
      public int flags;
      public String note;
      public int total;
      public int count;

      public String account;
      public String uid;
      public String packageName;
      /**
       * Null until assigned; there is no default Kind.
       */
      public DataModels.BackupEntry.Kind kind;


      public enum Kind {
         single,
         list,
         pic,
         packagename,
         runningapp;
      }
   }

   /**
    * none is the value Entity.setId fills in when operation is unset; error is acted on only by
    * TreeChange.buildDiff.
    */
   public enum ChangeType {
      none,
      insert,
      update,
      delete,
      error;
   }

   /**
    * TypedEntity.setType matches these names exactly and case-sensitively, so renaming a constant
    * changes which input strings are accepted.
    */
   public enum DataType {
      contact,
      data,
      group,
      sms,
      calander,
      event,
      reminder;
   }

   public class Key implements DataModels {
      public String value;
   }

   public class Alias implements DataModels {
      public String alias;
      public String address;
   }


   public class Toggle implements DataModels {
      public boolean enabled;
   }

   public class Count implements DataModels {
      public int value;
   }

   public class Label implements DataModels {
      public String text;
   }

   public class Pair implements DataModels {
      public String first;
      public String second;
   }


   public class Attribute implements DataModels {
      public String key;
      public String value;
      public String unit;
   }

   /**
    * Has the same string fields as BackupLog minus count, but does not implement DataModels.
    */
   public class Summary {
      public String title;
      public String target;
      public String source;
      public String timestamp;
      public String status;
   }


   public class BackupLog implements DataModels {
      public int count;
      public String timestamp;
      public String title;
      public String source;
      public String target;
      public String status;

      /**
       * Stamps the current time, in the device's default time zone, as year/month/day hour:minute.
       */
      public void refreshTimestamp() {
         Time time = new Time();
         time.setToNow();
         // Time.month counts from 0, hence the +1; no part is zero-padded, so 9:05 on day 7 with
         // Time.month 2 gives "<year>/3/7 9:5".
         this.timestamp = time.year + "/" + (time.month + 1) + "/" + time.monthDay + " " + time.hour + ":" + time.minute;
      }
   }


   public class Switch implements DataModels {
      public boolean enabled;
   }

   /**
    * Two flags set from integer values rather than booleans.
    */
   public class FlagRecord implements DataModels {
      private boolean flagA = false;
      private boolean flagB = false;


      public boolean isFlagA() {
         return this.flagA;
      }


      public boolean isFlagB() {
         return this.flagB;
      }

      /**
       * Any nonzero value sets the flag, so setFlagA(1) and setFlagA(-3) both give true; only 0
       * clears it. setFlagB works the same way.
       */
      public void setFlagA(int val) {
         this.flagA = val != 0;
      }


      public void setFlagB(int val) {
         this.flagB = val != 0;
      }
   }

   public class NameValue {
      public String name;
      public String value;
   }

   public class EmptyRecord implements DataModels {
   }

   /**
    * Base of every change-tracked record. operation stays null until setId or
    * setOperationFromPrefix runs, and the build methods below react only to insert, delete, update
    * or error.
    */
   public abstract class Entity implements DataModels {
      public DataModels.ChangeType operation;
      public String id;
      public String prevId;

      /**
       * Fills operation only while it is still null, so an insert or delete set earlier survives a
       * later setId.
       */
      public void setId(String value) {
         this.id = value;
         if (this.operation == null) {
            this.operation = DataModels.ChangeType.none;
         }

      }

      /**
       * Moves the current id into prevId before storing the new number: id "tmp" followed by
       * assignId(42) leaves prevId "tmp" and id "42". The build methods copy both, pairing old and
       * new id.
       */
      public void assignId(long value) {
         this.prevId = this.id;
         this.id = String.valueOf(value);
      }

      public String getId() {
         return this.id;
      }

      /**
       * True only for a non-null string of length 0; null returns false, which lets callers tell
       * an explicit empty value from an absent one.
       */
      protected boolean isEmptyString(String value) {
         boolean ret = false;
         if (value != null && value.length() == 0) {
            ret = true;
         }

         return ret;
      }

      // '+' marks an insert, '-' a delete and '=' an update.
      public void setOperationFromPrefix(String value) {
         // Only the first character is read; any other leading character leaves operation as it
         // was.
         if (value != null && value.length() > 0) {
            switch(value.charAt(0)) {
            case '+':
               this.operation = DataModels.ChangeType.insert;
               break;
            case '=':
               this.operation = DataModels.ChangeType.update;
               break;
            case '-':
               this.operation = DataModels.ChangeType.delete;
            }
         }

         // Turns the default none into update, so setId("5") followed by
         // setOperationFromPrefix("x5") yields update; if operation was still null and no sign
         // matched, it stays null.
         if (this.operation == DataModels.ChangeType.none) {
            this.operation = DataModels.ChangeType.update;
         }

      }

      public String getPrevId() {
         return this.prevId;
      }

      /**
       * Returns -1 when id is null or not a number, including the "." removal marker, so -1 cannot
       * tell those cases apart.
       */
      public long getIdAsLong() {
         long result = -1L;

         try {
            result = Long.parseLong(this.id);
         } catch (Exception e) {
            result = -1L;
         }

         return result;
      }
   }

   public enum Priority {
      low,
      normal,
      ok;
   }

   public enum Mode {
      off,
      on,
      percent;
   }

   /**
    * Adds nullable priority and rank, used for ordering and for the level text; null counts as 0
    * in both.
    */
   public abstract class SortableEntity extends DataModels.Entity {
      public Integer rank;
      public Integer priority;

      /**
       * Orders by priority, then by rank, ascending, returning -1, 0 or 1. Example: priority 1
       * with rank null against priority 1 with rank 1 compares rank 0 with 1 and returns -1.
       */
      public static int compare(DataModels.SortableEntity x, DataModels.SortableEntity y) {
         int result = 0;
         int p1 = x.priority == null ? 0 : x.priority;
         int p2 = y.priority == null ? 0 : y.priority;
         if (p1 > p2) {
            result = 1;
         } else if (p1 < p2) {
            result = -1;
         } else {
            int r1 = x.rank == null ? 0 : x.rank;
            int r2 = y.rank == null ? 0 : y.rank;
            if (r1 > r2) {
               result = 1;
            } else if (r1 < r2) {
               result = -1;
            }
         }

         return result;
      }


      /**
       * Parses a level: 1 sets priority to 1, and 2 or more also sets rank to 1, so "3" gives
       * priority 1 and rank 1. Zero, negatives, null and non-numbers leave both fields as they
       * were rather than clearing them.
       */
      public void setPriority(String value) {
         if (value != null) {
            try {
               int temp = Integer.valueOf(value);
               if (temp >= 1) {
                  this.priority = 1;
                  if (temp >= 2) {
                     this.rank = 1;
                  }
               }
            } catch (NumberFormatException ignored) {
            }
         }

      }

      /**
       * Sums priority and rank (null as 0) and clamps the sum to 0..2, so values set through
       * setPriority give "0", "1" or "2"; only direct field writes, such as priority 5, reach the
       * clamp.
       */
      public String getLevelText() {
         int priority = (this.priority == null ? 0 : this.priority) + (this.rank == null ? 0 : this.rank);
         if (priority > 2) {
            priority = 2;
         } else if (priority < 0) {
            priority = 0;
         }

         return String.valueOf(priority);
      }

   }

   /**
    * Sortable entity with one value string; AddressDetail and ImEntity build on it.
    */
   public abstract class TypedValue2 extends DataModels.SortableEntity {
      public String value;

   }

   public class EmailItem extends DataModels.Entity {
      public String value;
      public String type;
   }

   public class AddressItem extends DataModels.Entity {
      public String value;
   }

   public class PhoneItem extends DataModels.Entity {
      public String value;
   }

   public class RelationItem extends DataModels.Entity {
      public String type;
      public String name;
      public String number;
      public String label;
      public String detail;
      public String extra;
      public String url;
      public String status;
      public String note;
   }


   /**
    * Element type of the phones, emails, urls and notes lists in CompositeChange.
    */
   public class PhoneNumber extends DataModels.SortableEntity {
      public String number;
      public String label;
   }


   public class AddressDetail extends DataModels.TypedValue2 {
      public String number;
      public String title;
      public String label;
      public String type;
      public String street;
      public String city;
      public String region;
      public String postal;
      public String country;
      public String formatted;
   }


   /**
    * Element type of the events, relations, websites, dates and sips lists in CompositeChange.
    */
   public class SimpleValue extends DataModels.SortableEntity {
      public String value;
   }


   public class ImEntity extends DataModels.TypedValue2 {
      public String number;
      public String name;
      public String service;
      public String label;
      public String protocol;
      public String status;
      public String handle;
      public String custom;
      public String extra;
   }


   public abstract class ContactBase extends DataModels.Entity {
      public String name;
      public String phone;
      public String email;
      public String note;
      public String extra;
   }


   public class MessageRecord extends DataModels.SyncRecord {
      public String sender;
      public String recipient;
      public String body;
   }


   /**
    * In CompositeChange.buildChange results, only id or suffix of this type is filled.
    */
   public class NameEntity extends DataModels.SortableEntity {
      public String given;
      public String family;
      public String middle;
      public String prefix;
      public String suffix;
      public String nickname;
      public String display;
      public String phonetic;
      public String sortKey;
   }

   /**
    * Holds raw image bytes; Base64 is used only at the setter and getter.
    */
   public class PhotoEntity extends DataModels.SortableEntity {
      public byte[] photo;

      // An empty string clears the photo and marks it for deletion.
      public void setPhotoBase64(String value) {
         if (this.isEmptyString(value)) {
            this.photo = null;
            this.operation = DataModels.ChangeType.delete;
            return;
         }

         // A null value leaves both photo and operation untouched.
         if (value != null && value.length() > 0) {
            // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
            // catches it.
            this.photo = Base64.decode(value, Base64.DEFAULT);
         }
      }

      /**
       * Returns null for a missing or zero-length photo, never an empty string, so feeding the
       * result back into setPhotoBase64 never triggers the clear-and-delete path.
       */
      public String getPhotoBase64() {
         return this.photo != null && this.photo.length != 0 ? Base64.encodeToString(this.photo, Base64.DEFAULT) : null;
      }
   }

   public abstract class SyncRecord extends DataModels.ExtendedEntity {
      public String oldValue;
      public String newValue;
   }

   /**
    * Contact record with name, photo and per-kind child lists; buildChange reduces it to what
    * changed.
    */
   public class CompositeChange extends DataModels.ContactBase {
      /**
       * Appends to target a fresh copy of each inserted item in source, holding only id and
       * prevId, and adds one to counter per copy. A null or empty source returns target unchanged.
       */
      private <T extends DataModels.Entity> ArrayList<T> collectChanges(ArrayList<T> source, ArrayList<T> target, DataModels.CompositeChange.Counter counter) {
         if (source != null) {
            // Item kind, taken from the first element: 1 phone number, 2 simple value, 3 address, 4 im
            int kind = 0;
            for (T item : source) {
               // The kind is fixed by the first element's exact class (equals, not instanceof);
               // later elements are not checked and are copied as that same kind.
               if (kind == 0) {
                  Class itemClass = item.getClass();
                  if (itemClass.equals(DataModels.PhoneNumber.class)) {
                     kind = 1;
                  } else if (itemClass.equals(DataModels.SimpleValue.class)) {
                     kind = 2;
                  } else if (itemClass.equals(DataModels.AddressDetail.class)) {
                     kind = 3;
                  } else {
                     // A first element of any other class abandons the whole list, returning
                     // target with nothing added.
                     if (!itemClass.equals(DataModels.ImEntity.class)) {
                        return target;
                     }

                     kind = 4;
                  }
               }

               if (item.operation == DataModels.ChangeType.insert) {
                  DataModels.Entity valItem = null;
                  switch(kind) {
                  case 1:
                     valItem = new DataModels.PhoneNumber();
                     break;
                  case 2:
                     valItem = new DataModels.SimpleValue();
                     break;
                  case 3:
                     valItem = new DataModels.AddressDetail();
                     break;
                  case 4:
                     valItem = new DataModels.ImEntity();
                  }

                  if (valItem != null) {
                     valItem.prevId = item.prevId;
                     valItem.id = item.id;
                     // Created lazily, so a list with no inserted items stays null in the result.
                     if (target == null) {
                        target = new ArrayList<>();
                     }

                     ((ArrayList) target).add(valItem);
                     // counter is the holder created in buildChange, so copies from every list add
                     // to one shared total.
                     counter.count += 1;
                  }
               }
            }
         }

         return target;
      }

      /**
       * Builds a new record listing what changed: an inserted record's ids, an inserted or deleted
       * name entry and photo, inserted list items, and an update's id. Each of these adds one to a
       * count, and null is returned when the count stays 0. Example: operation none with one
       * inserted phone gives count 1 and a result whose phones list holds one copy, with null id
       * and operation.
       */
      public DataModels.CompositeChange buildChange() {
         DataModels.CompositeChange result = new DataModels.CompositeChange();
         DataModels.CompositeChange.Counter counter = new DataModels.CompositeChange.Counter();
         counter.count = 0;
         // Only this insert branch copies operation; for an update the result's operation stays
         // null.
         if (this.operation == DataModels.ChangeType.insert) {
            result.prevId = this.prevId;
            result.id = this.id;
            result.operation = this.operation;
            ++counter.count;
         }

         // An id of "." marks a removed entry.
         if (this.contact != null && this.contact.operation != null) {
            // Only insert and delete of the name entry count; an update or none on it adds nothing
            // here.
            switch(this.contact.operation) {
            case insert:
               result.contact = new DataModels.NameEntity();
               // Suffix is the only name field carried over on insert.
               if (this.contact.suffix != null) {
                  result.contact.suffix = this.contact.suffix;
               }

               result.contact.id = this.contact.id;
               ++counter.count;
               break;
            case delete:
               result.contact = new DataModels.NameEntity();
               result.contact.id = String.valueOf('.');
               ++counter.count;
            }
         }

         // Same insert and delete handling as the name entry, copying only the id or the "."
         // marker.
         if (this.photo != null && this.photo.operation != null) {
            switch(this.photo.operation) {
            case insert:
               result.photo = new DataModels.PhotoEntity();
               result.photo.id = this.photo.id;
               ++counter.count;
               break;
            case delete:
               result.photo = new DataModels.PhotoEntity();
               result.photo.id = String.valueOf('.');
               ++counter.count;
            }
         }

         // Each call receives the result's still-null field, so a list appears in the result only
         // if it gains an inserted item.
         result.phones = this.collectChanges(this.phones, result.phones, counter);
         result.emails = this.collectChanges(this.emails, result.emails, counter);
         result.urls = this.collectChanges(this.urls, result.urls, counter);
         result.notes = this.collectChanges(this.notes, result.notes, counter);
         result.groups = this.collectChanges(this.groups, result.groups, counter);
         result.ims = this.collectChanges(this.ims, result.ims, counter);
         result.events = this.collectChanges(this.events, result.events, counter);
         result.relations = this.collectChanges(this.relations, result.relations, counter);
         result.websites = this.collectChanges(this.websites, result.websites, counter);
         result.dates = this.collectChanges(this.dates, result.dates, counter);
         result.sips = this.collectChanges(this.sips, result.sips, counter);
         // name and phone are copied whenever set but do not count, so a record with only these
         // and no change still returns null.
         if (this.name != null) {
            result.name = this.name;
         }

         if (this.phone != null) {
            result.phone = this.phone;
         }

         // An update always adds one, so an updated record never returns null. When contact.suffix
         // is set, this replaces result.contact, so an id copied from an inserted name entry above
         // is not kept.
         if (this.operation == DataModels.ChangeType.update) {
            result.id = this.id;
            ++counter.count;
            if (this.contact != null && this.contact.suffix != null) {
               result.contact = new DataModels.NameEntity();
               result.contact.suffix = this.contact.suffix;
            }
         }

         return counter.count <= 0 ? null : result;
      }

      public DataModels.NameEntity contact;
      public DataModels.PhotoEntity photo;
      public ArrayList<DataModels.PhoneNumber> phones;
      /**
       * These lists hold PhoneNumber, so collectChanges builds PhoneNumber copies for emails, urls
       * and notes too.
       */
      public ArrayList<DataModels.PhoneNumber> emails;
      public ArrayList<DataModels.PhoneNumber> urls;
      public ArrayList<DataModels.PhoneNumber> notes;
      /**
       * groups holds AddressDetail, which collectChanges treats as kind 3.
       */
      public ArrayList<DataModels.AddressDetail> groups;
      public ArrayList<DataModels.ImEntity> ims;
      public ArrayList<DataModels.SimpleValue> events;
      public ArrayList<DataModels.SimpleValue> relations;
      public ArrayList<DataModels.SimpleValue> websites;
      public ArrayList<DataModels.SimpleValue> dates;
      public ArrayList<DataModels.SimpleValue> sips;
      public String subject;
      public String body;
      public String thumbnail;

      /**
       * Returns the list it added to, creating one when list is null; the caller must store the
       * return value, as in phones = appendItem(phones, p), or a newly created list is lost.
       */
      public <T extends DataModels.Entity> ArrayList<T> appendItem(ArrayList<T> list, T item) {
         if (list == null) {
            list = new ArrayList();
         }

         ((ArrayList)list).add(item);
         return list;
      }

      /**
       * Mutable holder, so collectChanges can add to the same total that buildChange reads at the
       * end.
       */
      private class Counter {
         public int count;

      }
   }

   public class ProfileEntity extends DataModels.Entity {
      public String name;
      public String phone;
      public String email;
      public String company;
      public String title;
      public String address;
      public String city;
      public String postal;
      public String note;
      public String website;
      public String birthday;
      public DataModels.NameDetail details;
      public List<DataModels.RelationItem> relations;

      /**
       * Only an insert yields a result; every other operation returns null. Relations are copied
       * as new items holding only type, not id.
       */
      public DataModels.ProfileEntity buildChange() {
         DataModels.ProfileEntity result = null;
         if (this.operation == DataModels.ChangeType.insert) {
            result = new DataModels.ProfileEntity();
            result.prevId = this.prevId;
            result.id = this.id;
            result.operation = this.operation;
            // Null or empty relations leave result.relations null.
            if (this.relations != null && this.relations.size() > 0) {
               result.relations = new ArrayList();
               Iterator iterator = this.relations.iterator();

               while(iterator.hasNext()) {
                  DataModels.RelationItem item = (DataModels.RelationItem)iterator.next();
                  DataModels.RelationItem citem = new DataModels.RelationItem();
                  citem.type = item.type;
                  result.relations.add(citem);
               }
            }
         }

         return result;
      }
   }

   public class NameDetail extends DataModels.Entity {
      public String given;
      public String family;
      public String middle;
      public String prefix;
      public String suffix;
      public String phone;
      public String email;
      public String address;
      public String city;
      public String zip;
      public String country;
      public String nickname;
   }

   /**
    * Names DataModels again although Entity already implements it; the effect is the same.
    */
   public class SettingEntity extends DataModels.Entity implements DataModels {
      public String key;
      public String value;
      public String scope;
      public String type;
      public String source;
      public String target;
      public String extra;

      /**
       * Returns a copy with ids and operation for an insert, else null; key, value and the other
       * fields are not copied.
       */
      public DataModels.SettingEntity buildChange() {
         DataModels.SettingEntity result = null;
         if (this.operation == DataModels.ChangeType.insert) {
            result = new DataModels.SettingEntity();
            result.prevId = this.prevId;
            result.id = this.id;
            result.operation = this.operation;
         }

         return result;
      }
   }


   public class CallItem extends DataModels.ContactBase {
      public String number;
      public String direction;
      public String duration;

      /**
       * Same insert-only rule as SettingEntity.buildChange; number, direction and duration are not
       * copied.
       */
      public DataModels.CallItem buildChange() {
         DataModels.CallItem result = null;
         if (this.operation == DataModels.ChangeType.insert) {
            result = new DataModels.CallItem();
            result.prevId = this.prevId;
            result.id = this.id;
            result.operation = this.operation;
         }

         return result;
      }
   }

   public class GroupEntity extends DataModels.Entity {
      public String name;
      public ArrayList<DataModels.MemberItem> members;

      /**
       * Counts an insert of the group plus each inserted member, copied with id and prevId, and
       * returns null when the count is 0. Unlike CompositeChange.buildChange, an update alone adds
       * nothing: an updated group with no inserted members returns null.
       */
      public DataModels.GroupEntity buildGroupChange() {
         DataModels.GroupEntity result = new DataModels.GroupEntity();
         int modifyCount = 0;
         if (this.operation == DataModels.ChangeType.insert) {
            result.prevId = this.prevId;
            result.id = this.id;
            result.operation = this.operation;
            ++modifyCount;
         }

         if (this.members != null) {

            Iterator iterator = this.members.iterator();
            while (iterator.hasNext()) {
               DataModels.Entity item = (DataModels.MemberItem) iterator.next();
               if (item.operation == DataModels.ChangeType.insert) {
                  DataModels.MemberItem ccitem = new DataModels.MemberItem();
                  ccitem.prevId = item.prevId;
                  ccitem.id = item.id;
                  if (result.members == null) {
                     result.members = new ArrayList();
                  }

                  result.members.add(ccitem);
                  ++modifyCount;
               }
            }
         }

         // For an update the id is copied only when something counted, and operation is left null.
         if (this.operation == DataModels.ChangeType.update && modifyCount > 0) {
            result.id = this.id;
         }

         return modifyCount <= 0 ? null : result;
      }
   }

   public class MemberItem extends DataModels.Entity {
      public String value;
      public String name;
      public String label;
   }

   /**
    * Contact change record with phone, email and address lists; buildUpdate reports inserted
    * entries.
    */
   public class ContactDiff extends DataModels.Entity {
      public String sortKey;
      public String nickname;
      public String name;
      public String firstName;
      public String lastName;
      public String middle;
      public String prefix;
      public String suffix;
      public String phone;
      public String birthday;
      public String email;
      public String address;
      public String city;
      public String state;
      public String zip;
      public String country;
      public String note;
      public String company;
      public String title;
      public String group;
      public String website;
      public String image;
      public String url;
      public String type;
      public String avatar;
      public String label;
      public String ringtone;
      public String displayName;
      public ArrayList<DataModels.PhoneItem> phones;
      public ArrayList<DataModels.EmailItem> emails;
      public ArrayList<DataModels.AddressItem> addresses;

      /**
       * Creates the list on first use; addEmail and addAddress follow the same pattern.
       */
      public void addPhone(DataModels.PhoneItem item) {
         if (this.phones == null) {
            this.phones = new ArrayList();
         }

         this.phones.add(item);
      }

      /**
       * Follows the GroupEntity pattern for phones and emails, and an insert also copies email;
       * addresses and the other string fields are not examined. Example: an update with two
       * inserted phones counts 2 and returns the id plus two phone copies.
       */
      public DataModels.ContactDiff buildUpdate() {
         DataModels.ContactDiff result = new DataModels.ContactDiff();
         int modifyCount = 0;
         if (this.operation == DataModels.ChangeType.insert) {
            result.email = this.email;
            result.prevId = this.prevId;
            result.id = this.id;
            result.operation = this.operation;
            ++modifyCount;
         }

         if (this.phones != null) {

            Iterator iterator = this.phones.iterator();
            while (iterator.hasNext()) {
               DataModels.Entity item = (DataModels.PhoneItem) iterator.next();
               if (item.operation == DataModels.ChangeType.insert) {
                  DataModels.PhoneItem ccitem = new DataModels.PhoneItem();
                  ccitem.prevId = item.prevId;
                  ccitem.id = item.id;
                  result.addPhone(ccitem);
                  ++modifyCount;
               }
            }
         }

         if (this.emails != null) {

            Iterator emailIterator = this.emails.iterator();
            while (emailIterator.hasNext()) {
               DataModels.Entity item = (DataModels.Entity) emailIterator.next();
               if (item.operation == DataModels.ChangeType.insert) {
                  DataModels.Entity ccitem = new DataModels.EmailItem();
                  ccitem.prevId = item.prevId;
                  ccitem.id = item.id;
                  result.addEmail((DataModels.EmailItem) ccitem);
                  ++modifyCount;
               }
            }
         }

         if (this.operation == DataModels.ChangeType.update && modifyCount > 0) {
            result.id = this.id;
         }

         return modifyCount <= 0 ? null : result;
      }

      public void addEmail(DataModels.EmailItem item) {
         if (this.emails == null) {
            this.emails = new ArrayList();
         }

         this.emails.add(item);
      }

      public void addAddress(DataModels.AddressItem item) {
         if (this.addresses == null) {
            this.addresses = new ArrayList();
         }

         this.addresses.add(item);
      }
   }

   public class Account2 implements DataModels {
      public String name;
      public String type;
      public String email;
      public String token;
   }

   public class TypedEntity extends DataModels.Entity {
      public String title;
      public DataModels.DataType type;
      public String parentId;

      /**
       * valueOf is exact and case-sensitive: "sms" sets sms, while "SMS" or an unknown name leaves
       * type unchanged, because the IllegalArgumentException is caught.
       */
      public void setType(String value) {
         if (value != null) {
            try {
               this.type = DataModels.DataType.valueOf(value);
            } catch (RuntimeException ignored) {
            }
         }

      }
   }

   /**
    * Parent entry with typed children; buildDiff reports inserts whose id changed and entries
    * marked error.
    */
   public class TreeChange extends DataModels.TypedEntity {
      public String oldId;
      public String newId;
      public ArrayList<DataModels.TypedEntity> children;

      public void addChild(DataModels.TypedEntity child) {
         if (this.children == null) {
            this.children = new ArrayList();
         }

         this.children.add(child);
      }

      /**
       * An insert counts only when id differs from prevId, so an id that assignId did not change
       * is skipped, and a null prevId always counts. id must be non-null for inserts, since equals
       * is called on it. Error entries carry id and title instead. Children follow the same rules
       * one level deep, and null is returned when nothing counted.
       */
      public DataModels.TreeChange buildDiff() {
         DataModels.TreeChange result = new DataModels.TreeChange();
         int modifyCount = 0;
         if (this.operation == DataModels.ChangeType.insert) {
            if (!this.id.equals(this.prevId)) {
               result.prevId = this.prevId;
               result.id = this.id;
               result.operation = this.operation;
               ++modifyCount;
            }
         } else if (this.operation == DataModels.ChangeType.error) {
            result.id = this.id;
            result.title = this.title;
            result.operation = this.operation;
            ++modifyCount;
         }

         if (this.children != null) {
            Iterator iterator = this.children.iterator();

            while(iterator.hasNext()) {
               DataModels.TypedEntity child = (DataModels.TypedEntity)iterator.next();
               DataModels.TypedEntity ccitem;
               if (child.operation == DataModels.ChangeType.insert) {
                  if (!child.id.equals(child.prevId)) {
                     ccitem = new DataModels.TypedEntity();
                     ccitem.prevId = child.prevId;
                     ccitem.id = child.id;
                     ccitem.operation = child.operation;
                     result.addChild(ccitem);
                     ++modifyCount;
                  }
               } else if (child.operation == DataModels.ChangeType.error) {
                  ccitem = new DataModels.TypedEntity();
                  ccitem.id = child.id;
                  ccitem.title = child.title;
                  ccitem.operation = child.operation;
                  result.addChild(ccitem);
                  ++modifyCount;
               }
            }
         }

         return modifyCount <= 0 ? null : result;
      }
   }


   public class ChangeRecord extends DataModels.SyncRecord {
      public String local;
      public String remote;
   }


   public class ContactEntity extends DataModels.ExtendedEntity {
      public String name2;
      public String phone;
      public String email;
      public String address;
      public String company;
      public String title;
      public String website;
      public String note;
   }


   /**
    * Shared fields for records with a source and a modification time; ContactEntity and SyncRecord
    * build on it.
    */
   public abstract class ExtendedEntity extends DataModels.Entity {
      public String source;
      public long modifiedTime;
      public String name;
      public String value;
      public String type;
      public String label;
      public String extra;
   }
}
