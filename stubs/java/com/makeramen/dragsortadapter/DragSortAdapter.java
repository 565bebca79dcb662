// Stand-in for the unserved drag-to-reorder adapter (com.makeramen:dragsortadapter): only the members Holmes calls.
package com.makeramen.dragsortadapter;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

/**
 * RecyclerView adapter whose items are reordered by dragging. A drag started from a holder moves
 * its item each time it passes over another one (through move), and onDrop is called when it
 * ends. Items are found by their stable ids.
 */
public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView recyclerView;
    private long draggingId = RecyclerView.NO_ID;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Only drags started by a holder of this adapter are followed.
                        return draggingId != RecyclerView.NO_ID;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        moveDraggedItemTo(event.getX(), event.getY());
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Reset first, so the rows bound by onDrop show the item again.
                        draggingId = RecyclerView.NO_ID;
                        onDrop();
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    public abstract int getPositionForId(long id);

    public abstract boolean move(int fromPosition, int toPosition);

    public void onDrop() {
    }

    /**
     * Id of the item being dragged, or RecyclerView.NO_ID (-1) when there is no drag.
     */
    public long getDraggingId() {
        return draggingId;
    }

    private void moveDraggedItemTo(float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int toPosition = recyclerView.getChildAdapterPosition(child);
        int fromPosition = getPositionForId(draggingId);
        if (toPosition != RecyclerView.NO_POSITION && fromPosition != RecyclerView.NO_POSITION
                && fromPosition != toPosition && move(fromPosition, toPosition)) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Starts dragging this item, with the shadow held at its centre. The item is bound again
         * so that the adapter can hide it while its shadow moves.
         */
        public final void startDrag() {
            Point touchPoint = new Point(itemView.getWidth() / 2, itemView.getHeight() / 2);
            adapter.draggingId = getItemId();
            itemView.startDrag(null, getShadowBuilder(itemView, touchPoint), null, 0);
            adapter.notifyItemChanged(getAdapterPosition());
        }

        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
