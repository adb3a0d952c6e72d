/*
 * A TextView that can take its font from a file in the app's assets. The two constructors with an
 * AttributeSet read the fontAsset styled attribute and, when it is set, replace the typeface with
 * one created from that asset. The TypedArray is recycled before the typeface is built, since only
 * the path string is needed.
 */
package ixlatra.wordsearch.wordsearch.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ixlatra.wordsearch.R;

public class CustomTextView extends AppCompatTextView {
    /**
     * Built in code without attributes, so the default font stays.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTypeface(context, attributeSet);
    }

    public CustomTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initTypeface(context, attributeSet);
    }

    // Loads the font asset named by the first styled attribute, if set
    private void initTypeface(Context context, AttributeSet attributeSet) {
        // The attribute is read as an asset path relative to assets.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
        String fontPath = attributes.getString(R.styleable.CustomTextView_fontAsset);
        attributes.recycle();
        if (fontPath != null) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
    }

}
