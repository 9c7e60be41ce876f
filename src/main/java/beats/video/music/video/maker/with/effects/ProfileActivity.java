/*
 * Lets the user set a user name and a profile picture, stored through PrefManager, and offers menu
 * actions for sharing, rating, privacy policy, consent and contact. onCreate fills the name and
 * picture from saved values. Picking a picture opens the gallery with request code 2, and
 * onActivityResult copies the chosen file into the app's files directory and keeps the copy's path
 * in filePath. Saving, by the button or by back, stores both values only when the name and
 * filePath are both non-empty. Otherwise it clears both stored values and shows a toast.
 */
package beats.video.music.video.maker.with.effects;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import beats.video.music.video.maker.with.effects.Global.PrefManager;
import beats.video.music.video.maker.with.effects.beatsvideo.ChangeConsent_Activity;
import beats.video.music.video.maker.with.effects.beatsvideo.Privacy_Policy_activity;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Objects;

public class ProfileActivity extends AppCompatActivity {

    EditText edUserName;
    CardView btnSaveChange;
    /**
     * An empty string means no picture is chosen. It holds either the saved profile path, if that
     * file still exists, or the path of the latest copy.
     */
    String filePath = "";
    ImageView btnSelectImage;
    CircleImageView profile_image;
    Bitmap bitmap;
    /**
     * Set by the first back press and reset after 2000 ms. A second press inside that window
     * leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * A null active network counts as offline. Connecting as well as connected counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Share and rate check connectivity first and show a centered toast when offline
                // instead of starting anything.
                if (isOnline()) {
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.setType("text/plain");
                    // The store address is built from getPackageName(), so it follows the
                    // installed package.
                    String shareBody = "Hi! I'm using a Video Beats Application. Check it out:http://play.google.com/store/apps/details?id=" + getPackageName();
                    shareintent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(shareintent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.privacy:
                Intent mainIntent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                return true;
            case R.id.change_consent:
                Intent i = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
            case R.id.contact:

                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "");
                Email.putExtra(Intent.EXTRA_TEXT, "");
                // With no mail app, the ActivityNotFoundException is swallowed and the item still
                // reports as handled.
                try {
                    startActivity(Intent.createChooser(Email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
            // The toolbar up arrow goes through onBackPressed, so it follows the same
            // save-or-clear rules and the two-second window.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.rate:
                if (isOnline()) {
                    Intent gotoStore = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    gotoStore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gotoStore);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        prefManager = new PrefManager(this);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the toolbar, so the action bar exists
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        edUserName = findViewById(R.id.edUserName);
        btnSaveChange = findViewById(R.id.btnSaveChange);
        btnSelectImage = findViewById(R.id.btnSelectImage);
        profile_image = findViewById(R.id.profile_image);

        // The saved name is shown only when it is non-empty.
        if (!prefManager.getUserName().equals("")) {
            edUserName.setText(prefManager.getUserName());
        }

        // The saved picture is reused only if its path is non-empty and the file still exists.
        // Otherwise filePath stays empty, and saving fails until a new picture is picked.
        if (!prefManager.getProfile().equals("") && new File(prefManager.getProfile()).exists()) {
            filePath = prefManager.getProfile();
            Uri uri = Uri.fromFile(new File(prefManager.getProfile()));
            Glide.with(ProfileActivity.this)
                    .load(uri)
                    .into(profile_image);
        }

        btnSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(i, 2);
            }
        });

        btnSaveChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are required. For example, a name with no picture chosen fails.
                if (edUserName.getText().toString().equals("") || filePath.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Your Profile wan't be Set. Please Fill All the Details", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // A failed save also wipes any profile stored earlier, not just the current
                    // attempt.
                    prefManager.setUserName("");
                    prefManager.setProfile("");
                } else {
                    prefManager.setUserName(edUserName.getText().toString());
                    prefManager.setProfile(filePath);
                    finish();
                }
            }
        });

        // onActivityResult uses this for getFilesDir. It is created in onCreate, which runs before
        // any result can arrive.
        contextWrapper = new ContextWrapper(this);
    }

    ContextWrapper contextWrapper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves filePath and the shown picture
        // unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                // The picked image is copied into the app's files directory under its own file
                // name. For example, ".../DCIM/IMG_1.jpg" becomes filesDir + "/IMG_1.jpg", and any
                // older file with that name is deleted first. filePath takes the copy only once
                // it is made.
                String copyPath = contextWrapper.getFilesDir().getPath() + File.separator + new File(getPath(data.getData())).getName();
                deleteFile(new File(copyPath));
                System.out.println(copyPath);
                copyFile(new File(getPath(data.getData())), new File(copyPath));
                filePath = copyPath;
                // The preview loads from the picked content URI, not from the copied file.
                Glide.with(ProfileActivity.this)
                        .load(uri)
                        .into(profile_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the content URI for the MediaStore DATA column and returns the value from the first
     * row. That value is a file system path, which the copy step then opens as a File.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * This overload takes a File, unlike Context.deleteFile(String). A missing file makes delete()
     * return false, and that result is not used.
     */
    public void deleteFile(File file) {
        file.delete();
    }

    /**
     * If the source is missing, this throws without touching the destination. Otherwise the whole
     * source is transferred, starting at position 0.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            throw new FileNotFoundException(sourceFile.getPath());
        }
        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            // FileOutputStream has already truncated any existing destination, so the result is
            // exactly the source's bytes, source.size() of them starting at position 0.
            destination.transferFrom(source, 0, source.size());
        }
    }

    @Override
    public void onBackPressed() {

        // Only a press within two seconds of the previous one reaches the default back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            // The first press applies the same rules as the save button. A complete profile is
            // saved and the screen finishes at once. An incomplete one clears both stored values
            // and stays open.
            if (edUserName.getText().toString().equalsIgnoreCase("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "Your Profile wan't be Set. Please Fill All the Details", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                prefManager.setUserName("");
                prefManager.setProfile("");
            } else if (filePath != null && filePath.equalsIgnoreCase("")) {

                Toast toast = Toast.makeText(getApplicationContext(), "Your Profile wan't be Set. Please Fill All the Details", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                prefManager.setUserName("");
                prefManager.setProfile("");

            } else if (Objects.requireNonNull(filePath).equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "Your Profile wan't be Set. Please Fill All the Details", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                prefManager.setUserName("");
                prefManager.setProfile("");
            } else {
                prefManager.setUserName(edUserName.getText().toString());
                prefManager.setProfile(filePath);
                finish();
            }

            // Pressing at 0 ms and again at 1500 ms leaves the screen. Pressing again at 2500 ms
            // runs the checks once more.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }


    }
}
