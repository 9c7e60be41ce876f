/*
 * Shows theme cards with name, thumbnail, download count and downloaded state. Thumbnails load
 * through Glide with full disk caching. Download counts come either from a separate list passed to
 * the first constructor or, when that list is null, from each ThemeModel. The shared
 * DatabaseManager decides whether a card shows the download icon or the use label. No click
 * handling is set up here.
 */
package beats.video.music.video.maker.with.effects.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Global.PrefManager;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.Model.UpdateModel;
import beats.video.music.video.maker.with.effects.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.AlbumViewHolder> {
    private List<ThemeModel> themeModelList;
    private Context context;
    private Dialog pDialog;
    String[] mdownloadUrls;
    DatabaseManager databaseManager;
    PrefManager prefManager;
    int theme_id;
    public static final int progress_bar_type = 0;
    int down_count;
    UpdateModel updateModel;
    private ArrayList<Integer> theme_downcount;

    /**
     * theme_downcount is read by position, so it must line up with themeModelList and be at least
     * as long, or binding throws IndexOutOfBoundsException.
     */
    public ThemeAdapter(Context context, List<ThemeModel> themeModelList, ArrayList<Integer> theme_downcount, DatabaseManager databaseManager) {
        this.themeModelList = themeModelList;
        this.theme_downcount = theme_downcount;
        this.context = context;
        this.databaseManager = databaseManager;
        prefManager = new PrefManager(context);
    }

    /**
     * Leaves theme_downcount null, so binding falls back to each model's own count.
     */
    public ThemeAdapter(Context context, List<ThemeModel> themeModelList, DatabaseManager databaseManager) {
        this.themeModelList = themeModelList;
        this.context = context;
        this.databaseManager = databaseManager;
        prefManager = new PrefManager(context);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, null, false);
        return new AlbumViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {

        prefManager = new PrefManager(context);
        holder.tvThemeName.setText(themeModelList.get(position).getTheme_name());

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.demo_thumb)
                .error(R.drawable.demo_thumb);

        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
        // scrolling back reuses them without reloading.
        Glide.with(context)
                .load(themeModelList.get(position).getTheme_thumb_url_online())
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img_thumb);


        // use the separately supplied counts when given, otherwise the model's own
        if (theme_downcount == null) {
            holder.down_count.setText("" + themeModelList.get(position).getDown_count());
        } else {
            holder.down_count.setText("" + theme_downcount.get(position));
        }

        // A downloaded theme hides the download icon and shows the use label; otherwise the
        // reverse. GONE removes whichever is hidden from the layout.
        if (databaseManager.checkThemeDownloaded(themeModelList.get(position).getTheme_id())) {
            holder.img_down.setVisibility(View.GONE);
            holder.txt_use.setVisibility(View.VISIBLE);
        } else {
            holder.img_down.setVisibility(View.VISIBLE);
            holder.txt_use.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return themeModelList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView tvThemeName, down_count;
        RoundedImageView img_thumb;
        ImageView img_down;
        TextView txt_use;

        AlbumViewHolder(View itemView) {
            super(itemView);
            tvThemeName = itemView.findViewById(R.id.tvThemeName);
            down_count = itemView.findViewById(R.id.down_count);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            img_down = itemView.findViewById(R.id.img_down);
            txt_use = itemView.findViewById(R.id.txt_use);
        }
    }
}
