package com.seldero.cgp.sample.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.util.text.StringHelpers;

/**
 * Common dialog fragment suitable for most basic use cases.
 *
 * <p>Parent is invoked if its an instance of
 * {@link Callbacks}.
 */
public final class CommonDialogFragment extends DialogFragment {
    /**
     * Necessary callbacks for implementer to handle various dialog click events.
     */
    public interface Callbacks {
        /**
         * Triggered when dialog was dismissed by cancelling it,
         * i.e. dialog is not cancelable or user hit Back button.
         *
         * @param dialogTag Used dialog tag.
         * @param params    Additional parameters. Can be {@code null} if not specified.
         */
        void onDialogCancelled(String dialogTag, Bundle params);

        /**
         * Triggered when dialog's button were clicked.
         * <p>Case: Positive, Negative, Neutral,
         * Single choice or Multi choice dialog click/select.
         *
         * @param dialogTag Used dialog tag.
         * @param params    Additional parameters. Can be {@code null} if not specified.
         * @param which     The button/item that was clicked.
         * @param isChecked {@code false} when any button other than Multi choice dialog item is
         *                  clicked or Single choice dialog item is selected/highlighted.<p>
         *                  {@code true} when Multi choice dialog item is checked/unchecked.
         */
        void onDialogClicked(String dialogTag, Bundle params, int which, boolean isChecked);
    }

    /**
     * Each field stays at its default (null, or -1 for resource IDs and checkedItem) until set,
     * and create() writes only set values into the arguments. When a resource ID and a string are
     * both set for the same part, the resource ID wins.
     */
    public static class Builder {
        private boolean cancelable;
        private String detailMessage, message, title;
        private String negativeText, neutralText, positiveText;
        private String[] items;
        private Bundle params;
        private Fragment targetFragment;
        private int requestCode;
        private boolean[] checkedItems;
        private int checkedItem = -1;
        private int icon = -1;
        private int titleId = -1;
        private int messageId = -1;
        private int positiveTextId = -1;
        private int negativeTextId = -1;
        private int neutralTextId = -1;
        private int itemsId = -1;
        public View view;

        public Builder() {
            this.cancelable = true;
        }

        /**
         * See {@link DialogFragment#setCancelable(boolean)}.
         *
         * @param cancelable Dialog can be cancelled.
         *                   <p>Default: true
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Detail message is placed above the main message enclosed in brackets:
         * "[Details Messages here]\nTest message to display".
         *
         * @param detailMessage String representation of additional details for the record.
         */
        public Builder setDetailMessage(String detailMessage) {
            this.detailMessage = detailMessage;
            return this;
        }

        /**
         * Icon to be placed to the left of the title.
         *
         * @param iconResId Resource ID for the icon.
         */
        public Builder setIcon(int iconResId) {
            this.icon = iconResId;
            return this;
        }

        /**
         * Appears as a list of items.
         *
         * @param stringItems Strings displayed as list items.
         */
        public Builder setItems(String[] stringItems) {
            this.items = stringItems;
            return this;
        }

        /**
         * Main message displayed and located below the title.
         *
         * @param messageText String displayed as main message.
         */
        public Builder setMessage(String messageText) {
            this.message = messageText;
            return this;
        }

        /**
         * Appears as a list of items with checkboxes.
         *
         * @param stringItems Strings displayed as list items.
         * @param checkedItems Boolean array for switching checkboxes states.
         */
        public Builder setMultiChoiceItems(String[] stringItems, boolean[] checkedItems) {
            this.items = stringItems;
            this.checkedItems = checkedItems;
            return this;
        }

        /**
         * Negative action text.
         *
         * @param text Text for negative button.
         */
        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /**
         * Neutral action text.
         *
         * @param text Text for neutral button.
         */
        public Builder setNeutralText(String text) {
            this.neutralText = text;
            return this;
        }

        /**
         * Make copy of parameters to be passed out in callbacks.
         *
         * @param args Arguments to be delivered upon dialog dismissal.
         */
        public Builder setParams(Bundle args) {
            // Later changes the caller makes to args do not reach the dialog. Bundle's copy
            // constructor is shallow, so nested objects are still shared.
            params = new Bundle(args);
            return this;
        }

        /**
         * Positive action text.
         *
         * @param text Text for positive button.
         */
        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * Appears as a list of single-choice items.
         *
         * @param stringItems Strings displayed as list items.
         * @param checkedItem Which of the items to be initially checked.
         */
        public Builder setSingleChoiceItems(String[] stringItems, int checkedItem) {
            this.items = stringItems;
            this.checkedItem = checkedItem;
            return this;
        }

        /**
         * Target fragment used to retrieve callback.
         *
         * @param targetFragment Fragment instance associated with the caller.
         */
        public Builder setTargetFragment(Fragment targetFragment, int requestCode) {
            this.targetFragment = targetFragment;
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Title, which will be placed next to the supplied icon.
         *
         * @param title Title, which will be placed next to the supplied icon.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * View to be displayed.
         *
         * @param view View to be displayed in the dialog.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Appears as a list of items.
         *
         * @param stringItemsId Resource ID for string list.
         */
        public Builder setItems(int stringItemsId) {
            this.itemsId = stringItemsId;
            return this;
        }

        /**
         * Main message displayed and located below the title.
         *
         * @param messageId Resource ID for string to be displayed as main message.
         */
        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        /**
         * Negative action text.
         *
         * @param resId Resource ID for negative button.
         */
        public Builder setNegativeText(int resId) {
            this.negativeTextId = resId;
            return this;
        }

        /**
         * Neutral action text.
         *
         * @param resId Resource ID for neutral button.
         */
        public Builder setNeutralText(int resId) {
            this.neutralTextId = resId;
            return this;
        }

        /**
         * Positive action text.
         *
         * @param resId Resource ID for positive button.
         */
        public Builder setPositiveText(int resId) {
            this.positiveTextId = resId;
            return this;
        }

        /**
         * Title, which will be placed next to the supplied icon.
         *
         * @param titleId Resource ID for title text, which will be placed next to the supplied icon.
         */
        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * All settings except the view and the target go into the arguments, so they survive the
         * fragment being recreated.
         */
        public CommonDialogFragment create() {
            final CommonDialogFragment fragment = new CommonDialogFragment();
            if (targetFragment != null) {
                fragment.setTargetFragment(targetFragment, requestCode);
            }

            // The view is held only on this instance and not in the arguments, so a fragment
            // recreated by the system shows no custom view.
            if (view != null) {
                fragment.view = view;
            }

            // Pack the settings into the fragment arguments
            final Bundle args = new Bundle();
            if (icon != -1) args.putInt(KEY_ICON, icon);
            if (titleId != -1) args.putInt(KEY_TITLE_ID, titleId);
            else if (title != null) args.putString(KEY_TITLE, title);
            if (messageId != -1) args.putInt(KEY_MESSAGE_ID, messageId);
            else if (message != null) args.putString(KEY_MESSAGE, message);
            if (detailMessage != null) args.putString(KEY_DETAIL_MESSAGE, detailMessage);
            // Empty button texts are dropped and that button is not shown. Title and message are
            // only checked for null.
            if (positiveTextId != -1) args.putInt(KEY_POSITIVE_TEXT_ID, positiveTextId);
            else if (!TextUtils.isEmpty(positiveText)) args.putString(KEY_POSITIVE_TEXT, positiveText);
            if (negativeTextId != -1) args.putInt(KEY_NEGATIVE_TEXT_ID, negativeTextId);
            else if (!TextUtils.isEmpty(negativeText)) args.putString(KEY_NEGATIVE_TEXT, negativeText);
            if (neutralTextId != -1) args.putInt(KEY_NEUTRAL_TEXT_ID, neutralTextId);
            else if (!TextUtils.isEmpty(neutralText)) args.putString(KEY_NEUTRAL_TEXT, neutralText);
            if (itemsId != -1) args.putInt(KEY_ITEMS_ID, itemsId);
            else if (items != null) args.putStringArray(KEY_ITEMS, items);
            // A single-choice checkedItem of -1 is not stored, so such a dialog shows a plain list
            // with no selection.
            if (checkedItem != -1) args.putInt(KEY_CHECKED_ITEM, checkedItem);
            // In onCreateDialog, checked items take priority over a single checked item.
            if (checkedItems != null) args.putBooleanArray(KEY_CHECKED_ITEMS, checkedItems);
            if (params != null) args.putBundle(KEY_PARAMS, params);
            fragment.setCancelable(cancelable);
            fragment.setArguments(args);
            return fragment;
        }
    }

    private static final String KEY_CHECKED_ITEM = "checked_item";
    private static final String KEY_CHECKED_ITEMS = "checked_items";
    private static final String KEY_DETAIL_MESSAGE = "detail_message";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_ITEMS_ID = "items_id";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_ID = "message_id";
    private static final String KEY_NEGATIVE_TEXT = "negative_text";
    private static final String KEY_NEGATIVE_TEXT_ID = "negative_text_id";
    private static final String KEY_NEUTRAL_TEXT = "neutral_text";
    private static final String KEY_NEUTRAL_TEXT_ID = "neutral_text_id";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_POSITIVE_TEXT = "positive_text";
    private static final String KEY_POSITIVE_TEXT_ID = "positive_text_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_ID = "title_id";

    private View view;

    /**
     * Set in onCreateDialog and never null after it.
     */
    private Callbacks callbacks;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel only comes from the dialog built in onCreateDialog, so callbacks is set by then.
        callbacks.onDialogCancelled(getTag(), getArguments().getBundle(KEY_PARAMS));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only target fragment can be used to supply callback,
        // or directly over the current activity through casts.
        if (getTargetFragment() != null && getTargetFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getTargetFragment();
        } else if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else {
            callbacks = new Callbacks() {
                @Override
                public void onDialogCancelled(String dialogTag, Bundle params) {
                }

                @Override
                public void onDialogClicked(String dialogTag, Bundle params, int which, boolean isChecked) {
                }
            };
        }

        // Dialog interface click listener
        final DialogInterface.OnMultiChoiceClickListener multiListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                callbacks.onDialogClicked(getTag(), getArguments().getBundle(KEY_PARAMS), which, isChecked);
            }
        };

        // For lists, which is the item index; for buttons, it is AlertDialog's button constant.
        // isChecked is always false here.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbacks.onDialogClicked(getTag(), getArguments().getBundle(KEY_PARAMS), which, false);
            }
        };

        // Set dialog icon, title and message
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Bundle args = getArguments();
        if (args.containsKey(KEY_ICON)) builder.setIcon(args.getInt(KEY_ICON));
        if (args.containsKey(KEY_TITLE_ID)) builder.setTitle(args.getInt(KEY_TITLE_ID));
        else if (args.containsKey(KEY_TITLE)) builder.setTitle(args.getString(KEY_TITLE));
        // The detail message becomes a prefix only when a message is set, e.g. "[Timeout]\nSync
        // failed". A detail message with no message shows nothing.
        String subtext = "";
        if (args.containsKey(KEY_DETAIL_MESSAGE)) {
            subtext = StringHelpers.newBuilder("[")
                    .append(args.getString(KEY_DETAIL_MESSAGE)).append("]\n").toString();
        }
        if (args.containsKey(KEY_MESSAGE_ID)) {
            builder.setMessage(StringHelpers.newBuilder(subtext)
                    .append(builder.getContext().getString(args.getInt(KEY_MESSAGE_ID))).toString());
        } else if (args.containsKey(KEY_MESSAGE)) {
            builder.setMessage(StringHelpers.newBuilder(subtext)
                    .append(args.getString(KEY_MESSAGE)).toString());
        }

        // Set positive, negative and neutral buttons
        if (args.containsKey(KEY_POSITIVE_TEXT_ID)) builder.setPositiveButton(args.getInt(KEY_POSITIVE_TEXT_ID), listener);
        else if (args.containsKey(KEY_POSITIVE_TEXT)) builder.setPositiveButton(args.getString
                (KEY_POSITIVE_TEXT), listener);
        if (args.containsKey(KEY_NEGATIVE_TEXT_ID)) builder.setNegativeButton(args.getInt(KEY_NEGATIVE_TEXT_ID), listener);
        else if (args.containsKey(KEY_NEGATIVE_TEXT)) builder.setNegativeButton(args.getString
                (KEY_NEGATIVE_TEXT), listener);
        if (args.containsKey(KEY_NEUTRAL_TEXT_ID)) builder.setNeutralButton(args.getInt(KEY_NEUTRAL_TEXT_ID), listener);
        else if (args.containsKey(KEY_NEUTRAL_TEXT)) builder.setNeutralButton(args.getString
                (KEY_NEUTRAL_TEXT), listener);

        // Set multi-choice/single choice
        if (args.containsKey(KEY_CHECKED_ITEMS)) {
            builder.setMultiChoiceItems(args.getStringArray(KEY_ITEMS),
                    args.getBooleanArray(KEY_CHECKED_ITEMS), multiListener);
        } else if (args.containsKey(KEY_CHECKED_ITEM)) {
            builder.setSingleChoiceItems(args.getStringArray(KEY_ITEMS),
                    args.getInt(KEY_CHECKED_ITEM), listener);
        } else if (args.containsKey(KEY_ITEMS_ID)) {
            builder.setItems(args.getInt(KEY_ITEMS_ID), listener);
        } else if (args.containsKey(KEY_ITEMS)) {
            builder.setItems(args.getStringArray(KEY_ITEMS), listener);
        }

        // Null after the fragment is recreated; see create().
        if (view != null) builder.setView(view);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drop a target fragment that is no longer attached
        final Fragment target = getTargetFragment();
        if (target != null && target.getFragmentManager() == null) {
            setTargetFragment(null, -1);
        }
    }
}
