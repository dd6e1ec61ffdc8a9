/*
 * Runs DrawableLoader against a JDK HttpServer on a free local port. Every path ending in .sum
 * gets the current mSum followed by a newline; any other path gets the same 30 x 20 JPEG. Each
 * request path is recorded, so the tests assert exactly which files a load fetched and in what
 * order. The loader's cache directory is a temporary folder, and the static ServerUrl is pointed
 * at the server before each test.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sun.net.httpserver.HttpServer;
import com.welbenor.wingymexercisespremium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8 against a static image server on 127.0.0.1 that serves any <name> and <name>.sum. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableLoaderTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private HttpServer mServer;
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads and
     * clears the list.
     */
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so that a change made on the test thread reaches the server's handler thread.
     */
    private volatile String mSum = "1111";

    @Before
    public void startServer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The loaded picture is checked by size only, so the JPEG quality does not matter.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Port 0 lets the system pick a free port; a backlog of 0 asks for the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path);
            byte[] body = path.endsWith(".sum") ? (mSum + "\n").getBytes(StandardCharsets.UTF_8) : jpeg.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // The trailing slash lets the loader append file names directly.
        DrawableLoader.ServerUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still open.
        mServer.stop(0);
    }

    private DrawableLoader loader(String name) {
        // default_image is the resource the loader falls back to when it has nothing else.
        return new DrawableLoader(RuntimeEnvironment.getApplication(), mFolder.getRoot().getPath(), name,
                R.drawable.default_image);
    }

    /** Loads and returns what the listener gets once the main looper runs. */
    private static Drawable load(DrawableLoader loader) throws InterruptedException {
        AtomicReference<Drawable> delivered = new AtomicReference<>();
        // The listener is called through the main looper, so the loop below idles it while waiting
        // up to about five seconds.
        loader.setLoadListener((sender, drawable) -> delivered.set(drawable));
        loader.Load();
        for (int i = 0; i < 500 && delivered.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(delivered.get());
        return delivered.get();
    }

    private List<String> requestsDuring(DrawableLoader loader) throws InterruptedException {
        // Cleared first, so that only this load's requests are returned.
        mRequests.clear();
        load(loader);
        return new ArrayList<>(mRequests);
    }

    @Test
    public void loadDownloadsSavesAndHandsOnThePicture() throws Exception {
        Drawable drawable = load(loader("photo"));
        assertEquals(30, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) drawable).getBitmap().getHeight());
        // The bare name "photo" is requested as photo.jpg, and the downloaded file is kept in the
        // cache folder under that name.
        assertEquals(Arrays.asList("/photo.jpg"), mRequests);
        assertTrue(new File(mFolder.getRoot(), "photo.jpg").length() > 0);
    }

    @Test
    public void namesWithoutAnExtensionGetJpg() throws Exception {
        // A name ending in a dot still gets "jpg", and an existing extension such as .png is kept.
        assertEquals(Arrays.asList("/front.jpg"), requestsDuring(loader("front.")));
        assertEquals(Arrays.asList("/back.png"), requestsDuring(loader("back.png")));
    }

    @Test
    public void cachedFileIsUsedOnceItsSumMatchesTheServers() throws Exception {
        DrawableLoader loader = loader("photo");
        load(loader);
        // No local sum yet: it is fetched and the picture downloaded again.
        assertEquals(Arrays.asList("/photo.jpg.sum", "/photo.jpg"), requestsDuring(loader));
        assertEquals("1111", Files.readAllLines(new File(mFolder.getRoot(), "photo.jpg.sum").toPath()).get(0));
        // The local sum now matches the server's "1111", so only the sum is fetched and the cached
        // file is used.
        assertEquals(Arrays.asList("/photo.jpg.sum"), requestsDuring(loader));
        mSum = "2222";
        // Changing the server's sum to "2222" makes the local copy stale, so the picture is
        // downloaded again.
        assertEquals(Arrays.asList("/photo.jpg.sum", "/photo.jpg"), requestsDuring(loader));
        // An empty local sum, as an interrupted fetch leaves it, counts as a mismatch.
        Files.write(new File(mFolder.getRoot(), "photo.jpg.sum").toPath(), new byte[0]);
        assertEquals(Arrays.asList("/photo.jpg.sum", "/photo.jpg"), requestsDuring(loader));
    }

    @Test
    public void withNoServerTheListenerGetsTheCachedElseTheDefaultDrawable() throws Exception {
        // This first load leaves photo.jpg in the cache before the server goes away.
        load(loader("photo"));
        mServer.stop(0);
        DrawableLoader loader = loader("other");
        Drawable defaultDrawable = loader.GetDrawable();
        // With no server and no cache for "other", the listener receives the very same default
        // object that GetDrawable returned before the load.
        assertSame(defaultDrawable, load(loader));
        // "photo" still loads from the cached file, and its 30-pixel width proves it is the
        // download, not the default.
        assertEquals(30, ((BitmapDrawable) load(loader("photo"))).getBitmap().getWidth());
    }
}
