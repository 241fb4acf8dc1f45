/*
 * Empty final marker class with no members.
 */
package com.obtetro.coloringbynumber.activity;

public final class ReservedActivityMarker {
}
