/*
 * Runs the app's main screen: a timed splash overlay of cached ad images, a bottom tab bar whose
 * tabs each host a web page fragment, and a version check. onCreate starts two flows. initSplash
 * shows images cached by the previous launch while a fresh ad list is fetched and downloaded for
 * the next one. handleLogic waits for the splash time before checking for updates, then builds the
 * tab bar from a fetched menu config. The lists views, fragments and menus run in parallel by
 * index, and currentPos tracks which fragment is shown. Every delayed step shares one main-thread
 * handler, so clearing it cancels all of them together.
 */
package com.valdelix.yueyang.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.valdelix.yueyang.R
import com.valdelix.yueyang.data.eventbus.SwitchNavBarEvent
import com.valdelix.yueyang.dialog.UpdateDialog
import com.valdelix.yueyang.fragment.WebFragment
import com.valdelix.yueyang.manager.WxManager
import com.valdelix.yueyang.net.OkHttpUtil
import com.valdelix.yueyang.net.response.AppReviewResp
import com.valdelix.yueyang.net.response.HomeMenuResp
import com.valdelix.yueyang.net.response.SplashPicResp
import com.valdelix.yueyang.net.response.UpdateBean
import com.valdelix.yueyang.util.ChannelUtil
import com.valdelix.yueyang.util.FileUtil
import com.valdelix.yueyang.util.GlideUtil
import com.valdelix.yueyang.util.JsonUtil
import com.valdelix.yueyang.util.LogUtil
import com.valdelix.yueyang.util.PreferenceUtil
import com.valdelix.yueyang.util.VersionUtil

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main
 */
class MainActivity : BaseActivity(), View.OnClickListener {

  private val tag = this::class.java.simpleName
  private val views = ArrayList<View>()
  private val fragments = ArrayList<Fragment>()
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Time in milliseconds of the last back press that showed the exit toast.
   */
  private var time: Long = 0
  /**
   * Index of the splash image on screen; -1 until showPic's first post runs, so an early tap does
   * nothing.
   */
  private var splashIndex = -1
  private var splashData: SplashPicResp? = null
  /**
   * Total splash duration in seconds, summed from the cached images' show_time values.
   */
  private var splashTime = 0f
  private var currentPos = 0
  private lateinit var bottom: LinearLayout
  private lateinit var splash: ImageView
  private lateinit var jump: TextView
  private lateinit var menus: List<HomeMenuResp.DataBean.MenusBean>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_new_main)
    initStatusBar()
    EventBus.getDefault().register(this)
    bottom = findViewById(R.id.main_bottom_menu)
    splash = findViewById(R.id.main_splash_icon)
    jump = findViewById(R.id.main_splash_jump)
    splash.setOnClickListener {
      if (splashIndex >= 0) {
        val path = splashData?.data?.get(splashIndex)?.path
        if (!path.isNullOrEmpty()) {
          WebActivity.startWebActivity(this, path, true)
          hideSplash(1000)
        }
      }
    }
    jump.setOnClickListener {
      hideSplash(0)
      doDelayTask()
    }
    // initSplash must run before handleLogic, because handleLogic times the update check by the
    // splashTime that initSplash computes.
    initSplash()
    handleLogic()
  }

  /**
   * Transparent status bar
   */
  private fun initStatusBar() {
    // On Lollipop and above, layout extends behind a fully transparent status bar; on KitKat, only
    // the translucent flag is available.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val window = window
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      val decorView = window.decorView
      decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.statusBarColor = Color.TRANSPARENT
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
  }

  /**
   * Hide
   */
  private fun hideSplash(delay: Long) {
    // Clears every pending post on the shared handler, not only splash posts: queued image
    // switches, the delayed update check from handleLogic and any queued tab switch from
    // onMessage.
    handler.removeCallbacksAndMessages(null)
    handler.postDelayed({
      splash.visibility = View.GONE
      jump.visibility = View.GONE
    }, delay)
  }

  /**
   * init splash
   */
  private fun initSplash() {
    // The fetch is asynchronous and only refreshes the cache and image files, so this launch shows
    // what the previous launch stored.
    loadSplashPic()
    val cache = PreferenceUtil.getInstance().getString("splash_data", "")
    if (!TextUtils.isEmpty(cache)) {
      val resp = JsonUtil.fromJson(cache, SplashPicResp::class.java)
      splashData = resp
      showPic(resp)
    }
    // With no cached images, splashTime stays 0 and the overlay falls back to 3 seconds.
    if (splashTime == 0f) {
      splashTime = 3f
    }
    handler.postDelayed({
      splash.visibility = View.GONE
      jump.visibility = View.GONE
    }, (splashTime * 1000).toLong())
  }

  /**
   * Fetch splash
   */
  private fun loadSplashPic() {
    OkHttpUtil.getInstance()
        .get("https://api.news-app.example/v1/index/adv", SplashPicResp::class.java,
            object : OkHttpUtil.RespCallBack<SplashPicResp> {
              // Overwrites the cached list used at the next launch's initSplash.
              override fun onSuccess(resp: SplashPicResp) {
                PreferenceUtil.getInstance().pushString(
                    "splash_data",
                    JsonUtil.toJson(resp)
                )
                downloadPic(resp)
              }
              override fun onFail(code: Int, msg: String) {

              }
            })
  }

  /**
   * Show splash
   */
  private fun showPic(resp: SplashPicResp) {
    // Posts each cached image at the running total before adding its own show_time. With show_time
    // values 2 and 3, both cached, image 0 posts at 0 ms and image 1 at 2000 ms, and splashTime
    // ends at 5. Images without a local file are skipped and add no time.
    val size = resp.data?.size ?: return
    for (i in 0 until size) {
      val data = resp.data!![i]
      val pic = data.img_path
      val name = FileUtil.toMd5(pic)
      val localPic = FileUtil.isFileExist(FileUtil.getPicPath(this).toString(), "$name.png")
      if (localPic != null) {
        handler.postDelayed({
          LogUtil.i(tag, "加载缓存Banner!!!")
          // Set when the image appears, so a tap opens the path of the image on screen.
          splashIndex = i
          GlideUtil.load(this, splash, localPic)
        }, (splashTime * 1000).toLong())
        splashTime += data.show_time
      }
    }
  }

  /**
   * Download
   */
  private fun downloadPic(resp: SplashPicResp) {
    val size = resp.data?.size ?: return
    for (i in 0 until size) {
      val data = resp.data!![i]
      val pic = data.img_path
      // The file name is the MD5 of the image URL, matching the lookup in showPic.
      val name = FileUtil.toMd5(pic)
      val path = FileUtil.getPicPath(this)!!
      val localPic = FileUtil.isFileExist(path, "$name.png")
      // Only missing files are fetched, so an image already on disk is never downloaded again.
      if (localPic == null) {
        LogUtil.i(tag, "保存Banner图片!!!")
        saveImage(pic, name)
      }
    }
  }

  /**
   * Save
   */
  private fun saveImage(url: String, name: String) {
    // Glide's blocking save runs on the IO scheduler. The subscriber does nothing with the emitted
    // file.
    Observable.create(ObservableOnSubscribe<File> { emitter ->
      val file = File(FileUtil.getPicPath(this), "$name.png")
      GlideUtil.saveImage(this, url, file)
      emitter.onNext(file)
      emitter.onComplete()
    }).subscribeOn(Schedulers.io())
        .subscribe(object : Observer<File> {
          override fun onSubscribe(d: Disposable) {
          }

          override fun onNext(t: File) {
          }

          override fun onError(e: Throwable) {
          }

          override fun onComplete() {
          }
        })
  }

  /**
   * Logic
   */
  private fun handleLogic() {
    WxManager.getInstance().init(this)
    WxManager.getInstance().registerWx()
    // The update check waits until the splash has finished.
    handler.postDelayed({ doDelayTask() }, (splashTime * 1000).toLong())
    // On the "huawei" channel the review status decides whether the "直播" tab is dropped. Other
    // channels always keep every menu entry.
    if (ChannelUtil.getInstance().getChannelName() == "huawei") {
      checkHuawei()
    } else {
      getBottomData(false)
    }
  }

  /**
   * Delay
   */
  private fun doDelayTask() {
    checkUpdate()
  }

  /**
   * Check status
   */
  private fun checkHuawei() {
    OkHttpUtil.getInstance()
        .get("https://api.news-app.example/v1/index/appCheckStatus", AppReviewResp::class.java,
            object : OkHttpUtil.RespCallBack<AppReviewResp> {
              override fun onSuccess(resp: AppReviewResp) {
                // An app_is_check of 1 means the tab is hidden.
                getBottomData(resp.data.app_is_check == 1)
              }
              override fun onFail(code: Int, msg: String) {

              }
            })
  }

  /**
   * Bottom
   */
  private fun getBottomData(isHide: Boolean) {
    OkHttpUtil.getInstance()
        .get("https://api.news-app.example/v1/page/config", HomeMenuResp::class.java,
            object : OkHttpUtil.RespCallBack<HomeMenuResp> {
              override fun onSuccess(resp: HomeMenuResp) {
                // Hidden entries are dropped so that menu indexes match the bottom views
                menus = resp.data.menus.filter { !(it.name == "直播" && isHide) }
                menus.forEach { item ->
                  val view = LayoutInflater.from(this@MainActivity)
                      .inflate(R.layout.layout_bottom_main, null)
                  val tvName = view.findViewById<TextView>(R.id.bottom_name)
                  val ivIcon = view.findViewById<ImageView>(R.id.bottom_icon)
                  tvName.text = item.name
                  GlideUtil.load(this@MainActivity, ivIcon, item.icon_gray)
                  view.setOnClickListener(this@MainActivity)
                  // Each tab's page URL is built from the menu's target. The flag is false only
                  // for the "我的" entry.
                  val fragment = WebFragment.newInstance(
                      "https://h5.news-app.example/${item.target}",
                      item.name != "我的"
                  )
                  fragments.add(fragment)
                  bottom.addView(view)
                  // views, fragments and menus are appended in the same order, so one index refers
                  // to the same tab in all three.
                  views.add(view)
                  val lp = view.layoutParams as LinearLayout.LayoutParams
                  // A weight of 1 on every tab splits the bar's width evenly.
                  lp.weight = 1f
                  view.layoutParams = lp
                }
                // The first tab starts selected, matching currentPos's initial 0.
                setViewPressed(views[0], 0)
                showFistFragment()
              }
              override fun onFail(code: Int, msg: String) {

              }
            })
  }

  /**
   * Check update
   */
  private fun checkUpdate() {
    OkHttpUtil.getInstance()
        .get("https://api.news-app.example/api/download/android", UpdateBean::class.java,
            object : OkHttpUtil.RespCallBack<UpdateBean> {
              override fun onSuccess(resp: UpdateBean) {
                handleUpdateInfo(resp)
              }
              override fun onFail(code: Int, msg: String) {

              }
            })
  }

  /**
   * Update info
   */
  private fun handleUpdateInfo(resp: UpdateBean) {
    // Versions are compared by removing the dots and parsing the rest as an integer. Local "2.1.3"
    // gives 213 and remote "2.1.4" gives 214, so the dialog is shown.
    val currentCode = VersionUtil.getVerName(this).replace(".", "").toInt()
    val remoteCode = resp.data.version.replace(".", "").toInt()
    if (remoteCode > currentCode) {
      val dialog = UpdateDialog(this, resp.data)
      dialog.show()
      // showLogic is called only after show().
      dialog.showLogic()
    }
  }

  /**
   * Bottom events
   */
  override fun onClick(v: View) {
    // Compares each tab with the clicked view: the match is highlighted and its fragment shown,
    // and every other tab is reset.
    views.forEachIndexed { index, view ->
      if (view == v) {
        setViewPressed(v, index)
        switchFragment(index)
      } else {
        setViewNormal(views[index], index)
      }
    }
  }

  /**
   * Quit
   */
  override fun onBackPressed() {
    // A second press within 1.5 s of the toast exits. A later press shows the toast again and
    // restarts the window.
    if (System.currentTimeMillis() - time > 1500) {
      Toast.makeText(this, "再次点击退出App！", Toast.LENGTH_SHORT).show()
      time = System.currentTimeMillis()
    } else {
      super.onBackPressed()
    }
  }

  /**
   * Press
   */
  private fun setViewPressed(v: View, position: Int) {
    val tvName = v.findViewById<TextView>(R.id.bottom_name)
    val ivIcon = v.findViewById<ImageView>(R.id.bottom_icon)
    // Selected styling: red text and the colored icon from menus[position].
    tvName.setTextColor(resources.getColor(R.color.color_mainly_red))
    GlideUtil.load(this, ivIcon, menus[position].icon)
  }

  /**
   * Normal
   */
  private fun setViewNormal(v: View, position: Int) {
    val tvName = v.findViewById<TextView>(R.id.bottom_name)
    val ivIcon = v.findViewById<ImageView>(R.id.bottom_icon)
    // Unselected styling: black text and the gray icon.
    tvName.setTextColor(resources.getColor(R.color.black))
    GlideUtil.load(this, ivIcon, menus[position].icon_gray)
  }

  /**
   * First
   */
  private fun showFistFragment() {
    val fragment = fragments[0]
    // Only the first fragment is added here. switchFragment adds the others the first time they
    // are selected.
    supportFragmentManager
        .beginTransaction()
        .add(R.id.main_fragment_container, fragment)
        .show(fragment)
        .commit()
  }

  /**
   * Switch
   */
  private fun switchFragment(position: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    // Fragments are hidden rather than removed, so each tab's page stays loaded while another tab
    // is shown. Selecting the current tab hides and re-shows the same fragment.
    transaction.hide(fragments[currentPos])
    val fragment = fragments[position]
    if (!fragment.isAdded) {
      transaction.add(R.id.main_fragment_container, fragment)
    }
    transaction.show(fragment).commit()
    currentPos = position
  }

  /**
   * Permission
   */
  private fun checkPermission() {
    val permissionList = ArrayList<String>()
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
        PackageManager.PERMISSION_GRANTED) {
      permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    if (permissionList.size != 0) {
      // Request code 100 is the one onRequestPermissionsResult checks for.
      ActivityCompat.requestPermissions(
          this, permissionList.toTypedArray(), 100
      )
    }
  }

  /**
   * Perform click bottom
   */
  private fun performClickBottom(index: Int) {
    // Does what onClick does, but by index instead of by view. The index must lie within views.
    switchFragment(index)
    for (i in views.indices) {
      if (i == index) {
        setViewPressed(views[i], i)
      } else {
        setViewNormal(views[i], i)
      }
    }
  }

  /**
   * Destroy
   */
  override fun onDestroy() {
    super.onDestroy()
    // Pairs with the register call in onCreate.
    EventBus.getDefault().unregister(this)
  }

  /**
   * Result
   */
  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    Log.i(tag, "onActivityResult!!! requestCode=$requestCode resultCode=$resultCode")
    // Any result other than RESULT_OK is ignored.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        ChannelDataActivity.REQUEST_CODE_CHANNEL_DATA -> {
          // The channel screen's result with an is_refresh extra reloads the first tab's page.
          if (data?.getBooleanExtra("is_refresh", false) == true) {
            (fragments[0] as WebFragment).reloadUrl()
          }
        }
      }
    }
  }

  /**
   * Switch
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessage(event: SwitchNavBarEvent) {
    Log.i(tag, "onMessage-->SwitchNavBarEvent!!!")
    // The tab switch goes through the shared handler after 100 ms, so a hideSplash call made
    // before it runs cancels it.
    handler.postDelayed({ performClickBottom(event.index) }, 100)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 100) {
      // Only the storage permission is ever requested with code 100, so index 0 holds its result.
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

      } else {

      }
    }
  }
}
