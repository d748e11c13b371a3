/*
 * Holds the key names used to store e-mail, terms acceptance, the last token, the last message
 * occurrence and the phone number in preferences.
 */
package br.com.sytelix.mechanism.preferences;

/**
 * Define chaves para preferências
 */
public class PreferenceConstants {
    public static String KEY_USER_MAIL = "KEY_MAIL";
    public static String KEY_TERMS_ACEPTED = "KEY_TERMS_ACEPTED";
    public static String KEY_LAST_TOKEN = "KEY_TOKEN";
    public static String KEY_LAST_MESSAGE_OCCURRENCE = "KEY_LAST_MESSAGE_OCCURRENCE";
    public static String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
}
