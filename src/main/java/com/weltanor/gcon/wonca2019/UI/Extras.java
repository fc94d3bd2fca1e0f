/*
 * Builds a dialog from a vertical column of buttons. addButton attaches each label and listener,
 * and show creates and displays the AlertDialog with that column as its view. A tapped button
 * dismisses the dialog before running its listener.
 */
package com.weltanor.gcon.wonca2019.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog with a title and one button per added action.
 */
public class Extras {

    private final Context context;
    private final String title;
    private final LinearLayout buttons;
    /**
     * Only set by show(); the button handlers use it, and they can only run once the dialog is
     * showing.
     */
    private AlertDialog dialog;

    public Extras(Context context, String title) {
        this.context = context;
        this.title = title;
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
    }

    public void addButton(String label, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that opens another screen or dialog does not
                // leave this one on top.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        // Buttons appear in the order addButton is called.
        buttons.addView(button);
    }

    public void show() {
        // Each call builds a new dialog around the same button column.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(buttons).show();
    }
}
