/*
 * Edits the UserEntity passed in under KEY_FIRST: grade and term through a dialog built from
 * GradeTermFormatter, area and school through SchoolSelectActivity's result, and the name through
 * a text field. Grade and school edits set the changed flag, while a name edit is found by
 * comparing the field with user.name. Saving sends the whole entity through UserInfoRequest; the
 * server's entity, with rspCenterEntity copied over from the edited one, is passed to
 * OauthApplicationLike.loginUser before the screen closes.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.helper.GradeTermFormatter;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.me.dialog.ActionDialog;
import com.pelbelor.qiaokao.aphone.me.dialog.GradeDialog;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.event.ProfileUpdateEvent;
import com.pelbelor.qiaokao.aphone.me.request.UserInfoRequest;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * The student's profile: name, grade and term (GradeDialog), area and school (SchoolSelectActivity).
 * Saving sends the whole profile (UserInfoRequest); the answer becomes the app's user and
 * ProfileUpdateEvent tells the other screens. Leaving with changes asks whether to save them.
 */
public class PersonInfoActivity extends QKBaseActivity implements RequestCallback {
    private UserEntity user;
    private EditText nameEdit;
    private TextView gradeView;
    private TextView schoolView;
    /**
     * Set only by grade or school edits; name edits are caught by comparison in onBackPressed.
     */
    private boolean changed;

    /**
     * The entity travels as a Serializable extra under KEY_FIRST, and onCreate reads it back under
     * the same key.
     */
    public static void start(Activity activity, UserEntity userEntity) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        intent.putExtra("KEY_FIRST", userEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_person_info_activity);
        setTitleText("个人信息");
        user = (UserEntity) getIntent().getSerializableExtra("KEY_FIRST");
        nameEdit = findViewById(R.id.et_name);
        gradeView = findViewById(R.id.tv_grade);
        schoolView = findViewById(R.id.tv_school);
        ((TextView) findViewById(R.id.tv_phone)).setText(user.phone);
        GlideImageLoader.loadCircleImage(findViewById(R.id.img_avatar), user.avatar_url);
        nameEdit.setText(user.name);
        showGrade();
        schoolView.setText(user.school_name);
        findViewById(R.id.view_grade).setOnClickListener(v -> showGradeDialog());
        findViewById(R.id.view_school).setOnClickListener(v -> SchoolSelectActivity.start(this, false));
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
        // The close button goes through onBackPressed, so it gets the same unsaved-changes prompt
        // as the back key.
        findViewById(R.id.plat_close_btn).setOnClickListener(v -> onBackPressed());
    }

    private void showGrade() {
        // A grade of 0 or less shows an empty field; otherwise the grade name is followed by the
        // term name in full-width parentheses.
        gradeView.setText(user.grade > 0 ? GradeTermFormatter.getGradeName(user.grade) + "（" + GradeTermFormatter.getTermName(user.term) + "）" : "");
    }

    /**
     * Every grade with its two terms, e.g. "七年级上册"; row i is grade i / 2 + 1, term i % 2 + 1.
     */
    private void showGradeDialog() {
        ArrayList<GradeInfo> list = new ArrayList<>();
        // The loop stops at the first grade for which getGradeName returns an empty string, so the
        // number of rows follows GradeTermFormatter.
        for (int grade = 1; GradeTermFormatter.getGradeName(grade).length() > 0; grade++) {
            for (int term = 1; term <= 2; term++) {
                GradeInfo info = new GradeInfo();
                info.name = GradeTermFormatter.formatGrade(grade) + GradeTermFormatter.formatTerm(term);
                // Pre-checks the row matching the current grade and term; with grade 0 no row
                // matches, since grades here start at 1.
                info.checked = grade == user.grade && term == user.term;
                list.add(info);
            }
        }
        GradeDialog dialog = GradeDialog.newInstance(list);
        dialog.setGradeSelectedListener((info, fragment) -> {
            // Finds the picked row's index by name and decodes it: index 5 gives grade 5 / 2 + 1 =
            // 3 and term 5 % 2 + 1 = 2.
            int index = 0;
            while (!list.get(index).name.equals(info.name)) {
                index++;
            }
            user.grade = index / 2 + 1;
            user.term = index % 2 + 1;
            changed = true;
            showGrade();
            fragment.dismiss();
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a UserEntity under KEY_FIRST; only its area and school fields are
        // copied, so name and grade edits stay.
        if (requestCode == SchoolSelectActivity.REQUEST_SCHOOL && resultCode == RESULT_OK) {
            UserEntity school = (UserEntity) data.getSerializableExtra("KEY_FIRST");
            user.area_code = school.area_code;
            user.area_name = school.area_name;
            user.school_id = school.school_id;
            user.school_name = school.school_name;
            schoolView.setText(user.school_name);
            changed = true;
        }
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        // The trimmed name goes into user before sending, so the request carries every field,
        // changed or not.
        user.name = name;
        showLoading();
        execute(new UserInfoRequest().createRequest(user), this);
    }

    @Override
    public void onSuccess(Request request, GsonProvider response) {
        dismissLoading();
        if (response.isSuccess()) {
            UserEntity saved = (UserEntity) response.getData();
            // rspCenterEntity is copied from the edited entity onto the server's one before login,
            // so it survives the replacement.
            saved.rspCenterEntity = user.rspCenterEntity;
            OauthApplicationLike.loginUser(saved);
            EventBus.getDefault().post(new ProfileUpdateEvent());
            showToast("保存成功");
            finish();
        } else {
            showToast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        dismissLoading();
        showToast(message);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when nothing was flagged and the trimmed name still equals
        // user.name. Otherwise it asks: confirm saves and finishes only when the save succeeds,
        // and cancel finishes without saving.
        if (!changed && TextUtils.equals(nameEdit.getText().toString().trim(), user.name)) {
            super.onBackPressed();
            return;
        }
        ActionDialog.newInstance("是否保存修改的信息？").setActionListener(new ActionDialog.ActionListener() {
            @Override
            public void onConfirm() {
                save();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).show(getSupportFragmentManager());
    }
}
