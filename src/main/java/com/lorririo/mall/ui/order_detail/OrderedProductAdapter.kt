/*
 * Shows the products of an order as RecyclerView rows. Each row is inflated from
 * item_ordered_product_layout, and binding copies the name, measure id, quantity and amount of the
 * model at that position into the row's four text views.
 */
package com.lorririo.mall.ui.order_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.OrderedProductListModel

class OrderedProductAdapter(
    val context: Context,
    var productList: ArrayList<OrderedProductListModel>
) :
    RecyclerView.Adapter<OrderedProductAdapter.CategoryViewholder>() {
    /**
     * This is a lateinit field set only through setClickListener; reading it before that call
     * throws.
     */
    lateinit var listener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewholder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ordered_product_layout, parent, false)
        return CategoryViewholder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * The model fields are assigned directly as text, so each value appears exactly as the server
     * sent it.
     */
    override fun onBindViewHolder(holder: CategoryViewholder, position: Int) {
        holder.name.text = productList[position].productName
        holder.measure.text = productList[position].measureId
        holder.qty.text = productList[position].qty
        holder.amount.text = productList[position].amount

    }

    /**
     * The four TextViews are looked up once, when the holder is created, so rebinding a recycled
     * row reuses them.
     */
    class CategoryViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.name_tv)
        var measure = itemView.findViewById<TextView>(R.id.measure_tv)
        var qty = itemView.findViewById<TextView>(R.id.qty_tv)
        var amount = itemView.findViewById<TextView>(R.id.amount_tv)

    }

    interface OnItemClickListener {
        fun updateCartItemCount()
        fun onItemClick(productId: String)
    }


    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)

    }


    fun setClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

}
