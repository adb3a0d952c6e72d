/*
 * Drives the start menu, StartBtnActivity. Each of the three mode buttons writes "time_mode" and
 * "escape_letters" and opens CategoryActivity, and back opens the exit screen. The language button
 * opens a LanguageDialog whose rows mark the saved language and save a tapped one. CustomTextView
 * takes its font from layout attributes and not when built in code. No server is started in these
 * tests.
 */
package ixlatra.wordsearch.Splash.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.customview.CustomTextView;
import ixlatra.wordsearch.wordsearch.customview.LanguageDialog;
import ixlatra.wordsearch.wordsearch.main.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LanguagePrefs;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    @Test
    public void eachModeIsSavedAndOpensTheCategoriesAndBackOpensTheExitScreen() {
        StartBtnActivity menu = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        // Buttons and modes are paired by index; only the first, missing letter, must set
        // "escape_letters" to true.
        int[] buttons = {R.id.btn_missing_letter, R.id.btn_timed, R.id.btn_no_time_limit};
        String[] modes = {"missing_letter", "time_limit", "no_time_limit"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(modes[i], LanguagePrefs.getString(menu, "time_mode", null));
            assertEquals(i == 0, LanguagePrefs.getBoolean(menu, "escape_letters", false));
            assertEquals(CategoryActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Back on the menu opens BackActivity and finishes the menu.
        menu.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    /**
     * Finds the row whose resource name equals the language code, then takes the first child of
     * its first child, the marker that shows the selected language.
     */
    private static View dot(Dialog dialog, String code) {
        ViewGroup row = dialog.findViewById(dialog.getContext().getResources().getIdentifier(code, "id", "ixlatra.wordsearch"));
        return ((ViewGroup) row.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void languageDialogMarksTheSavedLanguageSavesATapAndBackSavesNothing() {
        StartBtnActivity menu = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        LanguagePrefs.put(menu, "language", "en");
        menu.findViewById(R.id.btn_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanguageDialog);
        for (String code : menu.getResources().getStringArray(R.array.language_codes)) {
            // Only the saved language's marker is VISIBLE; every other one is INVISIBLE.
            assertEquals(code, code.equals("en") ? View.VISIBLE : View.INVISIBLE, dot(dialog, code).getVisibility());
        }
        ((View) dot(dialog, "ru").getParent().getParent()).performClick();
        assertEquals("ru", LanguagePrefs.getString(menu, "language", null));
        assertFalse(dialog.isShowing());

        menu.findViewById(R.id.btn_language).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dot(dialog, "ru").getVisibility());
        // Reopened, the dialog marks "ru"; back closes it and leaves the saved language unchanged.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals("ru", LanguagePrefs.getString(menu, "language", null));
    }

    @Test
    public void customTextViewUsesTheFontItsLayoutNamesAndKeepsTheDefaultInCode() {
        StartBtnActivity menu = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        menu.findViewById(R.id.btn_language).performClick();
        ViewGroup row = ShadowDialog.getLatestDialog().findViewById(R.id.en);
        // The second child of the English row is a CustomTextView; its typeface family comes from
        // the font path named in the layout.
        Typeface fromLayout = ((CustomTextView) row.getChildAt(1)).getTypeface();
        assertEquals("fonts/font.ttf", shadowOf(fromLayout).getFontDescription().getFamilyName());
        Typeface inCode = new CustomTextView(menu).getTypeface();
        // Built in code, the view has either no typeface or one from another family.
        assertTrue(inCode == null || !"fonts/font.ttf".equals(shadowOf(inCode).getFontDescription().getFamilyName()));
    }
}
