/*
 * Maps RelativeRecord objects to the RELATIVE_RECORD SQLite table for greenDAO, keyed by
 * chatterid. Both bindValues overloads write the six fields at indexes 1 to 6, and both readEntity
 * overloads read them at cursor offsets 0 to 5, in the order of Properties and createTable. The
 * two boolean fields are stored as INTEGER 1 or 0 and decoded with any non-zero value meaning
 * true. Every column is NOT NULL and every field is primitive, so each bind is unconditional.
 */
package com.dallano.findyou.bean.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key is the boxed chatterid, which getKey, readKey and updateKeyAfterInsert supply to
 * AbstractDao.
 */
public class RelativeRecordDao extends AbstractDao<RelativeRecord, Long> {

    public static final String TABLENAME = "RELATIVE_RECORD";

    /**
     * Properties of entity RelativeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Chatterid = new Property(0, long.class, "chatterid", true, "CHATTERID");
        /**
         * A boolean property backed by the INTEGER RECORDALL column; bindValues encodes it as 1 or
         * 0.
         */
        public final static Property Recordall = new Property(1, boolean.class, "recordall", false, "RECORDALL");
        public final static Property Lasttimer = new Property(2, long.class, "lasttimer", false, "LASTTIMER");
        public final static Property Starttimer = new Property(3, long.class, "starttimer", false, "STARTTIMER");
        public final static Property Isremove = new Property(4, int.class, "isremove", false, "ISREMOVE");
        /**
         * The field loadAll maps to the column LOAD_ALL, so raw SQL must use the underscored name
         * while query builders can use this Property.
         */
        public final static Property LoadAll = new Property(5, boolean.class, "loadAll", false, "LOAD_ALL");
    }


    public RelativeRecordDao(DaoConfig config) {
        super(config);
    }

    public RelativeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op when the table is already present instead of an
        // SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CHATTERID as INTEGER PRIMARY KEY is SQLite's rowid alias, so each chatter has at most
        // one row and the insert rowId equals chatterid.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATIVE_RECORD\" (" +
                "\"CHATTERID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: chatterid
                "\"RECORDALL\" INTEGER NOT NULL ," + // 1: recordall
                "\"LASTTIMER\" INTEGER NOT NULL ," + // 2: lasttimer
                "\"STARTTIMER\" INTEGER NOT NULL ," + // 3: starttimer
                "\"ISREMOVE\" INTEGER NOT NULL ," + // 4: isremove
                "\"LOAD_ALL\" INTEGER NOT NULL );"); // 5: loadAll
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is tolerated; the drop removes all stored records.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATIVE_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RelativeRecord entity) {
        // Clearing first resets any values left from a previous use of the same statement,
        // although all six parameters are then rebound.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChatterid());
        // Booleans have no SQLite type, so true is stored as 1L and false as 0L.
        stmt.bindLong(2, entity.getRecordall() ? 1L : 0L);
        stmt.bindLong(3, entity.getLasttimer());
        stmt.bindLong(4, entity.getStarttimer());
        // Isremove is an int stored unchanged; the code gives it no range check.
        stmt.bindLong(5, entity.getIsremove());
        stmt.bindLong(6, entity.getLoadAll() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelativeRecord entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must change
        // together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChatterid());
        stmt.bindLong(2, entity.getRecordall() ? 1L : 0L);
        stmt.bindLong(3, entity.getLasttimer());
        stmt.bindLong(4, entity.getStarttimer());
        stmt.bindLong(5, entity.getIsremove());
        stmt.bindLong(6, entity.getLoadAll() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of this entity's columns, offset + 0, as in readEntity.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RelativeRecord readEntity(Cursor cursor, int offset) {
        // Booleans are decoded with getShort(...) != 0, so a stored 1 gives true, 0 gives false,
        // and any other non-zero value such as 2 also gives true.
        RelativeRecord entity = new RelativeRecord(
                cursor.getLong(offset + 0), // chatterid
                cursor.getShort(offset + 1) != 0, // recordall
                cursor.getLong(offset + 2), // lasttimer
                cursor.getLong(offset + 3), // starttimer
                cursor.getInt(offset + 4), // isremove
                cursor.getShort(offset + 5) != 0 // loadAll
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RelativeRecord entity, int offset) {
        // Overwrites every field of the given object in place, using the same offsets and boolean
        // decoding as the constructing overload.
        entity.setChatterid(cursor.getLong(offset + 0));
        entity.setRecordall(cursor.getShort(offset + 1) != 0);
        entity.setLasttimer(cursor.getLong(offset + 2));
        entity.setStarttimer(cursor.getLong(offset + 3));
        entity.setIsremove(cursor.getInt(offset + 4));
        entity.setLoadAll(cursor.getShort(offset + 5) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RelativeRecord entity, long rowId) {
        // Because CHATTERID aliases the rowid, the returned rowId equals the chatterid that was
        // bound, and writing it back leaves the field unchanged.
        entity.setChatterid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RelativeRecord entity) {
        // A null entity returns a null key; otherwise chatterid is boxed, so 0 becomes 0L rather
        // than null.
        if (entity != null) {
            return entity.getChatterid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RelativeRecord entity) {
        // Throws on every call; a primitive chatterid always holds a value, so there is no unset
        // state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations run for RelativeRecord.
        return true;
    }

}
