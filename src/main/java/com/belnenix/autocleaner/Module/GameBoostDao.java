package com.belnenix.autocleaner.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access for GAME_BOOST, one package name per row.
 */
public class GameBoostDao extends AbstractDao<GameBoost, Long> {
    public static final String TABLENAME = "GAME_BOOST";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public GameBoostDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"GAME_BOOST\" (");
        sb.append("\"_id\" INTEGER PRIMARY KEY ,");
        // No UNIQUE constraint on PACKAGE_NAME, so duplicates are stored as separate rows.
        sb.append("\"PACKAGE_NAME\" TEXT);");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"GAME_BOOST\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, GameBoost gameBoost) {
        // Prevents a stale name from a reused statement being written when getName() is null.
        databaseStatement.clearBindings();
        Long id = gameBoost.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        // The entity's name goes into the PACKAGE_NAME column.
        String name = gameBoost.getName();
        if (name != null) {
            databaseStatement.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(GameBoost gameBoost) {
        return gameBoost.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public GameBoost readEntity(Cursor cursor, int offset) {
        // Offset is _id and offset + 1 is PACKAGE_NAME; both may be null.
        GameBoost gameBoost = new GameBoost(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        return gameBoost;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, GameBoost gameBoost) {
        sQLiteStatement.clearBindings();
        Long id = gameBoost.getId();
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        String name = gameBoost.getName();
        if (name != null) {
            sQLiteStatement.bindString(2, name);
        }
    }

    @Override
    public void readEntity(Cursor cursor, GameBoost gameBoost, int offset) {
        gameBoost.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        gameBoost.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(GameBoost gameBoost, long rowId) {
        // The generated row id becomes the entity id after insert.
        gameBoost.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GameBoost gameBoost) {
        // A null entity gives a null key.
        if (gameBoost != null) {
            return gameBoost.getId();
        }
        return null;
    }
}
