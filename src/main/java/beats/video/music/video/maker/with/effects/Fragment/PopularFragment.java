/*
 * Shows a three-column grid of popular video themes fetched from a web service, downloads a
 * theme's media files when it is tapped, and then opens the Unity player with that theme.
 * onCreateView starts PrefetchData, which runs getCards on a background thread to fill
 * themeModelList and then attaches a ThemeAdapter. A tap sets theme_id and either calls
 * openUnityActivity at once, when the database marks the theme as downloaded, or runs
 * DownloadFileFromURL first. That task records the local paths in the database, reports the
 * download, and then calls openUnityActivity. When an interstitial ad is loaded it is shown first,
 * and its callbacks launch the player once it closes or fails to show.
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

public class PopularFragment extends Fragment {

    RecyclerView rvMenu1;
    /**
     * URLs for the theme being downloaded, in a fixed order: song, song image, theme image, and
     * the bundle when there is one. DownloadFileFromURL.onPostExecute depends on this order.
     */
    String[] mdownloadUrls;
    /**
     * The loading dialog created by showDialog; DownloadFileFromURL.onPostExecute dismisses it.
     */
    private Dialog pDialog;
    PrefManager prefManager;
    public static final int progress_bar_type = 0;
    ProgressBar progressBar;
    /**
     * Filled by getCards on a worker thread and read by position on the main thread when a grid
     * item is tapped, so a position must index into this list.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    DatabaseManager databaseManager;
    ThemeAdapter themeAdapter;
    UpdateModel updateModel;
    /**
     * Theme chosen by the last tap. The ad callbacks and DownloadFileFromURL.onPostExecute read it
     * later, so it must be set before either of them runs.
     */
    int theme_id;

    PrefManagerPurchase prefManagerPurchase;
    SharedPreferences spref;
    /**
     * Read from the "pref_ads" preferences in onCreateView, with 0 when missing. A value of 0
     * builds a plain ad request; any other value adds the non-personalized extras.
     */
    int ads_const;
    /**
     * Non-null only between onAdLoaded and onAdShowedFullScreenContent. openUnityActivity uses
     * this to choose between showing the ad and launching the player directly.
     */
    InterstitialAd mInterstitialAd;


    public PopularFragment() {
        // Required empty public constructor
    }

    /**
     * The network extras bundle "npa" = "1" marks an AdMob request as non-personalized.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Loads one interstitial into mInterstitialAd and attaches callbacks that launch the player
     * for theme_id. Both the dismiss callback and the failure callback call this again, so a fresh
     * ad is loading before the next tap.
     */
    void LoadAD(){
        AdRequest adRequest;

        if (ads_const == 0) {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        else {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        }

        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");


                                // The next ad is requested before launching, because
                                // mInterstitialAd was already cleared when this ad was shown.
                                LoadAD();

                                // theme_id is read here, at dismissal time, so the theme launched
                                // is the one from the tap that triggered the ad.
                                ThemeModel model = databaseManager.retrieveThemeFromDatabase(theme_id);

                                // A new static UnityPlayer is created and started before each
                                // launch of UnityPlayerActivity, the same as in openUnityActivity.
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());

                                MainActivity.unityPlayer.start();

                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                // An empty online bundle URL marks a theme built into the app, so
                                // only that case passes transitionThemeName and the "inApp" type.
                                if (model.getBundle_url_online().equals("")) {
                                    intent.putExtra("transitionThemeName", model.getTheme_name());
                                    intent.putExtra("themeType", "inApp");
                                } else {
                                    intent.putExtra("themeType", "from server");
                                }
                                intent.putExtra("downloadedImage", model.getTheme_img_url_offline());

                                // Three values are joined with "?" into one extra: the local song
                                // path, the song name and the local song image. For example,
                                // "/a/s.mp3", "Beat" and "/a/s.jpg" become
                                // "/a/s.mp3?Beat?/a/s.jpg".
                                intent.putExtra("audioPath", model.getSong_url_offline() + "?" + model.getSong_name() + "?" + model.getSong_img_url_offline());
                                // The local bundle path is turned into a file URI on localhost.
                                // For a built-in theme the stored offline path may be empty, and
                                // then only the prefix is sent.
                                intent.putExtra("bundleUrl", "file://localhost" + model.getBundle_url_offline());
                                intent.putExtra("prefabName", model.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", model.getBundle_ver());
                                intent.putExtras(bundle);
                                startActivity(intent);


                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");


                                // Same launch as the dismiss callback, so the theme still opens
                                // when the ad cannot be shown.
                                LoadAD();


                                ThemeModel model = databaseManager.retrieveThemeFromDatabase(theme_id);

                                MainActivity.unityPlayer = new UnityPlayer(getActivity());

                                MainActivity.unityPlayer.start();

                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                if (model.getBundle_url_online().equals("")) {
                                    intent.putExtra("transitionThemeName", model.getTheme_name());
                                    intent.putExtra("themeType", "inApp");
                                } else {
                                    intent.putExtra("themeType", "from server");
                                }
                                intent.putExtra("downloadedImage", model.getTheme_img_url_offline());

                                intent.putExtra("audioPath", model.getSong_url_offline() + "?" + model.getSong_name() + "?" + model.getSong_img_url_offline());
                                intent.putExtra("bundleUrl", "file://localhost" + model.getBundle_url_offline());
                                intent.putExtra("prefabName", model.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", model.getBundle_ver());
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
                        // With no ad, openUnityActivity takes the direct-launch branch.
                        mInterstitialAd = null;
                    }
                });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_love, container, false);
        prefManager = new PrefManager(getActivity());
        rvMenu1 =  view.findViewById(R.id.rvMenu1);

        progressBar = view.findViewById(R.id.progressBar);
        // Clearing first stops a recreated view from appending a second copy of the cards that
        // getCards adds.
        themeModelList.clear();
        prefManagerPurchase = new PrefManagerPurchase(getActivity());

        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const",0);

        // Ads are only requested when prefManagerPurchase.getvalue() is false and
        // BeatsVideo_Const.isActive_adMob is true. Otherwise mInterstitialAd stays null and every
        // launch is direct.
        if (!prefManagerPurchase.getvalue() && BeatsVideo_Const.isActive_adMob)
        LoadAD();

        databaseManager = new DatabaseManager(getActivity());
        // The database must be open before PrefetchData, the click handler or any download reads
        // it.
        databaseManager.getDatabseInstance();

        // Offline, the grid is left without an adapter and only a toast is shown.
        if (isOnline()) {
            new PrefetchData().execute();
        } else {
            Toast toast = Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }


        ItemClickSupport.addTo(rvMenu1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // theme_id is stored before either branch runs, because both branches read it
                // later, the download branch only after its background task ends.
                theme_id = themeModelList.get(position).getTheme_id();
                if (databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id())) {
                    openUnityActivity(theme_id);
                } else {
                    downloadEverything(position);
                }
            }
        });

        return view;
    }


    /**
     * Runs on the PrefetchData worker thread. It posts the atoken form field, parses "data" as an
     * array of theme objects and appends one ThemeModel per entry to themeModelList. A network or
     * JSON failure stops the loop, leaving whatever entries were already added, which may be none.
     */
    private void getCards() {
        String result = "";
        JSONObject jsonObject = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://themes.example/Beatvideo_ads_service/get_popular_themes.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_ATOKEN"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
            jsonObject = new JSONObject(result);

            JSONArray jArray = jsonObject.getJSONArray("data");
            int status = jsonObject.getInt("success");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject1 = jArray.getJSONObject(i);


                int id = jsonObject1.getInt("id");
                int theme_id = jsonObject1.getInt("theme_id");
                String theme_name = jsonObject1.getString("theme_name");
                String theme_thumb_url_online = jsonObject1.getString("theme_thumb_url");
                String theme_img_url_online = jsonObject1.getString("theme_img_url");
                String song_url_online = jsonObject1.getString("song_url");
                String song_name = jsonObject1.getString("song_name");
                String song_img_url_online = jsonObject1.getString("song_img_url");
                String prefab_name = jsonObject1.getString("prefab_name");
                String bundle_url_online = jsonObject1.getString("bundle_url");
                int bundle_ver = jsonObject1.getInt("bundle_ver");
                int category_id = jsonObject1.getInt("cat_id");
                int down_count = jsonObject1.getInt("down_count");

                int today_special = jsonObject1.getInt("today_special");
                int popular = jsonObject1.getInt("popular");

                ThemeModel themeModel = new ThemeModel();
                themeModel.setTheme_id(theme_id);
                themeModel.setTheme_name(theme_name);
                themeModel.setTheme_thumb_url_online(theme_thumb_url_online);
                themeModel.setTheme_img_url_online(theme_img_url_online);
                themeModel.setSong_url_online(song_url_online);
                themeModel.setSong_name(song_name);
                themeModel.setSong_img_url_online(song_img_url_online);
                themeModel.setPrefab_name(prefab_name);
                themeModel.setBundle_url_online(bundle_url_online);
                themeModel.setBundle_ver(bundle_ver);
                themeModel.setCategory_id(category_id);
                themeModel.setDown_count(down_count);
                themeModel.setToday_special(today_special);
                themeModel.setPopular(popular);

                // Cards from the server start with empty local paths and isDownloaded 0. Only
                // DownloadFileFromURL fills them through the database.
                themeModel.setSong_url_offline("");
                themeModel.setTheme_img_url_offline("");
                themeModel.setBundle_url_offline("");
                themeModel.setIsDownloaded(0);
                themeModelList.add(themeModel);
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks three URLs when the theme has no online bundle and four when it has one. For example,
     * a theme with an empty bundle_url gives song, song image and theme image, so the task later
     * sees 3 paths.
     */
    public void downloadEverything(int themePosition) {
        if (themeModelList.get(themePosition).getBundle_url_online().equals("")) {
            mdownloadUrls = new String[]{
                    themeModelList.get(themePosition).getSong_url_online(),
                    themeModelList.get(themePosition).getSong_img_url_online(),
                    themeModelList.get(themePosition).getTheme_img_url_online()
            };
        }
        else {
            mdownloadUrls = new String[]{
                    themeModelList.get(themePosition).getSong_url_online(),
                    themeModelList.get(themePosition).getSong_img_url_online(),
                    themeModelList.get(themePosition).getTheme_img_url_online(),
                    themeModelList.get(themePosition).getBundle_url_online()
            };
        }

        if (isOnline()) {
            new DownloadFileFromURL().execute(mdownloadUrls);
        } else {
            Toast toast = Toast.makeText(getActivity(),"Please Turn On your Internet Connection..",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Only id 0 (progress_bar_type) builds a full-screen, untitled dialog with the loading layout
     * and stores it in pDialog. Any other id returns null without showing anything.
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
     * Downloads each URL in turn into the app's external files directory, under ".data", and
     * stores the local paths in order. When every file succeeds it updates the database and opens
     * the player.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        ArrayList<String> downloadedItems;
        int totalLength = 1;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                for (int i = 0; i < f_url.length; i++) {
                    // The file name is guessed from the URL alone, so two URLs that end in the
                    // same name write to the same local file.
                    String fileName = URLUtil.guessFileName(f_url[i], null, null);
                    String pathName = getContext().getExternalFilesDir(null) + "/.data" + File.separator + fileName;
                    // The path is recorded before its download starts, so index i in
                    // downloadedItems always matches index i in the URL array.
                    downloadedItems.add(pathName);
                    final File mfile = new File(pathName);

                    Request request = new Request.Builder().url(f_url[i]).build();

                    OkHttpClient client = new OkHttpClient();
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File folder = new File(getContext().getExternalFilesDir(null) + "/.data" + File.separator);
                        if (!folder.exists()) {
                            boolean wasSuccessful = folder.mkdirs();
                            Log.v("folderCreated", "" + wasSuccessful);
                        }
                        // An existing file with this name is deleted and recreated, so a
                        // re-download replaces it rather than appending to it.
                        if (mfile.exists()) {
                            boolean deleted = mfile.delete();
                            Log.v("fileDeleted", "" + deleted);
                        }
                        boolean fileCreated = mfile.createNewFile();
                        Log.v("fileCreated", "" + fileCreated);

                        try (BufferedSink sink = Okio.buffer(Okio.sink(mfile))) {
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
            // An empty list means a file failed, so the dialog closes and nothing is saved or
            // opened.
            if (downloadedItems.isEmpty()) return;
            try {
                updateModel = new UpdateModel();
                // Size 3 means the theme has no bundle; otherwise the fourth path is the bundle,
                // matching the order set in downloadEverything.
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
                String theme_idd = theme_id + "";
                // The theme id is sent to the server on another task. The local database update
                // and the launch below do not wait for it.
                new PrefetchData_cardcount_datewise(theme_idd).execute();
                databaseManager.updateThemeInDatabase(theme_id,updateModel);
                openUnityActivity(theme_id);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts theme_id as a form field to the down-count endpoint and reads the reply as text. A
     * network failure ends the call without affecting the download flow.
     */
    private void updateCardCounterDateWise(String theme_id) {
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://themes.example/Beatvideo_ads_service/update_theme_down_count.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("theme_id", theme_id));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }
    }

    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void> {
        /**
         * Despite its name, this holds the theme id as text, which is passed to
         * updateCardCounterDateWise.
         */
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
            updateCardCounterDateWise(card_count);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Refreshes download counts from the server, then reloads themeModelList from
     * databaseManager.retrieveNewThemes and rebuilds the grid from that list instead of the server
     * cards.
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

            themeModelList = databaseManager.retrieveNewThemes();
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(gridLayoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }

    /**
     * For each theme returned by the server, only down_count and today_special are written to the
     * local row with the matching theme_id. Other fields are parsed but not stored.
     */
    private void getCardCounts() {
        String result = "";
        JSONObject jsonObject = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://themes.example/Beatvideo_ads_service/get_beats_video_themes.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_ATOKEN"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
            jsonObject = new JSONObject(result);

            JSONArray jArray = jsonObject.getJSONArray("data");
            int status = jsonObject.getInt("success");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject1 = jArray.getJSONObject(i);


                int id = jsonObject1.getInt("id");
                int theme_id = jsonObject1.getInt("theme_id");

                int down_count = jsonObject1.getInt("down_count");
                int today_special = jsonObject1.getInt("today_special");

                databaseManager.updateThemeCountsInDatabase(theme_id,down_count,today_special);
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * With a loaded ad, this only shows the ad, and the ad callbacks do the launch. That happens
     * only while the app process is at least STARTED; otherwise neither the ad nor the player is
     * opened for this tap. With no ad, it launches the player directly from the theme's database
     * row.
     */
    public void openUnityActivity(int theme_id) {

        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(getActivity());
            }
        } else {

            ThemeModel model = databaseManager.retrieveThemeFromDatabase(theme_id);

            MainActivity.unityPlayer = new UnityPlayer(getActivity());

            MainActivity.unityPlayer.start();

            Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
            Bundle bundle = new Bundle();
            if (model.getBundle_url_online().equals("")) {
                intent.putExtra("transitionThemeName", model.getTheme_name());
                intent.putExtra("themeType", "inApp");
            }
            else
                intent.putExtra("themeType", "from server");

            intent.putExtra("downloadedImage", model.getTheme_img_url_offline());
            intent.putExtra("audioPath", model.getSong_url_offline() + "?" + model.getSong_name() + "?" + model.getSong_img_url_offline());
            intent.putExtra("bundleUrl", "file://localhost" + model.getBundle_url_offline());
            intent.putExtra("prefabName", model.getPrefab_name());
            intent.putExtra("profileName", prefManager.getUserName());
            intent.putExtra("profileImage", prefManager.getProfile());
            intent.putExtra("bundleVer", model.getBundle_ver());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * True when there is an active network that is connected or connecting. A null active network,
     * as in airplane mode, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Loads the popular cards on a worker thread with the progress bar visible, then attaches the
     * adapter in a 3-column grid.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            getCards();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // With an empty list, after a failed or empty response, no adapter is set and the grid
            // stays blank.
            if (!themeModelList.isEmpty()) {
                themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                rvMenu1.setLayoutManager(gridLayoutManager);
                rvMenu1.setItemAnimator(new DefaultItemAnimator());
                rvMenu1.setAdapter(themeAdapter);
            }
        }

    }

}
