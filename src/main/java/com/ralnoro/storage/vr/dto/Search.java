package com.ralnoro.storage.vr.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Criteria combined by an operator, AND unless set otherwise. The criteria list is live and never
 * null.
 */
public class Search implements Serializable
{
    private static final long serialVersionUID = 1L;

    private SearchOperatorEnum operator = SearchOperatorEnum.AND;

    private final List<QueryItemSearchCriteria> searchCriteriaList = new ArrayList<QueryItemSearchCriteria>();

    public Search()
    {
    }

    public SearchOperatorEnum getOperator()
    {
        return operator;
    }

    public void setOperator(SearchOperatorEnum operator)
    {
        this.operator = operator;
    }

    public List<QueryItemSearchCriteria> getSearchCriteriaList()
    {
        return searchCriteriaList;
    }
}
