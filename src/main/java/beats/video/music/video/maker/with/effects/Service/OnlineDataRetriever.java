/*
 * Keeps a local theme database in step with a remote theme list, running as a foreground service
 * while it works. onStartCommand checks connectivity, then reads the stored theme count, which
 * picks the path. With zero rows, one task fetches the list and inserts every theme. With rows
 * present, two tasks run: one inserts only entries past the stored count, and one refreshes
 * download counts and special flags for every returned theme. Each task's onPostExecute adds to a
 * shared counter, and the service stops itself once the expected number of tasks (one or two) has
 * finished.
 */
package beats.video.music.video.maker.with.effects.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.R;
import beats.video.music.video.maker.with.effects.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class OnlineDataRetriever extends Service {

    /**
     * Opened in onCreate and used by all three fetch methods from AsyncTask background threads, so
     * it must exist before onStartCommand starts any task.
     */
    DatabaseManager databaseManager;
    Context context;
    /**
     * Stored theme count read at each start; it picks the path, is the first array index
     * getNewCards inserts, and sets the completion threshold (1 or 2) in every onPostExecute.
     */
    int card_count_check;

    ArrayList<ThemeModel> themes;
    /**
     * Number of tasks finished so far; only onPostExecute, which runs on the main thread,
     * increments it, so the tasks never race on it.
     */
    public int countTaskComplete = 0;

    public OnlineDataRetriever() {
    }

    /**
     * Enters the foreground before any network work, so the service keeps running while the tasks
     * fetch data.
     */
    @Override
    public void onCreate() {
        themes = new ArrayList<>();
        context = OnlineDataRetriever.this;
        // API 26 and later need a notification channel before a foreground notification can be
        // posted; older versions use a bare Notification with id 1.
        if (Build.VERSION.SDK_INT >= 26) {
            startMyOwnForeground();
        } else {
            startForeground(1, new Notification());
        }

        databaseManager = new DatabaseManager(OnlineDataRetriever.this);
        databaseManager.getDatabseInstance();

    }

    /**
     * Registers the channel with IMPORTANCE_NONE so the notification makes no sound, then posts an
     * ongoing "Data Loading..." notification under id 2 and enters the foreground with it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        NotificationChannel chan = null;
        String NOTIFICATION_CHANNEL_ID = "beats.video.music.video.maker.with.effects";
        int importance = NotificationManager.IMPORTANCE_NONE;

        chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Beats Videos", importance);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon128)
                .setContentTitle("Data Loading...")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)


                .build();
        startForeground(2, notification);
    }

    /**
     * Binding is not supported; the service only works when started, and a bind request throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Runs on the main thread. When online, it stores the row count in card_count_check and also
     * publishes it to SplashActivity.counts. It then launches the tasks, and they call stopSelf
     * when done.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When offline, no task is started: a toast is shown and the service stops.
        if (isOnline()) {

            // This row count decides the path and is also the start index used by getNewCards, so it
            // must be read before either task runs.
            SplashActivity.counts = card_count_check = databaseManager.getTotalThemesCount();

            // Example: 0 stored rows gives one task, a full insert, with threshold 1. 5 stored
            // rows gives two tasks, with threshold 2.
            if (card_count_check == 0) {
                new PrefetchData().execute();
            } else {
                // With plain execute() AsyncTasks run one after another, so the new themes are
                // inserted before getCardCounts updates counts, and those new rows get counts too.
                new UpdateData().execute();
                new DownCount().execute();
            }


        } else {
            Toast msg = Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();
            stopSelf();
        }

        // If the process is killed, the system does not restart the service; the next sync waits
        // for another explicit start.
        return START_NOT_STICKY;

    }

    /**
     * Full first-time download, used only when the database holds no themes.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before making http calls

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getCards();
            return null;
        }

        /**
         * Counts this task as finished and stops the service once the threshold is reached. Here
         * card_count_check is 0, so the first branch applies and one completion stops the service.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            countTaskComplete++;

            if (card_count_check == 0) {
                if (countTaskComplete >= 1) {
                    stopSelf();
                }
            } else {
                if (countTaskComplete >= 2) {
                    stopSelf();
                }
            }

        }
    }

    /**
     * Inserts themes that the server lists beyond the rows already stored.
     */
    private class UpdateData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before making http calls

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getNewCards();
            return null;
        }

        /**
         * Example with 5 stored rows: if this task finishes first, the counter becomes 1, which is
         * below 2, so the service stays up until DownCount also finishes.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            countTaskComplete++;

            if (card_count_check == 0) {
                if (countTaskComplete >= 1) {
                    stopSelf();
                }
            } else {
                if (countTaskComplete >= 2) {
                    stopSelf();
                }
            }


        }
    }

    /**
     * Refreshes per-theme counters for every theme the server returns.
     */
    private class DownCount extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before making http calls

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getCardCounts();
            return null;
        }

        /**
         * Shares the same threshold rule as UpdateData; whichever of the two finishes second
         * brings the counter to 2 and stops the service.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            countTaskComplete++;

            if (card_count_check == 0) {
                if (countTaskComplete >= 1) {
                    stopSelf();
                }
            } else {
                if (countTaskComplete >= 2) {
                    stopSelf();
                }
            }
        }
    }

    /**
     * POSTs a form-encoded token, parses the JSON reply's "data" array and inserts one ThemeModel
     * per element in array order.
     */
    private void getCards() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://themes.example/Beatvideo_ads_service/get_beats_video_themes.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_API_TOKEN"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Blocking network call, so this method must run off the main thread. On a network or
            // protocol error the method returns with nothing inserted, and the task still counts
            // as complete.
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);

            JSONObject jsonObject = new JSONObject(responseString);

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int success = jsonObject.getInt("success");

            // A missing key or wrong type in any element throws JSONException and ends the loop.
            // Elements before it stay inserted and later ones are skipped.
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);

                int id = object.getInt("id");
                int theme_id = object.getInt("theme_id");
                String theme_name = object.getString("theme_name");
                String theme_thumb_url = object.getString("theme_thumb_url");
                String theme_img_url = object.getString("theme_img_url");
                String song_url = object.getString("song_url");
                String song_name = object.getString("song_name");
                String song_img_url = object.getString("song_img_url");
                String prefab_name = object.getString("prefab_name");
                String bundle_url = object.getString("bundle_url");
                int bundle_ver = object.getInt("bundle_ver");
                int category_id = object.getInt("cat_id");
                int down_count = object.getInt("down_count");
                int today_special = object.getInt("today_special");
                int popular = object.getInt("popular");

                ThemeModel theme = new ThemeModel();

                theme.setTheme_id(theme_id);
                theme.setTheme_name(theme_name);
                theme.setTheme_thumb_url_online(theme_thumb_url);
                theme.setTheme_img_url_online(theme_img_url);
                theme.setSong_url_online(song_url);
                theme.setSong_name(song_name);
                theme.setSong_img_url_online(song_img_url);
                theme.setPrefab_name(prefab_name);
                theme.setBundle_url_online(bundle_url);
                theme.setBundle_ver(bundle_ver);
                theme.setCategory_id(category_id);
                theme.setDown_count(down_count);
                theme.setToday_special(today_special);
                theme.setPopular(popular);

                // setting some defaults
                theme.setSong_url_offline("");
                theme.setTheme_img_url_offline("");
                theme.setBundle_url_offline("");
                // Each new record starts with empty local paths and a download flag of 0, so only
                // its online URLs are filled in.
                theme.setIsDownloaded(0);

                databaseManager.insertThemeInDatabase(theme);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Same request and parsing as getCards, but it treats the first card_count_check array entries
     * as already stored and inserts only the rest.
     */
    private void getNewCards() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://themes.example/Beatvideo_ads_service/get_beats_video_themes.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_API_TOKEN"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);

            JSONObject jsonObject = new JSONObject(responseString);

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int success = jsonObject.getInt("success");

            Log.e("Response : ", "" + responseString);


            // Example: 10 stored rows and 13 returned set SplashActivity.diff to 3 and insert
            // indexes 10, 11 and 12. With 8 returned, diff is not touched and the loop runs zero
            // times. With 10 returned, nothing happens.
            if (jsonArray.length() != card_count_check) {

                if (jsonArray.length() > card_count_check)
                    SplashActivity.diff = jsonArray.length() - card_count_check;

                // only themes beyond those already stored are inserted
                for (int theme = card_count_check; theme < jsonArray.length(); ++theme) {
                    JSONObject object = jsonArray.getJSONObject(theme);

                    int id = object.getInt("id");
                    int theme_id = object.getInt("theme_id");
                    String theme_name = object.getString("theme_name");
                    String theme_thumb_url = object.getString("theme_thumb_url");
                    String theme_img_url = object.getString("theme_img_url");
                    String song_url = object.getString("song_url");
                    String song_name = object.getString("song_name");
                    String song_img_url = object.getString("song_img_url");
                    String prefab_name = object.getString("prefab_name");
                    String bundle_url = object.getString("bundle_url");
                    int bundle_ver = object.getInt("bundle_ver");
                    int category_id = object.getInt("cat_id");
                    int down_count = object.getInt("down_count");
                    int today_special = object.getInt("today_special");
                    int popular = object.getInt("popular");

                    ThemeModel themeModel = new ThemeModel();

                    themeModel.setTheme_id(theme_id);
                    themeModel.setTheme_name(theme_name);
                    themeModel.setTheme_thumb_url_online(theme_thumb_url);
                    themeModel.setTheme_img_url_online(theme_img_url);
                    themeModel.setSong_url_online(song_url);
                    themeModel.setSong_name(song_name);
                    themeModel.setSong_img_url_online(song_img_url);
                    themeModel.setPrefab_name(prefab_name);
                    themeModel.setBundle_url_online(bundle_url);
                    themeModel.setBundle_ver(bundle_ver);
                    themeModel.setCategory_id(category_id);
                    themeModel.setDown_count(down_count);
                    themeModel.setToday_special(today_special);
                    themeModel.setPopular(popular);

                    // setting some defaults
                    themeModel.setSong_url_offline("");
                    themeModel.setTheme_img_url_offline("");
                    themeModel.setBundle_url_offline("");
                    themeModel.setIsDownloaded(0);

                    databaseManager.insertThemeInDatabase(themeModel);
                }


            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Fetches the same list and, for each returned theme, passes its theme_id, down_count and
     * today_special to the database update. No fields other than those three are read.
     */
    private void getCardCounts() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://themes.example/Beatvideo_ads_service/get_beats_video_themes.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_API_TOKEN"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);

            JSONObject jsonObject = new JSONObject(responseString);

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int success = jsonObject.getInt("success");

            for (int theme = 0; theme < jsonArray.length(); ++theme) {
                JSONObject object = jsonArray.getJSONObject(theme);

                // A JSONException on any element stops the updates for that element and all later
                // ones. Earlier updates remain.
                int id = object.getInt("id");
                int theme_id = object.getInt("theme_id");
                int down_count = object.getInt("down_count");
                int today_special = object.getInt("today_special");

                // Themes not yet stored are not added here; only getNewCards and getCards add rows.
                databaseManager.updateThemeCountsInDatabase(theme_id, down_count, today_special);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo gives null. A
     * connecting network counts as online, so the request may still fail and fall into the quiet
     * catch blocks.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
