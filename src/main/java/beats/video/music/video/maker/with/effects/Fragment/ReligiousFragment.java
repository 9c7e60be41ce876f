/*
 * Shows a grid of themes for category 3, downloads a chosen theme's song, images and optional
 * bundle, and starts the Unity player with the local files. When the view is created it reads the
 * themes from the local database. If online, it fetches per-theme download counts on a background
 * task before building the adapter; offline, it builds the adapter straight away. A tap opens a
 * downloaded theme directly or runs DownloadFileFromURL, whose completion stores the local paths,
 * reports the download to the server and opens the theme. Opening goes through a preloaded
 * interstitial ad when one is ready, and the ad's dismiss and show-failure callbacks then launch
 * the player for the shared theme_id field, which the tap handler sets first.
 */
package beats.video.music.video.maker.with.effects.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Adapter.ThemeAdapter;
import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Global.PrefManager;
import beats.video.music.video.maker.with.effects.MainActivity;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.Model.UpdateModel;
import beats.video.music.video.maker.with.effects.R;
import beats.video.music.video.maker.with.effects.beatsvideo.BeatsVideo_Const;
import beats.video.music.video.maker.with.effects.beatsvideo.ItemClickSupport;
import beats.video.music.video.maker.with.effects.beatsvideo.PrefManagerPurchase;

import com.ZalneRix.BeatsVideoLib.UnityPlayerActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods call getActivity() or getContext(), so they rely on the fragment being attached
 * when they run, including the AsyncTask callbacks that finish after network work.
 */
public class ReligiousFragment extends Fragment {
    RecyclerView rvMenu1;
    /**
     * Backing list for the grid; clicks index into it by adapter position, so it must be the same
     * list the current adapter shows.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    ThemeAdapter themeAdapter;

    /**
     * Category id used both for the local database query and as the cat_id form field when
     * fetching counts.
     */
    int cat_no = 3;
    DatabaseManager databaseManager;
    /**
     * Theme of the last tap; set before opening or downloading and read later by the ad callbacks
     * and by onPostExecute, which have no other way to know the theme.
     */
    int theme_id;
    UpdateModel updateModel;
    /**
     * URLs of the current download in fixed order: song, song image, theme image, then the bundle
     * when the theme has one.
     */
    String[] mdownloadUrls;
    ProgressBar progressBar;
    private Dialog pDialog;
    public static final int progress_bar_type = 0;

    /**
     * Raw body of the last count request, held in a static field so it is shared across instances;
     * starts as the text blank.
     */
    public static String response1 = "blank";
    /**
     * Download counts in the order the server lists them; recreated before each request, so it is
     * empty rather than null if the request fails.
     */
    ArrayList<Integer> down_counters;
    SharedPreferences spref;
    PrefManager prefManager;
    PrefManagerPurchase prefManagerPurchase;
    /**
     * Ad mode read from preferences; 0 selects a plain ad request, and any other value adds the
     * extras bundle.
     */
    int ads_const;
    /**
     * Loaded ad ready to show, or null when none is loaded or the last one has already been shown;
     * openUnityActivity branches on this.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Builds the network extras attached to ad requests when ads_const is not 0: a single string
     * entry "npa" set to "1".
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Requests one interstitial ad asynchronously; the result arrives in the callback, so
     * mInterstitialAd stays null until then and the caller does not wait.
     */
    void LoadAD() {
        AdRequest adRequest;
        if (ads_const == 0) {
            adRequest = new AdRequest.Builder().build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        }


        // The callbacks set up below also perform the theme launch, so the ad acts as a gate in
        // front of the Unity player rather than as a separate screen.
        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Attached once per loaded ad; both the dismiss path and the show-failure
                        // path start the player, so the user reaches the theme whether or not the
                        // ad displays.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");

                                // Preloads the next ad before launching so a later tap can show
                                // one again; mInterstitialAd was already set to null in
                                // onAdShowedFullScreenContent.
                                LoadAD();

                                // Reads the theme for the field theme_id, not for a parameter, so
                                // it launches whichever theme was tapped last.
                                ThemeModel templateModel = databaseManager.retrieveThemeFromDatabase(theme_id);

                                // A fresh player is stored in the static MainActivity field and
                                // started before the activity launches; the intent itself carries
                                // only the extras below.
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle bundle = new Bundle();

                                String theme_type = null;

                                // An empty online bundle URL marks a theme built into the app,
                                // which is passed by name instead of by a downloaded bundle.
                                if (templateModel.getBundle_url_online().equals("")) {
                                    theme_type = "inApp";
                                    intent.putExtra("transitionThemeName", templateModel.getTheme_name());
                                } else {
                                    theme_type = "from server";
                                }


                                intent.putExtra("themeType", theme_type);
                                intent.putExtra("downloadedImage", templateModel.getTheme_img_url_offline());
                                String songConcatenatedString = "";
                                // Packs three values into one extra separated by question marks;
                                // for example, path /a/s.mp3, name Beat and image /a/i.jpg give
                                // /a/s.mp3?Beat?/a/i.jpg.
                                songConcatenatedString = templateModel.getSong_url_offline() + "?" + templateModel.getSong_name() + "?" + templateModel.getSong_img_url_offline();
                                intent.putExtra("audioPath", songConcatenatedString);
                                String bundleUrl = "";
                                bundleUrl = "file://localhost" + templateModel.getBundle_url_offline();
                                intent.putExtra("bundleUrl", bundleUrl);
                                intent.putExtra("prefabName", templateModel.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", templateModel.getBundle_ver());
                                // The bundle merged here is empty, so this call adds no extras.
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // Same recovery as on dismissal: reload an ad, then launch the
                                // theme so the user is not left on the grid.
                                LoadAD();


                                // Identical launch sequence to the dismiss callback and to
                                // openUnityActivity; a change to the extras has to be made in all
                                // three places.
                                ThemeModel templateModel = databaseManager.retrieveThemeFromDatabase(theme_id);

                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle bundle = new Bundle();

                                String theme_type = null;

                                if (templateModel.getBundle_url_online().equals("")) {
                                    theme_type = "inApp";
                                    intent.putExtra("transitionThemeName", templateModel.getTheme_name());
                                } else {
                                    theme_type = "from server";
                                }


                                intent.putExtra("themeType", theme_type);
                                intent.putExtra("downloadedImage", templateModel.getTheme_img_url_offline());
                                String songConcatenatedString = "";
                                songConcatenatedString = templateModel.getSong_url_offline() + "?" + templateModel.getSong_name() + "?" + templateModel.getSong_img_url_offline();
                                intent.putExtra("audioPath", songConcatenatedString);
                                String bundleUrl = "";
                                bundleUrl = "file://localhost" + templateModel.getBundle_url_offline();
                                intent.putExtra("bundleUrl", bundleUrl);
                                intent.putExtra("prefabName", templateModel.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", templateModel.getBundle_ver());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    // On a failed load the reference stays null, so openUnityActivity launches
                    // themes directly; no retry is made here, so no ad is shown until LoadAD runs
                    // again from onCreateView.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public ReligiousFragment() {

    }


    /**
     * Builds the view and starts the data flow; the click listener is attached before any adapter
     * is set, so taps work once either branch fills the grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_love, container, false);
        rvMenu1 = view.findViewById(R.id.rvMenu1);
        progressBar = view.findViewById(R.id.progressBar);

        themeModelList.clear();

        prefManager = new PrefManager(getActivity());
        prefManagerPurchase = new PrefManagerPurchase(getActivity());

        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // A missing key reads as 0, which selects the plain ad request.
        ads_const = spref.getInt("ads_const", 0);

        // Ads are loaded only when no purchase is recorded and AdMob is switched on; otherwise
        // mInterstitialAd stays null and every open goes straight to the player.
        if (!prefManagerPurchase.getvalue()) {
            if (BeatsVideo_Const.isActive_adMob)
                LoadAD();
        }


        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();
        // Loads this category's themes from the local store; the online and offline branches both
        // show this list.
        themeModelList = databaseManager.retrieveThemeByCategoryId(cat_no);

        // When online, the adapter is built only after PrefetchData_IndividualThemeCount finishes,
        // so the grid stays empty under the progress bar until then.
        if (isOnline()) {
            new PrefetchData_IndividualThemeCount().execute();
        } else {
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // offline, the themes stored by the last sync are shown with their stored counts
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            // Three columns, the same as the online path.
            rvMenu1.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvMenu1.setAdapter(themeAdapter);
        }


        ItemClickSupport.addTo(rvMenu1)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView rvMenu, int position, View v) {
                        // Open the theme if already downloaded, otherwise download its files first
                        theme_id = themeModelList.get(position).getTheme_id();
                        // Downloaded themes skip the network and go straight to the open path,
                        // which may show an ad first.
                        Boolean isDowned = databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id());
                        if (isDowned) {

                            openUnityActivity(theme_id);
                        } else {
                            downloadEverything(position);
                        }


                    }
                });


        return view;
    }

    /**
     * Runs on a background thread from PrefetchData_IndividualThemeCount and posts the category id
     * to collect download counts in response order. Any network or JSON error is caught and leaves
     * down_counters with the entries read so far.
     */
    private void getIndividualCardCount() {

        HttpClient httpclient;
        HttpPost httppost;
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost("http://api.example/Beatvideo_ads_service/get_themes_down_count.php"); // make sure the url is correct.
        down_counters = new ArrayList<>();
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            // Always use the same variable name for posting i.e the android side variable name and php side variable name should be similar.
            nameValuePairs.add(new BasicNameValuePair("cat_id", "" + cat_no));
            // Execute HTTP Post Request to Load The String
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            // Stored in response1 before parsing, so it keeps the body even when the JSON parse
            // fails.
            response1 = EntityUtils.toString(response.getEntity());


            JSONObject jObject = new JSONObject(response1);
            int success = jObject.getInt("success");
            int cat_id, down_count;

            // Counts are appended only when the server reports 1; any other value leaves the list
            // empty. For data [{cat_id:3,down_count:12},{cat_id:3,down_count:5}] the list becomes
            // [12, 5].
            if (success == 1) {

                JSONArray jsonArray = jObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    cat_id = jsonObject.getInt("cat_id");
                    down_count = jsonObject.getInt("down_count");

                    down_counters.add(down_count);


                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Picks the URLs for the tapped theme and starts the download. Themes without an online bundle
     * download three files and others four, and onPostExecute relies on that count.
     */
    public void downloadEverything(int position) {

        if (themeModelList.get(position).getBundle_url_online().equals("")) {
            mdownloadUrls = new String[]{themeModelList.get(position).getSong_url_online(),
                    themeModelList.get(position).getSong_img_url_online(),
                    themeModelList.get(position).getTheme_img_url_online()};
        } else {
            mdownloadUrls = new String[]{themeModelList.get(position).getSong_url_online(),
                    themeModelList.get(position).getSong_img_url_online(),
                    themeModelList.get(position).getTheme_img_url_online(),
                    themeModelList.get(position).getBundle_url_online()};
        }

        // Connectivity is checked again at tap time; when offline, only a toast is shown and the
        // theme stays marked not downloaded.
        if (isOnline()) {
            new DownloadFileFromURL().execute(mdownloadUrls);
        } else {
            Toast toast = Toast.makeText(getActivity(), "Please Turn On your Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Downloads each URL in order on a background thread, then records the local paths and opens
     * the theme on the main thread; the loading dialog covers the whole run.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        int totalLength = 1;
        ArrayList<String> downloadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the full-screen loading dialog; onPostExecute dismisses it on every outcome.
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();

        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Files are fetched one after another, so the path list keeps the same order as
                // the URL array, which onPostExecute maps by index.
                for (int i = 0; i < urls.length; i++) {

                    // The local name comes only from the URL, for example .../songs/beat.mp3 gives
                    // beat.mp3, so two URLs ending in the same name write to one file.
                    final String baseFileName = URLUtil.guessFileName(urls[i], null, null);
                    final String localFilePath = getContext().getExternalFilesDir(null) + "/.data" + File.separator + baseFileName;
                    // The path is recorded before the request, so a failing download still adds
                    // it; the catch below then clears the whole list.
                    downloadedItems.add(localFilePath);
                    Request request = new Request.Builder().url(urls[i]).build();
                    final File file = new File(localFilePath);
                    OkHttpClient client = new OkHttpClient();
                    Call call = client.newCall(request);
                    try (Response response = call.execute()) {
                        // A non-2xx status becomes an exception, so it takes the same path as a
                        // network error.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File folder = new File(getContext().getExternalFilesDir(null) + "/.data" + File.separator);
                        boolean success = true;
                        // Creates the hidden .data folder under the app's external files directory
                        // on first use.
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                            Log.v("folderCreated", "" + success);
                        }

                        // Any earlier copy is deleted so each download starts from an empty file.
                        if (file.exists()) {
                            success = file.delete();
                            Log.v("fileDeleted", "" + success);
                        }

                        success = file.createNewFile();
                        Log.v("fileCreated", "" + success);

                        // Streams the body straight to disk; try-with-resources closes both the
                        // sink and the response even when writing fails.
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            sink.writeAll(response.body().source());
                        }
                    }


                }


            } catch (Exception e) {
                // One failure ends the loop, so later URLs are not fetched; files already written
                // stay on disk.
                downloadedItems.clear(); // nothing is recorded when a file fails
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }


        @Override
        protected void onPostExecute(String file_url) {
            // Dismissed first, so the dialog closes even when nothing was downloaded.
            pDialog.dismiss();
            // An empty list means the download failed; the theme stays not downloaded and a later
            // tap tries again.
            if (downloadedItems.isEmpty()) return;
            // Exceptions from the update or the launch are caught and dropped here, so the user
            // stays on the grid.
            try {

                updateModel = new UpdateModel();
                // Three paths mean a theme without a bundle and four a theme with one; indices
                // follow the URL order of song, song image, theme image, bundle.
                if (downloadedItems.size() == 3) {
                    updateModel.setIsDownloaded(1);
                    updateModel.setSong_url_offline(downloadedItems.get(0));
                    updateModel.setSong_img_url_offline(downloadedItems.get(1));
                    updateModel.setTheme_img_url_offline(downloadedItems.get(2));
                } else {
                    updateModel.setIsDownloaded(1);
                    updateModel.setSong_url_offline(downloadedItems.get(0));
                    updateModel.setSong_img_url_offline(downloadedItems.get(1));
                    updateModel.setTheme_img_url_offline(downloadedItems.get(2));
                    updateModel.setBundle_url_offline(downloadedItems.get(3));
                }

                String theme_id_str = theme_id + "";
                // Reports the download to the server in the background; the database update and
                // launch do not wait for the reply.
                new PrefetchData_cardcount_datewise(theme_id_str).execute();
                // Must run before openUnityActivity, which reads the theme back from the database
                // and needs the new local paths.
                databaseManager.updateThemeInDatabase(theme_id, updateModel);
                openUnityActivity(theme_id);

            } catch (Exception e) {

            }
        }

    }

    /**
     * Creates and shows the loading dialog for id progress_bar_type and keeps it in pDialog for
     * later dismissal; any other id returns null and shows nothing.
     */
    protected Dialog showDialog(int id) {
        switch (id) {

            case progress_bar_type: // we set this to 0
                // Uses the full-screen platform theme, so the loading layout covers the whole
                // screen.
                pDialog = new Dialog(getActivity(), android.R.style.Theme);
                pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pDialog.setContentView(R.layout.loading_dialog);
                pDialog.show();


                return pDialog;
            default:
                return null;
        }
    }


    /**
     * Fire-and-forget task that reports one theme download; its field carries the theme id as a
     * string.
     */
    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void> {
        String card_count;

        public PrefetchData_cardcount_datewise(String card_count) {
            this.card_count = card_count;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Increment the theme's download counter on the server
            updateCardCounterDateWise(card_count);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Posts the theme id so the server can raise that theme's count. The body is read and dropped,
     * and network errors are caught so the launch is not affected.
     */
    private void updateCardCounterDateWise(String id) {

        HttpClient httpclient;
        HttpPost httppost;
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost("http://api.example/Beatvideo_ads_service/update_theme_down_count.php"); // make sure the url is correct.

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("theme_id", id));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);

            EntityUtils.toString(response.getEntity());

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Opens a theme either by showing a ready ad, whose callbacks then launch the player, or by
     * launching at once when no ad is loaded.
     */
    public void openUnityActivity(int theme_id) {

        // The ad path ignores the parameter; the callbacks read the field theme_id, which every
        // caller sets to the same value beforehand.
        if (mInterstitialAd != null) {
            // The ad is shown only while the app process is at least STARTED; otherwise this call
            // does nothing and the theme is not opened.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(getActivity());
            }
        } else {


            // Same launch sequence as the two ad callbacks; all three copies must be kept in step.
            ThemeModel templateModel = databaseManager.retrieveThemeFromDatabase(theme_id);

            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();
            Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
            Bundle bundle = new Bundle();

            String theme_type = null;

            if (templateModel.getBundle_url_online().equals("")) {
                theme_type = "inApp";
                intent.putExtra("transitionThemeName", templateModel.getTheme_name());
            } else {
                theme_type = "from server";
            }


            intent.putExtra("themeType", theme_type);
            intent.putExtra("downloadedImage", templateModel.getTheme_img_url_offline());
            String songConcatenatedString = "";
            songConcatenatedString = templateModel.getSong_url_offline() + "?" + templateModel.getSong_name() + "?" + templateModel.getSong_img_url_offline();
            intent.putExtra("audioPath", songConcatenatedString);
            String bundleUrl = "";
            bundleUrl = "file://localhost" + templateModel.getBundle_url_offline();
            intent.putExtra("bundleUrl", bundleUrl);
            intent.putExtra("prefabName", templateModel.getPrefab_name());
            intent.putExtra("profileName", prefManager.getUserName());
            intent.putExtra("profileImage", prefManager.getProfile());
            intent.putExtra("bundleVer", templateModel.getBundle_ver());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; a null active
     * network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Background step for DownCount that fetches counts for all themes and writes each theme's
     * down_count and today_special into the database. A JSON error prints its stack trace, while
     * network errors are dropped.
     */
    private void getCardCounts() {

        HttpClient httpclient;
        HttpPost httppost;
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost("http://api.example/Beatvideo_ads_service/get_beats_video_themes.php"); // make sure the url is correct.

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            // Always use the same variable name for posting i.e the android side variable name and php side variable name should be similar,
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_ACCESS_TOKEN"));

            // Execute HTTP Post Request to Load The String
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String responseBody = EntityUtils.toString(response.getEntity());

            JSONObject jObject = new JSONObject(responseBody);

            // Because data is read before success, a response without a data array ends in the
            // JSONException branch.
            JSONArray jsonArray = jObject.getJSONArray("data");
            int success = jObject.getInt("success");
            int id;
            int theme_id;
            int down_count, today_special;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                id = jsonObject.getInt("id");
                theme_id = jsonObject.getInt("theme_id");
                down_count = jsonObject.getInt("down_count");
                today_special = jsonObject.getInt("today_special");

                // Counts go straight into the database by theme id, so the later database read in
                // DownCount sees them.
                databaseManager.updateThemeCountsInDatabase(theme_id, down_count, today_special);
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs getCardCounts off the main thread, then rebuilds the grid from retrieveNewThemes and
     * replaces themeModelList so clicks map to the new list.
     */
    private class DownCount extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Get Record from Server
            getCardCounts();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            themeModelList = databaseManager.retrieveNewThemes();

            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            GridLayoutManager horizontalLayoutManagaer
                    = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(horizontalLayoutManagaer);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);


        }
    }


    /**
     * Started from onCreateView when online; it shows the progress bar, fetches the category
     * counts, then builds the adapter with those counts.
     */
    private class PrefetchData_IndividualThemeCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Get Record from Server
            getIndividualCardCount();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);


            // Passes down_counters alongside the theme list; after a failed request that list is
            // empty but not null.
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, down_counters, databaseManager);
            GridLayoutManager horizontalLayoutManagaer
                    = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(horizontalLayoutManagaer);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }
    }

}
