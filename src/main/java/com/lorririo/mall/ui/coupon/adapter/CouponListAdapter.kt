/*
 * Shows each coupon's amount as one row in a RecyclerView list. Rows are inflated from the reward
 * layout, and the row count follows couponList.
 */
package com.lorririo.mall.ui.coupon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.CouponResponseModel

class CouponListAdapter(
    val context: Context,
    val couponList: ArrayList<CouponResponseModel>,
) : RecyclerView.Adapter<CouponListAdapter.Viewholder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_reward, parent, false)
        return Viewholder(view)
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        // The coupon amount is passed as the format argument of the rupee_symbol_with_value string
        // resource. The adapter's own context resolves the string.
        holder.winPriceTextView.text = context.resources.getString(R.string.rupee_symbol_with_value, couponList[position].amount)
    }

    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The view is looked up once for each inflated row, so binding does not search the view
         * tree again.
         */
        var winPriceTextView: TextView = itemView.findViewById(R.id.win_price_tv)
    }
}
