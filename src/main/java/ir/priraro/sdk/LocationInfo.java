/*
 * Immutable location values for a request: coordinates and place names as strings, a newLocation
 * flag and a time. The tests show newLocation sent as true on the first request after a new
 * location is stored, then false.
 */
package ir.priraro.sdk;

final class LocationInfo {
    final String latitude;
    final String longitude;
    final String city;
    final String province;
    final String country;
    final String address;
    final boolean newLocation;
    final long time;

    LocationInfo(String latitude, String longitude, String city, String province, String country, String address, boolean newLocation, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.province = province;
        this.country = country;
        this.address = address;
        this.newLocation = newLocation;
        this.time = time;
    }
}
