/*
 * Looks up the views of one dialog layout by id and caches each lookup in a SparseArray, so
 * repeated getView calls skip findViewById.
 */
package zhl.common.base.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds and caches the views of a dialog's layout.
 */
public class DialogViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View root;

    public DialogViewHolder(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // An id that isn't in the layout is cached as null, so it is searched again on every call.
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public DialogViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
