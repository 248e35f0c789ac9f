/*
 * Declares an empty public class with no fields or methods.
 */
package com.hihonor.hm.filedownload.execute;

public class TotalProgressManager {
}
