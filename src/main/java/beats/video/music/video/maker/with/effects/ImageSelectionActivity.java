/*
 * Lets the user pick up to five photos from the device and hands their file paths to CropActivity.
 * A background task queries MediaStore for image paths and fills imagePaths. On the main thread,
 * setUpRecyclerView then builds month sections, newest first, for a vertical list, and a
 * horizontal strip shows the picks held in selectedImageModelList. addSelectedImage and
 * removeSelection dereference both adapters, which exist only after the task's onPostExecute, so
 * they must not run before the scan finishes. The toolbar menu opens store, mail, share, consent
 * and privacy screens, and a banner ad loads unless the purchase flag is set.
 */
package beats.video.music.video.maker.with.effects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Adapter.ImageSectionAdapter;
import beats.video.music.video.maker.with.effects.Adapter.SelectedImageAdapter;
import beats.video.music.video.maker.with.effects.Model.GalleryImageModel;
import beats.video.music.video.maker.with.effects.Model.ImageSectionModel;
import beats.video.music.video.maker.with.effects.Model.SelectedImageModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.RecyclerViewType;
import beats.video.music.video.maker.with.effects.beatsvideo.BeatsVideo_Const;
import beats.video.music.video.maker.with.effects.beatsvideo.ChangeConsent_Activity;
import beats.video.music.video.maker.with.effects.beatsvideo.PrefManagerPurchase;
import beats.video.music.video.maker.with.effects.beatsvideo.Privacy_Policy_activity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageSelectionActivity extends AppCompatActivity {
    /**
     * Flat list of every scanned image, rebuilt and re-sorted by setUpRecyclerView; getSubItems
     * filters it to fill each section.
     */
    List<GalleryImageModel> galleryImageModels;
    /**
     * One entry per distinct display-date string, passed by reference to ImageSectionAdapter; it
     * is cleared and refilled on each setUpRecyclerView call.
     */
    ArrayList<ImageSectionModel> sectionModelArrayList;
    RecyclerView rvAlbum;
    ImageSectionAdapter adapter;
    ProgressDialog dialog;
    /**
     * Current picks in the order they were made, shared by reference with SelectedImageAdapter and
     * capped at five by addSelectedImage; removeSelection never edits this list itself.
     */
    List<SelectedImageModel> selectedImageModelList;
    RecyclerView rvSelectedImages;
    /**
     * Replaced wholesale by the background task with the MediaStore result rather than appended
     * to.
     */
    List<String> imagePaths;
    SelectedImageAdapter selectedImageAdapter;
    LinearLayout btnOk;
    TextView infoText, tvImageSelectedCount;
    /**
     * Read from the launching intent and forwarded unchanged to CropActivity; it is null if the
     * caller sent no such extra.
     */
    String reason;

    Toolbar toolbar;
    RelativeLayout layout;
    PrefManagerPurchase prefManagerPurchase;
    SharedPreferences spref;
    /**
     * Value stored under "ads_const" in the "pref_ads" preferences: 0 requests ordinary ads, and
     * any other value adds the non-personalized extras.
     */
    int ads_const;

    /**
     * AdMob reads "npa" = "1" in the network extras as a request for non-personalized ads;
     * onCreate attaches this only when ads_const is nonzero.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example, 1080 px at density 3.0 gives 360, and the cast truncates any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * True only when an active network exists and is connected or connecting; the rate and share
     * actions check it before launching.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the event, and ids not listed fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.rate:
                if (isOnline()) {
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the store page open outside this activity's task.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shareIntent);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }

                return true;
            // The message/rfc822 type narrows the chooser to mail-capable apps; if none exists,
            // ActivityNotFoundException is swallowed and the tap does nothing.
            case R.id.contact:
                Intent intentEmail = new Intent(Intent.ACTION_SEND);
                String[] recipients = {"support@mail.example"};
                intentEmail.setType("message/rfc822");
                intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, "");
                intentEmail.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(intentEmail, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Video Beats Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(i, "Share with Friends"));

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }

                return true;
            // Triggered by the up arrow enabled in onCreate; it simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.change_consent:
                Intent change = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                change.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(change);
                return true;
            case R.id.privacy:


                Intent policy = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                policy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(policy);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        imagePaths = new ArrayList<>();
        galleryImageModels = new ArrayList<>();
        sectionModelArrayList = new ArrayList<>();
        selectedImageModelList = new ArrayList<>();
        infoText = findViewById(R.id.infoText);
        btnOk = findViewById(R.id.btnOk);
        tvImageSelectedCount = findViewById(R.id.tvImageSelectedCount);
        rvAlbum = findViewById(R.id.rvDeletedVideo);
        rvSelectedImages = findViewById(R.id.rvSelectedImages);
        // The scan starts before the layout managers are set, but onPostExecute is posted to the
        // main thread and cannot run until onCreate returns, so the adapters are always attached
        // after the managers.
        new GetGalleryAsync().execute();
        rvAlbum.setHasFixedSize(true);
        rvSelectedImages.setHasFixedSize(true);
        reason = getIntent().getStringExtra("reason");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAlbum.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvSelectedImages.setLayoutManager(linearLayoutManager2);
        // With no picks, an empty path list is still sent to CropActivity.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the file paths, in selection order, because CropActivity receives
                // them as a string list extra.
                ArrayList<String> selectedImageList = new ArrayList<>();

                for (int i = 0; i < selectedImageModelList.size(); i++) {
                    selectedImageList.add(selectedImageModelList.get(i).getFilePath());
                }

                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.putExtra("photo_id_list", selectedImageList);
                intent.putExtra("reason", reason);
                startActivity(intent);
                // Closing here removes the picker from the back stack once the paths have been
                // handed over.
                finish();
            }
        });

        prefManagerPurchase = new PrefManagerPurchase(ImageSelectionActivity.this);
        spref = getSharedPreferences("pref_ads", Activity.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);

        // Banners show only when the purchase flag is false and AdMob is switched on in
        // BeatsVideo_Const; both branches build the same view and differ only in the request
        // extras.
        if (!prefManagerPurchase.getvalue() && BeatsVideo_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(BeatsVideo_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(BeatsVideo_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build();
                mAdView.loadAd(adRequest);
            }
        }
    }

    // Groups the gallery images into sections by month
    private void setUpRecyclerView() {
        // Both lists are cleared first, so calling this again does not duplicate images or
        // sections.
        sectionModelArrayList.clear();
        galleryImageModels.clear();

        for (int i = 0; i < imagePaths.size(); i++) {

            GalleryImageModel galleryImageModel = new GalleryImageModel();
            galleryImageModel.setFileName(new File(imagePaths.get(i)).getName());
            galleryImageModel.setFilePath(imagePaths.get(i));
            galleryImageModel.setSelected(false);

            // The modified time becomes both the sort date and the display-date key; lastModified
            // returns 0 for an unreadable file, which yields the epoch month.
            galleryImageModel.setModifiedDate(new Date(new File(imagePaths.get(i)).lastModified()));
            galleryImageModel.setDisplayDate(returnCreatedDate(new Date(new File(imagePaths.get(i)).lastModified())));
            galleryImageModel.setSelectionCount(0);
            galleryImageModels.add(galleryImageModel);
        }


        // Sorts by the reverse of GalleryImageModel's own Comparable ordering, and the section
        // loop below relies on items with equal display dates ending up adjacent.
        Collections.sort(galleryImageModels, Collections.reverseOrder());


        // A new section starts at the first item and at every item whose display date differs from
        // the previous one; for display dates A, A, B this gives sections A with two items and B
        // with one.
        for (int i = 0; i < galleryImageModels.size(); i++) {

            if (i == 0) {
                // getSubItems runs twice, once for the items and once for the count, and each call
                // scans the whole list, so building sections costs about twice the item count per
                // section.
                ImageSectionModel imageSectionModel = new ImageSectionModel(
                        galleryImageModels.get(i).getDisplayDate(),
                        getSubItems(galleryImageModels.get(i).getDisplayDate()),
                        getSubItems(galleryImageModels.get(i).getDisplayDate()).size());
                sectionModelArrayList.add(imageSectionModel);
            }
            if (i != 0 && !(galleryImageModels.get(i - 1).getDisplayDate().equals(galleryImageModels.get(i).getDisplayDate()))) {

                ImageSectionModel imageSectionModel = new ImageSectionModel(
                        galleryImageModels.get(i).getDisplayDate(),
                        getSubItems(galleryImageModels.get(i).getDisplayDate()),
                        getSubItems(galleryImageModels.get(i).getDisplayDate()).size());
                sectionModelArrayList.add(imageSectionModel);

            }

        }


    }

    /**
     * Linear scan with an exact string match on the display date, returning a new list that keeps
     * the sorted order of galleryImageModels.
     */
    public ArrayList<GalleryImageModel> getSubItems(String section_name) {
        ArrayList<GalleryImageModel> sub_items = new ArrayList<GalleryImageModel>();
        for (int i = 0; i < galleryImageModels.size(); i++) {

            if (galleryImageModels.get(i).getDisplayDate().equals(section_name))
                sub_items.add(galleryImageModels.get(i));
        }
        return sub_items;
    }

    /**
     * "MMMM yyyy" in the device locale gives the full month name and a four-digit year; the string
     * is both the section title and the grouping key, so the locale changes how keys are spelled.
     */
    public String returnCreatedDate(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Runs on the background thread and returns each image's DATA path; it returns an empty list
     * when the provider gives no cursor.
     */
    public ArrayList<String> getImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        ArrayList<String> listOfAllImages = new ArrayList<String>();
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // Null selection, arguments and sort order request every external image row in the
        // provider's default order.
        cursor = activity.getContentResolver().query(uri, projection, null,
                null, null);
        // no media provider answers: no images
        if (cursor == null) {
            return listOfAllImages;
        }

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // A fresh cursor sits before the first row, so moveToNext visits each row once and stops
        // after the last.
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();
        return listOfAllImages;
    }

    /**
     * doInBackground runs off the main thread and replaces imagePaths with the scan result.
     * onPostExecute runs on the main thread, builds the sections and creates both adapters.
     */
    class GetGalleryAsync extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Stored in the shared field so onPostExecute can dismiss the same dialog.
            dialog = new ProgressDialog(ImageSelectionActivity.this);
            dialog.setMessage("Please wait.");
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            //Code to run in background
            imagePaths = getImagesPath(ImageSelectionActivity.this);

            // Only passed to super in onPostExecute and otherwise unused.
            return "You are at PostExecute";
        }

        @Override
        protected void onPostExecute(String a) {

            super.onPostExecute(a);
            setUpRecyclerView();
            // Both adapters are first created at this point, so selection callbacks reaching this
            // activity before the scan ends would hit null adapters.
            adapter = new ImageSectionAdapter(ImageSelectionActivity.this, RecyclerViewType.GRID, sectionModelArrayList);
            rvAlbum.setAdapter(adapter);

            selectedImageAdapter = new SelectedImageAdapter(ImageSelectionActivity.this, selectedImageModelList);
            rvSelectedImages.setAdapter(selectedImageAdapter);
            // isShowing guards the dismiss call.
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }


    /**
     * Adds a pick while fewer than five are held, so the list grows from 0 to at most 5. At five,
     * it shows a toast and calls removeSelection so the section adapter clears that path's
     * selection. The same path is not checked for duplicates and can be added twice.
     */
    public void addSelectedImage(String filePath) {

        if (selectedImageModelList.size() != 5) {
            SelectedImageModel selectedImageModel = new SelectedImageModel(filePath);
            selectedImageModelList.add(selectedImageModel);
            selectedImageAdapter.notifyDataSetChanged();
            // After an add the size is at least one, which hides the hint and switches the button
            // to its highlight colour.
            if (selectedImageModelList.size() > 0) {
                infoText.setVisibility(View.GONE);
                btnOk.setBackgroundColor(Color.parseColor("#ffde25"));
            } else {
                infoText.setVisibility(View.VISIBLE);
                btnOk.setBackgroundColor(Color.parseColor("#4A424d"));
            }
            // For example, the third pick shows "Selected Photo 3/5".
            tvImageSelectedCount.setText("Selected Photo " + selectedImageModelList.size() + "/5");
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Only 5 images Allowed", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            removeSelection(filePath);
        }
    }

    /**
     * Delegates the un-marking of filePath to ImageSectionAdapter.setRemoveSelection, then reads
     * the current pick count to refresh the hint, the button colour and the counter. With zero
     * picks, the hint reappears and the button returns to its dark colour.
     */
    public void removeSelection(String filePath) {
        adapter.setRemoveSelection(filePath);
        if (selectedImageModelList.size() > 0) {
            infoText.setVisibility(View.GONE);
            btnOk.setBackgroundColor(Color.parseColor("#ffde25"));
        } else {
            infoText.setVisibility(View.VISIBLE);
            btnOk.setBackgroundColor(Color.parseColor("#4A424d"));
        }
        tvImageSelectedCount.setText("Selected Photo " + selectedImageModelList.size() + "/5");
    }

}
