/*
 * Reads a student card through StudentCardBindViewModel.readState from scripted FakeCard answers
 * and checks the number, name and ID number it yields. Before each test the Rx io and main
 * schedulers are replaced with trampoline, so subscribe delivers on the calling thread and the
 * one-element arrays can be asserted straight after. Both scheduler handlers are reset after each
 * test.
 */
package com.lansalix.metrolib.studentcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.FakeCard;
import com.lansalix.metrolib.studentcard.bind.StudentCardBindViewModel;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** Binding a student card by NFC: files 15, 05 and 07 give the number, name and ID number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FakeCard.Shadow.class)
public class StudentCardBindReadTest {

    /**
     * Hex of the UTF-8 bytes, so "张三" gives 6 bytes, or 12 hex digits.
     */
    private static String hex(String text) {
        return AByteArray.byteToHexString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the tag, then the value's byte count as two hex digits, then the value: tlv("62",
     * hex("S001")) gives "6204" followed by 8 hex digits. A value over 255 bytes would not fit in
     * the two digits.
     */
    private static String tlv(String tag, String valueHex) {
        return tag + String.format("%02X", valueHex.length() / 2) + valueHex;
    }

    @Before
    public void putStudentCardOnPhone() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Clears answers left by another test before the card's answers are scripted.
        FakeCard.reset();
        FakeCard.answer(FakeCard.selectWallet(), "6F0A8408" + FakeCard.WALLET_AID + "9000");
        FakeCard.answer("00B0950000", "0109241000000000" + "0100" + "03104890031234567890" + "20240901" + "20270831" + "9000");
        FakeCard.answer("00B2012C00", "0001" + "0087" + "0000" + "9000");
        FakeCard.answer("00B0870000", "87" + "20240901" + "00000001" + tlv("61", hex("220102200801011234"))
                + tlv("62", hex("S001")) + tlv("63", hex("张三")) + "9000");
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void readsCardNumberNameAndIdNumber() {
        StudentCardBindViewModel.CardState[] read = new StudentCardBindViewModel.CardState[1];
        new StudentCardBindViewModel().readState(FakeCard.tag("04A1B2C3")).subscribe(s -> read[0] = s);
        // The expected id is the 20-character number field of the scripted answer without its
        // leading 0.
        assertEquals("3104890031234567890", read[0].getCardId());
        assertEquals("张三", read[0].getName());
        assertEquals("220102200801011234", read[0].getSfz());
    }

    @Test
    public void otherCardsAreTurnedAway() {
        // Replaces the answer from setUp with one that differs only inside the number field.
        // readState then emits no state, and the toast reports an unsupported card type.
        FakeCard.answer("00B0950000", "0109241000000000" + "0100" + "03104890011234567890" + "20240901" + "20270831" + "9000");
        StudentCardBindViewModel model = new StudentCardBindViewModel();
        StudentCardBindViewModel.CardState[] read = new StudentCardBindViewModel.CardState[1];
        String[] toast = new String[1];
        model.toast().subscribe(t -> toast[0] = t);
        model.readState(FakeCard.tag("04A1B2C3")).subscribe(s -> read[0] = s);
        assertNull(read[0]);
        assertEquals("您贴的卡片卡种暂不支持，请核对！", toast[0]);
    }
}
