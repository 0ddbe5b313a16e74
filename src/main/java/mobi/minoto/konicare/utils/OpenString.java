/*
 * Static string helpers: an MD5 hex digest, digit grouping for amounts, escaping of single quotes,
 * and a relative "ago" phrase for a past time. The methods share no state.
 */
package mobi.minoto.konicare.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class OpenString {
	
	public static String md5(String s) {
        String jawaban = "";
		try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                    {
 
                        // Masking with 0xFF turns a negative byte into 0 to 255, and the padding
                        // keeps two hex digits per byte, so a 16-byte digest gives 32 characters.
                        String h = Integer.toHexString(0xFF & messageDigest[i]);
                        while (h.length() < 2)
                                h = "0" + h;
                        hexString.append(h);
                    }
            jawaban = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
		}
		return jawaban;
	}
	
	public static String convertCurrency(String jumlah, int npemecah, char insert){
		
		char data[] = jumlah.toCharArray();
		String s = "";

		for(int i=0; i<data.length; i++){
			// A separator goes before each character whose count of remaining characters is a
			// multiple of npemecah, so "1234567" with 3 and '.' gives "1.234.567".
			if((data.length-i)%npemecah==0){
				s += insert;
			}
			s += data[i];
		}
		
		// When the length is a multiple of npemecah, the first character added was a separator, so
		// it is cut: "123456" gives "123.456".
		if(data.length%npemecah==0){
			s = s.substring(1, s.length());
		}
		
		return s;
	}
	
	// untuk melakukan insert \ sebelum karakter ' (tanda petik)
	public static String insertBeforeCharacter(String data){
		
		char[] c = data.toCharArray();
		String temp = "";
		
		for(int i=0; i<data.length(); i++){
			if(c[i]=='\''){
				temp += "\\'";
			}else{
				temp += c[i];
			}
		}
		
		System.out.println("Insert : "+ temp);
		
		return temp;
	}
	
	// mendapatkan selisih waktu dari waktu yang sekarang dengan waktu sdate
	public static String getDistanceTime(Date sdate){
		
		String waktu;
		// Counts whole seconds elapsed, then uses the largest unit the gap strictly exceeds,
		// truncated, so 90000 seconds gives "1 days ago".
		long selisihSecond = (new Date().getTime() - sdate.getTime())/1000;
		
		if(selisihSecond > (60*60*24*365)) {
			waktu = selisihSecond/(60*60*24*365) + " years ago";
		} else if (selisihSecond > (60*60*24*7)) {
			waktu = selisihSecond/(60*60*24*7) + " weeks ago";
		} else if (selisihSecond > (60*60*24)) {
			waktu = selisihSecond/(60*60*24) + " days ago";
		} else if (selisihSecond > 3600) {
			waktu = selisihSecond/3600 + " hours ago";
		} else if (selisihSecond > 60) {
			waktu = selisihSecond/60 + " minutes ago";
		} else {
			waktu = selisihSecond + " second ago";
		}
		
		return waktu;
	}

}
