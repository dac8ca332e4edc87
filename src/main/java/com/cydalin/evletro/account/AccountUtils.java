/*
 * Shared helpers for the account screens. They wire labelled or icon input rows with a
 * focus-colored divider and a clear button, check email format, open a plain HTTP GET stream and
 * test whether a server reply is usable. The two bind methods attach the same three listeners and
 * differ only in the view ids they look up inside the container.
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
import java.util.regex.Pattern;

public class AccountUtils {
    public final static Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Shows the divider in the highlight color while its field has focus, and gray otherwise.
     */
    private static class FocusLineListener implements View.OnFocusChangeListener {
        private final View line;

        public FocusLineListener(View line) {
            this.line = line;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                line.setBackgroundResource(R.color.blue_item_text);
            } else {
                line.setBackgroundResource(R.color.gray);
            }
        }
    }

    /**
     * Empties the field and hides the clicked clear button itself.
     */
    private static class ClearTextListener implements View.OnClickListener {
        private final EditText editText;

        public ClearTextListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            editText.setText("");
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the clear button visible only while the field has text. Typing "a" into an empty field
     * turns INVISIBLE into VISIBLE. Deleting back to "" sets it VISIBLE and then INVISIBLE in the
     * same call. A button set to GONE is never shown by this watcher.
     */
    private static class ClearButtonWatcher implements TextWatcher {
        private final View button;

        public ClearButtonWatcher(View button) {
            this.button = button;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (button.getVisibility() == View.INVISIBLE) {
                button.setVisibility(View.VISIBLE);
            }
            if (editable.length() == 0) {
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * fieldType is a string resource id for the label; the container must hold field_type,
     * field_edit, divider and delete_all views.
     */
    public static void bindInputField(View container, int fieldType) {
        TextView type = (TextView) container.findViewById(R.id.field_type);
        type.setText(fieldType);
        EditText editText = (EditText) container.findViewById(R.id.field_edit);
        View line = container.findViewById(R.id.divider);

        editText.setOnFocusChangeListener(new FocusLineListener(line));
        ImageView cleanText = (ImageView) container.findViewById(R.id.delete_all);
        cleanText.setOnClickListener(new ClearTextListener(editText));
        editText.addTextChangedListener(new ClearButtonWatcher(cleanText));
    }

    /**
     * icon is a drawable resource id; the container must hold icon_holder, edit, bottom_line and
     * clean_text views.
     */
    public static void bindIconField(View container, int icon) {
        ImageView iconHolder = (ImageView) container.findViewById(R.id.icon_holder);
        iconHolder.setImageResource(icon);
        EditText editText = (EditText) container.findViewById(R.id.edit);
        View line = container.findViewById(R.id.bottom_line);

        editText.setOnFocusChangeListener(new FocusLineListener(line));
        ImageView cleanText = (ImageView) container.findViewById(R.id.clean_text);
        cleanText.setOnClickListener(new ClearTextListener(editText));
        editText.addTextChangedListener(new ClearButtonWatcher(cleanText));

    }

    public static boolean isValidEmail(String email) {
        // find acts as a full-string match here because the pattern is anchored at both ends.
        return EMAIL_PATTERN.matcher(email).find();
    }

    /**
     * Connect timeout is 15 s and read timeout is 10 s. The caller owns the returned stream and
     * must close it. HttpURLConnection throws IOException from getInputStream for HTTP error
     * statuses.
     */
    public static InputStream fetchStream(String urlStr) throws IOException {
        InputStream inputStream;

        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();

        inputStream = connection.getInputStream();
        return inputStream;
    }

    public static boolean isResponseValid(String response) {
        // Rejects null, empty text and any text containing "error" anywhere, so a reply like
        // {"nickname":"terror"} also counts as invalid.
        return null != response && !"".equals(response) && !response.contains("error");
    }
}
