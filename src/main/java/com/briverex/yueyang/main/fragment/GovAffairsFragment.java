/*
 * Shows news categories in a grid and opens a list screen for the tapped one. bindData posts a
 * Volley request with aa0207 set to 1200 and turns the response's root into a list of maps through
 * FastJsonUtil. Only after that does it install GovAffairsAdapter, so the adapter never reads
 * govList before it is assigned. onItemClick reads the tapped map back through the adapter and
 * passes its aa0207 and aa0202 values, with a gov flag, to ActLifeList.
 */
package com.briverex.yueyang.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.life.ActLifeList;
import com.briverex.yueyang.network.volley.FastJsonUtil;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class GovAffairsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView myGridView = null;
    /**
     * Stays null until a request succeeds. Each map is expected to carry the aa0207 and aa0202
     * keys.
     */
    private List<Map<String, Object>> govList = null;

    @Override
    public void setContentView(ViewGroup container) {
        rootView = mInflater.inflate(R.layout.gov_affairs_gridview, container, false);
    }

    @Override
    public void initView() {
        myGridView = ((GridView) rootView.findViewById(R.id.gov_affairs_gv));
        myGridView.setOnItemClickListener(this);
    }

    @Override
    public void bindData() {
        RequestParams params = new RequestParams();
        params.put("aa0207", "1200");
        // The action name is formatted into the endpoint template. Volley delivers both callbacks
        // on the main thread, so they can touch views directly.
        VolleyRequest.post(getActivity(), String.format("http://server.example:8686/zhyy/%s.action", "SearchNewsClass"), Root.class,
                params, new RequestJsonListener<Root>() {
                    public void requestSuccess(Root result) {
                        // Each success installs a new adapter. On failure only a toast appears,
                        // and the grid keeps whatever adapter it had, or none.
                        govList = FastJsonUtil.getListMap(result.root);
                        myGridView.setAdapter(new GovAffairsAdapter());
                    }

                    public void requestError(VolleyError e) {
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because GovAffairsAdapter.getItem returns the entries of govList.
        Map<String, Object> obj = (Map<String, Object>) parent.getAdapter().getItem(position);
        System.out.println(obj.get("aa0207").toString());
        Bundle bundle = new Bundle();
        // toString throws a NullPointerException if a key is missing, so every map must carry both
        // aa0207 and aa0202.
        bundle.putString("type_code", obj.get("aa0207").toString());
        bundle.putString("title", obj.get("aa0202").toString());
        bundle.putBoolean("gov", true);
        Intent intent = new Intent(getActivity(), ActLifeList.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private class GovAffairsAdapter extends BaseAdapter {

        /**
         * @see BaseAdapter#getCount()
         */
        @Override
        public int getCount() {
            // govList is non-null here because the adapter is created only after govList is
            // assigned.
            return govList.size();
        }

        /**
         * @see BaseAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return govList.get(position);
        }

        /**
         * @see BaseAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * @see BaseAdapter#getView(int, View, ViewGroup)
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Recycled cells are reused; a new cell is inflated without attaching it to the
            // parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gov_affairs_gridview_item, null,
                        false);
            }
            TextView name = BaseViewHolder.get(convertView, R.id.gov_affairs_name);
            // Each cell shows the category's aa0202 value as its label.
            if (null != govList) {
                name.setText(govList.get(pos).get("aa0202").toString());
            }
            return convertView;
        }
    }
}
