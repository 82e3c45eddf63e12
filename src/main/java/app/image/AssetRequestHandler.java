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
    // The path that every handled address starts with: file:///android_asset/<asset name>.
    private static final String ASSET_PATH = "/android_asset/";

    public volatile AssetManager assets;
    public final Object assetLock = new Object();
    public final Context context;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    // Only file:///android_asset/<name>: scheme file, an empty host ("//" present, so not
    // file:/android_asset/..) and an asset name after the prefix.
    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        String path = uri == null ? null : uri.getPath();
        return uri != null && "file".equals(uri.getScheme())
                && "".equals(uri.getAuthority())
                && path != null && path.startsWith(ASSET_PATH)
                && path.length() > ASSET_PATH.length();
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
        // The asset manager is fetched lazily, once. The second check inside the lock stops a
        // concurrent first load from assigning it again.
        if (assets == null) {
            synchronized (assetLock) {
                if (assets == null) {
                    assets = context.getAssets();
                }
            }
        }
        // The asset name is the decoded path after the prefix, so "%20" in the address opens a
        // name with a space.
        String assetName = request.uri.getPath().substring(ASSET_PATH.length());
        return new RequestHandler.Result(Okio.source(assets.open(assetName)), Picasso.LoadedFrom.DISK);
    }
}
