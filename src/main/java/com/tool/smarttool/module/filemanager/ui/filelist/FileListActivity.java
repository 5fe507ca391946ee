/*
 * Shows the contents of one storage folder, or of one file category, as a list, and handles
 * browsing, opening, sorting, searching, multi-select and file operations. The intent extras read
 * in handleIntent pick the mode. With an empty category, folders are walked from filePath through
 * navigateTo, which rebuilds the path tabs, lists the folder and sorts it by sortType. With a
 * category, loadClassifiedFiles loads the list after a delay. fileList is the state that item
 * clicks, search and batch actions index into, so each loader hands that same list to the adapter.
 * The presenter performs the file operations and calls back through the FileListView methods,
 * which post to the handler before touching views.
 */
package com.tool.smarttool.module.filemanager.ui.filelist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tool.smarttool.R;
import com.tool.smarttool.adapter.FileListAdapter;
import com.tool.smarttool.model.FileItem;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.files.Logger;
import com.tool.smarttool.files.MediaScanner;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.executor.BackgroundExecutor;
import com.tool.smarttool.module.filemanager.ui.filelist.mvp.FileListContract;
import com.tool.smarttool.module.filemanager.ui.filelist.mvp.FileListPresenter;
import com.tool.smarttool.module.filemanager.widget.FilePathTab;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.ui.popup.HintPopup;
import com.tool.smarttool.ui.popup.LoadingPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListActivity extends BaseTitleBarActivity implements FileListContract.FileListView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.ll_path_navigation)
    LinearLayout llPathNavigation;
    @BindView(R.id.hsv_path_tab)
    HorizontalScrollView hsvPathTab;
    @BindView(R.id.ll_path_tab_group)
    LinearLayout llPathTabGroup;
    @BindView(R.id.edit_find_file_name)
    EditText editFindFileName;
    @BindView(R.id.ll_find_group)
    FrameLayout llFindGroup;
    @BindView(R.id.tv_multi_select)
    TextView tvMultiSelect;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.ll_operation_file)
    LinearLayout llOperationFile;
    @BindView(R.id.ll_batch_operation_file)
    LinearLayout llBatchOperationFile;
    @BindView(R.id.tv_create_file)
    TextView tvCreateFile;
    /**
     * Replaced wholesale by navigateTo, the category loaders and showFiles. It is still null when
     * the adapter is built, and stays null if the opening directory is empty.
     */
    private List<FileItem> fileList;
    /**
     * Root folder path from the intent. rootDir is built from it, and navigateTo cuts it off the
     * front of a folder path to build the path tabs.
     */
    private String filePath;
    /**
     * Category name from the intent. When it is non-empty the activity starts in category mode,
     * and loadClassifiedFiles switches on it.
     */
    private String fileClassify;
    private String titleName;
    /**
     * Folder the listing starts at; goUp finishes the activity once currentDir equals it by
     * absolute path.
     */
    private File rootDir;
    /**
     * Folder being shown. navigateTo and the tab clicks set it, and goUp, refresh and create read
     * it.
     */
    private File currentDir;
    private FileListAdapter adapter;
    /**
     * True while items show check boxes; item taps then toggle checks instead of opening.
     */
    private boolean multiSelectMode;
    private LoadingPopup loadingPopup;
    /**
     * True while a category list is shown. Refresh and sort then reload or sort fileList in memory
     * instead of listing currentDir again.
     */
    private boolean classifyMode;
    /**
     * Sort order: 1 name, 2 size, 3 date, matching the switches in navigateTo and showSortMode.
     */
    private int sortType = 1;
    /**
     * Created in initViews before setupRecyclerView, because the adapter is given it.
     */
    private FileListPresenter presenter;


    /**
     * Starts this screen for a result with request code 11; the three extra keys must match those
     * read back in handleIntent.
     */
    public static void startFileList(Activity activity, String filePath, String titleName, String fileClassify) {
        Intent intent = new Intent(activity, FileListActivity.class);

        intent.putExtra("filePath", filePath);
        intent.putExtra("titleName", titleName);
        intent.putExtra("fileClassify", fileClassify);
        activity.startActivityForResult(intent, 11);

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        filePath = intent.getStringExtra("filePath");
        titleName = intent.getStringExtra("titleName");
        fileClassify = intent.getStringExtra("fileClassify");
    }

    @Override
    protected String getTitleText() {
        return titleName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Order matters here. The presenter and the loading popup must exist before setupRecyclerView,
     * which builds the adapter with the presenter and may start a load that shows the popup at
     * once.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A title of "transfer" hides the path tab bar; any other title keeps it.
        if (titleName.equals("transfer")) {
            llPathNavigation.setVisibility(View.GONE);
        }
        presenter = new FileListPresenter(this);
        editFindFileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        loadingPopup = new LoadingPopup(this);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off just above, so the frequent notifyDataSetChanged calls
        // for check toggles redraw rows without a fade.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileListAdapter(this, fileList);
        adapter.setPresenter(presenter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index fileList directly, so the adapter must always show the same list
                // object that fileList holds.
                if (multiSelectMode) {
                    if (fileList.get(position).getIsCheck()) {
                        fileList.get(position).setIsCheck(false);
                    } else {
                        fileList.get(position).setIsCheck(true);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // A folder row goes deeper through navigateTo; a file row is handed to
                    // openFile.
                    if (fileList.get(position).getIsDirectory()) {
                        navigateTo(new File(fileList.get(position).getFilePath()));
                    } else {
                        openFile(fileList.get(position).getFilePath());
                    }
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Copy and move act on the tapped row's item; other child views are ignored.
                switch (view.getId()) {
                    case R.id.tv_copy_file:
                        presenter.copyFile(fileList.get(position));
                        break;
                    case R.id.tv_move_file:
                        presenter.moveFile(fileList.get(position));
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);

        rootDir = new File(filePath);

        // In category mode two tabs are added: the root with its folder, and the category name
        // with a null file, whose click just reshows fileList. currentDir is set to rootDir so
        // that back finishes the activity.
        if (!TextUtils.isEmpty(fileClassify)) {
            addPathTab(rootDir, titleName);
            addPathTab(null, fileClassify);
            loadClassifiedFiles();
            currentDir = rootDir;
            classifyMode = true;
            tvCreateFile.setVisibility(View.GONE);

        } else {
            navigateTo(rootDir);
        }

    }

    /**
     * Opens a file with an app that handles its MIME type; a file that does not exist is ignored.
     */
    private void openFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            String type = FileUtils.getMimeType(file);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(uri, type);
            // On Android O and later, APKs need the install-unknown-apps permission. Without it
            // the user gets a toast and the matching settings screen, opened with request code
            // 1001, and the file is not opened.
            if (type.equals("application/vnd.android.package-archive")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        startActivity(intent);
                    } else {
                        PhoneUtils.showToast("Please allow apk to be installed");
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(settingsIntent, 1001);
                    }
                } else {
                    startActivity(intent);
                }

            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            PhoneUtils.showToast("here is no suitable app to open");
        }
    }

    @Override
    protected void onTitleBack() {
        goUp();
    }

    /**
     * Shows dir as the current folder: rebuilds the path tabs, lists the folder and sorts it by
     * sortType. It expects dir to be rootDir or to lie under it, because the tab names come from
     * cutting filePath off the front of its absolute path.
     */
    private void navigateTo(File dir) {
        tvCreateFile.setVisibility(View.VISIBLE);

        classifyMode = false;
        llPathTabGroup.removeAllViews();
        if (filePath.equals(dir.getAbsolutePath())) {
            addPathTab(rootDir, titleName);
        } else {
            addPathTab(rootDir, titleName);
            // For example, with filePath "/sdcard" and dir "/sdcard/Download/a", relativePath is
            // "Download/a". Tabs for "/sdcard/Download" and "/sdcard/Download/a" are added after
            // the root tab.
            String relativePath = dir.getAbsolutePath().substring(filePath.length() + 1).trim();
            String[] nameArray = relativePath.split("/");
            String path = filePath;
            if (nameArray.length > 0) {
                for (int i = 0; i < nameArray.length; i++) {
                    path = path + "/" + nameArray[i];
                    Logger.log("setPath:" + path);
                    addPathTab(new File(path), nameArray[i]);
                }
            }
        }
        currentDir = dir;

        // A null or empty listing shows the empty view and returns early with an empty fileList,
        // so search and batch actions find nothing from the previous folder.
        File[] files = FileUtils.listFiles(dir);
        if (files == null || files.length == 0) {
            fileList = new ArrayList<>();
            adapter.setNewData(fileList);
            llNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            tvMultiSelect.setVisibility(View.GONE);
            return;
        }
        llNoData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        tvMultiSelect.setVisibility(View.VISIBLE);
        // Name and date sorts build the list here. Size sort needs each file's size, so it runs on
        // the background executor.
        switch (sortType) {
            case 1:
                fileList = FileUtils.toFileItems(files);
                break;
            // Size sort shows the loading popup. The posted runnable swaps in the sized list and
            // dismisses the popup; until it runs, the setNewData below shows whatever fileList
            // held before. sortType is set back to 1 straight after, so the next navigation sorts
            // by name.
            case 2:
                showLoading();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        fileList = FileUtils.toFileItemsWithSize(files);

                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setNewData(fileList);
                                loadingPopup.dismiss();
                            }
                        });

                    }
                };
                BackgroundExecutor.getInstance().execute(task);
                sortType = 1;
                break;
            case 3:
                fileList = FileUtils.toFileItemsWithDate(files);
                break;
        }
        adapter.setNewData(fileList);
    }

    /**
     * Appends one breadcrumb tab. A tab with a file navigates to that folder; a tab with a null
     * file reshows the current fileList without reloading.
     */
    private void addPathTab(File file, String pathName) {
        FilePathTab tab = new FilePathTab(this);
        tab.setPathName(pathName);
        tab.setFile(file);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tab.getFile() != null) {
                    navigateTo(tab.getFile());
                    currentDir = tab.getFile();
                } else {
                    adapter.setNewData(fileList);
                }

            }
        });
        llPathTabGroup.addView(tab);

        // The 100 ms delay lets the new tab be laid out before the bar scrolls to its right end,
        // so the newest tab is in view.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hsvPathTab.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        goUp();
    }

    /**
     * Both back and the title-bar back come here. At rootDir the activity finishes; otherwise it
     * moves to the parent folder.
     */
    private void goUp() {
        if (rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
            finish();
            return;
        }

        currentDir = currentDir.getParentFile();
        navigateTo(currentDir);
    }

    /**
     * One handler for all the bound buttons; the binding class routes each listed view here.
     */
    @OnClick({R.id.tv_find_file, R.id.iv_find_file, R.id.tv_sort_file, R.id.tv_multi_select, R.id.tv_create_file,
            R.id.tv_refresh_file, R.id.tv_delete_file, R.id.tv_select_all})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.tv_find_file:
                llFindGroup.setVisibility(llFindGroup.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;

            case R.id.iv_find_file:
                search();
                break;

            case R.id.tv_sort_file:
                presenter.sortFiles(sortType);
                break;

            case R.id.tv_multi_select:
                // The button text holds the mode. "Multi select" enters it and shows check boxes
                // on every item; "Cancel" leaves it and clears all checks.
                if (tvMultiSelect.getText().equals("Multi select")) {
                    multiSelectMode = true;
                    tvMultiSelect.setText("Cancel");
                    llBatchOperationFile.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < fileList.size(); i++) {
                        fileList.get(i).setShowCheck(true);
                    }

                } else {
                    multiSelectMode = false;
                    tvMultiSelect.setText("Multi select");
                    llBatchOperationFile.setVisibility(View.GONE);
                    tvSelectAll.setVisibility(View.GONE);
                    for (int i = 0; i < fileList.size(); i++) {
                        fileList.get(i).setIsCheck(false);
                        fileList.get(i).setShowCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_select_all:
                // The text toggles between "Select all", which checks every item of fileList, and
                // "None", which unchecks them all.
                if (tvSelectAll.getText().equals("Select all")) {

                    tvSelectAll.setText("None");
                    for (int i = 0; i < fileList.size(); i++) {
                        fileList.get(i).setIsCheck(true);
                    }

                } else {

                    tvSelectAll.setText("Select all");
                    for (int i = 0; i < fileList.size(); i++) {
                        fileList.get(i).setIsCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // On confirmation, multi-select is closed and the check boxes are hidden. The whole
            // fileList then goes to the presenter with each item's check flag unchanged; check
            // flags are not cleared here.
            case R.id.tv_delete_file:
                HintPopup deletePopup = new HintPopup(this);
                deletePopup.setOnConfirmListener(new HintPopup.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deletePopup.dismiss();
                        multiSelectMode = false;
                        tvMultiSelect.setText("Multi select");
                        llBatchOperationFile.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                        for (int i = 0; i < fileList.size(); i++) {
                            fileList.get(i).setShowCheck(false);
                        }
                        adapter.notifyDataSetChanged();
                        presenter.deleteFiles(fileList);
                    }
                });
                deletePopup.show();
                break;

            case R.id.tv_refresh_file:
                // Category mode reloads the category; otherwise currentDir is listed again with
                // the current sort.
                if (classifyMode) {
                    showLoading();
                    loadClassifiedFiles();
                } else {
                    navigateTo(currentDir);
                }
                break;

            case R.id.tv_create_file:
                // tvCreateFile is hidden when category mode starts and shown again by navigateTo.
                presenter.createFile(currentDir.getAbsolutePath());
                break;
        }
    }

    /**
     * Toggles the search bar, then asks the presenter to search for the typed name within the
     * current fileList.
     */
    private void search() {
        llFindGroup.setVisibility(llFindGroup.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        presenter.searchFiles(editFindFileName.getText().toString(), fileList);
    }


    @Override
    public void showLoading() {
        loadingPopup.show();
    }

    /**
     * Posted to the handler so presenter callbacks from other threads can close the popup.
     */
    @Override
    public void hideLoading() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadingPopup.dismiss();
            }
        });
    }

    @Override
    public void refreshList() {
        // Reloads whichever view is active. The work is posted to the handler so the presenter can
        // call this from another thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (classifyMode) {
                    loadClassifiedFiles();
                } else {
                    // Under size sort, the background task closes the popup itself. navigateTo
                    // resets sortType, so the choice is read before it.
                    int sort = sortType;
                    navigateTo(currentDir);
                    if (sort != 2) {
                        loadingPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Stores the chosen order. Category lists are sorted in place with the matching comparator;
     * folders are listed again by navigateTo, which sorts as it builds.
     */
    @Override
    public void showSortMode(int sortType) {
        this.sortType = sortType;
        if (classifyMode) {
            switch (this.sortType) {
                case 1:
                    Collections.sort(fileList, new FileUtils.FileComparator());
                    break;
                case 2:
                    Collections.sort(fileList, new FileUtils.FileSizeComparator());
                    break;
                case 3:
                    Collections.sort(fileList, new FileUtils.FileDateComparator());

            }
            adapter.setNewData(fileList);
        } else {
            navigateTo(currentDir);
        }
    }

    /**
     * Replaces fileList and the adapter data with the same list, which keeps item clicks and batch
     * actions in step with what is shown.
     */
    @Override
    public void showFiles(List<FileItem> fileList) {
        this.fileList = fileList;
        adapter.setNewData(fileList);
        PhoneUtils.hideKeyboard(editFindFileName);
    }


    @Override
    public void showItemMessage(FileItem item, String message) {
        // The message argument is not used, and the presenter is always passed false.
        presenter.deleteFile(item.getFilePath(), false);
    }

    /**
     * The list is refreshed first. The toast treats "zip" as an extraction and any other type as a
     * compression.
     */
    @Override
    public void showOperationResult(final boolean success, final String type) {
        refreshList();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (type.equals("zip")) {
                    if (success) {
                        PhoneUtils.showToast("Extract files succeed");
                    } else {
                        PhoneUtils.showToast("Extract files failed");
                    }
                } else {
                    if (success) {
                        PhoneUtils.showToast("Compression files succeed");
                    } else {
                        PhoneUtils.showToast("Compression files failed");
                    }
                }
            }
        });

    }

    /**
     * Shows the popup, then after 1000 ms on the handler loads the list for fileClassify. A
     * category outside the switch leaves fileList as it was. Every category but "Recent" is sorted
     * and closes the popup in this runnable.
     */
    private void loadClassifiedFiles() {
        loadingPopup.show();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (fileClassify) {
                    case "Music":
                        fileList = MediaScanner.audioFiles();
                        break;

                    case "Video":
                        fileList = MediaScanner.videoFiles();
                        break;

                    case "Image":
                        fileList = MediaScanner.imageFiles();
                        break;

                    case "Document":
                        fileList = MediaScanner.documentFiles();
                        break;

                    case "Apk":
                        fileList = MediaScanner.apkFiles();
                        break;

                    case "Zip":
                        fileList = MediaScanner.zipFiles();
                        break;
                    case "Recent":
                        loadRecentFiles();
                        break;

                }

                // recent files are loaded in the background and dismiss the loading themselves
                if (!TextUtils.equals(fileClassify, "Recent")) {
                    showSortMode(sortType);
                    loadingPopup.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Builds a new list on the background executor. It holds files under external storage that
     * changed in the last five days and carry a suffix from recentSuffixes. The handler then
     * closes the popup and sorts and shows the list.
     */
    private void loadRecentFiles() {
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                // A new list, so the one the adapter shows is left alone until the post below.
                fileList = new ArrayList<>();

                File[] files = FileUtils.listFiles(Environment.getExternalStorageDirectory());
                FileUtils.sortByName(files);

                // Each entry at the storage root is scanned with depth 0 and maxDepth 3.
                for (File dir : files) {
                    collectRecentFiles(dir, 0, 3);
                }

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.dismiss();
                        showSortMode(sortType);
                    }
                });

            }
        };
        BackgroundExecutor.getInstance().execute(loadTask);
    }

    /**
     * Adds recent files in dir to fileList and descends into subfolders while the incremented
     * depth is below maxDepth. Started at depth 0, a top-level folder runs at depth 1, its
     * subfolders at 2 and theirs at 3; folders below that are skipped. A null listing ends that
     * branch.
     */
    private void collectRecentFiles(File dir, int depth, int maxDepth) {
        depth++;
        File[] children = FileUtils.listFiles(dir);
        if (children == null) {
            return;
        }

        for (File child : children) {
            if (child.isDirectory()) {
                if (depth < maxDepth) {
                    collectRecentFiles(child, depth, maxDepth);
                }
                continue;
            }

            // 过滤掉超过5天的
            long timeDiff = System.currentTimeMillis() - child.lastModified();
            // The limit is 5 days: 5·24·60·60·1000 = 432,000,000 ms, which fits in an int. An
            // older file is skipped and the scan of that folder goes on.
            if (timeDiff < 5 * 24 * 60 * 60 * 1000) {
                // Only names that match one of recentSuffixes are kept, each converted with
                // toFileItem.
                if (FileUtils.matchesSuffix(child.getName(), FileUtils.recentSuffixes)) {
                    fileList.add(FileUtils.toFileItem(child));
                }
            } else {
                continue;
            }
        }
    }

    /**
     * The popup is dismissed after super so a popup still showing does not outlive the activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingPopup.dismiss();
    }
}
