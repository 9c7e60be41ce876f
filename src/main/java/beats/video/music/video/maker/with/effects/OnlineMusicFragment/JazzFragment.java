/*
 * Downloads the song list for one fixed category from a remote service, records new songs in the
 * local database, and shows them with play and pause control over the shared playback service.
 * onCreateView pauses any playback and, when a network is present, runs PrefetchData. PrefetchData
 * clears the list, fills it through getCards on a worker thread, and binds a fresh adapter on the
 * main thread. onItemClick starts or pauses songs and uses selectedUseIt to keep one row flagged.
 * A LOAD_COMPLETE broadcast, received only while the fragment is resumed, raises the started row's
 * flag to 2.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Adapter.OnlineSongListAdapter;
import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.OnlineSongModelList;
import beats.video.music.video.maker.with.effects.MusicActivity;
import beats.video.music.video.maker.with.effects.MediaPlaybackService;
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

public class JazzFragment extends Fragment implements OnlineSongListAdapter.OnItemClicked {
    RecyclerView recy_online_song;
    /**
     * One list serves the adapter, getCards and the static OnlineSongModelList holder; it is
     * written on the worker thread before the adapter is created.
     */
    ArrayList<OnlineSongModelList> arrCardCount;
    OnlineSongListAdapter onlineSongAdapter;
    /**
     * The row whose song was last started, or -1 before any play tap.
     */
    int CurrentPlayPosition;
    BroadcastReceiver musicLoadComplete;
    DatabaseManager databaseManager;

    /**
     * Sets the list to empty and CurrentPlayPosition to -1, so the receiver's -1 case, which
     * matches no row, applies until the first play tap.
     */
    public JazzFragment() {
        // Required empty public constructor
        this.arrCardCount = new ArrayList<>();
        CurrentPlayPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic, container, false);

        databaseManager = new DatabaseManager(getActivity());
        // Opened before the fetch starts, because getCards counts, checks and inserts songs from
        // its worker thread.
        databaseManager.getDatabseInstance();

        musicLoadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // no list yet while the fetch runs, or offline: there is no row to mark
                if (onlineSongAdapter != null) selectedUseIt(CurrentPlayPosition, 2);
            }
        };

        // When offline no task runs to clear the list, so rows left from an earlier view of this
        // instance are dropped here.
        arrCardCount.clear();

        // The service reference is static and may be unset at this point, hence the null check
        // before pausing.
        if (MusicActivity.mediaPlaybackService != null) {
            MusicActivity.mediaPlaybackService.pause();
        }
        recy_online_song = view.findViewById(R.id.recy_online_song);

        // Without a connected or connecting network, the adapter is never created and remains
        // null.
        if (isOnline()) {
            new PrefetchData().execute();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        // The receiver is registered only while resumed and is removed in onPause using the same
        // instance; onCreateView has created it before this runs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((musicLoadComplete), new IntentFilter(MediaPlaybackService.LOAD_COMPLETE));
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicLoadComplete);
        super.onPause();
    }

    /**
     * A play_pause of 1 pauses playback and unflags only that row. Any other value stores the
     * index, hands the row's online URL to init, and flags it 1 while all other rows are set to 0.
     */
    @Override
    public void onItemClick(int position, int play_pause) {
        if (play_pause == 1) {
            MusicActivity.mediaPlaybackService.pause();
            arrCardCount.get(position).setIsPlaying(0);
            onlineSongAdapter.notifyDataSetChanged();
        } else {
            CurrentPlayPosition = position;
            Uri uri = Uri.fromFile(new File(arrCardCount.get(position).getSong_url_online()));
            MusicActivity.mediaPlaybackService.init(uri, true, arrCardCount.get(position).getSong_url_online());
            selectedUseIt(position, 1);
        }
    }

    /**
     * Row pos gets flag i and every other row gets 0. For example, with two rows, pos 1 and i 1,
     * the flags become 0,1. A pos of -1 leaves both at 0. The adapter must exist, since it is
     * notified at the end.
     */
    public void selectedUseIt(int pos, int i) {
        for (int j = 0; j < arrCardCount.size(); j++) {
            if (pos == j) {
                arrCardCount.get(j).setIsPlaying(i);
            } else {
                arrCardCount.get(j).setIsPlaying(0);
            }
        }
        onlineSongAdapter.notifyDataSetChanged();
    }

    // REQUEST FOR LIST DATA TO POST METHOD
    private void getCards() {
        // Blocks the worker thread for the whole request and only appends rows, so it depends on
        // onPreExecute having emptied the list.
        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost("https://songs.example/Beatvideo_ads_service/get_beats_video_songs.php");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "ATOKEN_PLACEHOLDER"));
            // The service picks the category from cat_id, and this fragment always sends the same
            // value.
            nameValuePairs.add(new BasicNameValuePair("cat_id", "1"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String jsonData = EntityUtils.toString(response.getEntity());

            JSONObject jsonParentOBJCT = new JSONObject(jsonData);
            // If data is absent, a JSONException is thrown before the loop, so no rows are added.
            JSONArray jsonArray = jsonParentOBJCT.getJSONArray("data");
            jsonParentOBJCT.getInt("success");

            // An entry with a missing or mistyped field ends the loop early, keeping the rows
            // added so far in both the list and the database.
            for (int j = 0; j < jsonArray.length(); j++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(j);

                int song_id = jsonObject.getInt("song_id");
                String song_name = jsonObject.getString("song_name");
                String song_url = jsonObject.getString("song_url");
                String song_thumb_url = jsonObject.getString("song_thumb");
                int category_id = jsonObject.getInt("cat_id");

                OnlineSongModelList modelList = new OnlineSongModelList();
                modelList.setId(song_id);
                modelList.setSong_name(song_name);
                modelList.setSong_url_online(song_url);
                // Offline URLs start empty and isDownloaded starts at 0 for every song built from
                // the response.
                modelList.setSong_url_offline("");
                modelList.setSong_thumb_url_online(song_thumb_url);
                modelList.setSong_thumb_url_offline("");
                modelList.setCat_id(category_id);
                modelList.setIsDownloaded(0);

                arrCardCount.add(modelList);
                // The static holder receives arrCardCount after each append, so its final call
                // follows the last row.
                OnlineSongModelList.setArrCardsItem(arrCardCount);

                // An empty table is filled without a lookup. Otherwise a row is inserted only when
                // CheckSongInDatabase finds no song with that song_id.
                if (databaseManager.getTotalSongCount() == 0) databaseManager.insertSongInDatabase(modelList);
                else {
                    boolean checkSongInDB = databaseManager.CheckSongInDatabase(song_id);
                    if (!checkSongInDB) databaseManager.insertSongInDatabase(modelList);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // NETWORK STATUS CHECK
    public boolean isOnline() {
        // Requires an attached activity, which holds here since only onCreateView calls this. A
        // network that is still connecting counts as online, so the request may still fail.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The list is cleared on the main thread, filled on a worker thread, and then bound on the
     * main thread, in that order.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arrCardCount.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getCards();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // If the fragment is no longer attached when the task finishes, nothing is bound and
            // the adapter stays null.
            if (getActivity() != null) {
                // onlineSongAdapter is null until this line, and the receiver's guard relies on
                // that during the fetch.
                onlineSongAdapter = new OnlineSongListAdapter(getActivity(), arrCardCount, JazzFragment.this, getActivity());

                recy_online_song.setLayoutManager(new LinearLayoutManager(getActivity()));
                recy_online_song.addItemDecoration(new DividerItemDecoration(recy_online_song.getContext(), DividerItemDecoration.VERTICAL));
                recy_online_song.setAdapter(onlineSongAdapter);
                // a failed request leaves the list empty, as a genre with no songs does
                if (arrCardCount.isEmpty()) Toast.makeText(getActivity(), "No songs could be loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
