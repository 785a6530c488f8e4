/*
 * Turns a list of LocationDao points into KML text and writes it to a fixed file in the
 * Constantes.RUTA_COMPLETA directory. EscribirKmlPunto emits one Placemark per point, with a popup
 * description and a pin icon, into PuntosObtenidos.kml. EscribirKmlRecorrido joins all points into
 * a single LineString path, into preventa.kml. Both build the whole document in memory as one
 * String and then overwrite the target file in a single write. Both do nothing for a null or empty
 * list.
 */
package chess.vendo.view.general.classes;

import chess.vendo.dao.LocationDao;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class UtilKML {
    /**
     * Each placemark uses the list index as both its id and its name, so point 0 shows as '0'. The
     * file is written only after the loop finishes, so a null or empty list leaves any existing
     * file untouched.
     */
    public static void EscribirKmlPunto(List<LocationDao> arrayActualPuntos){
        if(arrayActualPuntos!=null && arrayActualPuntos.size()!=0){
            File file_kml=new File(Constantes.RUTA_COMPLETA,"PuntosObtenidos.kml");
            String fecha="";
            String string_kml="";
            string_kml="<?xml version='1.0' encoding='UTF-8'?>" +
                    "<kml xmlns='http://earth.google.com/kml/2.1'>" +
                    "<Document><Folder><name>Ejemplo Posicion Chess</name>";
            for(int i=0;i<arrayActualPuntos.size();i++){
                // fecha is declared outside the loop, so if getFecpos throws, the description
                // reuses the previous point's time, or an empty string for the first point.
                try{
                    fecha=arrayActualPuntos.get(i).getFecpos();
                }catch (Exception e){
                    e.printStackTrace();
                }
                string_kml+="<Placemark id='"+String.valueOf(i)+"'><name> "+String.valueOf(i);
                string_kml+="</name> <description>Distancia"+arrayActualPuntos.get(i).getMetrodistancia()+ "- info: vel: " + arrayActualPuntos.get(i).getVelocidad() + "acu: " + arrayActualPuntos.get(i).getPrecisionGps() + " bat: " + arrayActualPuntos.get(i).getBateria()+
                        " -Time: " +fecha+" </description>"+
                        "<LookAt><longitude>"+String.valueOf(arrayActualPuntos.get(i).getLongitud())+"</longitude>" +
                        "<latitude>"+String.valueOf(arrayActualPuntos.get(i).getLatitud())+" </latitude>" +
                        "<altitude>0</altitude> <range>5000</range> <tilt>1</tilt><heading>1</heading>"+
                        "</LookAt> "+
                        "<Style><BalloonStyle><color>ffffffff</color></BalloonStyle> "+
                        "<IconStyle><color> ff";
                // The icon colour is split across two concatenations, which together give '
                // ffffffff' inside the color element.
                string_kml+="ffffff"+"</color> "+
                        "<colorMode>normal</colorMode>"+
                        "<scale>1.1</scale>"+
                        "<Icon> <href>location.png</href></Icon>"+
                        "</IconStyle></Style>"+
                        "<Point><altitudeMode>clampToGround</altitudeMode><coordinates> "+
                        arrayActualPuntos.get(i).getLongitud()+", "+arrayActualPuntos.get(i).getLatitud()+
                        "</coordinates></Point></Placemark>";
            }
            string_kml+="</Folder>";
            string_kml+="</Document></kml>";
            try{
                // Passing false to FileWriter truncates the file, so each call replaces the
                // previous export rather than appending to it. Any I/O error is only printed and
                // never rethrown, so callers cannot tell whether the file was written.
                FileWriter fileWriter  =new FileWriter(file_kml,false);
                BufferedWriter bufferedWriter  =new BufferedWriter(fileWriter );
                try{
                    bufferedWriter.write(string_kml);
                    bufferedWriter.flush();
                }finally{
                    bufferedWriter.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Points are joined in list order as one connected path, so the list order decides the drawn
     * route.
     */
    public static void EscribirKmlRecorrido(List<LocationDao> listaRegistrosPuntos){
        if(listaRegistrosPuntos!=null && !listaRegistrosPuntos.isEmpty()){
            File file_kml=new File(Constantes.RUTA_COMPLETA,"preventa.kml");
            String string_kml="";
            string_kml="<?xml version='1.0' encoding='UTF-8'?><kml xmlns='http://earth.google.com/kml/2.1'>" +
                    "<Document>"+
                    "<Folder><name>Ejemplo Recorrido Chess</name>"+
                    "<Placemark><name>preventa</name>"+
                    "<visibility>1</visibility>"+
                    "<open>0</open>"+
                    "<Style>"+
                    "<LineStyle>"+
                    "<color>ffff0000</color>";
            string_kml+="<width>3.5</width>";
            string_kml+="</LineStyle>"+
                    "</Style>"+
                    "<LineString>"+
                    "<extrude>1</extrude>"+
                    "<tessellate>1</tessellate>"+
                    "<coordinates>";
            boolean primero=true;
            // primero keeps the first tuple from getting a leading space. For points (-58.4,-34.6)
            // and (-58.5,-34.7) the text becomes '-58.4,-34.6,2357 -58.5,-34.7,2357', with tuples
            // separated by spaces as KML coordinates expect.
            for(int i=0;i<listaRegistrosPuntos.size() ;i++){
                if(primero){
                    string_kml+=String.valueOf(listaRegistrosPuntos.get(i).getLongitud())+","+String.valueOf(listaRegistrosPuntos.get(i).getLatitud())+","+"2357";
                    primero=false;
                }else{
                    string_kml+=" "+String.valueOf(listaRegistrosPuntos.get(i).getLongitud())+","+String.valueOf(listaRegistrosPuntos.get(i).getLatitud())+","+"2357";
                }
            }
            string_kml+="</coordinates></LineString></Placemark>";
            string_kml+="</Folder>";
            string_kml+="</Document></kml>";

            // Uses the same overwrite-and-print write as EscribirKmlPunto.
            try{
                FileWriter fileWriter  =new FileWriter(file_kml,false);
                BufferedWriter bufferedWriter  =new BufferedWriter(fileWriter );
                try{
                    bufferedWriter.write(string_kml);
                    bufferedWriter.flush();
                }finally{
                    bufferedWriter.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
