/*
 * Shows saved videos as thumbnails with play and delete buttons, plus a selection mode driven by
 * the listener. Taps and long presses on a thumbnail go to the OnItemClickListener by position.
 * While any model is selected, every row hides its play and delete buttons, and selected rows show
 * an overlay. Delete goes through a confirmation dialog that removes the file and the list entry,
 * and play opens ShareActivity with the file path. shareVideo stands apart: it scans a file into
 * the media store before offering it through a share chooser.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Model.MyAlbumModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.OnItemClickListener;
import beats.video.music.video.maker.with.effects.R;
import beats.video.music.video.maker.with.effects.ShareActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.AlbumViewHolder> {

    private List<MyAlbumModel> myAlbumModelList;
    private Context context;
    OnItemClickListener onItemClickListener;

    public MyAlbumAdapter(Context context, List<MyAlbumModel> myAlbumModelList, OnItemClickListener onItemClickListener) {
        this.myAlbumModelList = myAlbumModelList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_layout, null, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        // A thumbnail is requested only when the file still exists on disk.
        if (new File(myAlbumModelList.get(position).getFilePath()).exists()) {
            Uri imageUri = Uri.fromFile(new File(myAlbumModelList.get(position).getFilePath()));
            Glide.with(context).load(imageUri).into(holder.ivAlbumItem);
        }

        if (myAlbumModelList.get(position).getIsSelected())
            holder.rlSelectedLayout.setVisibility(View.VISIBLE);
        else
            holder.rlSelectedLayout.setVisibility(View.GONE);


        // The delete and play listeners capture this bind's position. After a delete the whole
        // list is refreshed, so every row is rebound and captures its new position.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteDialog(position,myAlbumModelList.get(position).getFilePath());
            }
        });
        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShareActivity.class);
                // ShareActivity receives the path under the extra key "videoPath".
                intent.putExtra("videoPath", myAlbumModelList.get(position).getFilePath());
                context.startActivity(intent);
            }
        });

        // Because this depends on every item, a change in one item's selection shows on other rows
        // only once the whole list is refreshed; each bind also rescans the full list.
        if (!isAnyOneSelected()) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnPlay.setVisibility(View.VISIBLE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnPlay.setVisibility(View.GONE);

        }
    }


    //Check Any Video is Selected or UnSelected
    public boolean isAnyOneSelected() {
        // Returns at the first selected model; an empty list gives false.
        for (int i = 0; i < myAlbumModelList.size(); i++) {
            if (myAlbumModelList.get(i).getIsSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return myAlbumModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        ImageView ivAlbumItem;
        RelativeLayout btnPlay, btnDelete, rlSelectedLayout;

        AlbumViewHolder(View itemView) {
            super(itemView);
            ivAlbumItem = itemView.findViewById(R.id.ivAlbumItem);
            // Both a tap and a long press on the thumbnail go to the listener with the holder's
            // current layout position.
            ivAlbumItem.setOnClickListener(this);
            ivAlbumItem.setOnLongClickListener(this);
            btnPlay = itemView.findViewById(R.id.btnPlay);
            btnDelete = itemView.findViewById(R.id.btnDelete);

            rlSelectedLayout = itemView.findViewById(R.id.rlSelectedLayout);
        }

        @Override
        public boolean onLongClick(View view) {
            onItemClickListener.OnLongItemClickListener(view, getLayoutPosition());
            // The long press is consumed, so no click follows on release to undo the selection.
            return true;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.OnClick(v, getLayoutPosition());
        }
    }


    //Scan the video file, then share it through a chooser
    public void shareVideo(String title, String filePath) {
        // The chooser opens only after the scanner reports back, so the shared stream is the
        // content Uri the scanner returns for filePath, which is null if the scan failed.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen app's activity open as its
                        // own entry in recent tasks.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    }
                });
    }

    // dialog box
    public void confirmDeleteDialog(final int position, final String filePath) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the buttons are looked up, since findViewById on the
        // dialog searches that layout.
        dialog.setContentView(R.layout.delete_dialog);
        CardView btn_yes = dialog.findViewById(R.id.btnYes);

        CardView btn_no = dialog.findViewById(R.id.btnNo);

        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                dialog.dismiss();
                // The entry is removed by the position captured at bind, whether or not the file
                // existed. Deleting index 2 of 5 shifts items 3 and 4 down to 2 and 3, and the
                // full refresh rebinds them with those positions.
                myAlbumModelList.remove(position);
                notifyDataSetChanged();
            }
        });

        dialog.show();
    }
}
