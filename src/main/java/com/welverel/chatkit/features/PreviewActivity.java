/*
 * Shows a swipeable, full-screen preview of a list of media entries, starting at a chosen
 * position. previewMedia stores the list and the start index in static fields and then launches
 * the activity. onCreate passes that list to an inner PagerAdapter, which inflates a page for each
 * position the pager asks for and records it in a three-slot array keyed by position modulo 3. The
 * page-change listener reads that array to render the selected entry. Images load through Glide,
 * either directly from an http, https or file URL, or after a presigned URL is fetched on the
 * ObsManager work thread.
 */
package com.welverel.chatkit.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.welverel.chatkit.R;
import com.welverel.chatkit.features.obs.ObsManager;

import java.util.List;

public class PreviewActivity extends Activity {

    private ViewPager viewPager;
    private MMPagerAdapter adapter;

    /**
     * Static, so previewMedia can set it before the activity exists. onDestroy clears it when the
     * activity finishes, so a recreated one (a rotation) still has it.
     */
    private static List<MediaEntry> entries;
    private static int currentPosition = -1;
    /**
     * Set only when starting at a non-zero position. Once true it stays true for the activity's
     * life, so instantiateItem renders every page as soon as it is created.
     */
    private boolean pendingPreviewInitialMedia;

    /**
     * Holds at most three live pages, keyed by position % 3. With an offscreen limit of 1, only
     * the selected page and one neighbour on each side exist at a time. For example, pages 4, 5
     * and 6 map to slots 1, 2 and 0, so their slots never collide.
     */
    private SparseArray<View> views;

    /**
     * Returns without launching when the list is null or empty. The position is not range-checked
     * here.
     */
    public static void previewMedia(Context context, List<MediaEntry> entries, int position) {
        if (entries == null || entries.isEmpty()) {
            Log.w("PreviewActivity","message is null or empty");
            return;
        }
        PreviewActivity.entries = entries;
        PreviewActivity.currentPosition = position;

        Intent intent = new Intent(context, PreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        views = new SparseArray<>(3);

        viewPager = findViewById(R.id.viewPager);
        // The adapter keeps the static list as it is at this moment.
        adapter = new MMPagerAdapter(entries);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // At position 0 the pager is already on that item, so no selection would be reported.
        // Posting waits until the first layout has created page 0, then renders it by hand.
        if (currentPosition == 0) {
            viewPager.post(() -> pageChangeListener.onPageSelected(0));
        } else {
            // The target page may not be instantiated yet, so onPageSelected can find no view. The
            // pending flag makes instantiateItem render pages as they are created instead.
            viewPager.setCurrentItem(currentPosition);
            pendingPreviewInitialMedia = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only entries is cleared, and only when finishing. currentPosition keeps its value until
        // the next previewMedia call.
        if (isFinishing()) {
            entries = null;
        }
    }

    /**
     * Only type 0 is rendered, as an image. A page for any other type stays blank.
     */
    private void preview(View view, MediaEntry entry) {
        int type = entry.getType();

        if (type == 0) {
            previewImage(view, entry);
        }
    }

    private void previewImage(View view, MediaEntry entry) {
        PhotoView photoView = view.findViewById(R.id.photoView);
        ImageView saveIV = view.findViewById(R.id.saveImageView);
        // The save button is always hidden, and a tap on the image closes the whole preview.
        saveIV.setVisibility(View.GONE);

        photoView.setOnClickListener(v -> finish());

        String path;
        // A local file takes priority over the remote URL. It is prefixed as a file URI so that
        // the split below sees the file: scheme.
        if (!TextUtils.isEmpty(entry.getMediaLocalPath())) {
            path = "file://" + entry.getMediaLocalPath();
        } else {
            path = entry.getMediaUrl();
        }
        String[] result = path.split("/", 2);
        String protocol = result[0];

        if ("http:".equals(protocol) || "https:".equals(protocol) || "file:".equals(protocol)) {
            Glide.with(this)
                    .load(path)
                    .into(photoView);
        } else {
            // Requires the path to contain at least one slash; otherwise result has a single
            // element.
            String key = result[1];
            // The presigned URL is fetched off the main thread, and the Glide load is posted back
            // to the main handler. If the fetch returns null, nothing is loaded.
            ObsManager.Instance().getWorkHandler().post(() -> {
                // not a URL: first segment is the bucket, the rest the object key
                String imageUrl = ObsManager.Instance().getPresignedObjectUrl(protocol, key);
                if (imageUrl != null) {
                    ObsManager.Instance().getMainHandler().post(() ->
                            Glide.with(this)
                                    .load(new BaseMessagesActivity.GlideUrlCustomCacheKey(imageUrl))
                                    .into(photoView)
                    );

                }
            });
        }
    }

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Looks the page up through its modulo-3 slot, and returns when that page has not been
            // instantiated yet.
            View view = views.get(position % 3);
            if (view == null) {
                return;
            }

            MediaEntry entry = adapter.getEntry(position);
            preview(view, entry);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private class MMPagerAdapter extends PagerAdapter {

        private List<MediaEntry> entries;

        public MMPagerAdapter(List<MediaEntry> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of an exception.
            return entries == null ? 0 : entries.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaEntry entry = entries.get(position);
            View view = LayoutInflater.from(PreviewActivity.this).inflate(R.layout.preview_photo, null);
            container.addView(view);
            // Replaces whatever page held this slot before. destroyItem never clears slots.
            views.put(position % 3, view);

            if (pendingPreviewInitialMedia) {
                preview(view, entry);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public MediaEntry getEntry(int position) {
            return entries.get(position);
        }

    }
}
