/*
 * Adapts three parallel lists for a GridView. Position i shows names[i] with the icon loaded from
 * iconUrls[i], and getItem returns links[i] so the activity can handle the tap.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ixlatra.wordsearch.R;

import java.util.List;

/**
 * The exit screen's promoted apps in a GridView: icon and name. The activity handles taps.
 */
public class MoreAppsAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> links;
    private final List<String> iconUrls;
    private final List<String> names;

    public MoreAppsAdapter(Context context, List<String> links, List<String> iconUrls, List<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so links and iconUrls must be at least as long.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is rebound in full, name and icon, so no earlier item's data is left
        // showing.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        ((TextView) view.findViewById(R.id.app_name)).setText(names.get(position));
        // Picasso loads the icon asynchronously. For a reused view, it drops the earlier request
        // made for the same ImageView.
        Picasso.get().load(iconUrls.get(position)).into((ImageView) view.findViewById(R.id.app_icon));
        return view;
    }
}
