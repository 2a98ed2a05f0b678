// Stand-in for the rewarded video ad (an outside ad service) that BonusModal shows before the daily
// bonus: the ad is "watched" at once and the reward is reported on the main thread.
package ads.rewarded;

import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    public interface Listener {
        void onRewarded();
    }

    public void show(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewarded();
                }
            }
        });
    }
}
