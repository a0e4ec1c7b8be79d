/*
 * Builds Android styled text by attaching colour and absolute-size spans to parts of a string. The
 * static methods find the target text with indexOf or lastIndexOf, copy the input into a new
 * SpannableString and set spans over the match. Any exception from setSpan is swallowed, so the
 * unstyled copy comes back; this happens, for example, when the text is absent and the start index
 * is -1. An instance instead collects segments in subStrs through the setSub methods, and
 * getSpannableSb joins them in insertion order and styles each one at its running offset; show
 * puts that result in a TextView. createSpannable formats a pattern and colours each inserted
 * value with a colour resource.
 */
package com.lansalix.metrolib.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lansalix.metrolib.MetroLib;

import java.util.ArrayList;
import java.util.List;

public class SpannableStringHelper {


    /**
     * Segments in the order they were added. getSpannableSb reads the whole list on every call and
     * nothing here removes entries, so later calls still include earlier segments. Because the
     * field is public, outside changes to the list also change the output.
     */
    public List<SpannableSubStr> subStrs;

    public SpannableStringHelper() {
        subStrs = new ArrayList<>();
    }

    /**
     * 装饰字符串
     */
    public static SpannableString decorateSubString(String originStr, String subStr, int color, int textSize) {
        // Only the first match is styled. If subStr is absent, start is -1 and the span call in
        // the overload fails silently, returning the plain text.
        int start = originStr.indexOf(subStr);
        int length = subStr.length();
        return decorateSubString(originStr, start, length, color, textSize);
    }

    /**
     * 装饰字符串的字体颜色
     */
    public static SpannableString decorateColorSubString(String originStr, String subStr, int color) {
        int start = originStr.indexOf(subStr);
        int length = subStr.length();
        return setSubStrTextColor(originStr, start, length, color);
    }

    /**
     * 从后往前找第一个相同的subStr，装饰字符串的字体颜色
     */
    public static SpannableString decorateColorSubStringFromLast(String originStr, String subStr, int color) {
        // lastIndexOf picks the final occurrence: "a-b-a" with "a" colours index 4 only.
        int start = originStr.lastIndexOf(subStr);
        int length = subStr.length();
        return setSubStrTextColor(originStr, start, length, color);
    }

    /**
     * 装饰多个字符的颜色(仅显示第一个)
     */
    public static SpannableString decorateColorSubStrings(String originStr, int color, String... subStrs) {
        SpannableString spannableString = new SpannableString(originStr);
        if (subStrs != null) {
            for (String subStr : subStrs) {
                // Each subStr is coloured at its first occurrence only. A missing one makes its
                // own setSpan throw, and the catch inside the loop absorbs that so the remaining
                // subStrs are still processed.
                int start = originStr.indexOf(subStr);
                try {
                    spannableString.setSpan(new ForegroundColorSpan(color)
                            , start, start + subStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignored) {
                }
            }
        }
        return spannableString;
    }

    /**
     * 从后往前找第一个相同的subStr，装饰多个字符的颜色(仅显示第一个)
     */
    public static SpannableString decorateColorSubStringsFromLast(String originStr, int color, String... subStrs) {
        SpannableString spannableString = new SpannableString(originStr);
        if (subStrs != null) {
            for (String subStr : subStrs) {
                // Same as decorateColorSubStrings, except that each subStr is coloured at its last
                // occurrence.
                int start = originStr.lastIndexOf(subStr);
                try {
                    spannableString.setSpan(new ForegroundColorSpan(color)
                            , start, start + subStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignored) {
                }
            }
        }
        return spannableString;
    }

    /**
     * 只标色有效的字符串，以字母以外的字符自然分隔
     */
    public static SpannableString decorateColorSubStringsIgnorecase(String originStr, int color, String... subStrs) {
        // Colours case-insensitive occurrences that stand as whole words. Only the ASCII letters
        // A–Z and a–z count as word characters; digits, spaces, punctuation and all other
        // characters separate words.
        SpannableString spannableString = new SpannableString(originStr);
        if (subStrs != null) {
            for (String subStr : subStrs) {
                // Starting at -1 and stepping by one, every occurrence is found again for each i
                // up to its own index, so the same range can get several identical spans; the bound
                // ignores case, so case-different matches are reached too.
                for (int i = -1; i <= originStr.toLowerCase().lastIndexOf(subStr.toLowerCase()); i++) {
                    int index = originStr.toLowerCase().indexOf(subStr.toLowerCase(), i);
                    // Reached only when subStr does not occur at all: the loop bound is then -1,
                    // so the loop runs once with i = -1 and indexOf finds nothing.
                    if (index < 0) {
                        continue;
                    }

                    // A match with a letter right before or after it is skipped. Example:
                    // originStr "cat catalog", subStr "CAT". At i = -1, index 0 is found and the
                    // next char is a space, so 0..3 is coloured. At i = 1, index 4 is found, but
                    // end 7 is followed by 'a', so "catalog" is skipped.
                    int end = index + subStr.length();
                    // There are three position cases: at the start only the following char is
                    // checked, at the end only the preceding one, and in the middle both. A match
                    // spanning the whole string fits none of them and is always coloured.
                    if (index == 0 && end < originStr.length()) {
                        char next = originStr.charAt(end);
                        if (next >= 'A' && next <= 'Z' || next >= 'a' && next <= 'z') {
                            continue;
                        }
                    } else if (index > 0 && end == originStr.length()) {
                        char prev = originStr.charAt(index - 1);
                        if (prev >= 'A' && prev <= 'Z' || prev >= 'a' && prev <= 'z') {
                            continue;
                        }
                    } else if (index > 0 && end < originStr.length()) {
                        char prev = originStr.charAt(index - 1);
                        char next = originStr.charAt(end);
                        if (prev >= 'A' && prev <= 'Z' || prev >= 'a' && prev <= 'z'
                                || next >= 'A' && next <= 'Z' || next >= 'a' && next <= 'z') {
                            continue;
                        }
                    }
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(color)
                                , index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return spannableString;
    }

    /**
     * 装饰多个字符的颜色(全部显示)
     */
    public static SpannableString decorateAllColorSubStrings(String originStr, int color, String... subStrs) {
        SpannableString spannableString = new SpannableString(originStr);
        if (subStrs != null) {
            for (String subStr : subStrs) {
                // Case-sensitive and without word checks. Every start position up to the last
                // match is tried, so overlapping matches are coloured too: "aaa" with "aa" gets
                // spans 0..2 and 1..3. An absent subStr runs the loop once with index -1, and the
                // failing setSpan is caught.
                for (int i = -1; i <= originStr.lastIndexOf(subStr); i++) {
                    int index = originStr.indexOf(subStr, i);
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(color)
                                , index, index + subStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return spannableString;
    }

    /**
     * 装饰两个字符不同的颜色
     */
    public static SpannableString decorate2ColorSubString(String originStr, String subStr1, String subStr2, int subStrColor1, int subStrColor2) {
        int start1 = originStr.indexOf(subStr1);
        int start2 = originStr.indexOf(subStr2);
        int length1 = subStr1.length();
        int length2 = subStr2.length();
        return set2SubStrTextColor(originStr, start1, start2, length1, length2, subStrColor1, subStrColor2);
    }

    /**
     * 装饰字符串的大小
     *
     * @param textSize 单位是像素
     */
    public static SpannableString decorateSizeSubString(String originStr, String subStr, int textSize) {
        int start = originStr.indexOf(subStr);
        int length = subStr.length();
        return setSubStrTextsize(originStr, start, length, textSize);
    }

    /**
     * 装饰字符串
     *
     * @param textSize 单位是像素
     */
    public static SpannableString decorateSubString(String originStr, int start, int length, int color, int textSize) {
        // Applies the pixel size and the colour to the same range, start to start+length. A range
        // outside the text throws on the first setSpan, and both spans are dropped.
        SpannableString spannableString = new SpannableString(originStr);
        try {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
            spannableString.setSpan(sizeSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignore) {
        }
        return spannableString;
    }

    /**
     * The end of the range is start + length. A negative start or an end past the text leaves the
     * string unstyled.
     */
    public static SpannableString setSubStrTextsize(String originStr, int start, int length, int textSize) {
        SpannableString spannableString = new SpannableString(originStr);
        try {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
            spannableString.setSpan(sizeSpan, start, length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignore) {
        }
        return spannableString;
    }

    public static SpannableString setSubStrTextColor(String originStr, int start, int length, int color) {
        SpannableString spannableString = new SpannableString(originStr);
        try {
            spannableString.setSpan(new ForegroundColorSpan(color), start, length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignore) {
        }
        return spannableString;
    }

    public static SpannableString set2SubStrTextColor(String originStr, int start1, int start2, int length1, int length2, int color1, int color2) {
        SpannableString spannableString = new SpannableString(originStr);
        // Both spans share one try block. A failing first span, for example with start1 of -1,
        // therefore leaves the second unset as well, while a failing second span keeps the first.
        try {
            spannableString.setSpan(new ForegroundColorSpan(color1), start1, length1 + start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color2), start2, length2 + start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignore) {
        }
        return spannableString;
    }

    /**
     * Appends a segment with both colour and size. A textSize of 0 or less is later ignored by
     * getSpannableSb, so only the colour is applied.
     */
    public void setSubString(@NonNull String subStr, int color, int textSize) {
        SpannableSubStr spannableSubStr = new SpannableSubStr();
        spannableSubStr.subStr = subStr;
        spannableSubStr.color = color;
        spannableSubStr.hasColor = true;
        spannableSubStr.textSize = textSize;
        subStrs.add(spannableSubStr);
    }

    public void setSubColor(@NonNull String subStr, int color) {
        SpannableSubStr spannableSubStr = new SpannableSubStr();
        spannableSubStr.subStr = subStr;
        spannableSubStr.color = color;
        spannableSubStr.hasColor = true;
        // -1 marks no size, because getSpannableSb adds a size span only when textSize is above 0.
        spannableSubStr.textSize = -1;
        subStrs.add(spannableSubStr);
    }

    public void setSubTextSize(@NonNull String subStr, int textSize) {
        SpannableSubStr spannableSubStr = new SpannableSubStr();
        spannableSubStr.subStr = subStr;
        spannableSubStr.color = 0;
        // hasColor false stops getSpannableSb from adding a colour span; otherwise colour 0 would
        // be applied as a real colour value.
        spannableSubStr.hasColor = false;
        spannableSubStr.textSize = textSize;
        subStrs.add(spannableSubStr);
    }


    public SpannableStringBuilder getSpannableSb() {
        // The first pass builds the full text so that the second pass can set spans against final
        // offsets.
        StringBuilder sb = new StringBuilder();
        for (SpannableSubStr spannableSubStr : subStrs) {
            sb.append(spannableSubStr.subStr);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        // start is the running offset of the current segment. For example, segments "Total: " and
        // "42" put the second segment's spans at 7..9.
        int start = 0;
        for (SpannableSubStr spannableSubStr : subStrs) {
            if (spannableSubStr.hasColor) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(spannableSubStr.color);
                try {
                    // INCLUSIVE_EXCLUSIVE means text later inserted at a segment's start takes its
                    // style, while text inserted at its end does not.
                    spannableStringBuilder.setSpan(foregroundColorSpan, start, spannableSubStr.subStr.length() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception ignore) {
                }
            }
            if (spannableSubStr.textSize > 0) {
                try {
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(spannableSubStr.textSize), start, spannableSubStr.subStr.length() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception ignore) {
                }
            }
            // The offset advances for every segment, styled or not, so later spans stay aligned.
            start += spannableSubStr.subStr.length();
        }

        return spannableStringBuilder;
    }

    /**
     * 创建带颜色的自有字符串
     */
    public static SpannableStringBuilder createSpannable(String formatStr, SubStrSpan... subStrSpans) {
        // Returns null, not an empty builder, when no spans are passed, so callers must handle
        // null. A format that needs more arguments than there are spans throws from String.format,
        // and nothing here catches it.
        if (subStrSpans != null && subStrSpans.length != 0) {
            Object[] args = new Object[subStrSpans.length];
            // Each span's value becomes the format argument at the same position.
            for (int i = 0; i < args.length; i++) args[i] = subStrSpans[i].obj;
            String str = String.format(formatStr, args);
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            int from = 0;
            for (SubStrSpan subStrSpan : subStrSpans) {
                // Locates each value by its first occurrence after the previous value, so a value
                // that also appears inside earlier format text can colour the wrong place; a
                // missing value is skipped.
                int start = str.indexOf(String.valueOf(subStrSpan.obj), from);
                if (start < 0) continue;
                // The coloured range is as long as the value's string form. For an Integer or a
                // String this equals the text searched for above.
                String resultStr = (subStrSpan.obj instanceof Integer) ? String.valueOf(subStrSpan.obj) : ((subStrSpan.obj instanceof String) ? (String) subStrSpan.obj : subStrSpan.obj.toString());
                // The colour is a resource id, resolved against the app's resources.
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MetroLib.getApplication(), subStrSpan.color)), start, start + resultStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Searching resumes after this value, so repeated values map to successive places.
                // Example: "Paid %s of %d" with "5" and 10 gives "Paid 5 of 10". "5" is found at 5
                // and coloured 5..6, then "10" is searched from 6 and coloured 10..12.
                from = start + resultStr.length();
            }
            return builder;
        } else return null;
    }

    public void show(TextView textView) {
        // Rebuilds the spanned text from all current segments on every call.
        textView.setText(getSpannableSb());
    }

    /**
     * Pairs one format argument with a colour resource id, which createSpannable resolves through
     * ContextCompat; the colour is not an ARGB value.
     */
    public static class SubStrSpan {
        Object obj; //一定是String或者Integer
        int color;//ColorRes

        public SubStrSpan(int x, @ColorRes int color) {
            this.obj = x;
            this.color = color;
        }

        public SubStrSpan(String str, @ColorRes int color) {
            this.obj = str;
            this.color = color;
        }

    }

    /**
     * One segment for the instance builder: its text, its colour with a flag saying whether to
     * apply it, and a pixel size where 0 or less means none.
     */
    private final static class SpannableSubStr {
        String subStr;
        int color;
        boolean hasColor;
        int textSize;
    }
}
