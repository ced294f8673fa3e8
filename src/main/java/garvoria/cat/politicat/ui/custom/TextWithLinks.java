/*
 * Finds the ClickableSpan under each touch. If there is one, the view consumes the whole gesture
 * and fires the link when the finger lifts; otherwise TextView handles the event as usual.
 */
package garvoria.cat.politicat.ui.custom;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view without a movement method that still opens the link under a tap; taps elsewhere
 * are left to its parent.
 */
public class TextWithLinks extends TextView {

    public TextWithLinks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan link = linkAt(event);
        if (link == null) {
            return super.onTouchEvent(event);
        }
        // Returning true on the down event keeps the later up event coming to this view. The link
        // fires only on ACTION_UP, so merely pressing it does not click it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            link.onClick(this);
        }
        return true;
    }

    private ClickableSpan linkAt(MotionEvent event) {
        // Plain text has no spans, and a view that is not laid out has no offsets, so both cases
        // count as no link.
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        int offset = getOffsetForPosition(event.getX(), event.getY());
        ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // When several spans overlap at the offset, the first one returned wins.
        return links.length > 0 ? links[0] : null;
    }
}
