/*
 * Maps DynamicBean objects to and from rows of the DYNAMIC_BEAN table for greenDAO's AbstractDao,
 * which owns the SQL statements and calls these hooks. createTable and dropTable run raw DDL, the
 * two bindValues overloads copy an entity's 42 fields into statement parameters for inserts and
 * updates, and the two readEntity overloads build a new entity or refill an existing one from a
 * cursor row. The Properties ordinals, the column order in createTable, the bind indices and the
 * cursor offsets must stay in step: ordinal n is bound at parameter n+1 and read at cursor
 * position offset+n. The key type is Void, so no column is greenDAO's primary key, and the key
 * hooks return null or false.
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
 * DAO for table "DYNAMIC_BEAN".
*/
public class DynamicBeanDao extends AbstractDao<DynamicBean, Void> {

    /**
     * Name of the table that createTable builds and dropTable removes, exposed so other code can
     * refer to the same table.
     */
    public static final String TABLENAME = "DYNAMIC_BEAN";

    /**
     * Properties of entity DynamicBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, whether it is the primary key,
         * and the column name. The ordinal must equal the column's position in createTable and in
         * readEntity, so Sendtime at ordinal 0 is bound at parameter 1 and read at cursor position
         * offset+0. None of the 42 properties is marked as primary key.
         */
        public final static Property Sendtime = new Property(0, long.class, "sendtime", false, "SENDTIME");
        /**
         * Id is an ordinary column here, not greenDAO's key; the pair (ID, UID) is kept unique by
         * the index built in createTable, not by a key constraint.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property Atime = new Property(3, long.class, "atime", false, "ATIME");
        public final static Property Sid = new Property(4, long.class, "sid", false, "SID");
        public final static Property Ordertime = new Property(5, long.class, "ordertime", false, "ORDERTIME");
        public final static Property Cid = new Property(6, int.class, "cid", false, "CID");
        public final static Property Reward = new Property(7, int.class, "reward", false, "REWARD");
        /**
         * Face is the first String property. String properties map to TEXT columns that allow
         * NULL, while the long and int properties map to INTEGER NOT NULL, so a missing text value
         * survives as NULL but a numeric field always has a value.
         */
        public final static Property Face = new Property(8, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(9, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(10, int.class, "age", false, "AGE");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Marry = new Property(12, String.class, "marry", false, "MARRY");
        public final static Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property Pics = new Property(14, String.class, "pics", false, "PICS");
        public final static Property Praise = new Property(15, int.class, "praise", false, "PRAISE");
        public final static Property Ispraise = new Property(16, int.class, "ispraise", false, "ISPRAISE");
        public final static Property Cmts = new Property(17, int.class, "cmts", false, "CMTS");
        public final static Property Place = new Property(18, String.class, "place", false, "PLACE");
        public final static Property Psize = new Property(19, String.class, "psize", false, "PSIZE");
        public final static Property Dtype = new Property(20, int.class, "dtype", false, "DTYPE");
        public final static Property Istop = new Property(21, int.class, "istop", false, "ISTOP");
        public final static Property Status = new Property(22, int.class, "status", false, "STATUS");
        public final static Property Sendcount = new Property(23, int.class, "sendcount", false, "SENDCOUNT");
        public final static Property Adv = new Property(24, int.class, "adv", false, "ADV");
        public final static Property Title = new Property(25, String.class, "title", false, "TITLE");
        public final static Property Click = new Property(26, int.class, "click", false, "CLICK");
        public final static Property Share = new Property(27, int.class, "share", false, "SHARE");
        public final static Property Ischat = new Property(28, int.class, "ischat", false, "ISCHAT");
        public final static Property Hidden = new Property(29, int.class, "hidden", false, "HIDDEN");
        public final static Property Sharetitle = new Property(30, String.class, "sharetitle", false, "SHARETITLE");
        public final static Property Sharecontent = new Property(31, String.class, "sharecontent", false, "SHARECONTENT");
        public final static Property Sharepic = new Property(32, String.class, "sharepic", false, "SHAREPIC");
        public final static Property Service = new Property(33, int.class, "service", false, "SERVICE");
        public final static Property Lines = new Property(34, int.class, "lines", false, "LINES");
        /**
         * The field videoDuration is stored under the column VIDEO_DURATION, so raw SQL must use
         * the column name while query builders can use this Property.
         */
        public final static Property VideoDuration = new Property(35, int.class, "videoDuration", false, "VIDEO_DURATION");
        public final static Property Isopen = new Property(36, String.class, "isopen", false, "ISOPEN");
        public final static Property Ftitle = new Property(37, String.class, "ftitle", false, "FTITLE");
        public final static Property Fcontent = new Property(38, String.class, "fcontent", false, "FCONTENT");
        public final static Property Fpic = new Property(39, String.class, "fpic", false, "FPIC");
        public final static Property Furl = new Property(40, String.class, "furl", false, "FURL");
        /**
         * Xtitle has ordinal 41, the last of 42. A new column needs the next ordinal plus matching
         * entries in createTable, both bindValues overloads and both readEntity overloads.
         */
        public final static Property Xtitle = new Property(41, String.class, "xtitle", false, "XTITLE");
    };

    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public DynamicBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the AbstractDao base class along with the config.
     */
    public DynamicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into the table statement and all three index statements. With
        // ifNotExists true, calling this on an existing schema changes nothing; with false, a
        // second call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here follows the Properties ordinals. The numeric columns are NOT NULL and
        // the text columns allow NULL, matching the null checks in bindValues and readEntity. No
        // PRIMARY KEY is declared, so SQLite's implicit rowid identifies rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_BEAN\" (" + //
                "\"SENDTIME\" INTEGER NOT NULL ," + // 0: sendtime
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"ATIME\" INTEGER NOT NULL ," + // 3: atime
                "\"SID\" INTEGER NOT NULL ," + // 4: sid
                "\"ORDERTIME\" INTEGER NOT NULL ," + // 5: ordertime
                "\"CID\" INTEGER NOT NULL ," + // 6: cid
                "\"REWARD\" INTEGER NOT NULL ," + // 7: reward
                "\"FACE\" TEXT," + // 8: face
                "\"SEX\" TEXT," + // 9: sex
                "\"AGE\" INTEGER NOT NULL ," + // 10: age
                "\"STATE\" INTEGER NOT NULL ," + // 11: state
                "\"MARRY\" TEXT," + // 12: marry
                "\"CONTENT\" TEXT," + // 13: content
                "\"PICS\" TEXT," + // 14: pics
                "\"PRAISE\" INTEGER NOT NULL ," + // 15: praise
                "\"ISPRAISE\" INTEGER NOT NULL ," + // 16: ispraise
                "\"CMTS\" INTEGER NOT NULL ," + // 17: cmts
                "\"PLACE\" TEXT," + // 18: place
                "\"PSIZE\" TEXT," + // 19: psize
                "\"DTYPE\" INTEGER NOT NULL ," + // 20: dtype
                "\"ISTOP\" INTEGER NOT NULL ," + // 21: istop
                "\"STATUS\" INTEGER NOT NULL ," + // 22: status
                "\"SENDCOUNT\" INTEGER NOT NULL ," + // 23: sendcount
                "\"ADV\" INTEGER NOT NULL ," + // 24: adv
                "\"TITLE\" TEXT," + // 25: title
                "\"CLICK\" INTEGER NOT NULL ," + // 26: click
                "\"SHARE\" INTEGER NOT NULL ," + // 27: share
                "\"ISCHAT\" INTEGER NOT NULL ," + // 28: ischat
                "\"HIDDEN\" INTEGER NOT NULL ," + // 29: hidden
                "\"SHARETITLE\" TEXT," + // 30: sharetitle
                "\"SHARECONTENT\" TEXT," + // 31: sharecontent
                "\"SHAREPIC\" TEXT," + // 32: sharepic
                "\"SERVICE\" INTEGER NOT NULL ," + // 33: service
                "\"LINES\" INTEGER NOT NULL ," + // 34: lines
                "\"VIDEO_DURATION\" INTEGER NOT NULL ," + // 35: videoDuration
                "\"ISOPEN\" TEXT," + // 36: isopen
                "\"FTITLE\" TEXT," + // 37: ftitle
                "\"FCONTENT\" TEXT," + // 38: fcontent
                "\"FPIC\" TEXT," + // 39: fpic
                "\"FURL\" TEXT," + // 40: furl
                "\"XTITLE\" TEXT);"); // 41: xtitle
        // The unique index rejects a second row with the same (ID, UID) pair, so a plain insert of
        // such a row raises a constraint error. For example, rows (ID 5, UID 7) and (ID 5, UID 8)
        // can coexist, but a second (5, 7) cannot.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DYNAMIC_BEAN_ID_UID ON \"DYNAMIC_BEAN\"" +
                " (\"ID\" ASC,\"UID\" ASC);");
        // Lets SQLite find rows by UID, or by UID with an ATIME range or ordering, without
        // scanning the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DYNAMIC_BEAN_UID_ATIME ON \"DYNAMIC_BEAN\"" +
                " (\"UID\" ASC,\"ATIME\" ASC);");
        // The same kind of index for lookups by SID, or by SID with an ORDERTIME range or
        // ordering.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DYNAMIC_BEAN_SID_ORDERTIME ON \"DYNAMIC_BEAN\"" +
                " (\"SID\" ASC,\"ORDERTIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error. Dropping the table
        // also removes its three indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicBean entity) {
        // The statement is reused across entities, so old parameters must be cleared first. A null
        // String field is left unbound, and an unbound parameter is NULL only after clearBindings;
        // without it, the previous entity's text would be written into that column.
        stmt.clearBindings();
        // Parameter indices start at 1, one more than the ordinal, so sendtime at ordinal 0 goes
        // to parameter 1.
        stmt.bindLong(1, entity.getSendtime());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getAtime());
        stmt.bindLong(5, entity.getSid());
        stmt.bindLong(6, entity.getOrdertime());
        // cid is an int. bindLong widens it to long, and readEntity reads it back with getInt.
        stmt.bindLong(7, entity.getCid());
        stmt.bindLong(8, entity.getReward());
 
        // For each String field, a null value skips binding, so the column gets NULL. An empty
        // string is still bound as an empty string, not NULL.
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(9, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(10, sex);
        }
        stmt.bindLong(11, entity.getAge());
        stmt.bindLong(12, entity.getState());
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(13, marry);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(15, pics);
        }
        stmt.bindLong(16, entity.getPraise());
        stmt.bindLong(17, entity.getIspraise());
        stmt.bindLong(18, entity.getCmts());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(19, place);
        }
 
        String psize = entity.getPsize();
        if (psize != null) {
            stmt.bindString(20, psize);
        }
        stmt.bindLong(21, entity.getDtype());
        stmt.bindLong(22, entity.getIstop());
        stmt.bindLong(23, entity.getStatus());
        stmt.bindLong(24, entity.getSendcount());
        stmt.bindLong(25, entity.getAdv());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(26, title);
        }
        stmt.bindLong(27, entity.getClick());
        stmt.bindLong(28, entity.getShare());
        stmt.bindLong(29, entity.getIschat());
        stmt.bindLong(30, entity.getHidden());
 
        String sharetitle = entity.getSharetitle();
        if (sharetitle != null) {
            stmt.bindString(31, sharetitle);
        }
 
        String sharecontent = entity.getSharecontent();
        if (sharecontent != null) {
            stmt.bindString(32, sharecontent);
        }
 
        String sharepic = entity.getSharepic();
        if (sharepic != null) {
            stmt.bindString(33, sharepic);
        }
        stmt.bindLong(34, entity.getService());
        stmt.bindLong(35, entity.getLines());
        stmt.bindLong(36, entity.getVideoDuration());
 
        String isopen = entity.getIsopen();
        if (isopen != null) {
            stmt.bindString(37, isopen);
        }
 
        String ftitle = entity.getFtitle();
        if (ftitle != null) {
            stmt.bindString(38, ftitle);
        }
 
        String fcontent = entity.getFcontent();
        if (fcontent != null) {
            stmt.bindString(39, fcontent);
        }
 
        String fpic = entity.getFpic();
        if (fpic != null) {
            stmt.bindString(40, fpic);
        }
 
        String furl = entity.getFurl();
        if (furl != null) {
            stmt.bindString(41, furl);
        }
 
        String xtitle = entity.getXtitle();
        if (xtitle != null) {
            // xtitle fills parameter 42, the last one, matching the 42 columns declared in
            // createTable.
            stmt.bindString(42, xtitle);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicBean entity) {
        // Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement. Both
        // overloads must change together, or rows written through the two paths will differ.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSendtime());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getAtime());
        stmt.bindLong(5, entity.getSid());
        stmt.bindLong(6, entity.getOrdertime());
        stmt.bindLong(7, entity.getCid());
        stmt.bindLong(8, entity.getReward());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(9, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(10, sex);
        }
        stmt.bindLong(11, entity.getAge());
        stmt.bindLong(12, entity.getState());
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(13, marry);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(15, pics);
        }
        stmt.bindLong(16, entity.getPraise());
        stmt.bindLong(17, entity.getIspraise());
        stmt.bindLong(18, entity.getCmts());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(19, place);
        }
 
        String psize = entity.getPsize();
        if (psize != null) {
            stmt.bindString(20, psize);
        }
        stmt.bindLong(21, entity.getDtype());
        stmt.bindLong(22, entity.getIstop());
        stmt.bindLong(23, entity.getStatus());
        stmt.bindLong(24, entity.getSendcount());
        stmt.bindLong(25, entity.getAdv());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(26, title);
        }
        stmt.bindLong(27, entity.getClick());
        stmt.bindLong(28, entity.getShare());
        stmt.bindLong(29, entity.getIschat());
        stmt.bindLong(30, entity.getHidden());
 
        String sharetitle = entity.getSharetitle();
        if (sharetitle != null) {
            stmt.bindString(31, sharetitle);
        }
 
        String sharecontent = entity.getSharecontent();
        if (sharecontent != null) {
            stmt.bindString(32, sharecontent);
        }
 
        String sharepic = entity.getSharepic();
        if (sharepic != null) {
            stmt.bindString(33, sharepic);
        }
        stmt.bindLong(34, entity.getService());
        stmt.bindLong(35, entity.getLines());
        stmt.bindLong(36, entity.getVideoDuration());
 
        String isopen = entity.getIsopen();
        if (isopen != null) {
            stmt.bindString(37, isopen);
        }
 
        String ftitle = entity.getFtitle();
        if (ftitle != null) {
            stmt.bindString(38, ftitle);
        }
 
        String fcontent = entity.getFcontent();
        if (fcontent != null) {
            stmt.bindString(39, fcontent);
        }
 
        String fpic = entity.getFpic();
        if (fpic != null) {
            stmt.bindString(40, fpic);
        }
 
        String furl = entity.getFurl();
        if (furl != null) {
            stmt.bindString(41, furl);
        }
 
        String xtitle = entity.getXtitle();
        if (xtitle != null) {
            stmt.bindString(42, xtitle);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key can be read from a row; the result is null for every
        // row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DynamicBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row. offset is the cursor position of the first
        // DYNAMIC_BEAN column, so the same code can read rows where other columns come first: at
        // offset 3, sendtime is cursor column 3 and xtitle is column 44. NOT NULL columns are read
        // directly, and TEXT columns turn SQL NULL into Java null. The argument order must match
        // the parameter order of DynamicBean's constructor.
        DynamicBean entity = new DynamicBean( //
            cursor.getLong(offset + 0), // sendtime
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // uid
            cursor.getLong(offset + 3), // atime
            cursor.getLong(offset + 4), // sid
            cursor.getLong(offset + 5), // ordertime
            cursor.getInt(offset + 6), // cid
            cursor.getInt(offset + 7), // reward
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // face
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sex
            cursor.getInt(offset + 10), // age
            cursor.getInt(offset + 11), // state
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // marry
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pics
            cursor.getInt(offset + 15), // praise
            cursor.getInt(offset + 16), // ispraise
            cursor.getInt(offset + 17), // cmts
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // place
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // psize
            cursor.getInt(offset + 20), // dtype
            cursor.getInt(offset + 21), // istop
            cursor.getInt(offset + 22), // status
            cursor.getInt(offset + 23), // sendcount
            cursor.getInt(offset + 24), // adv
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // title
            cursor.getInt(offset + 26), // click
            cursor.getInt(offset + 27), // share
            cursor.getInt(offset + 28), // ischat
            cursor.getInt(offset + 29), // hidden
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // sharetitle
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // sharecontent
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // sharepic
            cursor.getInt(offset + 33), // service
            cursor.getInt(offset + 34), // lines
            cursor.getInt(offset + 35), // videoDuration
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // isopen
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // ftitle
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // fcontent
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // fpic
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // furl
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41) // xtitle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DynamicBean entity, int offset) {
        // Refills an existing entity in place from the row at offset, overwriting all 42 fields. A
        // text field is reset to null when its column is NULL, so no earlier value survives.
        entity.setSendtime(cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setAtime(cursor.getLong(offset + 3));
        entity.setSid(cursor.getLong(offset + 4));
        entity.setOrdertime(cursor.getLong(offset + 5));
        entity.setCid(cursor.getInt(offset + 6));
        entity.setReward(cursor.getInt(offset + 7));
        entity.setFace(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAge(cursor.getInt(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setMarry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPics(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPraise(cursor.getInt(offset + 15));
        entity.setIspraise(cursor.getInt(offset + 16));
        entity.setCmts(cursor.getInt(offset + 17));
        entity.setPlace(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPsize(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDtype(cursor.getInt(offset + 20));
        entity.setIstop(cursor.getInt(offset + 21));
        entity.setStatus(cursor.getInt(offset + 22));
        entity.setSendcount(cursor.getInt(offset + 23));
        entity.setAdv(cursor.getInt(offset + 24));
        entity.setTitle(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setClick(cursor.getInt(offset + 26));
        entity.setShare(cursor.getInt(offset + 27));
        entity.setIschat(cursor.getInt(offset + 28));
        entity.setHidden(cursor.getInt(offset + 29));
        entity.setSharetitle(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSharecontent(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSharepic(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setService(cursor.getInt(offset + 33));
        entity.setLines(cursor.getInt(offset + 34));
        entity.setVideoDuration(cursor.getInt(offset + 35));
        entity.setIsopen(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setFtitle(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setFcontent(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setFpic(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setFurl(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setXtitle(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DynamicBean entity, long rowId) {
        // Nothing is written back after an insert because the entity has no key field; the rowId
        // SQLite assigns is not stored.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DynamicBean entity) {
        // Returns null for every entity, since the key type is Void.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DynamicBean entity) {
        // Returns false for every entity, so greenDAO never treats a DynamicBean as having a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated.
        return true;
    }

}
