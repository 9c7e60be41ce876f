/*
 * Three RecyclerView layout choices: vertical list, horizontal list, or grid.
 */
package beats.video.music.video.maker.with.effects.OnItemClickListener;

public enum RecyclerViewType {
    LINEAR_VERTICAL,
    LINEAR_HORIZONTAL,
    GRID
}
