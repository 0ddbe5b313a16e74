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
		
		final Calendar lahir = Calendar.getInstance();
		lahir.setTime(dateLahir);
		
		// Calendar months from the birth date to today, one less when today's day of the month is
		// before the birth day: 400 days gives 13 months, "1 Tahun 1 Bulan".
		int monthsLahir = (c.get(Calendar.YEAR) - lahir.get(Calendar.YEAR)) * 12
				+ c.get(Calendar.MONTH) - lahir.get(Calendar.MONTH)
				- (c.get(Calendar.DAY_OF_MONTH) < lahir.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
		int yearsLahir = monthsLahir/12;
		if(yearsLahir == 0){
			umur = (monthsLahir%12) + " Bulan";
		} else{
			umur = yearsLahir + " Tahun " + (monthsLahir%12) + " Bulan";
		}
		return umur;
	}


}
