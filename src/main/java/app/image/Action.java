package app.image;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class Action<T> {
    /** Where the weak target references are queued once collected (Picasso's own queue is package-private). */
    public static final ReferenceQueue<Object> REFERENCE_QUEUE = new ReferenceQueue<>();

    public final Picasso picasso;
    public final Request request;
    public final WeakReference<T> target;
    public final boolean skipMemoryCache;
    public final int memoryPolicy;
    public final int networkPolicy;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String cacheKey;
    public final Object tag;
    public boolean aborted;
    public boolean dismissed;

    public Action(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String cacheKey, Object tag, boolean skipMemoryCache) {
        this.picasso = picasso;
        this.request = request;
        // The weak reference is registered on REFERENCE_QUEUE, so the action can be found after its
        // target is collected. A null target keeps this field null.
        this.target = target == null ? null : new ActionReference<>(this, target, REFERENCE_QUEUE);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.skipMemoryCache = skipMemoryCache;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.cacheKey = cacheKey;
        // The tag falls back to the action itself, so it is never null.
        this.tag = tag != null ? tag : this;
    }

    /**
     * Returns null both when no target was given and after it has been collected.
     */
    public T getTarget() {
        return target == null ? null : target.get();
    }

    /**
     * Holds its action, so a reference polled from the queue identifies the action it belongs to.
     */
    public static class ActionReference<M> extends WeakReference<M> {
        public final Action action;

        public ActionReference(Action action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
