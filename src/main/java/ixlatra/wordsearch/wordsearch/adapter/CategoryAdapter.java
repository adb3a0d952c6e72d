/*
 * Builds a RecyclerView list of word categories, one row per entry of the category string array,
 * each showing the upper-cased name, an image from the assets "category" folder and how many words
 * the database holds for that category. Counts are computed once in the constructor, so rows keep
 * the totals from construction time. Row i pairs categoryNames[i] with assetNames[i] and
 * wordCounts[i], so the asset listing must hold at least as many entries, in the same order. Taps
 * on a row's container go to the public listener with its position and upper-cased name.
 */
package ixlatra.wordsearch.wordsearch.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.control.onClick;
import ixlatra.wordsearch.wordsearch.customview.CustomTextView;

import java.io.IOException;

import unnamed.WordDatabase;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public onClick listener;
    Context context;
    /**
     * Read once; binding uses it to pick the background setter.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    String[] categoryNames;
    String[] assetNames;
    String[] wordCounts;

    public CategoryAdapter(Context context) {
        this.context = context;
        try {
            // If listing the assets throws, every later step here, including the counting, is
            // skipped and the exception is only printed.
            assetNames = context.getAssets().list("category");
            categoryNames = context.getResources().getStringArray(R.array.category);
            WordDatabase wordDatabase = new WordDatabase(context);
            wordDatabase.open();
            Cursor mCursor;
            String[] counts = new String[categoryNames.length];
            // Count the stored words of every category
            for (int i = 0; i < categoryNames.length; i++) {
                // Names are upper-cased to match the stored category column, so "Animals" is
                // queried as "ANIMALS"; the count is the cursor's row count, and the random
                // ordering does not change it.
                mCursor = wordDatabase.database.rawQuery("SELECT * FROM " + wordDatabase.tableName
                        + " WHERE category = ? ORDER BY random()", new String[]{categoryNames[i].toUpperCase()});
                if (mCursor != null) {
                    counts[i] = String.valueOf(mCursor.getCount());
                }
                mCursor.close();
            }
            // Assigned only after every category has been counted.
            wordCounts = counts;
            wordDatabase.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_category, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.categoryName.setText(categoryNames[position].toUpperCase());
        // setBackground exists only from Jelly Bean (API 16), so older devices use the deprecated
        // setBackgroundDrawable.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            itemViewHolder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg2));
        } else {
            itemViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.bg2));
        }
        Picasso picasso = Picasso.get();
        // Rows load their image through Picasso from the packaged asset at the same index as the
        // category name.
        String path = "file:///android_asset/category/" + assetNames[position];
        RequestCreator imageRequest;
        if (path == null) {
            imageRequest = picasso.load((Uri) null);
        } else {
            if (path.trim().length() == 0) {
                throw new IllegalArgumentException("Path must not be empty.");
            }
            Uri uri = Uri.parse(path);
            imageRequest = picasso.load(uri);
        }
        // Loading is asynchronous; the null callback means nothing is notified on success or
        // failure.
        imageRequest.into(itemViewHolder.image, null);
        // Shows the stored count followed by the localized word label, for example "12 " plus that
        // string.
        itemViewHolder.count.setText(wordCounts[position] + " " + this.context.getString(R.string.word));
    }

    @Override
    public final int getItemCount() {
        return this.categoryNames.length;
    }


    /**
     * Only the container receives clicks; the holder itself is the click handler.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView categoryName;
        CustomTextView count;
        ImageView image;
        LinearLayout container, nameBackground;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageCategory);
            categoryName = view.findViewById(R.id.textViewCategoryName);
            count = view.findViewById(R.id.textViewCount);
            container = view.findViewById(R.id.relativeLayout);
            nameBackground = view.findViewById(R.id.namebg);
            container.setOnClickListener(this);
        }

        /**
         * Reports the adapter position and the upper-cased category name at that position.
         */
        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set.
            if (listener != null) {
                listener.onClick(getAdapterPosition(), categoryNames[getAdapterPosition()].toUpperCase());
            }
        }
    }
}
