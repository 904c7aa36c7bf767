/*
 * Shows each category as a banner image in a RecyclerView and reports taps through a listener. The
 * adapter keeps the list it was given by reference, so the owner changes that list and calls
 * notify to refresh rows. setClickListener must run before any tap, because the click handler
 * reads the lateinit listener.
 */
package com.lorririo.mall.ui.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.CategoryResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class CategoryAdapter (
    val context: Context,
    val categoryList: ArrayList<CategoryResponseModel>
) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewholder>(){
    lateinit var  listener: OnItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewholder(view)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    /**
     * The click handler reads the list at the position captured when this row was bound and passes
     * that entry's id to the listener.
     */
    override fun onBindViewHolder(holder: CategoryViewholder, position: Int) {
        // Both NO_CACHE policies make Picasso skip its memory cache and ask the HTTP layer not to
        // serve a stored copy, so each bind fetches the banner again.
        Picasso.get()
            .load(CommonMethod.getCategoryImage(categoryList[position].cBannerImage))
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .into(holder.productImageView)

        holder.productImageView.setOnClickListener {
            listener.onItemClick(categoryList[position].id)
        }
    }

    /**
     * Returns the base default, so all rows share one view type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    class CategoryViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productImageView: ImageView = this.itemView.findViewById(R.id.category_iv)
    }

    interface OnItemClickListener {
        fun onItemClick(code: String)
    }

    fun setClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
