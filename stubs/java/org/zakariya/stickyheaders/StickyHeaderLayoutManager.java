// Stands in for StickyHeaders' org.zakariya.stickyheaders.StickyHeaderLayoutManager: lays out a
// SectioningAdapter's rows, headers included, in one vertical scrolling list. Headers scroll
// with their rows and do not stick. StickyHeaders is not served by the package registry.
package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context it is given.
        super(null, VERTICAL, false);
    }
}
