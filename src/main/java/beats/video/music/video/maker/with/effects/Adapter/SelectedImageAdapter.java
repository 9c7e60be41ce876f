/*
 * Shows the images the user has picked, each with a remove button. Removing an image changes this
 * adapter's list and also tells ImageSelectionActivity which path was dropped, so the two
 * selections stay in step. The context must therefore be an ImageSelectionActivity.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.ImageSelectionActivity;
import beats.video.music.video.maker.with.effects.Model.SelectedImageModel;
import beats.video.music.video.maker.with.effects.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.AlbumViewHolder> {
    private List<SelectedImageModel> selectedImageModelList;
    private Context context;

    public SelectedImageAdapter(Context context, List<SelectedImageModel> selectedImageModelList) {
        this.selectedImageModelList = selectedImageModelList;
        this.context = context;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_item_layout, null, false);
        return new AlbumViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        // A missing file is not loaded, and the recycled row is cleared.
        if (new File(selectedImageModelList.get(position).getFilePath()).exists()) {
            // Glide loads the image from a file Uri built from the stored path.
            Uri imageuri = Uri.fromFile(new File(selectedImageModelList.get(position).getFilePath()));
            Glide.with(context).load(imageuri).into(holder.ivSelectedImage);
        } else {
            Glide.with(context).clear(holder.ivSelectedImage);
        }

        // Takes the path before removing the item, because afterwards that index refers to a
        // different image.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = selectedImageModelList.get(position).getFilePath();
                selectedImageModelList.remove(position);
                ((ImageSelectionActivity) context).removeSelection(path);
                // A full refresh rebinds every row, so each remove listener captures its row's new
                // position after the list shifts.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedImageModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSelectedImage, btnRemove;


        AlbumViewHolder(View itemView) {
            super(itemView);
            ivSelectedImage = itemView.findViewById(R.id.ivSelectedImage);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
