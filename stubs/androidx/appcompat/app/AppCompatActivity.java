// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR that this build
// cannot use): the framework Activity, whose theme gives the action bar and options menu.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
