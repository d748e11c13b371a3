/*
 * Pairs each file format with an integer code, and getType turns a code back into its constant.
 */
package br.com.sytelix.business.types;

public enum FileFormatType {

    PHOTO(1), TEXT(2);

    private int value;

    FileFormatType(int value) {
        this.value = value;
    }

    public static FileFormatType getType(int value) {
        switch (value) {
            case 1:
                return PHOTO;
            case 2:
                return TEXT;
        }

        // Codes other than 1 and 2, such as 0 or 3, give null.
        return null;
    }

    public int getValue() {
        return value;
    }
}
