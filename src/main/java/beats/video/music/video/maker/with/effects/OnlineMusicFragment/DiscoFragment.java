/*
 * Fetches one category's songs from a remote service, shows them in a list, plays the song tapped,
 * and records each fetched song in a local database. onCreateView sets up DatabaseManager, pauses
 * playback and, when a network is available, starts PrefetchData. Its background step, getCards,
 * parses the reply, adds rows and inserts any song whose id the database lacks. onPostExecute then
 * builds the adapter on the UI thread. Taps return through onItemClick to MusicActivity's shared
 * playback service. A local broadcast received while the page is resumed moves the last started
 * row to state 2 via selectedUseIt.
 */
package beats.video.music.video.maker.with.effects.OnlineMusicFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Adapter.OnlineSongListAdapter;
import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.OnlineSongModelList;
import beats.video.music.video.maker.with.effects.MusicActivity;
import beats.video.music.video.maker.with.effects.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class DiscoFragment extends Fragment implements OnlineSongListAdapter.OnItemClicked {



    /**
     * A fresh list is made on every onCreateView, so rows from an earlier view never carry over.
     */
    ArrayList<OnlineSongModelList> arrCardCount;
    OnlineSongListAdapter onlineSongAdapter;
    RecyclerView recy_online_song;
    DatabaseManager databaseManager;
    int CurrentPlayPosition = -1;
    BroadcastReceiver musicLoadComplete;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_classic, container, false);
        arrCardCount = new ArrayList<>();
        databaseManager = new DatabaseManager(getActivity());
        // Called before PrefetchData starts, because getCards queries and inserts through
        // databaseManager on the background thread.
        databaseManager.getDatabseInstance();
        musicLoadComplete = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                // no list yet while the fetch runs, or offline: there is no row to mark
                if (onlineSongAdapter != null) selectedUseIt(CurrentPlayPosition, 2);
            }
        };
        arrCardCount.clear();

        // Playback pauses whenever this page's view is built, before any song from this list is
        // chosen.
        MusicActivity.mediaPlaybackService.pause();

      recy_online_song = mView.findViewById(R.id.recy_online_song);
        if (isOnline()) {
            new PrefetchData().execute();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }

        return mView;
    }

    @Override
    public void onResume() {
        // Registered in onResume and removed in onPause, so a load-complete broadcast is applied
        // only while this page is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicLoadComplete, new IntentFilter("com.example.musicplayer.MediaPlaynackService.LOAD_COMPLETE"));
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicLoadComplete);
        super.onPause();
    }

    @Override
    public void onItemClick(int position, int flag) {
        // Flag 1 pauses the song and resets the tapped row to 0; any other flag plays that row.
        // Tapping row 0 sets it to 1 and clears the rest, and the later broadcast moves row 0 to 2
        // because CurrentPlayPosition now holds 0.
        if (flag == 1) {
          MusicActivity.mediaPlaybackService.pause();
            arrCardCount.get(position).setIsPlaying(0);
            onlineSongAdapter.notifyDataSetChanged();
        } else {
            CurrentPlayPosition = position;
            Log.i("SSSSSSSSS : ", "   "+arrCardCount.get(position).getSong_url_online());
            Uri uri = Uri.fromFile(new File(arrCardCount.get(position).getSong_url_online()));
            MusicActivity.mediaPlaybackService.init(uri, true, arrCardCount.get(position).getSong_url_online());
            selectedUseIt(position, 1);
        }
    }

    /**
     * Every row except position is reset to 0, and the row at position gets pos. With position -1,
     * meaning no earlier tap, all rows end at 0.
     */
    public void selectedUseIt(int position, int pos) {
        for (int i = 0; i < arrCardCount.size(); i++) {
            if (position == i) {
                arrCardCount.get(i).setIsPlaying(pos);
            } else {
                arrCardCount.get(i).setIsPlaying(0);
            }
        }
        onlineSongAdapter.notifyDataSetChanged();
    }

    private void getCards() {
        HttpClient httpClient = new DefaultHttpClient();
        String URL_cards = "http://beats-songs.example/Beatvideo_ads_service/get_beats_video_songs.php";
        HttpPost httpPost = new HttpPost(URL_cards);
        String Content;
        try {
            // Posts the access token and this page's category id as form fields.
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "YOUR_API_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("cat_id", "4"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            final HttpResponse response = httpClient.execute(httpPost);
            Content = EntityUtils.toString(response.getEntity());
            JSONObject json;
            JSONArray jArray;
            try {

                json = new JSONObject(Content);
                // A reply without a data array or success field throws JSONException before any
                // row is built.
                jArray = json.getJSONArray("data");
                int success = json.getInt("success");

                // Each element needs song_id, song_name, song_url, song_thumb and cat_id. One
                // missing key throws and ends the loop, keeping the earlier rows and their
                // database inserts.
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject obj = jArray.getJSONObject(i);

                    int id1 = obj.getInt("song_id");
                    String song_name = obj.getString("song_name");
                    String song_url = obj.getString("song_url");
                    String song_thumb_url = obj.getString("song_thumb");
                    int cat_id = obj.getInt("cat_id");
                    OnlineSongModelList model = new OnlineSongModelList();
                    model.setId(id1);
                    model.setSong_name(song_name);
                    model.setSong_url_online(song_url);
                    // Each fetched row starts with empty offline paths and a downloaded flag of 0,
                    // and is inserted in that state.
                    model.setSong_url_offline("");
                    model.setSong_thumb_url_online(song_thumb_url);
                    model.setSong_thumb_url_offline("");
                    model.setCat_id(cat_id);
                    model.setIsDownloaded(0);
                    arrCardCount.add(model);
                    OnlineSongModelList.setArrCardsItem(arrCardCount);
                    // An empty table skips the per-id lookup. A song id that is already stored is
                    // not inserted again, so refetching the page never rewrites that row through
                    // this code.
                    if (databaseManager.getTotalSongCount() == 0) {
                        databaseManager.insertSongInDatabase(model);
                    } else {
//The database is not empty so check if the song is already there in the database
                        if (!databaseManager.CheckSongInDatabase(id1)) {
//the song is not there in your database so insert into the database
                            databaseManager.insertSongInDatabase(model);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null.
     * Returns true only when the active network is connected or connecting.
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
     * Network and database work go to doInBackground, off the main thread where Android forbids
     * network calls. onPreExecute and onPostExecute run on the UI thread around it.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the fetch, so each run starts from an empty list.
            arrCardCount.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getCards();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // getActivity is null when the fragment was detached during the request; the adapter
            // is then never built and onlineSongAdapter stays null.
            if (getActivity() != null) {

                onlineSongAdapter = new OnlineSongListAdapter(getActivity(), arrCardCount, DiscoFragment.this, getActivity());
                recy_online_song.setLayoutManager(new LinearLayoutManager(getActivity()));
                recy_online_song.addItemDecoration(new DividerItemDecoration(recy_online_song.getContext(), DividerItemDecoration.VERTICAL));
                recy_online_song.setAdapter(onlineSongAdapter);
                // a failed request leaves the list empty, as a genre with no songs does
                if (arrCardCount.isEmpty()) Toast.makeText(getActivity(), "No songs could be loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
