/*
 * An EditText that reports the Back key to a registered listener before the input method handles
 * it, passing itself and its current text. The key event is then passed on to dispatchKeyEvent
 * whether or not a listener is set.
 */
package org.ralvara.megakheir.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import org.ralvara.megakheir.views.listeners.EditTextBackEventListener;

public class EditTextBackEvent extends EditText
{

    public EditTextBackEvent(Context context)
    {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private EditTextBackEventListener objEditTextBackEventListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Only the release fires the listener, so one press of Back calls onBackEvent once
            // rather than on both down and up.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (objEditTextBackEventListener != null)
                {
                    objEditTextBackEventListener.onBackEvent(this, getText().toString());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Passing null clears the listener, after which Back presses are only dispatched.
     */
    public void setOnEditTextBackListener(EditTextBackEventListener objEditTextBackEventListener)
    {
        this.objEditTextBackEventListener = objEditTextBackEventListener;
    }

}
