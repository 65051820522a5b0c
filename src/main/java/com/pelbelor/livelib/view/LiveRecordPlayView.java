package com.pelbelor.livelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.pelbelor.livelib.entity.LiveBezierPointEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live board: the LiveDrawView pages, fed with stroke history (drawPoints, any thread) and live
 * points (drawPoint, main thread). Live points follow the writer to its page and side.
 */
public class LiveRecordPlayView extends LiveDrawView {
    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_ANSWER = 2;

    public LiveRecordPlayView(Context context) {
        super(context);
    }

    public LiveRecordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRecordPlayView initBoard(long liveId, int questionSize, int answerSize, Bitmap emptyBitmap) {
        return (LiveRecordPlayView) initVideo(liveId, questionSize, answerSize, emptyBitmap);
    }

    public boolean addPageBitmap(long liveId, Bitmap bitmap, boolean answer, int pageNO) {
        return saveBgBitmap(liveId, bitmap, answer, pageNO);
    }

    public void setPenSize(int size) {
        setStrokeWidth(size);
    }

    /**
     * Replays recorded points: all pages are redrawn when finalPage (the whole history), else the
     * points are added to the pages drawn so far. No points only refreshes the current page.
     */
    public void drawPoints(List<LiveBezierPointEntity> points, boolean finalPage) {
        if (points.isEmpty()) {
            // Posted because drawPoints may run on any thread, and the page loads on the main one.
            post(() -> loadPage(getCurrentPageIndex()));
            return;
        }
        List<LiveBezierPointEntity> strokes = new ArrayList<>();
        List<LiveBezierPointEntity> actions = new ArrayList<>();
        // Order is kept within each list; strokes and actions are handed over apart.
        for (LiveBezierPointEntity e : points) {
            (e.doAction ? actions : strokes).add(e);
        }
        replayPoints(strokes, actions, finalPage);
    }

    public synchronized void drawPoint(LiveBezierPointEntity e) {
        if (e.doAction) {
            if (e.switchAnswerAndQuestion > 0) {
                // 1 shows the answer side, 2 the question.
                toggleModeIfNeeded(e.switchAnswerAndQuestion == 1 ? TYPE_ANSWER : TYPE_QUESTION);
            } else {
                showPage(e);
                // The clear comes after moving to the action's page and side, so it hits that
                // page.
                if (e.clearScreen) clearDrawing();
            }
            return;
        }
        showPage(e);
        if (e.pTag == 0) {
            // Pen settings come only with a stroke's first point; later points use those set for
            // lId. Widths draw 2 larger: 3 draws 5.
            setStrokeWidthOn(e.strokeWidth + 2.0f, e.lId);
            setPenColorOn(e.color, e.lId);
            setEraserEnabledOn(e.isEraser, e.lId);
        }
        beginStrokeOn(e.x, e.y, e.force, null, e.lId);
        // The last point is added above before stroke lId is closed.
        if (e.pTag == 2) {
            endStrokeOn(e.lId);
        }
    }

    private void showPage(LiveBezierPointEntity e) {
        toggleModeIfNeeded(e.showAnswerOrQuestion ? TYPE_ANSWER : TYPE_QUESTION);
        // The page changes only when it differs, so points on the shown page don't reload it.
        if (getCurrentPageIndex() != e.pNO) {
            setCurrentPage(e.pNO);
        }
    }
}
