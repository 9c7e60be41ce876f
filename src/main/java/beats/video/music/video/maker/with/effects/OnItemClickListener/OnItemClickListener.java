/*
 * Callback for taps and long presses on list items, each given the item's position.
 */
package beats.video.music.video.maker.with.effects.OnItemClickListener;

import android.view.View;

public interface OnItemClickListener {
    void OnClick(View rootView, int position);

    void OnLongItemClickListener(View rootView, int position);
}
