// Stand-in for the Google Mobile Ads SDK's internal rewarded-video listener adapter (not served
// here): a delegate that is told of ad metadata changes.
package ads.internal;

import android.os.Bundle;
import android.os.RemoteException;

public class RewardedVideoListenerAdapter {
    public Delegate delegate;

    public interface Delegate {
        void onAdMetadataChanged(Bundle metadata) throws RemoteException;
    }
}
