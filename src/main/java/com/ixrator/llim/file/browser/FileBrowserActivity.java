/*
 * Lets the user walk the external storage tree and pick one file, which is returned to the caller
 * as an absolute path under EXTRA_DATA_PATH with RESULT_OK. showFolder is the single place that
 * sets the current folder, rebuilds the files list and installs a new adapter of display names;
 * onItemClick and onBackPressed both move through it. root and folder bound the navigation: back
 * climbs one level at a time until folder equals root, and then it closes the screen.
 */
package com.ixrator.llim.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件：列出外部存储中的文件夹和文件，点文件夹进入，点文件返回其路径（EXTRA_DATA_PATH）。
 */
public class FileBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    private TextView tv_path;
    private ListView file_list;
    /**
     * The fixed starting point, set once in initData; onBackPressed stops climbing here.
     */
    private File root;
    /**
     * The folder currently listed; files and the adapter rows describe it.
     */
    private File folder;
    /**
     * Kept in the same order as the adapter rows, so a clicked position maps straight to a File.
     */
    private final List<File> files = new ArrayList<>();

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_file_browser);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "选择文件");
        // The top-left button goes through onClick to onBackPressed, so it climbs one level
        // instead of always closing.
        topView.top_left_ll.setOnClickListener(this);
        tv_path = (TextView) findViewById(R.id.tv_path);
        file_list = (ListView) findViewById(R.id.file_list);
    }

    @Override
    protected void initData() {
        root = Environment.getExternalStorageDirectory();
        showFolder(root);
    }

    @Override
    public void setListener() {
        file_list.setOnItemClickListener(this);
    }

    /**
     * 列出一个文件夹：文件夹在前（名字后加 /），再按名字排序
     */
    private void showFolder(File dir) {
        folder = dir;
        tv_path.setText(dir.getAbsolutePath());
        files.clear();
        // listFiles returns null when the folder cannot be read, which leaves the list empty
        // instead of failing.
        File[] list = dir.listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files. For example, a folder named zeta comes before a
                    // file named alpha, and among files alpha.txt comes before Beta.txt because
                    // case is ignored.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            files.addAll(Arrays.asList(list));
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        // Each folder gets a fresh adapter built from a local names list.
        file_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_DATA_PATH, file.getAbsolutePath());
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK and
        // the path. Leaving through back keeps the default RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_ll) {
            onBackPressed();
        }
    }

    /**
     * 返回上一级文件夹，在外部存储根目录时关闭
     */
    @Override
    public void onBackPressed() {
        // Climbs only while below root. The getParentFile check also stops at a folder that has no
        // parent.
        if (folder != null && !folder.equals(root) && folder.getParentFile() != null) {
            showFolder(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
