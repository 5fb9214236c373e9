/*
 * Shows a list of Monument records in a RecyclerView, inflating the given layout for each row.
 * Each row's MonumentView is laid out from its monument. Distance text and tap handling both go
 * through the optional presenter, so with a null presenter rows still appear but show no distance
 * and ignore taps.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class TargetTourAdapter(
    var presenter : TargetTourContracts.Presenter?,
    var monuments : List<Monument>,
    var context: Context,
    var layout : Int) :
    RecyclerView.Adapter<TargetTourAdapter.ViewHolder>(){

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        /**
         * Whatever layout the adapter was given must contain a MonumentView with id categoryView,
         * since the holder looks it up as soon as a row is inflated.
         */
        var view : MonumentView = itemView.findViewById(R.id.categoryView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    = ViewHolder(LayoutInflater.from(context)
        .inflate(layout, parent, false))

    override fun getItemCount(): Int {
        return monuments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        monuments[position].let {monument ->

            holder.view.layoutWith(monument)
            // distanceText is nullable, so a layout without it simply shows no distance.
            holder.view.distanceText?.text = presenter?.getLocationFor(monument)

            // Each bind replaces the listener left by the row's previous item, so a recycled row
            // reports the monument it currently shows.
            holder.view.setOnClickListener {
                presenter?.didSelectCardWithMonument(monument)
            }
        }

    }

}
