package ixlatra.wordsearch.wordsearch.main;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the game's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
