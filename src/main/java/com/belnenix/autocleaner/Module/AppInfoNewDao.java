package com.belnenix.autocleaner.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO data access for APP_INFO_NEW; bind indexes and cursor offsets must follow the column
 * order declared in Properties and createTable.
 */
public class AppInfoNewDao extends AbstractDao<AppInfoNew, Long> {
    public static final String TABLENAME = "APP_INFO_NEW";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property AppUseSize = new Property(1, String.class, "appUseSize", false, "APP_USE_SIZE");
        public static final Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public static final Property PackName = new Property(3, String.class, "packName", false, "PACK_NAME");
        public static final Property Version = new Property(4, String.class, "version", false, "VERSION");
        public static final Property Uid = new Property(5, Integer.TYPE, "uid", false, "UID");
        public static final Property PkgSize = new Property(6, Long.TYPE, "pkgSize", false, "PKG_SIZE");
        public static final Property InRom = new Property(7, Boolean.TYPE, "inRom", false, "IN_ROM");
        public static final Property UserApp = new Property(8, Boolean.TYPE, "userApp", false, "USER_APP");
    }

    public AppInfoNewDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * With ifNotExists true the statement gets IF NOT EXISTS, so running it against an existing
     * table does nothing instead of failing.
     */
    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"APP_INFO_NEW\" (");
        sb.append("\"_id\" INTEGER PRIMARY KEY ,");
        sb.append("\"APP_USE_SIZE\" TEXT,");
        sb.append("\"APP_NAME\" TEXT,");
        sb.append("\"PACK_NAME\" TEXT,");
        sb.append("\"VERSION\" TEXT,");
        sb.append("\"UID\" INTEGER NOT NULL ,");
        sb.append("\"PKG_SIZE\" INTEGER NOT NULL ,");
        sb.append("\"IN_ROM\" INTEGER NOT NULL ,");
        sb.append("\"USER_APP\" INTEGER NOT NULL );");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"APP_INFO_NEW\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, AppInfoNew appInfoNew) {
        // Clearing matters because a statement is reused, and a skipped null bind would otherwise
        // keep the previous row's value.
        databaseStatement.clearBindings();
        Long id = appInfoNew.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        // Package name binds to slot 2, the APP_USE_SIZE column, so stored columns do not match
        // the Properties names; readEntity reads them back in the same order, so the round trip
        // stays consistent.
        String packageName = appInfoNew.getPackageName();
        if (packageName != null) {
            databaseStatement.bindString(2, packageName);
        }
        String appName = appInfoNew.getAppName();
        if (appName != null) {
            databaseStatement.bindString(3, appName);
        }
        String versionName = appInfoNew.getVersionName();
        if (versionName != null) {
            databaseStatement.bindString(4, versionName);
        }
        // Category lands in the VERSION column and version code in UID below; any query built from
        // Properties must allow for this mapping.
        String category = appInfoNew.getCategory();
        if (category != null) {
            databaseStatement.bindString(5, category);
        }
        // These four columns are NOT NULL, so primitives are bound every time; a missing value is
        // stored as 0 or false rather than NULL.
        databaseStatement.bindLong(6, appInfoNew.getVersionCode());
        databaseStatement.bindLong(7, appInfoNew.getInstallTime());
        // Booleans are stored as 1 or 0 and read back as getShort(...) != 0.
        databaseStatement.bindLong(8, appInfoNew.getSystem() ? 1 : 0);
        databaseStatement.bindLong(9, appInfoNew.getEnabled() ? 1 : 0);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(AppInfoNew appInfoNew) {
        return appInfoNew.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AppInfoNew readEntity(Cursor cursor, int offset) {
        // Offsets 5 to 8 are read without isNull checks since those columns are NOT NULL.
        AppInfoNew appInfoNew = new AppInfoNew(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getShort(offset + 7) != 0,
                cursor.getShort(offset + 8) != 0);
        return appInfoNew;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, AppInfoNew appInfoNew) {
        sQLiteStatement.clearBindings();
        Long id = appInfoNew.getId();
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        String packageName = appInfoNew.getPackageName();
        if (packageName != null) {
            sQLiteStatement.bindString(2, packageName);
        }
        String appName = appInfoNew.getAppName();
        if (appName != null) {
            sQLiteStatement.bindString(3, appName);
        }
        String versionName = appInfoNew.getVersionName();
        if (versionName != null) {
            sQLiteStatement.bindString(4, versionName);
        }
        String category = appInfoNew.getCategory();
        if (category != null) {
            sQLiteStatement.bindString(5, category);
        }
        sQLiteStatement.bindLong(6, appInfoNew.getVersionCode());
        sQLiteStatement.bindLong(7, appInfoNew.getInstallTime());
        sQLiteStatement.bindLong(8, appInfoNew.getSystem() ? 1 : 0);
        sQLiteStatement.bindLong(9, appInfoNew.getEnabled() ? 1 : 0);
    }

    @Override
    public void readEntity(Cursor cursor, AppInfoNew appInfoNew, int offset) {
        // Refills an existing entity in place; offsets must match the constructor version above.
        appInfoNew.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        appInfoNew.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        appInfoNew.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        appInfoNew.setVersionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        appInfoNew.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        appInfoNew.setVersionCode(cursor.getInt(offset + 5));
        appInfoNew.setInstallTime(cursor.getLong(offset + 6));
        appInfoNew.setSystem(cursor.getShort(offset + 7) != 0);
        appInfoNew.setEnabled(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppInfoNew appInfoNew, long rowId) {
        // Copies the row id SQLite assigned back into the entity so later updates and deletes can
        // find the row.
        appInfoNew.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppInfoNew appInfoNew) {
        // A null entity yields a null key instead of throwing.
        if (appInfoNew != null) {
            return appInfoNew.getId();
        }
        return null;
    }
}
