/*
 * Declares an empty public class with no members or behavior.
 */
package com.android;

public class AndroidUtils {
}
