/*
 * Shows the .mp4 videos found in two storage folders as a three-column grid, opens a tapped video
 * in ShareActivity, and has a long-press selection mode for deleting several videos at once.
 * onCreate runs getAllMedia and wraps each path in a MyAlbumModel that starts unselected. That
 * list is then read and changed by the adapter setup, the click handlers, back handling and the
 * delete dialog, and each change is followed by notifyDataSetChanged. A banner ad is added only
 * when prefManagerPurchase.getvalue() is false and BeatsVideo_Const.isActive_adMob is true.
 */
package beats.video.music.video.maker.with.effects;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Adapter.MyAlbumAdapter;
import beats.video.music.video.maker.with.effects.Global.PrefManager;
import beats.video.music.video.maker.with.effects.Model.MyAlbumModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.OnItemClickListener;
import beats.video.music.video.maker.with.effects.beatsvideo.BeatsVideo_Const;
import beats.video.music.video.maker.with.effects.beatsvideo.PrefManagerPurchase;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAlbumActivity extends AppCompatActivity implements OnItemClickListener {
    RecyclerView rvAlbumList;
    /**
     * One entry per video path, in the order getAllMedia returned them; positions passed to the
     * click callbacks index into this list.
     */
    ArrayList<MyAlbumModel> myAlbumModelList;
    PrefManager prefManager;
    LinearLayout llNoVideoLayout;
    MyAlbumAdapter adapter;
    ImageView ivMultipleDelete;
    /**
     * True while selection mode is on. It makes OnClick toggle selection instead of opening the
     * video, and makes back clear the selection instead of leaving.
     */
    boolean isLongPress = false;

    private LinearLayout lin_Back;

    SharedPreferences spref;

    PrefManagerPurchase prefManagerPurchase;
    int ad_code;
    RelativeLayout layout;
    /**
     * Read from the "pref_ads" preferences in onCreate. 0 selects a plain ad request, and any
     * other value adds the non-personalized extras.
     */
    int ads_const;

    /**
     * The bundle is attached as AdMob network extras; "npa" set to "1" is the AdMob flag asking
     * for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to density-independent units, as the adaptive banner API
        // expects; for example 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);

        myAlbumModelList = new ArrayList<>();

        prefManager = new PrefManager(this);

        lin_Back = findViewById(R.id.lin_Back);
        lin_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rvAlbumList = findViewById(R.id.rvAlbumList);
        llNoVideoLayout = findViewById(R.id.llNoVideoLayout);
        ivMultipleDelete = findViewById(R.id.ivMultipleDelete);

        // Comes back empty when neither folder exists, so the loop below adds nothing and the
        // no-video layout is shown.
        ArrayList<String> allVideo = getAllMedia();

        if (allVideo.size() > 0) {
            for (int i = 0; i < allVideo.size(); i++) {
                myAlbumModelList.add(new MyAlbumModel(allVideo.get(i), false));
            }
        }

        rvAlbumList.setHasFixedSize(true);
        rvAlbumList.setLayoutManager(new GridLayoutManager(this, 3));

        adapter = new MyAlbumAdapter(MyAlbumActivity.this, myAlbumModelList, this);
        rvAlbumList.setAdapter(adapter);

        // The stored count always matches the list just built; deleteMultipleVideo updates it the
        // same way after removals.
        prefManager.setVideoCount(myAlbumModelList.size());

        if (myAlbumModelList.size() > 0) {
            llNoVideoLayout.setVisibility(View.GONE);
        } else {
            llNoVideoLayout.setVisibility(View.VISIBLE);
        }

        ivMultipleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMultipleVideo();
            }
        });

        prefManagerPurchase = new PrefManagerPurchase(this);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);
        // A true purchase flag skips ad creation entirely, so the adView layout stays empty.
        if (!prefManagerPurchase.getvalue()) {

            if (BeatsVideo_Const.isActive_adMob) {
                // Both branches build the same banner and differ only in the request: the else
                // branch adds the non-personalized extras.
                if (ads_const == 0) {
                    AdView adView = new AdView(MyAlbumActivity.this);
                    adView.setAdSize(getAdSize());
                    adView.setAdUnitId(BeatsVideo_Const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {

                    AdView adView = new AdView(MyAlbumActivity.this);
                    adView.setAdSize(getAdSize());
                    adView.setAdUnitId(BeatsVideo_Const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    adView.loadAd(adRequest);
                }

            }

        }

    }

    /**
     * Scans the Downloads "Beats Video" folder first and then the "Beats Video" folder at the
     * external storage root, so paths from the first folder come first. Only the top level of each
     * folder is listed. A name matches when its lower-case form contains ".mp4" anywhere, so
     * "Clip.MP4" and "a.mp4.part" both match. An exception ends the scan but still returns the
     * paths collected so far.
     */
    public ArrayList<String> getAllMedia() {
        ArrayList<String> vidList = new ArrayList<>();
        String downloadpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "Beats Video"
                + File.separator;

        String createVideoPath = Environment.getExternalStorageDirectory()
                + File.separator + "Beats Video/";

        File downloads = new File(downloadpath);
        File myVideos = new File(createVideoPath);
        try {
            if (downloads.exists()) {
                File[] listAllFiles = downloads.listFiles();
                // an unreadable folder lists as null and is skipped
                if (listAllFiles != null && listAllFiles.length > 0) {
                    for (int currentIndex = 0; currentIndex < listAllFiles.length; currentIndex++) {
                        if (listAllFiles[currentIndex].getName().toLowerCase().contains(".mp4")) {
                            vidList.add(listAllFiles[currentIndex].getPath());
                        }

                    }
                }
            }
            if (myVideos.exists()) {
                File[] listAllFiles = myVideos.listFiles();
                if (listAllFiles != null && listAllFiles.length > 0) {
                    for (int currentIndex = 0; currentIndex < listAllFiles.length; currentIndex++) {
                        if (listAllFiles[currentIndex].getName().toLowerCase().contains(".mp4")) {
                            vidList.add(listAllFiles[currentIndex].getPath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vidList;
    }

    @Override
    public void OnLongItemClickListener(View view, int position) {
        // Selects the pressed item and enters selection mode. Selections already made are kept.
        myAlbumModelList.get(position).setIsSelected(true);
        ivMultipleDelete.setVisibility(View.VISIBLE);
        isLongPress = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnClick(View view, int position) {
        // In selection mode a tap flips the item's selected flag.
        if (isLongPress) {
            if (myAlbumModelList.get(position).getIsSelected()) {
                myAlbumModelList.get(position).setIsSelected(false);
            } else {
                myAlbumModelList.get(position).setIsSelected(true);
            }
            adapter.notifyDataSetChanged();
            // Deselecting the last selected item ends selection mode and hides the delete button,
            // so the next tap opens a video again.
            if (!isAnyOneSelected()) {
                isLongPress = false;
                ivMultipleDelete.setVisibility(View.GONE);
            }
        } else {
            // ShareActivity receives the file path under the "videoPath" extra.
            Intent shareIntent = new Intent(this, ShareActivity.class);
            shareIntent.putExtra("videoPath", myAlbumModelList.get(position).getFilePath());
            startActivity(shareIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press in selection mode only clears every selection. A later press
        // returns to MainActivity with CLEAR_TOP and finishes this screen.
        if (isLongPress) {
            isLongPress = false;
            for (int i = 0; i < myAlbumModelList.size(); i++) {
                myAlbumModelList.get(i).setIsSelected(false);
            }
            ivMultipleDelete.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(MyAlbumActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Linear scan that stops at the first selected entry; an empty list gives false.
     */
    public boolean isAnyOneSelected() {
        for (int i = 0; i < myAlbumModelList.size(); i++) {
            if (myAlbumModelList.get(i).getIsSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation in a title-less dialog. Only Yes deletes anything, and No just
     * dismisses.
     */
    public void deleteMultipleVideo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);

        CardView btnYes, btnNo;
        btnYes = dialog.findViewById(R.id.btnYes);
        btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected entries are gathered first and removed in a second pass, so the first
                // loop's index stays valid while entries are taken out of the list.
                List<MyAlbumModel> tempList = new ArrayList<>();
                isLongPress = false;
                for (int i = 0; i < myAlbumModelList.size(); i++) {
                    if (myAlbumModelList.get(i).getIsSelected()) {
                        tempList.add(myAlbumModelList.get(i));
                    }
                }
                for (int i = 0; i < tempList.size(); i++) {
                    File videoFile = new File(tempList.get(i).getFilePath());
                    // The entry is removed from the list whether or not delete() reports success.
                    videoFile.delete();
                    myAlbumModelList.remove(tempList.get(i));
                }
                ivMultipleDelete.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                prefManager.setVideoCount(myAlbumModelList.size());
                // The no-video layout is only ever shown here, because deleting can only shrink
                // the list.
                if (myAlbumModelList.isEmpty()) {
                    llNoVideoLayout.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
