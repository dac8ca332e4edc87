/*
 * Maps TaskDBInfo entities to the TASK_DBINFO table for greenDAO: createTable and dropTable manage
 * the schema, bindValues writes an entity's five fields into a prepared statement, and readEntity
 * rebuilds one from a cursor row. Column order is the same in all of them, id, type, status, info,
 * timestamp, matching the Properties ordinals. The key type is Void, so readKey, getKey and
 * updateKeyAfterInsert return null and hasKey is false; rows are told apart only by the unique
 * index on ID, TYPE and TIMESTAMP.
 */
package com.cydalin.transmore.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TaskDBInfoDao extends AbstractDao<TaskDBInfo, Void> {

    public static final String TABLENAME = "TASK_DBINFO";

    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets readEntity uses; the false argument marks none of
         * them as primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
    }


    public TaskDBInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDBInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists a repeated call
        // fails on neither.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DBINFO\" (" +
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"STATUS\" INTEGER," + // 2: status
                "\"INFO\" TEXT," + // 3: info
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 4: timestamp
        // Unique over the ID, TYPE, TIMESTAMP triple, so inserting a second row with all three
        // equal fails; SQLite treats NULLs as distinct in unique indexes, so rows with a NULL type
        // are not blocked.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TASK_DBINFO_ID_DESC_TYPE_DESC_TIMESTAMP_DESC" +
                " ON \"TASK_DBINFO\"" +
                " (\"ID\" DESC," +
                "\"TYPE\" DESC," +
                "\"TIMESTAMP\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DBINFO\"";
        db.execSQL(sql);
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDBInfo entity) {
        // Cleared first so a null type, status or info, left unbound, is written as NULL rather
        // than a value from the previous entity; parameter indexes are 1-based.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
        stmt.bindLong(5, entity.getTimestamp());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDBInfo entity) {
        // Same binding for the platform SQLiteStatement; both overloads must bind the same columns
        // in the same order.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so nothing is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TaskDBInfo readEntity(Cursor cursor, int offset) {
        // offset lets the row start partway into a wider cursor; nullable columns are checked with
        // isNull so NULL becomes null rather than 0.
        TaskDBInfo entity = new TaskDBInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info
            cursor.getLong(offset + 4) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDBInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(TaskDBInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(TaskDBInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(TaskDBInfo entity) {
        // Always false, since no entity carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
