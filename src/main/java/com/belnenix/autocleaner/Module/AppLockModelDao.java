package com.belnenix.autocleaner.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access for APP_LOCK_MODEL, one package name per row keyed by _id.
 */
public class AppLockModelDao extends AbstractDao<AppLockModel, Long> {
    public static final String TABLENAME = "APP_LOCK_MODEL";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Packetname = new Property(1, String.class, "packetname", false, "PACKETNAME");
    }

    public AppLockModelDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"APP_LOCK_MODEL\" (");
        sb.append("\"_id\" INTEGER PRIMARY KEY ,");
        // PACKETNAME has no UNIQUE constraint, so the same package can be inserted more than once.
        sb.append("\"PACKETNAME\" TEXT);");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"APP_LOCK_MODEL\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, AppLockModel appLockModel) {
        // Clearing before binding keeps a reused statement from carrying the last row's package
        // name into a null one.
        databaseStatement.clearBindings();
        Long id = appLockModel.getId();
        // Without an id the primary key is left unbound and SQLite generates it.
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        String packageName = appLockModel.getPackageName();
        if (packageName != null) {
            databaseStatement.bindString(2, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(AppLockModel appLockModel) {
        return appLockModel.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AppLockModel readEntity(Cursor cursor, int offset) {
        // Column 0 is _id and column 1 is PACKETNAME, relative to offset when the row is part of
        // a joined cursor.
        AppLockModel appLockModel = new AppLockModel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        return appLockModel;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, AppLockModel appLockModel) {
        sQLiteStatement.clearBindings();
        Long id = appLockModel.getId();
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        String packageName = appLockModel.getPackageName();
        if (packageName != null) {
            sQLiteStatement.bindString(2, packageName);
        }
    }

    @Override
    public void readEntity(Cursor cursor, AppLockModel appLockModel, int offset) {
        appLockModel.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        appLockModel.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppLockModel appLockModel, long rowId) {
        // Stores the generated row id on the entity so it counts as keyed afterward.
        appLockModel.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppLockModel appLockModel) {
        if (appLockModel != null) {
            return appLockModel.getId();
        }
        return null;
    }
}
