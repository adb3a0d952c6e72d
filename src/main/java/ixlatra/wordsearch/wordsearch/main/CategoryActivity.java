package ixlatra.wordsearch.wordsearch.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.adapter.CategoryAdapter;
import ixlatra.wordsearch.wordsearch.control.onClick;

import unnamed.LanguagePrefs;

/**
 * The category list; a tap saves the category and opens the game.
 */
public class CategoryActivity extends BaseActivity {
    /**
     * Set when a category was just picked; the game shows its interstitial only then.
     */
    public static boolean categorySelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        RecyclerView categoryList = findViewById(R.id.category_list);
        // Two columns.
        categoryList.setLayoutManager(new GridLayoutManager(this, 2));
        CategoryAdapter adapter = new CategoryAdapter(this);
        adapter.listener = new onClick() {
            @Override
            public void onClick(int position, String value) {
                // LanguagePrefs.put commits synchronously, so the game reads the new category.
                LanguagePrefs.put(CategoryActivity.this, "catName", value);
                // A static flag, shared by every instance. This class only ever sets it to true.
                categorySelected = true;
                startActivity(new Intent(CategoryActivity.this, GameActivity.class));
            }
        };
        categoryList.setAdapter(adapter);
    }
}
