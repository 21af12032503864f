package com.valdelix.yueyang.dialog

import android.content.Context
import android.view.View

import com.valdelix.yueyang.R

/**
 * The privacy terms on first launch. Only its two buttons close it: they are handed to the
 * listener, which decides.
 */
class PrivacyDialog(context: Context) : BaseDialog(context) {

    private var listener: OnConfirmClickListener? = null

    interface OnConfirmClickListener {
        fun onConfirmClick()
        fun onCancelClick()
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.listener = listener
    }

    override fun initView() {
        findViewById<View>(R.id.privacy_confirm).setOnClickListener { listener?.onConfirmClick() }
        findViewById<View>(R.id.privacy_cancel).setOnClickListener { listener?.onCancelClick() }
    }

    override fun initLogic() {
        setCancelable(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy
    }
}
