/*
 * RecyclerView adapter that shows one ToursCategoryView per name and allows a single selection.
 * The adapter remembers the selected index and each bind marks the matching row. A tap updates the
 * index, reports it through onResult and rebinds every row.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Tours.View

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvato.torvino.app.rome.lite.R

class TourCategoryAdapter(var names: List<String>, var context: Context, var onResult: (Int) -> Unit) : RecyclerView.Adapter<TourCategoryAdapter.ViewHolder>()
{
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    var currentIndexPosition: Int = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var view: ToursCategoryView

        init
        {
            view = itemView.findViewById(R.id.categoryView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourCategoryAdapter.ViewHolder
    {
        var layoutInflater = LayoutInflater.from(context)
        var view = layoutInflater.inflate(R.layout.tour_category_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int
    {
        return names.size
    }

    override fun onBindViewHolder(holder: TourCategoryAdapter.ViewHolder, position: Int)
    {
        val view = holder.view
        view.layoutWith(names[position])
        view.isSelectedState = position == currentIndexPosition
        view.setOnClickListener {
            currentIndexPosition = position
            onResult(currentIndexPosition)
            // A full rebind clears the old row: tapping row 2 while row 0 is selected sets the
            // index to 2, reports 2, and the rebind turns row 0 off and row 2 on.
            notifyDataSetChanged()
        }
    }
}
