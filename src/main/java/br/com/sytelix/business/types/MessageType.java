package br.com.sytelix.business.types;

/**
 * Each constant carries a fixed integer code that getValue returns. Every type but TEXT is shown
 * as an image.
 */
public enum MessageType {

    TEXT(1),
    IMAGE(2);

    private int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
