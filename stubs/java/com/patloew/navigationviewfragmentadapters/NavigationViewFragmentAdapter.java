// Stands in for NavigationViewFragmentAdapters (com.patloew.navigationviewfragmentadapters):
// shows in a container the fragment that the subclass gives for the selected item of a
// BottomNavigationView, switches it on selection by detaching the shown fragment (it stays in
// memory and is attached again when its item is selected again), and keeps the selection across
// saved state.
// NavigationViewFragmentAdapters is not served by the package registry.
package com.patloew.navigationviewfragmentadapters;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

public abstract class NavigationViewFragmentAdapter {
    private static final String KEY_SELECTED_ITEM = "navigationViewFragmentAdapter.selectedItemId";

    private final FragmentManager fragmentManager;
    @IdRes private final int containerId;
    @IdRes private int selectedItemId;
    @IdRes private int shownItemId;

    public NavigationViewFragmentAdapter(FragmentManager fragmentManager, @IdRes int containerId, @IdRes int defaultMenuItemId, Bundle savedInstanceState) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.selectedItemId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_SELECTED_ITEM, defaultMenuItemId)
                : defaultMenuItemId;
    }

    /** The fragment to show for a menu item. */
    public abstract Fragment getFragment(@IdRes int menuItemId);

    /** Selects the current item in the view, shows its fragment and follows later selections. */
    public void attachTo(BottomNavigationView navigationView) {
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                show(item.getItemId());
                return true;
            }
        });
        navigationView.setSelectedItemId(selectedItemId);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED_ITEM, selectedItemId);
    }

    private void show(@IdRes int menuItemId) {
        selectedItemId = menuItemId;
        if (menuItemId == shownItemId) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment shown = fragmentManager.findFragmentByTag(tag(shownItemId));
        if (shown != null) transaction.detach(shown);
        shownItemId = menuItemId;
        // A fragment the FragmentManager kept or restored for this item is attached again.
        Fragment fragment = fragmentManager.findFragmentByTag(tag(menuItemId));
        if (fragment != null) transaction.attach(fragment);
        else transaction.add(containerId, getFragment(menuItemId), tag(menuItemId));
        transaction.commit();
    }

    private String tag(@IdRes int menuItemId) {
        return "navigationViewFragmentAdapter:" + menuItemId;
    }
}
