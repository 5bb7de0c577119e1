/*
 * Static string helpers for regex splitting and matching, and for parsing dates and timestamps
 * from templates that use '*' between fields. Both parsers rewrite the input into space-separated
 * fields, add defaults for any missing year, month or day, and parse with an English-locale
 * DateTimeFormatter. A null input, template or location gives null, as does text that will not
 * parse. Two-digit years are mapped into 1970–2069.
 */
package ai.garrovio;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Udfs {
    /**
     * Returns null if the input or delimiter is null; otherwise returns the pieces of the input
     * split on the delimiter regex.
     */
    public static String[] regexp_split(String input, String delimiter, boolean isCaseSensitive,
                                        int maxNumberOfChunks) {
        if (input == null || delimiter == null) return null;
        String delimiterRegex = delimiter;
        // The inline (?i) flag makes the whole delimiter match case-insensitively.
        if (!isCaseSensitive) delimiterRegex = "(?i)" + delimiterRegex;
        // The limit follows String.split: a positive value caps the number of chunks, zero drops
        // trailing empty strings, and a negative value keeps them.
        return input.split(delimiterRegex, maxNumberOfChunks);
    }

    public static String[] regexp_matches(String input, String pattern, boolean isCaseSensitive) {
        if (input == null || pattern == null) return null;
        Pattern compiledPattern;
        if (isCaseSensitive) compiledPattern = Pattern.compile(pattern);
        else compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        // Collects the full text of every match, left to right; no match gives an empty array.
        return compiledPattern.matcher(input).results().map(MatchResult::group).toArray(String[]::new);
    }

    public static Timestamp parseDateTime(String input, String formatTemplate, String location) {
        if (input == null || formatTemplate == null || location == null) return null;
        // Wrapping "a" in '~' makes the AM/PM marker a field of its own, so the template splits on
        // both '*' and '~'.
        String[] parts = formatTemplate.replace("a", "~a~").split("[*~]");
        StringBuilder replacement = new StringBuilder(), regex = new StringBuilder();
        for (int i = 1; i <= parts.length; i++) {
            replacement.append(" ").append("$").append(i);
            // Each field becomes a capture group that may follow one optional separator character;
            // for example, "HH:mm" becomes "\d\d?:\d\d?".
            regex.append(".?(").append(parts[i - 1]
                    .replaceAll("S+", Matcher.quoteReplacement("\\d+"))
                    .replaceAll("hh|HH|dd|MM|mm", Matcher.quoteReplacement("\\d\\d?"))
                    .replaceAll("[ysS]", Matcher.quoteReplacement("\\d"))
                    .replaceAll("TZ", Matcher.quoteReplacement("(Z|UTC|([\\+-]\\d\\d?)|([\\+-]\\d\\d?:\\d\\d?))"))
                    .replaceAll("LLLL", "[a-zA-Z]+")
                    .replaceAll("a", "[a-zA-Z][a-zA-Z]")
                    .replaceAll("L", "[a-zA-Z]")
            ).append(")");
        }
        // Rewrites the matched fields as "$1 $2 …", so the separators in the input become single
        // spaces that match the spaced pattern.
        String preparedString = input.replaceFirst("^" + regex.substring(1), replacement.substring(1));
        // English text parsing expects upper-case AM/PM by default.
        preparedString = preparedString.replace("am", "AM").replace("pm", "PM");
        StringBuilder formatPrefix = new StringBuilder(), stringPrefix = new StringBuilder();
        // The prefixes fill in any missing fields with day 01, month 01 and year 1970; because
        // each one is inserted at the front, the order is "dd MM yyyy ".
        if (!formatTemplate.contains("y")) {
            formatPrefix.insert(0, "yyyy ");
            stringPrefix.insert(0, "1970 ");
        }
        if (!formatTemplate.contains("M") && !formatTemplate.contains("L")) {
            formatPrefix.insert(0, "MM ");
            stringPrefix.insert(0, "01 ");
        }
        if (!formatTemplate.contains("dd")) {
            formatPrefix.insert(0, "dd ");
            stringPrefix.insert(0, "01 ");
        }
        // Single-letter fields accept one- or two-digit values, and " a" matches the space placed
        // before the marker.
        String pattern = formatPrefix + formatTemplate.replaceAll("[*~]", " ")
                .replaceAll("dd", "d")
                .replaceAll("MM", "M")
                .replaceAll("mm", "m")
                .replaceAll("HH", "H")
                .replaceAll("hh", "h")
                .replaceAll("a", " a");
        ZonedDateTime parsedDateTime;
        try {
            // XXX reads offsets like "+05:00" and "Z"; if that fails, X reads shorter forms like
            // "+05". "UTC" is first rewritten as "Z".
            if (formatTemplate.contains("TZ")) try {
                DateTimeFormatter formatter = DateTimeFormatter
                        .ofPattern(pattern.replace("TZ", "XXX"), Locale.ENGLISH);
                parsedDateTime = ZonedDateTime.parse(stringPrefix + preparedString.replace("UTC", "Z"), formatter);
            } catch (DateTimeParseException e) {
                DateTimeFormatter formatter = DateTimeFormatter
                        .ofPattern(pattern.replace("TZ", "X"), Locale.ENGLISH);
                parsedDateTime = ZonedDateTime.parse(stringPrefix + preparedString.replace("UTC", "Z"), formatter);
            } else {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH);
                // Text without a TZ field is read as UTC.
                parsedDateTime = LocalDateTime.parse(stringPrefix + preparedString, formatter)
                        .atZone(ZoneOffset.UTC);
            }
        } catch (DateTimeParseException e) {
            return null;
        }
        // A two-digit "yy" parses into 2000–2099, so values from 70 up are moved back a century:
        // "85" gives 2085, then 1985.
        if (formatTemplate.contains("yy") && !formatTemplate.contains("yyy"))
            if (parsedDateTime.getYear() % 100 >= 70) parsedDateTime = parsedDateTime.minusYears(100);
        return Timestamp.from(parsedDateTime.toInstant());
    }

    public static Date parseDate(String input, String formatTemplate, String location) {
        if (input == null || formatTemplate == null || location == null) return null;
        // Only '*' separates fields here, and each y, M or d letter matches exactly one digit.
        String[] parts = formatTemplate.split("\\*");
        StringBuilder regex = new StringBuilder(), replacement = new StringBuilder();
        for (int i = 1; i <= parts.length; i++) {
            replacement.append(" ").append("$").append(i);
            // For "yyyy*MM*dd" with input "2021/03/05", the regex is "(\d\d\d\d).(\d\d).(\d\d)"
            // and the rewritten input is "2021 03 05".
            regex.append(".(").append(parts[i - 1]
                    .replaceAll("[yMd]", Matcher.quoteReplacement("\\d"))
                    .replaceAll("LLLL", "[a-zA-Z]+")
                    .replaceAll("L", "[a-zA-Z]")
            ).append(")");
        }
        StringBuilder formatPrefix = new StringBuilder(), stringPrefix = new StringBuilder();
        if (!formatTemplate.contains("y")) {
            formatPrefix.insert(0, "yyyy ");
            stringPrefix.insert(0, "1970 ");
        }
        if (!formatTemplate.contains("M") && !formatTemplate.contains("L")) {
            formatPrefix.insert(0, "MM ");
            stringPrefix.insert(0, "01 ");
        }
        if (!formatTemplate.contains("d")) {
            formatPrefix.insert(0, "dd ");
            stringPrefix.insert(0, "01 ");
        }

        // The default prefix goes before the rewritten input so it lines up with formatPrefix in
        // the pattern.
        String preparedString = stringPrefix + input.replaceFirst("^" + regex.substring(1),
                replacement.substring(1));
        DateTimeFormatter formatter = DateTimeFormatter
                .ofPattern(formatPrefix + formatTemplate.replace('*', ' '), Locale.ENGLISH);
        LocalDate parsedDate;
        try {
            parsedDate = LocalDate.parse(preparedString, formatter);
        } catch (DateTimeParseException e) {
            return null;
        }
        // Uses the same 1970–2069 window for two-digit years as parseDateTime.
        if (formatTemplate.contains("yy") && !formatTemplate.contains("yyy"))
            if (parsedDate.getYear() % 100 >= 70) parsedDate = parsedDate.minusYears(100);
        return Date.valueOf(parsedDate);
    }

    /**
     * Only prints a fixed message.
     */
    public static void main(String[] argv) {
        System.out.println("This main() function won't be called.");
    }
}
