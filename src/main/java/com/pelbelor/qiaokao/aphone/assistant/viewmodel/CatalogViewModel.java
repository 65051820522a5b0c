/*
 * Loads the catalogue tree of one book. It builds the request with AssistantViewModel.request and
 * the getcataloglist op_path, but handles the answer in its own callback rather than through
 * deliverTo. A successful answer's data goes into catalogData; a refusal or a transport failure
 * goes to setError, and catalogData keeps its previous value.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * The catalogue tree of a book (levels 1 to 4), shared by the screen and its catalogue dialog.
 */
public class CatalogViewModel extends BaseViewModel {
    public final MutableLiveData<List<CatalogEntity>> catalogData = new MutableLiveData<>();

    /**
     * The cast is unchecked because getData is untyped; it relies on the TypeToken passed to
     * request naming List<CatalogEntity>.
     */
    @SuppressWarnings("unchecked")
    public void loadCatalog(int learningResId) {
        Map<String, Object> params = new HashMap<>();
        params.put("learning_res_id", learningResId);
        execute(AssistantViewModel.request("learningres.learningrescatalog.getcataloglist", params, new TypeToken<List<CatalogEntity>>() {
        }), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (response.isSuccess()) {
                    catalogData.setValue((List<CatalogEntity>) response.getData());
                } else {
                    // The server answered but did not report success, so only its message is
                    // passed on.
                    setError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                // Failures that never reach an answer take the same error path as refusals.
                setError(message);
            }
        });
    }
}
