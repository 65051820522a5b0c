/*
 * A FrameLayout that stacks a background ImageView, a stroke ImageView and an eraser cursor, and
 * draws pen strokes onto bitmaps kept per page for two page sets, question and answer. Strokes
 * arrive on streams keyed by a long id, and each stream owns a StrokeControl holding its path and
 * paint. Live input (beginStrokeOn, endStrokeOn) redraws the stream's path onto drawBitmap, while
 * replayPoints rebuilds pages from recorded point entities. Pages away from the shown one are
 * written as PNG to a DiskLruCache under "fg-videoId-answer-page" keys, backgrounds under "bg-…",
 * and background tasks read them back on page turns. initVideo or initWithBitmaps must run before
 * drawing, since baseBitmap sizes every page and stroke canvas.
 */
package com.pelbelor.livelib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelbelor.livelib.R;
import com.pelbelor.livelib.stroke.StrokeControl;
import com.pelbelor.livelib.support.BackgroundTask;
import com.pelbelor.livelib.support.LiveLog;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Most public methods lock on the view itself, and the background page moves (moveRenderedPages,
 * persistModeSwap) take the same lock, so a UI call waits while a page is being saved or loaded.
 */
public class LiveDrawView extends FrameLayout {
    /**
     * Sets the length of both page arrays and of the clear-id arrays built by ReplayScanner.
     * setCurrentPage and loadPage clamp page indexes into 0..MAX_PAGES-1.
     */
    public static final int MAX_PAGES = 100;
    /**
     * Index, in the active mode's page array, of the page shown in drawView. Mode switches reset
     * it to 0.
     */
    private volatile int currentPage = 0;

    private boolean pencilShown;

    /**
     * Static, so every instance shares the size of the last init bitmap. Both stay -1 until
     * initVideo or initWithBitmaps runs.
     */
    private static double ORIGINAL_WIDTH = -1.0;
    private static double ORIGINAL_HEIGHT = -1.0;

    /**
     * Set by initDiskCache to the live_view directory once that directory exists.
     */
    private String cacheDirPath;

    ///////// 画笔控制逻辑 /////////
    //  多笔锋，多页，题目与答案切换
    //////////////////////////////////

    private HashMap<Long, StrokeControl> streamControls;
    /**
     * The bitmap drawView shows and live strokes land on. Page turns store it in the active page
     * array, and it is null between clearAllPages and the next load.
     */
    private volatile Bitmap drawBitmap;
    /**
     * The bitmap passed at init. Its width and height size every page bitmap and stroke canvas, so
     * it must be set before any drawing call.
     */
    private Bitmap baseBitmap;
    private Bitmap bgBitmap;

    /**
     * A mutable copy of baseBitmap painted white. blankBitmap points to the same object and is the
     * background for any page index past the end of a background array.
     */
    private Bitmap whiteBitmap; // 底白图
    private Bitmap blankBitmap;

    /**
     * Backgrounds per page, with lengths set at init. Slots fill lazily from the disk cache and
     * are nulled again after a save or in recyclePagesExcept.
     */
    private Bitmap[] questionBgBitmaps;
    private Bitmap[] answerBgBitmaps;

    /**
     * Stroke layers per page. A null slot means the page was never drawn or now lives only in the
     * disk cache.
     */
    private Bitmap[] questionPages = new Bitmap[MAX_PAGES];
    private Bitmap[] answerPages = new Bitmap[MAX_PAGES];

    private ImageView drawView;
    private ImageView bgView;
    private ImageView eraserView;
    private PencilImageView pencilView;

    /**
     * Size in pixels of the eraser cursor. moveEraserCursor centers the cursor on the pen point
     * using half of each value.
     */
    private int eraserWidth = 48;
    private int eraserHeight = 42;

    /**
     * Static and overwritten by each init with the init bitmap's config, so every instance creates
     * new bitmaps with the config of the most recent init.
     */
    public static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static int RED_COLOR = 0xFFFF0000;
    private static int BLUE_COLOR = 0xFF1697DB;
    private static int BLACK_COLOR = 0xFF000000;

    /**
     * Selects the answer arrays when true and the question arrays when false.
     */
    private volatile boolean answerMode;

    /**
     * A null or recycled basePage throws. questionBitmaps must be non-empty because its first config is
     * used for all new bitmaps.
     */
    @Deprecated
    public LiveDrawView initWithBitmaps(Bitmap[] questionBitmaps, Bitmap[] answerBitmaps, Bitmap basePage) {
        if (basePage == null || basePage.isRecycled()) {
            throw new RuntimeException("setBaseVideoInfo()中emptyBitmap不可为空");
        }

        // Only the first question bitmap is read here, so an empty array throws before any state
        // changes.
        BITMAP_CONFIG = questionBitmaps[0].getConfig();
        this.baseBitmap = basePage;
        // copy with true gives a mutable bitmap, so the Canvas can paint it white without changing
        // basePage.
        this.whiteBitmap = basePage.copy(BITMAP_CONFIG, true);
        new Canvas(whiteBitmap).drawColor(Color.WHITE);
        this.blankBitmap = whiteBitmap;

        this.questionBgBitmaps = questionBitmaps;
        this.answerBgBitmaps = answerBitmaps;

        // Must come after baseBitmap is set: switchToQuestionMode ends in clearDrawing, which
        // sizes a new bitmap from baseBitmap.
        switchToQuestionMode();

        ORIGINAL_WIDTH = basePage.getWidth();
        ORIGINAL_HEIGHT = basePage.getHeight();
        return this;
    }

    /**
     * Per stream, true while a path is open between its start and its end. resetStreams nulls the
     * whole array, so every stream then reads as closed.
     */
    private LongSparseArray<Boolean> strokeFlags;
    /**
     * Null until initDiskCache finishes on a background thread. Until then every cache read
     * returns null and every write returns false.
     */
    private DiskLruCache diskCache;

    private boolean dirty;
    /**
     * Bitmaps pushed out of page slots during swaps. They are recycled together by
     * recycleBitmapQueue once the new bitmap is in place, and that method also locks on this
     * Vector.
     */
    private final Vector<Bitmap> recycleQueue = new Vector<>();
    /**
     * When true, moveEraserCursor moves the eraser view along with the pen.
     */
    private boolean eraserChecked;

    /**
     * Part of every cache key, so pages of different videos get different entries.
     */
    private long videoId;

    /**
     * Idempotent: the pencil view is created once and added only if it is not already a child, so
     * repeated true calls never add it twice.
     */
    public void setShowPencil(boolean showPencil) {
        this.pencilShown = showPencil;
        if (showPencil) {
            if (pencilView == null) {
                pencilView = new PencilImageView(getContext());
            }
            if (indexOfChild(pencilView) < 0) {
                addView(pencilView);
            }
        } else {
            if (pencilView != null && indexOfChild(pencilView) >= 0) {
                removeView(pencilView);
            }
        }
    }

    /**
     * Reads page-turn, clear-screen and mode-switch events to find the page and mode to end on,
     * and the id after which each page was last cleared.
     */
    public static class ReplayScanner {
        private Collection<LiveBezierPointEntity> entities;
        private long[] questionClearIds;
        private long[] answerClearIds;

        private LiveBezierPointEntity pageTurnEntity;
        private boolean answerSwitch;

        ReplayScanner(Collection<LiveBezierPointEntity> entities) {
            this.entities = entities;
        }

        long[] getQuestionClearIds() {
            return questionClearIds;
        }

        long[] getAnswerClearIds() {
            return answerClearIds;
        }

        LiveBezierPointEntity getPageTurnEntity() {
            return pageTurnEntity;
        }

        boolean isAnswerSwitch() {
            return answerSwitch;
        }

        /**
         * Each call rebuilds all results, so scan can be run again. A page-turn entity is skipped
         * for the clear and switch checks, and a clear entity is skipped for the switch check.
         */
        ReplayScanner scan() {
            questionClearIds = new long[MAX_PAGES];
            answerClearIds = new long[MAX_PAGES];
            pageTurnEntity = null;
            answerSwitch = false;
            for (LiveBezierPointEntity entity : entities) {
                // The last page turn in iteration order wins.
                if (entity.pageTurning) {
                    pageTurnEntity = entity;
                    continue;
                }

                // Records the clearing entity's id for its page in its mode. A later clear on the
                // same page overwrites an earlier one, and an id of 0 means the page was never
                // cleared. pNO must be within 0..MAX_PAGES-1 or the array write throws.
                if (entity.clearScreen) {
                    if (entity.showAnswerOrQuestion) {
                        answerClearIds[entity.pNO] = entity.id;
                    } else {
                        questionClearIds[entity.pNO] = entity.id;
                    }
                    continue;
                }

                // A switch forgets any earlier page turn, so replay then ends on page 0 of the new
                // mode. Example: [turn to page 3, switch=1] gives pageTurnEntity null and
                // answerSwitch true, so replay shows answer page 0. A value of 2 sets answerSwitch
                // false.
                if (entity.switchAnswerAndQuestion > 0) {
                    answerSwitch = entity.switchAnswerAndQuestion == 1;
                    pageTurnEntity = null;
                }
            }
            return this;
        }
    }

    /**
     * Not static, because it draws into the enclosing view's page arrays and stream controls and
     * saves through saveFgBitmap.
     */
    public class StrokeReplayer {
        private List<LiveBezierPointEntity> points;
        private long[] questionClearIds;
        private long[] answerClearIds;
        private LiveBezierPointEntity startPoint;
        private LiveBezierPointEntity endPoint;

        StrokeReplayer(List<LiveBezierPointEntity> pointEntities, long[] questionClearIds, long[] answerClearIds) {
            this.points = pointEntities;
            this.questionClearIds = questionClearIds;
            this.answerClearIds = answerClearIds;
        }

        LiveBezierPointEntity getStartPoint() {
            return startPoint;
        }

        LiveBezierPointEntity getEndPoint() {
            return endPoint;
        }

        /**
         * Groups points by "pNO:answer", keeping input order inside each group. It also tracks the
         * last stroke across all points: tag 0 sets start and end to the point, tag 2 clears
         * start, and any other tag moves end. Example: tags 0,1,1 leave start at the first point
         * and end at the third; tags 0,1,2 leave start null. A non-null start therefore marks a
         * stroke that was never ended, which restoreStrokeState continues.
         */
        StrokeReplayer groupAndDraw() {
            startPoint = null;
            endPoint = null;

            Map<String, List<LiveBezierPointEntity>> resources = new HashMap<>(8);
            for (int i = 0; i < points.size(); i++) {
                LiveBezierPointEntity point = points.get(i);

                List<LiveBezierPointEntity> values = resources.get(point.pNO + ":" + point.showAnswerOrQuestion);
                if (values == null) {
                    values = new ArrayList<>();
                    resources.put(point.pNO + ":" + point.showAnswerOrQuestion, values);
                }
                values.add(point);

                if (point.pTag == 0) {
                    startPoint = point;
                    endPoint = point;
                } else if (point.pTag == 2) {
                    startPoint = null;
                } else {
                    endPoint = point;
                }
            }

            // resetStreams before each group keeps a path left open on one page from running onto
            // another. HashMap order is unspecified, but each group only touches its own page.
            if (resources.values().size() > 0) {
                for (List<LiveBezierPointEntity> value : resources.values()) {
                    resetStreams();
                    drawGroup(questionClearIds, answerClearIds, value);
                }
            }

            return this;
        }

        /**
         * Every point in a group shares its page and mode, so the first point picks the page
         * bitmap and the clear-id array. A missing or recycled page is replaced by a new
         * transparent bitmap the size of baseBitmap.
         */
        private void drawGroup(long[] questionClearIds, long[] answerClearIds, List<LiveBezierPointEntity> value) {
            if (value == null || value.size() == 0) {
                return;
            }

            LiveBezierPointEntity tmpPoint = value.get(0);
            Bitmap[] pages;
            if (tmpPoint.showAnswerOrQuestion) {
                pages = answerPages;
            } else {
                pages = questionPages;
            }
            long[] clearIds = tmpPoint.showAnswerOrQuestion ? answerClearIds : questionClearIds;
            Bitmap drawBitmap = pages[tmpPoint.pNO];
            if (drawBitmap == null || drawBitmap.isRecycled()) {
                drawBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), BITMAP_CONFIG);
                pages[tmpPoint.pNO] = drawBitmap;
            }

            Canvas canvas = new Canvas(drawBitmap);
            // The filter sets anti-aliasing and bitmap filtering on every paint drawn through this
            // canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            for (LiveBezierPointEntity point : value) {
                // Points older than the page's last clear are dropped. Example: with clearIds[2] =
                // 50, a page-2 point with id 49 is skipped and one with id 50 is drawn.
                if (point.id < clearIds[point.pNO]) {
                    continue;
                }

                // 根据pTag进行书写操作
                StrokeControl strokeControl = getStrokeControl(point.lId);
                // Only a stream with an open path takes tags 1 and 2. Tag 1 extends the path. Tag
                // 2 adds the last point, draws the whole path onto the page and closes the stream.
                // A tag 1 or 2 point on a closed stream falls to the else branch and starts a new
                // path.
                if (point.pTag != 0 && isStrokeEnabled(point.lId)) {// 非初始化
                    if (point.pTag == 1) { // 普通绘制
                        strokeControl.appendPoint(point.x, point.y, point.force);
                    } else if (point.pTag == 2) { // 结束绘制
                        strokeControl.appendPoint(point.x, point.y, point.force);
                        drawStrokeOn(canvas, point.lId);
                        strokeControl.endPath();
                        setStrokeFlag(point.lId, false);
                    }
                } else {// 初始化
                    // A path still open from an earlier start is drawn onto the page first, so a
                    // stroke without an end point still lands before the next one begins.
                    if (isStrokeEnabled(point.lId)) {
                        drawStrokeOn(canvas, point.lId);
                        strokeControl.endPath();
                        setStrokeFlag(point.lId, false);
                    }

                    // Replay draws 2 pixels wider than the recorded width, while
                    // restoreStrokeState sets the live width with no addition.
                    strokeControl.setStrokeWidth(point.strokeWidth + 2.0f);

                    setPenColorOn(point.color, point.lId);
                    strokeControl.setEraser(point.isEraser);
                    setStrokeFlag(point.lId, true);
                    strokeControl.startPath();
                    strokeControl.appendPoint(point.x, point.y, point.force);
                }
            }// end for

            // Each group's page is written to disk once it is drawn. On a successful save its slot
            // is cleared and the bitmap recycled, unless it is on screen.
            saveFgBitmap(tmpPoint.showAnswerOrQuestion, tmpPoint.pNO);
        }
    } // end class StrokeReplayer

    /**
     * Opens the disk cache on a background thread and builds the child views right away. The other
     * two constructors delegate here.
     */
    public LiveDrawView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BackgroundTask.execute(this::initDiskCache);
        initViews();
    }

    public LiveDrawView(@NonNull Context context) {
        this(context, null);
    }

    public LiveDrawView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child order sets drawing order: background at the bottom, strokes above it, the eraser
     * cursor on top, and the pencil view added later above all. Both image views fill the parent
     * with FIT_CENTER, so same-size background and stroke bitmaps scale alike and stay aligned.
     */
    private void initViews() {
        bgView = new ImageView(getContext());
        bgView = new ImageView(getContext());
        drawView = new ImageView(getContext());
        eraserView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        drawView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        eraserView.setImageResource(R.drawable.live_ico_eraser_c);
        // No layout params are set here. setEraserChecked supplies them the first time the eraser
        // is shown.
        eraserView.setVisibility(GONE);

        addView(bgView);
        addView(drawView);
        addView(eraserView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(layoutParams);
        bgView.setLayoutParams(layoutParams);
    }

    /**
     * 清屏操作
     */
    public synchronized void clearDrawing() {
        // If drawBitmap is also held in a page slot, that slot is left with a recycled bitmap,
        // which every reader here treats as empty.
        if (drawBitmap != null && drawBitmap.isRecycled() == false) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        System.gc();

        // 清空画布
        Bitmap draw = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), BITMAP_CONFIG);
        showDrawBitmap(draw);
    }

    /**
     * 重绘默认笔画
     */
    public synchronized void clearStrokes() {
        // Draws the default stream's current path onto drawBitmap again.
        redrawStroke(DEFAULT_STROKE_ID);
    }

    /**
     * Draws the stream's whole current path onto drawBitmap on every call, on top of earlier
     * draws. It returns without drawing when baseBitmap is unset or recycled. A missing drawBitmap
     * is replaced by a copy of baseBitmap, not a blank bitmap. postInvalidate lets this be called
     * off the UI thread.
     */
    public synchronized void redrawStroke(long streamId) {
        Path path = getStrokeControl(streamId).getPath();
        Paint strokePaint = getStrokeControl(streamId).getPaint();
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            return;
        }
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            drawBitmap = this.baseBitmap.copy(BITMAP_CONFIG, true);
        }

        Canvas mCanvas = new Canvas();
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mCanvas.setBitmap(drawBitmap);
        mCanvas.drawPath(path, strokePaint);
        drawView.postInvalidate();
    }

    /**
     * Used by replay to draw a stream onto a page's own canvas instead of drawBitmap. A null
     * canvas is ignored.
     */
    public synchronized void drawStrokeOn(Canvas mCanvas, long streamId) {
        if (mCanvas == null) {
            return;
        }
        mCanvas.drawPath(getStrokeControl(streamId).getPath(), getStrokeControl(streamId).getPaint());
    }

    /**
     * Values accepted by toggleModeIfNeeded. Any other int never toggles.
     */
    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_ANSWER = 2;

    public synchronized void toggleModeIfNeeded(int type) {
        // Toggles only when the current mode differs from type.
        boolean needToggle = (answerMode && type == TYPE_QUESTION) || (!answerMode && type == TYPE_ANSWER);
        if (needToggle) {
            toggleAnswerMode();
        }
    }

    /**
     * 切换答案模式
     */
    public synchronized void toggleAnswerMode() {
        // 保存
        Bitmap[] swapPages = answerMode ? answerPages : questionPages;
        Bitmap temp = swapPages[currentPage];
        swapPages[currentPage] = drawBitmap;

        // The displaced bitmap is queued only if it is not the one just stored, so the bitmap
        // being kept is never recycled.
        if (temp != null && !temp.isRecycled() && temp != swapPages[currentPage]) {
            recycleQueue.add(temp);
        }

        currentPage = 0;
        answerMode = !answerMode;

        // 加载
        Bitmap[] toggleArray = answerMode ? answerPages : questionPages;
        // If page 0 of the new mode is in memory it is shown with its background. Otherwise
        // switchToAnswerMode or switchToQuestionMode sets the background and a new blank
        // drawBitmap, which goes into the slot on the next swap.
        drawBitmap = toggleArray[currentPage];
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            refreshDrawView();
            applyBgBitmap();
            refreshBgView();
        } else {
            if (answerMode) {
                switchToAnswerMode();
            } else {
                switchToQuestionMode();
            }
        }

        recycleBitmapQueue();

        // The mode is copied into a final local, so the task persists the mode chosen here even if
        // the mode flips again before the task runs.
        final boolean currentModeAnswer = answerMode;
        BackgroundTask.execute(() -> swapPagesOnMode(currentModeAnswer));
    }

    /**
     * A missing or recycled bgBitmap leaves the previous image in place.
     */
    private synchronized void refreshBgView() {
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            return;
        }
        BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bgBitmap);
        bgDrawable.setAntiAlias(true);
        bgView.setImageDrawable(bgDrawable);
        bgView.postInvalidate();
    }

    /**
     * Uses invalidate rather than postInvalidate, so it belongs on the UI thread.
     */
    private synchronized LiveDrawView showDrawBitmap(Bitmap bitmap) {

        drawBitmap = bitmap;
        drawView.setImageBitmap(drawBitmap);
        drawView.invalidate();

        return this;
    }

    /**
     * A missing page is replaced by a blank bitmap, so drawView is always given a live bitmap.
     */
    private synchronized void refreshDrawView() {
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            drawBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), BITMAP_CONFIG);
        }

        BitmapDrawable fgDrawable = new BitmapDrawable(getResources(), drawBitmap);
        fgDrawable.setAntiAlias(true);
        drawView.setImageDrawable(fgDrawable);
        drawView.postInvalidate();
    }

    /**
     * 页码跳转
     */
    public synchronized void setCurrentPage(int pageIndex) {
        if (pageIndex < 0) {
            pageIndex = 0;
        }

        if (pageIndex > MAX_PAGES - 1) {
            pageIndex = MAX_PAGES - 1;
        }

        Bitmap[] switchArray = answerMode ? answerPages : questionPages;

        // Guarantees a live bitmap to store in the outgoing slot.
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            drawBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), BITMAP_CONFIG);
        }

        Bitmap tempBitmap = switchArray[currentPage];
        switchArray[currentPage] = drawBitmap;

        // Same rule as in toggleAnswerMode: only a bitmap other than the one just stored is queued
        // for recycling.
        if (tempBitmap != null && !tempBitmap.isRecycled() && tempBitmap != switchArray[currentPage]) {
            recycleQueue.add(tempBitmap);
        }

        if (switchArray[pageIndex] == null || switchArray[pageIndex].isRecycled()) {
            switchArray[pageIndex] = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), BITMAP_CONFIG);
        }

        setBgBitmap(pageIndex);
        refreshBgView();

        drawBitmap = switchArray[pageIndex];
        refreshDrawView();

        // previousPage is read before currentPage is updated below. The background task needs the
        // old index to decide which neighbor to save and which to load, and the side they are on.
        final int previousPage = this.currentPage;
        final int targetPage = pageIndex;
        final boolean answer = answerMode;
        BackgroundTask.execute(() -> moveRenderedPages(answer, previousPage, targetPage));

        currentPage = pageIndex;

        recycleBitmapQueue();
    }

    /**
     * 判断当前是否是翻到上一页
     *
     * @return false 不能再前
     */
    public synchronized Boolean prevPage() {
        if (currentPage == 0) {
            return false;
        }

        setCurrentPage(currentPage - 1);
        return currentPage > 0;
    }

    /**
     * 判断当前是否是翻到下一页，达到最后一页
     *
     * @return false 不能再后
     */
    public synchronized boolean nextPage() {
        if (currentPage == MAX_PAGES - 1) {
            return false;
        }

        setCurrentPage(currentPage + 1);
        // As in prevPage, true means more pages are still after this one.
        return currentPage < MAX_PAGES - 1;
    }

    public synchronized int getCurrentPageIndex() {
        return currentPage;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        deleteCacheAsync();

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            drawBitmap.recycle();
        }
        if (whiteBitmap != null && !whiteBitmap.isRecycled()) {
            whiteBitmap.recycle();
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
        }

        for (Bitmap page : questionPages) {
            if (page != null && !page.isRecycled()) {
                page.recycle();
            }
        }
        for (Bitmap page : answerPages) {
            if (page != null && !page.isRecycled()) {
                page.recycle();
            }
        }
        recycleBitmapQueue();

        if (questionBgBitmaps != null) {
            for (Bitmap questionBgBitmap : questionBgBitmaps) {
                if (questionBgBitmap != null && !questionBgBitmap.isRecycled()) {
                    questionBgBitmap.recycle();
                }
            }
        }
        if (answerBgBitmaps != null) {
            for (Bitmap answerBgBitmap : answerBgBitmaps) {
                if (answerBgBitmap != null && !answerBgBitmap.isRecycled()) {
                    answerBgBitmap.recycle();
                }
            }
        }
    }

    public synchronized boolean isAnswerMode() {
        return answerMode;
    }

    /**
     * Page numbers in the key start at 1. Example: answer mode on index 0 gives "A:P1".
     */
    public synchronized String getPageKey() {
        return (this.answerMode ? "A:P" : "Q:P") + (currentPage + 1);
    }

    /**
     * Stream used by every method without the "On" suffix.
     */
    private static final long DEFAULT_STROKE_ID = 0;

    /**
     * default stream
     */
    public synchronized LiveDrawView setEraserEnabled(boolean enabled) {
        return setEraserEnabledOn(enabled, DEFAULT_STROKE_ID);
    }

    /**
     * Throws on a null or recycled bitmap. The background arrays start as all-null with the given
     * sizes. Question pages 0 and 1 and answer page 0 are then read from the cache off the UI
     * thread. If the cache has not opened by then, those reads return null and the slots stay
     * empty.
     */
    public LiveDrawView initVideo(long videoId, int questionSize, int answerSize, Bitmap emptyBitmap) {
        if (emptyBitmap == null || emptyBitmap.isRecycled()) {
            throw new RuntimeException("setBaseVideoInfo()中emptyBitmap不可为空");
        }

        this.videoId = videoId;
        BITMAP_CONFIG = emptyBitmap.getConfig();
        this.baseBitmap = emptyBitmap;
        this.whiteBitmap = emptyBitmap.copy(BITMAP_CONFIG, true);
        new Canvas(whiteBitmap).drawColor(Color.WHITE);
        this.blankBitmap = whiteBitmap;

        this.questionBgBitmaps = new Bitmap[questionSize];
        this.answerBgBitmaps = new Bitmap[answerSize];

        ORIGINAL_WIDTH = emptyBitmap.getWidth();
        ORIGINAL_HEIGHT = emptyBitmap.getHeight();

        BackgroundTask.execute(() -> {
            // 载入资源
            loadPageBitmaps(false, 0);
            loadPageBitmaps(false, 1);
            if (answerSize > 0) {
                loadPageBitmaps(true, 0);
            }
            // switchToQuestionMode touches views, so it is posted back to the UI thread after
            // loading.
            post(LiveDrawView.this::switchToQuestionMode); // 回到主线程
        });

        return this;
    }

    /**
     * Leaves currentPage as it is. clearDrawing then replaces the shown strokes with a blank
     * bitmap.
     */
    private void switchToQuestionMode() {
        answerMode = false;
        applyBgBitmap();
        refreshBgView();
        clearDrawing();
    }

    private void switchToAnswerMode() {
        answerMode = true;
        applyBgBitmap();
        refreshBgView();
        clearDrawing();
    }

    private void applyBgBitmap() {
        setBgBitmap(currentPage);
    }


    /**
     * An index past the end of the array gets the white blankBitmap. Example: with 3 question
     * backgrounds, page 5 shows white. An index in range whose slot is null sets bgBitmap to null,
     * and refreshBgView then keeps the previous image.
     */
    private void setBgBitmap(int pageIndex) {
        if (isAnswerMode()) {
            if (answerBgBitmaps.length <= pageIndex) {
                bgBitmap = blankBitmap;
            } else {
                bgBitmap = answerBgBitmaps[pageIndex];
            }
        } else {
            if (questionBgBitmaps.length <= pageIndex) {
                bgBitmap = blankBitmap;
            } else {
                bgBitmap = questionBgBitmaps[pageIndex];
            }
        }
    }

    /**
     * Same format as getPageKey, for any mode and page. Example: (false, 2) gives "Q:P3".
     */
    public synchronized String makePageKey(boolean answer, int pageNO) {
        return (answer ? "A:P" : "Q:P") + (pageNO + 1);
    }

    /**
     * 设置橡皮擦模式
     */
    public synchronized LiveDrawView setEraserEnabledOn(boolean enabled, long streamId) {
        getStrokeControl(streamId).setEraser(enabled);
        getStrokeControl(streamId).startPath();
        if (pencilShown && pencilView != null) {
            pencilView.updateVisibility(enabled);
        }
        redrawStroke(streamId);
        setStrokeFlag(streamId, true);
        return this;
    }

    public synchronized LiveDrawView beginStroke(float x, float y, float force, String traceId) {
        return beginStrokeOn(x, y, force, traceId, DEFAULT_STROKE_ID);
    }

    /**
     * Each call adds one point to the stream's current path and redraws it, moving the eraser and
     * pencil cursors to the point.
     */
    public synchronized LiveDrawView beginStrokeOn(float x, float y, float force, String traceId, long streamId) {
        getStrokeControl(streamId).addPoint(x, y, force);
        moveEraserCursor(x, y);
        movePencilCursor(x, y);
        redrawStroke(streamId);
        return this;
    }

    public synchronized LiveDrawView endStroke() {
        return endStrokeOn(DEFAULT_STROKE_ID);
    }

    /**
     * 停止笔画集合的接收
     */
    public synchronized LiveDrawView endStrokeOn(long streamId) {
        getStrokeControl(streamId).endPath();
        redrawStroke(streamId);
        if (pencilShown && pencilView != null) {
            pencilView.hide();
        }
        setStrokeFlag(streamId, false);
        return this;
    }

    public synchronized LiveDrawView setStrokeWidth(float strokeWidth) {
        return setStrokeWidthOn(strokeWidth, DEFAULT_STROKE_ID);
    }

    public synchronized LiveDrawView setStrokeWidthOn(float strokeWidth, long streamId) {
        getStrokeControl(streamId).setStrokeWidth(strokeWidth);
        return this;
    }

    public synchronized LiveDrawView setPenColor(int penColor) {
        return setPenColorOn(penColor, DEFAULT_STROKE_ID);
    }

    public synchronized LiveDrawView setPenColorOn(int penColor, long streamId) {
        getStrokeControl(streamId).getPaint().setColor(penColor);
        return this;
    }

    public synchronized LiveDrawView selectEraser(boolean enabled) {
        return selectEraserOn(enabled, DEFAULT_STROKE_ID);
    }

    /**
     * Unlike setEraserEnabledOn, this starts no new path. It only sets the paint mode and shows or
     * hides the eraser cursor.
     */
    public synchronized LiveDrawView selectEraserOn(boolean enabled, long streamId) {
        getStrokeControl(streamId).setEraser(enabled);
        setEraserChecked(enabled);
        return this;
    }

    /**
     * Reads the default stream only.
     */
    public synchronized int getPenColor() {
        return getStreamControl().getPaint().getColor();
    }

    public synchronized float getPenSize() {
        return getStreamControl().getStrokeWidth();
    }

    /**
     * 加载指定的页面
     */
    public synchronized void loadPage(int pageIndex) {
        if (pageIndex < 0) {
            pageIndex = 0;
        }

        if (pageIndex > MAX_PAGES - 1) {
            pageIndex = MAX_PAGES - 1;
        }

        Bitmap[] modePages = answerMode ? answerPages : questionPages;

        drawBitmap = modePages[pageIndex];
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            drawBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), BITMAP_CONFIG);
        }
        refreshDrawView();
        setBgBitmap(pageIndex);
        refreshBgView();
        currentPage = pageIndex;
    }

    /**
     * Centering by gravity places the cursor until moveEraserCursor lays it out at the pen point.
     */
    public void setEraserChecked(boolean checked) {
        this.eraserChecked = checked;
        if (checked) {
            eraserView.setVisibility(View.VISIBLE);
        } else {
            eraserView.setVisibility(View.GONE);
        }

        LayoutParams pvParams = (LayoutParams) eraserView.getLayoutParams();
        if (pvParams == null) {
            pvParams = new LayoutParams(eraserWidth, eraserHeight);
        }
        pvParams.width = eraserWidth;
        pvParams.height = eraserHeight;
        pvParams.gravity = Gravity.CENTER;
        eraserView.setLayoutParams(pvParams);
    }

    // 缩放
    private double[] eraserTransform;

    /**
     * Maps a point from bitmap coordinates to view coordinates. Example: view 1080x1920 and base
     * 1600x1200 give scale min(0.675, 1.6) = 0.675 and offsets (0, 555). The point (800, 600) maps
     * to (540, 405), so the cursor spans l=516, t=939, r=564, b=981.
     */
    private void moveEraserCursor(float x, float y) {
        if (eraserChecked == false)
            return;

        if (eraserView != null) {

            if (eraserTransform == null) {
                eraserTransform = new double[]{0, 0, 1};

                final int iViewWidth = getWidth();
                final int iViewHeight = getHeight();

                double scaleX = (1.0 * iViewWidth) / baseBitmap.getWidth();
                double scaleY = (1.0 * iViewHeight) / baseBitmap.getHeight();

                eraserTransform[2] = scaleX > scaleY ? scaleY : scaleX;
                eraserTransform[0] = (iViewWidth - baseBitmap.getWidth() * eraserTransform[2]) / 2;
                eraserTransform[1] = (iViewHeight - baseBitmap.getHeight() * eraserTransform[2]) / 2;
            }

            x *= eraserTransform[2];
            y *= eraserTransform[2];

            int l = (int) (eraserTransform[0] + x - eraserWidth / 2);
            int t = (int) (eraserTransform[1] + y - eraserHeight / 2);
            int r = (int) (eraserTransform[0] + x + eraserWidth / 2);
            int b = (int) (eraserTransform[1] + y + eraserHeight / 2);
            eraserView.layout(l, t, r, b);
        }
    }

    private void movePencilCursor(float x, float y) {
        if (pencilShown && pencilView != null) {
            pencilView.setPosition(x, y);
        }
    }

    /**
     * 抠图算法
     * 通过纯色抠图，将纯色抠出来。
     */
    public static Bitmap extractInk(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixArray = new int[width * height];

        bitmap.getPixels(pixArray, 0, width, 0, 0, width, height);

        for (int i = 0, iL = pixArray.length; i < iL; i++) {// 简单做法
            if (pixArray[i] == Color.TRANSPARENT) { //透明的
                continue;
            }

            // Only exactly 0xFFFFFFFF matches. Off-white such as 0xFFFEFEFE goes through the alpha
            // rule.
            if (pixArray[i] == Color.WHITE) { //纯白色的
                pixArray[i] = Color.TRANSPARENT;
                continue;
            }

            int r = (pixArray[i] >> 16) & 0xff;
            int g = (pixArray[i] >> 8) & 0xff;
            int b = pixArray[i] & 0xff;

            int a = 255;

            int tb = Math.min(r, g);
            tb = Math.min(tb, b);

            // Examples: 0xFF404040 gives a = 191 + 60 = 251. 0xFFC0C0C0 gives a = 63. 0xFFFF0000
            // gives 255 + 30, clamped to 255.
            a -= tb;

            int grey = Math.max(Math.max(r, g), b) - tb;

            if (grey < 10) { //铅笔或者浅色
                if (tb < 0x5a) {//深色
                    a += 60;
                } else if (tb < 0x80) { //中色
                    a += 30;
                }
            } else { // 彩笔
                a += 30;
            }

            if (a < 0) {
                a = 0;
            }

            if (a > 255) {
                a = 255;
            }

            // 衰一衰
            pixArray[i] = (a << 24) + 16777215 & pixArray[i];
        }// end for

        // 由此产生新的Bitmap
        Bitmap resulted = Bitmap.createBitmap(pixArray, width, height, BITMAP_CONFIG);
        // The input is recycled only when recycle is true and the result is a different bitmap.
        if (resulted == bitmap || recycle == false) {

        } else {
            bitmap.recycle();
        }
        return resulted;
    }

    /**
     * 获得原始画布宽度
     */
    public static double getOriginalWidth() {
        return ORIGINAL_WIDTH;
    }

    public static double getOriginalHeight() {
        return ORIGINAL_HEIGHT;
    }

    /**
     * Creates a stream's control on first use, sized to baseBitmap. Without a live baseBitmap it
     * falls back to the first question background, which then must exist.
     */
    @SuppressLint("UseSparseArrays")
    private StrokeControl getStrokeControl(long streamId) {
        if (streamControls == null) {
            streamControls = new HashMap<>(4);
        }

        StrokeControl control = streamControls.get(streamId);
        if (control == null) {
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                control = new StrokeControl(baseBitmap.getWidth(), baseBitmap.getHeight());
            } else {
                control = new StrokeControl(questionBgBitmaps[0].getWidth(), questionBgBitmaps[0].getHeight());
            }
            streamControls.put(streamId, control);
        }

        return control;
    }

    private StrokeControl getStreamControl() {
        return getStrokeControl(DEFAULT_STROKE_ID);
    }

    private void setStrokeFlag(long streamId, boolean flag) {
        if (strokeFlags == null) {
            strokeFlags = new LongSparseArray<>();
        }
        strokeFlags.put(streamId, flag);
    }

    public synchronized boolean isStrokeEnabled(long streamId) {
        if (strokeFlags == null) {
            return false;
        }
        Boolean flag = strokeFlags.get(streamId);
        return (flag != null && flag);
    }

    /**
     * 回收待回收队列中的Bitmap
     */
    private void recycleBitmapQueue() {
        synchronized (recycleQueue) {
            for (Bitmap bitmap : recycleQueue) {
                if (bitmap != null && bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
            }
            recycleQueue.clear();
        }
        System.gc();
    }

    /**
     * Returns the page bitmap held in the array itself, or null for an index out of range, an
     * empty slot or a recycled bitmap.
     */
    public Bitmap getPageBitmap(boolean answer, int pageNO) {
        if (pageNO < 0 || pageNO >= MAX_PAGES) {
            return null;
        }
        Bitmap[] modePages = answer ? answerPages : questionPages;
        Bitmap tmp = modePages[pageNO];
        if (tmp == null || tmp.isRecycled()) {
            return null;
        }
        return tmp;
    }

    /**
     * Replaces the slot without recycling the bitmap it held before.
     */
    public void setPageBitmap(boolean answer, int pageNO, Bitmap bitmap) {
        if (pageNO < 0 || pageNO >= MAX_PAGES) {
            return;
        }
        if (answer) {
            answerPages[pageNO] = bitmap;
        } else {
            questionPages[pageNO] = bitmap;
        }
    }

    /**
     * Nulling the flags makes every stream read as closed. Each path is ended as well.
     */
    private void resetStreams() {
        strokeFlags = null;
        if (streamControls != null) {
            for (StrokeControl streamControl : streamControls.values()) {
                streamControl.endPath();
            }
        }
    }

    /**
     * Writes under the key "bg-videoId-answer-page", the key the loader reads.
     */
    public boolean saveBgBitmap(long videoId, Bitmap bitmap, boolean answer, int pageNO) {
        Bitmap[] pages;
        if (answer) {
            pages = answerBgBitmaps;
        } else {
            pages = questionBgBitmaps;
        }

        // The loader builds this key from the videoId field, so a background saved under another
        // id is not found by it. Example: 7, false, 2 gives "bg-7-false-2". The key uses only
        // lowercase letters, digits and hyphens, as DiskLruCache keys require.
        String bitmapKey = String.format(Locale.CHINA, "bg-%s-%s-%s", videoId, answer, pageNO);
        if (bitmap == null || bitmap.isRecycled()) {
            if (bitmap == null) {
                LiveLog.log(bitmapKey + "未能成功保存:bitmap==null");
            } else {
                LiveLog.log(bitmapKey + "未能成功保存:bitmap isRecycled");
            }
            return false;
        }

        // The in-memory background arrays are left unchanged.
        return writeBitmapToCache(bitmap, bitmapKey);
    }

    /**
     * 写本地磁盘
     *
     * @param answer  是否是答案
     * @param pageNO  页码
     * @return true: 保存成功
     */
    private boolean saveFgBitmap(boolean answer, int pageNO) {
        Bitmap[] pages;
        if (answer) {
            pages = answerPages;
        } else {
            pages = questionPages;
        }
        Bitmap[] bgPages;
        if (answer) {
            bgPages = answerBgBitmaps;
        } else {
            bgPages = questionBgBitmaps;
        }

        // Example: videoId 7, answer true, page 0 gives "fg-7-true-0", the key loadPageBitmaps
        // reads.
        String cacheKey = String.format(Locale.CHINA, "fg-%s-%s-%s", videoId, answer, pageNO);

        // Rejects indexes past the array end, such as 100 from moveRenderedPages near the last
        // page.
        if (pages.length <= pageNO) {
            LiveLog.log(cacheKey + "未能成功保存:arrayLength = %s;pageIndex = %s", pages.length, pageNO);
            return false;
        }

        Bitmap bitmap = pages[pageNO];
        if (bitmap == null || bitmap.isRecycled()) {
            if (bitmap == null) {
                LiveLog.log(cacheKey + "未能成功保存:bitmap==null");
            } else {
                LiveLog.log(cacheKey + "未能成功保存:bitmap isRecycled");
            }

            return false;
        }

        // write to cache
        long startTime = SystemClock.elapsedRealtime();
        boolean result = writeBitmapToCache(bitmap, cacheKey);
        LiveLog.log("saveBitmap %s 耗时 %s", cacheKey, SystemClock.elapsedRealtime() - startTime);
        // The in-memory page and its background are recycled only after a successful write, so a
        // failed write keeps the only copy in memory. The page and background on screen are
        // only let go, not recycled.
        if (result) {
            if (pages[pageNO] != null) {  // 回收
                if (!pages[pageNO].isRecycled() && pages[pageNO] != drawBitmap) {
                    pages[pageNO].recycle();
                }
                pages[pageNO] = null;
            }
            if (bgPages.length > pageNO) { // 回收
                if (bgPages[pageNO] != null) {
                    if (!bgPages[pageNO].isRecycled() && bgPages[pageNO] != bgBitmap) {
                        bgPages[pageNO].recycle();
                    }
                    bgPages[pageNO] = null;
                }
            }
            System.gc();
        }

        return result;
    }

    /**
     * For the page's background and stroke layer alike, an in-memory copy is kept and a missing or
     * recycled slot is filled from the cache. A cache miss leaves the slot null. An index past the
     * end of the background array is skipped without logging.
     */
    private void loadPageBitmaps(boolean loadAnswer, int loadIndex) {
        if (loadIndex < 0) {
            return;
        }
        Bitmap[] bgPages;
        if (loadAnswer) {
            bgPages = answerBgBitmaps;
        } else {
            bgPages = questionBgBitmaps;
        }

        Bitmap[] pages;
        if (loadAnswer) {
            pages = answerPages;
        } else {
            pages = questionPages;
        }

        String cacheKey = String.format(Locale.CHINA, "bg-%s-%s-%s", videoId, loadAnswer, loadIndex);
        String fgCacheKey = String.format(Locale.CHINA, "fg-%s-%s-%s", videoId, loadAnswer, loadIndex);

        // 加载背景 cached
        long st = SystemClock.elapsedRealtime();
        if (bgPages.length > loadIndex) {
            if (bgPages[loadIndex] != null && !bgPages[loadIndex].isRecycled()) {
                LiveLog.log("takeBitmap:页面 " + cacheKey + " 不需要读取，内存可用");
            } else {
                bgPages[loadIndex] = readBitmapFromCache(cacheKey);
            }
        }
        LiveLog.log("takeBitmap:%s耗时%s", cacheKey, (SystemClock.elapsedRealtime() - st));

        st = SystemClock.elapsedRealtime();
        if (pages.length > loadIndex) {
            if (pages[loadIndex] != null && !pages[loadIndex].isRecycled()) {
                LiveLog.log("takeBitmap:页面 " + fgCacheKey + " 不需要读取，内存可用");
            } else {
                pages[loadIndex] = readBitmapFromCache(fgCacheKey);
            }
        } else {
            LiveLog.log("未能读取保存过的画布%s:array.length = %s;pageIndex = %s", fgCacheKey, pages.length, loadIndex);
        }
        LiveLog.log("takeBitmap:%s耗时%s", fgCacheKey, (SystemClock.elapsedRealtime() - st));
    }

    private boolean writeBitmapToCache(Bitmap bitmap, String cacheKey) {
        if (bitmap == null || bitmap.isRecycled()) {
            LiveLog.log("空bitmap,不保存：" + cacheKey);
            return false;
        }
        if (diskCache == null) {
            LiveLog.log("DiskLruCache未打开,不保存：" + cacheKey);
            return false;
        }

        try {
            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
            OutputStream os = editor.newOutputStream(0);
            // PNG is lossless, so the quality argument has no effect. commit makes the entry
            // visible to later reads.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            editor.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LiveLog.log("DiskLruCache写入%s失败：%s", cacheKey, e.getMessage());
            return false;
        }
    }

    @Nullable
    private Bitmap readBitmapFromCache(String cacheKey) {
        try {
            // A cache that is not open is treated like a missing entry.
            DiskLruCache.Snapshot snapshot = diskCache == null ? null : diskCache.get(cacheKey);
            if (snapshot == null) {
                LiveLog.log("takeBitmap失败，" + cacheKey + "不存在");
                return null;
            }

            InputStream is = snapshot.getInputStream(0);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            snapshot.close();
            if (bitmap != null) {
                // BitmapFactory returns an immutable bitmap by default. The mutable copy lets
                // replay and live drawing paint on the loaded page, and the decoded original is
                // recycled.
                Bitmap result = bitmap.copy(bitmap.getConfig(), true);
                bitmap.recycle();
                return result;
            }

            LiveLog.log("takeBitmap失败【" + cacheKey + "】，得到bitmap为null");
        } catch (IOException e) {
            LiveLog.log("DiskLruCache读取%s失败：%s", cacheKey, e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Prefers external cache storage and falls back to internal. It creates a live_view
     * subdirectory and opens the cache with one value per entry and the given maximum size in
     * bytes. On any failure it returns false and diskCache stays null.
     */
    private boolean initDiskCache() {
        File cacheDir = getContext().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getContext().getCacheDir();
        }
        if (cacheDir == null) {
            LiveLog.log("无法获取缓存目录");
            return false;
        }

        File actualCacheDir = new File(cacheDir.getAbsolutePath() + "/live_view/");
        if (!actualCacheDir.exists() && !actualCacheDir.mkdirs()) {
            LiveLog.log("无法创建缓存目录子目录");
            return false;
        }
        cacheDirPath = cacheDir.getAbsolutePath() + "/live_view/";

        try {
            diskCache = DiskLruCache.open(actualCacheDir, 1, 1, 1363148800L);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs cat on the sysfs file and appends each 24-byte read as a whole string. It returns the
     * trimmed text, or "N/A" if starting the process or reading throws.
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Closes the disk cache and deletes every page in its directory.
     */
    private void deleteCacheDir() {
        try {
            if (diskCache != null) diskCache.delete();
        } catch (IOException e) {
            // A failed delete is only logged.
            LiveLog.log("DiskLruCache删除失败：%s", e.getMessage());
        }
    }

    /**
     * Runs the cache deletion on a background thread.
     */
    public void deleteCacheAsync() {
        BackgroundTask.execute(this::deleteCacheDir);
    }

    /**
     * Keeps about one page on each side of the target in memory. Moving back (3 to 2) saves page 4
     * and loads page 1. Moving forward or staying (3 to 4) loads page 5 and saves page 2. A jump
     * such as 3 to 7 loads 8 and saves 2, leaving 3 to 6 in memory. saveFgBitmap never recycles
     * the shown drawBitmap.
     */
    private synchronized void moveRenderedPages(boolean answer, int currentIndex, int pageIndex) {
        if (currentIndex > pageIndex) { // 当前页左移
            saveFgBitmap(answer, currentIndex + 1);

            if (pageIndex > 0) {
                loadPageBitmaps(answer, pageIndex - 1);
            }
        } else { // 当前页右移
            loadPageBitmaps(answer, pageIndex + 1);
            if (currentIndex > 0) {
                saveFgBitmap(answer, currentIndex - 1);
            }
        }
    }

    /**
     * Runs on a background thread with the mode captured at toggle time.
     */
    private void swapPagesOnMode(boolean currentModeAnswer) {
        persistModeSwap(currentModeAnswer);
    }

    /**
     * Going to answers, every question page above 0 that is in memory is saved, and freed if the
     * save succeeds. Question page 0 is reloaded if missing, and answer page 1 is preloaded.
     * Example: question pages 0 to 3 in memory leave only page 0 after this. The reverse direction
     * mirrors it.
     */
    private synchronized void persistModeSwap(boolean currentModeAnswer) {
        if (currentModeAnswer) {
            LiveLog.log("模式：题目 --> 答案");
            for (int i = questionPages.length - 1; i >= 0; i--) {
                if (i > 0) {
                    if (questionPages[i] != null) {
                        saveFgBitmap(false, i);
                    }
                } else {
                    if (questionPages[i] == null) {
                        loadPageBitmaps(false, i);
                    }
                }
            }
            loadPageBitmaps(true, 1);
        } else {
            LiveLog.log("模式：答案 --> 题目");
            for (int i = answerPages.length - 1; i >= 0; i--) {
                if (i > 0) {
                    if (answerPages[i] != null) {
                        saveFgBitmap(true, i);
                    }
                } else {
                    if (answerPages[i] == null) {
                        loadPageBitmaps(true, i);
                    }
                }
            }
            loadPageBitmaps(false, 1);
        }
    }

    /**
     * Recycles every page and the shown bitmap, leaving recycled bitmaps in the slots, which
     * readers treat as empty. Backgrounds are kept. switchToQuestionMode then shows a blank page
     * 0.
     */
    public synchronized void resetPages() {
        currentPage = 0;

        for (Bitmap page : questionPages) {
            if (page != null && !page.isRecycled()) {
                page.recycle();
            }
        }
        for (Bitmap page1 : answerPages) {
            if (page1 != null && !page1.isRecycled()) {
                page1.recycle();
            }
        }

        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            drawBitmap.recycle();
        }

        switchToQuestionMode();
    }

    public synchronized void replayPoints(List<LiveBezierPointEntity> pointEntities, List<LiveBezierPointEntity> pageTurns, boolean finalPage) {
        // When finalPage is true, all pages are wiped first, and recyclePagesExcept later recycles
        // pages without saving them.
        if (finalPage) { // 清除掉所有的笔画、页码转换情况
            clearAllPages();
        }

        // 扫描出来清屏操作
        ReplayScanner scanner = new ReplayScanner(pageTurns).scan();
        LiveBezierPointEntity pageTurn = scanner.getPageTurnEntity();
        boolean answer = scanner.isAnswerSwitch();
        long[] questionClearIds = scanner.getQuestionClearIds();
        long[] answerClearIds = scanner.getAnswerClearIds();

        // 回放画笔
        StrokeReplayer replayer = new StrokeReplayer(pointEntities, questionClearIds, answerClearIds)
            .groupAndDraw();
        LiveBezierPointEntity startPoint = replayer.getStartPoint();
        LiveBezierPointEntity endPoint = replayer.getEndPoint();

        // Page 0 when no page turn survived the scan.
        final int toViewIndex = pageTurn != null ? pageTurn.pNO : 0;
        recyclePagesExcept(finalPage, answer, toViewIndex);

        // The view changes run on the UI thread after the page bitmaps are in place.
        post(() -> replayPointsOnPage(answer, toViewIndex, startPoint, endPoint));
    }

    private void replayPointsOnPage(boolean answer, int toViewIndex, LiveBezierPointEntity startPoint, LiveBezierPointEntity endPoint) {
        /* 回到起始页码，设置笔触属性 */
        restoreStrokeState(answer, toViewIndex, startPoint, endPoint);
    }

    /**
     * Backgrounds survive only for the target page and its two neighbors in the target mode, and
     * all backgrounds of the other mode are freed. Every stroke page in both modes is saved
     * (unless finalPage) and freed. The target, its neighbors and page 0 of the other mode are
     * then read back from the cache. Example: question mode, page 4 keeps question backgrounds 3
     * to 5 and reloads strokes 3 to 5 plus answer page 0.
     */
    private void recyclePagesExcept(boolean finalPage, boolean answer, int pageNO) {
        for (int i = 0; i < answerBgBitmaps.length; i++) {
            if (answer && (i == pageNO || i == pageNO - 1 || i == pageNO + 1)) {
                continue;
            }

            if (answerBgBitmaps[i] != null) {
                if (!answerBgBitmaps[i].isRecycled()) {
                    answerBgBitmaps[i].recycle();
                }
                answerBgBitmaps[i] = null;
            }
        }
        for (int i = 0; i < questionBgBitmaps.length; i++) {
            if (answer == false && (i == pageNO || i == pageNO - 1 || i == pageNO + 1)) {
                continue;
            }
            if (questionBgBitmaps[i] != null) {
                if (!questionBgBitmaps[i].isRecycled()) {
                    questionBgBitmaps[i].recycle();
                }
                questionBgBitmaps[i] = null;
            }
        }
        for (int i = 0; i < questionPages.length; i++) {
            if (questionPages[i] != null) {
                if (!questionPages[i].isRecycled()) {
                    if (finalPage == false) {
                        saveFgBitmap(false, i);
                    }
                    // a successful save has already recycled the page and cleared its slot
                    if (questionPages[i] != null) questionPages[i].recycle();
                }
                questionPages[i] = null;
            }
        }
        for (int i = 0; i < answerPages.length; i++) {
            if (answerPages[i] != null) {
                if (!answerPages[i].isRecycled()) {
                    if (finalPage == false) {
                        saveFgBitmap(true, i);
                    }
                    if (answerPages[i] != null) answerPages[i].recycle();
                }
                answerPages[i] = null;
            }
        }

        // 判断在哪个模式下进度移动
        loadPageBitmaps(answer, pageNO);
        // loadPageBitmaps returns at once for -1, so page 0 needs no special case.
        loadPageBitmaps(answer, pageNO - 1);
        loadPageBitmaps(answer, pageNO + 1);
        loadPageBitmaps(!answer, 0);
    }

    /**
     * Has no lock of its own; replayPoints calls it while holding the view's lock. The shown
     * bitmap is queued for recycling rather than recycled now, and both arrays are replaced with
     * empty ones.
     */
    public void clearAllPages() {
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            recycleQueue.add(drawBitmap);
        }
        for (Bitmap page : questionPages) {
            if (page != null && !page.isRecycled() && page != drawBitmap) {
                page.recycle();
            }
        }
        questionPages = new Bitmap[MAX_PAGES];
        for (Bitmap page1 : answerPages) {
            if (page1 != null && !page1.isRecycled() && page1 != drawBitmap) {
                page1.recycle();
            }
        }
        answerPages = new Bitmap[MAX_PAGES];
        drawBitmap = null;
        System.gc();
    }

    // 多笔画回放
    public void restoreStrokeState(boolean answer, int pNO, LiveBezierPointEntity startPoint, LiveBezierPointEntity endPoint) {
        if (answer != answerMode) { // 模式不等，需要切换
            switchMode();
        }

        loadPage(pNO);

        if (startPoint != null && startPoint.pNO == currentPage) {
            selectEraser(startPoint.isEraser);
            setStrokeWidth(startPoint.strokeWidth);
            setPenColor(startPoint.color);
            if (endPoint != null) {
                movePencilCursor(endPoint.x, endPoint.y);
            }
            setEraserEnabled(startPoint.isEraser);
        }

        recycleBitmapQueue();
    }

    /**
     * 切换题目与答案画板
     */
    public synchronized void switchMode() {
        currentPage = 0;
        answerMode = !answerMode;

        Bitmap[] switchArray = answerMode ? answerPages : questionPages;

        if (switchArray[currentPage] != null && !switchArray[currentPage].isRecycled()) {
            drawBitmap = switchArray[currentPage];
            refreshDrawView();
            applyBgBitmap();
            refreshBgView();
        } else {
            if (answerMode) {
                switchToAnswerMode();
            } else {
                switchToQuestionMode();
            }
        }
    }
}
