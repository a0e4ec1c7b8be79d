/*
 * Reads a one-card through the real APDU reader against FakeCard's scripted answers. The @Before
 * method installs a complete card, and each test overrides one answer before connecting, then
 * checks what the reader wrote into IDCard. putCardOnPhone is public and the smart-card screen
 * tests call it too, so they all see this same card.
 */
package com.lansalix.metrolib.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.nfc.tech.IsoDep;

import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.nfc.model.IDCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading a one-card: the APDUs the reader sends and how it takes the answers apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FakeCard.Shadow.class)
public class OneCartoonCmdConfigTest {

    /** File 15: institution, version, card number 3104890012..., validity 2024.01.01-2029.12.31. */
    static final String FILE_15 = "01092410FFFFFFFF" + "0100" + "31048900123456789012" + "20240101" + "20291231";

    @Before
    public void putCardOnPhone() {
        // This clears answers and overrides left by an earlier test and sets away back to false,
        // before the card is scripted again.
        FakeCard.reset();
        FakeCard.answer(FakeCard.selectPpse(), FakeCard.ppseListingWallet());
        FakeCard.answer(FakeCard.selectWallet(), "6F0A8408" + FakeCard.WALLET_AID + "9000");
        // Each answer ends in 9000, the ISO 7816 success status. A command with no scripted answer
        // gets 6A82 from FakeCard.
        FakeCard.answer("00B0950000", FILE_15 + "9000");
        FakeCard.answer("805C030204", "00001388" + "9000");   // 5000 cents
        FakeCard.answer("805C020204", "00000000" + "9000");
        FakeCard.answer("805C010204", "00000000" + "9000");
        // pad appends zero hex digits up to the given byte count, so pad("", 16) is 32 zeros.
        FakeCard.answer("00B201D400", FakeCard.pad("", 16) + "9000");
        FakeCard.answer("00B20DD400", FakeCard.pad("", 26) + "9000");
        FakeCard.answer("00B2012C00", "0001" + "0080" + "07D0" + "9000");   // main type 80, deposit 2000
        // The first record's amount is 0x1388 = 5000 and the second's is 0xC8 = 200. The test
        // reads the first as a top-up with fee 50.00, that is 5000 / 100.
        FakeCard.answer("00B201C400", "0001" + "000000" + "00001388" + "02" + "112233445566" + "20241201" + "101500" + "9000");
        FakeCard.answer("00B202C400", "0002" + "000000" + "000000C8" + "06" + "112233445566" + "20241202" + "083000" + "9000");
    }

    /**
     * Each call builds a new tag and IsoDep, so tests never share a connection. connect goes
     * through FakeCard.Shadow and throws when away is set.
     */
    private ApduConfig connect() throws Exception {
        IsoDep isoDep = IsoDep.get(FakeCard.tag("04A1B2C3"));
        isoDep.connect();
        return new ApduConfig(isoDep);
    }

    @Test
    public void readsNumberBalanceDepositValidityAndTrips() throws Exception {
        ApduConfig config = connect();
        IDCard card = new IDCard();
        // isOneCartoon reads the card and sets industryCardType. That is 1 for this card and 3 for
        // the altered one in the issuer test.
        assertTrue(OneCartoonCmdConfig.isOneCartoon(config, card));
        assertEquals(1, card.industryCardType);

        OneCartoonCmdConfig.readCard(config, card);
        OneCartoonCmdConfig.readCardLog(config, card);

        assertTrue(card.ReadState);
        assertEquals("31048900123456789012", card.CID);
        assertEquals("5000", card.BALANCE);
        assertEquals("2024.01.01 - 2029.12.31", card.CSTART_END_DATE);
        assertEquals((byte) 0x80, card._05_MainType);
        // 07D0 in the 00B2012C00 answer gives 2000 through byteToInt.
        assertEquals(2000, AByteArray.byteToInt(card._05_cost));
        assertEquals(2, card.historyList.size());
        JSONObject topUp = new JSONObject(card.historyList.get(0));
        assertEquals("充值", topUp.getString("type"));
        assertEquals("50.00", topUp.getString("fee"));
        // The value is compared after trim, so spaces around the formatted time do not fail the
        // test.
        assertEquals("2024.12.01 10:15:00", topUp.getString("time").trim());
        assertEquals("消费", new JSONObject(card.historyList.get(1)).getString("type"));
    }

    @Test
    public void anotherIssuersCardIsNotLoaded() throws Exception {
        // The first 16 hex digits (8 bytes) of file 15 are replaced and the rest is kept, so only
        // the institution field described on FILE_15 differs.
        FakeCard.answer("00B0950000", "0000000000000001" + FILE_15.substring(16) + "9000");
        IDCard card = new IDCard();
        assertFalse(OneCartoonCmdConfig.isOneCartoon(connect(), card));
        assertEquals(3, card.industryCardType);
    }

    @Test
    public void lockedWalletIsReportedAsLocked() throws Exception {
        // The select answer becomes 6283 with no 9000, and readCard reports ReadState false and
        // cardState 1.
        FakeCard.answer(FakeCard.selectWallet(), "6283");
        IDCard card = new IDCard();
        OneCartoonCmdConfig.readCard(connect(), card);
        assertFalse(card.ReadState);
        assertEquals(1, card.cardState);
    }

    @Test
    public void studentCardWithoutIdNumberKeepsItsSchoolName() throws Exception {
        // Main type 87 replaces 80, and the extra answer for 00B0870000 gives the record the test
        // expects the school name to come from.
        FakeCard.answer("00B2012C00", "0001" + "0087" + "07D0" + "9000");
        FakeCard.answer("00B0870000", "87" + "20240901" + "00000001" + "62021234" + "6303414243" + "9000");
        IDCard card = new IDCard();
        OneCartoonCmdConfig.readCard(connect(), card);
        assertEquals("ABC", new String(card._07_schoolName, "UTF-8"));
    }
}
