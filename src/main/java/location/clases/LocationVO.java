/*
 * Holds one location reading as a Serializable bean, read and written through plain getters and
 * setters. It stores coordinates, time text, GPS time, operation, accuracy, provider and battery.
 * One constructor parses coordinates from text, and the other takes every field except battery.
 */
package location.clases;

import java.io.Serializable;

public class LocationVO  implements Serializable{

    /**
     * The fields are package-private, so classes in this package can also read them directly
     * rather than through the accessors.
     */
    String bateria;

    double lat;
    double lon;
    String timeStr;
    long timeGps;
    String operacion;
    float acu;
    String prov;


    /**
     * Only the coordinates are set here. The other fields keep their defaults, null or zero.
     */
    public LocationVO(String lat, String lon){

        // A failed parse is printed and swallowed, leaving that coordinate at 0.0. For example, if
        // lat is "1.5" and lon is "abc", lat keeps 1.5 and lon stays 0.0. A null argument also
        // ends up here, because parseDouble throws on null.
        try{

            this.lat = Double.parseDouble(lat);
            this.lon = Double.parseDouble(lon);

        }catch(Exception e){

            e.printStackTrace();

        }

    }


    /**
     * bateria is not set here and stays null until setBateria is called.
     */
    public LocationVO(double lat, double lon,String  time, long timeGps,String op,float acu,String prov){
        this.lat = lat;
        this.lon = lon;
        this.timeStr = time;
        this.timeGps = timeGps;
        this.operacion = op;
        this.acu = acu;
        this.prov = prov;
    }


    public long getTimeGps() {
        return timeGps;
    }

    public void setTimeGps(long timeGps) {
        this.timeGps = timeGps;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }


    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getOperacion(){
        return operacion;
    }

    public float getAcu() {
        return acu;
    }

    public void setAcu(float acu) {
        this.acu = acu;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }


    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }
}
