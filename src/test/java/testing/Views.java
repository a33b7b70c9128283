/*
 * Finds text views in a shown view tree: find searches depth first, a view before its children and
 * children in index order, returning the first whose whole text equals the given one. The findText
 * overloads turn that into a yes or no, the activity one starting from its window's decor view.
 */
package testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks through a view tree as a user would read it. */
public final class Views {
    private Views() {
    }

    /** Whether a shown text view of the activity's window holds the text. */
    public static boolean findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown text view below the root holds the text. */
    public static boolean findText(View view, String text) {
        return find(view, text) != null;
    }

    /** The first shown text view below the root that holds the text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the whole character sequence, so styled text matches by its
        // characters and a partial match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
