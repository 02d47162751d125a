/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves: written
 * for this project from its callers, not the library's code. Lists the image files of the
 * directory in the extra EXTRA_DIR (if given), of the app's external Pictures and files
 * directories and of the shared Pictures directory, newest first; tapping one returns it as a
 * one-item list in EasyPhotos.RESULT_PHOTOS with RESULT_OK. Back cancels.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_DIR = "extra_dir";

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择照片");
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
            empty.setText("没有照片");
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
            ArrayList<Photo> picked = new ArrayList<>();
            picked.add(new Photo(f.getName(), f.getAbsolutePath(), f.length()));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
            finish();
        });
        setContentView(list);
    }
}
