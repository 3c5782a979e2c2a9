// Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PListObject
// (not served by Maven Central).
package com.longevitysoft.android.xml.plist.domain;

/**
 * Any value of a property list: an Array, a Dict or a PListString.
 */
public class PListObject {
}
