package dranoro.com.munnivilobdonyar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that the screens' labels and values are.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
