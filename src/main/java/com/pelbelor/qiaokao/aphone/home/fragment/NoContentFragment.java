/*
 * Shows a fixed layout with no data, view model or click handling; the factory takes no arguments,
 * and onActivityCreated adds nothing to the base behaviour.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.yhqk.aphone.R;

public class NoContentFragment extends QKBaseFragment
{


    public static NoContentFragment newInstance()
    {
        return new NoContentFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.main_no_content_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }
}
