/*
 * Shows recommended channels as a plain list of names and passes a tap on a row to the listener
 * along with that row's position.
 */
package com.valdelix.yueyang.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdelix.yueyang.R
import com.valdelix.yueyang.net.response.ChannelDataResp

import java.util.ArrayList

/**
 * 推荐频道适配器
 */
class RecommendChannelAdapter(private val context: Context, private val data: ArrayList<ChannelDataResp.DataBean.RecommendedChannelsBean>): RecyclerView.Adapter<RecommendChannelAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_channel, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.name.text = data[position].name

        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, so it matches the list only as of
            // the last bind.
            listener.onItemClick(position)
        }
    }

    override fun getItemCount() = data.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.recommend_channel_name)
    }

    /**
     * setOnItemClickListener must be called before any row is tapped, or reading this lateinit
     * property throws.
     */
    private lateinit var listener: OnItemClickListener

    interface OnItemClickListener {
        /**
         * Item点击回调
         */
        fun onItemClick(pos: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

}
