// Stands in for spots-dialog 1.x (dmax.dialog.SpotsDialog and its Builder): a progress dialog,
// here an android.app.AlertDialog holding an indeterminate ProgressBar in place of the animated
// spots. The registry serves spots-dialog 0.7 only, which has no Builder; this class replaces it
// whole, so 0.7 must not be on the class path.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, int theme) {
        super(context, theme);
        ProgressBar progress = new ProgressBar(getContext());
        progress.setIndeterminate(true);
        int padding = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        progress.setPadding(padding, padding, padding, padding);
        setView(progress);
    }

    public static class Builder {
        private Context context;
        private int themeId;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, themeId);
        }
    }
}
