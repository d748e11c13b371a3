/*
 * Calls Util's static helpers on fixed inputs and on device values seeded by AppTest and
 * Robolectric shadows, then drives the phone mask through an EditText whose TextWatcher
 * Util.insert returns, checking the text after each change.
 */
package br.com.sytelix.mechanism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import br.com.sytelix.AppTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.UUID;

/** Job 13: the helpers, and the input mask's typing and deleting rules. */
public class UtilTest extends AppTest {

    @Test
    public void helpers() throws Exception {
        // md5 yields upper-case hexadecimal.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Util.md5("123456"));
        Calendar born = Calendar.getInstance();
        // January 1 of the year thirty years back has always passed, so the age is exactly 30
        // whatever the run date; null gives an empty string.
        born.set(born.get(Calendar.YEAR) - 30, Calendar.JANUARY, 1);
        assertEquals("30", Util.getAge(born.getTime()));
        assertEquals("", Util.getAge(null));
        assertTrue(Util.isValidEmail("rider@sample.example"));
        assertFalse(Util.isValidEmail("rider@"));
        assertFalse(Util.isValidEmail(null));
        assertTrue(Util.isValidPassword("abc123"));
        assertFalse(Util.isValidPassword("abc 123"));
        // A null string gives null rather than throwing.
        assertEquals("b2zDoQ==", Util.encodeToBase64("olá"));
        assertNull(Util.encodeToBase64(null));
        File file = new File(app.getCacheDir(), "f.bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Bytes 1, 2, 3 encode to AQID; a missing file gives null instead of an exception.
        assertEquals("AQID", Util.encodeFileToBase64(file));
        assertNull(Util.encodeFileToBase64(new File(app.getCacheDir(), "missing")));
        // The extension is taken after the last dot; a name with no dot falls back to jpg.
        assertEquals("png", Util.getFileExtension("photo.v2.png"));
        assertEquals("jpg", Util.getFileExtension("photo"));
        // Everything but digits is dropped, so the mask's brackets, space and dash vanish.
        assertEquals("1198765432", Util.unmask("(11) 9876-5432"));
        assertEquals("2.7.2", Util.getVersionName(app));
    }

    @Test
    public void uniqueIdFollowsAndroidIdAndPhoneNumberNeedsThePermission() {
        // Built from the ANDROID_ID set in AppTest: its hashCode forms the high bits and 10 the
        // low bits of the UUID.
        assertEquals(new UUID("5a1e0c7d9b3f4e21".hashCode(), 10).toString(), Util.getUniqueId());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+5511912345678");
        // Without READ_PHONE_STATE the number is empty even though the line number is set.
        assertEquals("", Util.getPhoneNumber());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("+5511912345678", Util.getPhoneNumber());
    }

    @Test
    public void maskFillsWhileTypingAndBackspaceOnASeparatorTakesTheDigitBefore() {
        // Each appended digit runs the watcher, which inserts the separators, so eleven digits
        // become the full masked number.
        EditText phone = new EditText(app);
        phone.addTextChangedListener(Util.insert("(##) #####-####", phone));
        for (char c : "11912345678".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("(11) 91234-5678", phone.getText().toString());

        // A text ending on a separator loses it, while one ending on a digit is kept unchanged.
        phone.setText("(11) 91234-");
        assertEquals("(11) 91234", phone.getText().toString());
        phone.setText("(11) 9123");
        assertEquals("(11) 9123", phone.getText().toString());

        EditText empty = new EditText(app);
        empty.addTextChangedListener(Util.insert("(##) #####-####", empty));
        // A separator typed into an empty field is discarded.
        empty.append("-");
        assertEquals("", empty.getText().toString());
    }
}
