/*
 * Base fragment holding a page counter, a loading dialog and URL hooks. showLoading with a
 * FragmentManager creates a LoadingFragment tagged "Loading" and shows it with a fixed text. The
 * no-argument showLoading dismisses that dialog.
 */
package com.briverex.yueyang.main.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.briverex.yueyang.ctrl.loading.LoadingFragment;

public class OtherBaseFragment extends Fragment {

    /**
     * 1-based page number; NewsFragment keeps its own CurrentPage.
     */
    public int currentPagte = 1;           // 当前页数

    /**
     * - Loading fragment control
     */
    private LoadingFragment dialog;

    public View mView;


    /**
     * Each call creates a new dialog and replaces the stored reference, so the no-argument
     * showLoading only dismisses the latest one.
     */
    public void showLoading(FragmentManager fragmentManager, String msg) {
        dialog = new LoadingFragment();
        dialog.show(fragmentManager, "Loading");
        dialog.setMsg("数据加载中...");
    }

    /**
     * Each URL hook here returns an empty string whatever its arguments, unless a subclass
     * overrides it.
     */
    public String getNewUrl(String news_list_url) {
        return "";
    }

    public String getCommonUrl(String news_list_url, String flag) {
        return "";
    }

    public String getLocalUrl(String category_url, String city) {
        return "";
    }

    public String getFangUrl(String news_list_url, String type) {
        return "";
    }

    public String getPhotosUrl(String news_list_url) {
        return "";
    }

    public String getReDianPicsUrl(String redian_url) {
        return "";
    }

    public String getDuJiaPicsUrl(String dujia_url) {
        return "";
    }

    public String getMingXingPicsUrl(String mingxing_url) {
        return "";
    }

    public String getTiTanPicsUrl(String titan_url) {
        return "";
    }

    public String getMeiTuPicsUrl(String meitu_url) {
        return "";
    }

    public String getSinaJingXuan(String sina_news_url) {
        return "";
    }

    public String getSinaQuTu(String sina_img_url) {
        return "";
    }

    public String getSinaMeiTu(String sina_img_url) {
        return "";
    }

    public String getSinaGuShi(String sina_img_url) {
        return "";
    }

    public String getVideoUrl(String video_url, String cata_pid) {
        return "";
    }

    // 关闭正在显示的加载对话框
    public void showLoading() {
        // Does nothing if no dialog was created or it is not shown as a dialog.
        if (dialog != null && dialog.getShowsDialog()) {
            dialog.dismiss();
        }
    }

    /**
     * 判断图片地址是否为空
     *
     * @param imgUrl 图片地址
     * @return true imgUrl为空
     */
    public boolean isNullString(String imgUrl) {
        // Returns true for both null and a zero-length string.
        return TextUtils.isEmpty(imgUrl);
    }

}
