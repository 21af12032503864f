package com.valdelix.yueyang.dialog

import android.app.Activity
import android.content.Context
import android.view.View

import com.valdelix.yueyang.R

/**
 * Tells that the app's signature is not the publisher's. It can't be dismissed; its one button
 * closes the screen that showed it.
 */
class CheckSignDialog(private val mContext: Context) : BaseDialog(mContext) {

    override fun initView() {
        findViewById<View>(R.id.check_sign_exit).setOnClickListener {
            dismiss()
            (mContext as? Activity)?.finish()
        }
    }

    override fun initLogic() {
        setCancelable(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_check_sign
    }
}
