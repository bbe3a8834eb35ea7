/*
 * Checks the long-press save in the full-screen image viewer. A small PNG is written to the cache,
 * and ImageUtils starts the viewer on its path. A long press on the viewer's picture must then
 * write one readable image named with the mission_ prefix into the picture directory and show the
 * success toast. The save completes asynchronously, so the test polls the directory while idling
 * the main looper.
 */
package com.solberel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solberel.bigimg.viewer.ImageViewerActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.util2.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavePictureTest {

    /** The user opens a task picture full screen and long presses it: the picture is saved as an image file. */
    @Test
    public void longPressSavesThePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank 60 by 40 image is enough, since only the saved file's readability is checked.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        File source = new File(activity.getCacheDir(), "task_picture.png");
        ImageIO.write(image, "png", source);

        ImageUtils.showImageViewer(activity, source.getAbsolutePath(), null);
        Intent viewerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, viewerIntent).setup().get();
        // The picture view is the first child of the first child of the content frame, so this
        // lookup depends on the viewer's layout.
        View picture = ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        picture = ((ViewGroup) picture).getChildAt(0);

        File dir = StorageUtils.getPictureDir();
        assertTrue(picture.performLongClick());
        File[] saved = null;
        // Polls up to 200 times with 25 ms pauses, about five seconds, and idles the main looper
        // each time so posted work and the toast run. The loop stops as soon as a mission_ file
        // appears.
        for (int i = 0; i < 200 && (saved == null || saved.length == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            saved = dir.listFiles((d, name) -> name.startsWith("mission_"));
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertNotNull(ImageIO.read(saved[0]));
        assertEquals("图片保存成功，请到相册中查看", ShadowToast.getTextOfLatestToast());
    }
}
