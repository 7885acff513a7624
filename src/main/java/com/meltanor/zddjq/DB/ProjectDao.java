/*
 * Maps Project objects to rows of the PROJECT table through greenDAO, in the same way as the point
 * DAO. The Properties ordinals give the cursor offsets in readEntity and, plus one, the bind
 * indices in bindValues. Unlike that DAO, this one keeps the DaoSession and hands it through
 * __setDaoSession to every Project it attaches. Inserted row ids are written back as the entity
 * key.
 */
package com.meltanor.zddjq.DB;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROJECT".
*/
public class ProjectDao extends AbstractDao<Project, Long> {

    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used by readEntity and, plus one, the parameter
         * indices used by bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property LoopTimes = new Property(2, String.class, "LoopTimes", false, "LOOPTIMES");
        public final static Property LoopInterval = new Property(3, String.class, "LoopInterval", false, "LOOPINTERVAL");
        public final static Property JumpLoopInterval = new Property(4, String.class, "JumpLoopInterval", false, "JUMPLOOPINTERVAL");
    } ;

    /**
     * Set only by the two-argument constructor. It stays null after the one-argument constructor,
     * and attachEntity then passes null on to each entity.
     */
    private DaoSession daoSession;


    public ProjectDao(DaoConfig config) {
        super(config);
    }
    
    public ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and NAME lack NOT NULL. bindValues always binds the three loop columns, so
        // inserts never leave them empty.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: Name
                "\"LOOPTIMES\" INTEGER NOT NULL," + // 2: LoopTimes
                "\"LOOPINTERVAL\" INTEGER NOT NULL," + // 3: LoopInterval
                "\"JUMPLOOPINTERVAL\" INTEGER NOT NULL);"); // 4: JumpLoopInterval
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // Clearing first means a null Name, which is skipped below, is stored as SQL NULL rather
        // than as a value left over from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindDouble(3, entity.getLoopTimes());
        stmt.bindDouble(4, entity.getLoopInterval());
        stmt.bindDouble(5, entity.getJumpLoopInterval());
    }

    /**
     * Mirrors the DatabaseStatement overload; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindDouble(3, entity.getLoopTimes());
        stmt.bindDouble(4, entity.getLoopInterval());
        stmt.bindDouble(5, entity.getJumpLoopInterval());
    }

    /**
     * Called when greenDAO attaches a loaded or inserted entity. The base class registers it
     * first, then the entity receives this DAO's session.
     */
    @Override
    protected final void attachEntity(Project entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // Every column is null-checked, so a NULL in any of the five becomes a null argument
        // rather than a zero.
        Project entity = new Project( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // LoopTimes
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // LoopInterval
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // JumpLoopInterval
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets and null checks as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoopTimes(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLoopInterval(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setJumpLoopInterval(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Project entity, long rowId) {
        // The returned rowid equals _id because _id is an INTEGER PRIMARY KEY, so it becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Project entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Project entity) {
        // The entity must not be null. A null id marks a Project not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
