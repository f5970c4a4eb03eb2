/*
 * Shows a dialog whose content is an image read from the last-read book's base path, with a title
 * strip across its top and a continue label at its bottom-right. The constructor looks up the
 * book, decodes the image, places children with explicit bounds and sizes the window to the image
 * plus padding. Tapping continue dismisses the dialog and passes the book's value to the activity
 * if it implements OnContinueListener; cancelling runs the option's execute first.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorvetra.model.IntOption;
import com.dorvetra.park.R;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

import java.io.IOException;
import java.io.InputStream;

public class ExitDialog extends Dialog implements View.OnClickListener
{
    private static final int CONTINUE_ID = 1;
    private static final int PADDING_DP = 10;
    private static final int TITLE_HEIGHT_DP = 70;
    private static final int TITLE_TEXT_SIZE = 48;
    private static final int CONTINUE_TEXT_SIZE = 45;
    private static final int BUTTON_OFFSET_DP = 60;
    private OnContinueListener listener;
    private BookSettings dataManager;
    private AppManager appContext;
    private IntOption book;

    public ExitDialog(Activity context, int theme)
    {
        super(context, theme);

        // Only an activity implementing OnContinueListener gets the continue callback; otherwise
        // listener stays null and continue only dismisses.
        if (context instanceof OnContinueListener)
            listener = (OnContinueListener) context;

        appContext = AppManager.getInstance();
        dataManager = appContext.getDataStore();
        book = (IntOption) dataManager.getLastReadOption();

        String basePath = dataManager.getBookLibrary().findBook(book.getValue()).getBasePath();
        InputStream is = dataManager.openStream(basePath);
        // The stream is closed right after decoding, before any view is built.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, AppManager.smallOptions);

        if (is != null)
        {
            try
            {
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        XbLayout layout = new XbLayout(context);
        layout.setBackgroundColor(0xffffffff);

        float scale = AppManager.getScale(context);
        int p = (int) (PADDING_DP * scale);

        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.FIT_XY);

        // A failed decode falls back to the bundled default thumbnail, so the width and height
        // below come from some bitmap.
        if (bitmap == null)
            bitmap = AppManager.decodeResource(context.getResources(), R.drawable.thumb_default);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // The bitmap's own pixel size drives every bound below, with content starting p pixels in
        // from each edge.
        thumb.layout(p, p, w + p, h + p);
        thumb.setImageBitmap(bitmap);
        layout.addView(thumb);

        StyledLabelView title = new StyledLabelView(context);
        title.layout(p, p, w + p, (int) (TITLE_HEIGHT_DP * scale) + p);
        title.textSize = (int) (TITLE_TEXT_SIZE * scale);
        title.text = context.getResources().getString(R.string.mark_title);
        title.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        title.backgroundColor = 0x91000000;
        title.padding = p;
        layout.addView(title);

        StyledLabelView continueLabel = new StyledLabelView(context);
        continueLabel.textSize = (int) (CONTINUE_TEXT_SIZE * scale);
        continueLabel.text = context.getResources().getString(R.string.mark_continue);
        continueLabel.backgroundColor = 0x91ff3366;
        continueLabel.gravity = Gravity.CENTER;
        continueLabel.setId(CONTINUE_ID);
        continueLabel.setOnClickListener(this);
        int wc = (int) continueLabel.getTextWidth();
        // Anchored to the image's bottom-right: with w 400, h 300, scale 1 (p 10) and text width
        // 100, the bounds are left 290, top 250, right 410, bottom 310.
        continueLabel.layout(w - wc - p, (int) (p + h - scale * BUTTON_OFFSET_DP), w + p, h + p);
        layout.addView(continueLabel);

        setContentView(layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Window size equals the image plus p on both sides, matching the child bounds above.
        lp.width = w + p * 2; // 宽度
        lp.height = h + p * 2; // 高度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void cancel()
    {
        // Runs the last-read option's execute before the normal cancel, so back-press and
        // outside-touch cancels trigger it, while dismiss from continue does not pass through
        // here.
        book.execute();
        super.cancel();
    }

    @Override
    public void onClick(View v)
    {
        // The sound plays for any click routed here, before the id is checked.
        AudioPlayer.getInstance().playSound(0);

        switch (v.getId())
        {
            case CONTINUE_ID:
            {
                dismiss();

                if (listener != null)
                    listener.onContinueReading(book.getValue());
                break;
            }

            default:
            {
                break;
            }

        }
    }
}
