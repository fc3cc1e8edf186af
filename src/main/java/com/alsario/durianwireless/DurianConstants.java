/*
 * Declares an empty final class with no fields, methods or declared constructors.
 */
package com.alsario.durianwireless;

public final class DurianConstants {
}
