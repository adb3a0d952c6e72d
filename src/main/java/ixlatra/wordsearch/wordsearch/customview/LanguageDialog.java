/*
 * Shows a title-less dialog listing languages as RelativeLayout rows, marks the saved language,
 * and reports a tapped row's language before dismissing. Each row's view id name doubles as its
 * language code: the saved code, default "en", is looked up as an id to find the current row, and
 * a clicked row's id entry name is sent to the listener. A row's check mark is the first child of
 * its nested RelativeLayout. The dialog only reads the saved language; storing a new choice is
 * left to the listener.
 */
package ixlatra.wordsearch.wordsearch.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ixlatra.wordsearch.R;

import unnamed.LanguagePrefs;

public class LanguageDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Resources resources;
    /**
     * May stay null; a selection is then only shown and the dialog dismissed.
     */
    public OnLanguageSelectedListener listener;


    public LanguageDialog(Context context, Resources resources) {
        super(context);
        this.context = context;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.language_dialog);
        // A transparent window background means only what the inflated layout draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The light styling applies unless "nightModeOn" was stored as true.
        boolean darkMode = LanguagePrefs.getBoolean(context, "nightModeOn", false);
        LinearLayout linearLayout = findViewById(R.id.list);
        View childAt;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            childAt = linearLayout.getChildAt(i);
            // Every child of the list is made visible, rows and other views alike.
            childAt.setVisibility(View.VISIBLE);
            if (childAt instanceof RelativeLayout) {
                childAt.setOnClickListener(this);
                RelativeLayout relativeLayout = (RelativeLayout) childAt;

                RelativeLayout checkboxBackground = null;
                ImageView checkboxImage = null;
                CustomTextView languageNameTextView = null;
                // Inside a row, the nested RelativeLayout is the checkbox, whose first child is
                // the dot image, and the CustomTextView is the language name.
                for (int j = 0; j < relativeLayout.getChildCount(); j++) {
                    if (relativeLayout.getChildAt(j) instanceof RelativeLayout) {
                        checkboxBackground = (RelativeLayout) relativeLayout.getChildAt(j);
                        checkboxImage = (ImageView) checkboxBackground.getChildAt(0);
                    } else if (relativeLayout.getChildAt(j) instanceof CustomTextView) {
                        languageNameTextView = (CustomTextView) relativeLayout.getChildAt(j);
                    }
                }
                // Light theme styling for the language rows
                if (!darkMode && languageNameTextView != null) {
                    languageNameTextView.setTextColor(Color.parseColor("#3d3d3d"));
                    checkboxBackground.setBackgroundResource(R.drawable.lang_check_box_bg);
                    checkboxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.lang_check_box_dot));
                }
            }
        }
        // Runs after styling so the saved row's dot is shown on top of the light drawables.
        showCurrentLanguage();
    }

    @Override
    public void onClick(View view) {
        // Row of the currently saved language; its view id equals the language code
        RelativeLayout selectedLayout = findViewById(context.getResources().getIdentifier(LanguagePrefs.getString(context, context.getResources().getString(R.string.pref_key_language), "en"), "id", context.getPackageName()));
        // The saved row's dot is hidden first; if a saved code "fr" resolves to the view with id
        // fr, that row is cleared before the tapped row is marked.
        int i;
        for (i = 0; i < selectedLayout.getChildCount(); i++) {
            if (selectedLayout.getChildAt(i) instanceof RelativeLayout) {
                ((RelativeLayout) selectedLayout.getChildAt(i)).getChildAt(0).setVisibility(View.INVISIBLE);
            }
        }
        RelativeLayout clickedLayout = (RelativeLayout) view;
        for (i = 0; i < selectedLayout.getChildCount(); i++) {
            // For the tapped row's checkbox, its dot is shown, its id entry name such as "en" is
            // passed to the listener and the dialog closes.
            if (clickedLayout.getChildAt(i) instanceof RelativeLayout) {
                ((RelativeLayout) clickedLayout.getChildAt(i)).getChildAt(0).setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onLanguageSelected(context.getResources().getResourceEntryName(view.getId()));
                }
                dismiss();
            }
        }
    }

    /**
     * Marks the row whose id matches the saved code, defaulting to "en" when none is stored.
     */
    private void showCurrentLanguage() {
        RelativeLayout selectedLayout = findViewById(context.getResources().getIdentifier(LanguagePrefs.getString(context,
                context.getResources().getString(R.string.pref_key_language), "en"), "id", context.getPackageName()));
        for (int i = 0; i < selectedLayout.getChildCount(); i++) {
            if (selectedLayout.getChildAt(i) instanceof RelativeLayout) {
                ((RelativeLayout) selectedLayout.getChildAt(i)).getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String language);
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the dialog without reporting a language.
        LanguageDialog.this.dismiss();
    }
}
