/*
 * Declares an empty final class that has no constants, fields or methods.
 */
package com.obtetro.coloringbynumber.view;

public final class Constants {
}
