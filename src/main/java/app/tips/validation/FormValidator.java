/*
 * Enables or disables a dialog's confirm button from the state of its text fields, re-checking on
 * every edit. Fields take part by being listed as required, as email, or through a Rule that pairs
 * a field with a limit and an error view. The validator registers itself as each rule field's text
 * watcher, so afterTextChanged calls validate, which checks all three groups and shows each
 * failing rule's error view.
 */
package app.tips.validation;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.io.zip.StringUtils;
import app.ui.util.TextWatcherAdapter;
import app.ui.util.ViewUtils2;

import codec.NoteCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Generic form validation for a dialog.
 */
public class FormValidator extends TextWatcherAdapter {

    /**
     * Local part of 1 to 256 letters, digits or +._%- characters, an @, a domain label starting
     * with a letter or digit, then one or more dot-separated labels; matches() needs the whole
     * text to fit, so surrounding spaces fail.
     */
    public static final Pattern EMAIL_PATTERN =
        Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public Button validateButton;

    public List<EditText> requiredFields;

    public List<Rule<?>> rules;

    public List<EditText> emailFields;

    /**
     * Creates an empty validator with given button to disable if an error occurs
     *
     * @param validateButton The button to disable from the dialog.
     */
    private FormValidator(Button validateButton) {
        // The constructor is private, so only the nested classes can extend it.
        this.validateButton = validateButton;
        requiredFields = new ArrayList<EditText>();
        rules = new ArrayList<Rule<?>>();
        emailFields = new ArrayList<EditText>();
    }

    public void validate() {
        boolean validated = true;
        Button saveButton = validateButton;
        // Stops at the first empty required field, since one failure already disables the button.
        for (EditText e : requiredFields) {
            if (StringUtils.isEmpty(e.getText().toString())) {
                validated = false;
                break;
            }
        }
        for (EditText f : emailFields) {
            if (!EMAIL_PATTERN.matcher(f.getText().toString()).matches()) {
                validated = false;
            }
        }
        // Every rule is checked even after a failure, so each error view is shown or hidden to
        // match its own field.
        for (Rule<?> rule : rules) {
            boolean isValid = rule.isValid();
            ViewUtils2.setVisibilityFlag(rule.viewIfNotValid, !isValid);
            if (!isValid) {
                validated = false;
            }
        }
        saveButton.setEnabled(validated);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        validate();
    }

    public static abstract class ValidatorBase extends FormValidator {

        public ValidatorBase(Button validateButton) {
            super(validateButton);
        }

        /**
         * Assumes this is a DialogValidator, whose dialog supplies both views. Returns this so
         * calls can be chained; no check runs until the field is next edited.
         */
        public FormValidator addMinLengthRule(int fieldId, int minLength, int errorViewId) {
            EditText field = findEditText(fieldId);
            View errorView = ((DialogValidator) this).dialog.findViewById(errorViewId);
            rules.add(new MinLengthRule(field, minLength, errorView));
            field.addTextChangedListener(this);
            return this;
        }

        public final EditText findEditText(int fieldId) {
            return (EditText) ((DialogValidator) this).dialog.findViewById(fieldId);
        }
    }

    public static class DialogValidator extends ValidatorBase {

        public final Dialog dialog;

        public DialogValidator(Dialog dialog, Button validateButton) {
            super(validateButton);
            this.dialog = dialog;
        }
    }

    public static abstract class Rule<Value> {

        public final EditText field;
        public final Value value;
        public View viewIfNotValid;

        public Rule(EditText field, Value value, View viewIfNotValid) {
            this.field = field;
            this.value = value;
            this.viewIfNotValid = viewIfNotValid;
        }

        public abstract boolean isValid();
    }

    public static class EqualsRule extends Rule<EditText> {

        public EqualsRule(EditText field, EditText value, View viewIfNotEqual) {
            super(field, value, viewIfNotEqual);
        }

        @Override
        public boolean isValid() {
            String otherValue = value.getText().toString();
            String ownValue = field.getText().toString();
            // Valid when this field's text equals the other field's, as with an entry and its
            // confirmation.
            return NoteCodec.areEqual(ownValue, otherValue);
        }
    }

    public static class MinLengthRule extends Rule<Integer> {

        public MinLengthRule(EditText field, Integer minLength, View viewIfNotValid) {
            super(field, minLength, viewIfNotValid);
        }

        @Override
        public boolean isValid() {
            // With a minimum of 6, five characters fail and six pass; an empty field fails any
            // minimum above 0.
            return field.getText().toString().length() >= value;
        }
    }

    public static class MaxLengthRule extends Rule<Integer> {

        public MaxLengthRule(EditText field, Integer maxLength, View viewIfNotValid) {
            super(field, maxLength, viewIfNotValid);
        }

        @Override
        public boolean isValid() {
            // With a maximum of 10, ten characters pass and eleven fail.
            return field.getText().toString().length() <= value;
        }
    }
}
