// Stand-in for the afinal library (net.tsz.afinal), written for this project.
package net.tsz.afinal;

import android.app.Activity;

/**
 * Empty: afinal's FinalActivity injects annotated views in setContentView, and this stub does not.
 */
public class FinalActivity extends Activity {
}
