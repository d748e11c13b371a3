/*
 * Declares an empty final class with no fields or methods.
 */
package br.com.sytelix.mechanism.notification;

public final class NotificationHandler$$ExternalSyntheticApiModelOutline0 {}
