/*
 * Loads the areas of the signed-in user's city, then, on an area tap, the schools of that area,
 * through send with this activity as the one callback. A school tap builds a UserEntity holding
 * the chosen area and school. onSuccess tells the three kinds of reply apart by their data: a
 * UserEntity is the saved profile, and otherwise whether area is set decides between the area list
 * and the school list. The submit flag, read once in onCreate, decides whether the pick is posted
 * to the server or handed back with setResult.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.me.adapter.AreaInfoAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.SchoolInfoAdapter;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;
import com.pelbelor.qiaokao.aphone.me.entity.SchoolInfo;
import com.pelbelor.qiaokao.aphone.me.event.ProfileUpdateEvent;
import com.pelbelor.qiaokao.aphone.me.request.UserInfoRequest;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.utils.JsonHp;

/**
 * Picks a school by area: the areas of the student's city, then the schools of the tapped area.
 * With submit the choice is saved to the profile at once (ProfileUpdateEvent); otherwise it goes
 * back to the caller as a UserEntity holding the area and school.
 */
public class SchoolSelectActivity extends QKBaseActivity implements RequestCallback {
    /**
     * Request code the caller sees in its activity result; start always uses it.
     */
    public static final int REQUEST_SCHOOL = 21;
    private AreaInfoAdapter areaAdapter;
    private SchoolInfoAdapter schoolAdapter;
    /**
     * Stays null until the first area tap; onSuccess uses that null to send a list reply to the
     * area adapter.
     */
    private AreaInfo area;
    /**
     * True: save on the server before finishing. False: return the pick to the caller with no
     * request.
     */
    private boolean submit;

    public static void start(Activity activity, boolean submit) {
        Intent intent = new Intent(activity, SchoolSelectActivity.class);
        // The same KEY_FIRST key carries this boolean in and the UserEntity back out in the result
        // intent.
        intent.putExtra("KEY_FIRST", submit);
        activity.startActivityForResult(intent, REQUEST_SCHOOL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_school_select_activity);
        setTitleText("选择学校");
        submit = getIntent().getBooleanExtra("KEY_FIRST", false);
        // Both adapters start with no data and are filled only from onSuccess.
        areaAdapter = new AreaInfoAdapter(R.layout.me_area_info_item, null);
        schoolAdapter = new SchoolInfoAdapter(R.layout.me_school_info_item, null);
        list(R.id.rv_area).setAdapter(areaAdapter);
        list(R.id.rv_school).setAdapter(schoolAdapter);
        areaAdapter.setOnItemClickListener((adapter, view, position) -> onAreaClick(position));
        schoolAdapter.setOnItemClickListener((adapter, view, position) -> onSchoolClick(position));
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_code", App.getUserInfo().city_code);
        // The anonymous TypeToken subclass keeps the List<AreaInfo> element type at runtime, so
        // Gson builds AreaInfo objects.
        send("user.school.getarealist", params, new TypeToken<List<AreaInfo>>() {
        });
    }

    /**
     * Finds a RecyclerView and gives it a vertical linear layout, which both lists need before
     * they show rows.
     */
    private RecyclerView list(int id) {
        RecyclerView view = findViewById(id);
        view.setLayoutManager(new LinearLayoutManager(this));
        return view;
    }

    /**
     * Writes the operation name into the caller's map as op_path, then runs a typed request whose
     * replies come back to this activity's onSuccess or onFailure.
     */
    private <T> void send(String opPath, HashMap<String, Object> params, TypeToken<T> type) {
        params.put("op_path", opPath);
        execute(new TypedRequest<>(type).withParams(params), this);
    }

    private void onAreaClick(int position) {
        // Single selection: every area's flag is cleared before the tapped one is marked.
        for (AreaInfo info : areaAdapter.getData()) {
            info.checked = false;
        }
        // Set before the school request goes out, so its reply is routed to the school list; once
        // set, area is never null again and later list replies go to schoolAdapter.
        area = areaAdapter.getItem(position);
        area.checked = true;
        areaAdapter.notifyDataSetChanged();
        HashMap<String, Object> params = new HashMap<>();
        params.put("area_code", area.area_code);
        send("user.school.getschoollist", params, new TypeToken<List<SchoolInfo>>() {
        });
    }

    private void onSchoolClick(int position) {
        for (SchoolInfo info : schoolAdapter.getData()) {
            info.checked = false;
        }
        SchoolInfo school = schoolAdapter.getItem(position);
        school.checked = true;
        schoolAdapter.notifyDataSetChanged();
        // a copy: the app's user changes only once the server took the choice
        UserEntity user = submit ? JsonHp.getGson().fromJson(JsonHp.getGson().toJson(App.getUserInfo()), UserEntity.class) : new UserEntity();
        // area is non-null here because schools only appear after an area has been tapped.
        user.area_code = area.area_code;
        user.area_name = area.name;
        user.school_id = school.school_id;
        user.school_name = school.name;
        // With submit, the reply returns to onSuccess as a UserEntity and the activity finishes
        // there; a failure leaves this screen open with a toast.
        if (submit) {
            execute(new UserInfoRequest().createRequest(user), this);
        } else {
            // Without submit, the UserEntity holds only these four area and school fields.
            setResult(RESULT_OK, new Intent().putExtra("KEY_FIRST", user));
            finish();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Request request, GsonProvider response) {
        // A refused request shows its message and changes neither list nor the profile.
        if (!response.isSuccess()) {
            showToast(response.getMessage());
        } else if (response.getData() instanceof UserEntity) {
            // The current user's rspCenterEntity is carried onto the saved user before it replaces
            // the logged-in one; then listeners are told the profile changed.
            UserEntity saved = (UserEntity) response.getData();
            saved.rspCenterEntity = App.getUserInfo().rspCenterEntity;
            OauthApplicationLike.loginUser(saved);
            EventBus.getDefault().post(new ProfileUpdateEvent());
            finish();
        } else if (area == null) {
            areaAdapter.setNewData((List<AreaInfo>) response.getData());
        } else {
            schoolAdapter.setNewData((List<SchoolInfo>) response.getData());
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        showToast(message);
    }
}
