package com.valdelix.yueyang.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.valdelix.yueyang.R

/**
 * A dialog built from getLayoutId(). The first show() sets the layout and runs initView() and
 * initLogic(), so the views can be used as soon as show() returns.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.NewAppDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initLogic()
    }

    abstract fun initView()

    abstract fun initLogic()

    abstract fun getLayoutId(): Int
}
