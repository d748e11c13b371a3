/*
 * Gives each answer kind a fixed integer code, read through getValue.
 */
package br.com.sytelix.business.types;

public enum AnswerType {

    CHAT(1),
    AUTOMATIC(2);

    private int value;

    AnswerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
