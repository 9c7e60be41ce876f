/*
 * Drives the profile screen as a user reaches it, from the home screen's profile button, and
 * checks how a name and a gallery photo are saved together into the preferences that PrefManager
 * reads. Each test gets a fresh AppHost, and its PrefManager is built on the same application the
 * screen writes through, so assertions read back what the screen stored. Photos arrive through a
 * faked gallery pick: a MediaStore row is added, the screen's pick intent is caught, and a result
 * carrying the row is handed back to the activity. Saving an incomplete profile and the first back
 * press both show the same warning toast.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import beats.video.music.video.maker.with.effects.Global.PrefManager;
import beats.video.music.video.maker.with.effects.beatsvideo.Privacy_Policy_activity;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Compared verbatim with the latest toast, so it must match the screen's text character for
     * character, spelling included.
     */
    private static final String NOT_SET = "Your Profile wan't be Set. Please Fill All the Details";
    AppHost host;
    ProfileActivity profile;
    PrefManager prefs;

    @Before
    public void openFromHome() throws Exception {
        host = new AppHost();
        prefs = new PrefManager(host.app);
        // The order matters: the click only asks for the profile screen, startRequested launches
        // it, and only then is the foreground activity the ProfileActivity the cast expects.
        host.start(MainActivity.class, null).findViewById(R.id.btnProfile).performClick();
        host.startRequested();
        profile = (ProfileActivity) host.foreground();
    }

    /** The user picks a gallery photo; the gallery answers with its MediaStore row. */
    private File pickPhoto() throws Exception {
        return pickPhoto(true);
    }

    /** As above; without its file, the row names a photo that is gone from the device. */
    private File pickPhoto(boolean onDevice) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // With onDevice false the row exists but its backing file is never written, so the screen
        // has a Uri whose content cannot be read when it tries to copy it.
        Uri row = host.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo = host.fileOf(row);
        if (onDevice) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Four bytes, so a test can check that the saved copy is four bytes long and is
                // the photo's content rather than an empty file.
                out.write(new byte[]{1, 2, 3, 4});
            }
        }
        profile.findViewById(R.id.btnSelectImage).performClick();
        // The select button must start an ACTION_PICK intent; it is taken from the application's
        // started-activity queue and answered with RESULT_OK and the row's Uri as data, as a
        // gallery would answer.
        Intent pick = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        return photo;
    }

    @Test
    public void nameAndPictureAreSavedTogether() throws Exception {
        File photo = pickPhoto();
        ((EditText) profile.findViewById(R.id.edUserName)).setText("Asha");
        profile.findViewById(R.id.btnSaveChange).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("Asha", prefs.getUserName());
        // The stored path must name a file in the app's own files directory with the picked
        // photo's name, so the profile keeps a copy and not a reference to the gallery file.
        File copy = new File(prefs.getProfile());
        assertEquals(new File(host.app.getFilesDir(), photo.getName()), copy);
        assertEquals(4, copy.length());
    }

    @Test
    public void aMissingPartClearsBoth() throws Exception {
        // Old values are seeded first, so the test shows that a failed save overwrites them with
        // empty strings rather than leaving them in place.
        prefs.setUserName("Old");
        prefs.setProfile("/old.jpg");
        ((EditText) profile.findViewById(R.id.edUserName)).setText("Asha");
        profile.findViewById(R.id.btnSaveChange).performClick();
        assertEquals(NOT_SET, ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals("", prefs.getUserName());
        assertEquals("", prefs.getProfile());

        // Second case: the photo is present but the name is blank, and the profile path is still
        // cleared.
        pickPhoto();
        ((EditText) profile.findViewById(R.id.edUserName)).setText("");
        profile.findViewById(R.id.btnSaveChange).performClick();
        assertEquals("", prefs.getProfile());
    }

    @Test
    public void aPhotoThatCannotBeCopiedIsNotKept() throws Exception {
        // The row's file is never written, so the copy fails; the expected outcome is the same
        // toast and no stored path.
        pickPhoto(false);
        ((EditText) profile.findViewById(R.id.edUserName)).setText("Asha");
        profile.findViewById(R.id.btnSaveChange).performClick();
        assertEquals(NOT_SET, ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getProfile());
    }

    @Test
    public void backWarnsOnceThenLeavesWithinTwoSeconds() throws Exception {
        // The first press only warns. A press 2.1 s later is outside the two-second window and
        // counts as a new first press, so it also does not finish. A press 1 s after that is
        // inside the window and finishes the screen.
        profile.onBackPressed();
        assertEquals(NOT_SET, ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        host.step(Duration.ofMillis(2100));
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        host.step(Duration.ofMillis(1000));
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void menuOpensThePolicy() {
        // The privacy menu item must start Privacy_Policy_activity, checked by the class name in
        // the started intent.
        shadowOf(profile).clickMenuItem(R.id.privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }
}
