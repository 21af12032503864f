/*
 * Hosts a two-tab live news page: a collapsible cover header above a ViewPager whose first tab is
 * the live feed and whose second is the comment list with its input bar. onCreate reads the
 * serialized "newsItem" extra, builds the views, then wires the pager and takes the header's
 * WeiboHeaderPagerBehavior from its CoordinatorLayout params. The behavior reports open and closed
 * states back through OnPagerStateListener, which toggles the back icon. Back presses first reopen
 * a collapsed header and only finish on the next press, and the keyboard helper collapses the
 * header while typing on the comment tab.
 */
package com.briverex.yueyang.news.tuwen;

import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.UMShareAPI;
import com.briverex.yueyang.R;
import com.briverex.yueyang.cropimageview.CropImageView;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.SoftKeyboardStateHelper;
import com.briverex.yueyang.news.tuwen.behavior.WeiboHeaderPagerBehavior;

public class ActTuWenMain extends AppCompatActivity implements WeiboHeaderPagerBehavior.OnPagerStateListener {

    MyEditText tv_comment;
    View comment_layout;
    ViewPager mViewPager;
    private View mHeaderView; // 封面的整体内容
    private View mIvBack; // 返回图标
    private CropImageView iv_main;
    private ImageView iv_backup;
    private TextView tv_title;
    private WeiboHeaderPagerBehavior mHeaderPagerBehavior;
    private MainTabFragmentAdapter mainTabFragmentAdapter;
    private HomeClickEventModule newsItem;
    String newsId = "";
    /**
     * Index of the last selected tab (0 live, 1 comments), written by onPageSelected and read by
     * the keyboard listener; it starts at 0, matching the pager's initial page.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tuwen_main_head);
        // The intent must carry "newsItem", since it is dereferenced at once; it is read before
        // initView and initData because both use it, for the cover image and the fragment
        // arguments.
        newsItem = (HomeClickEventModule) getIntent().getSerializableExtra("newsItem");
        newsId = newsItem.getNewsid();
        initView();
        initData();

        if (newsItem.getAb0102() != null && !TextUtils.isEmpty(newsItem.getAb0102())) {
            tv_title.setText(newsItem.getAb0102());
        } else {
            tv_title.setText("图文直播");
        }
        // tv_comment has to be bound before setScrollBySoft, which hands it to the keyboard
        // helper.
        tv_comment= (MyEditText) findViewById(R.id.tv_comment);
        setScrollBySoft();
    }

    // 评论页弹出软键盘时收起头部
    private void setScrollBySoft() {
       SoftKeyboardStateHelper softKeyboardStateHelper= new SoftKeyboardStateHelper(tv_comment);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The header collapses only on the comment tab and only if it is still open, so
                // the input bar stays visible above the keyboard without re-closing a closed
                // header.
                if (currentPosition ==1 && !mHeaderPagerBehavior.isClosed()){
                    mHeaderPagerBehavior.closePager();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    protected void initView() {
        comment_layout = findViewById(R.id.comment_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mHeaderView = findViewById(R.id.id_weibo_header);

        mIvBack = findViewById(R.id.iv_back);
        iv_main = (CropImageView) findViewById(R.id.iv_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_backup = (ImageView) findViewById(R.id.iv_backup);
        iv_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike mIvBack and the system back key, this button finishes straight away even
                // when the header is collapsed; RESULT_OK with news_id is set only when the
                // comment fragment's retCancelFavorites flag is true.
                if (ActCommentFragment.commentFragment != null && ActCommentFragment.commentFragment.retCancelFavorites) {
                    Intent intent = new Intent();
                    intent.putExtra("news_id", newsId);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // The back icon starts hidden because the header starts open; onPagerClosed and
        // onPagerOpened toggle it later.
        mIvBack.setVisibility(View.INVISIBLE);
        iv_main.setCropType(1);
        if (newsItem.getmPic() != null && !TextUtils.isEmpty(newsItem.getmPic())) {
            Glide.with(getApplicationContext())
                    .load(newsItem.getmPic())
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_main);
        }
    }

    private void handleBack() {
        // Two-step back: with the header collapsed, both lists scroll to the top and the header
        // reopens; only when it is already open does the activity finish.
        if (mHeaderPagerBehavior.isClosed()) {
            // The casts rely on MainTabFragmentAdapter building ActTuWenFragment at index 0 and
            // ActCommentFragment at index 1.
            ActTuWenFragment fragment = (ActTuWenFragment) mainTabFragmentAdapter.getFragments().get(0);
            fragment.getRvList().scrollToPosition(0);
            ActCommentFragment commentFragment = (ActCommentFragment) mainTabFragmentAdapter.getFragments().get(1);
            commentFragment.getRvList().scrollToPosition(0);
            mHeaderPagerBehavior.openPager();
        } else {
            if (ActCommentFragment.commentFragment != null && ActCommentFragment.commentFragment.retCancelFavorites) {
                Intent intent = new Intent();
                intent.putExtra("news_id", newsId);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    protected void initData() {
        setupViewPager();
        // The behavior is attached to the header view through its CoordinatorLayout params; it
        // must be fetched here, because handleBack and the keyboard listener call into
        // mHeaderPagerBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mHeaderView.getLayoutParams();
        mHeaderPagerBehavior = (WeiboHeaderPagerBehavior) layoutParams.getBehavior();
        mHeaderPagerBehavior.setPagerStateListener(this);
    }

    private void setupViewPager() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsId);
        bundle.putSerializable("newsItem", newsItem);
        // comment_layout is passed in so the comment fragment gets the same input-bar view whose
        // visibility onPageSelected switches.
        mainTabFragmentAdapter = new MainTabFragmentAdapter(getSupportFragmentManager(), this, bundle, comment_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mainTabFragmentAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The comment input bar is shown only on the comment tab (1) and hidden on the
                // live tab (0); other positions leave it as it is.
                switch (position) {
                    //直播
                    case 0:
                        comment_layout.setVisibility(View.GONE);
                        break;

                    //我要评论
                    case 1:
                        comment_layout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(mViewPager);
        // The limit equals the page count (2), so neither tab is torn down while the other is
        // shown, keeping the lists that handleBack scrolls in place.
        mViewPager.setOffscreenPageLimit(mainTabFragmentAdapter.getCount());
    }

    @Override
    public void onPagerClosed() {
        mIvBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPagerOpened() {
        mIvBack.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK can finish flows it started from
        // this activity.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }
}
