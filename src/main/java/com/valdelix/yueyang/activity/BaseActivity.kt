/*
 * Reports each resume and pause of any activity that extends this class to the Umeng MobclickAgent
 * analytics session, after the framework callback has run.
 */
package com.valdelix.yueyang.activity

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity

import com.umeng.analytics.MobclickAgent

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
