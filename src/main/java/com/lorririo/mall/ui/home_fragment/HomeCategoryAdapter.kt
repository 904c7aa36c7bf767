/*
 * Lists dashboard categories as rows, each with a round image and a name, and reports taps by
 * category id. The caller builds the adapter with the list and must call setClickListener before
 * any row can be tapped. For each row, onBindViewHolder builds the image URL from a base constant,
 * loads it with Picasso, sets the name and attaches a click handler. That handler passes the
 * category's id to the listener.
 */
package com.lorririo.mall.ui.home_fragment

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.DashCategoryResponseModel
import com.lorririo.mall.utils.Constants
import com.squareup.picasso.Picasso

class HomeCategoryAdapter(
    val context: Context,
    val categoryList: ArrayList<DashCategoryResponseModel>,
) : RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewholder>() {

    /**
     * This stays uninitialised until setClickListener runs. A tap before then throws
     * UninitializedPropertyAccessException when the click handler reads it.
     */
    lateinit var listener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(cId: String)
    }

    /**
     * Each view is found once when a row is inflated and reused on every later bind of that row.
     */
    class CategoryViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryPImage: ImageView = itemView.findViewById(R.id.round_category_iv)
        val categoryPFImage: ImageView = itemView.findViewById(R.id.category_full_iv)
        val categoryPName: TextView = itemView.findViewById(R.id.category_name_tv)
        val mainLayout: ConstraintLayout = itemView.findViewById(R.id.main_layout)
    }

    fun setClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewholder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_category, parent, false)
        return CategoryViewholder(view)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(holder: CategoryViewholder, position: Int) {
        // The circle drawable shows until the image arrives. If the load fails, the ImageView
        // keeps that drawable.
        Picasso.get().load(getBaseURL(categoryList[position].cProductImage))
            .placeholder(R.drawable.category_back_circle)
            .into(holder.categoryPImage)
        Log.i("TAG", "onBindViewHolder: "+getBaseURL(categoryList[position].cProductImage))

        holder.categoryPName.text = categoryList[position].cName

        // The handler is set again on every bind. A recycled row therefore reports the id of the
        // category it was most recently bound to.
        holder.mainLayout.setOnClickListener {
            listener.onItemClick(categoryList[position].id)
        }

    }

    /**
     * This returns the default type, so all rows share one view type and the single category
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * The image name is appended as is, with no separator added. For example, "shoes.png" becomes
     * BASE_DASH_CATEGOR_IMAGE_URL followed directly by "shoes.png".
     */
    private fun getBaseURL(name: String): String {
        return Constants.BaseImageURL.BASE_DASH_CATEGOR_IMAGE_URL + name
    }

}
