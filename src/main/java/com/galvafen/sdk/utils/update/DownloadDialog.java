/*
 * Shows an upgrade prompt with a description, cancel and confirm buttons, and a hidden progress
 * area, and switches between the prompt, downloading and finished layouts. Confirm calls back to
 * the owner through IButtonClick, which starts the download. The callback from getDownloadCallback
 * then drives the progress views, restores the prompt on failure, and on success reveals the
 * install button and launches the installer. Forced upgrades hide cancel, block dismissal and keep
 * the dialog open after confirm.
 */
package com.galvafen.sdk.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.model.bean.VariableSetting;

import java.math.BigDecimal;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_updateLogo;
    private TextView tv_Desc;

    ProgressBar pb_progressBar;
    TextView tv_downloadPercent;
    TextView tv_downloadSize;
    Button bt_install;

    private Button bt_Cancel;
    private Button bt_confirm;
    private IButtonClick mButtonClick;

    private VariableSetting.Upgrade mUpgrade;
    View downloadLayer;
    View mContentBottomLayer;

    /**
     * Set by onStart; the sizes shown in onProgress are derived from it.
     */
    long totalSize = Long.MIN_VALUE;
    Context mContext;
    String installApkPath;

    public DownloadDialog(Context context, VariableSetting.Upgrade setting, IButtonClick params) {
        // The theme and every view id are looked up by resource name through
        // GalvaFenResourceUtils, so the named resources must exist.
        super(context, GalvaFenResourceUtils.getStyle(context, "xy_dialog"));
        this.mContext = context;
        this.mUpgrade = setting;
        mButtonClick = params;
        initView();
        initData();
    }

    /**
     * Formats a byte count with two decimals rounded up, in megabytes when that value exceeds 1
     * and in kilobytes otherwise. For example, 1 572 864 bytes gives 1.5MB. 512 000 bytes gives
     * 0.49 MB, which is not above 1, so it shows 500.0KB. Exactly 1 048 576 bytes gives 1024.0KB.
     */
    final String bytes2kb(long bytes) {
        //先求出MB的精度
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");

        //求KB的精度
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    private void initData() {
        bt_Cancel.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        bt_install.setOnClickListener(this);

        // With cancel hidden and back or outside touch disabled, the user cannot close a forced
        // upgrade dialog.
        if (mUpgrade.getIsForce() == 1) {//强制升级
            bt_Cancel.setVisibility(View.GONE);
            setCancelable(false);
        }
        tv_Desc.setText(mUpgrade.getDesc());
        // Progress runs from 0 to 100, matching the whole percent computed in onProgress.
        pb_progressBar.setMax(100);
    }

    private void initView() {
        setContentView(GalvaFenResourceUtils.getLayout(mContext, "xy_dialog_download_view"));
        tv_Desc = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_view_desc"));
        downloadLayer = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_layer_middle"));
        pb_progressBar = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_view_progressbar"));
        tv_downloadPercent = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_percent"));
        tv_downloadSize = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_file_size"));
        bt_Cancel = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_btn_cancel"));
        bt_confirm = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_btn_confirm"));
        mContentBottomLayer = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_layer_bottom"));
        bt_install = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_btn_install"));
        iv_updateLogo = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_layer_top"));
    }

    /**
     * Returns false when there is no active network or the lookup throws, so show then warns about
     * mobile data.
     */
    private boolean isConnectWIFI() {
        boolean result = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                result = (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public DownLoader.DownLoadCallback getDownloadCallback() {
        return new DownLoader.DownLoadCallback() {
            @Override
            public void onFail() {
                statusRestart();
                LogUtils.d("download onFail:");
            }

            @Override
            public void onProgress(float rate) {
                LogUtils.d("download onProgress:" + rate);
                // rate is treated as a fraction and truncated to a whole percent. With totalSize 2
                // 000 000 and rate 0.456, progress is 45 and the current size is 900 000 bytes,
                // shown as 878.91KB/1.91MB.
                int progress = (int) (rate * 100);
                pb_progressBar.setProgress(progress);
                tv_downloadPercent.setText(progress + "%");
                long currentSize = totalSize * progress / 100;
                tv_downloadSize.setText(bytes2kb(currentSize) + "/" + bytes2kb(totalSize));
            }

            @Override
            public void onStart(long fileTotalSize) {
                LogUtils.d("download fileTotalSize:" + fileTotalSize);
                totalSize = fileTotalSize;
            }

            // Switches to the finished layout and keeps the path, so the install button can rerun
            // the installer if the automatic launch is dismissed.
            @Override
            public void onSuccess(String filePath) {
                LogUtils.d("download onSuccess:" + filePath);
                bt_install.setVisibility(View.VISIBLE);
                mContentBottomLayer.setVisibility(View.GONE);
                downloadLayer.setVisibility(View.GONE);
                installApkPath = filePath;
                DefaultPackageInstaller.installApk(mContext, installApkPath);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Confirm always notifies the owner. Only non-forced upgrades close the dialog, since
        // their progress goes to a notification instead.
        if (v == bt_Cancel) {
            dismiss();
        } else if (v == bt_confirm) {
            mButtonClick.onPositive();
            if (mUpgrade.getIsForce() != 1) {
                dismiss();
            }
        } else if (v == bt_install) {
            DefaultPackageInstaller.installApk(mContext, installApkPath);
        }

    }


    /**
     * The mobile data warning appears each time the dialog is shown off Wi-Fi, after the dialog
     * itself is displayed.
     */
    @Override
    public void show() {
        super.show();
        if (!isConnectWIFI())
            Toast.makeText(getContext(), "请注意,您正在使用移动流量数据", Toast.LENGTH_LONG).show();
    }

    /**
     * Downloading layout: hides the description and buttons, shows the progress area with progress
     * reset to 0, and sets the downloading icon.
     */
    public void statusCalculatedData() {
        downloadLayer.setVisibility(View.VISIBLE);
        pb_progressBar.setProgress(0);
        tv_downloadPercent.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_percent_hint"));
        tv_downloadSize.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_precess_hint"));
        mContentBottomLayer.setVisibility(View.GONE);
        bt_install.setVisibility(View.GONE);
        iv_updateLogo.setImageResource(GalvaFenResourceUtils.getDrawable(mContext, "xy_icon_upgrade_downloading"));
        tv_Desc.setVisibility(View.GONE);
    }

    /**
     * Prompt layout used after a failed download so the user can confirm again. An empty
     * description is replaced by a default prompt text.
     */
    public void statusRestart() {
        downloadLayer.setVisibility(View.GONE);
        mContentBottomLayer.setVisibility(View.VISIBLE);
        tv_Desc.setVisibility(View.VISIBLE);
        tv_Desc.setText("".equals(mUpgrade.getDesc()) ? "发现新版本,请下载更新" : mUpgrade.getDesc());
        iv_updateLogo.setImageResource(GalvaFenResourceUtils.getDrawable(mContext, "xy_icon_upgrade_prompt"));
        bt_install.setVisibility(View.GONE);
        pb_progressBar.setProgress(0);
        tv_downloadPercent.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_precess_hint"));
        tv_downloadSize.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_percent_hint"));
    }


    /**
     * Callback from the dialog to its owner when confirm is pressed.
     */
    public interface IButtonClick {
        void onPositive();
    }

}
