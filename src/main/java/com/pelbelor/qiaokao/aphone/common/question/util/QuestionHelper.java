/*
 * Static helpers for the exam screens, mostly working on PaperEntity and QInfoEntity objects in
 * place. submitPaper copies the cached paper's time and position fields into the given paper and
 * checks its cached answers through the PaperCache and AnswerCache singletons. It then either
 * stamps the paper with ERROR_SCORE or passes it on to onPaperSynced. createQuestionView maps a
 * question's model_id to a view and binds it. The list helpers remove classify 2 questions and
 * fold classify 3 sub-questions under their parents, delivering the result through
 * QuestionListCallback. preloadAudio queues trunk audio files under a download id derived from the
 * question guids.
 */
package com.pelbelor.qiaokao.aphone.common.question.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.ad.AnswerCache;
import com.pelbelor.qiaokao.aphone.common.ad.PaperCache;
import com.pelbelor.qiaokao.aphone.common.download.ResourceDownloader;
import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.ui.question.ConversationView;
import com.pelbelor.qiaokao.aphone.common.ui.question.EssayQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.BaseQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.ChoiceQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.ClozeQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.FillBlankQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.MatchQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.MediaQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.MultiChoiceQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.OrderQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.ReadingQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.TargetLinkView;
import com.pelbelor.qiaokao.aphone.common.ui.question.WordFillingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.utils.Logger;

public class QuestionHelper {

    /**
     * Score written by submitPaper when the answer cache has invalid guids and the paper has no
     * score yet, that is, a score below zero.
     */
    public static final int ERROR_SCORE = -100;

    /**
     * 用缓存更新试卷的时间信息并校验答案缓存
     */
    public static void syncPaperAnswers(final BaseActivity activity, final PaperEntity paper,
                                        String[] userAnswers,
                                        @Nullable String[] userDoneStates) {
        //检查更新试卷的时间信息
        PaperEntity cachePaper = PaperCache.getInstance().getPaper(paper.paper_type, paper.business_id);
        // Only the take time and the resume position come from the cached copy. On a cache miss
        // the passed paper keeps its own values.
        if (cachePaper != null) {
            paper.take_time = cachePaper.take_time;
            paper.last_question_index = cachePaper.last_question_index;
            paper.sub_question_last_index = cachePaper.sub_question_last_index;
        }
        List<QUserAnswerEntity> answers = AnswerCache.getInstance().getAnswers(paper);
        //检验答案缓存是合法
        AnswerCache.getInstance().findInvalidGuids(answers);
    }

    /**
     * 提交试卷
     */
    public static void submitPaper(final BaseActivity activity, final PaperEntity paper,
                                   String[] userAnswers,
                                   @Nullable String[] userDoneStates,
                                   int taskId) {
        //检查更新试卷的时间信息
        PaperEntity cachePaper = PaperCache.getInstance().getPaper(paper.paper_type, paper.business_id);
        if (cachePaper != null) {
            paper.take_time = cachePaper.take_time;
            paper.last_question_index = cachePaper.last_question_index;
            paper.sub_question_last_index = cachePaper.sub_question_last_index;
        }

        List<QUserAnswerEntity> answers = AnswerCache.getInstance().getAnswers(paper);
        //检验答案缓存是合法
        String[] invalidGuids = AnswerCache.getInstance().findInvalidGuids(answers);
        // This is set before the branch, so both outcomes carry it, as the decimal text of
        // business_id (for example, 42 becomes "42").
        paper.source_value = String.valueOf(paper.business_id);
        // Both conditions are needed to flag the paper. With 2 invalid guids and a score of -1 the
        // score becomes ERROR_SCORE, but with a score of 0 the paper goes on to onPaperSynced
        // despite the invalid guids.
        if (invalidGuids.length > 0 && paper.score < 0) {
            //缓存非法时标记分数
            paper.score = ERROR_SCORE;
        } else {
            //提交结果
            onPaperSynced(activity, paper, userAnswers, userDoneStates);
        }
    }

    /**
     * Ends a request by hiding the activity's loading indicator, and on failure also toasts the
     * error message. A null activity turns both callbacks into no-ops.
     */
    private static class AnswerRequestCallback implements RequestCallback {
        PaperEntity paper;
        BaseActivity activity;
        List<QUserAnswerEntity> userAnswers;

        public AnswerRequestCallback(PaperEntity paper, BaseActivity activity, List<QUserAnswerEntity> answers) {
            this.paper = paper;
            this.activity = activity;
            this.userAnswers = answers;
        }

        /**
         * Each question gets the first answer whose question_guid equals its own, and questions
         * with no match are left untouched. A null question list or answer list returns at once.
         * The cost is questions times answers comparisons.
         */
        private void applyUserAnswers(List<QInfoEntity> list) {
            if (list == null || userAnswers == null) return;
            for (QInfoEntity question : list) {
                for (QUserAnswerEntity answer :
                        userAnswers) {
                    if (question.question_guid.equals(answer.question_guid)) {
                        question.setUserAnswer(answer);
                        break;
                    }
                }
            }
        }

        @Override
        public void onSuccess(Request request, GsonProvider response) {
            if (activity != null) {
                activity.hideLoading();
            }
        }

        @Override
        public void onFailure(Request request, String errorMessage) {
            if (activity != null) {
                activity.hideLoading();
                activity.showToast(errorMessage);
            }
        }
    }

    public static void onScoreChanged(BaseActivity activity, PaperEntity paper, int newScore, int oldScore) {
    }

    public static void onAnswersLoaded(BaseActivity activity, PaperEntity paper, List<QUserAnswerEntity> userAnswers) {
    }

    /**
     * 根据题型创建答题界面
     */
    public static BaseQuestionView createQuestionView(Context context, QInfoEntity question, QStateEntity state) {
        // Stays null for any model_id without a case (1 or 10, for example): no view is made.
        BaseQuestionView questionView = null;
        // model_id 为题型模板编号
        switch (question.model_id) {
            case 2:
                questionView = FillBlankQuestionView.newInstance(context);
                break;
            case 3:
                questionView = ClozeQuestionView.newInstance(context);
                break;
            case 4:
                questionView = ChoiceQuestionView.newInstance(context);
                break;
            // Model ids 5 and 6 share the multiple-choice view.
            case 5:
            case 6:
                questionView = MultiChoiceQuestionView.newInstance(context);
                break;
            case 7:
                questionView = WordFillingView.newInstance(context);
                break;
            case 8:
                questionView = ReadingQuestionView.newInstance(context);
                break;
            case 9:
                questionView = TargetLinkView.newInstance(context);
                break;
            case 11:
                questionView = EssayQuestionView.newInstance(context);
                break;
            case 12:
                questionView = MediaQuestionView.newInstance(context);
                break;
            case 13:
                questionView = ConversationView.newInstance(context);
                break;
            case 14:
                questionView = OrderQuestionView.newInstance(context);
                break;
            case 15:
                questionView = MatchQuestionView.newInstance(context);
                break;
        }
        // Binding happens only when a view was made, so callers must check the returned value for
        // null before using it.
        if (questionView != null) {
            questionView.bindQuestion(question, state);
        }
        return questionView;
    }


    /**
     * 移除classify为2的题目，并收集父题的guid
     */
    public static void collectQuestionIds(final BaseActivity activity, final List<QInfoEntity> questionList, QuestionListCallback callback) {
        Set<String> guidList = new HashSet<>();
        // The explicit iterator lets questions be removed during the walk without a
        // ConcurrentModificationException. This edits the caller's list in place, so questionList
        // must support removal.
        for (Iterator<QInfoEntity> iterator = questionList.iterator();iterator.hasNext();) {
            QInfoEntity question = iterator.next();
            if (question.classify == 2) {
                iterator.remove();
                continue;
            }
            // The set holds each parent guid once, however many sub-questions point to it. Null or
            // empty parent_guid values are skipped.
            if (!TextUtils.isEmpty(question.parent_guid)) {
                guidList.add(question.parent_guid);
            }
        }
    }

    /**
     * Rebuilds the question order so that each classify 3 sub-question with a known parent is
     * replaced by that parent, with the sub-question appended to the parent's subQuestionList. The
     * new list is then handed to the callback.
     */
    private static void groupSubQuestions(List<QInfoEntity> questions, List<QInfoEntity> parentQuestions, QuestionListCallback callback) {
        // A LinkedHashSet keeps first-seen order and ignores repeated adds, so a parent appears
        // once, at the spot of its first sub-question. For example, [A, s1 of P, B, s2 of P]
        // becomes [A, P, B], with P holding s1 and s2. Duplicates are judged by QInfoEntity's
        // equals and hashCode.
        LinkedHashSet<QInfoEntity> newQuestions = new LinkedHashSet<>();

        // With a null or empty parent list the questions pass through in their order, and no
        // subQuestionList is touched.
        if (parentQuestions != null && parentQuestions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                QInfoEntity question = questions.get(i);
                if (question.classify == 3) {
                    QInfoEntity parentQuestion = findParentQuestion(parentQuestions, question);
                    // A sub-question whose parent is not in parentQuestions stays in the list on
                    // its own.
                    if (parentQuestion != null) {
                        newQuestions.add(parentQuestion);
                        // This appends without clearing, so running the grouping twice on the same
                        // parent objects adds the sub-questions a second time.
                        parentQuestion.subQuestionList.add(question);
                    } else {
                        newQuestions.add(question);
                    }
                } else {
                    newQuestions.add(question);
                }
            }
        }else {
            newQuestions.addAll(questions);
        }

        // With a null callback the rebuilt list is dropped, and the only lasting effect is the
        // sub-questions added to the parents.
        if (callback !=null) {
            callback.onQuestionsLoaded(new ArrayList<>(newQuestions));
        }
    }

    /**
     * 查找子题对应的父题
     */
    private static QInfoEntity findParentQuestion(List<QInfoEntity> parents, QInfoEntity subQuestion) {
        // Linear scan that returns the first parent whose question_guid equals the sub-question's
        // parent_guid, or null if none matches.
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i).question_guid.equals(subQuestion.parent_guid)) {
                return parents.get(i);
            }
        }
        return null;
    }

    //预下载题目中的音频
    public static void preloadAudio(List<QInfoEntity> questions) {
        if (questions == null || questions.size() == 0) {        // 卷子为空
            return;
        }

        boolean isHaveAudio = false;                    // 该试卷是否有音频
        List<String> questionGuids = new ArrayList<>(); // 每套题目的guid集合，用于生成唯一的下载id
        List<ResourceFileEn> audios = new ArrayList<>();// 待下载的audio文件
        // Only questions that have a detail and a non-empty trunk audio_url are queued. Each one
        // adds one file and its guid.
        for (QInfoEntity question : questions) {
            if (question.getQuestionDetail() != null && !TextUtils.isEmpty(question.getQuestionDetail().trunk.audio_url)) {
                ResourceFileEn audio = new ResourceFileEn();
                audio.type = 2;                                                     // 用来代表audio
                audio.id = 0;
                audio.url = question.getQuestionDetail().trunk.audio_url;           // 音频地址
                audios.add(audio);
                isHaveAudio = true;
                questionGuids.add(question.question_guid);//将guid添加进集合
            }
        }

        if (!isHaveAudio) {
            return;        // 该套卷子没有音频
        }

        /**
         * 下载id = 排序后的guid数组经Arrays.toString()转换后的hash
         * */
        Collections.sort(questionGuids);                            //排序数组
        // Sorting first makes the id independent of question order. Guids [b, a] and [a, b] both
        // become the string "[a, b]" and so the same hash, which means the same set of audio
        // questions always maps to the same downloader instance.
        int hashCode = Arrays.toString(questionGuids.toArray()).hashCode();
                Logger.debug("下载", "题目列表生成的下载id = " + hashCode);
        ResourceDownloader.getInstance(hashCode).prepare().download(audios, null);
    }

    /**
     * Receives the list built by the grouping step, with sub-questions folded into their parents.
     */
    public interface QuestionListCallback {
        void onQuestionsLoaded(List<QInfoEntity> questions);
    }

    private static void onPaperSynced(BaseActivity activity, final PaperEntity paper,
                                              String[] userAnswers,
                                              @Nullable String[] userDoneStates) {
    }
}
