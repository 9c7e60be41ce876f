/*
 * Loads and plays the online songs of category id "5". onCreateView pauses MusicActivity's shared
 * playback service and, when connected, starts PrefetchData. That task POSTs the category in the
 * background, turns each entry of the JSON data array into a song model in arrCardCount, and adds
 * unseen song ids to the local database. Back on the UI thread, the task builds the adapter over
 * that list. Taps route through onItemClick to start or pause playback and set row flags. While
 * the fragment is resumed, a LOAD_COMPLETE local broadcast sets the last started row to state 2.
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
import beats.video.music.video.maker.with.effects.R;

import java.io.File;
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

/**
 * Receives row taps from the adapter through OnItemClicked, with the row's position and its
 * current play flag.
 */
public class PopFragment extends Fragment implements OnlineSongListAdapter.OnItemClicked {
    /**
     * Stays without an adapter until PrefetchData.onPostExecute fills it in.
     */
    RecyclerView recy_online_song;
    /**
     * Null until onPostExecute creates it; the receiver checks this before changing row flags.
     */
    OnlineSongListAdapter onlineSongAdapter;

    /**
     * getCards uses this from the background thread to check and insert every parsed song.
     */
    DatabaseManager databaseManager;

    /**
     * One list object passed to the adapter and to OnlineSongModelList.setArrCardsItem; it is
     * cleared before a fetch and appended to by getCards.
     */
    ArrayList<OnlineSongModelList> arrCardCount = new ArrayList<>();
    /**
     * Position of the row last started by a tap; -1 equals no index, so selectedUseIt with it sets
     * every row to 0.
     */
    int CurrentPlayPosition = -1;

    /**
     * Built in onCreateView, registered in onResume and removed in onPause.
     */
    BroadcastReceiver musicLoadComplete;
    public PopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_classic, container, false);

        // Set up before any fetch, since getCards queries it for each song.
        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();

        // When the broadcast arrives, the row at CurrentPlayPosition becomes 2 and all other rows
        // become 0.
        musicLoadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // no list yet while the fetch runs, or offline: there is no row to mark
                if (onlineSongAdapter != null) selectedUseIt(CurrentPlayPosition, 2);
            }
        };

        arrCardCount.clear();
        // Pauses whatever the shared service is playing before this list is loaded.
        MusicActivity.mediaPlaybackService.pause();
        recy_online_song = view.findViewById(R.id.recy_online_song);

        // Offline, no request is made, so the adapter is never built and the list stays empty.
        if (isOnline()) {
            PrefetchData makeRequest = new PrefetchData();
            makeRequest.execute();

        } else {
            Toast.makeText(getActivity(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
        return view;
    }
    @Override
    public void onResume() {
        // Paired with onPause's unregister, so broadcasts reach the receiver only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicLoadComplete,
                new IntentFilter("com.example.musicplayer.MediaPlaynackService.LOAD_COMPLETE"));
        super.onResume();
    }
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicLoadComplete);
        super.onPause();
    }


    /**
     * Flag 1 pauses playback and resets that row to 0. Otherwise, the song starts and its row
     * becomes 1 while every other row becomes 0. Example: tapping row 1 with flag 0 in a three-row
     * list gives [0,1,0] and CurrentPlayPosition 1.
     */
    @Override
    public void onItemClick(int p, int IsPlay) {
        if(IsPlay == 1){
            // for stop
            MusicActivity.mediaPlaybackService.pause();
            arrCardCount.get(p).setIsPlaying(0);
            onlineSongAdapter.notifyDataSetChanged();
        }else {
            // Saved so the later load-complete broadcast updates this same row.
            CurrentPlayPosition = p;
            // The online URL string serves as a file path for the Uri and is also passed to init
            // as its third argument.
            Uri uri =  Uri.fromFile(new File(arrCardCount.get(p).getSong_url_online()));
            MusicActivity.mediaPlaybackService.init(uri,true,arrCardCount.get(p).getSong_url_online());
            selectedUseIt(p,1);
        }
    }

    /**
     * Assigns Play to the row at position and 0 to all others, then notifies the adapter. Example:
     * position 0 and Play 2 over two rows gives [2,0]; a position out of range leaves every row at
     * 0.
     */
    public void selectedUseIt(int position, int Play){
        for (int i=0; i<arrCardCount.size(); i++){
            if(position == i){
                arrCardCount.get(i).setIsPlaying(Play);
            }else{
                arrCardCount.get(i).setIsPlaying(0);
            }
        }
        onlineSongAdapter.notifyDataSetChanged();
    }

    /**
     * Runs inside doInBackground: it POSTs the token and category form, reads the full body as a
     * string, and for each element of the data array appends a model to arrCardCount.
     */
    private void getCards() {

        String url = "https://api.example/Beatvideo_ads_service/get_beats_video_songs.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            // 3 is only the starting capacity; the list holds two pairs.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(3);
            pairs.add(new BasicNameValuePair("atoken", "ATOKEN_PLACEHOLDER"));
            pairs.add(new BasicNameValuePair("cat_id", "5"));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);

            String inputStr;
            HttpEntity httpEntity = response.getEntity();

            inputStr = EntityUtils.toString(httpEntity);

            // If the body is not a JSON object or lacks data, JSONException is thrown and no song
            // is added.
            JSONObject jobj = new JSONObject(inputStr);
            JSONArray jarray = jobj.getJSONArray("data");
            // A missing or non-integer success key throws before any row is parsed.
            jobj.getInt("success");
            // An entry missing one of the five keys throws and stops the loop; songs already
            // appended remain.
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject row = jarray.getJSONObject(i);
                int id = row.getInt("song_id");
                String song_name = row.getString("song_name");
                String song_url = row.getString("song_url");
                String song_thumb_url = row.getString("song_thumb");
                int cat_id = row.getInt("cat_id");

                OnlineSongModelList getSetValue = new OnlineSongModelList();

                getSetValue.setId(id);
                getSetValue.setSong_name(song_name);
                getSetValue.setSong_url_online(song_url);
                // Offline fields are empty strings with IsDownloaded 0; only the online URLs are
                // known at this point.
                getSetValue.setSong_url_offline("");
                getSetValue.setSong_thumb_url_online(song_thumb_url);
                getSetValue.setSong_thumb_url_offline("");
                getSetValue.setCat_id(cat_id);
                getSetValue.setIsDownloaded(0);


                arrCardCount.add(getSetValue);
                // Called after every append with the same list, so once the loop ends it has
                // received all parsed songs.
                OnlineSongModelList.setArrCardsItem(arrCardCount);

                // New ids are inserted and stored ones skipped, so a refetch adds no duplicates.
                // The id lookup is bypassed only while the table is empty; after the first insert,
                // every later id is checked.
                if (databaseManager.getTotalSongCount() == 0) {
                    databaseManager.insertSongInDatabase(getSetValue);
                } else {
                    if (!databaseManager.CheckSongInDatabase(id)) {
                        databaseManager.insertSongInDatabase(getSetValue);
                    }
                }
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {
            // IO and protocol errors are dropped silently and JSON errors only printed, so the
            // method returns and onPostExecute displays whatever was parsed before the error.
            e.printStackTrace();
        }
    }

    /**
     * True for an active network that is connected or connecting; getActivity must be non-null, as
     * it is during onCreateView.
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
     * onPreExecute and onPostExecute run on the UI thread and getCards on a worker thread; each
     * online onCreateView starts one task.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the shared list on the UI thread before the background fetch appends to it.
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
            // If the fragment was detached during the request, setup is skipped and the adapter
            // stays null.
            if(getActivity() != null) {

                // With the fragment as the adapter's listener, row taps arrive in onItemClick.
                onlineSongAdapter = new OnlineSongListAdapter(getActivity(),
                        arrCardCount, PopFragment.this, getActivity());
                recy_online_song.setLayoutManager(new LinearLayoutManager(getActivity()));
                recy_online_song.addItemDecoration(new DividerItemDecoration(recy_online_song.getContext(), LinearLayoutManager.VERTICAL));
                recy_online_song.setAdapter(onlineSongAdapter);
                // a failed request leaves the list empty, as a genre with no songs does
                if (arrCardCount.isEmpty()) Toast.makeText(getActivity(), "No songs could be loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
