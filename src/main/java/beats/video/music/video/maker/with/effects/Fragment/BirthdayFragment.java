/*
 * Shows the themes of category cat_no from the local database in a three-column grid and, when a
 * network is present, first fetches per-theme download counts from a server for the adapter.
 * Tapping a theme either opens it at once if the database marks it downloaded, or downloads its
 * song, song image, theme image and, for server themes, a bundle file into the app's external
 * ".data" folder. After a download it saves the local paths in the database, reports the download
 * to the server, then opens the theme. Opening goes through a loaded interstitial ad whose dismiss
 * or show-failure callback builds the launch intent. Network work runs in AsyncTasks that share
 * results through fields such as down_counters, theme_id and mdownloadUrls.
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
import androidx.annotation.Nullable;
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

public class BirthdayFragment extends Fragment
{

    RecyclerView rvMenu1;
    /**
     * Download counts in the order of the server's "data" array, handed unchanged to ThemeAdapter;
     * replaced by a new list on each fetch and left empty when the request fails or success is not
     * 1.
     */
    ArrayList<Integer> down_counters;
    ThemeAdapter themeAdapter;
    /**
     * Grid positions index this list, so the click listener and downloadEverything read the theme
     * for a tapped position from it.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Id of the most recently tapped theme; the ad callbacks and the download task read it later,
     * after the tap has returned.
     */
    int theme_id;
    /**
     * Category id used both for the database query and for the server count request.
     */
    int cat_no = 4;
    UpdateModel updateModel;
    DatabaseManager databaseManager;
    /**
     * URLs in fixed order: song, song image, theme image, then the bundle for server themes;
     * DownloadFileFromURL.onPostExecute maps results back by this order.
     */
    String[] mdownloadUrls;
    PrefManager prefManager;
    PrefManagerPurchase prefManagerPurchase;

    /**
     * The only id showDialog builds a dialog for.
     */
    public static final int progress_bar_type = 0;
    private Dialog pDialog;

    /**
     * Read from the "pref_ads" preferences; 0 gives a plain ad request, any other value adds the
     * non-personalized extra.
     */
    int ads_const;
    SharedPreferences spref;
    /**
     * Holds the raw body of the last count response, written from the background thread.
     */
    public static String response1 = "blank";

    /**
     * Non-null only between a successful load and the ad being shown; openUnityActivity uses it to
     * choose between the ad and a direct launch.
     */
    InterstitialAd mInterstitialAd;

    /**
     * The "npa" value of "1" is passed through AdMobAdapter so the request asks for
     * non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Builds the request from ads_const and loads an interstitial; on success it stores the ad and
     * attaches callbacks that open the tapped theme once the ad is gone.
     */
    void LoadAD()
    {
        AdRequest adRequest;

        if(ads_const == 0)
        {
            adRequest = new AdRequest.Builder().build();
        }
        else
        {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();

        }

        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                // Loads the next ad before launching so a later tap can show one
                                // again.
                                LoadAD();

                                // theme_id still holds the theme that was tapped when the ad was
                                // shown, so the right theme is opened.
                                ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                                // A new UnityPlayer is created and started in MainActivity's
                                // static field before the player activity is launched.
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();

                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);

                                Bundle bundle = new Bundle();
                                String ThemeType = "";
                                // An empty online bundle URL marks a built-in theme, which is
                                // identified by its name; server themes rely on the downloaded
                                // bundle path.
                                if (themeModel.getBundle_url_online().equals("")) {
                                    ThemeType = "inApp";
                                    intent.putExtra("transitionThemeName", themeModel.getTheme_name());
                                } else {
                                    ThemeType = "from server";
                                }
                                intent.putExtra("themeType", ThemeType);
                                intent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
                                // Three values joined by "?", for example
                                // "/d/song.mp3?Name?/d/song.jpg".
                                intent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
                                // The local bundle path is turned into a file URL by a fixed
                                // prefix.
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
                                Log.d("TAG", "The ad failed to show.");
                                LoadAD();
                                ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();

                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);

                                Bundle bundle = new Bundle();
                                String ThemeType = "";
                                if (themeModel.getBundle_url_online().equals("")) {
                                    ThemeType = "inApp";
                                    intent.putExtra("transitionThemeName", themeModel.getTheme_name());
                                } else {
                                    ThemeType = "from server";
                                }
                                intent.putExtra("themeType", ThemeType);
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
                                // Cleared once shown, so further taps open themes directly until
                                // LoadAD's next load succeeds.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad, openUnityActivity falls through to the direct launch.
                        mInterstitialAd = null;

                    }


                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wires up preferences, an optional ad load and the theme list; the adapter is set here
        // only when offline, otherwise after the count fetch.
        View view = inflater.inflate(R.layout.fragment_love, container, false);

        rvMenu1 = view.findViewById(R.id.rvMenu1);
        progressBar = view.findViewById(R.id.progressBar);

        themeModelList.clear();
        prefManager = new PrefManager(getActivity());
        prefManagerPurchase = new PrefManagerPurchase(getActivity());
        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // A missing key gives 0, so personalized requests are the default.
        ads_const = spref.getInt("ads_const", 0);

        // Ads are loaded only when the purchase flag is false and ads are switched on in
        // BeatsVideo_Const.
        if(!prefManagerPurchase.getvalue() && BeatsVideo_Const.isActive_adMob)
        {
            LoadAD();
        }

        databaseManager = new DatabaseManager(getActivity());
        // The database instance is obtained before any query below.
        databaseManager.getDatabseInstance();

        themeModelList = databaseManager.retrieveThemeByCategoryId(cat_no);

        // When online, the grid stays empty behind progressBar until
        // PrefetchData_IndividualThemeCount sets the adapter.
        if (isOnline())
        {
            new PrefetchData_IndividualThemeCount().execute();
        }
        else
        {
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // offline, the themes stored by the last sync are shown with their stored counts
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            rvMenu1.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvMenu1.setAdapter(themeAdapter);
        }

        ItemClickSupport.addTo(rvMenu1)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
                {
                    @Override
                    public void onItemClicked(RecyclerView rv, int position, View v)
                    {
                        // Stored in the field before branching because the ad callbacks and the
                        // download task read it after this method returns.
                        theme_id = themeModelList.get(position).getTheme_id();
                        // A downloaded theme opens directly; otherwise its files are fetched
                        // first, with position indexing themeModelList.
                        if (databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id()))
                        {
                            openUnityActivity(theme_id);
                        }
                        else
                        {
                            downloadEverything(position);
                        }
                    }
                });

        return view;
    }

    /**
     * Runs on a background thread. Posts cat_id and expects JSON holding success and a data array
     * of objects with cat_id and down_count. Each down_count is appended as it is read, so a
     * JSONException partway through leaves a partly filled list; protocol, IO and JSON errors are
     * all swallowed.
     */
    private void getIndividualCardCount()
    {
        HttpClient httpClient1 = new DefaultHttpClient();
        HttpPost httpPost2 = new HttpPost("http://backend.example/Beatvideo_ads_service/get_themes_down_count.php");
        // A fresh list per call keeps counts from an earlier fetch out of the result.
        down_counters= new ArrayList<>();

        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            // The category is sent as a string, for example "4".
            nameValuePairs.add(new BasicNameValuePair("cat_id", ""+cat_no));
            httpPost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response1 = httpClient1.execute(httpPost2);
            HttpEntity entity1 = response1.getEntity();
            String response = EntityUtils.toString(entity1);
            BirthdayFragment.response1 = response;
            JSONObject myObject = new JSONObject(response);
            int success = myObject.getInt("success");
            // Any other success value leaves down_counters empty.
            if (success == 1)
            {
                JSONArray jsonArray = myObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    int cat_id = dataObject.getInt("cat_id");
                    int down_count = dataObject.getInt("down_count");
                    down_counters.add(down_count);
                }
            }
        }
        catch (ClientProtocolException ignored)
        {}
        catch (IOException ignored)
        {}
        catch (JSONException ignored)
        {}
    }

    /**
     * Returns true when an active network exists and is connected or still connecting, so a
     * request can still fail after a true result.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Built-in themes, those with an empty online bundle URL, download three files and server
     * themes four; the task's result handling depends on this count and order. Offline, only a
     * toast is shown and nothing is downloaded.
     */
    public void downloadEverything(int position)
    {
        if (themeModelList.get(position).getBundle_url_online().equals("")) {
            mdownloadUrls = new String[]{
                    themeModelList.get(position).getSong_url_online(),
                    themeModelList.get(position).getSong_img_url_online(),
                    themeModelList.get(position).getTheme_img_url_online()
            };
        } else {
            mdownloadUrls = new String[]{
                    themeModelList.get(position).getSong_url_online(),
                    themeModelList.get(position).getSong_img_url_online(),
                    themeModelList.get(position).getTheme_img_url_online(),
                    themeModelList.get(position).getBundle_url_online()
            };
        }

        if (isOnline()) {
            new DownloadFileFromURL().execute(mdownloadUrls);
        } else {
            Toast toast = Toast.makeText(getActivity(), "Please Turn On your Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * For id 0, shows a full-screen untitled dialog with the loading layout and keeps it in
     * pDialog so the download task can dismiss it; other ids return null.
     */
    @SuppressWarnings("deprecation")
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
     * onPreExecute shows the loading dialog on the UI thread, doInBackground downloads every URL
     * in turn into the ".data" folder, and onPostExecute turns the saved paths into an UpdateModel
     * and opens the theme.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        int totalLength = 1;
        /**
         * Destination paths in the same order as the URLs passed to execute.
         */
        ArrayList<String> downloadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                for (int i = 0; i < urls.length; i++) {
                    // guessFileName takes the name from the URL, so ".../audio/song.mp3" is saved
                    // as ".data/song.mp3".
                    String extension = URLUtil.guessFileName(urls[i], null, null);
                    String destinationFilePath = getContext().getExternalFilesDir(null) + "/.data" + File.separator + extension;
                    // The path is recorded before the request; on any failure the catch empties
                    // the whole list.
                    downloadedItems.add(destinationFilePath);
                    final File file = new File(destinationFilePath);
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(urls[i])
                            .build();
                    // Each file is downloaded in turn; a failed one ends the task
                    try (Response response = client.newCall(request).execute()) {
                        // A non-2xx status is turned into an IOException so the outer catch
                        // handles it like a network error.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        // The ".data" folder is created on first use.
                        File file1 = new File(getContext().getExternalFilesDir(null) + "/.data" + File.separator);
                        if(!file1.exists()){
                            boolean isFolerCreated = file1.mkdirs();
                            Log.v("folderCreated", "" + isFolerCreated);
                        }
                        // An existing file of the same name is deleted so the new download
                        // replaces it.
                        if(file.exists()){
                            boolean isFileDeleted = file.delete();
                            Log.v("fileDeleted", "" + isFileDeleted);
                        }

                        boolean isFileCretaed = file.createNewFile();
                        Log.v("fileCreated", "" + isFileCretaed);
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            // Streams the whole response body into the file through an okio
                            // buffer.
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
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed before the result check so it also closes after a failed
            // download.
            pDialog.dismiss();
            // An empty list means a download failed; nothing is saved and the theme is not opened.
            if (downloadedItems.isEmpty()) return;
            try {
                updateModel = new UpdateModel();
                // Three paths mean a built-in theme; otherwise index 3 holds the bundle path,
                // matching mdownloadUrls' order.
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

                // The theme id is sent to the server as a string, for example 12 becomes "12".
                String card_count = ""+theme_id;
                new PrefetchData_cardcount_datewise(card_count).execute();

                // The database is updated before opening because openUnityActivity reads the
                // theme's offline paths back from it.
                databaseManager.updateThemeInDatabase(theme_id, updateModel);
                openUnityActivity(theme_id);

            } catch (Exception ignored) {

            }
        }
    }

    /**
     * With a loaded ad, shows it only while the app process is at least STARTED and leaves the
     * launch to the ad callbacks; if the process is below STARTED, neither the ad nor the theme is
     * shown. Without an ad, it builds the launch intent here.
     */
    public void openUnityActivity(int theme_id)
    {
        if (mInterstitialAd != null)
        {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                mInterstitialAd.show(getActivity());
            }
        }
        else
        {
            // Builds the same intent as the ad callbacks from the stored theme and profile values.
            ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();

            Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);

            Bundle bundle = new Bundle();
            String ThemeType = "";
            if (themeModel.getBundle_url_online().equals("")) {
                ThemeType = "inApp";
                intent.putExtra("transitionThemeName", themeModel.getTheme_name());
            } else {
                ThemeType = "from server";
            }
            intent.putExtra("themeType", ThemeType);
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
     * Runs on a background thread; posts the theme id to the server's download-count endpoint,
     * reads the response and discards it, and swallows protocol and IO errors.
     */
    private void updateCardCounterDateWise(String card_count)
    {
        HttpClient httpClient1 = new DefaultHttpClient();
        HttpPost httpPost2 = new HttpPost("http://backend.example/Beatvideo_ads_service/update_theme_down_count.php");

        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("theme_id", card_count));
            httpPost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response1 = httpClient1.execute(httpPost2);
            HttpEntity entity1 = response1.getEntity();
            String response = EntityUtils.toString(entity1);
        }
        catch (ClientProtocolException ignored)
        {}
        catch (IOException ignored)
        {}
    }

    /**
     * Wraps updateCardCounterDateWise so its network call runs off the main thread; it neither
     * shows progress nor reports a result.
     */
    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void>
    {
        String card_count;

        public PrefetchData_cardcount_datewise(String card_count)
        {
            this.card_count = card_count;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            updateCardCounterDateWise(card_count);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }


    }

    /**
     * Shows progressBar, fetches counts in the background, then builds the grid on the UI thread
     * once they arrive.
     */
    private class PrefetchData_IndividualThemeCount extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            getIndividualCardCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // This ThemeAdapter constructor receives down_counters; the offline path uses one
            // without counts.
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, down_counters,databaseManager);
            RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(manager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);

        }


    }

    /**
     * Runs on a background thread. Posts a token, then for each element of data writes down_count
     * and today_special into the database row for its theme_id. data is read before success, so a
     * body without data throws before any update, and rows are applied whatever success holds.
     */
    private void getCardCounts() {

        HttpClient httpClient1 = new DefaultHttpClient();
        HttpPost httpPost2 = new HttpPost("http://backend.example/Beatvideo_ads_service/get_beats_video_themes.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "ACCESS_TOKEN_PLACEHOLDER"));
            httpPost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response1 = httpClient1.execute(httpPost2);
            HttpEntity entity1 = response1.getEntity();
            String response = EntityUtils.toString(entity1);
            JSONObject myObject = new JSONObject(response);
            JSONArray jsonArray = myObject.getJSONArray("data");
            int success = myObject.getInt("success");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject dataObject = jsonArray.getJSONObject(i);
                int id = dataObject.getInt("id");
                int theme_id = dataObject.getInt("theme_id");
                int down_count = dataObject.getInt("down_count");
                int today_special = dataObject.getInt("today_special");

                databaseManager.updateThemeCountsInDatabase(theme_id,down_count,today_special);
            }
        }
        catch (ClientProtocolException e1)
        {
        }
        catch (IOException e1) {
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Shows progressBar, refreshes counts through getCardCounts, then rebuilds the grid from
     * retrieveNewThemes instead of the category query.
     */
    private class DownCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getCardCounts();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // Replacing the field keeps tapped positions in step with the list the new adapter
            // shows.
            themeModelList = databaseManager.retrieveNewThemes();
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(manager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }
    }

}
