/*
 * Lists songs found on the device and lets the user open one in CutterDialog. Binding fills title,
 * duration and thumbnail from SongListModel and shows the use button only while the model reports
 * it is playing. A row tap reports play or pause to OnItemClicked. The use button pauses the
 * player, checks the song's length with initInfos, and opens the dialog only for songs longer than
 * 30 seconds. Errors from either tap become a toast instead of a crash.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Dialog.CutterDialog;
import beats.video.music.video.maker.with.effects.Model.SongListModel;
import beats.video.music.video.maker.with.effects.MusicActivity;
import beats.video.music.video.maker.with.effects.R;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.AlbumViewHolder> {
    private List<SongListModel> songListModelList;
    private Context context;
    private OnItemClicked onClick;
    Activity activity;

    public SongListAdapter(Context context, List<SongListModel> songListModelList, OnItemClicked onClick, Activity activity) {
        this.songListModelList = songListModelList;
        this.context = context;
        this.onClick = onClick;
        this.activity = activity;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list, null, false);
        return new AlbumViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        holder.tvAudioName.setText(songListModelList.get(position).getTitle());
        // The duration is shown exactly as the model holds it, converted to text by concatenation.
        holder.tvDuration.setText(songListModelList.get(position).getDuration() + "");

        // The thumbnail comes from the model's bitmap, with no placeholder or error image set.
        Glide.with(context)
                .load(songListModelList.get(position).getBitmap())
                .into(holder.musicThumb);


        // Local songs have no loading state, so the spinner is hidden on every bind.
        holder.pbLoading.setVisibility(View.GONE);
        // The use button and pause icon appear only for the row that is playing.
        if (songListModelList.get(position).isPlaying()) {
            holder.lin_use.setVisibility(View.VISIBLE);
            holder.img_play_pause.setImageResource(R.drawable.ic_pause_icon_music_page);
        } else {
            holder.lin_use.setVisibility(View.INVISIBLE);
            holder.img_play_pause.setImageResource(R.drawable.ic_play_icon_music_page);
        }


        holder.cvMusicTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends 1 for a row that is playing and 2 otherwise. Any exception thrown by
                    // the callback becomes the toast below.
                    if (songListModelList.get(position).isPlaying()) {
                        onClick.onItemClick(position, 1);
                    } else {
                        onClick.onItemClick(position, 2);
                    }
                } catch (Exception exception) {
                    Toast.makeText(context, "Unsupported Media Adapter", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.lin_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Playback is paused before the length check, so it stays paused even when the
                    // song is rejected.
                    MusicActivity.pauseMediaPlayer();
                    if (initInfos(Uri.fromFile(new File(songListModelList.get(position).getData())))) {
                        // Passes the file path, activity, title and the value 1 to the dialog.
                        CutterDialog dialog = new CutterDialog(context, songListModelList.get(position).getData(), activity, songListModelList.get(position).getTitle(), 1);
                        dialog.show();
                    }
                } catch (Exception exception) {
                    Toast.makeText(context, "Unsupported Media", Toast.LENGTH_LONG).show();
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

    // Only songs longer than 30 seconds may be used
    private boolean initInfos(Uri mSelectedSound) throws IOException {
        if (mSelectedSound != null) {
            // The retriever is released before the duration string is parsed, so a parse failure
            // does not leave it open.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, mSelectedSound);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            int count = Integer.parseInt(duration);

            // The duration is in milliseconds, and exactly 30 seconds is rejected. For example,
            // 30000 shows the toast and returns false, while 30001 returns true.
            if (count <= 30000) {
                Toast toast = Toast.makeText(context,
                        "Select Minimum 30 Second Music",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            return true;
        }
        // A null Uri is treated as not usable.
        return false;
    }
}
