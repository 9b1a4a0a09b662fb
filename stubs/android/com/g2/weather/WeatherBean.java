// A plain stand-in for the outside weather library, whose weather service can't be had here.
package com.g2.weather;

/** One city's weather as the Weather endpoint answers it; empty until fetched. */
public class WeatherBean {
	private String cityName = "";
	private String temp1 = "";
	private String weather = "";

	public String getCityName() {
		return cityName;
	}

	public String getTemp1() {
		return temp1;
	}

	public String getWeather() {
		return weather;
	}
}
