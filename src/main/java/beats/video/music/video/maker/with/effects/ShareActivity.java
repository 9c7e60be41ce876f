/*
 * Plays back the finished video named by the "videoPath" intent extra and lets the user share it
 * or rate the app. Playback is driven by VideoView callbacks: StartVideo sizes the seek bar once
 * the media is prepared, and CompletionVideo resets the controls and opens the rating dialog.
 * While playing, timerRunnable reposts itself every 10 ms on the main handler to move the seek bar
 * and time label, so every pause, completion, drag and teardown must remove it. A banner ad is
 * added unless the purchase flag is set, personalized or not according to the "ads_const" value
 * that SplashActivity stores.
 */
package beats.video.music.video.maker.with.effects;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import beats.video.music.video.maker.with.effects.beatsvideo.BeatsVideo_Const;
import beats.video.music.video.maker.with.effects.beatsvideo.PrefManagerPurchase;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ShareActivity extends AppCompatActivity {

    /**
     * Read from the "pref_ads" preferences in onCreate: 0 requests personalized banners, any other
     * value adds the non-personalized extras.
     */
    int ad_code;
    boolean isFromFragment;
    PrefManagerPurchase prefManagerPurchase;
    RelativeLayout layout;
    int ads_const;
    SharedPreferences spref;
    String videoPath;
    VideoView videoPreview;
    RelativeLayout rlPlay, rlSb;
    AppCompatImageView ivPlayPause, ivPlayVideo;
    SeekBar sbVideo;
    AppCompatTextView tvDuration;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    public Handler handler = new Handler();
    RelativeLayout rel_main;
    LinearLayout linnext;
    Context context;
    String themeId = "";
    FloatingActionMenu fam ;
    FloatingActionButton ivMore;
    ImageView imgBack ;

    /**
     * The "npa" = "1" network extra is the AdMob flag asking for non-personalized ads; it is
     * attached only when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the method returns false instead of throwing.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // show Rate Us Dailog
    public void RateDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout adLayout = dialog.findViewById(R.id.adView);

        LinearLayout lin_rate_no = dialog.findViewById(R.id.lin_rate_no);
        LinearLayout lin_rate_yes = dialog.findViewById(R.id.lin_rate_yes);

        lin_rate_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lin_rate_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    // Opens the store page for this app's own package, so the link follows
                    // whatever application id the app is built with.
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myAppLinkToMarket);
                } else {
                    // Offline, a centered toast replaces the store link; the dialog is dismissed
                    // on both paths.
                    Toast toast = Toast.makeText(getApplicationContext(),"No Internet Connection..",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // adaptive banner size for the current screen width
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts pixels to density-independent width, e.g. 1080 px at density 3.0 gives 360 dp,
        // which is the unit the adaptive banner size expects.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());
        imgBack = findViewById(R.id.imgBack);
        fam = findViewById(R.id.fab_menu);
        ivMore = findViewById(R.id.ivMore);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        // Must run before setVideoView, which hands videoPath to the player.
        getBundleData();
        // ivBack is declared further down the class but must be bound here, before
        // clickListenerOfView attaches its listener.
        ivBack = findViewById(R.id.lin_Back);
        videoPreview = findViewById(R.id.videoPreview);
        rlPlay = findViewById(R.id.rlPlay);
        rlSb = findViewById(R.id.rlSb);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivPlayVideo = findViewById(R.id.ivPlayVideo);
        sbVideo = findViewById(R.id.sbVideo);
        tvDuration = findViewById(R.id.tvDuration);

        fam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the menu only closes it when it is open; opening is left to the menu
                // widget itself.
                if(fam.isOpened()){
                    fam.close(true);
                }
            }
        });

        // stretch the video view to the full screen size

        linnext = findViewById(R.id.linnext);
        rel_main = findViewById(R.id.rel_main);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast assumes videoPreview's parent is a RelativeLayout; any other parent throws
        // ClassCastException. The size is set in raw display pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPreview.getLayoutParams();
        // Uses the full display size, e.g. 1080 x 2340 pixels, ignoring the video's own aspect
        // ratio.
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        params.leftMargin = 0;
        videoPreview.setLayoutParams(params);

        // Click Listener of widget

        linnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to MainActivity; CLEAR_TOP removes any screens
                // stacked above an existing MainActivity.
                finish();
                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        setVideoView();
        clickListenerOfView();

        // Ad code
        prefManagerPurchase = new PrefManagerPurchase(this);
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // Defaults to 0 when the key was never written, so a missing consent choice leads to a
        // personalized request.
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);
        // Purchasing turns ads off: the empty branch skips every banner.
        if (prefManagerPurchase.getvalue()) {
        } else {
            if (BeatsVideo_Const.isActive_adMob) {
                if (ads_const == 0) {

                    // Banner Ad

                    AdView mAdView = new AdView(this);
                    mAdView.setAdSize(getAdSize());
                    mAdView.setAdUnitId(BeatsVideo_Const.BANNER_AD_PUB_ID);

                    layout.addView(mAdView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                } else {

                    // Banner Ad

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
    }


    // share  video code
    public void shareVideo(final String title, String path) {
        // The file is scanned first so the system can return a content URI for it, and the share
        // intent is only built inside the scan callback that receives that URI.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The share text appends the store link for this package after the promotional
                // line.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Create Stories with Beats Video.\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });
    }

    // read the video path passed in the intent

    private void getBundleData() {
        // Without the extra, videoPath stays null and the player gets no source.
        if (getIntent().hasExtra("videoPath")) {
            videoPath = getIntent().getStringExtra("videoPath");
        }
    }

    LinearLayout ivBack;


    /////////////video view
    private void setVideoView() {
        videoPreview.setVideoPath(videoPath);
        videoPreview.setOnPreparedListener(new StartVideo());
        videoPreview.setOnCompletionListener(new CompletionVideo());

    }

    class StartVideo implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (!isFinishing()) {
                    // Keeps the video stopped after preparation, so playback only begins when the
                    // user presses play.
                    videoPreview.pause();
                    // The seek bar's range is the duration in milliseconds, the same unit
                    // getCurrentPosition returns, so the timer can write positions straight into
                    // it.
                    sbVideo.setMax(mp.getDuration());
                    tvDuration.setText(formateMilliSeccond(mp.getDuration()));
                    // Positions at 1 ms rather than 0; the seek listener likewise ignores user
                    // progress below 1.
                    videoPreview.seekTo(1);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    class CompletionVideo implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!isFinishing()) {
                // Stops the 10 ms progress chain, which would otherwise keep polling a finished
                // player.
                handler.removeCallbacks(timerRunnable);
                ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_play_icon));
                ivPlayVideo.setVisibility(View.VISIBLE);
                // Brings the controls back if a tap had hidden them during playback, so the user
                // can replay.
                if (rlSb.getVisibility() == View.INVISIBLE) {
                    rlSb.setVisibility(View.VISIBLE);
                    rlSb.startAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_in_top));
                }
            }
            // Outside the finishing check, so the rating dialog opens after every completed
            // playback.
            RateDailog();
        }
    }

    @Override
    protected void onDestroy() {
        // the progress chain holds this screen and its views, so it ends with them
        handler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                sbVideo.setProgress(videoPreview.getCurrentPosition());
                tvDuration.setText(formateMilliSeccond(videoPreview.getCurrentPosition()));
                // Reschedules itself roughly every 10 ms; the chain only stops when
                // removeCallbacks is called or the activity is finishing.
                handler.postDelayed(this, 10);
            }

        }
    };

    /**
     * A tap on the video first reveals hidden controls. With controls showing, a paused video
     * starts playing and the controls slide away; a playing video only hides the controls.
     */
    public void managePlayPauseVisibility() {
        if (rlSb.getVisibility() != View.VISIBLE) {
            rlSb.setVisibility(View.VISIBLE);
            rlSb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        } else {
            if (!videoPreview.isPlaying()) {
                videoPreview.start();
                // Starts the progress chain together with playback so the seek bar follows the
                // video.
                handler.postDelayed(timerRunnable, 10);
                ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_pause_icon));
                ivPlayVideo.setVisibility(View.GONE);
                rlSb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
                rlSb.setVisibility(View.INVISIBLE);
            } else {
                rlSb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
                rlSb.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Toggles playback from the control button: pausing removes the progress chain and shows the
     * play icons, playing starts the chain and hides the controls.
     */
    public void playPauseVideo() {
        if (videoPreview.isPlaying()) {
            handler.removeCallbacks(timerRunnable);
            videoPreview.pause();
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_play_icon));
            ivPlayVideo.setVisibility(View.VISIBLE);
        } else {
            videoPreview.start();
            handler.postDelayed(timerRunnable, 10);
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_pause_icon));
            ivPlayVideo.setVisibility(View.GONE);
            rlSb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
            rlSb.setVisibility(View.INVISIBLE);
        }
    }

    private void seekBarChange() {
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the timer's own setProgress calls arrive with
                // fromUser false and are ignored here, otherwise each update would seek back into
                // the video.
                if (fromUser && progress >= 1) {
                    videoPreview.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling is stopped while dragging so the timer does not pull the thumb away from
                // the finger.
                handler.removeCallbacks(timerRunnable);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removing before reposting keeps exactly one progress chain even if one was
                // already queued.
                handler.removeCallbacks(timerRunnable);
                if (videoPreview.isPlaying()) {
                    handler.postDelayed(timerRunnable, 10);
                }
            }
        });
    }

    // click listeners of the views

    private void clickListenerOfView() {

        ivBack.setOnClickListener(view -> onBackPressed());
        rlPlay.setOnClickListener(view -> managePlayPauseVisibility());
        ivPlayPause.setOnClickListener(view -> playPauseVideo());

        // Shares the current video with the fixed title "Video".
        ivMore.setOnClickListener(view -> shareVideo("Video",videoPath));

        seekBarChange();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and prints hours only when non-zero,
     * with seconds padded to two digits. For example 65000 ms gives 0 hours, 1 minute, 5 seconds
     * and returns "1:05", and 754000 ms returns "12:34".
     */
    public static String formateMilliSeccond(long milliSecond) {
        int hours = (int) (milliSecond / 3600000);
        long withinHour = milliSecond % 3600000;
        // The cast applies before the division, which is safe because withinHour is below 3600000
        // and fits in an int.
        int minutes = (int) withinHour / 60000;
        long withinMinute = withinHour % 60000;
        int second = (int) (withinMinute / 1000);
        String text = "";
        if (hours > 0) {
            text = hours + ":";
        }
        if (minutes < 10) {
            text += minutes + ":";
        } else {
            text += minutes + ":";
        }
        if (second < 10) {
            text += "0" + second;
        } else {
            text += "" + second;
        }
        return text;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the album screen is opened with CLEAR_TOP so any
        // screens above an existing MyAlbumActivity are removed.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(ShareActivity.this, MyAlbumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
