/*
 * Shows a three-column grid of today's special themes: a background task first pulls per-theme
 * download counts and special flags from a server into the local database, then reads the specials
 * back out for a ThemeAdapter. Tapping a theme opens it straight away if the database marks it
 * downloaded. Otherwise its song, song image, theme image and optional bundle are fetched into the
 * app's external ".data" folder, the local paths are saved, and the download is reported to the
 * server. Opening a theme shows a loaded interstitial first when one exists, and the ad callbacks
 * then launch UnityPlayerActivity. The theme_id field is shared state: a tap sets it, and download
 * completion and the ad callbacks read it later.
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

public class SpecialFragment extends Fragment {
    RecyclerView rvMenu1;
    SharedPreferences spref;
    /**
     * Read from the "pref_ads" preferences in onCreateView; 0 builds a plain ad request, and any
     * other value adds the non-personalized extras bundle.
     */
    int ads_const;
    /**
     * The click listener indexes this list by adapter position, so it must be the same list the
     * adapter was built from; DownCount.onPostExecute replaces it for that reason.
     */
    List<ThemeModel> themeModelList = new ArrayList<>();
    DatabaseManager databaseManager;
    PrefManager prefManager;
    /**
     * Created by showDialog in DownloadFileFromURL.onPreExecute and dismissed in its
     * onPostExecute, so at most one download dialog is tracked at a time.
     */
    private Dialog pDialog;
    ThemeAdapter themeAdapter;
    ProgressBar progressBar;
    /**
     * Fixed order: song, song image, theme image, then the bundle only when the theme has an
     * online bundle URL. The downloaded paths keep this order, and onPostExecute relies on it.
     */
    String[] mdownloadUrls;
    /**
     * Null until an ad loads, and set back to null once shown or after a load failure. A null
     * value makes openUnityActivity launch the theme directly.
     */
    InterstitialAd mInterstitialAd;
    /**
     * The last tapped theme. Ad callbacks and download completion read it asynchronously, so a
     * second tap before they run changes which theme opens.
     */
    int theme_id;
    UpdateModel updateModel;
    PrefManagerPurchase prefManagerPurchase;

    /**
     * The only id for which showDialog builds a dialog.
     */
    public static final int progress_bar_type = 0;

    /**
     * Holds "npa" set to "1", which the AdMob adapter reads as a request for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Loads one interstitial asynchronously. Whether the ad is dismissed or fails to show, its
     * callbacks load the next ad and then open the theme in theme_id, so each open can be preceded
     * by a fresh ad.
     */
    void LoadAD() {
        AdRequest adRequest;
        if (ads_const == 0) {
            adRequest = new AdRequest.Builder()
                    .build();

        } else {
            adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        }

        // The load result arrives later on the callback; taps before then find mInterstitialAd
        // null and open without an ad.
        InterstitialAd.load(getActivity(), BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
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
                                // Reloading before the launch keeps an ad ready for the next theme
                                // the user opens.
                                LoadAD();
                                ThemeModel theme;
                                // Uses the field theme_id rather than a parameter. The launch
                                // steps here repeat openUnityActivity's direct branch, so any
                                // change to the intent extras must be made in all three copies.
                                theme = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                String themeType;
                                Bundle unityplayerbundle;
                                // An empty online bundle URL selects the inApp type, which also
                                // passes the theme name; any other value selects "from server".
                                if (theme.getBundle_url_online().equals("")) {
                                    themeType = "inApp";
                                    intent.putExtra("transitionThemeName", theme.getTheme_name());
                                } else {
                                    themeType = "from server";
                                }
                                intent.putExtra("themeType", themeType);
                                intent.putExtra("downloadedImage", theme.getTheme_img_url_offline());

                                // Packs three values into one extra joined by '?': offline song
                                // path, song name, offline song image path. For example
                                // "/d/a.mp3", "Beat" and "/d/a.jpg" become
                                // "/d/a.mp3?Beat?/d/a.jpg".
                                intent.putExtra("audioPath", theme.getSong_url_offline() + "?" + theme.getSong_name() + "?" + theme.getSong_img_url_offline());
                                intent.putExtra("bundleUrl", "file://localhost" + theme.getBundle_url_offline());
                                intent.putExtra("prefabName", theme.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", theme.getBundle_ver());
                                // The Bundle is new and empty, so putExtras adds nothing to the
                                // extras already set.
                                unityplayerbundle = new Bundle();
                                intent.putExtras(unityplayerbundle);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // A failure to show is handled exactly like a dismissal, so the
                                // user still reaches the theme.
                                LoadAD();
                                ThemeModel theme;
                                theme = databaseManager.retrieveThemeFromDatabase(theme_id);
                                MainActivity.unityPlayer = new UnityPlayer(getActivity());
                                MainActivity.unityPlayer.start();
                                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                                String themeType;
                                Bundle unityplayerbundle;
                                if (theme.getBundle_url_online().equals("")) {
                                    themeType = "inApp";
                                    intent.putExtra("transitionThemeName", theme.getTheme_name());
                                } else {
                                    themeType = "from server";
                                }
                                intent.putExtra("themeType", themeType);
                                intent.putExtra("downloadedImage", theme.getTheme_img_url_offline());

                                intent.putExtra("audioPath", theme.getSong_url_offline() + "?" + theme.getSong_name() + "?" + theme.getSong_img_url_offline());
                                intent.putExtra("bundleUrl", "file://localhost" + theme.getBundle_url_offline());
                                intent.putExtra("prefabName", theme.getPrefab_name());
                                intent.putExtra("profileName", prefManager.getUserName());
                                intent.putExtra("profileImage", prefManager.getProfile());
                                intent.putExtra("bundleVer", theme.getBundle_ver());
                                unityplayerbundle = new Bundle();
                                intent.putExtras(unityplayerbundle);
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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry happens here; the next LoadAD call comes only from a later ad
                        // callback.
                        mInterstitialAd = null;
                    }
                });
    }

    public SpecialFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the fragment_love layout, which holds the grid and the progress bar.
        View view = inflater.inflate(R.layout.fragment_love, container, false);
        rvMenu1 = view.findViewById(R.id.rvMenu1);
        progressBar = view.findViewById(R.id.progressBar);

        // The list is a field that outlives a recreated view, so it is emptied before the grid is
        // rebuilt.
        themeModelList.clear();

        prefManager = new PrefManager(getActivity());

        // execute runs onPreExecute synchronously, which uses progressBar, so progressBar must
        // already be found above.
        new DownCount().execute();

        ///////////////////////////////////      Ads Purchase

        prefManagerPurchase = new PrefManagerPurchase(getActivity());
        /////////////////////     shared pref for ad
        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // A missing key defaults to 0, which means a plain, personalized ad request.
        ads_const = spref.getInt("ads_const",0);
        // Ads load only when the purchase flag is false and AdMob is switched on. Otherwise
        // mInterstitialAd stays null and every theme opens directly.
        if(!prefManagerPurchase.getvalue()) {
            if (BeatsVideo_Const.isActive_adMob) {
                LoadAD();
            }
        }

        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();

        ItemClickSupport.addTo(rvMenu1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            // implement setOnItemClickListener event on item view.
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {

                // open the theme if downloaded, otherwise download it first
                theme_id = themeModelList.get(position).getTheme_id();

                // The downloaded check is done by theme id in the database, not by the list entry,
                // so a theme downloaded earlier opens with no network.
                if (databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id())) {
                    openUnityActivity(theme_id);
                } else {
                    // Passes the adapter position; downloadEverything reads the URLs from the list
                    // entry at that index.
                    downloadEverything(position);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on DownCount's background thread. It posts a form with the access token, parses the
     * JSON "data" array, and writes each entry's down_count and today_special into the database
     * under its theme_id. Protocol and IO errors are swallowed silently, and JSON errors are only
     * printed. Entries written before a failing one stay in the database.
     */
    private void getCardCounts() {

        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://api.example/Beatvideo_ads_service/get_beats_video_themes.php");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_ACCESS_TOKEN"));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity ht = response.getEntity();
            String responseText = EntityUtils.toString(ht);

            JSONObject json = new JSONObject(responseText);

            JSONArray cdata = json.getJSONArray("data");
            // The value is discarded. The call only makes a missing or non-integer "success" throw
            // JSONException before the loop runs.
            json.getInt("success");

            for (int i = 0; i < cdata.length(); i++) {
                JSONObject d = cdata.getJSONObject(i);

                int theme_id, down_count, today_special;

                // Likewise read only for validation; a bad "id" aborts the remaining entries.
                d.getInt("id");
                theme_id = d.getInt("theme_id");
                down_count = d.getInt("down_count");
                today_special = d.getInt("today_special");

                // Only counts and the special flag change here; which themes appear is decided
                // later by retrieveTodaySpecials.
                databaseManager.updateThemeCountsInDatabase(theme_id, down_count, today_special);

            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds three URLs when the theme has no online bundle and four when it has one, then
     * downloads them on a background task. With no connection it shows a toast and downloads
     * nothing.
     */
    public void downloadEverything(int counter) {
        if (themeModelList.get(counter).getBundle_url_online().equals("")) {
            mdownloadUrls = new String[]{themeModelList.get(counter).getSong_url_online(),
                    themeModelList.get(counter).getSong_img_url_online(), themeModelList.get(counter).getTheme_img_url_online()};
        } else {
            mdownloadUrls = new String[]{themeModelList.get(counter).getSong_url_online(),
                    themeModelList.get(counter).getSong_img_url_online(), themeModelList.get(counter).getTheme_img_url_online(), themeModelList.get(counter).getBundle_url_online()};
        }
        // If the device is offline, theme_id has already been set by the tap but nothing launches.
        if (isOnline()) {
            new DownloadFileFromURL().execute(mdownloadUrls);
        } else {
            Toast toast = Toast
                    .makeText(
                            getActivity(),
                            "Please Turn On your Internet Connection..",
                            Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Only progress_bar_type builds a full-screen, title-less loading dialog, stores it in pDialog
     * and shows it; any other id returns null and leaves pDialog unchanged.
     */
    protected Dialog showDialog(int id) {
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
     * Posts the theme id to the download-count endpoint from PrefetchData's background thread. The
     * response is read and dropped, and network errors are ignored, so a failed report is simply
     * lost.
     */
    private void updateCardCounterDateWise(String card_id) {

        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://api.example/Beatvideo_ads_service/update_theme_down_count.php");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
            nameValuePairs2.add(new BasicNameValuePair("theme_id", card_id));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs2));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity ht = response.getEntity();
            // Reading the entity consumes the response body; the text itself is not used.
            EntityUtils.toString(ht);

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Downloads the given URLs one at a time into the external ".data" folder, recording each
     * local path in URL order. Any failure clears the record, so onPostExecute sees either every
     * path or none.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        ArrayList<String> downloadedItems;
        int counterForTotalLength = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the downloads start, so the dialog is shown while the
            // files are fetched.
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();

        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                for (int i = 0; i < f_url.length; i++) {
                    // The local file name is guessed from the URL alone, so the saved path depends
                    // only on that guessed name.
                    String fileName = URLUtil.guessFileName(f_url[i], null, null);

                    final String path = getContext().getExternalFilesDir(null) + "/.data" + File.separator + fileName;
                    // The path is added before the request, which keeps its index equal to the
                    // URL's index; a later failure clears the whole list anyway.
                    downloadedItems.add(path);
                    final File file = new File(path);
                    Request request = new Request.Builder().url(f_url[i]).build();
                    OkHttpClient client = new OkHttpClient();
                    try (Response response = client.newCall(request).execute()) {
                        // A non-2xx status throws and is caught by the outer handler, which aborts
                        // the remaining URLs.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File pathOfFile = new File(getContext().getExternalFilesDir(null) + "/.data" + File.separator);
                        if (!pathOfFile.exists()) {
                            boolean create = pathOfFile.mkdirs();
                            Log.v("folderCreated", create + "");
                        }
                        // An existing file is deleted and recreated, so an earlier copy is
                        // replaced rather than appended to.
                        if (file.exists()) {
                            boolean deleted = file.delete();
                            Log.v("fileDeleted", "" + deleted);
                        }
                        boolean bfileCreated = file.createNewFile();
                        Log.v("fileCreated", "" + bfileCreated);
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            // Streams the whole response body into the file; the
                            // try-with-resources closes the sink, and the outer one closes the
                            // response.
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
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed in every case. An empty list means a download failed, so the
            // database is left unchanged and nothing launches.
            pDialog.dismiss();
            if (downloadedItems.isEmpty()) return;

            try {
                updateModel = new UpdateModel();
                // Three paths mean the theme had no bundle. Otherwise the fourth path, index 3, is
                // the bundle, matching the URL order built in downloadEverything.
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

                String card_count = "" + theme_id;
                // The server report runs on its own task and is not waited for, so opening the
                // theme does not depend on it.
                new PrefetchData_cardcount_datewise(card_count).execute();
                // The database must be updated before openUnityActivity, because the launch reads
                // the offline paths back from the database.
                databaseManager.updateThemeInDatabase(theme_id, updateModel);

                openUnityActivity(theme_id);

            } catch (Exception e) {
            }

        }
    }
    // Async task that reports a theme download to the server
    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the theme id as a decimal string, which is the form the report request sends.
         */
        String card_count;

        public PrefetchData_cardcount_datewise(String card_id) {
            this.card_count = card_id;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            updateCardCounterDateWise(this.card_count);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * When an ad is loaded, it is shown only if the app process is at least STARTED, and the ad
     * callbacks then open theme_id rather than themeId. If the process is below STARTED, nothing
     * happens. Without an ad, the theme opens directly.
     */
    public void openUnityActivity(int themeId) {
        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(getActivity());
            }
        } else {
            // Looks the theme up again in the database so the intent uses the saved offline paths.
            ThemeModel theme;
            theme = databaseManager.retrieveThemeFromDatabase(themeId);
            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();
            Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
            String themeType;
            Bundle unityplayerbundle;
            if (theme.getBundle_url_online().equals("")) {
                themeType = "inApp";
                intent.putExtra("transitionThemeName", theme.getTheme_name());
            } else {
                themeType = "from server";
            }
            intent.putExtra("themeType", themeType);
            intent.putExtra("downloadedImage", theme.getTheme_img_url_offline());

            intent.putExtra("audioPath", theme.getSong_url_offline() + "?" + theme.getSong_name() + "?" + theme.getSong_img_url_offline());
            intent.putExtra("bundleUrl", "file://localhost" + theme.getBundle_url_offline());
            intent.putExtra("prefabName", theme.getPrefab_name());
            intent.putExtra("profileName", prefManager.getUserName());
            intent.putExtra("profileImage", prefManager.getProfile());
            intent.putExtra("bundleVer", theme.getBundle_ver());
            unityplayerbundle = new Bundle();
            intent.putExtras(unityplayerbundle);
            startActivity(intent);
            Log.e("bbbbb", " themeType " + themeType);
        }
    }

    /**
     * Shows the progress bar, refreshes counts from the server off the UI thread, then hides the
     * bar and rebuilds the grid from the database.
     */
    private class DownCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress bar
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

            // The list is replaced rather than filled in; the click listener reads the field on
            // each tap, so it indexes this new list.
            themeModelList = databaseManager.retrieveTodaySpecials();
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            // The grid uses three columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(gridLayoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }

    /**
     * Returns true only when there is an active network that is connected or connecting; no active
     * network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
