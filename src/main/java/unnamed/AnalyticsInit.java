package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * App start-up logging and short sound effects.
 */
public final class AnalyticsInit {

    private AnalyticsInit() {
    }

    /**
     * No analytics service is used; the start is only logged.
     */
    public static void init(Context context) {
        Log.i("AnalyticsInit", "started " + context.getPackageName());
    }

    public static void playSound(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // create() returns null when the resource cannot be prepared; no sound plays then.
        if (player == null) {
            return;
        }
        // Each call gets its own player and releases it when playback completes, so overlapping
        // sounds do not share one.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
