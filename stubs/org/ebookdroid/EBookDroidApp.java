// Stand-in for the e-book reader's Application that MyApplication extends; the reader is not part of
// this project. An Application and nothing more.
package org.ebookdroid;

import android.app.Application;

public class EBookDroidApp extends Application {
}
