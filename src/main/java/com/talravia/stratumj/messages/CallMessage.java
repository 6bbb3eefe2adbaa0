package com.talravia.stratumj.messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * A Stratum call, {"id": .., "method": .., "params": [..]}. It is also the form of the
 * notifications the server pushes for a subscription (with no id).
 * StratumClient gives every call a fresh id when it is sent.
 */
public class CallMessage extends JSONObject {

    public CallMessage(String source) throws JSONException {
        super(source);
    }

    public CallMessage(long id, String method, List<?> params) {
        setId(id);
        set("method", method);
        set("params", new JSONArray(params == null ? Collections.emptyList() : params));
    }

    public CallMessage(String method, List<?> params) {
        this(0, method, params);
    }

    public CallMessage(long id, String method, String param) {
        this(id, method, Collections.singletonList(param));
    }

    public CallMessage(String method, String param) {
        this(0, method, param);
    }

    public CallMessage(String method, long param) {
        this(0, method, Collections.singletonList(param));
    }

    public void setId(long id) {
        set("id", id);
    }

    public String getMethod() {
        return optString("method");
    }

    /**
     * Replaces the parameters with this single one.
     */
    public void setParam(String param) {
        set("params", new JSONArray(Collections.singletonList(param)));
    }

    private void set(String name, Object value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
