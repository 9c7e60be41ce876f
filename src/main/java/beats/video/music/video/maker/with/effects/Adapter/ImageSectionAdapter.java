/*
 * Lists image sections, each with a header and its own inner grid of images. Each bound section
 * row gets a header with the section's name and image count, plus a fresh GalleryImageAdapter over
 * that section's image models. setRemoveSelection walks every section to lower the pick count of
 * images matching a path, then refreshes. The refresh rebuilds the inner adapters, so the badges
 * show the new counts.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Model.ImageSectionModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.RecyclerViewType;
import beats.video.music.video.maker.with.effects.R;

import java.util.ArrayList;

//──────────────────────────────[   C L A S S  ]──────────────────────────────
public class ImageSectionAdapter extends RecyclerView.Adapter<ImageSectionAdapter.SectionViewHolder> {

    // vars
    private Context context;
    private RecyclerViewType recyclerViewType;
    private ArrayList<ImageSectionModel> sectionModelArrayList;
    /**
     * Holds only the inner adapter created by the latest bind; each bind overwrites it.
     */
    GalleryImageAdapter adapter;

    // constructor
    public ImageSectionAdapter(Context context, RecyclerViewType recyclerViewType, ArrayList<ImageSectionModel> sectionModelArrayList) {
        this.context = context;
        this.recyclerViewType = recyclerViewType;
        this.sectionModelArrayList = sectionModelArrayList;
    }

    //──────────────────────────────[   S E C T I O N   V I E W   H O L D E R   ]──────────────────────────────

    static class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        RelativeLayout rlLa;

        public SectionViewHolder(View itemView) {
            super(itemView);

            sectionLabel = itemView.findViewById(R.id.section_label);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            rlLa = itemView.findViewById(R.id.rlLa);

        }
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //! Get our layout of the section and inflate to the recyclerView !
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);

        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {

        ImageSectionModel sectionModel = sectionModelArrayList.get(position);

        // For a header "Camera" with an image count of 12 the label reads "Camera (12)"; the
        // number comes from getImageCount(), not from the list size.
        holder.sectionLabel.setText(sectionModel.getImageHeader()+" ("+sectionModel.getImageCount()+")");

        holder.itemRecyclerView.setHasFixedSize(true);
        // Inner scrolling is turned off so the outer list does the scrolling instead of the nested
        // grid.
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        if (recyclerViewType == RecyclerViewType.GRID) {

            // Only the GRID type sets a layout manager here, a 3-column grid built anew on each
            // bind.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
            holder.itemRecyclerView.setLayoutManager(layoutManager);

        }

        // item list
        adapter = new GalleryImageAdapter(context, sectionModel.getGalleryImageModels());
        // A new inner adapter is made on every bind, so a rebind always reads the section's
        // current models.
        holder.itemRecyclerView.setAdapter(adapter);

    }

    /**
     * Lowers by one the count of every image whose path equals images, across all sections, so a
     * path found in two sections drops in both. There is no floor: a count of 0 becomes -1, which
     * the badge check (count > 0) hides. A null images throws NullPointerException on the equals
     * call.
     */
    public void setRemoveSelection(String images) {
        for (int i = 0; i < sectionModelArrayList.size(); i++) {

          for (int j = 0; j<sectionModelArrayList.get(i).getGalleryImageModels().size();j++){

              if (images.equals(sectionModelArrayList.get(i).getGalleryImageModels().get(j).getFilePath()))
              {
                  int selectionCount = sectionModelArrayList.get(i).getGalleryImageModels().get(j).getSelectionCount()-1;
                  sectionModelArrayList.get(i).getGalleryImageModels().get(j).setSelectionCount(selectionCount);
              }

          }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sectionModelArrayList.size();
    }
}
