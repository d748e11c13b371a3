/*
 * Device kinds, each with a fixed integer code; ANDROID is 1.
 */
package br.com.sytelix.business.types;

public enum DeviceType {

    ANDROID(1);

    private int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
