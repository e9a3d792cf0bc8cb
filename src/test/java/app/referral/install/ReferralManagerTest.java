package app.referral.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A referral code is "CODE-NNN": NNN is three digits, |3 x (c0 - c1 + c2 - c3 + c4)| mod 1000 over the
 * first five characters of the lower-cased code read backwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralManagerTest {

    @Test
    public void aCodeIsAcceptedOnlyWithItsChecksum() {
        ReferralManager manager = ReferralManager.getInstance(RuntimeEnvironment.getApplication());
        // "alice1" backwards is "1ecil": '1' - 'e' + 'c' - 'i' + 'l' = 49 - 101 + 99 - 105 + 108 = 50; x3 = 150
        assertEquals("150", manager.checksum("ALICE1"));
        assertTrue(manager.isValidCode("ALICE1-150"));
        assertTrue(manager.isValidCode("alice1-150"));
        assertFalse(manager.isValidCode("ALICE1-151"));
        assertFalse(manager.isValidCode("ALICE1150"));
    }

    @Test
    public void aCodeShorterThanFiveCharactersHasChecksumZero() {
        ReferralManager manager = ReferralManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("000", manager.checksum("BOB"));
        assertTrue(manager.isValidCode("BOB-000"));
    }
}
