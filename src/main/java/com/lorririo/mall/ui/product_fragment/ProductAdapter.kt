/*
 * Binds products into RecyclerView rows, each with an image, names, a measure spinner that sets
 * the shown prices, and an add button that turns into a plus/minus quantity control. The chosen
 * measure index, the quantity string and whether the quantity control is visible are all stored on
 * each ProductResponseModel, so a recycled row rebuilds its state from the list on every bind.
 * Each quantity change first updates the model, then passes product id, selected measure id and
 * quantity to CommonMethod.addToCartItem, then calls listener.updateCartItemCount.
 * setClickListener must run before any row is tapped.
 */
package com.lorririo.mall.ui.product_fragment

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
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.ProductMeasureListModel
import com.lorririo.mall.response.success_model.ProductResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.PrefManager
import com.squareup.picasso.Picasso

class ProductAdapter(
    val context: Context,
    var productList: ArrayList<ProductResponseModel>
) : RecyclerView.Adapter<ProductAdapter.CategoryViewholder>() {
    /**
     * Reassigned on every bind, so it holds only the spinner adapter of the most recently bound
     * row; each spinner keeps its own through holder.spinner.adapter.
     */
    lateinit var adapter: ArrayAdapter<ProductMeasureListModel>
    /**
     * Being lateinit, any row tap before setClickListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnItemClickListener
    private var prefManager: PrefManager = PrefManager(context)

    /**
     * onItemClick gets the tapped product's id; updateCartItemCount follows every add, plus or
     * minus tap.
     */
    interface OnItemClickListener {
        fun onItemClick(productId: String)
        fun updateCartItemCount()
    }

    /**
     * Looks up every row view once per holder; productAddLayout holds the plus, minus and quantity
     * views and is shown in place of addBtn.
     */
    class CategoryViewholder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        var productLayout = itemView.findViewById<ConstraintLayout>(R.id.item_product_layout)
        var pImage = itemView.findViewById<ImageView>(R.id.product_iv)
        var brandName = itemView.findViewById<TextView>(R.id.brand_name_tv)
        var productName = itemView.findViewById<TextView>(R.id.product_name_tv)
        var price = itemView.findViewById<TextView>(R.id.product_price_tv)
        var originalPriceTv = itemView.findViewById<TextView>(R.id.product_original_price_tv)
        var priceBV = itemView.findViewById<TextView>(R.id.product_priceBv_tv)
        var spinner = itemView.findViewById<Spinner>(R.id.scale_spinner)
        var addBtn = itemView.findViewById<Button>(R.id.add_button)
        var productAddLayout = itemView.findViewById<ConstraintLayout>(R.id.product_add_layout)
        var itemAddBtn = itemView.findViewById<Button>(R.id.add_btn)
        var itemMinusBtn = itemView.findViewById<Button>(R.id.minus_btn)
        var itemCount = itemView.findViewById<TextView>(R.id.qty_textView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewholder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return CategoryViewholder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: CategoryViewholder, position: Int) {
        Picasso.get().load(CommonMethod.getProductImage(productList[position].pImage)).into(holder.pImage)
        holder.productName.text = productList[position].pName
        holder.brandName.text = productList[position].pBrandName

        holder.productLayout.setOnClickListener {
            listener.onItemClick(productList[position].id)
        }
        adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            productList[position].measure
        )

        // Read from the model so a recycled row shows the measure chosen earlier rather than the
        // first one.
        val spinnerPos: Int =  productList[position].selectedSpinnerPosition

        // Prices are set before the spinner is wired; an empty measure list or a stored index
        // beyond it throws here.
        getPrice(position,spinnerPos,holder.price,holder.originalPriceTv,holder.priceBV)

        // set drop down list
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        holder.spinner.adapter = adapter

        // Restores which control is visible, so a row that had items keeps its quantity control
        // after scrolling.
        showInitialLayout(holder.productAddLayout,holder.addBtn,productList[position].isAddItemSelected)

        //setting qty
        setQty(productList[position].qty,holder.itemCount)

        // For a product at "0", this shows the quantity control, raises qty to "1" and sends that
        // to the cart.
        holder.addBtn.setOnClickListener{
            showHideAddItemLayout(holder.productAddLayout,holder.addBtn,true,position)
            addQty(position,holder.itemCount)
            // The measure id comes from the stored spinner index, so the cart entry follows the
            // measure picked in this row.
            CommonMethod.addToCartItem(context,productList[position].id,productList[position].measure[productList[position].selectedSpinnerPosition].id,productList[position].qty)
            listener.updateCartItemCount()
        }

        holder.itemAddBtn.setOnClickListener {
            addQty(position,holder.itemCount)
            CommonMethod.addToCartItem(context,productList[position].id,productList[position].measure[productList[position].selectedSpinnerPosition].id,productList[position].qty)
            listener.updateCartItemCount()
        }

        // From "1" a tap gives "0" with the control still shown; a further tap at "0" hides it and
        // sends "0" again.
        holder.itemMinusBtn.setOnClickListener {
            minusQty(position,holder.itemCount,holder.productAddLayout,holder.addBtn)
            CommonMethod.addToCartItem(context,productList[position].id,productList[position].measure[productList[position].selectedSpinnerPosition].id,productList[position].qty)
            listener.updateCartItemCount()
        }

        // Keeps the spinner on the same measure that getPrice used above.
        holder.spinner.setSelection(productList[position].selectedSpinnerPosition)

        holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // Stored on the model so later binds and cart calls use the newly picked measure.
                productList[position].selectedSpinnerPosition = pos
                getPrice(position,pos,holder.price,holder.originalPriceTv,holder.priceBV)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

    }

    private fun showInitialLayout(productAddLayout: ConstraintLayout, addBtn: Button, addItemSelected: Boolean) {
        productAddLayout.isVisible = addItemSelected
        addBtn.isVisible = !addItemSelected
    }

    private fun setQty(qty: String, qtyTextView: TextView) {
        qtyTextView.text = qty
    }

    /**
     * Looks up the measure at spinnerPos and passes each value as the format argument of its
     * string resource.
     */
    private fun getPrice(mainPosition: Int,spinnerPos: Int,priceTv: TextView,originalPriceTv: TextView,bvTv: TextView){
        val price = productList[mainPosition].measure[spinnerPos].price
        val originalPrice = productList[mainPosition].measure[spinnerPos].orignalPrice
        val bv = productList[mainPosition].measure[spinnerPos].priceBv

        priceTv.text = context.resources.getString(R.string.rupee_symbol_with_value,price)
        originalPriceTv.text = context.resources.getString(R.string.rupee_symbol_with_value,originalPrice)
        bvTv.text = context.resources.getString(R.string.bv,bv)
    }

    /**
     * Returns the default, so every row uses the single item_product layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    fun setClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Writes the flag to the model as well, so showInitialLayout restores the same visibility on
     * rebind.
     */
    private fun showHideAddItemLayout(layout: ConstraintLayout, addBtn: Button, visibility: Boolean,position: Int) {
        layout.isVisible = visibility
        addBtn.isVisible = !visibility
        productList[position].isAddItemSelected = visibility
    }

    /**
     * qty is kept as a string, so it is parsed, incremented and written back; "2" becomes "3", and
     * a non-numeric value throws NumberFormatException.
     */
    private fun addQty(position: Int,textView: TextView) {
        val qty: Int = productList[position].qty.toInt()
        val updatedQty: Int = qty + 1
        productList[position].qty = updatedQty.toString()
        setQty(updatedQty.toString(),textView)
    }

    /**
     * Never lets qty go below "0"; at "0" it hides the quantity control instead of decrementing.
     */
    private fun minusQty(position: Int,textView: TextView,productAddLayout: ConstraintLayout,addBtn: Button) {
        val qty: String = productList[position].qty
        if(qty == "0"){
            productList[position].isAddItemSelected = false
            productList[position].qty = "0"
            showHideAddItemLayout(productAddLayout,addBtn,false,position)
        }else{
            // For example "3" becomes "2", updating both the model and the displayed count.
            val updateQty: Int = qty.toInt() - 1
            productList[position].qty = updateQty.toString()
            setQty(updateQty.toString(),textView)
        }

    }


}
