/*
 * Tests the photo picker and the image preview on Robolectric. The picker reads pictures through
 * MediaStore, so Gallery is registered under MediaStore's authority and answers queries with the
 * paths of temporary files. The preview downloads from a MockWebServer on loopback into the image
 * cache folder. Both results arrive asynchronously, so await polls a condition while idling the
 * main looper. tearDown shuts Fresco down so no Fresco state carries into the next test.
 */
package com.rg.module_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.R;
import com.rg.module_image.photopicker.PhotoPickerActivity;
import com.rg.module_image.preview.ImagePreviewActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's pictures, as MediaStore lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance. Each test
         * clears and refills the list before registering the provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds one value, the path, so the cursor only fits a single-column
            // projection. Selection and sort order are ignored, and rows come back in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * Only query is used by these tests; the other methods return null or 0.
         */
        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        Fresco.shutDown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 checks 20 ms apart, about 10 seconds. The final assert makes a timeout fail
        // the test instead of passing silently.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickerReturnsTheChosenPathsUpToMaxNum() throws Exception {
        Gallery.paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            Gallery.paths.add(folder.newFile(name).getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class).putExtra("maxNum", 2);
        PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.module_image_picker_grid);
        // The grid's adapter holds all three items only once the query result has been loaded.
        await(() -> grid.getAdapter().getCount() == 3);
        // maxNum 2 caps the selection. Of the taps on positions 0, 2 and 1, the third is refused,
        // so the result under choiceImages holds paths 0 and 2 in tap order.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.module_image_picker_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(Gallery.paths.get(0), Gallery.paths.get(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("choiceImages"));
    }

    @Test
    public void previewSaveDownloadsTheShownPageIntoTheImageCache() throws Exception {
        final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
        MockWebServer server = new MockWebServer();
        // Every path gets the same body and is recorded, so the test can check which URL the save
        // requested.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requested.add(request.getPath());
                return new MockResponse().setBody("picture");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // position 1 selects the second URL as the shown page, and canDownload is set so
            // saving is allowed.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                    .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(server.url("/p/a").toString(), server.url("/p/b").toString())))
                    .putExtra("position", 1)
                    .putExtra("canDownload", true);
            Activity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
            activity.findViewById(R.id.module_image_preview_save).performClick();
            // The file is named after the last path segment plus .jpg, so /p/b becomes b.jpg in
            // ParamUtils.IMAGECACHE.
            File saved = new File(com.lanberen.itooth.common.ParamUtils.IMAGECACHE, "b.jpg");
            await(saved::exists);
            assertEquals("picture", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
            // The save requests the shown page with the query imageView2/0/format/jpg appended to
            // its path.
            assertTrue(requested.toString(), requested.contains("/p/b?imageView2/0/format/jpg"));
        } finally {
            server.shutdown();
        }
    }
}
