/*
 * Shows a three-column grid of one category's themes from a local database, and turns a tap into
 * opening the Unity player for that theme, downloading its media first when needed. Online, a
 * background task fetches per-theme download counts and passes them with the stored themes to the
 * adapter; offline, the stored themes are shown alone. The tapped theme id is kept in a field that
 * the ad callbacks and the download task read later, so it is set before either runs. After a
 * download, the local paths are saved to the database before the player opens, because its intent
 * is built from the stored row; a loaded interstitial ad defers that launch to its dismiss or
 * failure callback.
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceFragment extends Fragment {

    RecyclerView rvMenu1;
    /**
     * Themes of the shown category, loaded from the database. The click listener indexes into
     * whatever list this field holds at tap time, so replacing it, as DownCount does, changes
     * which theme a grid position maps to.
     */
    List<ThemeModel> themeModelList = new ArrayList<ThemeModel>();
    ThemeAdapter themeAdapter;
    ProgressBar progressBar;
    public static final int progress_bar_type = 0;
    private Dialog pDialog;
    DatabaseManager databaseManager;
    /**
     * Sent as the cat_id form field when the per-theme counts are fetched.
     */
    int cat_no = 5;
    PrefManager prefManager ;
    PrefManagerPurchase prefManagerPurchase ;
    SharedPreferences spref;
    /**
     * Read from the pref_ads preferences in onCreateView. A value of 0 builds a plain ad request
     * in LoadAD; any other value adds the non-personalized extras.
     */
    int ads_const;
    UpdateModel updateModel;
    /**
     * Counts in the order the server returns them. The list is created empty before each fetch, so
     * after a failed request it is empty rather than null.
     */
    ArrayList<Integer> down_counters;
    /**
     * Id of the most recently tapped theme. The ad callbacks and DownloadFileFromURL read this
     * field rather than taking the id as a parameter.
     */
    int theme_id;
    /**
     * Holds three URLs for an in-app theme (song, song image, theme image), or four with the
     * bundle URL last; DownloadFileFromURL relies on this order.
     */
    String[] mdownloadUrls;

    InterstitialAd mInterstitialAd;
    /**
     * Static, so every instance shares it. It holds the raw text of the last count response and
     * starts as "blank".
     */
    public static String response1 ="blank";

    /**
     * The "npa" extra set to "1" is how the AdMob adapter is asked for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Loads one interstitial into mInterstitialAd and attaches callbacks that launch the player
     * once the ad is gone. It is called again from the dismiss and failure callbacks, so after
     * each shown ad a new one starts loading. On a load failure the field is cleared and
     * openUnityActivity takes its direct path.
     */
    void LoadAD(){

        AdRequest adRequest;
        if (ads_const == 0) {
            adRequest = new AdRequest.Builder().build();
        } else {
            adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
        }


        InterstitialAd.load(getActivity(),BeatsVideo_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Reloads first so a later tap can show another ad, then opens the player
                        // for theme_id, building the same intent as openUnityActivity's direct
                        // path.
                        LoadAD();
                        ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);

                            MainActivity.unityPlayer = new UnityPlayer(getActivity());
                            MainActivity.unityPlayer.start();

                            Intent unity = new Intent(getActivity(),UnityPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            String themeType;
                            // An empty online bundle URL marks a theme whose bundle ships with the
                            // app. Only that case passes the theme name, and the themeType extra
                            // tells the player which source to use.
                            if (themeModel.getBundle_url_online().equals("")){
                                // inApp folder
                                unity.putExtra("transitionThemeName", themeModel.getTheme_name());
                                themeType="inApp";
                            }else {
                                themeType="from server";
                            }

                            unity.putExtra("themeType",themeType);
                            unity.putExtra("downloadedImage",themeModel.getTheme_img_url_offline());
                            // Packs three values into one extra, separated by '?', for example
                            // "/d/.data/a.mp3?Song?/d/.data/a.jpg".
                            unity.putExtra("audioPath", themeModel.getSong_url_offline()+"?"+themeModel.getSong_name()+"?"+themeModel.getSong_img_url_offline());
                            // Turns the offline bundle path into a file URI with a localhost host.
                            unity.putExtra("bundleUrl","file://localhost"+themeModel.getBundle_url_offline());
                            unity.putExtra("prefabName",themeModel.getPrefab_name());
                            unity.putExtra("profileName",prefManager.getUserName());
                            unity.putExtra("profileImage",prefManager.getProfile());
                            unity.putExtra("bundleVer",themeModel.getBundle_ver());
                            unity.putExtras(bundle);
                            startActivity(unity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        // A failed show still launches the player, so the tap still opens the
                        // theme when the ad cannot appear.
                        LoadAD();
                        ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);

                            MainActivity.unityPlayer = new UnityPlayer(getActivity());
                            MainActivity.unityPlayer.start();

                            Intent unity = new Intent(getActivity(),UnityPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            String themeType;
                            if (themeModel.getBundle_url_online().equals("")){
                                // inApp folder
                                unity.putExtra("transitionThemeName", themeModel.getTheme_name());
                                themeType="inApp";
                            }else {
                                themeType="from server";
                            }

                            unity.putExtra("themeType",themeType);
                            unity.putExtra("downloadedImage",themeModel.getTheme_img_url_offline());
                            unity.putExtra("audioPath", themeModel.getSong_url_offline()+"?"+themeModel.getSong_name()+"?"+themeModel.getSong_img_url_offline());
                            unity.putExtra("bundleUrl","file://localhost"+themeModel.getBundle_url_offline());
                            unity.putExtra("prefabName",themeModel.getPrefab_name());
                            unity.putExtra("profileName",prefManager.getUserName());
                            unity.putExtra("profileImage",prefManager.getProfile());
                            unity.putExtra("bundleVer",themeModel.getBundle_ver());
                            unity.putExtras(bundle);
                            startActivity(unity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd=null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With no ad held, openUnityActivity launches the player at once.
                mInterstitialAd = null;
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love, container, false);
        rvMenu1 = view.findViewById(R.id.rvMenu1);
        progressBar = view.findViewById(R.id.progressBar);
        themeModelList.clear();
        prefManager = new PrefManager(getActivity());
        prefManagerPurchase = new PrefManagerPurchase(getActivity());
        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        // Ads are loaded only when no purchase is recorded and the AdMob switch in the constants
        // is on. Otherwise mInterstitialAd stays null, and every tap opens the player directly.
        if(!prefManagerPurchase.getvalue()) {
            if (BeatsVideo_Const.isActive_adMob) {
                LoadAD();
            }
        }
        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();
        // Category 5 is passed literally here, matching the cat_no value sent to the server.
        themeModelList = databaseManager.retrieveThemeByCategoryId(5);
        // When online, the adapter is attached only in the prefetch task's onPostExecute after the
        // counts arrive, so the grid stays empty until then.
        if (isOnline()) {
            new PrefetchData_IndividualThemeCount().execute();

        }else{
            // When offline, the stored themes are shown without fetched counts.
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            // offline, the themes stored by the last sync are shown with their stored counts
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);
            rvMenu1.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvMenu1.setAdapter(themeAdapter);
        }
        ItemClickSupport.addTo(rvMenu1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Stored before either path, because the ad callbacks and the download task use
                // this field and not the position.
                theme_id = themeModelList.get(position).getTheme_id();
                // A theme already marked downloaded skips the network. Otherwise its files are
                // fetched, and the player opens when the download finishes.
                if(databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id()))
                {
                    openUnityActivity(theme_id);
                }
                else {
                    downloadEverything(position);
                }

            }
        });

        return view;
    }



    /**
     * Runs on the prefetch task's background thread and posts cat_id as a form field. If success
     * is 1, each data entry's down_count is appended in response order; the entry's cat_id is read
     * and discarded. Network and JSON errors are swallowed, so the list keeps whatever was added
     * before the failure, possibly nothing.
     */
    private  void getIndividualCardCount(){


        DefaultHttpClient httpClient= new DefaultHttpClient ();
        HttpPost httpPost =new HttpPost ("http://api.example/Beatvideo_ads_service/get_themes_down_count.php");



        down_counters = new ArrayList<>();
        try {
            List nameValuePairs = new ArrayList ( 3 );

            nameValuePairs.add ( new BasicNameValuePair ( "cat_id", cat_no+"") );
            httpPost.setEntity ( new UrlEncodedFormEntity ( nameValuePairs ) );

            HttpResponse httpResponse = httpClient.execute ( httpPost );
            HttpEntity httpEntity = httpResponse.getEntity ();

            // Stored in the static field before parsing, so it holds the text even when parsing
            // fails.
            response1 = EntityUtils.toString ( httpEntity );

            JSONObject jsonObj = new JSONObject(response1);

            int success = jsonObj.getInt("success");
            if(success == 1){
            JSONArray all_Song = jsonObj.getJSONArray("data");

            for (int i = 0; i < all_Song.length(); i++) {
                JSONObject c = all_Song.getJSONObject(i);

                c.getInt("cat_id");
                int down_count = c.getInt("down_count");

                down_counters.add(down_count);

            }
            }

        }catch (  ClientProtocolException e ) {
        }catch (IOException e) {
        } catch (JSONException e) {
        }

    }


    /**
     * Builds the URL list for the tapped theme and starts the download task when online. Offline,
     * it only shows a toast and nothing is stored.
     */
    public void downloadEverything(int position) {

        // In-app themes have no bundle to fetch, so only three URLs are queued.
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
        }else {
            Toast toast = Toast.makeText(getActivity(), "Please Turn On your Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

    }

    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        int totalLength = 1;
        /**
         * Local paths, in the same order as the URLs. The list is cleared on any failure, so
         * onPostExecute sees either every path or none.
         */
        ArrayList<String> downloadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates pDialog, which onPostExecute dismisses.
            showDialog(progress_bar_type);
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                for (int i = 0; i < params.length; i++) {

                    String url = params[i];
                    // The file name is guessed from the URL, so ".../songs/beat.mp3" becomes
                    // "beat.mp3". Two URLs that guess the same name share one path, and the later
                    // download overwrites the earlier.
                    String fileName = URLUtil.guessFileName(url, null, null);
                    // Every file lands in a hidden .data folder under the app's external files
                    // directory.
                    String downloadPath = getContext().getExternalFilesDir(null)+"/.data"+ File.separator +fileName;

                    // Recorded before the request, so the index of each path matches the index of
                    // its URL.
                    downloadedItems.add(downloadPath);
                    File file = new File(downloadPath);

                    Request request = new Request.Builder().url(url).build();

                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // A non-2xx status throws into the outer catch, which abandons the
                        // remaining files.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        File folder = new File(getContext().getExternalFilesDir(null)+"/.data" + File.separator);
                        // The folder is created on first use, before any file is written into it.
                        if (!folder.exists()) {
                            Log.v("folderCreated", String.valueOf(folder.mkdirs()));
                        }

                        // An older copy at the same path is removed before the new body is
                        // written.
                        if (file.exists()) {
                            Log.v("fileDeleted", String.valueOf(file.delete()));
                        }

                        Log.v("fileCreated", String.valueOf(file.createNewFile()));

                        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(file))) {
                            bufferedSink.writeAll(response.body().source());
                        }
                    }
                }
            } catch (Exception ignored) {
                // Files already written stay on disk, but with no recorded paths the database is
                // not updated.
                downloadedItems.clear(); // nothing is recorded when a file fails
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            pDialog.dismiss();
            // An empty list means the download failed. The dialog is already dismissed and the
            // theme stays not downloaded, so a later tap retries.
            if (downloadedItems.isEmpty()) return;
            try {
                 updateModel=new UpdateModel();

                // The size is 3 or 4, matching the URL array. Index 3 is the bundle, which is
                // present only for server themes.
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

                // increases the download count of the theme on the server
               new PrefetchData_cardcount_datewise(String.valueOf(theme_id)).execute();

                // Must come before openUnityActivity, which reads the offline paths back from this
                // row.
                databaseManager.updateThemeInDatabase(theme_id,updateModel);
                openUnityActivity(theme_id);

            } catch (Exception e) {
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Posts a token, then writes each data entry's theme_id, down_count and today_special into the
     * local database. The success field is read but does not gate the loop. A missing data or
     * success field throws before any update, while a bad entry stops the loop after the earlier
     * entries are saved.
     */
    private void getCardCounts(){

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.example/Beatvideo_ads_service/get_beats_video_themes.php");

        try {
            List nameValuePairs = new ArrayList(3);

            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_ATOKEN"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response = EntityUtils.toString(httpEntity);

            JSONObject jsonObj = new JSONObject(response);

            JSONArray all_matches = jsonObj.getJSONArray("data");

            jsonObj.getInt("success");

            int theme_id , down_count , today_special;

            for (int i = 0; i < all_matches.length(); i++) {

                JSONObject c = all_matches.getJSONObject(i);

                c.getInt("id");
                 theme_id = c.getInt("theme_id");
                 down_count = c.getInt("down_count");
                today_special = c.getInt("today_special");
                databaseManager.updateThemeCountsInDatabase(theme_id, down_count, today_special);

            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For progress_bar_type, builds a full-screen, untitled dialog with the loading layout, shows
     * it and stores it in pDialog. Any other id returns null and leaves pDialog unchanged.
     */
    protected Dialog showDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new Dialog(getActivity() ,
                android.R.style.Theme);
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
     * Posts the theme id so the server raises that theme's download count. The response body is
     * read and discarded, and network errors are ignored.
     */
    private void updateCardCounterDateWise(String theme_id){

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.example/Beatvideo_ads_service/update_theme_down_count.php");
        try {


            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("theme_id", theme_id));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            EntityUtils.toString(httpEntity);

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }

    /**
     * Syncs the server counts into the database in the background, then rebuilds the grid from
     * databaseManager.retrieveNewThemes() instead of the category list.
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

            // Replacing themeModelList here makes later click positions refer to this new list.
            themeModelList = databaseManager.retrieveNewThemes();
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, databaseManager);

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(layoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);
        }

    }

    /**
     * Fetches the category's counts in the background, with the progress bar shown meanwhile, and
     * attaches the adapter only after that.
     */
    private class PrefetchData_IndividualThemeCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            // before making http calls
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            getIndividualCardCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // After completing http call
            progressBar.setVisibility(View.GONE);

            // down_counters may be empty, or shorter than themeModelList, when the request failed
            // partway.
            themeAdapter = new ThemeAdapter(getActivity(), themeModelList, down_counters, databaseManager);

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            rvMenu1.setLayoutManager(layoutManager);
            rvMenu1.setItemAnimator(new DefaultItemAnimator());
            rvMenu1.setAdapter(themeAdapter);

        }

    }

    /**
     * With a loaded ad, the ad is shown and the launch happens in its dismiss or failure callback,
     * which uses the theme_id field rather than this parameter. If the process is below STARTED,
     * this call does nothing. Without an ad, the player intent is built from the stored theme row
     * and started at once.
     */
    public void openUnityActivity(int theme_id){

        if(mInterstitialAd!=null){

                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                    mInterstitialAd.show(getActivity());
                }


        }else {
            // The row must already hold offline paths, which the download task writes.
            ThemeModel themeModel = databaseManager.retrieveThemeFromDatabase(theme_id);

            MainActivity.unityPlayer = new UnityPlayer(getActivity());
            MainActivity.unityPlayer.start();

            Intent unity = new Intent(getActivity(), UnityPlayerActivity.class);
            Bundle bundle = new Bundle();
            String themeType;
            if (themeModel.getBundle_url_online().equals("")) {
                // inApp folder
                unity.putExtra("transitionThemeName", themeModel.getTheme_name());
                themeType = "inApp";
            } else {
                themeType = "from server";
            }

            unity.putExtra("themeType", themeType);
            unity.putExtra("downloadedImage", themeModel.getTheme_img_url_offline());
            unity.putExtra("audioPath", themeModel.getSong_url_offline() + "?" + themeModel.getSong_name() + "?" + themeModel.getSong_img_url_offline());
            unity.putExtra("bundleUrl", "file://localhost" + themeModel.getBundle_url_offline());
            unity.putExtra("prefabName", themeModel.getPrefab_name());
            unity.putExtra("profileName", prefManager.getUserName());
            unity.putExtra("profileImage", prefManager.getProfile());
            unity.putExtra("bundleVer", themeModel.getBundle_ver());
            unity.putExtras(bundle);
            startActivity(unity);
        }
    }
    /**
     * Returns true only when an active network exists and reports connected or connecting. With no
     * active network it returns false.
     */
    public boolean isOnline() {

        ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Runs updateCardCounterDateWise off the main thread. The constructor argument is the theme id
     * as a string, which is how the download task passes it.
     */
    private class PrefetchData_cardcount_datewise extends AsyncTask<Void, Void, Void> {
        String card_count;
        public PrefetchData_cardcount_datewise(String card_count) {
            this.card_count =card_count;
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
}
