/*
 * Serves Picasso requests for file URIs whose first path segment is android_asset. It opens the
 * matching file through the app's AssetManager and streams it back as a result marked as loaded
 * from disk. The AssetManager is fetched lazily on the first load.
 */
package app.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import okio.Okio;

import java.io.IOException;

public class AssetRequestHandler extends RequestHandler {
    public AssetManager assets;
    public final Object assetLock = new Object();
    public final Context context;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) {
        try {
            // The second null check inside assetLock keeps two first loads from both calling
            // getAssets.
            if (assets == null) {
                synchronized (assetLock) {
                    if (assets == null) {
                        assets = context.getAssets();
                    }
                }
            }
            // 22 is the length of the "file:///android_asset/" prefix
            return new RequestHandler.Result(Okio.source(assets
                    .open(request.uri.toString().substring(22))),
                    Picasso.LoadedFrom.DISK);
        } catch (IOException e) {
            // sneakyThrow throws the original IOException itself, so this throw is never reached
            // and only lets the method end without a return.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
