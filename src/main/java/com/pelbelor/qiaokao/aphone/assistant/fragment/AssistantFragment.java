/*
 * Runs a three-step chain. Subjects load into tabs; choosing a tab loads that subject's resources;
 * selecting a resource loads whatever content its type needs. Each answer arrives through an
 * AssistantViewModel LiveData observed in onActivityCreated, and a show method puts it into one
 * shared content list. The examination field remembers the resource in view, so a retry reloads
 * only that resource and the catalogue dialog pages the same one. Views and adapters are built in
 * onCreateView, and loading starts only after every observer is wired.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ContentIndexAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ExamListAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ExamPageAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ExaminationAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.SubjectAdapter;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CatalogDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.AssistantViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CatalogViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Assistant tab: subject tabs, the resources of the chosen subject, and what the chosen
 * resource holds. A book (type 1) shows its pages, picked through its catalogue, with a page
 * index; a paper (type 0) its question tree; a course (type 3) its videos. A question opens its
 * video. Made with a ReqChannel it shows that one resource only.
 */
public class AssistantFragment extends QKBaseFragment {
    /**
     * Values matched against RspExamination.type in selectExamination. Any other value, 0
     * included, is shown as a question tree.
     */
    private static final int TYPE_BOOK = 1;
    private static final int TYPE_COURSE = 3;

    private AssistantViewModel viewModel;
    /**
     * Scoped to the host activity rather than this fragment, so any other code fetching it from
     * the same activity gets this same instance.
     */
    private CatalogViewModel catalogViewModel;
    private TabLayout tabLayout;
    /**
     * One list serves all three content kinds; selectExamination swaps its adapter.
     */
    private RecyclerView contentView;
    private RecyclerView indexView;
    private TextView catalogView;
    private ExaminationAdapter examinationAdapter;
    private ExamPageAdapter pageAdapter;
    private ContentIndexAdapter indexAdapter;
    private SubjectAdapter subjectAdapter;
    private ExamListAdapter examListAdapter;
    /**
     * The resource in view. It is null before the first selection and again from the moment a new
     * subject starts loading.
     */
    private RspExamination examination;

    public static AssistantFragment newInstance() {
        return new AssistantFragment();
    }

    /**
     * Fixed-resource mode: loadData finds the channel, hides the subject tabs and loads only this
     * resource.
     */
    public static AssistantFragment newInstance(ReqChannel channel) {
        AssistantFragment fragment = new AssistantFragment();
        Bundle args = new Bundle();
        // Must be the same key that loadData reads back.
        args.putParcelable("KEY_FIRST", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_subject_fragment, container, false);
        tabLayout = view.findViewById(R.id.tab_subject);
        catalogView = view.findViewById(R.id.tv_catalog);
        contentView = view.findViewById(R.id.recycleView);
        contentView.setLayoutManager(new LinearLayoutManager(getContext()));
        indexView = view.findViewById(R.id.rv_content_index);
        indexView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerView examinationView = view.findViewById(R.id.rv_examination);
        examinationView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        examinationAdapter = new ExaminationAdapter(R.layout.assistant_examination_item);
        examinationAdapter.setOnItemClickListener((adapter, v, position) -> selectExamination(examinationAdapter.getItem(position)));
        examinationView.setAdapter(examinationAdapter);
        pageAdapter = new ExamPageAdapter(getContext(), R.layout.assistant_exam_page_item);
        indexAdapter = new ContentIndexAdapter(R.layout.assistant_content_index_item);
        // Index entries hold positions in the page list, so tapping one scrolls the content to
        // that page.
        indexAdapter.setOnItemClickListener((adapter, v, position) -> contentView.scrollToPosition(indexAdapter.getItem(position).index));
        indexView.setAdapter(indexAdapter);
        // Starts with no data; showQuestionTree fills it.
        subjectAdapter = new SubjectAdapter(null);
        subjectAdapter.setOnItemClickListener(this::onTreeItemClick);
        // A question tap marks that question selected and redraws the whole tree before opening
        // its video, so the highlight follows the last question opened.
        subjectAdapter.setListener(guidItem -> {
            subjectAdapter.setSelectedQuesGuid(guidItem.ques_guid);
            subjectAdapter.notifyDataSetChanged();
            VideoPlayActivity.start(getContext(), guidItem.ques_guid);
        });
        examListAdapter = new ExamListAdapter(R.layout.assistant_exam_list_item);
        examListAdapter.setOnItemClickListener((adapter, v, position) -> VideoPlayActivity.start(getContext(), examListAdapter.getItem(position).ques_guid));
        catalogView.setOnClickListener(v -> openCatalog());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AssistantViewModel.class);
        // Activity scope, unlike viewModel above, which is scoped to this fragment.
        catalogViewModel = ViewModelProviders.of(getActivity()).get(CatalogViewModel.class);
        viewModel.getSubjectList().observe(this, this::showSubjects);
        viewModel.examinations.observe(this, this::showExaminations);
        viewModel.pages.observe(this, this::showPages);
        viewModel.questionTree.observe(this, this::showQuestionTree);
        viewModel.videoList.observe(this, this::showVideoList);
        // Any failure from the assistant model shows its message and replaces the content with the
        // error view; onRetry then runs loadData again.
        viewModel.getResourceState().observe(this, resource -> {
            showError(resource);
            showErrorView();
        });
        // Catalogue errors are only passed to showError; they do not switch to the error view.
        catalogViewModel.getResourceData().observe(this, this::showError);
        // The loading layout is set up first because loadData begins by showing it.
        initLoadingLayout();
        loadData();
    }

    @Override
    protected void loadData() {
        showLoadingView();
        // Arguments are null when the no-argument newInstance was used, and the channel is then
        // null too.
        ReqChannel channel = getArguments() == null ? null : getArguments().getParcelable("KEY_FIRST");
        if (channel != null) {
            tabLayout.setVisibility(View.GONE);
            // Only the id and type are known here, so name stays null; a book made this way gets a
            // null title prefix.
            RspExamination item = new RspExamination();
            item.learning_res_id = channel.learning_res_id;
            item.type = channel.type;
            selectExamination(item);
        } else if (examination != null) {
            selectExamination(examination);
        } else {
            ReqSubject request = new ReqSubject();
            request.type = 1;
            request.agency_id = 1;
            request.op_path = "learningres.learningresinfo.getsubjectlistbytype";
            viewModel.loadSubjects(request);
        }
    }

    @Override
    protected void onRetry() {
        loadData();
    }

    private void showSubjects(List<RspSubject> subjects) {
        // Old listeners are dropped before the tabs are rebuilt, so a reload does not stack a
        // second listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (RspSubject subject : subjects) {
            // Each tab keeps its RspSubject as a tag so the listener can get it back.
            tabLayout.addTab(tabLayout.newTab().setText(subject.subject_name).setTag(subject));
        }
        // The listener is attached only after the tabs exist, so the automatic selection of the
        // first added tab loads nothing. The first subject is loaded explicitly below, once.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadExaminations((RspSubject) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (subjects.isEmpty()) {
            showEmptyView();
        } else {
            loadExaminations(subjects.get(0));
        }
    }

    private void loadExaminations(RspSubject subject) {
        showLoadingView();
        // Cleared so that a retry during this load fetches the subjects again instead of reopening
        // a resource from the previous subject.
        examination = null;
        viewModel.loadExaminations(subject.subject);
    }

    private void showExaminations(List<RspExamination> list) {
        examinationAdapter.setNewData(list);
        if (list.isEmpty()) {
            // nothing of the last subject stays: its catalogue, page index and rows go
            catalogView.setVisibility(View.GONE);
            indexView.setVisibility(View.GONE);
            contentView.setAdapter(null);
            showEmptyView();
        } else {
            // The first resource is selected automatically, just as the first tab was.
            selectExamination(list.get(0));
        }
    }

    private void selectExamination(RspExamination item) {
        // Stored first, because openCatalog and a later loadData both use it.
        examination = item;
        examinationAdapter.setSelected(item);
        // A full redraw clears the old highlight and shows the new one.
        examinationAdapter.notifyDataSetChanged();
        boolean book = item.type == TYPE_BOOK;
        catalogView.setVisibility(book ? View.VISIBLE : View.GONE);
        indexView.setVisibility(book ? View.VISIBLE : View.GONE);
        // Resets the label, replacing a catalogue entry name left over from the previous book.
        catalogView.setText(R.string.assistant_catalog);
        if (book) {
            pageAdapter.setTitlePrefix(item.name);
            contentView.setAdapter(pageAdapter);
            catalogViewModel.loadCatalog(item.learning_res_id);
            // Page code 0 is the same value a catalogue entry without a page carries.
            viewModel.loadPages(item.learning_res_id, 0);
        } else if (item.type == TYPE_COURSE) {
            contentView.setAdapter(examListAdapter);
            viewModel.loadVideoList(item.learning_res_id);
        } else {
            contentView.setAdapter(subjectAdapter);
            viewModel.loadQuestionTree(item.learning_res_id);
        }
    }

    private void openCatalog() {
        CatalogDialog dialog = CatalogDialog.newInstance(examination);
        // Picking an entry closes the dialog, shows the entry name as the label, and reloads the
        // current book's pages from that entry's page_code.
        dialog.setItemClickListener((entity, catalogDialog) -> {
            catalogDialog.dismiss();
            catalogView.setText(entity.name);
            viewModel.loadPages(examination.learning_res_id, entity.page_code);
        });
        dialog.show(getChildFragmentManager());
    }

    private void showPages(List<RspExamContent.ResourceModule> modules) {
        hideStateView();
        pageAdapter.setNewData(modules);
        // Builds one index entry per page, using its list position. For example, pages named A, B,
        // C give entries 0 "A", 1 "B", 2 "C", and tapping "C" scrolls to position 2.
        List<ContentIndex> indexes = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            ContentIndex index = new ContentIndex();
            index.index = i;
            index.indexStr = modules.get(i).module_name;
            indexes.add(index);
        }
        indexAdapter.setNewData(indexes);
    }

    private void showQuestionTree(List<SubjectFirstItem> tree) {
        hideStateView();
        // The adapter gets its own copy. Rows inserted when groups expand go into the adapter's
        // data, and the list held by the view model is left as it was.
        subjectAdapter.setNewData(new ArrayList<>(tree));
        // Every group opens at once, so all parts and questions are visible without a tap.
        subjectAdapter.expandAll();
    }

    private void showVideoList(List<RspExamListItem> list) {
        hideStateView();
        examListAdapter.setNewData(list);
    }

    private void onTreeItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        // Only group rows respond here; part rows ignore taps, and question taps go through the
        // listener set in onCreateView.
        if (item instanceof SubjectFirstItem) {
            if (((SubjectFirstItem) item).isExpanded()) {
                // The click position counts data rows only, while expand and collapse count header
                // rows too, so the header count is added. For example, with one header, data row 2
                // is expanded at 3.
                adapter.collapse(position + adapter.getHeaderLayoutCount());
            } else {
                adapter.expand(position + adapter.getHeaderLayoutCount());
            }
        }
    }
}
