package com.lanberen.itooth.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanberen.itooth.model.FeedBackDBModel;

import java.sql.SQLException;

/**
 * The app's local ORMLite database. It holds the feedback chat history (FeedBackDBModel). One
 * instance per process, bound to the application context.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "itooth.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private RuntimeExceptionDao<FeedBackDBModel, Integer> feedBackDBModels;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FeedBackDBModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The history is only a local copy of what the server keeps, so an upgrade starts the table anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, FeedBackDBModel.class, true);
            TableUtils.createTable(connectionSource, FeedBackDBModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The feedback table's DAO; SQL errors come out as RuntimeException.
     */
    public synchronized RuntimeExceptionDao<FeedBackDBModel, Integer> getFeedBackDBModels() {
        if (feedBackDBModels == null) {
            feedBackDBModels = getRuntimeExceptionDao(FeedBackDBModel.class);
        }
        return feedBackDBModels;
    }
}
