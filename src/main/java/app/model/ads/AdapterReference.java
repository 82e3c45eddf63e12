/*
 * Holds a final reference to a mediation adapter as a RewardedAdCallbacks implementation and adds
 * no callback behaviour of its own.
 */
package app.model.ads;

import ads.reward.RewardedAdCallbacks;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdapterReference
implements RewardedAdCallbacks {
    public final AbstractAdViewAdapter adapter;

    public AdapterReference(AbstractAdViewAdapter abstractAdViewAdapter) {
        this.adapter = abstractAdViewAdapter;
    }
}
