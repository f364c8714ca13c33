/*
 * Lets the user split installed non-system apps between two four-column grids, then returns the
 * package names left in the top grid. A caller starts it with startForResult, passing the packages
 * that begin on top, and reads the reply with getResult. setUp reads the extras and builds both
 * AppInfo lists in one Observable, then hands them to two AppListAdapters; until that happens
 * mTopAppInfoList is null. Tapping a cell moves it to the front of the other grid. The finish
 * button and both back paths consult isEdited, which compares the current top list with the
 * starting package list.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.data.AppInfo;
import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.adapter.AppListAdapter;
import com.velrenia.etsds.base.HHAppView;
import com.velrenia.etsds.widget.OnRVItemClickListener;
import com.velrenia.etsds.widget.dialog.CommonDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.Pair;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class AppManagerActivity extends BaseAct implements HHAppView, View.OnClickListener {

    /**
     * Opens the picker with StartActReqCode.APP_MANAGER. The given packages start in the top grid
     * and every other installed non-system app starts in the bottom grid.
     */
    public static void startForResult(UiComponent who, String topTitle, String botTitle, String... topAppPackages) {
        Intent intent = new Intent(who.getContext(), AppManagerActivity.class);
        intent.putExtra(TOP_TITLE_EXTRA, topTitle);
        intent.putExtra(BOT_TITLE_EXTRA, botTitle);
        intent.putExtra(TOP_APP_PACKAGES_EXTRA, topAppPackages);
        who.startActivityForResult(intent, StartActReqCode.APP_MANAGER);
    }

    /**
     * Expects the intent from a RESULT_OK reply, because only onClick's edited path writes this
     * extra.
     */
    public static List<String> getResult(Intent data) {
        return data.getStringArrayListExtra(TOP_APP_PACKAGE_LIST_EXTRA);
    }

    private static final String TOP_TITLE_EXTRA = "top_title_extra";
    private static final String BOT_TITLE_EXTRA = "bot_title_extra";
    private static final String TOP_APP_PACKAGES_EXTRA = "top_app_packages_extra";
    private static final String TOP_APP_PACKAGE_LIST_EXTRA = "top_app_package_list_extra";

    /**
     * These are the backing lists of the two adapters. Both stay null until the load succeeds, and
     * the click listeners change them in place.
     */
    List<AppInfo> mTopAppInfoList;
    List<AppInfo> mBotAppInfoList;
    /**
     * Holds the packages the top grid started with and is never changed afterwards, so isEdited
     * can use it as the baseline.
     */
    List<String> mTopAppPackageList;
    AppListAdapter mTopAdapter;
    AppListAdapter mBotAdapter;
    RecyclerView rv_app_manager_top;
    RecyclerView rv_app_manager_bot;
    /**
     * Holds the load subscription and is cleared in onDestroy.
     */
    final CompositeDisposable mSub = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_manager;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ((TextView) findViewById(R.id.tv_title)).setText("应用管理");
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_app_manager_top)).setText(intent.getStringExtra(TOP_TITLE_EXTRA));
        ((TextView) findViewById(R.id.tv_app_manager_bot)).setText(intent.getStringExtra(BOT_TITLE_EXTRA));
        rv_app_manager_top = findViewById(R.id.rv_app_manager_top);
        rv_app_manager_bot = findViewById(R.id.rv_app_manager_bot);
        rv_app_manager_top.setLayoutManager(new GridLayoutManager(this, 4));
        rv_app_manager_bot.setLayoutManager(new GridLayoutManager(this, 4));
        ((TextView) findViewById(R.id.tv_bot_action)).setText("完成");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_bot_action).setOnClickListener(this);

        // 获取上方应用包名列表
        String[] topAppPackages = intent.getStringArrayExtra(TOP_APP_PACKAGES_EXTRA);
        // A missing extra becomes an empty list, so contains() in the loader and size() in
        // isEdited need no null checks.
        if (topAppPackages == null) {
            mTopAppPackageList = Collections.emptyList();
        } else {
            mTopAppPackageList = Arrays.asList(topAppPackages);
        }

        // 获取应用列表并提供显示
        showLoadingView("应用列表加载中...");
        // Builds both lists in a single pass inside the emitter and emits them as one pair, so the
        // two grids are always filled together.
        RxUtil.execute(Observable.create(emitter -> {
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
            List<AppInfo> topAppList = new ArrayList<>();
            List<AppInfo> botAppList = new ArrayList<>();
            installedApps.forEach(applicationInfo -> {
                // System apps are skipped entirely, so they appear in neither grid even if their
                // package was passed in.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return;
                }
                // A package named in the extra goes to the top list and every other one goes to
                // the bottom list. Each list keeps the package manager's order.
                if (mTopAppPackageList.contains(applicationInfo.packageName)) {
                    topAppList.add(new AppInfo(applicationInfo.packageName, applicationInfo.loadLabel(pm), applicationInfo));
                } else {
                    botAppList.add(new AppInfo(applicationInfo.packageName, applicationInfo.loadLabel(pm), applicationInfo));
                }
            });

            // 提供页面所需的所有数据
            emitter.onNext(Pair.obtain(topAppList, botAppList));
            emitter.onComplete();
        }), new BaseObserverImpl<Pair<List<AppInfo>, List<AppInfo>>>(mSub) {
            @Override
            public void onNext(Pair<List<AppInfo>, List<AppInfo>> topAndBotLists) {
                // The load may finish after the user has left the screen. Returning early avoids
                // touching the views of a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoadingView();
                AppManagerActivity.this.mTopAppInfoList = topAndBotLists.first();
                AppManagerActivity.this.mBotAppInfoList = topAndBotLists.second();
                // Both lists are read out of the pair before recycle() is called on it.
                topAndBotLists.recycle();

                // The adapters are created only at this point, so the click listeners, which use
                // mTopAdapter and mBotAdapter, cannot fire before the lists exist.
                AppManagerActivity.this.mTopAdapter = new AppListAdapter(mTopAppInfoList, mTopListener);
                AppManagerActivity.this.mBotAdapter = new AppListAdapter(mBotAppInfoList, mBotListener);
                rv_app_manager_top.setAdapter(mTopAdapter);
                rv_app_manager_bot.setAdapter(mBotAdapter);
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoadingView();
                ToastUtil.showShort("应用列表加载失败");
            }
        }, RxUtil.Transformers.IOToMain());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                checkIfEdited();
                break;
            case R.id.tv_bot_action:
                // When nothing was edited, no result is set, so the caller gets the default
                // RESULT_CANCELED with no package list.
                if (isEdited()) {
                    Intent result = new Intent();
                    // The result follows the top grid's current order: apps moved up last come
                    // first, followed by the ones that were there from the start.
                    ArrayList<String> topAppPackages = new ArrayList<>(mTopAppInfoList.size());
                    mTopAppInfoList.forEach(appInfo -> topAppPackages.add(appInfo.getPackageName()));
                    result.putStringArrayListExtra(TOP_APP_PACKAGE_LIST_EXTRA, topAppPackages);
                    setResult(RESULT_OK, result);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkIfEdited();
    }

    /**
     * The back arrow and the system back key both call this. After an edit, a dialog asks first
     * and only its right button closes without saving; otherwise the screen closes at once.
     */
    private void checkIfEdited() {
        if (isEdited()) {
            CommonDialog.make(this)
                    .setTitle("提示")
                    .setContent("您修改了应用配置，确定不保存就退出吗？")
                    .setBtnText("取消", "确定")
                    .setCallback(new Callback() {
                        @Override
                        public void onRightBtnClick() {
                            AppManagerActivity.this.finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * An edit means the set of top packages differs from the starting set; order is ignored.
     * Example: starting with A,B, moving B down and then up again gives B,A. The size is still 2
     * and both packages are present, so it counts as unedited.
     */
    private boolean isEdited() {
        // 应用列表尚未加载完成，视为未修改
        if (mTopAppInfoList == null) {
            return false;
        }
        if (mTopAppPackageList.size() != mTopAppInfoList.size()) {
            return true;
        }

        HashSet<String> packageSet = new HashSet<>(mTopAppInfoList.size());
        mTopAppInfoList.forEach(appInfo -> packageSet.add(appInfo.getPackageName()));
        for (String packageName : mTopAppPackageList) {
            if (!packageSet.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    final OnRVItemClickListener<AppListAdapter.VH, AppInfo> mTopListener = new OnRVItemClickListener<AppListAdapter.VH, AppInfo>() {
        @Override
        public void onItemClick(AppListAdapter.VH vh, AppInfo appInfo, View v, int pos) {
            // The position is looked up again with indexOf on the backing list. The same index is
            // used for remove and notifyItemRemoved so the list and the adapter stay in step. The
            // app then goes to index 0 of the bottom list, and that grid scrolls there so the
            // moved cell is visible.
            int index = mTopAppInfoList.indexOf(appInfo);
            mTopAppInfoList.remove(index);
            mTopAdapter.notifyItemRemoved(index);
            mBotAppInfoList.add(0, appInfo);
            mBotAdapter.notifyItemInserted(0);
            rv_app_manager_bot.scrollToPosition(0);
        }
    };

    final OnRVItemClickListener<AppListAdapter.VH, AppInfo> mBotListener = new OnRVItemClickListener<AppListAdapter.VH, AppInfo>() {
        @Override
        public void onItemClick(AppListAdapter.VH vh, AppInfo appInfo, View v, int pos) {
            // Mirrors mTopListener: it moves the tapped app to the front of the top grid.
            int index = mBotAppInfoList.indexOf(appInfo);
            mBotAppInfoList.remove(index);
            mBotAdapter.notifyItemRemoved(index);
            mTopAppInfoList.add(0, appInfo);
            mTopAdapter.notifyItemInserted(0);
            rv_app_manager_top.scrollToPosition(0);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapplies the window flags from setUp each time the window regains focus.
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes everything held in mSub, including a load that is still pending.
        mSub.clear();
    }
}
