/*
 * Response carrying a list of SearchGroup objects, null until setSearchGroups runs; the setter
 * stores the reference it gets.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.SearchGroup;

import java.util.ArrayList;

public class SearchGroupResponse extends BaseWSResponse {

    private ArrayList<SearchGroup> searchGroups;


    public ArrayList<SearchGroup> getSearchGroups() {
        return searchGroups;
    }

    public void setSearchGroups(ArrayList<SearchGroup> searchGroups) {
        this.searchGroups = searchGroups;
    }

}
