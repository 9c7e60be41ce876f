/*
 * Callbacks from RangeSeekBar: each value change, and the start and end of a drag, naming which
 * thumb.
 */
package beats.video.music.video.maker.with.effects.seekbar;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
