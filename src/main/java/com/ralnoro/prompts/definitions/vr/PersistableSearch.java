/*
 * Maps a Search to and from a Search XML element. Reading sets the operator from its attribute and
 * appends the criteria restored by PersistableQueryItemSearchCriteria from the SearchCriteriaList
 * child objects. Writing stores the operator and wraps each criterion in a fresh
 * PersistableQueryItemSearchCriteria. The held Search starts as a new instance and is changed in
 * place while reading.
 */
package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Persists the Search and its QueryItemSearchCriteria.
<pre><code>
&lt;Search version="1.0" impl="ImplClass" operator="AND"&gt;
  &lt;SearchCriteriaList version="1.0" impl="ImplClass" &lt;other persistence props&gt; &gt;
    QueryItemSearchCriteria persistence -- see PersistableQueryItemSearchCriteria
  &lt;/SearchCriteriaList&gt;
&lt;/Search&gt;
</code></pre>
<p>
The default Operator is the default for the enum.</p>
 */
public final class PersistableSearch extends AbstractPersistence
{
   private static final long serialVersionUID = 1L;
   private static final String SearchCriteriaList = "SearchCriteriaList";
   
   /**
    * Non-null from construction so consumeAttributes and consumeRelatedObjects can fill it without
    * a prior setSearch.
    */
   private Search search = new Search();
   
   /** @return Returns the search. */
   public Search getSearch() { return this.search; }
   
   public void setSearch(final @NotNull Search search) 
   { 
      // A null argument is rejected here, so getSearch and writeDefinition never see a null
      // Search.
      ValidateArg.notNull(search, "search"); 
      this.search = search;
   }
   
   /** @return the name of the XML element("Search") to which this class is related */
   public String getDefinitionElementName()
   { return "Search"; }
   
   /** {@inheritDoc} */
   public void consumeAttributes( final AttributesProvider provider )
   {
      super.consumeAttributes( provider );
      final String operator = provider.consumeAttr("operator");
      
      // An absent or empty operator keeps the Search's existing operator, the enum default on a
      // new Search. Any other text must match a constant name exactly, or valueOf throws
      // IllegalArgumentException.
      if ( null != operator && operator.length() > 0 )
      { search.setOperator( SearchOperatorEnum.valueOf(operator) ); }
   }

   /**
    * Consume SearchCriteriaList(QueryItemSearchCriteria)
    */
   public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
   throws SAXException
   {
      super.consumeRelatedObjects(roHolder);

      // Restored criteria are appended to the existing list, in the order the holder returns them,
      // rather than replacing it. A Search that already has criteria keeps them.
      final List<PersistableQueryItemSearchCriteria> list = roHolder.consumeObjects(SearchCriteriaList);
      for ( PersistableQueryItemSearchCriteria pqis : list )
      { search.getSearchCriteriaList().add( pqis.getQueryItemSearchCriteria() ); }
   }
   
   /** {@inheritDoc} */   
   protected void writeDefinition(
       final Element element,
       final PromptsWritingContext writingContext
   )
   throws BackingStoreException
   {
      super.writeDefinition(element, writingContext);
      
      // The operator is written unconditionally, so the Search must hold a non-null operator or
      // this line throws NullPointerException.
      XmlUtil.setAttr( element, "operator", search.getOperator().toString() );

      // With no criteria, no SearchCriteriaList children are written, and reading such an element
      // adds nothing.
      if ( !search.getSearchCriteriaList().isEmpty() )
      { 
         getLogger2().debug("writeDefinition() writing the QueryItemSearchCriteria");
         final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
         for (QueryItemSearchCriteria qi: search.getSearchCriteriaList() )
         { 
            PersistableQueryItemSearchCriteria pqi = new PersistableQueryItemSearchCriteria();
            // The setter throws IllegalArgumentException when a criterion's right expression is
            // not a PromptValueOperand, so one such criterion stops the whole Search from being
            // written.
            pqi.setQueryItemSearchCriteria( qi );
            list.add( pqi ); 
         }
         writeRelatedObjects( list, element, writingContext, SearchCriteriaList );
      }
   }
}
