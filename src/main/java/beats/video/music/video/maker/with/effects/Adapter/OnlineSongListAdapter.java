/*
 * Shows a list of online songs and turns a tapped song into local files that MusicActivity can
 * use. Binding reads each model's play state and asks the database whether the song is already
 * downloaded to decide which controls appear. A tap on the row only reports a code to the
 * OnItemClicked callback. A tap on the use button either reads offline paths from the database or
 * starts DownloadFileFromURL. That task saves the audio and thumbnail, stores their paths under
 * the shared song_id, and then hands them to MusicActivity.getSongDetails.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.OnlineSongModelList;
import beats.video.music.video.maker.with.effects.Model.UpdateModel;
import beats.video.music.video.maker.with.effects.MusicActivity;
import beats.video.music.video.maker.with.effects.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class OnlineSongListAdapter extends RecyclerView.Adapter<OnlineSongListAdapter.AlbumViewHolder> {
    private List<OnlineSongModelList> songListModelList;
    private Context context;
    private OnItemClicked onClick;
    ContextWrapper contextWrapper;
    DatabaseManager databaseManager;
    /**
     * Id of the song whose use button was tapped most recently. onPostExecute reads this field,
     * not a value held by the task, to choose the database row it updates.
     */
    int song_id;
    private Activity activity;
    /**
     * Loading dialog created in onPreExecute and dismissed in onPostExecute; it is held on the
     * adapter rather than inside the task.
     */
    private Dialog pDialog;

    public OnlineSongListAdapter(Context context, List<OnlineSongModelList> songListModelList, OnItemClicked onClick, Activity activity) {
        this.songListModelList = songListModelList;
        this.context = context;
        this.activity = activity;
        this.onClick = onClick;
        // The wrapper is only used to reach the app's internal files directory inside the download
        // task.
        contextWrapper = new ContextWrapper(context);
        databaseManager = new DatabaseManager(context);
        // Sets up the database instance once, before any bind calls checkSongDownloaded.
        databaseManager.getDatabseInstance();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list, null, false);
        return new AlbumViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        holder.tvAudioName.setText(songListModelList.get(position).getSong_name());

        // The placeholder and the error image are the same drawable, so a thumbnail that fails to
        // load looks the same as one that is still loading.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_music_thumb_icon)
                .error(R.drawable.default_music_thumb_icon);
        Glide.with(context)
                .load(songListModelList.get(position).getSong_thumb_url_online())
                .apply(requestOptions)
                .into(holder.musicThumb);

        // Online rows carry no duration, so that view is hidden.
        holder.tvDuration.setVisibility(View.GONE);
        // A downloaded song always shows the use button. Otherwise the button appears only in
        // state 2, which also sets the pause icon; every other state hides it and shows the play
        // icon.
        if (databaseManager.checkSongDownloaded(songListModelList.get(position).getId())) {
            holder.lin_use.setVisibility(View.VISIBLE);
        } else {
            if (songListModelList.get(position).getIsPlaying() == 2) {
                holder.lin_use.setVisibility(View.VISIBLE);
                holder.img_play_pause.setImageResource(R.drawable.ic_pause_icon_music_page);
            } else {
                holder.lin_use.setVisibility(View.INVISIBLE);
                holder.img_play_pause.setImageResource(R.drawable.ic_play_icon_music_page);
            }
        }

        // State 1 replaces the play/pause icon with the spinner whether or not the song is
        // downloaded. For example, a song not yet downloaded in state 1 has the use button hidden
        // and the spinner visible.
        if (songListModelList.get(position).getIsPlaying() == 1) {
            holder.img_play_pause.setVisibility(View.GONE);
            holder.pbLoading.setVisibility(View.VISIBLE);
        } else {
            holder.img_play_pause.setVisibility(View.VISIBLE);
            holder.pbLoading.setVisibility(View.GONE);
        }


        // Sends 1 when the row is in state 2 and 2 in every other state. The callback decides what
        // each number means, and position is the value captured when this row was bound.
        holder.cvMusicTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (songListModelList.get(position).getIsPlaying() == 2) {
                    onClick.onItemClick(position, 1);
                } else {
                    onClick.onItemClick(position, 2);
                }
            }
        });

        holder.lin_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any current playback through the service is paused before the song is handed on.
                if (MusicActivity.mediaPlaybackService.isPlaying()) {
                    MusicActivity.pauseMediaPlayer();
                }
                song_id = songListModelList.get(position).getId();
                // Clears the row's state to 0 and redraws every row, so a spinner or pause icon
                // left from playback goes away.
                songListModelList.get(position).setIsPlaying(0);
                notifyDataSetChanged();
                // A song already in the database is used from its stored offline paths, with no
                // network access.
                if (databaseManager.checkSongDownloaded(song_id)) {
                    OnlineSongModelList onlineSongModelList = databaseManager.retrieveSongFromDatabase(song_id);
                    MusicActivity.getSongDetails(onlineSongModelList.getSong_name(), onlineSongModelList.getSong_url_offline(), onlineSongModelList.getSong_thumb_url_offline());
                } else {

                    if (isOnline()) {
                        // The order of the arguments matters. doInBackground downloads every
                        // argument except the last, and onPostExecute takes the first saved path
                        // as the audio and the second as the thumbnail.
                        new DownloadFileFromURL().execute(
                                songListModelList.get(position).getSong_url_online(),
                                songListModelList.get(position).getSong_thumb_url_online(),
                                songListModelList.get(position).getSong_name());
                    } else {
                        Toast toast = Toast.makeText(context,
                                "Please Turn On your Internet Connection..",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return songListModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        CircleImageView musicThumb;
        TextView tvAudioName, tvDuration;
        LinearLayout cvMusicTap, lin_use;
        ProgressBar pbLoading;
        ImageView img_play_pause;

        AlbumViewHolder(View itemView) {
            super(itemView);
            musicThumb = itemView.findViewById(R.id.musicThumb);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            cvMusicTap = itemView.findViewById(R.id.cvMusicTap);
            lin_use = itemView.findViewById(R.id.lin_use);
            pbLoading = itemView.findViewById(R.id.pbLoading);
            img_play_pause = itemView.findViewById(R.id.img_play_pause);
        }
    }

    public interface OnItemClicked {
        void onItemClick(int position, int play);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting.
     * getActiveNetworkInfo returns null when there is no default network, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Downloads the song and its thumbnail on a background thread, with a blocking dialog shown on
     * the UI thread around it. downloadedItems carries the saved paths from doInBackground to
     * onPostExecute.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String songName;
        ArrayList<String> downloadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            // The full-screen android.R.style.Theme with no title bar covers the list while the
            // download runs.
            pDialog = new Dialog(context, android.R.style.Theme);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.setContentView(R.layout.loading_dialog);
            pDialog.show();
            // Each task gets its own list, so paths from an earlier download never leak into this
            // one.
            downloadedItems = new ArrayList<>();
            downloadedItems.clear();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String PATH = contextWrapper.getFilesDir().getPath();
            try {
                songName = f_url[2];
                // the last argument is the song name, not a URL
                for (int i = 0; i < f_url.length - 1; i++) {

                    URL url = new URL(f_url[i]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();

                    // The saved file takes its name from the last path segment of the URL. For
                    // example, a URL ending in /tracks/beat.mp3 is stored as beat.mp3.
                    String fileName = f_url[i].substring(f_url[i].lastIndexOf('/') + 1);

                    // Files go under the hidden .data/.songs folder in the app's external files
                    // directory. FileOutputStream does not create missing folders, so if that
                    // folder is absent the copy throws and the catch clears the list.
                    String filePath = context.getExternalFilesDir(null) + "/.data/.songs" + File.separator + fileName;
                    // download the file; both streams close however the copy ends
                    try (InputStream input = new BufferedInputStream(url.openStream());
                         OutputStream output = new FileOutputStream(filePath)) {
                        // The path is recorded before any bytes are written; a download that
                        // stops partway empties the list below.
                        downloadedItems.add(filePath);

                        // Copies in 1 KB chunks, writing only the count actually read; read
                        // returns -1 at end of stream, which ends the loop.
                        byte data[] = new byte[1024];

                        while ((count = input.read(data)) != -1) {
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                    }
                }

            } catch (Exception e) {
                downloadedItems.clear(); // nothing is recorded when a file fails
            }

            // The result is unused; onPostExecute works from the task's fields instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }


        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            System.out.println("Downloaded");
            // The dialog is dismissed before the result is checked, so it closes on failure too.
            // An empty list means a file failed, so the database is left unchanged and nothing is
            // passed on.
            pDialog.dismiss();
            if (downloadedItems.isEmpty()) return;
            UpdateModel updateModel = new UpdateModel();
            // Index 0 is the audio file and index 1 the thumbnail, matching the order of the URLs
            // given to execute.
            updateModel.setSong_url_offline(downloadedItems.get(0));
            updateModel.setSong_img_url_offline(downloadedItems.get(1));
            updateModel.setIsDownloaded(1);
            // Marks the song as downloaded under song_id, so later binds show its use button and
            // later taps read from the database.
            databaseManager.updateSongInDatabase(song_id, updateModel);
            MusicActivity.getSongDetails(songName, downloadedItems.get(0), downloadedItems.get(1));
        }

    }
}
