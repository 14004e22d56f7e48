/*
 * Sends taps and long presses on a RecyclerView's rows to one click listener and one long-click
 * listener, along with the row's adapter position. get stores the helper as a tag on the
 * RecyclerView, so repeated calls return the same instance, and remove detaches it. Row views
 * receive the shared View listeners as they attach to the window, and each handler looks up the
 * row's position at the moment of the tap.
 */
package com.dorvinex.common.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.net.IdRes;

public class ItemClickSupport {









    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }


    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * One instance serves every row; the position is read at tap time rather than at bind time, so
     * it follows the adapter's current order.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // A row being removed or rebound has no position yet; the tap is dropped.
            if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (itemLongClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only the kinds of listener already registered are set; rows attached before a setter
            // is called get no handler until they attach again.
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(IdRes.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(scrollListener);
    }

    public static ItemClickSupport get(RecyclerView recyclerView) {
        // The tag holds the helper, so a second get returns the existing one instead of adding
        // another attach listener.
        ItemClickSupport s = (ItemClickSupport) recyclerView.getTag(IdRes.item_click_support);
        if (s == null) {
            s = new ItemClickSupport(recyclerView);
        }
        return s;
    }

    /**
     * Listeners already set on row views stay in place, but with the tag cleared the next get
     * builds a new helper.
     */
    private void detach(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(scrollListener);
        view.setTag(IdRes.item_click_support, null);
    }

    public static ItemClickSupport remove(RecyclerView view) {
        ItemClickSupport s = (ItemClickSupport) view.getTag(IdRes.item_click_support);
        if (s != null) {
            s.detach(view);
        }
        return s;
    }

    public ItemClickSupport setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
        return this;
    }
}
