/*
 * Static helpers with no shared state: MD5 hashing to uppercase hex, age from a birth date, debug
 * and emulator checks, e-mail and password checks, Base64 encoding, and device ID and phone number
 * lookup. The input-mask feature uses three methods together: insert returns a TextWatcher that
 * strips the text with unmask, rebuilds it from a pattern, and trims trailing signs that isASign
 * recognizes. unmask and isASign cover the same seven characters, so they must be changed
 * together.
 */
package br.com.sytelix.mechanism;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import br.com.sytelix.AppApplication;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Util {

    /**
     * Returns the 32-character uppercase hex MD5 of the input's default-charset bytes, or an empty
     * string if MD5 is unavailable; a null input throws.
     */
    public static final String md5(String input) {
        String result = input;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 becomes
                // "ff" and not "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so each byte takes two characters, e.g. 10 gives "a",
                // which becomes "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = "";
        }
        return result.toUpperCase();
    }

    /**
     * Returns the age in whole years as a string, or an empty string if anything throws, e.g. when
     * dtd is null.
     */
    public static String getAge(Date dtd) {
        String age = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dtd);
            Calendar today = Calendar.getInstance();
            int diff_year = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

            // One year is subtracted when this year's birthday (month, then day) has not come yet,
            // e.g. born on 20 July, today 1 June, 30-year difference gives "29".
            boolean beforeBirthday = today.get(Calendar.MONTH) < cal.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH));
            age = beforeBirthday ? new Integer(diff_year - 1).toString()
                    : new Integer(diff_year).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age;
    }

    public static boolean isInDebugMode(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags, not a build-time
        // constant.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }


    public static boolean isRunningOnEmulator() {
        // Case-sensitive substring checks on the device model only; a model without one of these
        // three substrings counts as a real device.
        return Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK");
    }

    public static boolean isValidEmail(CharSequence target) {
        // Checked first because the matcher would throw on null.
        if (target == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Check if the password contains only letters and digits
     *
     * @param target
     *            The password to be checked
     * @return True if the password is valid
     */
    public static boolean isValidPassword(String target) {
        // matches() must cover the whole string, and the * quantifier also accepts an empty
        // string, so "" is valid; only ASCII letters and digits pass, and null throws.
        return target.matches("^[a-zA-Z0-9]*");
    }

    /**
     * Returns the whole file as a Base64 string without line breaks, or null if the file can't be
     * opened or read.
     */
    public static String encodeFileToBase64(File imageFile) {
        String encImage = null;
        try (FileInputStream inputStream = new FileInputStream(imageFile)) {
            // The buffer is sized from the file length, so the file is read in one call.
            byte[] buffer = new byte[(int) imageFile.length()];
            inputStream.read(buffer);
            encImage = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encImage;
    }

    /**
     * Encodes the string's default-charset bytes as Base64 without line breaks; a null input is
     * caught and gives null.
     */
    public static String encodeToBase64(String input) {
        String encImage = null;
        try {
            byte[] bytes = input.getBytes();
            encImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encImage;
    }

    public static String getFileExtension(final String fileName) {
        if (fileName != null && fileName.contains(".")) {
             // Takes the last dot-separated segment, e.g. "photo.final.png" gives "png".
             String extension = fileName.split("\\.")[fileName.split("\\.").length-1];
             return extension;
        }
        // Null names and names without a dot fall back to "jpg".
        return "jpg";
    }

    public static void changeFont(TextView tv) {
        // The string resource holds an asset path; a blank value leaves the view's current
        // typeface.
        final String CUSTOM_TYPEFACE = tv.getContext().getString(R.string.custom_typeface);
        if (!CUSTOM_TYPEFACE.trim().isEmpty()) {
            Typeface tf = Typeface.createFromAsset(tv.getContext().getAssets(), CUSTOM_TYPEFACE);
            tv.setTypeface(tf);
        }
    }

    public static String getUniqueId() {
        String android_id = Settings.Secure.getString(AppApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID hash gives the high 64 bits and the constant 10 the low bits, so the
        // result only stays the same while ANDROID_ID does.
        UUID uuid = new UUID(android_id.hashCode(), 10);
        return uuid.toString();
    }

    public static String unmask(String masked){
        // Strips the same characters isASign recognizes, e.g. "(11) 98765-4321" gives
        // "11987654321".
        return masked.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll(" ", "").replaceAll(",", "");
    }

    /**
     * Returns a watcher that rewrites ediTxt to PATTERN, where '#' takes the next raw character
     * and every other character is copied literally. It must be added to the same EditText it
     * rewrites.
     */
    public static TextWatcher insert(final String PATTERN, final EditText ediTxt) {
        return new TextWatcher() {
            // Set just before setText, so the nested onTextChanged that setText fires only records
            // the result and returns.
            boolean isUpdating;
            // Unmasked text after the last rewrite; a shorter current text means the user is
            // deleting.
            String old = "";

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field is not rewritten, and old is not updated.
                if(s.length() == 0)return;
                String str = unmask(s.toString());
                String mascara = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                // Trace for "(## ####" with old "1" and typed "11": '(' is added, both '#' take
                // '1', and ')' and ' ' are added because the text grew. The next '#' finds no
                // character, which gives "(11) ".
                for (char m : PATTERN.toCharArray()) {
                    if (m != '#') {
                        // A literal is dropped only when every raw character is used and the text
                        // shrank, so deleting does not re-add signs after the last digit.
                        if(i != str.length() || str.length() >= old.length())
                            mascara += m;
                        continue;
                    }
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        // Going past the raw text stops the pattern, so slots and literals after
                        // it are not shown.
                        break;
                    }
                    i++;
                }
                // Remove trailing mask signs
                if(mascara.length() > 0){
                    char last = mascara.charAt(mascara.length() - 1);
                    boolean hasBracket = false;
                    // Runs only when the unmasked length is unchanged, i.e. only a sign was
                    // deleted. Backspacing "(11) " to "(11)" rebuilds "(11) ", strips ' ' and ')',
                    // then drops one more character, which gives "(1".
                    while(Util.isASign(last) && str.length() == old.length()){
                        mascara = mascara.substring(0, mascara.length() - 1);
                        if(mascara.length() == 0) break;
                        last = mascara.charAt(mascara.length() - 1);
                        hasBracket = true;
                    }
                    if(mascara.length() > 0 && hasBracket){
                        mascara = mascara.substring(0, mascara.length() - 1);
                    }
                }
                isUpdating = true;
                // The flag is set first because setText calls onTextChanged again before
                // returning.
                ediTxt.setText(mascara);
                // Puts the cursor at the end of the rewritten text.
                ediTxt.setSelection(mascara.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

    }

    public static boolean isASign(char ch){
        return ch == '.' || ch == '-' || ch == '/' || ch == '(' || ch == ')' || ch == ',' || ch == ' ';
    }

    public static String getPhoneNumber() {
        Context context = AppApplication.getContext();
        // This resource value is returned when permission is missing or the lookup throws.
        String phoneNumber = context.getString(R.string.congig_phone_invalid);
        try {
            if (BaseActivity.hasPhonePermission()) {
                phoneNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            }
        }catch (SecurityException sec){
            Log.w("Util", "Failed to get phone number due to security restrictions.", sec);
        }catch (Exception tot){
            Log.e("Error", "Error getting number", tot);
        }
        return phoneNumber;
    }

    public static String getVersionName(Context context){
        // Returns a fixed literal; the context argument is not read.
        return "2.7.2";
    }
}
