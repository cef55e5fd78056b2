/*
 * Reformats an amount field after every edit. The watcher detaches itself, turns a leading "."
 * into "0." and clears a leading zero that is not followed by ".". It then strips existing commas,
 * regroups the integer digits through ThousandsSeparator.addThousandsSeparators, writes the result
 * back, moves the cursor to the end and reattaches. The static helper works on plain strings and
 * never touches the view.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AmountTextWatcher implements TextWatcher {
    public final EditText editText;

    public static final ThousandsSeparator formatter = new ThousandsSeparator();

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
    }

    // Not applicable
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Not applicable
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            // Detached while rewriting the text so setText does not re-enter this watcher
            this.editText.removeTextChangedListener(this);
            String text = this.editText.getText().toString();
            // An empty field skips the rewrite and only reattaches the watcher.
            if (!text.equals("")) {
                // A leading "." is replaced by "0.", and the later steps reread the view. The
                // helper keeps that trailing dot, so "0." is written back.
                if (StringUtils.startsWith(text, ".")) {
                    this.editText.setText("0.");
                }
                // A leading zero without a following "." clears the field, so input such as "05"
                // is not kept.
                if (text.startsWith("0") && !text.startsWith("0.")) {
                    this.editText.setText("");
                }
                Pattern commaPattern = Pattern.compile(",");

                // The view is read again rather than reusing text, so the replacements made just
                // above are the ones that get regrouped.
                String editTextStr = this.editText.getText().toString();

                Matcher matcher = commaPattern.matcher(editTextStr);
                // Commas from the previous pass are removed so grouping starts from bare digits,
                // e.g. "1,2345" becomes "12345" and then "12,345".
                String ungrouped = matcher.replaceAll("");

                this.editText.setText(ThousandsSeparator.addThousandsSeparators(ungrouped));
                // Places the cursor after the last character, since the rewritten text usually
                // differs in length from what was typed.
                this.editText.setSelection(this.editText.getText().toString().length());
            }
            this.editText.addTextChangedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The listener is reattached here as well, so a failure while reformatting does not
            // leave the field unwatched.
            this.editText.addTextChangedListener(this);
        }
    }

    public static final class ThousandsSeparator {

        /* Inserts a comma every three digits of the integer part; the fraction part is appended unchanged. */
        public static final String addThousandsSeparators(String str) {

            String fractionPart;
            String integerPart;
            // Splitting on "." uses only the first two tokens, e.g. "1.2.3" gives "1" and "2". A
            // single token, including a trailing-dot string like "12.", is treated entirely as the
            // integer part.
            StringTokenizer stringTokenizer = new StringTokenizer(str, ".");
            if (stringTokenizer.countTokens() > 1) {
                integerPart = stringTokenizer.nextToken();
                fractionPart = stringTokenizer.nextToken();
            } else {
                fractionPart = "";
                integerPart = str;
            }
            StringBuilder sb = new StringBuilder();
            int lastIndex = integerPart.length() - 1;
            // A trailing dot kept in the integer part (e.g. "1234.") is skipped by the loop and
            // appended first, giving "1,234.".
            if (integerPart.charAt(integerPart.length() - 1) == '.') {
                lastIndex--;
                sb.append(".");
            }
            int digitsInGroup = 0;
            // Walks digits right to left, inserting a comma before every fourth digit: "1234567"
            // builds "567", then ",567", and ends as "1,234,567".
            for (int j = lastIndex; j >= 0; j--) {
                if (digitsInGroup == 3) {
                    sb.insert(0, ",");
                    digitsInGroup = 0;
                }
                sb.insert(0, integerPart.charAt(j));
                digitsInGroup++;
            }
            if (fractionPart.length() > 0) {
                sb.append(".");
                sb.append(fractionPart);
            }
            return sb.toString();
        }
    }
}
