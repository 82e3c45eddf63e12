package app.parts;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import app.image.AssetRequestHandler;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import image.CircleTransform;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePartsTest {
    @Test
    public void circleTransformCropsTheCentredSquare() {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        CircleTransform circle = new CircleTransform();
        Bitmap out = circle.transform(source);
        // The side is the smaller dimension: min(300, 200) = 200.
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        // Legacy graphics (the default; native graphics has no Linux Arm library) draws no pixels.
    }

    private static Request request(String uri) {
        return new Request.Builder(Uri.parse(uri)).build();
    }

    @Test
    public void assetHandlerLoadsShippedAssets() throws Exception {
        RequestHandler handler = new AssetRequestHandler(RuntimeEnvironment.getApplication());
        assertTrue(handler.canHandleRequest(request("file:///android_asset/data/locations.json")));
        // Both the file scheme and the android_asset path prefix are required, and each rejected
        // case lacks one of them.
        assertFalse(handler.canHandleRequest(request("file:///sdcard/data/locations.json")));
        assertFalse(handler.canHandleRequest(request("http://example.test/android_asset/a.png")));

        RequestHandler.Result result = handler.load(request("file:///android_asset/data/locations.json"), 0);
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
        // The path is resolved from the test's working directory, the module root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/data/locations.json")),
                Okio.buffer(result.getSource()).readByteArray());
        try {
            handler.load(request("file:///android_asset/data/missing.json"), 0);
            // Reaching this line means no exception was thrown for a missing asset.
            fail();
        } catch (FileNotFoundException expected) {
            // the asset manager's own exception reaches the caller
        }
    }
}
