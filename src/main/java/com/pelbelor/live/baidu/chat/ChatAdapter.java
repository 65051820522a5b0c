/*
 * Shows chat messages in a RecyclerView with the newest first. addMessage puts each styled message
 * at index 0, reports that one insertion and, unless scrolling is locked, scrolls the attached
 * layout manager back to the top. Every row comes from the same item layout, and binding sets the
 * message text on its content view.
 */
package com.pelbelor.live.baidu.chat;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.live.baidu.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Created on the first addMessage; while it is null, getItemCount returns zero.
     */
    private List<SpannableStringBuilder> items;
    private RecyclerView.LayoutManager layoutManager;
    private boolean scrollLocked;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    /**
     * layoutType is ignored, so every row uses the same layout. The row is inflated with
     * attachToRoot false because RecyclerView adds the view itself.
     */
    @NonNull
    public ChatViewHolder inflateHolder(@NonNull ViewGroup parent, int layoutType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.live_im_item, parent, false);
        return new ChatViewHolder(view);
    }

    public void bindHolder(@NonNull ChatViewHolder holder, int position) {
        holder.contentView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void addMessage(SpannableStringBuilder message) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Inserting at index 0 moves each existing row down one place, so exactly one position is
        // reported as inserted. For example, with 3 messages the new one becomes position 0 and
        // the old ones move to 1 through 3.
        items.add(0, message);
        notifyItemRangeInserted(0, 1);
        // The list scrolls only if setLayoutManager has been called and setScrollLocked(true) is
        // not in effect; otherwise it stays where it was.
        if (layoutManager != null && !scrollLocked) {
            layoutManager.scrollToPosition(0);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        layoutManager = manager;
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    /**
     * Finds the content TextView once, when the holder is created, so bindHolder only has to set
     * text.
     */
    public static final class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.tv_live_im_content);
        }
    }

}
