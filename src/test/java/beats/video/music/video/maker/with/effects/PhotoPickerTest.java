/*
 * Covers ImageSelectionActivity, opened from UnityPlayerActivity through
 * AndroidBridge.openImageActivity, and CropActivity, which takes the picked paths and writes
 * framed copies. Six PNGs are put in MediaStore with file dates in January and March 2024, and the
 * picker groups them into month sections; helpers scroll a section into view and then reach its
 * photo grid, its selection badges and the strip of selected photos. The tests check grouping and
 * order, the five-photo limit and removal, cropping to 1080 by 1920 with results in
 * Constant.selectedList and Constant.selectedList_process, view sizes, EXIF rotation, and the
 * options menu both online and offline.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import beats.video.music.video.maker.with.effects.Const.Constant;
import beats.video.music.video.maker.with.effects.beatsvideo.ChangeConsent_Activity;
import beats.video.music.video.maker.with.effects.beatsvideo.Privacy_Policy_activity;

import com.ZalneRix.BeatsVideoLib.UnityPlayerActivity;

/** The photo picker that the Unity scene opens, and the crop that hands the photos back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    AppHost host;
    UnityPlayerActivity scene;
    ImageSelectionActivity picker;
    /**
     * Paths of the added photos in insertion order, used to check that the hand-back holds only
     * picked originals.
     */
    List<String> photos = new ArrayList<>();

    /** Puts a photo in MediaStore and its file on the device, dated in the given month of 2024. */
    private void addPhoto(String name, int month, int width, int height) throws Exception {
        // No date column is put in MediaStore; the file's last-modified time, set below, is the
        // only date the photo carries.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        File file = host.fileOf(host.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        // A real image of the given size, all black, so decoding and cropping have pixels to read.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        Calendar date = Calendar.getInstance();
        // Calendar months are zero-based constants, and only the date is set here, so the time of
        // day stays the current one.
        date.set(2024, month, 10);
        file.setLastModified(date.getTimeInMillis());
        photos.add(file.getPath());
    }

    @Before
    public void openFromTheScene() throws Exception {
        host = new AppHost();
        // Two January photos, one landscape and one portrait, then four square March photos.
        addPhoto("january_1", Calendar.JANUARY, 400, 300);
        addPhoto("january_2", Calendar.JANUARY, 300, 400);
        for (int i = 0; i < 4; i++) {
            addPhoto("march_" + i, Calendar.MARCH, 200, 200);
        }
        scene = host.start(UnityPlayerActivity.class, null);
        // The bridge is called as the scene would call it, and startRequested launches the picker
        // it asked for.
        AndroidBridge.openImageActivity(scene, "theme photos");
        host.startRequested();
        picker = (ImageSelectionActivity) host.foreground();
        // The month sections fill asynchronously, so the test waits for the first row.
        host.waitFor(() -> ((RecyclerView) picker.findViewById(R.id.rvDeletedVideo)).getChildCount() > 0);
    }

    /** A month's section, scrolled into view as a user would. */
    private View sectionRow(int i) throws Exception {
        // Scrolling and a zero step make sure the holder at position i is bound, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        RecyclerView sections = picker.findViewById(R.id.rvDeletedVideo);
        sections.scrollToPosition(i);
        host.step(Duration.ZERO);
        return sections.findViewHolderForAdapterPosition(i).itemView;
    }

    private RecyclerView section(int i) throws Exception {
        return sectionRow(i).findViewById(R.id.item_recycler_view);
    }

    private String label(int i) throws Exception {
        return ((TextView) sectionRow(i).findViewById(R.id.section_label)).getText().toString();
    }

    private void tapPhoto(int section, int i) throws Exception {
        section(section).getChildAt(i).findViewById(R.id.ivAlbumItem).performClick();
        host.step(Duration.ZERO);
    }

    private String badge(int section, int i) throws Exception {
        View photo = section(section).getChildAt(i);
        // Returns an empty string while the check overlay is hidden, and otherwise the count text,
        // such as "2" for a photo picked twice.
        return photo.findViewById(R.id.rlIsCheck).getVisibility() == View.VISIBLE
                ? ((TextView) photo.findViewById(R.id.tvSelectionCount)).getText().toString() : "";
    }

    private String selectedLabel() {
        return ((TextView) picker.findViewById(R.id.tvImageSelectedCount)).getText().toString();
    }

    @Test
    public void photosAreGroupedByMonthNewestFirst() throws Exception {
        // The newest month comes first, and each label carries its photo count.
        assertEquals("March 2024 (4)", label(0));
        assertEquals("January 2024 (2)", label(1));
        assertEquals(4, section(0).getAdapter().getItemCount());
    }

    @Test
    public void fiveAtMostAndRemovalLowersTheBadge() throws Exception {
        // The same photo may be picked twice, and its badge shows how many times.
        tapPhoto(0, 0);
        tapPhoto(0, 0);
        assertEquals("2", badge(0, 0));
        tapPhoto(0, 1);
        tapPhoto(0, 2);
        // Five picks in all: the first March photo twice, the next two March photos once each, and
        // the first January photo.
        tapPhoto(1, 0);
        assertEquals("Selected Photo 5/5", selectedLabel());
        // A sixth pick is refused with a toast; its badge stays hidden and the count stays 5/5.
        tapPhoto(1, 1);
        assertEquals("Only 5 images Allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("", badge(1, 1));
        assertEquals("Selected Photo 5/5", selectedLabel());

        RecyclerView strip = picker.findViewById(R.id.rvSelectedImages);
        assertEquals(5, strip.getAdapter().getItemCount());
        // Removing the first strip item drops one of the two picks of the first March photo, so
        // its badge falls from 2 to 1.
        strip.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        host.step(Duration.ZERO);
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("1", badge(0, 0));
        assertEquals("Selected Photo 4/5", selectedLabel());
    }

    @Test
    public void okCropsThePhotosToTheFrameAndHandsThemToTheScene() throws Exception {
        // Both January photos, one landscape and one portrait, so the crop sees both shapes.
        tapPhoto(1, 0);
        tapPhoto(1, 1);
        picker.findViewById(R.id.btnOk).performClick();
        // OK starts CropActivity, which finishes on its own; the picker finishes as well and the
        // scene comes back to the front.
        host.startRequested();
        CropActivity crop = (CropActivity) host.foreground();
        host.waitFor(crop::isFinishing);
        assertTrue(picker.isFinishing());
        assertTrue(host.foreground() instanceof UnityPlayerActivity);
        assertEquals(2, Constant.selectedList.size());
        assertEquals(2, Constant.selectedList_process.size());
        // selectedList holds the original paths, while selectedList_process holds the cropped
        // files under the app's external files dir, each 1080 by 1920 whatever the shape of its
        // source.
        assertTrue(photos.containsAll(Constant.selectedList));
        for (String saved : Constant.selectedList_process) {
            assertTrue(saved.startsWith(host.app.getExternalFilesDir(null).getPath()));
            BufferedImage image = ImageIO.read(new File(saved));
            assertEquals(1080, image.getWidth());
            assertEquals(1920, image.getHeight());
        }
    }

    @Test
    public void gridCellsAndStripItemsShowTheirPhotosAtTheirSize() throws Exception {
        tapPhoto(0, 0);
        View cell = section(0).getChildAt(0);
        View item = ((RecyclerView) picker.findViewById(R.id.rvSelectedImages)).getChildAt(0);
        // Sizes are compared in pixels as dp times the display density, rounded: a 110 dp cell
        // height and an 88 dp square strip item.
        float dp = host.app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(110 * dp), cell.getHeight());
        assertEquals(Math.round(88 * dp), item.getWidth());
        assertEquals(Math.round(88 * dp), item.getHeight());
        // The remove button's right edge lines up with the image's right edge.
        assertEquals(item.findViewById(R.id.ivSelectedImage).getRight(), item.findViewById(R.id.btnRemove).getRight());
        // Images load asynchronously, so the test waits until both views have a drawable.
        host.waitFor(() -> ((ImageView) cell.findViewById(R.id.ivAlbumItem)).getDrawable() != null
                && ((ImageView) item.findViewById(R.id.ivSelectedImage)).getDrawable() != null);
    }

    /** Cameras store a portrait sideways, with the turn in its EXIF orientation. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPortraitsAreCroppedUpright() throws Exception {
        // The test runs with NATIVE graphics so that real bitmap decoding and rotation take place;
        // each of the two turned orientations is cropped in turn with the same host.
        for (int orientation : new int[]{ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270}) {
            // stored 800x600, its top half red and its bottom half blue
            File photo = new File(host.app.getExternalFilesDir(null), "camera_" + orientation + ".jpg");
            BufferedImage stored = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            Graphics2D paint = stored.createGraphics();
            paint.setColor(Color.RED);
            paint.fillRect(0, 0, 800, 300);
            paint.setColor(Color.BLUE);
            paint.fillRect(0, 300, 800, 300);
            // The orientation tag is written after the JPEG, so the pixels stay landscape and only
            // EXIF says to turn them.
            ImageIO.write(stored, "jpg", photo);
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();

            ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
            // CropActivity is started directly, with the list under photo_id_list and no picker
            // involved.
            CropActivity crop = host.start(CropActivity.class, new Intent().putExtra("photo_id_list", picked));
            host.waitFor(crop::isFinishing);
            // Index 0 is read on both passes, so each crop run must leave its own result first in
            // the list.
            BufferedImage image = ImageIO.read(new File(Constant.selectedList_process.get(0)));
            assertEquals(1080, image.getWidth());
            assertEquals(1920, image.getHeight());
            // turned a quarter clockwise the top half stands on the right; three quarters, on the left
            Color right = new Color(image.getRGB(980, 960));
            Color left = new Color(image.getRGB(100, 960));
            // Red is expected on the right for 90 and on the left for 270, and each side must show
            // the opposite of the other.
            boolean redOnRight = orientation == ExifInterface.ORIENTATION_ROTATE_90;
            assertEquals(redOnRight, right.getRed() > 200 && right.getBlue() < 60);
            assertEquals(!redOnRight, left.getRed() > 200 && left.getBlue() < 60);
        }
    }

    @Test
    public void menuLinksShareOnlyOnlineAndHomeCloses() {
        // getNextStartedActivity also takes the intent off the queue, so each check sees only the
        // start caused by the click just before it.
        shadowOf(picker).clickMenuItem(R.id.privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(picker).clickMenuItem(R.id.change_consent);
        assertEquals(ChangeConsent_Activity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(picker).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(picker).clickMenuItem(R.id.rate);
        // Rate opens a URI that ends with the app's package id.
        assertTrue(shadowOf(host.app).getNextStartedActivity().getDataString().endsWith("id=" + host.app.getPackageName()));

        // Offline, share shows a toast and starts nothing, which the null from the empty queue
        // confirms.
        host.goOffline();
        shadowOf(picker).clickMenuItem(R.id.share);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());

        // The Up button finishes the picker.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertTrue(picker.isFinishing());
    }
}
