package com.tool.smarttool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tool.smarttool.app.MyApp;
import com.tool.smarttool.module.callshow.ui.CallShowMainActivity;

/**
 * Keeps the user config in SQLite as a single row. Saving writes only the columns it is given, and
 * a save is visible to the next load at once.
 */
public class UserConfigHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "user_config.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "user_config";
    private static final String COLUMN_ID = "_id";
    /**
     * The only row id. Query, update and insert all use it, which keeps the table at one row.
     */
    private static final String ROW_ID = "1";

    private static final String IS_OPEN_CALL_SHOW = "isOpenCallShow";
    private static final String IS_OPEN_VOICE = "isOpenVoice";
    private static final String IS_OPEN_LOCK_SCREEN = "isOpenLockScreen";
    private static final String LOCK_SCREEN_IMAGE_URL = "lockScreenImageUrl";
    private static final String LOCK_SCREEN_IMAGE_RESOURCE_ID = "lockScreenImageResourceId";
    private static final String CALL_SHOW_PATH = "callShowPath";

    /**
     * Tied to the context it was made with. getInstance replaces it when MyApp's context is a
     * different object.
     */
    private static UserConfigHelper instance;

    private final Context context;

    private UserConfigHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The helper of the current application context. A new context (a test's fresh application)
     * gets a new helper.
     */
    public static synchronized UserConfigHelper getInstance() {
        Context appContext = MyApp.getContext();
        // Compared by identity: the same application object keeps the open helper.
        if (instance == null || instance.context != appContext) {
            instance = new UserConfigHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Flags default to 0, so an insert that gives only some columns still reads them as off.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + IS_OPEN_CALL_SHOW + " INTEGER DEFAULT 0, "
                + IS_OPEN_VOICE + " INTEGER DEFAULT 0, "
                + IS_OPEN_LOCK_SCREEN + " INTEGER DEFAULT 0, "
                + LOCK_SCREEN_IMAGE_URL + " TEXT, "
                + CALL_SHOW_PATH + " TEXT, "
                + LOCK_SCREEN_IMAGE_RESOURCE_ID + " INTEGER DEFAULT 0)");
        // The row is created with the database, so the first load already returns the first GIF's
        // URL.
        ContentValues row = new ContentValues();
        row.put(CALL_SHOW_PATH, CallShowMainActivity.FIRST_GIF_URL);
        insertRow(db, row);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }

    /**
     * Reads the config row. Without a row every flag reads 0 and the strings null.
     */
    public static synchronized UserConfig loadUserConfig() {
        // Static and synchronized like saveUserConfig, so loads and saves run one at a time across
        // threads.
        SQLiteDatabase db = getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE, null, COLUMN_ID + " = ?", new String[]{ROW_ID},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new UserConfig(
                        cursor.getInt(cursor.getColumnIndexOrThrow(IS_OPEN_CALL_SHOW)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(IS_OPEN_VOICE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(IS_OPEN_LOCK_SCREEN)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(LOCK_SCREEN_IMAGE_RESOURCE_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LOCK_SCREEN_IMAGE_URL)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CALL_SHOW_PATH)));
            }
            // The same as fresh column defaults, except callShowPath, which onCreate fills when it
            // makes the row.
            return new UserConfig(0, 0, 0, 0, null, null);
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the given columns of the config row; the keys are column names. Other columns keep
     * their values.
     */
    public static synchronized void saveUserConfig(ContentValues values) {
        if (values == null || values.size() == 0) {
            return;
        }
        SQLiteDatabase db = getInstance().getWritableDatabase();
        int updated = db.update(TABLE, values, COLUMN_ID + " = ?", new String[]{ROW_ID});
        // No row matched. Insert one with id 1 from these values; columns not given take their
        // defaults.
        if (updated == 0) {
            insertRow(db, values);
        }
    }

    /**
     * The saved call-show media path: the first GIF's URL until the user picks one.
     */
    public String getCallShowPath() {
        // Reads the whole row and may open the database, so this touches disk.
        return loadUserConfig().getCallShowPath();
    }

    private static void insertRow(SQLiteDatabase db, ContentValues values) {
        // Copied so the caller's values do not gain the _id key.
        ContentValues row = new ContentValues(values);
        // Stored as a number to match the INTEGER primary key.
        row.put(COLUMN_ID, Long.parseLong(ROW_ID));
        db.insert(TABLE, null, row);
    }
}
