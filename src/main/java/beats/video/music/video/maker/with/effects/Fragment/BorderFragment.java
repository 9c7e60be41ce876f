/*
 * Shows the themes of category 7 from the local database in a three-column grid, and on a tap
 * either launches the Unity player activity for a theme already on the device or first downloads
 * that theme's files. onCreateView loads the list and may preload an interstitial ad. When online,
 * it fetches per-theme download counts on a background task before building the adapter. A tap
 * stores the chosen id in theme_id. DownloadFileFromURL then saves the song, song image, theme
 * image and optional bundle, writes their local paths to the database, posts the theme id to a
 * server counter and calls openUnityActivity. openUnityActivity shows the loaded ad if there is
 * one, and the ad's dismiss or show-failure callback performs the same launch, so theme_id must be
 * set before either path runs.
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

import androidx.annotation.NonNull;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class BorderFragment extends Fragment {
    /**
     * The only id showDialog accepts; any other id returns null and creates no dialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Static, so every instance shares it: it holds the raw text of the last count response read
     * by getIndividualCardCount and keeps its initial value until a response is read.
     */
    public static String response1 = "blank";
    RecyclerView rvMenu1;
    /**
     * Database queries in onCreateView and DownCount replace this list rather than fill it; the
     * click handler indexes into whichever list is current, so it must match what the adapter
     * shows.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    DatabaseManager databaseManager;
    /**
     * Category id used both for the local database query and as the cat_id sent to the count
     * service.
     */
    int cat_no = 7;
    ThemeAdapter themeAdapter;
    /**
     * Id of the last tapped theme; download completion and both ad callbacks read it from here
     * rather than taking a parameter.
     */
    int theme_id;
    private Dialog pDialog;
    /**
     * Three or four URLs in fixed order: song, song image, theme image, then the bundle when the
     * theme has one.
     */
    String[] mdownloadUrls;
    ProgressBar progressBar;
    UpdateModel updateModel;
    /**
     * Counts in the order the server returns them, handed to ThemeAdapter together with
     * themeModelList.
     */
    ArrayList<Integer> down_counters;
    /**
     * Non-null only between a successful load and the moment the ad is shown; openUnityActivity
     * branches on it.
     */
    InterstitialAd mInterstitialAd;
    PrefManager prefManager;
     PrefManagerPurchase prefManagerPurchase ;

    /**
     * Read from shared preferences in onCreateView; 0 builds a plain ad request, and any other
     * value adds the extras bundle.
     */
    int ads_const = 0;
    SharedPreferences spref;

    public BorderFragment() {
    }

    /**
     * Extras passed to the AdMob adapter in LoadAD when ads_const is nonzero; each call builds a
     * new Bundle.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Loads one interstitial asynchronously; the dismissed and failed-to-show callbacks call it
     * again, so a fresh ad is pending for the next launch.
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

        // The result arrives later in a callback, so mInterstitialAd stays null until onAdLoaded
        // runs, and a tap before that launches the player directly.
        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Dismissal and failure to show both continue to the player, so a tap that
                        // shows an ad still ends in the same launch as the no-ad path.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Start a new Activity
                                LoadAD();
                                // Rebuilds the launch Intent from the stored row for theme_id,
                                // with the same extras openUnityActivity sets when no ad is
                                // loaded.
                                ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                String themeType;
                                if (themeModel.getBundle_url_online().equals("")) {
                                    themeType = "inApp";
                                    intent.putExtra("transitionThemeName", themeModel.getTheme_name());
                                } else {
                                    themeType = "from server";
                                }
                                intent.putExtra("themeType", themeType);
                                intent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
                                intent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
                                intent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
                                intent.putExtra("prefabName", themeModel.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", themeModel.getBundle_ver());
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                LoadAD();
                                // Same launch as after dismissal, so an ad that cannot be shown
                                // does not keep the theme from opening.
                                ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                String themeType;
                                if (themeModel.getBundle_url_online().equals("")) {
                                    themeType = "inApp";
                                    intent.putExtra("transitionThemeName", themeModel.getTheme_name());
                                } else {
                                    themeType = "from server";
                                }
                                intent.putExtra("themeType", themeType);
                                intent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
                                intent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
                                intent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
                                intent.putExtra("prefabName", themeModel.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", themeModel.getBundle_ver());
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

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // A failed load leaves the field null, so openUnityActivity takes the
                        // direct launch path; no retry is made here.
                        mInterstitialAd = null;

                    }
                });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflates the layout and finds the grid and the spinner that the count tasks show and
        // hide.
        View view = inflater.inflate(R.layout.fragment_love, parent, false);
        rvMenu1 = view.findViewById(R.id.rvMenu1);
        progressBar = view.findViewById(R.id.progressBar);


        themeModelList.clear();


        prefManager = new PrefManager(getActivity());
        prefManagerPurchase  = new PrefManagerPurchase (getActivity());

        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);


        // Ads are preloaded only when prefManagerPurchase.getvalue() is false and the AdMob flag
        // in BeatsVideo_Const is on; otherwise mInterstitialAd stays null and every tap launches
        // directly.
        if (!prefManagerPurchase.getvalue()  && BeatsVideo_Const.isActive_adMob) {
            LoadAD();
        }

        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();




        // The category's themes are loaded before the branch, so the online and offline adapters
        // show the same rows.
        themeModelList = databaseManager.retrieveThemeByCategoryId(cat_no);

        if (isOnline()) {

            // When online, the adapter is built only in the task's onPostExecute after the count
            // request finishes, so the grid stays empty until then.
            new PrefetchData_IndividualThemeCount().execute();

        } else {
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // offline, the themes stored by the last sync are shown with their stored counts
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            rvMenu1.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvMenu1.setAdapter(themeAdapter);
        }


        // Attached at once, even before the online adapter exists; click positions index
        // themeModelList.
        ItemClickSupport.addTo(rvMenu1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Saved in the field because the download task and the ad callbacks finish later
                // and read it from there.
                theme_id = themeModelList.get(position).getTheme_id();

                // A theme the database marks as downloaded opens at once; otherwise its files are
                // fetched first and the launch happens after they are stored.
                boolean isLocal = databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id());
                if (isLocal) {
                    openUnityActivity(theme_id);
                } else {
                    downloadEverything(position);
                }
            }
        });

        return view;
    }

    /**
     * Runs on the background thread of PrefetchData_IndividualThemeCount; it sends a blocking form
     * POST with cat_id and collects each entry's down_count in response order.
     */
    private void getIndividualCardCount() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.example/Beatvideo_ads_service/get_themes_down_count.php");
        // A new list on each call; if the request or parsing fails, it keeps whatever counts were
        // added before the error, possibly none.
        down_counters = new ArrayList<>();
        try {
            List<org.apache.http.NameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("cat_id", "" + cat_no));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            response1 = EntityUtils.toString(entity);
            JSONObject obj = new JSONObject(response1);
            int success = obj.getInt("success");
            // When success is not 1, the list stays empty.
            if (success == 1) {

                JSONArray array = obj.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int cat_id = object.getInt("cat_id");
                    int down_count = object.getInt("down_count");
                    down_counters.add(down_count);
                }

            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {
        }
    }

    /**
     * Picks which URLs to fetch from the tapped row: an empty online bundle URL means the theme
     * needs only three files, otherwise the bundle is fetched fourth. DownloadFileFromURL relies
     * on this order to map its results back.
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
        // Connectivity is checked again at tap time because it may have changed since the fragment
        // was created.
        if (isOnline()) {
            new DownloadFileFromURL().execute(mdownloadUrls);
        } else {
            Toast toast = Toast.makeText(getActivity(), "Please Turn On your Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Creates and shows the full-screen loading dialog and keeps it in pDialog so that
     * DownloadFileFromURL can dismiss it later.
     */
    protected Dialog showDialog(int id) {
        switch (id) {
            case progress_bar_type:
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
     * Blocking POST of the theme id to the server's count-update endpoint; the response body is
     * read but not used, and network errors are ignored. Called only from
     * PrefetchData_cardcount_datewise.
     */
    private void updateCardCounterDateWise(String card_no) {

        String abc = card_no;

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.example/Beatvideo_ads_service/update_theme_down_count.php");
        try {
            List<org.apache.http.NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("theme_id", abc));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }

    /**
     * With an ad loaded, the ad's callbacks do the launch; without one, the player starts
     * immediately.
     */
    public void openUnityActivity(int theme_id) {

        if (mInterstitialAd != null) {

            // The ad is shown only while the app's process lifecycle is at least STARTED, that is,
            // while the app is visible.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                mInterstitialAd.show(getActivity());

            }

        } else {
            ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();
            Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
            Bundle bundle = new Bundle();
            String themeType;
            // Themes with no online bundle URL are marked inApp and also get the theme name as an
            // extra; the others are marked as coming from the server.
            if (themeModel.getBundle_url_online().equals("")) {
                themeType = "inApp";
                intent.putExtra("transitionThemeName", themeModel.getTheme_name());
            } else {
                themeType = "from server";
            }
            intent.putExtra("themeType", themeType);
            intent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
            // Joins three values with '?' into one extra; for example, the song path /a/s.mp3, the
            // name Beat and the image path /a/s.jpg give /a/s.mp3?Beat?/a/s.jpg.
            intent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
            // The stored local bundle path is prefixed with a file scheme and the localhost host,
            // so the player receives it as a file URL.
            intent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
            intent.putExtra("prefabName", themeModel.getPrefab_name());
            intent.putExtra("profileName", prefManager.getUserName());
            intent.putExtra("profileImage", prefManager.getProfile());
            intent.putExtra("bundleVer", themeModel.getBundle_ver());
            intent.putExtras(bundle);
            startActivity(intent);

        }


    }

    /**
     * True when an active network exists and is connected or connecting; false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocking POST that fetches counts for all themes and writes each entry's down_count and
     * today_special into the database row that matches its theme_id. Network errors are ignored,
     * and a JSON error stops the loop, keeping the rows already updated.
     */
    private void getCardCounts() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.example/Beatvideo_ads_service/get_beats_video_themes.php");
        try {
            List<org.apache.http.NameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("atoken", "ACCESS_TOKEN_PLACEHOLDER"));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);
            JSONObject obj = new JSONObject(responseString);
            JSONArray array = obj.getJSONArray("data");
            int success = obj.getInt("success");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int id = object.getInt("id");
                int theme_id = object.getInt("theme_id");
                int down_count = object.getInt("down_count");
                int today_special = object.getInt("today_special");
                databaseManager.updateThemeCountsInDatabase(theme_id, down_count, today_special);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs updateCardCounterDateWise off the main thread with the given theme id string.
     */
    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void> {

        String card_count;

        public PrefetchData_cardcount_datewise(String card) {
            this.card_count = card;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            updateCardCounterDateWise(card_count);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Refreshes counts through getCardCounts in the background, then rebuilds the grid from
     * retrieveNewThemes.
     */
    private class DownCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            getCardCounts();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            progressBar.setVisibility(View.GONE);
            // Replaces themeModelList so that later taps index the same list the new adapter
            // shows.
            themeModelList = databaseManager.retrieveNewThemes();
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(gridLayoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }

    /**
     * Downloads each URL in order into the app's external files directory under .data; on
     * completion it stores the local paths in the database and opens the theme.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        int totalLength = 1;

        /**
         * Local paths in the same order as the URLs: index 0 is the song, 1 the song image, 2 the
         * theme image and 3 the bundle.
         */
        ArrayList<String> downloadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Must run before onPostExecute dismisses pDialog, which showDialog assigns here.
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();

        }


        @Override
        protected String doInBackground(String... URLs) {
            try {

                for (int i = 0; i < URLs.length; i++) {
                    // The file name is guessed from the URL; for example, a URL ending in song.mp3
                    // gives song.mp3 and the path <external files>/.data/song.mp3.
                    String fileName = URLUtil.guessFileName(URLs[i], null, null);

                    String urlPath = getContext().getExternalFilesDir(null) + "/.data" + File.separator +  fileName;

                    // The path is recorded before its request; on failure the whole list is
                    // cleared below, which also drops the paths of earlier files already written.
                    downloadedItems.add(urlPath);
                    File file = new File(urlPath);

                    Request request = new Request.Builder()
                            .url(URLs[i])
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    try (Response response = client.newCall(request).execute()) {
                        // A non-2xx response throws, which ends the whole loop through the outer
                        // catch.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File parent = new File(getContext().getExternalFilesDir(null) + "/.data" + File.separator);
                        if (!parent.exists()) {
                            Log.v("folderCreated", "" + parent.mkdirs());
                        }
                        // An older file with the same name is deleted and recreated, so the body
                        // is written into an empty file.
                        if (file.exists()) {
                            Log.v("fileDeleted", "" + file.delete());
                        }

                        Log.v("fileCreated", "" + file.createNewFile());
                        // Streams the body straight to disk; the sink and the response both close
                        // when their try blocks end.
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            sink.writeAll(response.body().source());
                        }
                    }


                }
            } catch (Exception e) {
                downloadedItems.clear(); // nothing is recorded when a file fails
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // An empty list means a download failed; the dialog is already gone, and nothing is
            // stored or opened.
            if (downloadedItems.isEmpty()) return;

            try {


                updateModel = new UpdateModel();

                // Three paths match the three-URL case in downloadEverything; otherwise the fourth
                // path is the bundle.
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


                String cardno = theme_id + "";
                // The server counter update runs on its own task and does not delay the launch.
                new PrefetchData_cardcount_datewise(cardno).execute();


                // The database row is updated before openUnityActivity, so the launch reads the
                // new offline paths and later taps find the theme marked as downloaded.
                databaseManager.updateThemeInDatabase(theme_id, updateModel);
                openUnityActivity(theme_id);

            } catch (Exception e) {

            }

        }
    }

    /**
     * Fetches category counts in the background, then builds the adapter from themeModelList and
     * down_counters.
     */
    private class PrefetchData_IndividualThemeCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays visible until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getIndividualCardCount();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // Builds the adapter with the counts that getIndividualCardCount collected, which may
            // be an empty list when the request failed.
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, down_counters, databaseManager);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(gridLayoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }
    }


}
