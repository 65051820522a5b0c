/*
 * Loads the learning home screen and the grade, version and book choices, and sends learning-log
 * updates. Results go out through two LiveData fields, and failures are reported through setError
 * from BaseViewModel. A home response goes from loadHomeInfo to onHomeInfoResult and then through
 * LoadHomeInfoTask, which enriches the knowledge data off the main thread before setting homeInfo
 * on the main thread. A material response goes from loadMaterials to onMaterialsResult, where
 * toMaterialEntities turns the grade, version and book lists into a three-level
 * CommonMaterialEntity tree. Each request is wrapped by observeRequest and subscribed with
 * separate result and error handlers.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;

import com.pelbelor.qiaokao.aphone.common.helper.KnowledgeCatalogUtils;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.LearnHomeRequest;
import com.pelbelor.qiaokao.aphone.learn.request.LearnLogRequest;
import com.pelbelor.qiaokao.aphone.learn.request.MaterialRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearn;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearnLog;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnHomeInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.GsonProvider;

public class LearnHomeViewModel extends BaseViewModel {

    /**
     * Receives the home info only after LoadHomeInfoTask has filled in the derived catalog and
     * flat knowledge list. When there is no catalog it receives the response unchanged.
     */
    public MutableLiveData<RspLearnHomeInfo> homeInfo = new MutableLiveData<>();
    public MutableLiveData<ArrayList<CommonMaterialEntity>> materials = new MutableLiveData<>();//可选的学段、版本、教材列表

    public void loadHomeInfo(ReqLearn reqLearn) {
        // A server reply, successful or not, reaches onHomeInfoResult, while a thrown error
        // reaches onHomeInfoError; both failure paths end in setError.
        observeRequest(new LearnHomeRequest().createRequest(reqLearn))
                .subscribe(this::onHomeInfoResult, this::onHomeInfoError);
    }

    //接口返回
    private void onHomeInfoResult(GsonProvider response) throws Exception {
        if (response.isSuccess()) {
            // getData is cast straight to RspLearnHomeInfo, so LearnHomeRequest must parse its
            // data into that type.
            RspLearnHomeInfo rspLearnHomeInfo = (RspLearnHomeInfo) response.getData();
            // A new task is created for each response because an AsyncTask instance can be
            // executed only once.
            new LoadHomeInfoTask().execute(rspLearnHomeInfo);
        } else {
            setError(response.getMessage());
        }
    }

    //异步加载预创建的数据
    private class LoadHomeInfoTask extends AsyncTask<RspLearnHomeInfo, Void, RspLearnHomeInfo> {

        @Override
        protected RspLearnHomeInfo doInBackground(RspLearnHomeInfo... rspLearnHomeInfos) {
            // Runs on the AsyncTask worker thread, so walking the catalog does not block the UI.
            return buildKnowledge(rspLearnHomeInfos);
        }

        @Override
        protected void onPostExecute(RspLearnHomeInfo result) {
            // onPostExecute runs on the main thread, which is where LiveData.setValue must be
            // called.
            postHomeInfo(result);
        }

        //在子线程中将数据相关计算工作提出来
        protected RspLearnHomeInfo buildKnowledge(RspLearnHomeInfo... rspLearnHomeInfo) {
            // Only the first argument is read; the single call to execute passes exactly one
            // response.
            RspLearnHomeInfo info = rspLearnHomeInfo[0];
            RspLearnEntity knowledgeInfo = info.knowledge_info;
            // Without knowledge info or a catalog, the response passes through with changedCatalog
            // and knowledgeList left unset.
            if (knowledgeInfo == null || knowledgeInfo.catalog_list == null) {
                return info;
            }
            // Both derived fields are written onto the same response object, so the returned info
            // is the input changed in place.
            knowledgeInfo.changedCatalog = KnowledgeCatalogUtils.changeCatalog(knowledgeInfo.catalog_list,
                    knowledgeInfo.last_study_resource_id);
            knowledgeInfo.knowledgeList = flattenKnowledge(knowledgeInfo.catalog_list);
            return info;
        }

        //主线程
        protected void postHomeInfo(RspLearnHomeInfo rspLearnHomeInfo) {
            homeInfo.setValue(rspLearnHomeInfo);
        }

    }

    //接口返回错误
    private void onHomeInfoError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    //从分层知识返回扁平列表
    private List<KnowledgeEntity> flattenKnowledge(List<KnowledgeEntity> catalogList) {
        // Walks the catalog depth first, parent before its children, down to four levels, and
        // collects only entries whose type is TYPE_KNOWLEDGE. Entries of other types are skipped,
        // but their children are still visited. Example: chapter A holds knowledge B, B holds
        // knowledge C, and knowledge D follows A; the result is [B, C, D]. Entries nested below
        // the fourth level are never reached.
        List<KnowledgeEntity> knowledgeEntities = new ArrayList<>();
        for (KnowledgeEntity knowledge1 : catalogList) {
            if (knowledge1.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                knowledgeEntities.add(knowledge1);
            }
            // A null or empty child list ends the descent for that branch; catalogList itself is
            // non-null here because buildKnowledge checks it first.
            if (knowledge1.children_list != null && knowledge1.children_list.size() > 0) {
                for (KnowledgeEntity knowledge2 : knowledge1.children_list) {
                    if (knowledge2.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                        knowledgeEntities.add(knowledge2);
                    }
                    if (knowledge2.children_list != null && knowledge2.children_list.size() > 0) {
                        for (KnowledgeEntity knowledge3: knowledge2.children_list) {
                            if (knowledge3.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                                knowledgeEntities.add(knowledge3);
                            }
                            if (knowledge3.children_list != null && knowledge3.children_list.size() > 0) {
                                for (KnowledgeEntity knowledge4 :knowledge3.children_list) {
                                    if (knowledge4.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                                        knowledgeEntities.add(knowledge4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return knowledgeEntities;
    }

    //获取可选的学段、版本、教材
    public void loadMaterials(ReqGetMaterial material) {
        // Same flow as loadHomeInfo: a successful reply fills materials, and any failure ends in
        // setError.
        observeRequest(new MaterialRequest().createRequest(material))
                .subscribe(this::onMaterialsResult, this::onMaterialsError);
    }

    //接口返回
    private void onMaterialsResult(GsonProvider response) throws Exception {
        if (response.isSuccess()) {
            // The unchecked cast expects MaterialRequest to parse its data as a list of grades.
            List<RspMaterialSelectEntity.GradeEntity> origin = (List<RspMaterialSelectEntity.GradeEntity>) response.getData();
            materials.setValue(toMaterialEntities(origin));
        } else {
            setError(response.getMessage());
        }
    }

    //接口返回错误
    private void onMaterialsError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    //转换数据格式
    private ArrayList<CommonMaterialEntity> toMaterialEntities(List<RspMaterialSelectEntity.GradeEntity> origin) {
        // Grade nodes are built with 1, version nodes with 2 and book nodes with 3 as the first
        // constructor argument, and each node is listed in its parent's children. For one grade
        // with two versions of one book each, the result holds one entry with two children, each
        // with one child. An empty grade list gives an empty result.
        ArrayList<CommonMaterialEntity> result = new ArrayList<>();
        for (RspMaterialSelectEntity.GradeEntity grade : origin) {
            CommonMaterialEntity gradeEntity = new CommonMaterialEntity(
                    1,
                    grade.grade_id,
                    grade.grade_name
            );
            // The grade is added before its children are filled in; the list holds the same
            // object, so the later additions still show in the result.
            result.add(gradeEntity);

            gradeEntity.children = new ArrayList<>();
            // version_list and book_list are iterated without null checks, so the reply must carry
            // both for every grade and every version.
            for (RspMaterialSelectEntity.VersionEntity version : grade.version_list) {
                CommonMaterialEntity versionEntity = new CommonMaterialEntity(
                        2,
                        version.version_id,
                        version.version_name
                );
                gradeEntity.children.add(versionEntity);

                versionEntity.children = new ArrayList<>();
                for (RspMaterialSelectEntity.BookEntity book : version.book_list) {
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

    //更新当前学习信息
    public void submitLearnLog(ReqLearnLog entity) {
        // Sends the current learning position to the server; no LiveData field is updated by this
        // call.
        observeRequest(new LearnLogRequest().createRequest(entity))
                .subscribe(LearnHomeViewModel::onLearnLogResult, LearnHomeViewModel::onLearnLogError);
    }

    private static void onLearnLogResult(GsonProvider response) throws Exception {
    }

    private static void onLearnLogError(Throwable e) throws Exception {

    }
}
