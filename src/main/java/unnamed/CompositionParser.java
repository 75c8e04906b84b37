/*
 * Parses dotted version strings into SemanticVersion values, and saves and loads the app locales
 * string in a private XML file. The two locale methods hold the shared lock for their whole body,
 * so a load never sees a half-written save from another thread. Saving an empty string deletes the
 * file, and a load that finds nothing usable also deletes it, so both sides treat an empty value
 * as "no record".
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class CompositionParser {
    // Guards access to the stored app-locales file.
    public static final Object lock = new Object();

    /**
     * Returns null for null, blank or non-matching input. All three numeric parts are required,
     * because the minor and patch groups are not optional: "1.2.3-beta" gives 1, 2, 3, "beta",
     * while "1.2" returns null.
     */
    public static SemanticVersion parseVersion(String str) {
        if (str == null || StringUtils.isBlank(str)) {
            return null;
        }
        Pattern pattern = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");
        Matcher matcher = pattern.matcher(str);
        SemanticVersion result;
        if (!matcher.matches()) {
            result = null;
        } else {
            String group1 = matcher.group(1);
            if (group1 == null) {
                return null;
            }
            // A digit run beyond int range, such as "99999999999.0.0", matches the pattern but
            // makes parseInt throw NumberFormatException.
            int major = Integer.parseInt(group1);
            String group2 = matcher.group(2);
            if (group2 == null) {
                return null;
            }
            int minor2 = Integer.parseInt(group2);
            String group3 = matcher.group(3);
            if (group3 == null) {
                return null;
            }
            int patch = Integer.parseInt(group3);
            String group4 = matcher.group(4);
            // A version with no "-suffix" gets an empty pre-release string rather than null.
            String preRelease = group4 != null ? group4 : "";
            result = new SemanticVersion(major, minor2, patch, Objects.requireNonNull(preRelease));
        }
        return result;
    }

    /**
     * A null appLocales throws NullPointerException at the equals check. Any other non-empty value
     * is written as a single locales element whose application_locales attribute holds the string.
     */
    public static void saveAppLocales(Context context, String appLocales) {
        synchronized (CompositionParser.lock) {
            if (!appLocales.equals("")) {
                FileOutputStream fos = null;
                try {
                    // Mode 0 is Context.MODE_PRIVATE, so an existing record is replaced rather
                    // than appended to.
                    fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
                } catch (FileNotFoundException e) {
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
                    // If the file can't be opened, nothing is written and any earlier record stays
                    // in place.
                    return;
                }
                XmlSerializer xmlSerializer = Xml.newSerializer();
                try {
                    xmlSerializer.setOutput(fos, null);
                    xmlSerializer.startDocument("UTF-8", true);
                    xmlSerializer.startTag(null, "locales");
                    xmlSerializer.attribute(null, "application_locales", appLocales);
                    xmlSerializer.endTag(null, "locales");
                    xmlSerializer.endDocument();
                } catch (Exception e2) {
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e2);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e3) {
                        }
                    }
                }
            } else {
                // An empty string means no stored locales, so the record is removed instead of
                // being written empty.
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
        }
    }

    /**
     * Returns "" when the file is missing. Otherwise it returns the application_locales attribute
     * of the first locales start tag found before the end of the document.
     */
    public static String loadAppLocales(Context context) {
        synchronized (CompositionParser.lock) {
            String appLocale = "";
            FileInputStream fis;
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } catch (FileNotFoundException e2) {
                return "";
            }
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(fis, "UTF-8");
                // Before the first next() call the depth is 0, so only the end of the document, or
                // an end tag at the top level, stops the loop early.
                int depth = xmlPullParser.getDepth();
                while (true) {
                    int eventType = xmlPullParser.next();
                    // Stop at the end of the document or when leaving the starting element.
                    if (eventType == 1 || (eventType == 3 && xmlPullParser.getDepth() <= depth)) {
                        break;
                    }
                    // Event 3 is END_TAG and event 4 is TEXT. next() otherwise yields only
                    // START_TAG here, so getName below always sees an element name.
                    if (eventType == 3 || eventType == 4) {
                        continue;
                    }
                    if (xmlPullParser.getName().equals("locales")) {
                        appLocale = xmlPullParser.getAttributeValue(null, "application_locales");
                        break;
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e3) {
                    }
                }
            }
            // An empty result, whether from a parse failure or an empty attribute, deletes the
            // file so the same unusable record is not read again.
            if (appLocale.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
            return appLocale;
        }
    }
}
