/*
 * Binds the user's channel list for a RecyclerView and splits the entries into two view types by
 * channel_type. Entries with type 1 are fixed and show only a name, while every other entry reuses
 * the recommend-channel layout and adds a close icon. The isEdit flag decides whether those close
 * icons are visible, and a tap on one is reported to the listener with the holder's current
 * adapter position.
 */
package com.valdelix.yueyang.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdelix.yueyang.R
import com.valdelix.yueyang.net.response.ChannelDataResp

import java.util.ArrayList

/**
 * 我的频道适配器
 */
class MyChannelAdapter(private val context: Context, private val data: ArrayList<ChannelDataResp.DataBean.MyChannelsBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * 不可移动的Item类型
         */
        private const val TYPE_NOT_MOVE = 1
        /**
         * 可移动的Item类型
         */
        private const val TYPE_MOVE = 2
    }

    private var isEdit = false

    override fun getItemViewType(position: Int): Int {
        // For example, channel_type 1 gives TYPE_NOT_MOVE, while 0 or 2 gives TYPE_MOVE.
        return if (data[position].channel_type != 1) {
            TYPE_MOVE
        } else {
            TYPE_NOT_MOVE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_NOT_MOVE) {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_my_channel, parent, false)
            NormalItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_channel, parent, false)
            MoveItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalItemViewHolder) {
            holder.name.text = data[position].name
        } else if (holder is MoveItemViewHolder) {
            holder.name.text = data[position].name
            if (isEdit) {
                holder.close.visibility = View.VISIBLE
            } else {
                holder.close.visibility = View.GONE
            }
            // adapterPosition is read at click time, so the reported index reflects the item's
            // current place even if the list shifted since binding; the listener must already be
            // set, since it is lateinit.
            holder.close.setOnClickListener {
                listener.onItemClick(holder.adapterPosition)
            }
        }
    }

    override fun getItemCount() = data.size


    /**
     * 不可移动的Item
     */
    class NormalItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.my_channel_name)
    }

    /**
     * 可移动的Item
     */
    class MoveItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.recommend_channel_name)
        val close: ImageView = itemView.findViewById(R.id.recommend_channel_close)
    }


    /**
     * Item点击回调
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


    /**
     * 设置是否编辑状态
     */
    fun setIsEdit(isEdit: Boolean) {
        // This only stores the flag; close icons change when rows are bound again, so the caller
        // has to refresh the adapter to see the change.
        this.isEdit = isEdit
    }

}
