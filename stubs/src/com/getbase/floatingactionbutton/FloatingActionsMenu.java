/*
 * Stand-in for com.getbase:floatingactionbutton's FloatingActionsMenu (the served 1.10.1 keeps
 * mAddButton and mExpanded private, and the screens use both): an add button under the buttons of
 * the layout, which show only while the menu is expanded.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {
    public FloatingActionButton mAddButton;
    public boolean mExpanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAddButton = new FloatingActionButton(context);
        mAddButton.setIcon(android.R.drawable.ic_input_add);
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mAddButton);
        collapse();
    }

    public void toggle() {
        setExpanded(!mExpanded);
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mAddButton) {
                getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }
}
