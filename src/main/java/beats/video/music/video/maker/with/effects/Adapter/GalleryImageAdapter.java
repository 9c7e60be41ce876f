/*
 * Shows a grid of gallery images and counts how many times each one is picked. Each bind loads the
 * image file with Glide and shows a count badge. Each tap raises that image's count, passes its
 * path to the hosting ImageSelectionActivity and redraws every row. The list is kept by reference,
 * so counts are written onto the caller's model objects, which
 * ImageSectionAdapter.setRemoveSelection later lowers. The context must be an
 * ImageSelectionActivity, or the cast in the tap handler throws ClassCastException.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.ImageSelectionActivity;
import beats.video.music.video.maker.with.effects.Model.GalleryImageModel;
import beats.video.music.video.maker.with.effects.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.AlbumViewHolder> {

    private List<GalleryImageModel> galleryImageModelList;
    private Context context;

    public GalleryImageAdapter(Context context, List<GalleryImageModel> galleryImageModelList) {
        this.galleryImageModelList = galleryImageModelList;
        this.context = context;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item layout's root are not applied,
        // and the RecyclerView gives the row default layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_layout, null, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {

        // Glide is asked to load only when the file is still on disk. For a missing file no load
        // is started, and the recycled cell is cleared.
        if (new File(galleryImageModelList.get(position).getFilePath()).exists()) {
            Uri imageUri = Uri.fromFile(new File(galleryImageModelList.get(position).getFilePath()));
            Glide.with(context).load(imageUri).into(holder.ivAlbumItem);
        } else {
            Glide.with(context).clear(holder.ivAlbumItem);
        }

        // The badge shows only for a count above zero; a count of zero or below hides it.
        if (galleryImageModelList.get(position).getSelectionCount() > 0) {
            holder.rlIsCheck.setVisibility(View.VISIBLE);
        } else
            holder.rlIsCheck.setVisibility(View.GONE);

        holder.videoIcon.setVisibility(View.GONE);
        // Concatenating with an empty string turns the int into text, so a count of 2 shows "2".
        holder.tvSelectionCount.setText("" + galleryImageModelList.get(position).getSelectionCount());

        // A new listener is set on every bind and captures this bind's position; tapping one image
        // three times gives a count of 3 and three addSelectedImage calls.
        holder.ivAlbumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryImageModelList.get(position).setSelectionCount(galleryImageModelList.get(position).getSelectionCount()+1);

                ((ImageSelectionActivity) context).addSelectedImage(galleryImageModelList.get(position).getFilePath());
                // Refreshes all rows so the tapped image's badge shows its new count.
                notifyDataSetChanged();
            }
        });
    }



    /**
     * Filters on the model's isSelected() flag rather than on selectionCount, and returns a new
     * list that is empty when nothing matches.
     */
    public List<GalleryImageModel> getSelectedImageList() {
        List<GalleryImageModel> selectedImageModels = new ArrayList<>();
        for (int i = 0; i < galleryImageModelList.size(); i++) {

            if (galleryImageModelList.get(i).isSelected()) {
                selectedImageModels.add(galleryImageModelList.get(i));
            }
        }
        return selectedImageModels;
    }

    @Override
    public int getItemCount() {
        return galleryImageModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbumItem, videoIcon;
        RelativeLayout rlIsCheck;
        TextView tvSelectionCount;


        AlbumViewHolder(View itemView) {
            super(itemView);
            rlIsCheck = itemView.findViewById(R.id.rlIsCheck);
            ivAlbumItem = itemView.findViewById(R.id.ivAlbumItem);
            videoIcon = itemView.findViewById(R.id.videoIcon);
            tvSelectionCount = itemView.findViewById(R.id.tvSelectionCount);
        }
    }
}
