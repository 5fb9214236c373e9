/*
 * Measures how far a scrollable view is scrolled from its top, or how much content remains below
 * its visible area. It handles ScrollView, MapView, ListView and RecyclerView. Any other view, a
 * null view, or a list with no laid-out children or no adapter yields 0.
 */
package com.ralvato.torvino.app.rome.lite.Common.UXClasses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mapbox.mapboxsdk.maps.MapView;

public class ScrollableViewHelper {

    /**
     * Supports ScrollView, MapView, ListView and RecyclerView
     * @param scrollableView the view with the scroll
     * @param top whether to measure the distance from the top or from the bottom
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean top) {
        if (scrollableView == null) {
            return 0;
        } else if (scrollableView instanceof ScrollView) {
            if (top) {
                return scrollableView.getScrollY();
            } else {
                // The remaining distance is the content's bottom minus the viewport's bottom edge:
                // a 2000 px child, 800 px height and scrollY 500 give 2000 - 1300 = 700.
                return ((ScrollView) scrollableView).getChildAt(0).getBottom() - (((ScrollView) scrollableView).getHeight() + scrollableView.getScrollY());
            }
        } else if (scrollableView instanceof MapView) {
            if (top) {
                return scrollableView.getScrollY();
            } else {
                MapView mapView = (MapView) scrollableView;
                // Treats the map's first child as the content and uses the same formula as the
                // ScrollView branch.
                return mapView.getChildAt(0).getBottom() - (mapView.getHeight() + mapView.getScrollY());
            }
        }
        else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if(listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                if (top) {
                    View firstVisItem = listView.getChildAt(0);
                    // This is an estimate that assumes every row is as tall as the first visible
                    // one: position 3, height 100 and top -40 give 300 + 40 = 340.
                    return listView.getFirstVisiblePosition() * firstVisItem.getHeight() - firstVisItem.getTop();
                } else {
                    View lastVisItem = listView.getChildAt(listView.getChildCount() - 1);
                    // Counts the rows after the last visible one times that row's height, plus how
                    // far that row extends past the list's bottom.
                    return (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * lastVisItem.getHeight()
                            + lastVisItem.getBottom() - listView.getBottom();
                }
            }
        }
        else if (scrollableView instanceof RecyclerView)
        {
            RecyclerView listView = (RecyclerView)scrollableView;
            if(listView.getChildCount() > 0) {
                RecyclerView.LayoutManager manager = listView.getLayoutManager();
                if (listView.getAdapter() == null) {
                    return 0;
                }
                if (top) {
                    View firstVisItem = listView.getChildAt(0);
                    // Same estimates as the ListView branch, but with decorated sizes, so item
                    // decorations count toward each row's height.
                    return listView.getChildLayoutPosition(firstVisItem) * manager.getDecoratedMeasuredHeight(firstVisItem) - manager.getDecoratedTop(firstVisItem);
                } else {
                    View lastVisItem = listView.getChildAt(listView.getChildCount()-1);
                    return (listView.getAdapter().getItemCount() - listView.getChildLayoutPosition(lastVisItem) - 1) * manager.getDecoratedMeasuredHeight(lastVisItem)
                            + manager.getDecoratedBottom(lastVisItem) - listView.getBottom();
                }
            }
        }
        // Reached for unsupported view types and for lists without laid-out children.
        return 0;
    }
}
