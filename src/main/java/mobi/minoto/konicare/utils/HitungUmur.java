package mobi.minoto.konicare.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HitungUmur {

	public static String HitungUmur(String tglLahir){
		
		MyLogShow.e("tgllahir", ""+tglLahir);
		
		String umur="";
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// If parsing fails this stays as the current time, which gives "0 Bulan".
		Date dateLahir = new Date();
		try {
			dateLahir = sdf.parse(tglLahir);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long milisLahir = dateLahir.getTime();
		long milisNow = c.getTimeInMillis();
		
		// 604,800,000 ms per week fits in int. Months are counted as 4 weeks, so 400 days becomes
		// 57 weeks, 14 months, and "1 Tahun 2 Bulan".
		int weeksLahir = (int) ((milisNow-milisLahir)/(24*60*60*1000*7));
		int monthsLahir = weeksLahir/4;
		int yearsLahir = monthsLahir/12;
		if(yearsLahir == 0){
			umur = (monthsLahir%12) + " Bulan";
		} else{
			umur = yearsLahir + " Tahun " + (monthsLahir%12) + " Bulan";
		}
		return umur;
	}


}
