package com.galrerix.grammar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds the app's content database from the SQL file shipped in assets/ and hands out handles on
 * it. Every reader closes its handle after each use, so getStaticDb opens a new one each call.
 */
public class DBHelper {

    /**
     * DATABASE AND SQL FILE NAMES.
     */
    private static final String DATABASE_NAME = "grammar.db";
    private static final String DATABASE_SQL_ASSET = "grammar.sql";

    private static File databaseFile;

    /**
     * Builds the database when it does not exist yet or when overwrite is true. A rebuild starts
     * over from the SQL file, so every played flag is reset.
     */
    public static synchronized void createDatabaseIfNotExists(Context context, boolean overwrite) throws IOException {
        databaseFile = context.getDatabasePath(DATABASE_NAME);
        if (databaseFile.exists() && !overwrite) {
            return;
        }
        databaseFile.delete();
        databaseFile.getParentFile().mkdirs();

        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATABASE_SQL_ASSET), "UTF-8"));
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        db.beginTransaction();
        try {
            // Each statement ends with ";" at the end of a line; whole lines starting with "--"
            // are comments.
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                if (trimmed.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            reader.close();
        }
    }

    /**
     * An open read/write handle on the database that createDatabaseIfNotExists built.
     */
    public static SQLiteDatabase getStaticDb() {
        return SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
