/*
 * Checks that NetStatus counts a code as successful by range, and that it names a code only if the
 * Status enum lists it.
 */
package de.raldeza.ecatalog.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetStatusTest {

    @Test
    public void everyCodeFrom200To299SucceedsAndNoOtherDoes() {
        assertTrue(new NetStatus(200).isSuccessful());
        assertTrue(new NetStatus(204).isSuccessful());
        // Both ends of 200 to 299 count; 199 and 300 just outside do not.
        assertTrue(new NetStatus(299).isSuccessful());
        assertFalse(new NetStatus(199).isSuccessful());
        assertFalse(new NetStatus(300).isSuccessful());
        assertFalse(new NetStatus(404).isSuccessful());
        assertFalse(NetStatus.unknown().isSuccessful());
    }

    @Test
    public void codesOutsideTheEnumAreUnknown() {
        assertEquals(NetStatus.Status.SUCCESS, new NetStatus(200).getStatus());
        assertEquals(NetStatus.Status.NOT_FOUND, new NetStatus(404).getStatus());
        // 204 is successful yet maps to UNKNOWN, so success and the enum are independent.
        assertEquals(NetStatus.Status.UNKNOWN, new NetStatus(204).getStatus());
        assertEquals(NetStatus.Status.UNKNOWN, new NetStatus(500).getStatus());
        assertEquals(new NetStatus(-1), NetStatus.unknown());
        // Two UNKNOWN statuses still differ, so equality follows the code, and unknown() equals
        // code -1.
        assertNotEquals(new NetStatus(204), new NetStatus(500));
    }
}
