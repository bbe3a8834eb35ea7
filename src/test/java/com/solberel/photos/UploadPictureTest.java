/*
 * Uploads a cached JPEG through OssUploader and checks the result. The key must be upload/image/,
 * then a six-digit folder, then a word-character name ending in .jpg. The url must lie under the
 * test API's /oss/ path, and both url and publicUrl must return the exact bytes written.
 */
package com.solberel.photos;

import static com.solberel.TestSupport.get;
import static com.solberel.TestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadPictureTest {

    /** A screenshot uploaded by the app lands on the server, and the address the app shows reads it back. */
    @Test
    public void uploadedPictureIsStoredAndReadBack() throws Exception {
        // Called first so the test server is in place before the upload; its return value is not
        // used.
        server();
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "publish_img_temp.jpg");
        ImageIO.write(new BufferedImage(50, 80, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The bytes are read before the upload, so the comparison is against exactly what was on
        // disk.
        byte[] bytes = Files.readAllBytes(picture.toPath());

        UploadResult result = OssUploader.getInstance(app).uploadImage(picture.getAbsolutePath());

        assertNotNull(result);
        assertTrue(result.key, result.key.matches("upload/image/\\d{6}/\\w+\\.jpg"));
        assertTrue(result.url, result.url.startsWith(System.getProperty("solberel.api") + "/oss/"));
        assertArrayEquals(bytes, get(result.url));
        assertArrayEquals(bytes, get(result.publicUrl));
    }
}
