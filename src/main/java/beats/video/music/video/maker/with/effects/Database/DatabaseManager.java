/*
 * Stores themes and songs in a local SQLite database with two tables, themes and songs, and maps
 * their rows to and from ThemeModel, OnlineSongModelList and UpdateModel objects. Each public
 * method begins by calling getDatabseInstance, which opens or reuses the helper's writable
 * database, so whichever call comes first is the one that triggers onCreate or onUpgrade. Inserts
 * copy model getters into columns named by the string fields, while the update methods change only
 * selected columns of one row picked by its id. Reads build a SELECT, walk the returned Cursor and
 * copy each column back through the model setters, closing the cursor before returning.
 */
package beats.video.music.video.maker.with.effects.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import beats.video.music.video.maker.with.effects.Model.OnlineSongModelList;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.Model.UpdateModel;

import java.util.ArrayList;

/**
 * Relies on SQLiteOpenHelper for creating the file and checking its version. The column-name
 * strings below feed the CREATE statements, the ContentValues keys and the getColumnIndex lookups,
 * but several WHERE clauses spell column names such as theme_id, song_id, category_id,
 * today_special and popular as literal text. A rename therefore has to touch both the field and
 * those query strings.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Name of the database file that SQLiteOpenHelper opens or creates in the app's database
     * directory.
     */
    private static final String db_name = "ThemeDatabase.db";
    /**
     * SQLiteOpenHelper compares this with the version recorded in an existing file. A file at a
     * lower version runs onUpgrade, which drops both tables, so raising this number erases every
     * stored theme and song on devices that already hold the file.
     */
    static final int db_ver = 2;
    /**
     * Set again on every getDatabseInstance call; SQLiteOpenHelper hands back its already open
     * database on repeated getWritableDatabase calls, so this normally keeps referring to the same
     * connection.
     */
    SQLiteDatabase writableDatabase;
    // themes table columns
    private String theme_id = "theme_id";
    /**
     * Each of these fields holds the exact column text used in SQL, so changing a value renames
     * the column only for databases created after the change.
     */
    private String theme_name = "theme_name";
    private String prefab_name = "prefab_name";
    private String bundle_url_offline = "bundle_url_offline";
    private String bundle_url_online = "bundle_url_online";
    private String bundle_ver = "bundle_ver";
    private String theme_img_url_offline = "theme_img_url_offline";
    private String theme_img_url_online = "theme_img_url_online";
    private String theme_thumb_url_online = "theme_thumb_url_online";
    private String song_url_offline = "song_url_offline";
    private String song_url_online = "song_url_online";
    private String song_img_url_online = "song_img_url_online";
    private String song_img_url_offline = "song_img_url_offline";
    private String song_name = "song_name";
    /**
     * Table of themes, keyed by theme_id.
     */
    private String table_themes = "themes";
    private String category_id = "category_id";
    /**
     * Stored as an integer; retrieveTodaySpecials lists only rows where it equals exactly 1, so
     * other non-zero values do not count as a special.
     */
    private String today_special = "today_special";
    /**
     * Stored as an integer; retrievePopular selects only rows where it equals exactly 1.
     */
    private String popular = "popular";
    /**
     * Overwritten by updateThemeInDatabase and updateThemeCountsInDatabase rather than incremented
     * here.
     */
    private String down_count = "down_count";
    /**
     * The field name differs from the column text it holds; checkThemeDownloaded reads any
     * non-zero value in this column as downloaded.
     */
    private String isDownloaded = "is_theme_downloaded";

    // db tables names
    // songs table columns
    private String table_songs = "songs";
    /**
     * Primary key of the songs table; every song lookup and update matches on it.
     */
    private String song_id = "song_id";
    /**
     * Same text as the themes table's song_name column. The two tables share the column names
     * song_name, song_url_offline and category_id, each held in its own field here so either
     * table's schema can change separately.
     */
    private String songs_song_name = "song_name";
    private String songs_song_url_offline = "song_url_offline";
    private String songs_song_url_online = "song_url_online";
    private String song_thumb_url_online = "song_thumb_url_online";
    private String song_thumb_url_offline = "song_thumb_url_offline";
    private String songs_category_id = "category_id";
    /**
     * Integer flag for the songs table; checkSongDownloaded treats any non-zero value as
     * downloaded.
     */
    private String isSongDownloaded = "is_song_downloaded";

    /**
     * Passes a null CursorFactory, so the default cursor type is used. Nothing is opened here; the
     * file is created or upgraded only when getWritableDatabase first runs.
     */
    public DatabaseManager(Context context) {
        super(context, db_name, null, db_ver);
    }

    /**
     * Every read and write in this class obtains its database through this method, so the first
     * call on a fresh install is what runs onCreate.
     */
    public SQLiteDatabase getDatabseInstance() {
        writableDatabase = getWritableDatabase();
        return writableDatabase;
    }

    /**
     * SQLiteOpenHelper runs this once when the file has no tables yet, and onUpgrade calls it
     * again after dropping them. IF NOT EXISTS keeps a second call from failing on a table that is
     * already present. Backticks quote each column name. In SQLite a VARCHAR2 column takes TEXT
     * affinity, and an INTEGER PRIMARY KEY column becomes the rowid alias, so theme_id and song_id
     * stay unique within their tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table_themes + " ( " + " `" + theme_id + "` INTEGER PRIMARY KEY " +
                "NOT NULL , " + " `" + theme_name + "` VARCHAR2, " + " `" + prefab_name + "` VARCHAR2, " + " `" +
                bundle_url_offline + "` VARCHAR2, " + " `" + bundle_url_online + "` VARCHAR2, " + " `" + bundle_ver +
                "` VARCHAR2, " + " `" + theme_img_url_offline + "` VARCHAR2, " + " `" + theme_img_url_online +
                "` VARCHAR2, " + " `" + theme_thumb_url_online + "` VARCHAR2, " + " `" + song_url_offline + "` " +
                "VARCHAR2, " + " `" + song_url_online + "` VARCHAR2, " + " `" + song_img_url_offline + "` VARCHAR2, " +
                " `" + song_img_url_online + "` VARCHAR2, " + " `" + today_special + "` INTEGER, " + " `" + popular +
                "` INTEGER, " + " `" + down_count + "` INTEGER, " + " `" + category_id + "` INTEGER, " + " `" +
                isDownloaded + "` INTEGER, " + " `" + song_name + "` VARCHAR2 " + " ) ");

        // Songs table with eight columns, keyed by song_id; category_id and the download flag are
        // integers and the rest are text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table_songs + " ( " + " `" + song_id + "` INTEGER PRIMARY KEY " +
                "NOT NULL , " + " `" + songs_song_name + "` VARCHAR2, " + " `" + songs_song_url_online + "` VARCHAR2," +
                " `" + songs_song_url_offline + "` VARCHAR2, " + " `" + song_thumb_url_online + "` VARCHAR2, " + " `"
                + song_thumb_url_offline + "` VARCHAR2, " + " `" + songs_category_id + "` INTEGER " + ", " + " `" +
                isSongDownloaded + "` INTEGER " + " ) ");
    }

    /**
     * Ignores oldVersion and newVersion, so every upgrade path discards all stored themes and
     * songs and starts with empty tables. The drops must come before onCreate: with IF NOT EXISTS,
     * the old tables and their old schema would otherwise survive untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + table_themes);
        db.execSQL("DROP TABLE IF EXISTS " + table_songs);
        onCreate(db);
    }

    /**
     * Writes all nineteen columns of the themes table from the model's getters.
     * SQLiteDatabase.insert returns -1 instead of throwing when a row breaks a constraint, and
     * that result is ignored here, so inserting a theme_id that already exists leaves the stored
     * row unchanged. updateThemeInDatabase is the way to change an existing row.
     */
    public void insertThemeInDatabase(ThemeModel themeModel) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        ContentValues contentValues = new ContentValues();
        contentValues.put(theme_id, themeModel.getTheme_id());
        contentValues.put(theme_name, themeModel.getTheme_name());
        contentValues.put(prefab_name, themeModel.getPrefab_name());
        contentValues.put(bundle_url_offline, themeModel.getBundle_url_offline());
        contentValues.put(bundle_url_online, themeModel.getBundle_url_online());
        contentValues.put(bundle_ver, themeModel.getBundle_ver());
        contentValues.put(theme_img_url_offline, themeModel.getTheme_img_url_offline());
        contentValues.put(theme_img_url_online, themeModel.getTheme_img_url_online());
        contentValues.put(theme_thumb_url_online, themeModel.getTheme_thumb_url_online());
        contentValues.put(song_url_offline, themeModel.getSong_url_offline());
        contentValues.put(song_url_online, themeModel.getSong_url_online());
        contentValues.put(song_img_url_offline, themeModel.getSong_img_url_offline());
        contentValues.put(song_img_url_online, themeModel.getSong_img_url_online());
        contentValues.put(song_name, themeModel.getSong_name());
        contentValues.put(category_id, themeModel.getCategory_id());
        contentValues.put(today_special, themeModel.getToday_special());
        contentValues.put(popular, themeModel.getPopular());
        contentValues.put(down_count, themeModel.getDown_count());
        contentValues.put(isDownloaded, themeModel.getIsDownloaded());
        sqLiteDatabase.insert(table_themes, null, contentValues);
    }

    /**
     * Sets the four offline paths, the downloaded flag and down_count on the row whose theme_id
     * equals id, leaving every other column as it was. The id is appended as plain integer text,
     * so id 42 gives the clause theme_id=42. When no row matches, update changes nothing and
     * raises no error.
     */
    public void updateThemeInDatabase(int id, UpdateModel updateModel) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();

        ContentValues contentValues = new ContentValues();
        contentValues.put(bundle_url_offline, updateModel.getBundle_url_offline());
        contentValues.put(theme_img_url_offline, updateModel.getTheme_img_url_offline());
        contentValues.put(song_url_offline, updateModel.getSong_url_offline());
        contentValues.put(song_img_url_offline, updateModel.getSong_img_url_offline());
        contentValues.put(isDownloaded, updateModel.getIsDownloaded());
        contentValues.put(down_count, updateModel.getDown_count());
        sqLiteDatabase.update(table_themes, contentValues, theme_id + "=" + id, null);
    }

    /**
     * Overwrites only down_count and today_special on one theme. For example, id 5, downcount 120
     * and todaySpecial 1 store 120 downloads and make theme 5 appear in retrieveTodaySpecials,
     * which looks for the value 1.
     */
    public void updateThemeCountsInDatabase(int id, int downcount, int todaySpecial) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();

        ContentValues contentValues = new ContentValues();
        contentValues.put(down_count, downcount);
        contentValues.put(today_special, todaySpecial);
        sqLiteDatabase.update(table_themes, contentValues, theme_id + "=" + id, null);
    }

    public void updateThemeDownCountDatabase(int id, ArrayList<Integer> downcount) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();

        ContentValues contentValues = new ContentValues();
        sqLiteDatabase.update(table_themes, contentValues, category_id + "=" + category_id, null);
    }

    /**
     * Looks the theme up by its primary key, so at most one row can match. When it does, the
     * result is whether that row's is_theme_downloaded value is non-zero: a stored 1 gives true
     * and a stored 0 gives false.
     */
    @SuppressLint("Range")
    public boolean checkThemeDownloaded(int theme_id) {
        boolean check = false;
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        if (sqLiteDatabase == null) {
            return false;
        } else {
            // theme_id here is the int parameter, which hides the column-name field, so the
            // literal column name is written into the query.
            String query = "SELECT * FROM " + table_themes + " WHERE theme_id = " + theme_id;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
            } else if (cursor != null) {
                cursor.close();
            }
            // looping through all rows
            if (cursor.moveToFirst()) {
                // The flag is reassigned on each row, so the last row read decides the result.
                // With a primary-key match, only one row is ever read.
                do {
                    int downloaded = cursor.getInt(cursor.getColumnIndex(isDownloaded));
                    if (downloaded != 0) {
                        check = true;
                    } else {
                        check = false;
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return check;
    }

    /**
     * Searches the themes table, not the songs table, for rows whose song_name equals the
     * argument. The name is bound through the ? placeholder, so it is passed as a value and not
     * spliced into the SQL text. When a row matches, the result is true unless the name is the
     * empty string.
     */
    @SuppressLint("Range")
    public boolean checkThemeSongs(String song_name) {
        boolean check = false;
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        if (sqLiteDatabase == null) {
            return false;
        } else {
            // a null name matches no row
            if (song_name == null) {
                return false;
            }
            String query = "SELECT * FROM " + table_themes + " WHERE song_name = ?";
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{song_name});
            if (cursor != null && cursor.moveToFirst()) {
            } else if (cursor != null) {
                cursor.close();
            }
            // looping through all rows
            if (cursor.moveToFirst()) {
                do {
                    // DatabaseManager.this is needed because the parameter song_name hides the
                    // field that holds the column name. Every matched row holds the same name as
                    // the argument, so whichever row comes last gives the same answer.
                    check = !cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_name)).equals("");

                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return check;
    }

    /**
     * Returns null when no theme has this id, so callers must check for null before use. Otherwise
     * it returns a new ThemeModel filled from all nineteen columns of the single matching row.
     */
    @SuppressLint("Range")
    public ThemeModel retrieveThemeFromDatabase(int theme_id) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        String selectedQuery = "SELECT * FROM " + table_themes + " WHERE theme_id = " + theme_id;
        ThemeModel themeModel = new ThemeModel();
        Cursor cursor = sqLiteDatabase.rawQuery(selectedQuery, null);
        // The empty branch leaves the cursor on the first row for the reads below. The else branch
        // closes the cursor and returns null when the query finds nothing.
        if (cursor != null && cursor.moveToFirst()) {
        } else if (cursor != null) {
            cursor.close();
            return null;
        }
        // Only the theme_id field needs DatabaseManager.this here, because the int parameter hides
        // it. The other columns carry the prefix only for consistency, since no local name hides
        // them.
        themeModel.setTheme_id((cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.theme_id))));
        themeModel.setTheme_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_name)));
        themeModel.setPrefab_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.prefab_name)));
        themeModel.setBundle_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_offline)));
        themeModel.setBundle_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_online)));
        themeModel.setBundle_ver(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.bundle_ver)));
        themeModel.setTheme_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_offline)));
        themeModel.setTheme_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_online)));
        themeModel.setTheme_thumb_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_thumb_url_online)));
        themeModel.setSong_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_offline)));
        themeModel.setSong_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_online)));
        themeModel.setSong_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_name)));
        themeModel.setSong_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_offline)));
        themeModel.setSong_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_online)));
        themeModel.setCategory_id(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.category_id)));
        themeModel.setToday_special(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.today_special)));
        themeModel.setPopular(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.popular)));
        themeModel.setDown_count(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.down_count)));
        themeModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.isDownloaded)));
        // Closed only after every column has been copied, because reading from a closed Cursor
        // throws.
        cursor.close();
        return themeModel;
    }

    /**
     * Returns one ThemeModel per theme whose category_id equals the argument, in whatever order
     * SQLite returns them, since there is no ORDER BY. When nothing matches, it returns an empty
     * list rather than null.
     */
    @SuppressLint("Range")
    public ArrayList<ThemeModel> retrieveThemeByCategoryId(int category_id) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        String selectedQuery = "SELECT * FROM " + table_themes + " WHERE category_id = " + category_id;
        ArrayList<ThemeModel> themeList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(selectedQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
        } else if (cursor != null) {
            cursor.close();
            return themeList;
        }

        // looping through all rows and adding to the list
        if (cursor.moveToFirst()) {
            // A fresh ThemeModel is built on each pass; reusing one object would make every list
            // entry point to the last row read.
            do {
                ThemeModel themeModel = new ThemeModel();
                themeModel.setTheme_id((cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.theme_id))));
                themeModel.setTheme_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_name)));
                themeModel.setPrefab_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.prefab_name)));
                themeModel.setBundle_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_offline)));
                themeModel.setBundle_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_online)));
                themeModel.setBundle_ver(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.bundle_ver)));
                themeModel.setTheme_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_offline)));
                themeModel.setTheme_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_online)));
                themeModel.setTheme_thumb_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_thumb_url_online)));
                themeModel.setSong_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_offline)));
                themeModel.setSong_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_online)));
                themeModel.setSong_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_name)));
                themeModel.setSong_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_offline)));
                themeModel.setSong_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_online)));
                themeModel.setCategory_id(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.category_id)));
                themeModel.setToday_special(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.today_special)));
                themeModel.setPopular(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.popular)));
                themeModel.setDown_count(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.down_count)));
                themeModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.isDownloaded)));
                // Adding theme to list
                themeList.add(themeModel);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // return theme list
        return themeList;
    }

    /**
     * Lists themes whose today_special is exactly 1; values such as 2 or -1 are left out. When
     * nothing matches, it returns an empty list rather than null.
     */
    @SuppressLint("Range")
    public ArrayList<ThemeModel> retrieveTodaySpecials() {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        String selectedQuery = "SELECT * FROM " + table_themes + " WHERE today_special = 1";
        ArrayList<ThemeModel> themeList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(selectedQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
        } else if (cursor != null) {
            cursor.close();
            return themeList;
        }

        // looping through all rows and adding to the list
        if (cursor.moveToFirst()) {
            // Same column-by-column copy as retrieveThemeByCategoryId, so a new column has to be
            // added to every read loop in this class.
            do {
                ThemeModel themeModel = new ThemeModel();
                themeModel.setTheme_id((cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.theme_id))));
                themeModel.setTheme_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_name)));
                themeModel.setPrefab_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.prefab_name)));
                themeModel.setBundle_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_offline)));
                themeModel.setBundle_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_online)));
                themeModel.setBundle_ver(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.bundle_ver)));
                themeModel.setTheme_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_offline)));
                themeModel.setTheme_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_online)));
                themeModel.setTheme_thumb_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_thumb_url_online)));
                themeModel.setSong_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_offline)));
                themeModel.setSong_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_online)));
                themeModel.setSong_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_name)));
                themeModel.setSong_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_offline)));
                themeModel.setSong_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_online)));
                themeModel.setCategory_id(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.category_id)));
                themeModel.setToday_special(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.today_special)));
                themeModel.setPopular(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.popular)));
                themeModel.setDown_count(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.down_count)));
                themeModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.isDownloaded)));
                // Adding theme to list
                themeList.add(themeModel);
            } while (cursor.moveToNext());
            cursor.close();

        }
        // return theme list
        return themeList;
    }

    /**
     * Lists themes whose popular flag is exactly 1, in SQLite's own order, and returns an empty
     * list when none match.
     */
    @SuppressLint("Range")
    public ArrayList<ThemeModel> retrievePopular() {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        String selectedQuery = "SELECT * FROM " + table_themes + " WHERE popular = 1";
        ArrayList<ThemeModel> themeList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(selectedQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
        } else if (cursor != null) {
            cursor.close();
            return themeList;
        }

        // looping through all rows and adding to the list
        if (cursor.moveToFirst()) {
            // Each row produces its own ThemeModel, added to the list in cursor order.
            do {
                ThemeModel themeModel = new ThemeModel();
                themeModel.setTheme_id((cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.theme_id))));
                themeModel.setTheme_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_name)));
                themeModel.setPrefab_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.prefab_name)));
                themeModel.setBundle_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_offline)));
                themeModel.setBundle_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_online)));
                themeModel.setBundle_ver(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.bundle_ver)));
                themeModel.setTheme_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_offline)));
                themeModel.setTheme_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_online)));
                themeModel.setTheme_thumb_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_thumb_url_online)));
                themeModel.setSong_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_offline)));
                themeModel.setSong_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_online)));
                themeModel.setSong_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_name)));
                themeModel.setSong_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_offline)));
                themeModel.setSong_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_online)));
                themeModel.setCategory_id(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.category_id)));
                themeModel.setToday_special(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.today_special)));
                themeModel.setPopular(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.popular)));
                themeModel.setDown_count(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.down_count)));
                themeModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.isDownloaded)));
                // Adding theme to list
                themeList.add(themeModel);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // return theme list
        return themeList;
    }

    /**
     * Returns every theme, highest theme_id first, treating larger ids as newer. For example,
     * stored ids 3, 7 and 5 come back as 7, 5, 3.
     */
    @SuppressLint("Range")
    public ArrayList<ThemeModel> retrieveNewThemes() {

        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        ArrayList<ThemeModel> themeList = new ArrayList<>();

        // A null column array selects every column, and the last argument is the ORDER BY clause.
        Cursor cursor = sqLiteDatabase.query(table_themes, null, null, null, null, null, theme_id + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
        } else if (cursor != null) {
            cursor.close();
            return themeList;
        }

        // looping through all rows and adding to the list
        if (cursor.moveToFirst()) {
            do {
                ThemeModel themeModel = new ThemeModel();
                themeModel.setTheme_id((cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.theme_id))));
                themeModel.setTheme_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_name)));
                themeModel.setPrefab_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.prefab_name)));
                themeModel.setBundle_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_offline)));
                themeModel.setBundle_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.bundle_url_online)));
                themeModel.setBundle_ver(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.bundle_ver)));
                themeModel.setTheme_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_offline)));
                themeModel.setTheme_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_img_url_online)));
                themeModel.setTheme_thumb_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.theme_thumb_url_online)));
                themeModel.setSong_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_offline)));
                themeModel.setSong_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_url_online)));
                themeModel.setSong_name(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_name)));
                themeModel.setSong_img_url_offline(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_offline)));
                themeModel.setSong_img_url_online(cursor.getString(cursor.getColumnIndex(DatabaseManager.this.song_img_url_online)));
                themeModel.setCategory_id(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.category_id)));
                themeModel.setToday_special(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.today_special)));
                themeModel.setPopular(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.popular)));
                themeModel.setDown_count(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.down_count)));
                themeModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.isDownloaded)));
                // Adding theme to list
                themeList.add(themeModel);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // return theme list
        return themeList;
    }

    /**
     * getCount makes the cursor step through the whole result, so the number equals the table's
     * row count. An empty table gives 0.
     */
    public int getTotalThemesCount() {
        String countQuery = "SELECT  * FROM " + table_themes;
        SQLiteDatabase db = getDatabseInstance();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts rows in the songs table the same way; an empty table gives 0.
     */
    public int getTotalSongCount() {
        String countQuery = "SELECT  * FROM " + table_songs;
        SQLiteDatabase db = getDatabseInstance();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Maps getId to song_id and getCat_id to category_id and copies the other six fields directly.
     * As with themes, a duplicate song_id makes insert return -1 without throwing and the existing
     * row stays as it was. CheckSongInDatabase tells whether a row with that id already exists,
     * which decides between calling this method and updateSongInDatabase.
     */
    public void insertSongInDatabase(OnlineSongModelList onlineSongModelList) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        ContentValues contentValues = new ContentValues();
        contentValues.put(song_id, onlineSongModelList.getId());
        contentValues.put(songs_song_name, onlineSongModelList.getSong_name());
        contentValues.put(songs_song_url_online, onlineSongModelList.getSong_url_online());
        contentValues.put(songs_song_url_offline, onlineSongModelList.getSong_url_offline());
        contentValues.put(song_thumb_url_online, onlineSongModelList.getSong_thumb_url_online());
        contentValues.put(song_thumb_url_offline, onlineSongModelList.getSong_thumb_url_offline());
        contentValues.put(songs_category_id, onlineSongModelList.getCat_id());
        contentValues.put(isSongDownloaded, onlineSongModelList.getIsDownloaded());
        sqLiteDatabase.insert(table_songs, null, contentValues);
    }

    /**
     * Looks the song up by its primary key, so at most one row matches. The result is whether that
     * row's is_song_downloaded value is non-zero, for example 1 gives true and 0 gives false.
     */
    @SuppressLint("Range")
    public boolean checkSongDownloaded(int song_id) {
        boolean check = false;
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        if (sqLiteDatabase == null) {
            return true;
        } else {
            String query = "SELECT * FROM " + table_songs + " WHERE song_id = " + song_id;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
            } else if (cursor != null) {
                cursor.close();
            }
            // looping through all rows
            if (cursor.moveToFirst()) {
                // Reassigned per row, so the last row read decides; song_id is unique, so only one
                // row is read.
                do {
                    int downloaded = cursor.getInt(cursor.getColumnIndex(isSongDownloaded));
                    if (downloaded != 0) {
                        check = true;
                    } else {
                        check = false;
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return check;
    }

    /**
     * Tests only whether a row with this id exists, without reading any column. For example, one
     * stored row with song_id 12 gives a count of 1 and so true, while an unknown id gives 0 and
     * so false.
     */
    public boolean CheckSongInDatabase(int song_id) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        if (sqLiteDatabase == null) {
            return true;
        } else {
            String query = "SELECT * FROM " + table_songs + " WHERE song_id = " + song_id;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            // A negative count is handled the same way as zero here.
            if (cursor.getCount() <= 0) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return true;
            }
        }
    }

    /**
     * Updates only the offline song path, the offline thumbnail and the downloaded flag; name,
     * online URLs and category stay as they were. UpdateModel's song_img_url_offline value is
     * written into the song_thumb_url_offline column, since the songs table has no column named
     * after song images.
     */
    public void updateSongInDatabase(int song_id, UpdateModel updateModel) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();

        ContentValues contentValues = new ContentValues();
        contentValues.put(songs_song_url_offline, updateModel.getSong_url_offline());
        contentValues.put(song_thumb_url_offline, updateModel.getSong_img_url_offline());
        contentValues.put(isSongDownloaded, updateModel.getIsDownloaded());

        // DatabaseManager.this is needed because the int parameter hides the column-name field.
        // For example, song_id 9 produces the clause song_id=9.
        sqLiteDatabase.update(table_songs, contentValues, DatabaseManager.this.song_id + "=" + song_id, null);
    }

    /**
     * Returns null when no song has this id. Otherwise it returns a new OnlineSongModelList filled
     * from all eight columns of the matching row.
     */
    @SuppressLint("Range")
    public OnlineSongModelList retrieveSongFromDatabase(int song_id) {
        SQLiteDatabase sqLiteDatabase = getDatabseInstance();
        String selectedQuery = "SELECT * FROM " + table_songs + " WHERE song_id = " + song_id;
        OnlineSongModelList onlineSongModelList = new OnlineSongModelList();
        Cursor cursor = sqLiteDatabase.rawQuery(selectedQuery, null);
        // The empty branch keeps the cursor on the first row for the reads that follow; the else
        // branch closes it and returns null when nothing matched.
        if (cursor != null && cursor.moveToFirst()) {
        } else if (cursor != null) {
            cursor.close();
            return null;
        }
        onlineSongModelList.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.this.song_id)));
        onlineSongModelList.setCat_id(cursor.getInt(cursor.getColumnIndex(songs_category_id)));
        onlineSongModelList.setSong_name(cursor.getString(cursor.getColumnIndex(songs_song_name)));
        onlineSongModelList.setSong_url_online(cursor.getString(cursor.getColumnIndex(songs_song_url_online)));
        onlineSongModelList.setSong_url_offline(cursor.getString(cursor.getColumnIndex(songs_song_url_offline)));
        onlineSongModelList.setSong_thumb_url_online(cursor.getString(cursor.getColumnIndex(song_thumb_url_online)));
        onlineSongModelList.setSong_thumb_url_offline(cursor.getString(cursor.getColumnIndex(song_thumb_url_offline)));
        onlineSongModelList.setIsDownloaded(cursor.getInt(cursor.getColumnIndex(isSongDownloaded)));
        // Closed after all eight values are copied, since the returned object holds copies of the
        // values and not the cursor itself.
        cursor.close();
        return onlineSongModelList;
    }

}
