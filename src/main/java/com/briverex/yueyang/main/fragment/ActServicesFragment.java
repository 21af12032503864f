/*
 * Shows a pull-to-refresh list of sub-app entries. bindData and onRefresh each post message 1 to a
 * Handler, which starts a worker thread; that thread loads SearchAllSubApp into the shared
 * AllSubApp field and then posts message 2 (show the data) and message 7 (stop the spinner).
 * Message 2 copies the loaded entries into mArrayList and installs a fresh ListViewAdapter over
 * it. BaseFragment calls setContentView, initView and bindData in that order, so the views exist
 * before any message is handled.
 */
package com.briverex.yueyang.main.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.Subappitem;
import com.briverex.yueyang.main.fragment.biz.SearchAllSubApp;
import com.briverex.yueyang.ui.adapter.ListViewAdapter;
import com.briverex.yueyang.utils.ACache;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ActServicesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListViewAdapter mListViewAdapter;
    private SwipeRefreshLayout mSwipeRefresh = null;
    private ListView mListView;

    @Override
    public void setContentView(ViewGroup container) {
        rootView = mInflater.inflate(R.layout.act_sevice, container, false);
    }

    @Override
    public void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_service_rl);
        mSwipeRefresh.setOnRefreshListener(this);
        // The spinner cycles through these four colour resources while refreshing.
        mSwipeRefresh.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mListView = (ListView) rootView.findViewById(R.id.lv_service);

    }

    @Override
    public void bindData() {
        // The list starts empty and is filled by setData. The load is started even when offline;
        // the toast is only a warning.
        mArrayList = new ArrayList<Subappitem>();

        boolean isNetConnect = YYApplication.getInstance().hasNetWork();
        if (!isNetConnect) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
        }
        mHandler.sendEmptyMessage(1);
    }

    /**
     * The backing list given to each new ListViewAdapter. onRefresh replaces it, and setData
     * refills it in place.
     */
    private ArrayList<Subappitem> mArrayList;

    @Override
    public void onRefresh() {
        final boolean isNetConnect = YYApplication.getInstance().hasNetWork();
        if (isNetConnect) {
            // The cache entry is removed only when a network is present, so an offline refresh
            // never discards it.
            ACache.get(getActivity()).remove("SearchAllSubApp.action");
            mArrayList = new ArrayList<Subappitem>();
            mHandler.sendEmptyMessage(1);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
            // No worker thread runs on this path, so nothing would post 7; the spinner must be
            // stopped here.
            mSwipeRefresh.setRefreshing(false);
        }

    }

    private SearchAllSubApp AllSubApp;
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, and
     * handleMessage runs there. Code 1 starts a load, 2 shows the data, and 7 stops the spinner.
     * Any other code falls through the switch and does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ThreadGetData threadGetData = new ThreadGetData();
                    threadGetData.start();
                    break;
                case 2:
                    mSwipeRefresh.setRefreshing(false);
                    setData();
                    break;
                case 7:
                    mSwipeRefresh.setRefreshing(false);
                    break;
            }

        }
    };

    /**
     * Fetches SearchAllSubApp off the handler thread and reports back only through handler
     * messages.
     */
    private class ThreadGetData extends Thread {

        public ThreadGetData() {

        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(6);
            AllSubApp = SearchAllSubApp.getInstance(getActivity());
            try {
                // With a null or empty result, only 7 is posted and the list keeps its previous
                // contents.
                if (AllSubApp == null || AllSubApp.size() == 0) {
                    mHandler.sendEmptyMessage(7);
                    return;
                }
                // Message 2 is queued before 7, so the list is filled before the spinner stops.
                // The finally block posts another 7 on every path, including when an exception
                // escapes.
                mHandler.sendEmptyMessage(2);
                mHandler.sendEmptyMessage(7);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(7);
                e.printStackTrace();
            } finally {
                mHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * A new adapter is built on every call because onRefresh may have replaced mArrayList, and an
     * older adapter would still point at the old list.
     */
    private void init() {
        mListViewAdapter = new ListViewAdapter(mArrayList, getActivity());
        mListView.setAdapter(mListViewAdapter);
    }

    private void setData() {
        // getActivity returns null once the fragment is detached; returning here keeps
        // runOnUiThread from being called on null.
        if (getActivity() == null) return;
        try {
            if (AllSubApp != null && AllSubApp.size() != 0) {
                // Clearing first stops repeated loads from appending. For example, loading 5
                // entries twice leaves 5 items, not 10.
                mArrayList.clear();
                if (AllSubApp != null) {
                    for (int i = 0; i < AllSubApp.size(); i++) {
                        Subappitem subappitem = AllSubApp.get(i);
                        mArrayList.add(subappitem);
                    }
                }
                // runOnUiThread runs init at once when already on the UI thread; otherwise it
                // posts init there.
                getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        }
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
