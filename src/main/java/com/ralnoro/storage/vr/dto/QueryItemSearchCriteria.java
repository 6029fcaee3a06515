package com.ralnoro.storage.vr.dto;

import java.io.Serializable;

/**
 * One condition of a search: a query item on the left, an operand on the right (such as a
 * prompt's value), the operator between them, AND unless set otherwise, and whether the
 * comparison is case sensitive.
 */
public class QueryItemSearchCriteria implements Serializable
{
    private static final long serialVersionUID = 1L;

    private QueryItem leftExpression;

    private SearchOperatorEnum operator = SearchOperatorEnum.AND;

    private Object rightExpression;

    private boolean caseSensitive;

    public QueryItemSearchCriteria()
    {
    }

    public QueryItem getLeftExpression()
    {
        return leftExpression;
    }

    public void setLeftExpression(QueryItem leftExpression)
    {
        this.leftExpression = leftExpression;
    }

    public SearchOperatorEnum getOperator()
    {
        return operator;
    }

    public void setOperator(SearchOperatorEnum operator)
    {
        this.operator = operator;
    }

    /**
     * @return the right operand, or null
     */
    public Object getRightExpression()
    {
        return rightExpression;
    }

    public void setRightExpression(Object rightExpression)
    {
        this.rightExpression = rightExpression;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }
}
