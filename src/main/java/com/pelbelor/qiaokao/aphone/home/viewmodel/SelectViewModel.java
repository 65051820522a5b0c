package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.Set;

/**
 * The type ids checked in a selection grid, shared by the screens of one activity.
 */
public class SelectViewModel extends ViewModel {

    public MutableLiveData<Set<Integer>> selectedTypeIds = new MutableLiveData<>();

    public void setSelectedTypeIds(Set<Integer> ids) {
        // setValue must be called on the main thread, as LiveData requires.
        selectedTypeIds.setValue(ids);
    }
}
