/*
 * Fixes the default time zone to Asia/Kolkata (UTC+5:30) and the locale to US around each test, so
 * formatted dates are stable, and restores both afterwards. One test checks the absolute date in
 * the news detail header. The other builds UTC timestamps relative to now and requires the news
 * row adapter and the column page to produce the same relative texts.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsarex.mediaonelive.adapters.NewsListSwipeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

/** Server times are UTC "yyyy-MM-dd'T'HH:mm:ss'Z'"; run on a UTC+5:30 device. */
@RunWith(RobolectricTestRunner.class)
public class DateFormatTest extends AppTestSupport {

    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * Formats in the server's pattern with an explicit UTC zone, so the setUp zone doesn't shift
     * the produced text.
     */
    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** The detail header shows local time on a 12-hour clock. */
    @Test
    public void absoluteTimes() {
        NewsDetailFragment detail = new NewsDetailFragment();
        // 14:07:09 UTC plus 5:30 is 19:37:09 local, shown as 07:37:09 on a 12-hour clock with no
        // AM/PM. 20:00 UTC plus 5:30 is 01:30 the next day, so the date moves to Sun Mar 06. A
        // text not in the server pattern yields null.
        assertEquals("Sat Mar 05 07:37:09 2016", detail.getFormattedDate("2016-03-05T14:07:09Z"));
        assertEquals("Sun Mar 06 01:30:00 2016", detail.getFormattedDate("2016-03-05T20:00:00Z"));
        assertNull(detail.getFormattedDate("05/03/2016 14:07"));
    }

    /** The news row's and the column page's relative times read the text as UTC; an unreadable time gives no text. */
    @Test
    public void relativeTimesReadUtc() {
        NewsListSwipeAdapter adapter = new NewsListSwipeAdapter(context(), 0);
        List<Function<String, String>> renderings = Arrays.asList(
                adapter::getRelativeTime, new ColumnDetailFragment()::getRelativeTime);
        long now = System.currentTimeMillis();
        for (Function<String, String> relative : renderings) {
            // 300000 ms reads as "5 minutes ago". Three hours plus one second reads as "3 hours
            // ago". Two days plus a minute ahead reads as "In 2 days". The literal "null" text
            // yields an empty string.
            assertEquals("5 minutes ago", relative.apply(utc(now - 300_000)));
            assertEquals("3 hours ago", relative.apply(utc(now - 3 * 3600_000 - 1000)));
            assertEquals("In 2 days", relative.apply(utc(now + 2 * 86400_000 + 60_000)));
            assertEquals("", relative.apply("null"));
        }
    }
}
