/*
 * Builds an AlertDialog around the dialog_comment layout, titled from the arguments newInstance
 * stored. The add button gets its listener in onShow; that listener checks the comment, copies the
 * four inputs into a Comment, hands it with the stored permalink to the host's addComment, then
 * dismisses. Cancel just closes the dialog.
 */
package com.elmetia.android.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elmetia.android.model.report.data.Comment;
import com.elmetia.android.view.BaseActivity;
import com.elmetia.android.R;

/**
 * Asks for a comment on a phone report: the commenter's name (left empty, the comment shows as
 * anonymous), the comment, how the number made contact (call or text message) and whether it is
 * an unwanted caller. The host, a BaseActivity, posts it with addComment to the report whose
 * permalink was given to newInstance.
 */
public class CommentDialog extends DialogFragment {

    /**
     * Keys of the arguments Bundle; newInstance writes them and onCreateDialog reads them back, so
     * both must use the same names.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_PERMALINK = "ARG_PERMALINK";

    /**
     * Title and permalink go through setArguments rather than fields, so they are still there when
     * the framework re-creates the fragment, for example after a rotation.
     */
    public static CommentDialog newInstance(String title, String permalink) {
        CommentDialog dialog = new CommentDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PERMALINK, permalink);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_comment, null);
        final EditText nameEditText = view.findViewById(R.id.edit_text_name);
        final EditText commentEditText = view.findViewById(R.id.edit_text_comment);
        final RadioGroup contactTypeGroup = view.findViewById(R.id.radio_group_contact_type);
        final CheckBox spammerCheckBox = view.findViewById(R.id.check_box_spammer);

        // The add button is created with no listener here; left that way, AlertDialog's own
        // handling would close the dialog on any press.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_DialogOverlay)
                .setTitle(getArguments().getString(ARG_TITLE))
                .setView(view)
                .setPositiveButton(R.string.action_add_comment, null)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .create();

        // The add button is wired once the dialog shows, so an empty comment keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Setting the listener on the button itself replaces that default handler, so the
                // dialog only closes through the dismiss call below.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming first makes a comment of only spaces fail the check: "   "
                        // becomes "" and gets the required-field error.
                        String text = commentEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            commentEditText.setError(getString(R.string.validation_required_field));
                            return;
                        }
                        // An empty name is sent as "", which the report shows as anonymous.
                        Comment comment = new Comment();
                        comment.setAuthor(nameEditText.getText().toString().trim());
                        comment.setComment(text);
                        // Only the text radio button gives "text"; the call button, or no button
                        // checked at all (id -1), sends "call".
                        comment.setContactType(contactTypeGroup.getCheckedRadioButtonId() == R.id.radio_button_text ? "text" : "call");
                        // The spammer flag goes as the string "true" or "false", since
                        // String.valueOf turns the boolean into text.
                        comment.setSpammer(String.valueOf(spammerCheckBox.isChecked()));
                        ((BaseActivity) getActivity()).addComment(comment, getArguments().getString(ARG_PERMALINK));
                        // Dismissal comes only after addComment returns; the cast above requires
                        // the hosting activity to be a BaseActivity, or it throws
                        // ClassCastException before this point.
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }
}
