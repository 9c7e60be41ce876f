/*
 * Shows a list of music menu tabs, styling each by its model's selected flag and reporting taps to
 * a listener by position. The adapter reads the flag only during bind. A tab's look therefore
 * changes only after the caller updates the models and refreshes the adapter.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Model.MusicMenuModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.OnItemClickListener;
import beats.video.music.video.maker.with.effects.R;

import java.util.List;

public class MusicMenuAdapter extends RecyclerView.Adapter<MusicMenuAdapter.AlbumViewHolder> {

    private List<MusicMenuModel> tabMenuModelList;
    private Context context;
    private OnItemClickListener itemListener;

    public MusicMenuAdapter(Context context, List<MusicMenuModel> tabMenuModelList, OnItemClickListener itemListener) {
        this.tabMenuModelList = tabMenuModelList;
        this.context = context;
        this.itemListener=itemListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_tab_item, null, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        holder.tvMenuText.setText(tabMenuModelList.get(position).getMenuName());
        // A selected tab gets dark text on back_unselected_music; any other tab gets white text on
        // back_selected_music.
        if (tabMenuModelList.get(position).isSelected()){
            holder.tvMenuText.setTextColor(Color.parseColor("#07110c"));
            holder.llMenuItem.setBackground(context.getDrawable(R.drawable.back_unselected_music));
        }else{
            holder.tvMenuText.setTextColor(Color.parseColor("#ffffff"));
            holder.llMenuItem.setBackground(context.getDrawable(R.drawable.back_selected_music));
        }

    }


    @Override
    public int getItemCount() {
        return tabMenuModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvMenuText;
        RelativeLayout llMenuItem;

        AlbumViewHolder(View itemView) {
            super(itemView);
            tvMenuText = itemView.findViewById(R.id.tvMenuText);
            llMenuItem = itemView.findViewById(R.id.llMenuItem);

            // The click listener is set once per holder rather than on each bind, so the holder
            // answers clicks for whatever row it currently shows.
            llMenuItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition() is read at click time, so a recycled holder reports the row it
            // shows now, not the one it was created for.
            itemListener.OnClick(v, getLayoutPosition());
        }
    }
}
