// Stand-in for the Google Mobile Ads SDK's internal ad manager core (not served here): a delegate
// that answers the ad metadata.
package ads.internal;

import android.os.Bundle;
import android.os.RemoteException;

public class AdManagerCore {
    public Delegate delegate;

    public interface Delegate {
        Bundle getAdMetadata() throws RemoteException;
    }
}
