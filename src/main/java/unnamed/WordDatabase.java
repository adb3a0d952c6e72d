/*
 * Gives access to an SQLite database with one table per language code, created and filled from the
 * words.txt asset the first time it is opened. The constructor fixes tableName from the language
 * saved by the start menu and falls back to en. open() must run before database is used, and
 * close() ends the connection.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import ixlatra.wordsearch.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The word lists: one table per language code (columns category, word), filled on first open from
 * assets/words.txt. tableName is the saved language's table.
 */
public class WordDatabase {
    public SQLiteDatabase database;
    public String tableName;
    private final Helper helper;

    public WordDatabase(Context context) {
        helper = new Helper(context.getApplicationContext());
        tableName = LanguagePrefs.getString(context, context.getString(R.string.pref_key_language), "en");
    }

    public void open() {
        // On a fresh install the first call runs Helper.onCreate, which reads the whole of
        // words.txt.
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context) {
            // Uses version 1 with an empty onUpgrade, so an existing words.db is kept as it is.
            // Changes to the asset reach only a newly created database.
            super(context, "words.db", null, 1);
            this.context = context;
        }

        /**
         * Each line of words.txt is: language code, tab, category name, tab, words split by spaces.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String code : context.getResources().getStringArray(R.array.language_codes)) {
                // Every code in the language_codes array gets a table, even if words.txt has no
                // lines for it.
                db.execSQL("CREATE TABLE " + code + " (category TEXT NOT NULL, word TEXT NOT NULL)");
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("words.txt"), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] fields = line.split("\t");
                    // fields[0] names the target table, so it must be one of the codes created
                    // above. One compiled statement per line is reused for all of that line's
                    // words.
                    SQLiteStatement insert = db.compileStatement("INSERT INTO " + fields[0] + " (category, word) VALUES (?, ?)");
                    // The line en, tab, animals, tab, CAT DOG inserts two rows into en, both with
                    // category ANIMALS.
                    for (String word : fields[2].split(" ")) {
                        insert.bindString(1, fields[1].toUpperCase());
                        insert.bindString(2, word);
                        insert.executeInsert();
                    }
                    insert.close();
                }
            } catch (IOException e) {
                // SQLiteOpenHelper runs onCreate inside a transaction, so this exception leaves
                // the database uncreated and the next open tries again.
                throw new IllegalStateException("words.txt could not be read", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
