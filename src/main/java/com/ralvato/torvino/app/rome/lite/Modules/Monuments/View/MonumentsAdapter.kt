/*
 * Binds a list of Monument records into RecyclerView rows. Each row is inflated from the layout
 * resource given to the constructor and wrapped in a MonumentView. Binding fills the row from the
 * monument, asks the presenter for its distance text and passes like and card taps back to the
 * presenter. Rows also get a 1-based number and connector lines trimmed at the list ends, plus an
 * in-tour mark when the presenter is a TargetTourPresenter. The monuments list is public and
 * replaced from outside, so item counts and binding read whatever list is current.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments.View

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ralvato.torvino.app.R
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Modules.TargetTour.TargetTourPresenter
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentsAdapter(
    var presenter: MonumentsContracts.BaseMonumentPresenter?,
    var monuments: List<Monument>,
    var context: Context,
    var  layout: Int
) : RecyclerView.Adapter<MonumentsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonumentsAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params of the row's root view get resolved.
        val itemView = LayoutInflater.from(context).inflate(layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return monuments.size
    }

    override fun onBindViewHolder(holder: MonumentsAdapter.ViewHolder, position: Int) {
        val monument = this.monuments[position]
        holder.view?.layoutWith(monument)
        holder.view?.distanceText?.text = presenter?.getLocationFor(monument)
        holder.view?.likeButton?.setOnClickListener {
            presenter?.didSelectFavouriteCardWithMonument(monument)
            // The like state is redrawn from the same monument right after the presenter has
            // handled the tap.
            holder?.view?.setLikeFromMonument(monument)
        }
        holder.view?.setOnClickListener { presenter?.didSelectCardWithMonument(monument) }
        if (holder.view?.position != null) {

            // The connector line is hidden above the first row and below the last one
            when(position) {
                // Position 0 is tested first, so a single-row list hides its bottom line here too.
                0 -> {
                    holder.view.findViewById<FrameLayout>(R.id.lineTop).visibility = View.INVISIBLE
                    holder.view.findViewById<FrameLayout>(R.id.lineBottom).visibility = if (monuments.size > 1) View.VISIBLE else View.INVISIBLE
                }
                // With three monuments, position 2 matches size - 1: the bottom line is hidden,
                // the top line is shown and the label becomes "3".
                monuments.size - 1 -> {
                    holder.view.findViewById<FrameLayout>(R.id.lineBottom).visibility = View.INVISIBLE
                    holder.view.findViewById<FrameLayout>(R.id.lineTop).visibility = View.VISIBLE
                }
                else -> {
                    // Middle rows set both lines explicitly because holders are recycled, and a
                    // holder last bound as row 0 would otherwise keep its hidden top line.
                    holder.view.findViewById<FrameLayout>(R.id.lineBottom).visibility = View.VISIBLE
                    holder.view.findViewById<FrameLayout>(R.id.lineTop).visibility = View.VISIBLE
                }
            }

            holder.view?.position?.text = (position + 1).toString()
        }
        val tourPresenter = presenter as? TargetTourPresenter
        if (tourPresenter != null) {
            holder.view?.isInTour(tourPresenter.monumentIsInTour(monument))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var view: MonumentView = itemView.findViewById(com.ralvato.torvino.app.rome.lite.R.id.categoryView)
    }
}
