/*
 * Feeds a RecyclerView from a database Cursor, and subclasses bind one row at a time through the
 * Cursor-taking onBindViewHolder. A DataSetObserver registered on the current cursor sets or
 * clears the dataValid flag and tells the RecyclerView to redraw whenever the cursor reports a
 * change or an invalidation. The item count and item ids are read from the cursor only while that
 * flag is set. The data is replaced through swapCursor, which moves the observer to the new
 * cursor, or through changeCursor, which also closes the old one.
 */
package torvivan.lovemechat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Adapter implementation that uses a {@link Cursor} as its data source.
 */
public abstract class CursorRecyclerAdapter<VH extends  RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Context context;
    private Cursor cursor;
    /**
     * False when there is no cursor or after the cursor reports invalidation; getItemCount then
     * reports 0 and binding throws.
     */
    private boolean dataValid;
    /**
     * Index of the "_id" column, used for item ids; it is -1 while no cursor is set.
     */
    private int rowIdColumn;
    private DataSetObserver changeObserver;


    public CursorRecyclerAdapter(Context context, Cursor cursor) {

        this.context = context;
        this.cursor = cursor;
        this.dataValid = this.cursor != null;

        // getColumnIndex returns -1 when the cursor has no "_id" column, whereas swapCursor uses
        // getColumnIndexOrThrow and throws for such a cursor.
        this.rowIdColumn = dataValid ? this.cursor.getColumnIndex("_id") : -1;
        changeObserver = new CursorChangeObserver();

        if(this.cursor != null) {
            this.cursor.registerDataSetObserver(changeObserver);
        }

    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        if(dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // A position the cursor cannot move to yields id 0 rather than an exception.
        if(dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if(!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The cursor is moved before onBindViewHolder(holder, cursor), so subclasses read the current row without moving
        // it.
        if(!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position "+position);
        }

        onBindViewHolder(holder, cursor);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * The adapter takes ownership here: the previous cursor is closed, so callers must not keep
     * using it. Use swapCursor to get the old cursor back still open.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if(old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing and returns null, so changeCursor will not
        // close a cursor that is still in use.
        if(newCursor == cursor) {
            return null;
        }

        Cursor oldCursor = cursor;
        // The observer is detached first, so later changes on the old cursor no longer notify this
        // adapter.
        if(oldCursor != null && changeObserver != null) {
            oldCursor.unregisterDataSetObserver(changeObserver);
        }

        cursor = newCursor;
        if(cursor != null) {
            if(changeObserver != null) {
                cursor.registerDataSetObserver(changeObserver);
            }
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }

        return oldCursor;
    }

    private class CursorChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            Log.d("ADAPTER", "onChanged");
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            Log.d("ADAPTER", "onInvalidated");
            notifyDataSetChanged();
        }
    }
}
