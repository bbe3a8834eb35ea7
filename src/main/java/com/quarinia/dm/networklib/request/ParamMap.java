/*
 * String map of request parameters that ignores blank keys and stores null values as empty
 * strings.
 */
package com.quarinia.dm.networklib.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {
    public Map<String, String> params = null;

    public ParamMap() {
        this.params = new HashMap();
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        this.params.put(key, value);
    }

    public int size() {
        Map<String, String> map = this.params;
        // A null map, possible because the field is public, counts as zero entries.
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
