/*
 * Unit tests for the Udfs regex functions (regexp_split, regexp_matches) and for parseDateTime and
 * parseDate, which read text against a format template in a named zone. The two helpers pin the
 * zone to UTC and convert results to Instant or LocalDate, so expectations are plain fixed values.
 * The cases cover case sensitivity, split limits, fractional seconds, offsets, month names,
 * defaults for missing fields, the two-digit-year pivot, and null results.
 */
package ai.garrovio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.time.LocalDate;
import org.junit.jupiter.api.Test;

class UdfsTest {
    /**
     * Passing "UTC" as the zone lets expected values be written as Z-suffixed instants.
     */
    private static Instant dateTime(String input, String formatTemplate) {
        return Udfs.parseDateTime(input, formatTemplate, "UTC").toInstant();
    }

    private static LocalDate date(String input, String formatTemplate) {
        return Udfs.parseDate(input, formatTemplate, "UTC").toLocalDate();
    }

    @Test
    void regexpSplit() {
        assertArrayEquals(new String[]{"a", "b", "c"}, Udfs.regexp_split("a1b22c", "[0-9]+", true, 0));
    }

    @Test
    void regexpSplitFollowsCaseAndLimit() {
        // With the third argument false, "x" also splits on "X", giving three pieces; with true,
        // only the lowercase x splits.
        assertArrayEquals(new String[]{"a", "b", "c"}, Udfs.regexp_split("aXbxc", "x", false, 0));
        assertArrayEquals(new String[]{"aXb", "c"}, Udfs.regexp_split("aXbxc", "x", true, 0));
        // A limit of 2 stops after the first split and leaves "bxc" whole.
        assertArrayEquals(new String[]{"a", "bxc"}, Udfs.regexp_split("aXbxc", "x", false, 2));
        // A negative limit keeps the trailing empty strings that a limit of 0 would drop.
        assertArrayEquals(new String[]{"a", "b", "", ""}, Udfs.regexp_split("axbxx", "x", true, -1));
    }

    @Test
    void regexpMatches() {
        assertArrayEquals(new String[]{"1", "22"}, Udfs.regexp_matches("a1b22", "\\d+", true));
    }

    @Test
    void regexpMatchesFollowsCase() {
        assertArrayEquals(new String[]{"ab"}, Udfs.regexp_matches("Ab ab", "ab", true));
        assertArrayEquals(new String[]{"Ab", "ab"}, Udfs.regexp_matches("Ab ab", "ab", false));
        assertArrayEquals(new String[0], Udfs.regexp_matches("Ab ab", "c", false));
    }

    @Test
    void parseDateTime() {
        // The '*' in the template matches the space between date and time.
        assertEquals(Instant.parse("2021-03-04T05:06:07Z"), dateTime("2021-03-04 05:06:07", "yyyy-MM-dd*HH:mm:ss"));
    }

    @Test
    void parseDateTimeReadsFractionOfSecond() {
        assertEquals(Instant.parse("2021-03-04T05:06:07.123Z"),
                dateTime("2021-03-04 05:06:07.123", "yyyy-MM-dd*HH:mm:ss.SSS"));
        assertEquals(Instant.parse("2021-03-04T05:06:07.5Z"), dateTime("2021-03-04 05:06:07.5", "yyyy-MM-dd*HH:mm:ss.S"));
    }

    @Test
    void parseDateTimeReadsOffsets() {
        // TZ accepts "+01:00", "+01" or a name, and the offset is subtracted: 05:06:07 at +01 is
        // 04:06:07Z.
        assertEquals(Instant.parse("2021-03-04T04:06:07Z"), dateTime("2021-03-04 05:06:07+01:00", "yyyy-MM-dd*HH:mm:ssTZ"));
        assertEquals(Instant.parse("2021-03-04T04:06:07Z"), dateTime("2021-03-04 05:06:07+01", "yyyy-MM-dd*HH:mm:ssTZ"));
        assertEquals(Instant.parse("2021-03-04T05:06:07Z"), dateTime("2021-03-04 05:06:07 UTC", "yyyy-MM-dd*HH:mm:ss*TZ"));
    }

    @Test
    void parseDateTimeReadsMonthNamesAndLowercasePm() {
        // LLLL reads a full month name, and a lowercase "pm" with hh turns 5 into 17.
        assertEquals(Instant.parse("2021-03-04T17:06:00Z"), dateTime("4 March 2021 5:06 pm", "dd*LLLL*yyyy*hh:mm*a"));
    }

    @Test
    void parseDateTimeDefaultsMissingDateFieldsAndCentury() {
        // A template without date fields falls back to 1970-01-01, and yy maps 69 to 2069 but 70
        // to 1970.
        assertEquals(Instant.parse("1970-01-01T05:06:00Z"), dateTime("05:06", "HH:mm"));
        assertEquals(Instant.parse("2069-03-04T05:06:00Z"), dateTime("69-03-04 05:06", "yy-MM-dd*HH:mm"));
        assertEquals(Instant.parse("1970-03-04T05:06:00Z"), dateTime("70-03-04 05:06", "yy-MM-dd*HH:mm"));
    }

    @Test
    void parseDate() {
        assertEquals(LocalDate.of(2021, 3, 4), date("2021-03-04", "yyyy-MM-dd"));
    }

    @Test
    void parseDateDefaultsMissingFieldsAndCentury() {
        assertEquals(LocalDate.of(1970, 3, 4), date("03-04", "MM-dd"));
        // A missing day of month defaults to 1.
        assertEquals(LocalDate.of(2021, 3, 1), date("2021-03", "yyyy-MM"));
        assertEquals(LocalDate.of(2021, 3, 4), date("4 March 2021", "d*LLLL*yyyy"));
        assertEquals(LocalDate.of(2069, 3, 4), date("69-03-04", "yy-MM-dd"));
        assertEquals(LocalDate.of(1970, 3, 4), date("70-03-04", "yy-MM-dd"));
    }

    @Test
    void unparseableTextOrNullArgumentGivesNull() {
        // Unparseable text or any null argument yields null rather than an exception.
        assertNull(Udfs.parseDateTime("junk", "yyyy-MM-dd*HH:mm:ss", "UTC"));
        assertNull(Udfs.parseDate("junk", "yyyy-MM-dd", "UTC"));
        assertNull(Udfs.parseDateTime("2021-03-04 05:06:07", "yyyy-MM-dd*HH:mm:ss", null));
        assertNull(Udfs.parseDate(null, "yyyy-MM-dd", "UTC"));
        assertNull(Udfs.regexp_split("a", null, true, 0));
        assertNull(Udfs.regexp_matches(null, "a", true));
    }
}
