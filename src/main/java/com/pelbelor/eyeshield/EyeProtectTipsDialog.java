/*
 * Shows a carousel of six eye-care tips under a title chosen from the minutes of use passed in the
 * arguments. onCreateView reads the minutes into tipType, fills the header via refreshText and
 * builds the tips, dots and endless pager via setupPages. It then starts a Handler loop that turns
 * one page after 3 s and every 15 s after that. The dots in pointsLayout follow the pager position
 * modulo the tip count. onDestroyView clears the handler so the loop stops with the view.
 */
package com.pelbelor.eyeshield;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.pelbelor.yhqk.aphone.R;
import zhl.common.utils.DensityUtils;

public class EyeProtectTipsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Holds one of "type0_15", "type15_30" or "type30". refreshText matches these exact strings.
     */
    private String tipType = "type0_15";
    private int minutes;
    /**
     * Filled by setupPages and read with position % tips.size() by the adapter and the page
     * listener, so it must be filled before the adapter is set.
     */
    private List<TipItem> tips = new ArrayList<>();

    ScaleViewPager pager;
    LinearLayout pointsLayout;
    TextView titleView;
    TextView timeView;

    public static final String KEY_TIME = "KEY_TIME";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no tips the loop ends here, without reposting.
                    if (tips.size() > 0) {

                        // The adapter count is Integer.MAX_VALUE. Starting at 3000 and stepping
                        // every 15 s, the pager would need about a thousand years to reach the
                        // end.
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        handler.sendEmptyMessageDelayed(1, 15 * 1000);//15s一切换
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The minutes go into the arguments bundle under KEY_TIME, so the framework restores them if
     * it recreates the fragment.
     */
    public static EyeProtectTipsDialog newInstance(int minutes) {
        Bundle args = new Bundle();
        args.putInt(KEY_TIME, minutes);
        EyeProtectTipsDialog dialog = new EyeProtectTipsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NiceEyeDialog);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_eye_protect_tips, container, false);
        Bundle args = getArguments();
         // A missing key gives 0, which selects "type0_15".
         minutes = args.getInt(KEY_TIME, 0);
        // Below 15, including negatives, gives "type0_15"; 15 to 29 gives "type15_30"; 30 and up
        // gives "type30". For example, 22 minutes gives "type15_30".
        if (minutes < 15) {
            tipType = "type0_15";
        } else if (minutes >= 15 && minutes < 30) {
            tipType = "type15_30";
        } else {
            tipType = "type30";
        }
        getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = getDialog().getWindow();

        // Views and the exit listener are bound inside this check on the window.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            pager = v.findViewById(R.id.vp_extra_header);
            pointsLayout = v.findViewById(R.id.ll_points);
            titleView = v.findViewById(R.id.tv_title_tip);
            timeView = v.findViewById(R.id.tv_time);
            v.findViewById(R.id.iv_exit).setOnClickListener(this);
        }
        refreshText();
        setupPages();

        // Starting far from 0 lets the user swipe backwards as well. 3000 % 6 = 0, so the first
        // tip shows first.
        pager.setCurrentItem(3000);
        // Drops messages left from an earlier view of this same fragment, so only one loop runs.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 3000);//3s 后
        return v;
    }

    public void refreshText() {
        if (titleView == null || timeView == null) {
            return;
        }
        // There is no default case: an unrecognised tipType leaves the title untouched.
        switch (tipType) {
            case "type0_15":

                titleView.setText(getResources().getString(R.string.eye_normal));
                break;
            case "type15_30":
                titleView.setText(getResources().getString(R.string.eye_tired_15));
                break;
            case "type30":
                titleView.setText(getResources().getString(R.string.eye_tired_30));
                break;
        }
        // Shows the bare number, e.g. "22".
        timeView.setText(minutes + "");
    }

    @Override public void onDestroyView() {
        // Stops the page loop, which would otherwise run on after the dialog closes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.iv_exit) {
            dismiss();
        }
    }

    /**
     * The order matters. The six tips must exist before setupIndicators makes one dot each and
     * before the adapter maps positions onto them. The first and last tips have empty titles.
     */
    private void setupPages() {
        tips.clear();
        TipItem tipItem = new TipItem();
        tipItem.title = "";
        tipItem.content = getResources().getString(R.string.eye_tips1);
        tips.add(tipItem);

        tipItem = new TipItem();
        tipItem.title = getResources().getString(R.string.eye_tips2_title);
        tipItem.content = getResources().getString(R.string.eye_tips2);
        tips.add(tipItem);

        tipItem = new TipItem();
        tipItem.title = getResources().getString(R.string.eye_tips3_title);
        tipItem.content = getResources().getString(R.string.eye_tips3);
        tips.add(tipItem);

        tipItem = new TipItem();
        tipItem.title = getResources().getString(R.string.eye_tips4_title);
        tipItem.content = getResources().getString(R.string.eye_tips4);
        tips.add(tipItem);

        tipItem = new TipItem();
        tipItem.title = getResources().getString(R.string.eye_tips5_title);
        tipItem.content = getResources().getString(R.string.eye_tips5);
        tips.add(tipItem);
        tipItem = new TipItem();
        tipItem.title = "";
        tipItem.content = getResources().getString(R.string.eye_tips6);
        tips.add(tipItem);

        setupIndicators();
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Restyles every dot on each scroll callback. The dot at position % tips.size()
                // becomes a 12×4 dp eye_point_selecte bar; the rest are 4×4 dp round dots. For
                // example, position 3007 gives 3007 % 6 = 1, highlighting the second dot.
                for (int i = 0; i < pointsLayout.getChildCount(); i++) {
                    if (i == position % tips.size()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 4));
                        params.leftMargin = DensityUtils.dip2px(getContext(), 5);
                        params.rightMargin = DensityUtils.dip2px(getContext(), 5);
                        pointsLayout.getChildAt(i).setLayoutParams(params);
                        pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.eye_point_selecte);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4));
                        params.leftMargin = DensityUtils.dip2px(getContext(), 5);
                        params.rightMargin = DensityUtils.dip2px(getContext(), 5);
                        pointsLayout.getChildAt(i).setLayoutParams(params);
                        pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_eye_point_eye);
                    }

                }
            }

            @Override public void onPageSelected(int position) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                // The count is huge so the pager appears endless. Positions map back onto the tips
                // by modulo.
                return Integer.MAX_VALUE;//循环
            }

            @Override public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tips_item, container, false);
                // For example, position 3013 gives 3013 % 6 = 1, so the second tip is shown.
                TipItem tipItem = tips.get(position % tips.size());
                TextView titleView = view.findViewById(R.id.tv_title);
                TextView contentView = view.findViewById(R.id.tv_content);
                // Content-only tips hide the title view so no blank line is left.
                if (TextUtils.isEmpty(tipItem.title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(tipItem.title);
                }
                contentView.setText(tipItem.content);

                // The page is added to the container and the same view is returned as its key.
                // isViewFromObject compares by identity, and destroyItem removes this view.
                container.addView(view);
                return view;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
    }

    /**
     * Clears old dots first so repeated calls do not stack duplicates. Each tip gets one 4×4 dp
     * dot with 5 dp side margins, matching the unselected style used by the page listener. No tips
     * means no dots.
     */
    private void setupIndicators() {
        pointsLayout.removeAllViews();
        int count = tips.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View indicator = new View(getContext());
                indicator.setBackgroundResource(R.drawable.round_eye_point_eye);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4));
                params.leftMargin = DensityUtils.dip2px(getContext(), 5);
                params.rightMargin = DensityUtils.dip2px(getContext(), 5);
                indicator.setLayoutParams(params);
                pointsLayout.addView(indicator);
            }
        }
    }
}
