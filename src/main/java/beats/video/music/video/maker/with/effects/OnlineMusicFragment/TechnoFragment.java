/*
 * Lists the songs of one online category and plays one when its row is tapped. onCreateView opens
 * the database, pauses playback and, if a network is present, starts PrefetchData. Its background
 * step, getCards, posts the category id, parses the JSON reply into arrCardCount and stores unseen
 * songs in the database. onPostExecute builds the adapter over that same list. Taps arrive through
 * onItemClick, and a local broadcast, handled only between onResume and onPause, moves the started
 * row to state 2 through selectedUseIt.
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

public class TechnoFragment extends Fragment implements OnlineSongListAdapter.OnItemClicked {
    OnlineSongListAdapter onlineSongAdapter;
    /**
     * The single song list: getCards fills it off the UI thread, and the adapter is given it only
     * after that fill ends.
     */
    ArrayList<OnlineSongModelList> arrCardCount = new ArrayList<>();

    RecyclerView recy_online_song;
    DatabaseManager databaseManager;

    /**
     * Row last started; it stays -1 until the first tap, and selectedUseIt(-1, 2) matches no row,
     * so every row would become 0.
     */
    int CurrentPlayPosition = -1;
    BroadcastReceiver musicLoadComplete;

    public TechnoFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classic, container, false);

        databaseManager = new DatabaseManager(getActivity());
        databaseManager.getDatabseInstance();
        musicLoadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // no list yet while the fetch runs, or offline: there is no row to mark
                if (onlineSongAdapter != null) selectedUseIt(CurrentPlayPosition, 2);
            }
        };

        arrCardCount.clear();
        MusicActivity.mediaPlaybackService.pause();
        recy_online_song = rootView.findViewById(R.id.recy_online_song);


        if (isOnline()) {
            new PrefetchData().execute();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onResume() {

        // Registered on resume and removed on pause, so load-complete broadcasts are handled only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicLoadComplete,
                new IntentFilter("com.example.musicplayer.MediaPlaynackService.LOAD_COMPLETE"));

        super.onResume();


    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicLoadComplete);


        super.onPause();
    }

    @Override
    public void onItemClick(int position, int IsPlaying) {

        // State 1 is set by the else branch when a row starts, so that row is paused and reset
        // here; any other state, including 2 from the broadcast, starts the song again.
        if (IsPlaying == 1) {
            MusicActivity.mediaPlaybackService.pause();
            arrCardCount.get(position).setIsPlaying(0);

            onlineSongAdapter.notifyDataSetChanged();
        } else {

            // Saved before init so the load-complete broadcast that comes later marks this row.
            CurrentPlayPosition = position;
            Uri myUri1 = Uri.fromFile(new File(arrCardCount.get(position).getSong_url_online()));
            MusicActivity.mediaPlaybackService.init(myUri1, true, arrCardCount.get(position).getSong_url_online());
            selectedUseIt(position, 1);

        }
    }

    /**
     * Sets the row at position to IsPlaying and all others to 0, then redraws; with four songs,
     * selectedUseIt(0, 2) leaves 2, 0, 0, 0, and an index outside the list leaves all rows at 0.
     */
    public void selectedUseIt(int position, int IsPlaying) {
        for (int i = 0; i < arrCardCount.size(); i++) {
            if (position == i) {
                arrCardCount.get(i).setIsPlaying(IsPlaying);
            } else {
                arrCardCount.get(i).setIsPlaying(0);
            }
        }
        onlineSongAdapter.notifyDataSetChanged();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the list
     * reaches the adapter only when it is complete.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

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

            // getActivity returns null once the fragment is detached before the fetch ends, and
            // then no adapter is built.
            if (getActivity() != null) {

                onlineSongAdapter = new OnlineSongListAdapter(getActivity(), arrCardCount, TechnoFragment.this, getActivity());
                recy_online_song.setLayoutManager(new LinearLayoutManager(getActivity()));
                recy_online_song.addItemDecoration(new DividerItemDecoration(recy_online_song.getContext(), DividerItemDecoration.VERTICAL));
                recy_online_song.setAdapter(onlineSongAdapter);
                // a failed request leaves the list empty, as a genre with no songs does
                if (arrCardCount.isEmpty()) Toast.makeText(getActivity(), "No songs could be loaded", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Any exception ends the work at that point, keeping the songs already added, and the method
     * returns normally.
     */
    private void getCards() {

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://songs.example/Beatvideo_ads_service/get_beats_video_songs.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "bow"));
            // The category id selects the songs returned; this fragment sends 10, RNBFragment 9
            // and RockFragment 2.
            nameValuePairs.add(new BasicNameValuePair("cat_id", "10"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = null;
            response = client.execute(post);
            HttpEntity entity = response.getEntity();
            final String responce = EntityUtils.toString(entity);
            JSONObject obj = new JSONObject(responce);

            // This call and the getInt below throw JSONException on a missing or mistyped key,
            // ending the method before any song is parsed.
            JSONArray jArray = obj.getJSONArray("data");
            // The success flag is read but its value is not checked
            obj.getInt("success");

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jone = jArray.getJSONObject(i);

                // Each getter throws on a missing or mistyped key, so one bad entry ends the loop
                // and later entries are not loaded.
                int id = jone.getInt("song_id");
                String songName = jone.getString("song_name");
                String songURL = jone.getString("song_url");
                String songThumbURL = jone.getString("song_thumb");
                int categoryId = jone.getInt("cat_id");

                OnlineSongModelList cardsItem = new OnlineSongModelList();

                cardsItem.setId(id);
                cardsItem.setSong_name(songName);
                cardsItem.setSong_url_online(songURL);
                cardsItem.setSong_url_offline("");
                cardsItem.setSong_thumb_url_online(songThumbURL);
                cardsItem.setSong_thumb_url_offline("");
                cardsItem.setCat_id(categoryId);
                cardsItem.setIsDownloaded(0);

                arrCardCount.add(cardsItem);

                // Called after every add, so the last call passes the list with all parsed songs.
                OnlineSongModelList.setArrCardsItem(arrCardCount);

                // Both branches insert only new ids: with an empty table the lookup is skipped,
                // since no id can be present; otherwise the song is inserted only when
                // CheckSongInDatabase returns false.
                if (databaseManager.getTotalSongCount() == 0) {
                    databaseManager.insertSongInDatabase(cardsItem);
                } else {
                    if (!databaseManager.CheckSongInDatabase(id)) {
                        databaseManager.insertSongInDatabase(cardsItem);
                    }
                }
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {
            // Only a parse error is printed; onPostExecute then shows whatever was added.
            e.printStackTrace();
        }
    }

    /**
     * A network that is still connecting also counts as online, so the request may fail and leave
     * the list empty.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
