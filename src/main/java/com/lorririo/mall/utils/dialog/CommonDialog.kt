/*
 * Builds a non-cancelable alert dialog from a data-bound layout showing the given title and
 * message. create() inflates and fills the layout, then keeps the AlertDialog from super.create()
 * in alertDialog, so that the OK listener can dismiss it later.
 */
package com.lorririo.mall.utils.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import com.lorririo.mall.R
import com.lorririo.mall.databinding.DialogCommonBinding

class CommonDialog(
    mContext: Context,
    private val title: String,
    private val msg: String
) :
    AlertDialog.Builder(mContext) {

    var alertDialog: AlertDialog? = null

    override fun create(): AlertDialog {

        val binding: DialogCommonBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_common,
            null,
            false
        )

        setView(binding.root)
        setCancelable(false)


        binding.tvTitle.text = title
        binding.tvMessage.text = msg

        // This listener runs only after create() has returned, so by then alertDialog holds the
        // built dialog.
        binding.tvOk.setOnClickListener {
            alertDialog?.dismiss()
        }
        alertDialog = super.create()
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return alertDialog!!

    }

}
