/*
 * Turns a layout into a dialog fragment. onCreateDialog drops the title bar, onCreateView inflates
 * getLayoutId() and hands convertView a DialogViewHolder over it, and onStart applies the
 * outside-touch setting and the width to the window. The setters return the dialog for chaining
 * and must run before show, since onStart reads their values. show tags the fragment with the
 * subclass's simple name.
 */
package zhl.common.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A dialog from a layout: subclasses give the layout and fill its views in convertView. The width
 * is in dp (0: the layout's own); outCancel lets a touch outside close it.
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    private int width;
    private boolean outCancel = true;

    public abstract int getLayoutId();

    public abstract void convertView(DialogViewHolder holder, BaseFragmentDialog dialog);

    public BaseFragmentDialog setWidth(int widthDp) {
        this.width = widthDp;
        return this;
    }

    public BaseFragmentDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content, which is why
        // this happens here rather than in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // A dialog fragment used as an embedded view has no dialog window, and then nothing is
        // applied.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(outCancel);
        if (width > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Converts dp to pixels with rounding: 250 dp at density 2.625 gives 656.25 + 0.5,
            // truncated to 656.
            params.width = (int) (width * getResources().getDisplayMetrics().density + 0.5f);
            dialog.getWindow().setAttributes(params);
        }
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
