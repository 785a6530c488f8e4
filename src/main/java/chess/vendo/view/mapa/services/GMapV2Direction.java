/*
 * Fetches a route between two coordinates from the Google Maps directions service as XML and
 * flattens it into an ordered list of LatLng points. Callers first call getDocument, which runs
 * the HTTP request and parses the response, then pass the returned Document to getDirection.
 * getDirection walks every step element and relies on leerPunto, texto and decodificarPolilinea to
 * turn text nodes and encoded polylines into coordinates. The class keeps no state between calls.
 */
package chess.vendo.view.mapa.services;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Route between two points per the Google Maps directions service (XML response):
 * getDocument queries it and getDirection returns the path's points, step by step.
 */
public class GMapV2Direction {

    /**
     * mode: "driving", "walking" or another the service accepts.
     */
    public Document getDocument(LatLng inicio, LatLng fin, String mode) throws Exception {
        // Coordinates go into the query as Java's default double text, with origin and destination
        // each as "lat,lng".
        String url = "https://maps.googleapis.com/maps/api/directions/xml?"
                + "origin=" + inicio.latitude + "," + inicio.longitude
                + "&destination=" + fin.latitude + "," + fin.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        // Both the connect and the read wait are capped at 15 seconds, so a stalled request ends
        // with an exception thrown to the caller instead of blocking indefinitely.
        conexion.setConnectTimeout(15000);
        conexion.setReadTimeout(15000);
        try {
            InputStream in = conexion.getInputStream();
            // The parse finishes before the finally block runs, so the connection is only closed
            // after the whole response has been read.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            conexion.disconnect();
        }
    }

    /**
     * For each step it adds its start, the points of its polyline and its end.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> puntos = new ArrayList<LatLng>();
        NodeList pasos = doc.getElementsByTagName("step");
        for (int i = 0; i < pasos.getLength(); i++) {
            Element paso = (Element) pasos.item(i);
            puntos.add(leerPunto((Element) paso.getElementsByTagName("start_location").item(0)));
            Element polilinea = (Element) paso.getElementsByTagName("polyline").item(0);
            // A step without a polyline contributes only its start and end points.
            if (polilinea != null) {
                puntos.addAll(decodificarPolilinea(texto(polilinea, "points")));
            }
            puntos.add(leerPunto((Element) paso.getElementsByTagName("end_location").item(0)));
        }
        return puntos;
    }

    private LatLng leerPunto(Element ubicacion) {
        return new LatLng(Double.parseDouble(texto(ubicacion, "lat")), Double.parseDouble(texto(ubicacion, "lng")));
    }

    /**
     * Takes the first descendant with that tag name, at any depth, and trims its text before it is
     * parsed as a number.
     */
    private String texto(Element padre, String etiqueta) {
        return padre.getElementsByTagName(etiqueta).item(0).getTextContent().trim();
    }

    /**
     * Google's encoded polyline format: lat/lng deltas in 1e-5 degrees, 5 bits at a time.
     */
    private ArrayList<LatLng> decodificarPolilinea(String codificada) {
        ArrayList<LatLng> puntos = new ArrayList<LatLng>();
        // lat and lng accumulate across points because each encoded pair is a delta from the
        // previous point.
        int indice = 0, lat = 0, lng = 0;
        while (indice < codificada.length()) {
            int[] resultado = {0, 0};
            for (int coordenada = 0; coordenada < 2; coordenada++) {
                int b, desplazamiento = 0, valor = 0;
                do {
                    // Each character minus 63 yields 6 bits: the low 5 carry data, least
                    // significant chunk first, and 0x20 marks that another chunk follows.
                    b = codificada.charAt(indice++) - 63;
                    valor |= (b & 0x1f) << desplazamiento;
                    desplazamiento += 5;
                } while (b >= 0x20);
                // Zigzag sign decoding: an even value v gives v>>1 and an odd one gives ~(v>>1),
                // so 2 becomes 1 and 3 becomes -2.
                resultado[coordenada] = ((valor & 1) != 0) ? ~(valor >> 1) : (valor >> 1);
            }
            lat += resultado[0];
            lng += resultado[1];
            // Totals are kept in 1e-5 degree units, so an accumulated lat of 3850000 becomes 38.5
            // degrees.
            puntos.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return puntos;
    }
}
