package com.belnenix.autocleaner.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access for NOTIFICATION_CLEAN; every column except the key is nullable.
 */
public class NotificationCleanDao extends AbstractDao<NotificationClean, Long> {
    public static final String TABLENAME = "NOTIFICATION_CLEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * DATE is a boxed Long, so a missing time is stored as NULL rather than 0, unlike the NOT
         * NULL time columns in the other tables.
         */
        public static final Property Date = new Property(2, Long.class, "date", false, "DATE");
        public static final Property Title = new Property(3, String.class, "title", false, "TITLE");
        public static final Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }

    public NotificationCleanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"NOTIFICATION_CLEAN\" (");
        sb.append("\"_id\" INTEGER PRIMARY KEY ,");
        sb.append("\"PACKAGE_NAME\" TEXT,");
        sb.append("\"DATE\" INTEGER,");
        sb.append("\"TITLE\" TEXT,");
        sb.append("\"CONTENT\" TEXT);");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"NOTIFICATION_CLEAN\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, NotificationClean notificationClean) {
        // Clearing is needed since every field here may be skipped when null, and skipped slots
        // would otherwise keep the previous row's values.
        databaseStatement.clearBindings();
        Long id = notificationClean.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        String packageName = notificationClean.getPackageName();
        if (packageName != null) {
            databaseStatement.bindString(2, packageName);
        }
        // The entity's time is stored in the DATE column.
        Long time = notificationClean.getTime();
        if (time != null) {
            databaseStatement.bindLong(3, time);
        }
        String title = notificationClean.getTitle();
        if (title != null) {
            databaseStatement.bindString(4, title);
        }
        String content = notificationClean.getContent();
        if (content != null) {
            databaseStatement.bindString(5, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(NotificationClean notificationClean) {
        return notificationClean.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public NotificationClean readEntity(Cursor cursor, int offset) {
        // Each column is null-checked, DATE included, because none is declared NOT NULL.
        NotificationClean notificationClean = new NotificationClean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        return notificationClean;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, NotificationClean notificationClean) {
        sQLiteStatement.clearBindings();
        Long id = notificationClean.getId();
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        String packageName = notificationClean.getPackageName();
        if (packageName != null) {
            sQLiteStatement.bindString(2, packageName);
        }
        Long time = notificationClean.getTime();
        if (time != null) {
            sQLiteStatement.bindLong(3, time);
        }
        String title = notificationClean.getTitle();
        if (title != null) {
            sQLiteStatement.bindString(4, title);
        }
        String content = notificationClean.getContent();
        if (content != null) {
            sQLiteStatement.bindString(5, content);
        }
    }

    @Override
    public void readEntity(Cursor cursor, NotificationClean notificationClean, int offset) {
        notificationClean.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        notificationClean.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL DATE comes back as a null Long, not 0.
        notificationClean.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        notificationClean.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        notificationClean.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotificationClean notificationClean, long rowId) {
        // Stores the assigned row id on the entity.
        notificationClean.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationClean notificationClean) {
        // Returns null for a null entity.
        if (notificationClean != null) {
            return notificationClean.getId();
        }
        return null;
    }
}
