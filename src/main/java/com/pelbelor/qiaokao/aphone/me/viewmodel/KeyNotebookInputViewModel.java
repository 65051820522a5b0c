/*
 * Each public call builds a request that carries its op_path and runs it through execute. Callback
 * pushes the list and delete replies into the matching LiveData, while saveName reloads the
 * notebook list instead of publishing its own reply. Refused and failed requests both go to
 * setError. editing is state shared by whoever opens the input dialog and saveName, so it must be
 * set, or left null, before saveName is called.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.CommonNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * The key notebooks: the list, the notes of one, and the name typed in the input dialog, which
 * renames the notebook being edited or, with none, makes a new one. Shared by the notebook screen
 * and its dialog.
 */
public class KeyNotebookInputViewModel extends BaseViewModel {
    public final MutableLiveData<List<KeyNotebookEntity>> notebooks = new MutableLiveData<>();
    public final MutableLiveData<List<CommonNotebookEntity>> notes = new MutableLiveData<>();
    /**
     * Receives the delete reply as a plain Object; it is set only when a delete succeeds.
     */
    public final MutableLiveData<Object> deleted = new MutableLiveData<>();
    /**
     * The notebook to rename; null when the dialog makes a new one.
     */
    public KeyNotebookEntity editing;

    public void loadNotebooks() {
        send(request("note.keynote.getnotebooklist", new HashMap<>(), new TypeToken<List<KeyNotebookEntity>>() {
        }), notebooks);
    }

    public void loadNotes(int notebookId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", notebookId);
        send(request("note.keynote.getnotelist", params, new TypeToken<List<CommonNotebookEntity>>() {
        }), notes);
    }

    public void saveName(String name) {
        Map<String, Object> params = new HashMap<>();
        // For example, editing null sends id 0, and editing a notebook with id 7 sends 7.
        params.put("id", editing == null ? 0 : editing.id);
        params.put("name", name);
        execute(request("note.keynote.savenotebook", params, new TypeToken<KeyNotebookEntity>() {
        }), new Callback(null) {
            @Override
            void onData(Object data) {
                loadNotebooks();
            }
        });
    }

    public void delete(List<Integer> ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        send(request("note.keynote.deletenotebook", params, new TypeToken<Object>() {
        }), deleted);
    }

    /**
     * Writes op_path into the caller's map, so each map serves one request only.
     */
    private static <T> Request request(String opPath, Map<String, Object> params, TypeToken<T> type) {
        params.put("op_path", opPath);
        return new TypedRequest<>(type).withParams(params);
    }

    private void send(Request request, MutableLiveData target) {
        execute(request, new Callback(target));
    }

    private class Callback implements RequestCallback {
        private final MutableLiveData target;

        Callback(MutableLiveData target) {
            this.target = target;
        }

        void onData(Object data) {
            // LiveData's setValue must be called on the main thread, so this callback has to
            // arrive there.
            target.setValue(data);
        }

        @Override
        public void onSuccess(Request request, GsonProvider response) {
            // A reply the server refused goes to setError, the same way a transport failure does.
            if (response.isSuccess()) {
                onData(response.getData());
            } else {
                setError(response.getMessage());
            }
        }

        @Override
        public void onFailure(Request request, String message) {
            setError(message);
        }
    }
}
