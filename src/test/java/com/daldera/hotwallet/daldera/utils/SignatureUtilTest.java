/*
 * Checks SignatureUtil.sign with "MD5" against a known digest; the TreeMap keeps its keys sorted,
 * so the joined string begins with access_key even though secret_key was put first.
 */
package com.daldera.hotwallet.daldera.utils;

import org.junit.Test;

import java.util.SortedMap;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

public class SignatureUtilTest {

    @Test
    public void newsQuerySignIsMd5OfSortedParams() {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("secret_key", "sk");
        params.put("access_key", "ak");
        params.put("last_id", "42");
        params.put("date", "1500000000");
        // md5("access_key=ak&date=1500000000&last_id=42&secret_key=sk")
        assertEquals("d3d5d1d1cd0491227eb2e3497ccdd32a", SignatureUtil.sign(params, "MD5"));
    }
}
