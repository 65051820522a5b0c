/*
 * Shows a three-column grid of selectable subject items and records which type ids are checked in
 * a SelectViewModel scoped to the host activity, so other fragments of that activity see the same
 * selection. newInstance stores the items in the arguments under "KEY_FIRST". onCreateView
 * inflates the layout and binds baseRecycleView. onActivityCreated gets the shared view model,
 * builds the grid, and fills the adapter from the arguments. Each tap updates the shared id set
 * first and then flips the item's checked flag in the adapter.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.home.adapter.HomeCommonSelectAdapter;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.viewmodel.SelectViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SubjectSelectFragment extends QKBaseFragment {

    @BindView(R.id.baseRecycleView)
    RecyclerView baseRecycleView;

    /**
     * Kept from onCreateView so that onDestroyView can release the view references.
     */
    Unbinder unbinder;

    private SelectViewModel selectViewModel;

    /**
     * The list is stored in the fragment arguments, not in a field, so onActivityCreated can read
     * it again after the fragment is recreated.
     */
    public static SubjectSelectFragment newInstance(ArrayList<HomeCommonSelect> homeSubjectSelects) {
        SubjectSelectFragment frag = new SubjectSelectFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("KEY_FIRST", homeSubjectSelects);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_subject_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(getActivity()) gives every fragment in the same activity the same
        // SelectViewModel instance, so the selection lives in the activity rather than in this
        // fragment.
        selectViewModel = ViewModelProviders.of(getActivity()).get(SelectViewModel.class);
        // Must run before the arguments are handed to selectAdapter, which this call creates; reversing
        // the order would dereference a null adapter.
        initList();
        ArrayList<HomeCommonSelect> parcelableArrayList = getArguments().getParcelableArrayList("KEY_FIRST");
        selectAdapter.setNewData(parcelableArrayList);
    }

    /**
     * Created in initList and null until then.
     */
    private HomeCommonSelectAdapter selectAdapter;

    private void initList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        baseRecycleView.setLayoutManager(layoutManager);
        // The adapter starts with no data. onActivityCreated supplies the items later through
        // setNewData.
        selectAdapter = new HomeCommonSelectAdapter(R.layout.home_grade_fragment_item, null);
        baseRecycleView.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener((adapter, view, position) -> onItemChecked(adapter, view, position));
    }

    private void onItemChecked(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item's checked flag before toggleChecked changes it. The set is updated from
        // the state the item had before the tap.
        HomeCommonSelect select = selectAdapter.getItem(position);

        Set<Integer> set;
        // If no selection has been published yet, a new LinkedHashSet is created, which keeps ids
        // in the order they were tapped. Otherwise the existing set is changed in place and
        // published again.
        if (selectViewModel.selectedTypeIds.getValue() == null) {
            set = new LinkedHashSet<>();
        } else {
            set = selectViewModel.selectedTypeIds.getValue();
        }

        // Worked example: the set holds {3} and an unchecked item with type_id 5 is tapped, giving
        // {3, 5}. Tapping it again while it is checked removes 5, giving {3}.
        if (select.checked) {
            set.remove(select.type_id);
        } else {
            set.add(select.type_id);
        }
        selectViewModel.setSelectedTypeIds(set);

        selectAdapter.toggleChecked(position);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone. Calling unbind a second time on the
        // same binder throws.
        unbinder.unbind();
    }
}
