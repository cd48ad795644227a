/*
 * Wraps the sticker overlay view in a frame and, once inflation finishes, adds a row of action
 * buttons. The overlay view gets a back-reference to this frame. One OverlayButtonListener serves
 * both buttons. An optional ControlsListener hears when the row appears and disappears.
 */
package com.lanvavik.happysnapper.stickeroverlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;

/**
 * Holds the overlay view and the action buttons for the selected sticker.
 */
public class StickerOverlay extends FrameLayout {

    private ControlsListener listener;
    StickerOverlayView overlayView;
    private View actionButtons;
    private View editButton;

    public StickerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups happen here and not in the
        // constructor. The layout must contain sticker_overlay_view, or the next line fails.
        overlayView = (StickerOverlayView) findViewById(R.id.sticker_overlay_view);
        overlayView.overlay = this;
        // The row is inflated with this frame as parent for its layout params but is not attached,
        // then added as the last child. That makes the frame draw it above the overlay view.
        actionButtons = LayoutInflater.from(getContext()).inflate(R.layout.sticker_overlay_buttons, this, false);
        addView(actionButtons);
        OverlayButtonListener buttonListener = new OverlayButtonListener(this);
        actionButtons.findViewById(R.id.sticker_overlay_button_delete).setOnClickListener(buttonListener);
        editButton = actionButtons.findViewById(R.id.sticker_overlay_button_edit);
        editButton.setOnClickListener(buttonListener);
    }

    /**
     * Replaces any earlier listener; passing null turns the notices off, since both notify paths
     * check for null.
     */
    public void setActionButtonsVisibilityListener(ControlsListener listener) {
        this.listener = listener;
    }

    /**
     * Edit is offered only for a text sticker. The listener hears only when the buttons were
     * hidden before.
     */
    final void showActionButtons(Sticker sticker) {
        // Edit's visibility is set on every call, so moving to another sticker updates it even
        // while the row is already showing.
        editButton.setVisibility(sticker.canHaveText() ? View.VISIBLE : View.GONE);
        if (actionButtons.getVisibility() != View.VISIBLE) {
            actionButtons.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onControlsShown();
            }
        }
    }

    /**
     * Unlike showActionButtons, this tells the listener on every call, even when the row was
     * already hidden.
     */
    final void hideActionButtons() {
        actionButtons.setVisibility(View.GONE);
        if (listener != null) {
            listener.onControlsHidden();
        }
    }
}
