/* Stand-in for Inscription's ChangeLogDialog (com.inscription, never published to a registry): shows
   the app's change log in a dialog. The log is the app's res/xml/changelog.xml:
     <changelog>
       <release version="4.0.67" date="2024-01-31">
         <change>text of one change</change>
       </release>
     </changelog>
   The title is the app's string title_changelog followed by its version name; the button is the
   string changelog_close, or "OK" when the app has none. */
package com.inscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.Html;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class ChangeLogDialog {
    private final Activity activity;

    public ChangeLogDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the whole change log, whether or not it was shown before. */
    public void forceShow() {
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        String html;
        XmlResourceParser parser = resources.getXml(resources.getIdentifier("changelog", "xml", packageName));
        try {
            html = toHtml(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Invalid changelog.xml", e);
        } finally {
            parser.close();
        }
        new AlertDialog.Builder(activity)
                .setTitle(string(resources, "title_changelog", packageName, "Changelog") + " v" + versionName())
                .setMessage(Html.fromHtml(html))
                .setPositiveButton(string(resources, "changelog_close", packageName, activity.getString(android.R.string.ok)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    private static String toHtml(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder html = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("release")) {
                String date = parser.getAttributeValue(null, "date");
                html.append("<br/><b>").append(TextUtils.htmlEncode(String.valueOf(parser.getAttributeValue(null, "version"))))
                        .append(date == null ? "" : " (" + TextUtils.htmlEncode(date) + ")").append("</b><br/>");
            } else if (parser.getName().equals("change")) {
                html.append("&#8226; ").append(TextUtils.htmlEncode(parser.nextText().trim())).append("<br/>");
            }
        }
        return html.toString();
    }

    private static String string(Resources resources, String name, String packageName, String otherwise) {
        int id = resources.getIdentifier(name, "string", packageName);
        return id == 0 ? otherwise : resources.getString(id);
    }

    private String versionName() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
