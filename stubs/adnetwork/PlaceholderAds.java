package adnetwork;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the ad network behind MediationSdk, which can't be had here.
 * Once started its ads load at once and show as a plain coloured placeholder with a word on it:
 * a tap on it reports a click, its Close button reports the reward (rewarded ads) and the close.
 */
public class PlaceholderAds {
    public static final String NETWORK = "placeholder";

    public interface Listener {
        void onLoaded(String network);

        void onLoadFailed(String network);

        void onShown(String network);

        void onClicked(String network);

        void onRewarded(String network);

        void onClosed(String network);
    }

    private static boolean started = false;

    public static void start(Activity activity, Map<String, String> appKeys) {
        started = true;
    }

    public static void load(Listener listener) {
        if (started) {
            listener.onLoaded(NETWORK);
        } else {
            listener.onLoadFailed(NETWORK);
        }
    }

    public static View show(ViewGroup parent, ViewGroup.LayoutParams params, int color, String word,
                            final boolean rewarded, final Listener listener) {
        final LinearLayout ad = new LinearLayout(parent.getContext());
        ad.setBackgroundColor(color);
        ad.setTag(listener);
        TextView label = new TextView(parent.getContext());
        label.setText(word);
        label.setTextColor(Color.WHITE);
        ad.addView(label);
        Button close = new Button(parent.getContext());
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewarded) {
                    listener.onRewarded(NETWORK);
                }
                close(ad);
            }
        });
        ad.addView(close);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(NETWORK);
            }
        });
        parent.addView(ad, params);
        listener.onShown(NETWORK);
        return ad;
    }

    public static void close(View ad) {
        ((ViewGroup) ad.getParent()).removeView(ad);
        ((Listener) ad.getTag()).onClosed(NETWORK);
    }
}
