/*
 * Shows the allowed user-installed apps in a four-column grid, with a prompt and add button when
 * the allowed set is empty. The package-name set is kept in MMKV and loaded in setUp. The add
 * button and a tap on any grid item both pass that set to AppManagerActivity. A confirmed result
 * replaces the set and stores it, then refreshes the views, reloads the grid off the main thread
 * and posts ALLOWED_APP_CHANGED. Loads are tied to mSub, which onDestroy clears.
 */
package com.velrenia.etsds.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.constant.EventCodes;
import com.tallaria.seven_lockseries.constant.MMKVKeys;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.data.AppInfo;
import com.velrenia.etsds.R;
import com.velrenia.etsds.activities.AppManagerActivity;
import com.velrenia.etsds.adapter.AppListAdapter;
import com.velrenia.etsds.base.HHAppView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.util.DataStructureUtil;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class LimitFragment extends LazyLoadFmt implements HHAppView, View.OnClickListener {
    /**
     * Holds the subscriptions of grid loads so onDestroy can dispose them.
     */
    private final CompositeDisposable mSub = new CompositeDisposable();

    // 允许使用的应用包名
    private Set<String> mAllowedAppPackageNames;

    private TextView tv_limit_add_allowed_app_function;
    private RecyclerView rv_limit_allowed_app;

    /**
     * The adapter's backing list; onNext replaces its whole contents, then calls
     * notifyDataSetChanged.
     */
    private final List<AppInfo> mAllowedAppList = new ArrayList<>();
    /**
     * The click lambda reads mAllowedAppPackageNames when a cell is tapped, so it passes the
     * current set rather than the one at construction; that field is null until setUp runs.
     */
    private final AppListAdapter mAllowedAppsAdapter = new AppListAdapter(
            mAllowedAppList, (vh, appInfo, v, pos) -> AppManagerActivity.startForResult(
            this, "允许使用的应用", "禁止使用的应用", mAllowedAppPackageNames.toArray(new String[0]
    ))
    );

    @Override
    public int getLayoutId() {
        return R.layout.fragment_limit;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        // An empty set is the default when nothing has been stored yet.
        mAllowedAppPackageNames = MMKVUtil.decode(MMKVKeys.ALLOWED_APP_PACKAGES, new HashSet<>());

        tv_limit_add_allowed_app_function = findViewById(R.id.tv_limit_add_allowed_app_function);
        rv_limit_allowed_app = findViewById(R.id.rv_limit_allowed_app);

        tv_limit_add_allowed_app_function.setOnClickListener(this);

        rv_limit_allowed_app.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        rv_limit_allowed_app.setAdapter(mAllowedAppsAdapter);

        // updateUi works from the set alone, so visibility is correct before the background load
        // returns.
        updateUi();
        updateData();
    }//setUp

    /**
     * Collects the allowed apps on a background thread; onNext puts them into mAllowedAppList on
     * the main thread and refreshes the grid.
     */
    private void updateData() {
        RxUtil.execute(
                Observable.create(emitter -> {
                    List<AppInfo> appInfoList = new ArrayList<>();
                    PackageManager pm = requireContext().getPackageManager();
                    List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
                    installedApps.forEach(applicationInfo -> {
                        // 排除系统应用，只考虑用户自己装的应用
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return;
                        // Stored names of apps that are not installed, or that are system apps,
                        // simply do not appear in the grid.
                        if (mAllowedAppPackageNames.contains(applicationInfo.packageName)) {
                            appInfoList.add(new AppInfo(applicationInfo.packageName, applicationInfo.loadLabel(pm), applicationInfo));

                        }
                    });
                    // Emits a single list, then completes.
                    emitter.onNext(appInfoList);
                    emitter.onComplete();
                }),
                new BaseObserverImpl<List<AppInfo>>(mSub) {
                    @Override
                    public void onNext(List<AppInfo> appInfoList) {
                        // Replaces the contents rather than appending, so repeated loads do not
                        // duplicate cells.
                        mAllowedAppList.clear();
                        mAllowedAppList.addAll(appInfoList);
                        mAllowedAppsAdapter.notifyDataSetChanged();
                    }

                    // On error the grid keeps its previous contents.
                    @Override
                    public void onError(Throwable e) {  }

                }, RxUtil.Transformers.IOToMain()
        );
    }//updateData

    private void updateUi() {
        // Emptiness is judged on the stored set, not the loaded list, so a set naming only
        // uninstalled apps still hides the prompt and shows an empty grid.
        boolean isEmpty = DataStructureUtil.isEmpty(mAllowedAppPackageNames);
        findViewById(R.id.tv_limit_add_allowed_app_desc).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tv_limit_add_allowed_app_function.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rv_limit_allowed_app.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }//updateUi

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_limit_add_allowed_app_function:
                AppManagerActivity.startForResult(
                        this,
                        "允许使用的应用",
                        "禁止使用的应用",
                        mAllowedAppPackageNames.toArray(new String[0])
                );
                break;
            default:
                break;
        }
    }//onClick

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for the APP_MANAGER request is used; a cancel or null data
        // leaves the set unchanged.
        if (requestCode == StartActReqCode.APP_MANAGER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> pkgs = AppManagerActivity.getResult(data);
                // A new HashSet built from the returned list drops duplicates and replaces the old
                // set, which the adapter's click lambda then picks up.
                mAllowedAppPackageNames = new HashSet<>(pkgs);
                MMKVUtil.encode(MMKVKeys.ALLOWED_APP_PACKAGES, mAllowedAppPackageNames);
                updateUi();
                updateData();
                // The change event is sent only after the new set has been stored and the screen
                // refreshed.
                EventHandler.getDefault().sendEventOpted(Message.obtain(null, EventCodes.ALLOWED_APP_CHANGED));
            }
        }
    }//onActivityResult

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every disposable held in mSub, the composite handed to each load's
        // observer, so a pending load is dropped.
        mSub.clear();
    }
}
