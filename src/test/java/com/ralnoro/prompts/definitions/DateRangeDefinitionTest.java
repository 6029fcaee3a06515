/*
 * Tests DateRangeDefinition, a prompt whose value is a two-element array holding a low and a high
 * date. Helpers build midnight-UTC dates, two-date ranges, month periods in GMT and definitions
 * with limits set. Values are checked through isPromptValueValid and
 * getPromptValueValidationErrors, and codes collects the error codes while also failing on any
 * message that still looks like a raw bundle key or an unfilled placeholder. The tests cover
 * configuration from an options map, error codes by limit and by shape, definition checks, date
 * relativity and XML round trips of limits, labels, type, relativity and default.
 */
package com.ralnoro.prompts.definitions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateRangeDefinitionTest
{
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private static Date date(String day)
    {
        // Parses an ISO day at midnight UTC, so "2024-02-01" becomes 2024-02-01T00:00:00Z
        // regardless of the JVM's default time zone.
        return new Date(Instant.parse(day + "T00:00:00Z").toEpochMilli());
    }

    private static Object[] range(String low, String high)
    {
        return new Object[] { date(low), date(high) };
    }

    private static DatePeriod month(String day)
    {
        // A month period anchored on the given day, in GMT with the US locale.
        return new DatePeriod(date(day), DateTypes.MONTH, GMT, Locale.US);
    }

    private static DateRangeDefinition dateRange(String min, String max)
    {
        DateRangeDefinition def = new DateRangeDefinition("when");
        def.setMinimum(date(min));
        def.setMaximum(date(max));
        return def;
    }

    private static DateRangeDefinition roundTrip(DateRangeDefinition def) throws Exception
    {
        String xml = new PromptsWriter(new HashMap<String, Object>()).write(def);
        return (DateRangeDefinition) new PromptContentHandler(new HashMap<String, Object>()).read(xml);
    }

    /**
     * @return the codes of the errors, each of which must have a message from the bundle
     */
    private static List<Long> codes(Collection<ValidationEntry> errors)
    {
        List<Long> codes = new ArrayList<Long>();
        for (ValidationEntry error : errors)
        {
            // Fails on a message ending in .txt, the shape of a bundle key, or still holding the
            // {0} placeholder; the message itself is the failure text.
            assertFalse(error.getMessage().endsWith(".txt") || error.getMessage().contains("{0}"), error.getMessage());
            codes.add(error.getErrorCode());
        }
        return codes;
    }

    private static void assertRejected(DateRangeDefinition def, Object value, long code)
    {
        assertFalse(def.isPromptValueValid(value, Locale.US));
        // Besides the value being invalid, exactly one error must come back, and it must carry the
        // given code.
        assertEquals(List.of(code), codes(def.getPromptValueValidationErrors(value, Locale.US)));
    }

    @Test
    void configuredRangeChecksValuesListsAttributesAndRoundTrips() throws Exception
    {
        DateRangeDefinition def = new DateRangeDefinition("period");
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("dateType", "DATE");
        options.put("min", "2024-01-01T00:00:00Z");
        options.put("max", "2024-12-31T00:00:00Z");
        options.put("required", Boolean.TRUE);
        // Options arrive as text, with the date type by name and the limits as ISO instants, while
        // required is a Boolean; the second map is passed empty.
        def.configureAttributes(options, new HashMap<String, Object>());

        assertTrue(def.isPromptValueValid(range("2024-02-01", "2024-03-01"), Locale.US));
        assertFalse(def.isPromptValueValid(null, Locale.US));
        // The high end 2025-03-01 lies past the configured maximum 2024-12-31.
        assertRejected(def, range("2024-02-01", "2025-03-01"), 0x800000L);

        List<String> constraints = new ArrayList<String>();
        // Collects the attribute names of the group named Constraints; other groups and loose
        // descriptors are skipped.
        for (Object item : def.getAttributeDescriptors(Locale.US))
        {
            if (item instanceof AttributeGroup && "Constraints".equals(((AttributeGroup) item).getName()))
            {
                for (Object attribute : ((AttributeGroup) item).getAttributes())
                {
                    constraints.add(((AttributeDescriptor) attribute).getName());
                }
            }
        }
        // containsAll lets the group hold more names than these four.
        assertTrue(constraints.containsAll(List.of("min", "max", "dateType", "dateRelativity")), constraints.toString());

        // The limits were parsed from text and must come back from XML as the same midnight-UTC
        // dates.
        DateRangeDefinition read = roundTrip(def);
        assertEquals(date("2024-01-01"), read.getMinimum());
        assertEquals(date("2024-12-31"), read.getMaximum());
        assertTrue(read.isRequired());
    }

    @Test
    void valuesOutsideTheLimitsReversedOrMisshapedGetTheirCodes()
    {
        DateRangeDefinition def = dateRange("2024-01-01", "2024-12-31");
        assertTrue(def.getPromptValueValidationErrors(range("2024-02-01", "2024-03-01"), Locale.US).isEmpty());
        // Low end 2023-12-01 before the minimum gives 0x100000, a high end after the maximum gives
        // 0x800000, a low end after the high end gives 0x800, and both a one-element array and an
        // array of strings give 1.
        assertRejected(def, range("2023-12-01", "2024-03-01"), 0x100000L);
        assertRejected(def, range("2024-02-01", "2025-01-05"), 0x800000L);
        assertRejected(def, range("2024-03-01", "2024-02-01"), 0x800L);
        assertRejected(def, new Object[] { date("2024-02-01") }, 1L);
        assertRejected(def, new Object[] { "2024-02-01", "2024-03-01" }, 1L);
    }

    @Test
    void definitionWithMinimumAboveMaximumOrDefaultOutsideLimitsIsFlagged()
    {
        // With the minimum 2024-06-01 above the maximum 2024-01-01, only code 8 is reported, even
        // though the default's low end 2024-02-01 lies below that minimum.
        DateRangeDefinition def = dateRange("2024-06-01", "2024-01-01");
        def.setDefaultValue(range("2024-02-01", "2024-03-01"));
        assertEquals(List.of(8L), codes(def.validateDefinition(Locale.US)));

        def = dateRange("2024-01-01", "2024-12-31");
        def.setDefaultValue(range("2023-12-01", "2024-03-01"));
        // A default starting on 2023-12-01, before the minimum, gets the same code 0x100000 a
        // value would.
        Collection<ValidationEntry> errors = def.validateDefinition(Locale.US);
        assertEquals(List.of(0x100000L), codes(errors));
        // worded for the default, not for a value
        assertNotEquals(def.getPromptValueValidationErrors(def.getDefaultValue(), Locale.US), errors);

        def.setDefaultValue(range("2024-02-01", "2024-03-01"));
        // A default inside the limits leaves the definition without errors.
        assertTrue(def.validateDefinition(Locale.US).isEmpty());
    }

    @Test
    void relativeCurrentMonthFollowsTheRelativity()
    {
        DateRangeDefinition def = new DateRangeDefinition("month");
        def.setDateType(DateTypes.MONTH);
        // Both ends are month periods built with no date, giving a current-month-to-current-month
        // range.
        Object[] current = { new DatePeriod(null, DateTypes.MONTH, GMT, Locale.US),
                             new DatePeriod(null, DateTypes.MONTH, GMT, Locale.US) };
        // All and relativeToCurrent accept the current-month range; None and relativeToPast reject
        // it.
        for (String relativity : List.of("All", "relativeToCurrent"))
        {
            def.setDateRelativity(relativity);
            assertTrue(def.isPromptValueValid(current, Locale.US), relativity);
        }
        for (String relativity : List.of("None", "relativeToPast"))
        {
            def.setDateRelativity(relativity);
            assertFalse(def.isPromptValueValid(current, Locale.US), relativity);
        }

        // An unknown relativity is refused with the bundle's message, and the setting made before,
        // relativeToPast, stays.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> def.setDateRelativity("Sometimes"));
        assertEquals(RB.getStringResource("DateDefinition.invalidDateRelativityConstraint.txt"), e.getMessage());
        assertFalse(e.getMessage().endsWith(".txt"));
        assertEquals("relativeToPast", def.getDateRelativity());
    }

    @Test
    void xmlRoundTripKeepsLimitsTypeRelativityLabelsAndDefault() throws Exception
    {
        // A plain definition does not report version 2.1, but setting relativeToPastAndCurrent
        // raises it to 2.1, and that version survives the round trip.
        assertNotEquals("2.1", new DateRangeDefinition("plain").getVersion());
        DateRangeDefinition def = new DateRangeDefinition("months");
        def.setDateRelativity("relativeToPastAndCurrent");
        assertEquals("2.1", def.getVersion());

        def.setDateType(DateTypes.MONTH);
        // The outer bounds minMin and maxMax are set separately from the minimum and maximum,
        // which here are month periods rather than plain dates.
        def.setMinMin(date("2000-01-01"));
        def.setMaxMax(date("2030-12-31"));
        def.setMinimum(month("2020-01-15"));
        def.setMaximum(month("2025-06-15"));
        def.setMinLabel("Von", Locale.GERMAN);
        def.setMaxLabel("Bis", Locale.GERMAN);
        // Each English label is set twice; reading back must give the later values, From and To.
        def.setMinLabel("Earliest", Locale.ENGLISH);
        def.setMinLabel("From", Locale.ENGLISH);
        def.setMaxLabel("Latest", Locale.ENGLISH);
        def.setMaxLabel("To", Locale.ENGLISH);
        // The default's low end is built from an offset instead of a date and must still be
        // relative after reading.
        Object[] defaultValue = { new DatePeriod(-1, DateTypes.MONTH, GMT, Locale.US), month("2024-03-01") };
        def.setDefaultValue(defaultValue);

        DateRangeDefinition read = roundTrip(def);
        assertEquals(DateTypes.MONTH, read.getDateType());
        assertEquals(def.getMinMin(), read.getMinMin());
        assertEquals(def.getMaxMax(), read.getMaxMax());
        assertEquals(def.getMinimum(), read.getMinimum());
        assertEquals(def.getMaximum(), read.getMaximum());
        assertEquals("relativeToPastAndCurrent", read.getDateRelativity());
        assertEquals("Von", read.getMinLabel(Locale.GERMAN));
        assertEquals("Bis", read.getMaxLabel(Locale.GERMAN));
        assertEquals("From", read.getMinLabel(Locale.ENGLISH));
        assertEquals("To", read.getMaxLabel(Locale.ENGLISH));
        // assertArrayEquals compares element by element with equals, so the periods must compare
        // equal after reading.
        assertArrayEquals(defaultValue, (Object[]) read.getDefaultValue());
        assertTrue(((DatePeriod) ((Object[]) read.getDefaultValue())[0]).isRelativeDate());
        assertEquals("2.1", read.getVersion());
    }
}
