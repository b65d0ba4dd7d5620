/*
 * Fetches the first given URL on a background thread, sending My.vRCK as the Cookie header, and
 * returns the whole body as one string, or an empty string if an I/O error occurs.
 */
package MyPack;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class http extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... u) {
        String d = "";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(u[0]).openConnection();
            c.setRequestProperty("Cookie", My.vRCK);
            BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            // readLine drops line endings, so "a\nb" comes back as "ab".
            for (String l = r.readLine(); l != null; l = r.readLine()) {
                d += l;
            }
            r.close();
        } catch (java.io.IOException ee) {
            d = "";
        }
        return d;
    }
}
