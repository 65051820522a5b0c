/*
 * Abstract base for a live board player that sends IM messages and replays stored strokes, leaving
 * the board event callbacks to subclasses. bind supplies the view and config that the send and
 * load methods read. loadHistory and loadHistoryFrom fetch a stored object on a background task
 * and call onTimeSeek with its append offset. parseBosStrokes turns the object into point entities
 * and draws them on the view, after which onPageChanged receives the last parsed time and the
 * optional callback is posted through the view. entityIdCounter is shared by every parse on the
 * instance.
 */
package com.pelbelor.livelib.replay;

import android.os.SystemClock;

import com.baidubce.services.bos.BosObjectInputStream;
import com.baidubce.services.bos.model.BosObject;
import com.pelbelor.im.callback.ImClientApi;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.listener.LiveEventListener;
import com.pelbelor.livelib.config.BosObjectFetcher;
import com.pelbelor.livelib.engine.player.LivePlayer;
import com.pelbelor.livelib.room.ChatRoom;
import com.pelbelor.livelib.support.BackgroundTask;
import com.pelbelor.livelib.support.LiveLog;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播消息发送与笔迹回放的基类
 */
public abstract class ReplayHandler implements LivePlayer {
    protected LiveRecordPlayView view;
    protected LiveConfig config;
    protected LiveEventListener dataSource;
    protected ImClientApi imController;

    /**
     * Incremented once per parsed entity and never reset, so ids from a later load continue after
     * those of an earlier one.
     */
    private long entityIdCounter = 0;

    /**
     * Call before any send method: sendMessage and sendMessageIfOnline read config.liveId and
     * config.imServerAccount without a null check.
     */
    public void bind(LiveRecordPlayView liveRecordPlayView, LiveConfig liveConfig) {
        config = liveConfig;
        this.view = liveRecordPlayView;
    }

    public void setDataSource(LiveEventListener dataSource) {
        this.dataSource = dataSource;
    }

    public abstract void onRefresh();

    public abstract void onPageChanged(int pageNo);

    public abstract void onSpeakerChanged(boolean isPlayerSpeaker);

    public abstract void onToolChanged(int id, boolean selected);

    public abstract void onStrokeDrawn(int startX, int startY, int endX, int endY, int shape, boolean erase, float strokeWidth, int strokeColor, boolean clear);


    public abstract void onCursorMoved(int x, int y);

    public abstract void onClear();

    public abstract void onAnswerToggled(int pageNo, boolean show);

    public abstract void onTimeSeek(long seconds);

    public abstract void onItemAction(ChatRoom.BoardItemType itemType);

    /**
     * Only a non-speaker reports leaving; with no config bound it returns without sending.
     */
    public void reportStudentLeave() {
        if (config == null){
            return;
        }
        if (!config.isSpeaker) {
            sendMessageIfOnline(LiveMsgType.REPORT_STUDENT_LEAVE_ROOM);
        }
    }

    /**
     * Sends without checking login state; imController and config must both be non-null here.
     */
    public void sendMessage(LiveMsgType type, String content) {
        ImLiveMsg message = new ImLiveMsg();
        message.type = type.getCode();
        message.content = content;
        message.liveId = config.liveId;
        imController.sendMessage(config.imServerAccount, message);
    }

    /**
     * The message carries only type and liveId, no content; when the controller is missing or
     * logged out it is dropped and only a log line records which case applied.
     */
    public void sendMessageIfOnline(LiveMsgType type) {
        ImLiveMsg message = new ImLiveMsg();
        message.type = type.getCode();
        message.liveId = config.liveId;

        if (imController != null && imController.isLoggedIn()) {
            imController.sendMessage(config.imServerAccount, message);
        } else {
            if (null == imController) {
                LiveLog.log("消息未发送，null == imControler:");
            } else {
                LiveLog.log("消息未发送，imControler.isOnline():" + imController.isLoggedIn());
            }
        }
    }

    /**
     * 加载历史数据
     *
     * @param objectName bos上传保存的名字
     */
    protected void loadHistory(final LiveRecordPlayView view, final Runnable callback, final String objectName) {
        LiveLog.log("开始反序列化bos");
        // The fetch and parse run on the background task; only the callback is handed back to the
        // view through post.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                BosObject bosObject = BosObjectFetcher.getObject(objectName);

                // A zero offset means nothing was ever appended, so parsing is skipped and an
                // empty list is drawn to refresh the view.
                long appendOffset = bosObject.getObjectMetadata().getAppendOffset();
                LiveLog.log("appendOffset="+appendOffset);
                onTimeSeek(appendOffset);

                long lastTime = 0;
                if (appendOffset > 0) {
                    // finalPage is true for a full-history load and false for loadHistoryFrom.
                    lastTime = parseBosStrokes(view, bosObject, true);
                    // parseBosStrokes already returns the last record's time as an int, and that
                    // value is what onPageChanged receives.
                    onPageChanged((int)lastTime);
                    LiveLog.log("lastEndTime:"+lastTime);
                }else {
                    LiveLog.log("历史上无笔迹，直接刷新界面");
                    view.drawPoints(new ArrayList<LiveBezierPointEntity>(),false);
                }

                if (callback != null) {
                    view.post(callback);
                }
                LiveLog.log("结束反序列化bos");
            }
        });
    }

    /**
     * 从指定起点加载历史数据
     *
     * @param bosName   bos上传保存的名字
     * @param startTime 读取的起点
     */
    protected void loadHistoryFrom(final LiveRecordPlayView view, final Runnable callback, final String bosName, final long startTime) {
        LiveLog.log("开始反序列化bos:"+bosName);

        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // startTime is used as the first byte of the requested range, running to the end
                // of the object, so only data stored from that position on is parsed.
                BosObject bosObject = BosObjectFetcher.getObject(bosName, startTime, Long.MAX_VALUE);
                long appendOffset = bosObject.getObjectMetadata().getAppendOffset();
                LiveLog.log("appendOffset="+appendOffset);
                onTimeSeek(appendOffset);

                if (appendOffset > 0) {
                    int lastEndTime = parseBosStrokes(view, bosObject, false);
                    onPageChanged(lastEndTime);
                    LiveLog.log("lastEndTime:"+lastEndTime);
                }else {
                    LiveLog.log("进入房间期间无新笔迹，直接刷新界面");
                    view.drawPoints(new ArrayList<LiveBezierPointEntity>(),false);
                }

                if (callback != null) {
                    view.post(callback);
                }
                LiveLog.log("结束反序列化bos");
            }
        });
    }

    /**
     * Reads the whole stream, builds one entity per complete record, draws them all in a single
     * drawPoints call and returns the last parsed record's time cast to int. It returns 0 when no
     * record parsed. On IOException nothing is drawn and the time reached so far is returned.
     */
    private int parseBosStrokes(LiveRecordPlayView view, BosObject bosObject, boolean finalPage) {
        long start = SystemClock.elapsedRealtime();
        BosObjectInputStream inputStream = bosObject.getObjectContent();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        int count;
        String buffer = "";
        // One 1M-char read buffer is allocated on every call.
        char[] bytes = new char[1024 * 1024];
        List<LiveBezierPointEntity> points = new ArrayList<LiveBezierPointEntity>();
        long lastEndTime = 0;
        LiveBezierPointEntity bezierPointEntity;
        try {
            // Records end with ';' and fields are separated by ','. One read may end mid-record, so
            // the unfinished tail is kept in buffer and joined to the next chunk.
            while ((count = inputStreamReader.read(bytes)) > 0) {
                buffer += String.valueOf(bytes, 0, count);
                // For example, a buffer "a;b;c" gives lines [a, b, c]; without a trailing ';' only
                // a and b are parsed and "c" stays in buffer for the next chunk.
                String[] lines = buffer.split(";");
                if (lines.length >= 1) {
                    int length = lines.length;
                    int originValue = length;
                    // 最后一段后面没有';'时是读到一半的记录：不解析，保留它等待与下次读取的内容拼接
                    boolean hasLastLine = buffer.endsWith(";");
                    if (!hasLastLine) {
                        originValue--;
                    }
                    for (int i = 0; i < originValue; i++) {
                        String line = lines[i];
                        String[] elements = line.split(",");
                        // pTag 3 is an action record with 8 fields; other tags are stroke points
                        // with 11. Shorter pieces are skipped.
                        if (elements.length >= 8) {
                            bezierPointEntity = new LiveBezierPointEntity();
                            bezierPointEntity.lId = Long.valueOf(elements[0]);
                            bezierPointEntity.pTag = Short.valueOf(elements[1]);
                            if (bezierPointEntity.pTag == 3) {
                                // Stored times are scaled by 10, so 123 becomes 1230; lastEndTime
                                // follows the most recently parsed record, not the largest time.
                                lastEndTime = bezierPointEntity.timePoint = Long.valueOf(elements[2]) * 10;
                                bezierPointEntity.pNO = Integer.valueOf(elements[3]);
                                bezierPointEntity.showAnswerOrQuestion = "1".equals(elements[4]);
                                bezierPointEntity.clearScreen = "1".equals(elements[5]);
                                bezierPointEntity.pageTurning = "1".equals(elements[6]);
                                bezierPointEntity.switchAnswerAndQuestion = Integer.valueOf(elements[7]);
                                bezierPointEntity.doAction = true;
                            } else {
                                if (elements.length < 11) {
                                    continue;
                                }
                                lastEndTime = bezierPointEntity.timePoint = Long.valueOf(elements[2]) * 10;
                                // A non-numeric field, or a color index outside ChatRoom.colors,
                                // throws an unchecked exception that the IOException handler does
                                // not catch.
                                bezierPointEntity.color = ChatRoom.colors[Integer.valueOf(elements[3])];
                                bezierPointEntity.x = Float.valueOf(elements[4]);
                                bezierPointEntity.y = Float.valueOf(elements[5]);
                                bezierPointEntity.force = Float.valueOf(elements[6]);
                                bezierPointEntity.pNO = Integer.valueOf(elements[7]);
                                bezierPointEntity.strokeWidth = Float.valueOf(elements[8]);
                                bezierPointEntity.isEraser = "1".equals(elements[9]);
                                bezierPointEntity.showAnswerOrQuestion = "1".equals(elements[10]);
                            }
                            // Pre-increment makes the first id ever issued 1.
                            bezierPointEntity.id = ++entityIdCounter;
                            points.add(bezierPointEntity);
                        }
                    }
                    if (hasLastLine) {
                        buffer = "";
                    } else {
                        buffer = lines[lines.length - 1];
                    }
                }
            }
            LiveLog.log("点数" + points.size() + "\n反序列耗时：" + (SystemClock.elapsedRealtime() - start));
            long paintStart = SystemClock.elapsedRealtime();
            // Before drawing, the final entity always ends up with pTag 2, whatever tag it was
            // parsed with, an action record included.
            if (points.size() > 0) {
                LiveBezierPointEntity lastPoint = points.get(points.size() - 1);
                if (lastPoint.pTag != 2) {
                    lastPoint.pTag = 2;
                }
            }

            // Drawing happens once after the whole stream is read, so every parsed point is held
            // in memory at that moment.
            view.drawPoints(points,finalPage);

            LiveLog.log("绘制耗时：" + (SystemClock.elapsedRealtime() - paintStart));
        } catch (IOException e) {
            LiveLog.log("反序列化bos 异常：" + e.getMessage());
        } finally {
            // Close failures are ignored so that the stream close below still runs.
            try {
                inputStreamReader.close();
            } catch (IOException e) {
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Times beyond the int range are truncated by this cast.
        return (int) lastEndTime;

    }


}
