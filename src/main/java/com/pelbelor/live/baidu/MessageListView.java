/*
 * A RecyclerView for chat messages that fades its top and bottom edges by drawing itself into an
 * offscreen layer and masking it with a mirrored vertical gradient. setAdapter installs a reversed
 * vertical LinearLayoutManager shared with the ChatAdapter, and a scroll listener locks the
 * adapter while the list moves and unlocks it when idle.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.pelbelor.live.baidu.chat.ChatAdapter;

public class MessageListView extends RecyclerView {

    private Context context;
    private int height;
    private int width;
    /**
     * Fade height in pixels at each edge; it sets the gradient stop computed in onSizeChanged.
     */
    private int fadeLength = 50;
    private Paint maskPaint;

    public MessageListView(@NonNull Context context) {
        this(context, null);
    }

    public MessageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupScrollListenerAndPaint();
    }


    private void setupScrollListenerAndPaint() {
       addOnScrollListener(new RecyclerView.OnScrollListener() {
           @Override
           public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
               super.onScrolled(recyclerView, dx, dy);
           }

           @Override
           public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
               // Any non-idle state, dragging or settling, locks the adapter; reaching idle
               // unlocks it.
               if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                   messageAdapter.setScrollLocked(false);
               } else {
                   messageAdapter.setScrollLocked(true);
               }
               super.onScrollStateChanged(recyclerView, newState);
           }
       });
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // DST_IN keeps the drawn list only where the mask is opaque, scaling its alpha by the
        // mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // For height 400 the gradient spans 200 px and p = 50 / 200 = 0.25, so the top 50 px fade
        // from transparent to opaque; MIRROR repeats the ramp reversed over the lower half, so the
        // bottom 50 px fade out too.
        float p = fadeLength / (height / 2f);
        LinearGradient maskGradient = new LinearGradient(0, 0, 0, height / 2, new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK},
                new float[]{0f, p, 1f}, Shader.TileMode.MIRROR);
        maskPaint.setShader(maskGradient);

    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the mask to the list's own pixels instead of whatever lies
        // beneath it.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, width, height, maskPaint);
        canvas.restore();
    }

    private ChatAdapter messageAdapter;

    /**
     * 需要同时给ChatAdapter设置LayoutManager
     *
     * @param adapter
     */
    public void setAdapter(ChatAdapter adapter) {
        // An overload, not an override: a call typed as a plain RecyclerView.Adapter reaches the
        // superclass method and skips this setup. The same layout manager goes to the list and the
        // adapter before the adapter is attached.
        this.messageAdapter = adapter;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        super.setAdapter(adapter);
    }

    private void logDebug(String msg) {
        Log.d("MessageListView", msg);
    }
}
