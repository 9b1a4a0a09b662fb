// A plain stand-in for the outside weather library, whose weather service can't be had here. It
// asks the replacement server's Weather endpoint instead and draws plain icons.
package com.g2.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WeatherUtil {
	private static final String URL_WEATHER = "http://appserver.example/MobiSoft/Weather?city=";
	/** Keywords of snow, rain, cloudy and sunny, tried in that order, and their colours. */
	private static final String[][] KINDS = { { "雪", "snow" }, { "雨", "rain", "shower" },
			{ "云", "阴", "cloud", "overcast" }, { "晴", "sun", "clear" } };
	private static final int[] COLOURS = { 0xffdceefb, 0xff2f6fd6, 0xff9aa0a6, 0xffffb300 };
	private static final int OTHER = 0xff8d6e63;

	/** The weather of the city, or null when it can't be had. Runs on a worker thread. */
	public static WeatherBean getWeatherJosn(String cityName, Context ctx) {
		if (cityName == null || cityName.length() == 0)
			return null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL_WEATHER + URLEncoder.encode(cityName, "UTF-8")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			WeatherBean bean = new Gson().fromJson(out.toString("UTF-8"), WeatherBean.class);
			return bean == null || bean.getTemp1() == null ? null : bean;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** A round icon whose colour tells the kind of weather: snow, rain, cloudy, sunny or other. */
	public static Drawable getWeatherImgId(String weather, Context ctx) {
		int colour = OTHER;
		String w = weather == null ? "" : weather.toLowerCase();
		search: for (int i = 0; i < KINDS.length; i++)
			for (String k : KINDS[i])
				if (w.contains(k)) {
					colour = COLOURS[i];
					break search;
				}
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(colour);
		int size = (int) (32 * ctx.getResources().getDisplayMetrics().density);
		d.setSize(size, size);
		return d;
	}
}
