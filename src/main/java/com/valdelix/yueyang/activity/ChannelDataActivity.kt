/*
 * Lets the user sort news channels between a "my channels" grid and a recommended grid, then save
 * the result. getChannelData fills both lists from the server and counts the fixed channels. While
 * edit mode is on, a tap moves a channel from one list to the other, and a long-press drag
 * reorders the my-channels grid. A second press of the edit button ends edit mode, sets hasEdited
 * and posts the channel_type 2 ids through saveData. Leaving by the toolbar or the back button
 * returns RESULT_OK with hasEdited under INTENT_IS_REFRESH.
 */
package com.valdelix.yueyang.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.valdelix.yueyang.R
import com.valdelix.yueyang.adapter.MyChannelAdapter
import com.valdelix.yueyang.adapter.RecommendChannelAdapter
import com.valdelix.yueyang.net.OkHttpUtil
import com.valdelix.yueyang.net.response.BaseResp
import com.valdelix.yueyang.net.response.ChannelDataResp
import com.valdelix.yueyang.util.ItemDecorationUtil

import java.util.Collections

class ChannelDataActivity: BaseActivity() {

    /**
     * True between the two edit-button presses; it gates both click listeners and long-press
     * dragging.
     */
    private var isEditing = false
    /**
     * Number of channel_type 1 entries from the server; drags from or to an index below this are
     * refused in onMove.
     */
    private var notMoveItemCount = 0
    /**
     * Set when editing is finished and never cleared; it is sent back to the caller as the refresh
     * flag.
     */
    private var hasEdited = false
    private lateinit var toolbar: Toolbar
    private lateinit var myRecyclerView: RecyclerView
    private lateinit var recommendRecyclerView: RecyclerView
    /**
     * The adapters are given these lists, so every change made here is followed by a notify call
     * on the matching adapter.
     */
    private val myList = ArrayList<ChannelDataResp.DataBean.MyChannelsBean>()
    private val recommendList = ArrayList<ChannelDataResp.DataBean.RecommendedChannelsBean>()
    private lateinit var myAdapter: MyChannelAdapter
    private lateinit var recommendAdapter: RecommendChannelAdapter
    private lateinit var edit: Button

    /**
     * The order of these calls matters: initView creates the adapters that the network callback
     * and the drag helper in initLogic notify.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_data)
        initToolBar()
        initView()
        initLogic()
    }

    private fun initToolBar() {
        toolbar = findViewById(R.id.channel_data_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            // The navigation click builds the same result as onBackPressed and then finishes.
            toolbar.setNavigationOnClickListener {
                val intent = Intent()
                intent.putExtra(INTENT_IS_REFRESH, hasEdited)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun initView() {
        myRecyclerView = findViewById(R.id.channel_data_my_recyclerview)
        recommendRecyclerView = findViewById(R.id.channel_data_recommend_recyclerview)
        // Three columns; the decoration is given the same span count of 3 so its spacing lines up
        // with the layout.
        myRecyclerView.layoutManager = GridLayoutManager(this, 3)
        myRecyclerView.addItemDecoration(
            ItemDecorationUtil.GridItemDecoration(
                this,
                10F,
                5F,
                5F,
                3
            )
        )
        myAdapter = MyChannelAdapter(this, myList)
        myRecyclerView.adapter = myAdapter
        // Outside edit mode a tap does nothing. In edit mode the tapped channel is copied into a
        // new recommended bean (type, id and name) and appended to the end of the recommended
        // list.
        myAdapter.setOnItemClickListener(object: MyChannelAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                if (!isEditing) {
                    return
                }
                val item = myList[pos]
                myList.removeAt(pos)
                val newItem = ChannelDataResp.DataBean.RecommendedChannelsBean()
                newItem.channel_type = item.channel_type
                newItem.id = item.id
                newItem.name = item.name
                recommendList.add(newItem)
                // Both grids are refreshed in full, since one list shrank and the other grew.
                myAdapter.notifyDataSetChanged()
                recommendAdapter.notifyDataSetChanged()
            }
        })


        recommendRecyclerView.layoutManager = GridLayoutManager(this, 3)
        recommendRecyclerView.addItemDecoration(
            ItemDecorationUtil.GridItemDecoration(
                this,
                10F,
                5F,
                5F,
                3
            )
        )
        recommendAdapter = RecommendChannelAdapter(this, recommendList)
        recommendRecyclerView.adapter = recommendAdapter
        // Mirror of the my-channels listener: it moves a recommended channel to the end of my
        // channels.
        recommendAdapter.setOnItemClickListener(object: RecommendChannelAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                if (!isEditing) {
                    return
                }
                val item = recommendList[pos]
                recommendList.removeAt(pos)
                val newItem = ChannelDataResp.DataBean.MyChannelsBean()
                newItem.channel_type = item.channel_type!!
                newItem.id = item.id
                newItem.name = item.name
                myList.add(newItem)
                myAdapter.notifyDataSetChanged()
                recommendAdapter.notifyDataSetChanged()
            }
        })
        edit = findViewById(R.id.channel_data_edit)
        // The button's current label is the state. "编辑" enters edit mode, and "完成" leaves it and
        // saves. Any other label only triggers the refresh below.
        edit.setOnClickListener {
            if (edit.text.toString() == "编辑") {
                edit.text = "完成"
                isEditing = true
                myAdapter.setIsEdit(true)
            } else if (edit.text.toString() == "完成") {
                edit.text = "编辑"
                isEditing = false
                myAdapter.setIsEdit(false)
                hasEdited = true
                saveData()
            }
            // Runs after either branch so the adapter redraws its items for the new edit flag.
            myAdapter.notifyDataSetChanged()
        }

    }

    /**
     * The fetch is asynchronous, so the drag helper is attached before data arrives; drags still
     * cannot start until isEditing is true.
     */
    private fun initLogic() {
        getChannelData()
        moveItem()
    }

    private fun moveItem() {
        val simpleCallback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // The grid allows dragging in all four directions. The swipe flags are 0, so
                // swiping is off and onSwiped is not reached.
                return if (recyclerView.layoutManager is GridLayoutManager) {
                    val dragFlag = ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                    ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0)
                } else {
                    val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0)
                }
            }

            // Read on each long press, so a drag starts only while in edit mode.
            override fun isLongPressDragEnabled(): Boolean {
                return isEditing
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val oldPosition = viewHolder.adapterPosition
                val newPosition = target.adapterPosition

                // Fixed channels at the head of the list cannot be displaced
                if (oldPosition < notMoveItemCount || newPosition < notMoveItemCount) {
                    return true
                }
                // Moves the dragged item one slot at a time so the items in between each shift by
                // one. Example: oldPosition 2 and newPosition 5 swap (2,3), (3,4) and (4,5), which
                // leaves the dragged item at 5 and the former items 3 to 5 at 2 to 4.
                if (oldPosition < newPosition) {
                    for (i in oldPosition until newPosition) {
                        Collections.swap(myList, i, i + 1)
                    }
                } else {
                    // Moving toward the head, the swaps walk backwards: from 5 to 2 they swap
                    // (5,4), (4,3) and (3,2).
                    for (i in oldPosition downTo (newPosition + 1)) {
                        Collections.swap(myList, i, i - 1)
                    }
                }
                // One move notification matches the net effect of the swaps, which keeps the drag
                // animation instead of rebinding everything.
                myAdapter.notifyItemMoved(oldPosition, newPosition)
                return true
            }

            // Left empty because the swipe flags are zero.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
            }
        }

        val helper = ItemTouchHelper(simpleCallback)
        helper.attachToRecyclerView(myRecyclerView)
    }

    /**
     * Posts an empty parameter map; the response carries both the user's channels and the
     * recommended ones.
     */
    private fun getChannelData() {
        val map = HashMap<String, String>()
        OkHttpUtil.getInstance().post(
            "https://news.example/v1/page/get_channel",
            map,
            ChannelDataResp::class.java,
            object: OkHttpUtil.RespCallBack<ChannelDataResp> {
                override fun onSuccess(resp: ChannelDataResp) {
                    // Counts the channel_type 1 entries anywhere in my_channels, and onMove treats
                    // that count as the length of the fixed head of the list. notMoveItemCount is
                    // only ever increased here.
                    val size = resp.data.my_channels.size
                    if (size > 0) {
                        for (i in 0 until size) {
                            if (resp.data.my_channels[i].channel_type == 1) {
                                notMoveItemCount++
                            }
                        }
                    }
                    // The lists are appended to, not replaced, before both adapters refresh.
                    myList.addAll(resp.data.my_channels)
                    recommendList.addAll(resp.data.recommended_channels)
                    myAdapter.notifyDataSetChanged()
                    recommendAdapter.notifyDataSetChanged()
                }
                // On failure both lists stay empty and editing is turned off.
                override fun onFail(code: Int, msg: String) {
                    edit.isEnabled = false
                }

            })
    }

    /**
     * Builds a comma-separated string of the ids of channel_type 2 entries, in my-channels order;
     * type 1 entries are left out.
     */
    private fun saveData() {
        val channelIds = StringBuilder()
        val size = myList.size
        if (size > 0) {
            for (i in 0 until size) {
                if (myList[i].channel_type == 2) {
                    // The separator is skipped only for the last entry of the whole list, so a
                    // type 2 entry followed only by other types leaves a trailing comma. Example:
                    // types 1,2,2,1 with ids 7,8,9,4 give "8,9," before the trim below.
                    if (i != myList.size - 1) {
                        channelIds.append(myList[i].id).append(",")
                    } else {
                        channelIds.append(myList[i].id)
                    }
                }
            }
        }
        // Drops that trailing comma, so the example becomes "8,9". With no type 2 entries the
        // string stays empty.
        if (channelIds.endsWith(",")) {
            channelIds.setLength(channelIds.length - 1)
        }
        val channelIdsStr = channelIds.toString()
        saveChannelData(channelIdsStr)
    }

    /**
     * Sends the id string under the channel_ids key. The outcome is shown only as a short toast
     * and does not change hasEdited.
     */
    private fun saveChannelData(channelIds: String) {
        val map = HashMap<String,String>()
        map["channel_ids"] = channelIds
        OkHttpUtil.getInstance().post(
            "https://news.example/v1/user/update_user_channel",
            map,
            BaseResp::class.java,
            object: OkHttpUtil.RespCallBack<BaseResp> {
                override fun onSuccess(resp: BaseResp) {
                    Toast.makeText(this@ChannelDataActivity, "保存成功！", Toast.LENGTH_SHORT).show()
                }

                override fun onFail(code: Int, msg: String) {
                    Toast.makeText(this@ChannelDataActivity, "保存失败！", Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * the refresh flag.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(INTENT_IS_REFRESH, hasEdited)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    companion object {
        const val REQUEST_CODE_CHANNEL_DATA = 101
        /**
         * Key of the boolean extra that carries hasEdited in the result intent.
         */
        const val INTENT_IS_REFRESH = "is_refresh"
    }
}
