/*
 * Checks DifferentTools' picture loading and muscle-group lookup against Robolectric's application
 * context. Native graphics mode makes the bitmaps real, so their sizes and pixels can be read.
 * Test pictures are blank PNGs made on the fly, either served through a registered content stream
 * or written to a temporary file. The width of the loaded picture shows which source was used, and
 * the default image is recognised by its size and a corner pixel.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DifferentToolsTest {

    /**
     * A fresh directory is made for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Encodes a blank bitmap of the given size as PNG bytes; only its dimensions matter to the
     * tests.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int width(Drawable drawable) {
        // The cast fails the test if the loader returns anything other than a BitmapDrawable.
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    /** default_image is a plain grey 64 x 64 square. */
    private static void assertDefaultImage(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(64, bitmap.getWidth());
        // The fallback is recognised by its 64-pixel width and the colour of its top-left pixel.
        assertEquals(0xFF9E9E9E, bitmap.getPixel(0, 0));
    }

    @Test
    public void drawableFromContentOrFileUri() throws Exception {
        Uri content = Uri.parse("content://com.example.images/7");
        // Makes the shadow content resolver return these bytes when this Uri is opened.
        shadowOf(mContext.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(png(30, 20)));
        assertEquals(30, width(DifferentTools.getDrawableFromExternal(mContext, content.toString())));
        File file = mFolder.newFile("picture.png");
        Files.write(file.toPath(), png(40, 10));
        // Widths 30 and 40 differ, so each assert shows which source was actually decoded.
        assertEquals(40, width(DifferentTools.getDrawableFromExternal(mContext, Uri.fromFile(file).toString())));
    }

    @Test
    public void drawableFallsBackToDefaultImage() throws Exception {
        // Null and empty strings, a missing file and a file that is not an image all fall back to
        // the default image.
        assertDefaultImage(DifferentTools.getDrawableFromExternal(mContext, null));
        assertDefaultImage(DifferentTools.getDrawableFromExternal(mContext, ""));
        File missing = new File(mFolder.getRoot(), "missing.png");
        assertDefaultImage(DifferentTools.getDrawableFromExternal(mContext, Uri.fromFile(missing).toString()));
        File text = mFolder.newFile("notes.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        assertDefaultImage(DifferentTools.getDrawableFromExternal(mContext, Uri.fromFile(text).toString()));
    }

    @Test
    public void superMuscleGroupWithAndWithoutACollection() {
        assertTrue(DifferentTools.isSuperMuscleGrp("2", null));
        assertFalse(DifferentTools.isSuperMuscleGrp("5", null));
        List<String> legs = new ArrayList<>();
        assertTrue(DifferentTools.isSuperMuscleGrp("9", legs));
        // The sub-group ids are compared as a set because their order is not fixed. The size check
        // on the next line rules out duplicates.
        assertEquals(new HashSet<>(Arrays.asList("10", "15", "16")), new HashSet<>(legs));
        assertEquals(3, legs.size());
        List<String> triceps = new ArrayList<>();
        assertFalse(DifferentTools.isSuperMuscleGrp("5", triceps));
        // For a group that is not a super group, the call returns false and the list receives only
        // the group's own id.
        assertEquals(Arrays.asList("5"), triceps);
    }
}
