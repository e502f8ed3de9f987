/*
 * Checks, under Robolectric, that the resource ids generated in R resolve in the app's built
 * package. One test walks every nested class of R by reflection and maps each int field back to
 * its qualified name. Another loads one resource of each kind through the matching Resources
 * getter, with a helper that reads the root element of XML resources. The remaining tests check
 * the application's package, label and launcher icon, and that an id just past a declared one is
 * rejected.
 */
package com.velnovik.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the app's built package through the Android host, by the ids that R declares.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Taken from the application Robolectric creates for the test, so every test reads the same
     * built package.
     */
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyFieldOfRResolvesToItsOwnName() throws IllegalAccessException {
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                assertEquals("com.velnovik.dev:" + type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceName(field.getInt(null)));
                count++;
            }
        }
        // Pinning the total makes the test fail if reflection finds fewer classes or fields, which
        // the loop alone would pass without checking anything.
        assertEquals(2262, count);
    }

    @Test
    public void eachKindLoadsThroughItsOwnGetter() throws Exception {
        assertEquals("", resources.getString(R.string.about_title));
        assertFalse(resources.getBoolean(R.bool.show_intro));
        assertEquals(0x00000000, resources.getColor(R.color.transparent, null));
        assertEquals(0, resources.getInteger(R.integer.icon_request_limit));
        assertEquals(0, resources.getStringArray(R.array.changelog).length);
        Drawable icon = resources.getDrawable(R.drawable.zoom, null);
        assertEquals(1, icon.getIntrinsicWidth());
        assertNotNull(resources.getFont(R.font.regular));
        assertEquals("shortcuts", rootElement(R.xml.shortcuts));
        assertEquals("resources", rootElement(R.xml.appfilter));
    }

    @Test
    public void theHostStartsTheAppWithItsLabelAndIcon() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("com.velnovik.dev", app.getPackageName());
        assertEquals("Icon Pack", info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.mipmap.ic_launcher, info.icon);
    }

    @Test
    public void anIdInAGapOfRIsNotFound() {
        // Assumes the id right after this array is unassigned; both the name lookup and a typed
        // getter must then throw.
        int gap = R.array.about_social_links + 1;
        assertThrows(Resources.NotFoundException.class, () -> resources.getResourceName(gap));
        assertThrows(Resources.NotFoundException.class, () -> resources.getStringArray(gap));
    }

    private String rootElement(int id) throws Exception {
        try (XmlResourceParser parser = resources.getXml(id)) {
            while (parser.next() != XmlPullParser.START_TAG) {
                // At END_DOCUMENT next() keeps returning that event, so without this check a file
                // with no element would loop forever.
                assertFalse(parser.getEventType() == XmlPullParser.END_DOCUMENT);
            }
            return parser.getName();
        }
    }
}
