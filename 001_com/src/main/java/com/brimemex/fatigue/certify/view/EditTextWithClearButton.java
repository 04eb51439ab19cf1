/*
 * Extends EditText with a tap-to-clear icon on the right edge and a filter that strips emoji as
 * they are typed. Every constructor stores the context and then runs setUpListeners, which loads
 * the icon and installs a touch listener, the text watchers and a focus listener. The icon's
 * visibility is worked out again by refreshClearButton on every text change and focus change, so
 * it shows only while the field is focused and not empty. Emoji filtering looks only at the span
 * between the cursor position before an edit and the cursor position after it.
 */
package com.brimemex.fatigue.certify.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brimemex.fatigue.certify.util.EmojiFilter;
import com.brimemex.fatigue.certify.util.ToastUtil;

public class EditTextWithClearButton extends EditText {

        /**
         * Loaded once in setUpListeners with bounds equal to its intrinsic size. It is put into
         * the right compound-drawable slot to show the button, and that slot is set to null to
         * hide it.
         */
        private Drawable clearDrawable;
        /**
         * The initializer runs before setUpListeners, so this is true when the watchers are
         * installed and the emoji watcher is always added. The watcher reads the flag again on
         * every edit, so setFilterEmoji controls later input.
         */
        private boolean filterEmoji = true;
        private Context context;

        public EditTextWithClearButton(Context context) {
                super(context);
                // Must be assigned before setUpListeners, because getResourceId takes the package
                // name from this field.
                this.context = context;
                setUpListeners();
        }
        public EditTextWithClearButton(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.context = context;
                setUpListeners();
        }
        public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                this.context = context;
                setUpListeners();
        }
        /**
         * Looks up a resource by name in the app's own package; getIdentifier returns 0 when
         * nothing matches.
         */
        protected int getResourceId(String name, String defType) {
                return getResources().getIdentifier(name, defType, context.getPackageName());
        }
        
        private void setUpListeners() {
                clearDrawable = getResources().getDrawable(getResourceId("lib_fatigue_certify_edit_clear_delete", "drawable"));
                // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
                // variant, draws with whatever bounds the drawable already has.
                clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                        clearDrawable.getIntrinsicHeight());
                // Sets the starting state: the icon stays hidden unless the view is already
                // focused and holds text.
                refreshClearButton();

                OnTouchListener touchListener = new OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                                // Index 2 is the right-hand drawable; while the button is hidden
                                // the touch is left entirely to EditText.
                                if (getCompoundDrawables()[2] == null) {
                                        return false;
                                }
                                if (event.getAction() != MotionEvent.ACTION_UP) {
                                        return false;
                                }

                                // The hit test checks only the x coordinate. With width 600, right
                                // padding 20 and a 48-pixel icon, any release at x above 532
                                // clears the text.
                                if (event.getX() > getWidth() - getPaddingRight()
                                        - clearDrawable.getIntrinsicWidth()) {
                                        setText("");
                                        hideClearButton();
                                }
                                // Always returns false, so EditText still handles the touch
                                // itself, for example by placing the cursor or taking focus.
                                return false;
                        }
                };
                setOnTouchListener(touchListener);
                addTextWatchers();
                // A focus change alone can toggle the button, because showing it needs both focus
                // and text.
                setOnFocusChangeListener(new OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                                refreshClearButton();
                        }
                });

        }

        private void addTextWatchers() {
                TextWatcher refreshButtonWatcher = new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                refreshClearButton();
                        }
                        public void afterTextChanged(Editable s) {
                        }
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                };
                addTextChangedListener(refreshButtonWatcher);

                if(filterEmoji) {
                    TextWatcher emojiFilterWatcher = new TextWatcher() {
                            // Cursor position taken just before each edit. The inserted text is
                            // the span from here to the cursor position after the edit.
                            int beforeSelection = 0;
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            public void afterTextChanged(Editable s) {
                                int selectionStart = getSelectionStart();
                                // Checks only when the cursor moved forward, which means text was
                                // inserted. For example, with the cursor at 3 and two characters
                                // typed, the cursor is at 5 and characters 3 to 5 are checked. The
                                // delete below fires this watcher again, but the cursor has then
                                // moved back, so the nested pass does nothing.
                                if(filterEmoji && selectionStart > beforeSelection && EmojiFilter.containsEmoji(s.subSequence(beforeSelection, selectionStart).toString())) {
                                    // Removes the whole inserted span, not just the emoji, and
                                    // then tells the user with a toast.
                                    s.delete(beforeSelection, selectionStart);
                                    ToastUtil.show(context, "不能输入特殊表情");
                                }
                            }
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                beforeSelection = getSelectionStart();
                            }
                    };
                    addTextChangedListener(emojiFilterWatcher);
                }
        }

        // 过滤表情输入
        public void setFilterEmoji(boolean filterEmoji) {
            // Does not add or remove the watcher; it only changes the flag that the emoji watcher
            // checks on each edit.
            this.filterEmoji = filterEmoji;
        }

        private void refreshClearButton() {
                // Empty text or lost focus hides the button. Clearing the text from the touch
                // listener also ends up here through the text watcher.
                if (!getText().toString().equals("") && isFocused()) {
                        showClearButton();
                } else {
                        hideClearButton();
                }
        }

        protected void showClearButton() {
                // Keeps the left, top and bottom drawables as they are and changes only the right
                // slot; hideClearButton does the same with null.
                setCompoundDrawables(getCompoundDrawables()[0],
                        getCompoundDrawables()[1], clearDrawable,
                        getCompoundDrawables()[3]);
        }
        protected void hideClearButton() {
                setCompoundDrawables(getCompoundDrawables()[0],
                        getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }

}
