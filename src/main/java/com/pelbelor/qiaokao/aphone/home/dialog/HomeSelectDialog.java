/*
 * Lists subjects and difficulties from its arguments in two three-column grids. A subject tap
 * toggles that item, while a difficulty tap checks the tapped item and unchecks the rest. Confirm
 * needs at least one of each before it records the selection for the current user through SpUtils,
 * posts HomeUserInfoEvent and closes.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.home.adapter.HomeCommonSelectAdapter;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;
import com.pelbelor.qiaokao.aphone.home.event.HomeUserInfoEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which subjects (several) and which difficulty (one) the home feed is for. The choice is
 * kept for the signed-in user, and HomeUserInfoEvent tells the screens waiting for it to load.
 */
public class HomeSelectDialog extends CenterDialog {
    private HomeCommonSelectAdapter subjectAdapter;
    private HomeCommonSelectAdapter difficultyAdapter;

    public static HomeSelectDialog newInstance(ArrayList<HomeCommonSelect> subjects, ArrayList<TagSelectEntity> diffcults) {
        Bundle bundle = new Bundle();
        // The lists travel as Parcelable arguments so the dialog can be rebuilt from them after
        // recreation.
        bundle.putParcelableArrayList("KEY_FIRST", subjects);
        bundle.putParcelableArrayList("KEY_SECOND", diffcults);
        HomeSelectDialog dialog = new HomeSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_select_dialog;
    }

    @Override
    public int getDialogWidth() {
        return 300;
    }

    @Override
    public void initView(View view) {
        List<HomeCommonSelect> subjects = getArguments().getParcelableArrayList("KEY_FIRST");
        List<TagSelectEntity> diffcults = getArguments().getParcelableArrayList("KEY_SECOND");
        subjectAdapter = new HomeCommonSelectAdapter(R.layout.home_grade_fragment_item, subjects);
        // Toggling is left to the adapter, so any number of subjects can be checked, none
        // included.
        subjectAdapter.setOnItemClickListener((a, v, position) -> subjectAdapter.toggleChecked(position));
        // A new list, but holding the same items as diffcults, so setting checked on diffcults
        // below changes what this adapter shows.
        difficultyAdapter = new HomeCommonSelectAdapter(R.layout.home_grade_fragment_item, new ArrayList<>(diffcults));
        difficultyAdapter.setOnItemClickListener((a, v, position) -> {
            // Single choice: with three difficulties and a tap at position 1, the flags become
            // false, true, false.
            for (int i = 0; i < diffcults.size(); i++) {
                diffcults.get(i).checked = i == position;
            }
            // The whole grid is redrawn, since the item checked before changed too.
            difficultyAdapter.notifyDataSetChanged();
        });
        setUp(view.findViewById(R.id.home_rv_subject), subjectAdapter);
        setUp(view.findViewById(R.id.home_rv_difficulty), difficultyAdapter);
        view.findViewById(R.id.home_tv_confirm).setOnClickListener(v -> confirm());
    }

    private void setUp(RecyclerView list, HomeCommonSelectAdapter adapter) {
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(adapter);
    }

    private static boolean anyChecked(List<HomeCommonSelect> options) {
        for (HomeCommonSelect option : options) {
            if (option.checked) {
                return true;
            }
        }
        return false;
    }

    private void confirm() {
        // If either grid has nothing checked, a toast shows and the dialog stays open. Difficulty
        // starts with whatever checked flags the arguments carry.
        if (!anyChecked(subjectAdapter.getData()) || !anyChecked(difficultyAdapter.getData())) {
            Toast.makeText(getContext(), R.string.home_select_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Keyed by the current user's user_id from App.getUserInfo().
        SpUtils.setUserInfoSelected(getContext(), App.getUserInfo().user_id);
        // Posted before dismiss, so the event goes out even though the dialog is closing.
        EventBus.getDefault().post(new HomeUserInfoEvent());
        dismiss();
    }
}
