// Stand-in for BaseRecyclerViewAdapterHelper: the animators an adapter plays on a row when it first shows.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
