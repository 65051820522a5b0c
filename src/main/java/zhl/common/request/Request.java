package zhl.common.request;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server: its params (op_path among them), the type its answer's data is read as,
 * and the number RequestFactory created it under.
 */
public class Request {
    private final Type dataType;
    /**
     * Insertion order is kept, so the JSON body lists the params in the order they were put.
     */
    protected final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Stays 0 until RequestFactory.create sets it.
     */
    private int type;
    private Object tag;
    /**
     * volatile so that a cancel from another thread is seen by RequestManager.execute.
     */
    private volatile boolean canceled;
    /**
     * Set by RequestManager.execute; a cancel made before then is caught by its isCanceled check.
     */
    com.android.volley.Request<?> sending;

    protected Request(Type dataType) {
        this.dataType = dataType;
    }

    public int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    public Type getDataType() {
        return dataType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * A canceled request delivers nothing to its callback.
     */
    public void cancel() {
        canceled = true;
        if (sending != null) {
            sending.cancel();
        }
    }
}
