/*
 * Tests QuestionHelper's static helpers under Robolectric, together with the caches they share.
 * createQuestionView is checked for each model_id from 2 to 15 against the view class it must
 * build. syncPaperAnswers and submitPaper are checked against PaperCache and AnswerCache entries
 * found by paper_type and business_id. collectQuestionIds filtering and preloadAudio fetching a
 * file through ResourceDownloader complete the set. Question entities are built by
 * QuestionViewsTest.question from the JSON-like text shown, and state builds the exam view state.
 */
package com.pelbelor.qiaokao.aphone.common.question.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.pelbelor.qiaokao.aphone.common.ad.AnswerCache;
import com.pelbelor.qiaokao.aphone.common.ad.PaperCache;
import com.pelbelor.qiaokao.aphone.common.download.ResourceDownloader;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.ui.question.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.StandIn;

import static com.pelbelor.qiaokao.aphone.common.ui.question.QuestionViewsTest.question;
import static com.pelbelor.qiaokao.aphone.common.ui.question.QuestionViewsTest.state;

@RunWith(RobolectricTestRunner.class)
public class QuestionHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void createsTheViewOfEachModelBoundToItsData() throws Exception {
        // Indexed by model_id: models 5 and 6 share MultiChoiceQuestionView, and model 10 has no
        // view, like 0 and 1, which the loop skips by starting at 2.
        Class<?>[] expected = {null, null, FillBlankQuestionView.class, ClozeQuestionView.class, ChoiceQuestionView.class,
                MultiChoiceQuestionView.class, MultiChoiceQuestionView.class, WordFillingView.class, ReadingQuestionView.class,
                TargetLinkView.class, null, EssayQuestionView.class, MediaQuestionView.class, ConversationView.class,
                OrderQuestionView.class, MatchQuestionView.class};
        for (int model = 2; model < expected.length; model++) {
            if (expected[model] == null) {
                // For model 10 only a model_id is given, and createQuestionView must return null.
                assertNull(QuestionHelper.createQuestionView(activity, question("{model_id:" + model + "}"), state(QSchema.Schema_Exam, true)));
                continue;
            }
            // The same full question is used for every model: a stem, one target, one arrow and
            // one model 4 sub question, each with guids built from the model number.
            QInfoEntity info = question("{question_guid:'q" + model + "',model_id:" + model + ",answer:'1',"
                    + "question_detail:{trunk:{content:'Stem " + model + "'},targets:[{id:1,text:'a'}],arrows:[{id:1,text:'b'}]},"
                    + "subQuestionList:[{question_guid:'s" + model + "',model_id:4,answer:'1',"
                    + "question_detail:{trunk:{content:'Sub'},targets:[{id:1,text:'a'}]}}]}");
            BaseQuestionView view = QuestionHelper.createQuestionView(activity, info, state(QSchema.Schema_Exam, true));
            assertEquals(expected[model], view.getClass());
            // The view must keep the very entity passed in, not a copy.
            assertSame(info, view.getQuestionInfo());
        }
    }

    @Test
    public void submitMarksThePaperWhenCachedAnswersAreInvalid() throws Exception {
        PaperEntity cached = new PaperEntity();
        cached.paper_type = 3;
        cached.business_id = 42;
        cached.take_time = 95;
        cached.last_question_index = 4;
        // The cached paper and the cached answer share paper_type 3 and business_id 42 with the
        // paper below, which is how the helpers find them.
        PaperCache.getInstance().saveOrUpdate(cached);
        QUserAnswerEntity broken = new QUserAnswerEntity();
        broken.paper_type = 3;
        broken.business_id = 42;
        broken.question_guid = "g7";
        // This answer is marked as submittable but carries no answer text, and the cache lists it
        // as invalid.
        broken.can_submit = true;
        AnswerCache.getInstance().saveOrUpdate(broken);

        PaperEntity paper = new PaperEntity();
        paper.paper_type = 3;
        paper.business_id = 42;
        // Sync copies take_time 95 and last_question_index 4 from the cached paper, while score
        // stays -1 since nothing has been marked.
        QuestionHelper.syncPaperAnswers(null, paper, null, null);
        assertEquals(95, paper.take_time);
        assertEquals(4, paper.last_question_index);
        assertEquals(-1, paper.score);

        // Submitting sets source_value to the business id as text and, with an invalid cached
        // answer, sets score to ERROR_SCORE; g7 is still listed as invalid afterwards.
        QuestionHelper.submitPaper(null, paper, null, null, 0);
        assertEquals("42", paper.source_value);
        assertEquals(QuestionHelper.ERROR_SCORE, paper.score);
        assertArrayEquals(new String[]{"g7"}, AnswerCache.getInstance().findInvalidGuids(AnswerCache.getInstance().getAnswers(paper)));

        // Giving the answer text makes it valid; with score reset to -1, a second submit leaves it
        // at -1, so ERROR_SCORE comes only from invalid answers.
        broken.answer = "b";
        AnswerCache.getInstance().saveOrUpdate(broken);
        paper.score = -1;
        QuestionHelper.submitPaper(null, paper, null, null, 0);
        assertEquals(-1, paper.score);
    }

    @Test
    public void collectDropsHiddenQuestions() {
        // Question a has classify 2 and no parent, question b has classify 3 and a parent guid.
        List<QInfoEntity> list = new ArrayList<>(Arrays.asList(question("{question_guid:'a',classify:2}"),
                question("{question_guid:'b',classify:3,parent_guid:'p'}")));
        // collectQuestionIds changes the list it is given; here only b is left.
        QuestionHelper.collectQuestionIds(null, list, null);
        assertEquals(1, list.size());
        assertEquals("b", list.get(0).question_guid);
    }

    @Test
    public void preloadDownloadsAudioForThePlayer() throws Exception {
        File source = new File(activity.getCacheDir(), "tone.mp3");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // A file URL on local storage; before any download getLocalPath returns the URL itself.
        String url = source.toURI().toString();
        assertEquals(url, ResourceDownloader.getLocalPath(url));

        // Question b has an empty trunk with no audio_url, and the call must still go through for
        // the list.
        QuestionHelper.preloadAudio(Arrays.asList(question("{question_guid:'a',question_detail:{trunk:{audio_url:'" + url + "'}}}"),
                question("{question_guid:'b',question_detail:{trunk:{}}}")));
        // The download finishes off the main thread, so the test polls until getLocalPath returns
        // a different path, then checks that the copy holds the three bytes written.
        StandIn.await(() -> !url.equals(ResourceDownloader.getLocalPath(url)));
        assertEquals(3, new File(ResourceDownloader.getLocalPath(url)).length());
    }
}
