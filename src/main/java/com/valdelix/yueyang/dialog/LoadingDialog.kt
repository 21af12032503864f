/*
 * A loading dialog from dialog_loading that a tap outside can't close, though the back key still
 * can.
 */
package com.valdelix.yueyang.dialog

import android.content.Context

import com.valdelix.yueyang.R

class LoadingDialog(context: Context) : BaseDialog(context) {

    override fun initView() {
    }

    override fun initLogic() {
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }
}
