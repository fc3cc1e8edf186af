/*
 * Declares a package-private class with no members and no behaviour.
 */
package com.alsario.durianwireless.fragment;

class EmptyFragmentOne {
}
