/*
 * Process-wide static string holders: UtmR fills the channel and UTM fields from the install
 * referrer, and TIENLEN_REF names the preferences file they are saved to.
 */
package game.unity.plugin.utm;

public class Code {
	/**
	 * Reassigned from the parsed referrer; it becomes null when the referrer lacks the matching
	 * key, because the value comes straight from HashMap.get.
	 */
	public static String channel = "";
	public static String fcb123 = "fcb123";
	public static String fcxcgb = "";
	public static String fcsadb = "fcsadb";
	public static String f11xb = "";
	public static String subChannel = "";
	public static String fc1gxb = "fc1gxb";
	public static String f123ab = "f123ab";
	public static String utmSource = "";
	public static String fxxab = "fxxab";
	public static String fcggxb = "";
	public static String utmCampaign = "";
	public static String fc13fb = "fc13fb";
	public static String f113ab = "";
	public static String ffcb = "ffcb";
	public static String f33ab = "";
	public static String utmMedium = "";
	public static String fcbbb = "";
	public static String fcfdsb = "fcfdsb";
	public static String utmTerm = "";
	public static String fcfb = "";
	public static String utmContent = "";
	public static String fbcab = "";
	public static String f11gbb = "";
	/**
	 * Changing it points UtmR at a different preferences file, leaving values saved under the old
	 * name behind.
	 */
	public static String TIENLEN_REF 		= "tienLen";
	public static String fbcaoob2 = "";
	public static String fbcaaob = "";
	public static String fcoocgbb = "";
	public static String fbc123 = "";
	public static String fbaaaa = "";
	public static String faa = "";
	public static String fbfffb = "";
	public static String fbaaaoob2 = "";
	public static String fbccaob = "";
}
