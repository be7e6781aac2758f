package br.com.selsaren.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time as the fichas store them: date "dd/MM/yyyy", time "HH:mm" (or "HH:mm:ss").
 * The DATAHORA_* columns hold "yyyy-MM-dd HH:mm:ss", which sorts and compares as text.
 */
public class DataHora {

	private static final String FORMATO_DATA = "dd/MM/yyyy";
	private static final String FORMATO_HORA = "HH:mm";
	private static final String FORMATO_HORA_SEGUNDOS = "HH:mm:ss";
	private static final String FORMATO_SQLITE = "yyyy-MM-dd HH:mm:ss";

	public String data;
	public String hora;

	private DataHora(String data, String hora) {
		this.data = data;
		this.hora = hora;
	}

	private static SimpleDateFormat formato(String padrao) {
		SimpleDateFormat sdf = new SimpleDateFormat(padrao, Locale.US);
		sdf.setLenient(false);
		return sdf;
	}

	public static String getDataAtual() {
		return formato(FORMATO_DATA).format(new Date());
	}

	public static String getHoraAtual(boolean comSegundos) {
		return formato(comSegundos ? FORMATO_HORA_SEGUNDOS : FORMATO_HORA).format(new Date());
	}

	/** Hora "HH:mm" or "HH:mm:ss" (missing seconds read as 00), or null. */
	private static Date parseDataHora(String data, String hora) {
		if (data == null || hora == null)
			return null;
		String h = hora.trim();
		if (!temSegundos(h))
			h = h + ":00";
		try {
			return formato(FORMATO_DATA + " " + FORMATO_HORA_SEGUNDOS).parse(data.trim() + " " + h);
		} catch (ParseException e) {
			return null;
		}
	}

	/** True for "HH:mm:ss", false for "HH:mm". */
	private static boolean temSegundos(String hora) {
		return hora.indexOf(':') != hora.lastIndexOf(':');
	}

	/**
	 * 1 when the first date/time is later, 2 when it is earlier, 0 when equal or when either
	 * cannot be read.
	 */
	public static int comparaDataHora(String data1, String hora1, String data2, String hora2) {
		Date d1 = parseDataHora(data1, hora1);
		Date d2 = parseDataHora(data2, hora2);
		if (d1 == null || d2 == null)
			return 0;
		int c = d1.compareTo(d2);
		return c > 0 ? 1 : (c < 0 ? 2 : 0);
	}

	/** data/hora plus the minutes, in the same formats (the time keeps seconds if it had them). */
	public static DataHora adicionaMinutoInDataHora(String data, String hora, int minutos) {
		Date d = parseDataHora(data, hora);
		if (d == null)
			return new DataHora(data, hora);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.MINUTE, minutos);
		boolean comSegundos = temSegundos(hora.trim());
		return new DataHora(formato(FORMATO_DATA).format(cal.getTime()),
				formato(comSegundos ? FORMATO_HORA_SEGUNDOS : FORMATO_HORA).format(cal.getTime()));
	}

	/**
	 * "dd/MM/yyyy" + "HH:mm" (or "HH:mm:ss" when horaTemSegundos) to "yyyy-MM-dd HH:mm:ss";
	 * a missing time counts as 00:00:00. Null when the date cannot be read.
	 */
	public static String getDateTimeForSQLite(Context context, String data, String hora, boolean horaTemSegundos) {
		if (data == null || data.trim().isEmpty())
			return null;
		// parseDataHora reads "HH:mm" as well as "HH:mm:ss"
		String h = (hora == null || hora.trim().isEmpty()) ? "00:00:00" : hora.trim();
		Date d = parseDataHora(data, h);
		if (d == null)
			return null;
		return formato(FORMATO_SQLITE).format(d);
	}

	/** "yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy HH:mm"; "" when empty, the text itself when unreadable. */
	public static String getDateTimeFromSQLite(Context context, String dataHora) {
		if (dataHora == null || dataHora.trim().isEmpty())
			return "";
		try {
			Date d = formato(FORMATO_SQLITE).parse(dataHora.trim());
			return formato(FORMATO_DATA + " " + FORMATO_HORA).format(d);
		} catch (ParseException e) {
			return dataHora;
		}
	}

	/** Whole days from data2 to data1 (data1 - data2); 0 when either cannot be read. */
	public static int diferencaEntreDatas(String data1, String data2) {
		if (data1 == null || data2 == null)
			return 0;
		SimpleDateFormat sdf = formato(FORMATO_DATA);
		// UTC, so daylight-saving changes do not shorten or lengthen a day
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long d1 = sdf.parse(data1.trim()).getTime();
			long d2 = sdf.parse(data2.trim()).getTime();
			return (int) ((d1 - d2) / (24L * 60 * 60 * 1000));
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "HHmm" (or "HHmmss") to "HH:mm" ("HH:mm:ss"); any other text is returned as it is. */
	public static String formataHora(String hora) {
		if (hora == null)
			return "";
		String h = hora.trim();
		if (h.matches("\\d{3,4}")) {
			h = (h.length() == 3 ? "0" + h : h);
			return h.substring(0, 2) + ":" + h.substring(2);
		}
		if (h.matches("\\d{6}"))
			return h.substring(0, 2) + ":" + h.substring(2, 4) + ":" + h.substring(4);
		return h;
	}
}
