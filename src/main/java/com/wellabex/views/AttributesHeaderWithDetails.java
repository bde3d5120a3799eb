/*
 * Extends an attribute header with its one-to-many list of attribute details, filled by
 * WSAttributes from each header's nested JSON array.
 */
package com.wellabex.views;

import com.wellabex.commonentities.AttributeDetails;
import com.wellabex.commonentities.AttributesHeader;

import java.util.ArrayList;

public class AttributesHeaderWithDetails extends AttributesHeader {

    private ArrayList<AttributeDetails> attributeDetails; // 1:n

    public ArrayList<AttributeDetails> getAttributeDetails() {
        return attributeDetails;
    }

    public void setAttributeDetails(ArrayList<AttributeDetails> attributeDetails) {
        this.attributeDetails = attributeDetails;
    }


}
