package com.pelbelor.livelib.room;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelbelor.livelib.board.LiveBezierListener;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.support.LiveLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The live session of one board (the stroke object objKey). Board data travels on the room's data
 * channel as packets "offset\nrecords": the records are the stroke object's own text
 * (lId,pTag,time,colorIdx,x,y,force,pNO,width,eraser,answer; or, for pTag 3,
 * lId,3,time,pNO,answer,clear,pageTurn,switch;) and offset is where they stand in it. The board
 * holds the object up to its position (seekTo); packets at or past it are drawn through the host,
 * those that arrive before refresh() are held until then, older ones are skipped. A speaker's
 * records (drawStroke, toggleAnswer) go out through the data sender; their times continue from
 * the end of the history (setPage gets its last record's time, in the units of the parsed points).
 */
public class ChatRoom {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * A record carries an index into this palette. point() sends index 0 for a color not listed; a
     * parsed index outside it drops the record in parseRecord.
     */
    public static int[] colors = {0xFF000000, 0xFFFF0000, 0xFF1697DB, 0xFF04BB2D};

    public enum BoardItemType {PEN, ERASER}

    public interface DataSender {
        void send(byte[] data);
    }

    private final LiveBezierListener host;
    private final String objKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<byte[]> pending = new ArrayList<>();
    /**
     * Byte offset into the stroke object up to which the board has data; deliver and send both
     * move it forward.
     */
    private long position;
    private int page;
    private long historyEnd;
    private boolean answer;
    private boolean live;
    private boolean released;
    private BoardItemType itemType = BoardItemType.PEN;
    private DataSender sender;
    private long startTime;
    private long strokeId;

    public ChatRoom(LiveBezierListener host, String objKey) {
        this.host = host;
        this.objKey = objKey;
    }

    public synchronized void setItemType(BoardItemType type) {
        itemType = type == null ? BoardItemType.PEN : type;
    }

    /** The board holds the stroke object up to this byte offset. */
    public synchronized void seekTo(long offset) {
        position = offset;
    }

    public synchronized void setPage(int lastTime) {
        // lastTime is in the parsed points' units, which time() adds to elapsedRealtime
        // milliseconds.
        historyEnd = lastTime;
    }

    /** 1-based sequence of the first byte the board still needs. */
    public synchronized long getStartSequence() {
        // Position 0 gives sequence 1.
        return position + 1;
    }

    public synchronized void setDataSender(DataSender sender) {
        this.sender = sender;
    }

    public synchronized void start() {
        // Speaker records take their time from here, so call this before drawStroke or
        // toggleAnswer.
        startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void release() {
        released = true;
        sender = null;
        // After release nothing is received, held or sent.
        pending.clear();
    }

    /** Board caught up: draws the packets held meanwhile, then the later ones as they come. */
    public synchronized void refresh() {
        // Held packets go in arrival order; deliver skips any the board already has by position.
        live = true;
        for (byte[] data : pending) {
            deliver(data);
        }
        pending.clear();
    }

    public synchronized void onDataReceived(byte[] data) {
        if (released) return;
        if (live) {
            deliver(data);
        } else {
            pending.add(data);
        }
    }

    private void deliver(byte[] data) {
        String packet = new String(data, UTF8);
        int nl = packet.indexOf('\n');
        long offset;
        try {
            // A packet without a newline gives nl -1, so substring throws and the packet is logged
            // and dropped.
            offset = Long.parseLong(packet.substring(0, nl));
        } catch (RuntimeException e) {
            LiveLog.log("bad board packet of %s: %s", objKey, e.getMessage());
            return;
        }
        String records = packet.substring(nl + 1);
        // Offsets count UTF-8 bytes, not chars: 10 bytes of records at offset 100 end at 110.
        long end = offset + records.getBytes(UTF8).length;
        // Only a packet ending at or before position is skipped; one ending past it is drawn in
        // full.
        if (end <= position) return;
        position = end;
        final List<LiveBezierPointEntity> points = new ArrayList<>();
        // split drops the empty string after the trailing ';'; a record that fails to parse is
        // dropped alone.
        for (String record : records.split(";")) {
            LiveBezierPointEntity e = parseRecord(record.split(","));
            if (e != null) points.add(e);
        }
        // Parsing happens under the lock on the receiving thread; only drawing goes to the main
        // thread, in order.
        mainHandler.post(() -> {
            for (LiveBezierPointEntity e : points) host.onBezierPoint(e);
        });
    }

    private static LiveBezierPointEntity parseRecord(String[] f) {
        try {
            LiveBezierPointEntity e = new LiveBezierPointEntity();
            e.lId = Long.parseLong(f[0]);
            e.pTag = Short.parseShort(f[1]);
            // Records carry tens of milliseconds: 623 becomes 6230.
            e.timePoint = Long.parseLong(f[2]) * 10;
            if (e.pTag == 3) {
                e.pNO = Integer.parseInt(f[3]);
                e.showAnswerOrQuestion = "1".equals(f[4]);
                e.clearScreen = "1".equals(f[5]);
                e.pageTurning = "1".equals(f[6]);
                e.switchAnswerAndQuestion = Integer.parseInt(f[7]);
                e.doAction = true;
            } else {
                e.color = colors[Integer.parseInt(f[3])];
                e.x = Float.parseFloat(f[4]);
                e.y = Float.parseFloat(f[5]);
                e.force = Float.parseFloat(f[6]);
                e.pNO = Integer.parseInt(f[7]);
                e.strokeWidth = Float.parseFloat(f[8]);
                e.isEraser = "1".equals(f[9]);
                e.showAnswerOrQuestion = "1".equals(f[10]);
            }
            return e;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Speaker: a line from start to end (shape is always a line), or a clear of the page. */
    public synchronized void drawStroke(int startX, int startY, int endX, int endY, int shape, boolean erase, float strokeWidth, int strokeColor, boolean clear) {
        // Every record gets a new id, clears and toggles too.
        long id = ++strokeId;
        if (clear) {
            send(action(id, true, 0));
            return;
        }
        erase = erase || itemType == BoardItemType.ERASER;
        // Start and end go in one packet, so the line arrives whole.
        send(point(id, 0, strokeColor, startX, startY, strokeWidth, erase) + point(id, 2, strokeColor, endX, endY, strokeWidth, erase));
    }

    /** Speaker: shows the answer (or question) side at page pageNo. */
    public synchronized void toggleAnswer(int pageNo, boolean show) {
        page = pageNo;
        answer = show;
        send(action(++strokeId, false, show ? 1 : 2));
    }

    /** Speaker: tool is a BoardItemType ordinal; deselecting goes back to the pen. */
    public synchronized void changeTool(int tool, boolean show) {
        // An ordinal out of range, or show false, selects PEN.
        itemType = show && tool >= 0 && tool < BoardItemType.values().length ? BoardItemType.values()[tool] : BoardItemType.PEN;
    }

    /** The cursor is not part of the stroke records, so it is not sent. */
    public void moveCursor(int x, int y) {
    }

    private String point(long id, int tag, int color, int x, int y, float width, boolean erase) {
        int colorIdx = 0;
        for (int i = 0; i < colors.length; i++) {
            // The last match wins; an unlisted color keeps index 0.
            if (colors[i] == color) colorIdx = i;
        }
        // Fields in the order parseRecord reads them; force is always 1. Locale.US keeps the
        // digits ASCII so they parse back.
        return String.format(Locale.US, "%d,%d,%d,%d,%d,%d,1,%d,%s,%d,%d;", id, tag, time(), colorIdx, x, y, page, width, erase ? 1 : 0, answer ? 1 : 0);
    }

    private String action(long id, boolean clear, int switchSide) {
        // pageTurn is always 0; switchSide 1 shows the answer, 2 the question, 0 leaves the side
        // (a clear).
        return String.format(Locale.US, "%d,3,%d,%d,%d,%d,0,%d;", id, time(), page, answer ? 1 : 0, clear ? 1 : 0, switchSide);
    }

    private long time() {
        // historyEnd 5000 and 1234 ms since start give (5000 + 1234) / 10 = 623.
        return (historyEnd + SystemClock.elapsedRealtime() - startTime) / 10;
    }

    private void send(String records) {
        // Without a sender nothing is sent and position stays put.
        if (sender == null || released) return;
        byte[] body = records.getBytes(UTF8);
        // The packet's offset is position before these records. If it comes back on the channel,
        // deliver skips it, as its end is not past position.
        sender.send((position + "\n" + records).getBytes(UTF8));
        position += body.length;
    }
}
