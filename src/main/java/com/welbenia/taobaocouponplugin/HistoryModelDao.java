/*
 * Maps HistoryModel objects to rows of the HISTORY_MODEL SQLite table for greenDAO. Each entry in
 * Properties has an ordinal that is also its cursor column offset, and insert parameters use that
 * ordinal plus one. createTable, both bindValues methods, readKey and both readEntity methods rely
 * on the same nine-column order. hash is the primary key in the _id column, so keys come from the
 * entity, and after an insert greenDAO writes the row id back into hash.
 */
package com.welbenia.taobaocouponplugin;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_MODEL".
*/
public class HistoryModelDao extends AbstractDao<HistoryModel, Long>{

    public static final String TABLENAME = "HISTORY_MODEL";

    /**
     * Properties of entity HistoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties{
        public final static Property Time = new Property(0, long.class, "time", false, "TIME");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * The only property marked as primary key; naming its column _id makes it the table's
         * INTEGER PRIMARY KEY, which SQLite uses as the row id.
         */
        public final static Property Hash = new Property(2, long.class, "hash", true, "_id");
        public final static Property ItemId = new Property(3, long.class, "itemId", false, "ITEM_ID");
        public final static Property Sale = new Property(4, int.class, "sale", false, "SALE");
        public final static Property CouponInfo = new Property(5, String.class, "couponInfo", false, "COUPON_INFO");
        public final static Property CouponUrl = new Property(6, String.class, "couponUrl", false, "COUPON_URL");
        public final static Property CouponAmount = new Property(7, float.class, "couponAmount", false, "COUPON_AMOUNT");
        public final static Property BackMoney = new Property(8, double.class, "backMoney", false, "BACK_MONEY");
    }


    public HistoryModelDao(DaoConfig config){
        super(config);
    }

    public HistoryModelDao(DaoConfig config, DaoSession daoSession){
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists){
        // With ifNotExists true, both the table and the index get IF NOT EXISTS, so running this
        // on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_MODEL\" (" +
                "\"TIME\" INTEGER NOT NULL ," + // 0: time
                "\"TITLE\" TEXT," + // 1: title
				"\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 2: hash
				"\"ITEM_ID\" INTEGER NOT NULL ," + // 3: itemId
                "\"SALE\" INTEGER NOT NULL ," + // 4: sale
				"\"COUPON_INFO\" TEXT," + // 5: couponInfo
				"\"COUPON_URL\" TEXT," + // 6: couponUrl
				"\"COUPON_AMOUNT\" REAL NOT NULL ," + // 7: couponAmount
				"\"BACK_MONEY\" REAL NOT NULL );"); // 8: backMoney
		// Uniqueness covers the four columns together; because _id leads and is already unique as
		// the primary key, this index rejects no row that the key would allow.
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HISTORY_MODEL__id_ITEM_ID_TITLE_TIME_DESC " + "ON \"HISTORY_MODEL\"" + " (\"_id\" ASC,\"ITEM_ID\" ASC,\"TITLE\" ASC,\"TIME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryModel entity){
        // Clearing first matters because null strings are skipped below: a parameter left from the
        // previous entity would be reused, while a cleared one is written as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String title = entity.getTitle();
        if(title != null){
            stmt.bindString(2, title);
        }
        // Parameter 3 is hash (ordinal 2 plus one) and goes into _id, so the entity supplies the
        // key on every insert.
        stmt.bindLong(3, entity.getHash());
        stmt.bindLong(4, entity.getItemId());
        stmt.bindLong(5, entity.getSale());
 
        String couponInfo = entity.getCouponInfo();
        if(couponInfo != null){
            stmt.bindString(6, couponInfo);
        }
 
        String couponUrl = entity.getCouponUrl();
        if(couponUrl != null){
            stmt.bindString(7, couponUrl);
        }
        stmt.bindDouble(8, entity.getCouponAmount());
        stmt.bindDouble(9, entity.getBackMoney());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryModel entity){
        // Same binding as the DatabaseStatement overload, for greenDAO paths that use a raw
        // Android statement; the two must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String title = entity.getTitle();
        if(title != null){
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getHash());
        stmt.bindLong(4, entity.getItemId());
        stmt.bindLong(5, entity.getSale());
 
        String couponInfo = entity.getCouponInfo();
        if(couponInfo != null){
            stmt.bindString(6, couponInfo);
        }
 
        String couponUrl = entity.getCouponUrl();
        if(couponUrl != null){
            stmt.bindString(7, couponUrl);
        }
        stmt.bindDouble(8, entity.getCouponAmount());
        stmt.bindDouble(9, entity.getBackMoney());
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        // The key sits two columns past offset, e.g. offset 5 in a joined cursor reads column 7.
        return cursor.getLong(offset + 2);
    }    

    @Override
    public HistoryModel readEntity(Cursor cursor, int offset){
        // Text columns are checked with isNull because they may hold NULL; the NOT NULL numeric
        // columns are read directly.
        HistoryModel entity = new HistoryModel(
            cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getLong(offset + 2), // hash
            cursor.getLong(offset + 3), // itemId
            cursor.getInt(offset + 4), // sale
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // couponInfo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // couponUrl
            cursor.getFloat(offset + 7), // couponAmount
            cursor.getDouble(offset + 8) // backMoney
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryModel entity, int offset){
        // Fills an existing object in place, using the same offsets as the readEntity that builds
        // a new object.
        entity.setTime(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHash(cursor.getLong(offset + 2));
        entity.setItemId(cursor.getLong(offset + 3));
        entity.setSale(cursor.getInt(offset + 4));
        entity.setCouponInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCouponUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCouponAmount(cursor.getFloat(offset + 7));
        entity.setBackMoney(cursor.getDouble(offset + 8));
    }

	@Override
	protected final Long updateKeyAfterInsert(HistoryModel entity, long rowId){
		// Since _id is the INTEGER PRIMARY KEY, the new row id equals the hash that was bound, so
		// this write leaves the value unchanged.
		entity.setHash(rowId);
		return rowId;
	}

	@Override
	public Long getKey(HistoryModel entity){
		// hash is a primitive, so only a null entity yields a null key.
		return entity != null ? entity.getHash() : null;
	}

	@Override
	public boolean hasKey(HistoryModel entity){
		// Throws for every entity, whatever its hash.
		throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
	}

    @Override
    protected final boolean isEntityUpdateable(){
        // Returning true lets greenDAO write the insert row id back through updateKeyAfterInsert.
        return true;
    }
    
}
