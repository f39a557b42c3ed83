/*
 * Stand-in for com.getbase:floatingactionbutton's FloatingActionButton (the served 1.10.1 keeps the
 * menu's mAddButton and mExpanded private, and the screens use both): a button showing an icon.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int icon) {
        setImageResource(icon);
    }
}
