/*
 * Asks the user whether to update the app and, on consent, downloads the package and opens the
 * system installer. setUp binds the views, and the chained setters fill in the version text,
 * release notes, download URL and FileProvider authority. The right button swaps the button row
 * for a progress area and starts the download. Progress values update the bar and a percent label,
 * an error closes the dialog with a toast, and completion launches an install intent or, if that
 * throws, opens the URL instead. The download's subscription is held in mSubscription, which
 * onDismiss clears.
 */
package com.velrenia.etsds.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.tallaria.sdk.util.DownloadTaskUtil;
import com.velrenia.etsds.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.util.Date;

import pers.cxd.corelibrary.base.BaseDialog;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.FormatterUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewAnimUtil;
import pers.cxd.rxlibrary.BaseObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class AppUpdateDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "DEBUG_AppUpdate";

    TextView tv_app_update_version;
    TextView tv_app_update_content;
    ProgressBar pb_app_update_download;
    TextView tv_app_update_progress;
    ConstraintLayout cl_btn_container;
    ConstraintLayout cl_app_update_download_container;
    /**
     * Source of the package, and also the fallback target opened with ACTION_VIEW when launching
     * the installer fails.
     */
    String mUpdateUrl;
    /**
     * FileProvider authority used to expose the downloaded file to the installer through a content
     * URI.
     */
    String mAuthority;
    /**
     * Holds the download subscription so that dismissing the dialog can dispose it.
     */
    private final CompositeDisposable mSubscription = new CompositeDisposable();

    public static AppUpdateDialog make(UiComponent component) {
        return new AppUpdateDialog(component);
    }

    private AppUpdateDialog(UiComponent component) {
        super(component);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_update;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        tv_app_update_version = (TextView) findViewById(R.id.tv_app_update_version);
        tv_app_update_content = (TextView) findViewById(R.id.tv_app_update_content);
        pb_app_update_download = (ProgressBar) findViewById(R.id.pb_app_update_download);
        tv_app_update_progress = (TextView) findViewById(R.id.tv_app_update_progress);
        cl_btn_container = (ConstraintLayout) findViewById(R.id.cl_btn_container);
        cl_app_update_download_container = (ConstraintLayout) findViewById(R.id.cl_app_update_download_container);
        findViewById(R.id.tv_dialog_left).setOnClickListener(this);
        findViewById(R.id.tv_dialog_right).setOnClickListener(this);
    }

    /**
     * The setters write into views looked up in setUp, so they rely on setUp having run first.
     */
    public AppUpdateDialog setUpdateVersionName(String versionName) {
        tv_app_update_version.setText("发现新版本：V" + versionName);
        return this;
    }

    public AppUpdateDialog setUpdateContent(CharSequence updateContent) {
        tv_app_update_content.setText(updateContent);
        return this;
    }

    public AppUpdateDialog setUpdateUrl(String updateUrl) {
        this.mUpdateUrl = updateUrl;
        return this;
    }

    public AppUpdateDialog setAuthority(String authority) {
        this.mAuthority = authority;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_left:
                dismiss();
                break;
            case R.id.tv_dialog_right:
                // Once the download starts the dialog cannot be cancelled until onComplete allows
                // it again; onError closes the dialog instead.
                mDialog.setCancelable(false);
                ViewAnimUtil.hideViewWithTranslateFromRightToLeft(cl_btn_container);
                ViewAnimUtil.showViewWithTranslateFromRightToLeft(cl_app_update_download_container);
                cl_btn_container.setVisibility(View.GONE);
                cl_app_update_download_container.setVisibility(View.VISIBLE);
                // The target file sits in the app's external cache directory and is named by
                // formatting the current date with FormatterUtil.
                File apkFile = new File(getContext().getExternalCacheDir(), FormatterUtil.getHHmmssFormatter().format(new Date()));
                RxUtil.execute(DownloadTaskUtil.newTask(mUpdateUrl, apkFile),
                        new BaseObserverImpl<Integer>(mSubscription) {
                            @Override
                            public void onNext(@io.reactivex.rxjava3.annotations.NonNull Integer progress) {
                                // A value of 42 sets the bar to 42 and the label to "42%".
                                pb_app_update_download.setProgress(progress);
                                tv_app_update_progress.setText(progress + "%");
                            }

                            @Override
                            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                                dismiss();
                                // The toast includes the exception's message after the dialog is
                                // closed.
                                ToastUtil.showShort("下载更新文件异常：" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // The download is done, so the dialog may be cancelled again
                                // before the installer is launched.
                                mDialog.setCancelable(true);
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // getUriForFile throws when the authority or the file's
                                    // directory is not configured for a FileProvider, and such a
                                    // failure lands in the catch below.
                                    Uri apkUri = FileProvider.getUriForFile(getContext(), mAuthority, apkFile);
                                    intent.setDataAndType(apkUri, 
"application/vnd.android.package-archive");
                                    // The read grant lets the receiving installer open the content
                                    // URI, and NEW_TASK starts it in its own task.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Log.e(TAG, "onSuccess: ", e);
                                    // Fallback that hands the download URL to whatever app handles
                                    // ACTION_VIEW for it.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(mUpdateUrl));
                                    startActivity(intent);
                                }
                            }
                        },
                        RxUtil.Transformers.IOToMain()
                );
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // clear disposes every held subscription, which stops an unfinished download when the
        // dialog goes away.
        mSubscription.clear();
    }
}
