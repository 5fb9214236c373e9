/*
 * Fills a sticky-header list with two sections: monuments in section 0 and tours in section 1.
 * Each section sits under a header button that shows its title and item count. The section index
 * also serves as the item view type, so it picks the row layout and decides which ItemViewHolder
 * field gets filled. Card taps and monument like taps go to the presenter, while the tour like
 * button flips the starred flag through StorageProvider.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View.TourView
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

import org.zakariya.stickyheaders.SectioningAdapter

class SearchAdapter(var monumentList: List<Monument>, var toursList: List<Tour>, var presenter: SearchContracts.Presenter) : SectioningAdapter() {

    /**
     * Both sections are always reported, so an empty list still shows its header with "(0)".
     */
    override fun getNumberOfSections(): Int { return 2 }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean { return true }

    /**
     * Any index other than 0 counts as the tours section.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return if (sectionIndex == 0) monumentList.size else toursList.size
    }

    /**
     * The view type equals the section index, 0 for monuments and 1 for tours, and
     * onCreateItemViewHolder and ItemViewHolder both depend on this.
     */
    override fun getSectionItemUserType(sectionIndex: Int, itemIndex: Int): Int {
        return sectionIndex
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerUserType: Int): SectioningAdapter.HeaderViewHolder {
        val v = LayoutInflater.from(parent!!.context).inflate(com.ralvato.torvino.app.rome.lite.R.layout.search_header, parent, false)
        return HeaderViewHolder(v)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): SectioningAdapter.ItemViewHolder {
        val inflater = LayoutInflater.from(parent!!.context)

        if (itemUserType == 0) {
            val v = inflater.inflate(R.layout.favourite_monument_row, parent, false)
            return ItemViewHolder(v, itemUserType)
        } else {
            val v = inflater.inflate(R.layout.favourite_tour_row, parent, false)
            return ItemViewHolder(v, itemUserType)
        }
    }

    override fun onBindHeaderViewHolder(viewHolder: SectioningAdapter.HeaderViewHolder?, sectionIndex: Int, headerUserType: Int) {
        val holder = viewHolder as HeaderViewHolder
        if (sectionIndex == 0) {
            // With 3 monuments, the button reads the screen_monuments string followed by " (3)".
            holder.button?.text = "${holder.button!!.context.getString(R.string.screen_monuments)} " + "(${monumentList.size})"
        } else {
            holder.button?.text = holder.button!!.context.getString(R.string.tour) + " " + "(${toursList.size})"
        }
    }

    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {

        if (sectionIndex == 0){
            val monument = monumentList[itemIndex]
            val holder = viewHolder as ItemViewHolder
            val monumentView = holder.monumentView

            holder.monumentView?.layoutWith(monument)
            // This is set after layoutWith, so it overrides any value that call put in
            // distanceText.
            holder.monumentView?.distanceText?.text = presenter.getLocationFor(monument)

            // Listeners are reassigned on every bind, so a recycled row never keeps a listener
            // bound to an earlier monument.
            holder.monumentView?.likeButton?.setOnClickListener {
                presenter.didSelectFavouriteCardWithMonument(monument)
                // Only this row's like button is redrawn; there is no list-wide refresh here.
                monumentView?.setLikeFromMonument(monument)
            }

            holder.monumentView?.setOnClickListener {
                presenter.didSelectCardWithMonument(monument)
            }

        }
        else {
            val tour = toursList[itemIndex]
            val tourView = (viewHolder as ItemViewHolder).tourView

            tourView?.layoutWith(tour)

            tourView?.likeButton?.setOnClickListener {
                // Flips the stored flag: a starred tour becomes unstarred, and an unstarred one
                // becomes starred.
                StorageProvider.getInstance().setStarred(!tour.starred, tour)

                tourView?.setLikeFromTour(tour)
            }

            tourView?.setOnClickListener {
                presenter.didSelectCardWithTour(tour)
            }

        }
    }

    /**
     * The ghost header is an empty view that spans the full width and wraps its height.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        val v = View(parent.context)
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GhostHeaderViewHolder(v)
    }

    class HeaderViewHolder(itemView: View?): SectioningAdapter.HeaderViewHolder(itemView) {
        var button: Button? = itemView?.findViewById(R.id.header_title)
    }

    /**
     * Both row layouts hold the id categoryView. Type 0 fills monumentView and any other type
     * fills tourView, so the other field stays null.
     */
    class ItemViewHolder(itemView: View?, type: Int): SectioningAdapter.ItemViewHolder(itemView) {

        var monumentView: MonumentView? = null
        var tourView: TourView? = null

        init {
            if (type == 0) monumentView = itemView!!.findViewById(R.id.categoryView)
            else tourView = itemView!!.findViewById(R.id.categoryView)
        }

    }

}
