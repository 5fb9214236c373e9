/*
 * Lists the presenter's languages as rows and gives the selected one an outline and text in the
 * accent color, while the rest use the unselected color. A tap changes the presenter's language
 * and rebinds every row so the highlight moves.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Language.View

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralvato.torvino.app.rome.lite.Modules.Language.LanguageContracts
import com.ralvato.torvino.app.rome.lite.R

/**
 * Adapter for the language RecyclerView.
 */
class LanguageAdapter(var presenter: LanguageContracts.Presenter, var context: Context) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.language_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.language_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return presenter.numberOfLanguages
    }

    override fun onBindViewHolder(holder: LanguageAdapter.ViewHolder, position: Int) {
        // mutate keeps this row's stroke change from reaching other rows that share the drawable's
        // state; the cast throws if the background is not a GradientDrawable.
        val background = (holder.text.background.mutate() as GradientDrawable)
        val selected = presenter.isCurrentLanguageSelected(position)
        background.setStroke(1, if (selected)
            ContextCompat.getColor(context, R.color.colorAccent)
        else
            ContextCompat.getColor(context, R.color.unselectLanguage)
        )
        holder.text.setTextColor(if (selected)
            ContextCompat.getColor(context, R.color.colorAccent)
        else
            ContextCompat.getColor(context, R.color.unselectLanguage)
        )
        holder.text.text = presenter.getCurrentLanguageText(position)
        holder.text.setOnClickListener {
            // Example: tapping row 2 while row 0 is selected sets languages[2], and the full
            // rebind gives row 0 the unselected color and row 2 the accent.
            presenter.changeCurrentLanguage(position)
            notifyDataSetChanged()
        }
    }
}
