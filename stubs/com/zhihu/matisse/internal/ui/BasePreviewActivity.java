// Stand-in for Matisse's internal.ui.BasePreviewActivity: a full-screen pager of images, loaded
// through SelectionSpec's image engine; a tap closes it.
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;

public abstract class BasePreviewActivity extends Activity {
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_PREVIEW_DEFAULT = "extra_preview_default";

    protected void showItems(final List<Item> items, int position) {
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                ImageView image = new ImageView(BasePreviewActivity.this);
                // A tap on an image closes the preview; this stub shows no check box and no apply
                // button, both of which Matisse's own preview screen has.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                SelectionSpec.getInstance().imageEngine.loadImage(BasePreviewActivity.this, image, items.get(i).content);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        setContentView(pager);
    }
}
