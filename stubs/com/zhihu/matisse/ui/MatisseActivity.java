// Stand-in for Matisse's gallery screen (com.zhihu.matisse.ui.MatisseActivity), UI built in code.
// Lists the media of SelectionSpec's MIME types from MediaStore.Images or .Video (newest first); under
// Robolectric insert rows (_display_name, mime_type, _size) into MediaStore.Images.Media.EXTERNAL_CONTENT_URI
// and its fake media provider fills in the _data paths. Views: grid android.R.id.list (an item click, e.g.
// performItemClick(null, i, i), ticks or unticks item i), confirm button android.R.id.button1, camera
// button android.R.id.button2 (only with capture(true)). Returns RESULT_OK with the picked (or
// captured) paths as Matisse.EXTRA_RESULT_SELECTION_PATH.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int COLUMNS = 3;
    private final SelectionSpec mSpec = SelectionSpec.getInstance();
    private final List<Item> mItems = new ArrayList<>();
    private final List<Item> mSelected = new ArrayList<>();
    private MediaStoreCompat mMediaStoreCompat;
    private Button mConfirm;
    private BaseAdapter mAdapter;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        super.onCreate(savedInstanceState);
        mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.END);
        // In this stub the camera is a button in the top bar. In Matisse it is the first cell of
        // the grid, so here grid position 0 is already the first media item.
        if (mSpec.capture) {
            mMediaStoreCompat = new MediaStoreCompat(this);
            mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy);
            Button camera = new Button(this);
            camera.setId(android.R.id.button2);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaStoreCompat.dispatchCaptureIntent(MatisseActivity.this, REQUEST_CODE_CAPTURE);
                }
            });
            bar.addView(camera);
        }
        mConfirm = new Button(this);
        mConfirm.setId(android.R.id.button1);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (Item item : mSelected) paths.add(item.content);
                finishWith(paths);
            }
        });
        bar.addView(mConfirm);
        root.addView(bar);

        loadMedia();
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(mAdapter = new GridAdapter());
        grid.setOnItemClickListener(this);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateConfirm();
    }

    private void loadMedia() {
        boolean images = false, videos = false;
        List<String> types = new ArrayList<>();
        StringBuilder in = new StringBuilder();
        for (MimeType type : mSpec.mimeTypes) {
            if (type.isVideo()) videos = true; else images = true;
            types.add(type.toString());
            in.append(in.length() == 0 ? "?" : ",?");
        }
        // There is no album list here. Rows come from the images table and then from the videos
        // table, each newest first, so no video ever comes before an image.
        String selection = MediaStore.MediaColumns.MIME_TYPE + " IN (" + in + ")";
        String[] args = types.toArray(new String[0]);
        if (images) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args, false);
        if (videos) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, args, true);
    }

    private void query(Uri uri, String selection, String[] args, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        Cursor c = getContentResolver().query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                Item item = new Item(c.getLong(0), c.getString(2), c.getLong(3), video ? c.getLong(4) : 0);
                item.content = c.getString(1);
                mItems.add(item);
            }
        } finally {
            c.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = mItems.get(position);
        if (!mSelected.remove(item)) {
            if (mSelected.size() >= mSpec.maxSelectable) {
                Toast.makeText(this, "最多只能选择" + mSpec.maxSelectable + "个文件", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Filter filter : mSpec.filters) {
                String cause = filter.filter(this, item);
                if (cause != null) {
                    Toast.makeText(this, cause, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mSelected.add(item);
        }
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirm.setText("确定(" + mSelected.size() + "/" + mSpec.maxSelectable + ")");
        mConfirm.setEnabled(!mSelected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        // Only the path list goes into the result. Matisse's own activity also returns the picked
        // content URIs under Matisse.EXTRA_RESULT_SELECTION, which stays absent here.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            finishWith(new ArrayList<>(Collections.singletonList(mMediaStoreCompat.getCurrentPhotoPath())));
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Item getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                ImageView thumb = new ImageView(MatisseActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(MatisseActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            Item item = mItems.get(position);
            int index = mSelected.indexOf(item);
            CheckBox check = (CheckBox) cell.getChildAt(1);
            check.setChecked(index >= 0);
            check.setText(mSpec.countable && index >= 0 ? String.valueOf(index + 1) : "");
            if (mSpec.imageEngine != null) {
                mSpec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (mCellSize * mSpec.thumbnailScale), (ImageView) cell.getChildAt(0), item.content);
            }
            return cell;
        }
    }
}
