/*
 * Composer view that inflates its own layout into a horizontal row and wires the text field, send
 * and attachment buttons to the listeners set on it. Text changes enable send for non-blank text
 * and drive start and stop typing events through one delayed Runnable posted on this view; submit
 * hands the text to the input listener and ends any typing state at once.
 */
package com.welverel.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welverel.chatkit.R;

/**
 * Message composer: the text field (messageInput), the send button (messageSendButton) and the
 * attachments button (attachmentButton). Send submits the trimmed-non-empty text to the
 * InputListener and clears the field when it returns true. Typing: onStartTyping at the first
 * change, onStopTyping after {@link #TYPING_TIMEOUT_MS} without changes.
 */
public class MessageInput extends LinearLayout implements TextWatcher {

    /**
     * Each change reposts the stop, so keys at 0 ms and 1000 ms give onStopTyping at 2500 ms.
     */
    static final long TYPING_TIMEOUT_MS = 1500;

    private EditText inputEditText;
    private Button sendButton;
    private Button attachmentButton;

    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private boolean typing;
    /**
     * Shared by the delayed post and submit, so the same instance can be removed with
     * removeCallbacks.
     */
    private final Runnable stopTyping = () -> {
        typing = false;
        if (typingListener != null) typingListener.onStopTyping();
    };

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_msg_view_message_input, this, true);
        inputEditText = findViewById(R.id.messageInput);
        sendButton = findViewById(R.id.messageSendButton);
        attachmentButton = findViewById(R.id.attachmentButton);

        inputEditText.addTextChangedListener(this);
        // Disabled until onTextChanged sees non-blank text.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> submit());
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.onAddAttachments();
        });
    }

    private void submit() {
        CharSequence text = inputEditText.getText();
        // Whitespace-only text is ignored, but accepted text is passed as typed, with its spaces.
        if (text == null || text.toString().trim().isEmpty()) return;
        if (inputListener != null && inputListener.onSubmit(text.toString())) {
            // Clearing fires onTextChanged with empty text, which disables send and, returning
            // early, does not restart typing.
            inputEditText.setText("");
        }
        // The pending stop is cancelled and, if typing, run now, so onStopTyping comes once, right
        // after the send, even when the listener refused the text.
        removeCallbacks(stopTyping);
        if (typing) stopTyping.run();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public Button getButton() {
        return sendButton;
    }

    public Button getAttachmentButton() {
        return attachmentButton;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        sendButton.setEnabled(s.toString().trim().length() > 0);
        // Deleting everything leaves a pending stop to fire on time; whitespace still counts as
        // typing though send stays disabled.
        if (s.length() == 0) return;
        if (!typing) {
            typing = true;
            if (typingListener != null) typingListener.onStartTyping();
        }
        removeCallbacks(stopTyping);
        postDelayed(stopTyping, TYPING_TIMEOUT_MS);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface InputListener {
        /** True when the text was accepted, which clears the field. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }
}
