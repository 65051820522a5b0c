/*
 * Loads error-notebook entries through ErrorSubjectCountRequest and exposes them as LiveData.
 * Successful responses fill notebookList, while server-side failures and stream errors both go to
 * setError.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import com.pelbelor.qiaokao.aphone.me.request.ErrorSubjectCountRequest;

import java.util.List;

import zhl.common.request.GsonProvider;

public class ErrorNotebookViewModel extends BaseViewModel {

    public MutableLiveData<List<ErrorNotebookEntity>> notebookList = new MutableLiveData<>();

    public void loadNotebook(ReqNotebook reqNotebook) {
        observeRequest(new ErrorSubjectCountRequest().createRequest(reqNotebook))
                .subscribe(response -> onNotebookResult(response),
                        e -> onNotebookError(e));
    }

    private void onNotebookResult(GsonProvider response) throws Exception {
        if (response.isSuccess()) {
            // setValue must run on the main thread, so this relies on observeRequest delivering
            // results there; the unchecked cast treats the response data as a list of
            // ErrorNotebookEntity.
            notebookList.setValue((List<ErrorNotebookEntity>) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onNotebookError(Throwable e) throws Exception {
        setError(e.getMessage());
    }
}
