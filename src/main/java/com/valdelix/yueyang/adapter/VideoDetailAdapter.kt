/*
 * Shows a list of video entries as pages, each with its own player, a cover image, title, source
 * name, like count and comment count. A full bind gives a holder a player the first time it is
 * bound. It then loads and starts the entry's video through the manager's proxy URL, and pauses it
 * again unless the position is playingPosition. A partial bind uses one of the three payload
 * constants to move playback to that page, or to refresh only its comment count or like state.
 * When a page leaves the window its player stops and drops its media.
 */
package com.valdelix.yueyang.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.valdelix.yueyang.R
import com.valdelix.yueyang.manager.VideoPlayerManager
import com.valdelix.yueyang.net.response.VideoDetailResp
import com.valdelix.yueyang.util.GlideUtil

class VideoDetailAdapter(private val context: Context, private val data: List<VideoDetailResp.DataBean.ListRowsBean>) :
    RecyclerView.Adapter<VideoDetailAdapter.ItemViewHolder>() {

    /**
     * Click handlers read this without a check, so setOnItemClickListener must be called before
     * the first tap, or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var listener: OnItemClickListener
    private val tag = javaClass.simpleName

    /** Adapter position of the page that plays; other bound pages are prepared but paused. */
    private var playingPosition = 0

    companion object {
        /**
         * Only payloads[0] is compared with these strings; any other first payload makes the
         * partial bind do nothing.
         */
        const val PAY_LOAD_REFRESH_PLAYER = "refresh_player"
        const val PAY_LOAD_REFRESH_COMMENT = "refresh_comment"
        const val PAY_LOAD_REFRESH_LIKE = "refresh_like"
    }

    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val playerView: PlayerView = itemView.findViewById(R.id.video_detail_playerview)
        val cover: ImageView = itemView.findViewById(R.id.video_detail_cover)
        val playIcon: ImageView = itemView.findViewById(R.id.video_detail_play_icon)
        val playControl: View = itemView.findViewById(R.id.video_detail_play_control)
        val writeComment: TextView = itemView.findViewById(R.id.video_detail_write_comment)
        val comment: TextView = itemView.findViewById(R.id.video_detail_comment)
        val like: TextView = itemView.findViewById(R.id.video_detail_like)
        val share: ImageView = itemView.findViewById(R.id.video_detail_share)
        val detail: TextView = itemView.findViewById(R.id.video_detail_detail)
        val title: TextView = itemView.findViewById(R.id.video_detail_title)
    }

    // 1. 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.adapter_video_detail, parent, false)
        return ItemViewHolder(view)
    }

    // 2. 绑定ViewHolder
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A recycled holder keeps its player, so a player and its listener are made only on a
        // holder's first bind. The listener captures this holder, so cover visibility follows that
        // player's state: hidden once ready, shown again when idle.
        if (holder.playerView.player == null) {
            // 配置播放器
            val player = VideoPlayerManager.getInstance().newPlayer(context).apply {
                this.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        Log.i(tag, "onPlaybackStateChanged!!! state=$state")
                        when (state) {
                            Player.STATE_READY -> {   // 准备完成，隐藏封面
                                holder.cover.visibility = View.GONE
                            }
                            Player.STATE_IDLE -> {    // 闲置状态，显示封面
                                holder.cover.visibility = View.VISIBLE
                            }
                        }
                    }
                })
            }
            holder.playerView.player = player
        }

        // Every bound page is rewound, loaded and started, then paused right away unless it is the
        // playing page. For example, with playingPosition 2, binding position 3 leaves it prepared
        // but silent.
        holder.playerView.player?.seekTo(0)
        playVideo(holder, position)
        if (position != playingPosition) {
            holder.playerView.player?.pause()
        }

        GlideUtil.load(context, holder.cover, data[position].info.thumb)

        holder.title.text = data[position].title
        holder.detail.text = data[position].info.ronghehao.name
        refreshLike(holder, position)
        holder.comment.text = data[position].info.comment_num.toString()

        // 监听
        holder.like.setOnClickListener {
            listener.onLikeClick(position)
        }
        holder.comment.setOnClickListener {
            listener.onCommentClick(position)
        }
        holder.writeComment.setOnClickListener {
            listener.onWriteCommentClick(position)
        }
        holder.share.setOnClickListener {
            listener.onShareClick(position)
        }
        // The tap toggles on isPlaying, and the play icon shows only while paused this way. With
        // no player, both checks are false and the tap does nothing.
        holder.playControl.setOnClickListener {
            if (holder.playerView.player?.isPlaying == true) {
                holder.playerView.player?.pause()
                holder.playIcon.visibility = View.VISIBLE
            } else if ( holder.playerView.player?.isPlaying == false) {
                holder.playerView.player?.play()
                holder.playIcon.visibility = View.GONE
            }
        }
    }

    // 3. 数量
    override fun getItemCount(): Int = data.size

    // 滑动view出去了
    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        // Stopping sends the player to idle, so the listener shows the cover again. Because the
        // media is cleared, a page that returns plays again only after a full bind or the
        // REFRESH_PLAYER payload.
        holder.playerView.player?.stop()
        holder.playerView.player?.clearMediaItems()
        super.onViewDetachedFromWindow(holder)
    }

    // 4. 整体更新（局部刷新用的）
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list falls back to the full bind through super.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (payloads[0]) {
                PAY_LOAD_REFRESH_PLAYER -> { // 刷新player （当前listview选中playview显示），同时关闭其他的player
                    // Stops the players held by the manager before this page becomes the playing
                    // one, so only the new page goes on to play.
                    VideoPlayerManager.getInstance().stopAll()
                    playingPosition = position

                    holder.playerView.player?.seekTo(0)
                    holder.playerView.player?.seekTo(0)

                    // Sets the media again, prepares and plays, so the chosen page restarts from
                    // the beginning.
                    playVideo(holder, position)
                }
                PAY_LOAD_REFRESH_COMMENT -> { // 刷新评论数
                    holder.comment.text = data[position].info.comment_num.toString()
                }
                PAY_LOAD_REFRESH_LIKE -> { // 刷新点赞
                    refreshLike(holder, position)
                }
            }
        }
    }


    private fun refreshLike(holder: ItemViewHolder, position: Int) {
        holder.like.text = data[position].info.like_num.toString()
        // An is_like value of 1 shows the pressed icon; any other value shows the normal one. The
        // icon goes on the start side at its intrinsic size.
        if (data[position].is_like == 1) { // 更改点赞图标
            val textIcon = ResourcesCompat.getDrawable(context.resources,
                R.mipmap.video_like_pressed, null)
            holder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(textIcon,
                null, null, null)
        } else {
            val textIcon = ResourcesCompat.getDrawable(context.resources,
                R.mipmap.video_like_normal, null)
            holder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(textIcon,
                null, null, null)
        }
    }

    // 对外提供设置监听
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    // 点击事件
    interface OnItemClickListener {
        /**
         * Each callback gets the adapter position captured when that page was last fully bound.
         */
        fun onLikeClick(position: Int)
        fun onCommentClick(position: Int)
        fun onWriteCommentClick(position: Int)
        fun onShareClick(position: Int)
    }

    /**
     * Replaces the player's current item with one built from the manager's proxy URL for the
     * entry's video address, then prepares and starts it. If the holder has no player, only the
     * play icon is hidden.
     */
    private fun playVideo(holder: ItemViewHolder, position: Int) {
        holder.playerView.player?.setMediaItem(
            MediaItem.fromUri(
                VideoPlayerManager.getInstance().getProxyUrl(context,
                    data[position].info.video.video))
        )
        holder.playerView.player?.prepare()
        holder.playerView.player?.play()
        holder.playIcon.visibility = View.GONE

    }

}
