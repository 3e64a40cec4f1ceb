package l5;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

/** An AlertDialog builder whose dialog window takes the given background. */
public class ThemedDialogBuilder extends AlertDialog.Builder {
    private Drawable background;

    public ThemedDialogBuilder(Context context) {
        super(context);
    }

    public ThemedDialogBuilder setBackground(Drawable drawable) {
        background = drawable;
        return this;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (background != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }
}
