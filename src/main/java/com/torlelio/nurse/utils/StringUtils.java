/*
 * Text helpers for Android UI: emptiness and equality checks, scrubbing of "null" and "--",
 * colored spans, an HTML-styled label and readable file sizes. specialInputFilter attaches a
 * TextWatcher to an EditText that rejects multi-char insertions containing characters outside a
 * fixed allowed set. The watcher's beforeTextChanged records the cursor and old text in static
 * fields. onTextChanged then inspects the inserted chars and may restore that text. Those fields
 * are shared by every watcher this class creates.
 */
package com.torlelio.nurse.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

public class StringUtils {
    public static final String UTF_8 = "utf-8";

    /**
     * Whitespace-only strings and the literal "null" in any letter case also count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null
                || "".equalsIgnoreCase(str.trim())
                || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 表情过滤
     */
    public static void specialInputFilter(final EditText mEditText, final int mMaxLenth, Context mContext) {
        final Context mContexts = mContext;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int sLength = s.length();
                // Over-length input only triggers a toast; the text itself is not cut.
                if (sLength > mMaxLenth) {
                    Toast.makeText(mContexts, "输入长度过长", Toast.LENGTH_SHORT).show();
                }
                // After a restore, the setText call re-enters this method once; the flag makes
                // that echo pass through unchecked and then clears it.
                if (!resetText) {
                    // Only insertions of two or more chars are checked, which covers characters
                    // stored as a UTF-16 surrogate pair; single typed chars are never inspected.
                    if (count >= 2) {
                        // Skips the check when cursorPos plus count would run past the text, so
                        // subSequence cannot go out of range.
                        if (s.length() < (cursorPos + count)) {
                            resetText = false;
                        } else {
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(mContexts, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                // Puts back the text captured in beforeTextChanged, discarding the
                                // whole insertion.
                                mEditText.setText(inputAfterText);
                                CharSequence text = mEditText.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                }
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit, so cursorPos is where the new chars start.
                cursorPos = mEditText.getSelectionEnd();
                inputAfterText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Static, so every EditText given this filter reads and writes the same three values.
     */
    static boolean resetText = false;
    static int cursorPos = 0;
    static String inputAfterText = null;

    /**
     * Returns true at the first char outside the allowed set. Since a char never exceeds 0xFFFF,
     * this means any surrogate half, 0xFFFE, 0xFFFF, or a control char other than NUL, tab, LF or
     * CR; an emoji stored as two surrogate chars therefore returns true. A null source throws.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the char lies in one of the allowed ranges.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static int subIntNull(Object ii) {
        if (ii == null) {
            // A null input yields 101010 rather than throwing.
            return 101010;
        }
        // Non-numeric input throws NumberFormatException.
        return Integer.parseInt(String.valueOf(ii));
    }

    public static String subStrNull(String str) {
        // Only the first matching rule applies, so "null--a" becomes "--a".
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else if (str.contains("null")) {
            str = str.replace("null", "");
        } else if (str.contains("--")) {
            str = str.replace("--", "");
        }
        return str;
    }

    /**
     * True only if every argument passes isEmpty and all equal each other ignoring case; with no
     * arguments it returns true.
     */
    public static boolean isEquals(String... agrs) {
        String lastStr = null;
        for (String text : agrs) {
            if (isEmpty(text)) {
                return false;
            }

            if (lastStr != null) {
                if (!text.equalsIgnoreCase(lastStr)) {
                    return false;
                }
            }
            lastStr = text;
        }
        return true;
    }

    /**
     * get HightLighttext
     */
    public static CharSequence getHighLightText(String str, int color, int start, int end) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Clamps start up to 0 and end down to the string length before applying the span.
        start = (start < 0 ? 0 : start);
        end = (end > str.length() ? str.length() : end);

        SpannableString sp = new SpannableString(str);
        CharacterStyle cs = new ForegroundColorSpan(color);
        sp.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public static Spanned getHtmlStyleString(int strRes) {
        StringBuilder builder = new StringBuilder();
        // The empty href with underline and bold renders the resource text like a link.
        builder.append("<a href=\"\"><u><b>").append(UIUtils.getString(strRes))
                .append(" </b></u></a>");
        return Html.fromHtml(builder.toString());
    }

    public static String formatFileSize(long fileS) {
        return formatFileSize(fileS, false);
    }

    /**
     * Integer division truncates before the float step: 1536 gives 1536*100/1024 = 150, so 1.5f
     * and "1.5KB". In the two MB ranges isInteger picks DecimalFormat, so 1572864 gives "1.50MB"
     * instead of "1.5MB".
     */
    public static String formatFileSize(long fileS, boolean isInteger) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormat df2 = new DecimalFormat("#.0");
        if (fileS < 1024) {
            fileSizeString = String.valueOf(fileS + "B");
        } else if (fileS < 10240) {
            fileSizeString = String.valueOf(((fileS * 100 / 1024) / 100f)) + "KB";// 保留两位小数
        } else if (fileS < 102400) {
            fileSizeString = String.valueOf(((fileS * 10 / 1024) / 10f)) + "KB";// 保留一位小数
        } else if (fileS < 1024 * 1024) {
            // From 100 KB up to 1 MB, the size is shown in whole KB with the remainder dropped.
            fileSizeString = String.valueOf(fileS / 1024) + "KB";
        } else if (fileS < 10 * 1024 * 1024) {
            if (isInteger) {// MB大小是否保留两位小数
                fileSizeString = df.format((fileS * 100 / 1024 / 1024) / 100f) + "MB";
            } else {
                fileSizeString = String.valueOf((fileS * 100 / 1024 / 1024) / 100f) + "MB";
            }
        } else if (fileS < 100 * 1024 * 1024) {
            if (isInteger) {// MB大小是否保留一位小数
                fileSizeString = df2.format((fileS * 10 / 1024 / 1024) / 10f) + "MB";
            } else {
                fileSizeString = String.valueOf((fileS * 10 / 1024 / 1024) / 10f) + "MB";
            }
        } else if (fileS < 1024 * 1024 * 1024) {
            fileSizeString = String.valueOf(fileS / 1024 / 1024) + "MB";
        } else {
            // At 1 GB and above, the value is truncated to two decimals in GB.
            fileSizeString = String.valueOf((fileS * 100 / 1024 / 1024 / 1024) / 100f) + "GB";
        }
        return fileSizeString;
    }

}
