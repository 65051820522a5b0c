package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * Shared by the fragments of one activity: whether its video page is active and on screen, so a
 * video only plays while it can be seen.
 */
public class VideoLifeViewModel extends ViewModel {
    /**
     * Plain fields, not LiveData: a change notifies no one, so readers check both when they decide
     * to play.
     */
    public boolean active;
    public boolean visible;
}
