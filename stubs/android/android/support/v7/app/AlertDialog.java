// Stand-in for android.support.v7.app.AlertDialog (not served by Maven Central): its Builder is the framework's.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    /**
     * create() here returns the framework dialog, unlike the support Builder.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
