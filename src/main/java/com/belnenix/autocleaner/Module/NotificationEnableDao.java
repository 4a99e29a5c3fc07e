package com.belnenix.autocleaner.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access for NOTIFICATION_ENABLE: one row per app with its name and whether its
 * notifications are cleared.
 */
public class NotificationEnableDao extends AbstractDao<NotificationEnable, Long> {
    public static final String TABLENAME = "NOTIFICATION_ENABLE";

    public static class Properties {
        /**
         * The ordinals 0 to 3 match the CREATE TABLE column order, the bind indexes minus one, and
         * the cursor offsets. All four must change together.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public static final Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        /**
         * Boolean.TYPE maps to INTEGER NOT NULL, stored as 1 for true and 0 for false.
         */
        public static final Property Enable = new Property(3, Boolean.TYPE, "enable", false, "ENABLE");
    }

    public NotificationEnableDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"NOTIFICATION_ENABLE\" (");
        // _id is INTEGER PRIMARY KEY, that is, the SQLite row id, so an insert with no bound id
        // gets the next free one.
        sb.append("\"_id\" INTEGER PRIMARY KEY ,");
        sb.append("\"PACKAGE_NAME\" TEXT,");
        sb.append("\"APP_NAME\" TEXT,");
        sb.append("\"ENABLE\" INTEGER NOT NULL );");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"NOTIFICATION_ENABLE\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, NotificationEnable notificationEnable) {
        // Bindings are cleared first because a null field leaves its parameter unbound, and it
        // then binds NULL rather than the previous entity's value.
        databaseStatement.clearBindings();
        Long id = notificationEnable.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        String packagae = notificationEnable.getPackagae();
        if (packagae != null) {
            databaseStatement.bindString(2, packagae);
        }
        String appName = notificationEnable.getAppName();
        if (appName != null) {
            databaseStatement.bindString(3, appName);
        }
        // Always bound, since ENABLE is NOT NULL.
        databaseStatement.bindLong(4, notificationEnable.getEnable() ? 1 : 0);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(NotificationEnable notificationEnable) {
        return notificationEnable.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public NotificationEnable readEntity(Cursor cursor, int offset) {
        NotificationEnable notificationEnable = new NotificationEnable(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getShort(offset + 3) != 0);
        return notificationEnable;
    }

    /**
     * This is the same binding as the DatabaseStatement version, for the platform statement type,
     * and the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, NotificationEnable notificationEnable) {
        sQLiteStatement.clearBindings();
        Long id = notificationEnable.getId();
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        String packagae = notificationEnable.getPackagae();
        if (packagae != null) {
            sQLiteStatement.bindString(2, packagae);
        }
        String appName = notificationEnable.getAppName();
        if (appName != null) {
            sQLiteStatement.bindString(3, appName);
        }
        sQLiteStatement.bindLong(4, notificationEnable.getEnable() ? 1 : 0);
    }

    @Override
    public void readEntity(Cursor cursor, NotificationEnable notificationEnable, int offset) {
        notificationEnable.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        notificationEnable.setPackagae(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        notificationEnable.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        notificationEnable.setEnable(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(NotificationEnable notificationEnable, long rowId) {
        notificationEnable.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationEnable notificationEnable) {
        // A null entity gives a null key rather than throwing.
        if (notificationEnable != null) {
            return notificationEnable.getId();
        }
        return null;
    }
}
