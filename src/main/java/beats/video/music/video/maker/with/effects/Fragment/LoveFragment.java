/*
 * Shows the locally stored themes of category 1 in a three-column grid, optionally paired with
 * per-theme download counts fetched from a server, and turns a tap into either a download or a
 * launch of the Unity video player. A tapped theme that the database marks as downloaded goes
 * straight to openUnityActivity. Otherwise downloadEverything fetches its song, song image, theme
 * image and, for server themes, its asset bundle into the app's external files folder, then writes
 * those paths to the database and opens the theme. When ads are enabled and not purchased away, an
 * interstitial is loaded up front and shown before the launch, and the launch then happens from
 * the ad's dismissal or show-failure callback. The shared field theme_id carries the tapped theme
 * from the click through the download task and ad callbacks to the launch.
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
 * Fields are shared between the UI thread, AsyncTask background methods and ad callbacks; each
 * task's results are read on the UI thread in onPostExecute, after doInBackground has returned.
 */
public class LoveFragment extends Fragment {
    RecyclerView rvMenu1;
    ProgressBar progressBar;
    /**
     * Themes of category 1 as loaded from the database in onCreateView; clicks index this list by
     * adapter position, so it must stay in the order the adapter shows.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    PrefManager prefManager;
    DatabaseManager databaseManager;
    UpdateModel updateModel;
    String[] mdownloadUrls;
    /**
     * Id of the last tapped theme, read later by DownloadFileFromURL.onPostExecute and by both ad
     * callbacks, so it must be set before downloadEverything or openUnityActivity runs.
     */
    int theme_id;
    /**
     * Loaded interstitial, or null while none is ready; openUnityActivity shows it when non-null
     * and launches directly when null.
     */
    InterstitialAd mInterstitialAd;
    private Dialog pDialog;
    /**
     * Dialog id accepted by showDialog; any other id returns null.
     */
    public static final int progress_bar_type = 0;
    /**
     * Download counts from getIndividualCardCount in server array order; rebuilt on each fetch and
     * left empty when the request or parsing fails.
     */
    ArrayList<Integer> down_counters;
    int ad_code;
    /**
     * Raw body of the last counts response, held in a static field so it outlives this fragment
     * instance; keeps its placeholder text until a fetch returns a body.
     */
    public static String response1 = "blank";
    /**
     * Category sent to the counts endpoint; matches the category id 1 used to load themeModelList.
     */
    int cat_no = 1;
    ThemeAdapter themeAdapter;
    SharedPreferences spref;
    /**
     * Read from the pref_ads preferences in onCreateView; 0 builds a plain ad request, any other
     * value adds the extras from getNonPersonalizedAdsBundle.
     */
    int ads_const;
    PrefManagerPurchase prefManagerPurchase;

    public LoveFragment() {
    }

    /**
     * Extras for the AdMob adapter with the npa flag set to 1, the flag AdMob reads as a request
     * for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Starts an asynchronous interstitial load whose result arrives later in the callback, so
     * mInterstitialAd stays null until then and openUnityActivity launches without an ad in the
     * meantime; it is called again after each shown or failed ad so one is ready for the next
     * launch.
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
        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The content callback is where the launch happens when an ad is loaded,
                        // because openUnityActivity only shows the ad and returns.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Reload first so the next theme tap can show a fresh ad; the
                                // launch below builds the same intent as openUnityActivity, using
                                // the theme_id field set by the last tap.
                                LoadAD();
                                //load new ad and start app
                                ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent mIntent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle extras = new Bundle();
                                String themeType = "from server";
                                // Themes with no online bundle URL ship inside the app, so the
                                // player gets their name and the type inApp; all others are marked
                                // as from server and loaded from the downloaded bundle.
                                if (themeModel.getBundle_url_online().equals("")) {
                                    mIntent.putExtra("transitionThemeName", themeModel.getTheme_name());
                                    themeType = "inApp";
                                }

                                mIntent.putExtra("themeType", themeType);
                                mIntent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
                                // Three values are joined with question marks, e.g. offline song
                                // /x/.data/s.mp3, song name Rain and image /x/.data/i.png give
                                // /x/.data/s.mp3?Rain?/x/.data/i.png.
                                mIntent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
                                // The offline bundle path is prefixed to form a file URL on
                                // localhost for the player.
                                mIntent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
                                mIntent.putExtra("prefabName", themeModel.getPrefab_name());
                                mIntent.putExtra("profileName", prefManager.getUserName());
                                mIntent.putExtra("profileImage", prefManager.getProfile());
                                mIntent.putExtra("bundleVer", themeModel.getBundle_ver());
                                mIntent.putExtras(extras);
                                startActivity(mIntent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // A failed show is handled like a dismissal, with a reload and a
                                // launch, so the tap still reaches the player.
                                LoadAD();
                                ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent mIntent = new Intent(getActivity(), UnityPlayerActivity.class);
                                Bundle extras = new Bundle();
                                String themeType = "from server";
                                if (themeModel.getBundle_url_online().equals("")) {
                                    mIntent.putExtra("transitionThemeName", themeModel.getTheme_name());
                                    themeType = "inApp";
                                }

                                mIntent.putExtra("themeType", themeType);
                                mIntent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
                                mIntent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
                                mIntent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
                                mIntent.putExtra("prefabName", themeModel.getPrefab_name());
                                mIntent.putExtra("profileName", prefManager.getUserName());
                                mIntent.putExtra("profileImage", prefManager.getProfile());
                                mIntent.putExtra("bundleVer", themeModel.getBundle_ver());
                                mIntent.putExtras(extras);
                                startActivity(mIntent);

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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With the reference null, openUnityActivity launches directly; no retry
                        // is scheduled here, so no ad is shown until LoadAD runs again, as on the
                        // next onCreateView.
                        mInterstitialAd = null;
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love, rootView, false);
        rvMenu1 = view.findViewById(R.id.rvMenu1);
        progressBar = view.findViewById(R.id.progressBar);
        // Drops any themes from a previous view of this fragment instance before the list is
        // replaced from the database below.
        themeModelList.clear();
        prefManager = new PrefManager(getActivity());
        prefManagerPurchase = new PrefManagerPurchase(getActivity());
        //for ads
        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // ads_const must be read before LoadAD, which picks the request type from it.
        ads_const = spref.getInt("ads_const", 0);
        // Ads load only when the purchase flag is false and AdMob is switched on in the constants;
        // otherwise mInterstitialAd stays null and every launch is direct.
        if (!prefManagerPurchase.getvalue() && BeatsVideo_Const.isActive_adMob) {
            LoadAD();
        }
        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();
        // The grid holds category 1 themes from local storage in both branches; the network fetch
        // only adds counts to them.
        themeModelList = databaseManager.retrieveThemeByCategoryId(1);
        // Online, the adapter is created in PrefetchData_IndividualThemeCount.onPostExecute once
        // counts are fetched, so until then the grid has no adapter.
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

        // The click listener is attached in both branches, and themeModelList is already loaded,
        // so positions resolve as soon as an adapter is set.
        ItemClickSupport.addTo(rvMenu1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                theme_id = themeModelList.get(position).getTheme_id();
                // Downloaded themes already have offline paths in the database and open at once;
                // others are fetched first, and the download task opens them when it finishes.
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
     * Runs on the AsyncTask worker thread because the blocking HTTP call cannot run on the main
     * thread. It posts cat_id and expects a JSON object with success and a data array whose
     * entries hold integer cat_id and down_count; e.g. success 1 with data of two entries with
     * down_count 5 and 12 leaves down_counters as [5, 12].
     */
    private void getIndividualCardCount() {
        HttpClient httpClient = new DefaultHttpClient();
        String url = "http://api.example/Beatvideo_ads_service/get_themes_down_count.php";
        HttpPost httpPost = new HttpPost(url);
        // The list is created before the request, so the adapter receives an empty list rather
        // than null when anything below fails.
        down_counters = new ArrayList<>();
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("cat_id", "" + cat_no));

            // url encoding the post data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // execute http post
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            String apiOutput = EntityUtils.toString(httpEntity);
            response1 = apiOutput;
        /*
        * The response we got from the url consists of a single JSON Object.
        */
            JSONObject jsonResponse = new JSONObject(apiOutput);
            int success = jsonResponse.getInt("success");

            // Any success value other than 1 leaves the counts empty without an error.
            if (success == 1) {
                JSONArray jarray = jsonResponse.getJSONArray("data");

                // A missing or non-integer field ends the loop with a JSONException, keeping the
                // counts collected before that entry.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    int cat_id = jsonObject.getInt("cat_id");
                    int down_count = jsonObject.getInt("down_count");
                    down_counters.add(down_count);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException | JSONException e) {
        }

    }

    /**
     * Builds the ordered URL list for theme i: song, song image, theme image, and the asset bundle
     * only for themes with an online bundle URL. DownloadFileFromURL.onPostExecute relies on that
     * order when it maps saved paths back to database fields.
     */
    public void downloadEverything(int i) {
        if (themeModelList.get(i).getBundle_url_online().equals("")) {
            mdownloadUrls = new String[]{themeModelList.get(i).getSong_url_online(), themeModelList.get(i).getSong_img_url_online(), themeModelList.get(i).getTheme_img_url_online()};
        } else {
            mdownloadUrls = new String[]{themeModelList.get(i).getSong_url_online(), themeModelList.get(i).getSong_img_url_online(), themeModelList.get(i).getTheme_img_url_online(), themeModelList.get(i).getBundle_url_online()};
        }
        // Connectivity is checked again here since it may have changed after onCreateView.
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
        // Only progress_bar_type builds a dialog; its reference in pDialog is what the download
        // task dismisses later.
        switch (id) {
            case progress_bar_type: // we set this to 0
                // The full-screen platform theme makes the loading layout cover the screen while
                // files download.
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
     * Background Async Task to download file
     */

    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        int totalLength = 1;
        /**
         * Saved file paths, in the same order as the URLs passed to execute.
         */
        ArrayList<String> downloadedItems;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before the background work starts and stays up
            // until onPostExecute.
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // One try covers all files, so the first failing URL also skips every URL after it.
            try {
                for (int i = 0; i < f_url.length; i++) {
                    // The file name is guessed from the URL alone, e.g. a URL ending in song.mp3
                    // is saved as song.mp3 under the .data folder.
                    final String fileName = URLUtil.guessFileName(f_url[i], null, null);
                    String filePath = getContext().getExternalFilesDir(null) + "/.data" + File.separator + fileName;
                    // The path is recorded before the request, so any failure after this line
                    // relies on the catch below to keep partial paths out of the database.
                    downloadedItems.add(filePath);
                    final File file = new File(filePath);
                    final Request request = new Request.Builder().url(f_url[i]).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // Non-2xx responses become an IOException so they take the same failure
                        // path as network errors.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File dir = new File(getContext().getExternalFilesDir(null) + "/.data" + File.separator);
                        if (!dir.exists()) Log.v("folderCreated", "" + dir.mkdirs()); // make sure the .data folder exists
                        if (file.exists()) Log.v("fileDeleted", "" + file.delete()); // file needs to be deleted every time
                        Log.v("fileCreated", "" + file.createNewFile()); // file created every time
                        // Streams the body into the file through an Okio buffer; the sink and the
                        // response both close at the end of their try blocks even if writing
                        // fails.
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

        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed before the early return, so a failed download still clears
            // the loading screen.
            pDialog.dismiss();
            // An empty list means a download failed, so the theme stays marked as not downloaded
            // and no launch happens.
            if (downloadedItems.isEmpty()) return;
            try {

                updateModel = new UpdateModel();

                // Three paths mean a theme without a bundle; four mean the bundle path is last.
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
                // The download is reported in the background with the theme_id field as text; it
                // is not awaited, so the database update and launch go ahead at once.
                new PrefetchData_cardcount_datewise("" + theme_id).execute();

                // The theme must be saved as downloaded with its offline paths before
                // openUnityActivity reads them back from the database.
                databaseManager.updateThemeInDatabase(theme_id, updateModel);
                openUnityActivity(theme_id);

            } catch (Exception e) {
            }

        }

    }

    /**
     * Runs updateCardCounterDateWise off the main thread; the constructor argument is the theme id
     * sent to the server.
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
            updateCardCounterDateWise(card_count);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the theme id to the count update endpoint; failures are ignored and the UI does not
     * wait on the reply.
     */
    private void updateCardCounterDateWise(String card_name) {
        HttpClient httpClient = new DefaultHttpClient();
        String url = "http://api.example/Beatvideo_ads_service/update_theme_down_count.php";
        HttpPost httpPost = new HttpPost(url);
        String apiOutput1 = "blank";
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("theme_id", card_name));

            // url encoding the post data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // execute http post
            HttpResponse response1 = httpClient.execute(httpPost);
            HttpEntity httpEntity = response1.getEntity();
            apiOutput1 = EntityUtils.toString(httpEntity);

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }

    }

    /**
     * Shows the ad if one is loaded and leaves the launch to its callbacks; otherwise launches the
     * player directly. The theme_id parameter is used only on the direct path, while the callbacks
     * read the field of the same name.
     */
    public void openUnityActivity(int theme_id) {
        if (mInterstitialAd != null) {
            // The interstitial is shown only while the app process is at least STARTED; in the
            // background with an ad loaded, this call returns without showing or launching.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(getActivity());
            }
        } else {
            ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);
            // A new UnityPlayer is stored in the static MainActivity field and started before the
            // activity that uses it is opened.
            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();
            Intent mIntent = new Intent(getActivity(), UnityPlayerActivity.class);
            Bundle extras = new Bundle();
            String themeType = "from server";
            if (themeModel.getBundle_url_online().equals("")) {
                mIntent.putExtra("transitionThemeName", themeModel.getTheme_name());
                themeType = "inApp";
            }

            mIntent.putExtra("themeType", themeType);
            mIntent.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
            mIntent.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
            mIntent.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
            mIntent.putExtra("prefabName", themeModel.getPrefab_name());
            mIntent.putExtra("profileName", prefManager.getUserName());
            mIntent.putExtra("profileImage", prefManager.getProfile());
            mIntent.putExtra("bundleVer", themeModel.getBundle_ver());
            mIntent.putExtras(extras);
            startActivity(mIntent);
        }
    }

    /**
     * Treats a null active network as offline; connecting counts as online, so a request can still
     * fail right after this returns true.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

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
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(mLayoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }

    private void getCardCounts() {
        HttpClient httpClient = new DefaultHttpClient();
        String url = "http://api.example/Beatvideo_ads_service/get_beats_video_themes.php";
        HttpPost httpPost = new HttpPost(url);
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "bow"));


            // url encoding the post data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // execute http post
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            String apiOutput = EntityUtils.toString(httpEntity);

        /*
        * The response we got from the url consists of a single JSON Object.
        */
            JSONObject jsonResponse = new JSONObject(apiOutput);
            JSONArray jarray = jsonResponse.getJSONArray("data");
            int success = jsonResponse.getInt("success");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonObject = jarray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                int theme_id = jsonObject.getInt("theme_id");
                int newDownCount = jsonObject.getInt("down_count");
                int today_special = jsonObject.getInt("today_special");
                databaseManager.updateThemeCountsInDatabase(theme_id, newDownCount, today_special);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches download counts on a worker thread and then builds the grid on the UI thread; this
     * is the online path started from onCreateView.
     */
    private class PrefetchData_IndividualThemeCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible from before the request until the adapter is set.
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

            // The adapter gets the same themeModelList as the offline path plus the counts list,
            // which is empty after a failed fetch.
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, down_counters, databaseManager);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(mLayoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }
}
