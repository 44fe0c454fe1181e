/*
 * Wraps a private SharedPreferences file: each entry is stored under the SHA-256 hash of its name,
 * and its value is AES-encrypted as text. Writes use the key derived once in the constructor and a
 * fresh IV for each value. Reads hash the name, decrypt and parse the value. A missing,
 * undecryptable or unparsable entry gives back the caller's default. Editor mirrors
 * SharedPreferences.Editor, so nothing is saved until commit or apply.
 */
package com.telvovan.lib.sec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared preferences whose keys are stored hashed and whose values are stored encrypted
 * (AES/CBC with a random IV, the key derived from the password and the file name by PBKDF2).
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public SecurePreferences(Context context, String password, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 runs 1000 iterations over the password, with the file name's UTF-8 bytes as
            // salt, and yields 128 bits. The same password and file name therefore always give the
            // same key.
            byte[] bytes = factory.generateSecret(new PBEKeySpec(password.toCharArray(),
                    fileName.getBytes(StandardCharsets.UTF_8), 1000, 128)).getEncoded();
            key = new SecretKeySpec(bytes, "AES");
        } catch (Exception e) {
            // Any failure here is rethrown unchecked, so construction either yields a key or
            // throws.
            throw new IllegalStateException(e);
        }
    }

    private static String hashKey(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest becomes a 44-character URL-safe Base64 name, so stored keys hide
            // the original names and all have the same length.
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            // A new random 16-byte IV on each call makes the same value encrypt differently each
            // time. The IV is stored in front of the ciphertext as "iv:data" in Base64 so decrypt
            // can read it back.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            // The standard Base64 alphabet has no colon, so the first colon separates the IV from
            // the ciphertext.
            int colon = stored.indexOf(':');
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(stored.substring(0, colon), Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(stored.substring(colon + 1), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String read(String name) {
        return decrypt(preferences.getString(hashKey(name), null));
    }

    public String getString(String name, String defValue) {
        String value = read(name);
        return value == null ? defValue : value;
    }

    public int getInt(String name, int defValue) {
        String value = read(name);
        try {
            // Numbers are stored as decimal strings; text that does not parse, such as "abc",
            // returns defValue instead of throwing.
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long getLong(String name, long defValue) {
        String value = read(name);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public float getFloat(String name, float defValue) {
        String value = read(name);
        try {
            return value == null ? defValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String name, boolean defValue) {
        String value = read(name);
        // parseBoolean is true only for "true" in any case, so any other stored text reads as
        // false rather than defValue.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    public class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String name, String value) {
            // A null value removes the entry, so getString then returns its default.
            if (value == null) {
                editor.remove(hashKey(name));
            } else {
                editor.putString(hashKey(name), encrypt(value));
            }
            return this;
        }

        public Editor putInt(String name, int value) {
            // Numbers and booleans are stored as text through putString (42 becomes "42") and read
            // back by the matching parser.
            return putString(name, String.valueOf(value));
        }

        public Editor putLong(String name, long value) {
            return putString(name, String.valueOf(value));
        }

        public Editor putFloat(String name, float value) {
            return putString(name, String.valueOf(value));
        }

        public Editor putBoolean(String name, boolean value) {
            return putString(name, String.valueOf(value));
        }

        public Editor remove(String name) {
            editor.remove(hashKey(name));
            return this;
        }

        public Editor clear() {
            editor.clear();
            return this;
        }

        public boolean commit() {
            return editor.commit();
        }

        public void apply() {
            editor.apply();
        }
    }
}
