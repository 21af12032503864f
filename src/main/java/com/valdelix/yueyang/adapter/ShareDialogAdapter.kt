/*
 * Fills a share dialog grid from ShareItemBean entries, loading each icon from its resource id
 * through GlideUtil and showing the entry's name. A tap is routed by the item's id to one of five
 * listener callbacks. The ids in the supplied list therefore decide which action each cell
 * triggers, regardless of the order of the cells.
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
import com.valdelix.yueyang.data.local.ShareItemBean
import com.valdelix.yueyang.util.GlideUtil

class ShareDialogAdapter(private val context: Context, private val data: List<ShareItemBean>) :
    RecyclerView.Adapter<ShareDialogAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_share_dialog, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        GlideUtil.load(context, holder.icon, data[position].resourceId)
        holder.name.text = data[position].name

        holder.itemView.setOnClickListener {
            // Ids 1 to 5 map to WeChat, WeChat Moments, Weibo, complaint and copy link, in that
            // order; any other id makes the tap do nothing.
            when (data[position].id) {
                1 -> {
                    // 微信分享
                    listener.wxShare()
                }
                2 -> {
                    // 微信朋友圈
                    listener.wxCircleShare()
                }
                3 -> {
                    // 微博分享
                    listener.weiboShare()
                }
                4 -> {
                    // 投诉
                    listener.onComplain()
                }
                5 -> {
                    // 复制链接
                    listener.copyLink()
                }
            }
        }
    }

    override fun getItemCount() = data.size

    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.share_item_icon)
        val name: TextView = itemView.findViewById(R.id.share_item_name)
    }

    /**
     * Must be set through setOnItemClickListener before the first tap, because reading an unset
     * lateinit property throws.
     */
    private lateinit var listener: OnItemClickListener

    /**
     * 分享条目点击事件
     */
    interface OnItemClickListener {
        /**
         * 分享到微信
         */
        fun wxShare()

        /**
         * 分享到微信朋友圈
         */
        fun wxCircleShare()

        /**
         * 分享到微博
         */
        fun weiboShare()

        /**
         * 投诉
         */
        fun onComplain()

        /**
         * 复制链接
         */
        fun copyLink()

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

}
