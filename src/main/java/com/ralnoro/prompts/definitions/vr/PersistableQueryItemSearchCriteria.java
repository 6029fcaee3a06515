/*
 * Maps a QueryItemSearchCriteria to and from an XML element. Reading fills the held criteria in
 * place: consumeAttributes sets case sensitivity and operator, and consumeRelatedObjects sets the
 * left expression from a PersistableQueryItem and the right expression from a PromptValueOperand.
 * Writing emits the same attributes and wraps both expressions as related objects under the
 * LeftExpression and RightExpression tags. The held criteria starts as a fresh instance, so
 * reading needs no earlier setter call. The setter replaces it only when its right expression is a
 * PromptValueOperand.
 */
package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.prompts.simplesqlmodel.PromptValueOperand;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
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
 * Provides persistence services for QueryItemSearchCriteria.
<pre><code>
&lt;QueryItemSearchCriteria version=&quot;1.0&quot; impl=&quot;ImplClass&quot; caseSensitive=&quot;false&quot;&gt;
  &lt;LeftExpression version=&quot;1.0&quot; impl=&quot;ImplClass&quot; &lt;other persistence props&gt; &gt;
    QueryItem persistence -- see PersistableQueryItem
  &lt;/LeftExpression&gt;
  &lt;RightExpression version=&quot;1.0&quot; impl=&quot;ImplClass&quot; &lt;other persistence props&gt; &gt;
    PromptValueOperand persistence -- see PromptValueOperand
  &lt;/RightExpression&gt;
&lt;/QueryItemSearchCriteria&gt;
</code></pre>
<p>
The default Operator is the default for the enum.</p>
 */
public final class PersistableQueryItemSearchCriteria extends AbstractPersistence
{
   private static final long serialVersionUID = 1L;
   /**
    * These names are used by both the reading and the writing code, so one constant keeps the
    * attribute and child-object tags identical in both directions.
    */
   private static final String caseSensitive = "caseSensitive";
   private static final String RightExpression = "RightExpression";
   private static final String LeftExpression = "LeftExpression";

   /**
    * Starts non-null so the consume methods can write into it directly during reading.
    */
   private QueryItemSearchCriteria queryItemSearchCriteria = new QueryItemSearchCriteria();
   

   /**
    * @return Returns the QueryItemSearchCriteria.
    */
   public QueryItemSearchCriteria getQueryItemSearchCriteria() 
   { return queryItemSearchCriteria; }
   
   public void setQueryItemSearchCriteria(final @NotNull QueryItemSearchCriteria queryItemSearchCriteria) 
   { 
      ValidateArg.notNull(queryItemSearchCriteria, "queryItemSearchCriteria"); 
      
      // The instanceof test also fails for null, so a criteria with no right expression is
      // rejected. writeDefinition casts the right expression to PromptValueOperand, and this check
      // keeps that cast from failing for criteria given through the setter.
      final Object rightExpression = queryItemSearchCriteria.getRightExpression();
      
      if ( null != rightExpression && rightExpression instanceof PromptValueOperand )
      { this.queryItemSearchCriteria = queryItemSearchCriteria; }
      else
      { throw new IllegalArgumentException("The right expression must be a non-null PromptValueOperand."); }
   }
   
   /** @return the name of the XML element("QueryItemSearchCriteria") to which this class is related */
   public String getDefinitionElementName()
   { return "QueryItemSearchCriteria"; }
   
   /** {@inheritDoc} */
   public void consumeAttributes( final AttributesProvider provider )
   {
      super.consumeAttributes( provider );
      
      // A missing attribute reads as false, the same default writeDefinition passes when writing
      // the value, so both sides treat an absent attribute as case-insensitive.
      queryItemSearchCriteria.setCaseSensitive( provider.consumeBooleanAttr(caseSensitive, false) );
      final String operator = provider.consumeAttr("operator");
      
      // An absent or empty operator leaves the criteria's current operator in place. valueOf needs
      // the exact constant name and throws IllegalArgumentException for any other text.
      if ( null != operator && operator.length() > 0 )
      { queryItemSearchCriteria.setOperator( SearchOperatorEnum.valueOf(operator) ); }
   }

   /**
    * Consume LeftExpression(QueryItem) and RightExpression(PromptValueOperand)
    */
   public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
   throws SAXException
   {
      super.consumeRelatedObjects(roHolder);

      // A missing LeftExpression leaves the criteria's left expression as it was, because the set
      // is guarded by the null check.
      final PersistableQueryItem pqi = roHolder.consumeObject(LeftExpression);
      
      if ( null != pqi )
      { 
    	  queryItemSearchCriteria.setLeftExpression( pqi.getQueryItem() ); 
            getLogger2().debug("consumeRelatedObject, set the left expression.");
      }

      final PromptValueOperand operand = roHolder.consumeObject(RightExpression);
      // Unlike the left side, the right expression is assigned even when it is null, which clears
      // any operand held before.
      queryItemSearchCriteria.setRightExpression( operand ); 
      
      if ( null != operand )
      { getLogger2().debug("setting right expression to prompt named", operand.getPromptDefinition().getPromptName()); }
   }
   
   /** {@inheritDoc} */   
   protected void writeDefinition(
       final Element element,
       final PromptsWritingContext writingContext
   )
   throws BackingStoreException
   {
      super.writeDefinition(element, writingContext);
      
      // writeRelatedObjects takes PersistenceInterface objects, so the bare query item is wrapped
      // in a new PersistableQueryItem inside a one-element list.
      if ( null != queryItemSearchCriteria.getLeftExpression() )
      { 
         getLogger2().debug("writing left expression");
    	  // and write it.
        PersistableQueryItem pqi = new PersistableQueryItem();
        pqi.setQueryItem(queryItemSearchCriteria.getLeftExpression());
        List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
        list.add(pqi);
        writeRelatedObjects( list, element, writingContext, LeftExpression );
      }

      if ( null != queryItemSearchCriteria.getOperator() )
      {
         // Written with toString and read back with valueOf, so a round trip needs toString to
         // return the constant's name.
         XmlUtil.setAttr(element, "operator", queryItemSearchCriteria.getOperator().toString());

      }

      
      if ( null != queryItemSearchCriteria.getRightExpression() )
      {
         getLogger2().debug("writing right expression");
         // and write it.
         final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
         // Any right expression that is not a PromptValueOperand, stored directly on the criteria
         // object, would make this cast throw ClassCastException.
         list.add( (PromptValueOperand) queryItemSearchCriteria.getRightExpression() );
         writeRelatedObjects( list, element, writingContext, RightExpression );
      }
      // Uses the same false default that consumeAttributes applies when the attribute is missing.
      XmlUtil.setBooleanAttr(element, caseSensitive, queryItemSearchCriteria.isCaseSensitive(), false);
   }
}
