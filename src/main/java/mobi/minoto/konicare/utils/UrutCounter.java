/*
 * Turns a number string from 1 to 20 into its Indonesian ordinal word. Anything else, including
 * "01" or a number with spaces around it, gives "XXX".
 */
package mobi.minoto.konicare.utils;

public class UrutCounter {
	
	/**
	 * Compares against each number in turn with equalsIgnoreCase, which for digits is plain
	 * equality. A null argument throws on the first comparison.
	 */
	public static String UrutIntToString(String urutInt){
		String urutString = "";
		
		//urut counter
		if(urutInt.equalsIgnoreCase("1")){
			// Ordinals from 2 upward are built with the prefix "Ke", while 1 has its own word.
			urutString = "Pertama";							
		}
		else if(urutInt.equalsIgnoreCase("2")){
			urutString = "Kedua";
		}
		else if(urutInt.equalsIgnoreCase("3")){
			urutString = "Ketiga";
		}
		else if(urutInt.equalsIgnoreCase("4")){
			urutString = "Keempat";
		}
		else if(urutInt.equalsIgnoreCase("5")){
			urutString = "Kelima";
		}
		else if(urutInt.equalsIgnoreCase("6")){
			urutString = "Keenam";
		}
		else if(urutInt.equalsIgnoreCase("7")){
			urutString = "Ketujuh";
		}
		else if(urutInt.equalsIgnoreCase("8")){
			urutString = "Kedelapan";
		}
		else if(urutInt.equalsIgnoreCase("9")){
			urutString = "Kesembilan";
		}
		else if(urutInt.equalsIgnoreCase("10")){
			urutString = "Kesepuluh";
		}
		else if(urutInt.equalsIgnoreCase("11")){
			urutString = "Kesebelas";
		}
		else if(urutInt.equalsIgnoreCase("12")){
			// The teens join the unit word with "belas", and 20 uses "puluh".
			urutString = "Keduabelas";
		}
		else if(urutInt.equalsIgnoreCase("13")){
			urutString = "Ketigabelas";
		}
		else if(urutInt.equalsIgnoreCase("14")){
			urutString = "Keempatbelas";
		}
		else if(urutInt.equalsIgnoreCase("15")){
			urutString = "Kelimabelas";
		}
		else if(urutInt.equalsIgnoreCase("16")){
			urutString = "Keenambelas";
		}
		else if(urutInt.equalsIgnoreCase("17")){
			urutString = "Ketujuhbelas";
		}
		else if(urutInt.equalsIgnoreCase("18")){
			urutString = "Kedelapanbelas";
		}
		else if(urutInt.equalsIgnoreCase("19")){
			urutString = "Kesembilanbelas";
		}
		else if(urutInt.equalsIgnoreCase("20")){
			urutString = "Keduapuluh";
		}
		else
			urutString = "XXX";
		
		return urutString;
	}

}
