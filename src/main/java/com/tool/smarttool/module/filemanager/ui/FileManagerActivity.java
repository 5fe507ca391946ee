/*
 * Shows a storage usage bar and a four-column grid of file categories, and opens the file list for
 * the chosen category. Unless a permission request was made, initData loads the category lists and
 * storage figures through refreshStorageInfo and scans for recently modified files through
 * scanFiles, both on the background executor. Both write into the shared fileTypeItems off the
 * main thread, then post the UI update through the handler. That update is skipped when
 * tvMemoryUsage is null, which marks views already unbound. A permission grant or a return from
 * another screen rescans and restarts periodicRefresher, which repeats refreshStorageInfo every 3
 * seconds for at most ten runs.
 */
package com.tool.smarttool.module.filemanager.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tool.smarttool.R;
import com.tool.smarttool.adapter.FileTypeAdapter;
import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.executor.BackgroundExecutor;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.files.MediaScanner;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.model.FileItem;
import com.tool.smarttool.model.FileTypeItem;
import com.tool.smarttool.module.filemanager.ui.filelist.FileListActivity;
import com.tool.smarttool.module.home.ui.MainActivity;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.ui.popup.LoadingPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerActivity extends BaseTitleBarActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_memory_usage)
    TextView tvMemoryUsage;
    @BindView(R.id.view_total_memory)
    View viewTotalMemory;
    @BindView(R.id.view_used_memory)
    View viewUsedMemory;

    private FileTypeAdapter adapter;
    /**
     * Index order is fixed: entries 0 to 5 are filled from MediaScanner in refreshStorageInfo and
     * entry 6 from scanFiles.
     */
    private List<FileTypeItem> fileTypeItems;
    /**
     * Null until refreshStorageInfo runs with an SD card present, and the click handlers pass it
     * on as it is.
     */
    private String storagePath;
    /**
     * Each refresh replaces this with a new runnable, so onDestroy can remove only the most recent
     * one from the executor.
     */
    private Runnable memoryRefresher;
    private Runnable periodicRefresher;
    /**
     * Counts runs of periodicRefresher and is reset to 0 in onActivityResult, so each restart
     * allows ten more refreshes.
     */
    private int refreshCount;
    /**
     * Stays 0 until the posted measurement runs, so a refresh that finishes earlier sizes the used
     * bar to width 0.
     */
    private int totalMemoryWidth;
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        context.startActivity(intent);
    }

    private LoadingPopup mLoadingPop;
    /**
     * Cleared after the first refresh, so the loading popup is shown only once per screen.
     */
    private boolean loadingPending = true;
    /**
     * The order must match FileUtils.typeNames, since initTypeList pairs the two by index.
     */
    private int[] typeIcons = new int[]{
            R.drawable.file_type_audio_icon,
            R.drawable.file_type_vedio_icon,
            R.drawable.file_type_image_icon,
            R.drawable.file_type_txt_icon,
            R.drawable.file_type_apk_icon,
            R.drawable.file_type_zip_icon,
            R.drawable.file_type_recent_icon,
    };
    /**
     * Entry 6 is handed this same list, so each rescan clears and refills what that entry holds.
     */
    private List<FileItem> scannedFiles=new ArrayList<>();
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mLoadingPop = new LoadingPopup(this);
        mLoadingPop.setCancelable(true);
        // Must run before any scan or refresh, since both index into fileTypeItems.
        initTypeList();

        // Scanning starts here only when requestPermissions returns false. In the other case,
        // onRequestPermissionsResult triggers the scan once storage is granted.
        if(!PhoneUtils.requestPermissions(this, permissions)){
            refreshStorageInfo();
            scanFiles();
        }

        // 启动定期刷新，用于更新内存使用情况和进度条
        periodicRefresher = new Runnable() {
            @Override
            public void run() {
                // 增加刷新计数器，用于限制总刷新次数为10次
                refreshCount++;
                // Runs 1 to 10 each refresh and repost, and run 11 stops. Starting from an
                // immediate post, that gives ten refreshes spread over about 27 seconds.
                if (refreshCount > 10){
                    // 超过10次后停止刷新
                    FileManagerActivity.this.getHandler().removeCallbacks(this);
                    return;
                }

                // 刷新存储信息，根据需要加载动画
                refreshStorageInfo();

                // 3秒后再次刷新
                FileManagerActivity.this.getHandler().postDelayed(this, 3000);
            }
        };
        // Posting to the view defers the read until after layout, when getWidth returns the
        // measured width instead of 0.
        viewUsedMemory.post(new Runnable() {
            @Override
            public void run() {
                totalMemoryWidth = viewTotalMemory.getWidth();
            }
        });
    }

    /**
     * Runs on the background executor, and only the final adapter notification is posted back to
     * the main thread.
     */
    private void scanFiles() {
        // 在后台搜索最近修改过的文件
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 遍历内部存储根目录下的文件夹，最多三层
                scannedFiles.clear();
                // Scanning starts from the top-level folders of external storage in name order,
                // and each one is walked by scanDirectory.
                File[] folders = FileUtils.listFiles(Environment.getExternalStorageDirectory());
                FileUtils.sortByName(folders);
                for (File f : folders
                ) {
                    scanDirectory(f, 0, 3);
                }
                if (tvMemoryUsage != null) {
                    // 请求异步数据之前该页面 已被销毁。
                    Collections.sort(scannedFiles, new FileUtils.FileComparator());
                    // The list is set from the background thread, and the adapter learns of it
                    // only through the notification posted below.
                    fileTypeItems.get(6).setFiles(scannedFiles);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the recent-files cell, position 6, is redrawn.
                            adapter.notifyItemChanged(6);
                        }
                    });
                }
            }
        });
    }

    /**
     * 遍历文件夹，收集最近修改且后缀匹配的文件
     *
     * @param directory  要遍历的文件夹
     * @param level      当前层级
     * @param maxLevel 最大遍历层级
     */
    private void scanDirectory(File directory, int level, int maxLevel) {
        // The increment happens before the depth check. With maxLevel 3, files are collected at
        // depths 1 to 3 below each top folder.
        level++;
        File[] listFiles = FileUtils.listFiles(directory);
        if (listFiles == null) return;
        for (File file : listFiles
        ) {
            if (file.isDirectory()) {
                // Trace with maxLevel 3: a top folder is read at level 1, its subfolders at level
                // 2, and theirs at level 3, where deeper folders are skipped but files are still
                // collected.
                if (level < maxLevel) {
                    scanDirectory(file, level, maxLevel);
                }
            } else {
                // 跳过5天前修改的文件，继续遍历当前目录
                if (System.currentTimeMillis() - file.lastModified() >= 432000000L) {
                    continue;
                }
                if (FileUtils.matchesSuffix(file.getName(), FileUtils.recentSuffixes)) {
                    scannedFiles.add(FileUtils.toFileItem(file));
                }
            }
        }
    }

    private void initTypeList() {
        // Four columns, so the seven categories fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        fileTypeItems = new ArrayList<>();
        // Pairs names and icons by index, so typeIcons needs at least as many entries as
        // typeNames.
        for (int i = 0; i < FileUtils.typeNames.length; i++) {
            fileTypeItems.add(new FileTypeItem(FileUtils.typeNames[i], typeIcons[i]));
        }

        adapter = new FileTypeAdapter(fileTypeItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
                // click type & forward to filelist
                FileListActivity.startFileList(FileManagerActivity.this, storagePath, "Inner storage", fileTypeItems.get(i).getName());

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void refreshStorageInfo() {
        // Without an SD card only the toast is shown, so the categories stay empty and the popup
        // never appears.
        if (FileUtils.hasSdCard()) {
            // 首次刷新时显示加载弹窗
            if (loadingPending) {
                mLoadingPop.show();
                loadingPending = false;
            }

            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // 在后台线程获取存储信息和各类型文件
            memoryRefresher = new Runnable() {
                @Override
                public void run() {
                    // Computed on the background thread, then captured by the delayed UI runnable.
                    String storageInfo = "Storage available:" + FileUtils.formatFileSize(FileUtils.getAvailableSize())
                            + "/total:" + FileUtils.formatFileSize(FileUtils.getTotalSize());

                    fileTypeItems.get(0).setFiles(MediaScanner.audioFiles());
                    fileTypeItems.get(1).setFiles(MediaScanner.videoFiles());
                    fileTypeItems.get(2).setFiles(MediaScanner.imageFiles());
                    fileTypeItems.get(3).setFiles(MediaScanner.documentFiles());
                    fileTypeItems.get(4).setFiles(MediaScanner.apkFiles());
                    fileTypeItems.get(5).setFiles(MediaScanner.zipFiles());
                    // The UI update is posted 350 ms later on the main handler, after all six
                    // category lists are loaded.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 请求异步数据之前该页面 已被销毁。
                            if (tvMemoryUsage != null) {
                                tvMemoryUsage.setText(storageInfo);
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewUsedMemory.getLayoutParams();
                                float totalM = FileUtils.getTotalSize() / 1024f / 1024;
                                // Example: a scaled total of 64000 and available space of 16000
                                // give a ratio of (64000 − 16000) / 64000 = 0.75. With
                                // totalMemoryWidth 400, the used bar becomes 300 wide.
                                float ratio = (totalM - FileUtils.getAvailableSize() / 1024f / 1024) / totalM;

                                params.width = (int) (totalMemoryWidth * ratio);
                                viewUsedMemory.requestLayout();
                                // Called on every refresh, including ones after the first when the
                                // popup is no longer showing.
                                mLoadingPop.dismiss();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 350);
                }
            };
            BackgroundExecutor.getInstance().execute(memoryRefresher);
        } else {
            PhoneUtils.showToast("Your phone doesn't have a built-in SD card");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_manager;
    }

    @Override
    protected String getTitleText() {
        return "File Manager";
    }

    @OnClick(R.id.ll_memory_usage_state)
    void click() {
        // An empty type name opens the list for the storage path without a category.
        FileListActivity.startFileList(this, storagePath, "Inner storage", "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, rescans recent files and restarts the periodic
        // refresh from a count of 0.
        super.onActivityResult(requestCode, resultCode, data);
        // 从其他页面返回时重新扫描并刷新
        scanFiles();
        refreshCount = 0;
        getHandler().post(periodicRefresher);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant refreshes and scans as a return to this screen does; a denial changes nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(requestCode, RESULT_OK, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending work is removed so it does not run against this destroyed screen.
        BackgroundExecutor.getInstance().remove(memoryRefresher);
        getHandler().removeCallbacks(periodicRefresher);
    }

    @Override
    public void onBackPressed() {
        // When no MainActivity is on the stack, one is started first so that leaving this screen
        // lands on home.
        if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onTitleBack() {
        // The title-bar back button follows the same rule as the system back key.
        if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
            MainActivity.start(this);
        }
        super.onTitleBack();
    }
}
