package com.talravia.stratumj.messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Stratum reply, {"id": .., "result": .., "error": ..}. toString() gives the whole reply as JSON.
 */
public class ResultMessage extends JSONObject {

    public ResultMessage(String source) throws JSONException {
        super(source);
    }

    public long getId() {
        return optLong("id", -1);
    }

    /**
     * The result as an array: an array result as it is, any other result as its only element.
     */
    public JSONArray getResult() {
        Object result = opt("result");
        if (result instanceof JSONArray) {
            return (JSONArray) result;
        }
        JSONArray array = new JSONArray();
        if (result != null) {
            array.put(result);
        }
        return array;
    }

    public boolean errorOccured() {
        return !isNull("error");
    }

    public String getError() {
        return optString("error");
    }
}
