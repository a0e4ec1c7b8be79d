/*
 * Parses both strings as ints and matches when the left value's bits are a subset of the right's,
 * checked separately for value/100 and value%100; "103" against "307" matches, and non-numeric
 * input gives false.
 */
package com.torderix.newsdk.qrcode.business;

public class CodeMatcher {
  public static boolean isMatch(String l, String r) {
    try {
      int leftValue = Integer.parseInt(l);
      int rightValue = Integer.parseInt(r);
      // 百位以上与末两位分别按位比较：左值置位的每一位在右值中也须置位
      int xh = leftValue / 100;
      int hk = rightValue / 100;
      boolean xh_eq = xh == (xh & hk);
      boolean hk_eq = (leftValue % 100) == (rightValue % 100 & leftValue % 100);
      return xh_eq && hk_eq;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
