/*
 * Follows a picture pick through PicUtils and the EasyPhotos album screen. PicUtils starts the
 * album for a result with the given request code, the album starts the system content request for
 * images, and the album turns that result into its own. The success test inserts a JPEG into the
 * media store so the returned Uri resolves to a real row with a MIME type, then checks that the
 * album hands back one Photo with that Uri and type. The cancel test checks that the album
 * finishes with RESULT_CANCELED.
 */
package com.solberel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.net.Uri;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.solberel.util2.PicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickTest {

    /**
     * Any request code works here; the test only checks that it comes back unchanged on the
     * started intent.
     */
    private static final int REQUEST = 7;

    /** The app opens the picker, the user picks a picture in the system picker, the app gets it back as a Photo. */
    @Test
    public void pickedPictureComesBackAsPhoto() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PicUtils.openPhotoPicker(caller, 1, 0, true, REQUEST);

        ShadowActivity.IntentForResult album = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(REQUEST, album.requestCode);

        // The album is built from the exact intent PicUtils started, so it sees the same extras.
        ActivityController<EasyPhotosActivity> picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup();
        ShadowActivity.IntentForResult system = shadowOf(picker.get()).getNextStartedActivityForResult();
        // The started intent wraps the real request in EXTRA_INTENT, as a chooser intent does, so
        // the GET_CONTENT action and the image type are read from there.
        Intent content = system.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        Uri picked = galleryPicture(caller);
        // Delivering the picked Uri as the system result is what makes the album finish with its
        // own result.
        shadowOf(picker.get()).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // keyOfEasyPhotosResult is the extra under which the album returns its picked photos.
        ArrayList<Photo> photos = shadowOf(picker.get()).getResultIntent().getParcelableArrayListExtra("keyOfEasyPhotosResult");
        assertNotNull(photos);
        assertEquals(1, photos.size());
        assertEquals(picked, photos.get(0).uri);
        assertEquals("image/jpeg", photos.get(0).type);
    }

    /** A JPEG in the device's gallery, as the system picker offers it. */
    static Uri galleryPicture(Activity activity) {
        // Inserting through the content resolver yields a content Uri the album can look up. The
        // MIME type set here is the one the Photo's type must match.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "screenshot.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /** Backing out of the system picker hands nothing back. */
    @Test
    public void cancelledPickGivesNoPhotos() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PicUtils.openPhotoPicker(caller, 1, 0, false, REQUEST);
        ShadowActivity.IntentForResult album = shadowOf(caller).getNextStartedActivityForResult();

        ActivityController<EasyPhotosActivity> picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup();
        ShadowActivity.IntentForResult system = shadowOf(picker.get()).getNextStartedActivityForResult();
        // A cancelled result with no data makes the album itself finish cancelled.
        shadowOf(picker.get()).receiveResult(system.intent, Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
        assertEquals(true, picker.get().isFinishing());
    }
}
