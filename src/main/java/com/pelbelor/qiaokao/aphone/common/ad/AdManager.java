/*
 * Keeps one promotional ad record per ad type in a local table and decides when to show it as a
 * full-screen dialog. A caller starts at showAd, which goes to showAdOrRequest. That method reads
 * the stored ad through getShowableAd, either shows it and stamps last_show_time through
 * markShown, or fetches new ads with requestAd. Every reply or failure of that request calls
 * showAdOrRequest again with forceShow set. Fetched ads replace the stored ones through saveAds,
 * which keeps the previous last_show_time, so a refresh does not restart the display interval.
 * Database errors are printed and swallowed, and the affected call does nothing or returns null.
 */
package com.pelbelor.qiaokao.aphone.common.ad;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.common.ad.db.BaseDao;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AdShowRecord;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.helper.MessageJumper;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestExecutor;
import zhl.common.request.RequestFactory;
import zhl.common.utils.DensityUtils;
import zhl.common.utils.JsonHp;
import zhl.common.utils.Logger;

/**
 * 广告管理
 **/
public class AdManager extends BaseDao<AdEntity> {
    /**
     * Created on the first getInstance call and shared by every caller, including the request
     * callbacks, which reach it through getInstance().
     */
    private static AdManager instance;

    private AdManager() {
        super(AdEntity.class);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * 保存广告信息
     **/
    public void saveAds(List<AdEntity> ads) {
        try {
            // The type of the first ad selects which stored rows are replaced, so every ad in one
            // call is expected to share that type.
            if (ads != null && ads.size() > 0) {
                List<AdEntity> dbAds = findAllByType(ads.get(0).type);
                if (dbAds != null && dbAds.size() > 0) {
                    AdEntity dbAd = dbAds.get(0);
                    for (AdEntity ae : ads) {
                        // The display time of the first stored ad is copied to every new ad, so a
                        // new batch must still wait out the interval left by the last display.
                        ae.last_show_time = dbAd.last_show_time;
                    }
                    deleteAds(dbAds);
                }
                // Old rows are deleted before the new ones are saved, so afterwards the table
                // holds only this batch for the type.
                super.saveOrUpdateAll(ads);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得可展示的ad
     **/
    private AdEntity getShowableAd(int adType) {
        AdEntity ad = findAdByType(adType);
        // An ad with no image or with an interval of zero or less is never shown, whatever its
        // last display time.
        if (ad != null && !TextUtils.isEmpty(ad.image_url) && ad.interval_time > 0) {
            // Example: last_show_time 1000, now 1300, interval_time 600 gives 300, which is below
            // 600, so null is returned; at 1600 the ad is returned. Math.abs makes a
            // last_show_time later than now count by its distance as well.
            int lastTime = Math.abs(currentTimeSeconds() - ad.last_show_time);
            return lastTime >= ad.interval_time ? ad : null;
        }
        return null;
    }

    public void markShown(AdEntity adEntity) {
        if (adEntity != null) {
            try {
                // The stored row with the same id is stamped when there is one; otherwise the
                // given entity is stamped and inserted.
                AdEntity entity = findById(adEntity.id);

                if (entity != null) {
                    entity.last_show_time = currentTimeSeconds();
                    super.saveOrUpdate(entity);
                } else {
                    adEntity.last_show_time = currentTimeSeconds();
                    super.saveOrUpdate(adEntity);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 网络请求广告接口
     **/
    private void requestAd(final BaseActivity activity, final int adType) {
        // The request is built with the fixed value 2 and the ad type, the same pair that is
        // passed to AdShowRecord.
        RequestExecutor.execute(RequestFactory.create(2, adType), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider gsonProvider) {
                // The request time is recorded for any answer, so a not-success one is not asked
                // again at once.
                AdShowRecord.saveRequestTime(2, adType);
                if (gsonProvider.isSuccess()) {

                    List<AdEntity> ads = (List<AdEntity>) gsonProvider.getData();
                    if ((ads != null) && !ads.isEmpty()) {
                        getInstance().saveAds(ads);
                    } else {
                        // An empty successful answer removes the stored ads of this type, so
                        // getShowableAd finds nothing until a later request returns ads.
                        deleteByType(adType);
                        Logger.log("暂无广告");
                    }
                }

                if (activity != null) {
                    // forceShow true skips the interval_time branch, so a showable ad found after
                    // the request is shown at once.
                    showAdOrRequest(activity, adType, true);
                }

            }

            @Override
            public void onFailure(Request request, String error) {
                if (activity != null) {
                    // On failure the request time is saved only when an activity was given, before
                    // showing any stored ad.
                    AdShowRecord.saveRequestTime(2, adType);
                    showAdOrRequest(activity, adType, true);
                }
            }
        });

    }


    //获取当前时间(秒)
    private int currentTimeSeconds() {
        // Whole seconds since the epoch, cast to int, in the same unit as last_show_time and
        // interval_time.
        return (int) (System.currentTimeMillis() / 1000);
    }


    public AdEntity findAdByType(int type) {
        try {
            // Returns the first row of the type, or null when no row matches or the query throws.
            return super.findFirst(Selector.from(classT).where("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据类型查询广告
     **/
    public List<AdEntity> findAllByType(int adType) {
        try {

            return super.findAll(Selector.from(classT).where("type", "=", adType));

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByType(Object value) {
        try {
            // Removes every row of the given type in one statement, not only the first.
            delete(WhereBuilder.b("type", "=", value));
            Log.e("deleteByType", "success");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAds(List<AdEntity> list) {
        try {
            super.deleteAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示广告
     **/
    public void showAd(final BaseActivity activity, final int adType) {
        showAdOrRequest(activity, adType, false);
    }

    /**
     * 显示广告或请求广告
     * forceShow  强制展示广告
     **/
    private void showAdOrRequest(final BaseActivity activity, final int adType, boolean forceShow) {
        final AdEntity adEntity = getInstance().getShowableAd(adType);
        if (adEntity != null) {
            // A stored ad is shown directly when forced or when its last_show_time equals the
            // value -100123. Otherwise the request time is saved and fresh ads are fetched, and
            // the callback then shows the result.
            if (forceShow || adEntity.last_show_time == -100123) {
                showAdDialog(activity, adEntity);
                markShown(adEntity);
            } else {
                AdShowRecord.saveRequestTime(2, adType);
                requestAd(activity, adType);
            }
        }

        // This check runs even after one of the branches above, so one call can show an ad and
        // also start a request.
        if (AdShowRecord.needRequest(2, adType)) {
            requestAd(activity, adType);
        }
    }

    /**
     * 显示广告弹框
     **/
    private void showAdDialog(final BaseActivity activity, final AdEntity adEntity) {
        if (adEntity == null || TextUtils.isEmpty(adEntity.image_url)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.AdDialog);
        // The window is sized to the full screen before the content is set.
        dialog.getWindow().getAttributes().width = DensityUtils.getScreenWidth(activity);
        dialog.getWindow().getAttributes().height = DensityUtils.getScreenHeight(activity);
        dialog.setContentView(R.layout.dialog_main_promotion);
        // Back and outside touches are both disabled, so the dialog closes only through the close
        // icon or a content click that parses a jump.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView closeImg = dialog.findViewById(R.id.iv_close);
        SimpleDraweeView contentImg = dialog.findViewById(R.id.iv_img);
        ImageUtils.loadImage(contentImg, ImageUtils.toUri(adEntity.image_url));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(activity, dialog, adEntity);
            }
        });

        dialog.show();
    }

    /**
     * 广告点击行为
     **/
    private void onAdClick(BaseActivity activity, Dialog dialog, AdEntity adEntity) {
        // With no jump_op, a click on the image does nothing and the dialog stays open.
        if (adEntity == null || dialog == null || TextUtils.isEmpty(adEntity.jump_op)) {
            return;
        }

        /*广告跳转**/
        try {
            JumpOpEntity objJumpOp = JsonHp.getGson().fromJson(adEntity.jump_op, JumpOpEntity.class);
            if (objJumpOp != null) {
                // An op_type of -1 skips the jump but still closes the dialog.
                if (objJumpOp.op_type != -1) {
                    MessageJumper.dispatchJump(activity, objJumpOp, false);
                }
            }
            // A jump_op that fails to parse throws before this line, so the dialog stays open and
            // the error is ignored.
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
