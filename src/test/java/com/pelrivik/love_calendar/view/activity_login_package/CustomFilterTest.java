/*
 * A null result from filter keeps the typed chunk, and an empty string drops all of it, so one
 * disallowed character removes the whole chunk. Mode 100 keeps "alice123" and drops "alice_1" and
 * Korean, 101 keeps Korean and drops Latin letters, 102 keeps a mixed sentence but drops braces,
 * and mode 0 keeps braces.
 */
package com.pelrivik.love_calendar.view.activity_login_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CustomFilterTest {

    private static CharSequence filter(int mode, String typed) {
        return new CustomFilter(mode).filter(typed, 0, typed.length(), null, 0, 0);
    }

    @Test
    public void eachModeKeepsItsCharactersAndDropsAChunkWithAnyOther() {
        assertNull(filter(100, "alice123"));
        assertEquals("", filter(100, "alice_1"));
        assertEquals("", filter(100, "앨리스"));
        assertNull(filter(101, "앨리스ㅎ"));
        assertEquals("", filter(101, "alice"));
        assertNull(filter(102, "영화 보기 at 7:00!"));
        assertEquals("", filter(102, "{}"));
        assertNull(filter(0, "{}"));
    }
}
