/*
 * Checks the app's content provider for asset files through a ContentResolver. It covers metadata
 * from query and getType, the byte stream, a typed descriptor, and the error for a path with no
 * asset. It also checks that Glide picked up the decode format configured for the app.
 */
package com.mivorio.dev623845.app677499;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Provider URIs are this authority followed by an asset path, for example BASE + FOLDER +
     * "photo_1.jpg".
     */
    private static final String BASE = "content://com.mivorio.dev623845.app677499.provider.FileAssetProvider/";

    @Test
    public void servesAnAssetWithItsNameSizeTypeAndBytes() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String path = PhotoGridTest.FOLDER + "photo_1.jpg";
        Uri uri = Uri.parse(BASE + path);
        byte[] bytes = PhotoGridTest.asset(path);

        // A null projection still returns the display name, size and MIME type columns asserted
        // below.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            // The stream must match the asset byte for byte, so the provider serves it unchanged.
            assertArrayEquals(bytes, in.readAllBytes());
        }
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(bytes.length, typed.getLength());
        }
    }

    @Test
    public void aMissingAssetIsNotFound() throws Exception {
        Uri uri = Uri.parse(BASE + "missing.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message must name the full URI that failed.
            assertEquals("Unable to open file " + uri, e.getMessage());
        }
    }

    @Test
    public void glideAppliesTheManifestModule() throws Exception {
        // getDecodeFormat is not public, so it is read by reflection; ARGB_8888 shows the module
        // was applied when Glide was built.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
