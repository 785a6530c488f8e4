/*
 * Converts between Date and Calendar values, fixed text patterns and the integer encodings
 * yyyyMMdd, MMdd, HHmm and HHmmss, and builds Spanish labels for days, months and elapsed time.
 * Most parsing and formatting goes through the shared static formatters declared first. The int
 * encodings pack fields by powers of 100, so dbFormatToCalendar and dbDayMonthFormatToString
 * decode what toDbYearFormat, getLocalDateInDBFormat and toDbMonthFormat produce. getListaDias
 * merges a proposed date into a comma-separated list of delivery dates, and getDeliveryDates picks
 * the days after a given day that esLaborable accepts against a holiday list.
 */
package chess.vendo.view.general.util;

import chess.vendo.dao.FeriadosDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

	/**
	 * One formatter per pattern, shared across calls; all of them use the default locale except
	 * DF_MMdd.
	 */
	private static final SimpleDateFormat DF_ddMMyy = new SimpleDateFormat("dd/MM/yy");
	private static final SimpleDateFormat DF_HHmm = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat DF_MMdd = new SimpleDateFormat("MMdd", Locale.US);
	private static final SimpleDateFormat DF_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat DF_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat DF_ddMM = new SimpleDateFormat("dd/MM");
	private static final SimpleDateFormat DF_ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
	private static final SimpleDateFormat DF_ddMMyyyyhhnnss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public static final String DATE_DELIMITER = "/";
	public static final String TWO_DIGITS_FORMAT = "%02d";
	/**
	 * Divisor that splits an MMdd int into month (pnDate / 100) and day (pnDate % 100).
	 */
	public static final int OFF_SET = 100;

	public static final long MILLIS_PER_SECOND = 1000L;
	
	private DateUtils() {
	}

	/**
	 * Splits a whole number of seconds into zero-padded hours, minutes and seconds, e.g. "3725"
	 * gives "01:02:05"; hours do not wrap at 24, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static String convertirSegundosAMinutosYSegundos(String totalSecs) {
        String pattern = "%02d:%02d:%02d";
        return String.format(pattern, Long.parseLong(totalSecs) / 3600,
                Long.parseLong(totalSecs) % 3600 / 60,
                Long.parseLong(totalSecs) % 60);

	}
	
	/**
	 * Parses the dd/MM/yyyy form; getListaDias uses it for list entries that contain a slash.
	 */
	public static Date toDateFrom_ddmmyyyy_barra(String yyyyMMdd) throws ParseException {
		return DF_ddMMyyyy.parse(yyyyMMdd);

	}
	
	/**
	 * Parses the compact yyyyMMdd form, the same as toDateFromYyyyMmDd.
	 */
	public static Date toDateFromddmmyyyy(String yyyyMMdd) throws ParseException {
		return DF_yyyyMMdd.parse(yyyyMMdd);

	}
	
	/**
	 * Parses the dashed yyyy-MM-dd form, which obtenerFechaHoy produces and getListaDias uses for
	 * entries without a slash.
	 */
	public static Date toDateFromddmmyyyy2(String yyyyMMdd) throws ParseException {
		return DF_yyyy_MM_dd.parse(yyyyMMdd);

	}
	
	public static String obtenerFechaHoy() {

		return DF_yyyy_MM_dd.format(new Date());
	}
	/**
	 * Returns the dates in the comma-separated dias_entrega, with fecha_entrega_propuesta placed
	 * first when the list does not already hold it; a null dias_entrega gives an empty list.
	 */
	public static List<Date> getListaDias(String dias_entrega, String fecha_entrega_propuesta) {
		
		List<Date> listaDias = new ArrayList<Date>();
		if (dias_entrega != null) {
			// Validar la fecha_entrega_propuesta: si no esta incluida en dias_entrega, se agrega al inicio
			try{
				
				if(fecha_entrega_propuesta!=null && !fecha_entrega_propuesta.equals("")){
					

				    String inputPattern = "dd-MM-yyyy";
				    String outputPattern = "yyyy-MM-dd";
				    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
				    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

				    Date date = null;
				    // Only the first ten characters are kept, which drops any time part, and
				    // slashes become dashes so a dd/MM/yyyy or dd-MM-yyyy value parses; it is then
				    // rewritten as yyyy-MM-dd to match the list entries.
				    String str = fecha_entrega_propuesta.substring(0, 10).replace("/", "-");

				    try {
				        date = inputFormat.parse(str);
				        str = outputFormat.format(date);

				        System.out.println(str);
				    } catch (ParseException e) {
				        e.printStackTrace();
				    }
				    
					// contains is a substring test on the raw list text, so the proposed date is
					// prepended only when its yyyy-MM-dd text appears nowhere in it.
					if(!dias_entrega.contains(str)){
						
						dias_entrega = str + "," +dias_entrega;
						
					}
					
				}
				
			}catch(Exception e){
				// una fecha propuesta demasiado corta se ignora
			}
			
			String[] data = dias_entrega.split(",");
			if (data != null && data.length > 0) {

				for (String sDia : data) {
					// Entries of eight characters or fewer, such as the blank left by a trailing
					// comma, are skipped; an entry that fails to parse is printed and left out, so
					// the result can be shorter than the list while keeping its order.
					if(sDia!=null && !sDia.isEmpty() && sDia.length() > 8) {
						try {
							Date dLaFecha=null;
							if(sDia.contains("/")) {
								dLaFecha = toDateFrom_ddmmyyyy_barra(sDia);
							}else {
								dLaFecha = toDateFromddmmyyyy2(sDia);
							}
							
							listaDias.add(dLaFecha);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		return listaDias;
	}
	
	/**
	 * Maps today's Calendar DAY_OF_WEEK to a Monday-based index: Tuesday 1 through Saturday 5,
	 * Sunday 6, and Monday, which has no case, keeps the initial 0.
	 */
	public static int obtenerDiaDeLaSemana() {
		int iReturnDia = 0;
	
		GregorianCalendar g = new GregorianCalendar();
		g.setTime(new Date());

		switch (g.get(GregorianCalendar.DAY_OF_WEEK)) {
	    case 1: // domingo
	    	iReturnDia = 6;
	        break;
	    case 3: // martes
	    	iReturnDia = 1;
	        break;
	    case 4: // miercoles
	    	iReturnDia = 2;
	        break;
	    case 5: // jueves
	    	iReturnDia = 3;
	        break;
	    case 6: // viernes
	    	iReturnDia = 4;
	        break;	        
	    case 7: // sabado
	    	iReturnDia = 5;
	        break;
	    }
		return iReturnDia;
	}
	
	/**
	 * Joins the short titles with dashes, e.g. MONDAY and FRIDAY give "Lun-Vie"; an empty array
	 * gives "".
	 */
	public static final String getDaysTile(Day[] prDays) {
		StringBuilder sb = new StringBuilder("");
		for (int nth = 0; nth != prDays.length; ++nth) {
			if (sb.length() != 0) {
				sb.append("-");
			}
			sb.append(prDays[nth].title);
		}
		return sb.toString();
	}

	public static int toDbYearFormat(final Date prDate) {
		final Calendar lrCal = Calendar.getInstance();
		lrCal.setTime(prDate);
		return toDbYearFormat(lrCal);
	}

	/**
	 * Database date format is yyyyMMdd.
	 */

	public static int toDbYearFormat(final Calendar prCal) {
		// Calendar months are zero-based, hence the +1: year Y, month index 10, day 5 gives
		// Y*10000 + 1105.
		return prCal.get(Calendar.YEAR) * 10000 + (prCal.get(Calendar.MONTH) + 1)
				* 100 + prCal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Turns "dd/MM" into the MMdd int: "05/11" gives 11*100 + 5 = 1105. Text without a slash or
	 * with non-digits is printed and yields 0.
	 */
	public static final int toDbMonthFormat(final String prDate) {
		try {
			int vnDate = Integer.valueOf(prDate.substring(prDate.indexOf("/")+1)) * 100;
			vnDate+=Integer.valueOf(prDate.substring(0, prDate.indexOf("/")));
			return vnDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Describes how long ago the epoch-millis val was, using the largest whole unit of the
	 * difference from now: one day gives "Ayer", 2 to 29 days "Hace N dias", any other nonzero day
	 * count the formatted date; under a day it tries hours, then minutes, then "Hace unos
	 * segundos". E.g. 90 minutes ago gives day 0, hour 1, "Hace 1 hora".
	 */
	public static String traerDiasPasados(Long val) {
        Date date = new Date(val);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy");

        long diffInMillies = (new Date()).getTime() - date.getTime();
        long sec = TimeUnit.MILLISECONDS.toSeconds(diffInMillies);
        sec = sec % 60;
        long min = TimeUnit.MILLISECONDS.toMinutes(diffInMillies);
        min = min % 60;
        long hour = TimeUnit.MILLISECONDS.toHours(diffInMillies);
        hour = hour % 24;
        long day = TimeUnit.MILLISECONDS.toDays(diffInMillies);
        if (day != 0) {
            if (day == 1) {
                return "Ayer";
            } else if (day > 1 && day < 30) {
                return "Hace " + Integer.parseInt(String.valueOf(day)) + " dias";
            }
            return simpleDateFormat.format(date);
        } else if (hour != 0) {
            if (hour == 1) {
                return "Hace " + Integer.parseInt(String.valueOf(hour)) + " hora";
            }
            return "Hace " + Integer.parseInt(String.valueOf(hour)) + " horas";
        } else if (min != 0) {
            if (min == 1) {
                return "Hace " + Integer.parseInt(String.valueOf(min)) + " minuto";
            }
            return "Hace " + Integer.parseInt(String.valueOf(min)) + " minutos";
        }
        return "Hace unos segundos";
    }
	/**
	 * Database time format is HHmm.
	 */

	public static short toDbHourMinuteFormat(final Date prDate) {
		// Parses the four-digit HHmm text into a short, e.g. 09:05 gives "0905" and then 905; the
		// largest value, 2359, fits.
		return Short.valueOf(toDbHourMinuteStringFormat(prDate));
	}

	public static String toDbHourMinuteStringFormat(final Date prDate) {
		final Calendar lrCal = Calendar.getInstance();
		lrCal.setTime(prDate);
		return String.format(TWO_DIGITS_FORMAT, lrCal.get(Calendar.HOUR_OF_DAY))
				+ String.format(TWO_DIGITS_FORMAT, lrCal.get(Calendar.MINUTE));
	}
	
	/**
	 * Same padding with seconds added: 09:05:07 gives "090507", parsed to the int 90507.
	 */
	public static int toDbHourMinuteSecondFormat(final Date prDate) {
		final Calendar lrCal = Calendar.getInstance();
		lrCal.setTime(prDate);
		return Integer.valueOf(String.format(TWO_DIGITS_FORMAT, lrCal.get(Calendar.HOUR_OF_DAY))
				+ String.format(TWO_DIGITS_FORMAT, lrCal.get(Calendar.MINUTE))
				+ String.format(TWO_DIGITS_FORMAT, lrCal.get(Calendar.SECOND)));
	}
	
	/**
	 * Today's month and day as an MMdd int, e.g. month 11 day 5 gives 1105; any failure is printed
	 * and returns 0.
	 */
	public static final int getLocalDateInDBFormat() {

		try {
			return Integer.valueOf(DF_MMdd.format(new Date()));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Inverse of toDbMonthFormat: 1105 gives "05/11", with the day from pnDate % 100 and the month
	 * from pnDate / 100.
	 */
	public static final String dbDayMonthFormatToString(final int pnDate) {
		try {
			return String.format(TWO_DIGITS_FORMAT, pnDate % OFF_SET) + DATE_DELIMITER
					+ String.format(TWO_DIGITS_FORMAT, pnDate / OFF_SET);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return "-";
	}

	public static final Date dbFormatToDate(final int pnDate) {
		return dbFormatToCalendar(pnDate).getTime();
	}

	/**
	 * pnHour is HHmm, e.g. 1430 sets 14:30; seconds and milliseconds stay zero from the normalized
	 * calendar.
	 */
	public static final Date dbFormatToDate(final int pnDate, final int pnHour) {
		final Calendar lrCal = dbFormatToCalendar(pnDate);
		lrCal.set(Calendar.HOUR_OF_DAY, pnHour / 100);
		lrCal.set(Calendar.MINUTE, pnHour % 100);
		return lrCal.getTime();
	}

	/**
	 * Decodes yyyyMMdd into a Calendar at local midnight. A positive value below 9999 is taken as
	 * MMdd in the current year: 1105 becomes Y*10000 + 1105, then year Y, month index 10, day 5.
	 * Zero or a negative value gives today.
	 */
	public static Calendar dbFormatToCalendar(final int pnDate) {
		final Calendar lrCal = Calendar.getInstance();
		final int vnY, vnM, vnD;
		if (pnDate > 0){
			int  vnDate = pnDate;
		if (vnDate < 9999)
			vnDate += lrCal.get(Calendar.YEAR) * 10000;
		vnY = vnDate / 10000;
		vnM = vnDate / 100 % 100 - 1;
		vnD = vnDate % 100;
		}else{
			vnY = lrCal.get(Calendar.YEAR);
			vnM = lrCal.get(Calendar.MONTH);
			vnD = lrCal.get(Calendar.DAY_OF_MONTH);
			
		}
		lrCal.set(vnY, vnM, vnD);
		return normalizeCalendar(lrCal);
	}

	/**
	 * Zeroes the time fields on the passed calendar itself and returns the same instance, so the
	 * caller's calendar is changed.
	 */
	public static Calendar normalizeCalendar(final Calendar prCal) {
		prCal.set(Calendar.HOUR_OF_DAY, 0);
		prCal.set(Calendar.MINUTE, 0);
		prCal.set(Calendar.SECOND, 0);
		prCal.set(Calendar.MILLISECOND, 0);
		return prCal;
	}

	/**
	 * Collects the days one to nine after suggestedDay (nth runs 1..9) that esLaborable accepts,
	 * so suggestedDay itself is never included. Any exception, such as a null suggestedDay, is
	 * printed and the dates gathered so far are returned.
	 */
	public static List<Date> getDeliveryDates(Calendar suggestedDay, List<FeriadosDao> listaFeriados) {
		final List<Date> lrDates = new ArrayList<>();
		try {
			final int COUNT = 10;

			boolean esDomingo = false;

			for (int nth = 1; nth < COUNT; nth++) {
				// A fresh Calendar on each pass keeps suggestedDay unchanged and makes every added
				// Date a separate object.
				Calendar lrCal = Calendar.getInstance();
				lrCal.setTime(suggestedDay.getTime());
				lrCal.add(Calendar.DATE, nth);

				esDomingo = lrCal.get(Calendar.DAY_OF_WEEK) == 1;

				boolean esLaborable = esLaborable(lrCal, esDomingo, listaFeriados);

				if (esLaborable) {
					lrDates.add(lrCal.getTime());
				}
			}
			Collections.sort(lrDates);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return lrDates;
	}

	/**
	 * A day found in listaFeriados takes that entry's isLaboralable flag; otherwise only Sundays
	 * are non-working, so Saturdays count as working. Holiday dates are read as dd/MM/yyyy,
	 * unparseable entries are skipped, the first match wins, and any other exception makes the day
	 * count as working.
	 */
	private static boolean esLaborable(final Calendar prCal,
									   final boolean isSunday,
									   List<FeriadosDao> listaFeriados) {
		final boolean returnValue;
		try {
			boolean key = false;
			boolean laboralable = false;

			// Reused for each holiday; only year, month and day are compared with prCal, so time
			// of day plays no part.
			Calendar instance2 = Calendar.getInstance();

			if (listaFeriados != null && listaFeriados.size() > 0) {
				for (FeriadosDao feriado : listaFeriados) {
					DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					try {
						Date date = formatter.parse(feriado.getFecha());
						instance2.setTime(date);
						int yearFer = instance2.get(Calendar.YEAR);
						int monthFer = instance2.get(Calendar.MONTH);
						int dayFer = instance2.get(Calendar.DAY_OF_MONTH);

						if (prCal.get(Calendar.YEAR) == yearFer && prCal.get(Calendar.MONTH) == monthFer
								&& prCal.get(Calendar.DAY_OF_MONTH) == dayFer) {
							key = true;
							laboralable = feriado.isLaboralable();
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

			if (key) {
				returnValue = laboralable;
			} else {
				if (!key && isSunday) {
					returnValue = false;
				} else {
					returnValue = true;
				}
			}
		} catch (final Exception e) {
			return true;
		}

		return returnValue;
	}

	public static String toStandardDateFormat(final Date prDate) {
		return DF_ddMMyy.format(prDate);
	}

	public static String toStandardYYYYDateFormat(final Date date) {
		return DF_ddMMyyyy.format(date);
	}

	/**
	 * Two-digit years are placed by SimpleDateFormat's century window around the moment the
	 * formatter was created.
	 */
	public static Date standardDateFormatToDate(final String pvDate) throws ParseException {
		return DF_ddMMyy.parse(pvDate);
	}

	public static String toStandardTimeFormat(final Date prDate) {
		return DF_HHmm.format(prDate);
	}

	/**
	 * The pattern holds only hour and minute, so the other fields come from the epoch day, in the
	 * default time zone.
	 */
	public static Date standardTimeFormatToDate(final String pvTime) throws ParseException {
		return DF_HHmm.parse(pvTime);
	}

	/**
	 * Joins the day of a dd/MM/yy string with the hour and minute of an HH:mm string; seconds and
	 * milliseconds stay zero, and either string failing to parse throws ParseException.
	 */
	public static final Date standardHourTimeFormatToDate(final String pvDate, final String pvTime)
			throws ParseException {
		final Calendar lrDateCal = Calendar.getInstance();
		lrDateCal.setTime(standardDateFormatToDate(pvDate));

		final Calendar lrTimeCal = Calendar.getInstance();
		lrTimeCal.setTime(standardTimeFormatToDate(pvTime));

		lrDateCal.set(Calendar.HOUR_OF_DAY, lrTimeCal.get(Calendar.HOUR_OF_DAY));
		lrDateCal.set(Calendar.MINUTE, lrTimeCal.get(Calendar.MINUTE));
		return lrDateCal.getTime();
	}
	
	public static Date toDateFromYyyyMmDd(final String pvDate) throws ParseException {
		return DF_yyyyMMdd.parse(pvDate);
	}

	public static String toDayMonthFormat(final Date prDate) {
		return DF_ddMM.format(prDate);
	}

	public static Calendar today() {
		return normalizeCalendar(Calendar.getInstance());
	}

	public static Calendar tomorrow() {
		final Calendar lrTomorrow = today();
		lrTomorrow.add(Calendar.DATE, 1);
		return lrTomorrow;
	}

	/**
	 * Whole days by truncating division, e.g. 129600000 ms (1.5 days) gives 1.
	 */
	public static long millisToDias(long millisec) {

	   return millisec / 86400000L;
	    
	}
	
	public static String toStandardYYYYHHNNSSDateFormat(final Date prDate) {
		return DF_ddMMyyyyhhnnss.format(prDate);
	}
	
	public static String toStandard_ddmmyyyy(final Date prDate) {
		return DF_ddMMyyyy.format(prDate);
	}
	
	/**
	 * Returns null instead of throwing when the text does not match dd/MM/yyyy HH:mm:ss.
	 */
	public static Date formateaDecha_de_ddMMyyyyhhnnss_aDate(final String prDate) {
		Date date = null;
		try {
			date = DF_ddMMyyyyhhnnss.parse(prDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Reads a local date-time without zone, in the default time zone; parsing stops after the
	 * seconds, so trailing text such as fractions or an offset is ignored, and a mismatch returns
	 * null.
	 */
	public static Date formateaDecha_de_iso_aDate(final String prDate) {
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(prDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Builds " Day N Mon" from a dd/MM/yyyy string, each part led by a space, e.g. a Tuesday the
	 * 5th in November gives " Mar 5 Nov"; unparseable text gives "".
	 */
	public static String obtenerDiaMes(String strFecIng) {

		String strLunes = "";
		int dias;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
		Date fecha = null;
		try {
			fecha = formatoDelTexto.parse(strFecIng);
			c.setTime(fecha);
			// Obtén el dia de la semana

			dias = c.get(Calendar.DAY_OF_WEEK);
			int mes = c.get(Calendar.MONTH);
			int dia = c.get(Calendar.DAY_OF_MONTH);

			if (Calendar.MONDAY == dias)
				strLunes = " Lun " + dia;
			else if (Calendar.TUESDAY == dias)
				strLunes = " Mar " + dia;
			else if (Calendar.WEDNESDAY == dias)
				strLunes = " Mie " + dia;
			else if (Calendar.THURSDAY == dias)
				strLunes = " Jue " + dia;
			else if (Calendar.FRIDAY == dias)
				strLunes = " Vie " + dia;
			else if (Calendar.SATURDAY == dias)
				strLunes = " Sab " + dia;
			else if (Calendar.SUNDAY == dias)
				strLunes = " Dom " + dia;

			if (mes == 0)
				strLunes = strLunes + " Ene";
			else if (Calendar.FEBRUARY == mes)
				strLunes = strLunes + " Feb";
			else if (Calendar.MARCH == mes)
				strLunes = strLunes + " Mar";
			else if (Calendar.APRIL == mes)
				strLunes = strLunes + " Abr";
			else if (Calendar.MAY == mes)
				strLunes = strLunes + " May";
			else if (Calendar.JUNE == mes)
				strLunes = strLunes + " Jun";
			else if (Calendar.JULY == mes)
				strLunes = strLunes + " Jul";
			else if (Calendar.AUGUST == mes)
				strLunes = strLunes + " Ago";
			else if (Calendar.SEPTEMBER == mes)
				strLunes = strLunes + " Sep";
			else if (Calendar.OCTOBER == mes)
				strLunes = strLunes + " Oct";
			else if (Calendar.NOVEMBER == mes)
				strLunes = strLunes + " Nov";
			else if (Calendar.DECEMBER == mes)
				strLunes = strLunes + " Dic";

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strLunes;

	}
	/**
	 * Spanish month name with a leading space for a zero-based Calendar month index: 0 gives "
	 * Enero", 11 " Diciembre"; any other value gives "".
	 */
	public static String obtenerMes(int numberOfMonth) {

		Calendar c = Calendar.getInstance();
		String strMes = "";

		if (numberOfMonth == 0)
			strMes = " Enero";
		else if (Calendar.FEBRUARY == numberOfMonth)
			strMes = " Febrero";
		else if (Calendar.MARCH == numberOfMonth)
			strMes = " Marzo";
		else if (Calendar.APRIL == numberOfMonth)
			strMes = " Abril";
		else if (Calendar.MAY == numberOfMonth)
			strMes = " Mayo";
		else if (Calendar.JUNE == numberOfMonth)
			strMes = " Junio";
		else if (Calendar.JULY == numberOfMonth)
			strMes = " Julio";
		else if (Calendar.AUGUST == numberOfMonth)
			strMes = " Agosto";
		else if (Calendar.SEPTEMBER == numberOfMonth)
			strMes = " Septiembre";
		else if (Calendar.OCTOBER == numberOfMonth)
			strMes = " Octubre";
		else if (Calendar.NOVEMBER == numberOfMonth)
			strMes = " Noviembre";
		else if (Calendar.DECEMBER == numberOfMonth)
			strMes = " Diciembre";

		return strMes;

	}
	/**
	 * Takes a Calendar DAY_OF_WEEK value (1 is Sunday, 7 Saturday) and returns the Spanish name
	 * padded with a space on each side; any other value gives "".
	 */
	public static String obtenerDia(int diaDeLaSemana) {

		String strDia = "";

		if (Calendar.MONDAY == diaDeLaSemana)
			strDia = " Lunes ";
		else if (Calendar.TUESDAY == diaDeLaSemana)
			strDia = " Martes ";
		else if (Calendar.WEDNESDAY == diaDeLaSemana)
			strDia = " Miercoles ";
		else if (Calendar.THURSDAY == diaDeLaSemana)
			strDia = " Jueves ";
		else if (Calendar.FRIDAY == diaDeLaSemana)
			strDia = " Viernes ";
		else if (Calendar.SATURDAY == diaDeLaSemana)
			strDia = " Sábado ";
		else if (Calendar.SUNDAY == diaDeLaSemana)
			strDia = " Domingo ";

		return strDia;

	}
}
