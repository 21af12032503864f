/*
 * Shows a dialog that displays a block of configuration text passed in by the caller, with a
 * single button that dismisses it.
 */
package com.valdelix.yueyang.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.valdelix.yueyang.R

class SystemConfigTextDialog(context: Context) : BaseDialog(context) {
    private lateinit var textView: TextView
    private lateinit var cancel: Button
    override fun initView() {
        textView = findViewById(R.id.system_config_text)
        cancel = findViewById(R.id.system_config_cancel)
        cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun initLogic() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_system_config_text
    }

    /**
     * textView is lateinit, so this must be called only after initView has assigned it, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    fun setConfigText(text: String) {
        textView.text = text
    }
}
