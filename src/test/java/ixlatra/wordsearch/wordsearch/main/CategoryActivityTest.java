/*
 * Checks the category list and the word data behind it. The list shows four categories, each with
 * an image and a word count, and a tap saves the category name and opens GameActivity. For every
 * code in R.array.language_codes, WordDatabase opens a table named by that code that holds words
 * for each category. No word is shared between languages.
 */
package ixlatra.wordsearch.wordsearch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ixlatra.wordsearch.Host;
import ixlatra.wordsearch.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LanguagePrefs;
import unnamed.WordDatabase;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachCategoryWithItsImageAndWordCountAndATapOpensTheGame() throws Exception {
        Host.picasso();
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.category_list);
        // Waiting for the fourth row's image also means the list has bound at least four rows.
        Host.await(() -> ((ImageView) list.getChildAt(3).findViewById(R.id.imageCategory)).getDrawable() != null);
        String[] names = {"ANIMALS", "COLORS", "FRUITS", "SPORTS"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.textViewCategoryName));
            assertEquals("10 words", text(list.getChildAt(i), R.id.textViewCount));
        }

        // categorySelected is static, so it is reset first to show that the tap itself sets it.
        CategoryActivity.categorySelected = false;
        list.getChildAt(2).findViewById(R.id.relativeLayout).performClick();
        assertEquals("FRUITS", LanguagePrefs.getString(categories, "catName", null));
        assertTrue(CategoryActivity.categorySelected);
        assertEquals(GameActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyLanguageHasItsOwnWordsForEveryCategoryAndTheSavedOneIsUsed() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> seen = new HashSet<>();
        for (String code : context.getResources().getStringArray(R.array.language_codes)) {
            // Saving the code under the language key before opening makes WordDatabase pick the
            // table named by that code.
            LanguagePrefs.put(context, context.getString(R.string.pref_key_language), code);
            Set<String> language = new HashSet<>();
            WordDatabase words = new WordDatabase(context);
            words.open();
            assertEquals(code, words.tableName);
            for (String category : context.getResources().getStringArray(R.array.category)) {
                // The category is bound as a parameter after upper-casing; the table name is
                // concatenated because SQL parameters cannot stand for identifiers.
                Cursor cursor = words.database.rawQuery("SELECT word FROM " + words.tableName + " WHERE category = ?",
                        new String[]{category.toUpperCase()});
                // At least nine words per category, the number of words a game lists.
                assertTrue(code + " " + category, cursor.getCount() >= 9);
                while (cursor.moveToNext()) {
                    String word = cursor.getString(0);
                    // Two to ten letters, so each word fits the ten-cell board rows.
                    assertTrue(word, word.length() >= 2 && word.length() <= 10);
                    language.add(word);
                }
                cursor.close();
            }
            words.close();
            // Each language is checked against the union of all earlier ones, e.g. the third
            // against the first two, then added to it.
            assertTrue(code + " shares words with another language", Collections.disjoint(seen, language));
            seen.addAll(language);
        }
    }
}
