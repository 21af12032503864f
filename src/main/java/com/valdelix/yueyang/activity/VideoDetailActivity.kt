/*
 * Shows a vertically paged feed of short videos, one full-screen item at a time, and lets the user
 * comment on, like and share the item in view. onCreate binds the views, reads the starting video
 * id from the Intent, then requests the first page. Later pages are requested when scrolling
 * settles two items from the end. The shared list backs the adapter and is changed inside network
 * callbacks, after which notifyItemChanged payloads tell the adapter which part of an item to
 * redraw. A player manager preloads the video two items ahead, onResume and onPause drive the
 * player of the first attached child, and onDestroy releases all players.
 */
package com.valdelix.yueyang.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.valdelix.yueyang.R
import com.valdelix.yueyang.adapter.VideoDetailAdapter
import com.valdelix.yueyang.dialog.ShareDialog
import com.valdelix.yueyang.manager.DialogManager
import com.valdelix.yueyang.manager.VideoPlayerManager
import com.valdelix.yueyang.net.OkHttpUtil
import com.valdelix.yueyang.net.response.BaseResp
import com.valdelix.yueyang.net.response.VideoDetailResp
import com.valdelix.yueyang.util.FloatViewUtil

/**
 * Implements OnClickListener so a single onClick dispatches by view id for the close, menu, send
 * and dismiss views.
 */
class VideoDetailActivity : BaseActivity(), View.OnClickListener {

    private val tag: String = this.javaClass.simpleName

    //功能类
    private lateinit var inputMethodManager: InputMethodManager
    /**
     * Bound to root and commentLayout in setFloatView and cleared in onDestroy, so those two calls
     * stay paired.
     */
    private lateinit var floatUtil: FloatViewUtil

    //Intent
    private lateinit var videoId: String

    //View
    private lateinit var root: ConstraintLayout
    private lateinit var close: ImageView
    private lateinit var menu: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var dismissCommentLayout: View
    private lateinit var commentLayout: LinearLayout
    private lateinit var commentEdit: EditText
    private lateinit var commentSend: Button

    //List
    private val list = ArrayList<VideoDetailResp.DataBean.ListRowsBean>()

    /**
     * Holds the same list instance, so items appended in getVideoData appear after
     * notifyDataSetChanged without handing over a new list.
     */
    private lateinit var adapter: VideoDetailAdapter

    /**
     * Makes a fling stop on exactly one item; findSnapView on it is how the scroll listener and
     * the menu button find the item in view.
     */
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Adapter position of the item the last scroll settled on; it starts at 0 so that settling
     * back on the first item does not refresh it again.
     */
    private var currentPosition: Int = 0

    /**
     * Set before each page request and cleared in both callbacks, so the near-bottom check cannot
     * fire a second request while one is pending.
     */
    private var isLoading = false

    /**
     * Set by the share dialog callback; onResume shows the success toast once and clears it.
     */
    private var isReadyShare = false

    companion object {
        const val VIDEO_ID = "video_id"
    }

    /**
     * Order matters: initView creates the adapter and layoutManager that the request callback
     * uses, and initData sets videoId before initLogic sends it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        initView()
        initData()
        initLogic()
    }

    private fun initView() {
        root = findViewById(R.id.video_detail_root)
        close = findViewById(R.id.video_detail_close)
        menu = findViewById(R.id.video_detail_menu)
        recyclerView = findViewById(R.id.video_detail_recyclerview)
        dismissCommentLayout = findViewById(R.id.video_detail_dismiss_comment_layout)
        commentLayout = findViewById(R.id.video_detail_comment_layout)
        commentEdit = findViewById(R.id.video_detail_comment_edit)
        commentSend = findViewById(R.id.video_detail_comment_send)

        close.setOnClickListener(this)
        menu.setOnClickListener(this)
        dismissCommentLayout.setOnClickListener(this)
        commentSend.setOnClickListener(this)

        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        // Vertical and not reversed, so positions grow downward and "position + 2" in the scroll
        // listener is the item two swipes ahead.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        recyclerView.layoutManager = layoutManager

        adapter = VideoDetailAdapter(this, list)

        recyclerView.adapter = adapter

        // Needs root and commentLayout, which are bound above.
        setFloatView()
        onScrollListener()
        adapterClickListener()

    }

    private fun setFloatView() {
        // Fetched here and used later by hideComment to close the keyboard.
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        floatUtil = FloatViewUtil(this)
        floatUtil.setFloatView(root, commentLayout)
    }

    private fun onScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // Acts only when scrolling stops, so the work runs once per settled page rather than
            // on every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //通过snapHelper获得当前item的控件，再获得对应的position
                    val view: View = snapHelper.findSnapView(layoutManager) ?: return
                    val position: Int = recyclerView.getChildAdapterPosition(view)
                    // Skips the work when a fling lands back on the same item.
                    if (currentPosition != position) {
                        // For example, settling on position 3 with 10 items preloads item 5,
                        // unless it is already flagged.
                        val preloadPosition = position + 2
                        //保证不越界，并且不能超过总数
                        if (preloadPosition < list.size && !list[preloadPosition].isPreload) {
                            Log.i(tag, "Preload Video!!! position=$preloadPosition")
                            // The flag is set before the call so that later settles never preload
                            // the same item again.
                            list[preloadPosition].isPreload = true
                            VideoPlayerManager.getInstance().preload(
                                this@VideoDetailActivity, list[preloadPosition].info.video.video)
                        }
                        // The "refresh_player" payload lets the adapter rebind just the player
                        // part of the item now in view.
                        adapter.notifyItemChanged(position, "refresh_player")
                        // With 10 items, settling on position 7 leaves two items below it and
                        // requests the next page; isLoading blocks a repeat while that request is
                        // pending.
                        if (list.size - 1 - position == 2 && !isLoading) {
                            //接近底部，加载下一页
                            getVideoData(false)
                        }
                    }
                    currentPosition = position
                }
            }
        })
    }

    private fun adapterClickListener() {
        adapter.setOnItemClickListener(object : VideoDetailAdapter.OnItemClickListener {
            // Opens the input bar and records which item the comment belongs to; commentPos is
            // read when send is tapped and again in the success callback.
            override fun onWriteCommentClick(position: Int) {
                commentLayout.visibility = View.VISIBLE
                dismissCommentLayout.visibility = View.VISIBLE
                commentPos = position
            }

            override fun onCommentClick(position: Int) {
                WebActivity.startWebActivity(this@VideoDetailActivity,
                    "https://h5.newsapp.example/#/comment/record?info_id=${list[position].infoid}",
                    false)
            }

            override fun onShareClick(position: Int) {
                share(position)
            }

            // is_like == 1 means already liked, so the tap sends the opposite request; local state
            // changes only when that request succeeds.
            override fun onLikeClick(position: Int) {
                if (list[position].is_like == 1) {
                    unlike(list[position].infoid.toString(), position)
                } else {
                    like(list[position].infoid.toString(), position)
                }
            }
        })
    }

    private fun initData() {
        // If the extra is absent, toString on the null String turns it into the text "null" rather
        // than throwing.
        videoId = intent.getStringExtra(VIDEO_ID).toString()
    }

    private fun initLogic() {
        // Keeps the screen on while videos play in this activity.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        getVideoData(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_detail_close -> {
                finish()
            }
            R.id.video_detail_menu -> {
                // If no item is attached, findSnapView returns null and nothing is shared.
                val view = snapHelper.findSnapView(layoutManager)
                view?.let {
                    share(recyclerView.getChildAdapterPosition(view))
                }
            }
            R.id.video_detail_comment_send -> {
                // Uses the item that was chosen when the input bar opened, which is not
                // necessarily the one now in view.
                sendComment(list[commentPos].infoid.toString(), commentEdit.text.toString())
            }
            R.id.video_detail_dismiss_comment_layout -> {
                hideComment()
            }
        }
    }

    /**
     * isFirstIn   是否是第一次进入，若是，则传该视频id进后台
     */
    private fun getVideoData(isFirstIn: Boolean) {
        // The first page is keyed by the opening video's id; later pages are keyed by the
        // section_id of list[0], so the list must already hold at least one item.
        val map = HashMap<String, String>()
        if (isFirstIn) {
            map["section_content_id"] = videoId
        } else {
            map["section_id"] = list[0].section_id.toString()
        }
        map["page_size"] = "10"
        map["client_type"] = "app"
        isLoading = true
        OkHttpUtil.getInstance().post("https://api.newsapp.example/v1/page/short_video_list", map,
            VideoDetailResp::class.java,
            object : OkHttpUtil.RespCallBack<VideoDetailResp> {

                override fun onSuccess(resp: VideoDetailResp) {
                    isLoading = false
                    // Appends rather than replaces, so existing positions, including commentPos
                    // and currentPosition, stay valid.
                    list.addAll(resp.data.list_rows)
                    adapter.notifyDataSetChanged()
                    if (isFirstIn) {
                        // Flags up to three items and preloads items 1 and 2. With 10 items: i=0
                        // preloads item 1, i=1 preloads item 2, and i=2 is only flagged. With 2
                        // items, i=1 preloads nothing because i+1 is not below 2.
                        for (i in 0 until minOf(3, list.size)) {
                            Log.i(tag, "i=$i")
                            list[i].isPreload = true
                            if (i != 2 && i + 1 < list.size) {
                                VideoPlayerManager.getInstance().preload(
                                    this@VideoDetailActivity, list[i + 1].info.video.video)
                            }
                        }
                    }
                }

                override fun onFail(code: Int, msg: String) {
                    // Cleared on failure too, so a later settle near the bottom can retry.
                    isLoading = false
                    Toast.makeText(this@VideoDetailActivity, "加载视频失败！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Index of the item that the open comment bar belongs to; it is set in onWriteCommentClick.
     */
    private var commentPos = 0

    private fun sendComment(infoId: String, content: String) {
        val map = HashMap<String, String>()
        map["info_id"] = infoId
        map["parent_id"] = "0"
        map["content"] = content
        OkHttpUtil.getInstance().post("https://api.newsapp.example/v1/comment/publish",
            map, BaseResp::class.java,
            object : OkHttpUtil.RespCallBack<BaseResp> {
                override fun onSuccess(resp: BaseResp) {
                    Toast.makeText(this@VideoDetailActivity, "发表评论成功！", Toast.LENGTH_SHORT).show()
                    hideComment()
                    commentEdit.setText("")
                    // Increments the local count instead of reloading, and the "refresh_comment"
                    // payload redraws only that field.
                    list[commentPos].info.comment_num++
                    adapter.notifyItemChanged(commentPos, "refresh_comment")
                }

                override fun onFail(code: Int, msg: String) {
                    Toast.makeText(this@VideoDetailActivity, "发表评论失败！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun like(infoId: String, position: Int) {
        val map = HashMap<String, String>()
        map["info_id"] = infoId

        OkHttpUtil.getInstance().post("https://api.newsapp.example/v1/like/opt",
            map, BaseResp::class.java,
            object : OkHttpUtil.RespCallBack<BaseResp> {
                override fun onSuccess(resp: BaseResp) {
                    Toast.makeText(this@VideoDetailActivity, "点赞成功！", Toast.LENGTH_SHORT).show()
                    // Mirrors the liked state and count locally; the "refresh_like" payload
                    // redraws only the like part.
                    list[position].is_like = 1
                    list[position].info.like_num++
                    adapter.notifyItemChanged(position, "refresh_like")
                }

                override fun onFail(code: Int, msg: String) {
                    Toast.makeText(this@VideoDetailActivity, "点赞失败！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun unlike(infoId: String, position: Int) {
        val map = HashMap<String, String>()
        map["info_id"] = infoId

        OkHttpUtil.getInstance().post("https://api.newsapp.example/v1/like/unopt",
            map, BaseResp::class.java,
            object : OkHttpUtil.RespCallBack<BaseResp> {
                override fun onSuccess(resp: BaseResp) {
                    Toast.makeText(this@VideoDetailActivity, "取消点赞成功！", Toast.LENGTH_SHORT).show()
                    // Reverses what like does on success: clears the flag and lowers the count by
                    // one.
                    list[position].is_like = 0
                    list[position].info.like_num--
                    adapter.notifyItemChanged(position, "refresh_like")
                }

                override fun onFail(code: Int, msg: String) {
                    Toast.makeText(this@VideoDetailActivity, "取消点赞失败！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Hides both the input bar and the dismiss layer, which onWriteCommentClick shows together.
     */
    private fun hideComment() {
        commentLayout.visibility = View.GONE
        dismissCommentLayout.visibility = View.GONE
        //隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(
            commentEdit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the players held by the manager, preloaded ones included, when the screen is
        // destroyed.
        VideoPlayerManager.getInstance().releaseAll()
        floatUtil.clearFloatView()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the first attached child's player; because each paged item fills the screen,
        // that is normally the visible one.
        getHolder()?.playerView?.player?.play()
        DialogManager.instance.hideLoadingDialog()
        // Sharing takes the user to another screen, so the success toast waits until the user
        // returns here.
        if (isReadyShare) {
            Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show()
            isReadyShare = false
        }
    }

    override fun onPause() {
        super.onPause()
        getHolder()?.playerView?.player?.pause()
    }

    private fun getHolder(): VideoDetailAdapter.ItemViewHolder? {
        // getChildAt(0) is the first attached view, not adapter position 0.
        val child: View? = layoutManager.getChildAt(0)
        if (child != null) {
            val viewHolder = recyclerView.getChildViewHolder(child)
            if (viewHolder is VideoDetailAdapter.ItemViewHolder) {
                return viewHolder
            }
        }
        return null
    }

    /**
     * Fills the dialog with a details-page link built from infoid, plus the item's title and
     * thumbnail; the description is left empty.
     */
    private fun share(position: Int) {
        val shareDialog = ShareDialog(this)
        shareDialog.setType(1)
        shareDialog.setCallBack(object : ShareDialog.CallBack {
            override fun onShareToast() {
                // Only sets the flag; the toast itself is shown in onResume.
                isReadyShare = true
            }
        })
        val url =
            "https://h5.newsapp.example/#/video/details?infotype=video&infoid=${list[position].infoid}"
        val title = list[position].title
        val thumb = list[position].info.thumb
        val content = ""
        shareDialog.setShareData(url, title, thumb, content)
        shareDialog.show()
    }
}
