/*
 * These tests check that, on a metadata change, the forwarder reads the bundle from the adapter's
 * rewarded ad core and hands it to the adapter's rewarded listener. The listener's delegate
 * appends every relayed bundle to a list that the tests count. A throwing or missing lookup still
 * relays an empty bundle, but a missing listener or a missing ad relays nothing.
 */
package app.parts;

import static org.junit.Assert.*;

import ads.internal.AdManagerCore;
import ads.internal.RewardedVideoListenerAdapter;

import android.os.Bundle;
import android.os.RemoteException;

import app.model.ads.AdMetadataForwarder;

import com.google.ads.mediation.AbstractAdViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMetadataForwarderTest {
    private final AbstractAdViewAdapter adapter = new AbstractAdViewAdapter();
    private final AbstractAdViewAdapter.RewardedVideoAd ad = new AbstractAdViewAdapter.RewardedVideoAd();
    private final RewardedVideoListenerAdapter listener = new RewardedVideoListenerAdapter();
    private final List<Bundle> relayed = new ArrayList<>();
    private final AdMetadataForwarder forwarder = new AdMetadataForwarder(adapter);

    @Before
    public void adapter() {
        // JUnit builds a fresh instance per test, so this wiring starts clean each time.
        ad.core = new AdManagerCore();
        adapter.rewardedVideoAd = ad;
        adapter.rewardedVideoListener = listener;
        listener.delegate = relayed::add;
    }

    @Test
    public void metadataReachesTheRewardedListener() {
        Bundle metadata = new Bundle();
        metadata.putString("reward", "coins");
        ad.core.delegate = () -> metadata;
        forwarder.onAdMetadataChanged();
        assertEquals(1, relayed.size());
        // assertSame proves the very same bundle reaches the listener.
        assertSame(metadata, relayed.get(0));
    }

    @Test
    public void emptyBundleOnFailureNothingWithoutBothLookups() {
        ad.core.delegate = () -> {
            throw new RemoteException("gone");
        };
        forwarder.onAdMetadataChanged();
        ad.core.delegate = null;
        forwarder.onAdMetadataChanged();
        assertEquals(2, relayed.size());
        // A RemoteException from the lookup and a null delegate each produce one empty bundle.
        assertTrue(relayed.get(0).isEmpty() && relayed.get(1).isEmpty());

        adapter.rewardedVideoListener = null;
        forwarder.onAdMetadataChanged();
        adapter.rewardedVideoListener = listener;
        adapter.rewardedVideoAd = null;
        forwarder.onAdMetadataChanged();
        // The count stays at two, so neither missing piece relayed anything.
        assertEquals(2, relayed.size());
    }
}
