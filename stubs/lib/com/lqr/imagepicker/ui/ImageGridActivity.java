/*
 * Stand-in for the LQR image picker (com.lqr.imagepicker), which no registry here serves: written
 * for this project from its callers, not the library's code. Lists the image files of the
 * directory in the extra EXTRA_DIR (if given), of the app's external Pictures and files
 * directories and of the shared Pictures directory, newest first; tapping one returns it as a
 * one-item list in ImagePicker.EXTRA_RESULT_ITEMS with RESULT_OK. Back cancels.
 */
package com.lqr.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends Activity {
    public static final String EXTRA_DIR = "extra_dir";

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        String dir = getIntent().getStringExtra(EXTRA_DIR);
        for (File d : Arrays.asList(dir == null ? null : new File(dir),
                getExternalFilesDir(Environment.DIRECTORY_PICTURES), getExternalFilesDir(null),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))) {
            File[] files = d == null ? null : d.listFiles();
            for (File f : files == null ? new File[0] : files) {
                String n = f.getName().toLowerCase(Locale.ROOT);
                if (f.isFile() && !images.contains(f) && n.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                    images.add(f);
                }
            }
        }
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            setContentView(empty);
            return;
        }
        List<String> names = new ArrayList<>();
        for (File f : images) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = images.get(position);
            ImageItem item = new ImageItem();
            item.name = f.getName();
            item.path = f.getAbsolutePath();
            item.size = f.length();
            ArrayList<ImageItem> picked = new ArrayList<>();
            picked.add(item);
            setResult(RESULT_OK, new Intent()
                    .putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked)
                    .putExtra(ImagePicker.EXTRA_COMPRESS, true));
            finish();
        });
        setContentView(list);
    }
}
