/* Stand-in for multi-image-selector (me.nereo.multi_image_selector, not served by Maven Central): a
 * plain picker that lists the jpg/jpeg/png files under the public DCIM and Pictures folders (a few
 * folders deep, newest first). Extras: "max_select_count" (int, default 9) and "select_count_mode"
 * (int, 0 single, 1 multi; default multi); "show_camera" is accepted, but there is no camera here. In
 * single mode a tap returns at once; in multi mode taps tick up to max_select_count rows and "完成"
 * returns them. The result is RESULT_OK with the absolute paths as the ArrayList<String>
 * "select_result"; back returns RESULT_CANCELED. */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The library's preselected-list extra ("default_list") is not read here, so images picked earlier
 * never start out ticked.
 */
public class MultiImageSelectorActivity extends Activity {
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_MULTI = 1;
    /** How many folders deep below DCIM and Pictures images are looked for. */
    private static final int SEARCH_DEPTH = 3;

    private final List<File> images = new ArrayList<>();
    private ListView listView;
    private Button doneButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        final boolean multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        // Unlike the library, which queries the media store, this stub walks only these two
        // folders on disk, so images kept anywhere else never appear.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), SEARCH_DEPTH);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SEARCH_DEPTH);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> labels = new ArrayList<>();
        for (File image : images) {
            labels.add(image.getParentFile().getName() + "/" + image.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setPadding(padding, padding, padding, padding);
        root.addView(empty);
        listView = new ListView(this);
        listView.setEmptyView(empty);
        // Each row shows only the folder/name text built above, not the library's grid of
        // thumbnails.
        listView.setAdapter(new ArrayAdapter<>(this,
                multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, labels));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (multi) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            doneButton = new Button(this);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> paths = new ArrayList<>();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            paths.add(images.get(checked.keyAt(i)).getAbsolutePath());
                        }
                    }
                    finishWith(paths);
                }
            });
            root.addView(doneButton);
            updateDoneButton();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!multi) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(images.get(position).getAbsolutePath());
                    finishWith(paths);
                    return;
                }
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateDoneButton();
            }
        });
        setContentView(root);
    }

    private void updateDoneButton() {
        int count = listView.getCheckedItemCount();
        doneButton.setText("完成(" + count + "/" + maxCount + ")");
        doneButton.setEnabled(count > 0);
    }

    private void finishWith(ArrayList<String> paths) {
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private void findImages(File folder, int depth) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth > 0) {
                    findImages(file, depth - 1);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }
}
