/*
 * Maps PointBean objects to rows of the POINT_BEAN table through greenDAO. The Properties ordinals
 * fix where each column lives: bindValues uses ordinal plus one as the statement parameter index,
 * and readEntity uses ordinal as the cursor offset from the entity's first column. createTable
 * builds the full schema, while addScreenCaptureColumns appends only the five trailing
 * screen-capture columns to a table that lacks them, so both must keep the same column order.
 * After an insert, the generated row id is written back into the entity as its key.
 * _queryProject_Points loads the points whose PROJECT_ID equals a given id, reusing one compiled
 * query per DAO instance.
 */
package com.meltanor.zddjq.DB;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "POINT_BEAN".
*/
public class PointBeanDao extends AbstractDao<PointBean, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the ALTER statements in
     * addScreenCaptureColumns.
     */
    public static final String TABLENAME = "POINT_BEAN";

    /**
     * Properties of entity PointBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is both the cursor offset readEntity reads and, plus one, the parameter index
         * bindValues binds, so inserting or reordering a property means changing all three places
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, Long.class, "ProjectId", false, "PROJECT_ID");
        public final static Property Index = new Property(2, int.class, "Index", false, "INDEX");
        public final static Property ViewX = new Property(3, int.class, "ViewX", false, "VIEW_X");
        public final static Property ViewY = new Property(4, int.class, "ViewY", false, "VIEW_Y");
        public final static Property X = new Property(5, int.class, "X", false, "X");
        public final static Property Y = new Property(6, int.class, "Y", false, "Y");
        public final static Property ClickTimes = new Property(7, int.class, "ClickTimes", false, "CLICK_TIMES");
        public final static Property ClickInterval = new Property(8, float.class, "ClickInterval", false, "CLICK_INTERVAL");
        /**
         * Property and column names differ here: a query built on GestureTime addresses the
         * GESTURE_TIMES column.
         */
        public final static Property GestureTime = new Property(9, int.class, "GestureTime", false, "GESTURE_TIMES");
        public final static Property TriggerInterval = new Property(10, int.class, "TriggerInterval", false, "TRIGGER_INTERVAL");
        /**
         * Queries refer to this as LongPress, while bindValues and readEntity go through the
         * entity's LongPressTime accessors for the same column.
         */
        public final static Property LongPress = new Property(11, int.class, "LongPress", false, "LONG_PRESS");
        public final static Property GestureType = new Property(12, int.class, "GestureType", false, "GESTURE_TYPE");
        public final static Property ViewX1 = new Property(13, int.class, "ViewX1", false, "VIEW_X1");
        public final static Property ViewY1 = new Property(14, int.class, "ViewY1", false, "VIEW_Y1");
        public final static Property X1 = new Property(15, int.class, "X1", false, "X1");
        public final static Property Y1 = new Property(16, int.class, "Y1", false, "Y1");
        public final static Property SlideTime = new Property(17, int.class, "SlideTime", false, "SLIDE_TIME");

        /**
         * Ordinals 18 to 24 continue the sequence. The screen-capture columns at 20 to 24 are the
         * ones addScreenCaptureColumns can append to an older table.
         */
        public final static Property MultipointGestureType = new Property(18, int.class, "MultipointGestureType", false, "MULTIPOINT_GESTURE_TYPE");
        public final static Property pointXYList = new Property(19, String.class, "pointXYList", false, "POINT_X_Y_LIST");
        public final static Property screenCaptureNextAction = new Property(20, int.class, "screenCaptureNextAction", false, "SCREEN_CAPTURE_NEXT_ACTION");
        public final static Property screenCaptureTimeOutAction = new Property(21, int.class, "screenCaptureTimeOutAction", false, "SCREEN_CAPTURE_TIMEOUT_ACTION");
        public final static Property screenCaptureSourceFile = new Property(22, String.class, "screenCaptureSourceFile", false, "SCREEN_CAPTURE_SOURCEFILE");
        public final static Property screenCaptureWaitTime = new Property(23, int.class, "screenCaptureWaitTime", false, "SCREEN_CAPTURE_WAIT_TIME");
        public final static Property screenCaptureMatching = new Property(24, int.class, "screenCaptureMatching", false, "SCREEN_CAPTURE_MATCHING");
    } ;

    /**
     * Built lazily by the first call to _queryProject_Points and shared by later calls; creation
     * is guarded by synchronizing on this DAO.
     */
    private Query<PointBean> project_PointsQuery;

    public PointBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to the base class only; unlike ProjectDao, no field here keeps it.
     */
    public PointBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the Properties ordinals. AUTOINCREMENT makes SQLite hand out
        // increasing ids that are not reused after deletes. Only PROJECT_ID and the six columns
        // from POINT_X_Y_LIST onward lack NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" INTEGER," + // 1: ProjectId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: Index
                "\"VIEW_X\" INTEGER NOT NULL ," + // 3: ViewX
                "\"VIEW_Y\" INTEGER NOT NULL ," + // 4: ViewY
                "\"X\" INTEGER NOT NULL ," + // 5: X
                "\"Y\" INTEGER NOT NULL ," + // 6: Y
                "\"CLICK_TIMES\" INTEGER NOT NULL ," + // 7: ClickTimes
                "\"CLICK_INTERVAL\" REAL NOT NULL ," + // 8: ClickInterval
                "\"GESTURE_TIMES\" INTEGER NOT NULL," + // 9: GestureTime
                "\"TRIGGER_INTERVAL\" INTEGER NOT NULL," + // 10: TriggerInterval
                "\"LONG_PRESS\" INTEGER NOT NULL," + // 11: LongPress
                "\"GESTURE_TYPE\" INTEGER NOT NULL," + // 12: GestureType
                "\"VIEW_X1\" INTEGER NOT NULL ," + // 13: ViewX1
                "\"VIEW_Y1\" INTEGER NOT NULL ," + // 14: ViewY1
                "\"X1\" INTEGER NOT NULL ," + // 15: X1
                "\"Y1\" INTEGER NOT NULL ," + // 16: Y1
                "\"SLIDE_TIME\" INTEGER NOT NULL ," + // 17: SlideTime
                "\"MULTIPOINT_GESTURE_TYPE\" INTEGER NOT NULL," + // 18: MultipointGestureType
                "\"POINT_X_Y_LIST\" TEXT," + // 19: pointXYList
                "\"SCREEN_CAPTURE_NEXT_ACTION\" INTEGER," + // 20: screenCaptureNextAction
                "\"SCREEN_CAPTURE_TIMEOUT_ACTION\" INTEGER," + // 21: screenCaptureTimeOutAction
                "\"SCREEN_CAPTURE_SOURCEFILE\" TEXT," + // 22: screenCaptureSourceFile
                "\"SCREEN_CAPTURE_WAIT_TIME\" INTEGER," + // 23: screenCaptureWaitTime
                "\"SCREEN_CAPTURE_MATCHING\" INTEGER);"); // 24: screenCaptureMatching
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_BEAN\"";
        db.execSQL(sql);
    }

    /** Adds the screen-capture columns to a table kept by an app version (1 to 6) from before them. */
    public static void addScreenCaptureColumns(Database db) {
        // Each ALTER appends one column at the end, in the same order as createTable, so offsets
        // 20 to 24 still line up. Running this on a table that already has these columns fails at
        // the first duplicate. Existing rows receive the DEFAULT values 1, 1, NULL, 500 and 70,
        // while tables made by createTable declare no defaults.
        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_NEXT_ACTION INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_TIMEOUT_ACTION INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_SOURCEFILE TEXT ");
        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_WAIT_TIME INTEGER DEFAULT 500");
        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_MATCHING INTEGER DEFAULT 70");
    }

    /**
     * Binds one entity into greenDAO's insert or update statement, using each Property ordinal
     * plus one as the parameter index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PointBean entity) {
        // The statement may be reused across entities, so clearing first makes any parameter
        // skipped below (a null id or ProjectId) bind as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ProjectId = entity.getProjectId();
        if (ProjectId != null) {
            stmt.bindLong(2, ProjectId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getViewX());
        stmt.bindLong(5, entity.getViewY());
        stmt.bindLong(6, entity.getX());
        stmt.bindLong(7, entity.getY());
        stmt.bindLong(8, entity.getClickTimes());
        stmt.bindDouble(9, entity.getClickInterval());
        stmt.bindDouble(10, entity.getGestureTime());
        stmt.bindDouble(11, entity.getTriggerInterval());
        stmt.bindDouble(12, entity.getLongPressTime());
        stmt.bindDouble(13, entity.getGestureType());
        stmt.bindLong(14, entity.getViewX1());
        stmt.bindLong(15, entity.getViewY1());
        stmt.bindLong(16, entity.getX1());
        stmt.bindLong(17, entity.getY1());
        stmt.bindLong(18, entity.getSlideTime());
        stmt.bindLong(19, entity.getMultipointGestureType());
        stmt.bindString(20, entity.getPointXYList());
        stmt.bindLong(21, entity.getScreenCaptureNextAction());
        stmt.bindLong(22, entity.getScreenCaptureTimeOutAction());
        stmt.bindString(23, entity.getScreenCaptureSourceFile());
        stmt.bindLong(24, entity.getScreenCaptureWaitTime());
        stmt.bindLong(25, entity.getScreenCaptureMatching());
    }

    /**
     * Same binding as the DatabaseStatement overload, for greenDAO's direct SQLiteStatement path;
     * changes to one must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PointBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ProjectId = entity.getProjectId();
        if (ProjectId != null) {
            stmt.bindLong(2, ProjectId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getViewX());
        stmt.bindLong(5, entity.getViewY());
        stmt.bindLong(6, entity.getX());
        stmt.bindLong(7, entity.getY());
        stmt.bindLong(8, entity.getClickTimes());
        stmt.bindDouble(9, entity.getClickInterval());
        stmt.bindDouble(10, entity.getGestureTime());
        stmt.bindDouble(11, entity.getTriggerInterval());
        stmt.bindDouble(12, entity.getLongPressTime());
        stmt.bindDouble(13, entity.getGestureType());
        stmt.bindLong(14, entity.getViewX1());
        stmt.bindLong(15, entity.getViewY1());
        stmt.bindLong(16, entity.getX1());
        stmt.bindLong(17, entity.getY1());
        stmt.bindLong(18, entity.getSlideTime());
        stmt.bindLong(19, entity.getMultipointGestureType());
        stmt.bindString(20, entity.getPointXYList());
        stmt.bindLong(21, entity.getScreenCaptureNextAction());
        stmt.bindLong(22, entity.getScreenCaptureTimeOutAction());
        stmt.bindString(23, entity.getScreenCaptureSourceFile());
        stmt.bindLong(24, entity.getScreenCaptureWaitTime());
        stmt.bindLong(25, entity.getScreenCaptureMatching());
    }

    /**
     * The key sits at offset + 0. isNull is checked first so a NULL _id yields a null key rather
     * than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PointBean readEntity(Cursor cursor, int offset) {
	// offset is where this entity's columns start in the cursor row. Each value is read at offset
	// plus its Property ordinal and passed to the constructor in that same order. Only id and
	// ProjectId are null-checked.
	PointBean entity = new PointBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ProjectId
            cursor.getInt(offset + 2), // Index
            cursor.getInt(offset + 3), // ViewX
            cursor.getInt(offset + 4), // ViewY
            cursor.getInt(offset + 5), // X
            cursor.getInt(offset + 6), // Y
            cursor.getInt(offset + 7), // ClickTimes
            cursor.getInt(offset + 8), // ClickInterval
            cursor.getInt(offset + 9), // GestureTime
            cursor.getInt(offset + 10), // TriggerInterval
            cursor.getInt(offset + 11), // LongPress
            cursor.getInt(offset + 12), // GestureType
            cursor.getInt(offset + 13), // ViewX1
            cursor.getInt(offset + 14), // ViewY1
            cursor.getInt(offset + 15), // X1
            cursor.getInt(offset + 16), // Y1
            cursor.getInt(offset + 17), // SlideTime
            cursor.getInt(offset + 18), // MultipointGestureType
            cursor.getString(offset + 19), // pointXYList
            cursor.getInt(offset + 20), // screenCaptureNextAction
            cursor.getInt(offset + 21), // screenCaptureTimeOutAction
            cursor.getString(offset + 22), // screenCaptureSourceFile
            cursor.getInt(offset + 23), // screenCaptureWaitTime
            cursor.getInt(offset + 24) // screenCaptureMatching
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointBean entity, int offset) {
        // Refreshes an entity already held in memory with the same offsets as the constructing
        // overload, for instance when greenDAO reloads it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setViewX(cursor.getInt(offset + 3));
        entity.setViewY(cursor.getInt(offset + 4));
        entity.setX(cursor.getInt(offset + 5));
        entity.setY(cursor.getInt(offset + 6));
        entity.setClickTimes(cursor.getInt(offset + 7));
        entity.setClickInterval(cursor.getInt(offset + 8));
        entity.setGestureTime(cursor.getInt(offset + 9));
        entity.setTriggerInterval(cursor.getInt(offset + 10));
        entity.setLongPressTime(cursor.getInt(offset + 11));
        entity.setGestureType(cursor.getInt(offset + 12));
        entity.setViewX1(cursor.getInt(offset + 13));
        entity.setViewY1(cursor.getInt(offset + 14));
        entity.setX1(cursor.getInt(offset + 15));
        entity.setY1(cursor.getInt(offset + 16));
        entity.setSlideTime(cursor.getInt(offset + 17));
        entity.setMultipointGestureType(cursor.getInt(offset + 18));
        entity.setPointXYList(cursor.getString(offset + 19));
        entity.setScreenCaptureNextAction(cursor.getInt(offset + 20));
        entity.setScreenCaptureTimeOutAction(cursor.getInt(offset + 21));
        entity.setScreenCaptureSourceFile(cursor.getString(offset + 22));
        entity.setScreenCaptureWaitTime(cursor.getInt(offset + 23));
        entity.setScreenCaptureMatching(cursor.getInt(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PointBean entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which equals _id because _id is an INTEGER
        // PRIMARY KEY, so it becomes the entity's key. For example, inserting into a table whose
        // highest id is 7 stores 8 here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PointBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PointBean entity) {
        // Unlike getKey, this dereferences entity, so it must not be null. A null id marks an
        // entity that has no row key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update and refresh operations work on PointBean entities.
        return true;
    }
    
    /** Internal query to resolve the "Points" to-many relationship of Project. */
    public List<PointBean> _queryProject_Points(Long ProjectId) {
        // Synchronizing on the DAO makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (project_PointsQuery == null) {
                QueryBuilder<PointBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the actual project id is
                // set per call below.
                queryBuilder.where(Properties.ProjectId.eq(null));
                project_PointsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy of the shared query, so setting
        // the parameter here does not disturb other threads using it.
        Query<PointBean> query = project_PointsQuery.forCurrentThread();
        // A null ProjectId produces PROJECT_ID = NULL, which SQL never matches, so the result is
        // an empty list rather than the points with no project.
        query.setParameter(0, ProjectId);
        return query.list();
    }

}
