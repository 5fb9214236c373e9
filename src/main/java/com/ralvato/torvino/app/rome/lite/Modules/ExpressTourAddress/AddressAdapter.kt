/*
 * Shows a list of StartPosition entries as cards, each with the entry's image, name and background
 * colour. A tap on a row is passed to the presenter's searchDetailFor. The owning screen replaces
 * the whole list through elements, and the adapter itself never changes the list.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress

import android.content.Context
import android.content.res.ColorStateList
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralvato.torvino.app.rome.lite.Object.StartPosition
import com.ralvato.torvino.app.rome.lite.R

class AddressAdapter(var presenter: ExpressAddressContracts.Presenter, var context: Context) : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    /**
     * Assigning a new list is the only way rows change. The setter calls notifyDataSetChanged, so
     * every visible row is rebound because no per-item diff is computed.
     */
    var elements: List<StartPosition> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.address_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return elements.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val startingPosition = elements[position]



        holder.imageView?.setImageDrawable(startingPosition.image)
        holder.title?.text = startingPosition.name



        // Each state pattern is paired by index with the colour array below. The card therefore
        // keeps the entry's colour whether it is enabled, disabled, unchecked or pressed.
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
        )

        // Same background color for every state
        val colors = intArrayOf(startingPosition.backgroundColor,
                startingPosition.backgroundColor,
                startingPosition.backgroundColor,
                startingPosition.backgroundColor
        )

        val myList = ColorStateList(states, colors)

        holder.imageViewBackground?.setCardBackgroundColor(myList)


        // The listener is set on every bind because holders are recycled. It captures this bind's
        // entry, so a reused row reports the entry it now shows.
        holder.itemView?.setOnClickListener {
            presenter.searchDetailFor(startingPosition)
        }
    }

    /**
     * Views are looked up once when the holder is created, so binding does no view lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewBackground: CardView = itemView.findViewById(R.id.cardview)
        var imageView: ImageView = itemView.findViewById(R.id.address_image)
        var title: TextView = itemView.findViewById(R.id.address_title)
    }
}
