/*
 * Relays an ad metadata change from a mediation adapter to a rewarded video listener. When
 * notified, it reads the current metadata bundle from the core's remote delegate and passes it on
 * to the listener's delegate. Remote failures on either side are logged and not thrown.
 */
package app.model.ads;

import ads.common.AdsUtil;
import ads.internal.AdManagerCore;
import ads.internal.RewardedVideoListenerAdapter;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder
extends AdMetadataListener {
    public final AbstractAdViewAdapter adapter;

    @Override
    public final void onAdMetadataChanged() {
        // Does nothing unless both zzb and zza return non-null for the adapter; zzb is then called
        // a second time to reach its core.
        if (AbstractAdViewAdapter.zzb(this.adapter) != null && AbstractAdViewAdapter.zza(this.adapter) != null) {
            AdManagerCore core = AbstractAdViewAdapter.zzb(this.adapter).core;
            if (core == null) {
                // A missing core ends the call with a NullPointerException before any lookup.
                throw null;
            }
            Bundle bundle;
            // Falls back to an empty bundle when the remote delegate is missing or fails.
            lookup: {
                try {
                    if (core.delegate != null) {
                        bundle = core.delegate.getAdMetadata();
                        break lookup;
                    }
                } catch (RemoteException e) {
                    AdsUtil.logError("#007 Could not call remote method.", e);
                }
                bundle = new Bundle();
            }
            // The zza result is cast, so any value that is not a RewardedVideoListenerAdapter
            // fails here with ClassCastException.
            RewardedVideoListenerAdapter listener = (RewardedVideoListenerAdapter) AbstractAdViewAdapter.zza(this.adapter);
            if (listener == null) {
                throw null;
            }
            // The main-thread check comes after the bundle lookup, so the lookup has already run
            // on whichever thread called this.
            AdsUtil.checkMainThread("#008 Must be called on the main UI thread.");
            AdsUtil.logDebug("Adapter called onAdMetadataChanged.");
            // A RemoteException from the listener is only logged, so the bundle is dropped without
            // a retry.
            try {
                listener.delegate.onAdMetadataChanged(bundle);
            } catch (RemoteException e) {
                AdsUtil.logError("#007 Could not call remote method.", e);
            }
        }
    }

    public AdMetadataForwarder(AbstractAdViewAdapter abstractAdViewAdapter) {
        this.adapter = abstractAdViewAdapter;
    }
}
