/*
 * Fetches all grade, version and book choices and publishes them as a CommonMaterialEntity tree in
 * gradeMaterials. loadGradeMaterials builds a MaterialRequest with no argument.
 * onGradeMaterialsResult casts the reply to a list of grades and converts it, and both failure
 * paths go to setError.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.MaterialRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity.BookEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity.GradeEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity.VersionEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.GsonProvider;

public class MaterialSelectViewModel extends BaseViewModel {

    public MutableLiveData<ArrayList<CommonMaterialEntity>> gradeMaterials = new MutableLiveData<>();

    public void loadGradeMaterials() {
        observeRequest(new MaterialRequest().createRequest())
                .subscribe(this::onGradeMaterialsResult, this::onGradeMaterialsError);
    }

    private void onGradeMaterialsResult(GsonProvider provider) throws Exception {
        if (provider.isSuccess()) {
            List<RspMaterialSelectEntity.GradeEntity> data = (List<RspMaterialSelectEntity.GradeEntity>) provider.getData();
            // setValue runs on whatever thread observeRequest delivers on, and LiveData requires
            // that to be the main thread.
            gradeMaterials.setValue(toCommonMaterials(data));
        } else {
            setError(provider.getMessage());
        }
    }

    private void onGradeMaterialsError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    //转换数据格式
    private ArrayList<CommonMaterialEntity> toCommonMaterials(List<GradeEntity> origins) {
        // Builds three levels: each grade (created with 1) holds its versions (created with 2),
        // and each version holds its books (created with 3). Nodes keep the order of the reply,
        // and an empty grade list gives an empty result.
        ArrayList<CommonMaterialEntity> result = new ArrayList<>();

        for (GradeEntity origin : origins) {
            CommonMaterialEntity gradeEntity = new CommonMaterialEntity(
                    1,
                    origin.grade_id,
                    origin.grade_name
            );
            result.add(gradeEntity);

            gradeEntity.children = new ArrayList<>();
            // version_list and book_list are read without null checks, so every grade and every
            // version in the reply must carry them.
            for (VersionEntity version : origin.version_list) {
                CommonMaterialEntity versionEntity = new CommonMaterialEntity(
                        2,
                        version.version_id,
                        version.version_name
                );
                gradeEntity.children.add(versionEntity);

                versionEntity.children = new ArrayList<>();
                for (BookEntity book : version.book_list) {
                    CommonMaterialEntity bookEntity = new CommonMaterialEntity(
                            3,
                            book.book_id,
                            book.name
                    );
                    versionEntity.children.add(bookEntity);
                }
            }
        }
        return result;
    }
}
