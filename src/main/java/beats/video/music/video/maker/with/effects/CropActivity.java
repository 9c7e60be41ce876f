/*
 * onCreate reads the picked paths from the intent and starts a background task. The task runs
 * cropToFrame on each path, writing JPEGs under the app's external files directory, and then
 * stores the results in Constant on the main thread before closing. A photo that fails to decode
 * or save is dropped from both lists, so the two lists stay index-aligned.
 */
package beats.video.music.video.maker.with.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import beats.video.music.video.maker.with.effects.Const.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Crops each picked photo, centred, to the video frame's shape, scales it to the frame's size and
 * saves it; then hands both lists to the Unity scene through Constant and closes.
 */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // A missing extra becomes an empty list, so the task still runs and closes the activity
        // with two empty lists.
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photo_id_list");
        new CropPhotos().execute(photos == null ? new ArrayList<String>() : photos);
    }

    private class CropPhotos extends AsyncTask<ArrayList<String>, Void, ArrayList<String>[]> {
        @SafeVarargs
        @Override
        protected final ArrayList<String>[] doInBackground(ArrayList<String>... lists) {
            ArrayList<String> picked = new ArrayList<>();
            ArrayList<String> saved = new ArrayList<>();
            File dir = new File(getExternalFilesDir(null), ".data/.images");
            dir.mkdirs();
            long stamp = System.currentTimeMillis();
            for (String path : lists[0]) {
                // All names share one timestamp and take the count of photos saved so far as
                // suffix, so a failure leaves no gap. For three picks where the second fails, the
                // saved files end in _0 and _1.
                File out = new File(dir, "photo_" + stamp + "_" + picked.size() + ".jpg");
                if (cropToFrame(path, out, Constant.cwidth, Constant.cheight)) {
                    picked.add(path);
                    saved.add(out.getPath());
                }
            }
            // onPostExecute reads index 0 as the source paths and index 1 as the saved copies.
            return new ArrayList[]{picked, saved};
        }

        @Override
        protected void onPostExecute(ArrayList<String>[] lists) {
            // Runs on the main thread once every photo is done, and the activity closes whatever
            // the outcome.
            Constant.selectedList = lists[0];
            Constant.selectedList_process = lists[1];
            finish();
        }
    }

    /** Writes the centred part of the upright photo that has the frame's shape, scaled to the frame. */
    static boolean cropToFrame(String path, File out, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first decode reads only the size. If the second decode then gives null, the photo
        // is skipped.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // decode no larger than needed: halve while both sides stay at least the frame's
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return false;
        }
        // turn the photo as the gallery shows it: cameras store portraits sideways with an EXIF orientation
        try {
            // If the EXIF data cannot be read, the catch logs it and the photo is cropped as
            // stored. A mirror is applied after the turn.
            ExifInterface exif = new ExifInterface(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(exif.getRotationDegrees());
            if (exif.isFlipped()) {
                matrix.postScale(-1, 1);
            }
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.w("CropActivity", "no orientation for " + path, e);
        }
        int cropWidth = photo.getWidth();
        int cropHeight = photo.getHeight();
        // Compares the aspect ratios by cross-multiplying in long, with no division and no int
        // overflow. For 2000x1500 into 1280x720, 2000*720 is less than 1500*1280, so the width
        // stays 2000 and the height becomes 2000*720/1280=1125, a band starting at y=187.
        if ((long) cropWidth * height > (long) cropHeight * width) {
            cropWidth = (int) ((long) cropHeight * width / height);
        } else {
            cropHeight = (int) ((long) cropWidth * height / width);
        }
        Bitmap cropped = Bitmap.createBitmap(photo, (photo.getWidth() - cropWidth) / 2, (photo.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // Scales up as well as down when the crop is smaller than the frame.
        Bitmap frame = Bitmap.createScaledBitmap(cropped, width, height, true);
        // A false result from compress also counts as a failure, and the stream closes on every
        // path.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Log.e("CropActivity", "cannot save " + out, e);
            return false;
        }
    }
}
