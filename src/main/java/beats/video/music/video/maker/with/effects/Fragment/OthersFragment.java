/*
 * Shows the themes of category 9 in a three-column grid, lets the user pick one, downloads its
 * media files when they are not yet on the device, and then starts the Unity player activity with
 * that theme's local file paths. On creation it reads the themes from the local database and, when
 * a network is available, fetches per-theme download counts on a background task before building
 * the adapter. A click stores the theme id in the theme_id field, which the download task and the
 * interstitial callbacks read later, so the click always comes first. When an interstitial ad is
 * loaded, the player launch is deferred to the ad's dismiss or failure callback; otherwise it
 * happens at once. Finished downloads are written to the database before launch, because the
 * launch reads the offline paths back from there.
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.HttpEntity;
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
 * Background code writes only down_counters, response1, downloadedItems and the database; the
 * views and themeModelList are changed on the UI thread.
 */
public class OthersFragment extends Fragment {
    /**
     * Created in onCreateView; every query and update in this class goes through it, including
     * those made from the task callbacks.
     */
    DatabaseManager databaseManager;
    /**
     * Holds the rows behind the grid; click positions index into it, so it must be the same list
     * that the current adapter was given.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    RecyclerView rvMenu1;
    PrefManager prefManager;
    PrefManagerPurchase prefManagerPurchase;
    UpdateModel updateModel;
    /**
     * Filled in URL order song, song image, theme image and, when present, bundle; the download
     * task records paths in the same order and reads them back by index.
     */
    String[] mdownloadUrls;
    /**
     * Set only by showDialog and dismissed when a download finishes; it stays null until the first
     * download starts.
     */
    private Dialog pDialog;

    // Dialog id of the loading dialog
    public static final int progress_bar_type = 0;
    ProgressBar progressBar;
    /**
     * Replaced with a new list on each count request, so after a failed request the adapter gets
     * an empty or partly filled list rather than null.
     */
    ArrayList<Integer> down_counters;
    /**
     * Sent as cat_id to the count service; the local category query in onCreateView passes the
     * same number 9 as a literal, so both must change together.
     */
    int cat_no = 9;
    /**
     * Static, so it keeps the last raw count response across fragment instances; it holds "blank"
     * until a response body arrives.
     */
    public static String response1 = "blank";
    /**
     * Non-null only between a successful load and the moment the ad is shown; openUnityActivity
     * uses its nullness to choose between showing the ad and launching at once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Read from the "pref_ads" preferences with a default of 0; 0 asks for personalized ads and
     * any other value for non-personalized ones.
     */
    int ads_const;
    SharedPreferences spref;
    ThemeAdapter themeAdapter;
    /**
     * Id of the last clicked theme; the download completion and both ad callbacks read it after
     * the click handler returns, so a later click changes the theme they act on.
     */
    int theme_id;

    /**
     * Returns the AdMob network extras in which "npa" set to "1" requests non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Requests a new interstitial; once it is loaded, its dismiss and failure callbacks both start
     * the next load and open the player. Example: ads_const 0 builds a plain request, ads_const 1
     * adds the npa extras.
     */
    void LoadAD() {
        AdRequest adRequest;
        if (ads_const == 0)
            adRequest = new AdRequest.Builder().build();
        else
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        // The load is asynchronous; until onAdLoaded runs, mInterstitialAd keeps its old value and
        // openUnityActivity launches without an ad.
        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Starts loading the next ad before launching, so a later theme open can
                        // show one.
                        LoadAD();
                        // The theme is looked up by the theme_id field at dismissal time, not by
                        // the value it had when the ad was requested.
                        ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                        // A new UnityPlayer is created, started and stored in MainActivity's
                        // static field before the activity starts, replacing any earlier one.
                        MainActivity.unityPlayer = new UnityPlayer(getActivity());
                        MainActivity.unityPlayer.start();
                        Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        // Themes with an empty online bundle URL are built into the app and passed
                        // by name; the others load a downloaded bundle through bundleUrl.
                        intent.putExtra("themeType", themeModel.getBundle_url_online().equals("") ? "inApp" : "from server");
                        if (themeModel.getBundle_url_online().equals(""))
                            intent.putExtra("transitionThemeName", themeModel.getTheme_name());
                        intent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
                        // Packs three values into one extra joined by "?": song path, song name
                        // and song image path, e.g. "/d/s.mp3?Beat?/d/s.png".
                        intent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
                        intent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
                        intent.putExtra("prefabName", themeModel.getPrefab_name());
                        intent.putExtra("profileName", prefManager.getUserName());
                        intent.putExtra("profileImage", prefManager.getProfile());
                        intent.putExtra("bundleVer", themeModel.getBundle_ver());
                        // The bundle has nothing put into it, so this adds no extras.
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        // Same launch as on dismissal, so an ad that cannot be shown does not stop
                        // the theme from opening.
                        LoadAD();
                        ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                        MainActivity.unityPlayer = new UnityPlayer(getActivity());
                        MainActivity.unityPlayer.start();
                        Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("themeType", themeModel.getBundle_url_online().equals("") ? "inApp" : "from server");
                        if (themeModel.getBundle_url_online().equals(""))
                            intent.putExtra("transitionThemeName", themeModel.getTheme_name());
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

            // No retry is made here; with mInterstitialAd null, openUnityActivity launches the
            // player directly.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the view, starts ad loading when allowed, loads this category's themes from the
        // database, then either fetches counts online or shows the stored list at once.
        View rootView = inflater.inflate(R.layout.fragment_love, container, false);
        rvMenu1 = rootView.findViewById(R.id.rvMenu1);
        progressBar = rootView.findViewById(R.id.progressBar);
        themeModelList.clear();
        prefManager = new PrefManager(getActivity());
        prefManagerPurchase = new PrefManagerPurchase(getActivity());
        // ads_const must be read before LoadAD runs, because LoadAD picks the request type from
        // it.
        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        // Ads load only when the purchase flag is false and the AdMob switch constant is on.
        if (!prefManagerPurchase.getvalue()) {
            if (BeatsVideo_Const.isActive_adMob)
                LoadAD();
        }
        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();
        themeModelList = databaseManager.retrieveThemeByCategoryId(9);
        // When online, the adapter is built in the count task's onPostExecute, so the grid stays
        // empty until the request finishes or fails.
        if (isOnline()) {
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
        /// On item click
        ItemClickSupport.addTo(rvMenu1).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int position, View v) {
                        // Set before branching, since the ad callbacks and the download task read
                        // the field later rather than taking the id as an argument.
                        theme_id = themeModelList.get(position).getTheme_id();
                        // Downloaded themes open directly; others are downloaded first and opened
                        // by the download task once the files are stored.
                        if (databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id())) {
                            openUnityActivity(theme_id);
                        } else
                            downloadEverything(position);
                    }
                }
        );
        return rootView;
    }

    /**
     * Blocks on the network, so it runs on the count task's background thread. It posts cat_id
     * and, when success is 1, appends each data entry's down_count to down_counters in response
     * order. Protocol, IO and JSON errors are swallowed, leaving whatever counts were added before
     * the error.
     */
    private void getIndividualCardCount() {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://app-server.example/Beatvideo_ads_service/get_themes_down_count.php");

        down_counters = new ArrayList<>();
        // Add your data
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("cat_id", cat_no + ""));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // Stored in the static response1 before parsing, so the raw body is kept even when
            // parsing then fails.
            response1 = EntityUtils.toString(entity);
            JSONObject jsnobject = new JSONObject(response1);
            int success = jsnobject.getInt("success");
            // Any other success value leaves down_counters empty.
            if (success == 1) {
                JSONArray jsonarry = jsnobject.getJSONArray("data");
                for (int i = 0; i < jsonarry.length(); i++) {
                    JSONObject ob1 = jsonarry.getJSONObject(i);
                    int cat_id = ob1.getInt("cat_id");
                    int down_count = ob1.getInt("down_count");
                    down_counters.add(down_count);
                }

            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Picks three or four URLs depending on whether the theme has an online bundle, then starts
     * the download task; offline, only a toast is shown and nothing is downloaded.
     */
    public void downloadEverything(int i) {

        // Example: an empty bundle URL gives {song, song image, theme image}; otherwise the bundle
        // URL is a fourth entry, which the download task stores as the bundle path.
        if (themeModelList.get(i).getBundle_url_online().equals(""))
            mdownloadUrls = new String[]{themeModelList.get(i).getSong_url_online(), themeModelList.get(i).getSong_img_url_online(), themeModelList.get(i).getTheme_img_url_online()};
        else
            mdownloadUrls = new String[]{themeModelList.get(i).getSong_url_online(), themeModelList.get(i).getSong_img_url_online(), themeModelList.get(i).getTheme_img_url_online(), themeModelList.get(i).getBundle_url_online()};
        if (isOnline()) {
            new DownloadFileFromURL().execute(mdownloadUrls);
        } else {
            Toast toast = Toast.makeText(getActivity(), "Please Turn On your Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
    }

    /**
     * Showing Dialog
     */
    protected Dialog showDialog(int id) {
        // Only progress_bar_type builds a dialog: a full-screen platform theme with the loading
        // layout, kept in pDialog so the download task can dismiss it. Any other id returns null
        // and shows nothing.
        switch (id) {
            case progress_bar_type: // we set this to 0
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
     * Posts the theme id to the download-count update service and reads the body only to consume
     * it. Errors are swallowed and do not touch the local download record; it runs on
     * PrefetchData_cardcount_datewise's background thread.
     */
    private void updateCardCounterDateWise(String themeId) {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://app-server.example/Beatvideo_ads_service/update_theme_down_count.php");

        // Add your data
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("theme_id", themeId));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            EntityUtils.toString(entity);


        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }
    /**
     * With a loaded interstitial, shows it and leaves the launch to its dismiss or failure
     * callback; the ad is shown only while the app process is at least started, so while in the
     * background the call does nothing. Without a loaded ad it reads the theme and launches the
     * Unity player activity directly.
     */
    public void openUnityActivity(int theme_id) {
        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(getActivity());
            }
        } else {
            // Reads the offline paths from the database, so after a fresh download they must be
            // stored before this call.
            ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();
            Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("themeType", themeModel.getBundle_url_online().equals("") ? "inApp" : "from server");
            if (themeModel.getBundle_url_online().equals(""))
                intent.putExtra("transitionThemeName", themeModel.getTheme_name());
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
    }
    /**
     * True when an active network exists and is connected or connecting; with no active network it
     * returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    // fetches theme download counts and today's specials and stores them in the database

    private void getCardCounts() {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://app-server.example/Beatvideo_ads_service/get_beats_video_themes.php");

        // Add your data
        try {
            // Sends the atoken field. Each data entry's theme_id, down_count and today_special are
            // written to the database one entry at a time, so a JSON error midway leaves earlier
            // entries updated and later ones unchanged.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_API_TOKEN"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String responseText = EntityUtils.toString(entity);

            JSONObject jsnobject = new JSONObject(responseText);
            JSONArray jsonarry = jsnobject.getJSONArray("data");
            int success = jsnobject.getInt("success");
            for (int i = 0; i < jsonarry.length(); i++) {
                JSONObject ob1 = jsonarry.getJSONObject(i);
                int id = ob1.getInt("id");
                int theme_id = ob1.getInt("theme_id");
                int down_count = ob1.getInt("down_count");
                int today_special = ob1.getInt("today_special");
                databaseManager.updateThemeCountsInDatabase(theme_id, down_count, today_special);

            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            // Only JSON errors are logged; network errors pass silently.
            e.printStackTrace();
        }
    }
    /**
     * Refreshes counts from the server in the background, then rebuilds the grid from
     * retrieveNewThemes.
     */
    private class DownCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the bar can be shown here and hidden in
            // onPostExecute.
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
            // themeModelList is replaced before the new adapter is set, so click positions follow
            // the same rows the adapter shows.
            themeModelList = databaseManager.retrieveNewThemes();
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            final GridLayoutManager mLayoutManager2 = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(mLayoutManager2);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }
    }
    // reports a theme download to the server
    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void> {
        /**
         * The theme id as a string, passed unchanged as the theme_id form field.
         */
        String card_count;

        public PrefetchData_cardcount_datewise(String card_counter) {
            this.card_count = card_counter;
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
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        /**
         * Local paths in the same order as the URLs given to execute; a path is appended before
         * its request starts, which is why the catch clears the whole list.
         */
        ArrayList<String> downloadedItems;
        int totalLength = 1;


        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background loop, and dismissed in onPostExecute
            // whatever the outcome.
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {


                // Files download one after another on the task's single background thread; each
                // goes to the app's external files folder under .data, named from the URL, e.g. a
                // URL ending in beat.mp3 becomes .../.data/beat.mp3.
                for (int i = 0; i < f_url.length; i++) {
                    String folder_main = "/.data";
                    String filename = URLUtil.guessFileName(f_url[i], null, null);
                    String path = getContext().getExternalFilesDir(null) + folder_main + File.separator + filename;
                    downloadedItems.add(path);
                    File file = new File(path);
                    Request request = new Request.Builder().url(f_url[i]).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // A non-success status becomes an exception, so it is handled like a
                        // network error.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File file1 = new File(getContext().getExternalFilesDir(null) + folder_main + File.separator);
                        // Creates the .data folder on first use; the mkdirs result is only logged.
                        if (!file1.exists())
                            Log.v("folderCreated", "" + file1.mkdirs());
                        // An existing file of the same name is deleted first, so a repeated
                        // download replaces it.
                        if (file.exists())
                            Log.v("fileDeleted", "" + file.delete());
                        Log.v("fileCreated", "" + file.createNewFile());

                        // write the contents on the file
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            // Streams the response body to disk; try-with-resources closes the
                            // sink and the response even when writing fails.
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

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the loading dialog
            pDialog.dismiss();
            // An empty list means a download failed, so nothing is stored and the player does not
            // open.
            if (downloadedItems.isEmpty()) return;
            try {
                updateModel = new UpdateModel();
                // Size 3 means no bundle was downloaded; the other branch handles four paths, the
                // fourth being the bundle. The indexes follow mdownloadUrls order.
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
                // Uses the theme_id field set by the click that started this download.
                String card_count = theme_id + "";
                // The server report runs on its own task; the steps below neither wait for it nor
                // depend on its result.
                new PrefetchData_cardcount_datewise(card_count).execute();
                // Must come before openUnityActivity, which reads the offline paths back from the
                // database.
                databaseManager.updateThemeInDatabase(theme_id, updateModel);
                openUnityActivity(theme_id);
            } catch (Exception e) {
            }
        }

    }


    // fetches the download counts of this category's themes
    private class PrefetchData_IndividualThemeCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the bar is visible while counts load.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Kept off the UI thread, since getIndividualCardCount blocks on the network.
            getIndividualCardCount();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // Passes down_counters with themeModelList; the theme list still comes from the
            // database query in onCreateView, not from the server response.
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, down_counters, databaseManager);
            final GridLayoutManager mLayoutManager2 = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(mLayoutManager2);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }


}
