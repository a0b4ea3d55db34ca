// Stand-in for androidx.appcompat's AlertDialog (served only as an AAR that this build cannot
// use): its Builder is the framework's AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {
    /**
     * Here the Builder builds framework android.app.AlertDialog instances.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
