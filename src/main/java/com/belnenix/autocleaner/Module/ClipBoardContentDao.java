package com.belnenix.autocleaner.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access for CLIP_BOARD_CONTENT: text plus a TIME value per entry.
 */
public class ClipBoardContentDao extends AbstractDao<ClipBoardContent, Long> {
    public static final String TABLENAME = "CLIP_BOARD_CONTENT";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public static final Property Time = new Property(2, Long.TYPE, "time", false, "TIME");
    }

    public ClipBoardContentDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"CLIP_BOARD_CONTENT\" (");
        sb.append("\"_id\" INTEGER PRIMARY KEY ,");
        sb.append("\"CONTENT\" TEXT,");
        // TIME is NOT NULL, so getTime() is always bound and never read through isNull.
        sb.append("\"TIME\" INTEGER NOT NULL );");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"CLIP_BOARD_CONTENT\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, ClipBoardContent clipBoardContent) {
        // Clearing bindings keeps a null content from reusing the prior row's string.
        databaseStatement.clearBindings();
        Long id = clipBoardContent.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        String content = clipBoardContent.getContent();
        if (content != null) {
            // A null content leaves slot 2 unbound, which stores SQL NULL.
            databaseStatement.bindString(2, content);
        }
        // Bound even when 0, since the column rejects NULL.
        databaseStatement.bindLong(3, clipBoardContent.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(ClipBoardContent clipBoardContent) {
        return clipBoardContent.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ClipBoardContent readEntity(Cursor cursor, int offset) {
        // Content may come back null; TIME is read straight from offset + 2.
        ClipBoardContent clipBoardContent = new ClipBoardContent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2));
        return clipBoardContent;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, ClipBoardContent clipBoardContent) {
        sQLiteStatement.clearBindings();
        Long id = clipBoardContent.getId();
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        String content = clipBoardContent.getContent();
        if (content != null) {
            sQLiteStatement.bindString(2, content);
        }
        sQLiteStatement.bindLong(3, clipBoardContent.getTime());
    }

    @Override
    public void readEntity(Cursor cursor, ClipBoardContent clipBoardContent, int offset) {
        clipBoardContent.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        clipBoardContent.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same column order as the constructor path: id, content, time.
        clipBoardContent.setTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClipBoardContent clipBoardContent, long rowId) {
        // Writes the new row id into the entity after insert.
        clipBoardContent.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClipBoardContent clipBoardContent) {
        // Returns null for a null entity rather than throwing.
        if (clipBoardContent != null) {
            return clipBoardContent.getId();
        }
        return null;
    }
}
