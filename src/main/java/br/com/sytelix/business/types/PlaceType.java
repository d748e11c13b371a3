/*
 * Gives each place constant a fixed integer code, read through getValue.
 */
package br.com.sytelix.business.types;

public enum PlaceType {
    AT_STATION(1),
    INSIDE_TRAIN(2);

    private int value;

    PlaceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
