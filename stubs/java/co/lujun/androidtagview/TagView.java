// Stand-in for the tag library's TagView: one tag's text view, and the click listener interface the app implements.
package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }

    public TagView(Context context) {
        super(context);
    }
}
