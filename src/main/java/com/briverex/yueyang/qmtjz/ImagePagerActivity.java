/*
 * Builds its views in code: a black frame holding a ViewPager, whose pages are ImageViews that
 * Glide loads from the URL array, plus a counter at the bottom centre. The page listener keeps the
 * counter in step while swiping. The start page and its counter are set last, after the adapter is
 * in place.
 */
package com.briverex.yueyang.qmtjz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.briverex.yueyang.R;

/**
 * Full-screen pictures to swipe through (extras "image_urls" String[], "image_index" int), with
 * the position shown as "n/total"; a tap closes it.
 */
public class ImagePagerActivity extends Activity {
    private String[] urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra gives an empty pager and a blank counter instead of a null array.
        if (urls == null) urls = new String[0];
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // Views keep saved state only under an id, and a pager built in code has none.
        pager.setId(View.generateViewId());
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 0, 0, 40);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, since instantiateItem returns
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any picture closes the screen.
                        finish();
                    }
                });
                // Failed loads show the default icon.
                Glide.with(ImagePagerActivity.this).load(urls[position]).error(R.drawable.default_icon).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are taken out of the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // Set here because setCurrentItem to the page already shown (index 0) fires no
        // onPageSelected; for example, index 2 of 5 reads "3/5".
        indicator.setText(urls.length == 0 ? "" : (index + 1) + "/" + urls.length);
    }
}
