package com.ralvato.torvino.app.rome.lite.Modules.Monuments.View

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

/**
 * Handle the creation of the list of monument categories
 */
class MonumentCategoryAdapter(
        var presenter: MonumentsContracts.BaseMonumentsCategoryPresenter,
        var categories: List<MonumentCategory>,
        var context: Context
) : RecyclerView.Adapter<MonumentCategoryAdapter.ViewHolder>() {


    /**
     * Used to keep a reference to the category view
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var view: MonumentCategoryView
        init {
            view = itemView.findViewById<MonumentCategoryView>(R.id.categoryView)
        }
    }


    /**
     * Standard adapter method to inflate a new category view for the ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent is passed only for layout params. RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.monument_category_row, parent, false)
        return MonumentCategoryAdapter.ViewHolder(view)
    }


    /**
     * Standard adapter method to inform about the number of items in the list
     */
    override fun getItemCount(): Int {
        return categories.size
    }


    /**
     * Standard adapter method to update view content when binding to ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        // Selection is matched by reference, so a category equal in value but loaded as another
        // instance is not highlighted.
        val isSelectedCategory = category === presenter.getSelectedCategory()
        // The category must be set before isSelectedState, because that setter reads the lateinit
        // category.
        holder.view?.layoutWith(category)
        holder.view?.isSelectedState = isSelectedCategory

        // The listener is rebound on every bind, so it always captures the category now at this
        // position.
        holder.view?.setOnClickListener {
            presenter.didSelectCategory(category)
            // Every row is rebound, so the row that was selected before also loses its highlight.
            notifyDataSetChanged()
        }
    }
}
