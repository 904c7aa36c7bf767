/*
 * Non-cancelable progress dialog whose layout sits on a transparent window.
 */
package com.lorririo.mall.utils.dialog

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.lorririo.mall.R

class ProgressDialog(context: Context) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_progress)
        window?.setBackgroundDrawableResource(R.drawable.transparent)
        setCancelable(false)
    }

    fun showDialog() {
        show()
    }

    fun hideDialog() {
        // The guard skips dismiss when the dialog is not showing.
        if (isShowing) {
            dismiss()
        }
    }
}
