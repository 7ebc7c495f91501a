package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.nfcreader.NFCReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * A cloud account's NFC tag held to the device: Android hands its text records (uuid=, id=, pwd=)
 * to the NFC reader screen, which connects that cloud account and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoginTest {

    @Test
    public void tagWithAccountRecordsConnectsTheCloudAccount() throws Exception {
        // a device with NFC
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        AppDriver driver = new AppDriver().firstStart();

        NdefMessage tag = new NdefMessage(new NdefRecord[]{
                NdefRecord.createTextRecord(Locale.FRENCH.getLanguage(), "uuid=42"),
                NdefRecord.createTextRecord(Locale.FRENCH.getLanguage(), "id=reader42"),
                NdefRecord.createTextRecord(Locale.FRENCH.getLanguage(), "pwd=secret")});
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag});
        driver.show(intent);
        driver.settle();

        assertEquals(NFCReaderActivity.class, driver.current.getClass());
        assertEquals(42, BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountUuid());
        assertEquals("reader42", BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountName());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Vous êtes maintenant connecté au compte de reader42."));
    }

    /** A tag whose text records lack the account number: the screen says so and connects nothing. */
    @Test
    public void tagWithoutAccountNumberConnectsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        AppDriver driver = new AppDriver().firstStart();

        driver.show(tagIntent("id=reader42", "pwd=secret"));
        driver.settle();

        assertEquals(NFCReaderActivity.class, driver.current.getClass());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Problème"));
        assertFalse("reader42".equals(BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountName()));
    }

    /**
     * A second tag held while the NFC screen is open is read and connects its own account; the
     * screen paused and resumed afterwards does not read the tag again.
     */
    @Test
    public void aSecondTagHeldOnTheOpenScreenConnectsItsAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        AppDriver driver = new AppDriver().firstStart();

        ActivityController<NFCReaderActivity> screen = Robolectric.buildActivity(NFCReaderActivity.class, tagIntent("uuid=42", "id=reader42", "pwd=secret")).setup();
        driver.settle();
        assertEquals("reader42", BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountName());

        // The foreground dispatch hands the next tag to the open screen (pause, new intent, resume).
        screen.pause().newIntent(tagIntent("uuid=43", "id=reader43", "pwd=other")).resume();
        driver.settle();
        assertEquals(43, BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountUuid());
        assertEquals("reader43", BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountName());

        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.pause().resume();
        driver.settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Android's intent for a scanned tag holding these text records. */
    static Intent tagIntent(String... texts) {
        NdefRecord[] records = new NdefRecord[texts.length];
        for (int i = 0; i < texts.length; i++) {
            records[i] = NdefRecord.createTextRecord(Locale.FRENCH.getLanguage(), texts[i]);
        }
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(records)});
    }
}
