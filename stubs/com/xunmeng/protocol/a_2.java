// Stand-in for the privacy-consent dialog library: a non-cancelable dialog that shows the given
// HTML with its links clickable, and tells the listener whether the user agreed.
package com.xunmeng.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class a_2 {

    public interface a_3 {
        void a(boolean result);
    }

    private final Activity activity;
    private final String html;
    private final a_3 listener;

    public a_2(Activity activity, String html, a_3 listener) {
        this.activity = activity;
        this.html = html;
        this.listener = listener;
    }

    public void a() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(html))
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.a(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.a(false);
                    }
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
