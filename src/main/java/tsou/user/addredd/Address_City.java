package tsou.user.addredd;

/**
 * 由地理编码结果得到城市名
 */
public class Address_City {

	/**
	 * Returns the city name (without a trailing "市") from a geocoder address: the locality, or,
	 * for a municipality reported only as the admin area, that area. Null if no city is known.
	 */
	public String getProvince(String adminArea, String locality) {
		String city = locality;
		if (city == null || city.trim().length() == 0) {
			city = adminArea;
			// a province ("省") or region is not a city
			if (city == null || !city.trim().endsWith("市"))
				return null;
		}
		city = city.trim();
		if (city.length() > 1 && city.endsWith("市"))
			city = city.substring(0, city.length() - 1);
		return city;
	}
}
