/*
 * Static helpers that format dates as text: a compact timestamp of the current time, an Indonesian
 * day name for an English one, and a numeric date rewritten with the Indonesian month name. The
 * methods share no state.
 */
package mobi.minoto.konicare.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class OpenDateTime {
		
	public static String getNow(){
	         // Fourteen digits from year down to second, so string order matches time order.
	         DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	         Calendar c = new GregorianCalendar();
	         c.setTimeInMillis(System.currentTimeMillis());
	         return df.format(c.getTime());
	}
	
	public static String getHari(String data){
		
		String hari = "";
		
		// Matching ignores case, and any other input gives an empty string. Each result ends in a
		// comma and a space so that a date can follow.
		if (data.equalsIgnoreCase("Monday")) {
			hari = "Senin, ";
		} else if (data.equalsIgnoreCase("Tuesday")) {
			hari = "Selasa, ";
		} else if (data.equalsIgnoreCase("Wednesday")) {
			hari = "Rabu, ";
		} else if (data.equalsIgnoreCase("Thursday")) {
			hari = "Kamis, ";
		} else if (data.equalsIgnoreCase("Friday")) {
			hari = "Jumat, ";
		} else if (data.equalsIgnoreCase("Saturday")) {
			hari = "Sabtu, ";
		} else if (data.equalsIgnoreCase("Sunday")) {
			hari = "Minggu, ";
		}
		
		return hari;
	}
	
	public static String getMonth(String data){
		
		String temp = "";
		
		// Reads fixed positions: day at 0 to 1, month at 3 to 4 and year at 6 to 9, so any
		// one-character separator works. The int conversion drops a leading zero, so 05 becomes 5,
		// and a month outside 1 to 12 adds no month text.
		int hari = Integer.parseInt(data.substring(0, 2));
		temp += hari + "-";
		
		int bulan = Integer.parseInt(data.substring(3, 5));
		System.out.println("Bulan : " + bulan);
		
		// bulan
		switch (bulan) {
		case 1:
			temp += "Januari-";
			break;
		case 2:
			temp += "Februari-";
			break;
		case 3:
			temp += "Maret-";
			break;
		case 4:
			temp += "April-";
			break;
		case 5:
			temp += "Mei-";
			break;
		case 6:
			temp += "Juni-";
			break;
		case 7:
			temp += "Juli-";
			break;
		case 8:
			temp += "Agustus-";
			break;
		case 9:
			temp += "September-";
			break;
		case 10:
			temp += "Oktober-";
			break;
		case 11:
			temp += "November-";
			break;
		case 12:
			temp += "Desember-";
			break;
		}
		
		temp += data.substring(6, 10);
		
		return temp;
	}

}
