/*
 * Wires account form fields and gives small checks and a network helper: e-mail format, an HTTP
 * GET stream and a screen of server replies. A caller passes a holder layout to bindTitledField or
 * bindIconField. Each one looks up its child views by id and attaches three private listeners: one
 * recolours the divider on focus, one empties the edit box and hides the clear icon on click, and
 * one shows the icon again while text exists. The two bind methods differ only in the child ids
 * and in setting title text versus an icon image.
 */
package com.cydalin.evletro.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldViewUtil {

    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public static boolean isValidEmail(String email) {
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        // Because the pattern carries ^ and $, find() succeeds only when the whole string matches.
        return matcher.find();
    }

    /**
     * Expects the holder to contain field_type, field_edit, divider and delete_all children; the
     * clear icon starts with whatever visibility the layout gives it until the first edit.
     */
    public static void bindTitledField(View fieldHolder, int titleResId) {
        TextView fieldTitle = (TextView) fieldHolder.findViewById(R.id.field_type);
        fieldTitle.setText(titleResId);

        EditText textEdit = (EditText) fieldHolder.findViewById(R.id.field_edit);
        View dividerBlue = fieldHolder.findViewById(R.id.divider);
        textEdit.setOnFocusChangeListener(new FocusHighlighter(dividerBlue));

        ImageView clearButton = (ImageView) fieldHolder.findViewById(R.id.delete_all);
        clearButton.setOnClickListener(new ClearTextListener(textEdit));
        textEdit.addTextChangedListener(new ClearButtonWatcher(clearButton));
    }

    /**
     * Same wiring as bindTitledField, for layouts that use the icon_holder, edit, bottom_line and
     * clean_text ids.
     */
    public static void bindIconField(View fieldHolder, int iconResId) {
        ImageView typeIcon = (ImageView) fieldHolder.findViewById(R.id.icon_holder);
        typeIcon.setImageResource(iconResId);

        EditText textEdit = (EditText) fieldHolder.findViewById(R.id.edit);
        View dividerBlue = fieldHolder.findViewById(R.id.bottom_line);
        textEdit.setOnFocusChangeListener(new FocusHighlighter(dividerBlue));

        ImageView clearButton = (ImageView) fieldHolder.findViewById(R.id.clean_text);
        clearButton.setOnClickListener(new ClearTextListener(textEdit));
        textEdit.addTextChangedListener(new ClearButtonWatcher(clearButton));
    }

    /**
     * Blocks the calling thread while connecting, with a 15 second connect and 10 second read
     * timeout, and hands the body stream to the caller, who must close it.
     */
    public static InputStream openStream(String url) throws IOException {
        URL serverAddress = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) serverAddress.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Passes only a reply that is non-null, non-empty and contains no lower-case "error" anywhere;
     * for example, a body holding "error_code" fails.
     */
    public static boolean isValidResponse(String response) {
        return response != null && !"".equals(response) && !response.contains("error");
    }

    /**
     * Turns the divider blue while the field has focus and grey when focus leaves.
     */
    private static class FocusHighlighter implements View.OnFocusChangeListener {

        private View divider;

        public FocusHighlighter(View divider) {
            this.divider = divider;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                divider.setBackgroundResource(R.color.blue_item_text);
            } else {
                divider.setBackgroundResource(R.color.gray);
            }
        }
    }

    private static class ClearTextListener implements View.OnClickListener {

        private EditText editText;

        public ClearTextListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            // Clearing the text also fires ClearButtonWatcher with empty text, and the next line
            // hides the clicked icon itself.
            editText.setText("");
            v.setVisibility(View.INVISIBLE);
        }
    }

    private static class ClearButtonWatcher implements TextWatcher {

        private View clearButton;

        public ClearButtonWatcher(View clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            // Any edit shows the icon, and the check below hides it again when the text is now
            // empty.
            if (clearButton.getVisibility() == View.INVISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }

            if (text.length() == 0) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
