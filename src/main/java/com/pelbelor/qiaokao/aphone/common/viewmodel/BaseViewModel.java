/*
 * Base for view models that send requests through RequestManager and report failures as an error
 * Resource on resourceData. The execute overloads tag each request with this view model's
 * hashCode, so cancelAll and onCleared can cancel them together, and keep the latest one for
 * cancelCurrentRequest. observeRequest and requestOnIo instead return an Observable that runs the
 * request on the io scheduler. deliverTo builds a callback that routes success data to a caller's
 * LiveData and errors to resourceData.
 */
package com.pelbelor.qiaokao.aphone.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.android.volley.RetryPolicy;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;

/**
 * Description: 网络请求 ViewModel 的基类,错误信息通过 LiveData 传递
 */
public class BaseViewModel extends ViewModel {
    /**
     * Holds only the most recent request given to execute; earlier ones can still be cancelled
     * through the tag, but not through cancelCurrentRequest.
     */
    private Request currentRequest;
    protected final MutableLiveData<Resource<String>> resourceData = new MutableLiveData<>();

    public LiveData<Resource<String>> getResourceData() {
        return resourceData;
    }

    public void execute(Request request, RequestCallback callback, RetryPolicy retryPolicy) {
        this.currentRequest = request;
        this.currentRequest.setTag(hashCode());
        RequestManager.execute(request, callback, retryPolicy);
    }

    /**
     * 绑定回调后执行
     */
    public void execute(Request request, RequestCallback callback) {
        this.currentRequest = request;
        currentRequest.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    protected void postError(String message) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread.
        resourceData.postValue(Resource.error(message, null));
    }

    public void execute(Request request) {
        execute(request, null);
    }

    /**
     * 主线程接收请求结果
     */
    public Observable<GsonProvider> observeRequest(Request request) {
        // Results and errors are delivered on the main thread, so subscribers can touch views.
        return RequestManager.rxExecute(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GsonProvider> requestOnIo(Request request) {
        return RequestManager.rxExecute(request).subscribeOn(Schedulers.io());
    }

    public void cancelRequest(Request request) {
        request.cancel();
    }

    public void cancelCurrentRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    public void cancelAll() {
        RequestManager.cancelByTag(this.hashCode());
    }

    @Override
    protected void onCleared() {
        // Cancels every request that execute tagged, once the view model is cleared.
        RequestManager.cancelByTag(this.hashCode());
        super.onCleared();
    }

    /**
     * A callback that sets the answer's data into target, or its message as the error.
     */
    @SuppressWarnings("unchecked")
    protected <T> RequestCallback deliverTo(MutableLiveData<T> target) {
        return new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (response.isSuccess()) {
                    target.setValue((T) response.getData());
                } else {
                    setError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                setError(message);
            }
        };
    }

    protected void setError(String error) {
        // setValue must run on the main thread, unlike postError, and the callbacks from deliverTo
        // call this directly.
        resourceData.setValue(Resource.error(error, null));
    }


}
