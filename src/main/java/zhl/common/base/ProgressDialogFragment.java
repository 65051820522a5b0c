/*
 * Builds a loading dialog whose layout id and message travel in the arguments bundle, so
 * onCreateView can read them whenever the fragment is created. onCreateView inflates the layout
 * and puts the message into the first TextView that findText reaches. onCancel forwards a user's
 * cancel to the listener given to newInstance.
 */
package zhl.common.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A progress dialog from a layout; the message goes into the layout's first TextView. A user's
 * cancel is passed to the listener.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String KEY_LAYOUT = "layout";
    private static final String KEY_MESSAGE = "message";
    private DialogInterface.OnCancelListener cancelListener;

    public static ProgressDialogFragment newInstance(int layoutId, String message, DialogInterface.OnCancelListener listener, boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT, layoutId);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        fragment.cancelListener = listener;
        // With cancelable false the user can't cancel the dialog, so neither onCancel nor the
        // listener runs for a back press.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(KEY_LAYOUT), container, false);
        String message = getArguments().getString(KEY_MESSAGE);
        TextView text = findText(view);
        // A null message keeps whatever text the layout already has.
        if (text != null && message != null) {
            text.setText(message);
        }
        return view;
    }

    /**
     * Searches depth-first, checking a parent before its children. For a LinearLayout holding a
     * ProgressBar and then a FrameLayout with a TextView, the TextView inside the FrameLayout is
     * returned; null means the layout has no TextView.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only when the dialog is cancelled; dismissing it does not come through here.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
