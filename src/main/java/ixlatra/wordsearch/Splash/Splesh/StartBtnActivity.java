/*
 * Runs the game's start menu and turns each button into saved settings. The three mode buttons go
 * through startMode, which writes time_mode and escape_letters and then opens CategoryActivity.
 * The language button opens a LanguageDialog, and its choice is stored under the pref_key_language
 * string. WordDatabase reads that same key for its table name, so a new language affects only
 * WordDatabase objects created afterwards.
 */
package ixlatra.wordsearch.Splash.Splesh;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.customview.LanguageDialog;
import ixlatra.wordsearch.wordsearch.main.CategoryActivity;

import unnamed.LanguagePrefs;

/**
 * The game's menu: one button per mode (each saves time_mode and opens the category list) and the
 * language choice. Back opens the exit screen.
 */
public class StartBtnActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // All four buttons share this activity as their listener. onClick tells them apart by view
        // id, so a button added to the layout does nothing until it gets a case there.
        findViewById(R.id.btn_no_time_limit).setOnClickListener(this);
        findViewById(R.id.btn_timed).setOnClickListener(this);
        findViewById(R.id.btn_missing_letter).setOnClickListener(this);
        findViewById(R.id.btn_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_time_limit:
                startMode("no_time_limit");
                break;
            case R.id.btn_timed:
                startMode("time_limit");
                break;
            case R.id.btn_missing_letter:
                startMode("missing_letter");
                break;
            case R.id.btn_language:
                LanguageDialog dialog = new LanguageDialog(this, getResources());
                dialog.listener = new LanguageDialog.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(String language) {
                        // Saved under the resource key rather than a literal, which is the same
                        // key WordDatabase reads to pick its table.
                        LanguagePrefs.put(StartBtnActivity.this, getString(R.string.pref_key_language), language);
                    }
                };
                dialog.show();
                break;
        }
    }

    /**
     * Saves the mode (missing_letter also hides a letter of each word) and opens the category list.
     */
    private void startMode(String timeMode) {
        LanguagePrefs.put(this, "time_mode", timeMode);
        // Written on every mode pick, so choosing another mode after missing_letter turns the flag
        // back off. commit() finishes the write before the next screen starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("escape_letters", timeMode.equals("missing_letter")).commit();
        startActivity(new Intent(this, CategoryActivity.class));
    }

    @Override
    public void onBackPressed() {
        // finish() takes the menu off the back stack, so backing out of the exit screen does not
        // return to this menu.
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
