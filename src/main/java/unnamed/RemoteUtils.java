/*
 * Network and device helpers for an Android app: fetching an image, reading two remote text
 * documents into a config object and an ad item list, opening a store page, and checking
 * connectivity and SIM country. Both document loaders take the same path. They download the
 * plain-text export line by line, undo the character masking and Base64 in decodeDocText, and then
 * parse the JSON with Gson. Failures along that path end in null rather than an exception, so
 * callers must check for null. No method keeps state between calls.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.home.lib.item.ItemAdm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The two documents are read from the host in the system property "remote.docs.base", by default
 * https://docs.google.com, so a run can serve them from this machine.
 */
public class RemoteUtils {
    public static Bitmap downloadBitmap(String imgUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imgUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // A malformed URL, a failed connection or an undecodable stream all leave the result
            // null, and the finally block disconnects in every case.
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        } finally {
            if (connection != null) connection.disconnect();
        }

        return bitmap;
    }

    /**
     * Returns null when the document cannot be read, or does not decode to text or to JSON.
     */
    public static RemoteConfig loadRemoteConfig() {
        RemoteConfig remoteConfig = null;
        String encodedDocText = "";
        try {
            // The host is resolved on every call, so changing the system property takes effect on
            // the next load.
            URL myURL = new URL(System.getProperty("remote.docs.base", "https://docs.google.com") + "/document/u/0/d/1RqQcgSkuhkpZZfvMO7gvm7GcXJjF3KrS1W1uoOjRiUU/export?format=txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    myURL.openStream()));
            String inputLine;
            try {
                while ((inputLine = in.readLine()) != null) {
                    // Lines are joined with no separator, so the Base64 payload reaches the
                    // decoder as one string.
                    encodedDocText += inputLine;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure to build the URL, open the stream or read it returns null before
            // decoding is attempted.
            return remoteConfig;
        }

        String json = decodeDocText(encodedDocText);
        // An empty string means either the document was empty or decoding failed; parsing is
        // skipped and null is returned.
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<RemoteConfig>() {}.getType();
            try {
                remoteConfig = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
            }
        }

        return remoteConfig;
    }

    // The document holds Base64 text with "M" and "T" masked as "/s/" and "/a/".
    private static String decodeDocText(String docText) {
        String result = "";
        try {
            // Unmasking must come before decoding, because '/' is itself a Base64 character. For
            // example, "/s/" must become "M" before Base64.decode sees it, or it would decode to
            // the wrong bytes.
            docText = docText.replace("/s/", "M").replace("/a/", "T");
            // Invalid Base64 throws IllegalArgumentException, which is caught below so the result
            // stays empty.
            byte[] data = Base64.decode(docText, Base64.DEFAULT);
            result = new String(data, "UTF-8");
        } catch (Exception e) {
        }

        return result;
    }

    public static void openMarketPage(Context context, String app) {
        Uri uri = Uri.parse("market://details?id=" + app);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. If no app handles
        // market links, the exception is only logged.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getSimCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Locale.ROOT keeps upper-casing independent of the device language; for example "us"
        // becomes "US".
        return telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT).trim();
    }

    /**
     * Follows the same read and decode steps as loadRemoteConfig and returns null on a read
     * failure, empty decode result or text that is not the JSON list.
     */
    public static ArrayList<ItemAdm> loadAdItems() {
        ArrayList<ItemAdm> items = null;
        String encodedDocText = "";
        try {
            // Only the document path differs from loadRemoteConfig; the host comes from the same
            // system property.
            URL myURL = new URL(System.getProperty("remote.docs.base", "https://docs.google.com") + "/document/u/0/d/1Tj8DcOqXAAhjpPOls1FdZE2I4gKrT1apjQ6S_rmxKI8/export?format=txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    myURL.openStream()));
            String inputLine;
            try {
                while ((inputLine = in.readLine()) != null) {
                    encodedDocText += inputLine;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return items;
        }

        String json = decodeDocText(encodedDocText);
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so the list holds ItemAdm objects rather than
            // maps.
            Type type = new TypeToken<ArrayList<ItemAdm>>() {}.getType();
            try {
                items = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
            }
        }

        return items;
    }
}
