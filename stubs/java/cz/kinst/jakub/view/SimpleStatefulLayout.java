// Stands in for Android-StatefulLayout's cz.kinst.jakub.view.SimpleStatefulLayout: a layout whose
// child views are its content and which can show an empty state in their place. The empty view
// shows the text of the layout's emptyText attribute, when the layout gives one (that attribute
// must then be declared among the app's attrs). Android-StatefulLayout is not served by the
// package registry.
package cz.kinst.jakub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SimpleStatefulLayout extends FrameLayout {
    private final TextView emptyView;
    /** The child views hidden by showEmpty, with the visibility each had. */
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    public SimpleStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!"emptyText".equals(attrs.getAttributeName(i))) continue;
            int resId = attrs.getAttributeResourceValue(i, 0);
            emptyView.setText(resId != 0 ? context.getText(resId) : attrs.getAttributeValue(i));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Shows the child views again, each as it was before showEmpty, and hides the empty view. */
    public void showContent() {
        for (Map.Entry<View, Integer> hidden : hiddenContent.entrySet()) hidden.getKey().setVisibility(hidden.getValue());
        hiddenContent.clear();
        emptyView.setVisibility(GONE);
    }

    /** Hides the child views and shows the empty view. */
    public void showEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == emptyView || hiddenContent.containsKey(child)) continue;
            hiddenContent.put(child, child.getVisibility());
            child.setVisibility(GONE);
        }
        emptyView.setVisibility(VISIBLE);
    }
}
