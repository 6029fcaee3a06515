/*
 * Tests value-retriever definition supports: creating one from a configuration object or from a
 * class name held in options, filling one from parallel comma-separated option lists, cloning one,
 * and writing one to XML with PromptsWriter and reading it back with PromptContentHandler. Every
 * persistence test goes through roundTrip, which also demands that the reread object writes
 * exactly the same XML before any field is checked. The helpers options, queryItem and criterion
 * build inputs for the dynamic support, and staticSupport builds a static configuration shared by
 * the persistence test and the localization test. The localization test exports one support's
 * texts for a locale into a PropertyList and applies them to a second support through a
 * PropertyMap.
 */
package com.ralnoro.prompts.definitions.vr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.definitions.ValueRetrieverDefinitionSupport;
import com.ralnoro.prompts.simplesqlmodel.PromptValueOperand;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.valueretriever.LocalizableColumn;
import com.ralnoro.storage.valueretriever.StaticValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.DynamicValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.MetadataItem;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.storage.vr.dto.WSColumnDefinition;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ValueRetrieverTest
{
    /** Writes the object, reads it back and checks that the copy writes the same document. */
    @SuppressWarnings("unchecked")
    private static <T extends PersistenceInterface> T roundTrip(T object) throws Exception
    {
        // Comparing a second write of the reread copy with the first write catches any field the
        // reader drops or alters. The cast to T is unchecked, so if the reader returns a different
        // class the ClassCastException only appears where the caller uses the result.
        String xml = new PromptsWriter(null).write(object);
        T read = (T) new PromptContentHandler(null).read(xml);
        assertEquals(xml, new PromptsWriter(null).write(read));
        return read;
    }

    /**
     * Arguments alternate key and value. Each key gets DynamicValueRetrieverSupport.RB_KEY as a
     * prefix, and each value is split on commas into a list. For example,
     * ("MetadataItems.dataType", "STRING,DATE") maps RB_KEY + "MetadataItems.dataType" to [STRING,
     * DATE]. An odd argument count throws ArrayIndexOutOfBoundsException when keysAndValues[i + 1]
     * is read.
     */
    private static Map<String, Object> options(String... keysAndValues)
    {
        Map<String, Object> options = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            options.put(DynamicValueRetrieverSupport.RB_KEY + keysAndValues[i], Arrays.asList(keysAndValues[i + 1].split(",")));
        }
        return options;
    }

    /**
     * Every item is marked searchable and labelled with its name plus " label". The type may be
     * null, and the dynamic test passes null for "city" so that an untyped item also goes through
     * the round trip.
     */
    private static QueryItem queryItem(String name, ValueDataTypeEnum type)
    {
        QueryItem item = new QueryItem();
        item.setUniqueName(name);
        item.setLabel(name + " label");
        item.setDataType(type);
        item.setSearchable(true);
        return item;
    }

    /**
     * Builds a case-sensitive criterion whose right side is the value of the given prompt, wrapped
     * in a PromptValueOperand. Passing one prompt to two calls is how the dynamic test makes a
     * single prompt the target of two criteria.
     */
    private static QueryItemSearchCriteria criterion(QueryItem left, PromptDefinitionInterface prompt)
    {
        PromptValueOperand operand = new PromptValueOperand();
        operand.setPromptDefinition(prompt);
        QueryItemSearchCriteria criterion = new QueryItemSearchCriteria();
        criterion.setLeftExpression(left);
        criterion.setRightExpression(operand);
        criterion.setCaseSensitive(true);
        return criterion;
    }

    @Test
    void dynamicSupportFromOptionsRoundTripsWithTheSearchAndItsDependentPrompt() throws Exception
    {
        // newInstance picks the support class from the configuration's type. configureAttributes
        // then pairs the three metadata lists by index, so item 1 gets location /lib/b, type 2 and
        // DATE, and the key and value lists give one query property, maxRows=50.
        ValueRetrieverDefinitionSupport support = ValueRetrieverDefinitionSupport.newInstance(new DynamicValueRetrieverConfiguration());
        support.configureAttributes(options("MetadataItems.dataSourceLocation", "/lib/a,/lib/b",
                "MetadataItems.dataSourceType", "1,2", "MetadataItems.dataType", "STRING,DATE",
                "QueryProperties.key", "maxRows", "QueryProperties.value", "50"), null);
        DynamicValueRetrieverConfiguration config = (DynamicValueRetrieverConfiguration) support.getValueRetrieverConfiguration();
        config.getQueryItems().add(queryItem("state", ValueDataTypeEnum.STRING));
        // "city" has no data type, and the later size check still counts it after reading.
        config.getQueryItems().add(queryItem("city", null));
        TextDefinition region = new TextDefinition("region");
        Search search = new Search();
        // Both criteria point at the same region definition, which is why the dependent-prompt
        // list checked below holds one object twice.
        search.getSearchCriteriaList().add(criterion(config.getQueryItems().get(0), region));
        search.getSearchCriteriaList().add(criterion(config.getQueryItems().get(1), region));
        config.setSearch(search);

        ValueRetrieverDefinitionSupport read = roundTrip(support);

        DynamicValueRetrieverConfiguration readConfig = (DynamicValueRetrieverConfiguration) read.getValueRetrieverConfiguration();
        MetadataItem metadata = readConfig.getMetadataItems().get(1);
        assertEquals("/lib/b", metadata.getDataSource().getDataSourceLocation());
        assertEquals(2L, metadata.getDataSource().getDataSourceType());
        assertEquals(ValueDataTypeEnum.DATE, metadata.getItemTypeToRetrieve());
        assertEquals(2, readConfig.getQueryItems().size());
        assertEquals("50", readConfig.getQueryProperties().get(0).getValue());
        // The search was built without setting an operator, so AND is the value that comes back
        // after the round trip.
        assertEquals(SearchOperatorEnum.AND, readConfig.getSearch().getOperator());
        assertEquals("city", readConfig.getSearch().getSearchCriteriaList().get(1).getLeftExpression().getUniqueName());
        // the prompt is written once and referred to by the second criterion: one instance back
        List<PromptDefinitionInterface> dependents = new ArrayList<PromptDefinitionInterface>(read.getDependentPrompts(null, null));
        // There is one entry per criterion, not per distinct prompt, so two criteria give two
        // entries.
        assertEquals(2, dependents.size());
        assertEquals("region", dependents.get(0).getPromptName());
        assertSame(dependents.get(0), dependents.get(1));
    }

    @Test
    void optionListsOfDifferentSizesAreRefused()
    {
        // The lists must have equal lengths. Two locations against one type, and two keys against
        // one value, each make configureAttributes throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DynamicValueRetrieverSupport().configureAttributes(
                options("MetadataItems.dataSourceLocation", "/lib/a,/lib/b", "MetadataItems.dataSourceType", "1",
                        "MetadataItems.dataType", "STRING,DATE"), null));
        assertThrows(IllegalArgumentException.class, () -> new DynamicValueRetrieverSupport().configureAttributes(
                options("QueryProperties.key", "a,b", "QueryProperties.value", "1"), null));
    }

    @Test
    void aClonedSupportIsConfiguredApartFromItsOriginal() throws Exception
    {
        // The clone is reconfigured and given a Search, while the original must keep one property
        // and a null search. This shows the clone does not share its configuration with the
        // original. The clone's properties go from one to two, so configureAttributes appends
        // timeout=9 after maxRows=50 instead of replacing it.
        DynamicValueRetrieverSupport dynamic = new DynamicValueRetrieverSupport();
        dynamic.configureAttributes(options("QueryProperties.key", "maxRows", "QueryProperties.value", "50"), null);
        DynamicValueRetrieverSupport dynamicClone = (DynamicValueRetrieverSupport) dynamic.clone();
        dynamicClone.configureAttributes(options("QueryProperties.key", "timeout", "QueryProperties.value", "9"), null);
        DynamicValueRetrieverConfiguration cloneConfig = (DynamicValueRetrieverConfiguration) dynamicClone.getValueRetrieverConfiguration();
        cloneConfig.setSearch(new Search());
        DynamicValueRetrieverConfiguration config = (DynamicValueRetrieverConfiguration) dynamic.getValueRetrieverConfiguration();
        assertEquals(1, config.getQueryProperties().size());
        assertNull(config.getSearch());
        assertEquals(2, cloneConfig.getQueryProperties().size());

        // The web-service support gets the same isolation check: a column added through the
        // clone's configuration leaves the original's column list empty.
        WebServiceValueRetrieverSupport webService = new WebServiceValueRetrieverSupport();
        WebServiceValueRetrieverSupport webServiceClone = (WebServiceValueRetrieverSupport) webService.clone();
        ((WSValueRetrieverConfiguration) webServiceClone.getValueRetrieverConfiguration()).getColumns().add(new WSColumnDefinition());
        assertTrue(((WSValueRetrieverConfiguration) webService.getValueRetrieverConfiguration()).getColumns().isEmpty());
    }

    @Test
    void newInstanceAndChangeInstanceTypePickTheSupportByName()
    {
        // For a static configuration, newInstance returns a StaticValueRetrieverSupport that holds
        // the very configuration object passed in.
        StaticValueRetrieverConfiguration staticConfig = new StaticValueRetrieverConfiguration();
        ValueRetrieverDefinitionSupport support = ValueRetrieverDefinitionSupport.newInstance(staticConfig);
        assertTrue(support instanceof StaticValueRetrieverSupport);
        assertSame(staticConfig, support.getValueRetrieverConfiguration());
        assertTrue(ValueRetrieverDefinitionSupport.newInstance(new DynamicValueRetrieverConfiguration()) instanceof DynamicValueRetrieverSupport);

        // changeInstanceType reads the valueRetrieverClassName option. Naming the support's own
        // class returns the same object. Naming another support class returns a new support whose
        // configuration is empty. An unknown name returns the given support unchanged.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("valueRetrieverClassName", "StaticValueRetrieverSupport");
        assertSame(support, ValueRetrieverDefinitionSupport.changeInstanceType(support, options));
        options.put("valueRetrieverClassName", "DynamicValueRetrieverSupport");
        ValueRetrieverDefinitionSupport changed = ValueRetrieverDefinitionSupport.changeInstanceType(support, options);
        assertTrue(changed instanceof DynamicValueRetrieverSupport);
        assertTrue(((DynamicValueRetrieverConfiguration) changed.getValueRetrieverConfiguration()).getMetadataItems().isEmpty());
        options.put("valueRetrieverClassName", "NoSuchSupport");
        assertSame(support, ValueRetrieverDefinitionSupport.changeInstanceType(support, options));
    }

    @Test
    void webServiceSupportIsPickedByConfigurationAndNameAndRoundTripsItsColumns() throws Exception
    {
        WSValueRetrieverConfiguration config = new WSValueRetrieverConfiguration();
        // Two columns in different locales with different header texts and XPaths let the checks
        // after reading confirm order and every field of the second column.
        for (String[] header : new String[][] { { "State", "en", "/states/state" }, { "Capitale", "fr", "/states/capital" } })
        {
            WSColumnDefinition column = new WSColumnDefinition();
            column.setHeaderText(header[0]);
            column.setLocale(header[1]);
            column.setXPath(header[2]);
            column.setDataType(ValueDataTypeEnum.STRING);
            config.getColumns().add(column);
        }
        ValueRetrieverDefinitionSupport support = ValueRetrieverDefinitionSupport.newInstance(config);
        assertSame(config, support.getValueRetrieverConfiguration());
        // A support made for a web-service configuration refuses a dynamic configuration with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> support.setValueRetrieverConfiguration(new DynamicValueRetrieverConfiguration()));
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("valueRetrieverClassName", "WebServiceValueRetrieverSupport");
        assertTrue(ValueRetrieverDefinitionSupport.changeInstanceType(new DynamicValueRetrieverSupport(), options) instanceof WebServiceValueRetrieverSupport);

        List<WSColumnDefinition> columns = ((WSValueRetrieverConfiguration) roundTrip(support).getValueRetrieverConfiguration()).getColumns();

        assertEquals(2, columns.size());
        assertEquals("State", columns.get(0).getHeaderText());
        assertEquals("Capitale", columns.get(1).getHeaderText());
        assertEquals("fr", columns.get(1).getLocale());
        assertEquals("/states/capital", columns.get(1).getXPath());
        assertEquals(ValueDataTypeEnum.STRING, columns.get(1).getDataType());
    }

    /** A static support whose columns have texts in each of the locales. */
    private static StaticValueRetrieverSupport staticSupport(Locale... locales)
    {
        // The value column gets header "Code" and row label "NC" in each locale. Each label column
        // gets texts built from the column name and the locale: Locale.FRENCH prints as "fr", so
        // row 1 of Capital reads "Capital row 1-fr". A text read back therefore shows which
        // column, row and locale it belongs to.
        StaticValueRetrieverConfiguration config = new StaticValueRetrieverConfiguration();
        for (Locale locale : locales)
        {
            config.getWritableValueColumn().setHeaderText("Code", locale);
            config.getWritableValueColumn().setRowLabel(0, "NC", locale);
        }
        for (String name : new String[] { "State", "Capital" })
        {
            LocalizableColumn column = new LocalizableColumn();
            for (Locale locale : locales)
            {
                column.setHeaderText(name + "-" + locale, locale);
                column.setRowLabel(0, name + " row 0-" + locale, locale);
                column.setRowLabel(1, name + " row 1-" + locale, locale);
            }
            config.getWritableLabelColumns().add(column);
        }
        // A single query property, table=states, is checked after the round trip alongside the
        // columns.
        QueryProperty property = new QueryProperty();
        property.setName("table");
        property.setValue("states");
        config.getQueryProperties().add(property);
        return (StaticValueRetrieverSupport) ValueRetrieverDefinitionSupport.newInstance(config);
    }

    @Test
    void staticSupportRoundTripsItsColumnsInTwoLocalesAndItsQueryProperty() throws Exception
    {
        // Both English and French texts must come back. The checks mix locales and rows to catch
        // any swap between them.
        StaticValueRetrieverSupport read = roundTrip(staticSupport(Locale.ENGLISH, Locale.FRENCH));

        StaticValueRetrieverConfiguration config = (StaticValueRetrieverConfiguration) read.getValueRetrieverConfiguration();
        assertEquals("NC", config.getWritableValueColumn().getRowLabel(0, Locale.ENGLISH));
        LocalizableColumn capital = config.getWritableLabelColumns().get(1);
        assertEquals("Capital-fr", capital.getHeaderText(Locale.FRENCH));
        assertEquals("Capital row 1-en", capital.getRowLabel(1, Locale.ENGLISH));
        assertEquals("states", config.getQueryProperties().get(0).getValue());
    }

    @Test
    void localizablePropertiesExportedForALocaleGiveTheSameTextsInACopy()
    {
        // The copy holds English texts only. Exporting the original's French texts and applying
        // them must add the French header and row labels to each column, while the English header,
        // "State-en" or "Capital-en", stays as it was.
        StaticValueRetrieverSupport original = staticSupport(Locale.ENGLISH, Locale.FRENCH);
        StaticValueRetrieverSupport copy = staticSupport(Locale.ENGLISH);
        PropertyList list = new PropertyList();
        original.addLocalizedPropertiesFromValueRetriever(Locale.FRENCH, list);

        copy.setLocalizedPropertiesOnValueRetriever(Locale.FRENCH, new PropertyMap(list));

        StaticValueRetrieverConfiguration config = (StaticValueRetrieverConfiguration) copy.getValueRetrieverConfiguration();
        assertEquals("Code", config.getWritableValueColumn().getHeaderText(Locale.FRENCH));
        for (int i = 0; i < 2; i++)
        {
            LocalizableColumn column = config.getWritableLabelColumns().get(i);
            String name = i == 0 ? "State" : "Capital";
            assertEquals(name + "-fr", column.getHeaderText(Locale.FRENCH));
            assertEquals(name + " row 1-fr", column.getRowLabel(1, Locale.FRENCH));
            assertEquals(name + "-en", column.getHeaderText(Locale.ENGLISH));
        }
    }

    @Test
    void persistableItemsRoundTripOnTheirOwnIncludingAColumnWithoutADataType() throws Exception
    {
        // The column is written first with no data type, which reads back as null. The same
        // wrapped definition is then given TIME and written again. The read column is fetched once
        // with Locale.ENGLISH and once with a null locale, and both calls return it.
        WSColumnDefinition definition = new WSColumnDefinition();
        definition.setHeaderText("State");
        definition.setLocale("en");
        definition.setXPath("/states/state");
        definition.setValueColumn(true);
        PersistableColumnDefinition column = new PersistableColumnDefinition();
        column.setColumnDefinition(definition);
        WSColumnDefinition readColumn = roundTrip(column).getColumnDefinition(Locale.ENGLISH);
        assertNull(readColumn.getDataType());
        assertEquals("State", readColumn.getHeaderText());
        assertTrue(readColumn.isValueColumn());
        definition.setDataType(ValueDataTypeEnum.TIME);
        assertEquals(ValueDataTypeEnum.TIME, roundTrip(column).getColumnDefinition(null).getDataType());

        // The metadata item never gets an item type, so null must survive the round trip just as
        // the data source type 7 does.
        MetadataItem metadata = new MetadataItem();
        DataSource source = new DataSource();
        source.setDataSourceLocation("/lib/a");
        source.setDataSourceType(7L);
        metadata.setDataSource(source);
        PersistableMetadataItem persistableMetadata = new PersistableMetadataItem();
        persistableMetadata.setMetadataItem(metadata);
        MetadataItem readMetadata = roundTrip(persistableMetadata).getMetadataItem();
        assertEquals(7L, readMetadata.getDataSource().getDataSourceType());
        assertNull(readMetadata.getItemTypeToRetrieve());

        // Format, sort direction, configuration id and trim are all set. Formatted values is never
        // set and reads back as false.
        QueryItem item = queryItem("state", ValueDataTypeEnum.DATE);
        item.setDataSource(source);
        item.setFormat("$2.");
        item.setSortDirection("DESC");
        item.setVRConfigId("vr1");
        item.setTrimValues(true);
        PersistableQueryItem persistableItem = new PersistableQueryItem();
        persistableItem.setQueryItem(item);
        QueryItem readItem = roundTrip(persistableItem).getQueryItem();
        assertEquals("/lib/a", readItem.getDataSource().getDataSourceLocation());
        assertEquals("DESC", readItem.getSortDirection());
        assertTrue(readItem.isTrimValues());
        assertFalse(readItem.isFormattedValues());

        // A criterion written alone keeps its case sensitivity and the name of the prompt on its
        // right side.
        PersistableQueryItemSearchCriteria persistableCriterion = new PersistableQueryItemSearchCriteria();
        persistableCriterion.setQueryItemSearchCriteria(criterion(item, new TextDefinition("region")));
        QueryItemSearchCriteria readCriterion = roundTrip(persistableCriterion).getQueryItemSearchCriteria();
        assertTrue(readCriterion.isCaseSensitive());
        assertEquals("region", ((PromptValueOperand) readCriterion.getRightExpression()).getPromptDefinition().getPromptName());

        PersistableSearch persistableSearch = new PersistableSearch();
        // A new PersistableSearch already holds a Search, since criteria are added to it directly.
        // Its operator is never set and reads back as AND.
        persistableSearch.getSearch().getSearchCriteriaList().add(criterion(item, new TextDefinition("region")));
        Search readSearch = roundTrip(persistableSearch).getSearch();
        assertEquals(SearchOperatorEnum.AND, readSearch.getOperator());
        assertEquals("state", readSearch.getSearchCriteriaList().get(0).getLeftExpression().getUniqueName());
    }
}
