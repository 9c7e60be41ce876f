/*
 * addTo fetches or creates the helper for a list. The constructor stores it in the view tag and
 * puts one shared click listener on every child as it is attached. That listener looks up the
 * child's holder and forwards its position to whichever listener was set last.
 */
package beats.video.music.video.maker.with.effects.beatsvideo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.R;

/**
 * Reports taps on a RecyclerView's items with their adapter position; one instance per list, kept
 * in the list's tag.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The position comes from the holder and can be RecyclerView.NO_POSITION (-1)
                // while the adapter has changes not yet laid out, so a receiver that indexes its
                // data with it must allow for -1.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting the listener on attach rather than on bind covers recycled views too;
                // detaching leaves it in place.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
