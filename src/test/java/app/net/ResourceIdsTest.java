/*
 * Boots the Robolectric application, checks that it is MyApplication, and compares the
 * hand-written ids in StringRes, ResourceIds and XmlRes with the resources they should name, by
 * text or by entry name.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorvinex.booknboard.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.XmlRes;
import app.resources.StringRes;

/** The numbers written in the constant classes resolve to the resources that aapt2 linked. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        assertEquals("About", context.getString(StringRes.about));
        // Both ids must give the same text, so a pinned number that drifted from the generated R
        // fails here.
        assertEquals(context.getString(app.chess.common.R.string.app_name), context.getString(ResourceIds.app_name));
        assertEquals("provider_paths", context.getResources().getResourceEntryName(XmlRes.provider_paths));
        assertEquals("analytics_tracker", context.getResources().getResourceEntryName(XmlRes.analytics_tracker));
    }
}
