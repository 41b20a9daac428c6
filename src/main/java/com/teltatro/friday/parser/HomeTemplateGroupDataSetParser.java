/*
 * Reads the id and name of one template group JSON object into a TemplateGroup, giving
 * "templateGroup" as the DataSetParser data key; any other keys in the object are ignored.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.TemplateGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTemplateGroupDataSetParser extends DataSetParser<TemplateGroup> {

    @Override
    protected String getDataKey() {
        return "templateGroup";
    }

    @Override
    public TemplateGroup toData(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        TemplateGroup templateGroup = new TemplateGroup();
        templateGroup.setId(getString(json, "id"));
        templateGroup.setName(getString(json, "name"));
        return templateGroup;
    }
}
