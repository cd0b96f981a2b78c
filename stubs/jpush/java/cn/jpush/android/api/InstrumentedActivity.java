// Stand-in for the push service's activity base class, for runs and tests here: the app subclasses it.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
