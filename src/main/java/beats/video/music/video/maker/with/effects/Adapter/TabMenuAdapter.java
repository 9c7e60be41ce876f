/*
 * Shows a row of tab icons and marks the selected one. Binding picks the selected or normal icon
 * from each TabMenuModel and shows the selection marker only for selected items. Clicks are
 * forwarded to OnItemClickListener with the tapped position. The adapter never changes selection
 * itself, so the listener must update the models and refresh the list.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Model.TabMenuModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.OnItemClickListener;
import beats.video.music.video.maker.with.effects.R;

import java.util.List;

public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.AlbumViewHolder> {
    private List<TabMenuModel> tabMenuModelList;
    private Context context;
    private OnItemClickListener itemListener;

    public TabMenuAdapter(Context context, List<TabMenuModel> tabMenuModelList, OnItemClickListener itemListener) {
        this.tabMenuModelList = tabMenuModelList;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_tab_item, null, false);
        return new AlbumViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        // The selected item uses its alternate icon and a visible marker. INVISIBLE keeps the
        // marker's space on other items, so icons do not shift when the selection moves.
        if (tabMenuModelList.get(position).isSelected()) {
            holder.ivMenu.setImageResource(tabMenuModelList.get(position).getSelectedMenuIcon());
            holder.llSelectedTab.setVisibility(View.VISIBLE);

        } else {
            holder.ivMenu.setImageResource(tabMenuModelList.get(position).getMenuIcon());
            holder.llSelectedTab.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return tabMenuModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivMenu;
        LinearLayout llMenuItem, llSelectedTab;

        AlbumViewHolder(View itemView) {
            super(itemView);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            llSelectedTab = itemView.findViewById(R.id.llSelectedTab);
            llMenuItem = itemView.findViewById(R.id.llMenuItem);
            // The click listener is attached once per holder, not on every bind, because the
            // holder reads its position at click time.
            llMenuItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the position as currently laid out, so the listener gets the
            // row that was actually tapped even after earlier rows have moved.
            itemListener.OnClick(view, getLayoutPosition());
        }
    }
}
