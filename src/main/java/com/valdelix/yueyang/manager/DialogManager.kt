/*
 * Keeps one shared loading dialog behind a lazily built singleton; showLoading creates it on first
 * use and shows it, and hideLoadingDialog dismisses it and drops it.
 */
package com.valdelix.yueyang.manager

import android.content.Context
import com.valdelix.yueyang.dialog.LoadingDialog

class DialogManager {
    private var loadingDialog: LoadingDialog? = null

    companion object {
        val instance: DialogManager
            get() = SingleHolder.holder
    }

    private object SingleHolder {
        val holder = DialogManager()
    }

    fun showLoading(context: Context) {
        // A later call reuses the existing dialog and ignores its new context until
        // hideLoadingDialog clears it.
        loadingDialog = loadingDialog ?: LoadingDialog(context)
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        loadingDialog = null
    }
}
