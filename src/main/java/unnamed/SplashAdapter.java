/*
 * Binds the same three parallel lists as the exit screen's grid into a RecyclerView, using the
 * same item layout. Each holder looks up its icon and name views once and listens for taps on the
 * whole row. A tap sends an ACTION_VIEW intent for the link at the holder's current position and
 * leaves it to the system to choose the app.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ixlatra.wordsearch.R;

import java.util.List;

/**
 * The launcher screen's promoted apps: icon and name; a tap opens the app's link.
 */
public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.AppHolder> {
    private final Context context;
    private final List<String> links;
    private final List<String> iconUrls;
    private final List<String> names;

    public SplashAdapter(Context context, List<String> links, List<String> iconUrls, List<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view itself.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        holder.name.setText(names.get(position));
        // Loaded asynchronously. A holder rebound before its icon arrives shows the new position's
        // image, since Picasso cancels the older request for that ImageView.
        Picasso.get().load(iconUrls.get(position)).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        // names sets the count, so links and iconUrls need at least as many entries.
        return names.size();
    }

    class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            // The holder is the row's click listener, set once here rather than on every bind.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so the link follows the item even if the list has
            // moved it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(getAdapterPosition())));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
