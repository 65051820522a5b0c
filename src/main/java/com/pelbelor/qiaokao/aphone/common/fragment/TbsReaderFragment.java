/*
 * Fragment that builds its view in code: a FrameLayout holding either a TBS reader showing the
 * file from the path argument, or a centered message naming the file. The path comes in through
 * newInstance's arguments. onCreateView tries to build the reader and falls back to the message in
 * three cases: the reader can't be built, the path isn't an existing regular file, or preOpen
 * refuses the extension. onDestroyView stops the reader if one was built.
 */
package com.pelbelor.qiaokao.aphone.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows a document file (pdf, doc, ppt, txt) in Tencent's TBS reader; where the reader can't open
 * it (no TBS core on the device), a message says so.
 */
public class TbsReaderFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private TbsReaderView readerView;

    public static TbsReaderFragment newInstance(String path) {
        TbsReaderFragment fragment = new TbsReaderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        String path = getArguments().getString(ARG_PATH);
        // Takes the text after the last dot, so "notes.v2.pdf" gives "pdf"; a path with no dot
        // gives the whole path back.
        String ext = path.substring(path.lastIndexOf('.') + 1);
        try {
            // Throws where the TBS core is missing ("Current SDK not support TbsReaderView").
            readerView = new TbsReaderView(getContext(), (command, arg, result) -> {
            });
            root.addView(readerView);
        } catch (IllegalAccessError | RuntimeException e) {
            // Null marks the reader as unusable, which sends the check below to the message
            // branch.
            readerView = null;
        }
        // The file check and preOpen run only with a reader, and preOpen tells whether it can
        // handle this extension.
        if (readerView != null && new File(path).isFile() && readerView.preOpen(ext, false)) {
            Bundle file = new Bundle();
            file.putString(TbsReaderView.KEY_FILE_PATH, path);
            // The reader is given the app cache directory for its temporary files.
            file.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
            readerView.openFile(file);
        } else {
            TextView message = new TextView(getContext());
            message.setId(R.id.tv_document_message);
            message.setGravity(Gravity.CENTER);
            // The message shows only the file name, not the full path.
            message.setText(getString(R.string.document_cannot_open, new File(path).getName()));
            root.addView(message);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // The reader is null when building it failed, so there is nothing to stop.
        if (readerView != null) {
            readerView.onStop();
        }
        super.onDestroyView();
    }
}
