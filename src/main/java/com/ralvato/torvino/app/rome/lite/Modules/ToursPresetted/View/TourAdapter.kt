/*
 * Binds a list of tours to RecyclerView rows: each row is inflated from the constructor's layout
 * id, its TourView is found once per holder, and each bind fills it and wires clicks to
 * StorageProvider or the presenter.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.ToursPresettedContracts
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

/**
 * Adapter for the tours list
 */
class TourAdapter(
    var presenter: ToursPresettedContracts.BaseTourPresenter?,
    var tours: List<Tour>,
    var context: Context,
    var layout :Int) :
    RecyclerView.Adapter<TourAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var view: TourView

        init {
            // The inflated layout must contain a TourView with this id, and the holder keeps that
            // reference for every later bind.
            view = itemView.findViewById(R.id.categoryView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(layout, parent, false)
        return ViewHolder(view)
    }



    override fun getItemCount() = tours.size

    /**
     * Listeners are set again on each bind because holders are recycled, and each closure captures
     * the tour at this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val selectedTour = tours[position]
        holder.view?.layoutWith(selectedTour)
        holder.view?.likeButton?.setOnClickListener { view ->
            StorageProvider.getInstance().setStarred(!selectedTour.starred, selectedTour)
            holder?.view?.setLikeFromTour(selectedTour)
        }
        holder.view.setOnClickListener { view ->
            presenter?.didSelectCardWithTour(selectedTour)
        }
    }

}
