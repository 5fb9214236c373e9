/*
 * Shows monuments as cards in a RecyclerView, filling each from its monument and a
 * presenter-supplied distance, and reports card clicks back to the presenter. Only one position is
 * drawn expanded at a time; animateViewHeightChange moves it by rebinding the old and the new row.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMap

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Binds each monument card and expands only the one at expandedPosition.
 */
class MonumentsMapAdapter(var presenter : BaseMapContracts.Presenter, var monuments: List<Monument>, var context: Context, var layout: Int) : RecyclerView.Adapter<MonumentsMapAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return monuments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val monument = monuments[position]

        holder.view.layoutWith(monument)
        holder.view.setMonumentDistance(presenter.getLocationFor(monument))
        // Set again on every bind, so a recycled view always reports the monument it currently
        // shows.
        holder.view.setOnClickListener { presenter.didSelectedMonument(monument) }

        holder.view.changeHeight(this.expandedPosition == position)
    }

    // ======================================================================
    // Notification
    // ======================================================================

    var expandedPosition = 0

    /**
     * For example, moving from 0 to 2 rebinds row 0 collapsed and row 2 expanded. With the default
     * of 0, the first card starts expanded, and passing the current position just rebinds that row
     * twice.
     */
    fun animateViewHeightChange(position: Int) {
        val last = expandedPosition

        expandedPosition = position
        this.notifyItemChanged(last)
        this.notifyItemChanged(expandedPosition)
    }

    // ======================================================================
    // VH
    // ======================================================================

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout must contain a MonumentView with id categoryView, or this assignment
         * throws.
         */
        var view : MonumentView = itemView.findViewById<MonumentView>(R.id.categoryView)
    }

}
