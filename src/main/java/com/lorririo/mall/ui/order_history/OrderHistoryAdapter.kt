/*
 * Binds each order in the shared list to one row that shows the date, time, amount with a rupee
 * symbol, order id and a localized delivery status. Row taps pass the order id to the listener
 * given through setClickListener. Item count and row contents are read live from orderList, so
 * in-place changes appear after notifyDataSetChanged.
 */
package com.lorririo.mall.ui.order_history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.OrderHistoryResponseModel
import com.lorririo.mall.response.success_model.ProductMeasureListModel
import com.lorririo.mall.utils.Constants

class OrderHistoryAdapter (val context: Context, val orderList: ArrayList<OrderHistoryResponseModel>) :
    RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewholder>(){
        lateinit var adapter: ArrayAdapter<ProductMeasureListModel>
        /**
         * setClickListener must set this before any row is tapped; otherwise the click handler
         * reads an uninitialized lateinit and throws.
         */
        lateinit var listener: OnItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHistoryViewholder {
        // Passing attachToRoot as false leaves adding the row to RecyclerView, while the parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_history, parent, false)
        return OrderHistoryViewholder(view)
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: OrderHistoryViewholder, position: Int) {
        // Each label is a resource string, then " : ", then the value, for example "Date : "
        // followed by orderDate.
        holder.date.text=context.resources.getString(R.string.date)+" : "+orderList[position].orderDate
        holder.time.text=context.resources.getString(R.string.time)+" : "+orderList[position].orderTime
        holder.amount.text=context.resources.getString(R.string.rupee_symbol)+" "+orderList[position].netAmount
        holder.orderId.text=context.resources.getString(R.string.order_id)+" : "+orderList[position].orderId
        holder.status.text=getDeliveryStatus(orderList[position].orderStatus)
        // The click handler uses the position captured when the row was bound to look up the order
        // id.
        holder.itemProductLayout.setOnClickListener {
            listener.onItemClick(orderList[position].orderId)
        }
    }

    /**
     * The views are looked up once for each holder, and onBindViewHolder reuses them for every
     * order shown in that row.
     */
    class OrderHistoryViewholder(itemView: View): RecyclerView.ViewHolder(itemView){
        var orderId = itemView.findViewById<TextView>(R.id.order_id_tv)
        var date = itemView.findViewById<TextView>(R.id.order_date_tv)
        var time = itemView.findViewById<TextView>(R.id.order_time_tv)
        var amount = itemView.findViewById<TextView>(R.id.order_amount_tv)
        var status = itemView.findViewById<TextView>(R.id.order_status_tv)
        var itemProductLayout = itemView.findViewById<ConstraintLayout>(R.id.item_product_layout)

    }
     fun setClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
    interface OnItemClickListener {
        fun removeItemFromCart()
        fun updateCartItemCount()
        fun onItemClick(orderId: String)

    }

    /**
     * Maps the three status constants to localized text; any other code, including an unexpected
     * server value, shows the literal text "Unknown".
     */
    fun getDeliveryStatus(status: String): String {
        return when (status) {
            Constants.OrderStatus.DELEVERD -> {
                context.resources.getString(R.string.delivered)
            }
            Constants.OrderStatus.PENDING -> {
                context.resources.getString(R.string.pending)
            }
            Constants.OrderStatus.CANCLE -> {
                context.resources.getString(R.string.cancel)
            }
            else -> {
                "Unknown"
            }
        }
    }
    }
