/*
 * Keeps process-wide identity state for the app and its web page. init finds a device ID and an
 * account email once, using private SharedPreferences through PVal and GVal for fallbacks.
 * setCookies writes both values as cookies for url, after passing them through Crypt and then
 * percent-encoding. Every field is static, so init must run before setCookies, which reads vPID
 * and vEID.
 */
package MyPack;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.net.URLEncoder;

public class My {

    public static String url = "https://app.example";
    public static String vPID = null;
    public static String vEID = null;
    public static String vRCK = null; //Request Http Cookies
    ////.....Notifications
    public static String vNTU = null;

    public static boolean isBlank(String a) {
        // True for null and for whitespace-only text, so the "" that GVal returns for a missing
        // key also counts as blank.
        if (a == null || a.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void init(Context mycontext) {
        // The null check means the lookups run once per process; later calls from the activity or
        // the service reuse the static values.
        if (vPID == null) {
            vPID = android.provider.Settings.Secure.getString(mycontext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            //// Pseudo ID
            if (isBlank(vPID))
            {
                vPID = GVal(mycontext, "PID");
                if (isBlank(vPID)) {
                    vPID = java.util.UUID.randomUUID().toString();
                    PVal(mycontext, "PID", vPID);
                }

            }


            vEID = "";
            android.accounts.AccountManager v = android.accounts.AccountManager.get(mycontext);
            android.accounts.Account[] a = v.getAccounts();
            // Every account is checked and the last name that matches the email pattern wins; with
            // no match, the fallback below applies.
            for (android.accounts.Account x : a)
            {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(x.name).matches())
                {
                    vEID = x.name;
                }
            }
            if (isBlank(vEID)) {
                vEID = vPID + "@user.example";
            }
            vRCK = "PID=" + utf16(My.Crypt(My.vPID)) + "; " + "EID=" + utf16(My.Crypt(My.vEID));
        }
    }

    public static void PVal(Context mycontext, final String k, final String d) {
        SharedPreferences settings = mycontext.getSharedPreferences("wordinnee", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(k, d);
        editor.commit();
    }

    public static String GVal(Context mycontext, final String k) {
        SharedPreferences settings = mycontext.getSharedPreferences("wordinnee", Context.MODE_PRIVATE);
        return settings.getString(k, "");
    }

    public static void setCookies() {
        setCookie("PID", utf16(My.Crypt(My.vPID)));
        setCookie("EID", utf16(My.Crypt(My.vEID)));
    }

    public static String getCookie(final String x) {
        String c = CookieManager.getInstance().getCookie(url);
        String v = null;
        // Segments are matched with contains, so x may occur anywhere in "name=value"; the last
        // match wins and null is returned if none match. Example: "PID=ab; EID=cd" with x "EID"
        // gives " EID=cd", then "cd".
        for (String s : c.split(";")) {
            if (s.contains(x)) {
                v = s.split("=")[1];
            }
        }
        return v;
    }

    public static void setCookie(final String k, final String s) {
        CookieManager.getInstance().setCookie(url, k + "=" + s);
    }

    public static String Crypt(final String x) {
        String cv = "";
        for (char ch : x.toCharArray()) {
            // Each char is XORed with 7, bit-inverted and cut to 16 bits: 'A' (0x41) becomes 0x46,
            // then 0xFFB9. Applying Crypt twice returns the input.
            cv += (char) ~(ch ^ 7);
        }
        return cv;
    }

    public static String utf8(String sk) {
        String d = null;
        try {
            d = URLEncoder.encode(sk, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ee) {
        }
        // If the charset is unsupported, the input comes back unencoded rather than null.
        if (d == null) return sk; else return d;
    }

    public static String utf16(String sk) {
        String d = null;
        try {
            d = URLEncoder.encode(sk, "UTF-16");
        } catch (java.io.UnsupportedEncodingException ee) {
        }
        if (d == null) return sk; else return d;
    }

}
