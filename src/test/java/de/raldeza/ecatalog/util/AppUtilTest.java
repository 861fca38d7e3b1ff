/*
 * Checks that AppUtil.createUrl joins its arguments into one path with exactly one slash at each
 * join.
 */
package de.raldeza.ecatalog.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilTest {

    @Test
    public void createUrlJoinsElementsWithExactlyOneSeparator() {
        // No arguments give an empty string.
        assertEquals("", AppUtil.createUrl());
        assertEquals("http://host", AppUtil.createUrl("http://host"));
        assertEquals("http://host/hw-catalogue/data/shop_de.json",
                AppUtil.createUrl("http://host", "hw-catalogue/data", "shop_de.json"));
        // Slashes on both sides of a join collapse to one, and leading slashes of inner parts are
        // dropped too.
        assertEquals("http://host/a/b/c.json", AppUtil.createUrl("http://host/", "/a/", "/b", "c.json"));
        // A trailing slash on the last part is kept.
        assertEquals("http://host/a/", AppUtil.createUrl("http://host", "a/"));
    }
}
