/*
 * Binds each cart entry to a row that shows its image, names, a measure spinner, the price of the
 * chosen measure and a quantity stepper. Row state lives in the CartResponseModel objects of
 * cartList: the selected measure index, the quantity string and whether the stepper is shown.
 * Rebinding a recycled row therefore restores that state. Each stepper or delete tap sends the
 * change through CommonMethod and then notifies the listener, which setClickListener must supply
 * before any tap.
 */
package com.lorririo.mall.ui.cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.CartResponseModel
import com.lorririo.mall.response.success_model.ProductMeasureListModel
import com.lorririo.mall.utils.CommonMethod
import com.squareup.picasso.Picasso

class CartAdapter(
    val context: Context,
    val cartList: ArrayList<CartResponseModel>
) : RecyclerView.Adapter<CartAdapter.CartViewholder>() {

    /**
     * Reassigned on every bind, so it only refers to the spinner adapter of the row bound most
     * recently.
     */
    lateinit var adapter: ArrayAdapter<ProductMeasureListModel>
    /**
     * Set through setClickListener, and a tap before that throws because the lateinit field is
     * still unset.
     */
    lateinit var listener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewholder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false)
        return CartViewholder(view)
    }

    override fun getItemCount(): Int {
        return cartList.size
    }

    override fun onBindViewHolder(holder: CartViewholder, position: Int) {
        // Picasso loads asynchronously into the row's ImageView from the value
        // CommonMethod.getProductImage builds out of pImage.
        Picasso.get().load(CommonMethod.getProductImage(cartList[position].pImage)).into(holder.pImage)
        holder.productName.setText(cartList[position].pName)
        holder.brandName.setText(cartList[position].pBrandName)
        // A fresh adapter per bind fills the spinner with this row's measures, each shown by its
        // toString.
        adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            cartList[position].measure
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        holder.spinner.setAdapter(adapter)
        // Price comes from the row's chosen measure, the first (the stored one) until another is
        // picked, so measure must be non-empty or indexing throws.
        getPrice(position, cartList[position].selectedSpinnerPosition, holder.price)
        //Product add layout
        showInitialLayout(
            holder.productAddLayout,
            holder.addBtn,
            cartList[position].isAddItemSelected
        )
        // The stepper shows the stored quantity string unchanged, so a recycled row displays this
        // entry's count.
        setQty(cartList[position].qty, holder.itemCount)

        // Pressing Add reveals the stepper and then simulates a tap on its plus button, so the
        // first press already raises the quantity, for example from 0 to 1, and sends it to the
        // cart.
        holder.addBtn.setOnClickListener {
            showHideAddItemLayout(holder.productAddLayout, holder.addBtn, true, position)
            holder.itemAddBtn.performClick()
        }
        // Listeners capture the position from this bind, and each tap reads the selected measure's
        // id and the quantity after addQty has updated the model.
        holder.itemAddBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addQty(position, holder.itemCount)
                //After adding items. it will call add to cart api
                CommonMethod.addToCartItem(
                    context,
                    cartList[position].id,
                    cartList[position].measure[cartList[position].selectedSpinnerPosition].id,
                    cartList[position].qty
                )
                listener.updateCartItemCount()
            }
        })
        // The quantity sent is the one left after minusQty, and when it was already 0 the call
        // still sends 0 while the stepper gets hidden.
        holder.itemMinusBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                minusQty(position, holder.itemCount, holder.productAddLayout, holder.addBtn)

                //After reducing items. it will call add to cart api with the new count
                CommonMethod.addToCartItem(
                    context,
                    cartList[position].id,
                    cartList[position].measure[cartList[position].selectedSpinnerPosition].id,
                    cartList[position].qty
                )
                listener.updateCartItemCount()
            }
        })

        // Removal passes the entry id together with the first measure's id, then calls the
        // listener's removeItemFromCart.
        holder.deleteItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CommonMethod.removeFromCart(context,
                    cartList[position].id,
                    cartList[position].measure[0].id)
                listener.removeItemFromCart()
            }

        })

        // Restores the stored measure choice, so a recycled row shows this entry's selection and
        // its matching price.
        holder.spinner.setSelection(cartList[position].selectedSpinnerPosition)
        holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // Add and minus write the chosen measure, as on the product list.
                cartList[position].selectedSpinnerPosition = pos
                // For example, picking a measure whose price is 90 makes the row read " MRP : 90".
                getPrice(position, pos, holder.price)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Delegating to the base class gives every row the same view type, so all rows share the
     * item_cart holder.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * spinnerPos indexes the row's measure list, so it must be within range. The price is appended
     * to a fixed label, so 120 becomes " MRP : 120".
     */
    private fun getPrice(mainPosition: Int, spinnerPos: Int, priceTv: TextView) {
        val price = cartList[mainPosition].measure[spinnerPos].price
        priceTv.setText(" MRP : " + price)
    }

    ////////////// Product Add layout
    private fun showInitialLayout(
        productAddLayout: ConstraintLayout,
        addBtn: Button,
        addItemSelected: Boolean
    ) {
        // Exactly one of the stepper and the Add button is visible, and unlike
        // showHideAddItemLayout this does not write the flag back to the model.
        if (addItemSelected) {
            productAddLayout.visibility = View.VISIBLE
            addBtn.visibility = View.GONE
        } else {
            productAddLayout.visibility = View.GONE
            addBtn.visibility = View.VISIBLE
        }
    }

    private fun setQty(qty: String, qtyTextView: TextView) {
        qtyTextView.setText(qty)
    }

    /**
     * qty must parse as an integer or toInt throws. For example, "2" becomes "3" in both the model
     * and the text view.
     */
    private fun addQty(position: Int, textView: TextView) {
        val qty = cartList[position].qty
        val updateQty = (qty.toInt() + 1).toString()
        cartList[position].qty = updateQty
        setQty(updateQty, textView)
    }

    private fun minusQty(
        position: Int,
        textView: TextView,
        productAddLayout: ConstraintLayout,
        addBtn: Button
    ) {
        val qty = cartList[position].qty
        // The check comes before decrementing, so "1" goes to "0" with the stepper still shown,
        // and only the next minus tap hides it and clears the flag.
        if (qty == "0") {
            cartList[position].isAddItemSelected = false
            cartList[position].qty = "0"
            showHideAddItemLayout(productAddLayout, addBtn, false,position)
        } else {
            val updateQty = (qty.toInt() - 1).toString()
            cartList[position].qty = updateQty
            setQty(updateQty, textView)

        }
    }

    private fun showHideAddItemLayout(
        layout: ConstraintLayout,
        addBtn: Button,
        visibility: Boolean,
        position: Int
    ) {
        // Always shows one view and hides the other, and records the state in the model so a later
        // showInitialLayout on rebind matches it.
        layout.visibility = if (visibility) View.VISIBLE else View.GONE
        addBtn.visibility = if (visibility) View.GONE else View.VISIBLE
        cartList[position].isAddItemSelected = visibility

    }

    /**
     * Looks up every child view once per holder, so each bind only sets content.
     */
    class CartViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productLayout: ConstraintLayout = itemView.findViewById(R.id.item_product_layout)
        var pImage: ImageView = itemView.findViewById(R.id.product_iv)
        var deleteItem: ImageView = itemView.findViewById(R.id.delete_item_iv)
        var brandName: TextView = itemView.findViewById(R.id.brand_name_tv)
        var productName: TextView = itemView.findViewById(R.id.product_name_tv)
        var price: TextView = itemView.findViewById(R.id.product_price_tv)
        var spinner: Spinner = itemView.findViewById(R.id.scale_spinner)
        var addBtn: Button = itemView.findViewById(R.id.add_button)

        var productAddLayout: ConstraintLayout = itemView.findViewById(R.id.product_add_layout)
        var itemAddBtn: Button = itemView.findViewById(R.id.add_btn)
        var itemMinusBtn: Button = itemView.findViewById(R.id.minus_btn)
        var itemCount: TextView = itemView.findViewById(R.id.qty_textView)

    }

    /**
     * onItemClick is never called by this adapter; updateCartItemCount fires after each stepper
     * tap and removeItemFromCart after delete.
     */
    interface OnItemClickListener {
        fun onItemClick()
        fun updateCartItemCount()
        fun removeItemFromCart()
    }

    fun setClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

}
